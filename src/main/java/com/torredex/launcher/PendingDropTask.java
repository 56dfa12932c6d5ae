/*
 * Captures a view and its ShortcutInfo so that, when run later, the launcher starts the shortcut's
 * intent through startActivitySafely with that view and item.
 */
package com.torredex.launcher;

import android.view.View;

import com.android.launcher2.ShortcutInfo;

class PendingDropTask implements Runnable {
    final BGAppsPagedView pagedView;
    final View view;
    final ShortcutInfo item;

    PendingDropTask(BGAppsPagedView pagedView, View targetView, ShortcutInfo info) {
        this.pagedView = pagedView;
        this.view = targetView;
        this.item = info;
    }

    @Override
    public void run() {
        pagedView.launcher.startActivitySafely(view, item.intent, item);
    }
}
