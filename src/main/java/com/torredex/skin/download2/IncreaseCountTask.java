/*
 * Reports one count increase to the theme server on a background thread. It sends a GET to the
 * dcincreace endpoint with the caller's params and a fixed launcher id, then parses the reply as
 * JSON. Only an HttpException is retried, for three attempts in total. The reply is only logged,
 * and this class never calls the listener.
 */
package com.torredex.skin.download2;

import android.util.Log;

import com.common.CommonUtils;
import com.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class IncreaseCountTask extends ListenerTask {

	
	private JSONObject json;

	private String params;

	public IncreaseCountTask(String params) {
		this.params = params;
	}

	private void fetchJson() throws HttpException, JSONException {
		requestCount++;

		// params is appended directly after the path, so it has to start the query string itself.
		String response = HttpUtils.fetchText(HttpUtils.serverUrl("http://themes.example/theme/dcincreace.do") + params
				+ "&launcherid=2");
		json = CommonUtils.parseJsonObject(response);
	}

	protected Boolean runRequest(Object... args) {
		try {
			fetchJson();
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
		if (CommonUtils.isNotNull(json)) {
			Logger.info("HttpTask", "dcincreace result:::" + json);
		}
	}
}
