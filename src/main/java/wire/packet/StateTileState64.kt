/*
 * Decodes a type 711 tile state of 517 bytes: five single-byte header fields followed by 64 colors
 * decoded by Hsbk. encode writes the header in the same order and then each color through
 * Hsbk.encode, so decoding and encoding mirror each other. The companion Factory exposes the
 * buffer constructor as a PayloadFactory.
 */
package wire.packet

import java.nio.ByteBuffer

class StateTileState64 : TypedPayload
{
    // 5 header bytes plus 64 colors at 8 bytes each gives 5 + 512 = 517.
    override fun getSize(): Int = 1 + 1 + 1 + 1 + 1 + 64 * 8
    override fun getType(): Int = 711

    private var tileIndex: Byte
    private var reserved: Byte
    private var x: Byte
    private var y: Byte
    private var width: Byte
    private var colors: Array<Hsbk>

    constructor(buffer: ByteBuffer) {
        this.tileIndex = buffer.get()
        // The reserved byte is kept and re-encoded as read, so a round trip preserves it and
        // equals compares it.
        this.reserved = buffer.get()
        this.x = buffer.get()
        this.y = buffer.get()
        this.width = buffer.get()
        // Reads all 64 colors whatever width holds, consuming 512 further bytes from the buffer.
        this.colors = Array(64) { Hsbk(buffer) }
    }

    companion object Factory : PayloadFactory {
        override fun create(buffer: ByteBuffer): TypedPayload {
            return StateTileState64(buffer)
        }
    }

    override fun encode(buffer: ByteBuffer): ByteBuffer {
        buffer.put(tileIndex)
        buffer.put(reserved)
        buffer.put(x)
        buffer.put(y)
        buffer.put(width)
        colors.forEach { value -> value.encode(buffer)}
        return buffer
    }

    override fun equals(other: Any?): Boolean {
        if (other is StateTileState64) {
            return tileIndex == other.tileIndex &&
            reserved == other.reserved &&
            x == other.x &&
            y == other.y &&
            width == other.width &&
            colors.contentEquals(other.colors)
        }
        return false
    }

    override fun toString(): String {
        val builder: StringBuilder = StringBuilder("StateTileState64 : ")
        builder.append("tile_index:").append(tileIndex).append(", ")
        builder.append("reserved:").append(reserved).append(", ")
        builder.append("x:").append(x).append(", ")
        builder.append("y:").append(y).append(", ")
        builder.append("width:").append(width).append(", ")
        builder.append("colors:").append(colors).append(", ")
        return builder.toString()
    }
}
