/*
 * Checks Subscription equality in a HashSet: two subscriptions with the same subscriber and
 * SubscriberMethod count as one, and another subscriber adds a second entry, so the set holds 2.
 */
package com.torrora.eventbus;

import static org.junit.Assert.assertEquals;

import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;

public class SubscriptionTest {
    @Test
    public void newSubscriptionsHashBeforeAnyEqualsAndMatchBySubscriberAndMethod() throws Exception {
        Object subscriber = new Object();
        SubscriberMethod method = new SubscriberMethod(Object.class.getMethod("equals", Object.class), Object.class, ThreadMode.POSTING, 0, false);
        Set<Subscription> set = new HashSet<>();
        set.add(new Subscription(subscriber, method));
        set.add(new Subscription(subscriber, method));
        set.add(new Subscription(new Object(), method));
        assertEquals(2, set.size());
    }
}
