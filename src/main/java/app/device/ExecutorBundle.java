/*
 * Groups two ExecutorServices and a Scheduler in final fields; CompositeFactory kind 0 builds it,
 * passing its three Lazy values in constructor order.
 */
package app.device;

import java.util.concurrent.ExecutorService;

import io.reactivex.Scheduler;

public final class ExecutorBundle {

    public final ExecutorService executor;
    public final Scheduler scheduler;
    public final ExecutorService backgroundExecutor;

    public ExecutorBundle(ExecutorService executor, Scheduler scheduler, ExecutorService backgroundExecutor) {
        this.executor = executor;
        this.scheduler = scheduler;
        this.backgroundExecutor = backgroundExecutor;
    }

}
