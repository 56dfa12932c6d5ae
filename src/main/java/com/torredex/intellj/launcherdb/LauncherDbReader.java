/*
 * Reads launcher layout rows from a content provider and turns each row into a LauncherItem.
 * getFavorites and getHiddenApps each call queryItems with one of two fixed URIs and a selection.
 * queryItems runs the query, picks a parser by URI identity and closes the cursor. Both parsers
 * read the same position columns and differ only in how they derive the ComponentName: favorites
 * store a serialized Intent, and apps store a package/class string. Any failure during the query
 * or parsing is printed, and the result is then null instead of a partial list.
 */
package com.torredex.intellj.launcherdb;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.torredex.intellj.model.LauncherItem;
import com.common.CommonUtils;
import com.common.Logger;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * 此类用于获取launcher数据库的db信息。例如收藏项、隐藏项等等。
 * 
 */
public class LauncherDbReader {

	private final String authority = "com.torredex.launcher.settings";

	private final String favoritesTable = "favorites";

	private final String appsTable = "apps";

	private final String notifyKey = "notify";

	private final Uri favoritesUri = Uri.parse(new StringBuilder(
			"content://").append(authority).append("/").append(favoritesTable)
			.append("?").append(notifyKey).append("=true").toString());

	private final Uri appsUri = Uri.parse(new StringBuilder("content://")
			.append(authority).append("/").append(appsTable).append("?")
			.append(notifyKey).append("=true").toString());

	private Context context;

	public LauncherDbReader(Context context) {
		this.context = context;
	}

	/**
	 * Column indexes are resolved once before the loop, and a missing column throws
	 * IllegalArgumentException, which queryItems catches. Rows with an empty or unparsable intent
	 * still produce an item, with a null component.
	 */
	private List parseFavorites(Cursor cursor) {

		final int columnIntent = cursor.getColumnIndexOrThrow("intent");
		final int columnItemType = cursor.getColumnIndexOrThrow("itemType");
		final int columnId = cursor.getColumnIndexOrThrow("_id");
		final int columnScreen = cursor.getColumnIndexOrThrow("screen");
		final int columnCellX = cursor.getColumnIndexOrThrow("cellX");
		final int columnCellY = cursor.getColumnIndexOrThrow("cellY");
		final int columnContainer = cursor.getColumnIndexOrThrow("container");

		String intentDescription;
		List<LauncherItem> list = new ArrayList();
		while (cursor.moveToNext()) {

			ComponentName componentName = null;

			intentDescription = cursor.getString(columnIntent);
			Logger.debug("IntellCleanup", "LauncherDBManager:: intentDescription "
					+ intentDescription);
			if (CommonUtils.isNotEmpty(intentDescription)) {
				Intent intent = null;
				try {
					// An intent with no explicit component leaves componentName null.
					intent = Intent.parseUri(intentDescription, 0);
					componentName = intent.getComponent();
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			}

			LauncherItem li = new LauncherItem(cursor.getInt(columnId),
					cursor.getInt(columnItemType), componentName,
					cursor.getInt(columnScreen), cursor.getInt(columnCellX),
					cursor.getInt(columnCellY), cursor.getInt(columnContainer));
			list.add(li);
		}
		return list;
	}

	/**
	 * The componentname column is split on "/", so "com.example.app/.Main" gives package
	 * "com.example.app" and class ".Main". A value with no slash throws on array[1], which aborts
	 * the whole query and makes queryItems return null.
	 */
	private List parseApps(Cursor cursor) {

		final int columnIntent = cursor.getColumnIndexOrThrow("componentname");
		final int columnItemType = cursor.getColumnIndexOrThrow("itemType");
		final int columnId = cursor.getColumnIndexOrThrow("_id");
		final int columnScreen = cursor.getColumnIndexOrThrow("screen");
		final int columnCellX = cursor.getColumnIndexOrThrow("cellX");
		final int columnCellY = cursor.getColumnIndexOrThrow("cellY");
		final int columnContainer = cursor.getColumnIndexOrThrow("container");

		String intentDescription;
		List<LauncherItem> list = new ArrayList();
		while (cursor.moveToNext()) {
			ComponentName componentName = null;

			intentDescription = cursor.getString(columnIntent);
			Logger.debug("IntellCleanup", "LauncherDBManager:: intentDescription "
					+ intentDescription);
			if (CommonUtils.isNotEmpty(intentDescription)) {
				String array[] = intentDescription.split("/");
				componentName = new ComponentName(array[0], array[1]);
			}

			LauncherItem li = new LauncherItem(cursor.getInt(columnId),
					cursor.getInt(columnItemType), componentName,
					cursor.getInt(columnScreen), cursor.getInt(columnCellX),
					cursor.getInt(columnCellY), cursor.getInt(columnContainer));
			list.add(li);
		}
		return list;
	}

	/**
	 * Returns null when there is no resolver or any exception occurs, and otherwise the parsed
	 * list, which is empty if no rows match. A null cursor throws inside the parser and also ends
	 * as null.
	 */
	private List queryItems(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		ContentResolver contentResolver = context.getContentResolver();
		if (contentResolver == null) {
			Logger.warn("IntellCleanup", "ContentResolver is null,not find database!");
			return null;
		}

		Cursor cursor = null;
		List list = null;
		try {
			cursor = contentResolver.query(uri, projection, 
					selection, selectionArgs, sortOrder);

			// This compares references, so only the favoritesUri field itself selects
			// parseFavorites; any other Uri, even an equal one, is parsed as apps.
			if (uri == favoritesUri) {
				list = parseFavorites(cursor);
			} else {
				list = parseApps(cursor);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// The cursor is closed whether parsing succeeded or not, and close errors are printed
			// without changing the returned list.
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * The argument binds to the ? placeholder, so only rows with itemType "0" are returned.
	 */
	public List getFavorites() {
		return queryItems(favoritesUri, null, "itemType=?",
				new String[] { "0" }, null);
	}

	/**
	 * Binds isHide to the string "false" and container to "-200", and both conditions must hold.
	 */
	public List getHiddenApps() {
		return queryItems(appsUri, null, "isHide=? and container=?",
				new String[] { "false", "-200" }, null);
	}
}
