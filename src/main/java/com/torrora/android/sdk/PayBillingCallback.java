/*
 * Runs one purchase as a chain of callbacks. start claims the static active slot, registers on the
 * event bus and asks PaymentBinder to create the order. onResultEvent takes the PAY_ORDER result,
 * saves the order and starts GooglePlayBillingHelper. onReady queries the SKU, and onSkuQueried
 * launches the purchase flow. onPurchaseSuccess and onPurchaseOrder verify the purchase on the
 * service executor and consume it. onPurchaseAcknowledged either reports success or loops back to
 * onReady when the purchase belongs to another order. Every outcome ends in finish, which frees
 * the slot and calls the game on the main thread.
 */
package com.torrora.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.bean.QGRoleInfo;
import com.torrora.android.sdk.billing.BillingCallback;
import com.torrora.android.sdk.billing.GooglePlayBillingHelper;
import com.torrora.android.sdk.event.ResultEvent;
import com.torrora.android.sdk.http.ApiRequests;
import com.torrora.android.sdk.http.RequestParamBuilder;
import com.torrora.android.sdk.model.InitData;
import com.torrora.android.sdk.payment.PaymentBinder;
import com.torrora.android.sdk.report.DataEventReport;
import com.torrora.android.sdk.service.QuickGameSdkService;
import com.torrora.android.sdk.utils.log.QGLog;
import com.torrora.eventbus.EventContext;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * One pay of QuickGameManager: creates the order, keeps it in the "quickOrder" preferences, buys it
 * through GooglePlayBillingHelper, has the service verify the purchase, consumes it and reports
 * to the game's QGPaymentCallback on the main thread.
 */
public class PayBillingCallback implements BillingCallback {
    private static final String TAG = "QGPay";
    /**
     * Static, so it spans instances. It is set by start and cleared only by finish on the same
     * instance.
     */
    private static PayBillingCallback active;

    private final Activity activity;
    private final QuickGameSdkService service;
    private final QGOrderInfo order;
    private final QGRoleInfo role;
    private final QuickGameManager.QGPaymentCallback callback;
    /**
     * A shared singleton. Whichever pay is active installs itself as its callback in
     * onResultEvent, and finish removes it.
     */
    private final GooglePlayBillingHelper helper = GooglePlayBillingHelper.getInstance();

    PayBillingCallback(Activity activity, QuickGameSdkService service, QGOrderInfo order, QGRoleInfo role,
                       QuickGameManager.QGPaymentCallback callback) {
        this.activity = activity;
        this.service = service;
        this.order = order;
        this.role = role;
        this.callback = callback;
    }

