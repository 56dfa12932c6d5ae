/*
 * Receives a single AppItem result through onItemResult.
 */
package com.android.launcher2;

public abstract interface ItemResultCallback {
	public abstract void onItemResult(AppItem item);
}
