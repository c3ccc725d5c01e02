package K2

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.ParcelUuid
import io.reactivex.ObservableEmitter
import io.reactivex.SingleEmitter
import io.reactivex.observers.DisposableSingleObserver
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID

/** Solicitation UUIDs [R] read from raw advertising data. */
class v_2(@JvmField val R: ArrayList<ParcelUuid>) {
    companion object {
        private val BASE = UUID.fromString("00000000-0000-1000-8000-00805F9B34FB")

        /** Reads AD types 0x14 (16-bit), 0x1F (32-bit) and 0x15 (128-bit UUIDs); none for null or malformed data. */
        @JvmStatic
        fun b(bytes: ByteArray?): v_2 {
            val uuids = ArrayList<ParcelUuid>()
            if (bytes == null) return v_2(uuids)
            val buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
            var i = 0
            try {
                while (i < bytes.size) {
                    val length = bytes[i].toInt() and 0xFF
                    if (length == 0) break
                    val width = when (bytes[i + 1].toInt()) {
                        0x14 -> 2
                        0x1F -> 4
                        0x15 -> 16
                        else -> 0
                    }
                    if (width > 0) {
                        if (i + length >= bytes.size) throw IndexOutOfBoundsException()
                        for (p in i + 2..i + 1 + length - width step width) {
                            buffer.position(p)
                            uuids.add(ParcelUuid(read(buffer, width)))
                        }
                    }
                    i += length + 1
                }
            } catch (e: IndexOutOfBoundsException) {
                uuids.clear()
            }
            return v_2(uuids)
        }

        private fun read(buffer: ByteBuffer, width: Int): UUID = when (width) {
            2 -> UUID(BASE.mostSignificantBits or ((buffer.short.toLong() and 0xFFFF) shl 32), BASE.leastSignificantBits)
            4 -> UUID(BASE.mostSignificantBits or ((buffer.int.toLong() and 0xFFFFFFFFL) shl 32), BASE.leastSignificantBits)
            else -> buffer.long.let { low -> UUID(buffer.long, low) }
        }
    }
}

/** The device's Bluetooth adapter, null where it has none. */
class u_2(@JvmField val a: BluetoothAdapter?) {
    companion object {
        @JvmField
        val b = IllegalStateException("Bluetooth is not available")
    }
}

/** Tells whether location services allow scanning. */
interface o_2 {
    fun b(): Boolean
}

/** Location status below API 23, where scans need no location services. */
class p_2 : o_2 {
    override fun b() = true
}

class g_2(@JvmField val a: ContentResolver, @JvmField val b: LocationManager)

interface h_2

/** Checks the scan permissions [b] with [a]. */
class f(@JvmField val a: h_2, @JvmField val b: Array<Array<String>>)

/** Passes the single's outcome on to the emitter [a]; disposing it disposes the single. */
class l_2(@JvmField val a: SingleEmitter<Any?>, @JvmField val kind: Int) : DisposableSingleObserver<Any?>() {
    override fun onSuccess(value: Any?) = a.onSuccess(value)

    override fun onError(e: Throwable) {
        a.tryOnError(e)
    }
}

/** The location services of context [a], with their state [b]. */
class n_2(@JvmField val a: Context) {
    @JvmField
    val b: o_2 = LocationServices(a)
}

class LocationServices(private val context: Context) : o_2 {
    /** Whether a GPS or network location provider is on. */
    override fun b(): Boolean {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
            manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }
}

/** Emits the location-services state of [a]'s [n_2] to [b] on each broadcast. */
class m_2(@JvmField val a: app.bluetooth.CompositeHandler, @JvmField val b: ObservableEmitter<Any?>) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        b.onNext((a.state as n_2).b.b())
    }
}

/** A packet from the characteristic [a]. */
class b_2(@JvmField val a: UUID)
