/*
 * Streams the response of url into savePath on a background thread, posting messages to the
 * handler as bytes arrive and once more at the end. stopDownload sets a flag that the copy loop
 * checks once per buffer, so a stop takes effect only after the current read returns.
 */
package com.torredex.download;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET of url into savePath on a thread of its own. It reports to the handler: 2 is
 * progress (data "length", "currentLenght", "urlStr"), 4 is finished and -1 is an error, both with
 * the url as obj. A stopped task reports nothing more.
 */
public class DownloadTask {
	private String url;
	private String savePath;
	private Handler handler;
	/**
	 * Either the size passed in or the response's Content-Length, which is -1 when the server does
	 * not send it.
	 */
	private long totalSize;
	/**
	 * Both flags are volatile because the caller's thread sets or reads them while the download
	 * thread runs.
	 */
	private volatile boolean downloading = false;
	private volatile boolean stopped = false;

	/**
	 * threadCount is always 1 and context may be null; neither is needed for one plain transfer. A
	 * totalSize of 0 or less is taken from the response's Content-Length.
	 */
	public DownloadTask(String url, String savePath, int threadCount, Context context,
			Handler handler, long totalSize) {
		this.url = url;
		this.savePath = savePath;
		this.handler = handler;
		this.totalSize = totalSize;
	}

	public boolean isDownloading() {
		return downloading;
	}

	/**
	 * Returns at once; the transfer runs on a new thread.
	 */
	public void startDownload() {
		// Set before the thread starts, so isDownloading is already true when this method returns.
		downloading = true;
		stopped = false;
		new Thread("DownloadTask") {
			@Override
			public void run() {
				download();
			}
		}.start();
	}

	/**
	 * Harmless after the download has finished or failed.
	 */
	public void stopDownload() {
		stopped = true;
	}

	private void download() {
		HttpURLConnection connection = null;
		InputStream in = null;
		OutputStream out = null;
		boolean success = false;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(15000);
			in = connection.getInputStream();
			// Read after getInputStream, once the response headers have arrived.
			if (totalSize <= 0) {
				totalSize = connection.getContentLength();
			}
			File file = new File(savePath);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			long current = 0;
			int count;
			// One progress message per buffer: 20000 bytes give three messages, at 8192, 16384 and
			// 20000.
			while (!stopped && (count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
				current += count;
				sendProgress(current);
			}
			// A stop during the copy counts as no success, and the partly written file is left in
			// place.
			success = !stopped;
		} catch (IOException e) {
			Log.e("DownloadTask", "download error! " + url + " " + e.getMessage(), e);
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (connection != null) {
				connection.disconnect();
			}
			// Reset whatever happened, so isDownloading turns false after success, failure and
			// stop alike.
			downloading = false;
		}
		// After a stop the handler hears nothing more, even if the copy had finished; an
		// IOException leads to the failure message.
		if (!stopped) {
			handler.sendMessage(handler.obtainMessage(success ? 4 : -1, url));
		}
	}

	private void sendProgress(long current) {
		Message msg = handler.obtainMessage(2);
		Bundle data = new Bundle();
		data.putLong("length", totalSize);
		data.putLong("currentLenght", current);
		data.putString("urlStr", url);
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
