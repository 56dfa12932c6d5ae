/*
 * Sorts ItemInfo objects by screen ascending, then by position ascending; when both are equal it
 * returns -1, never 0.
 */
package com.torredex.settings;

import java.util.Comparator;

public class ItemOrderComparator implements Comparator {

	@Override
	public int compare(Object ori, Object other) {
		ItemInfo src = (ItemInfo) ori;
		ItemInfo dest = (ItemInfo) other;
		int ret = 1;
		if (src.getScreen() <= dest.getScreen()) {
			if (src.getScreen() == dest.getScreen()) {
				if (src.getPosition() <= dest.getPosition()) {
					ret = -1;
				}
			} else {
				ret = -1;
			}
		}
		return ret;
	}

}
