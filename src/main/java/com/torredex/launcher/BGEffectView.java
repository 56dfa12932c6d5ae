/*
 * Shows a grid of transition-effect choices built from two parallel resource arrays, checks the
 * one stored in preferences, and on click persists the new choice and plays an 800 ms animated
 * preview. While previewing is set, dispatchDraw stops normal drawing and paints the grid twice,
 * one screen width apart, each copy clipped to a screen-sized rectangle at the page offset and, in
 * portrait only, transformed by the effect renderer. The previewing and pageOffsetX fields are
 * package-visible and are not written in this class. setup must supply the launcher before screen
 * size can be read or preview bounds sent. Items are built once, from onFinishInflate.
 */
package com.torredex.launcher;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;

import com.android.launcher2.Launcher;
import com.common.LauncherPreferences;
import com.tiuerang.qaxzscp.R;
import com.screen.effect.core.ScreenEffectHelper;

public class BGEffectView extends BGScroller implements View.OnClickListener {

	/**
	 * Starts true so onFinishInflate builds the items only on its first call.
	 */
	private boolean needsInflate;
	private GridLayout effectGrid;
	private BGEffectItem selectedItem;
	private ValueAnimator transitionAnimator;
	private ScreenEffectHelper effectRenderer;
	private Launcher launcher;
	
	/**
	 * While true, item clicks are ignored and dispatchDraw switches to the two-copy preview.
	 */
	boolean previewing;
	/**
	 * Horizontal offset of the preview: the canvas is shifted left by it and both clip rectangles
	 * start at it.
	 */
	float pageOffsetX;
	int screenWidth;

	private int screenHeight;
	private float pageOffsetY;
	private PaintFlagsDrawFilter drawFilter;
	/**
	 * Makes notifyPreviewBounds report to the launcher only once for the life of this view.
	 */
	private boolean dropRequested;

	public BGEffectView(Context context) {
		this(context, null);
	}

