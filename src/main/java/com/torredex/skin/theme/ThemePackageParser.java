/*
 * Reads a theme APK that is not installed and returns its package name together with a Resources
 * object over its files, using reflection on hidden framework classes. PackageParser supplies the
 * ApplicationInfo that holds the package name. A fresh AssetManager given the APK path backs a
 * Resources that borrows the caller's display metrics and configuration. Any failure along the way
 * surfaces as NameNotFoundException.
 */
package com.torredex.skin.theme;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class ThemePackageParser {
    
    /**
     * Parse theme apk<br>
     * @param context supplies the display metrics and configuration for the created Resources
     * @param apkPath theme apk path
     * @return the first item is packagename, the second is Resources
     * @throws PackageManager.NameNotFoundException Throws when apk file invalid
     */
    public static Object[] parseThemeApk(Context context, String apkPath)
            throws PackageManager.NameNotFoundException {
        // Result slots: index 0 holds the package name String and index 1 the Resources; callers
        // cast by position.
        Object[] objs=new Object[2];
        try {
            Class<?> pkgParserCls = Class.forName("android.content.pm.PackageParser");
            Constructor<?> pkgParserCt = pkgParserCls.getConstructor(String.class);
            Object packageParser = pkgParserCt.newInstance(apkPath);
            Log.d("ANDROID_LAB", "pkgParser:"+packageParser.toString());
            DisplayMetrics metrics = new DisplayMetrics();
            metrics.setToDefaults();
            // Looks up the exact four-argument form parsePackage(File, String, DisplayMetrics,
            // int) and passes 0 as the flags. If the platform lacks this signature, the lookup
            // throws and control ends in the catch below.
            Method pkgParser_parsePackageMtd = pkgParserCls.getDeclaredMethod("parsePackage",
                    new Class[] {File.class, String.class, DisplayMetrics.class, int.class});
            Object pkgParserPkg = pkgParser_parsePackageMtd.invoke(packageParser, new File(apkPath), apkPath, metrics, 0);
            
            ApplicationInfo info = (ApplicationInfo) pkgParserPkg.getClass().getDeclaredField("applicationInfo").get(pkgParserPkg);
            
            // pkg is PackageParser.Package
            objs[0]= info.packageName;
            
            Class<?> assetMagCls = Class.forName("android.content.res.AssetManager");
            Constructor<?> assetMagCt = assetMagCls.getConstructor((Class[]) null);
            Object assetMag = assetMagCt.newInstance((Object[]) null);
            Method assetMag_addAssetPathMtd = assetMagCls.getDeclaredMethod("addAssetPath",
                    new Class[] {String.class});
            // Adding the APK path is what lets the new AssetManager, and the Resources built on
            // it, resolve the APK's resources.
            assetMag_addAssetPathMtd.invoke(assetMag, apkPath);
            
            Class<Resources> resCls = Resources.class;
            Constructor<Resources> resCt = resCls.getConstructor(new Class[] {assetMag.getClass(),
                    context.getResources().getDisplayMetrics().getClass(),
                    context.getResources().getConfiguration().getClass()});
            Resources res = resCt.newInstance(new Object[] {assetMag, context.getResources().getDisplayMetrics(),
                    context.getResources().getConfiguration()});
            
            objs[1]= res;
            
            return objs;
        } catch (Exception e) {
            // Every exception, whether from reflection or from parsing, is logged and rethrown as
            // the checked NameNotFoundException the signature declares; the original exception is
            // not attached as its cause.
            Log.e("ThemePackageParser", "ERR = " + e);
            e.printStackTrace();
            throw new PackageManager.NameNotFoundException("Apk parse error\uFF01");
        }
    }
}
