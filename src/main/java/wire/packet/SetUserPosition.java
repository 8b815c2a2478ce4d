/*
 * Carries the type-703 payload: a one-byte tile index, a two-byte reserved value and two four-byte
 * floats for the user position. The constructor reads these in that order and encode writes them
 * back in the same order, so a decoded instance re-encodes to the original 11 bytes. The Companion
 * factory serves decoders, and equals compares every field, the reserved one included.
 */
package wire.packet;

import java.nio.ByteBuffer;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SetUserPosition implements TypedPayload {
  private final int payloadSize;
  private final int type;
  private byte tileIndex;
  private short reserved;
  private float userX;
  private float userY;

  public SetUserPosition(ByteBuffer buffer) {
    Intrinsics.checkNotNullParameter(buffer, "buffer");
    // 11 = 1 + 2 + 4 + 4.
    payloadSize = 11;
    type = 703;
    tileIndex = buffer.get();
    reserved = buffer.getShort();
    // getFloat reads four bytes as an IEEE 754 value in the buffer's byte order.
    userX = buffer.getFloat();
    userY = buffer.getFloat();
  }

  @Override
  public ByteBuffer encode(ByteBuffer buffer) {
    Intrinsics.checkNotNullParameter(buffer, "buffer");
    buffer.put(tileIndex);
    buffer.putShort(reserved);
    buffer.putFloat(userX);
    buffer.putFloat(userY);
    return buffer;
  }

  @Override
  public int getSize() {
    return payloadSize;
  }

  @Override
  public int getType() {
    return type;
  }

  @Override
  public boolean equals(Object other) {
    // Floats are compared with ==, so a NaN coordinate makes an instance unequal even to itself,
    // while 0.0 and -0.0 count as equal.
    return other instanceof SetUserPosition &&
        tileIndex == ((SetUserPosition) other).tileIndex &&
        reserved == ((SetUserPosition) other).reserved &&
        userX == ((SetUserPosition) other).userX &&
        userY == ((SetUserPosition) other).userY;
  }

  @Override
  public String toString() {
    return "SetUserPosition : "
        + "tile_index:" + tileIndex + ", "
        + "reserved:" + reserved + ", "
        + "user_x:" + userX + ", "
        + "user_y:" + userY + ", ";
  }

  public static final class Companion implements PayloadFactory {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    /**
     * Creates a typed payload instance from the provided buffer.
     *
     * @param buffer the ByteBuffer to build the payload from
     * @return a generic typed payload
     */
    @Override
    public TypedPayload create(ByteBuffer buffer) {
      Intrinsics.checkNotNullParameter(buffer, "buffer");
      return new SetUserPosition(buffer);
    }
  }

  public static final Companion companion = new Companion(null);
}
