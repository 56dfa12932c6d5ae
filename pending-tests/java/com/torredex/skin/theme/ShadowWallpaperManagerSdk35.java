package com.torredex.skin.theme;

import android.app.WallpaperManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Host fix: Robolectric 4.18.1's own WallpaperManager shadow names a class of Android 16 and
 * cannot load on Android 15 (the SDK these tests run). This one keeps the last wallpaper set as a
 * stream.
 */
@Implements(WallpaperManager.class)
public class ShadowWallpaperManagerSdk35 {
    static byte[] wallpaper;

    @Implementation
    protected void setStream(InputStream data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = data.read(buffer)) > 0) {
            out.write(buffer, 0, count);
        }
        wallpaper = out.toByteArray();
    }
}
