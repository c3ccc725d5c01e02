// Stands in for the lifecycle library's live data, process lifecycle owner and registry.
package androidx.lifecycle

class MutableLiveData @JvmOverloads constructor(@JvmField var value: Any? = null)

class LifecycleRegistry {
    @JvmField
    val events = ArrayList<Lifecycle.Event>()

    fun handleLifecycleEvent(event: Lifecycle.Event) {
        events.add(event)
    }
}

/** Counts resumed and started activities and tells whether pause and stop were sent. */
class ProcessLifecycleOwner {
    @JvmField
    var resumedCounter = 0

    @JvmField
    var startedCounter = 0

    @JvmField
    var pauseSent = true

    @JvmField
    var stopSent = true

    @JvmField
    val registry = LifecycleRegistry()
}
