/*
 * Runs AccountBinder's account flows against the local server and reads their outcomes as
 * ResultEvents from the event bus. setUp points SdkCore and DeviceInfo at the test application and
 * clears the session. It also takes QuickGameManager off the bus and registers a Results queue in
 * its place, so next(action) can take one event at a time and check its action. User names, cdkeys
 * and emails include id, a base-36 nanoTime taken per test instance, so they don't collide with
 * accounts that earlier tests left on the server.
 */
package com.torrora.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.event.ResultEvent;
import com.torrora.android.sdk.service.QuickGameSdkService;
import com.torrora.android.sdk.service.SessionHolder;
import com.torrora.android.sdk.service.account.AccountBinder;
import com.torrora.android.sdk.utils.DeviceInfo;
import com.torrora.eventbus.EventContext;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class AccountBinderTest {
    private static final String SDK = "com.torrora.android.sdk.";
    private final Results results = new Results();
    private final String id = Long.toString(System.nanoTime(), 36);
    private Application app;
    private AccountBinder binder;

    public static class Results {
        final LinkedBlockingQueue<ResultEvent> queue = new LinkedBlockingQueue<>();

        @Subscribe
        public void on(ResultEvent event) {
            queue.add(event);
        }
    }

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        app = RuntimeEnvironment.getApplication();
        SdkCore.getInstance().setContext(app);
        DeviceInfo.getInstance(app).setProductCode("pc1");
        SessionHolder.getInstance().setUserAccount(null);
        EventContext.getInstance().unregister(QuickGameManager.getInstance());
        EventContext.getInstance().register(results);
        binder = new AccountBinder(new QuickGameSdkService(app));
    }

    @After
    public void tearDown() {
        EventContext.getInstance().unregister(results);
    }

    /**
     * Waits up to 10 seconds, and a timeout fails with the action's name. Events must be consumed
     * in the order they arrive, because the expected action, prefixed with the SDK package, is
     * compared with whatever comes next.
     */
    private ResultEvent next(String action) throws InterruptedException {
        ResultEvent e = results.queue.poll(10, TimeUnit.SECONDS);
        assertNotNull("no " + action, e);
        assertEquals(SDK + action, e.action);
        return e;
    }

    private QGUserData user() {
        return SessionHolder.getInstance().getUserAccount().getUserData();
    }

    /**
     * Requests an email code and checks that the reply carries expires_in. It then reads the code
     * the server recorded from its /mailbox endpoint, calling StandIn.start() again only for the
     * port it returns.
     */
    private String code(String email) throws Exception {
        binder.requestEmailCode(email, "1");
        assertTrue(new JSONObject(next("EMAIL_VERIFY").data).has("expires_in"));
        URL mailbox = new URL("http://127.0.0.1:" + StandIn.start() + "/mailbox?email=" + email);
        try (InputStream in = mailbox.openStream()) {
            return new JSONObject(new String(in.readAllBytes(), "UTF-8")).getString("code");
        }
    }

    /**
     * Fails if the current auth token appears in any captured log message.
     */
    private static void assertTokenNotLogged() {
        String token = SessionHolder.getInstance().getUserAccount().getAuthToken();
        assertFalse(ShadowLog.getLogs().stream().anyMatch(l -> String.valueOf(l.msg).contains(token)));
    }

    @Test
    public void registerAccountThenLoginWithAccount() throws Exception {
        binder.registerAccount("u" + id, "pw", null);
        assertTrue(next("ACCOUNT_REGIST").success);
        String uid = user().getUid();

        // A wrong password must fail and leave no session behind.
        binder.loginWithAccount("u" + id, "bad");
        assertFalse(next("LOGIN").success);
        assertNull(SessionHolder.getInstance().getUserAccount());

        binder.loginWithAccount("u" + id, "pw");
        assertTrue(next("LOGIN").success);
        assertEquals(uid, user().getUid());
        assertFalse(user().isGuest());
    }

    @Test
    public void loginByRandomCheckRegVisitorAndCdKey() throws Exception {
        binder.loginByRandom();
        assertTrue(next("LOGIN_RAND").success);
        assertTrue(user().isGuest());

        binder.checkRegVisitor("K" + id);
        ResultEvent check = next("CHECK_REG_VISITOR");
        assertTrue(check.success);
        assertEquals("K" + id, new JSONObject(check.data).getString("cdkey"));

        // A login by cdkey reports through the same LOGIN_RAND action as a random login.
        binder.loginByCdKey("K" + id);
        assertTrue(next("LOGIN_RAND").success);
        assertTokenNotLogged();
    }

    @Test
    public void autoLoginAndAutoLoginWithoutView() throws Exception {
        binder.loginByRandom();
        next("LOGIN_RAND");
        String token = SessionHolder.getInstance().getUserAccount().getAuthToken();
        String uid = user().getUid();
        // With the session cleared, autoLogin has to rebuild it from the token alone, and the
        // matching uid shows it is the same guest.
        SessionHolder.getInstance().setUserAccount(null);

        binder.autoLogin(token);
        assertTrue(next("AUTO_LOGIN").success);
        assertEquals(uid, user().getUid());
        // A refused token fails but still carries data.
        binder.autoLogin("bad");
        ResultEvent refused = next("AUTO_LOGIN");
        assertFalse(refused.success);
        assertNotNull(refused.data);

        SessionHolder.getInstance().setUserAccount(null);
        binder.autoLoginWithoutView(token);
        assertTrue(next("AUTO_LOGIN_WITHOUT_VIEW").success);
        assertEquals(uid, user().getUid());
    }

    @Test
    public void emailCodesGuestBindAndResetPassword() throws Exception {
        String email = id + "@mail.test";
        // Code "0" was never issued, since no email code has been requested yet, so the bind fails
        // with the generic connect-service error text.
        binder.guestRegisterEmail(email, "0", "pw");
        assertEquals(app.getString(R.string.qg_err_connect_service), next("GUEST_REGIST_EMAIL").data);

        // Type "2" comes back as the integer sms_type, together with a valid_time of 300.
        binder.requestEmailCodeWithType(email, "2");
        JSONObject sent = new JSONObject(next("EMAIL_VERIFY").data);
        assertEquals("300", sent.getString("valid_time"));
        assertEquals(2, sent.getInt("sms_type"));

        binder.loginByRandom();
        next("LOGIN_RAND");
        String uid = user().getUid();
        // Binding the email to a logged-in guest keeps that guest's uid and makes it a regular
        // account. Each code() call requests a fresh code.
        binder.guestRegisterEmail(email, code(email), "pw");
        assertTrue(next("GUEST_REGIST_EMAIL").success);
        assertEquals(uid, user().getUid());
        assertFalse(user().isGuest());

        binder.resetPassword(email, code(email), "pw2");
        assertTrue(next("RESET_PASSWORD").success);
        binder.loginWithAccount(email, "pw2");
        assertTrue(next("LOGIN").success);
        assertEquals(uid, user().getUid());
    }

    @Test
    public void thirdPartyLoginAndBind() throws Exception {
        // With false, provider "fb" logs in as its own account. With true while a guest is logged
        // in, provider "gg" ends up on that guest's uid.
        binder.thirdPartyLogin("fb", "o" + id, "at", "app", false);
        assertTrue(next("LOGIN").success);
        String fbUid = user().getUid();

        binder.loginByRandom();
        next("LOGIN_RAND");
        String guestUid = user().getUid();
        binder.thirdPartyLogin("gg", "o" + id, "at", "app", true);
        assertTrue(next("LOGIN").success);
        assertEquals(guestUid, user().getUid());
        assertTokenNotLogged();

        // Logging in with "fb" again returns the first account, not the guest, even though the
        // same openId was used under "gg".
        binder.thirdPartyLogin("fb", "o" + id, "at", "app", false);
        assertTrue(next("LOGIN").success);
        assertEquals(fbUid, user().getUid());
        assertNotEquals(fbUid, guestUid);
    }

    @Test
    public void userAgreementAndSdkInfo() throws Exception {
        binder.fetchUserAgreement();
        ResultEvent fetched = next("USER_AGREEMENT");
        assertTrue(fetched.success);
        assertTrue(fetched.data.contains("pc1"));

        // With no cached agreement, sendCachedUserAgreement fails with the connect-service error.
        // Once one is set, it sends that text unchanged.
        SdkCore.userAgreement = null;
        binder.sendCachedUserAgreement();
        ResultEvent none = next("USER_AGREEMENT");
        assertFalse(none.success);
        assertEquals(app.getString(R.string.qg_err_connect_service), none.data);
        SdkCore.userAgreement = "terms";
        binder.sendCachedUserAgreement();
        assertEquals("terms", next("USER_AGREEMENT").data);

        assertEquals("pc1", binder.getSdkInfo().productCode);
    }
}
