/*
 * Stand-in for this device's Play Store (not a class of the billing library): the products on
 * sale, the purchases the user owns and the purchase flow in progress, in memory. A launched
 * purchase stays unpaid until a test pays it (completePurchase) or the user cancels (cancelPurchase).
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public final class StandInPlayStore {
    private static final Map<String, String> PRICES = new LinkedHashMap<>();
    private static final Map<String, JSONObject> OWNED = new LinkedHashMap<>();
    private static BillingClient launchedBy;
    private static BillingFlowParams launched;

    private StandInPlayStore() {
    }

    /** Forgets products, purchases and the flow in progress. */
    public static synchronized void reset() {
        PRICES.clear();
        OWNED.clear();
        launched = null;
    }

    /** Puts a product on sale. */
    public static synchronized void addProduct(String skuType, String sku, String price) {
        PRICES.put(skuType + ":" + sku, price);
    }

    static synchronized SkuDetails product(String skuType, String sku) {
        String price = PRICES.get(skuType + ":" + sku);
        try {
            return price == null ? null : new SkuDetails(new JSONObject().put("productId", sku)
                    .put("type", skuType).put("price", price).toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static synchronized void launch(BillingClient client, BillingFlowParams params) {
        launchedBy = client;
        launched = params;
    }

    /** The product of the purchase in progress, or null. */
    public static synchronized String launchedSku() {
        return launched == null ? null : launched.skuDetails.getSku();
    }

    /** The user pays the purchase in progress: it becomes owned and the app hears of it. */
    public static void completePurchase() throws Exception {
        final BillingClient client;
        final Purchase purchase;
        synchronized (StandInPlayStore.class) {
            if (launched == null) {
                throw new IllegalStateException("no purchase in progress");
            }
            String sku = launched.skuDetails.getSku();
            boolean subs = PRICES.containsKey(BillingClient.SkuType.SUBS + ":" + sku);
            JSONObject json = new JSONObject().put("orderId", "GPA." + UUID.randomUUID())
                    .put("packageName", launchedBy.context.getPackageName()).put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("obfuscatedAccountId", launched.obfuscatedAccountId)
                    .put("obfuscatedProfileId", launched.obfuscatedProfileId)
                    .put("acknowledged", false).put("autoRenewing", subs).put("type", subs ? "subs" : "inapp");
            OWNED.put(json.getString("purchaseToken"), json);
            purchase = new Purchase(json.toString(), "");
            client = launchedBy;
            launched = null;
        }
        BillingClient.onMain(() -> client.listener.onPurchasesUpdated(
                new BillingResult(BillingClient.BillingResponseCode.OK, ""), Collections.singletonList(purchase)));
    }

    /** The user backs out of the purchase in progress. */
    public static void cancelPurchase() {
        final BillingClient client;
        synchronized (StandInPlayStore.class) {
            client = launchedBy;
            launched = null;
        }
        BillingClient.onMain(() -> client.listener.onPurchasesUpdated(
                new BillingResult(BillingClient.BillingResponseCode.USER_CANCELED, "canceled"), null));
    }

    /** The purchases of that type the user owns (in-app ones until consumed). */
    public static synchronized List<Purchase> owned(String skuType) {
        List<Purchase> list = new ArrayList<>();
        try {
            for (JSONObject json : OWNED.values()) {
                if (skuType.equals(json.getString("type"))) {
                    list.add(new Purchase(json.toString(), ""));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    /** Whether the user paid the purchase with that token and still owns it. */
    public static synchronized boolean paid(String token) {
        return OWNED.containsKey(token);
    }

    static synchronized boolean consume(String token) {
        JSONObject json = OWNED.get(token);
        return json != null && "inapp".equals(json.optString("type")) && OWNED.remove(token) != null;
    }

    static synchronized boolean acknowledge(String token) {
        JSONObject json = OWNED.get(token);
        if (json == null) {
            return false;
        }
        try {
            json.put("acknowledged", true);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return true;
    }
}
