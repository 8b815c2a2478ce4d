/*
 * Round-trips messages through LifxMessageCodec. Encoding writes a 36-byte header followed by the
 * payload, and decoding takes the expected type code and rebuilds an equal message through the
 * registry. A second test puts an unregistered type before a known message and checks that decode
 * returns null, moves past the unknown message by the size in its header, and then decodes the
 * next one.
 */
package lifx.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import org.junit.Test;
import wire.packet.Header;
import wire.packet.Hsbk;
import wire.packet.LightSetColor;
import wire.packet.SetLabel;
import wire.packet.SetPower;
import wire.packet.TypedPayload;

public class LifxMessageCodecTest {
    private final LifxMessageCodec codec = new LifxMessageCodec();

    static ByteBuffer wire(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    static Header header(int payloadSize, int type) {
        // The first short is the whole message size, 36 plus the payload, and the type short
        // carries the payload's type.
        return new Header((short) (36 + payloadSize), (short) 0x1400, 0x2a, 0xd073d5001122L,
                new Byte[] {0, 0, 0, 0, 0, 0}, (byte) 2, (byte) 7, 0L, (short) type, (short) 0);
    }

    static <T extends TypedPayload> LifxMessage<T> message(T payload) {
        return new LifxMessage<>(header(payload.getSize(), payload.getType()), payload);
    }

    @Test
    public void packetsWithHeadersEncodeAndDecodeBackThroughTheRegistry() {
        ByteBuffer level = wire(2).putShort((short) 0xFFFF);
        level.flip();
        // The label is padded with zero bytes to 32.
        ByteBuffer name = wire(32).put(Arrays.copyOf("Bedroom".getBytes(StandardCharsets.UTF_8), 32));
        name.flip();
        for (TypedPayload payload : new TypedPayload[] {
                new SetPower(level),
                new LightSetColor((byte) 0, new Hsbk((short) 21845, (short) -1, (short) 32768, (short) 3500), 1000),
                new SetLabel(name)}) {
            LifxMessage<TypedPayload> sent = message(payload);
            ByteBuffer bytes = codec.encode(sent);
            // After encode the position sits at the end of the message; for SetPower that is 36 +
            // 2 = 38.
            assertEquals(36 + payload.getSize(), bytes.position());
            // The size sits at offset 0 and the type at offset 32.
            assertEquals(36 + payload.getSize(), bytes.getShort(0));
            assertEquals(payload.getType(), bytes.getShort(32));
            bytes.flip();

            LifxMessage<TypedPayload> received = codec.decode(bytes, bytes.limit(), payload.getType());

            assertEquals(sent, received);
            assertEquals(payload.getClass(), received.getPayload().getClass());
            // Decoding consumes the whole message.
            assertEquals(bytes.limit(), bytes.position());
        }
    }

    @Test
    public void unknownTypeIsSkippedSoTheNextMessageStillDecodes() {
        ByteBuffer level = wire(2).putShort((short) 0);
        level.flip();
        LifxMessage<SetPower> known = message(new SetPower(level));
        // 79 bytes: the 41-byte unknown message, then the 38-byte SetPower message.
        ByteBuffer stream = wire(36 + 5 + 36 + 2);
        Header unknown = header(5, 999);
        unknown.encode(stream);
        stream.put(new byte[] {1, 2, 3, 4, 5});
        // The whole backing array is copied, so it must be exactly 38 bytes long or the put
        // overflows the stream.
        stream.put(codec.encode(known).array());
        stream.flip();

        assertNull(codec.decode(stream, stream.limit(), 999));
        // The unknown message is skipped by its header size, 36 + 5.
        assertEquals(36 + 5, stream.position());
        assertEquals(known, codec.decode(stream, stream.remaining(), 21));
    }
}
