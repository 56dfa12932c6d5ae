/*
 * Turns horizontal flings over the layout into scroll callbacks and takes every touch from its
 * children. onInterceptTouchEvent always returns true, so events go to onTouchEvent instead of the
 * child views. Both methods feed one VelocityTracker, which is created on first use and recycled
 * on ACTION_UP or ACTION_CANCEL. setCallbacks must be called before a gesture ends, because
 * ACTION_UP may call the listener.
 */
package com.torredex.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.RelativeLayout;

import com.common.Logger;

public class BGRelativeLayout extends RelativeLayout {

    /**
     * This is null between gestures. It is created by trackMovement and released by
     * recycleVelocityTracker.
     */
    private VelocityTracker velocityTracker=null;
    private ScrollListener callbacks;

    public BGRelativeLayout(Context context){
        super(context);
    }

    public BGRelativeLayout(Context context, AttributeSet attrs){
        super(context,attrs);
    }

    public BGRelativeLayout(Context context, AttributeSet attrs,int defStyle){
        super(context,attrs,defStyle);
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void trackMovement(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker =  VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent evt)
    {
        // Returning true on every event takes the whole gesture away from child views.
        trackMovement(evt);

        return(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent evt)
    {
        trackMovement(evt);
        int action=evt.getAction();
        Logger.log("BGRelativeLayout", "onTouchEvent   action="+action);
        switch (action&MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_UP:
                Logger.log("BGRelativeLayout", "x="+evt.getX());
                final VelocityTracker velocityTracker = this.velocityTracker;
                // A unit of 1000 gives pixels per second, and speeds are capped at 24000.
                velocityTracker.computeCurrentVelocity(1000,24000.0f);

                int velocityX = (int) velocityTracker.getXVelocity();
                Logger.log("BGRelativeLayout", "onTouchEvent velocityX="+velocityX);
                // A finger moving right gives a positive X velocity. For example, 250 calls
                // scrollLeft, -250 calls scrollRight, and 50 calls neither, since 100 is the
                // threshold.
                if(velocityX > 100){
                    callbacks.scrollLeft();
                }else if(velocityX < -100){
                    callbacks.scrollRight();
                }
                // Recycling after each lift means the next gesture starts with a fresh tracker and
                // no old movement.
                recycleVelocityTracker();
                break;

            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
                break;
        }
        return true;
    }

    public void setCallbacks(ScrollListener callbacks) {
        this.callbacks = callbacks;
    }

}
