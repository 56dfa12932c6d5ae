package com.android.internal.app;

import android.content.ComponentName;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.internal.os.PkgUsageStats;

import java.util.HashMap;

/**
 * Stand-in for the device's usage-stats service, gone from today's Android. This host records no
 * usage, so its records start empty and every package reads as never used.
 */
public interface IUsageStats {
    PkgUsageStats getPkgUsageStats(ComponentName component) throws RemoteException;

    abstract class Stub {
        private static final Proxy SERVICE = new Proxy();

        /**
         * Never null: callers reach the service through whatever binder the host gives.
         */
        public static IUsageStats asInterface(IBinder binder) {
            return SERVICE;
        }

        public static class Proxy implements IUsageStats {
            private final HashMap<String, PkgUsageStats> records =
                    new HashMap<String, PkgUsageStats>();

            @Override
            public synchronized PkgUsageStats getPkgUsageStats(ComponentName component) {
                return records.get(component.getPackageName());
            }
        }
    }
}
