// Stands in for the camera library's surface processing outputs and edges.
package processing

import futures.Completer

class PendingResult {
    @JvmField
    var completer: Completer? = null
}

class SurfaceOutputHandle {
    @JvmField
    var closeCompleter: Completer? = null

    @JvmField
    var closed = false

    fun close() {
        closed = true
        closeCompleter?.set(null)
    }
}

class OutputEntry {
    @JvmField
    var closed = false

    fun close() {
        closed = true
    }
}

class OutputMap : LinkedHashMap<Any, OutputEntry>()

open class SurfaceEdge {
    @JvmField
    var closed = false

    @JvmField
    var released = false

    fun maybeRelease() {
        if (closed) released = true
    }
}
