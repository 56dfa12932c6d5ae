/*
 * Cell state lives in occupied and in each child's LayoutParams. Adding, removing and moving views
 * through this class keeps the two in step; bypassing it leaves occupied stale. Drag code asks
 * findNearestVacantArea, canAddView and pointToCell for cells, and animateChildToPosition makes
 * temporary moves that revertTempState undoes. On each measure, fitAxis turns the counts,
 * attributes and space into cell sizes and gaps, which are handed to the container;
 * LayoutParams.setup turns cells into pixel frames. Touches are not intercepted; a press only
 * records its view in the CellInfo tag.
 */
package com.android.launcher2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.torredex.launcher.StyleableIds;

import java.util.HashMap;

/**
 * A grid of countX by countY cells: a desktop page, the dock, a folder page or the screen editor.
 * Its only child is the ShortcutsContainer that holds the item views; each item covers the cells
 * named by its LayoutParams, and occupied[x][y] records which cells are taken.
 *
 * Cell sizes come from the cellWidth/cellHeight attributes; when those are unset the cells share
 * the space left after padding and gaps. Gaps come from widthGap/heightGap; unset gaps spread the
 * space left by fixed-size cells, up to maxGap.
 */
public class CellLayout extends ViewGroup {
    /**
     * Fallback cell size, in dp, used when space is unbounded and by rectToCell and
     * calculateCellCount.
     */
    private static final int NOMINAL_CELL_DP = 80;

    /**
     * Column and row counts, always at least 1.
     */
    protected int countX;
    protected int countY;
    /**
     * Measured cell size; -1 until the first measure when the attribute is unset.
     */
    protected int cellWidth;
    protected int cellHeight;
    /**
     * The cellWidth and cellHeight attributes, or -1 when unset; every measure starts again from
     * these.
     */
    protected int originalCellWidth;
    protected int originalCellHeight;
    /**
     * Indexed [x][y] and sized countX by countY; every change of count makes a new array.
     */
    protected boolean[][] occupied;
    protected ShortcutsContainer shortcutsAndWidgets;
    protected CellInfo cellInfo = new CellInfo();

    /**
     * Gaps as last measured, used for hit testing and outlines.
     */
    private int widthGap;
    private int heightGap;
    /**
     * The gap attributes, or -1; setCellGaps goes back to these on a negative argument.
     */
    private int originalWidthGap;
    private int originalHeightGap;
    /**
     * The gaps measuring starts from; -1 lets fitAxis spread the space that fixed-size cells
     * leave.
     */
    private int fixedWidthGap;
    private int fixedHeightGap;
    /**
     * Cap on a spread gap; 0 means no cap.
     */
    private int maxGap;

    private boolean isHotseat;
    private boolean dragOverlapping;
    private boolean previewDrawing;
    private BubbleTextView pressedOrFocusedIcon;
    private final Rect dragOutline = new Rect();
    private final Rect tempRect = new Rect();
    private final Paint decorationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One running move per child; starting a new move cancels the child's old one.
     */
    private final HashMap<LayoutParams, Animator> reorderAnimators = new HashMap<LayoutParams, Animator>();

    public CellLayout(Context context) {
        this(context, null);
    }

