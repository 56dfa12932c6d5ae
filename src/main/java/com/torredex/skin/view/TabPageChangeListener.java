package com.torredex.skin.view;

import android.support.v4.view.ViewPager;

/**
 * OnPageChangeListener (Support v4).
 */
public interface TabPageChangeListener extends ViewPager.OnPageChangeListener {
}
