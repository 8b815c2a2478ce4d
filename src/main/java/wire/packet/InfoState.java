/*
 * Decodes and re-encodes a type-35 payload of three longs: time, uptime and downtime. The
 * constructor and encode use the same order, so a round trip keeps equality. FACTORY exposes the
 * decoding constructor as a PayloadFactory. There are no getters, so the values show only through
 * encode, equals and toString.
 */
package wire.packet;

import java.nio.ByteBuffer;

public final class InfoState implements TypedPayload {

    /**
     * 3 × 8 bytes; Messages.build would give a header size of 60.
     */
    private final int size = 24;
    private final int type = 35;

    private long time;
    private long uptime;
    private long downtime;

    public InfoState(ByteBuffer buffer) {
        time = buffer.getLong();
        uptime = buffer.getLong();
        downtime = buffer.getLong();
    }

    @Override
    public ByteBuffer encode(ByteBuffer buffer) {
        buffer.putLong(time);
        buffer.putLong(uptime);
        buffer.putLong(downtime);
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
            return new InfoState(buffer);
        }

        private Factory() {
        }

    }

    @Override
    public boolean equals(Object other) {
        return (other instanceof InfoState) &&
                time == ((InfoState) other).time &&
                uptime == ((InfoState) other).uptime &&
                downtime == ((InfoState) other).downtime;
    }

    @Override
    public String toString() {
        return "StateInfo : " +
                "time:" + time + ", " +
                "uptime:" + uptime + ", " +
                "downtime:" + downtime + ", ";
    }

}
