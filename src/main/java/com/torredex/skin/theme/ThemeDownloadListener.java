/*
 * Mirrors one theme download in ThemePreViewActivity's screen. On start it marks the theme
 * DOWNLOADING and swaps the confirm button for the progress bar. Progress updates fill the bar and
 * a size label. Failure or completion hides the bar and brings the button back with a retry or use
 * label. It writes straight into the activity's theme, confirmButton and progressBar fields, so
 * those must exist before the download begins.
 */
package com.torredex.skin.theme;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torredex.download.DownloadListener;
import com.torredex.skin.download2.HttpException;
import com.common.Logger;
import com.tiuerang.qaxzscp.R;

class ThemeDownloadListener implements DownloadListener {
    final ThemePreViewActivity activity;
    ThemeDownloadListener(ThemePreViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(String url) {
        Logger.debug("ThemePreViewActivity", "onDownloadingStarted current:" + 0);
        activity.theme.setState(DownloadState.DOWNLOADING);
        activity.confirmButton.setVisibility(View.GONE);
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onProgress(String url, long current, long total) {
        Logger.debug("ThemePreViewActivity", "onProgressUpdate current:" + current + " total:" + total);
        // Percent from the byte counts, truncated: 512 of 2048 bytes gives 25. The label shows
        // whole kilobytes, so 1536 of 4096 bytes reads as 1 and 4.
        final int progress = (int) ((double) current / (double) total * 100);
        activity.progressBar.setProgressAndText(progress,
                activity.getString(
                        R.string.downloading_text,
                        (int) ((double) current / 1024),
                        (int) ((double) total / 1024)
                ));
    }

    @Override
    public void onFailed(String url, HttpException e) {
        Toast.makeText(activity, R.string.redownload_tip,
                2000).show();
        activity.confirmButton.setVisibility(View.VISIBLE);
        activity.confirmButton.setText(R.string.redownload_text);
        activity.confirmButton.setEnabled(true);
        activity.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onComplete(String url) {
        activity.progressBar.setVisibility(View.GONE);
        activity.confirmButton.setVisibility(View.VISIBLE);
        activity.confirmButton.setText(R.string.theme_confirm_use);
        activity.confirmButton.setEnabled(true);
        // The count shown is the theme's stored value plus one, so this download is counted on
        // screen; nothing here writes the new count back.
        TextView downloadTimes = (TextView) activity.findViewById(R.id.twp_download_times);
        downloadTimes.setText(activity.getString(R.string.twp_download_times,
                activity.theme.getDownloadTimes() + 1));
    }
}
