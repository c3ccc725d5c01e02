/*
 * A single-method interface mapping one nullable value to a nullable result.
 */
package callbacks

fun interface Invoker {
    fun invoke(n: Any?): Any?
}
