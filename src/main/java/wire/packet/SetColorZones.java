/*
 * Holds the type-501 payload: a start index, an end index, a color, a duration and an apply mode.
 * The constructor reads them from the buffer in that order and encode writes them back in the same
 * order. The color is decoded and encoded by Hsbk itself and the apply mode goes through
 * ApplyMode's lookup factory, so this class only fixes the sequence. The Companion factory is how
 * a decoder builds one.
 */
package wire.packet;

import java.nio.ByteBuffer;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SetColorZones implements TypedPayload {
  private final int payloadSize;
  private final int type;
  private byte startIndex;
  private byte endIndex;
  private Hsbk color;
  private int duration;
  private ApplyMode apply;

  public SetColorZones(ByteBuffer buffer) {
    Intrinsics.checkNotNullParameter(buffer, "buffer");
    // 15 = 1 + 1 + color + 4 + 1, so this figure assumes the color takes 8 bytes.
    payloadSize = 15;
    type = 501;
    startIndex = buffer.get();
    endIndex = buffer.get();
    color = new Hsbk(buffer);
    // getInt reads four bytes in the byte order currently set on the buffer.
    duration = buffer.getInt();
    apply = ApplyMode.LOOKUP_FACTORY.fromValue(buffer.get());
  }

  @Override
  public ByteBuffer encode(ByteBuffer buffer) {
    Intrinsics.checkNotNullParameter(buffer, "buffer");
    buffer.put(startIndex);
    buffer.put(endIndex);
    color.encode(buffer);
    buffer.putInt(duration);
    buffer.put(apply.getValue());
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
    // Intrinsics.areEqual treats two null colors as equal and otherwise defers to the color's
    // equals; apply is compared by reference.
    return other instanceof SetColorZones &&
        startIndex == ((SetColorZones) other).startIndex &&
        endIndex == ((SetColorZones) other).endIndex &&
        Intrinsics.areEqual(color, ((SetColorZones) other).color) &&
        duration == ((SetColorZones) other).duration &&
        apply == ((SetColorZones) other).apply;
  }

  @Override
  public String toString() {
    return "SetColorZones : "
        + "start_index:" + startIndex + ", "
        + "end_index:" + endIndex + ", "
        + "color:" + color + ", "
        + "duration:" + duration + ", "
        + "apply:" + apply + ", ";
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
      return new SetColorZones(buffer);
    }
  }

  public static final Companion companion = new Companion(null);
}
