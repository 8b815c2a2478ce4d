/*
 * Carries the type-21 payload, a single two-byte level. The constructor reads it with getShort and
 * encode writes it with putShort, both following the buffer's byte order, so the 2-byte
 * payloadSize matches what goes on the wire. A decoder gets instances from the Companion factory,
 * and two instances are equal when their levels match.
 */
package wire.packet;

import java.nio.ByteBuffer;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Protocol packet 21
 */
public final class SetPower implements TypedPayload {
  private final int payloadSize;
  private final int type;
  private short level;

  public SetPower(ByteBuffer buffer) {
    Intrinsics.checkNotNullParameter(buffer, "buffer");
    payloadSize = 2;
    type = 21;
    // This is a signed short: wire bytes 0xFFFF are held and printed as -1, yet putShort restores
    // the same two bytes.
    level = buffer.getShort();
  }

  @Override
  public ByteBuffer encode(ByteBuffer buffer) {
    Intrinsics.checkNotNullParameter(buffer, "buffer");
    buffer.putShort(level);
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
    return other instanceof SetPower &&
        level == ((SetPower) other).level;
  }

  @Override
  public String toString() {
    return "SetPower : "
        + "level:" + level + ", ";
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
      return new SetPower(buffer);
    }
  }

  public static final Companion companion = new Companion(null);
}
