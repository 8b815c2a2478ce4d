/*
 * Models the set-colour message, type 102, whose payload is a reserved byte, an Hsbk colour and a
 * four-byte duration. The buffer constructor and encode walk those fields in the same order, so a
 * decoded packet writes back the same field order. The fixed size of 13 assumes the colour takes
 * 13 - 1 - 4 = 8 bytes.
 */
package wire.packet;

import java.nio.ByteBuffer;
import java.util.Objects;

public final class LightSetColor implements Packet {
  private final int type;
  private final int size;
  private byte reserved;
  private Hsbk color;
  private int duration;

  public LightSetColor(byte reserved, Hsbk color, int duration) {
    size = 13;
    type = 102;
    this.reserved = reserved;
    this.color = color;
    this.duration = duration;
  }

  public LightSetColor(ByteBuffer buffer) {
    size = 13;
    type = 102;
    // Each read advances the buffer position, so these three reads must stay in wire order. The
    // buffer's byte order, big-endian unless the caller changed it, decides how duration is read.
    this.reserved = buffer.get();
    this.color = new Hsbk(buffer);
    this.duration = buffer.getInt();
  }

  @Override public ByteBuffer encode(ByteBuffer buffer) {
    buffer.put(reserved);
    color.encode(buffer);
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
    // The colour is compared through Objects.equals, so this relies on Hsbk's equals. Type and
    // size are fixed and are not compared.
    if (other instanceof LightSetColor && reserved == ((LightSetColor)other).reserved && Objects.equals(color, ((LightSetColor)other).color) && duration == ((LightSetColor)other).duration) {
      return true;
    }
    return false;
  }

  @Override public String toString() {
    return new StringBuilder().append("LightSetColor : ").append("reserved").append(':').append(reserved).append(',').append(" color").append(':').append(color).append(',').append(" duration").append(':').append(duration).append(',').append(' ').toString();
  }

  public static final class Factory implements PacketFactory {
    @Override public Packet decode(ByteBuffer buffer) {
      return new LightSetColor(buffer);
    }
  }

  public static final Factory FACTORY = new Factory();
}
