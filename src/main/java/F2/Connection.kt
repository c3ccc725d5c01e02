package F2

import com.jakewharton.rxrelay2.BehaviorRelay

/** [e] holds the newest timeout config it is given. */
class F_2 {
    @JvmField
    val e = BehaviorRelay.create<H2.p_2>()
}

class f(@JvmField val a: J2.e_2, @JvmField val b: H2.i_2)

class g_2(@JvmField val a: J2.a_2, @JvmField val b: H2.g_2)
