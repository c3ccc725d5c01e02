// Stands in for the camera engine's camera, its reopen policy and its pending request batch.
package camera2

enum class InternalState { PENDING_OPEN, OPENING, OPENING_WITH_ERROR, OPENED, REOPENING, REOPENING_QUIRK }

/** A camera whose open succeeds only while the device is available, unless forced. */
class CameraImpl(@JvmField var state: InternalState, @JvmField var available: Boolean) {
    @JvmField
    var fromRetry = false

    @JvmField
    var sessions = 0

    fun tryOpen(fromRetry: Boolean) = open(fromRetry, available)

    fun forceOpen(fromRetry: Boolean) = open(fromRetry, true)

    private fun open(retry: Boolean, allowed: Boolean) {
        fromRetry = retry
        state = if (allowed) InternalState.OPENING else InternalState.PENDING_OPEN
    }

    fun restartSession() {
        sessions++
    }
}

class AvailabilityCallback(@JvmField val camera: CameraImpl)

class Reopener(@JvmField val camera: CameraImpl, @JvmField val activeResume: Boolean) {
    fun shouldForceOpen() = activeResume
}

class ReopenTask(@JvmField val reopener: Reopener) {
    @JvmField
    var cancelled = false
}

open class PendingRequests {
    @JvmField
    val lock = Any()

    @JvmField
    val requests = ArrayList<Any?>()

    @JvmField
    val submitted = ArrayList<List<Any?>>()

    open fun submit(requests: List<Any?>) {
        submitted.add(ArrayList(requests))
    }
}

interface SessionCallback {
    fun notifySession(session: SessionCallback)
}
