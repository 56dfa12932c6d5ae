/*
 * Applies a fetched reply count to BGSettingActivity's feedback summary; it is posted through
 * runOnUiThread.
 */
package com.torredex.settings;

class FeedbackCountUpdater implements Runnable {
	final FeedbackCountThread thread;
	int count = 0;

	public FeedbackCountUpdater(FeedbackCountThread th, int feedbackCount) {
		thread = th;
		count = feedbackCount;
	}

	@Override
	public void run() {
		thread.activity.updateFeedbackSummary(count);
	}
}
