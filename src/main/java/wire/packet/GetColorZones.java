/*
 * Carries a two-byte request that names a range of zones by a start index and an end index. It can
 * be built from the two indices for sending, or read from a buffer through FACTORY when a packet
 * arrives. encode writes the two bytes in the same order the buffer constructor reads them, so
 * decoding an encoded instance gives an equal one.
 */
package wire.packet;

import java.nio.ByteBuffer;

public final class GetColorZones implements TypedPayload {

	public static final GetColorZonesFactory FACTORY = new GetColorZonesFactory();

	/**
	 * Matches the two single bytes that encode writes.
	 */
	private final int size = 2;
	private final int type = 502;
	/**
	 * Both indices are signed bytes, so wire values 128 to 255 are held as -128 to -1.
	 */
	private byte startIndex;
	private byte endIndex;

	public GetColorZones(byte startIndex, byte endIndex) {
		super();
		this.startIndex = startIndex;
		this.endIndex = endIndex;
	}
	public GetColorZones(ByteBuffer buffer) {
		super();
		startIndex = buffer.get();
		endIndex = buffer.get();
	}

	@Override
	public ByteBuffer encode(ByteBuffer buffer) {
		buffer.put(startIndex);
		buffer.put(endIndex);
		return buffer;
	}

	/**
	 * @see GetColorZones#size
	 */
	@Override
	public int getSize() {
		return size;
	}

	/**
	 * @see GetColorZones#type
	 */
	@Override
	public int getType() {
		return type;
	}

	@Override
	public boolean equals(Object other) {
		return (other instanceof GetColorZones
			&& this.startIndex == ((GetColorZones)other).startIndex
			&& this.endIndex == ((GetColorZones)other).endIndex
		);
	}

	@Override
	public String toString() {
		return (
			"GetColorZones : "
			+ "start_index:" + startIndex + ", "
			+ "end_index:" + endIndex + ", "
		);
	}

	public static final class GetColorZonesFactory implements PayloadFactory {
		@Override
		public TypedPayload create(ByteBuffer buffer) {
			return new GetColorZones(buffer);
		}
	}
}
