/*
 * Resets two flags on the owning batch process when an animator finishes: the out-animation is
 * marked as not running and no screen is zoomed in.
 */
package com.android.launcher2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class AnimationFlagsResetListener extends AnimatorListenerAdapter
{

    final MiAllAppBatchProcess owner;

    AnimationFlagsResetListener(MiAllAppBatchProcess owner)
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
        this.owner.mAniOutStarted = false;
        this.owner.mHasZoomInScreen = false;
    }
}
