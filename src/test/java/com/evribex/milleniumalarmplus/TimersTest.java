/*
 * Tests the Timers tab of MainActivity under Robolectric. Each test sets a timer's time and label
 * through its dialog and taps the row control, which sends a start intent. It then runs the
 * matching TimerNService built from that intent and advances the main looper to watch the
 * countdown, ring, notifications and reset. Settings written with MySharedPreferences before
 * setTimer or start (ring duration, vibration, ring path, auto restart) shape each run. The static
 * state of TimerActivity and of the ten services is zeroed before every test so that no count
 * leaks between tests.
 */
package com.evribex.milleniumalarmplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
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
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TimersTest {

    private Application app;
    private ActivityController<MainActivity> controller;
    /**
     * The start intent from the latest start call, kept so a test can read its extras after the
     * service has been built from it.
     */
    private Intent lastSent;
    private NotificationManager notifications;

    /** The screen and the services keep their state in statics, which outlive one test. */
    static void resetStatics() throws Exception {
        // n = 0 stands for TimerActivity and 1 to 10 for Timer1Service to Timer10Service, found by
        // name, so a missing service class makes Class.forName throw and setUp fail.
        for (int n = 0; n <= 10; n++) {
            Class<?> c = n == 0 ? TimerActivity.class : Class.forName(TimerActivity.class.getPackage().getName() + ".Timer" + n + "Service");
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                // Only non-final statics are cleared, and statics of type Handler keep their
                // values.
                if (!Modifier.isStatic(m) || Modifier.isFinal(m) || f.getType() == android.os.Handler.class) continue;
                f.setAccessible(true);
                // int becomes 0, boolean false and any reference null; statics of other primitive
                // types such as long are not touched.
                if (f.getType() == int.class) f.setInt(null, 0);
                else if (f.getType() == boolean.class) f.setBoolean(null, false);
                else if (!f.getType().isPrimitive()) f.set(null, null);
            }
        }
    }

    @Before
    public void setUp() throws Exception {
        // Runs before the activity is built so the new screen reads zeroed statics rather than the
        // previous test's counters.
        resetStatics();
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // ShadowMediaPlayer only plays data sources that have been registered, so the default
        // alarm is given a 60000 ms length and no preparation delay; without this, ringing the
        // default sound fails.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_ALARM_ALERT_URI),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        FragmentTabHost host = controller.get().findViewById(android.R.id.tabhost);
        // The rows under TimersList exist only while the Timers tab is shown.
        host.setCurrentTabByTag("Timers");
        // With 0 the stepping loop in idle does not run, so this only drains the tasks already
        // due.
        idle(0);
    }

    /** Runs the main looper for millis, in steps so that each frame releases the queued ticks. */
    static void idle(long millis) {
        // In steps of at most 5 ms: 1600 ms takes 320 steps, and 12 ms takes 5, 5 and 2. The final
        // idle runs whatever became due at the end.
        for (long done = 0; done < millis; done += 5) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(5, millis - done)));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(int n) {
        LinearLayout list = controller.get().findViewById(R.id.TimersList);
        // Rows are numbered from 1, so row n is child n - 1.
        return list.getChildAt(n - 1);
    }

    private String rowTime(int n) {
        return ((TextView) row(n).findViewById(R.id.TimerRowTime)).getText().toString();
    }

    private String control(int n) {
        return ((TextView) row(n).findViewById(R.id.StartTimerTime)).getText().toString();
    }

    /** Sets timer n's time and label in its dialog, as the user does. */
    private void setTimer(int n, int seconds, String label) {
        // Tapping the time opens the dialog, which is then the latest one. Hours and minutes are
        // zeroed so the seconds picker alone gives the total, and the positive button saves time
        // and label.
        row(n).findViewById(R.id.TimerRowTime).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.TimerHours)).setValue(0);
        ((NumberPicker) dialog.findViewById(R.id.TimerMinutes)).setValue(0);
        ((NumberPicker) dialog.findViewById(R.id.TimerSeconds)).setValue(seconds);
        ((EditText) dialog.findViewById(R.id.TimerLabelEdit)).setText(label);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    /** Taps timer n's control and runs the service with the intent the screen sent. */
    private <T extends Service> ServiceController<T> start(int n, Class<T> service) {
        // The first countdown ticks every millisecond; frames must not move the clock on each tick.
        ShadowChoreographer.setPaused(true);
        row(n).findViewById(R.id.StartTimerTime).performClick();
        // Robolectric only records a started service, so the intent is popped from the queue and
        // the service is run by hand with it.
        lastSent = shadowOf(app).getNextStartedService();
        assertEquals(service.getName(), lastSent.getComponent().getClassName());
        // Runs onCreate, then onStartCommand with flags 0 and start id 1.
        return Robolectric.buildService(service, lastSent).create().startCommand(0, 1);
    }

    private Notification notification(int id) {
        // Returns null when nothing is posted under the id, which the pause test relies on.
        return shadowOf(notifications).getNotification(id);
    }

    @Test
    public void timerOneCountsDownNotifiesRingsAndResets() {
        MySharedPreferences.writeBoolean(app, "TimerVibrState1", true);
        // A ring duration of 2 is read as seconds: the ring that starts near 3000 ms is over by
        // the check at 5300 ms.
        MySharedPreferences.writeInteger(app, "TimerRingDuration01", 2);
        setTimer(1, 3, "Tea");
        assertEquals("00:00:03", MySharedPreferences.readString(app, "Timer1Time", ""));
        assertEquals("Tea", MySharedPreferences.readString(app, "Timer1Label", ""));
        assertEquals("00:00:03", rowTime(1));

        ServiceController<Timer1Service> timer = start(1, Timer1Service.class);
        assertNotNull(shadowOf(timer.get()).getLastForegroundNotification());
        assertEquals("Pause", control(1));
        // 3 s minus 1.6 s leaves 1.4 s, shown as 00:00:01 because the display drops the fraction.
        idle(1600);
        assertEquals("00:00:01", rowTime(1));
        assertEquals("00:00:01", TimerActivity.TimerTime.getText().toString());
        Notification ongoing = notification(Timer1Service.myID);
        assertTrue(shadowOf(ongoing.contentIntent).getSavedIntent().hasExtra("OpenSlider"));

        // At 3200 ms the count has passed zero: the ring plays, the vibrator runs and the finish
        // alert is posted with the label as its title.
        idle(1600);
        assertEquals("00:00:00", rowTime(1));
        assertEquals("Stop", control(1));
        assertTrue(Timer1Service.TimerMediaPlayer1.isPlaying());
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        Notification finished = notification(33144);
        assertEquals("Tea", finished.extras.getString(Notification.EXTRA_TITLE));

        // Finishing starts MainActivity. Delivering that intent while another tab is shown checks
        // that it switches back to Timers.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        FragmentTabHost host = controller.get().findViewById(android.R.id.tabhost);
        host.setCurrentTabByTag("Stopwatch");
        controller.newIntent(opened);
        assertEquals("Timers", host.getCurrentTabTag());

        // 2100 ms later the 2 s ring has ended. The control reads Start, the player is released to
        // END and the service has stopped itself.
        idle(2100);
        assertEquals("Start", control(1));
        assertEquals(0, TimerActivity.Counter1Running);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(Timer1Service.TimerMediaPlayer1).getState());
        assertTrue(shadowOf(timer.get()).isStoppedBySelf());
    }

    @Test
    public void aRingtoneThatCannotBePlayedGivesWayToTheDefaultAlarm() {
        Uri gone = Uri.parse("content://media/external/audio/media/99");
        // Setting this URI as a data source throws, so the only playable source left is the
        // default alarm registered in setUp.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, gone), new IOException("gone"));
        MySharedPreferences.writeString(app, "Timer1RingPath", gone.toString());
        setTimer(1, 1, "");
        start(1, Timer1Service.class);
        // The 1 s timer has expired by 1300 ms, so a playing player shows the default alarm took
        // over.
        idle(1300);
        assertTrue(Timer1Service.TimerMediaPlayer1.isPlaying());
    }

    @Test
    public void twoTimersCountApartAndTheNewRingSilencesTheFirst() {
        MySharedPreferences.writeBoolean(app, "TimerRing2CheckState", true);
        setTimer(1, 2, "");
        setTimer(2, 4, "");
        start(1, Timer1Service.class);
        start(2, Timer2Service.class);
        // At 1600 ms timer 1 has 0.4 s left (00:00:00) and timer 2 has 2.4 s (00:00:02).
        idle(1600);
        assertEquals("00:00:00", rowTime(1));
        assertEquals("00:00:02", rowTime(2));

        idle(600);
        // The first player is held here so its state can still be checked after the second timer
        // rings.
        MediaPlayer first = Timer1Service.TimerMediaPlayer1;
        assertTrue(first.isPlaying());
        assertEquals("00:00:01", rowTime(2));

        // At 4200 ms timer 2 rings, and the first timer's player has reached END.
        idle(2000);
        assertTrue(Timer2Service.TimerMediaPlayer2.isPlaying());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
    }

    @Test
    public void pauseKeepsTheRemainingTimeAndStartResumesFromIt() {
        setTimer(1, 5, "");
        ServiceController<Timer1Service> timer = start(1, Timer1Service.class);
        // 5 s minus 1.6 s leaves about 3.4 s.
        idle(1600);
        // services that other tabs stopped on the way (the Alarms tab's next-alarm notification)
        while (shadowOf(app).getNextStoppedService() != null) { }
        // While the control reads Pause, tapping it asks for Timer1Service to be stopped.
        row(1).findViewById(R.id.StartTimerTime).performClick();
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(Timer1Service.class.getName(), stopped.getComponent().getClassName());
        // Robolectric does not run onDestroy on stopService, so the service is destroyed here.
        timer.destroy();
        assertEquals("Start", control(1));
        // Five seconds later the time still reads 00:00:03 and no finish alert exists, so the
        // count really stopped.
        idle(5000);
        assertEquals("00:00:03", rowTime(1));
        assertNull(notification(33144));

        start(1, Timer1Service.class);
        // The resumed count starts from 3000 ms, the whole seconds shown, not the roughly 3400 ms
        // left at the pause.
        assertEquals(3000L, lastSent.getLongExtra("TimerTime", 0));
    }

    @Test
    public void autoRestartStartsTheTimerAgainAfterItRang() {
        MySharedPreferences.writeBoolean(app, "AutoRestartTimer1", true);
        MySharedPreferences.writeInteger(app, "TimerRingDuration01", 1);
        setTimer(1, 2, "");
        ServiceController<Timer1Service> timer = start(1, Timer1Service.class);
        // At 2200 ms the count has reached zero, yet the control already reads Pause.
        idle(2200);
        assertEquals("Pause", control(1));
        // At 3700 ms the row shows 00:00:01. That fits a fresh 2 s count that began when the 1 s
        // ring ended at about 3000 ms, and the service keeps running.
        idle(1500);
        assertEquals("00:00:01", rowTime(1));
        assertEquals(1, TimerActivity.Counter1Running);
        assertFalse(shadowOf(timer.get()).isStoppedBySelf());
    }

    @Test
    public void aStartWithoutTimerNumberStopsWithoutCounting() {
        // An intent with no timer number, sent straight to the service without going through the
        // screen.
        ServiceController<Timer3Service> timer = Robolectric.buildService(Timer3Service.class,
                new Intent(app, Timer3Service.class)).create().startCommand(0, 1);
        idle(2000);
        assertTrue(shadowOf(timer.get()).isStoppedBySelf());
        assertNull(shadowOf(timer.get()).getLastForegroundNotification());
        // Row 3 was never set, so it still shows the zero time left by the reset.
        assertEquals("00:00:00", rowTime(3));
    }

    /** The ten copies must agree: each posts its finish alert, even with a label cleared while it ran, and ends. */
    @Test
    public void everyTimerPostsItsFinishAlertAndOpensTheTimersTab() throws Exception {
        for (int n = 1; n <= 10; n++) {
            // For n = 10 this key is TimerRingDuration010.
            MySharedPreferences.writeInteger(app, "TimerRingDuration0" + n, 1);
            setTimer(n, 1, "Label " + n);
        }
        for (int n = 1; n <= 10; n++) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> service = (Class<? extends Service>) Class.forName(
                    TimerActivity.class.getPackage().getName() + ".Timer" + n + "Service");
            start(n, service);
            // Clearing the label after the start checks that the finish alert reads the label when
            // it finishes, falling back to the title Timer.
            MySharedPreferences.writeString(app, "Timer" + n + "Label", "");
        }
        idle(1200);
        int alerts = 0;
        for (Notification shown : shadowOf(notifications).getAllNotifications()) {
            // Notifications with FLAG_AUTO_CANCEL are counted as finish alerts, and exactly ten
            // are expected.
            if ((shown.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                assertEquals("Timer", shown.extras.getString(Notification.EXTRA_TITLE));
                alerts++;
            }
        }
        assertEquals(10, alerts);
        for (int n = 1; n <= 10; n++) {
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertNotNull(opened.getStringExtra("OpenSlider"));
            // The intent that opens the screen must not carry FLAG_ACTIVITY_NO_HISTORY.
            assertEquals(0, opened.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY);
            // with a ring or without, each timer shows Stop for its ring duration and then ends
            assertEquals("Stop", control(n));
        }
        // By now the 1 s ring of every timer has ended.
        idle(1500);
        for (int n = 1; n <= 10; n++) {
            assertEquals("Start", control(n));
        }
    }
}
