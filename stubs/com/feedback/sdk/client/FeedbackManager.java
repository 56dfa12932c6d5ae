package com.feedback.sdk.client;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the outside feedback SDK, which no registry serves. There is no feedback server
 * on this host: no replies are ever waiting, and the feedback screen is only announced.
 */
public class FeedbackManager {
    private final Context context;

    public FeedbackManager(Context context) {
        this.context = context;
    }

    /**
     * Replies waiting for the user; called off the UI thread.
     */
    public int getReplyCount() {
        return 0;
    }

    public void showFeedback() {
        Toast.makeText(context, "Feedback is not available on this device", Toast.LENGTH_SHORT).show();
    }
}
