// Stands in for the ML kit's client options.
package u1

class k_2(@JvmField val a: String)
