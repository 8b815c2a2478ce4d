/*
 * Decodes and re-encodes a type-121 payload holding one short brightness, and exposes it through
 * getBrightness. FACTORY wraps the decoding constructor as a PayloadFactory. The constructor reads
 * 2 bytes and encode writes the same 2, so a round trip gives an equal object.
 */
package wire.packet;

import java.nio.ByteBuffer;

public final class InfraredState implements TypedPayload {

    /**
     * One short; with the 36-byte header, a message carrying it is 38 bytes.
     */
    private final int size = 2;
    private final int type = 121;

    private short brightness;

    public InfraredState(ByteBuffer buffer) {
        brightness = buffer.getShort();
    }

    @Override
    public ByteBuffer encode(ByteBuffer buffer) {
        buffer.putShort(brightness);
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

    public final short getBrightness() {
        return brightness;
    }

    public static final Factory FACTORY = new Factory();

    public static final class Factory implements PayloadFactory {

        @Override
        public TypedPayload create(ByteBuffer buffer) {
            return new InfraredState(buffer);
        }

        private Factory() {
        }

    }

    @Override
    public boolean equals(Object other) {
        return (other instanceof InfraredState) &&
                brightness == ((InfraredState) other).brightness;
    }

    @Override
    public String toString() {
        return "StateInfrared : " +
                "brightness:" + brightness + ", "
                ;
    }

}
