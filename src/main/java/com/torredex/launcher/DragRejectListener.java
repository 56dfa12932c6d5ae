/*
 * Answers a drag result by showing the not_allow_drag message as a short toast. The paged view is
 * used only to supply the toast's context.
 */
package com.torredex.launcher;

import android.widget.Toast;

import com.android.launcher2.ItemResultCallback;
import com.tiuerang.qaxzscp.R;

class DragRejectListener implements ItemResultCallback {
    final BGAppsPagedView pagedView;

    DragRejectListener(BGAppsPagedView pagedView) {
        this.pagedView = pagedView;
    }

    @Override
    public void onItemResult(com.android.launcher2.AppItem appItem) {
        // appItem is ignored and every result shows the same message.
        Toast.makeText(pagedView.getContext(), R.string.not_allow_drag, Toast.LENGTH_SHORT).show();
    }
}
