/*
 * Switches a LightDevice's power on or off with LightSetPower over the given period, and pairs the
 * packet with a PowerSender for the same level. With noReply or waitForPower set, SenderEmitter
 * sends the packet, PowerResponseFilter waits for the acknowledgement and a LightStatePower, and
 * ResultMapper returns the captured state. The chain gets 100 milliseconds and the source
 * scheduler and then goes to retryTimes with 3. Otherwise MessageSender sends once and the Maybe
 * completes empty.
 */
package lifx.net;

import io.reactivex.Maybe;
import io.reactivex.Single;
import java.util.concurrent.TimeUnit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import lifx.net.messaging.RxExtensionsKt;
import org.jetbrains.annotations.NotNull;
import wire.packet.LightSetPower;
import wire.packet.LightStatePower;

public final class PowerRequester {
    public static final PowerRequester INSTANCE = new PowerRequester();

    /*
        Power requester/sender, supporting 'noReply' and 'waitForPower' parameters.
     */
    @NotNull
    public final Maybe<LightStatePower> request(@NotNull LightDevice light, boolean on, int period, boolean noReply, boolean waitForPower) {
        Intrinsics.f(light, "light");

        // 65535 does not fit in a short, so on becomes -1 (bits 0xFFFF) and off becomes 0.
        short level = on ? (short) 65535 : (short) 0;

        LightSetPower lightSetPower = new LightSetPower(level, period);
        // The same PowerSender goes to whichever sender is used, as its third argument.
        PowerSender powerSender = new PowerSender(light, level);

        Maybe result;

        if (noReply || waitForPower) {
            final Ref.BooleanRef ack = new Ref.BooleanRef();
            ack.element = noReply;

            final Ref.BooleanRef power = new Ref.BooleanRef();
            power.element = waitForPower;

            final Ref.ObjectRef result1 = new Ref.ObjectRef<>();
            result1.element = null;

            Maybe sender = Single
                .c(new SenderEmitter<>(light, lightSetPower, powerSender))
                .e(new LightSubscriber<>(light))
                .B(new PowerResponseFilter<>(ack, power, result1))
                .A()
                .d(new ResultMapper<>(power, result1))
                .j(100L, TimeUnit.MILLISECONDS, light.getSource().getScheduler());
            Intrinsics.b(sender, "sender\n                .\u2026ONDS, source.ioScheduler)");

            result = RxExtensionsKt.retryTimes(sender, 3);
        } else {
            result = Single.c(new MessageSender<>(light, lightSetPower, powerSender)).d(EmptyMapper.INSTANCE);
            Intrinsics.b(result, "sender.flatMapMaybe { Maybe.empty<R>() }");
        }

        return result;
    }

    // Default-argument entry point: bits set in mask select the default value of that argument
    public static Maybe request$default(PowerRequester requester, LightDevice light, boolean on, int period, boolean noReply, boolean waitForPower, int mask, Object marker) {
        // Only bits 8 and 0x10 are honored, resetting noReply and waitForPower to false, while on
        // and period always pass through; for example, mask 0x18 gives request(light, on, period,
        // false, false).
        return requester.request(light, on, period, (mask & 8) != 0 ? false : noReply, (mask & 0x10) != 0 ? false : waitForPower);
    }

    private PowerRequester() {
    }
}
