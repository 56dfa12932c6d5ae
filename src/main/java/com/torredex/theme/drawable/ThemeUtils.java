/*
 * Resolves the launcher's current theme and reads styled resources from it. The choice lives in
 * the "package_name" preferences as a package name plus an apk_path. An empty or missing path
 * reads as "installed" and selects an installed theme package (RemoteThemeResources); any other
 * path selects a theme apk file (ThemeResourceExplorer). The getters and setters build a fresh
 * ThemeResources on every call and fall back to the app's own resource when the lookup throws.
 * Other methods persist the choice, reset to the default theme and copy a theme's
 * default_wallpaper into the system wallpaper.
 */
package com.torredex.theme.drawable;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.android.launcher2.LauncherApplication;
import com.torredex.skin.theme.RemoteThemeResources;
import com.torredex.skin.theme.ThemeResourceExplorer;
import com.torredex.skin.theme.ThemeResources;
import com.common.CommonUtils;
import com.common.CustomSettings;
import com.common.LauncherPreferences;
import com.common.Logger;
import com.tiuerang.qaxzscp.R;

import java.io.IOException;
import java.io.InputStream;

public class ThemeUtils {

    /**
     * Unlike getThemeResources, this goes through getApkTheme or getInstalledTheme, which can
     * replace a failing choice with the default. It returns null only when even the default cannot
     * be loaded.
     */
    private static ThemeResources getCurrentTheme(Context context) {
        boolean isApkThemePackage = isApkThemePackage(getApkPath(context));
        ThemeResources res = null;
        try {
            res = isApkThemePackage ? getApkTheme(context) : getInstalledTheme(context);
        } catch (NameNotFoundException e) {
            Logger.debug("Theme.Utils", "getCurrenrApkResExplorer e=" + e);
            e.printStackTrace();
        }
        return res;
    }

    /**
     * There is no fallback here: a missing theme throws, and each caller catches Exception and
     * uses its own default. Calling getThemePackageName may also store a default choice when none
     * is saved.
     */
    private static ThemeResources getThemeResources(Context context)
            throws NameNotFoundException {
        String themeApkPath = getApkPath(context);
        String themePkg = getThemePackageName(context);
        ThemeResources themeRes = isApkThemePackage(themeApkPath) ? 
                new ThemeResourceExplorer(context, themeApkPath)
                : new RemoteThemeResources(context, themePkg);
        return themeRes;
    }

