package app.bluetooth

import android.content.BroadcastReceiver
import location.LocationServicesSource
import queue.ConnectionOperationQueue

/** Undoes what [owner] set up for [target]: kind 2 removes a queued entry, kind 3 unregisters a receiver. */
class Canceller(@JvmField val kind: Int, @JvmField val owner: Any, @JvmField val target: Any) : io.reactivex.functions.Cancellable {
    override fun cancel() {
        when (kind) {
            2 -> ((owner as DispatchWrapper).y as ConnectionOperationQueue).queue.entries.remove(target)
            else -> ((owner as CompositeHandler).state as LocationServicesSource).context.unregisterReceiver(target as BroadcastReceiver)
        }
    }
}
