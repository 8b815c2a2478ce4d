/*
 * Decodes and encodes a payload of type 503 that reports one zone: a count byte, an index byte and
 * that zone's Hsbk color. Getters are provided for all three.
 */
package wire.packet;

import java.nio.ByteBuffer;
import kotlin.jvm.internal.Intrinsics;

public final class StateZone implements TypedPayload {

	public static final StateZoneFactory FACTORY = new StateZoneFactory();

	/**
	 * Two single bytes plus the color, so this total of 10 holds only if Hsbk takes 8.
	 */
	private final int size = 10;
	private final int type = 503;
	/**
	 * Stored as signed bytes, so wire values 128 to 255 read back as -128 to -1 through getCount
	 * and getIndex.
	 */
	private byte count;
	private byte index;
	private Hsbk color;

	public StateZone(ByteBuffer buffer) {
		super();
		count = buffer.get();
		index = buffer.get();
		color = new Hsbk(buffer);
	}

	@Override
	public ByteBuffer encode(ByteBuffer buffer) {
		buffer.put(count);
		buffer.put(index);
		color.encode(buffer);
		return buffer;
	}

	/**
	 * @see StateZone#size
	 */
	@Override
	public int getSize() {
		return size;
	}

	/**
	 * @see StateZone#type
	 */
	@Override
	public int getType() {
		return type;
	}

	public final Hsbk getColor() {
		return color;
	}

	public final byte getCount() {
		return count;
	}

	@Override
	public boolean equals(Object other) {
		return (other instanceof StateZone
			&& this.count == ((StateZone)other).count
			&& this.index == ((StateZone)other).index
			&& Intrinsics.areEqual(this.color, ((StateZone)other).color)
		);
	}

	public final byte getIndex() {
		return index;
	}

	@Override
	public String toString() {
		return (
			"StateZone : "
			+ "count:" + count + ", "
			+ "index:" + index + ", "
			+ "color:" + color + ", "
		);
	}

	public static final class StateZoneFactory implements PayloadFactory {
		@Override
		public TypedPayload create(ByteBuffer buffer) {
			return new StateZone(buffer);
		}
	}
}
