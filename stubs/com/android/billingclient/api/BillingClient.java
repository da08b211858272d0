/*
 * Stand-in for Google Play Billing Library 3.0.x (com.android.billingclient:billing), which is not
 * served here: the members the SDK calls, over StandInPlayStore, this device's Play Store. It
 * answers unpaid: a launched purchase stays pending until a test pays it (StandInPlayStore).
 * Listeners are called on the main thread, as the library does.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int ITEM_NOT_OWNED = 8;
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing here; the library's build throws unless this was called.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    final Context context;
    final PurchasesUpdatedListener listener;
    private volatile boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * Always connects at once with OK and never calls onBillingServiceDisconnected, unlike the
     * library, where setup can fail or the connection can drop.
     */
    public void startConnection(final BillingClientStateListener listener) {
        onMain(() -> {
            ready = true;
            listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected"), null);
        }
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK, ""), StandInPlayStore.owned(skuType));
    }

    /**
     * Answers even before the connection is ready, where the library reports the service as
     * disconnected.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            SkuDetails details = StandInPlayStore.product(params.getSkuType(), sku);
            if (details != null) {
                found.add(details);
            }
        }
        onMain(() -> listener.onSkuDetailsResponse(result(), found));
    }

    /**
     * The activity is ignored and no purchase screen is shown, unlike the library.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        }
        StandInPlayStore.launch(this, params);
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        final boolean done = ready && StandInPlayStore.consume(params.getPurchaseToken());
        onMain(() -> listener.onConsumeResponse(done ? result() : notOwned(), params.getPurchaseToken()));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        final boolean done = ready && StandInPlayStore.acknowledge(params.getPurchaseToken());
        onMain(() -> listener.onAcknowledgePurchaseResponse(done ? result() : notOwned()));
    }

    private BillingResult result() {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    private BillingResult notOwned() {
        return new BillingResult(ready ? BillingResponseCode.ITEM_NOT_OWNED : BillingResponseCode.SERVICE_DISCONNECTED,
                ready ? "Item not owned" : "not connected");
    }
}
