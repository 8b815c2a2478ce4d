/*
 * Decodes and encodes a payload of type 19: a long build value, a reserved long and an int
 * version. Getters are provided for build and version only.
 */
package wire.packet;

import java.nio.ByteBuffer;

public final class StateWifiFirmware implements TypedPayload {

	public static final StateWifiFirmwareFactory FACTORY = new StateWifiFirmwareFactory();

	/**
	 * 8 + 8 + 4 bytes.
	 */
	private final int size = 20;
	private final int type = 19;
	private long build;
	private long reserved;
	private int version;

	public StateWifiFirmware(ByteBuffer buffer) {
		super();
		build = buffer.getLong();
		// The reserved long is kept so that encode can write it back unchanged and equals still
		// compares it.
		reserved = buffer.getLong();
		version = buffer.getInt();
	}

	@Override
	public ByteBuffer encode(ByteBuffer buffer) {
		buffer.putLong(build);
		buffer.putLong(reserved);
		buffer.putInt(version);
		return buffer;
	}

	/**
	 * @see StateWifiFirmware#size
	 */
	@Override
	public int getSize() {
		return size;
	}

	/**
	 * @see StateWifiFirmware#type
	 */
	@Override
	public int getType() {
		return type;
	}

	public final long getBuild() {
		return build;
	}

	public final int getVersion() {
		return version;
	}

	@Override
	public boolean equals(Object other) {
		// reserved is compared too, so two instances with the same build and version can still be
		// unequal.
		return (other instanceof StateWifiFirmware
			&& this.build == ((StateWifiFirmware)other).build
			&& this.reserved == ((StateWifiFirmware)other).reserved
			&& this.version == ((StateWifiFirmware)other).version
		);
	}

	@Override
	public String toString() {
		return (
			"StateWifiFirmware : "
			+ "build:" + build + ", "
			+ "reserved:" + reserved + ", "
			+ "version:" + version + ", "
		);
	}

	public static final class StateWifiFirmwareFactory implements PayloadFactory {
		@Override
		public TypedPayload create(ByteBuffer buffer) {
			return new StateWifiFirmware(buffer);
		}
	}
}
