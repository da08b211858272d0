package com.torrora.android.sdk.model;

import com.torrora.android.sdk.bean.QGUserData;

import org.json.JSONObject;

/**
 * An account as the service returns it on login: {authToken, userData: {uid, username, isGuest}}.
 */
public class UserAccount {
    private final String authToken;
    private final QGUserData userData;

    public UserAccount(String authToken, QGUserData userData) {
        this.authToken = authToken;
        this.userData = userData;
    }

    /**
     * @return the account, or null when json is not an account
     */
    public static UserAccount fromJson(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            String authToken = obj.getString("authToken");
            JSONObject user = obj.getJSONObject("userData");
            return new UserAccount(authToken, new QGUserData(user.getString("uid"),
                    user.optString("username"), authToken, user.optInt("isGuest") == 1));
        } catch (Exception e) {
            return null;
        }
    }

    public String getAuthToken() {
        return authToken;
    }

    public QGUserData getUserData() {
        return userData;
    }
}
