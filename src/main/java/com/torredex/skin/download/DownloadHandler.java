/*
 * Runs on the Looper of the thread that created it and serves downloads started through
 * enqueueTask. It forwards progress, completion and failure to the manager's single listener only
 * when the message URL equals currentUrl. Completion stores the theme through finishDownload.
 * Failure resets the theme's state and removes the task.
 */
package com.torredex.skin.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.torredex.skin.theme.DownloadState;
import com.torredex.skin.theme.ThemeInfo;
import com.common.Logger;

class DownloadHandler extends Handler {
	final DownloadManager manager;

	DownloadHandler(DownloadManager downloadManager) {
		super();
		manager = downloadManager;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Progress arrives in a Bundle under the keys length, currentLenght and urlStr; downloaded
		// is updated only for the tracked URL.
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
		case 4:
			// Pending progress messages are dropped so that none arrive after onComplete.
			manager.downloadHandler.removeMessages(2);
			Logger.debug("DownloadManager", "onProgressUpdate over:");
			url = (String) msg.obj;
			if (manager.listener != null && url.equals(manager.currentUrl)) {
				manager.listener.onComplete(msg.obj.toString());
			}
			// finishDownload runs whether or not a listener is attached, so the theme is recorded
			// even when nobody is watching; the entry is left in tasks.
			manager.finishDownload(url);
			break;
		case -1:
			// The entry must still be in tasks here, because it is read by URL to reset the theme
			// before removeTask drops it and stops its downloader.
			manager.downloadHandler.removeMessages(-1);
			url = (String) msg.obj;
			DownloadEntry entry = (DownloadEntry) manager.tasks.get(url);
			ThemeInfo info = (ThemeInfo) entry.request.getItem();
			Logger.debug("DownloadManager", "download error: " + info.getName());

			info.setState(DownloadState.UNDOWNLOAD);
			if (manager.listener != null && url.equals(manager.currentUrl)) {
				manager.listener.onFailed(url, null);
			}
			manager.removeTask(url);
			break;
		default:
			break;
		}
		
	}
}
