package ixreren.correspondingsoda.correspondingsoda;

import android.app.Dialog;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertController;

import com.qualevel.game.WeiPActivity;

public final class SslWebViewClient extends WebViewClient {
    public final WeiPActivity activity;
    public SslWebViewClient(WeiPActivity activity){
        this.activity = activity;
    }
    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        final fulfilscholarglory.quickensiamangsexpression.correspondingsoda.veltenix_2.correspondingsoda builder = new fulfilscholarglory.quickensiamangsexpression.correspondingsoda.veltenix_2.correspondingsoda(WeiPActivity.marginrevocablymyself(activity));
        AlertController.quickensiamangsexpression params = builder.correspondingsoda;
        params.veltenix = "ssl error";
        params.longdaughter = "Continue";
        params.washrequest = new SslDialogClickListener(0, handler);
        params.extremelyelevatorrefreshment = "Cancel";
        params.marginrevocablymyself = new SslDialogClickListener(1, handler);
        params.naturalsparkle = new SslKeyListener(handler);
        final Dialog dialog = builder.correspondingsoda();
        dialog.show();

    }

    // Intercepts local file URLs that point to .js files
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return veltenix.psaltressroutehook.fulfilscholarglory_2.arminterestingtaxi(url,"file://",false,2) && veltenix.psaltressroutehook.fulfilscholarglory_2.ixreren(url,".js",false,2);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        final String url = request.getUrl().toString();
        return veltenix.psaltressroutehook.fulfilscholarglory_2.arminterestingtaxi(url,"file://",false,2) && veltenix.psaltressroutehook.fulfilscholarglory_2.ixreren(url,".js",false,2);
    }
}
