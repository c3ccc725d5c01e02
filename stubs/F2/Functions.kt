// Stands in for the BLE library's stream functions and the parts its providers build.
package F2

/** Key selector [kind]. */
class j_2(@JvmField val kind: Int)

/** Mapper [kind] owned by [owner]. */
class h_2(@JvmField val kind: Int, @JvmField val owner: Any)

class n_2

class o_2(@JvmField val a: n_2, @JvmField val kind: Int)
