/*
 * Vertical scrolling container for a single child. The child is measured at its full height, and
 * touches that move past the touch slop are taken from the children and turned into scrolls. A
 * release that is fast enough starts a Scroller fling, which computeScroll plays out frame by
 * frame. Every scroll goes through scrollToClamped, so scrollY stays between 0 and getMaxScrollY.
 * The position is written to SavedState and read back from it, so it survives recreation.
 */
package com.torredex.launcher;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * A FrameLayout whose content may be taller than itself: it scrolls up and down under the finger,
 * flings, and keeps its scroll position in its saved state.
 */
public class BGScroller extends FrameLayout {

	private final Scroller scroller;
	private final int touchSlop;
	private final int minFlingVelocity;
	private final int maxFlingVelocity;
	private VelocityTracker velocityTracker;
	private float lastMotionY;
	private boolean dragging;

	public BGScroller(Context context) {
		this(context, null);
	}

	public BGScroller(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BGScroller(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	/**
	 * How far the content reaches below the bottom edge, 0 when it fits.
	 */
	private int getMaxScrollY() {
		if (getChildCount() == 0) {
			return 0;
		}
		View child = getChildAt(0);
		// Only the first child counts; a child bottom at 1500 in a 1000-high view with 20 bottom
		// padding gives 1500 - 980 = 520.
		return Math.max(0, child.getBottom() - (getHeight() - getPaddingBottom()));
	}

	private void scrollToClamped(int y) {
		scrollTo(0, Math.max(0, Math.min(y, getMaxScrollY())));
	}

	/**
	 * Children keep their full height; this view shows part of it.
	 */
	@Override
	protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
			int parentHeightMeasureSpec, int heightUsed) {
		MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
		int childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec, getPaddingLeft()
				+ getPaddingRight() + lp.leftMargin + lp.rightMargin + widthUsed, lp.width);
		// An UNSPECIFIED height lets the child be as tall as its content needs, and getMaxScrollY
		// relies on that taller bottom.
		int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastMotionY = ev.getY();
			// A touch-down during a fling intercepts at once, so the finger catches the moving
			// content instead of a child getting the tap.
			dragging = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getY() - lastMotionY) > touchSlop) {
				dragging = true;
				// Resetting lastMotionY here makes the first scroll in onTouchEvent start from
				// where the drag was recognised, instead of jumping by the slop distance.
				lastMotionY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		default:
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastMotionY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = lastMotionY - ev.getY();
			// Needed when the gesture comes straight here without being intercepted, such as a
			// touch on empty space.
			if (!dragging && Math.abs(deltaY) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				// deltaY is positive when the finger moves up, which raises scrollY and moves the
				// content up.
				scrollToClamped(getScrollY() + (int) deltaY);
				lastMotionY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				int velocityY = (int) velocityTracker.getYVelocity();
				if (Math.abs(velocityY) > minFlingVelocity) {
					// The velocity is negated because a finger moving up has a negative velocity
					// but must scroll toward a larger scrollY; the fling stays between 0 and
					// getMaxScrollY.
					scroller.fling(0, getScrollY(), 0, -velocityY, 0, 0, 0, getMaxScrollY());
					postInvalidate();
				}
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			// ACTION_UP falls through to here, so both ending actions finish the drag and return
			// the tracker to its pool.
			dragging = false;
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		default:
			break;
		}
		// Always consumes the event, so the later move and up events of the gesture keep arriving
		// here.
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			// Runs each frame while the fling lasts; the post keeps frames coming until
			// computeScrollOffset reports the end.
			scrollToClamped(scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		SavedState state = new SavedState(super.onSaveInstanceState());
		state.scrollY = getScrollY();
		return state;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		scrollTo(0, savedState.scrollY);
	}

	/**
	 * The scroll position across a configuration change.
	 */
	public static class SavedState extends BaseSavedState {
		/**
		 * The framework uses CREATOR to rebuild the state from a Parcel.
		 */
		public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();

		int scrollY;

		SavedState(Parcelable superState) {
			super(superState);
		}

		SavedState(Parcel in) {
			super(in);
			scrollY = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			// Written after the superclass data and read back in the same order by the Parcel
			// constructor.
			out.writeInt(scrollY);
		}
	}
}
