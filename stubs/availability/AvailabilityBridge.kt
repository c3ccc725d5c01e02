// Stands in for the camera library's bridge to the platform's camera availability callback.
package availability

import android.hardware.camera2.CameraManager

class AvailabilityBridge(@JvmField val callback: CameraManager.AvailabilityCallback)
