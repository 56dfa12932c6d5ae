package com.torredex.launcher.wallpaper;

import android.graphics.Matrix;
import android.os.AsyncTask;

import com.common.Logger;

/**
 * Grows its own copy of the view's matrix by 2% per step about the pinch midpoint until no edge gap
 * remains. Each step is pushed to the view on the UI thread.
 */
class ScaleAnimTask extends  AsyncTask<Void, Integer , Void>{
	Matrix matrix;
	float[] matrixValues = new float[9];
	final WallpaerCropImageView view;
	private  float scaleStep = 1.020f;
	public ScaleAnimTask(WallpaerCropImageView view, Matrix matrix) {
		super();
		this.view = view;
		// A copy: the UI thread keeps using and resetting the view's matrix meanwhile.
		this.matrix = new Matrix(matrix);
	}

	protected Void doInBackground(Void... arg0) {
		boolean isAnimate = true;
		while(isAnimate){
			matrix.getValues(matrixValues);
			float scale = matrixValues[Matrix.MSCALE_X];
			Logger.debug("WallpaerCropImageView", "scale"+scale); 
			// Each step multiplies scale by 1.02, so doubling takes about 35 steps of at least 6
			// ms.
			matrix.postScale(scaleStep, scaleStep, view.midPoint.x, view.midPoint.y); 
			Logger.debug("WallpaerCropImageView", "doAnimMatrix = "+matrix);
			this.onProgressUpdate(view.progressValues);
			isAnimate = view.isOutOfRange(matrix, 1);
			// The loop also ends when the scale read before this step is under 0.01.
			if(scale < 0.01){
				isAnimate = false;
			}
			try {
				Thread.sleep(6);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		Logger.debug("WallpaerCropImageView", "onPostExecute"); 
		view.isAnimating = false;
	}
	
	/**
	 * Called directly from doInBackground. The matrix is applied through view.activity, so
	 * setActivity must have been called.
	 */
	protected void onProgressUpdate(Integer... progressV) {
		super.onProgressUpdate(progressV);
		view.activity.runOnUiThread(new ImageMatrixUpdater(this));
	}
}
