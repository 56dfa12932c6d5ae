package com.screen.effect.core;

import android.graphics.Canvas;

/**
 * Stand-in for the page-transition library's view of a paged view (not served by any registry):
 * what ScreenEffectHelper asks of the pages it draws.
 */
public interface ScreenEffectListener {
    int getCurrScrollX();

    boolean isDragScreen(int page, boolean left);

    boolean isOverScrolled(boolean left);

    void setPageAlpha(int page, float alpha);

    boolean drawCyclePages(Canvas canvas, int page, long drawingTime);
}
