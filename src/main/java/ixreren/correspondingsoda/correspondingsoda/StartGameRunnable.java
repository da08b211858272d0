/*
 * Passes a JSON object to the page's startGame JavaScript function in the main activity's web
 * view. The JSON's UTF-8 text is Base64-encoded, so quotes or backslashes in it cannot break out
 * of the single-quoted literal.
 */
package ixreren.correspondingsoda.correspondingsoda;

import android.util.Base64;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.qualevel.game.MainActivity;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public final class StartGameRunnable implements Runnable {
    public StartGameRunnable(MainActivity activity, JSONObject json) {
        this.activity = activity;
        this.json = json;
    }

    public final MainActivity activity;
    public final JSONObject json;

    @Override
    public final void run() {
        String msg = this.json.toString();
        byte[] data = msg.getBytes(StandardCharsets.UTF_8);
        // NO_WRAP keeps the output on one line, because a line break inside the JavaScript string
        // literal would be a syntax error.
        String js = Base64.encodeToString(data, Base64.NO_WRAP);
        WebView webView = this.activity.getWebView();
        webView.evaluateJavascript("javascript:startGame('" + js + "')", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                // The callback only logs, and the value returned by startGame is ignored.
                android.util.Log.v(activity.getTag(), "call js start game");
            }
        });
    }
}
