/*
 * Shared do-nothing action used as the completion callback in subscribeCompletable.
 */
package lifx.net.messaging;

final class NoOpAction implements d.d.z.a {

    public static final NoOpAction INSTANCE = new NoOpAction();

    public final void run() {

    }

    private NoOpAction() {
    }

}
