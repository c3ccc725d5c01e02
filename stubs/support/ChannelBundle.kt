// Stands in for the emoji library's metadata repository and a Flutter message channel, fused into one class.
package support

import android.graphics.Typeface
import java.nio.ByteBuffer

fun interface Messenger {
    fun send(channel: String, message: Any?, reply: Reply)
}

fun interface Reply {
    fun reply(answer: Any?)
}

class ChannelBundle private constructor(
    @JvmField val typeface: Typeface?,
    @JvmField val metadata: ByteBuffer?,
    private val messenger: Messenger?,
    private val name: String?
) {
    constructor(typeface: Typeface, metadata: ByteBuffer) : this(typeface, metadata, null, null)

    constructor(messenger: Messenger, name: String, codec: Any?, taskQueue: Any?, tag: Int) : this(null, null, messenger, name)

    fun send(message: List<*>, reply: Reply) = messenger!!.send(name!!, message, reply)
}
