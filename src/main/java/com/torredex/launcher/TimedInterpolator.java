/*
 * Shifts the animation's progress by the time that had already passed when it is sampled a second
 * time. The first call returns t unchanged. The second call fixes an offset equal to elapsed time
 * over duration, capped at 0.5. Every call returns t plus that offset, capped at 1.
 */
package com.torredex.launcher;

import android.animation.TimeInterpolator;
import android.view.animation.AnimationUtils;

class TimedInterpolator implements TimeInterpolator {
    final BGWorkSpaceFolderDropTarget folder;
    private int frameCount;
    private float progress;
    final long startTime;
    final int duration;

    TimedInterpolator(BGWorkSpaceFolderDropTarget dropTarget, long animationStartTime, int animationDuration) {
        this.folder = dropTarget;
        this.startTime = animationStartTime;
        this.duration = animationDuration;
        this.frameCount = -1;
        this.progress = 0.0f;
    }

    @Override
    public float getInterpolation(float t) {
        if (this.frameCount < 0) {
            this.frameCount++;
        } else if (this.frameCount == 0) {
            // e.g. 90 ms elapsed out of 300 gives 0.3, so t = 0.5 then maps to 0.8.
            this.progress = Math.min(0.5f, ((float) (AnimationUtils.currentAnimationTimeMillis() - this.startTime)) / ((float) this.duration));
            this.frameCount++;
        }
        return Math.min(1.0f, this.progress + t);
    }
}
