/*
 * Describes one download: the URL to fetch, the target directory and file name, and a caller tag.
 * The file is saved as directory + "/" + fileName.
 */
package com.torredex.skin.download2;

import android.graphics.drawable.Drawable;

public class DownloadRequest {
	
	private Object tag;
	
	/**
	 * Stays null until DrawableDownloadTask decodes the saved file, and stays null when the
	 * download or the decoding fails.
	 */
	private Drawable drawable;
	
	private String url;
	private String directory;
	private String fileName;

	public DownloadRequest() {
		
	}
	
	public DownloadRequest(Object tag, String url, String dir, String fileName) {
		this.tag = tag;
		this.url = url;
		this.directory = dir;
		this.fileName = fileName;
	}

	public Object getTag() {
		return tag;
	}

	
	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}
	
	public Drawable getDrawable() {
		return drawable;
	}

	public String getUrl() {
		return url;
	}

	public String getDirectory() {
		return directory;
	}

	public String getFileName() {
		return fileName;
	}
	
	
}
