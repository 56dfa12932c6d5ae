/*
 * Downloads an offered apk on one worker thread and tracks its progress in the shared UpgradeInfo.
 * upgrade deletes any earlier file before starting, while resumeDownload starts with the file as
 * it was left. pauseDownload sets a flag the worker checks after each block, so the worker returns
 * early and keeps the file. The worker asks for the missing tail with a Range header and reports
 * progress and completion through handler messages. When done it records the apk path and
 * APK_DOWNLOADED, and a failure resets the state to UN_UPDATE. The lock on this object guards
 * paused and worker.
 */
package com.torredex.upgrade.updater;

import android.content.Context;

import com.torredex.upgrade.model.UpgradeInfo;
import com.torredex.upgrade.model.UpgradeState;
import com.common.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * function: apk下载升级
 * Downloads the offered apk on its own thread into "<package>_<versionName>.apk" of the app's
 * files folder. A pause keeps the part already written; a resume asks the server for the rest
 * (HTTP Range) and starts over when the server sends the whole file.
 */
public class ApkDownloadUpgrader extends BaseUpgrader implements Runnable {
    private static final String TAG = "AutoUpdateApp";

    /**
     * Guarded by this: the running download thread, null when none runs.
     */
    private Thread worker;
    /**
     * Guarded by this; pauseDownload sets it, start clears it, and the worker reads it after each
     * block.
     */
    private boolean paused;

    public ApkDownloadUpgrader(Context context, UpgradeInfo upgradeInfo) {
        super(context, upgradeInfo);
    }

    /**
     * Starts the download from the beginning.
     */
    @Override
    public void upgrade() {
        // Deleting first makes file.length() 0 in run, so no Range header is sent and the server
        // sends the whole file.
        getApkFile().delete();
        start();
    }

    /**
     * Stops the transfer after the current block; the part already written is kept.
     */
    @Override
    public synchronized void pauseDownload() {
        paused = true;
        upgradeInfo.setState(UpgradeState.UN_UPDATE);
    }

    /**
     * Continues from the part already written.
     */
    @Override
    public void resumeDownload() {
        start();
    }

    private synchronized void start() {
        paused = false;
        upgradeInfo.setState(UpgradeState.APK_DOWNLOADING);
        // An existing thread is reused: a resume that arrives before a paused worker has seen its
        // flag only clears paused, and the same transfer continues.
        if (worker == null) {
            worker = new Thread(this, "ApkDownload");
            worker.start();
        }
    }

    private File getApkFile() {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable, and the internal
        // files folder is used then.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return new File(dir, upgradeInfo.getPackageName() + "_" + upgradeInfo.getVersionName() + ".apk");
    }

    @Override
    public void run() {
        File file = getApkFile();
        HttpURLConnection connection = null;
        InputStream in = null;
        RandomAccessFile out = null;
        try {
            // The length of a leftover file is where the transfer resumes; it is 0 when the file
            // does not exist.
            long downloaded = file.length();
            connection = (HttpURLConnection) new URL(upgradeInfo.getDownloadUrl()).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(15000);
            if (downloaded > 0) {
                connection.setRequestProperty("Range", "bytes=" + downloaded + "-");
            }
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                // A 200 means the server ignored the Range and is sending everything, so writing
                // restarts at 0.
                downloaded = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code);
            }
            // On a 206, getContentLength gives the bytes still to come, so 300000 left after
            // 200000 kept gives a total of 500000; it is -1 when the length is unknown.
            long total = downloaded + connection.getContentLength();
            Logger.info(TAG, "download from " + downloaded + " of " + total + " to " + file);
            out = new RandomAccessFile(file, "rw");
            // setLength cuts the file to the resume point, which also drops the old bytes when a
            // 200 restarts at 0.
            out.setLength(downloaded);
            out.seek(downloaded);
            in = connection.getInputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
                downloaded += count;
                // Each message carries {bytes so far, total} as a pair of longs.
                handler.obtainMessage(UpgradeHandler.MSG_PROGRESS, new long[] {downloaded, total}).sendToTarget();
                synchronized (this) {
                    if (paused) {
                        // Clearing worker under the lock means a later start creates a new thread,
                        // which resumes from the file length.
                        worker = null;
                        Logger.info(TAG, "download paused at " + downloaded);
                        return;
                    }
                }
            }
            upgradeInfo.setApkPath(file.getAbsolutePath());
            upgradeInfo.setState(UpgradeState.APK_DOWNLOADED);
            handler.sendEmptyMessage(UpgradeHandler.MSG_DOWNLOADED);
        } catch (IOException e) {
            Logger.error(TAG, "download failed:: " + e.toString());
            upgradeInfo.setState(UpgradeState.UN_UPDATE);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                Logger.error(TAG, "close:: " + e.toString());
            }
            if (connection != null) {
                connection.disconnect();
            }
            synchronized (this) {
                // Only the current worker clears the field, so a newer thread started after a
                // pause is not forgotten.
                if (worker == Thread.currentThread()) {
                    worker = null;
                }
            }
        }
    }
}
