/*
 * Maps the one-byte apply mode field to enum constants and back: getValue gives the byte to write,
 * and Lookup.fromValue turns a read byte into a constant.
 */
package wire.packet;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

public enum ApplyMode {
  NO_APPLY((byte)0),

  APPLY((byte)1),

  APPLY_ONLY((byte)2),

  UNKNOWN((byte)3);

  private final byte value;

  private ApplyMode(byte value) {
    this.value = value;
  }

  public final byte getValue() {
    return value;
  }

  /**
   * Built once from values(). Collectors.toMap throws if two constants share a byte, so each
   * constant's byte must stay distinct.
   */
  private static final Map<Byte, ApplyMode> VALUES = Arrays.stream(values()).collect(Collectors.toMap(mode -> mode.value, mode -> mode));

  public static final class Lookup {
    // Values without a matching mode map to UNKNOWN.
    public final ApplyMode fromValue(byte value) {
      return VALUES.getOrDefault(value, UNKNOWN);
    }
  }

  public static final Lookup LOOKUP_FACTORY = new Lookup();
}
