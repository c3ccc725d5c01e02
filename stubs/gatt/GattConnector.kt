// Stands in for the BLE library's gatt connection parts.
package gatt

class GattCallbacks

class GattConnector(
    @JvmField val scheduler: io.reactivex.Scheduler,
    @JvmField val holder: GattHolder,
    @JvmField val callbacks: GattCallbacks,
    @JvmField val threadFactory: threads.ThreadFactory,
)
