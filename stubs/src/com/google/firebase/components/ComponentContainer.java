// Stand-in for com.google.firebase.components.ComponentContainer (firebase-common), not served by the registry.
// The decompiled classes in this package only hand it on to a ComponentFactory.
package com.google.firebase.components;

/** The container a ComponentFactory is given when it creates its value. */
public interface ComponentContainer {
}
