/*
 * Item record for a widget that is not placed yet, given item type 4 on creation, holding the
 * component of the chosen widget.
 */
package com.android.launcher2;

import android.content.ComponentName;

/**
 * A widget picked in the main menu that is not bound or placed yet.
 */
public class PendingWidgetInfo extends ItemInfo {
    public ComponentName componentName;

    public PendingWidgetInfo() {
        itemType = 4;
    }
}
