/*
 * Performs a view's long click once a press outlasts the system long-press timeout. Each post
 * replaces any pending check, and run fires only while the view is still attached and its window
 * has focus.
 */
package com.android.launcher2;

import android.view.View;
import android.view.ViewConfiguration;

/**
 * Long-press detection for a view that handles its own touches: postCheckForLongPress on
 * ACTION_DOWN, cancelLongPress on up or cancel. If the press lasts the long-press timeout, the
 * view's long click is performed.
 */
public class PageListener implements Runnable {
    private final View view;

    public PageListener(View view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.getParent() != null && view.hasWindowFocus() && view.performLongClick()) {
            view.setPressed(false);
        }
    }

    public void postCheckForLongPress() {
        view.removeCallbacks(this);
        view.postDelayed(this, ViewConfiguration.getLongPressTimeout());
    }

    public void cancelLongPress() {
        view.removeCallbacks(this);
    }
}
