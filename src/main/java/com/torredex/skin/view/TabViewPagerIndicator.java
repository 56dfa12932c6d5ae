/*
 * Builds one tab per adapter page when setViewPager is called and keeps the selection in step in
 * both directions. A tab click sets the pager's item, and the pager's selection callback selects
 * that tab and scrolls it toward the middle. Tabs share the width equally through layout weight,
 * and each measure recomputes tabMaxWidth from the width given. setViewPager needs the pager to
 * have its adapter already, and must be called again if the page count changes.
 */
package com.torredex.skin.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Row of tabs over a ViewPager, one TabIndicatorTextView per page titled by the adapter. Tapping a
 * tab shows its page; the tab of the shown page is selected and scrolled into view.
 */
public class TabViewPagerIndicator extends HorizontalScrollView implements TabPageChangeListener,
        View.OnClickListener {

    /**
     * Widest a tab may be, an equal share of the strip; 0 while the width is not known.
     */
    int tabMaxWidth;
    private LinearLayout tabLayout;
    private ViewPager viewPager;

    public TabViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // Takes the pager's single page-change listener slot, replacing any listener set before.
        pager.setOnPageChangeListener(this);
        tabLayout.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            TabIndicatorTextView tab = new TabIndicatorTextView(this, getContext());
            tab.index = i;
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setFocusable(true);
            tab.setOnClickListener(this);
            // A zero width with weight 1 gives every tab an equal share of the strip.
            tabLayout.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        setCurrentItem(pager.getCurrentItem());
        requestLayout();
    }

    private void setCurrentItem(int item) {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            View tab = tabLayout.getChildAt(i);
            tab.setSelected(i == item);
            if (i == item) {
                // Centres the tab: a 100-wide tab at left 500 in a 300-wide strip scrolls to 500 -
                // 100 = 400, and HorizontalScrollView keeps the target within its scroll range.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = tabLayout.getChildCount();
        if (count > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            // For example, 720 pixels across 4 tabs gives 180; an unspecified width has no size to
            // share, so the value is 0.
            tabMaxWidth = MeasureSpec.getSize(widthMeasureSpec) / count;
        } else {
            tabMaxWidth = 0;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onClick(View v) {
        // Every child is a TabIndicatorTextView, because only setViewPager adds children and it
        // makes this view their click listener.
        viewPager.setCurrentItem(((TabIndicatorTextView) v).getIndex());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
