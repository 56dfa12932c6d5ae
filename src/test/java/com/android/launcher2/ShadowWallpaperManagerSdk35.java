/*
 * A Robolectric shadow for the platform WallpaperManager, registered for the tests: each
 * @Implementation method replaces the real one. setStream, suggestDesiredDimensions and
 * setWallpaperOffsets record into public static fields. getBitmap and getWallpaperInfo give a 1x1
 * bitmap and no live wallpaper, and the service proxy answers every call with a default. The
 * fields are static, so every manager instance shares them, and they keep their values until
 * something writes them again.
 */
package com.android.launcher2;

import android.app.IWallpaperManager;
import android.app.WallpaperInfo;
import android.graphics.Bitmap;
import android.os.IBinder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host fix, registered in robolectric.properties: Robolectric 4.18.1's own WallpaperManager shadow
 * names a class of Android 16 and cannot load on Android 15, the SDK the tests run. This one
 * answers as a device with a plain, static wallpaper: it keeps the last wallpaper set, the
 * suggested size and the offsets.
 */
@Implements(android.app.WallpaperManager.class)
public class ShadowWallpaperManagerSdk35 {
    /**
     * The bytes of the last stream passed to setStream.
     */
    public static byte[] wallpaper;
    /**
     * Only the x offset is kept; y is dropped.
     */
    public static float offsetX;
    /**
     * Only the width is kept; height is dropped.
     */
    public static int desiredWidth;

    @Implementation
    protected void setStream(InputStream data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        // Copies in chunks of 4096 bytes until read returns no more; a stream of 10000 bytes
        // arrives as 4096, 4096 and 1808.
        while ((count = data.read(buffer)) > 0) {
            out.write(buffer, 0, count);
        }
        wallpaper = out.toByteArray();
    }

    @Implementation
    protected WallpaperInfo getWallpaperInfo() {
        // null stands for no live wallpaper being set.
        return null;
    }

    @Implementation
    protected Bitmap getBitmap() {
        return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    }

    @Implementation
    protected void suggestDesiredDimensions(int width, int height) {
        desiredWidth = width;
    }

    @Implementation
    protected void setWallpaperOffsets(IBinder windowToken, float x, float y) {
        offsetX = x;
    }

    @Implementation
    protected void setWallpaperOffsetSteps(float x, float y) {
    }

    /**
     * A service that knows no size hints yet.
     */
    @Implementation
    protected IWallpaperManager getIWallpaperManager() {
        // A dynamic proxy that answers from the method's return type alone: 0 for int, false for
        // boolean, and null for every other type.
        return (IWallpaperManager) Proxy.newProxyInstance(IWallpaperManager.class.getClassLoader(),
                new Class<?>[] {IWallpaperManager.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    return type == int.class ? 0 : type == boolean.class ? false : null;
                });
    }
}
