/*
 * Decodes and encodes a payload of type 17: a float signal, int tx and rx values and a reserved
 * short. It has no getters, so its fields are seen only through toString, equals and encode.
 */
package wire.packet;

import java.nio.ByteBuffer;

public final class StateWifiInfo implements TypedPayload {

	public static final StateWifiInfoFactory FACTORY = new StateWifiInfoFactory();

	/**
	 * 4 + 4 + 4 + 2 bytes.
	 */
	private final int size = 14;
	private final int type = 17;
	private float signal;
	private int tx;
	private int rx;
	private short reserved;

	public StateWifiInfo(ByteBuffer buffer) {
		super();
		signal = buffer.getFloat();
		tx = buffer.getInt();
		rx = buffer.getInt();
		reserved = buffer.getShort();
	}

	@Override
	public ByteBuffer encode(ByteBuffer buffer) {
		buffer.putFloat(signal);
		buffer.putInt(tx);
		buffer.putInt(rx);
		buffer.putShort(reserved);
		return buffer;
	}

	/**
	 * @see StateWifiInfo#size
	 */
	@Override
	public int getSize() {
		return size;
	}

	/**
	 * @see StateWifiInfo#type
	 */
	@Override
	public int getType() {
		return type;
	}

	@Override
	public boolean equals(Object other) {
		// signal is compared with ==, so a NaN reading never equals another NaN reading, and 0.0
		// equals -0.0.
		return (other instanceof StateWifiInfo
			&& this.signal == ((StateWifiInfo)other).signal
			&& this.tx == ((StateWifiInfo)other).tx
			&& this.rx == ((StateWifiInfo)other).rx
			&& this.reserved == ((StateWifiInfo)other).reserved
		);
	}

	@Override
	public String toString() {
		return (
			"StateWifiInfo : "
			+ "signal:" + signal + ", "
			+ "tx:" + tx + ", "
			+ "rx:" + rx + ", "
			+ "reserved:" + reserved + ", "
		);
	}

	public static final class StateWifiInfoFactory implements PayloadFactory {
		@Override
		public TypedPayload create(ByteBuffer buffer) {
			return new StateWifiInfo(buffer);
		}
	}
}
