// Stands in for the Rx library's observer, observable, single source and flowable types.
package p3

interface r_2 {
    fun a(e: Throwable)
    fun c(value: Any?)
    fun d(disposable: r3.c)
}

interface f : r_2 {
    fun b()
}

interface i_2 {
    fun subscribe(observer: r_2)
}

abstract class g_2 : i_2 {
    /** Applies the transformer to this observable. */
    fun g(transformer: j_2): g_2 {
        val result = transformer.a0(this)
        return result as? g_2 ?: object : g_2() {
            override fun subscribe(observer: r_2) = result.subscribe(observer)
        }
    }
}

interface j_2 {
    fun a0(upstream: g_2): i_2
}

interface h_2 {
    fun s(emitter: C3.i_2)
}

interface s_2

/** A flowable; [subscriber] is the one subscribed to it. */
open class c {
    @JvmField
    var subscriber: z3.b_2? = null

    fun b(subscriber: z3.b_2) {
        this.subscriber = subscriber
    }

    companion object {
        @JvmField
        val a = 128
    }
}
