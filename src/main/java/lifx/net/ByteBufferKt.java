/*
 * Copies the next length bytes of a ByteBuffer into a new array, advancing the buffer's position
 * by length.
 */
package lifx.net;

import java.nio.ByteBuffer;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

public final class ByteBufferKt {
    @NotNull
    public static final byte[] readBytes(@NotNull ByteBuffer buffer, int length) {
        Intrinsics.checkNotNullParameter(buffer, "$receiver");

        byte[] bytes = new byte[length];
        int index = 0;

        // If fewer than length bytes remain, get() throws BufferUnderflowException partway through
        // the loop.
        while (index < length) {
            bytes[index] = buffer.get();
            index += 1;
        }

        return bytes;
    }
}
