/*
 * Holds a 56-byte type-53 payload of 16 group bytes, a 32-byte label and an 8-byte timestamp. It
 * can be built from values or parsed from a buffer, and encode writes it back in the same order.
 */
package wire.packet

import java.nio.ByteBuffer
import lifx.net.ByteBufferKt

class StateGroup(
        val group: Array<Byte>,
        private val label: ByteArray,
        private val updatedAt: Long
) : TypedPayload {
    override fun getSize(): Int = 56
    override fun getType(): Int = 53

    /**
     * Parses the fields in wire order, while the primary constructor takes them as given, without
     * length checks.
     */
    constructor(buffer: ByteBuffer) : this(
            group = Array(16) { buffer.get() },
            label = ByteBufferKt.readBytes(buffer, 32),
            updatedAt = buffer.long
    )

    override fun encode(buffer: ByteBuffer): ByteBuffer {
        group.forEach { buffer.put(it) }
        (0 until 32).forEach { buffer.put(label[it]) }
        buffer.putLong(updatedAt)
        return buffer
    }

    override fun equals(other: Any?): Boolean = other is StateGroup &&
            group.contentEquals(other.group) &&
            label.contentEquals(other.label) &&
            updatedAt == other.updatedAt

    companion object : PayloadFactory {
        override fun create(buffer: ByteBuffer): TypedPayload = StateGroup(buffer)
    }

    override fun toString(): String = "StateGroup : " +
            "group:${group}, " +
            "label:${label}, " +
            "updated_at:${updatedAt}, " +
            ""
}
