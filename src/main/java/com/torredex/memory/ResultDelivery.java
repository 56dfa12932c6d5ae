/*
 * Runnable that hands a loader's result to its listener and then clears both references.
 */
package com.torredex.memory;

class ResultDelivery implements Runnable {
	final RunningProcessLoader task;
	ResultDelivery(RunningProcessLoader task) {
		this.task = task;
	}
	public void run() {
		task.listener.onResult(task.result);
		task.result = null;
		task.listener = null;
	}
}
