/*
 * Robolectric tests for task reminders. They rebuild the broadcast that the task screens schedule,
 * send it through a PendingIntent and idle the main looper, so TasksNotificationsReceiver or
 * TasksAlarmsReceiver handles it. The assertions then read the posted notification, the started
 * TaskNotificationDisplay, the static TasksAlarmsReceiver.TaskPlayer through ShadowMediaPlayer,
 * text-to-speech output, the Taches table and the shadow AlarmManager. ShadowMediaPlayer is given
 * media info for each source that must play, and an exception for one that must fail, before the
 * broadcast is fired.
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
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;
import java.io.IOException;

/** Task reminders: the broadcasts that the task screens schedule, and the reminder screen. */
@RunWith(RobolectricTestRunner.class)
public class TaskRemindersTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The broadcast as TasksActivity.changeTaskState schedules it for the task with row id tid. */
    private PendingIntent scheduled(Class<?> receiver, int tid, int repeat, long repeatSeconds, String ring) {
        Intent task = new Intent(app, receiver);
        // Only the alarm receiver reads ringtone extras; TasksAlarmsReceiver plays TaskRingtone
        // only when RingState is 1 and the string is not null, and otherwise uses the default
        // alarm sound.
        if (receiver == TasksAlarmsReceiver.class) {
            task.putExtra("TaskRingtone", ring);
            task.putExtra("TaskRingType", "1");
        }
        // The negated row id is also the request code below, and the notification id: task 7 is
        // expected to post notification -7.
        task.putExtra("TaskID", -tid);
        task.putExtra("RingState", ring != null ? 1 : 0);
        task.putExtra("TaskTitle", "Buy bread");
        task.putExtra("TaskBody", "Two loaves");
        task.putExtra("Repeat", repeat);
        task.putExtra("AlarmOrNotif", receiver == TasksAlarmsReceiver.class ? 1 : 0);
        task.putExtra("SoundCheckCase", 1);
        task.putExtra("VibrateCheckCase", 1);
        task.putExtra("RepeatSeconds", repeatSeconds);
        task.putExtra("FirstTime", 1);
        task.putExtra("TaskPriority", 3);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
        // request code, so firing the same tid again with another ringtone sends the new one.
        return PendingIntent.getBroadcast(app, -tid, task, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static void fire(PendingIntent broadcast) throws Exception {
        // The receiver runs from the main looper, so idling is needed before any assertion can see
        // its effects.
        broadcast.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int storeOneShotTask() {
        DatabaseHelper db = new DatabaseHelper(app);
        // Inserts one Taches row and returns the largest Tid, which is that row's id as long as no
        // larger Tid was stored before.
        db.insertTask(new Task(0, "Buy bread", "Two loaves", "1", "0", "1", "00", "2030", "0-January", "5",
                "Monday", "10", "30", "1", "1", "0", "Once", "0 1", "0", "0", null, null, "1", 0, 3));
        try (Cursor c = db.getReadableDatabase().rawQuery("SELECT max(Tid) FROM Taches", null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private int taskStrike(int tid) {
        try (Cursor c = new DatabaseHelper(app).getReadableDatabase()
                .rawQuery("SELECT TaskStrike FROM Taches WHERE Tid=?", new String[]{String.valueOf(tid)})) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void notificationTaskPostsItsNotificationWhoseTapOpensTheReminder() throws Exception {
        fire(scheduled(TasksNotificationsReceiver.class, 7, 0, 0L, null));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getNotification(-7);
        assertNotNull(notification);
        assertEquals("Buy bread", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Two loaves", notification.extras.getString(Notification.EXTRA_TEXT));
        // SoundCheckCase and VibrateCheckCase are both 1 in the scheduled broadcast, so the
        // channel is expected to vibrate.
        assertTrue(nm.getNotificationChannel(notification.getChannelId()).shouldVibrate());

        notification.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(TaskNotificationDisplay.class.getName(), opened.getComponent().getClassName());
        TaskNotificationDisplay display = Robolectric.buildActivity(TaskNotificationDisplay.class, opened).setup().get();
        assertEquals("Buy bread", ((TextView) display.findViewById(R.id.TaskTitle)).getText().toString());
        assertEquals("Two loaves", ((TextView) display.findViewById(R.id.TaskBody)).getText().toString());
    }

    @Test
    public void alarmTaskOpensTheReminderAndRingsUntilDismissed() throws Exception {
        int tid = storeOneShotTask();
        String ring = "content://media/internal/audio/media/12";
        DataSource ringtone = DataSource.toDataSource(app, Uri.parse(ring));
        // Media info with a 60000 ms duration lets the shadow player prepare and start this
        // source.
        ShadowMediaPlayer.addMediaInfo(ringtone, new ShadowMediaPlayer.MediaInfo(60000, 0));
        // With ReadTask on, the reminder screen is expected to read the task aloud.
        MySharedPreferences.writeBoolean(app, "ReadTask", true);

        fire(scheduled(TasksAlarmsReceiver.class, tid, 0, 0L, ring));

        assertTrue(TasksAlarmsReceiver.TaskPlayer.isPlaying());
        assertEquals(ringtone, shadowOf(TasksAlarmsReceiver.TaskPlayer).getDataSource());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(TaskNotificationDisplay.class.getName(), opened.getComponent().getClassName());
        ActivityController<TaskNotificationDisplay> display = Robolectric.buildActivity(TaskNotificationDisplay.class, opened).setup();
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The shadow text-to-speech engine does not initialise itself, so its listener is called
        // by hand before any speech is checked.
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("Buy bread.  Two loaves", speech.getLastSpokenText());
        // Volume down is expected to make the screen speak the body alone.
        display.get().onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals("Two loaves", speech.getLastSpokenText());

        // the screen marks a one-shot task done when it opens
        assertEquals(1, taskStrike(tid));
        // The cancel button is expected to stop and release the ringing, which sets TaskPlayer
        // back to null, and to close the screen.
        display.get().findViewById(R.id.btnContactCancel).performClick();
        assertNull(TasksAlarmsReceiver.TaskPlayer);
        assertTrue(display.get().isFinishing());

        // a ringtone that cannot be opened gives way to the default alarm sound
        String gone = "content://media/external/audio/media/99";
        // The IOException makes StartTaskRing catch the failure and retry with RingtoneManager's
        // default alarm URI, which is Settings.System.DEFAULT_ALARM_ALERT_URI; the retry stops
        // there because the default equals itself.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.parse(gone)), new IOException("gone"));
        DataSource alarm = DataSource.toDataSource(app, Settings.System.DEFAULT_ALARM_ALERT_URI);
        ShadowMediaPlayer.addMediaInfo(alarm, new ShadowMediaPlayer.MediaInfo(60000, 0));
        fire(scheduled(TasksAlarmsReceiver.class, tid, 0, 0L, gone));
        assertTrue(TasksAlarmsReceiver.TaskPlayer.isPlaying());
        assertEquals(alarm, shadowOf(TasksAlarmsReceiver.TaskPlayer).getDataSource());
    }

    @Test
    public void repeatingTaskIsScheduledAgainAndOneShotIsNot() throws Exception {
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        fire(scheduled(TasksNotificationsReceiver.class, 3, 0, 0L, null));
        // Repeat 0 with 0 seconds must not schedule anything again.
        assertNull(shadowOf(am).getNextScheduledAlarm());

        long before = System.currentTimeMillis();
        fire(scheduled(TasksNotificationsReceiver.class, 4, 2, 3600L, null));
        ShadowAlarmManager.ScheduledAlarm next = shadowOf(am).getNextScheduledAlarm();
        assertNotNull(next);
        // RepeatSeconds of 3600 gives a trigger one hour (3,600,000 ms) after the broadcast,
        // allowing 5 seconds for the time the test itself takes.
        assertTrue(Math.abs(next.getTriggerAtMs() - (before + 3600_000L)) < 5000L);
        Intent again = shadowOf(next.operation).getSavedIntent();
        assertEquals(TasksNotificationsReceiver.class.getName(), again.getComponent().getClassName());
        assertEquals(-4, again.getIntExtra("TaskID", 0));
        // The rescheduled broadcast keeps the same TaskID and request code, so it replaces this
        // task's PendingIntent rather than adding a second one.
        assertEquals(-4, shadowOf(next.operation).getRequestCode());
    }

    @Test
    public void reminderWithoutExtrasClosesItself() {
        TaskNotificationDisplay display = Robolectric.buildActivity(TaskNotificationDisplay.class,
                new Intent(app, TaskNotificationDisplay.class)).setup().get();
        assertTrue(display.isFinishing());
        // Without extras the screen must close and start no other activity.
        assertFalse(shadowOf(app).getNextStartedActivity() != null);
    }
}
