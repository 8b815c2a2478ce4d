/*
 * Holds a colour as four shorts, read and written in the order hue, saturation, brightness,
 * kelvin. It implements Payload without a type number, so it cannot be passed to Messages.build
 * and is used as a plain value, for example by Defaults.
 */
package wire.packet;

import java.nio.ByteBuffer;

public final class Hsbk implements Payload {

    private short hue;
    private short saturation;
    private short brightness;
    private short kelvin;

    /**
     * Consumes 8 bytes from the buffer's current position, in the buffer's byte order.
     */
    public Hsbk(ByteBuffer buffer) {
        hue = buffer.getShort();
        saturation = buffer.getShort();
        brightness = buffer.getShort();
        kelvin = buffer.getShort();
    }

    /**
     * Stores the values as given, with no range checks.
     */
    public Hsbk(short hue, short saturation, short brightness, short kelvin) {
        this.hue = hue;
        this.saturation = saturation;
        this.brightness = brightness;
        this.kelvin = kelvin;
    }

    public ByteBuffer encode(ByteBuffer buffer) {
        buffer.putShort(hue);
        buffer.putShort(saturation);
        buffer.putShort(brightness);
        buffer.putShort(kelvin);
        return buffer;
    }

    // Four 16-bit fields.
    @Override
    public int getSize() {
        return 8;
    }

    @Override
    public boolean equals(Object other) {
        return (other instanceof Hsbk) &&
                hue == ((Hsbk) other).hue &&
                saturation == ((Hsbk) other).saturation &&
                brightness == ((Hsbk) other).brightness &&
                kelvin == ((Hsbk) other).kelvin;
    }

    @Override
    public String toString() {
        return "HSBK : " +
                "hue:" + hue + ", " +
                "saturation:" + saturation + ", " +
                "brightness:" + brightness + ", " +
                "kelvin:" + kelvin + ", "
                ;
    }

}
