// Stands in for the camera library's characteristics wrapper.
package characteristics

import android.hardware.camera2.CameraCharacteristics

class CameraCharacteristicsWrapper(@JvmField val characteristics: CameraCharacteristics) {
    fun get(key: CameraCharacteristics.Key<*>): Any? = characteristics.get(key)
}
