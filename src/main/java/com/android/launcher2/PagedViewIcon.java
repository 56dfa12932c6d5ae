/*
 * A TextView that shows an app's icon as its top compound drawable above its label, acts as a
 * Checkable tile and draws mode-dependent badges over itself. Callers fill it through
 * applyFromResolveInfo or applyFromAppInfo; the latter stores a ShortcutInfo as the tag, which
 * onDraw and setCheckedAnimated read back. The checked state lowers the view's alpha to fadeAlpha,
 * either animated or at once. While pressed the alpha drops to 0.4 and the press listener is told.
 * After release the alpha returns to the checked value unless lock() was called. The display mode
 * chooses the background and which badge onDraw draws.
 */
package com.android.launcher2;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Checkable;
import android.widget.TextView;

import com.torredex.launcher.StyleableIds;
import com.torredex.theme.drawable.ThemeUtils;
import com.tiuerang.qaxzscp.R;

public class PagedViewIcon extends TextView implements Checkable, HighLightable {
    /**
     * Set by applyFromAppInfo and told on every drawable state change that finds the view pressed.
     */
    private IconPressListener pressListener;
    private String extraTag = null;
    private boolean checked;
    /**
     * While true, a non-pressed state change resets alpha to 1 instead of to the checked alpha.
     */
    private boolean locked;
    private boolean folder;

    private Bitmap iconBitmap;
    private Drawable uninstallDrawable;
    private Drawable newDrawable;
    private Drawable checkedDrawable;
    private Drawable uncheckedDrawable;

    /**
     * Alpha used while checked; it stays 1.0 unless the fade alpha config is positive.
     */
    private float fadeAlpha;
    private Context context;
    // display modes: 1 normal, 2 edit, 9 full preview
    private int displayMode = 1;
    /**
     * The running alpha animation, kept so that a later check change can cancel it before starting
     * its own.
     */
    private ObjectAnimator animator;
    private int fadeInDuration;
    private int fadeOutDuration;
    private boolean highLightEnabled = false;
    /**
     * Top padding as set up by the constructor; it is written back whenever an edit or high light
     * background is applied, since a background drawable may bring its own padding.
     */
    private int defaultPaddingTop;

    // for wallpaper
    private boolean bothIconEnabled = false;
    /**
     * When bothIconEnabled is set, this chooses between the checked and unchecked drawable for the
     * top badge.
     */
    private boolean bothIconChecked = false;

    public PagedViewIcon(Context context) {
        this(context, null);
    }

    public PagedViewIcon(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagedViewIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        locked = false;
        fadeAlpha = 1.0f;
        this.context = context;

        // Any badge attribute left unset yields null, and the draw helpers then skip that badge.
        TypedArray a = context.obtainStyledAttributes(attrs,
                StyleableIds.PagedViewIcon, defStyle, 0);
        uninstallDrawable = a.getDrawable(StyleableIds.PagedViewIcon_uninstallDrawable);
        newDrawable = a.getDrawable(StyleableIds.PagedViewIcon_newInstallDrawable);
        checkedDrawable = a.getDrawable(StyleableIds.PagedViewIcon_checkedDrawable);
        uncheckedDrawable = a.getDrawable(StyleableIds.PagedViewIcon_unCheckedDrawable);
        defaultPaddingTop = mPaddingTop;
        a.recycle();
        Resources resources = context.getResources();
        // A value of zero or less leaves fadeAlpha at 1 and both durations at 0, so checking has
        // no visible fade; a value of 192 gives 192 / 256 = 0.75.
        if (resources.getInteger(R.integer.config_dragAppsCustomizeIconFadeAlpha) > 0) {
            fadeAlpha = resources.getInteger(R.integer.config_dragAppsCustomizeIconFadeAlpha) / 256.0f;
            fadeInDuration = resources.getInteger(R.integer.config_dragAppsCustomizeIconFadeInDuration);
            fadeOutDuration = resources.getInteger(R.integer.config_dragAppsCustomizeIconFadeOutDuration);
        }
    }
    
