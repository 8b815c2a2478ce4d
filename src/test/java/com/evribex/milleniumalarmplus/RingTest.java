/*
 * Drives the alarm flow end to end under Robolectric. Each test builds an alarm intent, schedules
 * it as an AlarmManager alarm clock, then fires the scheduled PendingIntent and runs the main
 * looper. It then opens AlarmDisplay with the intent the broadcast started. Shared fields hold the
 * application and its system services, and setUp registers fake media so MediaPlayer can prepare
 * the test sound. The tests cover ringing and stopping, the answer-protected stop, snoozing, timed
 * stop with repeats, rescheduling of weekly alarms, the next-alarm notification service, and
 * widget refresh.
 */
package com.evribex.milleniumalarmplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class RingTest {

    /**
     * Every alarm built here plays this URI. setUp registers it with ShadowMediaPlayer so the
     * player can prepare and start it.
     */
    private static final String SOUND = "content://media/internal/audio/media/7";
    private Application app;
    private AlarmManager alarmManager;
    private NotificationManager notificationManager;

    @Before
    public void setUp() {
        // The CPU lock is static state of AlarmWakeLock. Releasing it before each test keeps the
        // wake-lock checks from seeing a lock left over from an earlier test.
        AlarmWakeLock.releaseCpuLock();
        app = RuntimeEnvironment.getApplication();
        alarmManager = (AlarmManager) app.getSystemService(Application.ALARM_SERVICE);
        notificationManager = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        for (String uri : new String[] { SOUND, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString() }) {
            // ShadowMediaPlayer can only prepare a data source it has media info for. Both the
            // test sound and the system default alarm URI get a 30000 ms duration and no
            // preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(uri)), new ShadowMediaPlayer.MediaInfo(30000, 0));
        }
    }

    /** An alarm's extras as the alarm list sends them. */
    private static Intent alarm(int aid, String daysNum, int stopMode, int repeats) {
        // The extra keys are spelled exactly as the alarm code reads them. A volume of 60 is later
        // expected as a player volume of 0.6, and a duration of 120 as 120 seconds of ringing.
        Intent intent = new Intent("com.evribex.milleniumalarmplus.ALARM_SET_ON");
        intent.putExtra("AlarmID", aid);
        intent.putExtra("AlarmLabel", "Wake up");
        intent.putExtra("AlarmType", 0);
        intent.putExtra("AlarmDaysNum", daysNum);
        intent.putExtra("AlarmVolume", 60);
        intent.putExtra("AlarmPrgressVolCheck", 0);
        intent.putExtra("AlarmDuration", 120);
        intent.putExtra("AlarmRepteatNumb", repeats);
        intent.putExtra("AlarmSnoozeTime", 5);
        intent.putExtra("AlarmStopMode", stopMode);
        intent.putExtra("AlarmSoundPath", SOUND);
        intent.putExtra("AlarmVibrateCheck", 0);
        intent.putExtra("AlarmVibDuration", 1);
        intent.putExtra("AtTimeOrInTimeNum", 0);
        intent.putExtra("AlarmCalcDifficulty", 1);
        // The cast picks the String overload of putExtra; a bare null would be ambiguous between
        // the overloads.
        intent.putExtra("AlarmWeeksOfMonth", (String) null);
        return intent;
    }

    /** Lets AlarmManager fire what is set next, and opens the screen that the broadcast starts. */
    private ActivityController<AlarmDisplay> fireNextAlarm() throws Exception {
        // getNextScheduledAlarm removes the alarm from the shadow's list. The next call therefore
        // sees only alarms set after this one, such as a snooze or repeat.
        Intent started = send(shadowOf(alarmManager).getNextScheduledAlarm());
        // Fails unless firing the alarm started AlarmDisplay. Only then is the intent used to
        // build that screen.
        assertEquals(AlarmDisplay.class.getName(), started.getComponent().getClassName());
        // setup runs create, start and resume, so the screen is already ringing when it is
        // returned.
        return Robolectric.buildActivity(AlarmDisplay.class, started).setup();
    }

    private Intent send(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        // Sending the PendingIntent only queues the broadcast. Idling the main looper lets the
        // receiver run, and the next started activity is then read. That value is null when the
        // receiver starts no screen, which the skip check relies on.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private static void schedule(Application app, AlarmManager alarmManager, Intent alarm, long at) {
        // The request code is the alarm ID, so each alarm gets its own PendingIntent.
        // FLAG_UPDATE_CURRENT replaces the extras of an existing one with the same ID.
        PendingIntent sender = PendingIntent.getBroadcast(app, alarm.getIntExtra("AlarmID", 0), alarm,
                PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(at, sender), sender);
    }

    private static ShadowMediaPlayer player(AlarmDisplay display) throws Exception {
        // The player field is private, so reflection reads it. A null field means the screen has
        // already stopped and dropped its player.
        java.lang.reflect.Field field = AlarmDisplay.class.getDeclaredField("player");
        field.setAccessible(true);
        Object player = field.get(display);
        return player == null ? null : shadowOf((android.media.MediaPlayer) player);
    }

    /**
     * Reads the first column of the first row. The finally block closes the cursor even when the
     * read throws.
     */
    private static String state(Cursor c) {
        try {
            c.moveToFirst();
            return c.getString(0);
        } finally {
            c.close();
        }
    }

    @Test
    public void alarmBroadcastRingsAtItsVolumeAndStopEndsIt() throws Exception {
        Intent alarm = alarm(3, null, 0, 0);
        alarm.putExtra("AlarmVibrateCheck", 1);
        schedule(app, alarmManager, alarm, System.currentTimeMillis() + 1000);
        ActivityController<AlarmDisplay> controller = fireNextAlarm();
        Vibrator vibrator = (Vibrator) app.getSystemService(Application.VIBRATOR_SERVICE);
        AlarmDisplay display = controller.get();

        ShadowMediaPlayer player = player(display);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(Uri.parse(SOUND), player.getSourceUri());
        assertEquals(0.6f, player.getLeftVolume(), 0.001f);
        assertEquals("Wake up", ((TextView) display.findViewById(R.id.AlarmDisplayLabel)).getText().toString());
        // The wake lock must be held while the alarm rings and only released after the activity is
        // destroyed, as checked after destroy below.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(shadowOf(vibrator).isVibrating());

        // With stop mode 0, Stop needs no answer, so one click finishes the screen, drops the
        // player and stops the vibration.
        display.findViewById(R.id.AlarmStopBtn).performClick();
        assertTrue(display.isFinishing());
        assertNull(player(display));
        assertFalse(shadowOf(vibrator).isVibrating());
        controller.pause().stop().destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void withAStopModeOnlyTheRightAnswerStopsIt() throws Exception {
        schedule(app, alarmManager, alarm(4, null, 1, 0), System.currentTimeMillis() + 1000);
        AlarmDisplay display = fireNextAlarm().get();
        EditText answer = display.findViewById(R.id.AlarmCalcAnswer);

        // With stop mode 1, Stop checks the typed answer against CalcResult. An answer one too
        // high leaves the screen open and the sound playing.
        answer.setText(String.valueOf(display.CalcResult + 1));
        display.findViewById(R.id.AlarmStopBtn).performClick();
        assertFalse(display.isFinishing());
        assertTrue(player(display).isReallyPlaying());

        answer.setText(String.valueOf(display.CalcResult));
        display.findViewById(R.id.AlarmStopBtn).performClick();
        assertTrue(display.isFinishing());
    }

    @Test
    public void snoozeSetsTheSnoozeAlarmWhichRingsAgain() throws Exception {
        schedule(app, alarmManager, alarm(5, null, 0, 0), System.currentTimeMillis() + 1000);
        AlarmDisplay display = fireNextAlarm().get();
        // The time is taken after the screen is up, so the expected snooze trigger is measured
        // from just before the Snooze click.
        long before = System.currentTimeMillis();

        display.findViewById(R.id.AlarmSnoozeBtn).performClick();
        assertTrue(display.isFinishing());
        ShadowAlarmManager.ScheduledAlarm snooze = shadowOf(alarmManager).peekNextScheduledAlarm();
        // A snooze time of 5 gives 5 × 60 × 1000 = 300000 ms after the click, with 2000 ms allowed
        // for test timing.
        assertEquals(before + 5 * 60 * 1000, snooze.triggerAtTime, 2000);
        Intent snoozed = shadowOf(snooze.operation).getSavedIntent();
        assertEquals("com.evribex.milleniumalarmplus.ALARM_NOOZED", snoozed.getAction());
        // The snooze PendingIntent uses the alarm ID, 5, as its request code.
        assertEquals(5, shadowOf(snooze.operation).getRequestCode());
        Notification notification = shadowOf(notificationManager).getNotification(10005);
        assertNotNull(notification);

        // the alarm code cancels a snooze through the same action and request code
        assertNotNull(PendingIntent.getBroadcast(app, 5, new Intent("com.evribex.milleniumalarmplus.ALARM_NOOZED"),
                PendingIntent.FLAG_NO_CREATE));

        // Firing the snooze opens the ringing screen again, and the snooze notification is
        // removed.
        AlarmDisplay again = fireNextAlarm().get();
        assertTrue(player(again).isReallyPlaying());
        assertNull(shadowOf(notificationManager).getNotification(10005));
    }

    @Test
    public void ringRisesToItsVolumeStopsByItselfAfterItsDurationAndRingsAgainWhileRepeatsAreLeft() throws Exception {
        Intent alarm = alarm(6, null, 0, 1);
        alarm.putExtra("AlarmPrgressVolCheck", 1);
        schedule(app, alarmManager, alarm, System.currentTimeMillis() + 1000);
        AlarmDisplay display = fireNextAlarm().get();
        // With progressive volume on, the player starts at 0.02 instead of the alarm's 0.6.
        assertEquals(0.02f, player(display).getLeftVolume(), 0.001f);

        // At 119 of the 120 seconds the alarm is still playing and has risen to its full 0.6
        // volume.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(119));
        assertTrue(player(display).isReallyPlaying());
        assertEquals(0.6f, player(display).getLeftVolume(), 0.001f);
        // One more second reaches the 120-second duration, and the screen finishes by itself
        // without a click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(display.isFinishing());
        assertNull(player(display));

        // one repeat was left: the alarm rings again after the snooze time, with none left after it
        AlarmDisplay again = fireNextAlarm().get();
        // The repeated alarm arrives with a repeat count of -1. After its own 120 seconds it
        // finishes, and nothing further is scheduled.
        assertEquals(-1, again.getIntent().getIntExtra("AlarmRepteatNumb", 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        assertTrue(again.isFinishing());
        assertNull(shadowOf(alarmManager).getNextScheduledAlarm());
    }

    @Test
    public void aRepeatingAlarmIsSetForItsNextDayAndAOneTimeAlarmTurnsOff() throws Exception {
        DatabaseHelper db = new DatabaseHelper(app);
        // On the fresh database these two inserts become rows 1 and 2, which later queries address
        // as Aid=1 and Aid=2. Both are stored as active, and the count of active alarms is set to
        // 2 to match.
        db.insertAlarm(new Alarm(0, "Week", "7", "30", "0", "Mon", "2-4", "1", "60", "0", "120", "0", "5", "0", SOUND, "Tone", "0", "1", "0", "1"));
        db.insertAlarm(new Alarm(0, "Once", "8", "00", "0", "", null, "1", "60", "0", "120", "0", "5", "0", SOUND, "Tone", "0", "1", "0", "1"));
        MySharedPreferences.writeInteger(app, "NbActivatedAlarms", 2);

        // Fires alarm 1 with its day string, so the receiver sets its next occurrence instead of
        // turning it off.
        schedule(app, alarmManager, alarm(1, "2-4", 0, 0), System.currentTimeMillis() + 1000);
        fireNextAlarm();
        ShadowAlarmManager.ScheduledAlarm next = shadowOf(alarmManager).getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(next.triggerAtTime);
        Calendar today = Calendar.getInstance();
        int dayOfWeek = at.get(Calendar.DAY_OF_WEEK);
        // The next trigger must fall on Monday or Wednesday, later than now, no more than seven
        // days ahead, and at the stored 07:30. It must carry the same set-on action.
        assertTrue(dayOfWeek == Calendar.MONDAY || dayOfWeek == Calendar.WEDNESDAY);
        assertTrue(at.after(today));
        assertTrue(next.triggerAtTime - today.getTimeInMillis() <= 7L * 24 * 60 * 60 * 1000);
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        assertEquals("com.evribex.milleniumalarmplus.ALARM_SET_ON", shadowOf(next.operation).getSavedIntent().getAction());

        // a skipped time rings not, and the alarm is set for the day after
        MySharedPreferences.writeLong(app, "SkipedTimeMillis", System.currentTimeMillis());
        // With SkipedTimeMillis set to now, the fired alarm starts no screen. The skip value is
        // reset to 0, and a following occurrence is still scheduled.
        assertNull(send(next));
        assertEquals(0L, MySharedPreferences.readLong(app, "SkipedTimeMillis", -1L));
        assertNotNull(shadowOf(alarmManager).getNextScheduledAlarm());

        // Alarm 2 has no days. After it fires, nothing is scheduled and its row's state becomes
        // "0", while alarm 1 stays "1" and the active count drops from 2 to 1.
        schedule(app, alarmManager, alarm(2, null, 0, 0), System.currentTimeMillis() + 1000);
        fireNextAlarm();
        assertNull(shadowOf(alarmManager).getNextScheduledAlarm());
        assertEquals("0", state(db.getReadableDatabase().rawQuery("SELECT AlarmState FROM Alarms WHERE Aid=2", null)));
        assertEquals("1", state(db.getReadableDatabase().rawQuery("SELECT AlarmState FROM Alarms WHERE Aid=1", null)));
        assertEquals(1, MySharedPreferences.readInteger(app, "NbActivatedAlarms", 0));
        db.close();
    }

    @Test
    public void nextAlarmServiceShowsItsNotificationUntilStopped() {
        Intent intent = new Intent(app, NextAlarmNotifService.class);
        intent.putExtra("NextAlarm1", "Monday, 07:30");
        intent.putExtra("NextAlarm2", "Next alarm Monday, 07:30");
        // The service is created and given one start command with flags 0 and start ID 1, carrying
        // the two next-alarm texts.
        ServiceController<NextAlarmNotifService> controller = Robolectric.buildService(NextAlarmNotifService.class, intent).create().startCommand(0, 1);

        Notification shown = shadowOf(notificationManager).getNotification(NextAlarmNotifService.NOTIFICATION_ID);
        // The notification title is taken from the NextAlarm2 extra. Destroying the service must
        // remove the notification.
        assertEquals("Next alarm Monday, 07:30", shadowOf(shown).getContentTitle().toString());

        controller.destroy();
        assertNull(shadowOf(notificationManager).getNotification(NextAlarmNotifService.NOTIFICATION_ID));
    }

    @Test
    public void widgetRefreshUpdatesEachPlacedWidget() throws Exception {
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        ShadowAppWidgetManager widgets = shadowOf(manager);
        // Each provider is paired with the layout at the same index in the layouts array. One
        // widget is placed for each provider, and its ID is kept in ids.
        Class<?>[] providers = { DigiWidget0.class, DigiWidget.class, DigiWidget2.class, DigiWidget3.class, AnalogWidget.class,
                AnalogWidget2.class, AnalogWidget3.class, NextAlarmWidget.class, ActiveAlarmsWidget.class };
        int[] layouts = { R.layout.widget_digital, R.layout.widget_digital, R.layout.widget_digital, R.layout.widget_digital,
                R.layout.widget_analog, R.layout.widget_analog, R.layout.widget_analog, R.layout.widget_text, R.layout.widget_text };
        int[] ids = new int[providers.length];
        for (int i = 0; i < providers.length; i++) {
            @SuppressWarnings("unchecked")
            Class<? extends android.appwidget.AppWidgetProvider> provider = (Class<? extends android.appwidget.AppWidgetProvider>) providers[i];
            ids[i] = widgets.createWidget(provider, layouts[i]);
        }

        MySharedPreferences.writeString(app, "NextAlarmStr", "Friday, 06:45");
        MySharedPreferences.writeInteger(app, "NbActivatedAlarms", 3);
        WidgetUpdater.updateWidgets(app);

        String[] expected = new String[providers.length];
        java.util.Arrays.fill(expected, "Friday, 06:45");
        // Every widget is expected to show the stored next-alarm text, except the last one, the
        // active-alarms widget. It shows the ActiveAlarmsCount string formatted with 3.
        expected[providers.length - 1] = app.getString(R.string.ActiveAlarmsCount, 3);
        for (int i = 0; i < providers.length; i++) {
            String text = null;
            // Updates may land after updateWidgets returns. Each try idles the main looper and
            // rereads the text, waiting 20 ms between tries for up to 100 tries. The provider's
            // name labels any failing assertion.
            for (int wait = 0; wait < 100 && !expected[i].equals(text); wait++) {
                shadowOf(Looper.getMainLooper()).idle();
                text = ((TextView) widgets.getViewFor(ids[i]).findViewById(R.id.WidgetText)).getText().toString();
                if (!expected[i].equals(text)) {
                    Thread.sleep(20);
                }
            }
            assertEquals(providers[i].getSimpleName(), expected[i], text);
        }
    }
}
