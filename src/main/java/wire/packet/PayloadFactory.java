/*
 * Builds a typed payload by reading its fields from a buffer.
 */
package wire.packet;

import java.nio.ByteBuffer;

public interface PayloadFactory {

    TypedPayload create(ByteBuffer bytes);

}
