// Stands in for the Rx library's singles, their emitter and the flowable over them.
package D3

import java.util.concurrent.Callable

/** The emitter a single's outcome goes to; holds the disposable of the work for it. */
open class c(observer: p3.r_2) : C3.i_2(observer)

/** A single of what [callable] returns. */
class d_2(@JvmField val kind: Int, @JvmField val callable: Callable<*>) : p3.s_2 {
    override fun subscribe(observer: p3.r_2) {
        val disposable = A3.h_2()
        observer.d(disposable)
        val value = try {
            callable.call()
        } catch (e: Throwable) {
            if (!disposable.isDisposed()) observer.a(e)
            return
        }
        if (!disposable.isDisposed()) observer.c(value)
    }
}

/** A flowable of the [sources]. */
class o_2(@JvmField val kind: Int, @JvmField val sources: Array<out p3.s_2>) : p3.c() {
    override fun subscribe(subscriber: p3.r_2) {
        val disposable = A3.h_2()
        subscriber.d(disposable)
        for (source in sources) if (!disposable.isDisposed()) subscriber.c(source)
    }
}

/** Turns a single into a flowable. */
enum class i_2 : t3.d_2 {
    INSTANCE;

    override fun apply(o: Any?): Any = object : p3.c() {
        override fun subscribe(subscriber: p3.r_2) = (o as p3.s_2).subscribe(subscriber)
    }
}
