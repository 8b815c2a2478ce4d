/*
 * Represents an empty-payload request of type 14. It can be built directly for sending or through
 * FACTORY from a buffer, and both ways give instances that are equal to each other.
 */
package wire.packet;

import java.nio.ByteBuffer;

public final class GetHostFirmware implements TypedPayload {

	public static final GetHostFirmwareFactory FACTORY = new GetHostFirmwareFactory();

	/**
	 * Never set, so getSize returns 0, which agrees with encode writing no bytes.
	 */
	private int size;
	private final int type;

	public GetHostFirmware() {
		super();
		type = 14;
	}
	/**
	 * Consumes no bytes from the buffer it is given.
	 */
	public GetHostFirmware(ByteBuffer buffer) {
		super();
		type = 14;
	}

	@Override
	public ByteBuffer encode(ByteBuffer buffer) {
		return buffer;
	}

	/**
	 * @see GetHostFirmware#size
	 */
	@Override
	public int getSize() {
		return size;
	}

	/**
	 * @see GetHostFirmware#type
	 */
	@Override
	public int getType() {
		return type;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof GetHostFirmware;
	}

	@Override
	public String toString() {
		return (
			"GetHostFirmware : "
		);
	}

	public static final class GetHostFirmwareFactory implements PayloadFactory {
		@Override
		public TypedPayload create(ByteBuffer buffer) {
			return new GetHostFirmware(buffer);
		}
	}
}
