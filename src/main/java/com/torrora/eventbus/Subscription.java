/*
 * Pairs a subscriber object with one of its SubscriberMethods. Two subscriptions are equal only
 * when they share the same subscriber instance and have equal methods.
 */
package com.torrora.eventbus;

/**
 * Represents a simple binding intention for a particular subscriber
 * and a particular subscribed method of that subscriber.
 */
public final class Subscription {
    public final SubscriberMethod subscriberMethod;
    /**
     * Volatile so a change made on one thread is seen by threads delivering events; it starts out
     * true.
     */
    public volatile boolean active;

    public final Object subscriber;

    public Subscription(Object subscriber, SubscriberMethod subscriberMethod) {
        this.subscriber = subscriber;
        this.subscriberMethod = subscriberMethod;
        active = true;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof Subscription) {
            Subscription otherSubscription = (Subscription) other;
            // The subscriber is compared by identity, while hashCode still calls the subscriber's
            // own hashCode.
            return subscriber == otherSubscription.subscriber
                    && subscriberMethod.equals(otherSubscription.subscriberMethod);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return subscriber.hashCode() + subscriberMethod.hashCode();
    }
}
