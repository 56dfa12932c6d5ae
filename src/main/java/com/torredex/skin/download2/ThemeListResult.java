/*
 * Pairs parsed theme-list JSON with the category it was requested for, as ThemeListTask delivers
 * it.
 */
package com.torredex.skin.download2;

import com.torredex.skin.grid.ThemeCategory;

public class ThemeListResult {

	private Object data;
	private ThemeCategory category;

	public ThemeListResult(Object data, ThemeCategory category) {
		super();
		this.data = data;
		this.category = category;
	}

	public Object getData() {
		return data;
	}

	public ThemeCategory getCategory() {
		return category;
	}
}
