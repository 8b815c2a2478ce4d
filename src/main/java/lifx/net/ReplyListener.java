/*
 * Callback receiving a light device and a typed payload it replied with.
 */
package lifx.net;

import wire.packet.TypedPayload;

public interface ReplyListener {
    void onReply(LightDevice lightDevice, TypedPayload typedPayload);
}
