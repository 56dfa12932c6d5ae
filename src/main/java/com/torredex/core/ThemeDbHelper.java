/*
 * Creates and opens the theme database through SQLiteOpenHelper, which calls onCreate once, when
 * theme.db does not yet exist.
 */
package com.torredex.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the theme store's database. Table theme_paper_info keeps one row per downloaded or
 * previewed theme, _id being the store's theme id; provider holds the apk path, originalid the
 * thumbnail count and isPayed "true" or "false".
 */
public class ThemeDbHelper extends SQLiteOpenHelper {

	public ThemeDbHelper(Context context) {
		// Version 1 with a null cursor factory, so the default cursor is used; raising the version
		// would send existing files to onUpgrade.
		super(context, "theme.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id is INTEGER PRIMARY KEY, so inserting an existing id fails unless the insert resolves
		// the conflict.
		db.execSQL("create table theme_paper_info (_id INTEGER PRIMARY KEY, themeName TEXT, "
				+ "description TEXT, status TEXT, fileName TEXT, pacName TEXT, iconList TEXT, "
				+ "apkSize INTEGER, downloadTimes INTEGER, payTimes INTEGER, updateTime TEXT, "
				+ "price REAL, provider TEXT, originalid INTEGER, downloadUrl TEXT, isPayed TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// only version 1 exists
	}
}
