package L2

import android.os.ParcelUuid
import android.util.SparseArray
import scan.AdvertisementRecord

interface d_2 : AdvertisementRecord {
    fun b(): String?
    fun e(): List<*>?
    fun f(): List<*>?
    fun g(): ByteArray?
    fun i(): Map<*, *>?
    fun j(): SparseArray<*>?
    fun l(uuid: ParcelUuid?): ByteArray?
    fun m(i: Int): ByteArray?

    override fun getDeviceName(): String? = b()
    override fun getServiceUuids(): List<*>? = e()
    override fun getSolicitationUuids(): List<*>? = f()
    override fun getServiceData(uuid: ParcelUuid): ByteArray? = l(uuid)
    override fun getManufacturerData(manufacturerId: Int): ByteArray? = m(manufacturerId)
}
