package com.torredex.launcher.wallpaper;

import android.graphics.Matrix;

/**
 * Applies the task's matrix, as it was when this was made, to the view and is posted to the UI
 * thread.
 */
class ImageMatrixUpdater implements Runnable{
	final ScaleAnimTask task;
	final Matrix matrix;
	ImageMatrixUpdater(ScaleAnimTask task){
		this.task = task;
		this.matrix = new Matrix(task.matrix);
	}
	@Override
	public void run() {
		task.view.setImageMatrix(matrix);
	}
	
}
