/*
 * Shared error callback that swallows every Throwable; subscribeObservable pairs it with
 * NoOpConsumer.
 */
package lifx.net.messaging;

import d.d.z.d_2;

final class NoOpErrorConsumer<T> implements d_2<Throwable> {

    public static final NoOpErrorConsumer INSTANCE = new NoOpErrorConsumer();

    public final void c(Throwable it) {

    }

    private NoOpErrorConsumer() {
    }

}
