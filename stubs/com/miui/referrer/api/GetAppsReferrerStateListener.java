/*
 * Stand-in for the listener type of Xiaomi's GetApps referrer library (com.miui.referrer), which
 * is not served here. AppsFlyer implements it and its classes must load on the JVM; the library's
 * client is absent, so AppsFlyer, which looks for it first, asks this device for no referrer.
 */
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
