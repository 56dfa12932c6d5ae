/*
 * Looks up a theme's strings, numbers, colors, dimensions, drawables, raw streams and font by
 * resource name; RemoteThemeResources and ThemeResourceExplorer each implement it.
 */
package com.torredex.skin.theme;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

public interface ThemeResources {
    String getPackageName();

    String getString(String name);

    int getInteger(String name);

    Typeface getTypeface();

    Resources getResources();

    Drawable getDrawable(String name);

    int getColor(String name);

    float getDimension(String name);

    InputStream openRawResource(String name);
}
