/*
 * Runs payment requests for clients that hold this binder, with all work wrapped in a runnable
 * passed to the owning service's execute. Each runnable first checks for a session and a token,
 * then builds parameters through RequestParamBuilder and calls OrderApi. It reports the outcome
 * under a fixed action string for that request. Success goes out through the service's sendResult
 * with the full response JSON, and every failure path goes through broadcastErrorMessage, which
 * ends in sendError. The service given to the constructor is the only shared state, used for
 * executing, parameter building, string resources and reporting.
 */
package com.torrora.android.sdk.payment;

import android.os.Binder;
import android.text.TextUtils;
import android.util.Log;

import com.onestore.iap.api.PurchaseData;
import com.torrora.android.sdk.R;
import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.bean.QGRoleInfo;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.http.RequestParamBuilder;
import com.torrora.android.sdk.service.QuickGameSdkService;
import com.torrora.android.sdk.service.SessionHolder;

import support.internal.token.core.QGToker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payment Service Binder, call it on Client.
 */

public class PaymentBinder extends Binder {

    /**
     * Owning service: it runs the runnables, is passed to parameter building, supplies fallback
     * strings and receives every result and error, so none of the request methods can work if it
     * is null.
     */
    private QuickGameSdkService service;

    public PaymentBinder(QuickGameSdkService service) {
        this.service = service;
    }

    /**
     * Static accessor the runnables use, with PaymentBinder.this, to reach the owning service.
     */
    public static QuickGameSdkService getService(PaymentBinder binder) {
        return binder.service;
    }

    /**
     * Static entry that only delegates to the private instance method on the given binder.
     */
    public static void broadcastErrorMessage(PaymentBinder binder, String action, JSONObject jsonObject) {
        binder.broadcastErrorMessage(action, jsonObject);
    }

