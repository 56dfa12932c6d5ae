/*
 * Abstract source of per-index show and hide animators for edit mode. Subclasses animate the
 * children of the one container chosen in the constructor.
 */
package com.torredex.launcher;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;

import com.tiuerang.qaxzscp.R;

/**
 * Base for edit mode entering and exiting animations over a scroll container.
 */
public abstract class MenuEditAnimation {

    final String tag = "MenuEditAnimation";

    protected ViewGroup container = null;

    public abstract Animator getShowAnimator(int index);

    public abstract Animator getHideAnimator(int index);

    public MenuEditAnimation(ViewGroup vg) {
        // findViewById also checks vg itself. When no scroll_container is found, vg is used
        // directly.
        View vgView = vg.findViewById(R.id.scroll_container);
        if (vgView != null)
            container = (ViewGroup) vgView;
        else
            container = vg;
    }
}
