/*
 * Static helpers that read an APK's package name, forward install changes for theme packages to
 * ThemeRepository, and broadcast a theme-setting intent, all through the LauncherApplication
 * instance.
 */
package com.torredex.skin.model;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.android.launcher2.LauncherApplication;
import com.torredex.skin.theme.ThemeRepository;

public class ThemeUtils {
	/**
	 * Returns the package name of an APK file read from disk, or an empty string when the archive
	 * cannot be parsed.
	 */
	public static String getApkPackageName(String apkPath) {
		String packageName = "";
		PackageManager pm = LauncherApplication.getInstance().getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(apkPath,
				PackageManager.GET_ACTIVITIES);
		if (info != null) {
			packageName = info.packageName;
		}
		return packageName;
	}

	public static void updateInstalledState(boolean installed, String packageName) {
		// Only names that start with THEME_PACKAGE are forwarded; others are ignored, and a null
		// name throws here.
		if (packageName.startsWith(IntentActions.THEME_PACKAGE)) {
			ThemeRepository.getInstance().updateInstalledState(installed,
					packageName);
		}
	}

	public static void broadcastThemeSetting(String packageName) {
		Intent intent = new Intent("com.torredex.themelauncher.SETTING");
		intent.putExtra("theme_packageName", packageName);
		intent.setData(Uri.parse("package://theme"));
		LauncherApplication.getInstance().sendBroadcast(intent);
	}
}
