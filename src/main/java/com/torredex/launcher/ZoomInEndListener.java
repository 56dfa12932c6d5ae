/*
 * Clears the owner's cached zoom-in animator when it ends, so the next getShowAnimator builds and
 * starts a fresh one.
 */
package com.torredex.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ZoomInEndListener extends AnimatorListenerAdapter {
	final MenuEditAnimation2 owner;

	ZoomInEndListener(MenuEditAnimation2 menu) {
		this.owner = menu;
	}
	
	@Override
	public void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);
		owner.zoomInAnimator = null;
	}
	
}
