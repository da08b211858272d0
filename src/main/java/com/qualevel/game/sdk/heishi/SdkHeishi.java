/*
 * Connects the game's SdkApi calls to the QuickGameManager SDK and sends purchase and progress
 * events to AppsFlyer. Construction sets the session's channel and language and runs the SDK's
 * onCreate. initAndLogin then initializes the SDK, which chains into login, and a successful login
 * hands the user data to LoginCheckTask on a new thread. pei turns the game's payment JSON into
 * SDK order and role objects. It also stores the price string in a field, so the success callback
 * can log the matching AppsFlyer events. report2Sdk maps game step keys to AppsFlyer events.
 */
package com.qualevel.game.sdk.heishi;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.fear.stru.R;
import com.google.gson.Gson;
import com.torrora.android.sdk.QuickGameManager;
import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.bean.QGRoleInfo;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.model.QGUserHolder;
import com.qualevel.game.MainActivity;

import ixreren.correspondingsoda.correspondingsoda.hoddensomething.LoginCheckTask;
import ixreren.correspondingsoda.correspondingsoda.hoddensomething.SdkApi;
import ixreren.correspondingsoda.correspondingsoda.hoddensomething.SdkSession;
import ixreren.correspondingsoda.correspondingsoda.hoddensomething.veltenix.SdkAlertClickListener;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Several SdkApi operations (switchAccount, contact, userCenter, giveLike) are empty here, so
 * calling them does nothing.
 */
public class SdkHeishi implements SdkApi {

    private static final String TAG = "SdkHeishi";
    public QuickGameManager sdkInstance;
    /**
     * Only its productCode key is read, and only inside initAndLogin, so setExtra must be called
     * before initAndLogin to change the product code.
     */
    private JSONObject extra;
    private final Activity activity;
    /**
     * Either supplied through setProductIdSetting or, on first use in convertId, defaulted to the
     * package name plus a dot.
     */
    private String productPrefix;
    /**
     * Written by each pei call and read when a payment succeeds. A second pei before the first
     * completes replaces the price that gets reported.
     */
    private String rechargePrice;
    private final SdkSession sdkSession;
    /**
     * Optional price-to-suffix table that takes priority over the built-in table in convertId.
     */
    private JSONObject productIdMap;
    private static final String SDK_CHANNEL = "en";

    /**
     * Channel and language are written to the session at construction, and the SDK's onCreate also
     * runs here, ahead of any init call.
     */
    public SdkHeishi(SdkSession sdkSession, Activity activity, Bundle savedInstanceState) {
        this.sdkSession = sdkSession;
        // sdk渠道
        sdkSession.channel = SDK_CHANNEL;
        // 语言
        sdkSession.defaultLanguage = "en";
        this.activity = activity;


        sdkInstance = QuickGameManager.getInstance();
        sdkInstance.onCreate(activity);

    }

    /**
     * Builds the goods id as prefix plus suffix. The suffix comes from productIdMap when it
     * contains the price, otherwise from the fixed table below. For example, price "1999" with no
     * custom map gives "<package>.6". A price found in neither table yields the prefix followed by
     * the text null, because string concatenation renders a null value that way.
     */
    private String convertId(String price) {
        // A null prefix, including one passed to setProductIdSetting, falls back to the package
        // name. Once filled, it is kept for later calls.
        if (productPrefix == null) {
            productPrefix = activity.getApplication().getPackageName() + ".";
        }

        if (productIdMap != null && productIdMap.has(price)) {
            return productPrefix + productIdMap.optString(price);
        }

        // Rebuilt on every call. The suffix numbers do not follow price order: 1299 and 1499 come
        // after 19999.
        HashMap<String, String> idMaps = new HashMap<String, String>() {
            {
                put("99", "1");
                put("199", "2");
                put("299", "3");
                put("499", "4");
                put("999", "5");
                put("1999", "6");
                put("2999", "7");
                put("4999", "8");
                put("9999", "9");
                put("19999", "10");
                put("1299", "11");
                put("1499", "12");

            }
        };

        return productPrefix + idMaps.get(price);
    }

