package gatt

import android.bluetooth.BluetoothGatt
import java.util.concurrent.atomic.AtomicReference
import logging.ServicesPrinter

/** Keeps the connected gatt; connecting stores it under [a], the providers read [gattReference]. */
class GattHolder {
    @JvmField
    val gattReference = AtomicReference<BluetoothGatt?>()

    val a: AtomicReference<BluetoothGatt?> get() = gattReference
}

class GattSession(@JvmField val gatt: BluetoothGatt, @JvmField val printer: ServicesPrinter)
