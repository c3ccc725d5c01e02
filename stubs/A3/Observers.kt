// Stands in for the Rx library's disposable holder and callback holder.
package A3

import java.util.concurrent.atomic.AtomicReference

open class h_2 : AtomicReference<r3.c?>(), r3.c {
    override fun dispose() {
        u3.c.dispose(this)
    }

    override fun isDisposed(): Boolean = get() === u3.c.DISPOSED
}

/** Holds the side-effect callback an observer wrapper runs. */
class i_2(@JvmField val S: Any?)
