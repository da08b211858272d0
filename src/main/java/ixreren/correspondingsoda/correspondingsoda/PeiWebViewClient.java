package ixreren.correspondingsoda.correspondingsoda;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertController;

import com.qualevel.game.MainActivity;

public final class PeiWebViewClient extends WebViewClient {
    public PeiWebViewClient(MainActivity activity) {
        this.activity = activity;
    }

    public final MainActivity activity;

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        veltenix.millappointlikewise.ixreren.longdaughter.fulfilscholarglory(view,"view");
        veltenix.millappointlikewise.ixreren.longdaughter.fulfilscholarglory(handler,"handler");
        veltenix.millappointlikewise.ixreren.longdaughter.fulfilscholarglory(error,"error");
        fulfilscholarglory.quickensiamangsexpression.correspondingsoda.veltenix_2.correspondingsoda builder = new fulfilscholarglory.quickensiamangsexpression.correspondingsoda.veltenix_2.correspondingsoda(MainActivity.extremelyelevatorrefreshment(this.activity));
        AlertController.quickensiamangsexpression params = builder.correspondingsoda;
        params.veltenix = "ssl error";
        params.longdaughter = "Continue";
        params.washrequest = new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                handler.proceed();
            }
        };
        params.extremelyelevatorrefreshment = "Cancel";
        params.marginrevocablymyself = new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                handler.cancel();
            }
        };
        params.naturalsparkle = new DialogInterface.OnKeyListener() {
               @Override
               public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                     veltenix.millappointlikewise.ixreren.longdaughter.fulfilscholarglory(dialog,"dialog");
                     veltenix.millappointlikewise.ixreren.longdaughter.fulfilscholarglory(event,"event");
                  if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                     handler.cancel();
                     dialog.dismiss();
                     return true;
                  } else {
                     return false;
                  }
               }
        };
        Dialog dialog = builder.correspondingsoda();
        veltenix.millappointlikewise.ixreren.longdaughter.astonishdischargeflock(dialog, "builder.create()");
        dialog.show();
   }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        veltenix.millappointlikewise.ixreren.longdaughter.fulfilscholarglory(view, "view");
        veltenix.millappointlikewise.ixreren.longdaughter.fulfilscholarglory(url, "url");
        return veltenix.psaltressroutehook.fulfilscholarglory_2.arminterestingtaxi(url, "file://",  false, 2) && veltenix.psaltressroutehook.fulfilscholarglory_2.ixreren(url, ".js", false, 2);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        veltenix.millappointlikewise.ixreren.longdaughter.fulfilscholarglory(view, "view");
        veltenix.millappointlikewise.ixreren.longdaughter.fulfilscholarglory(request, "request");
        String url = request.getUrl().toString();
        veltenix.millappointlikewise.ixreren.longdaughter.astonishdischargeflock(url, "request.url.toString()");
        return veltenix.psaltressroutehook.fulfilscholarglory_2.arminterestingtaxi(url, "file://",  false, 2)  && veltenix.psaltressroutehook.fulfilscholarglory_2.ixreren(url, ".js", false, 2);
    }
}
