package com.torredex.launcher;

import android.view.animation.Animation;

/**
 * The default animation takes no index; screen events pass any number of extra arguments.
 */
public interface AnimationProvider {
	public Animation createAnimation(int index, int [] position);
	
	public Animation createDefaultAnimation(int[] position);
	
	public void notifyScreenEvent(int type, Object ...args);
}
