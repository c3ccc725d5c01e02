/*
 * Holds a use case's settings with defaults and reads the frame-rate target through a fallback.
 * The factory's EMPTY_INSTANCE has no config for any capture type.
 */
package config

import android.util.Range

/** A use case's configuration. */
class UseCaseConfig(
    @JvmField val inputFormat: Int,
    @JvmField val videoStabilizationMode: Int = 0,
    @JvmField val targetFrameRate: Range<*>? = null,
    @JvmField val dynamicRange: String = "SDR",
    @JvmField val sessionType: Int = 0,
    @JvmField val strictFrameRate: Boolean = false,
) {
    /**
     * With targetFrameRate null, getTargetFrameRate(Range(0, 0)) returns that Range(0, 0); a range
     * that is set is returned as is.
     */
    fun getTargetFrameRate(valueIfMissing: Range<*>?) = targetFrameRate ?: valueIfMissing
}

/** Gives the camera's default config for a capture type. */
fun interface UseCaseConfigFactory {
    fun getConfig(captureType: String): UseCaseConfig?

    companion object {
        @JvmField
        val EMPTY_INSTANCE = UseCaseConfigFactory { null }
    }
}
