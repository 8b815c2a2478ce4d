/*
 * Maps the fixed 36-byte packet header to and from a ByteBuffer. The secondary constructor reads
 * ten fields in wire order, and encode writes them back in the same order, so parsing then
 * encoding gives the same bytes. Both use the buffer's byte order and advance its position.
 */
package wire.packet

import java.nio.ByteBuffer

//struct header
//{
//    uint16_t size;
//    uint16_t protocol:12;
//    uint8_t  addressable:1;
//    uint8_t  tagged:1;
//    uint8_t  origin:2;
//    uint32_t source;
//    uint64_t target;
//    uint8_t  reserved1[6];
//    uint8_t  res_required:1;
//    uint8_t  ack_required:1;
//    uint8_t  :6;
//    uint8_t  sequence;
//    uint64_t reserved2;
//    uint16_t type;
//    uint16_t reserved3;
//};

class Header(
        size: Short,
        protocolOriginTagged: Short,
        val source: Int,
        var target: Long,
        private val reserved: Array<Byte>,
        private val flags: Byte,
        val sequence: Byte,
        private val reserved1: Long,
        val type: Short,
        private val reserved2: Short) : Payload {
    /**
     * Fixed encoded length: 2+2+4+8+6+1+1+8+2+2 = 36 bytes, which is exactly what the constructor
     * reads and encode writes.
     */
    private val length = 36

    /**
     * Kept as one 16-bit value with no bits split out here; being var, it can be changed before
     * encode writes it.
     */
    var protocolOriginTagged: Short = protocolOriginTagged

    // The size field carried in the header itself
    val size2: Short = size

    /**
     * Always 36, for the header alone, unlike messageSize, which widens the raw size field without
     * sign, so a stored 0x8000 (-32768 as Short) reads as 32768.
     */
    override fun getSize(): Int = length

    /**
     * Header plus payload length as the size field (uint16) carries it.
     */
    val messageSize: Int
        get() = size2.toInt() and 0xFFFF

    /**
     * Named arguments are evaluated in the order written, and that fixes the read order: size
     * first, reserved2 last.
     */
    constructor(buffer: ByteBuffer) : this(
            size = buffer.short,
            protocolOriginTagged = buffer.short,
            source = buffer.int,
            target = buffer.long,
            reserved = Array(6) { buffer.get() },
            flags = buffer.get(),
            sequence = buffer.get(),
            reserved1 = buffer.long,
            type = buffer.short,
            reserved2 = buffer.short)

    override fun encode(buffer: ByteBuffer): ByteBuffer {
        buffer.putShort(size2)
        buffer.putShort(protocolOriginTagged)
        buffer.putInt(source)
        buffer.putLong(target)
        reserved.forEach { buffer.put(it) }
        buffer.put(flags)
        buffer.put(sequence)
        buffer.putLong(reserved1)
        buffer.putShort(type)
        buffer.putShort(reserved2)
        return buffer
    }

    override fun equals(other: Any?): Boolean = other is Header &&
            size2 == other.size2 &&
            protocolOriginTagged == other.protocolOriginTagged &&
            source == other.source &&
            target == other.target &&
            reserved.contentEquals(other.reserved) &&
            flags == other.flags &&
            sequence == other.sequence &&
            reserved1 == other.reserved1 &&
            type == other.type &&
            reserved2 == other.reserved2

    override fun toString(): String = "Header : " +
            "size:${size2}, " +
            "protocolOriginTagged:${protocolOriginTagged}, " +
            "source:${source}, " +
            "target:${target}, " +
            "reserved:${reserved}, " +
            "flags:${flags}, " +
            "sequence:${sequence}, " +
            "reserved1:${reserved1}, " +
            "type:${type}, " +
            "reserved2:${reserved2}, "
}
