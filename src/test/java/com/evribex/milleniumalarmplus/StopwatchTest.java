/*
 * Exercises the stopwatch tab of MainActivity together with StopWatchService, and tests
 * FlashLightService on its own. A click in the tab starts the service with an intent. tap() takes
 * that intent from the shadow application, delivers it by hand to one service instance kept for
 * the whole test, and runs the main looper. Fake time moves only through idle(), because setUp
 * pauses frame callbacks, so displayed times can be checked to the tenth of a second.
 */
package com.evribex.milleniumalarmplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.PowerManager;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTabHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
// The service reads System.currentTimeMillis(): instrumented, it follows Robolectric's clock.
@Config(instrumentedPackages = "com.evribex.milleniumalarmplus")
public class StopwatchTest {

    private Application app;
    private ActivityController<MainActivity> controller;
    private FragmentTabHost host;
    /**
     * Built on the first command and reused afterwards, so every command reaches the same service
     * state.
     */
    private ServiceController<StopWatchService> service;
    /**
     * Start id given to each delivered command, counting up from 1.
     */
    private int startId;

    @Before
    public void setUp() {
        // Static state in StopwatchActivity is cleared, so laps or a running flag left by another
        // test cannot leak into this one.
        StopwatchActivity.LapsArrayList = null;
        StopwatchActivity.RunningService = false;
        app = RuntimeEnvironment.getApplication();
        // Mounted external storage and the write permission are set up for the save and share
        // tests, which write files there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Sets the TimeNotification preference to true; the first test reads the time from the
        // posted notification.
        MySharedPreferences.writeBoolean(app, "TimeNotification", true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        host = controller.get().findViewById(android.R.id.tabhost);
        // The tab is chosen by tag, the same tag the notification test expects after the
        // notification is opened.
        host.setCurrentTabByTag("Stopwatch");
        idle(0);
        // Frames must not move the clock each time the running time is shown.
        ShadowChoreographer.setPaused(true);
    }

    private static void idle(long millis) {
        TimersTest.idle(millis);
    }

    private View view(int id) {
        return controller.get().findViewById(id);
    }

    private String time() {
        return ((TextView) view(R.id.StopWatchtime)).getText().toString();
    }

    /** Taps a control; the command it sends runs in the one StopWatchService. */
    private void tap(int id) {
        view(id).performClick();
        runCommand();
    }

    private void runCommand() {
        // The next started-service intent must target StopWatchService, otherwise the assertion
        // fails the test.
        Intent sent = shadowOf(app).getNextStartedService();
        assertEquals(StopWatchService.class.getName(), sent.getComponent().getClassName());
        if (service == null) {
            service = Robolectric.buildService(StopWatchService.class, sent).create();
        }
        // Each command gets a fresh start id, and idling afterwards runs what the command posted.
        service.withIntent(sent).startCommand(0, ++startId);
        idle(0);
    }

    private GridView laps() {
        return (GridView) view(R.id.ListLaps);
    }

    private String lapCell(int position, int id) {
        // Binds the adapter view directly instead of reading a laid-out child, so a cell's text
        // can be checked even if the grid has not drawn it.
        View row = laps().getAdapter().getView(position, null, laps());
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private Notification notification() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looks up the notification by the service's own id.
        return shadowOf(nm).getNotification(StopWatchService.myID);
    }

    @Test
    public void startRunsPauseHoldsStartResumesResetClears() {
        // Reads 0:00:01.0 after 1000 ms. While the stopwatch runs, Lap is shown and Reset is
        // hidden. The notification's RemoteViews are inflated to read the same time.
        tap(R.id.StartStopwatch);
        idle(1000);
        assertEquals("0:00:01.0", time());
        assertEquals(View.VISIBLE, view(R.id.LapStopwatch).getVisibility());
        assertEquals(View.GONE, view(R.id.ResetStopwatch).getVisibility());
        View shown = notification().contentView.apply(app, new FrameLayout(app));
        assertEquals("0:00:01.0", ((TextView) shown.findViewById(R.id.status_text2)).getText().toString());

        // The second tap pauses. A further 1000 ms leaves the time unchanged, and Reset appears.
        tap(R.id.StartStopwatch);
        String paused = time();
        idle(1000);
        assertEquals(paused, time());
        assertEquals(View.VISIBLE, view(R.id.ResetStopwatch).getVisibility());

        // Resuming adds only running time: 1.0 s before the pause plus 500 ms gives 0:00:01.5.
        tap(R.id.StartStopwatch);
        idle(500);
        assertEquals("0:00:01.5", time());

        // Stopping records at least one lap row, and Reset then clears both the time and the laps.
        tap(R.id.StartStopwatch);
        assertTrue(laps().getAdapter().getCount() > 0);
        tap(R.id.ResetStopwatch);
        assertEquals("0:00:00.0", time());
        assertEquals(0, laps().getAdapter().getCount());
    }

    @Test
    public void lapAddsARowWithLapAndTotalTime() {
        // Laps are taken at 1200 ms and 2000 ms. The second row is numbered 02, with a lap time of
        // 2000 − 1200 = 800 ms and a total of 2.00 s, both shown to hundredths.
        tap(R.id.StartStopwatch);
        idle(1200);
        tap(R.id.LapStopwatch);
        idle(800);
        tap(R.id.LapStopwatch);
        assertEquals(2, laps().getAdapter().getCount());
        assertEquals("02", lapCell(1, R.id.LapNumber));
        assertEquals("0:00:00.80", lapCell(1, R.id.LapTime));
        assertEquals("0:00:02.00", lapCell(1, R.id.StopWatchTime));
    }

    @Test
    public void saveWritesTheLapsImportReadsThemBackShareOffersTheFile() throws Exception {
        // A lap is taken at 1.00 s and the stopwatch is stopped at 1.50 s. The saved file must
        // have four lines, the last two being lap rows that end in those totals.
        tap(R.id.StartStopwatch);
        idle(1000);
        tap(R.id.LapStopwatch);
        idle(500);
        tap(R.id.StartStopwatch);

        view(R.id.SaveStopwatch).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.AlarmLabel)).setText("laps");
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(50);
        File saved = new File(Environment.getExternalStorageDirectory(), "laps.txt");
        List<String> lines = Files.readAllLines(saved.toPath(), StandardCharsets.UTF_8);
        assertEquals(4, lines.size());
        assertTrue(lines.get(2).startsWith("01") && lines.get(2).endsWith("0:00:01.00"));
        assertTrue(lines.get(3).endsWith("0:00:01.50"));

