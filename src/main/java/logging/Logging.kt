/*
 * Writes the library's log lines under one tag and checks Log.isLoggable before formatting, so
 * suppressed levels skip formatting. The d, e, i and w shortcuts and Logger all go through
 * BleLog.log, which appends a throwable's stack trace on a new line. The rest formats addresses,
 * UUIDs and property bits for those lines.
 */
package logging

import android.util.Log
import java.util.UUID

/** The library's log: one entry per call, written when its level is loggable. */
object BleLog {
    const val TAG = "BleLog"

    @JvmStatic
    fun isAtLeast(level: Int): Boolean = Log.isLoggable(TAG, level)

    @JvmStatic
    fun log(level: Int, throwable: Throwable?, message: String, vararg args: Any?) {
        if (isAtLeast(level)) {
            // Without arguments the message is written as is, so a stray % cannot make
            // String.format throw.
            val text = if (args.isEmpty()) message else String.format(message, *args)
            Log.println(level, TAG, if (throwable == null) text else text + '\n' + Log.getStackTraceString(throwable))
        }
    }

    @JvmStatic
    fun d(message: String, vararg args: Any?) = log(Log.DEBUG, null, message, *args)

    @JvmStatic
    fun e(throwable: Throwable?, message: String, vararg args: Any?) = log(Log.ERROR, throwable, message, *args)

    @JvmStatic
    fun i(message: String, vararg args: Any?) = log(Log.INFO, null, message, *args)

    @JvmStatic
    fun w(message: String, vararg args: Any?) = log(Log.WARN, null, message, *args)
}

object Logger {
    @JvmStatic
    fun log(throwable: Throwable, message: String) = BleLog.e(throwable, message)
}

object LogFormat {
    @JvmStatic
    fun formatAddress(address: String?): String = "MAC='$address'"

    @JvmStatic
    fun formatUuid(uuid: UUID): String = uuid.toString()
}

class ServicesPrinter {
    @JvmField
    val propertyFormatter = PropertyFormatter
}

object PropertyFormatter {
    /**
     * Name i stands for bit i. For example, 0x12 sets bits 1 and 4 and gives "[ READ NOTIFY ]",
     * while 0 gives "[  ]". Bits above 7 have no name and are dropped.
     */
    private val NAMES = listOf(
        "BROADCAST", "READ", "WRITE_NO_RESPONSE", "WRITE", "NOTIFY", "INDICATE", "SIGNED_WRITE", "EXTENDED_PROPS"
    )

    /** Names of the set characteristic property bits, e.g. "[ READ NOTIFY ]". */
    fun describe(properties: Int): String =
        NAMES.filterIndexed { i, _ -> properties shr i and 1 == 1 }.joinToString(" ", "[ ", " ]")
}