    /**
     * Draws the rounded high light background when enabled.
     * 
     * @param canvas
     */
    private void drawHighLight(Canvas canvas) {
        if (highLightEnabled) {
            // The rounded rectangle covers the whole view; onDraw paints it before the icon and
            // text so it sits beneath them.
            RectF rect = new RectF(0, 0, getWidth(), getHeight());
            Paint paint = new Paint();
            Resources resources = context.getResources();
            paint.setColor(resources.getColor(R.color.high_light_bg));
            float radius = resources.getDimensionPixelSize(R.dimen.high_light_bg_radius);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }

    /**
     * Draws a badge at the top right of the icon, used by the wallpaper display mode.
     * 
     * @param canvas
     */
    private void drawTopBadge(Drawable topBadge, Canvas canvas) {
        if (topBadge != null) {
            int drawHeight = topBadge.getIntrinsicHeight();
            // The badge is centred vertically on the bottom edge of the top compound drawable, so
            // a 72 px icon with a 24 px badge gives a top of 72 - 12 = 60.
            int drawTop = getCompoundDrawables()[1].getIntrinsicHeight() - topBadge.getIntrinsicHeight() / 2;
            int drawLeft = getScrollX() + getCompoundPaddingLeft()
                    + getWidth() - topBadge.getIntrinsicWidth();
            topBadge.setBounds(drawLeft, drawTop,
                    topBadge.getIntrinsicWidth() + drawLeft, drawHeight + drawTop);
            topBadge.draw(canvas);
        }
    }
    
    /**
     * Draws a badge at the top right corner of the view, used by the
     * all apps display modes.
     * 
     * @param canvas
     */
    private void drawBottomBadge(Drawable bottomBadge, Canvas canvas) {
        if (bottomBadge != null) {
            int drawHeight = bottomBadge.getIntrinsicHeight();
            // The left edge sits one badge width plus a quarter badge width in from the right, so
            // a 100 px view with no scroll or padding and a 24 px badge gives 100 - 24 - 6 = 70;
            // the top is always 0.
            int drawLeft = getScrollX() + getCompoundPaddingLeft()
                    + getWidth() - bottomBadge.getIntrinsicWidth()
                    - bottomBadge.getIntrinsicWidth() / 4;
            bottomBadge.setBounds(drawLeft, 0,
                    bottomBadge.getIntrinsicWidth() + drawLeft, drawHeight);
            bottomBadge.draw(canvas);
        }
    }
    
    /**
     * apply the theme text style
     * shadow color
     * font type
     * font size etc
     */
    private void applyThemeTextStyle() {
        ThemeUtils.setTextColorById(this, R.string.mainmenu_icon_textcolor, R.color.mainmenu_icon_text_color);
        ThemeUtils.setShadowById(this, R.string.mainmenu_icon_textcolor_shadow, R.color.mainmenu_icon_text_shadow_color);
        ThemeUtils.applyTypeface(context , this);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeUtils.getDimensionById(context, 
                R.string.mainmenu_icon_text_size, R.dimen.workspace_icon_text_size));
    }
    
    /**
     * set apps icon as drawable
     * 
     * @param manager
     * @param info
     * @param iconCache
     */
    public void applyFromResolveInfo(PackageManager manager, ResolveInfo info,
            IconCache iconCache) {
        // The cached drawable is cast to BitmapDrawable so that its bitmap can be checked for
        // squaring.
        BitmapDrawable bd = (BitmapDrawable) iconCache.getIcon(info);
        boolean square = iconCache.needsSquaring(LauncherModel.getComponentName(info),
                bd.getBitmap());
        iconBitmap = IconUtils.createIconBitmap(bd, context, square);
        
        // The icon goes in the top slot, which is the slot that drawTopBadge reads through
        // getCompoundDrawables()[1].
        setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(iconBitmap), null, null);
        setText(info.loadLabel(manager));

