/*
 * Background thread for DownloadManager.download. When the request's size is 0, it first asks the
 * server for the Content-Length. It then posts message 5 to callbackHandler, registers a
 * DownloadTask in the manager's tasks and starts it. All messages go to ProgressHandler, which
 * calls the listener on its own thread.
 */
package com.torredex.skin.download;

import android.os.Message;

import com.torredex.download.DownloadTask;
import com.torredex.download.DownloadListener;
import com.torredex.skin.model.DownloadRequest;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

class DownloadThread extends Thread {
	final DownloadManager manager;
	final DownloadRequest request;
	final DownloadListener listener;

	DownloadThread(final DownloadManager manager, final DownloadRequest request,
			final DownloadListener listener) {
		super();
		this.manager = manager;
		this.request = request;
		this.listener = listener;
	}

	@Override
	public void run() {

		// Wraps the model request and listener in the download package's request type, which is
		// what DownloadEntry stores.
		com.torredex.download.DownloadRequest req = new com.torredex.download.DownloadRequest(
				request, listener);
		// A size of 0 means unknown; a known size skips this extra connection. getContentLength
		// returns -1 when the header is absent, and -1 is stored as is.
		if (request.getTotalSize() == 0) {
			HttpURLConnection conn;
			try {
				conn = (HttpURLConnection) new URL(request.getUrl())
						.openConnection();
				request.setTotalSize(conn.getContentLength());
				conn.disconnect();
			} catch (IOException e) {
				// After an IOException the error is posted and run ends, so neither message 5
				// nor the task follows.
				Message msg = new Message();
				msg.what = -1;
				msg.obj = request.getUrl();
				manager.callbackHandler.sendMessage(msg);
				e.printStackTrace();
				return;
			}
		}
		// Message 5 is queued before the task is created and started, so onStart is posted ahead
		// of the task's own messages.
		Message msg = new Message();
		msg.what = 5;
		msg.obj = request.getUrl();
		manager.callbackHandler.sendMessage(msg);
		DownloadTask task = new DownloadTask(request.getUrl(),
				request.getSavePath(), 1, manager.context,
				manager.callbackHandler, request.getTotalSize());
		// The entry must be in tasks before startDownload, because ProgressHandler's removeTask
		// looks it up on completion.
		manager.tasks.put(request.getUrl(), new DownloadEntry(manager, req,
				task));
		if (!task.isDownloading()) {
			task.startDownload();
		}
	}

}
