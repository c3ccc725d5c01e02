// Stands in for the Rx library's flowable operators and subscriber.
package z3

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/** Flat-maps each item of [source] with [mapper] to a flowable and passes on what those give. */
class e_2(@JvmField val source: p3.c, @JvmField val mapper: Any, @JvmField val bufferSize: Int) : p3.c() {
    override fun subscribe(subscriber: p3.r_2) {
        val inner = CopyOnWriteArrayList<r3.c>()
        val all = r3.a_2(0, Runnable { inner.forEach { it.dispose() } })
        val keep = object : p3.r_2 by subscriber {
            override fun d(disposable: r3.c) {
                if (all.isDisposed()) disposable.dispose() else inner += disposable
            }
        }
        subscriber.d(all)
        source.subscribe(object : p3.r_2 by keep {
            override fun c(value: Any?) = ((mapper as t3.d_2).apply(value) as p3.c).subscribe(keep)
        })
    }
}

/** Hands the first value or error to [a], then disposes what it came from. */
class b_2(@JvmField val a: K2.l_2) : p3.r_2 {
    private val done = AtomicBoolean()

    override fun d(disposable: r3.c) = a.d(disposable)

    override fun c(value: Any?) {
        if (done.compareAndSet(false, true)) {
            a.c(value)
            a.dispose()
        }
    }

    override fun a(e: Throwable) {
        if (done.compareAndSet(false, true)) {
            a.a(e)
            a.dispose()
        }
    }
}
