// Stands in for the camera library's device quirk markers.
package androidx.camera.core.internal.compat.quirk

class IncorrectJpegMetadataQuirk

class LowMemoryQuirk
