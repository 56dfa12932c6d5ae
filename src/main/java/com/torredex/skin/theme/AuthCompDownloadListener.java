/*
 * Dialog button handler that starts an APK download to external storage and shows a toast saying
 * the download has begun. Progress and completion are reported to the activity's payListener.
 */
package com.torredex.skin.theme;

import android.content.DialogInterface;
import android.widget.Toast;

import com.torredex.skin.ThemeInitActivity;
import com.torredex.skin.download.DownloadManager;
import com.torredex.skin.download2.HttpUtils;
import com.torredex.skin.model.DownloadRequest;
import com.common.StorageUtils;
import com.tiuerang.qaxzscp.R;

class AuthCompDownloadListener implements DialogInterface.OnClickListener {
    final ThemePreViewActivity activity;
    AuthCompDownloadListener(ThemePreViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The source URL is a string resource passed through HttpUtils.serverUrl. The target is a
        // fixed file under StorageUtils.externalStoragePath, so every click asks for the same
        // destination path.
        DownloadRequest request = new DownloadRequest(HttpUtils.serverUrl(activity.getString(R.string.authcomp_url)),
                StorageUtils.externalStoragePath
                        + "/torredex/laucher/authcomp/authComp" + ".apk");
        DownloadManager.getInstance(ThemeInitActivity.getAppContext()).download(request,
                activity.payListener);

        Toast.makeText(activity, R.string.pay_downloading_tip, 2000).show();
    }
}
