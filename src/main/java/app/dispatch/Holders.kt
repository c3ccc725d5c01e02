/*
 * A holder of one untyped value, and a no-argument action interface.
 */
package app.dispatch

class NodeHolder(@JvmField val controller: Any?)

fun interface DeferredAction {
    fun execute()
}
