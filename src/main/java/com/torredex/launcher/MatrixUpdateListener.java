/*
 * On every frame of a scale animation, copies the animated view's current transform matrix into
 * the menu's shared matrixValues buffer. It then has the menu shift that view's siblings, using
 * the child index fixed at construction.
 */
package com.torredex.launcher;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.view.View;

import com.common.Logger;

class MatrixUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	
	final View view;
	final int index;
	final MenuEditAnimation2 menu;
	MatrixUpdateListener(MenuEditAnimation2 menu, View view, int index) {
		this.menu = menu;
		this.view = view;
		this.index = index;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		Matrix matrix = view.getMatrix();		
		Logger.debug("MenuEditAnimation","Matrix.value="+matrix.toString());
		Logger.debug("MenuEditAnimation","onAnimationUpdate pivoit x="+view.getPivotX()+",pivot.y= "+view.getPivotY()); 		    		
    	
    	matrix.getValues(menu.matrixValues);
    	menu.translateOtherViews(menu.container, index);
	}
	
}
