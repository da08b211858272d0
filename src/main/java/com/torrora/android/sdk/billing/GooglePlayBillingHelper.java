/*
 * Wraps one Google Play BillingClient in a process-wide singleton that connects to the store,
 * looks up product details, launches purchases and finishes them by acknowledging or consuming.
 * Results from the billing library arrive on its listener methods and are forwarded to one
 * registered BillingCallback; each call is skipped while no callback is set. Product details
 * fetched by queryProduct are cached in a map that launchPurchaseFlow reads, so a product has to
 * be queried before its purchase is launched. initBilling replays unfinished purchases through
 * server verification on background threads, then consumes or acknowledges them and reports
 * success from an order record kept in shared preferences.
 */
package com.torrora.android.sdk.billing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.SkuType;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.torrora.android.sdk.SdkCore;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.http.ApiRequests;
import com.torrora.android.sdk.http.RequestParamBuilder;
import com.torrora.android.sdk.model.InitData;
import com.torrora.android.sdk.service.SessionHolder;
import com.torrora.android.sdk.utils.log.QGLog;

import sdkhelper.shared.user.data.UserDataHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Registered as the PurchasesUpdatedListener of the BillingClient it builds, so the results of
 * launched purchase flows come back to onPurchasesUpdated.
 */
public class GooglePlayBillingHelper implements PurchasesUpdatedListener {
    /**
     * The holder's static field is created when the holder class is first loaded, which gives
     * lazy, one-time construction through the JVM's class-initialization guarantee.
     */
    public static class SingletonHolder {
        private static final GooglePlayBillingHelper instance = new GooglePlayBillingHelper();

        public static GooglePlayBillingHelper getInstance() {
            return instance;
        }
    }

