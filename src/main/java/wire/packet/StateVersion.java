/*
 * Decodes and encodes a payload of type 33 made of three ints: vendor, product and version. They
 * are read in that order and exposed through getters.
 */
package wire.packet;

import java.nio.ByteBuffer;

public final class StateVersion implements TypedPayload {

	public static final StateVersionFactory FACTORY = new StateVersionFactory();

	/**
	 * Three 4-byte ints.
	 */
	private final int size = 12;
	private final int type = 33;
	private int vendor;
	private int product;
	private int version;

	public StateVersion(ByteBuffer buffer) {
		super();
		// Each getInt moves the position forward by four, and with fewer than 12 bytes left a
		// BufferUnderflowException ends construction.
		vendor = buffer.getInt();
		product = buffer.getInt();
		version = buffer.getInt();
	}

	@Override
	public ByteBuffer encode(ByteBuffer buffer) {
		buffer.putInt(vendor);
		buffer.putInt(product);
		buffer.putInt(version);
		return buffer;
	}

	/**
	 * @see StateVersion#size
	 */
	@Override
	public int getSize() {
		return size;
	}

	/**
	 * @see StateVersion#type
	 */
	@Override
	public int getType() {
		return type;
	}

	/**
	 * The values are signed ints, so a wire value above 2147483647 reads back as negative.
	 */
	public final int getProduct() {
		return product;
	}

	public final int getVendor() {
		return vendor;
	}

	@Override
	public boolean equals(Object other) {
		return (other instanceof StateVersion
			&& this.vendor == ((StateVersion)other).vendor
			&& this.product == ((StateVersion)other).product
			&& this.version == ((StateVersion)other).version
		);
	}

	public final int getVersion() {
		return version;
	}

	@Override
	public String toString() {
		return (
			"StateVersion : "
			+ "vendor:" + vendor + ", "
			+ "product:" + product + ", "
			+ "version:" + version + ", "
		);
	}

	public static final class StateVersionFactory implements PayloadFactory {
		@Override
		public TypedPayload create(ByteBuffer buffer) {
			return new StateVersion(buffer);
		}
	}
}
