package functions

/** Kind 15 is the constant null function. */
class Function(@JvmField val kind: Int) : androidx.arch.core.util.Function<Any?, Any?> {
    override fun apply(input: Any?): Any? = null
}
