package com.torrora.eventbus.b;

import com.torrora.eventbus.SubscriberMethod;

/**
 * Exposes a subscriber class together with its SubscriberMethod array and a parent SubscriberInfo.
 */
public interface SubscriberInfo {
    Class<?> getSubscriberClass();

    SubscriberMethod[] getSubscriberMethods();

    SubscriberInfo getSuperSubscriberInfo();
}
