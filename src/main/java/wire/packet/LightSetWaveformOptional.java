/*
 * Uses the same wire layout as the type-103 waveform payload, followed by four more single bytes,
 * giving a fixed payload of type 119. The four trailing bytes are read and written after the
 * waveform code and kept as raw bytes; nothing here interprets them. Decoding happens only through
 * the buffer constructor, and encode mirrors its read order field for field, so changing one
 * without the other breaks the round trip.
 */
package wire.packet;

import java.nio.ByteBuffer;
import kotlin.jvm.internal.Intrinsics;

public final class LightSetWaveformOptional implements TypedPayload {

	public static final LightSetWaveformOptionalFactory FACTORY = new LightSetWaveformOptionalFactory();

	/**
	 * The 21 bytes shared with the type-103 waveform payload, plus the four trailing flags at one
	 * byte each.
	 */
	private final int size = 25;
	private final int type = 119;
	private byte reserved;
	private byte transientFlag;
	private Hsbk color;
	private int period;
	private float cycles;
	private short skewRatio;
	private Waveform waveform;
	private byte setHue;
	private byte setSaturation;
	private byte setBrightness;
	private byte setKelvin;

	public LightSetWaveformOptional(ByteBuffer buffer) {
		super();
		reserved = buffer.get();
		transientFlag = buffer.get();
		// Hsbk advances the position by however many bytes it reads, and every later read starts
		// from there.
		color = new Hsbk(buffer);
		period = buffer.getInt();
		cycles = buffer.getFloat();
		skewRatio = buffer.getShort();
		// Read before the four trailing bytes; moving this read would shift each later field by
		// one byte.
		waveform = Waveform.Companion.fromCode(buffer.get());
		setHue = buffer.get();
		setSaturation = buffer.get();
		setBrightness = buffer.get();
		setKelvin = buffer.get();
	}

	@Override
	public ByteBuffer encode(ByteBuffer buffer) {
		buffer.put(reserved);
		buffer.put(transientFlag);
		color.encode(buffer);
		buffer.putInt(period);
		buffer.putFloat(cycles);
		buffer.putShort(skewRatio);
		buffer.put(waveform.getCode());
		buffer.put(setHue);
		buffer.put(setSaturation);
		buffer.put(setBrightness);
		buffer.put(setKelvin);
		return buffer;
	}

	/**
	 * @see LightSetWaveformOptional#size
	 */
	@Override
	public int getSize() {
		return size;
	}

	/**
	 * @see LightSetWaveformOptional#type
	 */
	@Override
	public int getType() {
		return type;
	}

	@Override
	public boolean equals(Object other) {
		// Every field is compared, with Intrinsics.areEqual for a null-safe check of the colors.
		// cycles is a float compared with ==, so NaN never matches and 0.0 matches -0.0.
		return (other instanceof LightSetWaveformOptional
			&& this.reserved == ((LightSetWaveformOptional)other).reserved
			&& this.transientFlag == ((LightSetWaveformOptional)other).transientFlag
			&& Intrinsics.areEqual(this.color, ((LightSetWaveformOptional)other).color)
			&& this.period == ((LightSetWaveformOptional)other).period
			&& this.cycles == ((LightSetWaveformOptional)other).cycles
			&& this.skewRatio == ((LightSetWaveformOptional)other).skewRatio
			&& this.waveform == ((LightSetWaveformOptional)other).waveform
			&& this.setHue == ((LightSetWaveformOptional)other).setHue
			&& this.setSaturation == ((LightSetWaveformOptional)other).setSaturation
			&& this.setBrightness == ((LightSetWaveformOptional)other).setBrightness
			&& this.setKelvin == ((LightSetWaveformOptional)other).setKelvin
		);
	}

	@Override
	public String toString() {
		return (
			"LightSetWaveformOptional : "
			+ "reserved:" + reserved + ", "
			+ "transient:" + transientFlag + ", "
			+ "color:" + color + ", "
			+ "period:" + period + ", "
			+ "cycles:" + cycles + ", "
			+ "skew_ratio:" + skewRatio + ", "
			+ "waveform:" + waveform + ", "
			+ "set_hue:" + setHue + ", "
			+ "set_saturation:" + setSaturation + ", "
			+ "set_brightness:" + setBrightness + ", "
			+ "set_kelvin:" + setKelvin + ", "
		);
	}

	public static final class LightSetWaveformOptionalFactory implements PayloadFactory {
		@Override
		public TypedPayload create(ByteBuffer buffer) {
			return new LightSetWaveformOptional(buffer);
		}
	}
}
