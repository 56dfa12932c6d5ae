/*
 * Maps the four D-pad keys to focus directions and moves focus to whatever view focus search
 * finds; any other key returns false, so the caller's normal handling runs.
 */
package com.android.launcher2;

import android.view.KeyEvent;
import android.view.View;

/**
 * D-pad keys on an icon move the focus to the neighbouring icon.
 */
public class KeyEventHandler {

    public static boolean handleKeyEvent(View v, int keyCode, KeyEvent event) {
        int direction;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                direction = View.FOCUS_LEFT;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                direction = View.FOCUS_RIGHT;
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                direction = View.FOCUS_UP;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                direction = View.FOCUS_DOWN;
                break;
            default:
                return false;
        }
        // Only the press moves focus, but press and release both return true, which keeps the
        // default D-pad handling from running as well.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            View next = v.focusSearch(direction);
            // With no view in that direction, focus stays where it is.
            if (next != null) {
                next.requestFocus(direction);
            }
        }
        return true;
    }
}
