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
			final int dropscre = owner.mCurScreenIndex;

			if (this.owner.mLauncher.getDragController().getDragObject().dragView.isAnimating()
					|| dropscre < 0) {
				// not ready yet: drop the pending runnable and prepare a new one
				owner.mHandler.removeCallbacks(owner.mEnterSpringLoadedRunnable);
				// The replacement is posted to retry once the animation has had time to end.
				owner.mEnterSpringLoadedRunnable = new DropScreenRunnable(this.owner);
				owner.mHandler.postDelayed(owner.mEnterSpringLoadedRunnable, owner.mMaxAnimDuration);
			} else {
				// An index equal to the child count means one past the last screen. A new screen
				// is added only below workspace_max_screen.
				if (dropscre == owner.mLauncher.getWorkspace().getChildCount()
						&& dropscre < owner.getResources()
								.getInteger(R.integer.workspace_max_screen)) {
					// only when create a new screen.
					owner.addScreen(dropscre);
					owner.mLastDropIndex = dropscre;

					// Snapping and spring-loaded mode wait half of mMaxAnimDuration; 400 ms gives
					// a 200 ms delay.
					owner.postDelayed(new DelayedScreenAccessRunnable(this),
							owner.mMaxAnimDuration / 2);
				} else if (dropscre >= 0
						&& dropscre < owner.mLauncher.getWorkspace().getChildCount()) {
					owner.mWorkspace.snapToScreen(dropscre);
					owner.mLauncher.enterSpringLoadedDragMode();
				} else {
					Logger.debug("MiAllAppBatchProcess"," notentersucess 2222," + "dropscreen="+dropscre
							+",mLauncher.getWorkspace().getChildCount()="+owner.mLauncher.getWorkspace().getChildCount());
				}
			}
		}
	}
}
