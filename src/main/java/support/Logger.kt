package support

import D2.l_2

object Logger {
    @JvmStatic
    fun isLoggable(level: Int): Boolean = l_2.d(level)

    @JvmStatic
    fun log(message: String) = l_2.e(android.util.Log.VERBOSE, null, message)
}
