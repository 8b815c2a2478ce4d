/*
 * Lists the packet message types with their numeric wire codes, each stored as a short and read
 * back through getCode. The payload classes shown here report the same numbers from getType(); for
 * example, GetColorZones is 502 in both places.
 */
package wire.packet;

public enum PacketType {
	GetService((short) 2),
	StateService((short) 3),
	GetHostInfo((short) 12),
	StateHostInfo((short) 13),
	GetHostFirmware((short) 14),
	StateHostFirmware((short) 15),
	GetWifiInfo((short) 16),
	StateWifiInfo((short) 17),
	GetWifiFirmware((short) 18),
	StateWifiFirmware((short) 19),
	GetPower((short) 20),
	SetPower((short) 21),
	StatePower((short) 22),
	GetLabel((short) 23),
	SetLabel((short) 24),
	StateLabel((short) 25),
	GetVersion((short) 32),
	StateVersion((short) 33),
	GetInfo((short) 34),
	StateInfo((short) 35),
	Acknowledgement((short) 45),
	GetLocation((short) 48),
	SetLocation((short) 49),
	StateLocation((short) 50),
	GetGroup((short) 51),
	SetGroup((short) 52),
	StateGroup((short) 53),
	EchoRequest((short) 58),
	EchoResponse((short) 59),
	LightGet((short) 101),
	LightSetColor((short) 102),
	LightSetWaveform((short) 103),
	LightState((short) 107),
	/**
	 * Codes are not in declaration order (119 comes before 116), so ordinal() and compareTo do not
	 * follow the code values.
	 */
	LightSetWaveformOptional((short) 119),
	LightGetPower((short) 116),
	LightSetPower((short) 117),
	LightStatePower((short) 118),
	GetInfrared((short) 120),
	StateInfrared((short) 121),
	SetInfrared((short) 122),
	SetColorZones((short) 501),
	GetColorZones((short) 502),
	StateZone((short) 503),
	StateMultiZone((short) 506),
	GetDeviceChain((short) 701),
	StateDeviceChain((short) 702),
	SetUserPosition((short) 703),
	GetTileState64((short) 707),
	StateTileState64((short) 711),
	SetTileState64((short) 715);

	private final short code;

	/**
	 * Each code here, up to 715, fits a short without wrapping.
	 */
	PacketType(short code) {
		this.code = code;
	}

	/**
	 * @see PacketType#code
	 */
	public final short getCode() {
		return code;
	}
}
