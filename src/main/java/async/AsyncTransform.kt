/*
 * Turns one non-null value into a PendingFuture through its single method.
 */
package async

interface AsyncTransform {
    fun apply(n: Any): listenable.PendingFuture
}
