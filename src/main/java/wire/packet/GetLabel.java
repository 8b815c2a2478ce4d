/*
 * Represents the empty type-23 payload. Decoding through the Companion factory builds an instance
 * without reading from the buffer. Encoding adds no bytes, and getSize reports 0 because
 * payloadSize is left at its default. Equality depends only on the class.
 */
package wire.packet;

import java.nio.ByteBuffer;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class GetLabel implements TypedPayload {
  private int payloadSize;
  private final int type;

  public GetLabel(ByteBuffer buffer) {
    Intrinsics.checkNotNullParameter(buffer, "buffer");
    // The type code is fixed per class; the buffer passed here is checked for null, but its
    // contents are ignored.
    type = 23;
  }

  @Override
  public ByteBuffer encode(ByteBuffer buffer) {
    Intrinsics.checkNotNullParameter(buffer, "buffer");
    // The buffer comes back at the position it arrived with, since no field is written.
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
    return other instanceof GetLabel;
  }

  @Override
  public String toString() {
    return "GetLabel : ";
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
      return new GetLabel(buffer);
    }
  }

  public static final Companion companion = new Companion(null);
}
