package app.bluetooth

import android.content.BroadcastReceiver
import io.reactivex.functions.Cancellable
import location.LocationServicesSource
import queue.ConnectionOperationQueue

/** Undoes what [owner] set up for [target]: kind 2 removes a queued entry, kind 3 unregisters a receiver. */
class Canceller(@JvmField val kind: Int, @JvmField val owner: Any, @JvmField val target: Any) : Cancellable {
    override fun cancel() {
        when (kind) {
            2 -> ((owner as DispatchWrapper).y as ConnectionOperationQueue).queue.entries.remove(target)
            else -> {
                val source = (owner as CompositeHandler).state as LocationServicesSource
                source.context.unregisterReceiver(target as BroadcastReceiver)
            }
        }
    }
}
