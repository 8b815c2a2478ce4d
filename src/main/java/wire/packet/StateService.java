/*
 * Models the service-state message, type 3, with a 5-byte payload: one service byte and a
 * four-byte port, 1 + 4 = 5. Decoding turns the byte into a Protocol value and encode turns it
 * back through getCode, so the byte survives only if Protocol maps it both ways.
 */
package wire.packet;

import java.nio.ByteBuffer;

public final class StateService implements Packet {
  private final int size;
  private final int type;
  private Protocol service;
  private int port;

  public StateService(ByteBuffer buffer) {
    size = 5;
    type = 3;
    // The raw byte is converted through Protocol's lookup, so only the Protocol value is kept, not
    // the original byte.
    this.service = Protocol.companion.fromCode(buffer.get());
    this.port = buffer.getInt();
  }

  @Override public ByteBuffer encode(ByteBuffer buffer) {
    // Writes the one service byte and then the four port bytes, the same order the constructor
    // reads them.
    buffer.put(service.getCode());
    buffer.putInt(port);
    return buffer;
  }

  @Override public int getSize() {
    return size;
  }

  @Override public int getType() {
    return type;
  }

  @Override public boolean equals(Object other) {
    // The service is compared with ==, so two packets are equal only when the lookup returned the
    // same Protocol object for both.
    if (other instanceof StateService && service == ((StateService)other).service && port == ((StateService)other).port) {
      return true;
    }
    return false;
  }

  @Override public String toString() {
    return new StringBuilder().append("StateService : ").append("service").append(':').append(service).append(',').append(" port").append(':').append(port).append(',').append(' ').toString();
  }

  public static final class Factory implements PacketFactory {
    @Override public Packet decode(ByteBuffer buffer) {
      return new StateService(buffer);
    }
  }

  public static final Factory FACTORY = new Factory();
}
