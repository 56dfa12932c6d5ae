/*
 * Time interpolator that raises progress to the eighth power, so it starts very slowly; e.g. t =
 * 0.5 gives about 0.0039, and t = 1 gives 1.
 */
package com.torredex.launcher;

import android.animation.TimeInterpolator;

class AcceleratingInterpolator implements TimeInterpolator {
    final BGWorkSpaceFolderDropTarget folder;

    AcceleratingInterpolator(BGWorkSpaceFolderDropTarget dropTarget) {
        this.folder = dropTarget;
    }

    @Override
    public float getInterpolation(float t) {
        return ((((((((1.0f * t) * t) * t) * t) * t) * t) * t) * t) * 1.0f;
    }
}
