package holders

/** Holds a value and provides it. */
class Ref(@JvmField val value: Any?) : javax.inject.Provider<Any?> {
    override fun get() = value
}
