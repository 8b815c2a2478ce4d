/*
 * Represents a request of type 701 whose payload is empty: encode writes nothing, and any two
 * instances are equal.
 */
package wire.packet;

import java.nio.ByteBuffer;

public final class GetDeviceChain implements TypedPayload {

	public static final GetDeviceChainFactory FACTORY = new GetDeviceChainFactory();

	/**
	 * Never assigned, so getSize reports the default 0, which matches the zero bytes encode
	 * writes.
	 */
	private int size;
	private final int type;

	/**
	 * The buffer is taken only to fit the PayloadFactory shape, and no bytes are read from it.
	 */
	public GetDeviceChain(ByteBuffer buffer) {
		super();
		type = 701;
	}

	@Override
	public ByteBuffer encode(ByteBuffer buffer) {
		return buffer;
	}

	/**
	 * @see GetDeviceChain#size
	 */
	@Override
	public int getSize() {
		return size;
	}

	/**
	 * @see GetDeviceChain#type
	 */
	@Override
	public int getType() {
		return type;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof GetDeviceChain;
	}

	@Override
	public String toString() {
		return (
			"GetDeviceChain : "
		);
	}

	public static final class GetDeviceChainFactory implements PayloadFactory {
		@Override
		public TypedPayload create(ByteBuffer buffer) {
			return new GetDeviceChain(buffer);
		}
	}
}
