package F

import android.util.Range
import android.util.Size

class I0_2

/** A use case's attach record; [e] tells it is attached, [f] that it is active. */
class V0(@JvmField val a: I0_2?, @JvmField val b: Y0_2?, @JvmField val c: m_2?, @JvmField val d: List<*>?) {
    @JvmField var e = false
    @JvmField var f = false
}

/** Collects session configs in the order they are added. */
class H0_2 {
    @JvmField val configs = ArrayList<I0_2?>()

    fun a(config: I0_2?) {
        configs.add(config)
    }
}

/** A use case's configuration. */
class Y0_2(
    @JvmField val format: Int,
    @JvmField val stabilization: Int = 0,
    @JvmField val frameRate: Range<*>? = null,
    @JvmField val dynamicRange: String = "SDR",
    @JvmField val sessionType: Int = 0,
    @JvmField val strictFrameRate: Boolean = false,
) {
    fun Y() = format
    fun e0() = stabilization
    fun E(valueIfMissing: Range<*>?) = frameRate ?: valueIfMissing
    fun g() = dynamicRange
    fun e() = sessionType
    fun i0() = strictFrameRate
}

/** A stream spec: resolution, dynamic range and implementation options. */
class m_2(@JvmField val a: Size?, @JvmField val c: Any? = null, @JvmField val f: Any? = null) {
    companion object {
        /** The unspecified frame rate. */
        @JvmField
        val h = Range(0, 0)
    }
}

/** A surface already attached to the camera. */
class f(
    val surfaceConfig: Any?,
    val format: Int,
    val size: Size,
    val dynamicRange: Any?,
    val captureTypes: List<*>,
    val options: Any?,
    val sessionType: Int,
    val frameRate: Range<*>,
    val strictFrameRate: Boolean,
)

enum class O0_2 { CAPTURE_SESSION_TABLES }

/** Gives the camera's default config for a capture type. */
fun interface b1_2 {
    fun b(captureType: String): Y0_2?

    companion object {
        @JvmField
        val a = b1_2 { null }
    }
}

class x_2 private constructor() {
    companion object {
        @JvmField
        val a = x_2()
    }
}

class i_2(@JvmField val a: Any)

/** Kind 13 hands the map [b] to the event sink that handler [a] holds when it runs. */
class F_2(@JvmField val kind: Int, @JvmField val a: Any, @JvmField val b: Any?) : Runnable {
    override fun run() {
        ((a as app.bluetooth.CompositeHandler).state as g3.h_2?)?.success(b)
    }
}
