// Stands in for the Rx library's flowable operators and subscriber.
package z3

/** Flat-maps [source] with [mapper]. */
class e_2(@JvmField val source: p3.c, @JvmField val mapper: Any, @JvmField val bufferSize: Int) : p3.c()

/** Subscribes [a] to the first item. */
class b_2(@JvmField val a: K2.l_2)
