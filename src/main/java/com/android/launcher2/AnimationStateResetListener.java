/*
 * Resets the owning batch process when an animator finishes: the in-animation is marked as not
 * running and a screen is marked as zoomed in.
 */
package com.android.launcher2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class AnimationStateResetListener extends AnimatorListenerAdapter
{

    final MiAllAppBatchProcess  owner;

    AnimationStateResetListener(MiAllAppBatchProcess owner)
    {
        this.owner = owner;
    }
    
    /**
     * Also runs after a cancel, because a cancelled Animator still calls onAnimationEnd after
     * onAnimationCancel.
     */
    public void onAnimationEnd(Animator animator)
    {
        super.onAnimationEnd(animator);
        this.owner.mAniInStarted = false;
        this.owner.mHasZoomInScreen = true;
    }
}
