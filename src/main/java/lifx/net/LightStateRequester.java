/*
 * Requests a LightDevice's location by sending GetLocation. With noReply or waitForState set,
 * SenderEmitter sends the packet, LightStateResponseFilter waits for the acknowledgement and a
 * StateLocation, and ResultMapper returns the captured reply. The chain gets 100 milliseconds and
 * the source scheduler and then goes to retryTimes with 3. Otherwise MessageSender sends once and
 * the Maybe completes with no value.
 */
package lifx.net;

import io.reactivex.Maybe;
import io.reactivex.Single;
import java.util.concurrent.TimeUnit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import lifx.net.messaging.RxExtensionsKt;
import org.jetbrains.annotations.NotNull;
import wire.packet.GetLocation;
import wire.packet.StateLocation;

public final class LightStateRequester {
    public static final LightStateRequester INSTANCE = new LightStateRequester();

    /*
        Location (NOT light state) requester, supporting 'noReply' and 'waitForState' parameters.
     */
    @NotNull
    public final Maybe<StateLocation> request(@NotNull LightDevice light, boolean noReply, boolean waitForState) {
        Intrinsics.f(light, "light");

        GetLocation getLocation = new GetLocation();

        Maybe result;

        // Either flag selects the waiting chain. With noReply alone, only the acknowledgement is
        // awaited, so result1 stays null unless waitForState is also set.
        if (noReply || waitForState) {
            final Ref.BooleanRef ack = new Ref.BooleanRef();
            ack.element = noReply;

            final Ref.BooleanRef state = new Ref.BooleanRef();
            state.element = waitForState;

            final Ref.ObjectRef result1 = new Ref.ObjectRef<>();
            result1.element = null;

            Maybe sender =
                Single
                    .c(new SenderEmitter<>(light, getLocation, null))
                    .e(new LightSubscriber<>(light))
                    .B(new LightStateResponseFilter<>(ack, state, result1))
                    .A()
                    .d(new ResultMapper<>(state, result1))
                    .j(100L, TimeUnit.MILLISECONDS, light.getSource().getScheduler());
            Intrinsics.b(sender, "sender\n                .\u2026ONDS, source.ioScheduler)");

            result = RxExtensionsKt.retryTimes(sender, 3);
        } else {
            result =
                Single
                    .c(new MessageSender<>(light, getLocation, null))
                    .d(EmptyMapper.INSTANCE);
            Intrinsics.b(result, "sender.flatMapMaybe { Maybe.empty<R>() }");
        }

        return result;
    }

    // Default-argument entry point: bits set in mask select the default value of that argument
    public static Maybe request$default(LightStateRequester requester, LightDevice light, boolean noReply, boolean waitForState, int mask, Object marker) {
        // Bits 2 and 4 reset noReply and waitForState to false; for example, mask 2 with
        // waitForState true gives request(light, false, true).
        return requester.request(light, (mask & 2) != 0 ? false : noReply, (mask & 4) != 0 ? false : waitForState);
    }

    private LightStateRequester() {
    }
}
