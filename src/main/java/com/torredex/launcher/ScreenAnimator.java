/*
 * Builds entrance animations for items laid out three to a row, where index i sits in column i % 3
 * and row i / 3. The current animation type, 0 to 8, picks the style. The item whose index equals
 * the type scales down from 3.2x around its own grid cell, and every other item slides in from a
 * whole-cell offset while fading in, following a per-type table. Cell sizes scale the offsets,
 * durations come from integer resources, and notifyScreenEvent can switch the type between calls.
 */
package com.torredex.launcher;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.tiuerang.qaxzscp.R;

public class ScreenAnimator implements AnimationProvider {
    /**
     * These defaults are replaced in the constructor, which reads both durations in milliseconds
     * from resources.
     */
    private int screenItemAnimTime = 3000;
    private int workspaceAnimTime = 1000;
    /**
     * The constructor sets this to 0, so every animation starts immediately.
     */
    private int startOffset = 100;
    /**
     * Selects the style in createAnimation and the pivot cell; values outside 0 to 8 make
     * createAnimation return null.
     */
    private int animationType = 0;
    /**
     * Cell sizes in pixels, used to turn cell counts into slide distances.
     */
    private int cellHeight = 0;
    private int cellWidth = 0;

    /**
     * The parameter order puts height before width.
     */
    public ScreenAnimator(Context context, int type, int cellHeight, int cellWidth) {
        this.screenItemAnimTime = context.getResources().getInteger(R.integer.screen_item_animation_time);
        this.workspaceAnimTime = context.getResources().getInteger(R.integer.workspace_animation_time);
        this.startOffset = 0;
        this.animationType = type;
        this.cellHeight = cellHeight;
        this.cellWidth = cellWidth;
    }

    /**
     * Items 1 and 2 start two cells right, and items 3 to 8 start one cell right and two rows
     * down; item 0 falls to default, and under type 0 it scales in instead.
     */
    private void addType0Animation(int index, int[] position, AnimationSet set) {
        switch (index) {
            case 1:
            case 2:
                this.addSlideAnimation(position, set, 2, 0);
                return;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                this.addSlideAnimation(position, set, 1, 2);
                return;
            default:
                return;
        }
    }

    // Slides the item in from the given number of cells away while fading it in
    private void addSlideAnimation(int[] position, AnimationSet set, int columnDelta, int rowDelta) {
        // The offsets are added to the item's position, so positive deltas start it to the right
        // of or below its target; e.g. cellWidth 120, x 40 and columnDelta 2 start at 280 and end
        // at 40.
        set.addAnimation(this.createTranslateAnimation(columnDelta * this.cellWidth + position[0], position[0], rowDelta * this.cellHeight + position[1], position[1], this.startOffset, this.screenItemAnimTime));
        set.addAnimation(this.createFadeAnimation(0.0F, 1.0F, this.startOffset, this.screenItemAnimTime));
    }

    /**
     * Column 1 items start one cell left and column 3 items one cell right, and items in rows 2
     * and 3 also start two rows down; item 1 is left to its scale-in.
     */
    private void addType1Animation(int index, int[] position, AnimationSet set) {
        switch (index) {
            case 0:
                this.addSlideAnimation(position, set, -1, 0);
                return;
            case 1:
            default:
                return;
            case 2:
                this.addSlideAnimation(position, set, 1, 0);
                return;
            case 3:
            case 6:
                this.addSlideAnimation(position, set, -1, 2);
                return;
            case 4:
            case 7:
                this.addSlideAnimation(position, set, 0, 2);
                return;
            case 5:
            case 8:
                this.addSlideAnimation(position, set, 1, 2);
        }
    }

