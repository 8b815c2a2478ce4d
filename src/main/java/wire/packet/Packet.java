package wire.packet;

/**
 * A typed payload whose factory decodes it with {@link PacketFactory#decode}.
 */
public interface Packet extends TypedPayload {
}
