/*
 * EventListener that also has a callback taking a LightDevice that was added.
 */
package lifx.net;

public interface LightListener extends EventListener {
    void onLightAdded(LightDevice lightDevice);
}
