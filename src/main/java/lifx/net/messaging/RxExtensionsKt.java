/*
 * Helpers for reactive streams. They subscribe with callbacks that ignore all results and errors,
 * and they hand a disposable to a container. retryTimes lets a failing stream continue through a
 * bounded number of errors and then rethrows. The subscribe helpers return the disposable so
 * callers can still dispose of the subscription.
 */
package lifx.net.messaging;

import d.d.g_2;
import d.d.z.e_2;

public final class RxExtensionsKt {
    public static final void addTo(d.d.w.b_2 $receiver, d.d.w.a disposables) {
        disposables.c($receiver);
    }

    public static final d.d.w.b_2 subscribeCompletable(d.d.b_2 $receiver) {
        d.d.w.b_2 disposable = $receiver.b(NoOpAction.INSTANCE, SilentErrorConsumer.INSTANCE);
        return disposable;
    }

    public static final <T> d.d.w.b_2 subscribeObservable(d.d.k<T> $receiver) {
        d.d.w.b_2 disposable = $receiver.f(NoOpConsumer.INSTANCE, NoOpErrorConsumer.INSTANCE);
        return disposable;
    }

    public static final <T> d.d.k<T> retryTimes(d.d.k<T> $receiver, final int times) {
        d.d.k<T> retried = $receiver.e(new e_2<g_2<Throwable>, h.a.a<?>>() {
            @Override
            public final g_2<Integer> apply(g_2<Throwable> errors) {
                // Each error is paired through M with the next number from g_2.w(1, times).
                // checkRetry passes the number on while it is below times. When the number equals
                // times, it rethrows that error unwrapped instead of returning.
                return errors.M(g_2.w(1, times), new d.d.z.b_2<Throwable, Integer, Integer>() {
                    public Integer a(Throwable error, Integer i) {
                        return this.checkRetry(error, i);
                    }

                    public final Integer checkRetry(Throwable error, Integer i) {
                        // Both sides are compared as int after unboxing, so the check is by value
                        // and not by Integer identity.
                        if ((Integer) i == times) {
                            throw sneakyThrow(error);
                        } else {
                            return i;
                        }
                    }
                });
            }
        });
        return retried;
    }

    // Rethrows a checked exception without wrapping it.
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
