package A2

import java.util.concurrent.atomic.AtomicBoolean

/** A flag telling whether something is active; false until set. */
class e_2 : AtomicBoolean() {
    fun w() = get()
}
