/*
 * Keeps one expiry runnable on a main-thread handler, so the listener always runs on the main
 * thread.
 */
package com.android.launcher2;

import android.os.Handler;
import android.os.Looper;

/**
 * One-shot timer on the main thread. Setting it again replaces the pending run; on expiry the
 * listener gets onItemResult(this).
 */
public class AppItem {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ItemResultCallback listener;
    /**
     * Set when the alarm is armed and cleared on expiry or cancel; alarmPending reports it.
     */
    private boolean pending = false;

    private final Runnable expiry = new Runnable() {
        @Override
        public void run() {
            // Cleared before the listener runs, so a listener that calls setAlarm again stays
            // pending.
            pending = false;
            if (listener != null) {
                listener.onItemResult(AppItem.this);
            }
        }
    };

    public AppItem() {
    }

    public void setOnAlarmListener(ItemResultCallback listener) {
        this.listener = listener;
    }

    /**
     * Fires after millis milliseconds, cancelling any earlier setting.
     */
    public void setAlarm(long millis) {
        // Removing the old post first keeps a single pending run.
        handler.removeCallbacks(expiry);
        pending = true;
        // A negative delay is clamped to 0, so setAlarm(-5) fires on the next pass of the main
        // loop.
        handler.postDelayed(expiry, Math.max(0L, millis));
    }

    public void cancelAlarm() {
        handler.removeCallbacks(expiry);
        pending = false;
    }

    public boolean alarmPending() {
        return pending;
    }
}
