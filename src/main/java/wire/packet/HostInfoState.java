/*
 * Decodes and re-encodes a type-13 payload made of a float signal, two int counters tx and rx, and
 * a short reserved field. The constructor and encode use the same field order, so a round trip
 * through bytes gives an equal object. FACTORY exposes the decoding constructor as a
 * PayloadFactory.
 */
package wire.packet;

import java.nio.ByteBuffer;

public final class HostInfoState implements TypedPayload {

    /**
     * 4 + 4 + 4 + 2 = 14, matching the constructor's reads with no padding; with the header a
     * message carrying it is 50 bytes.
     */
    private final int size = 14;
    private final int type = 13;

    private float signal;
    private int tx;
    private int rx;
    private short reserved;

    public HostInfoState(ByteBuffer buffer) {
        signal = buffer.getFloat();
        tx = buffer.getInt();
        rx = buffer.getInt();
        reserved = buffer.getShort();
    }

    @Override
    public ByteBuffer encode(ByteBuffer buffer) {
        buffer.putFloat(signal);
        buffer.putInt(tx);
        buffer.putInt(rx);
        buffer.putShort(reserved);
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
            return new HostInfoState(buffer);
        }

        private Factory() {
        }

    }

    @Override
    public boolean equals(Object other) {
        // signal is compared with float ==, so a NaN signal never equals itself, and 0.0 equals
        // -0.0.
        return (other instanceof HostInfoState) &&
                signal == ((HostInfoState) other).signal &&
                tx == ((HostInfoState) other).tx &&
                rx == ((HostInfoState) other).rx &&
                reserved == ((HostInfoState) other).reserved;
    }

    @Override
    public String toString() {
        return "StateHostInfo : " +
                "signal:" + signal + ", " +
                "tx:" + tx + ", " +
                "rx:" + rx + ", " +
                "reserved:" + reserved + ", "
                ;
    }

}
