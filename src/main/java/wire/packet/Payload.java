/*
 * Contract for values that write themselves into a ByteBuffer and report how many bytes that
 * takes.
 */
package wire.packet;

import java.nio.ByteBuffer;

public interface Payload {
    public int getSize();

    public ByteBuffer encode(ByteBuffer buffer);
}
