/*
 * Maps time t to (1 - d/(d+t)) / (1 - d/(d+1)), which is 0 at t=0 and 1 at t=1. For example, with
 * d=1, t=0.5 gives 0.333/0.5 ≈ 0.67.
 */
package com.torredex.launcher;

import android.animation.TimeInterpolator;

public class DecayInterpolator implements TimeInterpolator {
	private float decayFactor;

	public DecayInterpolator(float decayFactor) {
		this.decayFactor = decayFactor;
	}

	@Override
	public float getInterpolation(float input) {
		return (1.0f - (decayFactor / (decayFactor + input)))
				/ (1.0f - (decayFactor / (decayFactor + 1.0f)));
	}
}
