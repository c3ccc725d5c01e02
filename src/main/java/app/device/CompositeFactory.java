/*
 * A Provider holding three Lazy inputs whose kind selects the product: kind 0 makes an
 * ExecutorBundle, any other kind a GattConnector with its own new ThreadFactory.
 */
package app.device;

import java.util.concurrent.ExecutorService;

import gatt.GattCallbacks;
import gatt.GattConnector;
import gatt.GattHolder;
import inject.Provider;
import providers.Lazy;
import io.reactivex.Scheduler;
import threads.ThreadFactory;

public final class CompositeFactory implements Provider {

    public final Lazy first;
    public final Lazy second;
    public final Lazy third;
    public final int kind;

    @Override
    public final Object get() {
        // Every call builds a new object; inputs are fetched and cast now, so a Lazy of the wrong
        // type throws ClassCastException here.
        switch (kind) {
            case 0:
                return new ExecutorBundle((ExecutorService) first.get(), (Scheduler) second.get(), (ExecutorService) third.get());
            default:
                return new GattConnector((Scheduler) first.get(),
                        (GattHolder) second.get(),
                        (GattCallbacks) third.get(),
                        new ThreadFactory(10, false));
        }
    }


    public CompositeFactory(Lazy arg1, Lazy arg2, Lazy arg3, int kind2) {
        this.kind = kind2;
        this.first = arg1;
        this.second = arg2;
        this.third = arg3;
    }

}
