/*
 * Keeps the effect view's previewing flag true from the start of an animation until its end, so
 * the flag tells whether a preview animation is running.
 */
package com.torredex.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class EffectAnimatorListener extends AnimatorListenerAdapter {
    final BGEffectView effectView;

    EffectAnimatorListener(BGEffectView effectView) {
        this.effectView = effectView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        effectView.previewing = false;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        effectView.previewing = true;
    }
}
