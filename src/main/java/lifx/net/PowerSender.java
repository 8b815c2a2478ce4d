/*
 * Function0 that applies a power level to a LightDevice locally. invoke calls send, which stamps
 * the current time under LightEventType.Power in the light's timestamps and then sets the light's
 * power from the level through PowerLevel.FACTORY.
 */
package lifx.net;

import java.util.Date;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import wire.packet.PowerLevel;

final class PowerSender extends Lambda implements Function0 {
    final LightDevice light;
    final short level;

    PowerSender(LightDevice light, short level) {
        super(0);
        this.light = light;
        this.level = level;
    }

    public final void send() {
        boolean sendDirect;
        Date date;
        long now;
        LightDevice source = light;

        MessageOrigin code = MessageOrigin.Client;
        LightEventType type = LightEventType.Power;
        date = new Date();
        now = date.getTime();
        // The origin is fixed to Client, so sendDirect is true and the timestamp lookup in the
        // condition is never evaluated.
        sendDirect = code == MessageOrigin.Client;
        // Client changes always apply; other updates only if the last power change is older than 2 s
        if (sendDirect || TimestampStore.get(source.getTimestamps(), type, 0L) + 2000L < now) {
            if (code == MessageOrigin.Client) {
                source.getTimestamps().put(type, now);
            }
            source.setPower(PowerLevel.FACTORY.fromCode(level));
        }
    }

    @Override
    public Object invoke() {
        send();
        return Unit.INSTANCE;
    }
}
