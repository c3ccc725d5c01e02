/*
 * Carries the pieces a scan is set up with and extracts service-solicitation UUIDs from raw
 * advertising bytes. parseFromBytes walks length-prefixed AD structures, passes each UUID slot to
 * read, which widens 16- and 32-bit values onto BASE, and collects the results in order.
 */
package scanning

import android.bluetooth.BluetoothAdapter
import android.os.ParcelUuid
import location.LocationServicesStatus
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID

interface ScanPreconditionsVerifier

/** Verifies scan preconditions with the adapter and the location-services status. */
class ScanPreconditionsVerifierApi18(
    @JvmField val adapterWrapper: AdapterWrapper,
    @JvmField val locationServicesStatus: LocationServicesStatus,
) : ScanPreconditionsVerifier

/** The device's Bluetooth adapter, null where it has none. */
class AdapterWrapper(@JvmField val adapter: BluetoothAdapter?) {
    companion object {
        @JvmField
        val NULL_ADAPTER = IllegalStateException("Bluetooth is not available")
    }
}

interface CheckerPermission

/** Checks the scan permissions [scanPermissions] with [checkerPermission]. */
class CheckerScanPermission(@JvmField val checkerPermission: CheckerPermission, @JvmField val scanPermissions: Array<Array<String>>)

/** Solicitation UUIDs read from raw advertising data. */
class ParsedScanRecord(@JvmField val solicitationUuids: ArrayList<ParcelUuid>) {
    companion object {
        /**
         * Bluetooth base UUID; its most significant half is 0x0000000000001000, and short UUIDs
         * are ORed into bits 32..63 of it.
         */
        private val BASE = UUID.fromString("00000000-0000-1000-8000-00805F9B34FB")

        /** Reads AD types 0x14 (16-bit), 0x1F (32-bit) and 0x15 (128-bit UUIDs); none for null or malformed data. */
        @JvmStatic
        fun parseFromBytes(bytes: ByteArray?): ParsedScanRecord {
            val uuids = ArrayList<ParcelUuid>()
            if (bytes == null) return ParsedScanRecord(uuids)
            val buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
            var i = 0
            try {
                while (i < bytes.size) {
                    val length = bytes[i].toInt() and 0xFF
                    // A zero length byte is treated as end-of-data padding, keeping the UUIDs
                    // already found.
                    if (length == 0) break
                    val width = when (bytes[i + 1].toInt()) {
                        0x14 -> 2
                        0x1F -> 4
                        0x15 -> 16
                        else -> 0
                    }
                    if (width > 0) {
                        // The structure's last byte is at i + length; for example i 0 and length 5
                        // need 6 bytes.
                        if (i + length >= bytes.size) throw IndexOutOfBoundsException()
                        // Steps through whole UUIDs only: length 5 and width 2 give p = i+2 and
                        // i+4; leftover bytes are skipped.
                        for (p in i + 2..i + 1 + length - width step width) {
                            buffer.position(p)
                            uuids.add(ParcelUuid(read(buffer, width)))
                        }
                    }
                    i += length + 1
                }
            } catch (e: IndexOutOfBoundsException) {
                // Any out-of-range read discards every UUID, even those from earlier valid
                // structures.
                uuids.clear()
            }
            return ParsedScanRecord(uuids)
        }

        /**
         * Little-endian reads: bytes 0D 18 give 0x180D, i.e. 0000180d-0000-1000-8000-00805f9b34fb;
         * for 128 bits the first long read is the low half.
         */
        private fun read(buffer: ByteBuffer, width: Int): UUID = when (width) {
            2 -> UUID(BASE.mostSignificantBits or ((buffer.short.toLong() and 0xFFFF) shl 32), BASE.leastSignificantBits)
            4 -> UUID(BASE.mostSignificantBits or ((buffer.int.toLong() and 0xFFFFFFFFL) shl 32), BASE.leastSignificantBits)
            else -> buffer.long.let { low -> UUID(buffer.long, low) }
        }
    }
}