        tap(R.id.ResetStopwatch);
        assertEquals(0, laps().getAdapter().getCount());
        // A long click on Save starts a picker for a result. The test answers it with a document
        // URI for laps.txt and expects two rows read back, the second with a lap of 1.50 − 1.00 =
        // 0.50 s.
        view(R.id.SaveStopwatch).performLongClick();
        ShadowActivity shadowActivity = shadowOf(controller.get());
        Intent chooser = shadowActivity.getNextStartedActivityForResult().intent;
        shadowActivity.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(
                Uri.parse("content://com.android.externalstorage.documents/document/primary%3Alaps.txt")));
        idle(0);
        assertEquals(2, laps().getAdapter().getCount());
        assertEquals("0:00:00.50", lapCell(1, R.id.LapTime));
        assertEquals("0:00:01.50", lapCell(1, R.id.StopWatchTime));
        // The import sent another command to the service, which runCommand checks and delivers.
        runCommand();

        // Share must write Stopwatch-Share.txt and start a chooser wrapping a text/plain send
        // whose stream is a FileProvider URI.
        view(R.id.ShareStopwatch).performClick();
        Intent shared = shadowActivity.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, shared.getAction());
        Intent send = shared.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.evribex.milleniumalarmplus.fileprovider", stream.getAuthority());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Stopwatch-Share.txt").exists());
    }

    @Test
    public void reopeningTheTabShowsTheRunningTime() {
        // Running time adds up across tab switches: 500 + 1000 + 200 ms = 1.7 s. After the
        // activity is rebuilt, 300 ms more gives 2.0 s, so the new screen shows the time that kept
        // running.
        tap(R.id.StartStopwatch);
        idle(500);
        host.setCurrentTabByTag("Timers");
        idle(1000);
        host.setCurrentTabByTag("Stopwatch");
        idle(200);
        assertEquals("0:00:01.7", time());

        // a new screen (the app started again) shows the running time too
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        host = controller.get().findViewById(android.R.id.tabhost);
        host.setCurrentTabByTag("Stopwatch");
        idle(300);
        assertEquals("0:00:02.0", time());
    }

    @Test
    public void theNotificationOpensTheStopwatchTab() {
        tap(R.id.StartStopwatch);
        idle(300);
        // The notification's content PendingIntent is delivered as a new intent while Timers is
        // showing, and it must switch to the Stopwatch tab.
        Intent opened = shadowOf(notification().contentIntent).getSavedIntent();
        host.setCurrentTabByTag("Timers");
        controller.newIntent(opened);
        assertEquals("Stopwatch", host.getCurrentTabTag());
    }

    @Test
    public void flashLightChoiceTurnsTheTorchOnThenOffAndStops() {
        // The package manager reports a camera before the service starts.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Intent choice = new Intent(app, FlashLightService.class).putExtra("Choice", "torch");
        ServiceController<FlashLightService> flash = Robolectric.buildService(FlashLightService.class, choice)
                .create().startCommand(0, 1);
        Camera camera = flash.get().cam;
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertTrue(shadowOf(camera).isPreviewing());
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());

        // Sending the same torch choice again turns the torch off, releases the camera and stops
        // the service. The wake lock is checked after destroy.
        flash.withIntent(choice).startCommand(0, 2);
        assertTrue(shadowOf(camera).isReleased());
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertTrue(shadowOf(flash.get()).isStoppedBySelf());
        flash.destroy();
        assertTrue(!lock.isHeld());
    }
}
