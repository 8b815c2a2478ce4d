/*
 * Renders one activity of the app under Robolectric and saves its window as a PNG. The activity
 * class and the output path come from two system properties read at run time, so a caller can set
 * them before running JUnit. Without them it shows MainActivity and writes target/screenshot.png.
 */
package com.evribex.milleniumalarmplus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/** The app starts: renders an activity's window with native graphics, writes a PNG, checks it is not blank. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class ScreenshotTest {
    public static final String OUT_PROPERTY = "screenshot.out";
    public static final String ACTIVITY_PROPERTY = "screenshot.activity";

    @Test
    @SuppressWarnings("unchecked")
    public void writesNonBlankPng() throws Exception {
        // The property must hold the fully qualified name of an Activity subclass. An unknown name
        // fails the test with ClassNotFoundException.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(
                System.getProperty(ACTIVITY_PROPERTY, MainActivity.class.getName()));
        Activity activity = Robolectric.buildActivity(type).setup().get();
        // Advances the main looper by one second of fake time, so that posted startup and layout
        // work runs before the window is measured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View decor = activity.getWindow().getDecorView();
        int w = decor.getWidth(), h = decor.getHeight();
        assertTrue("decor not laid out: " + w + "x" + h, w > 0 && h > 0);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The canvas is filled white first, so areas the views leave transparent are not saved as
        // transparent pixels.
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);

        File out = new File(System.getProperty(OUT_PROPERTY, "target/screenshot.png"));
        // A bare file name has no parent directory, which is why the null check is needed.
        if (out.getParentFile() != null) out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, os));
        }
        Set<Integer> colours = new HashSet<>();
        // Samples every fourth pixel in each direction. More than ten distinct colours counts as a
        // drawn screen, so a plain background fails.
        for (int y = 0; y < h; y += 4) {
            for (int x = 0; x < w; x += 4) {
                colours.add(bitmap.getPixel(x, y));
            }
        }
        assertTrue("screenshot looks blank", colours.size() > 10);
    }
}
