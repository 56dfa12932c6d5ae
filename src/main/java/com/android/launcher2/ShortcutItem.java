/*
 * Desktop, dock or folder shortcut row. It is built empty as type 1 or from a main-menu entry as
 * type 0, resolves its icon lazily, and writes its favorites columns on top of ItemInfo's. The
 * icon bitmap is stored only when it is custom or a real app icon, never after getIcon has fallen
 * back to the default.
 */
package com.android.launcher2;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * A shortcut on the desktop, in the dock or in a folder: one favorites row. Type 0 starts an
 * app, type 1 is a shortcut of another app, type 7 the all-apps button.
 */
public class ShortcutItem extends ItemInfo {
    public CharSequence title;
    public Intent intent;
    public boolean customIcon;
    public boolean usingDefaultIcon;
    public Object extra;
    public boolean isNew;
    public ShortcutInfo appInfo;
    public boolean inMainFolder;
    private Bitmap icon;

    public ShortcutItem() {
        itemType = 1;
    }

    /**
     * A shortcut of a main-menu entry, keeping that entry as appInfo.
     */
    public ShortcutItem(ShortcutInfo info) {
        itemType = 0;
        title = info.title;
        // The intent is copied, but the icon bitmap is shared with the entry; spans are not
        // copied.
        intent = info.intent != null ? new Intent(info.intent) : null;
        icon = info.iconBitmap;
        container = info.container;
        screen = info.screen;
        cellX = info.cellX;
        cellY = info.cellY;
        appInfo = info;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public Bitmap getIcon(IconCache iconCache) {
        if (icon == null) {
            // The fallback is recorded in usingDefaultIcon, which keeps fillContentValues from
            // storing the default icon.
            icon = iconCache.getDefaultIcon();
            usingDefaultIcon = true;
        }
        return icon;
    }

    public Intent getIntent() {
        return intent;
    }

    public ComponentName getComponentName() {
        return intent != null ? intent.getComponent() : null;
    }

    public String getPackageName() {
        // Returns null when there is no intent or the intent names no component.
        ComponentName component = intent != null ? intent.getComponent() : null;
        return component != null ? component.getPackageName() : null;
    }

    @Override
    void fillContentValues(ContentValues values) {
        super.fillContentValues(values);
        values.put("title", title != null ? title.toString() : null);
        values.put("intent", intent != null ? intent.toUri(0) : null);
        // 1: the stored bitmap is the icon; 0: the icon comes from the app, the bitmap is a copy.
        values.put("iconType", customIcon ? 1 : 0);
        // With no custom icon and the default in use, no icon column is put at all. PNG is
        // lossless, so the quality value of 100 has no effect.
        if (icon != null && (customIcon || !usingDefaultIcon)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            icon.compress(Bitmap.CompressFormat.PNG, 100, out);
            values.put("icon", out.toByteArray());
        }
    }

    @Override
    public String toString() {
        return "ShortcutItem(title=" + title + " " + super.toString() + ")";
    }
}
