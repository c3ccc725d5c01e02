// Stands in for the Flutter platform-view part that is switched on and off.
package io.flutter.plugin.platform

class n_2 {
    @JvmField
    var enabled: Boolean? = null

    fun e(flag: Boolean) {
        enabled = flag
    }
}
