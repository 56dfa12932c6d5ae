/*
 * Runs on the Timer thread and only posts an empty message to the toolbar's uiHandler: code 2
 * before cleaning and code 1 during it. This keeps the view updates on the handler's thread.
 */
package com.torredex.launcher;

import java.util.TimerTask;

class MemoryPollTask extends TimerTask {
    final MemoryAnimationListener animationListener;

    MemoryPollTask(MemoryAnimationListener animationListener) {
        this.animationListener = animationListener;
    }        

    @Override
    public void run() {
        if (!animationListener.cleaning) {
        	animationListener.toolbar.uiHandler.sendEmptyMessage(2);
        } else {
        	animationListener.toolbar.uiHandler.sendEmptyMessage(1);
        }
    }
}
