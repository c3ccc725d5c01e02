// Stands in for the Flutter engine's holder, state and native bridge.
package engine

class EngineHolder(@JvmField val state: Any?)

class EngineState(@JvmField val jni: EngineJni)

class EngineJni {
    @JvmField
    var fontManagerPrefetched = false

    fun prefetchDefaultFontManager() {
        fontManagerPrefetched = true
    }
}
