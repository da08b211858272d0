/*
 * Shows a WebView screen that starts a web request to the pay URL held by the shared PayManager,
 * sending along the string extra "weipParams", and closes when the loaded page calls back.
 * onCreate sets up the WebView, attaches SslWebViewClient and a JsInterface that page scripts
 * reach as "jsbind", then runs WebPeiRequestTask on a new thread, or shows an alert when the URL
 * is null. Views are looked up through findCachedViewById, and the back image finishes the
 * activity.
 */
package com.qualevel.game;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fear.stru.R;

import ixreren.correspondingsoda.correspondingsoda.AlertRunnable;
import ixreren.correspondingsoda.correspondingsoda.SslWebViewClient;
import ixreren.correspondingsoda.correspondingsoda.WebPeiRequestTask;
import core.sdk.common.pay.PayManager;

import java.util.HashMap;

public final class WeiPActivity extends AppCompatActivity {
    public HashMap<Integer, View> viewCache;
    public final String tag = "WeiPActivity";
    public Activity activity;
    public String params;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weip);
        activity = this;
        // String.valueOf turns a missing extra into the text "null" rather than a null reference,
        // so params is never null.
        params = String.valueOf(this.getIntent().getStringExtra("weipParams"));

        WebView mWebView = (WebView) findCachedViewById(R.id.mWebView);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSavePassword(false);
        mWebView.setWebViewClient(new SslWebViewClient(this));
        // Page scripts reach JsInterface.call through the name "jsbind"; that call shows a toast
        // and finishes this activity.
        mWebView.addJavascriptInterface(new JsInterface(this), "jsbind");

        // Lazily create the shared pay manager
        if (PayManager.instance == null) {
            // Double-checked creation: the second null check inside the lock keeps two threads
            // that both saw null from each building a PayManager.
            synchronized (PayManager.class) {
                if (PayManager.instance == null) {
                    PayManager.instance = new PayManager();
                }
            }
        }
        PayManager payManager = PayManager.instance;
        String url = payManager.payUrl;
        if (url != null) {
            Log.v(tag, "Start web pei：" + url);
            Log.v(tag, "参数：" + params);
            // The request runs off the UI thread and receives this activity, the URL and params.
            new Thread(new WebPeiRequestTask(this, url, params)).start();
        } else {
            // onCreate already runs on the UI thread, so the alert runs right away instead of
            // being queued.
            activity.runOnUiThread(new AlertRunnable(this, "third pei url is null"));
        }

        findCachedViewById(R.id.backImageView).setOnClickListener(view -> activity.finish());
    }

    /**
     * Memoizes findViewById per id in viewCache, which is created on first use; a null lookup is
     * stored, but because get then returns null again it counts as a miss and is retried on the
     * next call.
     */
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    /**
     * Bridge object handed to the WebView; it keeps the activity it will toast on and finish.
     */
    public static final class JsInterface {
        public Activity activity;

        public JsInterface(Activity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public final void call() {
            Log.d("WeiPActivity", "Js To Android");
            Toast.makeText(activity, "pei Success", Toast.LENGTH_SHORT).show();
            activity.finish();
        }
    }
}
