// Stand-in for com.google.firebase.inject.Provider (firebase-common), not served by the registry.
package com.google.firebase.inject;

/** Gives a value on demand. */
public interface Provider<T> {
    T get();
}
