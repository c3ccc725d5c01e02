// Stands in for a shared default of the BLE library.
package time

class Clock(@JvmField val kind: Int)
