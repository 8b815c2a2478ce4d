/*
 * Creates a Subscriber session, given the LightListener it reports to.
 */
package lifx.net;

public interface SessionFactory<T> {
    Subscriber<T> createSession(LightListener lightListener);
}
