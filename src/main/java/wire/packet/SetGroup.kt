/*
 * Decodes and encodes a type 52 payload laid out as 16 group bytes, a 32-byte label and an 8-byte
 * updatedAt, 56 bytes in all as getSize() states. The constructor and encode walk the fields in
 * the same order, so encoding right after decoding restores the original bytes.
 */
package wire.packet

import java.nio.ByteBuffer
import lifx.net.ByteBufferKt

class SetGroup : TypedPayload {
    override fun getSize(): Int = 48 + 8
    override fun getType(): Int = 52

    private var group: Array<Byte>
    private var label: ByteArray
    private var updatedAt: Long

    constructor(buffer: ByteBuffer) {
        group = Array(16) { buffer.get() }
        label = ByteBufferKt.readBytes(buffer, 32)
        updatedAt = buffer.getLong()
    }

    companion object Factory : PayloadFactory {
        override fun create(buffer: ByteBuffer): TypedPayload {
            return SetGroup(buffer)
        }
    }

    override fun encode(buffer: ByteBuffer): ByteBuffer {
        group.forEach { value -> buffer.put(value) }
        // Writes exactly 32 label bytes, so label must hold at least 32 of them or indexing
        // throws.
        for (index in 0 until 32) {
            buffer.put(label[index])
        }
        // Uses the buffer's current byte order, which the constructor's getLong also follows.
        buffer.putLong(updatedAt)
        return buffer
    }

    override fun equals(other: Any?): Boolean {
        if (other is SetGroup) {
            return group.contentEquals(other.group) &&
            label.contentEquals(other.label) &&
            updatedAt == other.updatedAt
        }

        return false
    }

    override fun toString(): String {
        val builder: StringBuilder = StringBuilder("SetGroup : ")
        builder.append("group:").append(group).append(", ")
        builder.append("label:").append(label).append(", ")
        builder.append("updated_at:").append(updatedAt).append(", ")
        return builder.toString()
    }
}
