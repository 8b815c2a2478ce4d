/*
 * Predicate for each envelope received during a version request. It clears the shared ack flag on
 * an Acknowledgement header and captures the first StateVersion payload into result.
 */
package lifx.net;

import io.reactivex.functions.Predicate;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import lifx.transport.Envelope;
import wire.packet.PacketType;
import wire.packet.StateVersion;
import wire.packet.TypedPayload;

public final class InfoResponseFilter<T> implements Predicate<Envelope<? extends LifxMessage<? extends TypedPayload>>> {
    /**
     * Shared with InfoRequester's ResultMapper, so the mapper sees the captured StateVersion and
     * the cleared state flag.
     */
    final Ref.BooleanRef ack;
    final Ref.BooleanRef state;
    final Ref.ObjectRef result;

    public InfoResponseFilter(Ref.BooleanRef ack, Ref.BooleanRef state, Ref.ObjectRef result) {
        this.ack = ack;
        this.state = state;
        this.result = result;
    }

    // Keeps listening while the acknowledgement or the reply is still awaited
    @Override
    public final boolean test(Envelope<? extends LifxMessage<? extends TypedPayload>> it) {
        Intrinsics.f(it, "it");
        StateVersion o;
        TypedPayload payload;

        if (ack.element) {
            if (((LifxMessage<?>) it.getMessage()).getHeader().getType() == PacketType.Acknowledgement.getCode()) {
                ack.element = false;
            }
        }

        // One envelope is checked against both flags, and once state is false any later
        // StateVersion payloads are not stored. For example, with noReply false and waitForState
        // true, test returns false on the first StateVersion.
        if (state.element) {
            payload = ((LifxMessage<?>) it.getMessage()).getPayload();
            if (payload instanceof StateVersion) o = (StateVersion) payload;
            else o = null;
            if (o != null) {
                result.element = o;
                state.element = false;
            }
        }

        return state.element || ack.element;
    }
}
