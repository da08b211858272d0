/*
 * Declares the events the billing helper reports for client setup, product lookups, purchase
 * results, acknowledgement and consumption.
 */
package com.torrora.android.sdk.billing;

import com.android.billingclient.api.Purchase;

public interface BillingCallback {
    void onSetupError(String msg);
    void onReady();
    void onSkuQueried();
    void onQueryError(String msg);
    void onPurchaseSuccess(Purchase purchase);
    void onPayCancel();
    void onPurchaseOrder(Purchase purchase, String orderId);
    void onPayFailed(String msg);
    void onPurchaseAcknowledged(Purchase purchase);
    void onConsumeError(String msg);
    void onConsumeHistoryError(String msg);
}
