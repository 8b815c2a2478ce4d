/*
 * Predicate for each envelope received during a power request. An Acknowledgement header clears
 * ack, and the first LightStatePower payload is stored in result and clears power; these are the
 * same holders PowerRequester gives ResultMapper.
 */
package lifx.net;

import io.reactivex.functions.Predicate;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import lifx.transport.Envelope;
import wire.packet.LightStatePower;
import wire.packet.PacketType;
import wire.packet.TypedPayload;

public final class PowerResponseFilter<T> implements Predicate<Envelope<? extends LifxMessage<? extends TypedPayload>>> {
    final Ref.BooleanRef ack;
    final Ref.BooleanRef power;
    final Ref.ObjectRef result;

    public PowerResponseFilter(Ref.BooleanRef ack, Ref.BooleanRef power, Ref.ObjectRef result) {
        this.ack = ack;
        this.power = power;
        this.result = result;
    }

    // Keeps listening while the acknowledgement or the reply is still awaited
    @Override
    public final boolean test(Envelope<? extends LifxMessage<? extends TypedPayload>> it) {
        Intrinsics.f(it, "it");
        LightStatePower o;
        TypedPayload payload;

        if (ack.element) {
            if (((LifxMessage<?>) it.getMessage()).getHeader().getType() == PacketType.Acknowledgement.getCode()) {
                ack.element = false;
            }
        }

        // Later LightStatePower payloads are ignored once power is false. For example, with
        // noReply true and waitForPower false, test returns true for every envelope until an
        // acknowledgement arrives, and then returns false.
        if (power.element) {
            payload = ((LifxMessage<?>) it.getMessage()).getPayload();
            if (payload instanceof LightStatePower) o = (LightStatePower) payload;
            else o = null;
            if (o != null) {
                result.element = o;
                power.element = false;
            }
        }

        return power.element || ack.element;
    }
}
