/*
 * Puts a newly dropped dock icon back in place once its drag view has landed. The method reads the
 * dock's views in reading order and inserts the new view at the rank given by its drop cell. It
 * then resizes the grid to the new count along the dock's axis and lays every view out again, one
 * per cell. The dock is refreshed whether or not there was a view to place.
 */
package com.android.launcher2;

import android.view.View;

import java.util.ArrayList;

/**
 * Runs when the drag view of an item dropped into the dock from outside has landed. addDroppedItem
 * gives the new icon its cell, takes it out again and packs the dock without it, so that the icon
 * shows only once the drag view is there. This puts the icon back at the rank of its cell, in a
 * dock one cell longer, and refreshes the dock, which stores the count and every position. After
 * a drop onto a dock folder view stays null: the folder took the item and the dock is only
 * refreshed.
 */
class ExternalDropCallback implements Runnable {
    private final Hotseat hotseat;
    /**
     * The new icon, set by addDroppedItem once it has a cell.
     */
    View view;

    ExternalDropCallback(Hotseat hotseat) {
        this.hotseat = hotseat;
    }

    @Override
    public void run() {
        if (view != null) {
            CellLayout layout = hotseat.getLayout();
            ArrayList<View> items = new ArrayList<View>(hotseat.getItemsInReadingOrder());
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) view.getLayoutParams();
            // The rank is the drop cell's column in portrait and its row in landscape.
            int rank = Math.min(hotseat.isLandscape ? lp.cellY : lp.cellX, items.size());
            items.add(rank, view);
            if (hotseat.isLandscape) {
                // A landscape dock grows in rows and a portrait dock in columns; the count along
                // the other axis is kept.
                layout.setCellCount(layout.getCountX(), items.size());
            } else {
                layout.setCellCount(items.size(), layout.getCountY());
            }
            // Every view comes out and goes back in rank order, so cells 0 to n-1 are filled with
            // no gaps; each view's cellX and cellY are rewritten before it is added.
            layout.removeAllViews();
            for (int i = 0; i < items.size(); i++) {
                View v = items.get(i);
                CellLayout.LayoutParams p = (CellLayout.LayoutParams) v.getLayoutParams();
                p.cellX = hotseat.isLandscape ? 0 : i;
                p.cellY = hotseat.isLandscape ? i : 0;
                layout.addViewToCellLayout(v, -1, v.getId(), p, true);
            }
            // Long presses on the new icon go to the dock.
            view.setOnLongClickListener(hotseat);
        }
        hotseat.refreshDockView();
    }
}
