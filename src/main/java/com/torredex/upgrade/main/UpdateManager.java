/*
 * Holds one shared download worker for the upgrade screen through a lazily created singleton. The
 * first startDownload creates and starts an ApkDownloadUpgrader; later calls resume that same
 * worker and ignore the entity, listener and context passed. reset drops the singleton so the next
 * getInstance builds a fresh manager without a worker.
 */
package com.torredex.upgrade.main;

import android.content.Context;

import com.torredex.upgrade.model.UpgradeInfo;
import com.torredex.upgrade.model.UpgradeState;
import com.torredex.upgrade.updater.ApkDownloadUpgrader;
import com.torredex.upgrade.updater.BaseUpgrader;
import com.torredex.upgrade.updater.UpgradeListener;
import com.common.CommonUtils;

/**
 * function: 更新管理类
 */
public class UpdateManager {
    BaseUpgrader worker = null; //下载任务
    private static UpdateManager instance;

    public static UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    /**
     * 开始下载
     *
     * @param listener
     * @param context
     */
    public void startDownload(UpgradeInfo downloadEntity,
                              UpgradeListener listener, Context context) {
        if (CommonUtils.isNotNull(downloadEntity)) {
                if(worker == null){
                    worker = new ApkDownloadUpgrader(context, downloadEntity);
                    worker.setListener(listener);
                    worker.upgrade();
                } else{
                    worker.resumeDownload();
                }
        }
    }

    /**
     * 暂停当前下载
     */
    public void cancelDownload() {
        if (CommonUtils.isNotNull(worker)) {
            // Pauses rather than discards the worker, so the next startDownload resumes it.
            worker.pauseDownload();
        }
    }

    public void reset() {
        instance = null;
    }

    public boolean isDownloading() {
        // True while the worker is starting, downloading or installing; the activity then moves to
        // the back instead of closing.
        return CommonUtils.isNotNull(worker) && worker != null
                && (worker.getState() == UpgradeState.APK_DOWNLOADING || worker.getState() == UpgradeState.APK_INSTALLING
                || worker.getState() == UpgradeState.START_UPDATING);
    }

}
