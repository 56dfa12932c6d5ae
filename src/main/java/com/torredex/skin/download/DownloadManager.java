/*
 * Process-wide coordinator for theme APK and plain file downloads. enqueueTask starts a
 * DownloadTask that reports to DownloadHandler. download hands the request to a DownloadThread
 * whose task reports to ProgressHandler. Both paths keep the running entry in tasks keyed by URL.
 * Only one listener is held at a time, paired with currentUrl, so a newer download or setListener
 * replaces the previous one.
 */
package com.torredex.skin.download;

import android.content.Context;
import android.os.Handler;

import com.torredex.download.DownloadListener;
import com.torredex.download.DownloadTask;
import com.torredex.skin.ThemeInitActivity;
import com.torredex.skin.database.ThemeDatabase;
import com.torredex.skin.download2.IncreaseCountTask;
import com.torredex.skin.model.DownloadRequest;
import com.torredex.skin.model.ThemeUtils;
import com.torredex.skin.theme.DownloadState;
import com.torredex.skin.theme.ThemeInfo;
import com.torredex.skin.theme.ThemeRepository;
import com.common.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class DownloadManager {
	/**
	 * Created on the first getInstance call; the context passed then is kept, and later arguments
	 * are ignored.
	 */
	private static DownloadManager instance;
	/**
	 * Maps URL to DownloadEntry; it is a raw Map, so readers cast what they get.
	 */
	Map tasks = null;
	Context context;
	/**
	 * Bytes reported for currentUrl by the last progress message, written by either handler.
	 */
	long downloaded = 0;
	/**
	 * Both handlers are built with the manager, so they bind to the Looper of the thread that
	 * first calls getInstance; downloadHandler serves enqueueTask and callbackHandler serves
	 * download.
	 */
	Handler downloadHandler = new DownloadHandler(this);
	Handler callbackHandler = new ProgressHandler(this);
	DownloadListener listener;
	String currentUrl;

	private DownloadManager(final Context context) {
		tasks = new HashMap();
		this.context = context;
	}

	public static DownloadManager getInstance(final Context context) {
		if (instance == null) {
			instance = new DownloadManager(context);
		}
		return instance;
	}

	/**
	 * The key must be present, since the removed entry is dereferenced at once; its references are
	 * cleared after the downloader stops.
	 */
	final void removeTask(String key) {
		DownloadEntry entry = (DownloadEntry) tasks.remove(key);
		entry.downloader.stopDownload();
		entry.downloader = null;
		entry.request = null;
	}

	/**
	 * Marks the theme downloaded and stores the APK's package name. It then inserts a
	 * new database row or updates the existing one, depending on whether the repository already
	 * knows the theme id. The entry stays in tasks.
	 */
	final void finishDownload(String key) {
		DownloadEntry entry = (DownloadEntry) tasks.get(key);
		ThemeInfo info = (ThemeInfo) entry.request.getItem();
		info.setState(DownloadState.DOWNLOADED);
		info.setPackageName(ThemeUtils.getApkPackageName(info.getLocalApkPath()));
		ThemeInfo theme = ThemeRepository.getInstance().getThemeById(
				info.getThemeId());
		if (theme == null) {
			ThemeDatabase.getInstance().insertTheme(info);
			ThemeRepository.getInstance().addRemoteTheme(info);
		} else {
			ThemeDatabase.getInstance().updateStatusAndPackage(theme.getThemeId(),
					info.getState().name(), info.getPackageName());
		}
		ThemeRepository.getInstance().addInstalledTheme(info);
		info.setSource(info.getLocalApkPath());
		// The query string carries the theme id, e.g. ?themeid=42 for id 42.
		new IncreaseCountTask("?themeid=" + info.getThemeId()).execute();
	}

	public long getDownloaded() {
		return this.downloaded;
	}

	/**
	 * Groups as (account uid set and price > 0 and pinned) or price <= 0: a price-0 theme always
	 * passes, a paid one needs both a uid and isPinned, and otherwise nothing happens and no
	 * listener event fires.
	 */
	public void enqueueTask(com.torredex.download.DownloadRequest request) {
		if (CommonUtils.isNotEmpty(ThemeInitActivity.getAccountUid())
				&& ((ThemeInfo) request.getItem()).getPrice() > 0
				&& ((ThemeInfo) request.getItem()).isPinned()
				|| ((ThemeInfo) request.getItem()).getPrice() <= 0) {
			// The listener moves from the request to the manager, so it hears events only through
			// DownloadHandler's currentUrl check.
			listener = request.getListener();
			request.setListener(null);
			ThemeInfo theme = (ThemeInfo) request.getItem();
			currentUrl = theme.getApkUrl();
			DownloadTask task = new DownloadTask(theme.getApkUrl(),
					theme.getLocalApkPath(), 1, context, downloadHandler,
					theme.getApkSize());
			// The entry goes into tasks before the task starts, so the handler finds it when
			// completion or failure arrives; an older entry for the same URL is replaced in the
			// map.
			tasks.put(theme.getApkUrl(), new DownloadEntry(this, request, task));
			// onStart fires only when the new task reports it is not already downloading.
			if (!task.isDownloading()) {
				listener.onStart(theme.getApkUrl());
				task.startDownload();
			}
		}
	}

	/**
	 * An empty URL is ignored; otherwise the listener becomes current and the size probe and start
	 * run off the calling thread.
	 */
	public void download(DownloadRequest request, final DownloadListener listener) {
		if (CommonUtils.isNotEmpty(request.getUrl())) {
			this.listener = listener;
			currentUrl = request.getUrl();
			new DownloadThread(this, request, listener).start();
		}
	}

	/**
	 * Detaches only when url is the tracked one, so a caller cannot clear the listener of a newer
	 * download.
	 */
	public void clearListener(String url) {
		if (CommonUtils.isNotEmpty(url) && url.equals(currentUrl)) {
			listener = null;
			currentUrl = null;
		}
	}
	public void setListener(String url,DownloadListener listener){
		this.listener = listener;
		this.currentUrl = url;
	}

}
