/*
 * A single-method interface for an action that takes and returns nothing.
 */
package cleanup

fun interface CleanupAction {
    fun run()
}
