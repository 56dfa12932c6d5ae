/*
 * Fetches the theme list from the getlist endpoint on a background thread and parses it as JSON.
 * An HttpException is retried, for three attempts in total, while a JSON error ends the task at
 * once. In either failure case json can stay null.
 */
package com.torredex.skin.download2;

import android.util.Log;

import com.torredex.skin.grid.ThemeCategory;
import com.common.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ThemeListTask extends ListenerTask {

	
	private JSONObject json;

	private String params;

	private ThemeCategory category;

	public ThemeListTask(String params, ThemeCategory category) {
		this.params = params;
		this.category = category;
	}

	private void fetchList() throws HttpException, JSONException {
		requestCount++;

		String response = HttpUtils.fetchText(HttpUtils.serverUrl("http://themes.example/theme/getlist.do") + params);
		json = CommonUtils.parseJsonObject(response);
	}

	protected Boolean runRequest(Object... args) {
		try {
			fetchList();
		} catch (HttpException e) {
			Log.e("HttpTask", "HttpException error! " + e.getMessage(), e);
			Log.e("HttpTask", "*****************requestTimes:: " + (requestCount + 1));
			if (requestCount < 3) {
				return runRequest();
			}
		} catch (JSONException e) {
			Log.e("HttpTask", "JSONException error! " + e.getMessage(), e);
		}
		return true;
	}

	@Override
	protected Object doInBackground(Object[] args) {
		return runRequest(args);
	}

	@Override
	protected void onPostExecute(Object result) {
		// When a category is set, the JSON is wrapped so the listener can tell which category it
		// belongs to. setListener must be called first, because listener is used without a null
		// check.
		if (CommonUtils.isNotNull(category)) {
			listener.onResult(new ThemeListResult(json, category));
		} else {
			listener.onResult(json);
		}
	}
}
