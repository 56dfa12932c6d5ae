/*
 * Posts runnables to a main-looper handler, which runs them in posting order, and runs snapshot
 * collectors at once on the calling thread.
 */
package com.android.launcher2;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands the model's binding work to the main thread, in the order it is posted.
 */
public class AllAppsList {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public void collectSnapshot(SnapshotCollector collector) {
        // Runs synchronously on the caller's thread, not through the handler.
        collector.run();
    }
}
