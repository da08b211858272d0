/*
 * WebViewClient for the WeiPActivity page. On an SSL error it shows a dialog whose two buttons and
 * back key all reach the same SslErrorHandler through SslDialogClickListener and SslKeyListener.
 * Both shouldOverrideUrlLoading overloads return true, blocking navigation, for local file URLs
 * ending in .js.
 */
package ixreren.correspondingsoda.correspondingsoda;

import android.app.Dialog;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import com.qualevel.game.WeiPActivity;

public final class SslWebViewClient extends WebViewClient {
    public final WeiPActivity activity;
    public SslWebViewClient(WeiPActivity activity){
        this.activity = activity;
    }
    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity.activity);
        builder.setMessage("ssl error");
        builder.setPositiveButton("Continue", new SslDialogClickListener(0, handler));
        builder.setNegativeButton("Cancel", new SslDialogClickListener(1, handler));
        builder.setOnKeyListener(new SslKeyListener(handler));
        // The dialog is not stored; the listeners keep the handler, so the request waits until the
        // user acts.
        final Dialog dialog = builder.create();
        dialog.show();

    }

    // Intercepts local file URLs that point to .js files
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return url.startsWith("file://") && url.endsWith(".js");
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        final String url = request.getUrl().toString();
        return url.startsWith("file://") && url.endsWith(".js");
    }
}
