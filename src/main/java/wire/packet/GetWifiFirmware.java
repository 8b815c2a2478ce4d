/*
 * Represents the type-18 payload, which has no fields. Senders can build it with the no-argument
 * constructor, while decoders reach the buffer constructor through the Companion factory, which
 * leaves the buffer unread. encode appends no bytes and getSize returns 0 because payloadSize is
 * never set. Any two instances are equal.
 */
package wire.packet;

import java.nio.ByteBuffer;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class GetWifiFirmware implements TypedPayload {
  /**
   * Keeps its default of 0, matching the zero bytes encode writes.
   */
  private int payloadSize;
  private final int type;

  /**
   * Protocol packet 18
   */
  public GetWifiFirmware() {
    type = 18;
  }

  public GetWifiFirmware(ByteBuffer buffer) {
    Intrinsics.checkNotNullParameter(buffer, "buffer");
    // The same code as the no-argument constructor, so either path gives an equal instance.
    type = 18;
  }

  @Override
  public ByteBuffer encode(ByteBuffer buffer) {
    Intrinsics.checkNotNullParameter(buffer, "buffer");
    // The buffer is returned untouched, with its position where it was.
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
    return other instanceof GetWifiFirmware;
  }

  @Override
  public String toString() {
    return "GetWifiFirmware : ";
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
      return new GetWifiFirmware(buffer);
    }
  }

  public static final Companion companion = new Companion(null);
}
