package com.torredex.launcher.wallpaper;

/**
 * Applies the task's matrix to the view and is posted to the UI thread.
 */
class ImageMatrixUpdater implements Runnable{
	final ScaleAnimTask task;
	ImageMatrixUpdater(ScaleAnimTask task){
		this.task = task;
	}
	@Override
	public void run() {
		task.view.setImageMatrix(task.matrix);
	}
	
}