    /**
     * Items 0 and 1 start two cells left, items 3, 4, 6 and 7 start two left and one down, and
     * items 5 and 8 start two rows down; item 2 is left to its scale-in.
     */
    private void addType2Animation(int index, int[] position, AnimationSet set) {
        switch (index) {
            case 0:
            case 1:
                this.addSlideAnimation(position, set, -2, 0);
                return;
            case 2:
            default:
                return;
            case 3:
            case 4:
            case 6:
            case 7:
                this.addSlideAnimation(position, set, -2, 1);
                return;
            case 5:
            case 8:
                this.addSlideAnimation(position, set, 0, 2);
        }
    }

    private void addType3Animation(int index, int[] position, AnimationSet set) {
        // Chooses by row only: the top row starts one cell right and one up, the middle row one
        // cell right, and the bottom row one right and one down.
        switch (index / 3) {
            case 0:
                this.addSlideAnimation(position, set, 1, -1);
                return;
            case 1:
                this.addSlideAnimation(position, set, 1, 0);
                return;
            case 2:
                this.addSlideAnimation(position, set, 1, 1);
                return;
            default:
                return;
        }
    }

    /**
     * Each item starts pushed away from the centre cell by its own column and row distance; e.g.
     * index 0 (column 1, row 1) with 120 by 80 cells starts at -120, -80 from its position.
     */
    private void addType4Animation(int index, int[] position, AnimationSet set) {
        int column = this.getColumn(index);
        int row = this.getRow(index);
        int offsetX = this.cellWidth * (column - 2);
        int offsetY = this.cellHeight * (row - 2);
        set.addAnimation(this.createTranslateAnimation(position[0] + offsetX, position[0], offsetY + position[1], position[1], this.startOffset, this.screenItemAnimTime));
        set.addAnimation(this.createFadeAnimation(0.0F, 1.0F, this.startOffset, this.screenItemAnimTime));
    }

    private void addType5Animation(int index, int[] position, AnimationSet set) {
        // getRow is 1-based: row 1 starts one cell left and one up, row 2 two cells left, and row
        // 3 one left and one down.
        switch (this.getRow(index)) {
            case 1:
                this.addSlideAnimation(position, set, -1, -1);
                return;
            case 2:
                this.addSlideAnimation(position, set, -2, 0);
                return;
            case 3:
                this.addSlideAnimation(position, set, -1, 1);
                return;
            default:
        }
    }

    private void addType6Animation(int index, int[] position, AnimationSet set) {
        // Rows 1 and 2 both start three cells right and one up; row 3 starts two cells right with
        // no vertical offset.
        switch (this.getRow(index)) {
            case 1:
                this.addSlideAnimation(position, set, 3, -1);
                return;
            case 2:
                this.addSlideAnimation(position, set, 3, -1);
                return;
            case 3:
                this.addSlideAnimation(position, set, 2, 0);
            default:
        }
    }

    private void addType7Animation(int index, int[] position, AnimationSet set) {
        // Chooses by 1-based column: column 1 starts one cell up and left, column 2 two rows up,
        // and column 3 one cell up and right.
        switch (this.getColumn(index)) {
            case 1:
                this.addSlideAnimation(position, set, -1, -1);
                return;
            case 2:
                this.addSlideAnimation(position, set, 0, -2);
                return;
            case 3:
                this.addSlideAnimation(position, set, 1, -1);
                return;
            default:
        }
    }

    private void addType8Animation(int index, int[] position, AnimationSet set) {
        // Items 0, 1, 3 and 4 start two left and one up, items 2 and 5 start two up, and items 6
        // and 7 start two left; item 8 is left to its scale-in.
        switch (index) {
            case 0:
            case 1:
            case 3:
            case 4:
                this.addSlideAnimation(position, set, -2, -1);
                return;
            case 2:
            case 5:
                this.addSlideAnimation(position, set, 0, -2);
                return;
            case 6:
            case 7:
                this.addSlideAnimation(position, set, -2, 0);
            default:
        }
    }

    private Animation createFadeAnimation(float fromAlpha, float toAlpha, int startOffset, int duration) {
        Animation animation = new AlphaAnimation(fromAlpha, toAlpha);
        animation.setDuration((long) duration);
        animation.setStartOffset((long) startOffset);
        return animation;
    }

