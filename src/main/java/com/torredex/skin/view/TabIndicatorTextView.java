/*
 * Tab label that reads the cap from its indicator on every measure; a tabMaxWidth of 0 or less
 * means no cap.
 */
package com.torredex.skin.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tiuerang.qaxzscp.R;

/**
 * Tab label that limits its width to the indicator's maximum tab width.
 */
class TabIndicatorTextView extends TextView {
    final TabViewPagerIndicator indicator;
    int index;

    public TabIndicatorTextView(TabViewPagerIndicator indicator, Context context) {
        super(context, null, R.attr.vpiTabPageIndicatorStyle);
        this.indicator = indicator;
    }

    public int getIndex() {return index;}

    @Override
    public void onMeasure(int oldWidthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(oldWidthMeasureSpec, heightMeasureSpec);
        int newWidthMeasureSpec = oldWidthMeasureSpec;
        // Measures a second time with an EXACTLY spec only when the first pass exceeded a positive
        // cap. With cap 200, a label measuring 260 ends at 200, while one at 150 keeps its width.
        if (indicator.tabMaxWidth > 0 &&  getMeasuredWidth() > indicator.tabMaxWidth) {
            newWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(indicator.tabMaxWidth, View.MeasureSpec.EXACTLY);
            super.onMeasure(newWidthMeasureSpec, heightMeasureSpec);
        }
    }
}
