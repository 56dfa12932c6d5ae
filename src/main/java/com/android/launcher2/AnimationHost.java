package com.android.launcher2;

import android.view.View;

/**
 * Panel contract: each show, hide and animate call receives the Launcher and an animate flag.
 */
public interface AnimationHost {
    /**
     * Returns the view that represents the panel.
     */
    public View getContent();

    public void animatePanel(Launcher launcher, boolean animate, boolean toAllApps);

    public void hidePanel(Launcher launcher, boolean animate, boolean toWorkspace);

    public void showPanel(Launcher launcher, boolean animate, boolean ready);

    /**
     * Gets called when the animation is progressing
     *
     * @param progress
     */
    public void setAnimationProgress(Launcher launcher, float progress);
}
