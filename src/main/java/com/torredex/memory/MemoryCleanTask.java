/*
 * Runs one memory cleanup off the UI thread: ProcessKiller force-stops every checked ProcessInfo
 * in the list, and the summed memory of the packages that stopped successfully goes to the
 * CleanCallback on the UI thread. setCallback must be called before the task finishes, because
 * finish calls the callback with no null check. Afterwards the task drops all its references and
 * clears the list it was given, which is the caller's own list object.
 */
package com.torredex.memory;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Process;

import com.common.CommonUtils;

import java.util.List;

public class MemoryCleanTask extends AsyncTask<Boolean, Integer, Integer> {
	private List items;
	private Context context;
	private CleanCallback callback;

	public MemoryCleanTask(List items, Context context) {
		this.context = context;
		this.items = items;
	}

	@Override
	protected Integer doInBackground(Boolean... params) {
		// Lowest priority keeps the stop calls from competing with the UI thread.
		Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);

		// An empty or null list skips the stop calls and reports 0.
		int size = 0;
		if (CommonUtils.isCollectionNotEmpty(items)) {
			size = ProcessKiller.sumReleasedMemory(context, items);
		}

		return size;
	}
	
	public void setCallback(CleanCallback callback) {
		this.callback = callback;
	}

	@Override
	protected void onPostExecute(Integer result) {
		finish(result);
	}

	private void finish(Integer result) {
		callback.onCleaned(result);

		context = null;
		items.clear();
		items = null;
		callback = null;
		this.cancel(true);
	}
}
