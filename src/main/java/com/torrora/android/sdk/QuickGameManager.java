/*
 * Singleton that the game drives. onCreate builds the SDK service over the application context,
 * along with the account and payment binders, and registers for result events. init runs the
 * system request through the service and fills SdkCore. login picks token or guest login, and
 * onResultEvent turns login results into a saved token, onLoginFinished and billing setup. pay
 * hands each order to a new PayBillingCallback. onCreate or init must run first, because login,
 * logout and pay use the service and binders, which are null until then. The lifecycle hooks at
 * the end do nothing.
 */
package com.torrora.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.bean.QGRoleInfo;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.billing.GooglePlayBillingHelper;
import com.torrora.android.sdk.event.ResultEvent;
import com.torrora.android.sdk.http.ApiRequests;
import com.torrora.android.sdk.http.RequestParamBuilder;
import com.torrora.android.sdk.model.InitData;
import com.torrora.android.sdk.model.QGUserHolder;
import com.torrora.android.sdk.model.UserAccount;
import com.torrora.android.sdk.payment.PaymentBinder;
import com.torrora.android.sdk.report.DataEventReport;
import com.torrora.android.sdk.service.QuickGameSdkService;
import com.torrora.android.sdk.service.SessionHolder;
import com.torrora.android.sdk.service.account.AccountBinder;
import com.torrora.android.sdk.theme.ThemeState;
import com.torrora.android.sdk.utils.DeviceInfo;
import com.torrora.android.sdk.utils.PrefsCache;
import com.torrora.android.sdk.utils.ResourceIds;
import com.torrora.android.sdk.utils.log.QGLog;
import com.torrora.eventbus.EventContext;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Entry point of the SDK for the game: init, login, logout, pay and the activity lifecycle.
 * It creates the SDK service and its binders, and reports to the game's callbacks on the main thread.
 */
public class QuickGameManager {
    private static final String TAG = "QGManager";
    // PrefsCache file and key of the saved login token
    static final String PREFS_NAME = "qg_account";
    static final String KEY_AUTH_TOKEN = "authToken";
    /**
     * Tag of the icon view, used to find an icon already added to a window.
     */
    private static final String FLOAT_VIEW_TAG = "qg_float_view";

    private static QuickGameManager instance;

    /**
     * Bound to the main looper. runOnMain posts here from other threads.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * These three are null until onCreate. They are rebuilt together only when the application
     * context changes.
     */
    private QuickGameSdkService sdkService;
    private AccountBinder accountBinder;
    private PaymentBinder paymentBinder;
    /**
     * Set by init. onLoginSuccess skips the game callback while it is null.
     */
    private SDKCallback sdkCallback;
    /**
     * The last activity passed to onCreate or login. onLoginSuccess hands it to billing setup.
     */
    private Activity activity;

    public interface SDKCallback {
        void onInitFinished(boolean success);

        void onGooglePlaySub(String sku, String sdkOrderNo, boolean autoRenewing, boolean acknowledged);

        void onLogout();

        void onLoginFinished(QGUserData userData, QGUserHolder userHolder);
    }

    public interface QGPaymentCallback {
        void onPaySuccess(String cpOrderId, String sdkOrderNo, String goodsId, String extrasParams);

        void onPayCancel(String cpOrderId, String sdkOrderNo, String goodsId);

        void onPayFailed(String cpOrderId, String sdkOrderNo, String message);
    }

    private QuickGameManager() {
    }

    public static synchronized QuickGameManager getInstance() {
        if (instance == null) {
            instance = new QuickGameManager();
        }
        return instance;
    }

    /**
     * Creates the SDK service and its binders over the application context, and listens for their results.
     */
    public void onCreate(Activity activity) {
        this.activity = activity;
        Context context = activity.getApplicationContext();
        SdkCore.getInstance().setContext(context);
        // The check compares by reference. Calling onCreate again from another activity of the
        // same app keeps the existing service and binders.
        if (sdkService == null || sdkService.getBaseContext() != context) {
            sdkService = new QuickGameSdkService(context);
            accountBinder = new AccountBinder(sdkService);
            paymentBinder = new PaymentBinder(sdkService);
        }
        // Keeps a single registration across repeated onCreate calls, so each result event is
        // handled once.
        if (!EventContext.getInstance().isRegistered(this)) {
            EventContext.getInstance().register(this);
        }
    }

