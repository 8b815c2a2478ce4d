/*
 * Holds one static table from numeric message type code to the factory that decodes that message's
 * payload, built once when the class is initialised with Kotlin's hashMapOf and to helpers.
 * Callers look up a received type code in getTypes() to find the decoder. A code with no entry
 * gives null from HashMap.get.
 */
package wire.packet;

import java.util.HashMap;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class PacketRegistry {
  /**
   * Returns the shared map itself, so a put or remove by any caller changes lookups for every
   * other caller.
   */
  public static final HashMap<Integer, PayloadFactory> getTypes() {
    return TYPES;
  }

  // Message type code -> decoder for that message's payload.
  private static final HashMap<Integer, PayloadFactory> TYPES;

  static {
    // Each TuplesKt.to pairs a code with its factory, and that code has to match the packet's
    // getType. For example, 102 maps to LightSetColor.FACTORY and LightSetColor.getType returns
    // 102. If a code appears twice, hashMapOf keeps the later pair. Order does not matter, which
    // is why 119 can sit before 116.
    TYPES = MapsKt.hashMapOf(new Pair[] { TuplesKt.to(2, GetService.companion), TuplesKt.to(3, StateService.FACTORY), TuplesKt.to(12, GetHostInfo.companion), TuplesKt.to(13, HostInfoState.FACTORY), TuplesKt.to(14, GetHostFirmware.FACTORY), TuplesKt.to(15, HostFirmwareState.FACTORY), TuplesKt.to(16, GetWifiInfo.companion), TuplesKt.to(17, StateWifiInfo.FACTORY), TuplesKt.to(18, GetWifiFirmware.companion), TuplesKt.to(19, StateWifiFirmware.FACTORY), TuplesKt.to(20, GetPower.companion), TuplesKt.to(21, SetPower.companion), TuplesKt.to(22, StatePower.FACTORY), TuplesKt.to(23, GetLabel.companion), TuplesKt.to(24, SetLabel.companion), TuplesKt.to(25, LabelState.FACTORY), TuplesKt.to(32, GetVersion.companion), TuplesKt.to(33, StateVersion.FACTORY), TuplesKt.to(34, GetInfo.companion), TuplesKt.to(35, InfoState.FACTORY), TuplesKt.to(45, Acknowledgement.FACTORY), TuplesKt.to(48, GetLocation.companion), TuplesKt.to(49, SetLocation.Companion), TuplesKt.to(50, StateLocation.Factory), TuplesKt.to(51, GetGroup.FACTORY), TuplesKt.to(52, SetGroup.Factory), TuplesKt.to(53, StateGroup.Companion), TuplesKt.to(58, EchoRequest.Factory), TuplesKt.to(59, EchoResponse.Factory), TuplesKt.to(101, LightGet.FACTORY), TuplesKt.to(102, LightSetColor.FACTORY), TuplesKt.to(103, LightSetWaveform.FACTORY), TuplesKt.to(107, LightState.FACTORY), TuplesKt.to(119, LightSetWaveformOptional.FACTORY), TuplesKt.to(116, LightGetPower.FACTORY), TuplesKt.to(117, LightSetPower.FACTORY), TuplesKt.to(118, LightStatePower.FACTORY), TuplesKt.to(120, GetInfrared.companion), TuplesKt.to(121, InfraredState.FACTORY), TuplesKt.to(122, SetInfrared.companion), TuplesKt.to(501, SetColorZones.companion), TuplesKt.to(502, GetColorZones.FACTORY), TuplesKt.to(503, StateZone.FACTORY), TuplesKt.to(506, StateMultiZone.Factory), TuplesKt.to(701, GetDeviceChain.FACTORY), TuplesKt.to(702, StateDeviceChain.Companion), TuplesKt.to(703, SetUserPosition.companion), TuplesKt.to(707, GetTileState64.companion), TuplesKt.to(711, StateTileState64.Factory), TuplesKt.to(715, SetTileState64.Companion) });
  }
}
