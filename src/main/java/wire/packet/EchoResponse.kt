/*
 * Uses the same layout as the echo request, under type 59. On construction, 64 raw bytes are
 * copied from a ByteBuffer; encode writes them back unchanged, and the companion PayloadFactory
 * creates instances.
 */
package wire.packet

import java.nio.ByteBuffer

class EchoResponse : TypedPayload
{
    override fun getSize(): Int = 64
    override fun getType(): Int = 59

    private var payload: Array<Byte>

    constructor (buffer: ByteBuffer) {
        payload = Array(size) { _ -> buffer.get() }
    }

    companion object Factory : PayloadFactory {
        override fun create(buffer: ByteBuffer): TypedPayload {
            return EchoResponse(buffer)
        }
    }

    override fun encode(buffer: ByteBuffer): ByteBuffer {
        payload.forEach { value -> buffer.put(value) }
        return buffer
    }

    override fun equals(other: Any?): Boolean {
        if (other is EchoResponse) {
            // Equality goes by byte content, so a response matches another EchoResponse with
            // identical bytes and never matches an EchoRequest.
            return this.payload.contentEquals(other.payload)
        }
        return false
    }

    override fun toString(): String {
        val builder: StringBuilder = StringBuilder("EchoResponse : ")
        builder.append("payload:").append(payload).append(", ")
        return builder.toString()
    }
}
