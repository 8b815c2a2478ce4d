/*
 * Predicate for each envelope received during a Wi-Fi firmware request. It clears ack on an
 * Acknowledgement header, and it stores the first StateWifiFirmware payload in result and clears
 * state.
 */
package lifx.net;

import io.reactivex.functions.Predicate;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import lifx.transport.Envelope;
import wire.packet.PacketType;
import wire.packet.StateWifiFirmware;
import wire.packet.TypedPayload;

public final class LabelResponseFilter<T> implements Predicate<Envelope<? extends LifxMessage<? extends TypedPayload>>> {
    /**
     * These are the same Ref objects that LabelRequester hands to ResultMapper, which reads state
     * and result after this filter updates them.
     */
    final Ref.BooleanRef ack;
    final Ref.BooleanRef state;
    final Ref.ObjectRef result;

    public LabelResponseFilter(Ref.BooleanRef ack, Ref.BooleanRef state, Ref.ObjectRef result) {
        this.ack = ack;
        this.state = state;
        this.result = result;
    }

    // Keeps listening while the acknowledgement or the reply is still awaited
    @Override
    public final boolean test(Envelope<? extends LifxMessage<? extends TypedPayload>> it) {
        Intrinsics.f(it, "it");
        StateWifiFirmware o;
        TypedPayload payload;

        if (ack.element) {
            if (((LifxMessage<?>) it.getMessage()).getHeader().getType() == PacketType.Acknowledgement.getCode()) {
                ack.element = false;
            }
        }

        // Payloads of any other type leave state set. For example, with noReply true and
        // waitForState false, only the acknowledgement matters, and the first one makes test
        // return false.
        if (state.element) {
            payload = ((LifxMessage<?>) it.getMessage()).getPayload();
            if (payload instanceof StateWifiFirmware) o = (StateWifiFirmware) payload;
            else o = null;
            if (o != null) {
                result.element = o;
                state.element = false;
            }
        }

        return state.element || ack.element;
    }
}
