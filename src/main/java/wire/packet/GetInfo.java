/*
 * Models the type-34 payload, which has no fields. The buffer constructor reads no bytes, encode
 * returns the buffer untouched, and getSize yields 0 because payloadSize keeps its default. Its
 * Companion implements PayloadFactory so a decoder can create it from a buffer, and equals holds
 * for any two instances.
 */
package wire.packet;

import java.nio.ByteBuffer;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class GetInfo implements TypedPayload {
  /**
   * Never assigned, so getSize always reports 0, consistent with the empty encode.
   */
  private int payloadSize;
  private final int type;

  public GetInfo(ByteBuffer buffer) {
    // Nothing is read here, so a caller decoding a stream must not expect this constructor to
    // advance the buffer.
    Intrinsics.checkNotNullParameter(buffer, "buffer");
    type = 34;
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
    return other instanceof GetInfo;
  }

  @Override
  public String toString() {
    return "GetInfo : ";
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
      return new GetInfo(buffer);
    }
  }

  public static final Companion companion = new Companion(null);
}
