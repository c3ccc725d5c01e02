/*
 * A Provider that, by kind, fetches the Bluetooth or location system service from the Context in
 * ctx, reports whether the device is a watch, builds a TimeoutConfiguration from a TimeUnitHolder
 * in ctx, or creates a LocationProvider. ctx.value must hold a Context for every kind except 3,
 * which expects a TimeUnitHolder.
 */
package app.device;

import util.Preconditions;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.location.LocationManager;
import android.os.Build;

import inject.Provider;
import inject.ServiceContext;
import platform.LocationProvider;
import io.reactivex.Scheduler;
import scheduling.Schedulers;
import timeout.TimeoutConfiguration;

public final class SystemServiceFactory implements Provider {

    public final ServiceContext ctx;
    public final int kind;

    @Override
    public final Object get() {
        switch (kind) {

            case 0: {
                BluetoothManager bluetoothManager = (BluetoothManager) ((Context) ctx.value).getSystemService("bluetooth");
                Preconditions.checkNotNull(bluetoothManager);
                return bluetoothManager;
            }
            case 1: {
                Context context = (Context) ctx.value;
                // Below KITKAT_WATCH this short-circuits to false without querying the package
                // manager; the boolean is autoboxed for the Object return.
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH
                        && context.getPackageManager().hasSystemFeature("android.hardware.type.watch");
            }
            case 2: {
                LocationManager locationManager = (LocationManager) ((Context) ctx.value).getSystemService("location");
                Preconditions.checkNotNull(locationManager);
                return locationManager;
            }
            case 3: {
                Scheduler scheduler = Schedulers.timeoutScheduler;
                Preconditions.checkNotNull(scheduler);
                TimeUnitHolder timeUnitHolder = (TimeUnitHolder) ctx.value;
                // Each call builds a new configuration from the constant 30, the holder's unit and
                // the shared static timeout scheduler.
                return new TimeoutConfiguration(30L, timeUnitHolder.unit, scheduler);
            }
            default:
                return new LocationProvider(((Context) ctx.value));
        }
    }

    public SystemServiceFactory(ServiceContext ctx, int kind) {
        this.kind = kind;
        this.ctx = ctx;
    }


}
