// Stands in for the Rx library's disposable helpers.
package u3

import java.util.concurrent.atomic.AtomicReference
import r3.c as Disposable

object c {
    val DISPOSED: Disposable = object : Disposable {
        override fun dispose() {}
        override fun isDisposed() = true
    }

    /** Sets the disposable, disposing the old one; a disposed holder disposes the new one instead. */
    fun f(holder: AtomicReference<Disposable?>, d: Disposable?): Boolean = put(holder, d, true)

    /** Replaces the disposable without disposing the old one. */
    fun c(holder: AtomicReference<Disposable?>, d: Disposable?): Boolean = put(holder, d, false)

    /** Sets the disposable only when none is set; otherwise disposes the new one. */
    fun g(holder: AtomicReference<Disposable?>, d: Disposable): Boolean {
        if (holder.compareAndSet(null, d)) return true
        d.dispose()
        if (holder.get() !== DISPOSED) D2.l_2.b(IllegalStateException("Disposable already set!"), "Disposable already set!")
        return false
    }

    fun dispose(holder: AtomicReference<Disposable?>): Boolean {
        val current = holder.getAndSet(DISPOSED)
        if (current === DISPOSED) return false
        current?.dispose()
        return true
    }

    private fun put(holder: AtomicReference<Disposable?>, d: Disposable?, disposeOld: Boolean): Boolean {
        while (true) {
            val current = holder.get()
            if (current === DISPOSED) {
                d?.dispose()
                return false
            }
            if (holder.compareAndSet(current, d)) {
                if (disposeOld) current?.dispose()
                return true
            }
        }
    }
}

/** Cancels once, when disposed. */
class a_2(cancellable: t3.Cancellable) : AtomicReference<t3.Cancellable?>(cancellable), Disposable {
    override fun dispose() {
        getAndSet(null)?.cancel()
    }

    override fun isDisposed(): Boolean = get() == null
}
