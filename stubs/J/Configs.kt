// Stands in for the camera engine's config lookups.
package J

import F.Y0_2
import android.util.Range
import android.util.Size
import z.v0_2

class f(@JvmField val a: Y0_2?, @JvmField val b: Y0_2?)

class j_2(@JvmField val a: Int, @JvmField val b: Map<*, *>)

/** Lists the output sizes a config may use: the sensor's size when known. */
class k_2(@JvmField val info: F.C_2, @JvmField val sensorSize: Size?) {
    fun b(config: Y0_2): List<Size> = listOfNotNull(sensorSize)
}

object g_2 {
    /** Pairs each use case's config with the factory's default for its capture type. */
    fun y(useCases: Collection<*>, factory: F.b1_2, binder: s.J_2, frameRate: Range<*>): Map<Any?, f> =
        useCases.associateWith { f((it as v0_2).g, factory.b(it.t)) }

    fun D(useCase: v0_2) = "VIDEO_CAPTURE" in R.e_2.H(useCase)
}
