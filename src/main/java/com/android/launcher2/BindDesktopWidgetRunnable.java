/*
 * Binds one widget to the launcher callbacks when the runnable runs.
 */
package com.android.launcher2;

/**
 * Binds a widget of another screen.
 */
class BindDesktopWidgetRunnable implements Runnable {
    final DesktopLoadTask task;
    final LauncherCallbacks callbacks;
    final LauncherAppWidgetInfo widget;

    BindDesktopWidgetRunnable(DesktopLoadTask task, LauncherCallbacks callbacks, LauncherAppWidgetInfo widget) {
        this.task = task;
        this.callbacks = callbacks;
        this.widget = widget;
    }

    public void run() {
        // Binding is skipped when task.currentCallbacks returns null for the callbacks this
        // runnable was built with.
        LauncherCallbacks cb = task.currentCallbacks(callbacks);
        if (cb != null) {
            cb.bindAppWidget(widget);
        }
    }
}
