/*
 * Carries the type-122 payload, a single two-byte brightness value. The constructor reads it with
 * getShort and encode writes it back with putShort, both using the byte order set on the buffer,
 * hence the payloadSize of 2. Instances come from the Companion factory and compare equal when
 * their brightness matches.
 */
package wire.packet;

import java.nio.ByteBuffer;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SetInfrared implements TypedPayload {
  private final int payloadSize;
  private final int type;
  private short brightness;

  public SetInfrared(ByteBuffer buffer) {
    Intrinsics.checkNotNullParameter(buffer, "buffer");
    payloadSize = 2;
    type = 122;
    // Stored as a signed short, so wire bytes 0xFFFF become -1 here and in toString, while
    // putShort writes the same two bytes back.
    brightness = buffer.getShort();
  }

  @Override
  public ByteBuffer encode(ByteBuffer buffer) {
    Intrinsics.checkNotNullParameter(buffer, "buffer");
    buffer.putShort(brightness);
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
    return other instanceof SetInfrared &&
        brightness == ((SetInfrared) other).brightness;
  }

  @Override
  public String toString() {
    return "SetInfrared : "
        + "brightness:" + brightness + ", ";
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
      return new SetInfrared(buffer);
    }
  }

  public static final Companion companion = new Companion(null);
}
