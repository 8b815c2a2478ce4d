/*
 * Requests the colors of zones start to end from a LightDevice with GetColorZones. When an
 * acknowledgement or a StateMultiZone reply is wanted, SenderEmitter sends the packet, envelopes
 * pass through ColorResponseFilter, and ResultMapper turns the captured reply into the result. The
 * filter and the mapper share three Ref holders that are made fresh on each call. The chain is
 * given 100 milliseconds and the light source's scheduler, then handed to retryTimes with 3.
 * Otherwise MessageSender sends once and the Maybe completes with no value.
 */
package lifx.net;

import io.reactivex.Maybe;
import io.reactivex.Single;
import java.util.concurrent.TimeUnit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import lifx.net.messaging.RxExtensionsKt;
import org.jetbrains.annotations.NotNull;
import wire.packet.GetColorZones;
import wire.packet.StateMultiZone;

public final class ColorRequester {
    public static final ColorRequester INSTANCE = new ColorRequester();

    /*
        Zones requester, supporting noReply and waitForZones parameters.
     */
    @NotNull
    public final Maybe<StateMultiZone> request(@NotNull LightDevice light, int start, int end, boolean noReply, boolean waitForZones) {
        Intrinsics.f(light, "light");

        // Both bounds are narrowed to byte, so 255 is stored as -1 (bits 0xFF) and larger values
        // wrap; for example, 256 becomes 0.
        GetColorZones getZones = new GetColorZones((byte) start, (byte) end);

        Maybe result;

        if (noReply || waitForZones) {
            // ack starts as noReply and state as waitForZones, and the filter clears each one as
            // its message arrives; result1 stays null until a StateMultiZone is captured.
            final Ref.BooleanRef ack = new Ref.BooleanRef();
            ack.element = noReply;

            final Ref.BooleanRef state = new Ref.BooleanRef();
            state.element = waitForZones;

            final Ref.ObjectRef result1 = new Ref.ObjectRef<>();
            result1.element = null;

            Maybe sender =
                Single
                    .c(new SenderEmitter<>(light, getZones, null))
                    .e(new LightSubscriber<>(light))
                    .B(new ColorResponseFilter<>(ack, state, result1))
                    .A()
                    .d(new ResultMapper<>(state, result1))
                    .j(100L, TimeUnit.MILLISECONDS, light.getSource().getScheduler());
            Intrinsics.b(sender, "sender\n                .\u2026ONDS, source.ioScheduler)");

            result = RxExtensionsKt.retryTimes(sender, 3);
        } else {
            result =
                Single
                    .c(new MessageSender<>(light, getZones, null))
                    .d(EmptyMapper.INSTANCE);
            Intrinsics.b(result, "sender.flatMapMaybe { Maybe.empty<R>() }");
        }

        return result;
    }

    // Default-argument entry point: bits set in mask select the default value of that argument
    public static Maybe request$default(ColorRequester requester, LightDevice light, int start, int end, boolean noReply, boolean waitForZones, int mask, Object marker) {
        // Bit 2 resets start to 0, bit 4 resets end to 255, and bits 8 and 0x10 reset the two
        // flags to false; for example, mask 0x1E gives request(light, 0, 255, false, false), which
        // takes the send-once branch.
        return requester.request(light, (mask & 2) != 0 ? 0 : start, (mask & 4) != 0 ? 255 : end, (mask & 8) != 0 ? false : noReply,
                (mask & 0x10) != 0 ? false : waitForZones);
    }

    private ColorRequester() {
    }
}
