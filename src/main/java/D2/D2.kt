/*
 * Pairs a b_2 value with a provider in two public fields.
 */
package D2

class k_2(@JvmField val a: E2.b_2, @JvmField val b: javax.inject.Provider<*>)
