package com.torrora.android.sdk;

import android.content.Context;

import com.torrora.android.sdk.model.InitData;

/**
 * Shared state of the SDK: the application context, the init reply and the game's callbacks.
 */
public class SdkCore {
    // the info file of PrefsCache lives under the shared path (set from the init config)
    public static boolean useSharedPath = false;
    // the user agreement text of the init reply
    public static String userAgreement;

    private static SdkCore instance;

    private Context context;
    private InitData initData;
    private QuickGameManager.SDKCallback googlePlaySubCallback;
    private QuickGameManager.QGPaymentCallback payCallback;

    public static synchronized SdkCore getInstance() {
        if (instance == null) {
            instance = new SdkCore();
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public InitData getInitData() {
        return initData;
    }

    public void setInitData(InitData initData) {
        this.initData = initData;
    }

    public QuickGameManager.SDKCallback getGooglePlaySubCallback() {
        return googlePlaySubCallback;
    }

    public void setGooglePlaySubCallback(QuickGameManager.SDKCallback callback) {
        this.googlePlaySubCallback = callback;
    }

    public QuickGameManager.QGPaymentCallback getPayCallback() {
        return payCallback;
    }

    public void setPayCallback(QuickGameManager.QGPaymentCallback payCallback) {
        this.payCallback = payCallback;
    }

    public int getResourceId(String name, String className) {
        return context.getResources().getIdentifier(name, className, context.getPackageName());
    }
}
