// Stands in for the BLE library's connection-state predicate and its reflection into the platform's hidden Bluetooth manager and gatt.
package gatt

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback

/** Kind 11 accepts the connected state. */
class StatePredicate(@JvmField val kind: Int, @JvmField val flag: Boolean) : io.reactivex.functions.Predicate<Any?> {
    override fun test(value: Any?): Boolean = value === connection.ConnectionState.CONNECTED
}

object BleConnectionCompat {
    /** The default adapter's hidden Bluetooth manager, or null without an adapter. */
    @JvmStatic
    fun getIBluetoothManager(): Any? {
        val adapter = BluetoothAdapter.getDefaultAdapter() ?: return null
        val field = BluetoothAdapter::class.java.getDeclaredField("mManagerService")
        field.isAccessible = true
        return field.get(adapter)
    }

    /** The manager's gatt interface. */
    @JvmStatic
    fun getIBluetoothGatt(manager: Any?): Any? = manager?.let { it.javaClass.getMethod("getBluetoothGatt").invoke(it) }

    /** Connects [gatt] with auto-connect through its hidden connect method. */
    @JvmStatic
    fun connectUsingReflection(gatt: BluetoothGatt, callback: BluetoothGattCallback): Boolean {
        val connect = BluetoothGatt::class.java.getDeclaredMethod(
            "connect", java.lang.Boolean::class.java, BluetoothGattCallback::class.java
        )
        connect.isAccessible = true
        return connect.invoke(gatt, true, callback) as Boolean
    }
}
