/*
 * Builds outgoing protocol messages from typed payloads and filters incoming ones. build fills a
 * new Header with the payload size plus 36, the payload's type, the source and the flags.
 * buildRequest and buildTargeted then rewrite the target and the protocol/origin/tagged field
 * through clearTarget or setTarget. The Addressed variants pair the message with the fixed
 * broadcast address or with a given address. filterTargeted drops every received message whose
 * header target is 0.
 */
package lifx.net.messaging;

import d.d.g_2;

import bulb.lan.protocol.net.Message;
import wire.packet.Header;
import wire.packet.TypedPayload;
import bulb.lan.protocol.transport.Addressed;
import bulb.lan.protocol.transport.Received;

import java.net.InetAddress;

public final class Messages {

    private static final InetAddress BROADCAST_ADDRESS;
    static {
        // Resolved once when the class loads; any failure from getByName is rethrown unwrapped, so
        // class initialisation fails.
        try {
            InetAddress byName = InetAddress.getByName("255.255.255.255");
            BROADCAST_ADDRESS = byName;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static final InetAddress getBroadcastAddress() {
        return BROADCAST_ADDRESS;
    }

    // The size field covers the 36-byte header plus the payload.
    public static final <T extends TypedPayload> Message<T> build(T $receiver, int source, long target, byte flags) {
        // Worked example: an InfraredState payload of size 2 gives a header size of 38, and its
        // type 121 is narrowed to short.
        return new Message<>(new Header((short) ($receiver.getSize() + 36), (short) 0, source, target, new Byte[]{(byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0}, (byte) 0, flags, 0L, (short) $receiver.getType(), (short) 0), $receiver);
    }

    public static final <T extends TypedPayload> Message<T> buildRequest(T $receiver, int source) {
        Message<T> message = build($receiver, source, 0L, (byte) 0);
        // clearTarget zeroes the target and writes 13312 into the protocol/origin/tagged field,
        // which build alone does not do.
        clearTarget(message.getHeader());
        return message;
    }

    public static final <T extends TypedPayload> Addressed<Message<T>> buildBroadcast(T $receiver, int source) {
        // A request sent to the limited broadcast address is always untargeted, because it goes
        // through buildRequest.
        return new Addressed<>(buildRequest($receiver, source), BROADCAST_ADDRESS);
    }

    public static final g_2<Received<Message<TypedPayload>>> filterTargeted(g_2<Received<Message<TypedPayload>>> $receiver) {
        // TargetFilter passes only messages whose header target is non-zero.
        g_2<Received<Message<TypedPayload>>> h = $receiver.h(TargetFilter.INSTANCE);
        return h;
    }

    public static final void clearTarget(Header $receiver) {
        $receiver.setTarget(0L);
        // Untargeted headers get 13312 here and targeted headers get 5120 in setTarget; keep each
        // constant paired with the target value written beside it.
        $receiver.setProtocolOriginTagged((short) 13312);
    }

    public static final void setTarget(Header $receiver, long target) {
        $receiver.setTarget(target);
        $receiver.setProtocolOriginTagged((short) 5120);
    }

    public static final <T extends TypedPayload> Message<T> buildTargeted(T $receiver, int source, long target, byte flags) {
        // Built with target 0, then overwritten by setTarget, so the target and its matching
        // constant are written together.
        Message<T> message = build($receiver, source, 0L, flags);
        setTarget(message.getHeader(), target);
        return message;
    }

    public static final <T extends TypedPayload> Addressed<Message<T>> buildTargetedTo(T $receiver, int source, long target, InetAddress address, byte flags) {
        return new Addressed<>(buildTargeted($receiver, source, target, flags), address);
    }

    // Default-argument overload: flags fall back to 0 when bit 8 of the mask is set.
    public static Addressed buildTargetedTo$default(TypedPayload payload, int source, long target, InetAddress address, byte flags, int mask, Object marker) {
        // Only the 8 bit of mask is checked, and marker is ignored; otherwise the given flags pass
        // through unchanged.
        if ((mask & 8) != 0) {
            flags = (byte) 0;
        }

        return buildTargetedTo(payload, source, target, address, flags);
    }

    // Rethrows a checked exception without wrapping it.
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
