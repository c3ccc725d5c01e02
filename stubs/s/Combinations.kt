// Stands in for the camera engine's supported stream combinations.
package s

import F.m_2
import android.util.Size

/** The stream combinations of each camera, by camera id. */
class G_2(@JvmField val b: Map<String, i0_2>)

class J_2

class SpecResult(@JvmField val a: Map<Any?, Any?>, @JvmField val b: Map<Any?, Any?>, @JvmField val c: Int)

/** A camera's largest output size for each image format. */
class i0_2(@JvmField val maxSizes: Map<Int, Size>) {
    fun l(format: Int): Size? = maxSizes[format]

    /** Gives each new config its first listed size (else its format's largest) and each attached surface its own; c counts the streams. */
    fun j(mode: Int, attached: List<*>, configs: Map<*, *>, stabilization: Boolean, video: Boolean, option: Boolean): SpecResult {
        val a = LinkedHashMap<Any?, Any?>()
        for ((config, sizes) in configs) a[config] = m_2((sizes as List<*>).firstOrNull() as Size? ?: l((config as F.Y0_2).format))
        val b = LinkedHashMap<Any?, Any?>()
        for (surface in attached) b[surface] = (surface as F.f).let { m_2(it.size, it.dynamicRange, it.options) }
        return SpecResult(a, b, attached.size + configs.size)
    }
}
