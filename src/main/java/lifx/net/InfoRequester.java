/*
 * Requests a LightDevice's version by sending GetVersion. When an acknowledgement or a
 * StateVersion reply is wanted, SenderEmitter sends the packet, envelopes pass through
 * InfoResponseFilter, and ResultMapper turns the captured reply into the result. The filter and
 * the mapper share Ref holders that are made fresh on each call. The chain is given 100
 * milliseconds and the source scheduler, then handed to retryTimes with 3. Otherwise MessageSender
 * sends once and the result completes with no value.
 */
package lifx.net;

import io.reactivex.Maybe;
import io.reactivex.Single;
import java.util.concurrent.TimeUnit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import lifx.net.messaging.RxExtensionsKt;
import org.jetbrains.annotations.NotNull;
import wire.packet.GetVersion;
import wire.packet.StateVersion;

public final class InfoRequester {
    public static final InfoRequester INSTANCE = new InfoRequester();

    /*
        Version (NOT light state) requester, supporting 'noReply' and 'waitForState' parameters.
     */
    @NotNull
    public final Maybe<StateVersion> request(@NotNull LightDevice light, boolean noReply, boolean waitForState) {
        Intrinsics.f(light, "light");

        GetVersion getVersion = new GetVersion();

        Maybe result;

        if (noReply || waitForState) {
            // ack mirrors noReply and state mirrors waitForState; result1 stays null until the
            // filter sees a StateVersion.
            final Ref.BooleanRef ack = new Ref.BooleanRef();
            ack.element = noReply;

            final Ref.BooleanRef state = new Ref.BooleanRef();
            state.element = waitForState;

            final Ref.ObjectRef result1 = new Ref.ObjectRef<>();
            result1.element = null;

            Maybe sender = Single
                .c(new SenderEmitter<>(light, getVersion, null))
                .e(new LightSubscriber<>(light))
                .B(new InfoResponseFilter<>(ack, state, result1))
                .A()
                .d(new ResultMapper<>(state, result1))
                .j(100L, TimeUnit.MILLISECONDS, light.getSource().getScheduler());
            Intrinsics.b(sender, "sender\n                .\u2026ONDS, source.ioScheduler)");

            result = RxExtensionsKt.retryTimes(sender, 3);
        } else {
            result =
                Single
                    .c(new MessageSender<>(light, getVersion, null))
                    .d(EmptyMapper.INSTANCE);
            Intrinsics.b(result, "sender.flatMapMaybe { Maybe.empty<R>() }");
        }

        return result;
    }

    // Default-argument entry point: bits set in mask select the default value of that argument
    public static Maybe request$default(InfoRequester requester, LightDevice light, boolean noReply, boolean waitForState, int mask, Object marker) {
        // Bit 2 resets noReply and bit 4 resets waitForState to false; for example, mask 6 gives
        // request(light, false, false), which takes the send-once branch.
        return requester.request(light, (mask & 2) != 0 ? false : noReply, (mask & 4) != 0 ? false : waitForState);
    }

    private InfoRequester() {
    }
}
