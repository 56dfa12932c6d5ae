/*
 * Forwards page selections of the theme preview pager to the activity's indicator update; scroll
 * progress and scroll state changes are ignored.
 */
package com.torredex.skin.theme;

import android.support.v4.view.ViewPager;

/**
 * Moves the preview's dots to the page shown.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {
    final ThemePreViewActivity activity;
    PageChangeListener(ThemePreViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Called once for each newly selected page, not on every scroll frame.
        activity.updateIndicator();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
