/*
 * Loads the searchable app list with loadApps on a background thread, then gives it to the
 * activity's adapter on the main thread.
 */
package com.torredex.search;

import android.os.AsyncTask;

public class AppLoadTask extends
		AsyncTask {

	final AppSearchActivity activity;

	public AppLoadTask(AppSearchActivity activity) {

		super();
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object... arg0) {
		activity.apps = activity.loadApps();
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		activity.adapter.setItems(activity.apps);
	}
}
