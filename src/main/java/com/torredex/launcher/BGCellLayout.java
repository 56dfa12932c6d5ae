/*
 * Grid page that keeps its children packed in row-major order. shiftItemsForward pulls later items
 * back into a vacant cell, and shiftItemsBackward pushes every item one cell later. Both passes
 * walk the cells with getChildAtCell and move each child through moveViewToCell, which keeps the
 * inherited occupied grid, the layout params and the item's cell in step. getCellForChildCount
 * gives the cell just after the last item, and findFreeCell uses it to append a drop when the
 * point lies past the last child. Screen and container values are stored on the inherited
 * cellInfo.
 */
package com.torredex.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.android.launcher2.CellLayout;
import com.android.launcher2.FolderIcon;
import com.android.launcher2.ItemInfo;
import com.android.launcher2.PagedChildProvider;
import com.android.launcher2.ShortcutInfo;
import com.common.Logger;

public class BGCellLayout extends CellLayout implements PagedChildProvider {
    public BGCellLayout(Context context) {
        this(context, null);
    }

    public BGCellLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BGCellLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only filter mode 0 writes the new position into the item's model; other modes move the view
     * alone.
     */
    private void updateItemPosition(int filterMode,int toScreen, int[] toCell, View item) {


        if (filterMode == 0) {

            Object itemTag = item.getTag();
            Logger.debug("BGCellLayout","updateEditPosition tag="+itemTag);
            ItemInfo itemInfo = (ItemInfo)itemTag;
            // folder item types keep their info on the FolderIcon
            ShortcutInfo appInfo = itemInfo.itemType == 2 || itemInfo.itemType == 6 ? ((FolderIcon)item).getAppInfo(): (ShortcutInfo)itemTag;
            appInfo.screen = toScreen;
            appInfo.cellX = toCell[0];
            appInfo.cellY = toCell[1];

        }
    }
    /**
     * Succeeds only when the child belongs to this page and the target cell is free; the old cell
     * is freed before the new one is marked.
     */
    private boolean moveViewToCell(View child, int x, int y) {
        boolean result = false ;
        if ((shortcutsAndWidgets.indexOfChild(child) != -1) && !occupied[x][y]) {
            CellLayout.LayoutParams lp  = (CellLayout.LayoutParams) child.getLayoutParams();
            ItemInfo itemInfo = (ItemInfo) child.getTag();
            occupied[lp.cellX][lp.cellY] = false;
            occupied[x][y] = true;
            // Grid locking is on only while setupLp recomputes the pixel position from the new
            // cell, and is turned off again afterwards.
            lp.isLockedToGrid = true;
            // The item's setters return the value they store, so the model and the layout params
            // receive the same coordinates.
            lp.cellX = itemInfo.setCellX(x);
            lp.cellY = itemInfo.setCellY(y);
            shortcutsAndWidgets.setupLp(lp);
            lp.isLockedToGrid = false;
            child.requestLayout();
            result = true;
        }
        return result;
    }

    public View getChildViewAt(int index) {
        return shortcutsAndWidgets.getChildAt(index);
    }

    /**
     * Cell right after the last child in row-major order; for example, 6 children on a grid 4
     * cells wide give (2, 1).
     */
    public int[] getCellForChildCount(int[] result) {
        if (result == null) {
            result = new int[2];
        }

        int childCount = shortcutsAndWidgets.getChildCount();
        result[0] = childCount % countX;
        result[1] = childCount / countX;

        return result;
    }

