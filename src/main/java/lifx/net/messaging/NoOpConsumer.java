/*
 * Shared consumer that ignores every value, used by subscribeObservable to discard emissions.
 */
package lifx.net.messaging;

import d.d.z.d_2;

final class NoOpConsumer<T> implements d_2<T> {

    public static final NoOpConsumer INSTANCE = new NoOpConsumer();

    public final void c(T it) {

    }

    private NoOpConsumer() {
    }

}
