// Stands in for the Flutter engine's method, event and message channels.
package io.flutter.plugin.common

import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets

class MethodChannel {
    interface Result {
        fun success(result: Any?)
        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)
    }
}

class EventChannel {
    interface EventSink {
        fun success(event: Any?)
    }

    /** Keeps every event sent to the Dart side, in order. */
    class EventSinkImplementation : EventSink {
        @JvmField
        val events = ArrayList<Any?>()

        /**
         * This only records the event, whereas Flutter's sink encodes it and sends it to the Dart
         * side.
         */
        override fun success(event: Any?) {
            events.add(event)
        }
    }

    interface StreamHandler {
        fun onListen(arguments: Any?, events: EventSink)
        fun onCancel(arguments: Any?)
    }
}

interface BinaryMessenger {
    interface BinaryMessageHandler {
        fun onMessage(message: ByteBuffer, reply: BinaryReply)
    }

    interface BinaryReply
}

class StringCodec {
    fun decodeMessage(message: ByteBuffer): String = StandardCharsets.UTF_8.decode(message).toString()

    companion object {
        @JvmField
        val INSTANCE = StringCodec()
    }
}
