/*
 * Fetches the feedback reply count off the UI thread, then posts it back so the summary is updated
 * on the UI thread.
 */
package com.torredex.settings;

public class FeedbackCountThread extends Thread {
	final BGSettingActivity activity;

	public FeedbackCountThread(BGSettingActivity bgSettingActivity) {
		activity = bgSettingActivity;
	}

	@Override
	public void run() {
		if (activity.feedbackManager != null) {
			int count = activity.feedbackManager.getReplyCount();
			activity.runOnUiThread(new FeedbackCountUpdater(this, count));
		}
	}
}
