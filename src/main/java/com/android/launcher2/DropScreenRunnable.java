package com.android.launcher2;

import com.common.Logger;
import com.tiuerang.qaxzscp.R;

final class DropScreenRunnable implements Runnable {

	final MiAllAppBatchProcess owner;

	DropScreenRunnable(MiAllAppBatchProcess owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// Does nothing unless a drag is still in progress when this runs.
		if (this.owner.mLauncher.getDragController().isDragging()) {
			final int dropScreen = owner.mCurScreenIndex;

			if (this.owner.mLauncher.getDragController().getDragObject().dragView.isAnimating()
					|| dropScreen < 0) {
				// not ready yet: drop the pending runnable and prepare a new one
				owner.mHandler.removeCallbacks(owner.mEnterSpringLoadedRunnable);
				// The replacement is posted to retry once the animation has had time to end.
				owner.mEnterSpringLoadedRunnable = new DropScreenRunnable(this.owner);
				owner.mHandler.postDelayed(owner.mEnterSpringLoadedRunnable, owner.mMaxAnimDuration);
			} else {
				// An index equal to the child count means one past the last screen. A new screen
				// is added only below workspace_max_screen.
				if (dropScreen == owner.mLauncher.getWorkspace().getChildCount()
						&& dropScreen < owner.getResources()
								.getInteger(R.integer.workspace_max_screen)) {
					// only when create a new screen.
					owner.addScreen(dropScreen);
					owner.mLastDropIndex = dropScreen;

					// Snapping and spring-loaded mode wait half of mMaxAnimDuration; 400 ms gives
					// a 200 ms delay.
					owner.postDelayed(new DelayedScreenAccessRunnable(this),
							owner.mMaxAnimDuration / 2);
				} else if (dropScreen >= 0
						&& dropScreen < owner.mLauncher.getWorkspace().getChildCount()) {
					owner.mWorkspace.snapToScreen(dropScreen);
					owner.mLauncher.enterSpringLoadedDragMode();
				} else {
					Logger.debug("MiAllAppBatchProcess"," notentersucess 2222," + "dropscreen="+dropScreen
							+",mLauncher.getWorkspace().getChildCount()="+owner.mLauncher.getWorkspace().getChildCount());
				}
			}
		}
	}
}
