// Stands in for the BLE library's context-services wrapper and the Rx library's maybe parent observer and delayed single.
package app.bluetooth

import android.content.Context
import java.util.concurrent.atomic.AtomicReference

class ContextProvider(@JvmField val context: Context)

/** Holds the inner disposable and passes results to [Q]. */
open class e_2(@JvmField val Q: p3.f) : AtomicReference<r3.c?>()

/** [source] subscribed once [other] signals. */
class i_2(@JvmField val kind: Int, @JvmField val source: p3.s_2, @JvmField val other: p3.g_2) : p3.s_2 {
    override fun subscribe(observer: p3.r_2) {
        val current = A3.h_2()
        observer.d(current)
        other.subscribe(object : p3.r_2 by observer {
            private var signalled = false

            override fun d(disposable: r3.c) {
                u3.c.f(current, disposable)
            }

            override fun c(value: Any?) {
                if (signalled) return
                signalled = true
                source.subscribe(object : p3.r_2 by observer {
                    override fun d(disposable: r3.c) {
                        u3.c.f(current, disposable)
                    }
                })
            }
        })
    }
}
