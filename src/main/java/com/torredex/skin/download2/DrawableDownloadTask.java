/*
 * Downloads a request's file on a background thread, decodes it into a Drawable and hands the
 * request to the listener. A failed download is retried, for at most three attempts in total. When
 * a listener is set, a file that yields no Drawable is deleted before the listener gets the
 * request.
 */
package com.torredex.skin.download2;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.common.CommonUtils;

import java.io.File;

public class DrawableDownloadTask extends ListenerTask {

	private DownloadRequest request;

	public DrawableDownloadTask(DownloadRequest request) {
		this.request = request;
	}

	private void deleteFile() {
		File file = new File(request.getDirectory() + "/" + request.getFileName());
		if (file.exists()) {
			file.delete();
		}
	}

	@Override
	protected Object doInBackground(Object... args) {
		if (CommonUtils.isNotEmpty(request.getUrl())) {
			requestCount++;

			deleteFile();

			if (HttpUtils.downloadFile(request)) {
				request.setDrawable(Drawable.createFromPath(request.getDirectory() + "/"
						+ request.getFileName()));
			} else {
				Log.e("HttpTask", "HttpException error! ");
				Log.e("HttpTask", "*****************requestTimes:: " + (requestCount + 1));
				// requestCount reads 1, 2 and 3 on successive calls, so the third failure stops
				// retrying and the method returns null.
				if (requestCount < 3) {
					return doInBackground();
				}
			}

		} else {
			Log.e("HttpTask", "Url cannot null, Please set url before start thread");
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		if (listener != null) {
			if (request.getDrawable() == null) {
				deleteFile();
			}
			listener.onResult(request);
			request = null;
		}
	}

}
