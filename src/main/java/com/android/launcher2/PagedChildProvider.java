/*
 * Reports how many page children there are and rebuilds the pages on request.
 */
package com.android.launcher2;

public interface PagedChildProvider {
	int getPageChildCount();
	void refreshPages();
}
