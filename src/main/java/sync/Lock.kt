package sync

/** Its [lock] is the monitor that work on the guarded state holds. */
class Lock {
    @JvmField
    val lock = Any()
}
