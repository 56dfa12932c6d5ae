/*
 * Runnable that attaches the Menu-key listener to a popup menu's list.
 */
package com.torredex.popup;

class KeyInstallTask implements Runnable {
	final PopupMenu menu;

	KeyInstallTask(PopupMenu menu) {
		this.menu = menu;
	}

	@Override
	public void run() {
		menu.listView.setOnKeyListener(new BackKeyListener(this));

	}
}
