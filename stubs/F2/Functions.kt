// Stands in for the parts that the BLE library's providers build.
package F2

class n_2

class o_2(@JvmField val a: n_2, @JvmField val kind: Int)
