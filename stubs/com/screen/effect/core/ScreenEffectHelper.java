package com.screen.effect.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Stand-in for the page-transition library (not served by any registry). It transforms the canvas
 * a page is drawn on while the pages scroll, by effect index: 0 none, 1 random (the caller picks
 * the index), 2 zoom, 3 rotate, 4 cube, 5 stack, 6 flip, 7 fade, 8 cylinder, 9 windmill.
 */
public class ScreenEffectHelper {
    private static final int NONE = 0;
    private static final int ZOOM = 2;
    private static final int ROTATE = 3;
    private static final int CUBE = 4;
    private static final int STACK = 5;
    private static final int FLIP = 6;
    private static final int FADE = 7;
    private static final int CYLINDER = 8;
    private static final int WINDMILL = 9;

    private final Rect clip = new Rect();
    private int effect = NONE;

    public ScreenEffectHelper(Context context) {
    }

    /**
     * Selects the effect and tells whether it wants the pages on a hardware layer.
     */
    public boolean isHardwareEffect(int effect) {
        this.effect = effect;
        return effect == FADE || effect == ROTATE || effect == WINDMILL;
    }

    /**
     * False: the caller draws each page itself after applyTransform; no effect here draws whole
     * screens on its own.
     */
    public boolean handlesScreenEffects() {
        return false;
    }

    /**
     * Draws one page with the effect, for effects that draw whole screens.
     */
    public void drawScreen(ScreenEffectListener listener, Canvas canvas, int page, boolean left,
            float dragOffset, long drawingTime) {
        int save = canvas.save();
        applyTransform(canvas, page, false, !left, dragOffset);
        listener.drawCyclePages(canvas, page, drawingTime);
        canvas.restoreToCount(save);
    }

    /**
     * Transforms the canvas before the page is drawn. offset is how far, in pixels, the scroll has
     * gone from the left page towards the right one; the canvas is clipped to the visible screen.
     */
    public void applyTransform(Canvas canvas, int page, boolean isDragScreen, boolean leftOnPage,
            float offset) {
        if (effect == NONE || isDragScreen || leftOnPage) {
            return;
        }
        canvas.getClipBounds(clip);
        float width = clip.width();
        float height = clip.height();
        if (width <= 0) {
            return;
        }
        float pageLeft = page * width;
        boolean leftPage = pageLeft <= clip.left;
        // How far this page has moved out of view: 0 shown fully, 1 gone.
        float progress = Math.abs(offset) / width;
        float amount = Math.max(0f, Math.min(1f, leftPage ? progress : 1f - progress));
        float centerX = pageLeft + width / 2f;
        float centerY = clip.top + height / 2f;
        switch (effect) {
            case ZOOM:
                canvas.scale(1f - 0.3f * amount, 1f - 0.3f * amount, centerX, centerY);
                break;
            case ROTATE:
                canvas.rotate((leftPage ? -30f : 30f) * amount, centerX, clip.top + height);
                break;
            case CUBE:
                canvas.scale(1f - amount, 1f, leftPage ? pageLeft + width : pageLeft, centerY);
                break;
            case STACK:
                if (leftPage) {
                    canvas.translate(amount * width, 0f);
                    canvas.scale(1f - 0.5f * amount, 1f - 0.5f * amount, centerX, centerY);
                }
                break;
            case FLIP:
                canvas.scale(Math.max(0f, 1f - 2f * amount), 1f, centerX, centerY);
                break;
            case FADE:
                canvas.saveLayerAlpha(pageLeft, clip.top, pageLeft + width, clip.top + height,
                        (int) (255 * (1f - amount)));
                break;
            case CYLINDER:
                canvas.scale(1f, 1f - 0.4f * amount, centerX, centerY);
                break;
            case WINDMILL:
                canvas.rotate((leftPage ? -90f : 90f) * amount, centerX, clip.top + 2 * height);
                break;
            default:
                break;
        }
    }
}
