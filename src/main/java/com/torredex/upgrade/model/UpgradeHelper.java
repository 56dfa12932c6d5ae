/*
 * Static helpers for the upgrade flow. loadLocalConfig sets the server address once and
 * getServerUrl reads it; a downloaded apk is opened in the system installer, and a package lookup
 * tells whether an app is installed.
 */
package com.torredex.upgrade.model;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.common.Logger;

import java.io.File;

/**
 * function: 升级工具
 */
public class UpgradeHelper {
    /**
     * The upgrade server used when no other is set.
     */
    static final String DEFAULT_SERVER_URL = "http://upgrade.example/upgrade";

    /**
     * Base address of the upgrade server; null until loadLocalConfig has run.
     */
    static String serverUrl;

    /**
     * Takes the server address from the system property "upgrade.server" (runs and tests point it
     * at a local upgrade server), else the default.
     */
    public static void loadLocalConfig() {
        // Each call rereads the property, so a changed property takes effect only on the next
        // call.
        serverUrl = System.getProperty("upgrade.server", DEFAULT_SERVER_URL);
        Logger.info("AutoUpdateApp", "upgrade server:: " + serverUrl);
    }

    public static String getServerUrl() {
        return serverUrl;
    }

    /**
     * Hands the apk to the package installer; a missing file is only logged.
     */
    public static void installApkFromPath(Context context, String path) {
        if (path == null || !new File(path).exists()) {
            Logger.warn("AutoUpdateApp", "no apk to install:: " + path);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        // NEW_TASK lets the install screen start from a context that is not an activity, such as
        // the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Only whether the lookup succeeds matters; NameNotFoundException means the package is
            // not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
