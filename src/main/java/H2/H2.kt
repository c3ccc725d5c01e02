package H2

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothProfile
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.functions.Consumer
import java.util.concurrent.Callable
import java.util.concurrent.CompletableFuture

/** Connects [Q] through [R], reporting on [S] and [W], keeping the gatt in [T]; [V] is autoConnect. */
class d_2(
    @JvmField val Q: BluetoothDevice,
    @JvmField val R: GattFactory,
    @JvmField val S: GattCallback,
    @JvmField val T: gatt.GattHolder,
    @JvmField val V: Boolean,
    @JvmField val W: StateChanges
)

/** Kind 1 gives the gatt that [op] holds. */
class c(@JvmField val op: d_2, @JvmField val kind: Int) : Callable<BluetoothGatt?> {
    override fun call(): BluetoothGatt? = op.T.a.get()
}

/** Opens gatt connections: [b] the platform way, [d] over a hidden gatt interface. */
interface GattFactory {
    fun b(callback: BluetoothGattCallback, device: BluetoothDevice, autoConnect: Boolean): BluetoothGatt?
    fun d(gattInterface: Any, device: BluetoothDevice): BluetoothGatt?
}

/** The platform callback [p] puts the connection's states on [e] and ends [c_2]'s single when the link drops; [a] is the callback scheduler. */
class GattCallback(@JvmField val a: Scheduler) {
    @JvmField
    val e = BehaviorRelay.create<Any?>()
    private val disconnection = CompletableFuture<Throwable>()

    @JvmField
    val c_2 = Disconnects {
        Single.create { emitter -> disconnection.thenAccept { emitter.tryOnError(it) } }
    }

    @JvmField
    val p: BluetoothGattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            when (newState) {
                BluetoothProfile.STATE_CONNECTING -> e.accept(B2.y_2.CONNECTING)
                BluetoothProfile.STATE_CONNECTED -> e.accept(B2.y_2.CONNECTED)
                BluetoothProfile.STATE_DISCONNECTED -> {
                    e.accept(B2.y_2.DISCONNECTED)
                    disconnection.complete(DisconnectedException(gatt.device.address, status))
                }
            }
        }
    }
}

class DisconnectedException(@JvmField val address: String, @JvmField val status: Int) :
    RuntimeException("Disconnected from $address with status $status")

class Disconnects(@JvmField val c_2: DisconnectSingle)

fun interface DisconnectSingle {
    fun j(): Single<Any?>
}

/** Publishes the connection states on [a]. */
class StateChanges(@JvmField val a: Consumer<Any?>)

typealias p_2 = timeout.LocationScanner

interface i_2

interface g_2
