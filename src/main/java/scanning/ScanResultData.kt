package scanning

import android.bluetooth.BluetoothDevice
import scan.AdvertisementRecord

/** A scanned device with its advertisement, if one came. */
class ScanResultData(@JvmField val device: BluetoothDevice, @JvmField val scanRecord: AdvertisementRecord?)
