/*
 * Repacks the dock and saves it again once a dragged icon has settled back in.
 */
package com.android.launcher2;

/**
 * Runs when an icon dragged from the dock has landed back in it: the dock is packed and its count
 * and positions are stored again.
 */
class AnimationCallback implements Runnable {
    private final Hotseat hotseat;

    AnimationCallback(Hotseat hotseat) {
        this.hotseat = hotseat;
    }

    @Override
    public void run() {
        // The repacking and the saving are both done by refreshDockView.
        hotseat.refreshDockView();
    }
}
