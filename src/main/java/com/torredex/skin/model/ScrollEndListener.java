/*
 * Scroll listener that calls its ResultCallback when a list comes to rest with its last item
 * visible. It checks the on-screen position of the last visible row against a remembered position
 * and top.
 */
package com.torredex.skin.model;

import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

public class ScrollEndListener implements OnScrollListener {
	private int lastPosition = 0;
	private int lastTop = 0;
	private ResultCallback listener;
	public ScrollEndListener(ResultCallback listener) {
		super();
		this.listener = listener;
	}

	/**
	 * Left empty; only scroll-state changes are handled.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// 当不滚动时
		case OnScrollListener.SCROLL_STATE_IDLE:
			// 判断滚动到底部
			if (view.getCount() > 0 && view.getLastVisiblePosition() == (view.getCount() - 1)) {
				// The last child is the last visible row; its absolute screen coordinates are read
				// into location.
				View v = view.getChildAt(view.getChildCount() - 1);
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				int x = location[0]; // view's absolute
										// x coordinate on
										// screen
				int y = location[1]; // view's absolute y
										// coordinate on
										// screen
				Log.e("x" + x, "y" + y);
				// The stored pair is reset to 0,0 after every idle event, so at this check it is
				// always 0,0. The callback therefore fires whenever the last position and y are
				// both nonzero; a one-item list, whose last position is 0, never fires.
				if (view.getLastVisiblePosition() != lastPosition
						&& lastTop != y) {
					lastPosition = view.getLastVisiblePosition();
					lastTop = y;
					listener.onResult(null);
				} else if (view.getLastVisiblePosition() == lastPosition
						&& lastTop == y) {

				}
			}
			lastPosition = 0;
			lastTop = 0;
			break;
		}

	}
}
