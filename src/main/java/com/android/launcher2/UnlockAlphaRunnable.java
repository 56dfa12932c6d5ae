/*
 * When run, asks the icon to refresh its drawable state, so its state-driven drawing is recomputed
 * at that moment.
 */
package com.android.launcher2;

/**
 * Posted by PagedViewIcon.unlock: re-applies the alpha of the icon's current state.
 */
class UnlockAlphaRunnable implements Runnable {
    private final PagedViewIcon icon;

    UnlockAlphaRunnable(PagedViewIcon icon) {
        this.icon = icon;
    }

    @Override
    public void run() {
        icon.refreshDrawableState();
    }
}
