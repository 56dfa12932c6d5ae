/*
 * Callback that receives the total memory released by one cleaning pass.
 */
package com.torredex.memory;

public interface CleanCallback {
	public void onCleaned(int released);
}
