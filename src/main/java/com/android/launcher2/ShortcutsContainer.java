/*
 * Lays out item views on a cell grid. The owning CellLayout passes cell size and gaps in through
 * setCellDimensions and setGaps. onMeasure turns each child's cells into a pixel frame through
 * setupLp and measures the child to exactly that size, and onLayout places the child at the frame
 * that measure stored in its LayoutParams. The sizes must therefore be set before a measure pass,
 * and layout depends on measure having run. Children must carry CellLayout.LayoutParams, and
 * ViewGroup converts any other params through generateLayoutParams when a child is added.
 */
package com.android.launcher2;

import android.app.WallpaperManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * The item layer of a CellLayout. Each child is placed at the pixel frame that its
 * CellLayout.LayoutParams gets from its cells and the cell size and gaps the CellLayout sets.
 * A child just dropped (lp.dropped) tells the wallpaper where it landed on its next layout.
 */
public class ShortcutsContainer extends ViewGroup {
    private int cellWidth;
    private int cellHeight;
    private int widthGap;
    private int heightGap;
    /**
     * Scratch array for this view's screen position, reused on each drop report so layout does not
     * allocate.
     */
    private final int[] location = new int[2];

    public ShortcutsContainer(Context context) {
        super(context);
    }

    public void setCellDimensions(int cellWidth, int cellHeight) {
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
    }

    void setGaps(int widthGap, int heightGap) {
        this.widthGap = widthGap;
        this.heightGap = heightGap;
    }

    /**
     * The child covering cell (x, y), or null.
     */
    public View getChildAtCell(int x, int y) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
            // Spans are half-open: a child at cellX 1 with cellHSpan 2 covers columns 1 and 2, so
            // x 3 misses it. The first child in index order that covers the cell wins.
            if (lp.cellX <= x && x < lp.cellX + lp.cellHSpan
                    && lp.cellY <= y && y < lp.cellY + lp.cellVSpan) {
                return child;
            }
        }
        return null;
    }

    public void removeChildView(View view) {
        // Removing only when the view is present makes this a no-op for a view that was never
        // added or is already gone.
        if (indexOfChild(view) != -1) {
            removeView(view);
        }
    }

    /**
     * Computes lp's pixel frame from its cells.
     */
    public void setupLp(CellLayout.LayoutParams lp) {
        lp.setup(cellWidth, cellHeight, widthGap, heightGap);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
            setupLp(lp);
            // Negative sizes from setup are clamped to 0, because an EXACTLY spec needs a size
            // that is not negative.
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, lp.width), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, lp.height), MeasureSpec.EXACTLY));
        }
        // The container takes the full size its parent offers, whatever its children need.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
                child.layout(lp.x, lp.y, lp.x + lp.width, lp.y + lp.height);
                // The flag is cleared before the report, so each drop is sent once. With no window
                // token nothing is sent, but the flag is still consumed.
                if (lp.dropped) {
                    lp.dropped = false;
                    if (getWindowToken() != null) {
                        getLocationOnScreen(location);
                        // Sends the centre of the child's frame in screen pixels: with this view
                        // at screen (0, 100) and a frame at x 20, y 40, 80 by 80, the point is
                        // (60, 180).
                        WallpaperManager.getInstance(getContext()).sendWallpaperCommand(getWindowToken(),
                                WallpaperManager.COMMAND_DROP, location[0] + lp.x + lp.width / 2,
                                location[1] + lp.y + lp.height / 2, 0, null);
                    }
                }
            }
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof CellLayout.LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new CellLayout.LayoutParams(p);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Children added without params default to a single cell at (0, 0).
        return new CellLayout.LayoutParams(0, 0, 1, 1);
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }
}
