/*
 * Turns each login-funnel step into one debug log line under the tag QGAnalytics, and keeps no
 * state. Nothing here stores or sends the steps. The third-party methods append their openType
 * after a space: trackThirdPartyLoginFailed("x") logs "thirdPartyLoginFailed x", and a null
 * openType logs "thirdPartyLoginFailed null".
 */
package com.torrora.android.sdk.analytics;

import com.torrora.android.sdk.utils.log.QGLog;

/**
 * Login funnel tracking; each step is logged.
 */
public class Analytics {
    private static final String TAG = "QGAnalytics";

    /**
     * Every public method goes through this method, so changing the level or tag here changes all
     * steps at once.
     */
    private static void track(String step) {
        QGLog.d(TAG, step);
    }

    public static void trackAutoLoginStart() {
        track("autoLoginStart");
    }

    public static void trackAutoLoginFailed() {
        track("autoLoginFailed");
    }

    public static void trackAutoLoginSuccess() {
        track("autoLoginSuccess");
    }

    public static void trackLoginSuccess() {
        track("loginSuccess");
    }

    public static void trackLoginFailed() {
        track("loginFailed");
    }

    public static void trackThirdPartyLoginStart(String openType) {
        track("thirdPartyLoginStart " + openType);
    }

    public static void trackThirdPartyLoginSuccess(String openType) {
        track("thirdPartyLoginSuccess " + openType);
    }

    public static void trackThirdPartyLoginFailed(String openType) {
        track("thirdPartyLoginFailed " + openType);
    }

    public static void trackRegisterStart() {
        track("registerStart");
    }

    public static void trackRegisterSuccess() {
        track("registerSuccess");
    }

    public static void trackRegisterFailed() {
        track("registerFailed");
    }

    public static void trackLoginRandomSuccess() {
        track("loginRandomSuccess");
    }

    public static void trackLoginRandomFailed() {
        track("loginRandomFailed");
    }
}
