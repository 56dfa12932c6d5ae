/*
 * Orders ResolveInfo entries by their application's package name, so ThemeManager can sort the
 * theme activities from an intent query before it filters and truncates them.
 */
package com.torredex.skin.theme;

import android.content.pm.ResolveInfo;

import java.util.Comparator;

/**
 * Comparator class which provides functionality of comparing two
 * ResolveInfo-type themes by their package name
 */
class PackageNameComparator implements Comparator {
	final ThemeManager manager;

	PackageNameComparator(ThemeManager themeManager) {
		this.manager = themeManager;
	}

	/**
	 * Compares packages of two ResolveInfo type themes
	 */
	@Override
	public int compare(Object a, Object b) {
		return compareByPackage((ResolveInfo) a, (ResolveInfo) b);
	}

	/**
	 * Uses String.compareTo, so the order is case-sensitive and lexicographic: "B" sorts before
	 * "a". A missing activityInfo throws.
	 */
	public int compareByPackage(ResolveInfo pkgA, ResolveInfo pkgB) {
		return pkgA.activityInfo.applicationInfo.packageName
				.compareTo(pkgB.activityInfo.applicationInfo.packageName);
	}
}