        // Theme styling runs after the text is set, and it overrides any colour, shadow, typeface
        // or size from the layout.
        applyThemeTextStyle();
    }

    /**
     * @param info
     * @param firstTime
     * @param listener
     */
    public void applyFromAppInfo(ShortcutInfo info, boolean firstTime, IconPressListener listener) {
    	iconBitmap = info.iconBitmap;
    	pressListener = listener;

    	setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(iconBitmap), null, null);
    	setText(info.title);
    	applyThemeTextStyle();

    	// A reused view may still be checked. setChecked runs before setTag, so setCheckedAnimated
    	// still reads the previous ShortcutInfo.
    	if (checked) {
    		setChecked(false); // make sure we are always in a good state
    	}
    	// onDraw uses this tag to pick badges, and setCheckedAnimated uses it to read the
    	// highlighted flag.
    	setTag(info);
    }

    /**
     * Does nothing when the state is unchanged. In mode 9 only the flag changes and the view is
     * redrawn for the badge. Other modes also move the alpha to fadeAlpha with the fade-in
     * duration, or to 1 with the fade-out duration.
     */
    public void setCheckedAnimated(boolean pressed, boolean isAllAppShowing) {
        if (checked != pressed) {
            checked = pressed;
            if (displayMode != 9) {
                ShortcutInfo info = ((ShortcutInfo) getTag());
                float alpha;
                int duration;
                if (checked) {
                    alpha = fadeAlpha;
                    duration = fadeInDuration;
                } else {
                    alpha = 1.0f;
                    duration = fadeOutDuration;
                }
                // outside the normal mode, highlighted icons get the high light
                // background and the others the edit background
                if (info.highlighted && displayMode != 1) {
                    setBackgroundResource(R.drawable.high_light_bg);
                    mPaddingTop = defaultPaddingTop;
                } else if (!info.highlighted
                        && displayMode != 1) {
                    ThemeUtils.setBackgroundByIdOr(this,
                            R.string.apps_icon_edit_bg, R.drawable.edit_line_bg);
                    mPaddingTop = defaultPaddingTop;
                }
                // Cancelling first stops an older animation from fighting the new one over the
                // alpha.
                if (animator != null) {
                    animator.cancel();
                }

                // The animation starts from the current alpha, so a change in mid-fade carries on
                // from where it is. Otherwise the alpha jumps straight to the target.
                if (isAllAppShowing) {
                    animator = ObjectAnimator.ofFloat(this, "alpha",
                            new float[] {
                                    super.getAlpha(), alpha
                            });
                    animator.setDuration(duration);
                    animator.start();
                } else {
                    setAlpha(alpha);
                }

            }
            invalidate();
        }
    }

    public void unlock() {
        locked = false;
        // The alpha reset is posted to the view's message queue instead of running now.
        post(new UnlockAlphaRunnable(this));
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Reached on each drawable state change while pressed, so the listener can be told more
        // than once during one press.
        if (isPressed()) {
            // In the pressed state, set a translucent alpha
            setAlpha(0.4f);
            if (pressListener != null) {
                pressListener.onPress(this);
            }
        } else if (!locked) {
            // Otherwise reset the alpha according to the checked state
            float checkedAlpha = checked ? fadeAlpha : 1.0f;
            // Mode 9 shows its state with the checked badge rather than by fading, so it always
            // stays fully opaque.
            setAlpha(displayMode != 9 ? checkedAlpha : 1.0f);
        } else {
            // If locked, and a new state is not set, just make sure the alpha
            // is reset to 1
            setAlpha(1.0f);
        }
    }

    public String getExtraTag() {
        return extraTag;
    }

    public void lock() {
        locked = true;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawHighLight(canvas);
        
        super.onDraw(canvas);
        Object tag = getTag();
        if (tag instanceof ShortcutInfo) {
            ShortcutInfo info = (ShortcutInfo) tag;

            // normal mode: draw the "new" badge
            if (displayMode == 1) {
                if (info.isNew) {
                    drawBottomBadge(newDrawable, canvas);
                }
            } else if (displayMode == 2) {
                // The uninstall badge needs bit 1 of the item's flags to be set and the view not
                // to be marked as a folder.
                if ((info.flags & 1) > 0 && !folder) {
                    drawBottomBadge(uninstallDrawable, canvas);
                }
            } else if (displayMode == 9) {
                if (checked) {
                    drawBottomBadge(checkedDrawable, canvas);
                } else {
                    drawBottomBadge(uncheckedDrawable, canvas);
                }
            }
            
            // The wallpaper top badge is drawn in any display mode, in addition to the mode's own
            // badge.
            if(bothIconEnabled) {
                if(bothIconChecked) {
                    drawTopBadge(checkedDrawable, canvas);
                } else {
                    drawTopBadge(uncheckedDrawable, canvas);
                }
            }
        }
    }

    @Override
    public void setChecked(boolean pressed) {
        // Checking through the Checkable interface always animates.
        setCheckedAnimated(pressed, true);
    }

    public void setDisplayMode(int mode) {
        // Repeating the same mode is skipped, so the background and padding are not applied again.
        if(displayMode != mode) {
            setDisplayModeHelper(mode);
        }
    }
    
    private void setDisplayModeHelper(int mode) {
        displayMode = mode;
        // Modes 1, 10, 11 and 100 clear the background. Every other mode gets the themed edit
        // background with the top padding written back.
        if(displayMode != 1 
                && displayMode != 11
                && displayMode != 100
                && displayMode != 10){
            ThemeUtils.setBackgroundByIdOr(this, R.string.apps_icon_edit_bg, R.drawable.edit_line_bg);
            mPaddingTop = defaultPaddingTop;
        }else {
            setBackgroundDrawable(null);
        }
    }

    /**
     * @param tag
     */
    public void setExtraTag(String tag) {
        extraTag = tag;
    }

   
    public void setFolderStatus(boolean folder) {
        this.folder = folder;
    }
    
    @Override
    public void toggle() {
        // Toggling goes through setChecked, so it animates as well.
        setChecked(!checked);
    }
    
    /**
     * @param enable
     */
    @Override
    public void setupHighLightState(boolean enable) {
        this.highLightEnabled = enable;
        invalidate();
    }
    
    
    ////////////////////////////////////////////////////////////////////////////
    ////////////////////// method for wall paper ///////////////////////////////
    ///////////////////////////////////////////////////////////////////////////
    
    public void setWallPaperBothIconChecked(boolean checked) {
        this.bothIconChecked = checked;
        invalidate();
    }
    
    public void setWallPaperBothIcon(boolean isBothIcon) {
        // No invalidate here, so the change shows on the next redraw, for example after
        // setWallPaperBothIconChecked.
        this.bothIconEnabled = isBothIcon;
    }
}
