/*
 * Shows the memory-clean container, then starts its memory animation and refreshes the memory
 * text, in that order.
 */
package com.torredex.launcher;

import android.view.View;

class ShowToolbarTask implements Runnable {
    final BGBottomMenuToolBar toolbar;

    ShowToolbarTask(BGBottomMenuToolBar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void run() {
        toolbar.clearMemoryContainer.setVisibility(View.VISIBLE);
        toolbar.playMemoryAnimation();
        toolbar.updateMemoryText();
    }
}
