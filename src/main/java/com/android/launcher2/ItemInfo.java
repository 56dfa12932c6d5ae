/*
 * Base record of a launcher item as one favorites row holds it: database id, type, owning
 * container, page and cell, and span in cells. The defaults mark an item that is not yet saved or
 * placed: id, container, screen and cells are -1, and the span is 1 by 1. The cell setters return
 * the value they store. fillContentValues writes the row in two parts, with the cell apart from
 * the rest.
 */
package com.android.launcher2;

import android.content.ContentValues;

/**
 * One item of the launcher: its row id, type, container and place. Containers: -100 desktop,
 * -101 dock, -200 main menu, a folder's id for its contents, -1 for a new item.
 */
public class ItemInfo {
    public long id = -1;
    public int itemType;
    public long container = -1;
    public int screen = -1;
    public int cellX = -1;
    public int cellY = -1;
    public int spanX = 1;
    public int spanY = 1;

    public ItemInfo() {
    }

    public int getCellX() {
        return cellX;
    }

    public int getCellY() {
        return cellY;
    }

    /**
     * Returns its argument, so a caller can set and use the value in one expression.
     */
    public int setCellX(int cellX) {
        this.cellX = cellX;
        return cellX;
    }

    public int setCellY(int cellY) {
        this.cellY = cellY;
        return cellY;
    }

    /**
     * Writes the columns of this item's favorites row, but for its cell.
     */
    void fillContentValues(ContentValues values) {
        values.put("itemType", itemType);
        values.put("container", container);
        values.put("screen", screen);
        values.put("spanX", spanX);
        values.put("spanY", spanY);
    }

    void fillContentValues(ContentValues values, int cellX, int cellY) {
        // Writes the cell that is passed in, not the fields; a caller that wants the stored cell
        // passes cellX and cellY itself.
        values.put("cellX", cellX);
        values.put("cellY", cellY);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(id=" + id + " type=" + itemType + " container="
                + container + " screen=" + screen + " cell=" + cellX + "," + cellY + " span="
                + spanX + "," + spanY + ")";
    }
}
