package wire.packet;

import java.util.HashMap;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class PacketRegistry {
  public static final HashMap<Integer, PacketFactory> getTypes() {
    // This returns the live mutable map, not a copy, so callers can add or replace decoders for
    // every user.
    return TYPES;
  }

  // Message type code -> decoder for that message's payload.
  private static final HashMap<Integer, PacketFactory> TYPES;

  static {
    // Keys must equal each class's getType value, since they select the decoder for an incoming
    // type code. Entry order does not matter in a hash map; if a key were listed twice, hashMapOf
    // would keep the later factory.
    TYPES = MapsKt.hashMapOf(new Pair[] { TuplesKt.to(2, Type2Packet.FACTORY), TuplesKt.to(3, StateService.FACTORY), TuplesKt.to(12, Type12Packet.FACTORY), TuplesKt.to(13, Type13Packet.FACTORY), TuplesKt.to(14, Type14Packet.FACTORY), TuplesKt.to(15, Type15Packet.FACTORY), TuplesKt.to(16, Type16Packet.FACTORY), TuplesKt.to(17, Type17Packet.FACTORY), TuplesKt.to(18, Type18Packet.FACTORY), TuplesKt.to(19, Type19Packet.FACTORY), TuplesKt.to(20, Type20Packet.FACTORY), TuplesKt.to(21, Type21Packet.FACTORY), TuplesKt.to(22, StatePower.FACTORY), TuplesKt.to(23, Type23Packet.FACTORY), TuplesKt.to(24, Type24Packet.FACTORY), TuplesKt.to(25, Type25Packet.FACTORY), TuplesKt.to(32, Type32Packet.FACTORY), TuplesKt.to(33, Type33Packet.FACTORY), TuplesKt.to(34, Type34Packet.FACTORY), TuplesKt.to(35, Type35Packet.FACTORY), TuplesKt.to(45, Acknowledgement.FACTORY), TuplesKt.to(48, Type48Packet.FACTORY), TuplesKt.to(49, Type49Packet.FACTORY), TuplesKt.to(50, Type50Packet.FACTORY), TuplesKt.to(51, Type51Packet.FACTORY), TuplesKt.to(52, Type52Packet.FACTORY), TuplesKt.to(53, Type53Packet.FACTORY), TuplesKt.to(58, Type58Packet.FACTORY), TuplesKt.to(59, Type59Packet.FACTORY), TuplesKt.to(101, LightGet.FACTORY), TuplesKt.to(102, LightSetColor.FACTORY), TuplesKt.to(103, Type103Packet.FACTORY), TuplesKt.to(107, Type107Packet.FACTORY), TuplesKt.to(119, Type119Packet.FACTORY), TuplesKt.to(116, LightGetPower.FACTORY), TuplesKt.to(117, LightSetPower.FACTORY), TuplesKt.to(118, Type118Packet.FACTORY), TuplesKt.to(120, Type120Packet.FACTORY), TuplesKt.to(121, Type121Packet.FACTORY), TuplesKt.to(122, Type122Packet.FACTORY), TuplesKt.to(501, Type501Packet.FACTORY), TuplesKt.to(502, Type502Packet.FACTORY), TuplesKt.to(503, Type503Packet.FACTORY), TuplesKt.to(506, Type506Packet.FACTORY), TuplesKt.to(701, Type701Packet.FACTORY), TuplesKt.to(702, Type702Packet.FACTORY), TuplesKt.to(703, Type703Packet.FACTORY), TuplesKt.to(707, Type707Packet.FACTORY), TuplesKt.to(711, Type711Packet.FACTORY), TuplesKt.to(715, Type715Packet.FACTORY) });
  }
}
