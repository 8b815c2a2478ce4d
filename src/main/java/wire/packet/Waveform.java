/*
 * Maps one-byte waveform codes to constants, with SAW through PULSE at 0x00 to 0x04 and UNKNOWN at
 * 0x06. The static initializer fills a map keyed by code once the constants exist, and
 * Companion.fromCode looks codes up in it.
 */
package wire.packet;

import java.util.LinkedHashMap;
import java.util.Map;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.RangesKt;
import kotlin.collections.MapsKt;

public enum Waveform {
  SAW((byte) 0x00),
  SINE((byte) 0x01),
  HALF_SINE((byte) 0x02),
  TRIANGLE((byte) 0x03),
  PULSE((byte) 0x04),
  UNKNOWN((byte) 0x06);

  public static final Companion Companion = new Companion(null);
  private static final Map<Byte, Waveform> byCode;
  private final byte code;

  Waveform(byte code) {
    this.code = code;
  }

  static {
    Map<Byte, Waveform> map = new LinkedHashMap<>(RangesKt.coerceAtLeast(MapsKt.mapCapacity(values().length), 16));
    for (Waveform type : values()) {
      map.put(type.getCode(), type);
    }
    byCode = map;
  }

  public static final Map getByCode() {
    return Waveform.byCode;
  }

  public final byte getCode() {
    return code;
  }

  public static final class Companion {
    private Companion() {}

    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    public final Waveform fromCode(byte code) {
      Waveform waveform = (Waveform) Waveform.getByCode().get(code);
      // Codes missing from the map fall back to UNKNOWN: 0x05 and 0x07 both yield UNKNOWN, as does
      // 0x06 through the map itself.
      return waveform == null ? UNKNOWN : waveform;
    }
  }
}
