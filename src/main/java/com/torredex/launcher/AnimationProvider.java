package com.torredex.launcher;

import android.view.animation.Animation;

/**
 * The default animation takes no docId; screen events pass any number of extra arguments.
 */
public interface AnimationProvider {
	public Animation createAnimation(int docId, int [] context);
	
	public Animation createDefaultAnimation(int[] context);
	
	public void notifyScreenEvent(int docId, Object ...args);
}
