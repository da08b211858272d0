package com.torrora.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.model.QGUserHolder;
import com.torrora.android.sdk.service.SessionHolder;
import com.torrora.android.sdk.utils.PrefsCache;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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

    private void record(String call) {
        calls.add(Looper.myLooper() == Looper.getMainLooper() ? call : call + " off main");
    }

    private String savedToken() {
        return new PrefsCache(activity, QuickGameManager.PREFS_NAME).getString(QuickGameManager.KEY_AUTH_TOKEN, null);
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
    public void initThenGuestLoginThenSavedTokenLoginThenLogout() throws Exception {
        manager.init(activity, "pc1", callback);
        Waits.until(() -> calls.size() == 1);
        assertEquals("init true", calls.get(0));
        assertTrue(SdkCore.userAgreement.contains("pc1"));

        manager.login(activity);
        Waits.until(() -> calls.size() == 2);
        assertEquals("login", calls.get(1));
        QGUserData guest = users.get(0);
        assertTrue(guest.isGuest());
        assertEquals(14, holders.get(0).loginState);
        assertEquals(guest.getToken(), savedToken());

        manager.login(activity);
        Waits.until(() -> calls.size() == 3);
        assertEquals(11, holders.get(1).loginState);
        assertEquals(guest.getUid(), users.get(1).getUid());
        assertEquals(guest.getToken(), users.get(1).getToken());

        manager.logout(activity);
        assertEquals("logout", calls.get(3));
        assertNull(SessionHolder.getInstance().getUserAccount());
        assertNull(savedToken());
    }

    @Test
    public void refusedSavedTokenFallsBackToGuest() throws Exception {
        PrefsCache prefs = new PrefsCache(activity, QuickGameManager.PREFS_NAME);
        prefs.beginEdit();
        prefs.putString(QuickGameManager.KEY_AUTH_TOKEN, "stale");
        prefs.commit();
        manager.init(activity, "pc1", callback);
        manager.login(activity);
        Waits.until(() -> calls.size() == 2);
        assertEquals("login", calls.get(1));
        assertEquals(14, holders.get(0).loginState);
        assertNotEquals("stale", savedToken());
        assertEquals(users.get(0).getToken(), savedToken());
    }

    @Test
    public void initRefusedReportsFalse() throws Exception {
        manager.init(activity, "", callback);
        Waits.until(() -> calls.size() == 1);
        assertEquals("init false", calls.get(0));
        assertFalse(calls.contains("login"));
    }
}
