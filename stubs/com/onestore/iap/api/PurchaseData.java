/*
 * Stand-in for ONE store IAP SDK v17's PurchaseData (com.onestore.iap.api), which is not served
 * here: a purchase as the store reports it, read from its JSON (purchaseId, packageName, productId).
 */
package com.onestore.iap.api;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseData {
    private final String purchaseData;
    private final JSONObject json;

    public PurchaseData(String purchaseData) throws JSONException {
        this.purchaseData = purchaseData;
        this.json = new JSONObject(purchaseData);
    }

    public String getPurchaseId() {
        return json.optString("purchaseId");
    }

    public String getPackageName() {
        return json.optString("packageName");
    }

    public String getProductId() {
        return json.optString("productId");
    }

    public String getPurchaseData() {
        return purchaseData;
    }
}
