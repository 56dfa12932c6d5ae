/*
 * Animates the drag view back along a curve each frame while shrinking and half-fading it.
 * Position follows the raw animator value, while scale and alpha follow the supplied interpolator,
 * so the two can move at different rates.
 */
package com.torredex.launcher;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;

import com.android.launcher2.DragLayer;
import com.android.launcher2.DragView;

class DragReturnAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    final BGWorkSpaceFolderDropTarget folder;
    final float startX;
    final float startY;
    final float controlX;
    final float controlY;
    final float endX;
    final float endY;
    final DragLayer dragLayer;
    final TimeInterpolator interpolator;

    DragReturnAnimatorListener(BGWorkSpaceFolderDropTarget dropTarget, DragLayer layer, TimeInterpolator timeInterpolator, float startX, float controlX, float endX, float startY, float controlY, float endY) {
        this.folder = dropTarget;
        this.dragLayer = layer;
        this.interpolator = timeInterpolator;
        this.startX = startX;
        this.controlX = controlX;
        this.endX = endX;
        this.startY = startY;
        this.controlY = controlY;
        this.endY = endY;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        DragView animDragView = (DragView) this.dragLayer.getAnimatedView();
        float t = ((Float) animation.getAnimatedValue()).floatValue();
        float interpolatedProgress = this.interpolator.getInterpolation(t);
        float initialScale = animDragView.getInitialScale();
        float dragViewScale = animDragView.getScaleX();
        // Half the size lost to scaling; e.g. width 100 at scale 0.8 gives 10. It is applied to
        // the start and control points only.
        float cornerOffsetX = (animDragView.getMeasuredWidth() * (1.0f - dragViewScale)) / 2.0f;
        float cornerOffsetY = (animDragView.getMeasuredHeight() * (1.0f - dragViewScale)) / 2.0f;
        // quadratic bezier from start through control to end
        float x = (((1.0f - t) * (1.0f - t)) * (this.startX - cornerOffsetX)) + ((((1.0f - t) * 2.0f) * t) * (this.controlX - cornerOffsetX)) + ((t * t) * this.endX);
        float y = (((1.0f - t) * (1.0f - t)) * (this.startY - cornerOffsetY)) + ((((1.0f - t) * 2.0f) * t) * (this.controlY - cornerOffsetY)) + ((t * t) * this.endY);
        animDragView.setTranslationX(x);
        animDragView.setTranslationY(y);
        // Scale drops from initialScale toward zero as the interpolated progress reaches 1.
        animDragView.setScaleX(((1.0f - interpolatedProgress) * initialScale));
        animDragView.setScaleY(((1.0f - interpolatedProgress) * initialScale));
        // Alpha runs from 1 down to 0.5, so the view never becomes fully transparent.
        animDragView.setAlpha((0.5f * (1.0f - interpolatedProgress)) + 0.5f);
    }
}
