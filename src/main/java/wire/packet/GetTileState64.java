/*
 * Carries the type-707 payload as six single-byte fields, read and written in one fixed order:
 * tile index, length, reserved, x, y and width. The constructor consumes exactly six bytes and
 * encode produces the same six, matching the payloadSize of 6, so decoding and then encoding
 * restores the original bytes. The Companion factory is the entry point for a decoder, and equals
 * compares all six fields, including the reserved one.
 */
package wire.packet;

import java.nio.ByteBuffer;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class GetTileState64 implements TypedPayload {
  /**
   * 6 is the six one-byte fields added up; it must change if a field is added or widened.
   */
  private final int payloadSize;
  private final int type;
  private byte tileIndex;
  private byte length;
  private byte reserved;
  private byte positionX;
  private byte positionY;
  private byte width;

  public GetTileState64(ByteBuffer buffer) {
    Intrinsics.checkNotNullParameter(buffer, "buffer");
    payloadSize = 6;
    type = 707;
    // Each get advances the position by one; with fewer than six bytes remaining, get throws a
    // BufferUnderflowException partway through.
    tileIndex = buffer.get();
    length = buffer.get();
    reserved = buffer.get();
    positionX = buffer.get();
    positionY = buffer.get();
    width = buffer.get();
  }

  @Override
  public ByteBuffer encode(ByteBuffer buffer) {
    Intrinsics.checkNotNullParameter(buffer, "buffer");
    // Must mirror the constructor's read order, or a round trip would swap field values.
    buffer.put(tileIndex);
    buffer.put(length);
    buffer.put(reserved);
    buffer.put(positionX);
    buffer.put(positionY);
    buffer.put(width);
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
    return other instanceof GetTileState64 &&
        tileIndex == ((GetTileState64) other).tileIndex &&
        length == ((GetTileState64) other).length &&
        reserved == ((GetTileState64) other).reserved &&
        positionX == ((GetTileState64) other).positionX &&
        positionY == ((GetTileState64) other).positionY &&
        width == ((GetTileState64) other).width;
  }

  @Override
  public String toString() {
    // Java bytes are signed, so a wire value of 200 prints as -56.
    return "GetTileState64 : "
        + "tile_index:" + tileIndex + ", "
        + "length:" + length + ", "
        + "reserved:" + reserved + ", "
        + "x:" + positionX + ", "
        + "y:" + positionY + ", "
        + "width:" + width + ", ";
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
      return new GetTileState64(buffer);
    }
  }

  public static final Companion companion = new Companion(null);
}
