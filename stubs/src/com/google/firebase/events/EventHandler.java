// Stand-in for com.google.firebase.events.EventHandler (firebase-common), not served by the registry.
package com.google.firebase.events;

/** Receives the events of the type it was subscribed for. */
public interface EventHandler<T> {
    void handle(Event<T> event);
}
