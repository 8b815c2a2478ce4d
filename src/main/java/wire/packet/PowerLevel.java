/*
 * Maps 16-bit power codes to constants. A lookup map is built once, when the class is initialised,
 * and FACTORY's fromCode falls back to UNKNOWN for any code that is not in the map.
 */
package wire.packet;

import java.util.LinkedHashMap;
import java.util.Map;
import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;

public enum PowerLevel {
	OFF((short) 0),
	/**
	 * The cast wraps 65535 to -1, and that short is the key ON has in the map.
	 */
	ON((short) 65535),
	UNKNOWN((short) 1);

	public static final PowerLevelLookup FACTORY = new PowerLevelLookup();

	private static final Map<Short, PowerLevel> codeMap;

	// Index every constant by its wire code.
	static {
		PowerLevel[] values = PowerLevel.values();
		int capacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(values.length), 16);
		LinkedHashMap<Short, PowerLevel> map = new LinkedHashMap<Short, PowerLevel>(capacity);
		for (PowerLevel element : values) {
			map.put(element.code, element);
		}
		codeMap = map;
	}

	private final short code;

	PowerLevel(short code) {
		this.code = code;
	}

	public static final Map getCodeMap() {
		return codeMap;
	}

	public static final class PowerLevelLookup {
		public final PowerLevel fromCode(short code) {
			PowerLevel o = (PowerLevel) getCodeMap().get(code);
			// UNKNOWN's own code 1 also returns UNKNOWN, so a caller cannot tell it apart from a
			// code that is not in the map.
			if (o == null) {
				o = UNKNOWN;
			}
			return o;
		}
	}
}
