/*
 * Reorder-alarm callback for the screen editor. It passes dragCell and targetCell, read at the
 * moment the alarm fires, to shiftCellsAlong; the item argument is not used.
 */
package com.android.launcher2;

/**
 * When the reorder alarm goes off, the previews between the dragged preview's empty cell and the
 * hovered cell move one cell towards the empty one.
 */
class ScreenEditTransitionListener implements ItemResultCallback {
    final ScreenEdit screenEdit;

    ScreenEditTransitionListener(ScreenEdit screenEdit) {
        this.screenEdit = screenEdit;
    }

    @Override
    public void onItemResult(AppItem item) {
        screenEdit.shiftCellsAlong(screenEdit.dragCell, screenEdit.targetCell);
    }
}
