/*
 * Turns DownloadTask messages on callbackHandler into listener calls for downloads started by
 * DownloadManager.download: 2 is progress, 5 is start, 4 is completion and -1 is failure.
 * Progress, completion and failure reach the listener only when their URL equals currentUrl.
 */
package com.torredex.skin.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.common.Logger;

class ProgressHandler extends Handler {

	final DownloadManager manager;

	ProgressHandler(final DownloadManager downloadManager) {
		super();
		this.manager = downloadManager;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			Bundle data = msg.getData();
			long length = data.getLong("length");
			long currentLength = data.getLong("currentLenght");
			String url = data.getString("urlStr");
			Logger.debug(
					"DownloadManager",
					"onProgressUpdate current:" + currentLength + " total:"
							+ length + "__downloadProgressListener=="
							+ manager.listener);
			if (manager.listener != null && url.equals(manager.currentUrl)) {
				manager.downloaded = currentLength;
				manager.listener.onProgress(url, currentLength, length);
			}
			break;
		case 5:
			// This case has no null or URL check, so a listener must be set when message 5
			// arrives.
			manager.listener.onStart(msg.obj.toString());
			break;
		case 4:
			// Queued progress for this handler is discarded, so no onProgress follows onComplete.
			manager.callbackHandler.removeMessages(2);
			Logger.debug("DownloadManager", "onProgressUpdate over:");
			url = (String) msg.obj;
			if (manager.listener != null && url.equals(manager.currentUrl)) {
				manager.listener.onComplete(msg.obj.toString());
			}
			// Completion removes the entry and stops its downloader; the failure case below leaves
			// the entry in tasks.
			manager.removeTask(url);
			break;
		case -1:
			manager.callbackHandler.removeMessages(-1);
			url = (String) msg.obj;
			if (manager.listener != null && url.equals(manager.currentUrl)) {
				manager.listener.onFailed(url, null);
			}
			break;
		default:
			break;
		}
	}

}
