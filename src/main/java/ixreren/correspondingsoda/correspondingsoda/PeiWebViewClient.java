/*
 * Handles certificate errors and link navigation for the main activity's web view. A certificate
 * error opens a dialog whose two buttons and the back key each cancel the pending load, so a page
 * with a bad certificate never loads. Both URL overrides drop links to local .js files and let
 * every other URL load in the web view.
 */
package ixreren.correspondingsoda.correspondingsoda;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import com.qualevel.game.MainActivity;

public final class PeiWebViewClient extends WebViewClient {
    public PeiWebViewClient(MainActivity activity) {
        this.activity = activity;
    }

    public final MainActivity activity;

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity.mActivity);
        builder.setMessage("ssl error");
        DialogInterface.OnClickListener proceed = new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                handler.cancel();
            }
        };
        builder.setPositiveButton("Continue", proceed);
        DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                handler.cancel();
            }
        };
        builder.setNegativeButton("Cancel", cancel);
        DialogInterface.OnKeyListener backKey = new DialogInterface.OnKeyListener() {
               @Override
               public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                  // Only the key release is handled, so one back press cancels once. Other keys
                  // return false and get the dialog's default handling.
                  if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                     handler.cancel();
                     dialog.dismiss();
                     // Returning true marks the back event as consumed.
                     return true;
                  } else {
                     return false;
                  }
               }
        };
        builder.setOnKeyListener(backKey);
        Dialog dialog = builder.create();
        dialog.show();
   }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return url.startsWith("file://") && url.endsWith(".js");
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        return url.startsWith("file://") && url.endsWith(".js");
    }
}
