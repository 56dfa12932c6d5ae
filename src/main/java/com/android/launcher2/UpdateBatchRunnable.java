/*
 * Rebuilds the owner's items when run and logs the screen field. The owner's mScrollRunnable
 * reference is cleared only after the rebuild returns.
 */
package com.android.launcher2;

import com.common.Logger;

final class UpdateBatchRunnable implements Runnable {


	final  MiAllAppBatchProcess owner;
	/**
	 * Starts at 0 and nothing in this class changes it, so the log always shows the value set from
	 * outside or 0.
	 */
	int screen;
	UpdateBatchRunnable( MiAllAppBatchProcess owner) {
		this.owner = owner;
		this.screen = 0;
	}

	public void run() {
		Logger.debug("MiAllAppBatchProcess","test UpdateMiAllAppBatchRunnable run ,screen=" + this.screen);
		this.owner.rebuildItems();
		this.owner.mScrollRunnable = null;
	}
}
