/*
 * Holds a download's source URL, destination path and byte size; DownloadThread fills in the size
 * while it is still 0.
 */
package com.torredex.skin.model;

import com.common.ListItem;

public class DownloadRequest extends ListItem {
	private String url;
	private String savePath;
	/**
	 * Stays 0 until set, which DownloadThread reads as unknown.
	 */
	private int totalSize;

	public DownloadRequest(String url, String savePath) {
		this.savePath = savePath;
		this.url = url;
	}

	public String getSavePath() {
		return savePath;
	}
	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}
	public String getUrl() {
		return url;
	}
	public int getTotalSize() {
		return totalSize;
	}
}
