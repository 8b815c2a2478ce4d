/*
 * Maps a one-byte protocol code to an enum constant, with UDP at 0x01 and UNKNOWN at 0. A lookup
 * map keyed by code is filled once in the static initializer, and Companion.fromCode queries it,
 * falling back to UNKNOWN for any code not present.
 */
package wire.packet;

import java.util.LinkedHashMap;
import java.util.Map;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.RangesKt;
import kotlin.collections.MapsKt;

public enum Protocol {
  UDP((byte) 0x01),
  UNKNOWN((byte) 0);

  public static final Companion companion = new Companion(null);
  private static final Map<Byte, Protocol> byCode;
  private final byte code;

  Protocol(byte code) {
    this.code = code;
  }

  static {
    // The map is sized from the number of constants, but never below 16.
    Map<Byte, Protocol> map = new LinkedHashMap<>(RangesKt.coerceAtLeast(MapsKt.mapCapacity(values().length), 16));
    for (Protocol type : values()) {
      map.put(type.getCode(), type);
    }
    byCode = map;
  }

  public static final Map getByCode() {
    return Protocol.byCode;
  }

  public final byte getCode() {
    return code;
  }

  public static final class Companion {
    private Companion() {}

    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    public final Protocol fromCode(byte code) {
      Protocol protocol = (Protocol) Protocol.getByCode().get(code);
      // fromCode(0x01) yields UDP; fromCode(0x05) misses the map and yields UNKNOWN, the same
      // result as an explicit 0.
      return protocol == null ? UNKNOWN : protocol;
    }
  }
}
