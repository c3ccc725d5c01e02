/*
 * A Provider that turns one Lazy into a service by kind: 0 wraps an ExecutorService as an RxJava
 * Scheduler, 1 extracts the BluetoothGatt from a GattHolder, 2 builds a ScanDelegate, 3 a
 * ScanCallbackFactory, and any other kind passes the Lazy's value through.
 */
package app.device;

import util.Preconditions;

import android.bluetooth.BluetoothGatt;

import java.util.concurrent.ExecutorService;

import callbacks.ScanCallbackFactory;
import gatt.GattHolder;
import inject.Provider;
import platform.ScanBuilder;
import providers.Lazy;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import scanning.ScanDelegate;
import scanning.ScanSource;

public final class ServiceFactory implements Provider {

    public Lazy lazy;
    public final int kind;

    @Override
    public final Object get() {
        switch (kind) {
            case 1: {
                // The holder's reference is read anew on every call, not captured once.
                BluetoothGatt gatt = (BluetoothGatt) ((GattHolder) lazy.get()).gattReference.get();
                Preconditions.checkNotNull(gatt);
                return gatt;
            }
            case 0: {
                ExecutorService service = (ExecutorService) lazy.get();
                return Schedulers.from(service);
            }
            case 2: {
                ScanBuilder builder = new ScanBuilder();
                ScanSource source = (ScanSource) lazy.get();
                return new ScanDelegate(builder, source);
            }
            case 3:
                return new ScanCallbackFactory((Scheduler) lazy.get());
            default:
                // The no-argument constructor leaves lazy null with kind 4, so get throws
                // IllegalStateException until the public lazy field is assigned.
                if (lazy != null) {
                    return lazy.get();
                } else {
                    throw new IllegalStateException();
                }
        }
    }

    public ServiceFactory() {
        this.kind = 4;
    }

    public ServiceFactory(Lazy lazy, int kind) {
        this.kind = kind;
        this.lazy =  lazy;
    }

}
