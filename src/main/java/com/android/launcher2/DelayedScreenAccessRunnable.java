/*
 * DropScreenRunnable posts this after it adds a new screen, with half of mMaxAnimDuration as the
 * delay. When run, it snaps the workspace to the recorded mLastDropIndex and enters spring-loaded
 * drag mode.
 */
package com.android.launcher2;

import com.common.Logger;

class DelayedScreenAccessRunnable implements Runnable {
	final DropScreenRunnable parent;

	DelayedScreenAccessRunnable(DropScreenRunnable parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		Logger.debug("MiAllAppBatchProcess","ddun addedbsecreen access delayed");
		parent.owner.mWorkspace.snapToScreen(parent.owner.mLastDropIndex);
		parent.owner.mLauncher.enterSpringLoadedDragMode();
	}
}
