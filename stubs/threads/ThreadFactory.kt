// Stands in for the BLE library's thread factory.
package threads

class ThreadFactory(@JvmField val kind: Int, @JvmField val flag: Boolean)
