/*
 * Pans and pinch-zooms a bitmap inside an ImageView by rewriting its image matrix on each touch
 * event, keeping the image covering a screen area whose width and height callers supply. A drag
 * translates a saved copy of the matrix, clamped so no edge gap opens. A pinch scales that saved
 * copy about the finger midpoint, bounded between 0.6 and 5 times minScale. When a shrinking pinch
 * leaves a gap, the next finger lift starts a ScaleAnimTask that grows the image back until
 * isOutOfRange finds no gap. The bitmap, screen sizes and activity need to be set before touch
 * input, since the bounds checks read those sizes and the task posts through activity.
 */
package com.torredex.launcher.wallpaper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.common.Logger;

public class WallpaerCropImageView extends ImageView {
	private final static String TAG = "WallpaerCropImageView";
	/**
	 * Pinch centre in view coordinates, set when a pinch starts; the grow-back task scales about
	 * it too.
	 */
	PointF	midPoint;
	/**
	 * Finger spacing at pinch start; each move's scale is the current spacing divided by this.
	 */
	private float startDistance;
	private PointF startPoint = new PointF();
	/**
	 * Last matrix built by a move; startScaleAnim hands it to the task.
	 */
	private Matrix currentMatrix = new Matrix(); 
	/**
	 * Matrix captured at touch down or pinch start; every move rebuilds from it, so offsets and
	 * scales do not compound across events.
	 */
	private Matrix savedMatrix = new Matrix();
	/**
	 * -1 until the first layout, after which it keeps that layout's top.
	 */
	private int initTop = -1;
	private int screenWidth;
	private  int bitmapWidth;
	private int screenHeight;
	private  int bitmapHeight;
	
	float[] matrixValues = new float[9];
	/**
	 * Set only by shrinking pinch moves, from isOutOfRange on the result; read when a finger
	 * lifts.
	 */
	private boolean isScaleAnim = false; 
	/**
	 * Base scale for the pinch bounds, 0.6x below and 5x above.
	 */
	private float minScale = 1.0f;
	// 0 = no touch, 1 = dragging, 2 = pinch zooming
	private int touchMode = 0;
	private boolean clickEnable = true;
	private ScaleAnimTask scaleAnimTask;
	/**
	 * Passed to the task's onProgressUpdate on every step.
	 */
	Integer [] progressValues = {1,1,1,1};
	/**
	 * True from startScaleAnim until the task's onPostExecute; it blocks clicks meanwhile.
	 */
	boolean isAnimating = false;
	
	public WallpaerCropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public WallpaerCropImageView(Context context) {
		super(context);
	}
	

	/**
	 * Reads pointers 0 and 1, so the event needs at least two. For example, (0,0) and (30,40) give
	 * 50.
	 */
	private float computeSpacing(MotionEvent event){  
	    float x = event.getX(1)-event.getX(0);  
	    float y = event.getY(1)-event.getY(0);  
	    return FloatMath.sqrt(x*x+y*y);  
	} 
	
	/**
	 * For example, (0,0) and (30,40) give (15,20).
	 */
	private PointF computeMidPoint(MotionEvent event){  
	    float x = (event.getX(1)+event.getX(0))/2;  
	    float y = (event.getY(1)+event.getY(0))/2;   
	    return new PointF(x,y);     
	}
	
	/**
	 * The task scales its own copy of currentMatrix and hands each step to the view. isScaleAnim
	 * is cleared so the next release does not start another run. isAnimating stays true until
	 * onPostExecute.
	 */
	public void startScaleAnim(){
		Logger.info(TAG, "doScaleAnim ()");
		scaleAnimTask = new ScaleAnimTask(this, currentMatrix);
		isAnimating = true;
		scaleAnimTask.execute();
		isScaleAnim = false;
	}
	
