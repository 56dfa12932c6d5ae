/*
 * Reads resources from another installed package through a package context created for it. Each
 * lookup first turns a resource name into an id with getIdentifier against that package, then
 * reads the value from the remote Resources. getIdentifier returns 0 for an unknown name, and the
 * Resources getters then throw Resources.NotFoundException.
 */
package com.torredex.skin.theme;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.common.Logger;

import java.io.InputStream;

public class RemoteThemeResources implements ThemeResources {
    private String packageName;
    private Context remoteContext;
    private Resources remoteResources;

    /**
     * Throws NameNotFoundException when the package is not installed, so callers must handle that
     * before using any getter.
     */
    public RemoteThemeResources(Context context, String packageName) throws PackageManager.NameNotFoundException {
        this.packageName = packageName;
        // resources and assets only
        remoteContext = context.createPackageContext(packageName, 0);
        remoteResources = remoteContext.getResources();
        Logger.debug("InstallApkResExplorer", "mRemotePackageName=" + this.packageName + ", mRemoteContext=" + remoteContext + ",mRemoteRes=" + remoteResources);
    }

    /**
     * The type is a resource type name such as "drawable" or "color"; the result is 0 when no
     * resource of that name and type exists.
     */
    public int getIdentifier(String name, String type) {
        return remoteResources.getIdentifier(name, type, packageName);
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public String getString(String name) {
        int id = getIdentifier(name, "string");
        return remoteResources.getString(id);
    }

    @Override
    public int getInteger(String name) {
        int id = getIdentifier(name, "integer");
        return remoteResources.getInteger(id);
    }

    @Override
    public Typeface getTypeface() {
        // Loads a font from a fixed path in the theme package's own assets, so every theme is
        // expected to ship it at that path.
        return createTypeface("fonts/ThemeFont.ttf");
    }

    @Override
    public Resources getResources() {
        return remoteResources;
    }

    @Override
    public Drawable getDrawable(String name) {
        int id = getIdentifier(name, "drawable");
        return remoteResources.getDrawable(id);
    }

    @Override
    public int getColor(String name) {
        int id = getIdentifier(name, "color");
        return remoteResources.getColor(id);
    }

    @Override
    public float getDimension(String name) {
        int id = getIdentifier(name, "dimen");
        return remoteResources.getDimension(id);
    }

    @Override
    public InputStream openRawResource(String name) {
        // The name is resolved among drawable resources, and the raw stream of that entry is
        // returned.
        int id = getIdentifier(name, "drawable");
        return remoteResources.openRawResource(id);
    }

    public Typeface createTypeface(String assetPath) {
        return Typeface.createFromAsset(remoteContext.getAssets(), assetPath);
    }
}
