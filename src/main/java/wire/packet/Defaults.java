/*
 * Singleton holding the fixed port 56700 and a default colour with hue, saturation and brightness
 * 0 and kelvin 3500. getDefaultHsbk returns the same shared instance on each call.
 */
package wire.packet;

public final class Defaults {

    public final static Defaults INSTANCE = new Defaults();

    private final static int port = 56700;
    private final static Hsbk defaultHsbk = new Hsbk((short) 0, (short) 0, (short) 0, (short) 3500);

    public final int getPort() {
        return port;
    }

    public final Hsbk getDefaultHsbk() {
        return defaultHsbk;
    }

    private Defaults() {
    }

}
