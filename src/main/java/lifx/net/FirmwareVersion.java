/*
 * Immutable value holding a firmware build number (long) and a version (int). The Companion
 * creates one by copying build and version from a HostFirmwareState or a StateWifiFirmware. equals
 * and hashCode use both fields, so values from either source are equal when the numbers match.
 * EMPTY is a shared instance holding zeros.
 */
package lifx.net;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import wire.packet.HostFirmwareState;
import wire.packet.StateWifiFirmware;

public final class FirmwareVersion {
    @NotNull
    public static final Companion Companion = new Companion(null);
    /**
     * This is one shared zero instance; a FirmwareVersion(0, 0) built elsewhere is equal to it but
     * is a different object.
     */
    private static final FirmwareVersion EMPTY = new FirmwareVersion(0, 0);
    private final long build;
    private final int version;

    public FirmwareVersion(long build, int version) {
        this.build = build;
        this.version = version;
    }

    public static final class Companion {
        public final FirmwareVersion fromVersionInfo(@NotNull HostFirmwareState version) {
            Intrinsics.checkNotNullParameter(version, "version");
            return new FirmwareVersion(version.getBuild(), version.getVersion());
        }

        public final FirmwareVersion fromVersionState(@NotNull StateWifiFirmware version) {
            Intrinsics.checkNotNullParameter(version, "version");
            return new FirmwareVersion(version.getBuild(), version.getVersion());
        }

        public final FirmwareVersion getEmpty() {
            return FirmwareVersion.getEmpty();
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    @NotNull
    public static final FirmwareVersion getEmpty() {
        return EMPTY;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof FirmwareVersion) {
                FirmwareVersion o1 = (FirmwareVersion) o;
                if (this.build == o1.build && this.version == o1.version) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The long build is folded into an int by XORing its two halves, as Long.hashCode does;
        // for example, build 1 and version 2 give 1 * 31 + 2 = 33.
        return (((int) (this.build ^ (this.build >>> 32))) * 31) + this.version;
    }

    @Override
    public String toString() {
        return "FirmwareVersion(build=" + this.build + ", version=" + this.version + ")";
    }
}
