/*
 * Checks BGCellLayout, inflated from the workspace page layout, as a 4 x 4 grid. Items placed by
 * cell and span must land at the expected pixel rectangles, and a placement outside the grid must
 * be refused. Searches for free cells must skip occupied ones unless told to ignore a view, and
 * removing a view must free its cell.
 */
package com.android.launcher2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;

import com.tiuerang.qaxzscp.R;
import com.torredex.launcher.BGCellLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CellLayoutTest {
    /**
     * A child's bounds are relative to its parent container, so adding the container's own left
     * and top gives coordinates within the page.
     */
    private static Rect rectInLayout(View child) {
        View container = (View) child.getParent();
        return new Rect(container.getLeft() + child.getLeft(), container.getTop() + child.getTop(),
                container.getLeft() + child.getRight(), container.getTop() + child.getBottom());
    }

    @Test
    public void placesItemsInCellsAndFindsVacantOnes() {
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        BGCellLayout page = (BGCellLayout) inflater.inflate(R.layout.workspace_screen, null);
        assertEquals(4, page.getCountX());
        assertEquals(4, page.getCountY());

        View icon = inflater.inflate(R.layout.application, page, false);
        View wide = inflater.inflate(R.layout.application, page, false);
        assertTrue(icon instanceof BubbleTextView);
        assertTrue(page.addViewToCellLayout(icon, -1, 1, new CellLayout.LayoutParams(1, 2, 1, 1), true));
        assertTrue(page.addViewToCellLayout(wide, -1, 2, new CellLayout.LayoutParams(0, 0, 2, 1), true));
        // Cell x 4 is one past the last column of a four-wide grid, so the add returns false.
        assertFalse(page.addViewToCellLayout(inflater.inflate(R.layout.application, page, false), -1, 3,
                new CellLayout.LayoutParams(4, 0, 1, 1), true));

        // 400 x 480 without padding or gaps: cells of 100 x 120.
        page.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 400, 480);
        // Cell (1, 2) with 100 x 120 cells: left 1*100 = 100, top 2*120 = 240, right 200, bottom
        // 360.
        assertEquals(new Rect(100, 240, 200, 360), rectInLayout(icon));
        // The wide item spans two columns from (0, 0), so it covers 0 to 200 across and 0 to 120
        // down. getChildAtCell finds it from its second cell too.
        assertEquals(new Rect(0, 0, 200, 120), rectInLayout(wide));
        assertSame(wide, page.getChildAtCell(1, 0));

        int[] cell = new int[2];
        // Columns 0 and 1 of row 0 hold the wide item, so the first free 1 x 1 cell is (2, 0). A 2
        // x 3 block also fits there (columns 2 to 3, rows 0 to 2), clear of the icon at (1, 2).
        // Every 3 x 4 block includes column 1 of row 0 and so fails.
        assertTrue(page.findCellForSpan(cell, 1, 1));
        assertArrayEquals(new int[] {2, 0}, cell);
        assertTrue(page.findCellForSpan(cell, 2, 3));
        assertArrayEquals(new int[] {2, 0}, cell);
        assertFalse(page.findCellForSpan(cell, 3, 4));

        // Around the icon's own cell: vacant search moves off it unless the icon is ignored.
        page.findNearestVacantArea(150, 300, 1, 1, null, false, cell);
        assertFalse(page.isOccupied(null, cell[0], cell[1]));
        assertFalse(cell[0] == 1 && cell[1] == 2);
        page.findNearestVacantArea(150, 300, 1, 1, icon, false, cell);
        assertArrayEquals(new int[] {1, 2}, cell);
        page.pointToCell(150, 300, cell);
        assertArrayEquals(new int[] {1, 2}, cell);

        page.removeView(icon);
        assertNull(page.getChildAtCell(1, 2));
        assertFalse(page.isOccupied(null, 1, 2));
    }
}
