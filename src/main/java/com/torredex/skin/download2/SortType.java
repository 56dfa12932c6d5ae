/*
 * Sort options, each with a string value exposed by getValue and a number code.
 */
package com.torredex.skin.download2;

public enum SortType {
	DOWNLOAD("downloadcount", 0),
	PAY("pay", 1),
	DEDFAUL("", 2),
	TIME("createtime", 2);

	private String value;
	private int code;

	private SortType(String value, int code) {
		this.value = value;
		this.code = code;
	}

	public String getValue() {
		return value;
	}

}
