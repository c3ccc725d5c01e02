// Stands in for the camera engine's feature group.
package B

class d_2(@JvmField val a: Set<*>)
