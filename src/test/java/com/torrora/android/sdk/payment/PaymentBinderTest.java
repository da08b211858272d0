package com.torrora.android.sdk.payment;

import static com.torrora.android.sdk.payment.PayFixture.until;
import static org.junit.Assert.assertEquals;

import com.onestore.iap.api.PurchaseData;
import com.torrora.android.sdk.QuickGameManager;
import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.bean.QGRoleInfo;
import com.torrora.android.sdk.event.ResultEvent;
import com.torrora.android.sdk.service.SessionHolder;
import com.torrora.eventbus.EventContext;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaymentBinderTest {
    public static class Recorder {
        final List<String> events = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(ResultEvent e) {
            events.add(e.action.substring(e.action.lastIndexOf('.') + 1) + " " + (e.success ? "ok" : e.data));
        }
    }

    private static PurchaseData purchase(String id) throws Exception {
        return new PurchaseData("{purchaseId:'" + id + "',packageName:'com.fear.stru',productId:'gem1'}");
    }

    @Test
    public void onestoreVerifyAnswersOnItsActionsAndOnPayOrderWithoutSession() throws Exception {
        PayFixture f = new PayFixture();
        Recorder r = new Recorder();
        EventContext.getInstance().register(r);
        PaymentBinder binder = QuickGameManager.getInstance().getPaymentBinder();
        binder.verifyOnestore(purchase("P1"), "c1");
        binder.verifyOnestoreHistoryOrder(purchase("P2"), "c2");
        binder.verifyOnestore(purchase(""), "c3");
        until(() -> r.events.size() == 3);

        SessionHolder.getInstance().setUserAccount(null);
        binder.verifyOnestore(purchase("P1"), "c1");
        binder.verifyOnestoreHistoryOrder(purchase("P2"), "c2");
        List<String> failed = new CopyOnWriteArrayList<>();
        QuickGameManager.getInstance().pay(f.activity, new QGOrderInfo(), new QGRoleInfo(), new QuickGameManager.QGPaymentCallback() {
            public void onPaySuccess(String cpOrderId, String sdkOrderNo, String goodsId, String extras) {
            }

            public void onPayCancel(String cpOrderId, String sdkOrderNo, String goodsId) {
            }

            public void onPayFailed(String cpOrderId, String sdkOrderNo, String message) {
                failed.add(message);
            }
        });
        until(() -> failed.size() == 1);
        EventContext.getInstance().unregister(r);
        String noService = "PAY_ORDER Cannot connect to the service.";
        assertEquals(Arrays.asList("VERIFY_ONESTORE ok", "VERIFY_ONESTORE_ON_START ok",
                "VERIFY_ONESTORE incomplete purchase", noService, noService, noService), r.events);
        assertEquals("Cannot connect to the service.", failed.get(0));
    }
}
