/*
 * Predicate used by Messages.filterTargeted. It keeps received messages whose header carries a
 * non-zero target and rejects those with target 0, such as clearTarget produces.
 */
package lifx.net.messaging;

import d.d.z.f_2;

import bulb.lan.protocol.net.Message;
import wire.packet.TypedPayload;
import bulb.lan.protocol.transport.Received;

final class TargetFilter<T> implements f_2<Received<? extends Message<? extends TypedPayload>>> {

    public static final TargetFilter INSTANCE = new TargetFilter();

    @Override
    public final boolean a(Received<? extends Message<? extends TypedPayload>> it) {
        return it.getMessage().getHeader().getTarget() != 0L;
    }

    private TargetFilter() {
    }

}
