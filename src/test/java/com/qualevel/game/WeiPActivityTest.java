/*
 * Tests WeiPActivity, which sends its weipParams extra to PayManager.instance.payUrl and loads the
 * page the service returns in its WebView. It shows an alert instead when there is no pay URL,
 * when the service refuses the form or when the network fails. setUp starts the local server and
 * builds a fresh PayManager with payUrl from settings.json. Tests that must not make a request
 * clear payUrl or the whole instance first. The remaining tests check that the page's jsbind call
 * or the back image closes the screen, and that an SSL error is always cancelled.
 */
package com.qualevel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import core.sdk.common.pay.PayManager;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;
import standin.Waits;

@RunWith(RobolectricTestRunner.class)
public class WeiPActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        // as the boot does: the pay URL comes from the app's settings
        String settings = new String(Files.readAllBytes(Paths.get("src/main/assets/settings.json")), "UTF-8");
        // A new instance for each test, because some tests below set the instance or its payUrl to
        // null.
        PayManager.instance = new PayManager();
        PayManager.instance.payUrl = new JSONObject(settings).getString("payUrl");
    }

    private static WeiPActivity start(String params) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeiPActivity.class);
        // setup() runs the activity through create, start and resume, so any request has begun and
        // any alert is shown when this returns.
        return Robolectric.buildActivity(WeiPActivity.class, intent.putExtra("weipParams", params)).setup().get();
    }

    private static String alertMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns the message of the latest dialog only while it is showing, so a dismissed alert
        // reads as null.
        return dialog == null || !dialog.isShowing() ? null
                : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void postsParamsAndLoadsTheReturnedPage() throws Exception {
        WeiPActivity activity = start("orderId=A7&amount=4.99");
        WebView web = activity.findViewById(R.id.mWebView);
        Waits.until(() -> shadowOf(web).getLastLoadedUrl() != null);
        // the service answers without a scheme: http:// is put before it
        assertEquals(PayManager.instance.payUrl + "/page?orderId=A7&amount=4.99", shadowOf(web).getLastLoadedUrl());
        // The loading overlay is hidden once the returned page has been loaded.
        assertEquals(View.GONE, activity.findViewById(R.id.loadingRel).getVisibility());
    }

    @Test
    public void refusedFormOrNetworkFailureShowsTheAlert() throws Exception {
        // Without orderId the service refuses the form; the alert reports 1, the overlay is hidden
        // and no page is loaded.
        WeiPActivity activity = start("amount=4.99");
        Waits.until(() -> "Web pei url open fail: 1".equals(alertMessage()));
        assertEquals(View.GONE, activity.findViewById(R.id.loadingRel).getVisibility());
        assertNull(shadowOf((WebView) activity.findViewById(R.id.mWebView)).getLastLoadedUrl());

        int closedPort;
        // Binding port 0 gets a free port, and closing the socket at once leaves nothing listening
        // there, so the request fails at the network level.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        PayManager.instance.payUrl = "http://127.0.0.1:" + closedPort + "/pay";
        WeiPActivity offline = start("orderId=A7&amount=4.99");
        // The expected text has two spaces in the middle and must be matched as it is.
        Waits.until(() -> "Web pei  open fail: net error".equals(alertMessage()));
        assertEquals(View.GONE, offline.findViewById(R.id.loadingRel).getVisibility());
    }

    @Test
    public void noPayUrlShowsTheAlertUntilConfirmed() {
        // With no PayManager at all, no request is made and the alert appears at once.
        PayManager.instance = null;
        start("orderId=A7&amount=4.99");
        assertEquals("third pei url is null", alertMessage());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The alert cannot be cancelled, so it stays until its positive button is pressed.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pageCallAndBackButtonCloseTheScreen() {
        // A null payUrl keeps the activity from making a request, so the screen stays open for the
        // calls under test.
        PayManager.instance.payUrl = null;
        WeiPActivity paid = start("orderId=A7&amount=4.99");
        WebView web = paid.findViewById(R.id.mWebView);
        ((WeiPActivity.JsInterface) shadowOf(web).getJavascriptInterface("jsbind")).call();
        assertEquals("pei Success", ShadowToast.getTextOfLatestToast());
        assertTrue(paid.isFinishing());

        WeiPActivity back = start("orderId=A7&amount=4.99");
        back.findViewById(R.id.backImageView).performClick();
        assertTrue(back.isFinishing());
    }

    @Test
    public void sslErrorIsCancelledWhicheverWayTheDialogCloses() {
        PayManager.instance.payUrl = null;
        WebView web = start("orderId=A7&amount=4.99").findViewById(R.id.mWebView);
        WebViewClient client = shadowOf(web).getWebViewClient();
        StringBuilder calls = new StringBuilder();
        // 0 stands for closing with the back key instead of a button.
        int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, 0};
        for (int button : buttons) {
            client.onReceivedSslError(web, new SslErrorHandler() {
                @Override
                public void proceed() {
                    calls.append("proceed ");
                }

                @Override
                public void cancel() {
                    calls.append("cancel ");
                }
            }, null);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("ssl error", alertMessage());
            if (button != 0) {
                dialog.getButton(button).performClick();
            } else {
                // Both key down and key up are sent, as a real back press would produce.
                dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
            ShadowLooper.idleMainLooper();
            assertFalse(dialog.isShowing());
        }
        // Each of the three ways of closing the dialog cancels exactly once, and none of them
        // proceeds.
        assertEquals("cancel cancel cancel ", calls.toString());
    }
}
