package com.qualevel.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.FrameLayout;

import ixreren.correspondingsoda.correspondingsoda.cockcrown.ObbDoneChecker;
import ixreren.correspondingsoda.correspondingsoda.hoddensomething.HostInfo;
import ixreren.correspondingsoda.correspondingsoda.hoddensomething.SdkSession;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.StandIn;
import standin.Waits;

/** Sets up what LaunchActivity would before MainActivity starts, and waits for background work. */
final class GameRig {
    static final String GAME_URL = "http://127.0.0.1:18080/game/index.html";
    static final String WEB_GAME_URL = "http://127.0.0.1:18080/web/index.html";

    private GameRig() {
    }

    static String server() throws Exception {
        return "http://127.0.0.1:" + StandIn.start();
    }

    /** A HostInfo as the boot fills it: host is the login-check host (null: no SDK login). */
    static HostInfo hostInfo(String host, boolean webView) {
        HostInfo h = new HostInfo();
        h.host = host;
        h.hostOld = GAME_URL;
        h.hostNew = WEB_GAME_URL;
        h.maxSdk = webView ? 99 : -1;
        h.token = "login-key";
        h.sourceVersion = "1.1";
        HostInfo.instance = h;
        return h;
    }

    static MainActivity start(String host, boolean webView) {
        return start(hostInfo(host, webView));
    }

    static MainActivity start(HostInfo h) {
        HostInfo.instance = h;
        Application app = RuntimeEnvironment.getApplication();
        ObbDoneChecker obb = new ObbDoneChecker();
        obb.destPath = app.getFilesDir().getPath();
        obb.obbFileName = "main.obb";
        ObbDoneChecker.instance = obb;
        Intent intent = new Intent(app, MainActivity.class).putExtra("preloadPath", app.getFilesDir() + "/egretGame/");
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Starts the game screen with the SDK and waits until the login check has opened the game. */
    static MainActivity loggedIn(boolean webView) throws Exception {
        MainActivity a = start(server(), webView);
        Waits.until(() -> webView ? shadowOf(a.getWebView()).getLastLoadedUrl() != null : a.getEgret().gameUrl != null);
        return a;
    }

    static SdkSession session(MainActivity a) {
        return ReflectionHelpers.getField(a, "sdkSession");
    }

    /** The login screen's button. */
    static Button loginButton(MainActivity a) {
        return (Button) ((FrameLayout) ReflectionHelpers.getField(a, "baseLayout")).getChildAt(1);
    }

    /** The last message the app sent to the game under name, as JSON. */
    static JSONObject sent(EgretNativeAndroid egret, String name) throws Exception {
        for (int i = egret.sentToGame.size() - 1; i >= 0; i--) {
            if (egret.sentToGame.get(i)[0].equals(name)) {
                return new JSONObject(egret.sentToGame.get(i)[1]);
            }
        }
        throw new AssertionError("nothing sent as " + name);
    }

}
