// Stands in for the reflection into the platform's hidden Bluetooth manager and gatt.
package B1

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback

object c {
    /** The default adapter's hidden Bluetooth manager, or null without an adapter. */
    @JvmStatic
    fun f(): Any? {
        val adapter = BluetoothAdapter.getDefaultAdapter() ?: return null
        val field = BluetoothAdapter::class.java.getDeclaredField("mManagerService")
        field.isAccessible = true
        return field.get(adapter)
    }

    /** The manager's gatt interface. */
    @JvmStatic
    fun e(manager: Any?): Any? = manager?.let { it.javaClass.getMethod("getBluetoothGatt").invoke(it) }

    /** Connects [gatt] with auto-connect through its hidden connect method. */
    @JvmStatic
    fun c(gatt: BluetoothGatt, callback: BluetoothGattCallback): Boolean {
        val connect = BluetoothGatt::class.java.getDeclaredMethod(
            "connect", java.lang.Boolean::class.java, BluetoothGattCallback::class.java
        )
        connect.isAccessible = true
        return connect.invoke(gatt, true, callback) as Boolean
    }
}
