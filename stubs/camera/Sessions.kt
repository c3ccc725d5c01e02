// Stands in for the camera engine's camera information, feature groups, use cases and stream combinations.
package camera

import android.graphics.Rect
import android.util.Range
import android.util.Size
import config.UseCaseConfig
import config.UseCaseConfigFactory

/** The camera's information and its feature-group check. */
interface CameraInfoInternal {
    fun getCameraId(): String
    fun getSensorRect(): Rect?
    fun isFeatureGroupSupported(group: FeatureGroup, session: SessionFeatures): Boolean
}

class FeatureGroup(@JvmField val features: Set<*>)

/** The features a session asks for, and its use cases. */
class SessionFeatures(@JvmField val features: Set<*>, @JvmField val useCases: Any?)

sealed class FeatureGroupResolution {
    /** The supported group [group]. */
    class Supported(@JvmField val group: FeatureGroup) : FeatureGroupResolution()

    /** No group is supported. */
    object Unsupported : FeatureGroupResolution()
}

object SurfaceConfig {
    /** Names a surface by format and dynamic range, and whether its size fits within [largest]. */
    @JvmStatic
    fun transformSurfaceConfig(format: Int, size: Size, largest: Size?, cameraMode: Int, source: ConfigSource, dynamicRange: String): String {
        val fits = largest != null && size.width * size.height <= largest.width * largest.height
        return "$format/$dynamicRange/" + if (fits) "FITS" else "OVERSIZE"
    }
}

/** A use case's extended config and the camera's default for it. */
class ConfigPair(@JvmField val extendedConfig: UseCaseConfig?, @JvmField val cameraConfig: UseCaseConfig?)

class StreamSpecQueryResult(@JvmField val limit: Int, @JvmField val streamSpecs: Map<*, *>)

/** Lists the output sizes a config may use: the sensor's size when known. */
class SupportedOutputSizesSorter(@JvmField val cameraInfo: CameraInfoInternal, @JvmField val sensorSize: Size?) {
    fun getSortedSupportedOutputSizes(config: UseCaseConfig): List<Size> = listOfNotNull(sensorSize)
}

object UseCaseConfigs {
    /** Pairs the extended factory's and the camera factory's defaults for each use case's capture type. */
    fun getConfigs(
        useCases: Collection<*>,
        extendedFactory: UseCaseConfigFactory,
        cameraFactory: UseCaseConfigFactory,
        frameRate: Range<*>,
    ): Map<Any?, ConfigPair> =
        useCases.associateWith {
            val captureType = (it as UseCase).captureType
            ConfigPair(extendedFactory.getConfig(captureType), cameraFactory.getConfig(captureType))
        }

    fun hasVideoCapture(useCase: UseCase) = "VIDEO_CAPTURE" in StreamSharing.getCaptureTypes(useCase)
}

/** A use case of capture type [captureType] with its config and, once attached, its stream spec. */
abstract class UseCase(@JvmField val currentConfig: UseCaseConfig, @JvmField val captureType: String) {
    @JvmField
    var attachedStreamSpec: StreamSpec? = null

    /** A new config: [extendedConfig] (or the current one) with unset stabilization and frame rate taken from [cameraDefaultConfig]. */
    fun mergeConfigs(cameraInfo: CameraInfoInternal, extendedConfig: UseCaseConfig?, cameraDefaultConfig: UseCaseConfig?): UseCaseConfig {
        val c = extendedConfig ?: currentConfig
        val stabilization = if (c.videoStabilizationMode != 0) c.videoStabilizationMode else cameraDefaultConfig?.videoStabilizationMode ?: 0
        return UseCaseConfig(c.inputFormat, stabilization, c.targetFrameRate ?: cameraDefaultConfig?.targetFrameRate,
            c.dynamicRange, c.sessionType, c.strictFrameRate)
    }
}

class Preview(config: UseCaseConfig) : UseCase(config, "PREVIEW")

/** Serves [children] from one stream. */
class StreamSharing(config: UseCaseConfig, @JvmField val children: List<UseCase>) : UseCase(config, "STREAM_SHARING") {
    companion object {
        /** The capture types a use case's stream serves. */
        @JvmStatic
        fun getCaptureTypes(useCase: UseCase): List<String> =
            if (useCase is StreamSharing) useCase.children.map { it.captureType } else listOf(useCase.captureType)
    }
}

/** The stream combinations of each camera, by camera id. */
class CameraDeviceSurfaceManager(@JvmField val supportedSurfaceCombinations: Map<String, SupportedSurfaceCombination>)

class SurfaceStreamSpecs(
    @JvmField val useCaseConfigStreamSpecs: Map<Any?, Any?>,
    @JvmField val attachedSurfaceStreamSpecs: Map<Any?, Any?>,
    @JvmField val limit: Int,
)

/** A camera's largest output size for each image format. */
class SupportedSurfaceCombination(@JvmField val maxSizes: Map<Int, Size>) {
    fun getSurfaceSizeDefinition(format: Int): Size? = maxSizes[format]

    /** Gives each new config its first listed size (else its format's largest) and each attached surface its own; the limit counts the streams. */
    fun getSuggestedStreamSpecifications(
        cameraMode: Int,
        attached: List<*>,
        configs: Map<*, *>,
        stabilization: Boolean,
        videoCapture: Boolean,
        option: Boolean,
    ): SurfaceStreamSpecs {
        val useCaseSpecs = LinkedHashMap<Any?, Any?>()
        for ((config, sizes) in configs) {
            useCaseSpecs[config] = StreamSpec((sizes as List<*>).firstOrNull() as Size? ?: getSurfaceSizeDefinition((config as UseCaseConfig).inputFormat))
        }
        val surfaceSpecs = LinkedHashMap<Any?, Any?>()
        for (surface in attached) {
            surfaceSpecs[surface] = (surface as AttachedSurfaceInfo).let { StreamSpec(it.size, it.dynamicRange, it.implementationOptions) }
        }
        return SurfaceStreamSpecs(useCaseSpecs, surfaceSpecs, attached.size + configs.size)
    }
}
