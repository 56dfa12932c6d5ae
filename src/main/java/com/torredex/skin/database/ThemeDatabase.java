/*
 * Keeps one shared writable SQLite connection for the theme_paper_info table and turns ThemeInfo
 * objects into rows and back. Writes are parameterized execSQL statements keyed by _id, pacName or
 * status, and queryAllThemes reads every row back into new ThemeInfo objects. insertTheme and
 * queryAllThemes must keep the same column-to-field mapping. Most methods call ensureOpen first,
 * so a connection closed elsewhere is reopened through the helper before the statement runs.
 */
package com.torredex.skin.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.launcher2.LauncherApplication;
import com.torredex.core.ThemeDbHelper;
import com.torredex.skin.theme.DownloadState;
import com.torredex.skin.theme.ThemeInfo;
import com.common.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ThemeDatabase {

    /**
     * Created on the first getInstance call and reused after that, so every caller shares one
     * helper and one connection.
     */
    private static ThemeDatabase instance;
    private SQLiteDatabase database;
    private ThemeDbHelper helper;
    /**
     * The helper is bound to the application context, not an activity, because the singleton
     * outlives any one screen; the database is opened at once.
     */
    private ThemeDatabase() {
        helper = new ThemeDbHelper(LauncherApplication.getInstance());
        ensureOpen();
    }

    public static ThemeDatabase getInstance() {
        if(instance == null) {
        	instance = new ThemeDatabase();
        }
        return instance;
    }

	/**
	 * Reopens through the helper when the connection was never set or has been closed; an already
	 * open connection is kept as it is.
	 */
	public void ensureOpen() {
		if(!CommonUtils.isNotNull(database) || !database.isOpen()) {
			database = helper.getWritableDatabase();
		}
	}

	/**
	 * Rewrites every row whose status equals from, whatever its theme, so it works as a bulk state
	 * change rather than a per-theme update.
	 */
	public void replaceStatus(String from, String to) {
		ensureOpen();
        database.execSQL("update theme_paper_info set status=? where status=?", new Object[]{to, from});
	}

	public void updateStatusAndPackage(long themeId, String status, String packageName) {
		ensureOpen();
        database.execSQL("update theme_paper_info set status=?, pacName=? where _id=?",
                new Object[]{status, packageName, themeId});
	}

	/**
	 * Status is stored as the enum name so that queryAllThemes can restore it with valueOf; the
	 * provider column holds the APK path, originalid holds the thumbnail count, and isPayed holds
	 * the text "true" or "false".
	 */
	public void insertTheme(ThemeInfo theme) {
        database.execSQL("insert into theme_paper_info(_id, themeName, description, status, fileName, pacName, " +
                "iconList, apkSize, downloadTimes, payTimes, updateTime, price, provider, originalid, downloadUrl, " +
                "isPayed) values (?, ?, ?, ?," +
                "?, ?, ?, ?," +
                "?, ?, ?, ?," +
                "?, ?, ?, ?)",
                new Object[]{theme.getThemeId(), theme.getName(), theme.getInfo(), theme.getState().name(),
                		theme.getApkFileName(), theme.getPackageName(),
                		theme.getTagsText(), theme.getApkSize(),
                		theme.getDownloadTimes(), theme.getPayTimes(),
                		theme.getUpdateDate(), theme.getPrice(),
                		theme.getApkPath(), theme.getThumbnailCount(),
                		theme.getApkUrl(), theme.isPinned() + ""	
                		});
	}

	public void updateStatusByPackage(String pkg, String status) {
		ensureOpen();
        database.execSQL("update theme_paper_info set status=? where pacName=?", new Object[]{status, pkg});
	}

	public void updateIconList(long themeId, String iconList) {
        database.execSQL("update theme_paper_info set iconList=? where _id=?", new Object[]{iconList, themeId});
	}

	public void setPayed(int themeId, boolean payed) {
	    ensureOpen();
        database.execSQL("update theme_paper_info set isPayed=? where _id=?", new Object[]{payed + "", themeId});
	}

	/**
	 * Columns are read by position, so the order in the select list must match the cursor indexes
	 * below; an empty table gives an empty list.
	 */
	public List queryAllThemes() {
        List themes = new ArrayList();
        ensureOpen();
        Cursor cursor = database.rawQuery("select _id, themeName, description," +
                " status, fileName, pacName, iconList, apkSize, downloadTimes, payTimes," +
                " updateTime, price, provider, originalid, downloadUrl, isPayed" +
                " from theme_paper_info", new String[]{});
        while (cursor.moveToNext()) {
            ThemeInfo theme = new ThemeInfo();
            theme.setThemeId(cursor.getInt(0));
            theme.setName(cursor.getString(1));
            theme.setInfo(cursor.getString(2));
            // Enum valueOf throws IllegalArgumentException for a name that is not a DownloadState,
            // and NullPointerException for a null status.
            theme.setState(DownloadState.valueOf(cursor.getString(3)));
            theme.setApkFileName(cursor.getString(4));
            theme.setPackageName(cursor.getString(5));
            String iconList = cursor.getString(6);
            if(CommonUtils.isNotEmpty(iconList)) {
            	// The icon list is stored as one string joined with the theme's tag separator; it
            	// is split back here, and an empty value leaves the tags unset.
            	theme.setTags(Arrays.asList(iconList.split(theme.getTagSeparator())));
            }
            theme.setApkSize(cursor.getInt(7));
            theme.setDownloadTimes(cursor.getInt(8));
            theme.setPayTimes(cursor.getInt(9));
            theme.setUpdateTime(cursor.getString(10));
            theme.setPrice(cursor.getFloat(11));
            theme.setApkPath(cursor.getString(12));
            theme.setThumbnailCount(cursor.getInt(13));
            theme.setApkUrl(cursor.getString(14));
            // Boolean.valueOf gives true only for "true" ignoring case, and an empty or null value
            // gives false; for example, "false" and "yes" both read as not payed.
            theme.setPinned(CommonUtils.isNotEmpty(cursor.getString(15)) ? Boolean.valueOf(cursor.getString(15)) : false);
            themes.add(theme);
        }
        cursor.close();
        return themes;
    }
}
