/*
 * Immutable holder that bundles an EventContext, the thrown error and two untyped objects into a
 * single event value.
 */
package com.torrora.eventbus;

public final class FailureEvent {
    public final EventContext context;
    public final Throwable error;
    public final Object payload;
    public final Object data;

    public FailureEvent(EventContext context, Throwable error, Object payload, Object data) {
        this.context = context;
        this.error = error;
        this.payload = payload;
        this.data = data;
    }
}
