/*
 * On each animation frame, turns the animated fraction into a horizontal pixel offset and redraws.
 * For example, 0.5 on a 1080-pixel-wide screen gives pageOffsetX 540.
 */
package com.torredex.launcher;

import android.animation.ValueAnimator;

class EffectUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final BGEffectView effectView;

    EffectUpdateListener(BGEffectView effectView) {
        this.effectView = effectView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        effectView.pageOffsetX = (Float) animation.getAnimatedValue() * effectView.screenWidth;
        effectView.invalidate();
    }
}