    public static GooglePlayBillingHelper getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * The single receiver for billing events; setCallback replaces it, and every use checks it for
     * null first.
     */
    private BillingCallback callback = null;
    /**
     * Built by whichever of initBilling or startSetup runs first; the other reuses it and only
     * starts a new connection.
     */
    private BillingClient billingClient = null;
    private final String TAG = "Overseas.GPHelper";
    /**
     * Maps product id to details; queryProduct fills it and launchPurchaseFlow reads it; nothing
     * here removes entries, so details last for the singleton's lifetime.
     */
    private Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
    /**
     * Copied from the init config by initBilling; selects the verification signature tag used for
     * in-app purchases replayed by resumeQuery.
     */
    private boolean singlePlayer;
    /**
     * Handle on the "quickOrder" preferences, reassigned each time the order record is read or
     * cleared.
     */
    private SharedPreferences orderPrefs;
    private SharedPreferences.Editor orderPrefsEditor;

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        QGLog.d(TAG, "onPurchasesUpdated responseCode:" + billingResult.getResponseCode());
        // Without a receiver the result is dropped, and nothing is consumed or acknowledged here.
        if (callback == null) {
            return;
        }
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            QGLog.d(TAG, "purchases success");
            for (Purchase purchase : purchases) {
                QGLog.d(TAG, "purchase: "+ purchase.toString());
                QGLog.d(TAG, "orderNum: " + purchase.getAccountIdentifiers().getObfuscatedProfileId());
                if(callback != null) {
                    callback.onPurchaseOrder(purchase, purchase.getAccountIdentifiers().getObfuscatedProfileId());
                }
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            QGLog.d(TAG, "user pay cancel");
            if(callback != null) {
                callback.onPayCancel();
            }
        } else {
            String msg = "code:" + billingResult.getResponseCode();
            QGLog.d(TAG, "user pay failed:" + msg);
            if(callback != null) {
                callback.onPayFailed(msg);
            }
        }
    }

    /**
     * Consumes a purchase from a live flow. On success it clears the whole "quickOrder" record
     * synchronously with commit and reports onPurchaseAcknowledged. On failure it passes only the
     * debug message to onConsumeError. billingClient must already exist, so setup has to have run.
     */
    private void consumePurchase(Purchase purchase) {
        Log.d(TAG, "handlePurchase");

        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    QGLog.d(TAG, "consume success");
                    orderPrefs = SdkCore.getInstance().getContext().getSharedPreferences("quickOrder", Context.MODE_PRIVATE);
                    orderPrefsEditor = orderPrefs.edit();
                    // clear removes every key in the file, not only the fields belonging to this
                    // purchase.
                    orderPrefsEditor.clear();
                    orderPrefsEditor.commit();
                    if (callback != null) {
                        callback.onPurchaseAcknowledged(purchase);
                    }
                } else {
                    QGLog.e(TAG, "consume fail && msg: " +billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
                    if (callback != null) {
                        callback.onConsumeError(billingResult.getDebugMessage());
                    }
                }

            }
        });
    }

    /**
     * Consumes a replayed in-app purchase after server verification. On success reportPaySuccess
     * runs before the record is cleared, because it reads that record; clearing first would report
     * empty strings. A failure joins the code and the debug message with no separator, so code 5
     * with message "x" gives "5x".
     */
    public void consumeHistoryPurchase(Purchase purchase) {
        QGLog.d(TAG, "consumeHistoryAsync");
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    QGLog.d(TAG, "consume history success");
                    reportPaySuccess();
                    orderPrefs = SdkCore.getInstance().getContext().getSharedPreferences("quickOrder", Context.MODE_PRIVATE);
                    orderPrefsEditor = orderPrefs.edit();
                    orderPrefsEditor.clear();
                    // apply writes asynchronously, but reportPaySuccess has already read the
                    // record synchronously above, so the order of these steps is unaffected.
                    orderPrefsEditor.apply();
                } else {
                    QGLog.e(TAG, "consume history fail && msg: " +billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
                    if(callback != null) {
                        callback.onConsumeHistoryError(billingResult.getResponseCode() + billingResult.getDebugMessage());
                    }
                }
            }
        });
    }

    /**
     * Finishes a subscription. An unacknowledged purchase is acknowledged asynchronously, and only
     * on OK do the BillingCallback and the SdkCore subscription callback fire, the latter with
     * acknowledged set to true. An already acknowledged purchase fires both at once with its
     * current flag. A failed acknowledge goes to onConsumeError with the code and message joined.
     */
    public void acknowledgePurchase(final Purchase purchase) {
        Log.d(TAG, "ackPurchase PurchaseState=" + purchase.getPurchaseState() + ", isAcknowledged=" + purchase.isAcknowledged());

        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        if (!purchase.isAcknowledged()) {
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        Log.d(TAG, "ackPurchase success");

                        if (callback != null) callback.onPurchaseAcknowledged(purchase);
                        if (SdkCore.getInstance().getGooglePlaySubCallback() != null) {
                            SdkCore.getInstance().getGooglePlaySubCallback().onGooglePlaySub(
                                    purchase.getSku(),
                                    purchase.getAccountIdentifiers().getObfuscatedProfileId(),
                                    purchase.isAutoRenewing(),
                                    true);
                        }
                    } else {
                        Log.d(TAG, "ackPurchase failed");
                        if (callback != null)
                            callback.onConsumeError(billingResult.getResponseCode() + billingResult.getDebugMessage());
                    }
                }
            });
        } else {
            // When reached from verifyGooglePlayPurchase, this branch runs its callbacks on that
            // method's worker thread.
            Log.d(TAG, "ackPurchase isAcknowledged");
            if (callback != null) callback.onPurchaseAcknowledged(purchase);

            if (SdkCore.getInstance().getGooglePlaySubCallback() != null) {
                SdkCore.getInstance().getGooglePlaySubCallback().onGooglePlaySub(
                        purchase.getSku(),
                        purchase.getAccountIdentifiers().getObfuscatedProfileId(),
                        purchase.isAutoRenewing(),
                        purchase.isAcknowledged());
            }
        }
    }

    public void launchPurchaseFlow(Activity activity, String sku, String orderId) {
        // Expects a logged-in user, because the uid is read without a null check.
        QGUserData data = UserDataHelper.getCurrentUserData();
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetailsMap.get(sku))
                .setObfuscatedAccountId(data.getUid())
                .setObfuscatedProfileId(orderId)
                .build();
        BillingResult result = billingClient.launchBillingFlow(activity, billingFlowParams);
        if(result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Toast.makeText(activity, "Payment failed:" + result.getResponseCode() + " messge:" + result.getDebugMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the order fields saved under "quickOrder", with missing keys becoming empty strings,
     * and reports them first to the data-event reporter and then to the SdkCore pay callback. The
     * report has its own try block so that a failure there still lets the pay callback run. The
     * outer catch keeps any other error from escaping into the consume listener.
     */
    private void reportPaySuccess() {
        try {
            orderPrefs = SdkCore.getInstance().getContext().getSharedPreferences("quickOrder", Context.MODE_PRIVATE);
            String quickNum = orderPrefs.getString("quickNum", "");
            String amount = orderPrefs.getString("amount", "");
            String productOrderId = orderPrefs.getString("productOrderId", "");
            String sku = orderPrefs.getString("sku", "");
            String orderSubject = orderPrefs.getString("orderSubject", "");
            String suggestCurrency = orderPrefs.getString("suggestCurrency", "");
            String extrasParams = orderPrefs.getString("extrasParams", "");
            String roleId = orderPrefs.getString("roleId", "");
            String roleName = orderPrefs.getString("roleName", "");
            String roleLevel = orderPrefs.getString("roleLevel", "");
            String serverId = orderPrefs.getString("serverId", "");
            String serverName = orderPrefs.getString("serverName", "");
            try {
                com.torrora.android.sdk.report.DataEventReport.paySuccess(amount, productOrderId, sku, orderSubject, suggestCurrency, roleId, roleName, roleLevel, serverId, serverName, null, null);
            } catch (Exception ex) {
                Log.e(TAG, "DataEventReport paySuccess Exception: " + ex.getMessage() );
                ex.printStackTrace();
            }

            if (SdkCore.getInstance().getPayCallback() != null) {
                SdkCore.getInstance().getPayCallback().onPaySuccess(productOrderId, quickNum, sku, extrasParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public entry point that delegates to consumePurchase, so on success the order record is
     * cleared and onPurchaseAcknowledged fires.
     */
    public void consumeCurrentPurchase(Purchase purchase) {
        QGLog.d(TAG, "consumeCurrentAsync");
        consumePurchase(purchase);
    }

    public void setCallback(BillingCallback callback) {
        this.callback = callback;
    }

    /**
     * Setup used for recovering earlier purchases. It builds the client if needed, connects, and
     * on success runs resumeQuery. Setup failure and disconnection are only logged, and no
     * BillingCallback method is called.
     */
    public void initBilling(Activity act) {
        Log.i(TAG, "initBilling");
        InitData ps = SdkCore.getInstance().getInitData();
        // Without init data, singlePlayer keeps its previous value, which is false until it is
        // first set.
        if (ps != null) {
            singlePlayer = ps.getConfig().isSinglePlayer();
        }
        if (billingClient == null) {
            // Building the client with the application context keeps the singleton client from
            // holding on to the activity.
            billingClient = BillingClient.newBuilder(act.getApplicationContext()).setListener(this)
                .enablePendingPurchases().build();
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    QGLog.d(TAG, "The BillingClient is ready");
                    resumeQuery();
                } else {
                    QGLog.e(TAG, "The BillingClient Setup failed " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                QGLog.e(TAG, "onBillingServiceDisconnected");
            }
        });
    }

    /**
     * Replays purchases the store still holds. Each in-app purchase is verified with a tag chosen
     * by singlePlayer, and the in-app list is used whenever it is non-null, without a
     * response-code check. Subscriptions are verified with "SUBSCRIPTIONS-V3" only when their
     * query returns OK. Each verification runs on its own thread.
     */
    private void resumeQuery() {
        Log.d(TAG, "resumeQuery");
        // Skips everything if the method is called before a connection exists or after it has
        // dropped.
        if(billingClient != null && billingClient.isReady()) {
            Log.d(TAG, "The BillingClient is ready");
            Purchase.PurchasesResult inAppResult = billingClient.queryPurchases(SkuType.INAPP);
            if (inAppResult.getPurchasesList() != null) {
                for (Purchase p : inAppResult.getPurchasesList()) {
                    QGLog.d(TAG, "history sdkOrderId: " + p.getAccountIdentifiers().getObfuscatedProfileId() + " & goods id: " + p.getSku());
                    verifyGooglePlayPurchase(p, singlePlayer ? "SINGLEPLAYERGAME-V3" : "SIGNATURE-V3");
                }
            }

            Purchase.PurchasesResult subResult = billingClient.queryPurchases(SkuType.SUBS);
            if (subResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                if (subResult.getPurchasesList() != null) {
                    for (Purchase p : subResult.getPurchasesList()) {
                        QGLog.d(TAG, "history subs purchase: " + p.toString());
                        verifyGooglePlayPurchase(p, "SUBSCRIPTIONS-V3");
                    }
                }
            }
        }
    }

    /**
     * Prepares a product for purchase in three stages. If an in-app purchase is still owned, it
     * emits onPurchaseSuccess for the first non-null one and stops, since an unconsumed in-app
     * product cannot be bought again. If details are already cached, it emits onSkuQueried.
     * Otherwise it fetches details asynchronously and caches them. queryPurchases runs
     * synchronously on the calling thread.
     */
    public void queryProduct(String productId, String productType) {
        // anything other than a subscription is treated as an in-app product
        boolean inApp = !productType.equals(SkuType.SUBS);
        Log.d(TAG, "queryPurchases & productId:" + productId + " & inApp:" + inApp);
        Purchase.PurchasesResult result = billingClient.queryPurchases(inApp
                ? SkuType.INAPP : SkuType.SUBS);
        // Subscriptions skip this check, so an active subscription never cuts the lookup short.
        if (inApp && result.getPurchasesList() != null && !result.getPurchasesList().isEmpty()) {
            Log.d(TAG, "history purchasesList is not null");
            for (Purchase purchase : result.getPurchasesList()) {
                if (purchase != null) {
                    if (callback != null) {
                        callback.onPurchaseSuccess(purchase);
                    }
                    QGLog.d(TAG, "history purchase originalJson: " + purchase.getOriginalJson() + " & sku: " + purchase.getSku());
                    return;

                }
            }
        }

        // The sku comparison matches the key used when caching, so a hit means the details
        // launchPurchaseFlow needs are ready.
        if(skuDetailsMap.get(productId) != null && productId.equals(skuDetailsMap.get(productId).getSku())) {
            QGLog.d(TAG, "querySku already exist");
            if (callback != null) {
                callback.onSkuQueried();
            }
            return;
        }

        List<String> skuList = new ArrayList<>();
        skuList.add(productId);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(inApp ? SkuType.INAPP : SkuType.SUBS);
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                Log.d(TAG, "querySku result code: " + billingResult.getResponseCode() +" "+billingResult.getDebugMessage());
                // onSkuQueried fires once for each returned detail, after that detail has been
                // cached.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null && !list.isEmpty()) {
                    for (SkuDetails skuDetails : list) {
                        skuDetailsMap.put(skuDetails.getSku(), skuDetails);
                        if (callback != null) {
                            callback.onSkuQueried();
                        }
                        QGLog.d(TAG, skuDetails.toString());
                    }
                } else {
                    // OK with a null or empty list means the id matched nothing of this type. Both
                    // this case and service-unavailable only add a log line before the shared
                    // onQueryError call.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        Log.e(TAG, "query failed, check the goodsId[" + productId + "] in google play");
                    } else if (BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE == billingResult.getResponseCode()) {
                        Log.e(TAG, "query failed, check your network");
                    }
                    if(callback != null) {
                        callback.onQueryError("query failed " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
                    }
                }
            }
        });
    }

    /**
     * Interactive setup that builds the client the same way as initBilling but uses the activity
     * itself as context and reports to the BillingCallback. It calls onReady on OK, onSetupError
     * with "code" plus the code and message otherwise, and onSetupError with an empty string on
     * disconnection. Unlike initBilling, it does not replay purchases.
     */
    public void startSetup(Activity act) {
        QGLog.i(TAG, "startSetup");
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(act).setListener(GooglePlayBillingHelper.this).enablePendingPurchases()
                .build();
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    QGLog.d(TAG, "SetupFinished The BillingClient is ready");
                    if (callback != null) {
                        callback.onReady();
                    }
                } else {
                    QGLog.e(TAG, "The BillingClient Setup failed " + billingResult.getDebugMessage());
                    if (callback != null) {
                        callback.onSetupError("code" + billingResult.getResponseCode() + billingResult.getDebugMessage());
                    }
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                if (callback != null) {
                    callback.onSetupError("");
                }
            }
        });
    }

    // Verifies an unfinished purchase with the server, then acknowledges (subscriptions) or consumes it.
    private void verifyGooglePlayPurchase(Purchase purchase, String signature) {
        Log.d(TAG, "resumeQuery verifyGooglePlay");
        // Verification needs an authenticated request, so without a session or a current user the
        // purchase is left unfinished for a later run.
        if(SessionHolder.getInstance().getSession() == null || UserDataHelper.getCurrentUserData() == null) {
            Log.d(TAG, "resumeQuery verifyGooglePlay user no login");
            return;
        }
        // The verification request blocks, so it runs on a new thread; acknowledge and consume are
        // then started from that thread.
        Runnable o = new Runnable() {
            @Override public void run() {
                try {
                    HashMap<String, Object> reqParams = new HashMap<>();
                    reqParams.put("signature", signature);
                    reqParams.put("purchaseData", addDeveloperPayload(purchase.getOriginalJson()));
                    reqParams.put("orderNum", purchase.getAccountIdentifiers().getObfuscatedProfileId());
                    Map<String, String> params = RequestParamBuilder.buildAuthenticatedParams(SdkCore.getInstance().getContext().getApplicationContext(), reqParams);
                    JSONObject resp = ApiRequests.verifyGooglePlayPurchase(params);
                    // Success needs both result set to true and a data.message containing
                    // "AsyRequestSuccess"; any other reply only logs and leaves the purchase
                    // unfinished.
                    if (resp.has("result") && resp.getBoolean("result")) {
                        try {
                            JSONObject data = resp.getJSONObject("data");
                            String msg = data.getString("message");
                            if (msg.contains("AsyRequestSuccess")) {
                                // The signature tag also decides how the purchase is finished:
                                // subscriptions are acknowledged, and everything else is consumed.
                                if ("SUBSCRIPTIONS-V3".equals(signature)) {
                                    QGLog.d(TAG, "verify history subs");
                                    acknowledgePurchase(purchase);
                                } else {
                                    consumeHistoryPurchase(purchase);
                                }
                            } else {
                                QGLog.e(TAG, "verify history order fail, msg:" + resp.toString());
                            }
                        } catch (Exception e) {
                            QGLog.e(TAG, "verify history google play order Exception." + e.getMessage());
                        }
                    } else {
                        QGLog.e(TAG, "verify history google play order Exception." + resp.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        new Thread(o).start();
    }

    public static String addDeveloperPayload(String purchaseJson) {
        try {
            JSONObject obj = new JSONObject(purchaseJson);
            obj.put("developerPayload", obj.getString("obfuscatedProfileId"));
            return obj.toString();
        } catch (Exception e) {
            Log.e("Overseas.GPHelper", "addDeveloperPayload exception " + e.getMessage());
        }
        return purchaseJson;
    }
}
