// Stands in for the reflection into the platform's hidden Bluetooth manager and gatt.
package B1

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback

object c {
    /** The hidden Bluetooth manager; none can be reached off a device. */
    @JvmStatic
    fun f(): Any? = null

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
