/*
 * Tests QuickGameManager's init and login when an auth token is already saved. The callback
 * records each call in a list, marking calls that arrive off the main looper, and keeps the user
 * data and holder of each login; the tests wait on the size of that list. In one test the server
 * refuses the token and a guest login replaces it. In the other, ApiClient points at a closed
 * port, and the token must be kept with no login callback.
 */
package com.torrora.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static standin.Waits.until;

import android.app.Activity;
import android.os.Looper;

import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.http.ApiClient;
import com.torrora.android.sdk.model.QGUserHolder;
import com.torrora.android.sdk.service.SessionHolder;
import com.torrora.android.sdk.utils.PrefsCache;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class QuickGameManagerTest {
    private final List<String> calls = new ArrayList<>();
    private final List<QGUserData> users = new ArrayList<>();
    private final List<QGUserHolder> holders = new ArrayList<>();
    private Activity activity;
    private QuickGameManager manager;

    private final QuickGameManager.SDKCallback callback = new QuickGameManager.SDKCallback() {
        public void onInitFinished(boolean success) {
            record("init " + success);
        }

        public void onGooglePlaySub(String sku, String no, boolean renewing, boolean acknowledged) {
        }

        public void onLogout() {
            record("logout");
        }

        public void onLoginFinished(QGUserData userData, QGUserHolder holder) {
            users.add(userData);
            holders.add(holder);
            record("login");
        }
    };

    /**
     * Appending " off main" to calls made off the main looper means comparing an entry to "login"
     * also checks the thread.
     */
    private void record(String call) {
        calls.add(Looper.myLooper() == Looper.getMainLooper() ? call : call + " off main");
    }

    private String savedToken() {
        return new PrefsCache(activity, QuickGameManager.PREFS_NAME).getString(QuickGameManager.KEY_AUTH_TOKEN, null);
    }

    /**
     * Writes under the same PrefsCache name and key that QuickGameManager reads, before init runs.
     */
    private void saveToken(String token) {
        PrefsCache prefs = new PrefsCache(activity, QuickGameManager.PREFS_NAME);
        prefs.beginEdit();
        prefs.putString(QuickGameManager.KEY_AUTH_TOKEN, token);
        prefs.commit();
    }

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = QuickGameManager.getInstance();
        manager.onCreate(activity);
        SessionHolder.getInstance().setUserAccount(null);
    }

    @Test
    public void refusedSavedTokenFallsBackToGuest() throws Exception {
        saveToken("stale");
        manager.init(activity, "pc1", callback);
        manager.login(activity);
        // Two calls are expected: the init callback and then the login.
        until(() -> calls.size() == 2);
        assertEquals("login", calls.get(1));
        // loginState must be 14, and the saved token is now the guest's rather than the refused
        // one.
        assertEquals(14, holders.get(0).loginState);
        assertNotEquals("stale", savedToken());
        assertEquals(users.get(0).getToken(), savedToken());
    }

    @Test
    public void aSavedTokenIsKeptWhenTheServerCannotBeReached() throws Exception {
        saveToken("saved");
        manager.init(activity, "pc1", callback);
        until(() -> calls.size() == 1);
        // baseUrl is private, so it is swapped by reflection and restored in finally. This keeps
        // the shared ApiClient singleton usable by later tests.
        ApiClient client = ApiClient.getInstance();
        String baseUrl = ReflectionHelpers.getField(client, "baseUrl");
        try (ServerSocket closed = new ServerSocket(0)) {
            ReflectionHelpers.setField(client, "baseUrl", "http://127.0.0.1:" + closed.getLocalPort());
        }
        try {
            manager.login(activity);
            // The failure shows only in the QGManager log, because no callback fires.
            until(() -> ShadowLog.getLogsForTag("QGManager").stream().anyMatch(l -> l.msg.contains("AUTO_LOGIN failed")));
        } finally {
            ReflectionHelpers.setField(client, "baseUrl", baseUrl);
        }
        assertEquals("saved", savedToken());
        assertEquals(1, calls.size());
    }
}
