/*
 * Receives the list of ProcessInfo built by RunningProcessLoader.
 */
package com.torredex.memory;

import java.util.List;

public interface ResultListener {
	void onResult(List result);
}
