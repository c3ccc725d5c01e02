/*
 * Bundles unrelated behaviours in one class: the constructor used fixes type and what payload and
 * enabled hold, and each instance method casts payload to the form its own kind stores. Type 8
 * tracks capture-request futures in a synchronized list that wrapCaptureCallback fills and
 * combinedFuture and cancelAll read; type 2 tests BLE scan results against filters; type 4
 * collects one key-event response; type 5 toggles under a Lock; the other types only set up state
 * in their constructors.
 */
package app.device;

import camera.QuirkSet;
import camera.RequestCallback;

import util.DirectExecutors;

import ui.KeyEventSession;

import android.bluetooth.BluetoothDevice;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraMetadata;
import android.os.Build;
import android.os.ParcelUuid;
import android.util.Log;

import androidx.camera.core.internal.compat.quirk.IncorrectJpegMetadataQuirk;
import androidx.camera.core.internal.compat.quirk.LowMemoryQuirk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import async.PendingFuture;

import capture.CameraCallback;
import capture.CameraSource;
import capture.CaptureCallbackList;
import capture.RequestListener;

import characteristics.CameraCharacteristicsWrapper;

import concurrent.Future;

import executor.DirectExecutor;
import executor.ExecutorWrapper;

import functions.Function;

import futures.FutureAggregator;
import futures.FutureCombiner;
import futures.Futures;

import quirks.QuirkRegistry;

import scan.AdvertisementRecord;
import scan.DeviceFilter;

import scanning.ScanResultData;

import app.bluetooth.CompositeHandler;

import sync.Lock;

/** Holds one of several kinds of state, selected by {@code type}. */
public final class RequestMonitor {

    /**
     * Set from 0 to 8 by the constructor used; in this class only toString reads it.
     */
    public final int type;
    /**
     * By type: futures List (8), DeviceFilter array (2), KeyEventSession (4), Lock (5), quirk set
     * (1), TimeUnitHolder (0), String (7), plain lock object (6), or null (3).
     */
    public Object payload;
    /**
     * Per type: request-tracking switch (8), all-filters-empty flag (2), called-once guard (4),
     * current state (5), IncorrectJpegMetadataQuirk presence (1).
     */
    public boolean enabled;

    public RequestMonitor() {
        this.type = 3;
    }

