/*
 * Stand-in for the SDK's billing service (part of the stand-in server): order creation and the
 * Google Play and OneStore purchase checks. It reads the posted form as SdkEndpoints does,
 * knows the caller by the token SdkEndpoints issued, keeps orders in memory and answers
 * {result, data} or {result: false, error: {id, message}} from what it is sent. It approves only
 * purchases that were paid: Google Play ones the Play Store stand-in holds as paid, OneStore ones a
 * test registered in oneStorePaid.
 */
package standin;

import static standin.SdkEndpoints.fail;
import static standin.SdkEndpoints.ok;

import com.android.billingclient.api.StandInPlayStore;
import com.sun.net.httpserver.HttpServer;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public final class BillingEndpoints {

    // The OneStore purchaseIds that were paid
    public static final Set<String> oneStorePaid = ConcurrentHashMap.newKeySet();

    private static final class Order {
        String uid;
        String goodsId;
        String purchaseToken;
    }

    private interface Api {
        JSONObject answer(JSONObject p, String uid) throws Exception;
    }

    private static final Map<String, Order> ORDERS = new HashMap<>();
    private static final Map<String, String> ONESTORE_BUYERS = new HashMap<>();

    private BillingEndpoints() {
    }

    static void register(HttpServer server) {
        api(server, "/v1/auth/createOrder", (p, uid) -> {
            if (!uid.equals(p.optString("uid")) || p.optString("goodsId").isEmpty()) {
                return fail(3001, "bad order: uid or goodsId");
            }
            Order o = new Order();
            o.uid = uid;
            o.goodsId = p.getString("goodsId");
            String orderNo = "QG" + (100000 + ORDERS.size());
            ORDERS.put(orderNo, o);
            return ok(new JSONObject().put("orderNo", orderNo).put("productOrderNo", p.optString("productOrderNo")));
        });
        api(server, "/v1/user/postGooglePlayVerify", (p, uid) -> {
            String orderNo = p.optString("orderNum");
            Order o = ORDERS.get(orderNo);
            JSONObject purchase = new JSONObject(p.optString("purchaseData", "{}"));
            String token = purchase.optString("purchaseToken");
            if (o == null || !o.uid.equals(uid)) {
                return fail(3002, "unknown order " + orderNo);
            }
            if (!p.optString("signature").endsWith("-V3") || !orderNo.equals(purchase.optString("developerPayload"))
                    || !o.goodsId.equals(purchase.optString("productId")) || token.isEmpty()) {
                return fail(3003, "purchase does not match order " + orderNo);
            }
            if (!StandInPlayStore.paid(token)) {
                return fail(3007, "purchase " + token + " was not paid");
            }
            if (o.purchaseToken != null && !o.purchaseToken.equals(token)) {
                return fail(3004, "order " + orderNo + " already paid");
            }
            o.purchaseToken = token;
            return ok(new JSONObject().put("orderNo", orderNo).put("message", "AsyRequestSuccess"));
        });
        api(server, "/v1/user/postOnestoreVerify", (p, uid) -> {
            String purchaseId = p.optString("purchaseId");
            if (purchaseId.isEmpty() || p.optString("packageName").isEmpty() || p.optString("goodsId").isEmpty()) {
                return fail(3005, "incomplete purchase");
            }
            if (!oneStorePaid.contains(purchaseId)) {
                return fail(3008, "purchase " + purchaseId + " was not paid");
            }
            if (!uid.equals(ONESTORE_BUYERS.getOrDefault(purchaseId, uid))) {
                return fail(3006, "purchase " + purchaseId + " belongs to another user");
            }
            ONESTORE_BUYERS.put(purchaseId, uid);
            return ok(new JSONObject().put("purchaseId", purchaseId).put("goodsId", p.getString("goodsId")));
        });
    }

    private static void api(HttpServer server, String path, Api api) {
        SdkEndpoints.api(server, path, p -> {
            String uid = SdkEndpoints.uidForToken(p.optString("authToken"));
            synchronized (BillingEndpoints.class) {
                return uid == null ? fail(1006, "token expired") : api.answer(p, uid);
            }
        });
    }
}
