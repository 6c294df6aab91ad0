// Stand-in for com.google.firebase.components.ComponentFactory (firebase-common), not served by the registry.
package com.google.firebase.components;

/** Builds a component's value from the container it lives in. */
public interface ComponentFactory<T> {
    T create(ComponentContainer container);
}
