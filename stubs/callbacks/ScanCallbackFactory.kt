// Stands in for the BLE library's scan-callback factory.
package callbacks

class ScanCallbackFactory(@JvmField val scheduler: io.reactivex.Scheduler)
