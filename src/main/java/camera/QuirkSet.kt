package camera

import app.device.RequestMonitor
import capture.RequestListener

/** The quirks that apply to the device. */
class QuirkSet(quirks: List<*>) {
    @JvmField
    val quirks = ArrayList<Any?>(quirks)

    /** The first quirk of exactly [type], or null. */
    fun get(type: Class<*>): Any? = quirks.firstOrNull { it?.javaClass == type }

    fun contains(type: Class<*>): Boolean = quirks.any { type.isInstance(it) }
}

/** Runs once the listener's request is done and drops its future from the monitor's list. */
class RequestCallback(
    @JvmField val monitor: RequestMonitor,
    @JvmField val listener: RequestListener,
    @JvmField val future: concurrent.Future,
    @JvmField val kind: Int,
) : Runnable {
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        (monitor.payload as MutableList<Any?>).remove(future)
    }
}
