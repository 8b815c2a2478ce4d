/*
 * Immutable holder of a zone count and a list of Hsbk colors; equals and hashCode compare both.
 */
package lifx.net;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import wire.packet.Hsbk;

public final class Zones {
    @NotNull
    private final List<Hsbk> colors;
    private final int count;

    /**
     * The count is stored independently of colors.size(), and the list is kept as given rather
     * than copied.
     */
    public Zones(int count, @NotNull List<Hsbk> colors) {
        Intrinsics.checkNotNullParameter(colors, "colors");
        this.count = count;
        this.colors = colors;
    }

    @NotNull
    public final List<Hsbk> getColors() {
        return this.colors;
    }

    public final int getCount() {
        return this.count;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof Zones) {
                Zones o1 = (Zones) o;
                if (!(this.count != o1.count || !Intrinsics.areEqual(this.colors, o1.colors))) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // For example, count 2 with an empty colors list gives 2 * 31 + 1 = 63, since an empty
        // List hashes to 1.
        int i = this.count * 31;
        List list = this.colors;
        return i + (list != null ? list.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "Zones(count=" + this.count + ", colors=" + this.colors + ")";
    }
}
