/*
 * Main-menu entry, built in one of three ways: from a resolved launcher activity (icon, label,
 * install time and app flags), from a folder, or as a copy of another entry. Each entry carries a
 * normal place and a smart place. The overlap helpers compare either kind, and isNextSlot decides
 * whether one entry stands in the slot right after another. fillContentValues writes the stored
 * columns of the row, and makeShortcutItem turns the entry into a desktop shortcut.
 */
package com.android.launcher2;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

import com.common.Logger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One entry of the main menu, an app or a main-menu folder: one row of the apps table. It keeps
 * two places, the normal one (screen, cellX, cellY, container) and the one of the smart,
 * classified layout; display* is the one shown.
 */
public class ShortcutInfo extends ItemInfo {
    public ComponentName componentName;
    public Intent intent;
    public CharSequence title;
    public Bitmap iconBitmap;
    /** Bit 0: a downloaded app, which may be uninstalled; bit 1: an updated system app. */
    public int flags;
    public boolean highlighted;
    public long installTime;
    public int launchCount;
    public Object usageStats;
    public boolean isNew;
    public boolean isHidden;
    public int isFixed;
    public int isPresetFolder;
    public int hitFrequency;
    /**
     * -1 cells are the unset values that resetSmartPosition also writes.
     */
    public int smartScreen = -1;
    public int smartCellX = -1;
    public int smartCellY = -1;
    public long smartContainer = -200;
    public int displayScreen;
    public int displayCellX;
    public int displayCellY;
    public long altContainer;
    public int altScreen;
    public int altCellX;
    public int altCellY;
    public int sortScreen;
    /** When set, the entry is not written to the database. */
    public boolean dirty;
    public boolean removed;
    /** The main-menu folder this entry stands for, or null for an app. */
    public FolderInfo folderInfo;
    private boolean enabled = true;

    public ShortcutInfo() {
        // -200 is the container every new or resolved entry starts in; the smart container
        // defaults to the same value.
        container = -200;
    }

