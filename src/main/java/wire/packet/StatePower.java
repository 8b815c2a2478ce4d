/*
 * Models the power-state message, type 22, whose 2-byte payload is a single short level. It is
 * built only by decoding, and getLevel exposes the value read.
 */
package wire.packet;

import java.nio.ByteBuffer;

public final class StatePower implements Packet {
  private final int size;
  private final int type;
  private short level;

  public StatePower(ByteBuffer buffer) {
    size = 2;
    type = 22;
    // getShort consumes exactly 2 bytes, matching size, and throws BufferUnderflowException if
    // fewer remain.
    this.level = buffer.getShort();
  }

  @Override public ByteBuffer encode(ByteBuffer buffer) {
    buffer.putShort(level);
    return buffer;
  }

  @Override public int getSize() {
    return size;
  }

  @Override public int getType() {
    return type;
  }

  public final short getLevel() {
    return level;
  }

  @Override public boolean equals(Object other) {
    // Only level is compared, since type and size are the same for every instance.
    if (other instanceof StatePower && level == ((StatePower)other).level) {
      return true;
    }
    return false;
  }

  @Override public String toString() {
    return new StringBuilder().append("StatePower : ").append("level").append(':').append(level).append(',').append(' ').toString();
  }

  public static final class Factory implements PacketFactory {
    @Override public Packet decode(ByteBuffer buffer) {
      return new StatePower(buffer);
    }
  }

  public static final Factory FACTORY = new Factory();
}
