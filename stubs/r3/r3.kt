// Stands in for the Rx library's disposables.
package r3

import java.util.concurrent.atomic.AtomicReference

interface c {
    fun dispose()
    fun isDisposed(): Boolean
}

/** Runs its action once, when disposed. */
class a_2(@JvmField val kind: Int, action: Runnable) : AtomicReference<Runnable?>(action), c {
    override fun dispose() {
        getAndSet(null)?.run()
    }

    override fun isDisposed(): Boolean = get() == null
}
