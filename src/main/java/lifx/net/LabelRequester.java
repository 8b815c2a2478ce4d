/*
 * Requests a LightDevice's Wi-Fi firmware state by sending GetWifiFirmware. With noReply or
 * waitForState set, SenderEmitter sends the packet, LabelResponseFilter waits for the
 * acknowledgement and a StateWifiFirmware, and ResultMapper yields the captured reply. The chain
 * gets 100 milliseconds and the source scheduler and is then passed to retryTimes with 3. With
 * both flags false, MessageSender sends once and the Maybe completes empty.
 */
package lifx.net;

import io.reactivex.Maybe;
import io.reactivex.Single;
import java.util.concurrent.TimeUnit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import lifx.net.messaging.RxExtensionsKt;
import org.jetbrains.annotations.NotNull;
import wire.packet.GetWifiFirmware;
import wire.packet.StateWifiFirmware;

public final class LabelRequester {
    public static final LabelRequester INSTANCE = new LabelRequester();

    /*
        Wi-Fi firmware version (NOT light state) requester, supporting 'noReply' and 'waitForState' parameters.
     */
    @NotNull
    public final Maybe<StateWifiFirmware> request(@NotNull LightDevice light, boolean noReply, boolean waitForState) {
        Intrinsics.f(light, "light");

        GetWifiFirmware getWifiFirmware = new GetWifiFirmware();

        Maybe result;

        if (noReply || waitForState) {
            // The three Ref holders are built per call and shared only by the filter and the
            // mapper; ack starts as noReply and state as waitForState.
            final Ref.BooleanRef ack = new Ref.BooleanRef();
            ack.element = noReply;

            final Ref.BooleanRef state = new Ref.BooleanRef();
            state.element = waitForState;

            final Ref.ObjectRef result1 = new Ref.ObjectRef<>();
            result1.element = null;

            Maybe sender =
                Single
                    .c(new SenderEmitter<>(light, getWifiFirmware, null))
                    .e(new LightSubscriber<>(light))
                    .B(new LabelResponseFilter<>(ack, state, result1))
                    .A()
                    .d(new ResultMapper<>(state, result1))
                    .j(100L, TimeUnit.MILLISECONDS, light.getSource().getScheduler());
            Intrinsics.b(sender, "sender\n                .\u2026ONDS, source.ioScheduler)");

            result = RxExtensionsKt.retryTimes(sender, 3);
        } else {
            result =
                Single
                    .c(new MessageSender<>(light, getWifiFirmware, null))
                    .d(EmptyMapper.INSTANCE);
            Intrinsics.b(result, "sender.flatMapMaybe { Maybe.empty<R>() }");
        }

        return result;
    }

    // Default-argument entry point: bits set in mask select the default value of that argument
    public static Maybe request$default(LabelRequester requester, LightDevice light, boolean noReply, boolean waitForState, int mask, Object marker) {
        // Bits 2 and 4 reset noReply and waitForState to false; for example, mask 4 with noReply
        // true gives request(light, true, false), which still waits for the acknowledgement.
        return requester.request(light, (mask & 2) != 0 ? false : noReply, (mask & 4) != 0 ? false : waitForState);
    }

    private LabelRequester() {
    }
}
