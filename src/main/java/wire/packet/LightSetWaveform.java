/*
 * Decodes and encodes a fixed payload of type 103 that describes a waveform effect. It holds two
 * flag bytes, an Hsbk color, an int period, a float cycle count, a short skew ratio and a one-byte
 * waveform code. There is only the buffer constructor, so instances come from FACTORY or from
 * direct decoding. encode writes the fields in exactly the order the constructor reads them.
 */
package wire.packet;

import java.nio.ByteBuffer;
import kotlin.jvm.internal.Intrinsics;

public final class LightSetWaveform implements TypedPayload {

	public static final LightSetWaveformFactory FACTORY = new LightSetWaveformFactory();

	/**
	 * The fixed fields take 1+1+4+4+2+1 = 13 bytes, so this total of 21 holds only if Hsbk reads
	 * and writes 8.
	 */
	private final int size = 21;
	private final int type = 103;
	private byte reserved;
	private byte transientFlag;
	private Hsbk color;
	private int period;
	private float cycles;
	private short skewRatio;
	private Waveform waveform;

	public LightSetWaveform(ByteBuffer buffer) {
		super();
		reserved = buffer.get();
		transientFlag = buffer.get();
		// Hsbk consumes its own bytes here, and period is read from wherever it leaves the
		// position.
		color = new Hsbk(buffer);
		period = buffer.getInt();
		cycles = buffer.getFloat();
		skewRatio = buffer.getShort();
		// The byte is mapped through Waveform's lookup, and encode writes back getCode() of the
		// mapped constant, so a byte that the lookup maps to a constant with a different code is
		// not written back unchanged.
		waveform = Waveform.Companion.fromCode(buffer.get());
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
		return buffer;
	}

	/**
	 * @see LightSetWaveform#size
	 */
	@Override
	public int getSize() {
		return size;
	}

	/**
	 * @see LightSetWaveform#type
	 */
	@Override
	public int getType() {
		return type;
	}

	@Override
	public boolean equals(Object other) {
		return (other instanceof LightSetWaveform
			&& this.reserved == ((LightSetWaveform)other).reserved
			&& this.transientFlag == ((LightSetWaveform)other).transientFlag
			&& Intrinsics.areEqual(this.color, ((LightSetWaveform)other).color)
			&& this.period == ((LightSetWaveform)other).period
			&& this.cycles == ((LightSetWaveform)other).cycles
			&& this.skewRatio == ((LightSetWaveform)other).skewRatio
			&& this.waveform == ((LightSetWaveform)other).waveform
		);
	}

	@Override
	public String toString() {
		return (
			"LightSetWaveform : "
			+ "reserved:" + reserved + ", "
			+ "transient:" + transientFlag + ", "
			+ "color:" + color + ", "
			+ "period:" + period + ", "
			+ "cycles:" + cycles + ", "
			+ "skew_ratio:" + skewRatio + ", "
			+ "waveform:" + waveform + ", "
		);
	}

	public static final class LightSetWaveformFactory implements PayloadFactory {
		@Override
		public TypedPayload create(ByteBuffer buffer) {
			return new LightSetWaveform(buffer);
		}
	}
}
