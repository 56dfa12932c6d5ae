/*
 * Pairs the item to download, held as a plain Object, with its listener; the listener can be
 * replaced later while the item stays fixed.
 */
package com.torredex.download;

/**
 * An item to download (a ThemeInfo, or a url and save path) with the listener for its callbacks.
 */
public class DownloadRequest {
	private Object item;
	private DownloadListener listener;

	public DownloadRequest(Object item, DownloadListener listener) {
		this.item = item;
		this.listener = listener;
	}

	public Object getItem() {
		return item;
	}

	public DownloadListener getListener() {
		return listener;
	}

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}
}
