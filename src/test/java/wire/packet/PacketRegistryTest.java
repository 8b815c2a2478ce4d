/*
 * Checks the packet registry against the PacketType enum. For every type, the registered factory
 * decodes a patterned buffer into a payload of that type and reads exactly its stated size. The
 * payload then re-encodes into exactly that many bytes, which decode to an equal payload. A second
 * test checks that enum lookups map codes with no member to UNKNOWN.
 */
package wire.packet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import org.junit.Test;

public class PacketRegistryTest {

    @Test
    public void everyPacketTypeDecodesToItsOwnTypeAndReencodesToAnEqualPayload() {
        // One factory per PacketType, no more.
        assertEquals(PacketType.values().length, PacketRegistry.getTypes().size());
        for (PacketType packetType : PacketType.values()) {
            int code = packetType.getCode();
            PayloadFactory factory = PacketRegistry.getTypes().get(code);
            ByteBuffer bytes = ByteBuffer.allocate(1024).order(ByteOrder.LITTLE_ENDIAN);
            // Byte i is (i * 7 + 1) & 0x7f, giving 1, 8, 15 and so on, so each byte is at most
            // 0x7f.
            for (int i = 0; i < bytes.capacity(); i++) {
                bytes.put(i, (byte) ((i * 7 + 1) & 0x7f)); // no float here is NaN
            }

            // The absolute puts leave the position at 0, so the factory reads from the start.
            TypedPayload first = factory.create(bytes);
            assertEquals(packetType.name(), code, first.getType());
            assertEquals(packetType.name(), first.getSize(), bytes.position());

            ByteBuffer out = first.encode(ByteBuffer.allocate(first.getSize()).order(ByteOrder.LITTLE_ENDIAN));
            assertEquals(packetType.name(), first.getSize(), out.position());
            out.flip();
            assertEquals(packetType.name(), first, factory.create(out));
        }
    }

    @Test
    public void unmappedEnumCodesDecodeAsUnknown() {
        // Each enum is reached through its own lookup object, and a code with no member gives
        // UNKNOWN rather than failing.
        assertSame(Waveform.SINE, Waveform.Companion.fromCode((byte) 1));
        assertSame(Waveform.UNKNOWN, Waveform.Companion.fromCode((byte) 5));
        assertSame(PowerLevel.ON, PowerLevel.FACTORY.fromCode((short) 0xFFFF));
        assertSame(PowerLevel.UNKNOWN, PowerLevel.FACTORY.fromCode((short) 7));
        assertSame(ApplyMode.APPLY_ONLY, ApplyMode.LOOKUP_FACTORY.fromValue((byte) 2));
        assertSame(ApplyMode.UNKNOWN, ApplyMode.LOOKUP_FACTORY.fromValue((byte) 9));
        assertSame(Protocol.UDP, Protocol.companion.fromCode((byte) 1));
        assertSame(Protocol.UNKNOWN, Protocol.companion.fromCode((byte) 9));
    }
}
