/*
 * Represents the type-12 payload, which carries no data. Building it from a buffer consumes
 * nothing, encoding writes nothing, and getSize reports 0 because payloadSize is never assigned.
 * The nested Companion is the PayloadFactory that turns a buffer into an instance, and every
 * instance equals every other.
 */
package wire.packet;

import java.nio.ByteBuffer;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class GetHostInfo implements TypedPayload {
  /**
   * Left at its default of 0, which matches the empty encoding.
   */
  private int payloadSize;
  private final int type;

  public GetHostInfo(ByteBuffer buffer) {
    // Only this null check touches the buffer, so its position stays where the caller left it.
    Intrinsics.checkNotNullParameter(buffer, "buffer");
    type = 12;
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
    return other instanceof GetHostInfo;
  }

  @Override
  public String toString() {
    return "GetHostInfo : ";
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
      return new GetHostInfo(buffer);
    }
  }

  public static final Companion companion = new Companion(null);
}
