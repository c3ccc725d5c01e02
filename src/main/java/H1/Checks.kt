package H1

object N5 {
    @JvmStatic
    fun a(message: String, condition: Boolean) {
        if (!condition) throw IllegalArgumentException(message)
    }

    @JvmStatic
    fun f(message: String, condition: Boolean) = helpers.Checks.checkState(message, condition)
}

object R4 {
    @JvmStatic
    fun b(reference: Any?) = util.Preconditions.checkNotNull(reference)
}

object Y6 {
    @JvmStatic
    fun a(tag: String, message: String) = helpers.CameraLog.debug(tag, message)
}
