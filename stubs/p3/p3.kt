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

/** A single: one value or one error for each [subscribe]. */
fun interface s_2 {
    fun subscribe(observer: r_2)
}

/** A flowable. */
abstract class c {
    abstract fun subscribe(subscriber: r_2)

    fun b(subscriber: r_2) = subscribe(subscriber)

    companion object {
        @JvmField
        val a = 128
    }
}
