/*
 * Drives GooglePlayBillingHelper against StandInPlayStore to check how it finishes purchases still
 * owned in the store. Each test gets a fresh PayFixture, which is a logged-in session over an
 * emptied store, and two listed products. It then uses unfinishedPurchase to leave a paid in-app
 * item owned, by having the service refuse it under an expired account. The tests call
 * initBilling, consumeCurrentPurchase or acknowledgePurchase, then check the store's owned lists,
 * the quickOrder preferences, the payment callback lists and PayFixture.calls. Store listeners are
 * posted to the main thread, so results are awaited with Waits.until or by idling the main looper.
 */
package com.torrora.android.sdk.billing;

import static standin.Waits.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient.SkuType;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.StandInPlayStore;
import com.appsflyer.AppsFlyerLib;
import com.torrora.android.sdk.QuickGameManager;
import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.bean.QGRoleInfo;
import com.torrora.android.sdk.model.UserAccount;
import com.torrora.android.sdk.payment.PayFixture;
import com.torrora.android.sdk.payment.PaymentBinder;
import com.torrora.android.sdk.service.QuickGameSdkService;
import com.torrora.android.sdk.service.SessionHolder;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayBillingHelperTest {
    /**
     * Copy-on-write so Waits.until can poll these lists while payment callbacks, possibly on other
     * threads, append to them.
     */
    private final List<String> paid = new CopyOnWriteArrayList<>();
    private final List<String> failed = new CopyOnWriteArrayList<>();
    private final GooglePlayBillingHelper gp = GooglePlayBillingHelper.getInstance();
    private PayFixture f;

    @Before
    public void setUp() throws Exception {
        f = new PayFixture();
        StandInPlayStore.addProduct(SkuType.INAPP, "com.fear.stru.4", "$4.99");
        StandInPlayStore.addProduct(SkuType.SUBS, "vip", "$9.99");
    }

    /**
     * Fixed order: cp order id A9, amount 4.99, extras x; the first test expects them back in
     * onPaySuccess as "A9 <qk order no> com.fear.stru.4 x".
     */
    private static QGOrderInfo order(String sku) {
        QGOrderInfo o = new QGOrderInfo();
        o.setProductOrderId("A9");
        o.setGoodsId(sku);
        o.setAmount(4.99);
        o.setExtrasParams("x");
        return o;
    }

    /** Pays an order through QuickGameManager.pay, but the service refuses it then: it stays owned. */
    private QGOrderInfo unfinishedPurchase() throws Exception {
        QGOrderInfo o = order("com.fear.stru.4");
        QuickGameManager.getInstance().pay(f.activity, o, new QGRoleInfo(), new QuickGameManager.QGPaymentCallback() {
            public void onPaySuccess(String cpOrderId, String sdkOrderNo, String goodsId, String extras) {
                paid.add(cpOrderId + " " + sdkOrderNo + " " + goodsId + " " + extras);
            }

            public void onPayCancel(String cpOrderId, String sdkOrderNo, String goodsId) {
            }

            public void onPayFailed(String cpOrderId, String sdkOrderNo, String message) {
                failed.add(message);
            }
        });
        // Waiting for the launch means the order was already created with the service under the
        // real account, before the account is swapped.
        until(() -> StandInPlayStore.launchedSku() != null);
        UserAccount account = SessionHolder.getInstance().getUserAccount();
        // An account whose token reads "expired" makes the service refuse verification, so the
        // paid purchase stays unconsumed in the store (PayFlowTest shows the same refusal as
        // "token expired").
        SessionHolder.getInstance().setUserAccount(new UserAccount("expired", account.getUserData()));
        StandInPlayStore.completePurchase();
        // One failure callback means the refusal was handled; the real account is then restored so
        // later verifications can pass.
        until(() -> failed.size() == 1);
        SessionHolder.getInstance().setUserAccount(account);
        return o;
    }

    private void buy(String sku, String skuType, String orderNo) throws Exception {
        gp.queryProduct(sku, skuType);
        ShadowLooper.idleMainLooper();
        gp.launchPurchaseFlow(f.activity, sku, orderNo);
        StandInPlayStore.completePurchase();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void initBillingVerifiesAndConsumesInAppAndAcknowledgesSubscriptions() throws Exception {
        // Debug logging makes AppsFlyer events appear in ShadowLog, which the last check polls.
        AppsFlyerLib.getInstance().setDebugLog(true);
        QGOrderInfo o = unfinishedPurchase();
        QGOrderInfo sub = order("vip");
        // Creates a service order for the subscription without paying, only to get a qk order
        // number to attach to the subscription purchase.
        new PaymentBinder(new QuickGameSdkService(f.activity.getApplicationContext())).createOrder(sub, new QGRoleInfo());
        until(() -> sub.getQkOrderNo() != null);
        buy("vip", SkuType.SUBS, sub.getQkOrderNo());

        // initBilling is expected to pick up both owned purchases: the in-app one is verified and
        // consumed and reported through the earlier pay's onPaySuccess, and the subscription is
        // acknowledged and reported through onGooglePlaySub.
        gp.initBilling(f.activity);
        // f.calls already holds "login", so size 2 means exactly one subscription report has
        // arrived.
        until(() -> paid.size() == 1 && f.calls.size() == 2);
        assertEquals("A9 " + o.getQkOrderNo() + " com.fear.stru.4 x", paid.get(0));
        assertEquals("sub vip " + sub.getQkOrderNo() + " true true", f.calls.get(1));
        assertTrue(StandInPlayStore.owned(SkuType.INAPP).isEmpty());
        assertTrue(StandInPlayStore.owned(SkuType.SUBS).get(0).isAcknowledged());
        // Empty quickOrder preferences mean the pending order record was cleared once the in-app
        // purchase was finished.
        assertTrue(f.quickOrder().getAll().isEmpty());
        until(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.endsWith("sendTrackingWithEvent: af_purchase")));
    }

    @Test
    public void onlyPurchasesTheServiceAcceptsAreFinished() throws Exception {
        QGOrderInfo o = unfinishedPurchase();
        // A second owned in-app purchase tagged with an order number the service does not know.
        buy("com.fear.stru.4", SkuType.INAPP, "QG-unknown");
        UserAccount account = SessionHolder.getInstance().getUserAccount();
        // Without a session nothing can be verified, so initBilling must leave both purchases
        // owned.
        SessionHolder.getInstance().setUserAccount(null);
        gp.initBilling(f.activity);
        ShadowLooper.idleMainLooper();
        assertEquals(2, StandInPlayStore.owned(SkuType.INAPP).size());

        SessionHolder.getInstance().setUserAccount(account);
        gp.initBilling(f.activity);
        until(() -> paid.size() == 1);
        List<Purchase> left = StandInPlayStore.owned(SkuType.INAPP);
        assertEquals(1, left.size());
        assertEquals("QG-unknown", left.get(0).getAccountIdentifiers().getObfuscatedProfileId());
        assertTrue(paid.get(0).contains(o.getQkOrderNo()));
    }

    @Test
    public void consumeAndAcknowledgeFailuresAreReported() throws Exception {
        List<String> calls = new CopyOnWriteArrayList<>();
        unfinishedPurchase();
        // Replaces the helper's callback with a recorder of each BillingCallback method name, plus
        // the first argument when it is a String.
        gp.setCallback((BillingCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{BillingCallback.class}, (p, m, a) -> calls.add(m.getName()
                        + (a[0] instanceof String ? " " + a[0] : "")) ? null : null));
        Purchase p = StandInPlayStore.owned(SkuType.INAPP).get(0);
        gp.consumeCurrentPurchase(p);
        ShadowLooper.idleMainLooper();
        // Puts an order number into quickOrder before the second consume; the final checks expect
        // this record to survive.
        f.quickOrder().edit().putString("quickNum", "QG1").commit();
        gp.consumeCurrentPurchase(p);
        ShadowLooper.idleMainLooper();
        gp.acknowledgePurchase(p);
        ShadowLooper.idleMainLooper();
        // The expected list carries the store's "Item not owned" answer, once prefixed by its code
        // 8; f.calls staying at 1 (only "login") means no subscription report was sent.
        assertEquals("[onPurchaseAcknowledged, onConsumeError Item not owned, onConsumeError 8Item not owned]", calls.toString());
        assertFalse(f.quickOrder().getAll().isEmpty());
        assertEquals(1, f.calls.size());
    }
}
