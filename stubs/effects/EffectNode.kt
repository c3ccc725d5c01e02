// Stands in for the camera library's effect processing node.
package effects

/** Releases like a surface edge once closed. */
class EffectNode : processing.SurfaceEdge()
