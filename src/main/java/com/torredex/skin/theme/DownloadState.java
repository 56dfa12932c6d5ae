/*
 * Enumerates the states a theme passes through, from not downloaded to in use.
 */
package com.torredex.skin.theme;

public enum DownloadState {
	UNDOWNLOAD, START_DOWNLOAD, PAYED, DOWNLOADING, DOWNLOADED, INSTALLED, USING
}
