/*
 * Pairs a wire Header with a typed payload and serializes both into one little-endian ByteBuffer;
 * equality and the hash use both parts.
 */
package lifx.net;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import wire.packet.Header;
import wire.packet.TypedPayload;

public final class LifxMessage<T extends TypedPayload> {
    @NotNull
    private final Header header;
    @NotNull
    private final T payload;

    public LifxMessage(@NotNull Header header, @NotNull T payload) {
        Intrinsics.checkNotNullParameter(header, "header");
        Intrinsics.checkNotNullParameter(payload, "payload");
        this.header = header;
        this.payload = payload;
    }

    @NotNull
    public final Header getHeader() {
        return this.header;
    }

    @NotNull
    public final T getPayload() {
        return this.payload;
    }

    @NotNull
    public final ByteBuffer toByteBuffer() {
        // The capacity is exactly the header size plus the payload size; for example, sizes 30 and
        // 10 give a 40-byte buffer, and any write beyond that throws BufferOverflowException.
        ByteBuffer buffer = ByteBuffer.allocate(this.header.getSize() + this.payload.getSize()).order(ByteOrder.LITTLE_ENDIAN);
        // The header is written first, matching LifxMessageCodec.decode, which reads the Header
        // before it creates the payload. The buffer is returned without flip(), so its position is
        // wherever the two encode calls left it.
        this.header.encode(buffer);
        this.payload.encode(buffer);
        return buffer;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (!(o instanceof LifxMessage)) {
                return false;
            }
            LifxMessage o1 = (LifxMessage) o;
            if (!(Intrinsics.areEqual(this.header, o1.header) && Intrinsics.areEqual(this.payload, o1.payload))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int i = (this.header != null ? this.header.hashCode() : 0) * 31;
        T t = this.payload;
        return i + (t != null ? t.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "LifxMessage(header=" + this.header + ", payload=" + this.payload + ")";
    }
}
