/*
 * Models the request with type code 116, which has no payload. It is built only from a buffer, and
 * decoding reads nothing from that buffer while encoding writes nothing.
 */
package wire.packet;

import java.nio.ByteBuffer;

public final class LightGetPower implements Packet {
  private final int type;
  /**
   * Never assigned, so getSize reports 0.
   */
  private int size;

  public LightGetPower(ByteBuffer buffer) {
    type = 116;
  }

  @Override public ByteBuffer encode(ByteBuffer buffer) {
    return buffer;
  }

  @Override public int getSize() {
    return size;
  }

  @Override public int getType() {
    return type;
  }

  @Override public boolean equals(Object other) {
    // Every pair of instances compares equal.
    if (other instanceof LightGetPower) {
      return true;
    }
    return false;
  }

  @Override public String toString() {
    return "LightGetPower : ";
  }

  public static final class Factory implements PacketFactory {
    @Override public Packet decode(ByteBuffer buffer) {
      return new LightGetPower(buffer);
    }
  }

  public static final Factory FACTORY = new Factory();
}
