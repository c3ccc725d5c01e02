// Stands in for a shared default of the BLE library.
package suppliers

class ExecutorSupplier(@JvmField val kind: Int)
