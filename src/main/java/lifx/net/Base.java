/*
 * Abstract base; its public constructor takes a DefaultConstructorMarker and delegates to the
 * private one.
 */
package lifx.net;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class Base {
    private Base() {
    }

    public Base(DefaultConstructorMarker marker) {
        this();
    }
}
