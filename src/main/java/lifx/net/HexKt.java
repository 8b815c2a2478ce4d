package lifx.net;

import java.util.Arrays;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;
import org.jetbrains.annotations.NotNull;
import wire.packet.StateGroup;

public final class HexKt {
    @NotNull
    public static final String toHex(@NotNull StateGroup receiver$0) {
        Intrinsics.checkNotNullParameter(receiver$0, "$receiver");
        return toHex(receiver$0.getGroup());
    }

    @NotNull
    public static final String toHex(@NotNull Byte[] receiver$0) {
        Intrinsics.checkNotNullParameter(receiver$0, "$receiver");
        StringBuilder buffer = new StringBuilder();
        int num = 0;
        int size = receiver$0.length;
        // Each byte gives exactly two lowercase hex digits, so the output is twice the array
        // length. Formatter treats a negative Byte as unsigned, so (byte) -1 becomes "ff".
        while (num < size) {
            StringCompanionObject format = StringCompanionObject.INSTANCE;
            String format2 = String.format("%02x", Arrays.copyOf(new Object[]{receiver$0[num]}, 1));
            Intrinsics.checkNotNullExpressionValue(format2, "java.lang.String.format(format, *args)");
            buffer.append(format2);
            num += 1;
        }
        String str = buffer.toString();
        Intrinsics.checkNotNullExpressionValue(str, "buffer.toString()");
        return str;
    }
}
