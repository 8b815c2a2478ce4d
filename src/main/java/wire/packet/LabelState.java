/*
 * Decodes and re-encodes a type-25 payload holding a fixed-width label as raw bytes. The
 * constructor asks for 32 bytes, encode always writes 32, and getSize reports 32, so all three
 * must stay in step. FACTORY exposes the decoding constructor as a PayloadFactory.
 */
package wire.packet;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Iterator;

import lifx.net.ByteBufferKt;
import kotlin.ranges.RangesKt;
import kotlin.collections.IntIterator;

public final class LabelState implements TypedPayload {

    private final int size = 32;
    private final int type = 25;

    private byte[] label;

    public LabelState(ByteBuffer buffer) {
        // Requests exactly the 32-byte width that encode and size assume.
        label = ByteBufferKt.readBytes(buffer, 32);
    }

    @Override
    public ByteBuffer encode(ByteBuffer buffer) {
        // Writes indexes 0 to 31 one byte at a time. label must hold at least 32 entries, or an
        // ArrayIndexOutOfBoundsException is thrown.
        Iterator sIterator = RangesKt.until(0, 32).iterator();
        while (sIterator.hasNext()) {
            int index = ((IntIterator) sIterator).nextInt();
            buffer.put(label[(index)]);
        }
        return buffer;
    }

    @Override
    public int getSize() {
        return size;
    }

    @Override
    public int getType() {
        return type;
    }

    public static final Factory FACTORY = new Factory();

    public static final class Factory implements PayloadFactory {

        @Override
        public TypedPayload create(ByteBuffer buffer) {
            return new LabelState(buffer);
        }

        private Factory() {
        }

    }

    public final byte[] getLabel() {
        // Returns the stored array itself, so changes made by the caller alter what encode writes.
        return label;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof LabelState) {
            // Compares the label contents element by element rather than by array reference.
            return Arrays.equals(label, ((LabelState) other).label);
        }
        return false;
    }

    @Override
    public String toString() {
        return "StateLabel : " +
                "label:" + label + ", ";
    }

}
