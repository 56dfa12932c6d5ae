package com.torredex.skin.download2;

import com.torredex.skin.grid.ThemeCategory;

/**
 * Pairs a parsed list response with the category it was requested for.
 */
public class ThemeListResult {

	private Object data;
	private ThemeCategory theme;

	public ThemeListResult(Object data, ThemeCategory theme) {
		super();
		this.data = data;
		this.theme = theme;
	}

	public Object getData() {
		return data;
	}

	public ThemeCategory getTheme() {
		return theme;
	}
}
