/*
 * Looks up named resources through a package name and Resources pair. The pair is either given
 * directly or produced by ThemePackageParser from an APK path. Each getter turns the name into an
 * id with getIdentifier, using the stored package and the matching resource type. It then reads
 * the value from that Resources.
 */
package com.torredex.skin.theme;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.common.Logger;

import java.io.InputStream;

/**
 * Resource explorer for a theme APK that is not installed.
 */
public class ThemeResourceExplorer implements ThemeResources {

    private Resources resources;
    private String packageName;

    public ThemeResourceExplorer(Context context, String path) throws PackageManager.NameNotFoundException {
        this(ThemePackageParser.parseThemeApk(context, path));
    }

    /**
     * Expects the two-element array from ThemePackageParser.parseThemeApk: the package name first,
     * the Resources second.
     */
    public ThemeResourceExplorer(Object[] themeApkRes) {
        this((String) themeApkRes[0], (Resources) themeApkRes[1]);
    }

    @Override
    public Resources getResources() {
        return this.resources;
    }

    public ThemeResourceExplorer(String remotePackageName, Resources remoteRes) {
        this.packageName = remotePackageName;
        this.resources = remoteRes;
        Logger.debug("UnInstallApkResExplorer", "mRemotePackageName=" + packageName + ",mRemoteRes=" + resources);
    }

    @Override
    public String getString(String name) {
        int id = getResourceId(name, "string");
        // getIdentifier returns 0 when no resource has this name and type, and Resources then
        // throws NotFoundException, so a missing name ends in an exception rather than a null.
        return resources.getString(id);
    }

    @Override
    public int getInteger(String name) {
        int id = getResourceId(name, "integer");
        return resources.getInteger(id);
    }

    @Override
    public Typeface getTypeface() {
        return null;
    }

    @Override
    public Drawable getDrawable(String name) {
        int id = getResourceId(name, "drawable");
        return resources.getDrawable(id);
    }

    @Override
    public int getColor(String name) {
        int id = getResourceId(name, "color");
        return resources.getColor(id);
    }

    @Override
    public float getDimension(String name) {
        int id = getResourceId(name, "dimen");
        return resources.getDimension(id);
    }

    @Override
    public InputStream openRawResource(String name) {
        // Raw streams are looked up under the drawable type, so only names defined as drawables
        // resolve here.
        int id = getResourceId(name, "drawable");
        return resources.openRawResource(id);
    }


    public int getResourceId(String name, String defType) {
        return resources.getIdentifier(name, defType, packageName);
    }

    @Override
    public String getPackageName() {
        return packageName;
    }
}
