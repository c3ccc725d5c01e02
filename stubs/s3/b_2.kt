// Stands in for the Rx library's composite exception.
package s3

/** Carries several errors at once. */
class b_2(vararg errors: Throwable) : RuntimeException("${errors.size} exceptions occurred.") {
    @JvmField
    val exceptions: List<Throwable> = errors.toList()
}
