package com.torredex.skin.download;

import com.torredex.download.DownloadRequest;
import com.torredex.download.DownloadTask;

/**
 * Pairs a request with its task. removeTask nulls both fields.
 */
class DownloadEntry {
	public DownloadRequest task;
	public DownloadTask downloader;
	final DownloadManager owner;

	DownloadEntry(final DownloadManager o, final DownloadRequest dr, final DownloadTask dt) {
		owner = o;
		task = dr;
		downloader = dt;
	}
}
