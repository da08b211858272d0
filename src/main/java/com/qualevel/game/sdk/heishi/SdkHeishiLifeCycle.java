/*
 * Forwards the host activity's lifecycle callbacks to the QuickGameManager singleton, always
 * passing the activity stored at construction. The session argument is not kept. Callbacks the SDK
 * does not need are empty.
 */
package com.qualevel.game.sdk.heishi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.torrora.android.sdk.QuickGameManager;

import ixreren.correspondingsoda.correspondingsoda.hoddensomething.SdkSession;

public class SdkHeishiLifeCycle {
    private Activity activity;

    public SdkHeishiLifeCycle(SdkSession sdkSession, Activity activity) {
        this.activity = activity;
    }

    /**
     * Always reports the result as handled after forwarding it.
     */
    public boolean activityResult(int requestCode, int resultCode, Intent data) {
        QuickGameManager.getInstance().onActivityResult(requestCode, resultCode, data);
        return true;
    }

    public void destroy() {
        QuickGameManager.getInstance().onDestroy(activity);
    }

    public void pause() {
        QuickGameManager.getInstance().onPause(activity);

    }

    public void requestPermissionResult(int requestCode, String permissions[], int[] grantResults) {
        QuickGameManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Forwards to onResume, so a restart followed by a resume reaches the SDK's onResume twice.
     */
    public void restart() {
        QuickGameManager.getInstance().onResume(activity);
    }

    public void resume() {
        QuickGameManager.getInstance().onResume(activity);
    }

    public void start() {
        QuickGameManager.getInstance().onStart(activity);
    }

    public void stop() {
        QuickGameManager.getInstance().onStop(activity);
    }

    public void configurationChanged(Configuration newConfig) {
    }

    /**
     * Returns the context unchanged.
     */
    public Context attachBaseContext(Context base) {
        return base;
    }

    public void backPressed() {
    }

    public void create() {
    }

    public void newIntent(Intent intent) {
    }

    public void saveInstanceState(Bundle outState) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

}
