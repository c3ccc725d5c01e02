/*
 * Passes level checks and VERBOSE-level messages through to BleLog.
 */
package support

import logging.BleLog

object Logger {
    @JvmStatic
    fun isLoggable(level: Int): Boolean = BleLog.isAtLeast(level)

    @JvmStatic
    fun log(message: String) = BleLog.log(android.util.Log.VERBOSE, null, message)
}
