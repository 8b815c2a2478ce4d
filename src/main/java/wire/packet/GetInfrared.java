/*
 * Models the type-120 payload, which has no body. Code that builds the request itself can use the
 * no-argument constructor. The buffer constructor, reached through the Companion factory, only
 * null-checks the buffer. encode writes zero bytes and getSize returns 0, the default of
 * payloadSize, so the two agree.
 */
package wire.packet;

import java.nio.ByteBuffer;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class GetInfrared implements TypedPayload {
  /**
   * Never assigned, so it stays 0 whichever constructor is used.
   */
  private int payloadSize;
  private final int type;

  /**
   * Protocol packet 120
   */
  public GetInfrared() {
    type = 120;
  }

  public GetInfrared(ByteBuffer buffer) {
    Intrinsics.checkNotNullParameter(buffer, "buffer");
    // The same code as the no-argument constructor, so both paths yield equal instances.
    type = 120;
  }

  @Override
  public ByteBuffer encode(ByteBuffer buffer) {
    Intrinsics.checkNotNullParameter(buffer, "buffer");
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
    // There are no fields to compare, so any two instances are equal.
    return other instanceof GetInfrared;
  }

  @Override
  public String toString() {
    return "GetInfrared : ";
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
      return new GetInfrared(buffer);
    }
  }

  public static final Companion companion = new Companion(null);
}
