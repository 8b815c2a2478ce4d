/*
 * Represents a type 50 payload of 56 bytes: 16 location bytes, a 32-byte label and a long
 * updatedAt. It can be built from its fields or decoded from a ByteBuffer. encode writes the
 * fields back in decode order, and the companion Factory connects the buffer constructor to
 * PayloadFactory.
 */
package wire.packet

import java.nio.ByteBuffer
import lifx.net.ByteBufferKt

class StateLocation : TypedPayload {
    override fun getSize(): Int = 48 + 8
    override fun getType(): Int = 50

    private var location: Array<Byte>
    private var label: ByteArray
    private var updatedAt: Long

    /**
     * Stores the arrays as given, without copying them. encode writes every location byte and the
     * first 32 label bytes, so only a 16-byte location and a label of at least 32 bytes produce
     * the 56 bytes getSize() reports.
     */
    constructor(location: Array<Byte>, label: ByteArray, updatedAt: Long) {
        this.location = location
        this.label = label
        this.updatedAt = updatedAt
    }

    constructor(buffer: ByteBuffer) {
        location = Array(16) { buffer.get() }
        label = ByteBufferKt.readBytes(buffer, 32)
        updatedAt = buffer.getLong()
    }

    companion object Factory : PayloadFactory {
        override fun create(buffer: ByteBuffer): TypedPayload {
            return StateLocation(buffer)
        }
    }

    override fun encode(buffer: ByteBuffer): ByteBuffer {
        location.forEach { value -> buffer.put(value) }
        for (index in 0 until 32) {
            buffer.put(label[index])
        }
        buffer.putLong(updatedAt)
        return buffer
    }

    override fun equals(other : Any?): Boolean {
        if (other is StateLocation) {
            return location.contentEquals(other.location) &&
            label.contentEquals(other.label) &&
            updatedAt == other.updatedAt
        }

        return false
    }

    override fun toString(): String {
        val builder: StringBuilder = StringBuilder("StateLocation : ")
        builder.append("location:").append(location).append(", ")
        builder.append("label:").append(label).append(", ")
        builder.append("updated_at:").append(updatedAt).append(", ")
        return builder.toString()
    }
}
