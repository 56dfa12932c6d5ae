/*
 * Checked exception with a numeric code; fetchText always throws it with 1.
 */
package com.torredex.skin.download2;

public class HttpException extends Exception {
	private int code;

	public HttpException(int code, String msg) {
		super(msg);
		this.code = code;
	}
}
