// Stands in for the camera library's effect processing node.
package effects

class EffectNode {
    @JvmField
    var closed = false

    @JvmField
    var released = false

    fun maybeRelease() {
        if (closed) released = true
    }
}
