/*
 * Stands for the type-20 payload, which has no fields. The buffer constructor, used by the
 * Companion factory, checks the buffer for null and reads nothing. encode likewise writes nothing,
 * and getSize returns 0 because payloadSize keeps its default. Any two instances compare equal.
 */
package wire.packet;

import java.nio.ByteBuffer;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class GetPower implements TypedPayload {
  /**
   * Not assigned anywhere, so getSize always reports 0, consistent with the empty encode.
   */
  private int payloadSize;
  private final int type;

  public GetPower(ByteBuffer buffer) {
    Intrinsics.checkNotNullParameter(buffer, "buffer");
    type = 20;
  }

  @Override
  public ByteBuffer encode(ByteBuffer buffer) {
    Intrinsics.checkNotNullParameter(buffer, "buffer");
    // The buffer is returned with its position unchanged.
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
    return other instanceof GetPower;
  }

  @Override
  public String toString() {
    return "GetPower : ";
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
      return new GetPower(buffer);
    }
  }

  public static final Companion companion = new Companion(null);
}
