/*
 * Holds one theme's display, store and local-install data. It is filled either field by field from
 * a theme package or from a store JSON record through parseFromJson. Most setters are plain, but a
 * few derive or merge values: setApkUrl also sets the apk file name, setTags and addTag manage a
 * lazily created tag list, and the picture lists grow with each add. The state starts as
 * UNDOWNLOAD and only changes when another class calls setState.
 */
package com.torredex.skin.theme;

import com.common.CommonUtils;
import com.common.ListItem;
import com.common.StorageUtils;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeInfo extends ListItem {
	private String name = null;
	private int themeId;
	private float price;
	private String info = null;
	private String packageName = null;
	/**
	 * Stays null until the first addLargePictureUrl, so getLargePictureUrls can return null.
	 */
	private List largePictureUrls;

	private int thumbnailCount;

	private int openCount;

	private long apkSize;

	private List tags;

	private String updateTime;

	/**
	 * Package-private so ThemeManager code in this package can read it directly as well as through
	 * isInstalled.
	 */
	boolean installed;

	private String apkPath;

	private boolean pinned;
	private boolean favorite;
	private String apkUrl;
	private String author;
	private int downloadTimes;
	private int payTimes;
	private String apkFileName;

	public DownloadState getState() {
		return state;
	}

	private DownloadState state = DownloadState.UNDOWNLOAD;

	private String source = null;
	private List previewNames = new ArrayList();

	public String getApkFileName() {
		return apkFileName;
	}

	public void setApkFileName(String apkFileName) {
		this.apkFileName = apkFileName;
	}

	/**
	 * Builds the path from apkFileName, which setApkUrl derives, so the result ends in "null" if
	 * neither setter has run.
	 */
	public String getLocalApkPath() {
		return StorageUtils.getExternalStoragePath() + "/torredex/laucher/theme/" + apkFileName;
	}

	public String getAuthor() {
		return author;
	}

	public String getSource() {
		return source;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public void setThemeId(int themeId) {
		this.themeId = themeId;
	}

	public void setApkSize(long size) {
		this.apkSize = size;
	}

	public void setState(DownloadState state) {
		this.state = state;
	}

	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * An incoming AbstractList, such as an ArrayList, replaces the current tags with a fresh copy.
	 * Any other list type is appended to the existing tags. A null argument only creates an empty
	 * list when none exists yet, and otherwise keeps the current tags.
	 */
	public void setTags(List tags) {
		if (tags instanceof AbstractList || this.tags == null) {
			this.tags = new ArrayList();
		}
		// a theme with no tags yet hands over null
		if (tags != null) {
			this.tags.addAll(tags);
		}
	}

	/**
	 * getString, getInt and the other getters throw JSONException when a key is missing, which
	 * stops the parse partway through. Calling this twice on one object appends the large picture
	 * URLs again.
	 */
	public void parseFromJson(JSONObject theme) throws JSONException {
		setName(theme.getString("name"));
		setInfo(theme.getString("info"));
		setThemeId(theme.getInt("id"));
		setApkSize(theme.getLong("apkSize"));
		setPrice((float) theme.getDouble("price"));
		setDownloadTimes(theme.getInt("downloadTimes"));
		setPayTimes(theme.getInt("payTimes"));
		JSONArray thumbnails = theme.getJSONArray("picUrl_150x200");
		// don't consider multiple thumbnail urls
		for (int j = 0; j < thumbnails.length(); j++) {
			// Only index 0 is taken, so ["a","b"] sets the thumbnail to "a". An empty array leaves
			// the thumbnail unchanged.
			if (j == 0) {
				setThumbnailUrl(thumbnails.getString(j));
			}
		}
		JSONArray bigPictures = theme.getJSONArray("picUrl_480x800");
		for (int j = 0; j < bigPictures.length(); j++) {
			addLargePictureUrl(bigPictures.getString(j));
		}
		setApkUrl(theme.getString("apkUrl"));
		setUpdateTime(theme.getString("updateTime"));
		setAuthor(theme.getString("author"));
	}

	public void setInstalled(boolean installed) {
		this.installed = installed;
	}

	public void setDownloadTimes(int downloadTimes) {
		this.downloadTimes = downloadTimes;
	}

	/**
	 * Copies the entries into this object's own list, so later changes to the caller's list do not
	 * show here.
	 */
	public void setPreviewNames(List names) {
		this.previewNames.clear();
		this.previewNames.addAll(names);
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public boolean isInstalled() {
		return installed;
	}

	/**
	 * Skips duplicates by equals and returns false for them, so "red" can be stored once only. The
	 * tag must not be null.
	 */
	public boolean addTag(String tag) {
		if (tags == null)
			tags = new ArrayList();
		for (Iterator it = tags.iterator(); it.hasNext();) {
			String tg = (String) it.next();
			if (tag.equals(tg))
				return false;
		}
		return tags.add(tag);
	}

	public List getTags() {
		return tags;
	}

	public void setPayTimes(int payTimes) {
		this.payTimes = payTimes;
	}

	public void addPreviewName(String previewName) {
		previewNames.add(previewName);
	}

	public void setPinned(boolean pinned) {
		this.pinned = pinned;
	}

	/**
	 * Every tag is followed by a comma, so ["a","b"] gives "a,b,". A null or empty tag list gives
	 * "".
	 */
	public String getTagsText() {
		String text = "";
		if (CommonUtils.isCollectionNotEmpty(tags)) {
			StringBuilder sb = new StringBuilder();
			for (Iterator it = tags.iterator(); it.hasNext();) {
				String tag = (String) it.next();
				sb.append(tag + ",");
			}
			text = sb.toString();
		}
		return text;
	}

	public String getTagSeparator() {
		return ",";
	}

	public void setThumbnailCount(int thumbnailCount) {
		this.thumbnailCount = thumbnailCount;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the text before the first space, or the whole string if there is none. updateTime
	 * must have been set.
	 */
	public String getUpdateDate() {
		return updateTime.split(" ")[0];
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getApkPath() {
		return apkPath;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getThumbnailCount() {
		return thumbnailCount;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public void addLargePictureUrl(String url) {
		if (largePictureUrls == null) {
			largePictureUrls = new ArrayList();
		}
		largePictureUrls.add(url);
	}

	public boolean isPinned() {
		return pinned;
	}

	/**
	 * Keeps everything after the last slash as the file name, so "a/b/c.apk" gives "c.apk" and a
	 * string with no slash is kept whole. A null or empty URL leaves apkFileName as it was.
	 */
	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
		if (CommonUtils.isNotEmpty(apkUrl)) {
			apkFileName = apkUrl.substring(apkUrl.lastIndexOf("/") + 1);
		}
	}

	public long getApkSize() {
		return apkSize;
	}

	public List getPreviewNames() {
		return previewNames;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getName() {
		return name;
	}

	public void setApkPath(String apkPath) {
		this.apkPath = apkPath;
	}

	public String getInfo() {
		return info;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getPackageName() {
		return packageName;
	}

	public float getPrice() {
		return price;
	}

	public int getThemeId() {
		return themeId;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	/**
	 * Set from parseFromJson, which uses only the first 150x200 picture, or through
	 * setThumbnailUrl.
	 */
	private String thumbnailUrl;

	public int getOpenCount() {
		return openCount;
	}

	public List getLargePictureUrls() {
		return largePictureUrls;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public void incrementOpenCount() {
		openCount++;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public int getDownloadTimes() {
		return downloadTimes;
	}

	public int getPayTimes() {
		return payTimes;
	}
}
