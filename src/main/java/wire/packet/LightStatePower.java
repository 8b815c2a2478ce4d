/*
 * Wraps a single 16-bit power level of type 118, read and written as one short in the buffer's
 * byte order.
 */
package wire.packet;

import java.nio.ByteBuffer;

public final class LightStatePower implements TypedPayload {

	public static final LightStatePowerFactory FACTORY = new LightStatePowerFactory();

	/**
	 * Two bytes for the one short.
	 */
	private final int size = 2;
	private final int type = 118;
	private short level;

	public LightStatePower(ByteBuffer buffer) {
		super();
		level = buffer.getShort();
	}

	@Override
	public ByteBuffer encode(ByteBuffer buffer) {
		buffer.putShort(level);
		return buffer;
	}

	/**
	 * @see LightStatePower#size
	 */
	@Override
	public int getSize() {
		return size;
	}

	/**
	 * @see LightStatePower#type
	 */
	@Override
	public int getType() {
		return type;
	}

	/**
	 * Returns the raw short, so a wire value of 65535 reads back as -1, the same short that
	 * PowerLevel.ON holds after its cast.
	 */
	public final short getLevel() {
		return level;
	}

	@Override
	public boolean equals(Object other) {
		return (other instanceof LightStatePower
			&& this.level == ((LightStatePower)other).level
		);
	}

	@Override
	public String toString() {
		return (
			"LightStatePower : "
			+ "level:" + level + ", "
		);
	}

	public static final class LightStatePowerFactory implements PayloadFactory {
		@Override
		public TypedPayload create(ByteBuffer buffer) {
			return new LightStatePower(buffer);
		}
	}
}
