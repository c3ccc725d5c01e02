package B0

/** Provides the instance it holds. */
class g_2(@JvmField val R: Any?) : X0.b_2 {
    override fun get(): Any? = R
}
