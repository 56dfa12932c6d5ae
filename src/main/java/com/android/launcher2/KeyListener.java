/*
 * Passes each dock key to KeyEventHandler; D-pad keys are consumed there, and all other keys go on
 * to the view.
 */
package com.android.launcher2;

import android.view.KeyEvent;
import android.view.View;

/**
 * The dock's keys: D-pad presses move the focus between its icons.
 */
class KeyListener implements View.OnKeyListener {

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return KeyEventHandler.handleKeyEvent(v, keyCode, event);
    }
}
