/*
 * Reads a type-715 tile payload of six single bytes, a 4-byte duration and 64 colours, and encode
 * writes them back in that order. The reported size of 522 is the 10 scalar bytes plus 512 for the
 * colours.
 */
package wire.packet

import java.nio.ByteBuffer

class SetTileState64(buffer: ByteBuffer) : TypedPayload {
    override fun getSize(): Int = 522
    override fun getType(): Int = 715

    /**
     * Each initializer consumes from the buffer in declaration order, so these fields must stay in
     * wire order.
     */
    private val tileIndex: Byte = buffer.get()
    private val length: Byte = buffer.get()
    private val reserved: Byte = buffer.get()
    private val x: Byte = buffer.get()
    private val y: Byte = buffer.get()
    private val width: Byte = buffer.get()
    private val duration: Int = buffer.int
    /**
     * Each Hsbk is built from the buffer in index order 0 to 63, so colour i follows colour i-1 on
     * the wire.
     */
    private val colors: Array<Hsbk> = Array(64) { Hsbk(buffer) }

    override fun encode(buffer: ByteBuffer): ByteBuffer {
        buffer.put(tileIndex)
        buffer.put(length)
        buffer.put(reserved)
        buffer.put(x)
        buffer.put(y)
        buffer.put(width)
        buffer.putInt(duration)
        colors.forEach { it.encode(buffer) }
        return buffer
    }

    /**
     * Colours are compared element by element, which relies on Hsbk equality.
     */
    override fun equals(other: Any?): Boolean = other is SetTileState64 &&
            tileIndex == other.tileIndex &&
            length == other.length &&
            reserved == other.reserved &&
            x == other.x &&
            y == other.y &&
            width == other.width &&
            duration == other.duration &&
            colors.contentEquals(other.colors)

    companion object : PayloadFactory {
        override fun create(buffer: ByteBuffer): TypedPayload = SetTileState64(buffer)
    }

    override fun toString(): String = "SetTileState64 : " +
            "tile_index:${tileIndex}, " +
            "length:${length}, " +
            "reserved:${reserved}, " +
            "x:${x}, " +
            "y:${y}, " +
            "width:${width}, " +
            "duration:${duration}, " +
            "colors:${colors}, " +
            ""
}
