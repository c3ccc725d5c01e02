/*
 * A Provider whose kind picks a value derived from the Context in ctx: its content resolver,
 * whether the app's BLUETOOTH_SCAN request carries the never-for-location flag, its target SDK,
 * or, for any other kind, a new ContextProvider. Nothing is cached, so each get call recomputes.
 */
package app.device;

import util.Preconditions;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import inject.Provider;
import inject.ServiceContext;
import logging.Logger;
import app.bluetooth.ContextProvider;

public final class ContextServiceFactory implements Provider {

    public final ServiceContext ctx;
    public final int kind;

    @Override
    public final Object get() {
        switch(kind) {
            case 0: {
                ContentResolver contentResolver = ((Context) ctx.value).getContentResolver();
                Preconditions.checkNotNull(contentResolver);
                return contentResolver;
            }
            case 1: {
                Context it = (Context) ctx.value;
                boolean neverForLocation = false;
                try {
                    PackageInfo packageInfo =
                            it.getPackageManager()
                                    .getPackageInfo(
                                            it.getPackageName(), PackageManager.GET_PERMISSIONS);
                    // The null check covers apps that request no permissions, leaving the answer
                    // false; flags are read at the same index as the matching name.
                    for (int i = 0; packageInfo.requestedPermissions != null && i < packageInfo.requestedPermissions.length; i++) {
                        if (Manifest.permission.BLUETOOTH_SCAN.equals(
                                packageInfo.requestedPermissions[i])) {
                            // Only the first BLUETOOTH_SCAN entry is examined; a flag word with
                            // the never-for-location bit set gives true, one without it gives
                            // false.
                            neverForLocation =
                                    (packageInfo.requestedPermissionsFlags[i]
                                            & PackageInfo.REQUESTED_PERMISSION_NEVER_FOR_LOCATION)
                                            != 0;
                            break;
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // A failed lookup is logged and false is returned.
                    Logger.log(e, "Could not find application PackageInfo");
                }
                return Boolean.valueOf(neverForLocation);
            }
            case 2: {
                Context context = (Context) ctx.value;
                // Falls back to the highest value when the application info cannot be read.
                int targetSdk = Integer.MAX_VALUE;
                try {
                    // Any Throwable, not only a missing package, leaves MAX_VALUE in place.
                    targetSdk = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).targetSdkVersion;
                } catch (Throwable ignored) {
                }
                return targetSdk;
            }
            default:
                return new ContextProvider(((Context) ctx.value));
        }
    }

    public ContextServiceFactory(ServiceContext ctx, int kind) {
        this.kind = kind;
        this.ctx = ctx;
    }
}
