/*
 * Lists the view transform, alpha and timing values an animation step can set.
 */
package com.android.launcher2;

enum AnimatedProperty {
	TRANSLATION_X, TRANSLATION_Y, SCALE_X, SCALE_Y, ROTATION_Y, ALPHA, START_DELAY, DURATION, INTERPOLATOR;
}
