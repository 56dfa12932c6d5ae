/*
 * Runnable that WallpaperPopup posts after showing; when run, it attaches the menu-key dismiss
 * listener to the popup's root view.
 */
package com.torredex.launcher.wallpaper;

class PopupKeyInstaller implements Runnable {

    final WallpaperPopup popup;
    PopupKeyInstaller(WallpaperPopup p) {
        popup = p;      
    }

    public void run() {
    	popup.rootView.setOnKeyListener(new PopupKeyListener(this));
    }
}
