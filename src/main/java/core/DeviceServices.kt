package core

import android.bluetooth.BluetoothGattService

class DeviceServices(@JvmField val services: List<BluetoothGattService>)

/** A capture stage with its outputs; tag 11 of the runnable closes them. */
class CaptureController(@JvmField val outputs: processing.OutputMap?)
