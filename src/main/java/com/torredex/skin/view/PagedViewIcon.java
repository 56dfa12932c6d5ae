/*
 * TextView that can draw a checked or unchecked indicator drawable near its right edge, taking
 * both drawables from styled attributes. The indicator, and any change of checked state, apply
 * only in display mode 2. In the default mode 1, setChecked and toggle leave the state as it is
 * and onDraw adds nothing.
 */
package com.torredex.skin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Checkable;
import android.widget.TextView;

import com.torredex.launcher.StyleableIds;

public class PagedViewIcon extends TextView implements Checkable{
    private boolean checked;
    private Drawable checkedDrawable;
    private Drawable uncheckedDrawable;
    private int displayMode = 1; // 2 draws the checked/unchecked indicator
    private Context context;

    public PagedViewIcon(Context context) {
        this(context, null);
    }

    public PagedViewIcon(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagedViewIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Either drawable may be missing from the attributes and stay null; drawIndicator then
        // skips it.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                StyleableIds.PagedViewIcon, defStyle, 0);
        this.checkedDrawable = typedArray.getDrawable(StyleableIds.PagedViewIcon_checkedDrawable);
        this.uncheckedDrawable = typedArray.getDrawable(StyleableIds.PagedViewIcon_unCheckedDrawable);
        Log.d("PagedViewIcon", "mCheckedDrawable/mUnCheckedDrawable=" + checkedDrawable + " " +
                uncheckedDrawable);
        typedArray.recycle();
    }

    private void drawIndicator(Drawable drawable, Canvas canvas){
        if(null != drawable){
            // A top compound drawable must be set, since the indicator is centred on that
            // drawable's bottom edge. A top drawable 48 high and an indicator 16 high give top 40.
            int drawableHeight = drawable.getIntrinsicHeight();
            // the compoundDrawables[1] is the top, to calculate the indicator content top
            // position.
            int top = getCompoundDrawables()[1].getIntrinsicHeight() -
                    drawable.getIntrinsicHeight()/2;
            // The indicator's right edge sits at the view width plus the left compound padding,
            // shifted by the scroll offset. Width 100, padding 10, scroll 0 and a 20-wide drawable
            // give left 90.
            int left = getScrollX() + (getCompoundPaddingLeft() + getWidth()) -
                    drawable.getIntrinsicWidth();
            drawable.setBounds(left, top, left + drawable.getIntrinsicWidth(),
                    top + drawableHeight);
            drawable.draw(canvas);
        }
    }

    public void updateChecked(boolean checked, boolean animation){
        // Returns early when the state is unchanged, so no redraw is requested; the animation flag
        // is never read.
        if(this.checked == checked){
            return;
        }
        if(displayMode == 2){
            this.checked = checked;
            invalidate();
        }
    }

    @Override
    public boolean isChecked() {
        return this.checked;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(displayMode == 2){
            if(checked){
                drawIndicator(checkedDrawable, canvas);
            } else {
                drawIndicator(uncheckedDrawable, canvas);
            }
        }
    }

    @Override
    public void setChecked(boolean checked) {
        updateChecked(checked, true);
    }

    /**
     * Sets the display mode.
     * @param mode 2 shows the checked/unchecked indicator and allows the checked state to change,
     *             1 (the default) does not
     */
    public void setDisplayMode(int mode){
        this.displayMode = mode;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
