/*
 * Pages the theme preview through the activity's previewViews list. Each page object is the list's
 * view itself, added to the pager when it is shown and removed when it is dropped.
 */
package com.torredex.skin.theme;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

class PreviewPagerAdapter extends PagerAdapter {
    final ThemePreViewActivity activity;
    public PreviewPagerAdapter(ThemePreViewActivity activity) {
        this.activity = activity;
    }
    @Override
    public int getCount() {
        return activity.previewViews.size();

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works here because instantiateItem returns the page view itself.
        return view == object;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) activity.previewViews.get(position));
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView((View) activity.previewViews.get(position), 0);
        return activity.previewViews.get(position);
    }

    @Override
    public Parcelable saveState() {
        // No state is saved; the pages come back from the activity's list.
        return null;
    }

}
