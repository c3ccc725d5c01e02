/*
 * GattHolder keeps the gatt in an AtomicReference, so a value set on one thread is seen by reads
 * on others. GattSession pairs a gatt with a ServicesPrinter.
 */
package gatt

import android.bluetooth.BluetoothGatt
import java.util.concurrent.atomic.AtomicReference
import logging.ServicesPrinter

/** Keeps the connected gatt. */
class GattHolder {
    @JvmField
    val gattReference = AtomicReference<BluetoothGatt?>()
}

class GattSession(@JvmField val gatt: BluetoothGatt, @JvmField val printer: ServicesPrinter)