	/**
	 * Gap test. The image's left edge is dx, and its right edge is dx plus the bitmap width times
	 * the scale; the vertical edges work the same way. For example, scale 0.5, bitmapWidth 1000,
	 * dx -100: the right edge sits at 400, which is below a screenWidth of 720, so the result is
	 * true. scaleNum multiplies the matrix scale first.
	 */
	boolean isOutOfRange(Matrix matrix, float scaleNum) {
		boolean isOutOfRange = false;
		// Its own array: the grow-back task calls this off the UI thread, which fills matrixValues.
		float[] values = new float[9];
		matrix.getValues(values);
		float newScale = values[Matrix.MSCALE_X]*scaleNum;
		float dx = values[Matrix.MTRANS_X];
		float dy = values[Matrix.MTRANS_Y];
		Logger.debug(TAG, " isOutOfRange newScale ="+newScale); 
		if(dx > 0){
			Logger.debug(TAG, "left out of range"); 
			isOutOfRange = true;
		}else{
			float  newWidth = bitmapWidth *newScale;
			Logger.debug(TAG, "newWidth="+newWidth); 
			if(dx + newWidth < screenWidth){
				Logger.debug(TAG, "right out of range"); 
				isOutOfRange = true;
			}
		}
		// The vertical edges are checked only when no horizontal gap was found.
		if(!isOutOfRange){
			if(dy > 0){
				Logger.debug(TAG, "top out of range"); 
				isOutOfRange = true;
			}else{
				float newHight = bitmapHeight *newScale;
				Logger.debug(TAG, "newHight="+newHight); 
				if(dy + newHight < screenHeight){
					Logger.debug(TAG, "bootom out of range"); 
					isOutOfRange = true;
				}
			}
		}
		return isOutOfRange;
	}
	
	public boolean getClickEnable(){
		// False from touch down until lift, and for as long as a grow-back animation runs.
		return clickEnable && !isAnimating;
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if(initTop == -1){
			initTop = top;
		}
	}
	

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Masking drops the pointer-index bits, so a second finger's down or up matches the
		// POINTER cases.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			 clickEnable = false;
			 touchMode = 1;
			// Starts the drag from whatever matrix the view shows now, including one set by the
			// grow-back task.
			savedMatrix.set(getImageMatrix());
			startPoint.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			Log.e(TAG,"ACTION_POINTER_DOWN ");
			clickEnable = false;
			if (event.getPointerCount() ==2 ) { 
				startDistance = computeSpacing(event);
				// Fingers under 10 px apart do not start a pinch: the touch stays as it was, and
				// midPoint and savedMatrix keep their earlier values.
				if (startDistance > 10) {  
					touchMode = 2;
					midPoint = computeMidPoint(event);
					savedMatrix.set(getImageMatrix()); 
				}  
			} 
			break;
		case MotionEvent.ACTION_UP:
			Logger.info(TAG, "ACTION_UP isScaleAnim="+isScaleAnim);
			touchMode = 0;
			clickEnable = true;
		// ACTION_UP has no break, so a last finger lift also runs this: it starts the grow-back
		// when a shrink left a gap, and otherwise re-enables clicks.
		case MotionEvent.ACTION_POINTER_UP:
			touchMode = 0;
			Log.e(TAG, "ACTION_POINTER_UP isScaleAnim="+isScaleAnim);
			
