package D2

import android.os.DeadObjectException
import android.util.Log
import io.reactivex.ObservableEmitter

/** The library's log: one entry per call, written when its level is loggable. */
object l_2 {
    const val TAG = "BleLog"

    @JvmStatic
    fun d(level: Int): Boolean = Log.isLoggable(TAG, level)

    @JvmStatic
    fun e(level: Int, throwable: Throwable?, message: String, vararg args: Any?) {
        if (d(level)) {
            val text = if (args.isEmpty()) message else String.format(message, *args)
            Log.println(level, TAG, if (throwable == null) text else text + '\n' + Log.getStackTraceString(throwable))
        }
    }

    @JvmStatic
    fun a(message: String, vararg args: Any?) = e(Log.DEBUG, null, message, *args)

    @JvmStatic
    fun b(throwable: Throwable?, message: String, vararg args: Any?) = e(Log.ERROR, throwable, message, *args)

    @JvmStatic
    fun f(message: String, vararg args: Any?) = e(Log.INFO, null, message, *args)

    @JvmStatic
    fun g(message: String, vararg args: Any?) = e(Log.WARN, null, message, *args)
}

/** An operation run from a queue. */
abstract class f {
    abstract fun b(emitter: ObservableEmitter<Any?>, release: J2.g_2)

    /** The error to emit when the remote side died during [b]. */
    abstract fun c(e: DeadObjectException): Throwable
}

class k_2(@JvmField val a: E2.b_2, @JvmField val b: javax.inject.Provider<*>)
