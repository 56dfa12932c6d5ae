/*
 * Pairs a download request with the task fetching it and the owning manager; DownloadManager keeps
 * these in its tasks map keyed by URL.
 */
package com.torredex.skin.download;

import com.torredex.download.DownloadRequest;
import com.torredex.download.DownloadTask;

class DownloadEntry {
	public DownloadRequest request;
	public DownloadTask downloader;
	final DownloadManager owner;

	DownloadEntry(final DownloadManager owner, final DownloadRequest request, final DownloadTask downloader) {
		this.owner = owner;
		this.request = request;
		this.downloader = downloader;
	}
}
