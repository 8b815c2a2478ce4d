/*
 * Builds little-endian payload bodies, decodes them through PacketRegistry by type code, and
 * checks the device-info values made from the decoded packets: firmware version, product info with
 * its kind, zone equality and group id hex. decode flips the buffer itself, so callers hand it a
 * buffer still in write mode.
 */
package lifx.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Collections;
import org.junit.Test;
import wire.packet.HostFirmwareState;
import wire.packet.Hsbk;
import wire.packet.PacketRegistry;
import wire.packet.StateGroup;
import wire.packet.StateVersion;
import wire.packet.StateWifiFirmware;
import wire.packet.TypedPayload;

public class DeviceInfoTest {

    /** Decodes a payload body the way LifxMessageCodec does: by its type code in the registry. */
    static TypedPayload decode(int type, ByteBuffer body) {
        // Sets the limit to the bytes written and the position to 0; without it the factory would
        // start reading past the data.
        body.flip();
        return PacketRegistry.getTypes().get(type).create(body);
    }

    static ByteBuffer body(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    @Test
    public void firmwareVersionComesFromEitherFirmwareState() {
        // Both firmware bodies are two longs and an int, 20 bytes. They differ only in the second
        // long (99 against 0), and the two versions built from them are still equal.
        HostFirmwareState host = (HostFirmwareState) decode(15, body(20).putLong(1_500_000_000L).putLong(99L).putInt(0x20050));
        StateWifiFirmware wifi = (StateWifiFirmware) decode(19, body(20).putLong(1_500_000_000L).putLong(0L).putInt(0x20050));

        FirmwareVersion version = FirmwareVersion.Companion.fromVersionInfo(host);
        assertEquals(new FirmwareVersion(1_500_000_000L, 0x20050), version);
        assertEquals(version, FirmwareVersion.Companion.fromVersionState(wifi));
        assertNotEquals(FirmwareVersion.Companion.getEmpty(), version);
    }

    @Test
    public void productInfoComesFromStateVersionAndKnowsItsKind() {
        // A StateVersion body is three ints, 12 bytes. The expected ProductInfo(1, 31, 0) shows
        // they keep their order.
        ProductInfo strip = ProductInfo.Companion.fromVersion((StateVersion) decode(33, body(12).putInt(1).putInt(31).putInt(0)));
        ProductInfo white = ProductInfo.Companion.fromVersion((StateVersion) decode(33, body(12).putInt(1).putInt(10).putInt(0)));
        ProductInfo bulb = ProductInfo.Companion.fromVersion((StateVersion) decode(33, body(12).putInt(1).putInt(45).putInt(0)));

        // From the asserts below: 31 is multi-zone without colour, 10 is neither, and 45 is colour
        // without multi-zone.
        assertEquals(new ProductInfo(1, 31, 0), strip);
        assertTrue(strip.isMultiZone());
        assertFalse(strip.isColor());
        assertFalse(white.isColor());
        assertFalse(white.isMultiZone());
        assertTrue(bulb.isColor());
        assertFalse(bulb.isMultiZone());
    }

    @Test
    public void zonesCompareCountAndColors() {
        // (short) -1 is the bit pattern 0xFFFF.
        Hsbk red = new Hsbk((short) 0, (short) -1, (short) -1, (short) 3500);
        // Zones are equal only when both the zone count and the colour list match.
        assertEquals(new Zones(8, Collections.singletonList(red)), new Zones(8, Collections.singletonList(red)));
        assertNotEquals(new Zones(8, Collections.singletonList(red)), new Zones(16, Collections.singletonList(red)));
        assertNotEquals(new Zones(8, Collections.singletonList(red)), new Zones(8, Arrays.asList(red, red)));
    }

    @Test
    public void groupIdPrintsAsTwoLowercaseHexDigitsPerByte() {
        // 56 bytes: a 16-byte id, 32 zero bytes, then one long.
        ByteBuffer bytes = body(56);
        for (int i = 0; i < 16; i++) {
            bytes.put((byte) (i == 0 ? 0xff : i));
        }
        StateGroup group = (StateGroup) decode(53, bytes.put(new byte[32]).putLong(0L));

        // 0xff prints as ff, so bytes are read unsigned, and 1 prints as 01 with its leading zero.
        assertEquals("ff0102030405060708090a0b0c0d0e0f", HexKt.toHex(group));
    }
}
