// Stands in for a shared default of the BLE library.
package handlers

class HandlerFactory(@JvmField val kind: Int)
