/*
 * Base AsyncTask that shares a result listener and a per-task attempt counter with its subclasses.
 */
package com.torredex.skin.download2;

import android.os.AsyncTask;

public abstract class ListenerTask extends AsyncTask {
	
	ResultListener listener;

	int requestCount = 0;

	public void setListener(ResultListener listener) {
		this.listener = listener;
	}
}
