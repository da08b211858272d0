package com.torrora.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * The SDK's event bus: one greenrobot EventBus (post, register, unregister and @Subscribe methods).
 */
public class EventContext extends EventBus {
    private static volatile EventContext instance;

    public static EventContext getInstance() {
        if (instance == null) {
            synchronized (EventContext.class) {
                if (instance == null) {
                    instance = new EventContext();
                }
            }
        }
        return instance;
    }
}
