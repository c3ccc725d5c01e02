/*
 * Lazily builds one shared ContextCache, guarding creation with a lock on INSTANCE so concurrent
 * first calls create it only once.
 */
package app.compat;

import android.content.Context;

public final class CacheSingleton {

    public static final CacheSingleton INSTANCE = new CacheSingleton();
    public ContextCache sCache = null;

    static public ContextCache getInstance(Context context) {
        synchronized (INSTANCE) {
            // Later calls return this first cache whatever context they pass.
            if (INSTANCE.sCache == null) {
                Context applicationContext =
                        context.getApplicationContext() != null
                                ? context.getApplicationContext()
                                : context;
                INSTANCE.sCache = new ContextCache(applicationContext);
            }
            return INSTANCE.sCache;
        }
    }

}
