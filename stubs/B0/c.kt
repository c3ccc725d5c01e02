// Stands in for the camera engine's session features and use cases.
package B0

class c(@JvmField val d: Set<*>, @JvmField val f_2: Any?)
