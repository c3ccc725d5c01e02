// Stands in for the camera engine's capture-result sources and listeners and its wait for a capture node's release.
package capture

import app.device.RequestMonitor

class CameraCallback(@JvmField val kind: Int, @JvmField val monitor: RequestMonitor)

class CameraSource {
    @JvmField
    val callbacks = ArrayList<CameraCallback>()

    fun addCallback(callback: CameraCallback) {
        callbacks.add(callback)
    }
}

class ReleaseWaiter(@JvmField var completer: futures.Completer?)
