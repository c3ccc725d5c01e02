/*
 * Carries one TimeUnit, read by SystemServiceFactory kind 3 for its TimeoutConfiguration.
 */
package app.device;

import java.util.concurrent.TimeUnit;

public final class TimeUnitHolder {

    public final TimeUnit unit;

    public TimeUnitHolder(TimeUnit unit) {
        this.unit = unit;
    }

}
