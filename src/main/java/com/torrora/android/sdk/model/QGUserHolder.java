package com.torrora.android.sdk.model;

/**
 * How the user logged in: the service's login state (11 auto, 12 email, 13 account, 14 guest).
 */
public class QGUserHolder {
    public final int loginState;

    public QGUserHolder(int loginState) {
        this.loginState = loginState;
    }
}
