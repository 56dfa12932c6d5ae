/*
 * Builds the upgrade check request and turns reply objects into UpgradeInfo. The request is a
 * one-element array that describes this app as installed. Each reply object becomes an UpgradeInfo
 * whose installed version code is looked up on the device, so hasUpdate can compare the two.
 * Label, icon and version lookups all go through the application context's package manager; when
 * the package is missing they fall back to the package name, null or -1.
 */
package com.torredex.upgrade.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.android.launcher2.LauncherApplication;
import com.common.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * function: 升级数据的请求与解析
 * The check request names this app with its installed version; each reply element offers one
 * version: packageName, versionCode, versionName, size (bytes), summary and downloadUrl.
 */
public class UpgradeJsonHelper {

    /**
     * [{"packageName": own package, "versionCode": installed code, "versionName": installed name}]
     */
    public static JSONArray buildRequestArray() {
        Context context = LauncherApplication.getAppContext();
        JSONArray request = new JSONArray();
        JSONObject app = new JSONObject();
        try {
            // If the lookup or a put fails, the error is logged and the array still gets the
            // object, holding only the fields put so far, possibly none.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            app.put("packageName", info.packageName);
            app.put("versionCode", info.versionCode);
            app.put("versionName", info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("AutoUpdateApp", "buildRequestArray:: " + e.toString());
        } catch (JSONException e) {
            Logger.error("AutoUpdateApp", "buildRequestArray:: " + e.toString());
        }
        request.put(app);
        return request;
    }

    /**
     * versionCode is required; the other fields may be absent. The installed versionCode of the
     * named package (this app when unnamed) is kept for hasUpdate.
     */
    public static UpgradeInfo parseUpgradeInfo(JSONObject json) throws JSONException {
        UpgradeInfo info = new UpgradeInfo();
        info.setPackageName(json.optString("packageName", null));
        // getInt throws JSONException when versionCode is missing or cannot be read as a number,
        // so the whole element is rejected; the other fields use opt calls that default to null or
        // 0.
        info.setVersionCode(json.getInt("versionCode"));
        info.setVersionName(json.optString("versionName", null));
        info.setSize(json.optLong("size"));
        info.setSummary(json.optString("summary", null));
        info.setDownloadUrl(json.optString("downloadUrl", null));
        // A null package name falls back to this app's own package inside getInstalledVersionCode.
        info.setInstalledVersionCode(getInstalledVersionCode(info.getPackageName()));
        return info;
    }

    /**
     * The installed app's label, or the package name when it is not installed.
     */
    public static String getAppLabel(String packageName) {
        PackageManager pm = LauncherApplication.getAppContext().getPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // The package name stands in for the label, so the caller always gets text.
            return packageName;
        }
    }

    /**
     * Null when the package is not installed.
     */
    public static Drawable getAppIcon(String packageName) {
        try {
            return LauncherApplication.getAppContext().getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The installed versionCode of the package (this app when null), or -1 when not installed.
     */
    private static int getInstalledVersionCode(String packageName) {
        Context context = LauncherApplication.getAppContext();
        try {
            return context.getPackageManager().getPackageInfo(
                    packageName != null ? packageName : context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // -1 sits below any offered code of 0 or above, so hasUpdate reports an update for an
            // app that is not installed.
            return -1;
        }
    }
}
