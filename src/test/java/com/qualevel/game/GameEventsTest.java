/*
 * Drives MainActivity through the engine's gameCalls entry with named events and checks what each
 * event leaves behind: replies recorded in sentToGame, changed views, stored preferences, started
 * intents, log lines or an alert dialog. Each test builds a fresh activity with GameRig.start,
 * which installs the HostInfo and ObbDoneChecker instances first. Tests that need a login or a
 * network answer start the local server through GameRig.server or use GameRig.loggedIn. Results
 * that arrive on a background thread are awaited with Waits.until before anything is asserted.
 */
package com.qualevel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import ixreren.correspondingsoda.correspondingsoda.cockcrown.PrefsConfig;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import standin.Waits;

/** The game's events, fired through the interfaces the app registered with the engine. */
@RunWith(RobolectricTestRunner.class)
public class GameEventsTest {

    @Test
    public void startTsGameSendsTheTsVersionConfig() throws Exception {
        MainActivity a = GameRig.start(null, false);
        a.getEgret().gameCalls("startTsGame", "");
        // GameRig.sent searches sentToGame from the newest entry backwards, so this reads the
        // reply to the call just made.
        JSONObject json = GameRig.sent(a.getEgret(), "startTsGame");
        assertEquals("main.min_3ac9.js", json.getJSONObject("versionConfig").getString("main.min.js"));
    }

    @Test
    public void changeViewRemovesTheOverlays() {
        MainActivity a = GameRig.start(null, false);
        EgretNativeAndroid egret = a.getEgret();
        assertEquals(GameRig.GAME_URL, egret.gameUrl);
        // Before the event the root holds background, mask and loading bar (the order
        // MainActivityTest checks), and changeView must remove all three.
        assertEquals(3, egret.getRootFrameLayout().getChildCount());
        egret.gameCalls("changeView", "");
        assertEquals(0, egret.getRootFrameLayout().getChildCount());
    }

    @Test
    public void changeLanguageIsKeptRestartsAndIsSentWithTheNextStartGame() throws Exception {
        MainActivity a = GameRig.loggedIn(false);
        a.getEgret().gameCalls("changeLanguage", "zh");
        // The choice is stored under the key language in the private sp_game preferences file,
        // which is what outlasts the restart below.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("sp_game", 0);
        assertEquals("zh", prefs.getString("language", null));
        // Changing the language finishes this activity and starts LaunchActivity, so the app boots
        // again with the new setting.
        assertTrue(a.isFinishing());
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), restart.getComponent().getClassName());
        // The next startGame reply carries the stored zh instead of the en default that
        // MainActivityTest sees.
        a.getEgret().gameCalls("startGame", "");
        assertEquals("zh", GameRig.sent(a.getEgret(), "startGame").getString("language"));
        // a PrefsConfig given its own file name reads that file
        assertSame(RuntimeEnvironment.getApplication().getSharedPreferences("custom", 0),
                new PrefsConfig(a, "language", null, "custom", 0).prefs.getValue());
    }

    @Test
    public void sendLogPostsTheEntryToTheLogAddress() throws Exception {
        GameRig.server();
        MainActivity a = GameRig.start(null, false);
        a.getEgret().gameCalls("sendLog", "{\"page\":\"shop\",\"event\":\"open\"}");
        // First waits for any result message with the shared prefix, so the check below runs only
        // after the post has finished, then requires the exact message for an accepted entry at
        // VERBOSE level.
        Waits.until(() -> ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(l -> l.msg.startsWith("日志记录")));
        // the log server accepts only an entry with packageId, page and event
        assertTrue(ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(l -> l.msg.equals("日志记录成功") && l.type == Log.VERBOSE));
    }

    @Test
    public void peiReachesTheSdksPayThroughTheSession() throws Exception {
        GameRig.server();
        MainActivity a = GameRig.start(null, false);
        // The activity is started without the login check, so no SDK account exists when pei
        // arrives with its order and role blocks.
        a.getEgret().gameCalls("pei", "{\"orderInfo\":{\"orderId\":\"A1\",\"moneyString\":\"499\",\"productName\":\"Gems\"},"
                + "\"roleInfo\":{\"roleId\":\"R7\",\"roleName\":\"Hero\",\"roleLevel\":12,\"serverName\":\"S1\"}}");
        // not logged in: the SDK refuses to create the order and SdkHeishi shows why
        Waits.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // Only the onPayFailed: prefix is checked, since the reason after it comes from the SDK.
        assertTrue(message, message.startsWith("onPayFailed: "));
    }

    @Test
    public void openUrlViewsTheAddress() {
        MainActivity a = GameRig.start(null, false);
        a.getEgret().gameCalls("openURL", "https://example.org/news");
        // openURL starts an ACTION_VIEW intent whose data is exactly the string the game passed.
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/news", view.getDataString());
    }
}