    public ShortcutInfo(PackageManager pm, ResolveInfo info, IconCache iconCache,
            HashMap labelCache) {
        componentName = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        container = -200;
        intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(componentName);
        // NEW_TASK with RESET_TASK_IF_NEEDED starts the activity in its own task. If that task
        // already exists, it is brought to the front and reset as Android does for a launch from
        // the home screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        ApplicationInfo appInfo = info.activityInfo.applicationInfo;
        if (appInfo != null) {
            // A package without FLAG_SYSTEM sets bit 0. An updated system app still has
            // FLAG_SYSTEM, so it sets only bit 1. With no ApplicationInfo, both bits stay clear.
            if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                flags |= 1;
            }
            if ((appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                flags |= 2;
            }
        }
        // If the package has gone, installTime stays 0 and the entry is still built.
        try {
            installTime = pm.getPackageInfo(componentName.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.warn("Launcher.ShortcutInfo", "no package " + componentName.getPackageName());
        }
        iconBitmap = iconCache.createIcon(componentName, info, labelCache);
        // A cache hit skips loadLabel. A miss loads the label and stores it. A null cache loads
        // the label every time.
        if (labelCache != null && labelCache.containsKey(componentName)) {
            title = (CharSequence) labelCache.get(componentName);
        } else {
            title = info.loadLabel(pm);
            if (labelCache != null) {
                labelCache.put(componentName, title);
            }
        }
    }

    /**
     * The main-menu entry of a folder.
     */
    public ShortcutInfo(FolderInfo info) {
        // Only id, title, type, place and install time come from the folder. componentName, intent
        // and iconBitmap stay null, and flags stays 0.
        id = info.id;
        title = info.title;
        itemType = info.itemType;
        container = info.container;
        screen = info.screen;
        cellX = info.cellX;
        cellY = info.cellY;
        installTime = info.firstInstallTime;
        folderInfo = info;
    }

    public ShortcutInfo(ShortcutInfo info) {
        id = info.id;
        itemType = info.itemType;
        container = info.container;
        screen = info.screen;
        cellX = info.cellX;
        cellY = info.cellY;
        spanX = info.spanX;
        spanY = info.spanY;
        componentName = info.componentName;
        // The intent is copied, so changing the copy's intent does not reach the original; the
        // icon bitmap and folder are shared. highlighted, removed, the alt place and sortScreen
        // are not copied and keep their defaults.
        intent = info.intent != null ? new Intent(info.intent) : null;
        title = info.title;
        iconBitmap = info.iconBitmap;
        flags = info.flags;
        installTime = info.installTime;
        launchCount = info.launchCount;
        usageStats = info.usageStats;
        isNew = info.isNew;
        isHidden = info.isHidden;
        isFixed = info.isFixed;
        isPresetFolder = info.isPresetFolder;
        hitFrequency = info.hitFrequency;
        smartScreen = info.smartScreen;
        smartCellX = info.smartCellX;
        smartCellY = info.smartCellY;
        smartContainer = info.smartContainer;
        displayScreen = info.displayScreen;
        displayCellX = info.displayCellX;
        displayCellY = info.displayCellY;
        folderInfo = info.folderInfo;
        enabled = info.enabled;
        // A copy only stands in for the entry in a list (running or recent apps) and shares its
        // id, so it is never written over the entry's row.
        dirty = true;
    }

    /**
     * A disabled entry (a fixed system entry) cannot be moved.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public ShortcutItem makeShortcutItem() {
        return new ShortcutItem(this);
    }

    /**
     * Frees the entry's place: a hidden app keeps no cell, and comes back where there is room.
     */
    public void resetPosition() {
        setPosition(-1, -1, -1);
    }

    public void resetSmartPosition() {
        setSmartPosition(-1, -1, -1);
    }

    public void setPosition(int screen, int cellX, int cellY) {
        this.screen = screen;
        this.cellX = cellX;
        this.cellY = cellY;
    }

    public void setSmartPosition(int screen, int cellX, int cellY) {
        smartScreen = screen;
        smartCellX = cellX;
        smartCellY = cellY;
    }

    public boolean overlaps(ShortcutInfo other) {
        // Two entries whose places were both reset to (-1, -1, -1) count as overlapping.
        return screen == other.screen && cellX == other.cellX && cellY == other.cellY;
    }

    public boolean overlapsSmart(ShortcutInfo other) {
        return smartScreen == other.smartScreen && smartCellX == other.smartCellX
                && smartCellY == other.smartCellY;
    }

    /**
     * True when other stands in the slot right after this one: the next cell in row-major order
     * on the same page, or the first cell of the next page (a page may end before its last cell).
     */
    public boolean overlapsInPage(ShortcutInfo other, int cellCountX, int cellsPerPage) {
        return isNextSlot(screen, cellX, cellY, other.screen, other.cellX, other.cellY,
                cellCountX, cellsPerPage);
    }

    public boolean overlapsSmartInPage(ShortcutInfo other, int cellCountX, int cellsPerPage) {
        return isNextSlot(smartScreen, smartCellX, smartCellY, other.smartScreen,
                other.smartCellX, other.smartCellY, cellCountX, cellsPerPage);
    }

    private static boolean isNextSlot(int screen, int x, int y, int otherScreen, int otherX,
            int otherY, int cellCountX, int cellsPerPage) {
        // With cellCountX 4 and cellsPerPage 16, an entry at (3, 1) has next = 1 * 4 + 3 + 1 = 8,
        // so other must be at (0, 2) on the same page. At (3, 3) next is 16, so only (0, 0) on the
        // following page matches.
        int next = y * cellCountX + x + 1;
        if (next < cellsPerPage && otherScreen == screen) {
            return otherY * cellCountX + otherX == next;
        }
        // This line is also reached when next fits the page but other is on a different page, so
        // the first cell of the next page matches there too.
        return otherScreen == screen + 1 && otherX == 0 && otherY == 0;
    }

    /**
     * Writes this entry's apps-table row. The flags are stored as the text "true" or "false",
     * which is how the loader and the cleanup reader read them back.
     */
    @Override
    void fillContentValues(ContentValues values) {
        // A null component or title is stored as a null value. Spans, the display place, the alt
        // place, flags and launch count are not among the columns and live only in memory.
        values.put("componentname", componentName != null ? componentName.flattenToString() : null);
        values.put("title", title != null ? title.toString() : null);
        values.put("itemType", itemType);
        values.put("container", container);
        values.put("screen", screen);
        values.put("cellX", cellX);
        values.put("cellY", cellY);
        values.put("smartcontainer", smartContainer);
        values.put("smartscreen", smartScreen);
        values.put("smartcellX", smartCellX);
        values.put("smartcellY", smartCellY);
        values.put("isHide", String.valueOf(isHidden));
        values.put("isNew", String.valueOf(isNew));
        values.put("isfixed", isFixed);
        values.put("isPresetFolder", isPresetFolder);
        values.put("hitFrequency", hitFrequency);
        values.put("firstInstallTime", installTime);
    }

    public static void dump(String tag, String label, ArrayList list) {
        // Logs the size line first, then one indented line per element's toString; list must not
        // be null.
        Logger.debug(tag, label + " size=" + list.size());
        for (Object item : list) {
            Logger.debug(tag, "   " + item);
        }
    }

    @Override
    public String toString() {
        // Adds ItemInfo's own text after the title and component.
        return "ShortcutInfo(title=" + title + " component=" + componentName + " "
                + super.toString() + ")";
    }
}
