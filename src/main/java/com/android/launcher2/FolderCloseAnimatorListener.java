/*
 * At the end of a folder's close animation, sets its layer type back to none and marks it closed
 * with openState -1. Only then does it let the folder finish closing, so the folder is already
 * marked closed by the time onCloseComplete runs.
 */
package com.android.launcher2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class FolderCloseAnimatorListener extends AnimatorListenerAdapter {
    final Folder folder;

    FolderCloseAnimatorListener(Folder folder) {
        this.folder = folder;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Closed: the folder leaves the drag layer in onCloseComplete.
        folder.setLayerType(View.LAYER_TYPE_NONE, null);
        folder.openState = -1;
        folder.onCloseComplete();
    }
}
