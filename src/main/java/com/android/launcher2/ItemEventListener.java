/*
 * Callback that receives the cell's view and an event code from one to four.
 */
package com.android.launcher2;

import android.view.View;

/**
 * Told of what happens to a screen-edit cell: 1 delete, 2 open, 3 add, 4 long click.
 */
public interface ItemEventListener {
    void onItemEvent(View view, int event);
}
