/*
 * Reads a 56-byte payload of type 49 from a buffer, made of 16 location bytes, 32 label bytes and
 * an 8-byte timestamp, and encode writes them back in the same order. The companion lets a factory
 * build it from a buffer.
 */
package wire.packet

import java.nio.ByteBuffer
import lifx.net.ByteBufferKt

class SetLocation(buffer: ByteBuffer) : TypedPayload {
    override fun getSize(): Int = 56
    override fun getType(): Int = 49

    /**
     * Property initializers run top to bottom, so this declaration order is the read order, and
     * reordering these fields changes the parse.
     */
    private val location: Array<Byte> = Array(16) { buffer.get() }
    private val label: ByteArray = ByteBufferKt.readBytes(buffer, 32)
    private val updatedAt: Long = buffer.long

    override fun encode(buffer: ByteBuffer): ByteBuffer {
        location.forEach { buffer.put(it) }
        (0 until 32).forEach { buffer.put(label[it]) }
        buffer.putLong(updatedAt)
        return buffer
    }

    override fun equals(other: Any?): Boolean = other is SetLocation &&
            location.contentEquals(other.location) &&
            label.contentEquals(other.label) &&
            updatedAt == other.updatedAt

    companion object : PayloadFactory {
        override fun create(buffer: ByteBuffer): TypedPayload = SetLocation(buffer)
    }

    override fun toString(): String = "SetLocation : " +
            "location:${location}, " +
            "label:${label}, " +
            "updated_at:${updatedAt}, " +
            ""
}