    public int[] findFreeCell(int x, int y, int spanX, int spanY, int[] result) {
        int[] cell;
        if (result != null) {
            cell = result;
        } else {
            cell = new int[2];
        }

        final int childCount = shortcutsAndWidgets.getChildCount();
        // An empty page always places the item at the top-left cell.
        if (childCount == 0) {
            cell[0] = 0;
            cell[1] = 0;
            return cell;
        } else {
            final CellLayout.LayoutParams lp = (CellLayout.LayoutParams) shortcutsAndWidgets.getChildAt(childCount - 1).
                    getLayoutParams();
            // Appending is tried only while at least two cells are free. With fewer free cells, or
            // when the point is not below and right of the last child's bounds, the nearest vacant
            // area is used instead.
            if (childCount < countX * countY - 1) {
                if ( x > (lp.x + lp.width) && y > (lp.y + lp.height)) {
                    cell[0] = childCount % countX;
                    cell[1] = childCount / countX;
                } else {
                    cell = findNearestVacantArea(x, y, spanX, spanY, null, false,
                            result);
                }
            } else {
                cell = findNearestVacantArea(x, y, spanX, spanY, null, false,
                        result);
            }
        }
        return cell;
    }

    public void setCellDimensions(int width, int height) {
        cellWidth = originalCellWidth = width;
        cellHeight = originalCellHeight = height;
        shortcutsAndWidgets.setCellDimensions(width, height);
    }

    public void shiftItemsForward(int filterMode , int toScreen) {
        int[] startPosition = new int[2]; // Where we start shifting items from
        int[] endPosition = new int[2]; // The last free position available
        // startPosition holds the gap, which walks forward as items are pulled into it.
        if (findCellForSpan(startPosition, 1, 1)) {
            // Returns when nothing follows the gap; for example, on a grid 4 cells wide with 5
            // children, a gap at (1, 1) gives 5 + 1 = 6 > 5.
            if (startPosition[0] + 1 + startPosition[1] * countX > shortcutsAndWidgets.getChildCount()) {
                return;
            }

            getCellForChildCount(endPosition);
            // When the gap is in the last column, the next item to pull starts on the following
            // row.
            boolean shiftingDirection = startPosition[0] >= (countX - 1);

            int startY = shiftingDirection ? startPosition[1] + 1 : startPosition[1];
            for (int y = startY; y <= endPosition[1]; y++) {
                int startX = y == startPosition[1] ? startPosition[0] + 1 : 0;

                int endX = y < endPosition[1] ? countX - 1 : endPosition[0];
                for (int x = startX; x <= endX; x++) {
                    View child = getChildAtCell(x, y);

                    // Each moved child leaves its old cell empty, and that cell becomes the target
                    // for the next child; the item's model gets the cell it moved into.
                    if (child != null && moveViewToCell(child, startPosition[0], startPosition[1])) {
                        updateItemPosition(filterMode,toScreen, startPosition, child);
                        startPosition[0] = x;
                        startPosition[1] = y;
                    }
                }
            }
        }
    }
    @Override
    public int getPageChildCount() {
        return shortcutsAndWidgets.getChildCount();
    }
    @Override
    public void refreshPages() {
        removeAllViews();

    }
    public void shiftItemsBackward() {
        int[] endPosition = new int[2];
        // The scan runs back to (0, 0), so after the pass the first cell is the one left empty.
        int[] targetPosition = new int[]{0, 0};

        getCellForChildCount(endPosition);
        // When the end cell starts a new row, the scan begins at the end of the row above.
        boolean shiftingDirection = endPosition[0] == 0;

        int startY = shiftingDirection ? endPosition[1] - 1 : endPosition[1];
        for (int y = startY; y >= targetPosition[1]; y--) {
            int startX = y == endPosition[1] ? endPosition[0] - 1 : getCountX() - 1;
            int endX = y > targetPosition[1] ? 0 : targetPosition[0];
            for (int x = startX; x >= endX; x--) {
                View child = getChildAtCell(x, y);
                // Each successful move makes the vacated cell the target for the next earlier
                // item.
                if (moveViewToCell(child, endPosition[0], endPosition[1])) {
                    endPosition[0] = x;
                    endPosition[1] = y;
                }
            }
        }
    }
    public int getScreen() {
        return cellInfo.screen;
    }
    public void setScreen(int screen) {
        cellInfo.screen = screen;

    }
    public void setContainer(long container) {
        cellInfo.container = container;

    }
}