    public static String getApkPath(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                "package_name", Context.MODE_PRIVATE);
        String path = sp.getString("apk_path", null);
        // For example, resetToDefaultTheme saves an empty path, and that path is read back here as
        // "installed".
        return path != null && !path.isEmpty() ? path : "installed";
    }

    /**
     * On failure with a non-default package, stores defaultPkg with an empty path and returns the
     * installed default theme. Failing for the default package itself throws. defaultPkg is the
     * CustomSettings default_theme_package, else the string resource.
     */
    public static ThemeResources getApkTheme(Context context) throws NameNotFoundException {
        String pkgName = getThemePackageName(context);
        String defaultPkg = CustomSettings.getSetting("default_theme_package");
        String themeApkPath = getApkPath(context);
        // A missing or empty custom setting falls back to the bundled string resource.
        if (!CommonUtils.isNotEmpty(defaultPkg))
            defaultPkg = context.getString(R.string.default_theme_package);

        ThemeResources themeRes = null;
        try {
            themeRes = new ThemeResourceExplorer(context, themeApkPath);
        } catch (NameNotFoundException e) {
            if (pkgName.equals(defaultPkg)) {
                throw new NameNotFoundException();
            } else {
                // An empty path reads back as "installed", so the next lookup goes to the
                // installed default.
                saveThemePackage(context, defaultPkg, "");
                themeRes = getInstalledTheme(context);
            }
        }
        return themeRes;
    }

    public static String getThemePackageName(Context context) {
        String pkgName = LauncherPreferences.getPackageName(context);
        // When no name is stored, the default comes from the custom setting or the string
        // resource. It is saved with path "installed", which overwrites any stored apk path.
        if (!CommonUtils.isNotEmpty(pkgName)) {
            pkgName = CustomSettings.getSetting("default_theme_package");
            if (!CommonUtils.isNotEmpty(pkgName)) {
                pkgName = context.getString(R.string.default_theme_package);
            }

            saveThemePackage(context, pkgName, "installed");
        }
        return pkgName;
    }

    /**
     * Uses only the string resource, not the custom setting that getApkTheme and getInstalledTheme
     * prefer. Preferences and the system setting are written before the broadcasts go out, so a
     * receiver reading them gets the default package; the restart broadcast is sent last.
     */
    public static void resetToDefaultTheme(Context context) {
        String pkg = context.getString(R.string.default_theme_package);
        saveThemePackage(context, pkg, "");

        setLauncherThemePackage(context, pkg);

        // The reset flag is cleared, then the default theme's wallpaper is applied directly.
        saveNeedResetWallpaper(context, false);

        setWallpaperFromPackage(context, pkg);
        
        Intent intent = new Intent();
        intent.setAction("launcher.intent.action.ACTION_THEME_CHANGED");
        intent.putExtra("package_name", pkg);
        context.sendBroadcast(intent);
				   
        Intent restartIntent = new Intent("intent_restart_launcher");
        context.sendBroadcast(restartIntent);

    }

    public static void applyTypeface(Context context, TextView view) {
        // A null font from the holder leaves the view's typeface unchanged.
        Typeface typeface = LauncherApplication.getFontHolder().getFont();
        if (typeface != null) {
            view.setTypeface(typeface);
        }
    }

    /**
     * id names a string resource whose value is the drawable's name within the theme.
     */
    public static Drawable getDrawableById(Context context, int id, int defaultResId) {
        String drawName = context.getString(id);
        return ThemeUtils.getDrawableByNameOr(context, drawName, defaultResId);
    }

    public static Drawable getDrawableByName(Context context, String drawableName) {
        int id = getResourceId(context, drawableName, "drawable");
        // getIdentifier returns 0 for an unknown name, which gives null. This looks only in the
        // app's own package, not in the theme.
        return id > 0 ? context.getResources().getDrawable(id) : null;
    }

    public static Drawable getDrawableByNameOr(Context context, String drawableName, int defaultResId) {
        Drawable drawable = null;
        try {
            ThemeResources res = getThemeResources(context);
            drawable = res.getDrawable(drawableName);
        } catch (Exception e) {
            Logger.warn("Theme.Utils", "getDrawable exception drawableName=" + drawableName);
            // A value of -1 means no fallback, so null is returned. A theme that returns null
            // without throwing also yields null, because the fallback runs only on an exception.
            if (-1 == defaultResId) {
                return drawable;
            }
            drawable = context.getResources().getDrawable(defaultResId);
        }
        return drawable;
    }

    public static Typeface getTypeface(Context context) {
        Typeface typeface = null;
        // Returns null when the theme cannot be loaded; any failure is only logged.
        try {
            ThemeResources res = getThemeResources(context);
            typeface = res.getTypeface();
        } catch (Exception e) {
            Logger.warn("Theme.Utils", "getDrawable exception getTypeface");
        }
        return typeface;
    }
    
    public static void setBackgroundById(View v, int id) {
        Context context = v.getContext();
        String drawName = null;
        try {
            drawName = context.getString(id);
            ThemeResources res = getThemeResources(context);
            Drawable d = res.getDrawable(drawName);
            // A null drawable leaves the current background in place. setBackground exists from
            // API 16; older releases use setBackgroundDrawable.
            if (d != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    v.setBackground(d);
                }else {
                    v.setBackgroundDrawable(d);
                }
            }
        } catch (Exception e) {
            drawName = "setBackgroundDrawable exception drawname=" + drawName;
            Logger.warn("Theme.Utils", drawName);
        }
    }

    public static void setBackgroundByIdOr(View v, int id, int defaultId) {
        Context context = v.getContext();
        String drawableName = null;
        try {
            drawableName = context.getString(id);
            ThemeResources res = getThemeResources(context);
            Drawable d = res.getDrawable(drawableName);
            if (d != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    v.setBackground(d);
                }else {
                    v.setBackgroundDrawable(d);
                }
            }
        } catch (Exception e) {
            drawableName = "setBackgroundDrawable exception drawableName=" + drawableName;
            Logger.warn("Theme.Utils", drawableName);
            // The default is applied only when something threw; a theme returning null keeps the
            // existing background.
            v.setBackgroundResource(defaultId);
        }
    }

    public static void setTextColorById(TextView v, int id, int defaultId) {
        Context context = v.getContext();
        String colorName = context.getString(id);
        setTextColorByName(v, colorName, defaultId);
    }

    public static void setTextColorByName(TextView v, String colorName, int defaultId) {
        Context context = v.getContext();
        try {
            ThemeResources res = getThemeResources(context);
            int color = res.getColor(colorName);
            // A color of 0 (transparent black) counts as absent and leaves the text color
            // unchanged; the default resource is used only on an exception.
            if (color != 0) {
                v.setTextColor(color);
            }
        } catch (Exception e) {
            Logger.warn("Theme.Utils", "setTextColor exception drawname=" + colorName);
            v.setTextColor(context.getResources().getColor(defaultId));
        }
    }

    public static void setShadowById(TextView v, int id, int defaultId) {
        Context context = v.getContext();
        String colorName = context.getString(id);
        setShadowByName(v, colorName, defaultId);
    }

    public static void setShadowByName(TextView v, String colorName, int defaultId) {
        Context context = v.getContext();
        try {
            ThemeResources res = getThemeResources(context);
            int color = res.getColor(colorName);
            if (color != 0) {
                // The shadow has radius 3 px and an offset of 0 across and 2 down, tinted with the
                // theme color.
                v.setShadowLayer(3.0f, 0.0f, 2.0f, color);
            }
        } catch (Exception e) {
            Logger.warn("Theme.Utils", "setShadowLayer exception drawname=" + colorName);
            v.setShadowLayer(3.0f, 0.0f, 2.0f, context.getResources().getColor(defaultId));
        }
    }

    private static int getResourceId(Context context, String name, String defType) {
        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }

    /**
     * apkPath is the value of getApkPath. The comparison ignores case, so "Installed" also
     * matches.
     */
    private static boolean isApkThemePackage(String apkPath) {
        return !"installed".equalsIgnoreCase(apkPath);
    }

    public static float getDimensionById(Context context, int id, int defaultId) {
        String dimName = context.getString(id);
        float size = 0;
        try {
            ThemeResources res = getThemeResources(context);
            size = res.getDimension(dimName);
        } catch (Exception e) {
            Logger.warn("Theme.Utils", "getDimension exception dimName=" + dimName);
            // A value of -1 means no fallback, so 0 is returned.
            if (-1 == defaultId) {
                return size;
            }
            size = context.getResources().getDimension(defaultId);
        }
        return size;
    }

    public static void setWallpaperFromPackage(Context context, String pkgName) {
        try {
            // The package must be installed; a missing package is logged and the wallpaper is left
            // unchanged.
            setWallpaperFromTheme(context, new RemoteThemeResources(context, pkgName));
        } catch (NameNotFoundException e) {
            Logger.debug("Theme.Utils", "Failed to set wallpaper: " + e);
        }
    }

    /**
     * pkgName is not read; the wallpaper comes from the apk at apkPath.
     */
    public static void applyThemeWallpaper(Context context, String pkgName, String apkPath) {
        try {
            setWallpaperFromTheme(context, new ThemeResourceExplorer(context, apkPath));
        } catch (NameNotFoundException e) {
            Logger.debug("Theme.Utils", "Failed to set wallpaper: " + e);
        }
    }

    /**
     * Streams the theme's raw "default_wallpaper" entry and closes it. Only IOException is caught
     * here.
     */
    private static void setWallpaperFromTheme(Context context, ThemeResources themeRes) {
        try {
            WallpaperManager wm = (WallpaperManager) context.getSystemService(
                    Context.WALLPAPER_SERVICE);
            InputStream wallpaper = themeRes.openRawResource("default_wallpaper");
            try {
                // The finally block closes the stream even when setStream fails.
                wm.setStream(wallpaper);
            } finally {
                wallpaper.close();
            }
        } catch (IOException e) {
            Logger.debug("Theme.Utils", "Failed to set wallpaper: " + e);
        }
    }

    /**
     * Writes both keys and commits synchronously, so getApkPath sees the new path on its next
     * read.
     */
    public static void saveThemePackage(Context context, String pkg, String path) {
        SharedPreferences sp = context.getSharedPreferences("package_name",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("package_name", pkg);
        editor.putString("apk_path", path);
        editor.commit();
    }
    
    public static void saveNeedResetWallpaper(Context context, boolean need) {
        // The flag is stored in its own preference file, under a key with the same name as the
        // file.
        SharedPreferences sp = context.getSharedPreferences("need_reset_wallpaper_name", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("need_reset_wallpaper_name", need);
        editor.commit();
    }
    
    /**
     * Changes only the name; the stored apk_path is kept.
     */
    public static void saveThemePackageName(Context context, String pkg) {
        SharedPreferences sp = context.getSharedPreferences("package_name",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("package_name", pkg);
        editor.commit();
    }

    public static void setLauncherThemePackage(Context context, String pkg) {
        // Writes a system-wide setting, which is visible outside this app.
        Settings.System.putString(context.getContentResolver(), "current_launcher_theme_package", pkg);
    }

    public static String getThemeName(Context context) {
        ThemeResources currentRes = getCurrentTheme(context);
        // When no theme resolves, the app's own theme_name string is used.
        String themeName = currentRes != null ? currentRes.getString("theme_name") : context.getString(R.string.theme_name);
        return themeName;
    }

    public static ThemeResources getInstalledTheme(Context context) throws NameNotFoundException {
        // On failure for a non-default package, only the name is replaced by the default and the
        // lookup recurses. If the name read on the next call equals defaultPkg, a second failure
        // throws instead of recursing.
        String pkgName = getThemePackageName(context);
        String defaultPkg = CustomSettings.getSetting("default_theme_package");

        if (!CommonUtils.isNotEmpty(defaultPkg)) {
            defaultPkg = context.getString(R.string.default_theme_package);
        }

        ThemeResources themeRes = null;
        try {
            themeRes = new RemoteThemeResources(context, pkgName);
        } catch (NameNotFoundException e) {
            if (pkgName.equals(defaultPkg)) {
                throw new NameNotFoundException();
            } else {
                saveThemePackageName(context, defaultPkg);
                themeRes = getInstalledTheme(context);
            }
        }
        return themeRes;
    }
}
