/*
 * Reports to the owner which screen position's animation ended; the position is fixed when the
 * listener is built, so each screen needs its own listener.
 */
package com.android.launcher2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class BatchAnimationEndListener extends AnimatorListenerAdapter {
    final MiAllAppBatchProcess owner;

    final int position;

    BatchAnimationEndListener(MiAllAppBatchProcess owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    public void onAnimationEnd(Animator animator)
    {
        // The owner is told before super runs, but AnimatorListenerAdapter's methods are empty, so
        // the order has no effect.
        this.owner.onScreenAnimationEnd(this.position);
        super.onAnimationEnd(animator);
    }
}
