/*
 * Keeps the all-apps entries in data, each a ShortcutInfo, and four change lists. addPackage,
 * updatePackage and removePackage query the package manager for a package's launcher activities
 * and edit data to match, recording each change in addedItems, removedItems or modifiedItems.
 * cacheItem fills data and pendingItems during a load, and reset empties all five lists. The
 * change lists only grow here; the model is expected to take them and clear them.
 */
package com.android.launcher2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The all-apps list: every main-menu entry, and the entries added, removed and changed since the
 * model last took them.
 */
public class BitmapCache {
    public ArrayList data = new ArrayList();
    public ArrayList addedItems = new ArrayList();
    public ArrayList removedItems = new ArrayList();
    public ArrayList modifiedItems = new ArrayList();
    /**
     * Entries added by cacheItem and not yet handed on; package changes do not touch this list.
     */
    public ArrayList<ShortcutInfo> pendingItems = new ArrayList<ShortcutInfo>();
    private final IconCache iconCache;

    public BitmapCache(IconCache iconCache) {
        this.iconCache = iconCache;
    }

    public void cacheItem(ShortcutInfo info) {
        data.add(info);
        // A loaded entry goes to data and pendingItems only, not to addedItems.
        pendingItems.add(info);
    }

    public void reset() {
        data.clear();
        addedItems.clear();
        removedItems.clear();
        modifiedItems.clear();
        pendingItems.clear();
    }

    public void addPackage(Context context, String packageName) {
        // Each launcher activity of the package becomes an entry; a package with no such activity
        // adds nothing.
        for (ResolveInfo info : findActivities(context, packageName)) {
            ShortcutInfo item = new ShortcutInfo(context.getPackageManager(), info, iconCache, null);
            // A newly installed app carries the "new" badge until it is launched.
            item.isNew = true;
            data.add(item);
            addedItems.add(item);
        }
    }

    /**
     * Entries whose activity is gone are removed, the others get their title and icon again, and
     * new activities are added.
     */
    public void updatePackage(Context context, String packageName) {
        List<ResolveInfo> activities = findActivities(context, packageName);
        PackageManager pm = context.getPackageManager();
        // Walking backwards lets data.remove(i) run without skipping the next entry.
        for (int i = data.size() - 1; i >= 0; i--) {
            ShortcutInfo item = (ShortcutInfo) data.get(i);
            // Entries with no component or of another package are left alone.
            if (item.componentName == null
                    || !packageName.equals(item.componentName.getPackageName())) {
                continue;
            }
            ResolveInfo match = find(activities, item.componentName);
            if (match == null) {
                item.removed = true;
                removedItems.add(item);
                data.remove(i);
            } else {
                // The cached icon is dropped first so createIcon builds a fresh one.
                iconCache.invalidate(item.componentName);
                item.title = match.loadLabel(pm);
                item.iconBitmap = iconCache.createIcon(item.componentName, match, null);
                modifiedItems.add(item);
            }
        }
        // findItem searches data as it now stands, so only activities without an entry are added.
        // With activities A and B and entries A and C, C is removed, A refreshed and B added.
        for (ResolveInfo info : activities) {
            if (findItem(new ComponentName(info.activityInfo.packageName, info.activityInfo.name)) == null) {
                ShortcutInfo item = new ShortcutInfo(pm, info, iconCache, null);
                data.add(item);
                addedItems.add(item);
            }
        }
    }

    public void removePackage(String packageName) {
        // Reverse order again, so removing entry i does not skip entry i - 1.
        for (int i = data.size() - 1; i >= 0; i--) {
            ShortcutInfo item = (ShortcutInfo) data.get(i);
            if (item.componentName != null
                    && packageName.equals(item.componentName.getPackageName())) {
                item.removed = true;
                removedItems.add(item);
                data.remove(i);
            }
        }
    }

    private ShortcutInfo findItem(ComponentName component) {
        for (Object o : data) {
            ShortcutInfo item = (ShortcutInfo) o;
            // Compares whole component names, so the same class name in another package does not
            // match.
            if (component.equals(item.componentName)) {
                return item;
            }
        }
        return null;
    }

    private static ResolveInfo find(List<ResolveInfo> activities, ComponentName component) {
        for (ResolveInfo info : activities) {
            // Matches on both package and class name.
            if (info.activityInfo.packageName.equals(component.getPackageName())
                    && info.activityInfo.name.equals(component.getClassName())) {
                return info;
            }
        }
        return null;
    }

    private static List<ResolveInfo> findActivities(Context context, String packageName) {
        // A MAIN/LAUNCHER intent limited to one package yields that package's launcher activities.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(packageName);
        return context.getPackageManager().queryIntentActivities(intent, 0);
    }
}
