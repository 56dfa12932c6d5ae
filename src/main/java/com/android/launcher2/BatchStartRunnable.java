/*
 * Calls the owner's getZoomOutAnimator when run, so that step can be posted and run later.
 */
package com.android.launcher2;

class BatchStartRunnable implements Runnable
{
    final MiAllAppBatchProcess owner;

    BatchStartRunnable( MiAllAppBatchProcess owner)
    {
        this.owner = owner;
    }

    public void run()
    {
        this.owner.getZoomOutAnimator();
    }
}
