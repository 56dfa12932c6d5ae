/*
 * Carries what a notifier needs: the message text, the intent action, the extras bundle, and an id
 * that defaults to 0 and that CleanupNotifier.bind overwrites with its own.
 */
package com.torredex.intellj.notify;

import android.os.Bundle;

public class NotifyPayload {

    private int id = 0;

    private String message;

    private Bundle extras;

    private String action;

    public void setId(int id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public Bundle getExtras() {
        return extras;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public int getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }
}
