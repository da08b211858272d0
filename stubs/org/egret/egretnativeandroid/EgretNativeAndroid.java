/*
 * Stand-in (stubs/) for the game engine's Android runtime, which can't be had here. It renders
 * nothing: its root layout is a plain FrameLayout, initialize(url) keeps the game URL, what the app
 * sends to the game (callExternalInterface) is kept in order, and gameCalls(name, message) plays
 * the game calling an interface the app registered.
 */
package org.egret.egretnativeandroid;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.egret.runtime.launcherInterface.INativePlayer;

public class EgretNativeAndroid {

    /** The engine settings the app sets before it starts the game. */
    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public String preloadPath;
    }

    public final Config config = new Config();
    private final FrameLayout rootFrameLayout;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    /** What the app sent to the game, each as {name, message}. */
    public final List<String[]> sentToGame = new ArrayList<>();
    /** The URL of the started game, or null before initialize. */
    public String gameUrl;

    public EgretNativeAndroid(Context context) {
        rootFrameLayout = new FrameLayout(context);
    }

    public boolean checkGlEsVersion() {
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootFrameLayout;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        interfaces.put(name, callback);
    }

    public void callExternalInterface(String name, String message) {
        sentToGame.add(new String[]{name, message});
    }

    /** Starts the game at url; false when there is no URL to start. */
    public boolean initialize(String url) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        gameUrl = url;
        return true;
    }

    /** The game calls the interface the app registered under name; false if none is registered. */
    public boolean gameCalls(String name, String message) {
        INativePlayer.INativeInterface callback = interfaces.get(name);
        if (callback == null) {
            return false;
        }
        callback.callback(message);
        return true;
    }
}
