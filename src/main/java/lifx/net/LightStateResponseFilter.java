/*
 * Predicate for each envelope received during a location request; it shares its Ref holders with
 * LightStateRequester's ResultMapper. An Acknowledgement header clears ack, and the first
 * StateLocation payload is stored in result and clears state.
 */
package lifx.net;

import io.reactivex.functions.Predicate;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import lifx.transport.Envelope;
import wire.packet.PacketType;
import wire.packet.StateLocation;
import wire.packet.TypedPayload;

public final class LightStateResponseFilter<T> implements Predicate<Envelope<? extends LifxMessage<? extends TypedPayload>>> {
    final Ref.BooleanRef ack;
    final Ref.BooleanRef state;
    final Ref.ObjectRef result;

    public LightStateResponseFilter(Ref.BooleanRef ack, Ref.BooleanRef state, Ref.ObjectRef result) {
        this.ack = ack;
        this.state = state;
        this.result = result;
    }

    // Keeps listening while the acknowledgement or the reply is still awaited
    @Override
    public final boolean test(Envelope<? extends LifxMessage<? extends TypedPayload>> it) {
        Intrinsics.f(it, "it");
        StateLocation o;
        TypedPayload payload;

        if (ack.element) {
            if (((LifxMessage<?>) it.getMessage()).getHeader().getType() == PacketType.Acknowledgement.getCode()) {
                ack.element = false;
            }
        }

        // Payloads of other types leave state set. For example, with both flags set, a
        // StateLocation arriving first returns true, and the acknowledgement that follows returns
        // false.
        if (state.element) {
            payload = ((LifxMessage<?>) it.getMessage()).getPayload();
            if (payload instanceof StateLocation) o = (StateLocation) payload;
            else o = null;
            if (o != null) {
                result.element = o;
                state.element = false;
            }
        }

        return state.element || ack.element;
    }
}