    /**
     * Uses the price stored by pei to log one af_pay_ event for the matching price. A price
     * outside the list logs none. It then logs af_purchasex2 twice whatever the price.
     * rechargePrice must already be set, since switching on a null String throws.
     */
    private void paySuccessReport2Sdk() {
        switch (rechargePrice) {
            case "99":
                AppsFlyerLib.getInstance().logEvent(activity, "af_pay_099", null);
                break;
            case "199":
                AppsFlyerLib.getInstance().logEvent(activity, "af_pay_199", null);
                break;
            case "299":
                AppsFlyerLib.getInstance().logEvent(activity, "af_pay_299", null);
                break;
            case "499":
                AppsFlyerLib.getInstance().logEvent(activity, "af_pay_499", null);
                break;
            case "999":
                AppsFlyerLib.getInstance().logEvent(activity, "af_pay_999", null);
                break;
            case "1299":
                AppsFlyerLib.getInstance().logEvent(activity, "af_pay_1299", null);
                break;
            case "1499":
                AppsFlyerLib.getInstance().logEvent(activity, "af_pay_1499", null);
                break;
            case "1999":
                AppsFlyerLib.getInstance().logEvent(activity, "af_pay_1999", null);
                break;
            case "2999":
                AppsFlyerLib.getInstance().logEvent(activity, "af_pay_2999", null);
                break;
            case "4999":
                AppsFlyerLib.getInstance().logEvent(activity, "af_pay_4999", null);
                break;
            case "9999":
                AppsFlyerLib.getInstance().logEvent(activity, "af_pay_9999", null);
                break;
            case "19999":
                AppsFlyerLib.getInstance().logEvent(activity, "af_pay_19999", null);
                break;
        }

        AppsFlyerLib.getInstance().logEvent(activity, "af_purchasex2", null);
        AppsFlyerLib.getInstance().logEvent(activity, "af_purchasex2", null);
    }

    /**
     * Converts a cents string to dollars, so "1299" becomes 12.99. An unlisted string leaves the
     * result at 0.
     */
    private double priceToUSD(String moneyString) {
        double priceUSD = 0;
        switch (moneyString) {
            case "99":
                priceUSD = 0.99;
                break;
            case "199":
                priceUSD = 1.99;
                break;
            case "299":
                priceUSD = 2.99;
                break;
            case "499":
                priceUSD = 4.99;
                break;
            case "999":
                priceUSD = 9.99;
                break;
            case "1299":
                priceUSD = 12.99;
                break;
            case "1499":
                priceUSD = 14.99;
                break;
            case "1999":
                priceUSD = 19.99;
                break;
            case "2999":
                priceUSD = 29.99;
                break;
            case "4999":
                priceUSD = 49.99;
                break;
            case "9999":
                priceUSD = 99.99;
                break;
            case "19999":
                priceUSD = 199.99;
                break;
        }
        return priceUSD;
    }


    /**
     * Builds the dialog on the UI thread, so it can be called from SDK callbacks on other threads.
     * It cannot be dismissed except through its button, whose listener receives the exit flag.
     */
    private void systemAlert(String message, final boolean exit) {
        activity.runOnUiThread(() -> {
            AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
            dialog.setTitle("Alert");
            dialog.setMessage(message);
            dialog.setCancelable(false);
            dialog.setNegativeButton(R.string.confirm,
                    new SdkAlertClickListener(exit));
            dialog.create().show();
        });
    }

