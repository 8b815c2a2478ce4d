/*
 * Models the type-16 payload, which carries no data. A decoder obtains it through the Companion
 * factory, whose constructor call only null-checks the buffer. encode adds no bytes, and getSize
 * yields 0 from the unassigned payloadSize. equals is true for any other GetWifiInfo.
 */
package wire.packet;

import java.nio.ByteBuffer;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class GetWifiInfo implements TypedPayload {
  private int payloadSize;
  private final int type;

  public GetWifiInfo(ByteBuffer buffer) {
    // The constructor consumes nothing, so any remaining bytes stay unread in the buffer for the
    // caller.
    Intrinsics.checkNotNullParameter(buffer, "buffer");
    type = 16;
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
    // No state exists, so equality rests on the class alone.
    return other instanceof GetWifiInfo;
  }

  @Override
  public String toString() {
    return "GetWifiInfo : ";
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
      return new GetWifiInfo(buffer);
    }
  }

  public static final Companion companion = new Companion(null);
}
