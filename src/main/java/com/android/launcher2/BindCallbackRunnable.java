package com.android.launcher2;

class BindCallbackRunnable implements Runnable {
    final DesktopLoadTask registry;

    final LauncherCallbacks callbacks;

    BindCallbackRunnable(DesktopLoadTask registry, LauncherCallbacks callbacks) {
        this.registry = registry;
        this.callbacks = callbacks;
    }

    /**
     * onBindComplete runs only when registry.currentCallbacks returns non-null for the callbacks
     * captured at construction.
     */
    public void run() {
        LauncherCallbacks currentCallbacks = this.registry.currentCallbacks(this.callbacks);
        if (currentCallbacks != null)
            currentCallbacks.onBindComplete();
    }
}
