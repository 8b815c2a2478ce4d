/*
 * Models the request with type code 101, which has no payload. Both constructors only set the
 * type, so encoding writes no bytes and decoding consumes none.
 */
package wire.packet;

import java.nio.ByteBuffer;

public final class LightGet implements Packet {
  private final int type;
  /**
   * Never assigned, so getSize reports 0.
   */
  private int size;

  public LightGet() {
    type = 101;
  }

  public LightGet(ByteBuffer buffer) {
    type = 101;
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
    // Any two instances compare equal, since the only value they hold is the fixed type.
    if (other instanceof LightGet) {
      return true;
    }
    return false;
  }

  @Override public String toString() {
    return "LightGet : ";
  }

  public static final class Factory implements PacketFactory {
    @Override public Packet decode(ByteBuffer buffer) {
      return new LightGet(buffer);
    }
  }

  public static final Factory FACTORY = new Factory();
}
