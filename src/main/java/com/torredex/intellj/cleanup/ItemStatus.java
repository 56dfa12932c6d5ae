/*
 * Selection state of a list item, set when its checkbox in IntelljListActivity changes.
 */
package com.torredex.intellj.cleanup;

public enum ItemStatus {

	/**
	 * 已经被选中
	 */
	SELECTED,

	/**
	 * 未被选中
	 */
	UNSELECTED
	
}