    /**
     * Asks the service's /v1/system/init on the service executor and reports onInitFinished once.
     */
    public void init(final Activity activity, String productCode, final SDKCallback callback) {
        // init calls onCreate itself, so the game may call init first.
        onCreate(activity);
        sdkCallback = callback;
        SdkCore.getInstance().setGooglePlaySubCallback(callback);
        DeviceInfo.getInstance(activity).setProductCode(productCode);
        DataEventReport.init(activity);
        sdkService.runTask(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                try {
                    JSONObject j = ApiRequests.initSystem(RequestParamBuilder.buildParams(sdkService, null));
                    // success becomes true only when every step through ResourceIds.init
                    // completes. A missing "result", a false result or any thrown exception leaves
                    // it false.
                    if (j.getBoolean("result")) {
                        JSONObject data = j.getJSONObject("data");
                        InitData initData = InitData.fromJson(data);
                        SdkCore.getInstance().setInitData(initData);
                        SdkCore.useSharedPath = initData.getConfig().isUseSharedPath();
                        ThemeState.setThemeType(initData.getConfig().getTheme());
                        SdkCore.userAgreement = data.optString("agreement", null);
                        ResourceIds.init(sdkService);
                        success = true;
                    }
                } catch (Exception e) {
                    QGLog.LogException(e);
                }
                final boolean result = success;
                // onInitFinished is delivered once per init call on the main thread, with either
                // true or false.
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onInitFinished(result);
                    }
                });
            }
        });
    }

    /**
     * Logs in with the saved token, or as a guest when there is none or the server refuses it.
     */
    public void login(Activity activity) {
        this.activity = activity;
        // No saved token leads to guest login. A saved one is tried first.
        String token = new PrefsCache(sdkService, PREFS_NAME).getString(KEY_AUTH_TOKEN, null);
        if (token != null) {
            accountBinder.autoLogin(token);
        } else {
            accountBinder.loginByRandom();
        }
    }

    /**
     * Results of the account service, delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResultEvent(ResultEvent event) {
        String action = event.action;
        // Only a failed AUTO_LOGIN that carries data falls back to guest login. A failure with
        // null data reaches the last branch and is only logged.
        if ("com.torrora.android.sdk.AUTO_LOGIN".equals(action) && !event.success && event.data != null) {
            // the server refused the saved token: forget it and go on as a guest
            saveToken(null);
            accountBinder.loginByRandom();
        } else if (event.success && ("com.torrora.android.sdk.AUTO_LOGIN".equals(action)
                || "com.torrora.android.sdk.AUTO_LOGIN_WITHOUT_VIEW".equals(action)
                || "com.torrora.android.sdk.LOGIN".equals(action)
                || "com.torrora.android.sdk.LOGIN_RAND".equals(action)
                || "com.torrora.android.sdk.ACCOUNT_REGIST".equals(action))) {
            // Any of these five successful actions completes the login.
            onLoginSuccess();
        } else if (!event.success) {
            // Other failures are only logged. The game gets no login callback for them.
            QGLog.e(TAG, action + " failed: " + event.data);
        }
    }

    private void onLoginSuccess() {
        UserAccount account = SessionHolder.getInstance().getUserAccount();
        // With no account in the session, neither the token nor the game callback is updated.
        if (account == null) {
            return;
        }
        // Saving the token means the next login call uses autoLogin.
        saveToken(account.getAuthToken());
        if (sdkCallback != null) {
            sdkCallback.onLoginFinished(account.getUserData(), new QGUserHolder(sdkService.getLoginState()));
        }
        // recovers purchases left unfinished
        GooglePlayBillingHelper.getInstance().initBilling(activity);
    }

    /**
     * A null token removes the key, so the next login goes straight to guest login.
     */
    private void saveToken(String token) {
        PrefsCache prefsCache = new PrefsCache(sdkService, PREFS_NAME);
        prefsCache.beginEdit();
        if (token == null) {
            prefsCache.remove(KEY_AUTH_TOKEN);
        } else {
            prefsCache.putString(KEY_AUTH_TOKEN, token);
        }
        prefsCache.commit();
    }

    /**
     * Clears the session and the saved token. The game asked for it, so it hears no onLogout.
     */
    public void logout(Activity activity) {
        SessionHolder.getInstance().setUserAccount(null);
        // sdkCallback.onLogout is never called here.
        saveToken(null);
    }

    /**
     * Shows the SDK's icon at the left edge, on top of the activity's window, once per activity.
     * Its id is known once init has loaded the resource ids.
     */
    public void showFloatView(Activity activity) {
        ViewGroup window = (ViewGroup) activity.getWindow().getDecorView();
        // mainIcon stays 0 until init has loaded the ids, so nothing is shown before then. The tag
        // lookup keeps one icon per window.
        if (ResourceIds.DrawableIds.mainIcon == 0 || window.findViewWithTag(FLOAT_VIEW_TAG) != null) {
            return;
        }
        ImageView icon = new ImageView(activity);
        icon.setTag(FLOAT_VIEW_TAG);
        icon.setImageResource(ResourceIds.DrawableIds.mainIcon);
        // 48 dp in pixels. For example, density 2.0 gives a 96 × 96 px icon.
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        window.addView(icon, new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    public void pay(Activity activity, QGOrderInfo orderInfo, QGRoleInfo roleInfo, QGPaymentCallback callback) {
        // Also stored in SdkCore. This pay's result still goes to the callback passed to
        // PayBillingCallback.
        SdkCore.getInstance().setPayCallback(callback);
        new PayBillingCallback(activity, sdkService, orderInfo, roleInfo, callback).start(paymentBinder);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /** Runs r on the main thread: at once when already there. */
    void runOnMain(Runnable r) {
        // Calls from the main thread run synchronously. Others, such as init's result from the
        // task thread, are posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }
}
