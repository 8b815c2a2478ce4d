/*
 * Models the acknowledgement message with type code 45, which has no payload: decoding reads
 * nothing from the buffer, encoding writes nothing, and the nested factory builds one from any
 * buffer.
 */
package wire.packet;

import java.nio.ByteBuffer;

public final class Acknowledgement implements Packet {
  private final int type;
  /**
   * Never assigned, so getSize returns 0.
   */
  private int size;

  public Acknowledgement(ByteBuffer buffer) {
    type = 45;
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
    // Any two instances compare equal because no fields beyond the fixed type exist.
    if (other instanceof Acknowledgement) {
      return true;
    }
    return false;
  }

  @Override public String toString() {
    return "Acknowledgement : ";
  }

  public static final class Factory implements PacketFactory {
    @Override public Packet decode(ByteBuffer buffer) {
      return new Acknowledgement(buffer);
    }
  }

  public static final Factory FACTORY = new Factory();
}
