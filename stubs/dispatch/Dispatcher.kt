// Stands in for a shared default of the BLE library.
package dispatch

class Dispatcher(@JvmField val kind: Int)
