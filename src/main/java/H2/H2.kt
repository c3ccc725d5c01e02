package H2

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import java.util.concurrent.Callable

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

/** The connection's states [e], callback scheduler [a], disconnections [c_2] and platform callback [p]. */
class GattCallback(
    @JvmField val e: C3.Relay,
    @JvmField val a: reactive.Scheduler,
    @JvmField val c_2: Disconnects,
    @JvmField val p: BluetoothGattCallback
)

class Disconnects(@JvmField val c_2: DisconnectSingle)

fun interface DisconnectSingle {
    fun j(): p3.s_2
}

/** Publishes the connection states on [a]. */
class StateChanges(@JvmField val a: t3.c)

typealias p_2 = timeout.LocationScanner

interface i_2

interface g_2
