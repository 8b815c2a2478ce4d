/*
 * Carries the type-24 payload, a fixed 32-byte label. The constructor takes 32 bytes through
 * readBytes, and encode writes bytes 0 to 31 of the stored array, giving the payloadSize of 32.
 * The Companion factory builds instances for a decoder, and equals compares the label contents
 * with Arrays.equals rather than the array references.
 */
package wire.packet;

import java.nio.ByteBuffer;
import java.util.Arrays;
import lifx.net.ByteBufferKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SetLabel implements TypedPayload {
  private final int payloadSize;
  private final int type;
  private byte[] label;

  public SetLabel(ByteBuffer buffer) {
    Intrinsics.checkNotNullParameter(buffer, "buffer");
    payloadSize = 32;
    type = 24;
    // The count passed here must stay in step with payloadSize and the loop bound in encode.
    label = ByteBufferKt.readBytes(buffer, 32);
  }

  @Override
  public ByteBuffer encode(ByteBuffer buffer) {
    Intrinsics.checkNotNullParameter(buffer, "buffer");
    // the label always occupies 32 bytes on the wire
    for (int index = 0; index < 32; index++) {
      // The array must hold at least 32 bytes, or indexing throws ArrayIndexOutOfBoundsException;
      // any bytes past index 31 are not written.
      buffer.put(label[index]);
    }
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
    return other instanceof SetLabel &&
        Arrays.equals(label, ((SetLabel) other).label);
  }

  @Override
  public String toString() {
    return "SetLabel : "
        + "label:" + label + ", ";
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
      return new SetLabel(buffer);
    }
  }

  public static final Companion companion = new Companion(null);
}
