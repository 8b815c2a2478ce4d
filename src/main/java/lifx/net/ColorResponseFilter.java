/*
 * Predicate run on each envelope received during a zone request; through the shared Ref holders it
 * tracks whether the acknowledgement and the StateMultiZone reply are still outstanding.
 */
package lifx.net;

import io.reactivex.functions.Predicate;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import lifx.transport.Envelope;
import wire.packet.PacketType;
import wire.packet.StateMultiZone;
import wire.packet.TypedPayload;

public final class ColorResponseFilter<T> implements Predicate<Envelope<? extends LifxMessage<? extends TypedPayload>>> {
    /**
     * These are the same holder objects that the requester gives ResultMapper, so whatever this
     * filter sets is what the mapper later reads.
     */
    final Ref.BooleanRef ack;
    final Ref.BooleanRef state;
    final Ref.ObjectRef result;

    public ColorResponseFilter(Ref.BooleanRef ack, Ref.BooleanRef state, Ref.ObjectRef result) {
        this.ack = ack;
        this.state = state;
        this.result = result;
    }

    // Keeps listening while the acknowledgement or the reply is still awaited
    @Override
    public final boolean test(Envelope<? extends LifxMessage<? extends TypedPayload>> it) {
        Intrinsics.f(it, "it");
        StateMultiZone o;
        TypedPayload payload;

        if (ack.element) {
            if (((LifxMessage<?>) it.getMessage()).getHeader().getType() == PacketType.Acknowledgement.getCode()) {
                ack.element = false;
            }
        }

        // Only the first StateMultiZone is stored, because later ones are skipped once state is
        // false. For example, with both flags set, an acknowledgement returns true and a following
        // StateMultiZone returns false.
        if (state.element) {
            payload = ((LifxMessage<?>) it.getMessage()).getPayload();
            if (payload instanceof StateMultiZone) o = (StateMultiZone) payload;
            else o = null;
            if (o != null) {
                result.element = o;
                state.element = false;
            }
        }

        return state.element || ack.element;
    }
}
