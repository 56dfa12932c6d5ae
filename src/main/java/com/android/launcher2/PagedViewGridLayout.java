/*
 * A ViewGroup that splits its padded area into equal cells and gives each child exactly one cell,
 * measured with EXACTLY specs and placed by its index. onMeasure and onLayout derive the cell size
 * the same way, so each child fits the slot it is placed in.
 */
package com.android.launcher2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * A page of the widgets tab: its children fill a cellCountX by cellCountY grid in reading order.
 */
public class PagedViewGridLayout extends ViewGroup {
    private final int cellCountX;
    private final int cellCountY;

    public PagedViewGridLayout(Context context, int cellCountX, int cellCountY) {
        super(context);
        // Both counts are clamped to at least 1, so the divisions by cell count never divide by
        // zero.
        this.cellCountX = Math.max(1, cellCountX);
        this.cellCountY = Math.max(1, cellCountY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Integer division drops the remainder. 680 px of padded width in 4 columns gives 170 px
        // cells, while 683 px leaves 3 px unused on the right. Math.max(0, …) below keeps the spec
        // valid when the padding exceeds the size.
        int cellWidth = (width - getPaddingLeft() - getPaddingRight()) / cellCountX;
        int cellHeight = (height - getPaddingTop() - getPaddingBottom()) / cellCountY;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(Math.max(0, cellWidth), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, cellHeight), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellWidth = (r - l - getPaddingLeft() - getPaddingRight()) / cellCountX;
        int cellHeight = (b - t - getPaddingTop() - getPaddingBottom()) / cellCountY;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = getPaddingLeft() + (i % cellCountX) * cellWidth;
            // The row wraps by cellCountY. Index 8 in a 4 by 2 grid gives column 0 and row (8 / 4)
            // % 2 = 0, which is the first cell again.
            int top = getPaddingTop() + (i / cellCountX % cellCountY) * cellHeight;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}
