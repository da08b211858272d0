/*
 * Checks SdkHeishi's pei payment end to end: it creates an order with the service, launches the
 * purchase in StandInPlayStore, verifies and consumes it, and reports success as a toast and
 * failure as an alert dialog. Each test builds a PayFixture and lists com.fear.stru.4 at $4.99. It
 * then pays or cancels with StandInPlayStore and waits with Waits.until. Tests that leave a launch
 * open cancel it before ending.
 */
package com.torrora.android.sdk.payment;

import static com.torrora.android.sdk.payment.PayFixture.payJson;
import static standin.Waits.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.android.billingclient.api.BillingClient.SkuType;
import com.android.billingclient.api.StandInPlayStore;
import com.torrora.android.sdk.SdkCore;
import com.torrora.android.sdk.model.UserAccount;
import com.torrora.android.sdk.service.SessionHolder;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayFlowTest {
    private PayFixture f;

    @Before
    public void setUp() throws Exception {
        f = new PayFixture();
        StandInPlayStore.addProduct(SkuType.INAPP, "com.fear.stru.4", "$4.99");
    }

    /**
     * Message of the most recent alert, or null when none has been shown; payment failures surface
     * here.
     */
    private static String alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Pays at that price until the store refuses the goods id; gives the goods id and amount kept. */
    private String order(String money) throws Exception {
        // Counting the dialogs first lets the wait end on a new alert rather than one left by an
        // earlier order in the same test.
        int shown = ShadowAlertDialog.getShownDialogs().size();
        f.sdk.pei(payJson(money, "B1"));
        until(() -> ShadowAlertDialog.getShownDialogs().size() > shown);
        // Only com.fear.stru.4 is listed, so other ids fail at the store query; by then the goods
        // id and amount are already stored and are read back here.
        return f.quickOrder().getString("sku", null) + " " + f.quickOrder().getString("amount", null);
    }

    @Test
    public void peiCreatesOrderBuysVerifiesConsumesAndReportsSuccess() throws Exception {
        // Worked case: moneyString 499 gives goods id com.fear.stru.4 and amount 4.99, and
        // extrasParams joins Android, the package, order id A1 and role R7 with "|".
        f.sdk.pei(payJson("499", "A1"));
        until(() -> StandInPlayStore.launchedSku() != null);
        assertEquals("com.fear.stru.4", StandInPlayStore.launchedSku());
        String orderNo = f.quickOrder().getString("quickNum", "");
        assertTrue(orderNo.startsWith("QG"));
        assertEquals("4.99", f.quickOrder().getString("amount", null));
        assertEquals("Android|com.fear.stru|A1|R7", f.quickOrder().getString("extrasParams", null));

        StandInPlayStore.completePurchase();
        // Success shows "pei Success" as a toast; after it the purchase is consumed and the order
        // record cleared.
        until(() -> "pei Success".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(StandInPlayStore.owned(SkuType.INAPP).isEmpty());
        assertTrue(f.quickOrder().getAll().isEmpty());
    }

    @Test
    public void cancelIsSilent() throws Exception {
        f.sdk.pei(payJson("499", "A2"));
        until(() -> StandInPlayStore.launchedSku() != null);
        // A cancelled purchase must show neither an alert nor a toast.
        StandInPlayStore.cancelPurchase();
        ShadowLooper.idleMainLooper();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failureShowsAlert() throws Exception {
        // 999 maps to com.fear.stru.5 (see the goods-id test), which the store does not list, so
        // the product query fails with the alert "query failed 0 ".
        f.sdk.pei(payJson("999", "A3"));
        until(() -> alert() != null);
        assertEquals("onPayFailed: query failed 0 ", alert());
    }

    @Test
    public void aPurchaseTheServiceRefusesIsLeftUnconsumedAndFinishedBeforeTheNextIsBought() throws Exception {
        f.sdk.pei(payJson("499", "A5"));
        until(() -> StandInPlayStore.launchedSku() != null);
        UserAccount account = SessionHolder.getInstance().getUserAccount();
        // An account with an "expired" token makes the service refuse verification, so the paid
        // purchase stays owned.
        SessionHolder.getInstance().setUserAccount(new UserAccount("expired", account.getUserData()));
        StandInPlayStore.completePurchase();
        until(() -> alert() != null);
        assertEquals("onPayFailed: token expired", alert());
        assertEquals(1, StandInPlayStore.owned(SkuType.INAPP).size());

        SessionHolder.getInstance().setUserAccount(account);
        // The next pei must finish the left-over purchase before launching: by the launch the
        // store owns nothing and the order record belongs to C2.
        f.sdk.pei(payJson("499", "C2"));
        until(() -> StandInPlayStore.launchedSku() != null);
        assertTrue(StandInPlayStore.owned(SkuType.INAPP).isEmpty());
        assertEquals("C2", f.quickOrder().getString("productOrderId", null));
        StandInPlayStore.cancelPurchase();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aPeiWhileAnotherIsInProgressFailsAtOnce() throws Exception {
        // The second pei fails at once while the first is still open, yet the first still launches
        // and succeeds, and a pei after that is accepted again.
        f.sdk.pei(payJson("499", "D1"));
        f.sdk.pei(payJson("499", "D2"));
        until(() -> alert() != null);
        assertEquals("onPayFailed: another pay is in progress", alert());
        until(() -> StandInPlayStore.launchedSku() != null);
        assertEquals("D1", f.quickOrder().getString("productOrderId", null));
        StandInPlayStore.completePurchase();
        until(() -> "pei Success".equals(ShadowToast.getTextOfLatestToast()));

        f.sdk.pei(payJson("499", "D3"));
        until(() -> StandInPlayStore.launchedSku() != null);
        assertEquals("D3", f.quickOrder().getString("productOrderId", null));
        StandInPlayStore.cancelPurchase();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void goodsIdsComeFromThePriceTableOrTheProductIdSetting() throws Exception {
        // Worked cases: with prefix "p." and the map, 1999 gives p.x6 at 19.99, and 9999, which
        // the map lacks, still gets suffix 9 as p.9 at 99.99; with the setting cleared, 999 gives
        // com.fear.stru.5 at 9.99.
        f.sdk.setProductIdSetting("p.", new JSONObject("{'1999':'x6'}"));
        assertEquals("p.x6 19.99", order("1999"));
        assertEquals("p.9 99.99", order("9999"));
        f.sdk.setProductIdSetting(null, null);
        assertEquals("com.fear.stru.5 9.99", order("999"));
    }

    @Test
    public void malformedPayJsonStartsNothing() throws Exception {
        // The JSON has no roleInfo, so pei must set no pay callback and store no order.
        f.sdk.pei("{orderInfo:{moneyString:'499',orderId:'A4'}}");
        assertNull(SdkCore.getInstance().getPayCallback());
        assertTrue(f.quickOrder().getAll().isEmpty());
    }
}
