/*
 * Moves the animated drag view each frame along a fling. It adds a decaying velocity into a
 * rectangle's top-left corner and fades the view out as the animator's value rises. The velocity
 * and rect passed in are held and changed in place, so the caller's objects change too.
 */
package com.torredex.launcher;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;

import com.android.launcher2.DragLayer;
import com.android.launcher2.DragView;

class DragFlingAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    private DragLayer dragLayer;
    private long lastTime;
    private PointF velocity;
    private Rect rect;
    private float friction;
    private boolean initialized;
    private final TimeInterpolator interpolator = new DecelerateInterpolator(0.75f);

    public DragFlingAnimatorListener(DragLayer layer, PointF velocity, Rect rect, long currentMillis, float friction) {
        this.dragLayer = layer;
        this.velocity = velocity;
        this.rect = rect;
        this.lastTime = currentMillis;
        // Per-frame decay factor; e.g. density 2 and friction 0.02 give 0.96, so speed falls by 4%
        // on each update whatever the frame spacing.
        this.friction = (1.0f - (layer.getResources().getDisplayMetrics().density * friction));
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        DragView dragView = (DragView) this.dragLayer.getAnimatedView();
        float t = (Float) animation.getAnimatedValue();
        long thisTime = AnimationUtils.currentAnimationTimeMillis();
        // On the first frame only, the start shifts by half the size the view gained from scaling;
        // e.g. width 100 at scale 1.2 adds 10 px.
        if (!this.initialized) {
            this.initialized = true;
            float dragViewScale = dragView.getScaleX();
            float dragCenterOffsetX = (dragView.getMeasuredWidth() * (dragViewScale - 1.0f)) / 2.0f;
            float dragCenterOffsetY = (dragView.getMeasuredHeight() * (dragViewScale - 1.0f)) / 2.0f;
            rect.left = (int) (rect.left + dragCenterOffsetX);
            rect.top = (int) (rect.top + dragCenterOffsetY);
        }
        // Velocity is in pixels per second: 800 px/s over 16 ms adds 12.8, and the sum is
        // truncated to an int.
        rect.left = (int) (rect.left + ((this.velocity.x * (thisTime - this.lastTime)) / 1000.0f));
        rect.top = (int) (rect.top + ((this.velocity.y * (thisTime - this.lastTime)) / 1000.0f));
        dragView.setTranslationX(this.rect.left);
        dragView.setTranslationY(this.rect.top);
        dragView.setAlpha(1.0f - this.interpolator.getInterpolation(t));
        this.velocity.x *= this.friction;
        this.velocity.y *= this.friction;
        this.lastTime = thisTime;
    }
}
