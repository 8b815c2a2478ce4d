/*
 * Callback for light events: it receives the device, the event type and two untyped values.
 */
package lifx.net;

public interface EventListener {
    void onEvent(LightDevice lightDevice, LightEventType lightEventType, Object value, Object extra);
}
