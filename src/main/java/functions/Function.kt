package functions

/** Kind 15 is the constant null function. */
class Function(@JvmField val kind: Int) : o.a_2 {
    override fun apply(input: Any?): Any? = null
}
