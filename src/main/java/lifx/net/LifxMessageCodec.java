/*
 * Converts between ByteBuffers and LifxMessage. decode builds a Header and then a payload made by
 * the PacketRegistry factory for the type argument. encode returns the message's own toByteBuffer
 * result.
 */
package lifx.net;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import kotlin.jvm.internal.Intrinsics;
import lifx.transport.Codec;
import wire.packet.Header;
import wire.packet.PacketRegistry;
import wire.packet.PayloadFactory;
import wire.packet.TypedPayload;

public final class LifxMessageCodec implements Codec<LifxMessage<? extends TypedPayload>> {
    @Override
    public LifxMessage<TypedPayload> decode(ByteBuffer buffer, int frameLength, int type) {
        Intrinsics.checkNotNullParameter(buffer, "buffer");
        ((Buffer) buffer).mark();
        Header header = new Header(buffer);
        // The lookup uses the type argument, not the type inside the decoded header.
        PayloadFactory payloadFactory = (PayloadFactory) PacketRegistry.getTypes().get(type);
        if (payloadFactory == null) {
            // Unknown payload type: skip the rest of this message
            ((Buffer) buffer).position(buffer.position() + header.getMessageSize() - header.getSize());
            // The position moves on by the message size minus the header size; for example, 40 -
            // 30 = 10 bytes, which leaves the buffer at the end of this message before null is
            // returned.
            return null;
        }

        return new LifxMessage<>(header, payloadFactory.create(buffer));
    }

    @Override
    public ByteBuffer encode(LifxMessage<? extends TypedPayload> message) {
        Intrinsics.checkNotNullParameter(message, "message");
        ByteBuffer byteBuffer = message.toByteBuffer();
        return byteBuffer;
    }
}
