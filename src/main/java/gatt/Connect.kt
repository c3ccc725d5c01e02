package gatt

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothProfile
import com.jakewharton.rxrelay2.PublishRelay
import connection.ConnectionState
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.functions.Consumer
import io.reactivex.observers.DisposableSingleObserver
import java.util.UUID
import java.util.concurrent.Callable
import java.util.concurrent.CompletableFuture

/**
 * Connects [device] through [gattFactory], reporting on [connectionCallback] and [stateChanges], keeping the
 * gatt in [gattHolder].
 */
class ConnectOperation(
    @JvmField val device: BluetoothDevice,
    @JvmField val gattFactory: GattFactory,
    @JvmField val connectionCallback: ConnectionCallback,
    @JvmField val gattHolder: GattHolder,
    @JvmField val autoConnect: Boolean,
    @JvmField val stateChanges: ConnectionStateChanges
)

/** Kind 1 gives the gatt that [operation] holds. */
class HeldGatt(@JvmField val operation: ConnectOperation, @JvmField val kind: Int) : Callable<BluetoothGatt?> {
    override fun call(): BluetoothGatt? = operation.gattHolder.gattReference.get()
}

/** Opens gatt connections: the platform way, or over a hidden gatt interface. */
interface GattFactory {
    fun connectGatt(callback: BluetoothGattCallback, device: BluetoothDevice, autoConnect: Boolean): BluetoothGatt?
    fun createBluetoothGatt(gattInterface: Any, device: BluetoothDevice): BluetoothGatt?
}

/**
 * The platform callback [platformCallback] puts the connection's states on [states] and ends the
 * [disconnectionRouter]'s single when the link drops; [callbackScheduler] is the callback scheduler.
 */
class ConnectionCallback(@JvmField val callbackScheduler: Scheduler) {
    @JvmField
    val states = PublishRelay.create<Any?>()
    private val disconnection = CompletableFuture<Throwable>()

    @JvmField
    val disconnectionRouter = DisconnectionRouter {
        Single.create { emitter -> disconnection.thenAccept { emitter.tryOnError(it) } }
    }

    @JvmField
    val platformCallback: BluetoothGattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            when (newState) {
                BluetoothProfile.STATE_CONNECTING -> states.accept(ConnectionState.CONNECTING)
                BluetoothProfile.STATE_CONNECTED -> states.accept(ConnectionState.CONNECTED)
                BluetoothProfile.STATE_DISCONNECTED -> {
                    states.accept(ConnectionState.DISCONNECTED)
                    disconnection.complete(DisconnectedException(gatt.device.address, status))
                }
            }
        }
    }
}

class DisconnectedException(@JvmField val address: String, @JvmField val status: Int) :
    RuntimeException("Disconnected from $address with status $status")

class DisconnectionRouter(@JvmField val disconnections: DisconnectionErrors)

fun interface DisconnectionErrors {
    fun asErrorOnlySingle(): Single<Any?>
}

/** Publishes the connection states on [relay]. */
class ConnectionStateChanges(@JvmField val relay: Consumer<Any?>)

/** Passes the single's outcome on to [emitter]; disposing it disposes the single. */
class EmitterObserver(@JvmField val emitter: SingleEmitter<Any?>, @JvmField val kind: Int) :
    DisposableSingleObserver<Any?>() {
    override fun onSuccess(value: Any?) = emitter.onSuccess(value)

    override fun onError(e: Throwable) {
        emitter.tryOnError(e)
    }
}

/** A value from the characteristic [characteristic]. */
class CharacteristicEvent(@JvmField val characteristic: UUID)
