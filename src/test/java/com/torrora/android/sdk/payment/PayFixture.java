/*
 * Builds the shared setup for payment tests: it starts the local server through StandIn, empties
 * StandInPlayStore, creates a Robolectric activity and gets the SdkHeishi from an SdkSession. It
 * then clears any leftover account and pay callback, initializes QuickGameManager, and logs in
 * from the init callback. The constructor blocks with Waits.until until onLoginFinished records
 * "login", so every test starts logged in.
 */
package com.torrora.android.sdk.payment;

import android.app.Activity;
import android.content.SharedPreferences;

import com.android.billingclient.api.StandInPlayStore;
import com.qualevel.game.sdk.heishi.SdkHeishi;
import com.torrora.android.sdk.QuickGameManager;
import com.torrora.android.sdk.SdkCore;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.model.QGUserHolder;
import com.torrora.android.sdk.service.SessionHolder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ixreren.correspondingsoda.correspondingsoda.hoddensomething.HostInfo;
import ixreren.correspondingsoda.correspondingsoda.hoddensomething.SdkSession;

import org.robolectric.Robolectric;

import standin.StandIn;
import standin.Waits;

/** The game's SDK session on a plain activity, logged in as a guest, with an empty Play Store. */
public final class PayFixture {
    /**
     * Records "login" and each onGooglePlaySub report in arrival order; tests rely on "login"
     * being the first entry.
     */
    public final List<String> calls = new CopyOnWriteArrayList<>();
    public final Activity activity;
    public final SdkHeishi sdk;

    public PayFixture() throws Exception {
        StandIn.start();
        StandInPlayStore.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = (SdkHeishi) new SdkSession(activity, null, new HostInfo()).sdk;
        // Clears the account and pay callback held through getInstance, so an earlier test's
        // session or callback cannot leak into this one.
        SessionHolder.getInstance().setUserAccount(null);
        SdkCore.getInstance().setPayCallback(null);
        QuickGameManager.getInstance().init(activity, "pc1", new QuickGameManager.SDKCallback() {
            public void onInitFinished(boolean success) {
                // Login starts only after init has finished.
                QuickGameManager.getInstance().login(activity);
            }

            public void onGooglePlaySub(String sku, String no, boolean renewing, boolean acknowledged) {
                calls.add("sub " + sku + " " + no + " " + renewing + " " + acknowledged);
            }

            public void onLogout() {
            }

            public void onLoginFinished(QGUserData userData, QGUserHolder holder) {
                calls.add("login");
            }
        });
        Waits.until(() -> calls.contains("login"));
    }

    /**
     * The order in progress, as the tests read it: keys such as quickNum, sku, amount,
     * extrasParams and productOrderId.
     */
    public SharedPreferences quickOrder() {
        return activity.getSharedPreferences("quickOrder", 0);
    }

    /**
     * Builds the pei argument; in PayFlowTest a moneyString of 499 becomes goods id
     * com.fear.stru.4 and amount 4.99, and JSON without roleInfo is refused.
     */
    public static String payJson(String money, String orderId) {
        return "{orderInfo:{moneyString:'" + money + "',orderId:'" + orderId + "',productName:'Gems'},"
                + "roleInfo:{roleId:'R7',roleName:'Hero',roleLevel:3,serverName:'S1'}}";
    }

}
