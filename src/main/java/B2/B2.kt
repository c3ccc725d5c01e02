package B2

import android.content.BroadcastReceiver

/** Undoes what x set up for y: kind 2 removes a queued entry, kind 3 unregisters a receiver. */
class p_2(@JvmField val kind: Int, @JvmField val x: Any, @JvmField val y: Any) : io.reactivex.functions.Cancellable {
    override fun cancel() {
        when (kind) {
            2 -> ((x as app.bluetooth.DispatchWrapper).y as J2.e_2).T.R.remove(y)
            else -> ((x as app.bluetooth.CompositeHandler).state as K2.n_2).a.unregisterReceiver(y as BroadcastReceiver)
        }
    }
}

class i_2(@JvmField val b: Any?)

class l_2(@JvmField val a: Any?)

enum class y_2 { CONNECTING, CONNECTED, DISCONNECTED }
