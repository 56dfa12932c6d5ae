/*
 * Single-method callback; ScrollEndListener calls it with null when its bottom check passes.
 */
package com.torredex.skin.model;

public interface ResultCallback {
	void onResult(Object obj);
}