    @Override
    public void initAndLogin() {

        // The string resource is the default, and a productCode entry in extra overrides it.
        String productCode = activity.getString(R.string.product_code);

        if (extra != null && extra.has("productCode")) {
            productCode = extra.optString("productCode");
        }

        // Login is requested only inside the init callback, so it never starts before init
        // finishes. A failed init shows an alert with exit set to true.
        sdkInstance.init(activity, productCode, new QuickGameManager.SDKCallback() {
            @Override
            public void onInitFinished(boolean success) {
                if (success) {
                    sdkInstance.login(activity);
                } else {
                    systemAlert("init sdk error", true);
                }
            }

            @Override
            public void onGooglePlaySub(String sku, String sdkOrderNo, boolean autoRenewing, boolean acknowledged) {

            }

            @Override
            public void onLogout() {
                // The game restarts only when the hosting activity is MainActivity. Otherwise a
                // logout is ignored.
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).restartGame();
                }


            }

            // Packs uid, username, token and a guest flag ("1" for guest, "0" otherwise) into the
            // map that LoginCheckTask receives.
            @Override
            public void onLoginFinished(QGUserData qgUserData, QGUserHolder qgUserHolder) {
                Log.d(TAG, "sdk login success");
                sdkInstance.showFloatView(activity);
                HashMap<String, String> loginResHashMap = new HashMap<>();
                loginResHashMap.put("uid", qgUserData.getUid());
                loginResHashMap.put("username", qgUserData.getUserName());
                loginResHashMap.put("token", qgUserData.getToken());
                loginResHashMap.put("usermode", qgUserData.isGuest() ? "1" : "0");

                // Casts without a type check, so sdkSession.mActivity is expected to be a
                // MainActivity whenever it is set.
                if (sdkSession.mActivity != null) {
                    ((MainActivity) sdkSession.mActivity).setLoginButtonVisible(false);
                }

                // Runs the login check on a new thread instead of the SDK callback's thread.
                new Thread(new LoginCheckTask(sdkSession, loginResHashMap)).start();
            }
        });

        // Called right after the init request, before init has reported back, and called again
        // after login.
        sdkInstance.showFloatView(activity);



    }

    @Override
    public void login() {
        sdkInstance.login(activity);

    }

    @Override
    public void logout() {
        sdkInstance.logout(activity);

    }

    @Override
    public void switchAccount() {

    }


    /**
     * Always false.
     */
    public boolean showQuitView() {
        return false;
    }

    @Override
    public void contact() {

    }

    @Override
    public void userCenter() {

    }

    /**
     * A new instance is passed with each pay call. The private constructor keeps creation within
     * this class. Cancelling does nothing, and failure shows a non-exiting alert with the SDK's
     * message.
     */
    public class SDKCallbackPay implements QuickGameManager.QGPaymentCallback {

        private SDKCallbackPay() {
        }

        @Override
        public void onPaySuccess(String cpOrderId, String sdkOrderNo, String goodsId, String extrasParams) {
            Toast.makeText(activity, "pei Success", Toast.LENGTH_LONG).show();
            // Relies on rechargePrice from the pei call that started this payment.
            paySuccessReport2Sdk();
        }

        @Override
        public void onPayCancel(String cpOrderId, String sdkOrderNo, String goodsId) {

        }

        @Override
        public void onPayFailed(String cpOrderId, String sdkOrderNo, String message) {
            systemAlert("onPayFailed: " + message, false);
        }
    }

    /**
     * Any exception, such as malformed JSON or a missing orderInfo or roleInfo, is caught and
     * printed. In that case no payment starts and no callback follows.
     */
    @Override
    public void pei(String payDataJson) {
        try {
            Gson gson = new Gson();
            PayDataBean payData = gson.fromJson(payDataJson, PayDataBean.class
            );
            QGOrderInfo qgOrderInfo = new QGOrderInfo();

            qgOrderInfo.setOrderSubject(payData.getOrderInfo().getProductName());
            String orderId = payData.getOrderInfo().getOrderId();
            qgOrderInfo.setProductOrderId(orderId);
            // Stored before pay, because the success callback reads this field rather than the
            // order.
            rechargePrice = payData.getOrderInfo().getMoneyString();
            String goodsId = convertId(rechargePrice);
            qgOrderInfo.setGoodsId(goodsId);

            // The amount comes from the price string, not the parsed price field, and is always
            // paired with USD.
            qgOrderInfo.setAmount(priceToUSD(rechargePrice));
            qgOrderInfo.setSuggestCurrency("USD");

            qgOrderInfo.setCallbackURL("");


            QGRoleInfo qgRoleInfo = new QGRoleInfo();
            String roleId = payData.getRoleInfo().getRoleId();
            qgRoleInfo.setRoleId(roleId);
            qgRoleInfo.setRoleName(payData.getRoleInfo().getRoleName());
            // Concatenating an empty string turns the int level into text.
            qgRoleInfo.setRoleLevel(payData.getRoleInfo().getRoleLevel() + "");
            qgRoleInfo.setServerName(payData.getRoleInfo().getServerName());

            // Joins platform, package, order id and role id with pipes, for example
            // "Android|<package>|ORD1|R9".
            String extraInfo = "Android" + "|"
                    + activity.getApplication().getPackageName()
                    + "|" + orderId + "|" + roleId;
            Log.d(TAG, "extraInfo: " + extraInfo);
            qgOrderInfo.setExtrasParams(extraInfo);
            sdkInstance.pay(activity, qgOrderInfo, qgRoleInfo, new SDKCallbackPay());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unlike pei, parsing here is not wrapped in a try block, so malformed JSON propagates to the
     * caller.
     */
    @Override
    public void report2Sdk(String jsonData) {
        Log.d(TAG, "report2Sdk: " + jsonData);
        Gson gson = new Gson();
        ReportBean reportData = gson.fromJson(jsonData, ReportBean.class
        );
        switch (reportData.getStepKey()) {
            case 2: {
                HashMap<String, Object> eventValue = new HashMap<>();
                eventValue.put("af_role_id", reportData.getStepParam().getRoleId());
                //  通知appsflyer 创建角色
                AppsFlyerLib.getInstance().logEvent(activity, "af_create_role", eventValue);
            }
            break;
            case 11: {
                //  通知appflyer 教程结束
                AppsFlyerLib.getInstance().logEvent(activity, "af_tutorial_completion", null);
            }
            break;
            case 10: {
                //  通知appsflyer 领取首充礼包
                AppsFlyerLib.getInstance().logEvent(activity, "af_1stpaygift_get", null);
            }
            break;
        }

    }

    @Override
    public void giveLike(String giveLikeData) {
    }

    /**
     * Read only by initAndLogin.
     */
    @Override
    public void setExtra(JSONObject extra) {
        this.extra = extra;
    }

    /**
     * Replaces both settings together. A null map makes convertId use its built-in table.
     */
    @Override
    public void setProductIdSetting(String productPrefix, JSONObject productIdMap) {
        this.productIdMap = productIdMap;
        this.productPrefix = productPrefix;
    }


}
