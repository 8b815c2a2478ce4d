/*
 * Decodes a type 506 multi-zone state of 66 bytes: a count byte, an index byte and eight colors,
 * each decoded by Hsbk from the same buffer. encode writes them back in the same order and passes
 * each color to Hsbk.encode, while getters expose the decoded fields.
 */
package wire.packet

import java.nio.ByteBuffer

class StateMultiZone : TypedPayload
{
    // The 8 * 8 term counts 8 bytes for each Hsbk. Eight colors are always read, whatever value
    // count holds.
    override fun getSize(): Int = 1 + 1 + 8 * 8
    override fun getType(): Int = 506
    private var count: Byte
    private var index: Byte
    private var colors: Array<Hsbk>

    constructor(buffer: ByteBuffer) {
        this.count = buffer.get()
        this.index = buffer.get()
        // Each Hsbk constructor consumes its bytes from the shared buffer in turn, so the colors
        // come out in wire order.
        this.colors = Array(8) { Hsbk(buffer) }
    }

    companion object Factory : PayloadFactory {
        override fun create(buffer: ByteBuffer): TypedPayload {
            return StateMultiZone(buffer)
        }
    }

    override fun encode(buffer: ByteBuffer): ByteBuffer {
        buffer.put(count)
        buffer.put(index)
        colors.forEach { value -> value.encode(buffer)}
        return buffer
    }

    fun getColors(): Array<Hsbk> {
        return colors
    }

    fun getCount(): Byte {
        return count
    }

    fun getIndex(): Byte {
        return index
    }

    override fun equals(other: Any?): Boolean {
        if (other is StateMultiZone) {
            return count == other.count &&
            index == other.index &&
            colors.contentEquals(other.colors)
        }

        return false
    }

    override fun toString(): String {
        val builder = StringBuilder("StateMultiZone : ")
        builder.append("count:").append(count).append(", ")
        builder.append("index:").append(index).append(", ")
        builder.append("color:").append(colors).append(", ")
        return builder.toString()
    }
}