	public BGEffectView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BGEffectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.needsInflate = true;
		this.selectedItem = null;
		this.previewing = false;
	}

	private void initEffectItems(Context context) {
		Resources res = context.getResources();
		// Names are indexed by the icon array's positions, so this array needs at least as many
		// entries as transition_icons_effect or names[index] throws.
		String[] names = res.getStringArray(R.array.transition_effect_names);
		LayoutInflater inflater = LayoutInflater.from(context);
		TypedArray effects = res
				.obtainTypedArray(R.array.transition_icons_effect);
		int count = effects.length();
		// If the stored index is outside 0..count-1, no item gets the check mark and selectedItem
		// stays null, which selectItem does not allow for.
		int currentIndex = getCurrentTransitionIndex();
		for (int index = 0; index < count; index++) {
			BGEffectItem child = (BGEffectItem)inflater.inflate(R.layout.torredex_effect_item, effectGrid, false);

			child.setEffectLabel(effects.getDrawable(index), names[index]);
			effectGrid.addView(child);
			child.setParent(this);
			child.setEffectIndex(index);
			child.setOnClickListener(this);
			if (index == currentIndex) {
				child.setCheakVisible(true);
				selectedItem = child;
			} else {
				child.setCheakVisible(false);
			}
		}
		// Each drawable was already taken inside the loop, so the typed array can go back to the
		// framework here.
		effects.recycle();
		// Runs after the items exist, so the renderer and animator are ready before any click can
		// reach selectItem.
		initRenderer();
	}

	/**
	 * Returns {left, top, right, bottom} for the cell at (rows, columns) from the first child's
	 * measured size, or null with no children. Example: 100x120 icon, padding left 20 and top 10,
	 * toolbar 50, (1,1) gives startX 100+10=110, startY 120+20+50=190, so {110,190,210,310}.
	 * Before layout the measured sizes are 0.
	 */
	private int[] getItemRect(int rows, int columns) {
		int toolbarHeight = getResources().getDimensionPixelSize(R.dimen.main_menu_toolbar_heigth);// toolbar height
		View icon = effectGrid.getChildAt(0);
		if (icon == null) {
			return null;
		}
		int width = icon.getMeasuredWidth();
		int height = icon.getMeasuredHeight();
		int left = effectGrid.getPaddingLeft();
		int top = effectGrid.getPaddingTop();
		int startX = width * columns + left / 2;
		int startY = height * rows + top * 2 + toolbarHeight;
		int[] bounds = { startX, startY, startX + width, startY + height };
		return bounds;
	}
	
	/**
	 * Truncating Math.random()*10 yields 0..9; a 1 is replaced by 1 plus (0..6)+1, giving 2..8, so
	 * the result is never 1. Example: draws 0.15 then 0.5 give 1, then 1+3+1=5.
	 */
	private int randomEffectIndex() {
		int effectIndex = (int)(Math.random() * 10);
		if (effectIndex == 1) {
			effectIndex += ((int)(Math.random() * 7)) + 1;
		}
		return effectIndex;
	}

	/**
	 * Screen size is refreshed from the launcher's display before each preview; with no launcher
	 * the old values stay, which start at 0 and give an empty clip in dispatchDraw.
	 */
	private void applyEffectIndex(int effectIndex) {
		if (launcher != null) {
			DisplayMetrics metrics = new DisplayMetrics();
			launcher.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			this.screenWidth = metrics.widthPixels;
			this.screenHeight = metrics.heightPixels;
		}
		setTransEffect(effectIndex);
	}

	private void initRenderer() {
		if (this.effectRenderer == null) {
			this.effectRenderer = new ScreenEffectHelper(getContext());
		}
		setHardWareAccEnable(this.effectRenderer.isHardwareEffect(0));
		// Added to every paint while previewing.
		this.drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

		// Each call builds a fresh animator with listeners bound to this view.
		this.transitionAnimator = createAnimator();
	}

	public ValueAnimator createAnimator() {
		ValueAnimator animator = ValueAnimator.ofFloat(new float[] { 0.0F,
				1.0F });
		animator.addListener(new EffectAnimatorListener(this));
		animator.addUpdateListener(new EffectUpdateListener(this));
		animator.setDuration(800L);
		return animator;
	}

	/**
	 * Preferences are written even when no launcher is attached, so the choice survives; the
	 * launcher is told only if setup has run.
	 */
	public void persistEffectIndex(int effectIndex) {
		LauncherPreferences.setEffectType(getContext(), effectIndex);
		if (this.launcher != null) {
			this.launcher.setTransitionEffect(effectIndex);
		}
	}

	/**
	 * Picking the already selected item skips the check-mark swap and persistence but still
	 * replays the preview.
	 */
	public void selectItem(BGEffectItem toSelect) {
		if (this.selectedItem != toSelect) {
			this.selectedItem.setCheakVisible(false);
			this.selectedItem = toSelect;
			persistEffectIndex(this.selectedItem.getEffectIndex());
			this.selectedItem.setCheakVisible(true);
		}

		playEffect(this.selectedItem.getEffectIndex());
	}

	/**
	 * Reports the rectangle of cell (1,1); needs setup to have run, and passes null on when the
	 * grid has no children.
	 */
	public void notifyPreviewBounds() {
		if (!dropRequested) {
			dropRequested = true;
			launcher.setEffectPreviewBounds(getItemRect(1, 1));
		}
	}

	public void playEffect(int effectIndex) {
		applyEffectIndex(effectIndex);

		this.transitionAnimator.start();
	}

	protected void dispatchDraw(Canvas canvas) {
		if (!this.previewing) {
			super.dispatchDraw(canvas);
		} else {
			// Shifting left by the offset makes the clip rectangles, given in scrolled
			// coordinates, land at the screen origin.
			canvas.translate(-this.pageOffsetX, 0.0F);
			int drawWithEffect = 1;
			// In landscape both copies are drawn without the effect transform.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				drawWithEffect = 0;
			}

			long drawingTime = getDrawingTime();
			canvas.save();
			canvas.setDrawFilter(this.drawFilter);
			canvas.clipRect(this.pageOffsetX, this.pageOffsetY, this.pageOffsetX
					+ this.screenWidth, this.pageOffsetY + this.screenHeight);

			if (drawWithEffect != 0) {
				// First copy uses transform slot 0 with the first flag true; the second copy below
				// uses slot 1 with it false.
				this.effectRenderer.applyTransform(canvas, 0, true, false, this.pageOffsetX);
			}

			drawChild(canvas, this.effectGrid, drawingTime);
			// The draw filter is cleared before restore so it does not stay on the canvas for
			// later drawing.
			canvas.setDrawFilter(null);
			canvas.restore();

			canvas.save();
			canvas.setDrawFilter(this.drawFilter);
			canvas.clipRect(this.pageOffsetX, this.pageOffsetY, this.pageOffsetX
					+ this.screenWidth, this.pageOffsetY + this.screenHeight);

			if (drawWithEffect != 0) {
				this.effectRenderer.applyTransform(canvas, 1, false, false, this.pageOffsetX);
			}

			// Moves the second copy one screen width right so the two copies sit as adjacent
			// pages.
			canvas.translate(this.screenWidth, 0.0F);
			drawChild(canvas, this.effectGrid, drawingTime);
			canvas.setDrawFilter(null);
			canvas.restore();
		}
	}

	public int getCurrentTransitionIndex() {
		return LauncherPreferences.getEffectType(getContext());
	}

	public void onClick(View v) {
		if ((v instanceof BGEffectItem) && !this.previewing)
			selectItem((BGEffectItem) v);
	}

	/**
	 * The grid is looked up before super and the items built after it; later calls only forward to
	 * super.
	 */
	protected void onFinishInflate() {
		if (!this.needsInflate) {
			super.onFinishInflate();
		} else {
			this.needsInflate = false;
			this.effectGrid = ((GridLayout) findViewById(R.id.mifavor_effect_grid));

			super.onFinishInflate();
			initEffectItems(getContext());
		}
	}

	public void setHardWareAccEnable(boolean enableHardware) {
		if (enableHardware)
			setLayerType(View.LAYER_TYPE_NONE, null);
		else
			setLayerType(View.LAYER_TYPE_NONE, null);
	}

	public void setTransEffect(int effect) {
		if (effect != 1) {
			setHardWareAccEnable(this.effectRenderer.isHardwareEffect(effect));
		} else {
			effect = randomEffectIndex();
			setHardWareAccEnable(this.effectRenderer.isHardwareEffect(effect));
		}
	}

	/**
	 * Must be called before notifyPreviewBounds, which dereferences the launcher without a check.
	 */
	public void setup(Launcher launcher) {
		this.launcher = launcher;
	}

}
