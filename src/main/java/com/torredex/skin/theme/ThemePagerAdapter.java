/*
 * Supplies the four store tabs of ThemeGridActivity: hot, free, latest and the local list. Each
 * page fragment is built with its category, price filter and sort order, and each tab title is
 * read from the activity's tabTitles resource ids.
 */
package com.torredex.skin.theme;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.torredex.skin.grid.FreeGridFragment;
import com.torredex.skin.grid.HotGridFragment;
import com.torredex.skin.grid.ThemeCategory;
import com.torredex.skin.grid.ThemeListFragment;
import com.torredex.skin.download2.SortType;
import com.torredex.skin.download2.ThemeType;

class ThemePagerAdapter extends FragmentPagerAdapter {
	final ThemeGridActivity activity;

	public ThemePagerAdapter(ThemeGridActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.tabTitles.length;
	}
	
	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		// Positions 0 to 3 each build a new fragment. Any other position returns null.
		switch (position) {
			case 0:
				fragment = new HotGridFragment(ThemeCategory.HOT, ThemeType.ALL, SortType.DOWNLOAD);
				break;
			case 1:
				fragment = new FreeGridFragment(ThemeCategory.FREE, ThemeType.FREE, SortType.DOWNLOAD);
				break;
			case 2:
				fragment = new HotGridFragment(ThemeCategory.LATEST, ThemeType.ALL, SortType.TIME);
				break;
			case 3:
				fragment = new ThemeListFragment();
				break;
			default:
				break;
		}                 
		return fragment;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo keeps the index inside tabTitles. The title is uppercased with the default
		// locale.
		return activity.getString(activity.tabTitles[position % activity.tabTitles.length]).toUpperCase();
	}
}
