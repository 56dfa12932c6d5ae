/*
 * Builds the launcher's list of local themes and applies a chosen one. getAllThemes clears the
 * shared themes list and fills it in two passes: installed theme packages found through an intent
 * query, then theme apks in the external theme directory. Both passes go through addTheme, which
 * reads each package's resources, rejects bad thumbnail counts and skips package names already
 * listed. applyTheme saves the chosen package, broadcasts the change and ends the current process,
 * so it must be the last call made.
 */
package com.torredex.skin.theme;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import com.android.launcher2.LauncherApplication;
import com.torredex.skin.model.IntentActions;
import com.torredex.theme.drawable.ThemeUtils;
import com.common.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ThemeManager {

	/**
	 * Shared by both loaders and the lookups. Entries are ThemeInfo objects with unique package
	 * names, compared ignoring case.
	 */
	private ArrayList themes = new ArrayList();

	private Context context;

	public ThemeManager() {
		super();
		// Falls back to the application-wide context from LauncherApplication when the caller
		// gives none.
		this.context = LauncherApplication.getAppContext();
	}

	public ThemeManager(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Initializes the Array created in this instance with the installed themes
	 * sorted alphabetically by package name and limited in amount according to
	 * the given amount; a non-positive amount loads all of them.
	 * 
	 * @param loadOrderedAmount
	 *            The amount of items to truncate the ordered collection to
	 * @return The Initialized Array of Themes
	 */
	private ArrayList loadInstalledThemes(int loadOrderedAmount) {
		Log.i("ThemeManager", " loadInstalledApkThemes");
		ThemeResources currentTheme;

		Intent themeIntent = new Intent(IntentActions.ACTION_THEME);
		themeIntent.addCategory(IntentActions.CATEGORY_INFO);

		List infos = context.getPackageManager().queryIntentActivities(
				themeIntent, 0);

		int numberInfos = infos.size();
		ResolveInfo currentInfo;
		String pkg;
		// sort by package name
		Collections.sort(infos, new PackageNameComparator(this));
		for (int i = 0, j = 0; i < numberInfos; i++) {

			currentInfo = (ResolveInfo) infos.get(i);
			pkg = currentInfo.activityInfo.applicationInfo.packageName;
			Log.i("ThemeManager", "installed theme  pkg=" + pkg);

			// skip built-in themes
			if ("com.zte.launcher.theme.defaulted".equals(pkg)
					|| "com.zte.launcher.theme.car".equals(pkg)
					|| "com.zte.launcher.theme.comesfromme".equals(pkg)
					|| "com.zte.launcher.theme.teatime".equals(pkg)) {
				continue;
			}

			if ("com.zte.milauncher".equals(pkg)) {
				continue;
			}

			// j counts only packages that pass the skip checks. With an amount of 2, the third
			// eligible package makes j 3 and ends the loop. An amount of 0 or less never breaks. A
			// package whose resources then fail to load still uses up a slot.
			if (++j > loadOrderedAmount && loadOrderedAmount > 0) {
				break;
			}
			currentTheme = getThemeByPackageInfo(pkg);
			if (currentTheme != null) {
				addInstalledTheme(pkg, currentTheme);
			}
		}

		return themes;
	}

	private void addInstalledTheme(String pkg, ThemeResources currentTheme) {
		addTheme(true, currentTheme, pkg, "installed");
	}

	/**
	 * Called for installed packages first and downloaded apks second, so when both exist for one
	 * package, the installed entry is kept.
	 */
	private void addTheme(boolean installed, ThemeResources currentTheme,
			String pkg, String source) {
		// must be unique packages, don't allow duplicates...
		if (!containsPackage(pkg, themes)) {
			ThemeInfo theme = new ThemeInfo();
			String name = currentTheme.getString("theme_name");
			String info = currentTheme
					.getString("theme_description");

			theme.setInstalled(installed);
			theme.setPackageName(pkg);
			theme.setSource(source);
			theme.setName(name);
			theme.setInfo(info);

			// the theme apk must declare between 1 and 9 thumbnails, else it is left out
			int thumbCount;
			// A count of 10 or 0 logs an error and drops the theme, even though its fields were
			// already set.
			if ((thumbCount = currentTheme
					.getInteger("thumbnail_count")) > 9
					|| thumbCount <= 0) {
				Log.e("ThemeManager",
						"At theme apk, the thumbnail count can't >9 or count <=0");
				return;
			}

			int previewCount;
			previewCount = currentTheme
					.getInteger("preview_count");
			// Preview names are built as "preview0", "preview1" and so on up to preview_count
			// minus one. A count of 0 adds none.
			for (int i = 0; i < previewCount; i++) {
				theme.addPreviewName("preview" + i);
			}
			themes.add(theme);
		}
	}

	/**
	 * Returns null when the package cannot be found, and callers skip that package.
	 */
	private ThemeResources getThemeByPackageInfo(String pkg) {
		ThemeResources currentTheme = null;
		try {
			currentTheme = new RemoteThemeResources(context, pkg);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("ThemeManager", "getExploreByPkg e =" + e);
		}
		return currentTheme;
	}

	/**
	 * Returns 1 after a full copy and -1 on any exception. Try-with-resources closes both streams
	 * either way, and a failed copy can leave a partly written target.
	 */
	public int copyFile(String oldPathName, String newPathName) {
		try (InputStream inStream = new FileInputStream(oldPathName);
				FileOutputStream fs = new FileOutputStream(newPathName)) {
			int byteread = 0;
			byte[] buffer = new byte[1024];
			// read returns -1 at end of stream, which ends the loop. A full read fills the
			// 1024-byte buffer, and only the bytes read are written.
			while ((byteread = inStream.read(buffer)) > 0) {
				fs.write(buffer, 0, byteread);
			}
			return 1;
		} catch (Exception e) {
			Log.e("ThemeManager", "e=" + e);
		}
		return -1;
	}

	/**
	 * Parses every file in the theme directory until one declares exactly this package name. It
	 * returns null when the directory is missing or holds no match.
	 */
	public ThemeResources findThemeByPackage(String pkg) {
		File directory = new File(Environment.getExternalStorageDirectory() + "/torredex/laucher/theme");

		if (directory.exists()) {
			File[] files = directory.listFiles();
			if (files == null) // the directory cannot be listed
				files = new File[0];
			for (File file : files) {
				if (!file.exists()) {
					Log.e("ThemeManager", "file no exists!!!");
					continue;

				}
				ThemeResources theme = getThemeByPath(file.getAbsolutePath());
				if (theme != null) {

					if (theme.getPackageName().equals(pkg)) {
						return theme;

					}
				}
			}

		} else {
			Log.e("ThemeManager", "theme directory file no exists!!");

		}
		return null;
	}

	/**
	 * Reloads the installed themes and the downloaded, not installed themes.
	 * 
	 * @return The list of all themes found
	 */
	public List getAllThemes() {
		// Clearing first is needed because addTheme refuses package names already present, so
		// stale entries would block fresh data.
		themes.clear();
		loadInstalledThemes(-1);
		loadUninstalledThemes(-1);
		return themes;
	}

	/**
	 * An amount of -1 loads every file. Any other value caps the count, so 3 with 5 files loads
	 * the first 3 that listFiles returned, in an order File does not specify. A value of 0 or
	 * below loads none.
	 */
	private ArrayList loadUninstalledThemes(int loadOrderedAmount) {
		Log.i("ThemeManager", " loadAllThemesUnInstallApk");

		ThemeResources currentTheme;

		// 查询手机目录中已下载的主题（未安装）
		File directory = new File(Environment.getExternalStorageDirectory() + "/torredex/laucher/theme");
		if (directory.exists()) {
			File[] files = directory.listFiles();
			if (files == null) // the directory cannot be listed
				files = new File[0];
			int loadNum = files.length;
			if (loadOrderedAmount != -1) {
				loadNum = loadOrderedAmount >= files.length ? files.length
						: loadOrderedAmount;
			}

			for (int j = 0; j < loadNum; j++) {
				File file = files[j];
				if (file.exists()) {
					String filepath = file.getAbsolutePath();
					Logger.debug("ThemeManager", "file =" + filepath);

					currentTheme = getThemeByPath(filepath);
					if (currentTheme != null) {
						addUninstalledTheme(filepath, currentTheme);
					}

				} else {
					Log.e("ThemeManager", "file no exists!!!");
				}
			}

		} else {
			Log.e("ThemeManager", "theme directory file no exists!!");

		}
		return themes;
	}

	private void addUninstalledTheme(String filepath, ThemeResources theme) {
		// The apk file path becomes the theme's source, which applyTheme later copies from.
		addTheme(false, theme, theme.getPackageName(), filepath);
	}

	public void applyTheme(ThemeInfo theme) {
		Logger.debug("ThemeManager", "applyThemePackage success broadCast Event Changed.");

		// An installed theme takes its wallpaper straight from its package, and any copied apk
		// from an earlier uninstalled theme is deleted. An uninstalled theme's apk is copied to
		// "theme.apk" in internal storage, and its source is pointed there.
		boolean installed = theme.isInstalled();
		String filePath = context.getApplicationContext().getFilesDir()
				.getAbsolutePath()
				+ "/theme.apk";
		File file = new File(filePath);

		/**
		 * 如果是已安装主题，设置主题号，直接从安装包中取资源设置壁纸。
		 * 如果是未安装本地主题，则需要将外部fuse上的主题apk文件复制到内置磁盘上，删除前一个已使用未安装主题，保留已安装的主题。
		 */
		if (installed) {

			ThemeUtils.setWallpaperFromPackage(context,
					theme.getPackageName());
			if (file.exists())
				file.delete();
		} else {

			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (Exception e) {
					Log.e("ThemeManager", "f e=" + e);
				}
			}
			if (copyFile(theme.getSource(), filePath) > 0) {
				theme.setSource(filePath);
				ThemeUtils.applyThemeWallpaper(context, theme.getPackageName(),
						theme.getSource());

			} else {
				// 到这儿已经确定是未安装的主题了！！！
				Log.e("ThemeManager", " theme file save failure:pkg="
						+ theme.getSource());
			}

		}
		// If the copy failed, the source saved here is still the external path.
		ThemeUtils.saveThemePackage(context, theme.getPackageName(),
				theme.getSource());
		ThemeUtils.setLauncherThemePackage(context, theme.getPackageName());

		// All settings and broadcasts have to come before killProcess, because nothing after it
		// runs.
		ThemeUtils.saveNeedResetWallpaper(context, false);
		final Intent intent = new Intent();
		intent.setAction("launcher.intent.action.ACTION_THEME_CHANGED");
		intent.putExtra("package_name", theme.getPackageName());

		context.sendBroadcast(intent);

		// Launcher2主题类型标志设为Double类型
		Settings.System.putString(context.getContentResolver(),
				"SINGLE_WALLPAPER_KEY", "false");
		context.sendBroadcast(intent);
		// 重启launcher

		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Method to find and return whether a certain package name already exists
	 * within the provided list.
	 * 
	 * @param packageName
	 *            The package name String to look for
	 * @param vector
	 *            The data-structure containing themes
	 * @return returns whether the vector contains the package
	 */
	boolean containsPackage(String packageName, List vector) {
		// Compares ignoring case, so "Com.A" and "com.a" count as the same package.
		final int size = vector.size();
		for (int i = 0; i < size; i++) {
			// test for equality ignoring string case
			if (((ThemeInfo) vector.get(i)).getPackageName().equalsIgnoreCase(
					packageName)) {
				return true;
			}
		}
		return false;
	}

	public ThemeResources getThemeByPath(String themePath) {
		ThemeResources currentTheme = null;
		try {
			// Returns null when the apk at this path cannot be read as a package.
			currentTheme = new ThemeResourceExplorer(context, themePath);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("ThemeManager", "getExploreByPath e =" + e);
		}
		return currentTheme;
	}

	/**
	 * Checks whether a package is installed.
	 * 
	 * @param packageName
	 *            Name of the package to check
	 * @return true if a context for the package can be created
	 */
	public boolean isPackageInstalled(String packageName) {
		boolean isInstalled = false;
		try {
			context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
			isInstalled = true;
		} catch (PackageManager.NameNotFoundException | NullPointerException e) {
		}
		return isInstalled;
	}

	/**
	 * Returns a theme with a specific package name within the array which has
	 * been saved at a previous time.
	 * 
	 * @param pkg
	 *            Package name String of a theme
	 * @return a locally saved theme
	 */
	public ThemeInfo getThemeByPackage(String pkg) {
		Log.e("ThemeManager", " packageName=" + pkg);
		// Loads all themes only when the list is empty. If no themes exist, every call scans
		// again. Unlike containsPackage, the match here is case-sensitive.
		if (themes.isEmpty()) {
			getAllThemes();
		}

		for (Iterator it = themes.iterator(); it.hasNext();) {
			ThemeInfo theme = (ThemeInfo) it.next();
			if (pkg.equals(theme.getPackageName())) {
				return theme;
			}
		}
		return null;
	}
}
