/*
 * Builds a LightDevice from an id, its message Source and a LightListener.
 */
package lifx.net;

import wire.packet.TypedPayload;

public interface LightFactory {
    LightDevice create(long id, Source<LifxMessage<TypedPayload>> source, LightListener lightListener);
}
