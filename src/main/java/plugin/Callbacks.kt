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
