// Stands in for the ML kit's components and its Play services telemetry client.
package mlkit

import android.content.Context

class Component

class TaskHolder

object ComponentStartup {
    fun start() {}
}

class TelemetryLoggingOptions(@JvmField val api: String)

class TelemetryClient(
    @JvmField val context: Context,
    @JvmField val api: Any,
    @JvmField val options: TelemetryLoggingOptions,
    @JvmField val settings: Any,
) {
    companion object {
        @JvmField
        val API = Any()

        @JvmField
        val DEFAULT_SETTINGS = Any()
    }
}
