// Stands in for the Rx library's error consumer.
package u

fun interface c {
    fun accept(error: Throwable)
}
