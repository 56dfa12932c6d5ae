/*
 * Cubic ease-out curve: it moves fast at first and slows toward the end.
 */
package com.android.launcher2;

import android.view.animation.Interpolator;

class CubicEaseOutInterpolator implements Interpolator {
	public CubicEaseOutInterpolator() {
	}

	@Override
	public float getInterpolation(float input) {
		// With t = input - 1, an input of 0.5 gives 1 + (-0.125) = 0.875, while 0 maps to 0 and 1
		// maps to 1.
		return 1 + ((input = input - 1) * input * input);
	}
}