			if(isScaleAnim){
				startScaleAnim();
			}else{
				clickEnable = true;
			}
			
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = 0;
			float dy = 0;
			// Drag, with each axis clamped so the image never uncovers the screen. For a leftward
			// move, if the right edge would come inside screenWidth, dx is set to put it exactly
			// on screenWidth. For example, scale 1, width 1000, initDx -200, screen 720 and a drag
			// of -150 gives 650 < 720, so dx becomes 720-1000+200 = -80. For a rightward move, the
			// left edge stops at 0.
			if(touchMode ==  1){
				dx = event.getX()-startPoint.x;
				dy = event.getY()-startPoint.y;		
				savedMatrix.getValues(matrixValues);
				// Indices 2 and 5 are the X and Y translations; 0 and 4, used below, are the X and
				// Y scales.
				float initDx = matrixValues[2];
				float initDy = matrixValues[5];
				
				Logger.debug(TAG, "init Dx/y ="+initDx+" "+initDy); 
				Logger.debug(TAG, "dx/y= "+dx+" "+dy); 
				if(dx < 0){
					float newWidth = matrixValues[0] *bitmapWidth;
					Logger.verbose(TAG, "newWidth ="+newWidth); 
					if(newWidth + dx + initDx< screenWidth){
						dx = screenWidth - newWidth - initDx;
					}
				}else{
					if(initDx + dx > 0){
						dx = Math.abs(initDx);
					}
				}
				if(dy < 0){
					float newHight = matrixValues[4] *bitmapHeight;
					Logger.debug(TAG, "newH ="+newHight); 
					if(newHight + dy + initDy< screenHeight){
						dy = screenHeight - newHight - initDy;
					}
				}else{
					if(initDy + dy > 0){
						dy = Math.abs(initDy);
					}
				}
				currentMatrix.set(savedMatrix);
				currentMatrix.postTranslate(dx,dy);	
				setImageMatrix(currentMatrix);
			}else if(touchMode == 2){
				float distance = computeSpacing(event);  
				float scale = 0;
			    // Spacing of 10 px or less leaves the matrix unchanged for this event.
			    if (distance > 10) {
			    	scale = distance / startDistance;
			        currentMatrix.set(savedMatrix);  
			        currentMatrix.postScale(scale, scale, midPoint.x, midPoint.y); 
			        Logger.verbose(TAG, " midPoint =["+midPoint.x+","+midPoint.y+"]");
			        Logger.debug(TAG, " before  matrix=" +currentMatrix); 
			        currentMatrix.getValues(matrixValues);
			        float currentScale = matrixValues[0];
			        Logger.info(TAG, "currentScale =" +currentScale); 
			        // Shrinking is floored at 0.6*minScale. For example, minScale 1 and
			        // currentScale 0.4 give fixScale 1.5, which lands on 0.6.
			        if(scale < 1){
			        	if(currentScale/minScale >= 0.6f){
			        	}else{
			        		float highValue = minScale *0.6f;
			        		float fixScale = highValue/currentScale;
			        		currentMatrix.postScale(fixScale, fixScale,midPoint.x,midPoint.y);
			        		}
			        	Logger.debug(TAG, " after matrix=" +currentMatrix); 
			        	// A gap is allowed during the pinch; it is flagged here so the lift can
			        	// animate it closed.
			        	isScaleAnim =  isOutOfRange(currentMatrix, 1);
			        }else if(scale > 1){
			        	// Growth is capped at 5*minScale. For example, currentScale 6 gives
			        	// fixScale 5/6, which lands on 5.
			        	if(currentScale/minScale >= 5){
			        		float highValue = minScale *5f;
			        		float fixScale = highValue/currentScale;
			        		currentMatrix.postScale(fixScale, fixScale,midPoint.x,midPoint.y);
			        		Logger.info(TAG, "max scale highValue="+highValue); 
			        	}
			        }
			        setImageMatrix(currentMatrix);  
			    }
			}
		}
		return true;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public void setImageBitmap(Bitmap bm) {
		Logger.debug(TAG, " setImageBitmap");
		super.setImageBitmap(bm);
		bitmapWidth = bm.getWidth();
		bitmapHeight = bm.getHeight();
		Logger.debug(TAG, "init bitmap W/H="+bitmapWidth+" "+bitmapHeight); 
	}

	public void setScreen_H(int screen_H) {
		this.screenHeight = screen_H;
	}
	
	public void setScreen_W(int screen_W) {
		this.screenWidth = screen_W;
	}
	public Activity activity;
}
