/*
 * A single-method interface whose close takes and returns nothing.
 */
package resources

fun interface Closer {
    fun close()
}
