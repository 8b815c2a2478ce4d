/*
 * Message source: accept takes a Frame and returns a boolean, and getters give envelopes, a
 * timeout, a retry count and a Scheduler.
 */
package lifx.net;

import io.reactivex.Scheduler;
import lifx.transport.Envelope;
import lifx.transport.Frame;

public interface Source<T> {
    boolean accept(Frame<? extends T> frame);

    d.d.g_2<Envelope<T>> getObservable();

    d.d.n<Long> getTimeout();

    int getRetries();

    Scheduler getScheduler();
}
