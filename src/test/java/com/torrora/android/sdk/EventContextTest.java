package com.torrora.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.torrora.eventbus.EventContext;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventContextTest {

    public static class MainSubscriber {
        final List<Looper> loopers = new ArrayList<>();

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void on(String event) {
            loopers.add(Looper.myLooper());
        }
    }

    @Test
    public void postFromBackgroundReachesMainThreadUntilUnregistered() throws Exception {
        MainSubscriber subscriber = new MainSubscriber();
        EventContext bus = EventContext.getInstance();
        assertSame(bus, EventContext.getInstance());
        bus.register(subscriber);
        Thread poster = new Thread(() -> bus.post("hello"));
        poster.start();
        poster.join();
        Waits.until(() -> subscriber.loopers.size() == 1);
        assertSame(Looper.getMainLooper(), subscriber.loopers.get(0));

        bus.unregister(subscriber);
        bus.post("again");
        Waits.until(() -> true);
        assertEquals(1, subscriber.loopers.size());
    }
}
