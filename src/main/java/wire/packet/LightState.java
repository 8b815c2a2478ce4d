/*
 * Decodes and encodes a state payload of type 107. It holds a color, two shorts, a 32-byte label
 * and a reserved long, and exposes the color, label and power through getters. The label is read
 * as one block of 32 bytes and written back one byte at a time.
 */
package wire.packet;

import java.nio.ByteBuffer;
import java.util.Arrays;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import lifx.net.ByteBufferKt;

public final class LightState implements TypedPayload {

	public static final LightStateFactory FACTORY = new LightStateFactory();

	/**
	 * Hsbk plus 2+2+32+8 = 44 bytes of fixed fields, so this total of 52 assumes Hsbk takes 8.
	 */
	private final int size = 52;
	private final int type = 107;
	private Hsbk color;
	private short reserved;
	private short power;
	private byte[] label;
	private long reserved1;

	public LightState(ByteBuffer buffer) {
		super();
		color = new Hsbk(buffer);
		reserved = buffer.getShort();
		power = buffer.getShort();
		label = ByteBufferKt.readBytes(buffer, 32);
		reserved1 = buffer.getLong();
	}

	@Override
	public ByteBuffer encode(ByteBuffer buffer) {
		color.encode(buffer);
		buffer.putShort(this.reserved);
		buffer.putShort(power);
		// until(0, 32) covers indices 0 to 31, so exactly 32 bytes are written. A shorter label
		// array throws ArrayIndexOutOfBoundsException after earlier bytes are already in the
		// buffer.
		for (int i : RangesKt.until(0, 32)) {
			buffer.put(label[i]);
		}
		buffer.putLong(reserved1);
		return buffer;
	}

	/**
	 * @see LightState#size
	 */
	@Override
	public int getSize() {
		return size;
	}

	/**
	 * @see LightState#type
	 */
	@Override
	public int getType() {
		return type;
	}

	public final Hsbk getColor() {
		return color;
	}

	/**
	 * Returns the stored array itself, so writes to it change what encode and equals see.
	 */
	public final byte[] getLabel() {
		return label;
	}

	@Override
	public boolean equals(Object other) {
		return (other instanceof LightState
			&& Intrinsics.areEqual(this.color, ((LightState)other).color)
			&& this.reserved == ((LightState)other).reserved
			&& this.power == ((LightState)other).power
			&& Arrays.equals(this.label, ((LightState)other).label)
			&& this.reserved1 == ((LightState)other).reserved1
		);
	}

	public final short getPower() {
		return power;
	}

	@Override
	public String toString() {
		return (
			"LightState : "
			+ "color:" + color + ", "
			+ "reserved:" + reserved + ", "
			+ "power:" + power + ", "
			+ "label:" + label + ", "
			+ "reserved1:" + reserved1 + ", "
		);
	}

	public static final class LightStateFactory implements PayloadFactory {
		@Override
		public TypedPayload create(ByteBuffer buffer) {
			return new LightState(buffer);
		}
	}
}
