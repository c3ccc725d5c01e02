/*
 * Holds the twelve criteria of one scan filter, each with a default, and gives the filter value
 * semantics. Equality, hash and text all walk the same name-value pairs. The companion holds the
 * all-default filter and two static matchers. One compares UUIDs under an optional bit mask, and
 * the other compares the leading bytes of data under an optional byte mask.
 */
package scan

import android.os.ParcelUuid
import java.util.Arrays
import java.util.UUID

/** One scan filter; a negative [manufacturerId] leaves the manufacturer data unchecked. */
class DeviceFilter(
    @JvmField val deviceName: String? = null,
    @JvmField val deviceAddress: String? = null,
    @JvmField val serviceUuid: ParcelUuid? = null,
    @JvmField val serviceUuidMask: ParcelUuid? = null,
    @JvmField val solicitationUuid: ParcelUuid? = null,
    @JvmField val solicitationUuidMask: ParcelUuid? = null,
    @JvmField val serviceDataUuid: ParcelUuid? = null,
    @JvmField val serviceData: ByteArray? = null,
    @JvmField val serviceDataMask: ByteArray? = null,
    @JvmField val manufacturerId: Int = -1,
    @JvmField val manufacturerData: ByteArray? = null,
    @JvmField val manufacturerDataMask: ByteArray? = null,
) {
    /**
     * One list of pairs, in declaration order, feeds equals, hashCode and toString, so a new field
     * must be added here to count in all three.
     */
    private fun fields() = listOf(
        "deviceName" to deviceName, "deviceAddress" to deviceAddress,
        "serviceUuid" to serviceUuid, "serviceUuidMask" to serviceUuidMask,
        "solicitationUuid" to solicitationUuid, "solicitationUuidMask" to solicitationUuidMask,
        "serviceDataUuid" to serviceDataUuid, "serviceData" to serviceData, "serviceDataMask" to serviceDataMask,
        "manufacturerId" to manufacturerId, "manufacturerData" to manufacturerData,
        "manufacturerDataMask" to manufacturerDataMask,
    )

    private fun values() = fields().map { it.second }.toTypedArray()

    /**
     * deepEquals compares byte arrays by content, so filters built from equal but separate arrays
     * are equal and hash alike.
     */
    override fun equals(other: Any?) = other is DeviceFilter && Arrays.deepEquals(values(), other.values())

    override fun hashCode() = Arrays.deepHashCode(values())

    /**
     * Arrays print by content, for example manufacturerData=[1, 0]. Other values use their own
     * toString, so an unset field shows as null.
     */
    override fun toString() = fields().joinToString(", ", "DeviceFilter [", "]") { (name, value) ->
        "$name=" + if (value is ByteArray) value.contentToString() else value
    }

    companion object {
        @JvmField
        val EMPTY = DeviceFilter()

        /** Whether [candidate] equals [uuid] on the bits set in [mask] (on all bits without a mask). */
        @JvmStatic
        fun matchesUuid(uuid: UUID, mask: UUID?, candidate: UUID): Boolean =
            if (mask == null) uuid == candidate
            else (uuid.leastSignificantBits and mask.leastSignificantBits) ==
                (candidate.leastSignificantBits and mask.leastSignificantBits) &&
                (uuid.mostSignificantBits and mask.mostSignificantBits) ==
                (candidate.mostSignificantBits and mask.mostSignificantBits)

        /** Whether [candidate] starts with [data] on the bits set in [mask]; null data accepts any candidate. */
        @JvmStatic
        fun matchesPartialData(data: ByteArray?, mask: ByteArray?, candidate: ByteArray?): Boolean {
            // A null candidate never matches, even when data is null, and a candidate shorter than
            // data fails. Candidate bytes past data's length are ignored.
            if (candidate == null || data != null && candidate.size < data.size) return false
            return data == null || data.indices.all {
                // Without a mask every bit counts (-1). With mask [-1, 0], data [1, 0] and
                // candidate [1, 7], byte 0 compares 1 with 1 and byte 1 compares 0 with 0, so the
                // candidate matches; candidate [2, 7] fails at byte 0. A mask shorter than data
                // throws ArrayIndexOutOfBoundsException.
                val bits = mask?.get(it)?.toInt() ?: -1
                (bits and candidate[it].toInt()) == (bits and data[it].toInt())
            }
        }
    }
}
