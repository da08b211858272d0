package com.torrora.android.sdk.service;

import com.torrora.android.sdk.model.UserAccount;

/**
 * The logged-in account of the SDK, or null. Written on the service executor, read anywhere.
 */
public class SessionHolder {
    private static final SessionHolder instance = new SessionHolder();

    private volatile UserAccount userAccount;

    public static SessionHolder getInstance() {
        return instance;
    }

    public void setUserAccount(UserAccount userAccount) {
        this.userAccount = userAccount;
    }

    public UserAccount getUserAccount() {
        return userAccount;
    }

    public UserAccount getSession() {
        return userAccount;
    }
}
