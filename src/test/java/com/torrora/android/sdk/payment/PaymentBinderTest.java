/*
 * Checks PaymentBinder's ONE store verification calls by recording the ResultEvent each one posts
 * on EventContext. Recorder keeps the last dot-separated part of the action with "ok", or with the
 * failure data. With a session, P1 and P2 verify and an empty purchase id fails as incomplete.
 * After the account is cleared, both actions fail with the no-service message.
 */
package com.torrora.android.sdk.payment;

import static org.junit.Assert.assertEquals;
import static standin.Waits.until;

import com.onestore.iap.api.PurchaseData;
import com.torrora.android.sdk.event.ResultEvent;
import com.torrora.android.sdk.service.QuickGameSdkService;
import com.torrora.android.sdk.service.SessionHolder;
import com.torrora.eventbus.EventContext;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.BillingEndpoints;

@RunWith(RobolectricTestRunner.class)
public class PaymentBinderTest {
    public static class Recorder {
        final List<String> events = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(ResultEvent e) {
            // Example: an action ending in ".VERIFY_ONESTORE" with success true is recorded as
            // "VERIFY_ONESTORE ok".
            events.add(e.action.substring(e.action.lastIndexOf('.') + 1) + " " + (e.success ? "ok" : e.data));
        }
    }

    private static PurchaseData purchase(String id) throws Exception {
        return new PurchaseData("{purchaseId:'" + id + "',packageName:'com.fear.stru',productId:'gem1'}");
    }

    @Test
    public void onestoreVerifyAnswersOnItsActionsWithAndWithoutSession() throws Exception {
        PayFixture f = new PayFixture();
        // P1 and P2 go into BillingEndpoints.oneStorePaid; the expected events treat both as
        // verified.
        BillingEndpoints.oneStorePaid.addAll(Arrays.asList("P1", "P2"));
        Recorder r = new Recorder();
        EventContext.getInstance().register(r);
        PaymentBinder binder = new PaymentBinder(new QuickGameSdkService(f.activity.getApplicationContext()));
        binder.verifyOnestore(purchase("P1"), "c1");
        binder.verifyOnestoreHistoryOrder(purchase("P2"), "c2");
        binder.verifyOnestore(purchase(""), "c3");
        until(() -> r.events.size() == 3);

        SessionHolder.getInstance().setUserAccount(null);
        binder.verifyOnestore(purchase("P1"), "c1");
        binder.verifyOnestoreHistoryOrder(purchase("P2"), "c2");
        until(() -> r.events.size() == 5);
        EventContext.getInstance().unregister(r);
        // Starts with a space because Recorder joins action and data with one.
        String noService = " Cannot connect to the service.";
        assertEquals(Arrays.asList("VERIFY_ONESTORE ok", "VERIFY_ONESTORE_ON_START ok", "VERIFY_ONESTORE incomplete purchase",
                "VERIFY_ONESTORE" + noService, "VERIFY_ONESTORE_ON_START" + noService), r.events);
    }
}
