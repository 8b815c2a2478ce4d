/*
 * Payload that also carries the type number that Messages.build copies into the header.
 */
package wire.packet;

public interface TypedPayload extends Payload {
    public int getType();
}
