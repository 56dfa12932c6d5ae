/*
 * Runs one preview batch as an AsyncTask. The batch's loadCallback fills it on the worker thread,
 * then its doneCallback receives it on the UI thread once the background step returns.
 */
package com.torredex.launcher;

import android.os.AsyncTask;
import android.os.Process;

class BackgroundLoadTask extends AsyncTask<PreviewBatch, Void, PreviewBatch> {
    LoadType loadType;
    int taskId;
    int threadPriority;

    BackgroundLoadTask (int id, LoadType loadType) {
        taskId = id;
        threadPriority = Process.THREAD_PRIORITY_DEFAULT;
        this.loadType = loadType;
    }

    @Override
    protected PreviewBatch doInBackground (PreviewBatch... params) {
        if (params.length != 1) return null;

        // load preview in background
        params[0].loadCallback.onBatchReady(this, params[0]);
        return params[0];
    }

    /**
     * Affects only the calling thread, so it changes the worker's priority only when called from
     * within the load step.
     */
    void applyThreadPriority () {
        Process.setThreadPriority(threadPriority);
    }

    /**
     * Only stores the value; nothing changes until applyThreadPriority runs.
     */
    void setThreadPriority (int priority) {
        threadPriority = priority;
    }

    @Override
    protected void onPostExecute (PreviewBatch result) {
        result.doneCallback.onBatchReady(this, result);
    }
}
