/*
 * Theme filters, each with a display label and a numeric code exposed by getCode.
 */
package com.torredex.skin.download2;

public enum ThemeType {
	ALL("所有主题", 0),
	FREE("免费主题", 1),
	CHARGE("收费主题", 2);
	
	private String label;
	private int code;

	private ThemeType(String label, int code) {
		this.label = label;
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
