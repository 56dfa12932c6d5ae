/*
 * Callbacks for one download's life: start, progress as bytes received against the total,
 * completion, and failure with an HttpException.
 */
package com.torredex.download;

import com.torredex.skin.download2.HttpException;

/**
 * Callbacks of one download, keyed by its url. They run on the thread of the handler that the
 * DownloadTask reports to; the error is always null.
 */
public interface DownloadListener {
	void onStart(String url);

	void onProgress(String url, long current, long total);

	void onComplete(String url);

	void onFailed(String url, HttpException e);
}
