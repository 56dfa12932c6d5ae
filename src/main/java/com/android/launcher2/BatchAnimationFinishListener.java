/*
 * Calls the owner's getZoomInAnimator when an animator ends, so that step waits until this
 * animation has finished, including after a cancel.
 */
package com.android.launcher2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class BatchAnimationFinishListener extends AnimatorListenerAdapter
{

    final MiAllAppBatchProcess owner;

    BatchAnimationFinishListener(MiAllAppBatchProcess owner)
    {
        this.owner = owner;
    }
    
    public void onAnimationEnd(Animator animator)
    {
        super.onAnimationEnd(animator);
        this.owner.getZoomInAnimator();
    }
}
