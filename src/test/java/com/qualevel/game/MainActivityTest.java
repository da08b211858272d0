/*
 * Checks how MainActivity brings up the game. With an SDK host it first shows a red login screen,
 * waits for the server's login check and then opens the game either in the engine or, when
 * HostInfo is set up for it, in a WebView driven through the jsbind bridge. In both cases the
 * background, mask and loading bar sit over the game until changeView removes them. Further tests
 * cover the startGame payload, mode 4, an engine that cannot start, SSL errors in the game
 * WebView, a null activity result and logging out with refresh.
 */
package com.qualevel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.os.Looper;
import android.net.http.SslError;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.torrora.android.sdk.QuickGameManager;
import com.torrora.android.sdk.service.SessionHolder;

import ixreren.correspondingsoda.correspondingsoda.PeiWebViewClient;
import ixreren.correspondingsoda.correspondingsoda.hoddensomething.HostInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Waits;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The activity's current screen, taken as the first child of android.R.id.content.
     */
    private static View content(MainActivity a) {
        return ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void sdkLoginScreenThenTheServersLoginCheckOpensTheGameInTheEngine() throws Exception {
        // The login screen is shown at once while the login check runs in the background.
        MainActivity a = GameRig.start(GameRig.server(), false);
        FrameLayout login = (FrameLayout) content(a);
        assertEquals(Color.RED, ((ColorDrawable) login.getBackground()).getColor());
        // Child 1 is the Login button, the same index GameRig.loginButton reads from baseLayout.
        Button button = (Button) login.getChildAt(1);
        assertEquals("Login", button.getText().toString());

        Waits.until(() -> a.getEgret().gameUrl != null);
        assertEquals(GameRig.GAME_URL, a.getEgret().gameUrl);
        FrameLayout root = a.getEgret().getRootFrameLayout();
        // Once the game opens, the engine's root layout replaces the login screen as content and
        // holds background, mask and loading bar in that order.
        assertSame(root, content(a));
        assertSame(a.getBackgroundView(), root.getChildAt(0));
        assertSame(a.getMaskView(), root.getChildAt(1));
        assertSame(a.getLoadingBar(), root.getChildAt(2));
        JSONObject check = new JSONObject(GameRig.session(a).thirdParams);
        assertEquals(0, check.getInt("code"));
        // The uid in the check's data must be the one the SDK logged in, so the server was asked
        // about that account.
        assertEquals(SessionHolder.getInstance().getUserAccount().getUserData().getUid(),
                check.getJSONObject("data").getString("uid"));
    }

    @Test
    public void theSdksIconStaysOnTopOfTheWindowOnceAcrossTheScreensContent() throws Exception {
        MainActivity a = GameRig.loggedIn(false);
        // After the game has opened, showing the SDK's float view must leave exactly one icon in
        // the decor view.
        QuickGameManager.getInstance().showFloatView(a);
        ViewGroup window = (ViewGroup) a.getWindow().getDecorView();
        List<ImageView> icons = new ArrayList<>();
        for (int i = 0; i < window.getChildCount(); i++) {
            if (window.getChildAt(i) instanceof ImageView) {
                icons.add((ImageView) window.getChildAt(i));
            }
        }
        assertEquals(1, icons.size());
        assertEquals(R.drawable.qg_float_main_icon, shadowOf(icons.get(0).getDrawable()).getCreatedFromResId());
        // The icon must be the last child, so it draws above the screen's content.
        assertEquals(window.getChildCount() - 1, window.indexOfChild(icons.get(0)));
    }

    @Test
    public void startGameSendsTheVersionsTheLoginAndTheSessionToTheEngine() throws Exception {
        // Creating main.obb.done in the files dir, where GameRig points ObbDoneChecker for
        // main.obb, marks the obb as done before the activity starts.
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "main.obb.done").createNewFile();
        MainActivity a = GameRig.loggedIn(false);
        a.getEgret().gameCalls("startGame", "");
        JSONObject json = GameRig.sent(a.getEgret(), "startGame");
        // GameRig sets HostInfo.sourceVersion to 1.1, and the same value also appears inside
        // thirdParams below.
        assertEquals("1.1", json.getString("version"));
        assertEquals("/5e/logo_5e1f.png", json.getJSONObject("versionConfig").getString("/image/logo.png"));
        assertEquals("/a7/obb_bg_a7c2.png", json.getJSONObject("versionConfig").getString("/image_merge/obb_bg.png"));
        assertTrue(json.has("jsonB64Map"));
        assertTrue(json.has("screenSize"));
        // thirdParams is sent as the exact string the session holds, not as a nested object.
        assertEquals(GameRig.session(a).thirdParams, json.getString("thirdParams"));
        assertEquals("1.1", new JSONObject(json.getString("thirdParams")).getJSONObject("data").getString("sourceVersion"));
        assertEquals("com.fear.stru", json.getString("packageName"));
        assertEquals("en", json.getString("thirdChannel"));
        assertEquals("en", json.getString("language"));
        // GameRig.server returns the same address again, which must equal the login host; loginKey
        // is the HostInfo token that GameRig sets.
        assertEquals(GameRig.server(), json.getString("loginServer"));
        assertEquals("login-key", json.getString("loginKey"));
    }

    @Test
    public void sdkType4OpensTheIndexTheAppHoldsInBase64() {
        HostInfo h = GameRig.hostInfo(null, false);
        // Mode 4 without an SDK host makes the engine load getGameIndexUrl, whose result must be a
        // URL with a host part.
        h.mode = 4;
        MainActivity a = GameRig.start(h);
        String url = a.getEgret().gameUrl;
        assertEquals(a.getGameIndexUrl(), url);
        assertNotNull(Uri.parse(url).getHost());
        assertEquals(3, a.getEgret().getRootFrameLayout().getChildCount());
    }

    @Test
    public void anEngineThatCannotStartTheGameSaysSo() {
        HostInfo h = GameRig.hostInfo(null, false);
        // An empty hostOld leaves the engine no game to start, so it shows the toast and adds none
        // of the three overlays.
        h.hostOld = "";
        MainActivity a = GameRig.start(h);
        assertEquals("Initialize native failed.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, a.getEgret().getRootFrameLayout().getChildCount());
    }

    @Test
    public void theWebViewRunsTheGameWhenHostInfoSaysSoAndStartsItThroughJsBridge() throws Exception {
        MainActivity a = GameRig.loggedIn(true);
        WebView web = a.getWebView();
        // When the WebView runs the game the engine is never created, and the WebView itself
        // becomes the content with the three overlays as its children.
        assertNull(a.getEgret());
        assertEquals(GameRig.WEB_GAME_URL, shadowOf(web).getLastLoadedUrl());
        assertSame(web, content(a));
        assertTrue(shadowOf(web).getWebViewClient() instanceof PeiWebViewClient);
        assertEquals(3, web.getChildCount());

        MainActivity.JsBridge bridge = (MainActivity.JsBridge) shadowOf(web).getJavascriptInterface("jsbind");
        bridge.startGame();
        String js = shadowOf(web).getLastEvaluatedJavascript();
        // The payload reaches the page as startGame('<base64>'): the 22 characters of
        // javascript:startGame(' and the closing ') are cut off before decoding the UTF-8 JSON.
        assertTrue(js, js.startsWith("javascript:startGame('") && js.endsWith("')"));
        JSONObject json = new JSONObject(new String(Base64.decode(js.substring(22, js.length() - 2), Base64.DEFAULT), StandardCharsets.UTF_8));
        assertEquals(GameRig.session(a).thirdParams, json.getString("thirdParams"));
        assertEquals("en", json.getString("language"));
        // The bridge's changeView removes the overlays from the WebView, just as the engine event
        // does.
        bridge.changeView();
        assertEquals(0, web.getChildCount());
    }

    @Test
    public void anSslErrorInTheGameWebViewIsCancelledWhicheverWayTheDialogCloses() {
        MainActivity a = GameRig.start(null, true);
        WebView web = a.getWebView();
        // answers[0] counts proceed calls and answers[1] counts cancel calls, across all three
        // dialogs.
        int[] answers = new int[2];
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                answers[0]++;
            }

            @Override
            public void cancel() {
                answers[1]++;
            }
        };
        SslError error = new SslError(SslError.SSL_UNTRUSTED, new SslCertificate("127.0.0.1", "test", (Date) null, null), "https://127.0.0.1/");
        PeiWebViewClient client = (PeiWebViewClient) shadowOf(web).getWebViewClient();

        client.onReceivedSslError(web, handler, error);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers[1]);
        client.onReceivedSslError(web, handler, error);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, answers[1]);
        client.onReceivedSslError(web, handler, error);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A back key on the dialog cancels at once, without idling the looper.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(3, answers[1]);
        // proceed is never called, whichever way the dialog closes.
        assertEquals(0, answers[0]);
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void aResultWithoutDataIsPassedOnWithoutACrash() {
        // A null Intent with RESULT_CANCELED must not throw; there is nothing else to assert.
        GameRig.start(null, false).onActivityResult(1, android.app.Activity.RESULT_CANCELED, null);
    }

    @Test
    public void refreshLogsOutOfTheSdkAndRestartsAtLaunchActivity() throws Exception {
        MainActivity a = GameRig.loggedIn(false);
        assertNotNull(SessionHolder.getInstance().getUserAccount());
        // refresh logs the SDK account out and finishes the activity, which is why the test waits
        // for isFinishing.
        a.getEgret().gameCalls("refresh", "");
        Waits.until(() -> a.isFinishing());
        assertNull(SessionHolder.getInstance().getUserAccount());
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), restart.getComponent().getClassName());
        // CLEAR_TASK makes LaunchActivity start with a fresh task instead of on top of the old
        // screens.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // Only one activity is started by the refresh.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The login button of the finishing activity still logs the SDK in again.
        Button login = GameRig.loginButton(a);
        login.performClick();
        Waits.until(() -> SessionHolder.getInstance().getUserAccount() != null);
    }
}
