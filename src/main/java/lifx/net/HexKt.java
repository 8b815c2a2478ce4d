/*
 * Renders byte arrays, including a StateGroup's group bytes, as lowercase hexadecimal text with
 * two digits per byte.
 */
package lifx.net;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import wire.packet.StateGroup;

public final class HexKt {
    @NotNull
    public static final String toHex(@NotNull StateGroup group) {
        Intrinsics.checkNotNullParameter(group, "$receiver");
        return toHex(group.getGroup());
    }

    @NotNull
    public static final String toHex(@NotNull Byte[] bytes) {
        Intrinsics.checkNotNullParameter(bytes, "$receiver");
        StringBuilder buffer = new StringBuilder();
        int num = 0;
        int size = bytes.length;
        while (num < size) {
            // Formatter treats a negative Byte as unsigned, so -1 yields ff; for example, {10, -1}
            // becomes 0aff.
            buffer.append(String.format("%02x", bytes[num]));
            num += 1;
        }
        return buffer.toString();
    }
}
