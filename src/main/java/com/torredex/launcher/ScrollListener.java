/*
 * Callbacks for scrolling one step left or right.
 */
package com.torredex.launcher;

public interface ScrollListener {
	void scrollLeft();
	void scrollRight();
}
