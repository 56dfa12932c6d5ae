/*
 * Key handler placed on the popup's root view by PopupKeyInstaller. It reaches the popup through
 * the installer's field and never consumes a key.
 */
package com.torredex.launcher.wallpaper;

import android.view.KeyEvent;
import android.view.View;

/**
 * Dismisses the popup when menu is pressed.
 */
class PopupKeyListener implements View.OnKeyListener {

    private final PopupKeyInstaller installer;

    PopupKeyListener(PopupKeyInstaller popupKeyInstaller) {
        installer = popupKeyInstaller;
    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU && installer.popup.isShowing()) {
            installer.popup.dismiss();
        }
        // Returning false lets the key event go on to other handlers, even after a dismiss.
        return false;
    }

}
