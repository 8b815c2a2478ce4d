/*
 * Represents the type-2 payload, which has no body. Code that sends it can use the no-argument
 * constructor, while a decoder goes through the Companion factory and the buffer constructor,
 * which reads nothing. encode writes no bytes, getSize returns the default 0 of payloadSize, and
 * any two instances are equal.
 */
package wire.packet;

import java.nio.ByteBuffer;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class GetService implements TypedPayload {
  private int payloadSize;
  private final int type;

  /**
   * Protocol packet 2
   */
  public GetService() {
    type = 2;
  }

  public GetService(ByteBuffer buffer) {
    Intrinsics.checkNotNullParameter(buffer, "buffer");
    // The same type code as the no-argument constructor, so both paths produce equal,
    // interchangeable instances.
    type = 2;
  }

  @Override
  public ByteBuffer encode(ByteBuffer buffer) {
    Intrinsics.checkNotNullParameter(buffer, "buffer");
    // No bytes are written, and the buffer comes back at the position it arrived with.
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
    return other instanceof GetService;
  }

  @Override
  public String toString() {
    return "GetService : ";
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
      return new GetService(buffer);
    }
  }

  public static final Companion companion = new Companion(null);
}
