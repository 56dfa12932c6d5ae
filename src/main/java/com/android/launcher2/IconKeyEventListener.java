/*
 * Passes every key on an icon in a folder page to KeyEventHandler, so the D-pad moves focus
 * between neighbouring icons.
 */
package com.android.launcher2;

import android.view.KeyEvent;
import android.view.View;

/**
 * Key listener of the icons in a folder's pages.
 */
public class IconKeyEventListener implements View.OnKeyListener {

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return KeyEventHandler.handleKeyEvent(v, keyCode, event);
    }
}
