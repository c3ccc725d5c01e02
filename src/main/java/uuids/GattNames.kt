package uuids

import java.util.UUID

object GattNames {
    private val BASE = UUID.fromString("00000000-0000-1000-8000-00805f9b34fb")

    /** The 16/32-bit number of a UUID on the Bluetooth base UUID, else null. */
    @JvmStatic
    fun shortUuid(uuid: UUID): Int? =
        if (uuid.leastSignificantBits == BASE.leastSignificantBits && uuid.mostSignificantBits and 0xFFFFFFFFL == 0x1000L)
            (uuid.mostSignificantBits ushr 32).toInt() else null

    @JvmField
    val services = mapOf(
        0x1800 to "Generic Access", 0x1801 to "Generic Attribute", 0x180A to "Device Information",
        0x180D to "Heart Rate", 0x180F to "Battery Service"
    )

    @JvmField
    val characteristics = mapOf(
        0x2A00 to "Device Name", 0x2A01 to "Appearance", 0x2A19 to "Battery Level",
        0x2A29 to "Manufacturer Name String", 0x2A37 to "Heart Rate Measurement"
    )

    @JvmField
    val descriptors = mapOf(
        0x2900 to "Characteristic Extended Properties", 0x2901 to "Characteristic User Description",
        0x2902 to "Client Characteristic Configuration", 0x2903 to "Server Characteristic Configuration",
        0x2904 to "Characteristic Presentation Format"
    )
}
