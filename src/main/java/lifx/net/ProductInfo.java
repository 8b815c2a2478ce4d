/*
 * Immutable triple of vendor, product and version, which the Companion builds from a StateVersion.
 * isColor and isMultiZone are answered by whether productId is in fixed lists. equals and hashCode
 * use all three fields, and EMPTY is a shared instance with all fields zero.
 */
package lifx.net;

import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import wire.packet.StateVersion;

public final class ProductInfo {
    @NotNull
    public static final Companion Companion = new Companion(null);
    private static final ProductInfo EMPTY = new ProductInfo(0, 0, 0);
    /**
     * Both lists contain 0, so EMPTY and any product id 0 count as both color and multizone.
     */
    private static final List<Integer> COLOR_PRODUCTS = CollectionsKt.listOf(0, 29, 30, 45, 46);
    private static final List<Integer> MULTIZONE_PRODUCTS = CollectionsKt.listOf(0, 31, 32, 38);
    private static final List<Integer> EXTRA_PRODUCTS = CollectionsKt.listOf(55);
    private final int vendorId;
    private final int productId;
    private final int version;

    public ProductInfo(int vendorId, int productId, int version) {
        this.vendorId = vendorId;
        this.productId = productId;
        this.version = version;
    }

    public static final class Companion {
        @NotNull
        public final ProductInfo getEmpty() {
            return ProductInfo.getEmpty();
        }

        /**
         * Copies vendor, product and version from the StateVersion into a new ProductInfo.
         */
        public final ProductInfo fromVersion(@NotNull StateVersion version) {
            Intrinsics.checkNotNullParameter(version, "version");
            return new ProductInfo(version.getVendor(), version.getProduct(), version.getVersion());
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    @NotNull
    public static final ProductInfo getEmpty() {
        return EMPTY;
    }

    /**
     * Only productId is checked, and vendorId and version are ignored; for example, productId 31
     * is multizone but not color, and 29 is color only.
     */
    public final boolean isMultiZone() {
        return MULTIZONE_PRODUCTS.contains(Integer.valueOf(this.productId));
    }

    public final boolean isColor() {
        return COLOR_PRODUCTS.contains(Integer.valueOf(this.productId));
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof ProductInfo) {
                ProductInfo o1 = (ProductInfo) o;
                if (this.vendorId == o1.vendorId && this.productId == o1.productId && this.version == o1.version) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // For example, vendor 1, product 2 and version 3 give (1 * 31 + 2) * 31 + 3 = 1026.
        return (((this.vendorId * 31) + this.productId) * 31) + this.version;
    }

    @Override
    public String toString() {
        return "ProductInfo(vendorId=" + this.vendorId + ", productId=" + this.productId + ", version=" + this.version + ")";
    }
}
