/*
 * Stands for the type-48 payload, which has no fields. The no-argument constructor suits code that
 * creates the request directly, while the Companion factory calls the buffer constructor, which
 * reads nothing. encode leaves the buffer unchanged and getSize returns the default 0 of
 * payloadSize. Any two instances compare equal.
 */
package wire.packet;

import java.nio.ByteBuffer;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class GetLocation implements TypedPayload {
  private int payloadSize;
  private final int type;

  /**
   * Protocol packet 48
   */
  public GetLocation() {
    type = 48;
  }

  public GetLocation(ByteBuffer buffer) {
    Intrinsics.checkNotNullParameter(buffer, "buffer");
    // Uses the same code as the no-argument constructor, so both ways of building it give
    // interchangeable instances.
    type = 48;
  }

  @Override
  public ByteBuffer encode(ByteBuffer buffer) {
    Intrinsics.checkNotNullParameter(buffer, "buffer");
    // No bytes are written, so the buffer position does not move.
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
    return other instanceof GetLocation;
  }

  @Override
  public String toString() {
    return "GetLocation : ";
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
      return new GetLocation(buffer);
    }
  }

  public static final Companion companion = new Companion(null);
}
