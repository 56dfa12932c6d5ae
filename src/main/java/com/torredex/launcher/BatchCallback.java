package com.torredex.launcher;

/**
 * Callback for a batch of preview bitmaps.
 */
interface BatchCallback {

    /**
     * @param sender - task that handled the batch
     * @param batch - the batch
     */
    void onBatchReady(BackgroundLoadTask sender, PreviewBatch batch);
}
