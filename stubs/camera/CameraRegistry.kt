// Stands in for the camera library's repository, deferrable surfaces, use-case tracking and image readers.
package camera

import futures.Completer
import processing.OutputMap

interface ImageAvailableListener {
    fun discardImage(imageReader: ImageSource)
}

fun interface ImageSource {
    fun acquireLatestImage(): AutoCloseable?
}

class CameraRegistry {
    @JvmField
    val lock = Any()

    @JvmField
    var deinitCompleter: Completer? = null
}

class DeferredSurface {
    @JvmField
    var released = false

    fun release() {
        released = true
    }
}

class OutputRegistry(@JvmField val outputs: OutputMap?)

class UseCaseTracker {
    @JvmField
    var refreshes = 0

    fun refresh() {
        refreshes++
    }
}
