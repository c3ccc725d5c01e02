// Stands in for the camera library's table of device quirks.
package quirks

import android.os.Build
import androidx.camera.core.internal.compat.quirk.IncorrectJpegMetadataQuirk
import androidx.camera.core.internal.compat.quirk.LowMemoryQuirk
import camera.QuirkSet

object QuirkRegistry {
    /** The quirks of the device this runs on, read from Build once. */
    @JvmField
    var quirks = QuirkSet(
        listOfNotNull(
            IncorrectJpegMetadataQuirk().takeIf {
                "samsung".equals(Build.BRAND, true) && Build.DEVICE?.uppercase() in setOf("A24", "BEYOND0", "BEYOND2")
            },
            LowMemoryQuirk().takeIf { Build.MODEL?.uppercase() in setOf("SM-A520W", "MOTOG3") },
        )
    )
}
