package lifx.transport;

import java.nio.ByteBuffer;

/**
 * Turns one message into bytes and one frame of bytes back into a message.
 */
public interface Codec<T> {
    /**
     * Decodes the message at the buffer's position; type is the frame's message type code.
     */
    T decode(ByteBuffer buffer, int frameLength, int type);

    /**
     * The reverse of decode: one message goes in, and one frame's bytes come out.
     */
    ByteBuffer encode(T message);
}
