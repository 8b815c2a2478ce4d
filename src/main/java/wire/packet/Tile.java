/*
 * Describes one tile as a fixed 55-byte record of sixteen fields. In order, these are four
 * reserved shorts, the user x and y floats, width, height and a reserved byte, three
 * device-version ints, a firmware build long, a reserved long, a firmware version int and a final
 * reserved int. The constructor reads them in exactly that order and encode writes them back in
 * the same order, so every reserved value survives a round trip. It implements Payload with no
 * type code or Companion factory, and is built with its constructor.
 */
package wire.packet;

import java.nio.ByteBuffer;
import kotlin.jvm.internal.Intrinsics;

public final class Tile implements Payload {
  private short reserved0;
  private short reserved1;
  private short reserved2;
  private short reserved3;
  private float userX;
  private float userY;
  private byte width;
  private byte height;
  private byte reserved4;
  private int deviceVersionVendor;
  private int deviceVersionProduct;
  private int deviceVersionVersion;
  private long firmwareBuild;
  private long reserved5;
  private int firmwareVersion;
  private int reserved6;

  public Tile(ByteBuffer buffer) {
    Intrinsics.checkNotNullParameter(buffer, "buffer");
    // Each get advances the position; with fewer than 55 bytes remaining, a
    // BufferUnderflowException is thrown partway through and no object is built.
    reserved0 = buffer.getShort();
    reserved1 = buffer.getShort();
    reserved2 = buffer.getShort();
    reserved3 = buffer.getShort();
    userX = buffer.getFloat();
    userY = buffer.getFloat();
    // width and height are signed bytes, so wire values above 127 read as negative.
    width = buffer.get();
    height = buffer.get();
    reserved4 = buffer.get();
    deviceVersionVendor = buffer.getInt();
    deviceVersionProduct = buffer.getInt();
    deviceVersionVersion = buffer.getInt();
    firmwareBuild = buffer.getLong();
    reserved5 = buffer.getLong();
    firmwareVersion = buffer.getInt();
    reserved6 = buffer.getInt();
  }

  @Override
  public ByteBuffer encode(ByteBuffer buffer) {
    Intrinsics.checkNotNullParameter(buffer, "buffer");
    // This order is the wire layout; changing it here without matching the constructor breaks
    // round trips.
    buffer.putShort(reserved0);
    buffer.putShort(reserved1);
    buffer.putShort(reserved2);
    buffer.putShort(reserved3);
    buffer.putFloat(userX);
    buffer.putFloat(userY);
    buffer.put(width);
    buffer.put(height);
    buffer.put(reserved4);
    buffer.putInt(deviceVersionVendor);
    buffer.putInt(deviceVersionProduct);
    buffer.putInt(deviceVersionVersion);
    buffer.putLong(firmwareBuild);
    buffer.putLong(reserved5);
    buffer.putInt(firmwareVersion);
    buffer.putInt(reserved6);
    return buffer;
  }

  @Override
  public int getSize() {
    // 55 = 4×2 for the shorts + 2×4 for the floats + 3 bytes + 3×4 for the ints + 2×8 for the
    // longs + 2×4 for the last ints, which is 8 + 8 + 3 + 12 + 16 + 8.
    return 55;
  }

  @Override
  public boolean equals(Object other) {
    // Float fields use ==, so NaN values never match.
    return other instanceof Tile &&
        reserved0 == ((Tile) other).reserved0 &&
        reserved1 == ((Tile) other).reserved1 &&
        reserved2 == ((Tile) other).reserved2 &&
        reserved3 == ((Tile) other).reserved3 &&
        userX == ((Tile) other).userX &&
        userY == ((Tile) other).userY &&
        width == ((Tile) other).width &&
        height == ((Tile) other).height &&
        reserved4 == ((Tile) other).reserved4 &&
        deviceVersionVendor == ((Tile) other).deviceVersionVendor &&
        deviceVersionProduct == ((Tile) other).deviceVersionProduct &&
        deviceVersionVersion == ((Tile) other).deviceVersionVersion &&
        firmwareBuild == ((Tile) other).firmwareBuild &&
        reserved5 == ((Tile) other).reserved5 &&
        firmwareVersion == ((Tile) other).firmwareVersion &&
        reserved6 == ((Tile) other).reserved6;
  }

  @Override
  public String toString() {
    return "Tile : "
        + "reserved0:" + reserved0 + ", "
        + "reserved1:" + reserved1 + ", "
        + "reserved2:" + reserved2 + ", "
        + "reserved3:" + reserved3 + ", "
        + "user_x:" + userX + ", "
        + "user_y:" + userY + ", "
        + "width:" + width + ", "
        + "height:" + height + ", "
        + "reserved4:" + reserved4 + ", "
        + "device_version_vendor:" + deviceVersionVendor + ", "
        + "device_version_product:" + deviceVersionProduct + ", "
        + "device_version_version:" + deviceVersionVersion + ", "
        + "firmware_build:" + firmwareBuild + ", "
        + "reserved5:" + reserved5 + ", "
        + "firmware_version:" + firmwareVersion + ", "
        + "reserved6:" + reserved6 + ", ";
  }
}
