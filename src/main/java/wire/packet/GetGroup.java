/*
 * Represents a request of type 51 with no payload bytes: encode leaves the buffer as it is, and
 * equality depends only on the class.
 */
package wire.packet;

import java.nio.ByteBuffer;

public final class GetGroup implements TypedPayload {

	public static final GetGroupFactory FACTORY = new GetGroupFactory();

	/**
	 * Stays at its default of 0, which matches the empty payload.
	 */
	private int size;
	private final int type;

	public GetGroup() {
		super();
		type = 51;
	}
	/**
	 * Reads nothing, so the buffer position is the same after decoding.
	 */
	public GetGroup(ByteBuffer buffer) {
		super();
		type = 51;
	}

	@Override
	public ByteBuffer encode(ByteBuffer buffer) {
		return buffer;
	}

	/**
	 * @see GetGroup#size
	 */
	@Override
	public int getSize() {
		return size;
	}

	/**
	 * @see GetGroup#type
	 */
	@Override
	public int getType() {
		return type;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof GetGroup;
	}

	@Override
	public String toString() {
		return (
			"GetGroup : "
		);
	}

	public static final class GetGroupFactory implements PayloadFactory {
		@Override
		public TypedPayload create(ByteBuffer buffer) {
			return new GetGroup(buffer);
		}
	}
}