    /** One pay runs at a time: one started while another is in progress fails at once. */
    void start(PaymentBinder paymentBinder) {
        // The refused pay still reaches finish, but active is another instance, so that pay keeps
        // its slot and helper callback. The game gets onPayFailed for the refused order.
        if (active != null) {
            fail("another pay is in progress");
            return;
        }
        active = this;
        // Registration comes before createOrder so that the PAY_ORDER result cannot arrive before
        // this object listens.
        EventContext.getInstance().register(this);
        paymentBinder.createOrder(order, role);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResultEvent(ResultEvent event) {
        // Results for other actions are ignored, and this object stays registered.
        if (!"com.torrora.android.sdk.PAY_ORDER".equals(event.action)) {
            return;
        }
        // Unregisters on the first PAY_ORDER result, success or not, so later results reach no
        // finished pay.
        EventContext.getInstance().unregister(this);
        if (!event.success) {
            fail(event.data);
            return;
        }
        saveOrder();
        helper.setCallback(this);
        helper.startSetup(activity);
    }

    /** The order as GooglePlayBillingHelper reads it back when it finishes a purchase later. */
    private void saveOrder() {
        // commit writes synchronously, so the order is stored before setup starts. The amount is
        // kept as String.valueOf(double): 4.99 becomes "4.99", and 5 becomes "5.0".
        SharedPreferences.Editor editor = service.getSharedPreferences("quickOrder", Context.MODE_PRIVATE).edit();
        editor.putString("quickNum", order.getQkOrderNo());
        editor.putString("amount", String.valueOf(order.getAmount()));
        editor.putString("productOrderId", order.getProductOrderId());
        editor.putString("sku", order.getGoodsId());
        editor.putString("orderSubject", order.getOrderSubject());
        editor.putString("suggestCurrency", order.getSuggestCurrency());
        editor.putString("extrasParams", order.getExtrasParams());
        editor.putString("roleId", role.getRoleId());
        editor.putString("roleName", role.getRoleName());
        editor.putString("roleLevel", role.getRoleLevel());
        editor.putString("serverName", role.getServerName());
        editor.commit();
    }

    @Override
    public void onReady() {
        helper.queryProduct(order.getGoodsId(), BillingClient.SkuType.INAPP);
    }

    @Override
    public void onSkuQueried() {
        helper.launchPurchaseFlow(activity, order.getGoodsId(), order.getQkOrderNo());
    }

    /** An earlier in-app purchase is still owned: it is finished first, then this order goes on. */
    @Override
    public void onPurchaseSuccess(Purchase purchase) {
        onPurchaseOrder(purchase, purchase.getAccountIdentifiers().getObfuscatedProfileId());
    }

    /** Verifies the purchase with the service; only its "AsyRequestSuccess" lets it be consumed. */
    @Override
    public void onPurchaseOrder(final Purchase purchase, final String orderId) {
        service.execute(new Runnable() {
            @Override
            public void run() {
                String message = null;
                try {
                    InitData initData = SdkCore.getInstance().getInitData();
                    Map<String, Object> params = new HashMap<>();
                    // The single-player signature is used only when init data exists and its
                    // config says so. Otherwise, including before init, "SIGNATURE-V3" is sent.
                    params.put("signature", initData != null && initData.getConfig().isSinglePlayer()
                            ? "SINGLEPLAYERGAME-V3" : "SIGNATURE-V3");
                    params.put("purchaseData", GooglePlayBillingHelper.addDeveloperPayload(purchase.getOriginalJson()));
                    params.put("orderNum", orderId);
                    JSONObject resp = ApiRequests.verifyGooglePlayPurchase(RequestParamBuilder.buildAuthenticatedParams(service, params));
                    // A true result whose message lacks "AsyRequestSuccess" falls through to fail
                    // with that message. A missing "data" or "error" object throws, leaves message
                    // null, and reports the connect-service string.
                    if (resp.optBoolean("result")) {
                        message = resp.getJSONObject("data").getString("message");
                        if (message.contains("AsyRequestSuccess")) {
                            // Returns without reporting. The outcome comes back through the
                            // helper's callbacks, such as onPurchaseAcknowledged or
                            // onConsumeError.
                            helper.consumeCurrentPurchase(purchase);
                            return;
                        }
                    } else {
                        message = resp.getJSONObject("error").getString("message");
                    }
                } catch (Exception e) {
                    QGLog.LogException(e);
                }
                fail(message != null ? message : service.getString(R.string.qg_err_connect_service));
            }
        });
    }

    @Override
    public void onPurchaseAcknowledged(Purchase purchase) {
        // A different or null profile id means the purchase was another order's. This order is
        // saved again and the flow restarts from onReady, so the SKU is queried and bought again.
        if (!order.getQkOrderNo().equals(purchase.getAccountIdentifiers().getObfuscatedProfileId())) {
            saveOrder();
            onReady();
            return;
        }
        // A failing report is only logged and does not stop the success callback.
        try {
            DataEventReport.paySuccess(String.valueOf(order.getAmount()), order.getProductOrderId(), order.getGoodsId(),
                    order.getOrderSubject(), order.getSuggestCurrency(), role.getRoleId(), role.getRoleName(),
                    role.getRoleLevel(), "", role.getServerName(), null, null);
        } catch (Exception e) {
            QGLog.LogException(e);
        }
        finish(new Runnable() {
            @Override
            public void run() {
                callback.onPaySuccess(order.getProductOrderId(), order.getQkOrderNo(), order.getGoodsId(),
                        order.getExtrasParams());
            }
        });
    }

    @Override
    public void onPayCancel() {
        finish(new Runnable() {
            @Override
            public void run() {
                callback.onPayCancel(order.getProductOrderId(), order.getQkOrderNo(), order.getGoodsId());
            }
        });
    }

    @Override
    public void onPayFailed(String msg) {
        fail(msg);
    }

    @Override
    public void onSetupError(String msg) {
        fail(msg);
    }

    @Override
    public void onQueryError(String msg) {
        fail(msg);
    }

    @Override
    public void onConsumeError(String msg) {
        fail(msg);
    }

    /**
     * Only logged. The pay goes on, and active stays set.
     */
    @Override
    public void onConsumeHistoryError(String msg) {
        QGLog.e(TAG, "consume history error " + msg);
    }

    /**
     * Goes through finish, so every failure also frees the slot.
     */
    private void fail(final String message) {
        finish(new Runnable() {
            @Override
            public void run() {
                callback.onPayFailed(order.getProductOrderId(), order.getQkOrderNo(), message);
            }
        });
    }

    /** Ends this pay: the helper stops reporting to it, the next pay may start, and the game hears how it went. */
    private void finish(Runnable report) {
        // The guard keeps a pay refused in start from clearing the running pay's slot and helper
        // callback.
        if (active == this) {
            helper.setCallback(null);
            active = null;
        }
        // Failures from onPurchaseOrder arrive on the executor thread and are posted. Results
        // already on the main thread run at once.
        QuickGameManager.getInstance().runOnMain(report);
    }
}
