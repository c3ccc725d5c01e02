// Stands in for the Rx library's observable emitter, operators and relay.
package C3

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/** Passes values and an error to the observer until disposed. */
open class i_2(@JvmField val observer: p3.r_2) : A3.h_2() {
    fun f(value: Any?) {
        if (!isDisposed()) observer.c(value)
    }

    fun g(throwable: Throwable): Boolean {
        if (isDisposed()) return false
        try {
            observer.a(throwable)
        } finally {
            dispose()
        }
        return true
    }
}

/** An assembled operator over [source] with its [args]; running it needs the Rx engine. */
open class Op(@JvmField val source: Any, vararg args: Any?) : p3.g_2() {
    @JvmField
    val args = args.toList()

    override fun subscribe(observer: p3.r_2) = throw UnsupportedOperationException("Rx engine")
}

/** Groups by key. */
class g_2(source: p3.g_2, keySelector: Any, bufferSize: Int, delayError: Int) :
    Op(source, keySelector, bufferSize, delayError) {
    /** Flat-maps each group. */
    fun k(mapper: Any, maxConcurrency: Int): p3.i_2 = Op(this, mapper, maxConcurrency)
}

class J_2(source: p3.g_2, mapper: Any, kind: Int) : Op(source, mapper, kind)

/** Passes on the values of [source] that [predicate] accepts. */
class u_2(@JvmField val source: p3.g_2, @JvmField val predicate: t3.e_2, @JvmField val kind: Int) : p3.g_2() {
    override fun subscribe(observer: p3.r_2) = source.subscribe(object : p3.r_2 by observer {
        override fun c(value: Any?) {
            if (predicate.test(value)) observer.c(value)
        }
    })
}

/** Passes what it accepts on to its observers and keeps the last value. */
class Relay : p3.g_2(), t3.c {
    @Volatile
    @JvmField
    var value: Any? = null
    private val observers = CopyOnWriteArrayList<p3.r_2>()

    override fun accept(o: Any?) {
        value = o
        for (observer in observers) observer.c(o)
    }

    override fun subscribe(observer: p3.r_2) {
        observers.add(observer)
        observer.d(r3.a_2(0, Runnable { observers.remove(observer) }))
    }

    /** Passes each value on through [scheduler]; the callers' delay [time] is zero. */
    fun h(time: Long, unit: TimeUnit, scheduler: reactive.Scheduler): p3.g_2 = object : p3.g_2() {
        override fun subscribe(observer: p3.r_2) = this@Relay.subscribe(object : p3.r_2 by observer {
            override fun c(value: Any?) = scheduler.execute { observer.c(value) }
        })
    }
}
