/*
 * Runs a timed brightness ramp on lights reported to a listener, then stops the h0 source that
 * reports them. start() stores the duration, creates the h0 with lightListener, calls j() on it
 * and schedules scheduleOff for 10 seconds past the duration. Each call to the listener's a method
 * may add the light to the lights list, matched by label or label text. While ramping is true it
 * also sends b_2.c commands for every listed light whose m() is ON or OFF, with Timer tasks for a
 * later step and for scheduleOff. active is cleared by the first scheduleOff task that fires, so
 * later tasks skip k().
 */
package com.evribex.milleniumalarmplus;

import f.h0.d.k;
import f.h0.d.x;

import j.a.a.a.g0;
import j.a.a.a.h0;
import j.a.a.a.k0;
import j.a.a.a.l0;
import j.a.a.a.v;
import j.a.a.a.z;
import wire.packet.j0;
import wire.packet.u;
import j.a.a.c.b_2;
import j.a.a.d.h_2;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public final class LightController {
	/**
	 * Set only by start(); getLightSource passes to k.p when it is still null.
	 */
	private h0 lightSource;
	private String label;
	/**
	 * Starts true; the first scheduleOff task that fires clears it, after which later tasks do
	 * nothing.
	 */
	private boolean active;
	private boolean lightOnly;
	/**
	 * When labelEnabled, labelText is taken from the first accepted light and then used to accept
	 * further lights.
	 */
	private boolean labelEnabled;
	private int brightness;
	private int maxBrightness;
	/**
	 * Fade mode only: while true, the next ramp first sends a command built from a u of zeros with
	 * duration 10, then clears the flag so this happens once per controller.
	 */
	private boolean restorable;
	/**
	 * Starts true; the listener clears it after a ramp pass in normal mode and after every
	 * callback in fade mode, so ramps are sent from one callback only.
	 */
	private boolean ramping;
	private boolean fadeMode;
	private String labelText;
	private List<z> lights;
	/**
	 * Total ramp time in milliseconds; 120000 until start() replaces it.
	 */
	private int durationMs;
    private final v lightListener = new v() {
        @Override
        public void b(z light) {
            k.e(light, "light");
        }

        @Override
        public void a(z light,
                      g0 property,
                      Object oldValue,
                      Object newValue) {
            k.e(light, "light");
            k.e(property, "property");
            // Any Throwable in the callback is swallowed, so a failing command ends this
            // callback's remaining work without reaching the caller.
            try {
                boolean addToLightList = false;
                // The light is also accepted when labelText is non-empty and k.a matches it
                // against l0.b(light.i()).
                if (isLabelEnabled() && (getLabelText().length() > 0)) {
                    addToLightList = k.a(getLabelText(), l0.b(light.i()));
                }
                // A light passes when lightOnly is set, when its label text matched, or when k.a
                // matches light.k() against label.
                if ((isLightOnly()) || (addToLightList) ||
                        (k.a(light.k(), getLabel()))) {
                    // store this light's text if none is set yet
                    if ((isLabelEnabled()) && (getLabelText().length() == 0)) {
                        setLabelText(l0.b(light.i()));
                    }
                    // Membership is decided by comparing each listed entry's k() with label; the
                    // incoming light is appended only when no entry matches.
                    boolean isLightListed = false;
                    int size = getLights().size()  ;
                    if (size > 0) {
                        for (int item = 0; item < size; item++) {
                            if (k.a(getLights().get(item).k(), getLabel())) {
                                isLightListed = true;
                                break;
                            }
                        }
                    }
                    if (!isLightListed) {
                        setLights(f.c0.k.Z(getLights(), light));
                    }
                }
                if ((isRamping()) && (!getLights().isEmpty())) {
                    int size = getLights().size();
                    for (int item = 0; item < size; item++) {
                        final z listedLight = getLights().get(item);
                        boolean bOn = false;
                        j0 lc = listedLight.m();
                        // Only lights whose m() is OFF or ON are ramped; any other value skips
                        // that light.
                        if ((lc == j0.OFF) || (lc == j0.ON)) {
                            bOn = true;
                        }
                        if (bOn) {
                            // With the default 120000 ms, delay is 60000 ms.
                            final int delay = getDurationMs() / 2;
                            final boolean on = true;
                            final short brightness;
                            final short delaySpeed;

                            final x aBrightness = new x();
                            aBrightness.a= (short)getMaxBrightness();
                            if (isFadeMode()) {
                                // Percent is scaled to the 0 to 65535 range with integer division:
                                // brightness 50 gives 50*65535/100 = 32767.
                                brightness = (short) (getBrightness() * 65535 / 100);

                                delaySpeed = 1500;
                            } else {
                                aBrightness.a = (short)0;
                                brightness = (short)(getBrightness() * 65535 / 100);
                                // In normal mode the value read later by the timer is 0, and the
                                // step speed is half of maxBrightness.
                                delaySpeed = (short)(getMaxBrightness() / 2);
                            }
                            if (isFadeMode()) {
                                if (isRestorable()) {
                                    b_2.c(j.a.a.a.j0.a.a(listedLight, new u((short) 0, (short)0, (short)0, delaySpeed), 10, false, false));
                                    setRestorable(false);
                                }
                                // Fade mode ramps to the target over delay. After delay, the timer
                                // sends the step toward aBrightness.a over another delay and
                                // schedules scheduleOff one delay later. With 120000 ms that is 60
                                // s, then 60 s, with off at about 120 s.
                                b_2.c(j.a.a.a.j0.a.a(listedLight, new u((short)0, (short)0, brightness, delaySpeed), delay, false, false));
                                b_2.c(k0.b(k0.a, listedLight, on, getDurationMs(), false, false, 24, null));
                                new Timer().schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        b_2.c(j.a.a.a.j0.a.a(listedLight, new u((short)0, (short)0, brightness, aBrightness.a), delay, false, false));
                                        // Schedule stopping the light source
                                        scheduleOff(delay);
                                    }
                                }, (long) delay);
                            } else {
                                // Normal mode first goes to half the target, dividing before
                                // scaling: brightness 50 gives 25*65535/100 = 16383, and 51 also
                                // gives 25. This runs over two thirds of the duration (80000 of
                                // 120000 ms), and the timer then sends the full target over the
                                // remaining 40000 ms.
                                short halfBrightness = (short) ((getBrightness()/2) * 65535 / 100);
                                int brighten = getDurationMs()*2 / 3;
                                final int keepOffAfterbrighten = getDurationMs()/3;
                                b_2.c(j.a.a.a.j0.a.a(listedLight, new u((short)0, (short)0, halfBrightness, delaySpeed), brighten, false, false));
                                b_2.c(k0.b(k0.a, listedLight, on, getDurationMs(), false, false, 24, null));
                                new Timer().schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        b_2.c(j.a.a.a.j0.a.a(listedLight, new u((short)0, (short)0, brightness, aBrightness.a), keepOffAfterbrighten, false, false));
                                        // Schedule stopping the light source
                                        scheduleOff(delay);
                                    }
                                }, (long) brighten);
                                // The flag is cleared inside the loop, but the loop keeps going,
                                // so every eligible light in this pass is ramped while later
                                // callbacks skip the block.
                                setRamping(false);
                            }
                        }
                    }
                }
                if (isFadeMode()) {
                    setRamping(false);
                }
            } catch (Throwable e) {
                // NOOP
            }
        }
    };

	/**
	 * Starts active, ramping and restorable with empty label text. fadeMode selects the ramp shape
	 * in the listener, and brightness is a percentage scaled there.
	 */
	public LightController(boolean fadeMode, boolean labelEnabled, boolean lightOnly, int brightness, int maxBrightness, String label) {
	    k.e(label, "LightLabel");
	    this.label = label;
		this.active = true;
        this.ramping = true;
        this.restorable = true;
		this.fadeMode = fadeMode;
		this.labelEnabled = labelEnabled;
		this.labelText = "";
		this.lightOnly = lightOnly;
		this.brightness = brightness;
		this.maxBrightness = maxBrightness;
		this.lights = f.c0.k.d();
		this.durationMs = 120000;
	}

	public final boolean isLightOnly() {
		return lightOnly;
	}

	public final boolean isLabelEnabled() {
		return labelEnabled;
	}

	public final int getBrightness() {
		return brightness;
	}

	public final int getDurationMs() {
		return durationMs;
	}

	public final String getLabelText() {
		return labelText;
	}

	public final int getMaxBrightness() {
		return maxBrightness;
	}

	public final String getLabel() {
		return label;
	}

	public final List<z> getLights() {
		return lights;
	}

	public final boolean isFadeMode() {
		return fadeMode;
	}

	public final boolean isRestorable() {
		return restorable;
	}

	public final boolean isRamping() {
		return ramping;
	}

	public final void setRestorable(boolean restorable) {
		this.restorable = restorable;
	}

	public final void setLabelText(String s) {
	    k.e(s, "<set-?>");
		labelText = s;
	}

	public final void setLights(List<z> list) {
	    k.e(list, "<set-?>");
		lights = list;
	}

	public final void setRamping(boolean ramping) {
		this.ramping = ramping;
	}

	/**
	 * These static accessors take the controller explicitly; the TimerTask in scheduleOff calls
	 * them with LightController.this.
	 */
	public static final h0 getLightSource(LightController controller) {
	    h0 source = controller.lightSource;
	    if (source == null) {
	        k.p("lightSource");
	    }
	    return source;
    }

	public static final boolean isActive(LightController controller) {
	    return controller.active;
    }

	public static final void setActive(LightController controller, boolean bool) {
	    controller.active = bool;
    }

	/**
	 * The listener is handed to the new h0 before j() is called on it. A fallback scheduleOff
	 * fires 10000 ms after the duration, for example 130000 ms for a 120000 ms run.
	 */
	public final void start(int durationMs) {
		this.durationMs = durationMs;
		this.lightSource = new h0(lightListener, h_2.g, null, null, null, null, 60, null);
        h0 source = this.lightSource;
        if (source == null) {
            k.p("lightSource");
        }

        source.j();
		scheduleOff(durationMs + 10000);
	}

	/**
	 * Each call starts its own Timer. An exception from k() is swallowed, and active is cleared
	 * either way, so later tasks do not retry.
	 */
	public final void scheduleOff(int delay) {
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
			    if (isActive(LightController.this)) {
                    try {
                        h0 source = getLightSource(LightController.this);
                        source.k();
                    } catch (Exception ex) {
                        // NOOP
                    }
                    setActive(LightController.this,false);
                }
			}
		}, delay);
	}
}
