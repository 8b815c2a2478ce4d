/*
 * Models the set-power message, type 117, with a 6-byte payload: a two-byte level followed by a
 * four-byte duration, 2 + 4 = 6. One constructor reads those fields from a buffer, the other takes
 * them directly for sending, and encode writes them back in the same order.
 */
package wire.packet;

import java.nio.ByteBuffer;

public final class LightSetPower implements Packet {
  private final int type;
  private final int size;
  private short level;
  private int duration;

  public LightSetPower(ByteBuffer buffer) {
    size = 6;
    type = 117;
    // Level must be read before duration, because getShort and getInt advance the position by 2
    // and 4 bytes. Swapping them would misread both fields.
    this.level = buffer.getShort();
    this.duration = buffer.getInt();
  }

  public LightSetPower(short level, int duration) {
    size = 6;
    type = 117;
    this.level = level;
    this.duration = duration;
  }

  /**
   * Writes at the buffer's current position and needs 6 bytes remaining, or put throws
   * BufferOverflowException.
   */
  @Override public ByteBuffer encode(ByteBuffer buffer) {
    buffer.putShort(level);
    buffer.putInt(duration);
    return buffer;
  }

  @Override public int getSize() {
    return size;
  }

  @Override public int getType() {
    return type;
  }

  @Override public boolean equals(Object other) {
    if (other instanceof LightSetPower && level == ((LightSetPower)other).level && duration == ((LightSetPower)other).duration) {
      return true;
    }
    return false;
  }

  @Override public String toString() {
    return new StringBuilder().append("LightSetPower : ").append("level").append(':').append(level).append(',').append(" duration").append(':').append(duration).append(',').append(' ').toString();
  }

  public static final class Factory implements PacketFactory {
    @Override public Packet decode(ByteBuffer buffer) {
      return new LightSetPower(buffer);
    }
  }

  public static final Factory FACTORY = new Factory();
}
