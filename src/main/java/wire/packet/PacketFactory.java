package wire.packet;

import java.nio.ByteBuffer;

/**
 * A payload factory whose classes name their decode step decode; create hands on to it, so
 * PacketRegistry and LifxMessageCodec use both kinds alike.
 */
public interface PacketFactory extends PayloadFactory {

    Packet decode(ByteBuffer buffer);

    @Override
    default TypedPayload create(ByteBuffer bytes) {
        // create only forwards to decode, so a packet class implements decode and both names reach
        // it.
        return decode(bytes);
    }

}
