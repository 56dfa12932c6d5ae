/*
 * Callback that receives a finished task's result object in onPostExecute.
 */
package com.torredex.skin.download2;

public interface ResultListener {
	
	public void onResult(Object result);
}
