/*
 * LightListener that attaches to a Source with subscribe and has a stop method.
 */
package lifx.net;

public interface Subscriber<T> extends LightListener {
    void subscribe(Source<T> source);

    void stop();
}