    /**
     * Expects pivotXYRelative to hold at least two entries, x first and then y.
     */
    private Animation createScaleAnimation(float fromX, float toX, float fromY, float toY, int startOffset, int duration, float[] pivotXYRelative) {
        // The pivot values are fractions of the view's own width and height.
        ScaleAnimation animation = new ScaleAnimation(fromX, toX, fromY, toY,
                Animation.RELATIVE_TO_SELF, pivotXYRelative[0], Animation.RELATIVE_TO_SELF, pivotXYRelative[1]);
        animation.setStartOffset((long) startOffset);
        animation.setDuration((long) duration);
        return animation;
    }

    private Animation createScaleInAnimation() {
        AnimationSet set = new AnimationSet(true);
        // pivot on the type's cell of a 3x3 grid
        float[] pivot = new float[]{(float) (this.animationType % 3) / 2.0F, (float) (this.animationType / 3) / 2.0F};
        // Scales from 3.2x down to natural size over the item time; e.g. type 5 gives pivot (1.0,
        // 0.5), the right edge halfway down.
        Animation scale = this.createScaleAnimation(3.2F, 1.0F, 3.2F, 1.0F, this.startOffset, this.screenItemAnimTime, pivot);
        set.addAnimation(scale);
        return set;
    }

    private Animation createTranslateAnimation(int fromX, int toX, int fromY, int toY, int startOffset, int duration) {
        // The int arguments are widened to float deltas for TranslateAnimation.
        Animation animation = new TranslateAnimation(fromX, toX, fromY, toY);
        animation.setDuration((long) duration);
        animation.setStartOffset((long) startOffset);
        return animation;
    }

    /**
     * Column and row are both 1-based; e.g. index 7 is column 2, row 3.
     */
    private int getColumn(int index) {
        return index % 3 + 1;
    }

    private int getRow(int index) {
        return index / 3 + 1;
    }

    @Override
    public Animation createAnimation(int index, int[] position) {
        // The matching item gets only the scale-in, with no fade or slide.
        if (this.animationType == index) {
            return this.createScaleInAnimation();
        } else {
            AnimationSet set = new AnimationSet(true);
            switch (this.animationType) {
                case 0:
                    this.addType0Animation(index, position, set);
                    return set;
                case 1:
                    this.addType1Animation(index, position, set);
                    return set;
                case 2:
                    this.addType2Animation(index, position, set);
                    return set;
                case 3:
                    this.addType3Animation(index, position, set);
                    return set;
                case 4:
                    this.addType4Animation(index, position, set);
                    return set;
                case 5:
                    this.addType5Animation(index, position, set);
                    return set;
                case 6:
                    this.addType6Animation(index, position, set);
                    return set;
                case 7:
                    this.addType7Animation(index, position, set);
                    return set;
                case 8:
                    this.addType8Animation(index, position, set);
                    return set;
                default:
            }
            // Reached only for types outside 0 to 8; an index that a type's table leaves out
            // yields an empty set instead.
            return null;
        }
    }

    @Override
    public Animation createDefaultAnimation(int[] position) {
        AnimationSet set = new AnimationSet(true);
        // Uses the same pivot rule as the scale-in but grows from a quarter size over the
        // workspace time; e.g. type 0 pivots on the top-left corner.
        float[] pivot = new float[]{(float) (this.animationType % 3) / 2.0F, (float) (this.animationType / 3) / 2.0F};
        set.addAnimation(this.createScaleAnimation(0.25F, 1.0F, 0.25F, 1.0F, this.startOffset, this.workspaceAnimTime, pivot));
        return set;
    }

    @Override
    public void notifyScreenEvent(int type, Object... args) {
        // Only the type is kept, and args are ignored; animations already created keep their old
        // style.
        this.animationType = type;
    }
}
