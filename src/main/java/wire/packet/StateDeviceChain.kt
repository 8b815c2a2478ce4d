/*
 * Reads a type-702 payload made of a start index, 16 tile records and then a total count, and
 * encode writes them in that order. Of the reported 882 bytes, the two single bytes leave 880 for
 * the tiles.
 */
package wire.packet

import java.nio.ByteBuffer

class StateDeviceChain(buffer: ByteBuffer) : TypedPayload {
    override fun getSize(): Int = 882
    override fun getType(): Int = 702

    private val startIndex: Byte = buffer.get()
    private val tileDevices: Array<Tile> = Array(16) { Tile(buffer) }
    /**
     * Read only after all 16 tiles, so it comes last on the wire.
     */
    private val totalCount: Byte = buffer.get()

    override fun encode(buffer: ByteBuffer): ByteBuffer {
        buffer.put(startIndex)
        tileDevices.forEach { it.encode(buffer) }
        buffer.put(totalCount)
        return buffer
    }

    override fun equals(other: Any?): Boolean = other is StateDeviceChain &&
            startIndex == other.startIndex &&
            tileDevices.contentEquals(other.tileDevices) &&
            totalCount == other.totalCount

    companion object : PayloadFactory {
        override fun create(buffer: ByteBuffer): TypedPayload = StateDeviceChain(buffer)
    }

    override fun toString(): String = "StateDeviceChain : " +
            "start_index:${startIndex}, " +
            "tile_devices:${tileDevices}, " +
            "total_count:${totalCount}, " +
            ""
}
