/*
 * Drives a two-phase memory-bar animation on the toolbar. While an animation runs, a Timer fires
 * MemoryPollTask every 50 ms after a 20 ms delay, and that task posts the phase code to the
 * toolbar's handler. When a non-cleaning animation ends, the listener shifts the memory figures,
 * sets a step of one tenth of the drop, and starts a 500 ms horizontal scale to usageRatio whose
 * listener runs in cleaning mode.
 */
package com.torredex.launcher;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;

import java.util.Timer;

class MemoryAnimationListener implements Animation.AnimationListener {
    /**
     * Read by MemoryPollTask on the timer thread to choose the message code.
     */
    boolean cleaning;    
    private Timer timer;
    private View target;
    final BGBottomMenuToolBar toolbar;
    
    public MemoryAnimationListener(BGBottomMenuToolBar toolbar, boolean clean, View target) {
        this.toolbar = toolbar;
        timer = null;
        this.cleaning = clean;
        this.target = target;
    }

    @Override
    public void onAnimationStart(Animation arg0) {
        timer = new Timer();
        timer.schedule(new MemoryPollTask(this), 20, 50);
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Cancelling the timer stops the text updates for this phase. onAnimationStart must have
        // run before this, or timer is null.
        timer.cancel();
        timer = null;
        if (!cleaning) {
            toolbar.displayUsedMemory = toolbar.reserveMemory;
            toolbar.reserveMemory = toolbar.usedMemory;
            // Example: reserveMemory 800 and usedMemory 600 give displayUsedMemory 800,
            // reserveMemory 600 and animStep 20.
            toolbar.animStep = (int) ((toolbar.displayUsedMemory - toolbar.reserveMemory) / 10L);
            Animation scaleAnimation = new ScaleAnimation(0.1f, toolbar.usageRatio, 1.0f, 1.0f);
            scaleAnimation.setDuration(500);
            scaleAnimation.setInterpolator(new LinearInterpolator());
            scaleAnimation.setFillAfter(true);
            // The chained listener gets no target because, in cleaning mode, onAnimationEnd never
            // uses it.
            scaleAnimation.setAnimationListener(new MemoryAnimationListener(toolbar, true, null));
            target.startAnimation(scaleAnimation);
        }
    }
}
