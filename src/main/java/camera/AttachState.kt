package camera

import android.util.Range
import android.util.Size
import config.UseCaseConfig

class SessionConfig

/** A use case's attach record; [attached] tells it is attached, [active] that it is active. */
class UseCaseAttachInfo(
    @JvmField val sessionConfig: SessionConfig?,
    @JvmField val useCaseConfig: UseCaseConfig?,
    @JvmField val streamSpec: StreamSpec?,
    @JvmField val captureTypes: List<*>?,
) {
    @JvmField var attached = false
    @JvmField var active = false
}

/** Collects session configs in the order they are added. */
class ValidatingBuilder {
    @JvmField val configs = ArrayList<SessionConfig?>()

    fun add(config: SessionConfig?) {
        configs.add(config)
    }
}

/** A stream spec: resolution, dynamic range and implementation options. */
class StreamSpec(@JvmField val resolution: Size?, @JvmField val dynamicRange: Any? = null, @JvmField val implementationOptions: Any? = null) {
    companion object {
        @JvmField
        val FRAME_RATE_RANGE_UNSPECIFIED = Range(0, 0)
    }
}

/** A surface already attached to the camera. */
class AttachedSurfaceInfo(
    val surfaceConfig: Any?,
    val format: Int,
    val size: Size,
    val dynamicRange: Any?,
    val captureTypes: List<*>,
    val implementationOptions: Any?,
    val sessionType: Int,
    val frameRate: Range<*>,
    val strictFrameRate: Boolean,
)

enum class ConfigSource { CAPTURE_SESSION_TABLES }
