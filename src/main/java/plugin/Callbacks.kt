package plugin

fun interface MessageCallback {
    fun invoke(message: String)
}

fun interface ResultCallback {
    fun invoke(value: Any?)
}

class ScanThrottle {
    @JvmField
    var busy = false
}

/** Kind 13 hands [event] to the event sink that [handler] holds when it runs. */
class StreamEvent(@JvmField val kind: Int, @JvmField val handler: Any, @JvmField val event: Any?) : Runnable {
    override fun run() {
        ((handler as app.bluetooth.CompositeHandler).state as io.flutter.plugin.common.EventChannel.EventSinkImplementation?)?.success(event)
    }
}
