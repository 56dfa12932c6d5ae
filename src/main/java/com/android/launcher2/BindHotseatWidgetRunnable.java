/*
 * Binds one widget through the launcher callbacks; it is posted apart from the other widget
 * runnable.
 */
package com.android.launcher2;

/**
 * Binds a widget of the current screen, ahead of the others.
 */
class BindHotseatWidgetRunnable implements Runnable {
    final DesktopLoadTask task;
    final LauncherCallbacks callbacks;
    final LauncherAppWidgetInfo widget;

    BindHotseatWidgetRunnable(DesktopLoadTask task, LauncherCallbacks callbacks, LauncherAppWidgetInfo widget) {
        this.task = task;
        this.callbacks = callbacks;
        this.widget = widget;
    }

    public void run() {
        // Binding is skipped when task.currentCallbacks returns null for these callbacks.
        LauncherCallbacks cb = task.currentCallbacks(callbacks);
        if (cb != null) {
            cb.bindAppWidget(widget);
        }
    }
}
