/*
 * Delays the start of a folder's open animator to a posted task; at run time, comparing it with
 * folder.openCloseAnimator decides whether that animator still starts.
 */
package com.android.launcher2;

import android.animation.ObjectAnimator;

class FolderOpenAnimationRunnable implements Runnable {
    final Folder folder;
    final ObjectAnimator animator;

    FolderOpenAnimationRunnable(Folder folder, ObjectAnimator animator) {
        this.folder = folder;
        this.animator = animator;
    }

    @Override
    public void run() {
        // A close started since this was posted has replaced the animator; this one is dropped.
        if (animator != folder.openCloseAnimator) {
            return;
        }
        animator.start();
    }
}
