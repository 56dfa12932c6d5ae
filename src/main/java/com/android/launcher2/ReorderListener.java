/*
 * Alarm callback for the dock. It reads emptyCell and targetCell when the alarm fires, not when it
 * was set, and ignores its argument.
 */
package com.android.launcher2;

/**
 * The dock's reorder alarm: when the pointer has rested on one cell, the placeholder moves there.
 */
class ReorderListener implements ItemResultCallback {
    private final Hotseat hotseat;

    ReorderListener(Hotseat hotseat) {
        this.hotseat = hotseat;
    }

    @Override
    public void onItemResult(AppItem alarm) {
        hotseat.realTimeReorder(hotseat.emptyCell, hotseat.targetCell);
    }
}