    public CellLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CellLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.CellLayout, defStyle, 0);
        // -1 marks an unset attribute, to size the cells from the space available.
        originalCellWidth = cellWidth = a.getDimensionPixelSize(StyleableIds.CellLayout_cellWidth, -1);
        originalCellHeight = cellHeight = a.getDimensionPixelSize(StyleableIds.CellLayout_cellHeight, -1);
        originalWidthGap = fixedWidthGap = a.getDimensionPixelSize(StyleableIds.CellLayout_widthGap, -1);
        originalHeightGap = fixedHeightGap = a.getDimensionPixelSize(StyleableIds.CellLayout_heightGap, -1);
        maxGap = a.getDimensionPixelSize(StyleableIds.CellLayout_maxGap, 0);
        a.recycle();

        a = context.obtainStyledAttributes(attrs, StyleableIds.Workspace, defStyle, 0);
        // Counts default to 4, and a value below 1 is raised to 1.
        countX = Math.max(1, a.getInt(StyleableIds.Workspace_cellCountX, 4));
        countY = Math.max(1, a.getInt(StyleableIds.Workspace_cellCountY, 4));
        a.recycle();

        occupied = new boolean[countX][countY];
        // The CellInfo is the view's tag, so code that reads the tag sees the latest press.
        setTag(cellInfo);

        // The container is the only direct child; the remove overrides below act on it.
        shortcutsAndWidgets = new ShortcutsContainer(context);
        addView(shortcutsAndWidgets);
    }

    /**
     * What a touch landed on: the item view under the last ACTION_DOWN (or null on an empty
     * cell), and the page's screen and container.
     */
    public static final class CellInfo {
        public View cell;
        public int screen;
        public long container;
    }

    public ShortcutsContainer getShortcutsAndWidgets() {
        return shortcutsAndWidgets;
    }

    public int getCountX() {
        return countX;
    }

    public int getCountY() {
        return countY;
    }

    /**
     * Resizes the grid. Occupancy is rebuilt from the children that still fit.
     */
    public void setCellCount(int x, int y) {
        // Raised to 1 like the constructor's counts, so calculateCellCount's result of 0 still
        // gives one cell.
        countX = Math.max(1, x);
        countY = Math.max(1, y);
        occupied = new boolean[countX][countY];
        // markCells clips to the new grid: after shrinking from 5 to 4 columns, an item at cellX 4
        // marks nothing.
        markAllChildren();
        requestLayout();
    }

    public void setIsHotseat(boolean isHotseat) {
        this.isHotseat = isHotseat;
    }

    /**
     * A negative gap goes back to the one from the layout attributes.
     */
    public void setCellGaps(int widthGap, int heightGap) {
        // Zero is kept as a real gap of 0 px; only a negative value restores the attribute.
        fixedWidthGap = widthGap < 0 ? originalWidthGap : widthGap;
        fixedHeightGap = heightGap < 0 ? originalHeightGap : heightGap;
        requestLayout();
    }

    public int getCellWidth() {
        return cellWidth;
    }

    public int getCellHeight() {
        return cellHeight;
    }

    public int getWidthGap() {
        return widthGap;
    }

    public int getHeightGap() {
        return heightGap;
    }

    public int getDesiredWidth() {
        // A cell width of -1 before measuring counts as 0. Padding 0, 4 cells of 100 and gap 10
        // give 430.
        return getPaddingLeft() + getPaddingRight() + countX * Math.max(cellWidth, 0)
                + Math.max(countX - 1, 0) * widthGap;
    }

    public int getDesiredHeight() {
        return getPaddingTop() + getPaddingBottom() + countY * Math.max(cellHeight, 0)
                + Math.max(countY - 1, 0) * heightGap;
    }

    public View getChildAtCell(int x, int y) {
        return shortcutsAndWidgets.getChildAtCell(x, y);
    }

    /**
     * Adds child at the cells of params, giving it childId as view id. A cell outside the grid
     * is refused and false returned. A negative span covers the whole row or column.
     */
    public boolean addViewToCellLayout(View child, int index, int childId, LayoutParams params,
            boolean markCells) {
        // params is changed in place: negative spans are replaced.
        final LayoutParams lp = params;
        if (child instanceof BubbleTextView && isHotseat) {
            // The dock shows no labels: neither their text nor its shadow.
            ((BubbleTextView) child).setTextColor(Color.TRANSPARENT);
            ((BubbleTextView) child).setShadowLayer(0, 0, 0, 0);
        }
        // Only the start cell is checked; a span running past the edge is added, and markCells
        // clips it.
        if (lp.cellX < 0 || lp.cellX > countX - 1 || lp.cellY < 0 || lp.cellY > countY - 1) {
            return false;
        }
        if (lp.cellHSpan < 0) lp.cellHSpan = countX;
        if (lp.cellVSpan < 0) lp.cellVSpan = countY;
        // The id is set before the view joins the container.
        child.setId(childId);
        shortcutsAndWidgets.addView(child, index, lp);
        // Callers that mark cells themselves pass false.
        if (markCells) {
            markCellsForView(child, true);
        }
        return true;
    }

    /**
     * Moves child to (cellX, cellY), sliding it there over duration ms after delay ms. A
     * permanent move also updates the item's cell; otherwise the move stays temporary until
     * revertTempState. Returns false for a view that is not in this layout.
     */
    public boolean animateChildToPosition(final View child, int cellX, int cellY, int duration,
            int delay, boolean permanent, boolean adjustOccupied) {
        // Only views in the container can be moved; others get false.
        if (child == null || shortcutsAndWidgets.indexOfChild(child) == -1) {
            return false;
        }
        final LayoutParams lp = (LayoutParams) child.getLayoutParams();
        // The old animator is removed before cancel, so its end listener cannot remove the new
        // one.
        Animator running = reorderAnimators.remove(lp);
        if (running != null) {
            running.cancel();
        }

        final int oldX = lp.x;
        final int oldY = lp.y;
        // Frees the cells the child holds now, temporary ones when in use, and marks the target
        // cells.
        if (adjustOccupied) {
            markCells(lp.useTmpCoords ? lp.tmpCellX : lp.cellX,
                    lp.useTmpCoords ? lp.tmpCellY : lp.cellY, lp.cellHSpan, lp.cellVSpan, false);
            markCells(cellX, cellY, lp.cellHSpan, lp.cellVSpan, true);
        }
        // setupLp is called with the params locked; LayoutParams.setup recomputes x and y only
        // while locked, so this gives the target frame.
        lp.isLockedToGrid = true;
        if (permanent) {
            Object tag = child.getTag();
            if (tag instanceof ItemInfo) {
                ItemInfo info = (ItemInfo) tag;
                // The params take what the item's setters return, so item and view keep the same
                // cell.
                lp.cellX = info.setCellX(cellX);
                lp.cellY = info.setCellY(cellY);
            } else {
                lp.cellX = cellX;
                lp.cellY = cellY;
            }
            lp.useTmpCoords = false;
        } else {
            // The real cell is kept; revertTempState brings the child back to it.
            lp.tmpCellX = cellX;
            lp.tmpCellY = cellY;
            lp.useTmpCoords = true;
        }
        shortcutsAndWidgets.setupLp(lp);
        // Unlocked so later layouts keep the interpolated x and y and do not snap.
        lp.isLockedToGrid = false;
        final int newX = lp.x;
        final int newY = lp.y;
        // The target is saved and the frame restored, so the slide starts where the child is.
        lp.x = oldX;
        lp.y = oldY;

        // No pixel change needs no animation; the child is locked to its cell at once.
        if (oldX == newX && oldY == newY) {
            lp.x = newX;
            lp.y = newY;
            lp.isLockedToGrid = true;
            return true;
        }

        ValueAnimator va = ValueAnimator.ofFloat(0f, 1f);
        va.setDuration(duration);
        va.setStartDelay(delay);
        // Keyed by the params, so a later move of the same child finds and cancels this one.
        reorderAnimators.put(lp, va);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float r = (Float) animation.getAnimatedValue();
                // Linear mix: old x 0, new x 200 and r 0.25 give x 50.
                lp.x = (int) ((1 - r) * oldX + r * newX);
                lp.y = (int) ((1 - r) * oldY + r * newY);
                child.requestLayout();
            }
        });
        va.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationEnd(Animator animation) {
                // A cancelled run does not relock; the move that replaced it sets the lock itself.
                if (!cancelled) {
                    lp.isLockedToGrid = true;
                    child.requestLayout();
                }
                // Removes the entry only if it is still this animator, so a newer move stays
                // tracked.
                if (reorderAnimators.get(lp) == animation) {
                    reorderAnimators.remove(lp);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // cancel also calls onAnimationEnd, which checks this flag.
                cancelled = true;
            }
        });
        va.start();
        return true;
    }

    /**
     * Undoes the temporary moves of animateChildToPosition: every child goes back to its own
     * cell, and occupancy follows the children again.
     */
    public void revertTempState() {
        final int count = shortcutsAndWidgets.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = shortcutsAndWidgets.getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp.useTmpCoords) {
                // Sent home as a permanent move over 150 ms; occupancy is not changed here.
                animateChildToPosition(child, lp.cellX, lp.cellY, 150, 0, true, false);
            }
        }
        // Occupancy is rebuilt from the children's real cells, whatever the temporary moves
        // marked.
        occupied = new boolean[countX][countY];
        markAllChildren();
    }

    /**
     * The cell nearest to (pixelX, pixelY), whether vacant or not.
     */
    public int[] findNearestArea(int pixelX, int pixelY, int spanX, int spanY, int[] result) {
        return findNearestVacantArea(pixelX, pixelY, spanX, spanY, null, true, result);
    }

    /**
     * The top-left cell of the spanX by spanY area whose centre is nearest to (pixelX, pixelY),
     * in this view's coordinates. Cells held by ignoreView count as vacant; with ignoreOccupied
     * every cell does. Gives {-1, -1} when no area fits.
     */
    public int[] findNearestVacantArea(int pixelX, int pixelY, int spanX, int spanY,
            View ignoreView, boolean ignoreOccupied, int[] result) {
        // The caller's array is reused when given; else a new one is made.
        final int[] bestXY = result != null ? result : new int[2];
        bestXY[0] = -1;
        bestXY[1] = -1;
        double bestDistance = Double.MAX_VALUE;
        final LayoutParams ignoreLp = lpOf(ignoreView);
        // Only start cells where the span fits are tried, so a span larger than the grid leaves
        // {-1, -1}.
        for (int y = 0; y <= countY - spanY; y++) {
            for (int x = 0; x <= countX - spanX; x++) {
                if (!ignoreOccupied && !isVacant(x, y, spanX, spanY, ignoreLp)) {
                    continue;
                }
                // Distance to the area's centre. With padding 0, cells 100 wide, gap 0 and span 1,
                // x 250 is nearest column 2, whose centre is 250.
                double distance = Math.hypot(centerX(x, spanX) - pixelX, centerY(y, spanY) - pixelY);
                // Strict less-than keeps the first of equal distances, in reading order.
                if (distance < bestDistance) {
                    bestDistance = distance;
                    bestXY[0] = x;
                    bestXY[1] = y;
                }
            }
        }
        return bestXY;
    }

    /**
     * The first vacant spanX by spanY area in reading order, written to cellXY.
     */
    public boolean findCellForSpan(int[] cellXY, int spanX, int spanY) {
        return canAddView(cellXY, spanX, spanY, null);
    }

    /**
     * Whether a vacant spanX by spanY area exists, counting ignoreView's cells as vacant. The
     * first such area in reading order is written to cellXY when it is not null.
     */
    public boolean canAddView(int[] cellXY, int spanX, int spanY, View ignoreView) {
        // A view of another layout, such as a desktop icon dragged to the dock, frees no cell here.
        final LayoutParams ignoreLp = ignoreView != null
                && ignoreView.getParent() == shortcutsAndWidgets ? lpOf(ignoreView) : null;
        // Rows outer, columns inner: the top row is searched first, left to right.
        for (int y = 0; y <= countY - spanY; y++) {
            for (int x = 0; x <= countX - spanX; x++) {
                if (isVacant(x, y, spanX, spanY, ignoreLp)) {
                    if (cellXY != null) {
                        cellXY[0] = x;
                        cellXY[1] = y;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The cell under (x, y) in this view's coordinates, clamped to the grid.
     */
    public void pointToCell(int x, int y, int[] result) {
        // max(1, ...) avoids dividing by 0 before the first measure. With padding 0, cells 100 and
        // gap 10, x 230 gives 230 / 110 = 2.
        int cx = (x - getPaddingLeft()) / Math.max(1, cellWidth + widthGap);
        int cy = (y - getPaddingTop()) / Math.max(1, cellHeight + heightGap);
        // Integer division truncates toward 0, so points in the padding also give column 0 before
        // the clamp.
        result[0] = Math.max(0, Math.min(cx, countX - 1));
        result[1] = Math.max(0, Math.min(cy, countY - 1));
    }

    /**
     * Distance from (x, y) to the centre of the given cell, in pixels.
     */
    public float getDistanceFromCell(float x, float y, int[] cell) {
        return (float) Math.hypot(x - centerX(cell[0], 1), y - centerY(cell[1], 1));
    }

    public boolean isOccupied(View ignoreView, int x, int y) {
        // Cells outside the grid count as occupied.
        if (x < 0 || x >= countX || y < 0 || y >= countY) {
            return true;
        }
        LayoutParams ignoreLp = lpOf(ignoreView);
        // Cells held by ignoreView count as free.
        return occupied[x][y] && !covers(ignoreLp, x, y);
    }

    public void clearOccupiedCells(ItemInfo info) {
        // Uses the item's stored cell and span, which may differ from the view's params during a
        // drag.
        markCells(info.cellX, info.cellY, info.spanX, info.spanY, false);
    }

    /**
     * Frees the cells view holds; the view stays a child until it is removed from the container.
     */
    public void removeFromLayout(View view) {
        markCellsForView(view, false);
    }

    @Override
    public void removeAllViews() {
        // The overrides act on the container, so the container itself is never removed; occupancy
        // is reset whole.
        occupied = new boolean[countX][countY];
        shortcutsAndWidgets.removeAllViews();
    }

    @Override
    public void removeAllViewsInLayout() {
        occupied = new boolean[countX][countY];
        shortcutsAndWidgets.removeAllViewsInLayout();
    }

    @Override
    public void removeView(View view) {
        // Cells are freed first: markCellsForView only acts on views still in the container.
        markCellsForView(view, false);
        shortcutsAndWidgets.removeView(view);
    }

    @Override
    public void removeViewInLayout(View view) {
        markCellsForView(view, false);
        shortcutsAndWidgets.removeViewInLayout(view);
    }

    /**
     * Outlines the cells a dragged item would take; clearDragOutline removes it.
     */
    public void showDragOutline(int cellX, int cellY, int spanX, int spanY) {
        // In this view's coordinates: cellX 1 and span 2 with cells 100 and gap 10 give left 110,
        // right 320.
        int left = getPaddingLeft() + cellX * (cellWidth + widthGap);
        int top = getPaddingTop() + cellY * (cellHeight + heightGap);
        dragOutline.set(left, top, left + spanX * cellWidth + (spanX - 1) * widthGap,
                top + spanY * cellHeight + (spanY - 1) * heightGap);
        invalidate();
    }

    public void clearDragOutline() {
        // Only a visible outline invalidates.
        if (!dragOutline.isEmpty()) {
            dragOutline.setEmpty();
            invalidate();
        }
    }

    /**
     * Outline state does not carry over from one drag to the next.
     */
    public void onDragEnter() {
        clearDragOutline();
    }

    public void onDragExit() {
        clearDragOutline();
    }

    public boolean isDragOverlapping() {
        return dragOverlapping;
    }

    public void setIsDragOverlapping(boolean isDragOverlapping) {
        // Redraws only on a change of state.
        if (dragOverlapping != isDragOverlapping) {
            dragOverlapping = isDragOverlapping;
            invalidate();
        }
    }

    /**
     * The icon drawn highlighted; null clears the highlight.
     */
    public void setPressedOrFocusedIcon(BubbleTextView icon) {
        if (pressedOrFocusedIcon != icon) {
            pressedOrFocusedIcon = icon;
            invalidate();
        }
    }

    /**
     * Between these two calls dispatchDraw draws the items only, for a page preview.
     */
    public void beginPreviewDraw() {
        previewDrawing = true;
    }

    public void endPreviewDraw() {
        previewDrawing = false;
    }

    /**
     * Turns the item layer's hardware layer on, once the items of a page are in place.
     */
    public void onItemsAdded() {
        shortcutsAndWidgets.setLayerType(LAYER_TYPE_HARDWARE, null);
    }

    public void disableHardwareLayers() {
        shortcutsAndWidgets.setLayerType(LAYER_TYPE_NONE, null);
    }

    /**
     * Cell span of a width by height pixel area, counting a nominal 80 dp per cell.
     */
    public static int[] rectToCell(Resources resources, int width, int height, int[] result) {
        float cellSize = NOMINAL_CELL_DP * resources.getDisplayMetrics().density;
        // At density 2 a cell is 160 px: width 300 gives ceil(1.875) = 2, height 100 gives 1, and
        // 0 still gives 1.
        int spanX = Math.max(1, (int) Math.ceil(width / cellSize));
        int spanY = Math.max(1, (int) Math.ceil(height / cellSize));
        if (result == null) {
            return new int[] { spanX, spanY };
        }
        result[0] = spanX;
        result[1] = spanY;
        return result;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Decorations are drawn after the children, so they lie over the icons.
        super.dispatchDraw(canvas);
        // A preview gets the items only, with no tint, highlight or outline.
        if (previewDrawing) {
            return;
        }
        if (dragOverlapping) {
            decorationPaint.setStyle(Paint.Style.FILL);
            decorationPaint.setColor(0x2233b5e5);
            canvas.drawRect(0, 0, getWidth(), getHeight(), decorationPaint);
        }
        // The icon must still be attached; offsetDescendantRectToMyCoords needs a descendant.
        if (pressedOrFocusedIcon != null && pressedOrFocusedIcon.getParent() != null) {
            pressedOrFocusedIcon.getDrawingRect(tempRect);
            offsetDescendantRectToMyCoords(pressedOrFocusedIcon, tempRect);
            decorationPaint.setStyle(Paint.Style.FILL);
            decorationPaint.setColor(0x4433b5e5);
            canvas.drawRect(tempRect, decorationPaint);
        }
        if (!dragOutline.isEmpty()) {
            decorationPaint.setStyle(Paint.Style.STROKE);
            // Stroke width 2 dp: 4 px at density 2.
            decorationPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
            decorationPaint.setColor(0xccffffff);
            canvas.drawRect(dragOutline, decorationPaint);
        }
    }

    /**
     * Records the item view under a press in the cell info that is this view's tag.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            cellInfo.cell = null;
            // Converts the touch into the container's coordinates, the ones the children's hit
            // rects use.
            final int x = (int) ev.getX() + getScrollX() - shortcutsAndWidgets.getLeft();
            final int y = (int) ev.getY() + getScrollY() - shortcutsAndWidgets.getTop();
            // From the last child down, so the one drawn on top wins.
            for (int i = shortcutsAndWidgets.getChildCount() - 1; i >= 0; i--) {
                View child = shortcutsAndWidgets.getChildAt(i);
                // A hidden child still counts while it animates.
                if (child.getVisibility() == VISIBLE || child.getAnimation() != null) {
                    child.getHitRect(tempRect);
                    if (tempRect.contains(x, y)) {
                        cellInfo.cell = child;
                        break;
                    }
                }
            }
        }
        // The touch is never taken; children get it as usual.
        return false;
    }

    /**
     * Sets the grid to as many cells as fit in width by height, at most maxCellCountX by
     * maxCellCountY when those are positive: how a measuring page layout sizes the pages' grid.
     */
    public void calculateCellCount(int width, int height, int maxCellCountX, int maxCellCountY) {
        int nominal = (int) (NOMINAL_CELL_DP * getResources().getDisplayMetrics().density);
        // Uses the attribute sizes, not the measured ones, so results do not depend on an earlier
        // measure.
        int cellW = originalCellWidth > 0 ? originalCellWidth : nominal;
        int cellH = originalCellHeight > 0 ? originalCellHeight : nominal;
        int gapW = Math.max(fixedWidthGap, 0);
        int gapH = Math.max(fixedHeightGap, 0);
        // n cells need n * cell + (n - 1) * gap, so n = (space + gap) / (cell + gap): width 480,
        // padding 0, cell 100 and gap 20 give 500 / 120 = 4.
        int x = (width - getPaddingLeft() - getPaddingRight() + gapW) / (cellW + gapW);
        int y = (height - getPaddingTop() - getPaddingBottom() + gapH) / (cellH + gapH);
        // A cap of 0 or less means no cap.
        setCellCount(maxCellCountX > 0 ? Math.min(x, maxCellCountX) : x,
                maxCellCountY > 0 ? Math.min(y, maxCellCountY) : y);
    }

    /**
     * The measured width of the cells, their gaps and the padding.
     */
    public int getContentWidth() {
        // Unlike getDesiredWidth, an unmeasured -1 cell width is not clamped here.
        return getPaddingLeft() + getPaddingRight() + countX * cellWidth + (countX - 1) * widthGap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int[] size = new int[2];
        // An UNSPECIFIED spec passes -1, so the axis uses the attribute or nominal cell size.
        fitAxis(widthMode == MeasureSpec.UNSPECIFIED ? -1
                : widthSize - getPaddingLeft() - getPaddingRight(),
                countX, originalCellWidth, fixedWidthGap, size);
        cellWidth = size[0];
        widthGap = size[1];
        fitAxis(heightMode == MeasureSpec.UNSPECIFIED ? -1
                : heightSize - getPaddingTop() - getPaddingBottom(),
                countY, originalCellHeight, fixedHeightGap, size);
        cellHeight = size[0];
        heightGap = size[1];

        // EXACTLY takes the given size, AT_MOST the smaller of it and the grid's own size,
        // UNSPECIFIED the grid's own size.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : widthMode == MeasureSpec.AT_MOST ? Math.min(widthSize, getDesiredWidth())
                : getDesiredWidth();
        int height = heightMode == MeasureSpec.EXACTLY ? heightSize
                : heightMode == MeasureSpec.AT_MOST ? Math.min(heightSize, getDesiredHeight())
                : getDesiredHeight();
        width = Math.max(width, getSuggestedMinimumWidth());
        height = Math.max(height, getSuggestedMinimumHeight());

        // Sizes and gaps go to the container before it measures, so its children get the new
        // frames.
        shortcutsAndWidgets.setCellDimensions(cellWidth, cellHeight);
        shortcutsAndWidgets.setGaps(widthGap, heightGap);
        // The container fills the area inside the padding exactly.
        shortcutsAndWidgets.measure(
                MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()),
                        MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.max(0, height - getPaddingTop() - getPaddingBottom()),
                        MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    /**
     * Cell size and gap along one axis. available is the space inside the padding, or -1 when
     * unbounded. Fixed cells shrink to fit; an unset gap spreads what fixed cells leave over.
     */
    private void fitAxis(int available, int count, int fixedCell, int fixedGap, int[] out) {
        int gaps = Math.max(count - 1, 0);
        int cell;
        int gap = Math.max(fixedGap, 0);
        // Unbounded: nothing to divide, so cell is the attribute size or 80 dp, with the fixed
        // gap.
        if (available < 0) {
            cell = fixedCell > 0 ? fixedCell
                    : (int) (NOMINAL_CELL_DP * getResources().getDisplayMetrics().density);
        } else if (fixedCell > 0) {
            // A fixed cell shrinks to fit. Space 400, 4 cells of 120 and gap 0 give min(120, 100)
            // = 100.
            cell = Math.min(fixedCell, Math.max(0, (available - gaps * gap) / count));
            if (fixedGap < 0 && gaps > 0) {
                // The spread gap is what fixed cells leave. Space 460 with 4 cells of 100 gives 60
                // / 3 = 20, cut to maxGap when that is smaller.
                gap = Math.max(0, (available - count * cell) / gaps);
                if (maxGap > 0) {
                    gap = Math.min(gap, maxGap);
                }
            }
        } else {
            // Free cells share the space after gaps: space 430, 4 cells and gap 10 give (430 - 30)
            // / 4 = 100. count is at least 1, so no division by 0.
            cell = Math.max(0, (available - gaps * gap) / count);
        }
        out[0] = cell;
        out[1] = gap;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The size is r - l and b - t, because the container is placed in this view's own
        // coordinates.
        shortcutsAndWidgets.layout(getPaddingLeft(), getPaddingTop(),
                r - l - getPaddingRight(), b - t - getPaddingBottom());
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Default params span 1 by 1 at cell 0, 0.
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Centre of an area in this view's coordinates: cell 1, span 2, cells 100 and gap 10 give 110
     * + 210 / 2 = 215.
     */
    private float centerX(int x, int spanX) {
        return getPaddingLeft() + x * (cellWidth + widthGap)
                + (spanX * cellWidth + (spanX - 1) * widthGap) / 2f;
    }

    private float centerY(int y, int spanY) {
        return getPaddingTop() + y * (cellHeight + heightGap)
                + (spanY * cellHeight + (spanY - 1) * heightGap) / 2f;
    }

    /**
     * Views whose params are of another type act like no view to ignore.
     */
    private static LayoutParams lpOf(View view) {
        return view != null && view.getLayoutParams() instanceof LayoutParams
                ? (LayoutParams) view.getLayoutParams() : null;
    }

    /**
     * Spans are half-open: cellX 1 with span 2 covers columns 1 and 2.
     */
    private static boolean covers(LayoutParams lp, int x, int y) {
        return lp != null && x >= lp.cellX && x < lp.cellX + lp.cellHSpan
                && y >= lp.cellY && y < lp.cellY + lp.cellVSpan;
    }

    /**
     * The area must lie inside the grid; callers only try starts where the span fits.
     */
    private boolean isVacant(int x, int y, int spanX, int spanY, LayoutParams ignoreLp) {
        for (int i = x; i < x + spanX; i++) {
            for (int j = y; j < y + spanY; j++) {
                if (occupied[i][j] && !covers(ignoreLp, i, j)) {
                    return false;
                }
            }
        }
        return true;
    }

    private void markCellsForView(View view, boolean value) {
        LayoutParams lp = lpOf(view);
        // Only children of the container mark or free cells, so a view from another layout changes
        // nothing.
        if (lp != null && shortcutsAndWidgets.indexOfChild(view) != -1) {
            markCells(lp.cellX, lp.cellY, lp.cellHSpan, lp.cellVSpan, value);
        }
    }

    private void markAllChildren() {
        for (int i = shortcutsAndWidgets.getChildCount() - 1; i >= 0; i--) {
            markCellsForView(shortcutsAndWidgets.getChildAt(i), true);
        }
    }

    private void markCells(int cellX, int cellY, int spanX, int spanY, boolean value) {
        // A negative start marks nothing; a span past the edge is clipped to the grid.
        if (cellX < 0 || cellY < 0) {
            return;
        }
        for (int x = cellX; x < cellX + spanX && x < countX; x++) {
            for (int y = cellY; y < cellY + spanY && y < countY; y++) {
                occupied[x][y] = value;
            }
        }
    }

    /**
     * Where an item sits: its cells (cellX, cellY, spans), the temporary cells of an unfinished
     * reorder (tmpCellX, tmpCellY, used while useTmpCoords), and the pixel frame x, y, width,
     * height that the container computes from them while isLockedToGrid.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public int cellX;
        public int cellY;
        public int cellHSpan;
        public int cellVSpan;
        public int tmpCellX;
        public int tmpCellY;
        public boolean useTmpCoords;
        /**
         * Starts locked, so new params take their frame from their cells.
         */
        public boolean isLockedToGrid = true;
        public boolean dropped;
        public int x;
        public int y;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            cellHSpan = 1;
            cellVSpan = 1;
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            cellHSpan = 1;
            cellVSpan = 1;
        }

        /**
         * Copies the cells and spans only; the temporary cells and flags are reset.
         */
        public LayoutParams(LayoutParams source) {
            super(source);
            cellX = source.cellX;
            cellY = source.cellY;
            cellHSpan = source.cellHSpan;
            cellVSpan = source.cellVSpan;
        }

        public LayoutParams(int width, int height) {
            super(width, height);
            cellHSpan = 1;
            cellVSpan = 1;
        }

        public LayoutParams(int cellX, int cellY, int cellHSpan, int cellVSpan) {
            super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.cellX = cellX;
            this.cellY = cellY;
            this.cellHSpan = cellHSpan;
            this.cellVSpan = cellVSpan;
        }

        void setup(int cellWidth, int cellHeight, int widthGap, int heightGap) {
            // Unlocked params keep their x and y, which is how reorder animations move a child.
            if (isLockedToGrid) {
                final int myCellX = useTmpCoords ? tmpCellX : cellX;
                final int myCellY = useTmpCoords ? tmpCellY : cellY;
                // Margins come out of the frame: span 2, cells 100 and gap 10 give 210 minus the
                // margins.
                width = cellHSpan * cellWidth + (cellHSpan - 1) * widthGap - leftMargin - rightMargin;
                height = cellVSpan * cellHeight + (cellVSpan - 1) * heightGap - topMargin - bottomMargin;
                // Relative to the container, which starts inside the padding: cellX 1 gives x 110
                // plus the left margin.
                x = myCellX * (cellWidth + widthGap) + leftMargin;
                y = myCellY * (cellHeight + heightGap) + topMargin;
            }
        }
    }
}
