/*
 * Runs a Robolectric test that builds a RequestMonitor from one filter, checks two hand-built
 * advertisements against it, and prints each device's name and result. It then prints the array
 * that a DispatchWrapper over two ContextServiceFactory objects returns. The filter asks for the
 * heart-rate service UUID and manufacturer 0x4c, and its mask keeps only the first data byte. main
 * runs the same test through JUnitCore, so the file also works as a plain program.
 */
package example

import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanRecord
import android.os.ParcelUuid
import app.bluetooth.DispatchWrapper
import app.device.ContextServiceFactory
import app.device.RequestMonitor
import inject.ServiceContext
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import scan.DeviceFilter
import scanning.ScanResultData
import kotlin.system.exitProcess

/** Filters two made-up advertisements and reads the scan permissions of the app, on Robolectric's Android. */
@RunWith(RobolectricTestRunner::class)
class ScanExample {
    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        // The !! throws NullPointerException if the environment has no BluetoothManager.
        val adapter = app.getSystemService(BluetoothManager::class.java)!!.adapter
        val heartRate = ParcelUuid.fromString("0000180d-0000-1000-8000-00805f9b34fb")
        val monitor = RequestMonitor(arrayOf(DeviceFilter(serviceUuid = heartRate, manufacturerId = 0x4c,
            manufacturerData = byteArrayOf(1, 0), manufacturerDataMask = byteArrayOf(-1, 0))))
        println(monitor)
        // Length-type-value fields: flags, 16-bit service UUIDs, manufacturer data (company 0x004c first), name.
        val sensor = byteArrayOf(2, 1, 6, 3, 3, 0x0d, 0x18, 5, -1, 0x4c, 0, 1, 7) + "\u0006\u0009Pulse".toByteArray()
        // The lamp differs from the sensor only in its UUID (0x180f in place of 0x180d) and its
        // name. The name field's length byte 5 counts the type byte 9 plus four letters.
        val lamp = byteArrayOf(2, 1, 6, 3, 3, 0x0f, 0x18, 5, -1, 0x4c, 0, 1, 7) + "\u0005\u0009Lamp".toByteArray()
        for ((address, bytes) in listOf("00:11:22:33:44:01" to sensor, "00:11:22:33:44:02" to lamp)) {
            val record = ScanRecord.parseFromBytes(bytes)
            val result = ScanResultData(adapter.getRemoteDevice(address), DispatchWrapper(0, record, null))
            println("${record.deviceName} ($address): matches=${monitor.matchesDevice(result)}")
        }
        val context = ServiceContext(app)
        val permissions = DispatchWrapper(2, ContextServiceFactory(context, 2), ContextServiceFactory(context, 1)).get()
        println("scan permissions: " + (permissions as Array<*>).contentDeepToString())
    }
}

fun main() {
    val result = JUnitCore().run(ScanExample::class.java)
    // Every failure's stack trace is printed before the process exits with 1, or with 0 if all
    // passed.
    result.failures.forEach { println(it.trace) }
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}
