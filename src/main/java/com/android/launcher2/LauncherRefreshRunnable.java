/*
 * Calls the launcher's refresh through the batch-process owner when run, so a refresh can be
 * posted and run later.
 */
package com.android.launcher2;

class LauncherRefreshRunnable implements Runnable
{
    final  MiAllAppBatchProcess  owner;

    LauncherRefreshRunnable( MiAllAppBatchProcess owner)
    {
        this.owner = owner;
    }

    public void run()
    {
        this.owner.mLauncher.refresh();
    }
}
