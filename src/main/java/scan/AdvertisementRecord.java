/*
 * Accessors for one advertisement: its name, raw bytes, advertised and solicited service UUIDs,
 * and service or manufacturer data, read by key or taken whole as a map or sparse array.
 */
package scan;

import android.os.ParcelUuid;
import android.util.SparseArray;

import java.util.List;
import java.util.Map;

/** The advertised data of a scanned device. */
public interface AdvertisementRecord {
    String getDeviceName();

    List getServiceUuids();

    List getSolicitationUuids();

    byte[] getServiceData(ParcelUuid uuid);

    byte[] getManufacturerData(int manufacturerId);

    byte[] getBytes();

    Map getServiceData();

    SparseArray getManufacturerSpecificData();
}
