// Stand-in for com.google.firebase.events.Subscriber (firebase-common), not served by the registry.
package com.google.firebase.events;

import java.util.concurrent.Executor;

/** Registers and removes handlers for one event type. */
public interface Subscriber {
    <T> void subscribe(Class<T> type, Executor executor, EventHandler<? super T> handler);

    <T> void subscribe(Class<T> type, EventHandler<? super T> handler);

    <T> void unsubscribe(Class<T> type, EventHandler<? super T> handler);
}
