/*
 * Base for an upgrade task whose state is read straight from the shared UpgradeInfo and whose
 * reports reach a listener through a main-thread handler. Subclasses supply upgrade, pause and
 * resume.
 */
package com.torredex.upgrade.updater;

import android.content.Context;

import com.torredex.upgrade.model.UpgradeInfo;
import com.torredex.upgrade.model.UpgradeState;

/**
 * function: 升级任务基类
 * Works on one UpgradeInfo shared with the screen, so the state is the info's own.
 */
public abstract class BaseUpgrader {
    protected Context context;
    protected UpgradeInfo upgradeInfo;
    /**
     * May stay null. The handler then drops every report.
     */
    protected UpgradeListener listener;
    /**
     * Delivers the listener calls on the main thread.
     */
    protected final UpgradeHandler handler = new UpgradeHandler(this);

    public BaseUpgrader(Context context, UpgradeInfo upgradeInfo) {
        this.context = context;
        this.upgradeInfo = upgradeInfo;
    }

    /**
     * This can be replaced at any time. The handler reads the field as each message is handled, so
     * the newest listener gets it.
     */
    public void setListener(UpgradeListener listener) {
        this.listener = listener;
    }

    public UpgradeState getState() {
        return upgradeInfo.getState();
    }

    public abstract void upgrade();

    public abstract void pauseDownload();

    public abstract void resumeDownload();
}
