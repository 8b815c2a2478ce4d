/*
 * Models the type-32 payload, which carries nothing beyond its type. The no-argument constructor
 * serves senders, and the buffer constructor, called by the Companion factory, reads no bytes.
 * encode writes nothing and getSize gives 0, the unassigned default of payloadSize. Equality holds
 * between any two instances.
 */
package wire.packet;

import java.nio.ByteBuffer;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class GetVersion implements TypedPayload {
  /**
   * Stays 0 because neither constructor sets it.
   */
  private int payloadSize;
  private final int type;

  /**
   * Protocol packet 32
   */
  public GetVersion() {
    type = 32;
  }

  public GetVersion(ByteBuffer buffer) {
    Intrinsics.checkNotNullParameter(buffer, "buffer");
    // Matches the no-argument constructor, so a decoded instance equals one built directly.
    type = 32;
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
    // With no fields, equality depends only on the class.
    return other instanceof GetVersion;
  }

  @Override
  public String toString() {
    return "GetVersion : ";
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
      return new GetVersion(buffer);
    }
  }

  public static final Companion companion = new Companion(null);
}
