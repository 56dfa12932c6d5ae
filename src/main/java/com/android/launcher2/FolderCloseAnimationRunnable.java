/*
 * Starts a folder's close animation when run, but only if that animator is still the folder's
 * openCloseAnimator. The identity check lets a newer open or close make a stale start do nothing,
 * with no extra flag.
 */
package com.android.launcher2;

import android.animation.ObjectAnimator;

class FolderCloseAnimationRunnable implements Runnable {
    final Folder folder;
    final ObjectAnimator animator;

    FolderCloseAnimationRunnable(Folder folder, ObjectAnimator animator) {
        this.folder = folder;
        this.animator = animator;
    }

    @Override
    public void run() {
        // An open started since this was posted has replaced the animator; this one is dropped.
        if (animator != folder.openCloseAnimator) {
            return;
        }
        animator.start();
    }
}
