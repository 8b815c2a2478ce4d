/*
 * Decodes and re-encodes a type-15 payload of two longs and an int. The constructor reads build,
 * reserved and version in that order and moves the buffer forward by 20 bytes. encode writes the
 * fields back in the same order, so decoding those bytes again gives an equal object. FACTORY
 * exposes the decoding constructor as a PayloadFactory.
 */
package wire.packet;

import java.nio.ByteBuffer;

public final class HostFirmwareState implements TypedPayload {

    /**
     * Must match the bytes the constructor reads, 8 + 8 + 4 = 20; Messages.build adds 36 to this
     * for a header size of 56.
     */
    private final int size = 20;
    private final int type = 15;

    private long build;
    private long reserved;
    private int version;

    /**
     * Reads in the buffer's own byte order; a buffer with fewer than 20 bytes remaining throws
     * BufferUnderflowException.
     */
    public HostFirmwareState(ByteBuffer buffer) {
        build = buffer.getLong();
        reserved = buffer.getLong();
        version = buffer.getInt();
    }

    @Override
    public ByteBuffer encode(ByteBuffer buffer) {
        buffer.putLong(build);
        buffer.putLong(reserved);
        buffer.putInt(version);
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
            return new HostFirmwareState(buffer);
        }

        private Factory() {
        }

    }

    public final long getBuild() {
        return build;
    }

    public final int getVersion() {
        return version;
    }

    @Override
    public boolean equals(Object other) {
        return (other instanceof HostFirmwareState) &&
                build == ((HostFirmwareState) other).build &&
                reserved == ((HostFirmwareState) other).reserved &&
                version == ((HostFirmwareState) other).version;
    }

    @Override
    public String toString() {
        return "StateHostFirmware : " +
                "build:" + build + ", " +
                "reserved:" + reserved + ", " +
                "version:" + version + ", "
                ;
    }

}
