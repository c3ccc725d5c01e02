package F2

import java.util.concurrent.atomic.AtomicReference

/** Holds the newest timeout config it is given. */
class TimeoutRelay : AtomicReference<H2.p_2?>() {
    fun f(config: H2.p_2) = set(config)
}

class F_2 {
    @JvmField
    val e = TimeoutRelay()
}

class f(@JvmField val a: J2.e_2, @JvmField val b: H2.i_2)

class g_2(@JvmField val a: J2.a_2, @JvmField val b: H2.g_2)
