/*
 * Shared error callback that ignores every Throwable; subscribeCompletable uses it, so a failed
 * completable is dropped without notice.
 */
package lifx.net.messaging;

import d.d.z.d_2;

final class SilentErrorConsumer<T> implements d_2<Throwable> {

    public static final SilentErrorConsumer INSTANCE = new SilentErrorConsumer();

    public final void c(Throwable it) {

    }

    private SilentErrorConsumer() {
    }

}
