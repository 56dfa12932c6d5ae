/*
 * An animation listener that marks the editor as animating when the animation starts. At the end
 * it clears both animating and exiting in one step. A repeat changes nothing. It keeps the editor
 * and page it was built with.
 */
package com.android.launcher2;

import android.view.animation.Animation;

/**
 * Follows the page animation that ends screen edit: the editor counts as animating while it
 * runs, and as neither animating nor exiting once it ends.
 */
class ScreenEditAnimationListener implements Animation.AnimationListener {
    final ScreenEdit screenEdit;

    /**
     * The page the editor left for, -1 for the current one.
     */
    final int page;

    ScreenEditAnimationListener(ScreenEdit screenEdit, int page) {
        this.screenEdit = screenEdit;
        this.page = page;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        screenEdit.animating = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        screenEdit.animating = false;
        screenEdit.exiting = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
