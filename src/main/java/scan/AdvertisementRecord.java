package scan;

import android.os.ParcelUuid;

import java.util.List;

/** The advertised data of a scanned device. */
public interface AdvertisementRecord {
    String getDeviceName();

    List getServiceUuids();

    List getSolicitationUuids();

    byte[] getServiceData(ParcelUuid uuid);

    byte[] getManufacturerData(int manufacturerId);
}
