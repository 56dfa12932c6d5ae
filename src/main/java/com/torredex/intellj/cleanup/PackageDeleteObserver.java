/*
 * Receives the package manager's result for each deletion started by
 * AppCleanupStrategy.deleteItems, which shares one instance across the batch. It posts the result
 * to the owner's activityHandler as message 600 with the package name on success, or as 601
 * otherwise.
 */
package com.torredex.intellj.cleanup;

import android.content.pm.IPackageDeleteObserver;
import android.content.pm.PackageManager;
import android.os.Message;

import com.common.Logger;

class PackageDeleteObserver extends IPackageDeleteObserver.Stub {
    final AppCleanupStrategy owner;

    PackageDeleteObserver(AppCleanupStrategy owner) {
        this.owner = owner;
    }

    @Override
    public void packageDeleted(String packageName, int returnCode) {
        Message message = new Message();
        message.obj = packageName;
        if (PackageManager.DELETE_SUCCEEDED == returnCode) {
            message.what = 600;
            Logger.log("IntellCleanup", "PackageDeleteObserver::"
                    + packageName + "__success!");
        } else {
            // On failure the message carries the app name looked up in the owner's uninstall
            // candidates instead of the package name.
            message.what = 601;
            message.obj = this.owner.findByPackage(packageName)
                    .getAppName();
        }
        this.owner.activityHandler.sendMessage(message);
    }
}
