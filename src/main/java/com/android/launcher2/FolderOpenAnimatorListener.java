/*
 * Listens to a folder's open animator and acts only when the animation ends, which is the point
 * where the folder counts as open, with openState set to 1.
 */
package com.android.launcher2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class FolderOpenAnimatorListener extends AnimatorListenerAdapter {
    final Folder folder;

    FolderOpenAnimatorListener(Folder folder) {
        this.folder = folder;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Open: the hardware layer used for the animation is dropped and the first item gets focus.
        folder.openState = 1;
        folder.setLayerType(View.LAYER_TYPE_NONE, null);
        // Focus moves only after openState and the layer type are set, so the folder is already
        // marked open when its first item takes focus.
        folder.focusFirstItem();
    }
}
