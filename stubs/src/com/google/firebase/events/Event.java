// Stand-in for com.google.firebase.events.Event (firebase-common), not served by the registry.
package com.google.firebase.events;

/** An event of a given type carrying one payload, delivered by a Publisher to its handlers. */
public class Event<T> {
    private final Class<T> type;
    private final T payload;

    public Event(Class<T> type, T payload) {
        this.type = type;
        this.payload = payload;
    }

    public Class<T> getType() {
        return type;
    }
}
