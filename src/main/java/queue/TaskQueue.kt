/*
 * A list of pending items and one active item, both untyped.
 */
package queue

class TaskQueue {
    @JvmField
    val pending = ArrayList<Any?>()

    @JvmField
    var active: Any? = null
}
