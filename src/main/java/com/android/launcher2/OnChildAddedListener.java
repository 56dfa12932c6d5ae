package com.android.launcher2;

import android.view.View;

public abstract interface OnChildAddedListener {
	/**
	 * index is the position reported together with the added view.
	 */
	public abstract void onChildAdded(View view, int index);
}
