/*
 * Zooms one child of a container from 1x to 4x and back, shifting its siblings aside as it grows.
 * getShowAnimator first enlarges the container's height to four item heights, then builds and
 * starts a scale animation. That animation's per-frame listener copies the view matrix into
 * matrixValues and calls translateOtherViews. getHideAnimator scales back down, and its end
 * listener restores the height read at construction. Each running animator is cached in a field
 * and cleared by its end listener, so repeated calls during an animation return the same running
 * animator.
 */
package com.torredex.launcher;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.common.Logger;
import com.tiuerang.qaxzscp.R;

public class MenuEditAnimation2 extends MenuEditAnimation {	
	private static float baseScale = 1.0f;
	public static float maxScale =  4.0f;
	private static long zoomInDuration = 400;
	private static long zoomOutDuration = 300;
	private float itemWidth, itemHeight;
	/**
	 * Scratch copy of the scaled view's matrix, written by MatrixUpdateListener each frame; index
	 * 0 is the x scale and index 2 the x translation.
	 */
	float[] matrixValues = new float[9];
	
	
	private View outerContainer = null;
	/**
	 * Height from the layout params at construction, restored by zoomOutContainer.
	 */
	private int containerHeight = 0;
	
	Animator zoomOutAnimator = null;
	Animator zoomInAnimator = null;
	
	public MenuEditAnimation2(Context context, ViewGroup container) {
		super(container);
		this.outerContainer = container;
		itemWidth = context.getResources().getDimension(R.dimen.batch_item_width);
		itemHeight = context.getResources().getDimension(R.dimen.batch_item_height);
		
	    ViewGroup.LayoutParams lp = outerContainer.getLayoutParams();
    	Logger.debug("MenuEditAnimation","BGNavigationAnimation  lp.height="+lp.height);			    					    		
    	containerHeight = lp.height;	    	    	
	}		
	   
     
	/**
	 * The pivot is the bottom center of the item, except that index 0 and 5 pivot at the left edge
	 * and index 4 at the right edge, so those items grow only one way.
	 */
	private AnimatorSet createPivotedScale(View view, float fromScale, float toScale, long duration) {
    	int index = container.indexOfChild(view);
    	float pivotX, pivotY;
    	pivotX = itemWidth/2f;
    	pivotY = itemHeight; 
    	
    	// the first and the last slot scale from their outer edge
    	if (index == 0 || index == 5) 
    		pivotX = 0;
    	else if (index == 4) 
    		pivotX = itemWidth;

    	return createScaleAnimator(view, fromScale, toScale, duration, pivotX, pivotY, new MatrixUpdateListener(this, view, index));
    }   
    
    
    private AnimatorSet createScaleAnimator(View view, float fromScale, float toScale, long duration, float pivotX, float pivotY, ValueAnimator.AnimatorUpdateListener listener) {
    	view.setPivotX(0);
    	view.setPivotY(0);    	
    	view.setPivotX(pivotX);
    	view.setPivotY(pivotY);
    	AnimatorSet anim = new AnimatorSet();
    	ObjectAnimator scale1 = ObjectAnimator.ofFloat(view, "scaleX", fromScale, toScale);
    	// The update listener is attached to scaleX only, so it runs once per frame.
    	if (listener != null) scale1.addUpdateListener(listener);    	
    	ObjectAnimator scale2 = ObjectAnimator.ofFloat(view, "scaleY", fromScale, toScale);
    	anim.setDuration(duration);
    	anim.playTogether(scale1,scale2); 
    	
    	return anim;
    }


	private void zoomInContainer() {
	    ViewGroup.LayoutParams lp = outerContainer.getLayoutParams();
	    Logger.debug("MenuEditAnimation","ZoomAnimation zoomInContainer lp.height="+lp.height);
		lp.height = (int) (itemHeight * maxScale);
		outerContainer.setLayoutParams(lp);
	}


	/**
	 * Views before index move by transX and views after it by -transX. With a centered pivot and
	 * no translation of its own, matrixValues[2] is pivotX times (1 - scale). At 4x that is -1.5
	 * item widths, so earlier views go left and later ones right by 1.5 widths. For index 0 or 5,
	 * transX is (1 - scale) times the width, -3 widths at 4x, which pushes later views 3 widths
	 * right.
	 */
	final void translateOtherViews(ViewGroup container, int index) {
		for (int i=0; i< container.getChildCount(); i++) {
			float transX = matrixValues[2];
			View view = container.getChildAt(i);
			if (index == 0 || index == 5) {				
		        transX = (1f-matrixValues[0])*itemWidth;
			}
			else if (index == 4) {
				transX = matrixValues[2];
			}			    		
			    
			// views before the scaled one move one way, views after it the other
			if (i < index) {
				Logger.debug("MenuEditAnimation","translateOntherView i="+i+", transX="+transX);   					
				view.setTranslationX(transX);											    				
			}
			else if (i > index) {
				Logger.debug("MenuEditAnimation","translateOntherView i="+i+", transX="+-transX);
				view.setTranslationX(-transX);											    				
			}	
		}
	}
		
		
	final void zoomOutContainer() {
	    ViewGroup.LayoutParams lp = outerContainer.getLayoutParams();
	    Logger.debug("MenuEditAnimation","ZoomAnimation zoomOutContainer lp.height="+lp.height);
		lp.height = containerHeight;
		outerContainer.setLayoutParams(lp);
	}


	/**
	 * zoomInContainer runs on every call, even when a running zoom-in is returned. The returned
	 * animator has already been started.
	 */
	@Override
	public Animator getShowAnimator(int screenNumber) {
		Logger.debug("MenuEditAnimation","viewAnimation In screenNumber="+screenNumber);
		zoomInContainer();
		
    	View view = container.getChildAt(screenNumber);    	
    	Animator anim = null;
    	if (zoomInAnimator != null) {
    		anim = zoomInAnimator;
    	}
    	else {
	    	zoomInAnimator =  createPivotedScale(view, baseScale, maxScale, zoomInDuration);
	    	
	    	zoomInAnimator.addListener(new ZoomInEndListener(this));   		    	
	    	
	    	zoomInAnimator.start();
	    	anim = zoomInAnimator;
    	}
    	
		return anim;
	}


	/**
	 * A running zoom-out is returned as is; the container height is restored only when it ends.
	 */
	@Override
	public Animator getHideAnimator(int screenNumber) {
		Logger.debug("MenuEditAnimation","viewAnimation OUt screenNumber="+screenNumber);
    	View view = container.getChildAt(screenNumber);    	

    	Animator anim = null;
    	if (zoomOutAnimator != null) {
    		anim = zoomOutAnimator;
    	}
    	else {
	    	zoomOutAnimator =  createPivotedScale(view, maxScale, baseScale, zoomOutDuration);
	    	
	    	zoomOutAnimator.addListener(new ZoomOutEndListener(this));
		    			
	    	zoomOutAnimator.start();
	    	anim = zoomOutAnimator;
    	}
    	
		return anim;
	}
}
