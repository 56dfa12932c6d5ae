/*
 * Holds one placed widget's id and provider, and writes both into a row's content values on top of
 * the common item fields. The provider's package and class go into two separate columns.
 */
package com.android.launcher2;

import android.content.ComponentName;
import android.content.ContentValues;

/**
 * An app widget placed on the desktop or in the dock.
 */
public class LauncherAppWidgetInfo extends ItemInfo {
    public int appWidgetId;
    public int resizeCellWidth;
    public int resizeCellHeight;
    private final ComponentName providerName;

    public LauncherAppWidgetInfo(int appWidgetId, ComponentName providerName) {
        itemType = 4;
        this.appWidgetId = appWidgetId;
        this.providerName = providerName;
    }

    public ComponentName getProviderName() {
        return providerName;
    }

    @Override
    void fillContentValues(ContentValues values) {
        super.fillContentValues(values);
        values.put("appWidgetId", appWidgetId);
        // A null provider leaves both provider columns out of the values, so an insert stores them
        // as null and an update leaves them unchanged.
        if (providerName != null) {
            values.put("comPkgName", providerName.getPackageName());
            values.put("comClsName", providerName.getClassName());
        }
    }
}
