// Stands in for the camera engine's use cases.
package z

import F.Y0_2

/** A use case of capture type [t] with its config [g] and, once attached, its stream spec [h]. */
abstract class v0_2(@JvmField val g: Y0_2, @JvmField val t: String) {
    @JvmField
    var h: F.m_2? = null

    /** A new config: [extended] (or [g]) with unset stabilization and frame rate taken from [cameraDefault]. */
    fun n(info: F.C_2, extended: Y0_2?, cameraDefault: Y0_2?): Y0_2 {
        val c = extended ?: g
        val stabilization = if (c.stabilization != 0) c.stabilization else cameraDefault?.stabilization ?: 0
        return Y0_2(c.format, stabilization, c.frameRate ?: cameraDefault?.frameRate, c.dynamicRange, c.sessionType, c.strictFrameRate)
    }
}

class h0_2(g: Y0_2) : v0_2(g, "PREVIEW")
