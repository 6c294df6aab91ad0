// Stand-in for com.google.firebase.components.Component (firebase-common), which the registry does not serve.
// The decompiled factories zzb and zzc call its access$9300/access$9400; here they are ordinary static
// methods that hand back the value they are given.
package com.google.firebase.components;

public final class Component {

    private Component() {
    }

    static Object access$9300(Object value) {
        return value;
    }

    static Object access$9400(Object value) {
        return value;
    }
}
