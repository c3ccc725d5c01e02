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

/** Lets an error pass unless it is fatal to the virtual machine. */
object H6 {
    @JvmStatic
    fun a(throwable: Throwable) {
        if (throwable is VirtualMachineError || throwable is ThreadDeath || throwable is LinkageError) throw throwable
    }
}