    /**
     * When disabled, returns the caller's callback untouched. Otherwise it records a new
     * listener's future in payload, hooks a RequestCallback to that future's completion on a
     * direct executor, and returns a list that sends capture events to both the listener and the
     * original callback.
     */
    public CameraCaptureSession.CaptureCallback wrapCaptureCallback(CameraCaptureSession.CaptureCallback originalCallback) {
        if (!this.enabled) {
            return originalCallback;
        } else {
            RequestListener listener = new RequestListener(3);
            List payload = (List) this.payload;
            Future future = listener.future;
            payload.add(future);
            Log.d("RequestMonitor", "RequestListener " + listener + " monitoring " + this);
            RequestCallback callback = new RequestCallback(this, listener, future, 12);
            DirectExecutor executor = DirectExecutors.directExecutor();
            future.completer.addListener(callback, executor);
            List captureCallbacks = Arrays.asList(new CameraCaptureSession.CaptureCallback[]{listener, originalCallback});
            return new CaptureCallbackList(captureCallbacks);
        }
    }
    /**
     * False at or below UPSIDE_DOWN_CAKE without touching characteristics; above it, true only if
     * the AE modes array contains the low-light-boost brightness-priority mode, and false if the
     * array is null or lacks it.
     */
    public static boolean isAeModeSupported(CameraCharacteristicsWrapper cameraCharacteristics) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return false;
        } else {
            int[] modes = (int[]) cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES);
            if (modes != null) {
                for (int mode : modes) {
                    if (mode == CameraMetadata.CONTROL_AE_MODE_ON_LOW_LIGHT_BOOST_BRIGHTNESS_PRIORITY) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
    /**
     * Returns Futures.EMPTY for an empty list; otherwise combines a snapshot of the tracked
     * futures and maps the combined result through a CompositeHandler, all on a direct executor.
     * Futures added after the snapshot are not covered.
     */
    public PendingFuture combinedFuture() {
        List listFutures = (List) this.payload;
        if (listFutures.isEmpty()) {
            return Futures.EMPTY;
        } else {
            // The ArrayList copy goes through the synchronized list's toArray, which runs under
            // its lock, so concurrent adds cannot tear the snapshot.
            ArrayList snapshot = new ArrayList(listFutures);
            FutureCombiner combiner = new FutureCombiner(new ArrayList(snapshot), false, DirectExecutors.directExecutor());
            Function function = new Function(15);
            DirectExecutor executor = DirectExecutors.directExecutor();
            return FutureAggregator.wrap(FutureAggregator.transform(combiner, new CompositeHandler(12, function), executor));
        }
    }
    /**
     * A null or empty filter array accepts every device. Otherwise a device matches when any one
     * filter passes all its set criteria; null fields and a negative manufacturerId count as unset
     * and are skipped, and any failed criterion moves on to the next filter.
     */
    public boolean matchesDevice(ScanResultData device) {
        DeviceFilter[] filters = (DeviceFilter[]) this.payload;
        if (filters != null && filters.length != 0) {
            filterLoop:
            for (DeviceFilter filter : filters) {
                BluetoothDevice bluetoothDevice = device.device;
                String address = bluetoothDevice.getAddress();
                String filterAddress = filter.deviceAddress;
                // A set address must equal the device's address exactly.
                if (filterAddress == null || filterAddress.equals(address)) {
                    String name = filter.deviceName;
                    AdvertisementRecord scanRecord = device.scanRecord;
                    // The name may match the device's own name or the scan record's name.
                    if (name == null || name.equals(bluetoothDevice.getName())
                            || scanRecord != null && name.equals(scanRecord.getDeviceName())) {
                        byte[] serviceData = filter.serviceData;
                        byte[] manufacturerData = filter.manufacturerData;
                        ParcelUuid serviceUuid = filter.serviceUuid;
                        if (scanRecord == null) {
                            // Without a scan record only filters on the device itself can match.
                            if (serviceUuid != null || manufacturerData != null || serviceData != null
                                    || filter.solicitationUuid != null || filter.serviceDataUuid != null || filter.manufacturerId >= 0) {
                                continue;
                            }
                        } else {
                            // Passes when any advertised service UUID matches under the optional
                            // mask; a null list or running out of entries jumps to the next filter
                            // via continue filterLoop.
                            if (serviceUuid != null) {
                                List serviceUuids = scanRecord.getServiceUuids();
                                if (serviceUuids == null) {
                                    continue;
                                }
                                Iterator iterator = serviceUuids.iterator();
                                ParcelUuid parcelUuid;
                                UUID mask;
                                do {
                                    if (!iterator.hasNext()) {
                                        continue filterLoop;
                                    }
                                    parcelUuid = (ParcelUuid) iterator.next();
                                    ParcelUuid serviceUuidMask = filter.serviceUuidMask;
                                    mask = serviceUuidMask == null ? null : serviceUuidMask.getUuid();
                                } while (!DeviceFilter.matchesUuid(serviceUuid.getUuid(), mask, parcelUuid.getUuid()));
                            }

                            ParcelUuid solicitationUuid = filter.solicitationUuid;
                            // Same any-entry test for solicitation UUIDs, with their own mask.
                            if (solicitationUuid != null) {
                                List solicitationUuids = scanRecord.getSolicitationUuids();
                                if (solicitationUuids == null) {
                                    continue;
                                }
                                Iterator iterator = solicitationUuids.iterator();
                                ParcelUuid parcelUuid;
                                UUID mask;
                                do {
                                    if (!iterator.hasNext()) {
                                        continue filterLoop;
                                    }
                                    parcelUuid = (ParcelUuid) iterator.next();
                                    ParcelUuid solicitationUuidMask = filter.solicitationUuidMask;
                                    mask = solicitationUuidMask == null ? null : solicitationUuidMask.getUuid();
                                } while (!DeviceFilter.matchesUuid(solicitationUuid.getUuid(), mask, parcelUuid.getUuid()));
                            }

                            ParcelUuid serviceDataUuid = filter.serviceDataUuid;
                            // Service data is checked only when serviceDataUuid is set, comparing
                            // the filter's bytes and mask with the record's data for that UUID.
                            if (serviceDataUuid != null
                                    && !DeviceFilter.matchesPartialData(serviceData, filter.serviceDataMask, scanRecord.getServiceData(serviceDataUuid))) {
                                continue;
                            }

                            int manufacturerId = filter.manufacturerId;
                            // A manufacturerId of zero or more turns this check on; e.g. -1 skips
                            // it, while 5 compares against the record's data for id 5.
                            if (manufacturerId >= 0
                                    && !DeviceFilter.matchesPartialData(manufacturerData, filter.manufacturerDataMask, scanRecord.getManufacturerData(manufacturerId))) {
                                continue;
                            }
                        }
                        // All set criteria passed for this filter; later filters are not examined.
                        return true;
                    }
                }
            }

            return false;
        } else {
            return true;
        }
    }
    /**
     * Type 4 only; enabled guards against a second call, which throws. The call decrements the
     * session's pendingResponses and ORs in this result; when the count hits zero with no response
     * true, the key event goes to onUnhandled. E.g. two pending, false then true: counts 1 then 0,
     * handled true, nothing dispatched.
     */
    public void onKeyEventHandled(boolean eventHandled) {
        if (this.enabled) {
            throw new IllegalStateException("The onKeyEventHandledCallback should be called exactly once.");
        } else  {
            this.enabled = true;
            KeyEventSession keyEventSession = (KeyEventSession) this.payload;
            int numUnhandledEvents = --keyEventSession.pendingResponses;
            keyEventSession.handled = keyEventSession.handled | eventHandled;
            if (numUnhandledEvents == 0 && !keyEventSession.handled) {
                keyEventSession.dispatcher.onUnhandled(keyEventSession.keyEvent);
            }
        }
    }

    /**
     * Type 5 only: a no-op if unchanged. Switching off blocks until any thread holding the Lock's
     * monitor lets go, so this returns only after such a holder has left its critical section.
     */
    public void setEnabled(final boolean z) {
        if (z == this.enabled) {
            return;
        }
        this.enabled = z;
        if (!z) {
            // Acquires and releases the lock once.
            synchronized (((Lock) this.payload).lock) {
            }
        }
    }

    /**
     * For type 8. cancel(true) is called on every future in a copy of the list, and each future's
     * RequestCallback then drops it from payload. A null element fails requireNonNull.
     */
    public void cancelAll() {
        List list = (List) this.payload;
        // Working from a copy keeps this loop unaffected by removals from payload during cancel;
        // futures added after the copy are not cancelled.
        LinkedList linkedList = new LinkedList(list);
        while (!linkedList.isEmpty()) {
            PendingFuture pendingFuture = (PendingFuture) linkedList.poll();
            Objects.requireNonNull(pendingFuture);
            pendingFuture.cancel(true);
        }
    }

    @Override
    public String toString() {
        // Only type 2 has its own form, listing its filters via Arrays.toString.
        switch (this.type) {
            case 2:
                return "emulatedFilters=" + Arrays.toString((DeviceFilter[]) this.payload);
            default:
                return super.toString();
        }
    }

    public RequestMonitor(final String callbacks, final boolean z) {
        this.type = 7;
        this.payload = callbacks;
        this.enabled = z;
    }

    /**
     * Type 2: enabled is true for a null or empty array, or when every element equals
     * DeviceFilter.EMPTY; e.g. [EMPTY, EMPTY] gives true, [EMPTY, f] false. A null element throws
     * at equals.
     */
    public RequestMonitor(DeviceFilter[] filters) {
        this.type = 2;
        this.payload = filters;
        this.enabled = filters == null || filters.length == 0;
        if (filters != null) {
            boolean canUseAsFilter = true;

            for(int i = 0; i < filters.length; ++i) {
                if (!filters[i].equals(DeviceFilter.EMPTY)) {
                    canUseAsFilter = false;
                    break;
                }
            }

            this.enabled = canUseAsFilter;
        }

    }

    public RequestMonitor(final boolean z, final TimeUnitHolder timeUnitHolder) {
        this.type = 0;
        this.enabled = z;
        this.payload = timeUnitHolder;
    }

    /**
     * Type 1 reads the quirk set from the static QuirkRegistry and sets enabled if it contains
     * IncorrectJpegMetadataQuirk.
     */
    public RequestMonitor(Executor executor, CameraCharacteristics camera) {
        this.type = 1;
        QuirkSet cameraQuirks = QuirkRegistry.quirks;
        if (cameraQuirks.get(LowMemoryQuirk.class) != null) {
            new ExecutorWrapper(executor);
        }

        this.payload = cameraQuirks;
        this.enabled = cameraQuirks.contains(IncorrectJpegMetadataQuirk.class);
    }


    /**
     * Type 8: the synchronized list makes each add, remove and copy atomic; enabled decides
     * whether wrapCaptureCallback tracks requests.
     */
    public RequestMonitor(boolean enabled) {
        this.type = 8;
        this.payload = Collections.synchronizedList(new ArrayList());
        this.enabled = enabled;
    }

    /**
     * Type 5 starts off, with a fresh Lock whose monitor setEnabled takes.
     */
    public RequestMonitor(CameraSource observerAdapter) {
        this.type = 5;
        this.enabled = false;
        this.payload = new Lock();
    }

    /**
     * Type 6 registers a CameraCallback pointing back at this monitor only when isAeModeSupported
     * is true.
     */
    public RequestMonitor(CameraSource cameraCallbackMap, CameraCharacteristicsWrapper characteristics) {
        this.type = 6;
        new AtomicInteger(-1);
        Object lock = new Object();
        this.payload = lock;
        boolean aeModeSupported = isAeModeSupported(characteristics);
        new androidx.lifecycle.MutableLiveData(Integer.valueOf(-1));
        CameraCallback cameraCallback = new CameraCallback(0, this);
        if (aeModeSupported) {
            cameraCallbackMap.addCallback(cameraCallback);
        }

    }

    /**
     * Type 4 starts with enabled false so the first onKeyEventHandled call passes the guard.
     */
    public RequestMonitor(KeyEventSession keyEventSession) {
        this.type = 4;
        this.payload = keyEventSession;
        this.enabled = false;
    }

}
