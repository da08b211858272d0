package ixreren.correspondingsoda.correspondingsoda.hoddensomething;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.qualevel.game.sdk.heishi.SdkHeishi;
import com.qualevel.game.sdk.heishi.SdkHeishiLifeCycle;

import ixreren.correspondingsoda.correspondingsoda.cockcrown.PrefsConfig;

/**
 * The SDK session of the game screen: it creates the channel SDK and its lifecycle relay, keeps
 * the chosen language (file sp_game) and the login check's answer for the game.
 */
public final class quickensiamangsexpression {

    public static final Companion tamelybrutecake = new Companion();
    /** The SDK in use; empty when the app runs without one. */
    public static final String millappointlikewise = "heishi";

    public final Activity ixreren_4;
    public final HostInfo fulfilscholarglory;
    public final String correspondingsoda = "SdkSession";
    /** The sourceVersion sent to the login check. */
    public final String whichoccasion;
    /** The login check's answer, handed to the game as thirdParams. */
    public String washrequest;
    /** The SDK's channel and default language, set by the SDK. */
    public String marginrevocablymyself;
    public String extremelyelevatorrefreshment;
    public SdkApi longdaughter_2;
    public SdkHeishiLifeCycle veltenix_4;
    public final PrefsConfig quickensiamangsexpression_3;

    public quickensiamangsexpression(Activity activity, Bundle savedInstanceState, HostInfo config) {
        this.ixreren_4 = activity;
        this.fulfilscholarglory = config;
        this.whichoccasion = config.sourceVersion;
        if (!millappointlikewise.isEmpty()) {
            SdkHeishi sdk = new SdkHeishi(this, activity, savedInstanceState);
            sdk.setExtra(config.extraJson);
            this.longdaughter_2 = sdk;
            this.veltenix_4 = new SdkHeishiLifeCycle(this, activity);
        }
        this.quickensiamangsexpression_3 = new PrefsConfig(activity, "language", extremelyelevatorrefreshment, null, 8);
    }

    /** The language chosen in the game, else the SDK's default. */
    public final String ixreren() {
        SharedPreferences prefs = (SharedPreferences) quickensiamangsexpression_3.prefs.getValue();
        return prefs.getString(quickensiamangsexpression_3.name, (String) quickensiamangsexpression_3.tag);
    }

    /** Whether the game reports with stepKey and reads its JSON through the app: the heishi SDK reads stepKey. */
    public final boolean astonishdischargeflock(Activity activity) {
        return longdaughter_2 instanceof SdkHeishi;
    }

    /** Shows the server's message to the player, from any thread. */
    public static void correspondingsoda(quickensiamangsexpression session, String msg) {
        session.ixreren_4.runOnUiThread(new ixreren_2(session, msg));
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
