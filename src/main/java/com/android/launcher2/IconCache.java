/*
 * Turns activity icons into bitmaps at the launcher's icon size through IconUtils and keeps one
 * bitmap per component in a map, so later requests for the same component get the same bitmap.
 * Every method that reads or writes the map or the default icon is synchronized on the cache, so
 * all callers see one map. invalidate drops an entry, and the next createIcon for that component
 * loads and draws it again. Drawables handed out wrap the cached bitmap in a new BitmapDrawable on
 * each call.
 */
package com.android.launcher2;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.common.BitmapIconChecker;

import java.util.HashMap;

/**
 * The launcher's icon provider: app icons at the launcher's size, kept per component.
 */
public class IconCache {
    private final Context context;
    private final PackageManager packageManager;
    /**
     * Keyed by ComponentName; an entry stays until invalidate removes it, so a changed app icon
     * shows only after its component is invalidated.
     */
    private final HashMap<ComponentName, Bitmap> icons = new HashMap<ComponentName, Bitmap>();
    /**
     * Built on the first getDefaultIcon call from the package manager's default activity icon,
     * then kept.
     */
    private Bitmap defaultIcon;

    public IconCache(Context context) {
        this.context = context;
        this.packageManager = context.getPackageManager();
    }

    public synchronized Bitmap getDefaultIcon() {
        if (defaultIcon == null) {
            defaultIcon = IconUtils.createIconBitmap(packageManager.getDefaultActivityIcon(),
                    context);
        }
        return defaultIcon;
    }

    /**
     * The icon of the resolved activity, made once per component. The label cache is filled by
     * the callers that read labels; the icon does not need it.
     */
    public synchronized Bitmap createIcon(ComponentName component, ResolveInfo info,
            HashMap labelCache) {
        Bitmap icon = icons.get(component);
        if (icon == null) {
            icon = IconUtils.createIconBitmap(info.activityInfo.loadIcon(packageManager), context);
            icons.put(component, icon);
        }
        return icon;
    }

    public synchronized Drawable getCachedIcon(ComponentName component) {
        // A null component, or one never passed to createIcon, gives null here, not the default
        // icon.
        Bitmap icon = component != null ? icons.get(component) : null;
        return icon != null ? new BitmapDrawable(context.getResources(), icon) : null;
    }

    public Drawable getIcon(ResolveInfo info) {
        // The key is built from the activity's own package and class name, so it shares an entry
        // with createIcon calls made with that component.
        ComponentName component = new ComponentName(info.activityInfo.packageName,
                info.activityInfo.name);
        return new BitmapDrawable(context.getResources(), createIcon(component, info, null));
    }

    public Drawable loadDrawable(Resources resources, int id) {
        return resources.getDrawable(id);
    }

    public Drawable loadIcon(Resources resources, int id) {
        Drawable drawable = resources.getDrawable(id);
        // Bitmap drawables come back as they are, at their own size; any other drawable is drawn
        // onto a new icon-sized bitmap.
        if (drawable instanceof BitmapDrawable) {
            return drawable;
        }
        return new BitmapDrawable(context.getResources(),
                IconUtils.createIconBitmap(drawable, context));
    }

    /**
     * An icon that does not fill its square gets a square backing.
     */
    public boolean needsSquaring(ComponentName component, Bitmap icon) {
        // The component is passed as its short flattened name, or as null when there is none.
        return BitmapIconChecker.isNotSquareIcon(icon, component != null
                ? component.flattenToShortString() : null);
    }

    public synchronized void invalidate(ComponentName component) {
        // Removing a component that was never cached changes nothing.
        icons.remove(component);
    }
}
