/*
 * Key listener on the popup's list that closes the menu when the Menu key is pressed. It returns
 * false, so the key event still goes on to other handlers.
 */
package com.torredex.popup;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener implements View.OnKeyListener {
	final KeyInstallTask installer;

	BackKeyListener(KeyInstallTask installer) {
		this.installer = installer;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (installer.menu.isShowing()) {
				installer.menu.dismiss();
			}
		}
		return false;
	}

}
