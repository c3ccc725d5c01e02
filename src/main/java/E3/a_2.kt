package E3

import java.util.concurrent.atomic.AtomicReference

/** A node of the linked queue: its value [Q] and, as the reference, the next node. */
class a_2 : AtomicReference<a_2?>() {
    @JvmField
    var Q: Any? = null
}
