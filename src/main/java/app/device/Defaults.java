/*
 * Process-wide static instances built once when the class is initialized, so every reference to a
 * field shares one object. The two ThreadFactory fields differ only in their first constructor
 * argument.
 */
package app.device;

import dispatch.Dispatcher;
import handlers.HandlerFactory;
import suppliers.ExecutorSupplier;
import threads.ThreadFactory;
import time.Clock;

public abstract class Defaults {

    public static final ThreadFactory threadFactory = new ThreadFactory(2, false);
    public static final HandlerFactory handlerFactory = new HandlerFactory(2);
    public static final ExecutorSupplier executorSupplier = new ExecutorSupplier(3);
    public static final Dispatcher dispatcher = new Dispatcher(3);
    public static final Clock clock = new Clock(3);

    public static final ThreadFactory secondaryThreadFactory = new ThreadFactory(3, false);

}
