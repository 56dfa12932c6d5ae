/*
 * A key listener for folder icons that turns D-pad presses into focus moves to the icon in the
 * neighbouring cell of the same page. Other keys, and presses toward an empty cell, fall through
 * to normal handling.
 */
package com.android.launcher2;

import android.view.KeyEvent;
import android.view.View;

/**
 * Arrow keys on a folder icon move the focus to the icon in the next cell of the same page.
 */
public class FolderKeyEventListener implements View.OnKeyListener {
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        int dx = 0;
        int dy = 0;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                dx = -1;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                dx = 1;
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                dy = -1;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                dy = 1;
                break;
            default:
                return false;
        }
        // The icon sits in the page's ShortcutsContainer, whose parent is the page.
        CellLayout page = (CellLayout) v.getParent().getParent();
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) v.getLayoutParams();
        // For example, an icon at cell (2, 1) with DPAD_RIGHT looks at cell (3, 1).
        View next = page.getChildAtCell(lp.cellX + dx, lp.cellY + dy);
        // No icon there: the usual focus search runs (e.g. up to the folder name).
        if (next == null) {
            return false;
        }
        // When a neighbour exists both down and up are consumed, but focus moves only on down, so
        // one press moves one cell.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            next.requestFocus();
        }
        return true;
    }
}
