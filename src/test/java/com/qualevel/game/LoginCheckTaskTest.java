/*
 * Runs LoginCheckTask directly against a session to check the dialog text it leaves when a check
 * fails, then uses a full activity start to check that a failed check reveals the login button,
 * and that pressing it after the host is corrected checks again and opens the game.
 */
package com.qualevel.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import ixreren.correspondingsoda.correspondingsoda.hoddensomething.HostInfo;
import ixreren.correspondingsoda.correspondingsoda.hoddensomething.LoginCheckTask;
import ixreren.correspondingsoda.correspondingsoda.hoddensomething.SdkSession;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Waits;

@RunWith(RobolectricTestRunner.class)
public class LoginCheckTaskTest {

    /**
     * The activity only hosts the session; the check uses its own HostInfo pointed at host.
     * Returns the latest alert's message, or null when no alert was shown.
     */
    private String check(String host, String uid, String token) {
        MainActivity a = GameRig.start(null, false);
        a.setupLayout(false);
        HostInfo h = GameRig.hostInfo(host, false);
        SdkSession session = new SdkSession(a, null, h);
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("token", token);
        // run() is called on the test thread; idling the main looper afterwards lets any dialog
        // the task posted to the UI thread appear.
        new LoginCheckTask(session, params).run();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void aRefusedLoginShowsTheServersMessage() throws Exception {
        assertEquals("invalid token, please log in again", check(GameRig.server(), "100000", "forged"));
    }

    @Test
    public void noAnswerAsksToCheckTheNetwork() {
        // Nothing listens on port 1 of localhost, so the connection fails and the generic network
        // text is shown instead of a server message.
        assertEquals("Network error, please check your network.", check("http://127.0.0.1:1", "100000", "t"));
    }

    @Test
    public void afterAFailedCheckTheLoginButtonLogsInAndChecksAgain() throws Exception {
        String server = GameRig.server();
        HostInfo h = GameRig.hostInfo("http://127.0.0.1:1", false);
        MainActivity a = GameRig.start(h);
        Waits.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        Button login = GameRig.loginButton(a);
        // The button stays hidden while the error dialog is up, and only confirming the dialog
        // makes it visible.
        assertEquals(View.INVISIBLE, login.getVisibility());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, login.getVisibility());

        // Pointing the same HostInfo at the live server before the click makes the repeated check
        // succeed, so thirdParams then holds the server's answer with code 0.
        h.host = server;
        login.performClick();
        Waits.until(() -> a.getEgret().gameUrl != null);
        assertEquals(View.INVISIBLE, login.getVisibility());
        assertEquals(0, new JSONObject(GameRig.session(a).thirdParams).getInt("code"));
    }
}
