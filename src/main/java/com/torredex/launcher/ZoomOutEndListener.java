/*
 * When the zoom-out ends, restores the container's original height and clears the cached animator,
 * so the next hide builds a new one.
 */
package com.torredex.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ZoomOutEndListener extends AnimatorListenerAdapter {
	final MenuEditAnimation2 owner;

	ZoomOutEndListener(MenuEditAnimation2 menu) {
		this.owner = menu;
	}
	
	@Override
	public void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);
		owner.zoomOutContainer();
		owner.zoomOutAnimator = null;
	}
	
}
