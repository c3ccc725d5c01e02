// Stands in for the Flutter engine's method, event and message channels.
package g3

import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets

interface q_2 {
    fun b(result: Any?)
    fun a(code: String, message: String?, details: Any?)
}

interface g_2 {
    fun success(event: Any?)
}

/** Keeps every event sent to the Dart side, in order. */
class h_2 : g_2 {
    @JvmField
    val events = ArrayList<Any?>()

    override fun success(event: Any?) {
        events.add(event)
    }
}

interface i_2 {
    fun onListen(arguments: Any?, events: g_2)
    fun onCancel(arguments: Any?)
}

interface d_2 {
    fun k(buffer: ByteBuffer, result: Y2.g_2)
}

/** The string codec. */
object x_2 {
    @JvmStatic
    fun c(buffer: ByteBuffer): String = StandardCharsets.UTF_8.decode(buffer).toString()
}
