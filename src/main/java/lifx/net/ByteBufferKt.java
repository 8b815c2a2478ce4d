package lifx.net;

import java.nio.ByteBuffer;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

public final class ByteBufferKt {
    @NotNull
    public static final byte[] readBytes(@NotNull ByteBuffer receiver$0, int length) {
        Intrinsics.checkNotNullParameter(receiver$0, "$receiver");

        byte[] bytes = new byte[length];
        int index = 0;

        while (index < length) {
            bytes[index] = receiver$0.get();
            index += 1;
        }

        return bytes;
    }
}
