/*
 * A null check that throws a bare NullPointerException, and one shared DirectExecutor returned on
 * every call.
 */
package util

import executor.DirectExecutor

object Preconditions {
    @JvmStatic
    fun <T> checkNotNull(reference: T?): T = reference ?: throw NullPointerException()
}

object DirectExecutors {
    private val INSTANCE = DirectExecutor()

    @JvmStatic
    fun directExecutor(): DirectExecutor = INSTANCE
}