    /**
     * Sends the same purchase verification as verifyOnestore, but success and every failure, the
     * missing-session one included, are reported under VERIFY_ONESTORE_ON_START instead of
     * VERIFY_ONESTORE.
     */
    public void verifyOnestoreHistoryOrder(final PurchaseData purchaseData, String callbackId) {
        Log.d("QGPaymentBinder", "verifyOnestoreHistoryOrder");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Without a session or token the failure is reported on the same action
                if (SessionHolder.getInstance().getSession() == null
                        || QGToker.getToken() == null) {
                    broadcastErrorMessage(PaymentBinder.this, "com.torrora.android.sdk.VERIFY_ONESTORE_ON_START", null);
                    return;
                }

                try {
                    // The server receives only the purchase id, the package name and the product
                    // id as goodsId; the rest of the purchase data is only logged.
                    Map<String, Object> mapParams = new HashMap<>();
                    mapParams.put("purchaseId", purchaseData.getPurchaseId());
                    mapParams.put("packageName", purchaseData.getPackageName());
                    mapParams.put("goodsId", purchaseData.getProductId());
                    Log.d("QGPaymentBinder", "mapParam===" + mapParams.toString());
                    Log.d("QGPaymentBinder", "purchaseData == " + purchaseData.getPurchaseData());
                    // A null response, or an exception thrown while building, posting or reading
                    // it, lands in the catch below and is reported with no response body.
                    JSONObject responseObj = OrderApi.verifyOnestore(RequestParamBuilder.buildAuthenticatedParams(getService(PaymentBinder.this), mapParams));
                    // Success needs a result key that reads as true, for example boolean true or
                    // the string "true". A missing key or false takes the error path with the
                    // response so its message can be used. A value such as 1 makes getBoolean
                    // throw and reaches the catch.
                    if (responseObj.has("result") && responseObj.getBoolean("result")) {
                        getService(PaymentBinder.this).sendResult("com.torrora.android.sdk.VERIFY_ONESTORE_ON_START", responseObj.toString());
                    } else {
                        broadcastErrorMessage(PaymentBinder.this, "com.torrora.android.sdk.VERIFY_ONESTORE_ON_START", responseObj);
                    }
                } catch (Exception e) {
                    broadcastErrorMessage(PaymentBinder.this, "com.torrora.android.sdk.VERIFY_ONESTORE_ON_START", null);
                }
            }
        };
        // The method itself returns nothing, so callers learn the outcome only from the action
        // that the service reports.
        service.execute(runnable);
    }

    /**
     * Creates a server order from the order and role details and reports under PAY_ORDER. On
     * success, the server's order number, when present, is written into the caller's orderInfo
     * before the result is sent.
     */
    public void createOrder(final QGOrderInfo orderInfo, final QGRoleInfo roleInfo) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Same guard as the verify methods: with no session or no token, a PAY_ORDER error
                // is sent with no response body and no request is made.
                if (SessionHolder.getInstance().getSession() == null
                        || QGToker.getToken() == null) {
                    broadcastErrorMessage(PaymentBinder.this, "com.torrora.android.sdk.PAY_ORDER", null);
                    return;
                }

                try {
                    // The session is read again here, and uid comes from its user data, so a
                    // session whose user data is null throws and is reported through the catch.
                    QGUserData userData = SessionHolder.getInstance().getSession().getUserData();
                    Log.d("QGPaymentBinder", "userData.getUid() = " + userData.getUid());
                    Map<String, Object> map = new HashMap<>();
                    map.put("uid", userData.getUid());
                    Log.d("QGPaymentBinder", "payType" + orderInfo.getPayType());
                    map.put("payType", orderInfo.getPayType());
                    map.put("orderSubject", orderInfo.getOrderSubject());
                    // The server's productOrderNo field is filled from getProductOrderId.
                    map.put("productOrderNo", orderInfo.getProductOrderId());
                    map.put("extrasParams", orderInfo.getExtrasParams());
                    map.put("serverName", roleInfo.getServerName());
                    map.put("roleName", roleInfo.getRoleName());
                    map.put("roleLevel", roleInfo.getRoleLevel());
                    map.put("goodsId", orderInfo.getGoodsId());
                    map.put("callbackUrl", orderInfo.getCallbackURL());
                    JSONObject orderPay = OrderApi.createOrder(RequestParamBuilder.buildAuthenticatedParams(PaymentBinder.getService(PaymentBinder.this), map));
                    Log.d("QGPaymentBinder", "orderPay=" + orderPay.toString());
                    if (orderPay.has("result")) {
                        Log.d("QGPaymentBinder", ""+orderPay.getBoolean("result"));
                    }

                    if (orderPay.has("result") && orderPay.getBoolean("result")) {
                        Log.d("QGPaymentBinder", "create order success");
                        // data and orderNo are both optional, and a success without them still
                        // sends the result. A data value that is not a JSON object makes
                        // getJSONObject throw, so a server-side success is then reported as a
                        // PAY_ORDER error.
                        if (orderPay.has("data")){
                            JSONObject data = orderPay.getJSONObject("data");
                            if (data.has("orderNo")){
                                Log.d("QGPaymentBinder", "orderNo==" + data.getString("orderNo"));
                                // The order number is stored on orderInfo before sendResult is
                                // called.
                                orderInfo.setQkOrderNo(data.getString("orderNo"));
                            }
                        }
                        // The whole response, not only its data part, is sent as the result
                        // string.
                        getService(PaymentBinder.this).sendResult("com.torrora.android.sdk.PAY_ORDER", orderPay.toString());

                    } else {
                        Log.e("QGPaymentBinder", "create order fail");
                        // Passing orderPay lets the server's own error message reach the caller.
                        broadcastErrorMessage(PaymentBinder.this, "com.torrora.android.sdk.PAY_ORDER", orderPay);
                    }
                } catch (Exception e) {
                    Log.d("QGPaymentBinder", "create order exception, " + e.getMessage());
                    // An exception carries no response, so the fallback connection-error string is
                    // what gets reported.
                    broadcastErrorMessage(PaymentBinder.this, "com.torrora.android.sdk.PAY_ORDER", null);
                }
            }
        };

        service.execute(runnable);

    }

    /**
     * Success and failure, the missing-session one included, are reported on VERIFY_ONESTORE.
     */
    public void verifyOnestore(final PurchaseData purchaseData, String callbackId) {
        Log.d("QGPaymentBinder", "verifyOnestore");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Without a session or token the failure is reported on the same action
                if (SessionHolder.getInstance().getSession() == null
                        || QGToker.getToken() == null) {
                    broadcastErrorMessage(PaymentBinder.this, "com.torrora.android.sdk.VERIFY_ONESTORE", null);
                    return;
                }

                try {
                    // Same request and success rule as verifyOnestoreHistoryOrder; only the action
                    // string differs.
                    Map<String, Object> mapParams = new HashMap<>();
                    mapParams.put("purchaseId", purchaseData.getPurchaseId());
                    mapParams.put("packageName", purchaseData.getPackageName());
                    mapParams.put("goodsId", purchaseData.getProductId());
                    Log.d("QGPaymentBinder", "mapParam===" + mapParams.toString());
                    Log.d("QGPaymentBinder", "purchaseData == " + purchaseData.getPurchaseData());
                    JSONObject responseObj = OrderApi.verifyOnestore(RequestParamBuilder.buildAuthenticatedParams(getService(PaymentBinder.this), mapParams));
                    if (responseObj.has("result") && responseObj.getBoolean("result")) {
                        getService(PaymentBinder.this).sendResult("com.torrora.android.sdk.VERIFY_ONESTORE", responseObj.toString());
                    } else {
                        broadcastErrorMessage(PaymentBinder.this, "com.torrora.android.sdk.VERIFY_ONESTORE", responseObj);
                    }
                } catch (Exception e) {
                    broadcastErrorMessage(PaymentBinder.this, "com.torrora.android.sdk.VERIFY_ONESTORE", null);
                }
            }
        };
        service.execute(runnable);
    }

    /**
     * Reduces a response to one message: the server's error.message when it is present and
     * non-empty, else the qg_err_connect_service string. For example, {"error":{"message":"Out of
     * stock"}} reports "Out of stock", while null, {"result":false} and {"error":{"id":"7"}} all
     * report the fallback.
     */
    private void broadcastErrorMessage(String action, JSONObject response) {

        Log.d("QGPaymentBinder", "broadcastErrorMessage &&error:" + response);
        String errMessage = null;
        if (response != null && response.has("error")) {
            try {
                JSONObject errorData = response.getJSONObject("error");
                errMessage = errorData.getString("message");
                // The id is read with optString, so a missing id only logs an empty string; the id
                // is logged and never sent.
                String errorId = errorData.optString("id");
                Log.d("QGPaymentBinder", "errorData message" + errMessage);
                Log.d("QGPaymentBinder", "errorData id" + errorId);
            } catch (JSONException e) {
                // Reached when error is not an object or has no message key.
                errMessage = service.getString(R.string.qg_err_connect_service);
            }
        }

        // Covers a null response, a response without error, and a message that is an empty string.
        if (TextUtils.isEmpty(errMessage)) {
            errMessage = service.getString(R.string.qg_err_connect_service);
        }

        // The caller's action is kept, so failures arrive on the same action as that request's
        // success.
        service.sendError(action, errMessage);
    }


}
