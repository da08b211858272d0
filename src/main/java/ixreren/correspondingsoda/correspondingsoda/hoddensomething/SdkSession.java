package ixreren.correspondingsoda.correspondingsoda.hoddensomething;

import android.app.Activity;
import android.os.Bundle;

import com.qualevel.game.sdk.heishi.SdkHeishi;
import com.qualevel.game.sdk.heishi.SdkHeishiLifeCycle;

import ixreren.correspondingsoda.correspondingsoda.cockcrown.PrefsConfig;

/**
 * The SDK session of the game screen: it creates the channel SDK and its lifecycle relay, keeps
 * the chosen language (file sp_game) and the login check's answer for the game.
 */
public final class SdkSession {

    /** The SDK in use; empty when the app runs without one. */
    public static final String SDK_NAME = "heishi";

    public final Activity mActivity;
    public final HostInfo hostInfo;
    public final String tag = "SdkSession";
    /** The sourceVersion sent to the login check. */
    public final String sourceVersion;
    /** The login check's answer, handed to the game as thirdParams. */
    public String thirdParams;
    /** The SDK's channel and default language, set by the SDK. */
    public String channel;
    public String defaultLanguage;
    public SdkApi sdk;
    public SdkHeishiLifeCycle lifeCycle;
    public final PrefsConfig languagePreference;

    public SdkSession(Activity activity, Bundle savedInstanceState, HostInfo config) {
        this.mActivity = activity;
        this.hostInfo = config;
        this.sourceVersion = config.sourceVersion;
        if (!SDK_NAME.isEmpty()) {
            SdkHeishi sdk = new SdkHeishi(this, activity, savedInstanceState);
            sdk.setExtra(config.extraJson);
            this.sdk = sdk;
            this.lifeCycle = new SdkHeishiLifeCycle(this, activity);
        }
        this.languagePreference = new PrefsConfig(activity, "language", defaultLanguage, null, 8);
    }

    /** The language chosen in the game, else the SDK's default. */
    public final String language() {
        return languagePreference.prefs.getValue().getString(languagePreference.name, (String) languagePreference.defaultValue);
    }

    /** Whether the game reports with stepKey and reads its JSON through the app: the heishi SDK reads stepKey. */
    public final boolean usesStepKey(Activity activity) {
        return sdk instanceof SdkHeishi;
    }

    /** Shows the server's message to the player, from any thread. */
    public static void showMessage(SdkSession session, String msg) {
        session.mActivity.runOnUiThread(new LoginFailedRunnable(session, msg));
    }
}
