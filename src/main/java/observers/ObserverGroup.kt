/*
 * Keeps observer entries by key in insertion order, together with the set of live groups. A group
 * joins its registry's set as it is constructed and leaves it on detach. dispatch runs an entry's
 * observer directly on the calling thread.
 */
package observers

data class ObserverKey(val name: String)

class ObserverEntry(@JvmField val observer: Runnable)

class ObserverRegistry {
    @JvmField
    val lock = Any()

    @JvmField
    val entries = LinkedHashMap<ObserverKey, ObserverEntry>()

    @JvmField
    val groups = HashSet<ObserverGroup>()

    fun dispatch(entry: ObserverEntry) = entry.observer.run()
}

/** Observers registered together; keys null means every key of the registry. */
class ObserverGroup(@JvmField val registry: ObserverRegistry, @JvmField val keys: Collection<ObserverKey>?) {
    init {
        registry.groups.add(this)
    }

    fun detach() {
        registry.groups.remove(this)
    }
}
