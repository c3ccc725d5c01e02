package location

import android.content.BroadcastReceiver
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import io.reactivex.ObservableEmitter

/** Tells whether location services allow scanning. */
interface LocationServicesStatus {
    fun isLocationProviderOk(): Boolean
}

/** Location status below API 23, where scans need no location services. */
class LocationServicesStatusApi18 : LocationServicesStatus {
    override fun isLocationProviderOk() = true
}

class LocationServicesStatusApi23(private val context: Context) : LocationServicesStatus {
    /** Whether a GPS or network location provider is on. */
    override fun isLocationProviderOk(): Boolean {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
            manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }
}

class CheckerLocationProvider(@JvmField val contentResolver: ContentResolver, @JvmField val locationManager: LocationManager)

/** The location services of [context], with their [status]. */
class LocationServicesSource(@JvmField val context: Context) {
    @JvmField
    val status: LocationServicesStatus = LocationServicesStatusApi23(context)
}

/** Emits the location-services state of [handler]'s source to [emitter] on each broadcast. */
class LocationModeReceiver(@JvmField val handler: app.bluetooth.CompositeHandler, @JvmField val emitter: ObservableEmitter<Any?>) :
    BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        emitter.onNext((handler.state as LocationServicesSource).status.isLocationProviderOk())
    }
}
