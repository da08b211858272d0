package com.torrora.android.sdk.event;

/**
 * A result of the SDK service, posted on EventContext: its action, whether it succeeded, and its data.
 */
public class ResultEvent {
    public String action;
    public boolean success;
    public String data;

    public ResultEvent(String action) {
        this.action = action;
    }

    public ResultEvent(String action, boolean success) {
        this.action = action;
        this.success = success;
    }
}
