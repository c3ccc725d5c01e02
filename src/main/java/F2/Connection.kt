/*
 * Two classes that each keep two values in public read-only fields.
 */
package F2

class f(@JvmField val a: queue.ConnectionOperationQueue, @JvmField val b: H2.i_2)

class g_2(@JvmField val a: J2.a_2, @JvmField val b: H2.g_2)
