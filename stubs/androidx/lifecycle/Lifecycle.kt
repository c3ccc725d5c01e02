// Stands in for the lifecycle library's live data, process lifecycle owner, registry and events.
package androidx.lifecycle

class z_2 @JvmOverloads constructor(@JvmField var value: Any? = null)

enum class k_2 { ON_PAUSE, ON_STOP }

class EventRegistry {
    @JvmField
    val events = ArrayList<k_2>()

    fun e(event: k_2) {
        events.add(event)
    }
}

/** R counts resumed and Q started activities; S and T tell that pause and stop were sent. */
class E_2 {
    @JvmField
    var R = 0

    @JvmField
    var Q = 0

    @JvmField
    var S = true

    @JvmField
    var T = true

    @JvmField
    val V = EventRegistry()
}
