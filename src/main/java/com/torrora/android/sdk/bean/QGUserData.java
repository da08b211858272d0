/*
 * Immutable value: the constructor fixes the uid, name, token and guest flag, and the getters only
 * read them back. UserAccount.fromJson builds one with the account's authToken as its token.
 */
package com.torrora.android.sdk.bean;

/**
 * The logged-in user handed to the game.
 */
public class QGUserData {
    private final String uid;
    private final String userName;
    private final String token;
    private final boolean guest;

    public QGUserData(String uid, String userName, String token, boolean guest) {
        this.uid = uid;
        this.userName = userName;
        this.token = token;
        this.guest = guest;
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    public boolean isGuest() {
        return guest;
    }
}
