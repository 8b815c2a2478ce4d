package com.evribex.milleniumalarmplus;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * "Start the program": launches an activity of the app (MainActivity unless another registered
 * activity's class name is given) under Robolectric with native graphics and writes a PNG of its
 * window. Usage: java ... ShowActivity [out.png] [activity class]
 */
public final class ShowActivity {
    public static void main(String[] args) {
        String out = args.length > 0 ? args[0] : "target/app-window.png";
        // JUnitCore runs the test class with no arguments, so settings reach it through system
        // properties.
        System.setProperty(ScreenshotTest.OUT_PROPERTY, out);
        if (args.length > 1) {
            System.setProperty(ScreenshotTest.ACTIVITY_PROPERTY, args[1]);
        }
        // Non-preinstrumented Android jars are the default, unless the command line already sets
        // this.
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        Result r = new JUnitCore().run(ScreenshotTest.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.out.println(r.wasSuccessful() ? "Wrote " + out : "FAILED");
        // The exit code is 0 only when the test passed.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
