// Stands in for the BLE library's connection-state predicate.
package q2

class a_2(@JvmField val kind: Int, @JvmField val flag: Boolean)
