/*
 * Carries an opaque 64-byte payload of type 58. The constructor copies bytes from a ByteBuffer,
 * encode writes them back in the same order, and the companion Factory builds instances through
 * PayloadFactory.
 */
package wire.packet

import java.nio.ByteBuffer

class EchoRequest : TypedPayload {
    override fun getSize(): Int = 64
    override fun getType(): Int = 58

    private var payload: Array<Byte>

    constructor (buffer: ByteBuffer) {
        // Reads getSize() bytes, 64 in all, and advances the buffer position as it goes; if fewer
        // bytes remain, get() throws BufferUnderflowException.
        payload = Array(size) { _ -> buffer.get() }
    }

    companion object Factory : PayloadFactory {
        override fun create(buffer: ByteBuffer): TypedPayload {
            return EchoRequest(buffer)
        }
    }

    override fun encode(buffer: ByteBuffer): ByteBuffer {
        payload.forEach { value -> buffer.put(value) }
        return buffer
    }

    override fun equals(other: Any?): Boolean {
        if (other is EchoRequest) {
            return this.payload.contentEquals(other.payload)
        }
        return false
    }

    override fun toString(): String {
        val builder: StringBuilder = StringBuilder("EchoRequest : ")
        builder.append("payload:").append(payload).append(", ")
        return builder.toString()
    }
}
