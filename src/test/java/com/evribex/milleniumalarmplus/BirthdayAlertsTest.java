/*
 * Robolectric tests that drive the birthday alerts end to end. People are inserted into the
 * Persons table through DatabaseHelper, and the BirthdayDefaultProfile screen is used to activate,
 * configure, back up or restore them. The tests then play the system's part: each alarm read from
 * the shadow AlarmManager has its saved Intent handed straight to BirthdaysNotificationsReceiver,
 * BirthdaysSnoozeReceiver or SendActivity. Results are checked through shadows of the
 * notifications, their channels, the started activities and the database, using the application
 * and system services fetched in setUp before each test.
 */
package com.evribex.milleniumalarmplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BirthdayAlertsTest {

    /**
     * Set again in setUp for every test; the shadows of these two services hold the alarms and
     * notifications that the assertions read.
     */
    private Application app;
    private AlarmManager alarmManager;
    private NotificationManager notificationManager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        alarmManager = (AlarmManager) app.getSystemService(AlarmManager.class);
        notificationManager = app.getSystemService(NotificationManager.class);
    }

    /** A Persons row whose birthday is today at the current minute. */
    private void addPerson(String nom, String prenom, String year, String phone, String email, String sound,
                           String vibrate, int active) {
        // Day, hour, minute and month all come from this one Calendar read, so the alert time
        // matches the moment of insertion; the month is Calendar.MONTH, which is zero-based
        // (January is 0).
        Calendar now = Calendar.getInstance();
        new DatabaseHelper(app).insertContact(new Contact(nom, prenom, "", year, "Month",
                String.valueOf(now.get(Calendar.DAY_OF_MONTH)), String.valueOf(now.get(Calendar.HOUR_OF_DAY)),
                String.valueOf(now.get(Calendar.MINUTE)), phone, email, sound, vibrate,
                String.valueOf(now.get(Calendar.MONTH)), "", null, active, "", 0, "", "", "", 0L));
    }

    private BirthdayDefaultProfile openProfile() {
        // setup() runs create, start and resume, so the views exist and their click listeners are
        // attached before a test touches them.
        return Robolectric.buildActivity(BirthdayDefaultProfile.class).setup().get();
    }

    private static void idle() {
        // Runs every task queued on the main looper, so work that click and dialog handlers post
        // has finished before the next step or assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void clickPositive() {
        // The confirmation is whatever AlertDialog was shown last, so this must come right after
        // the click that opens it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** "Activate all birthdays" on the settings screen, confirmed. */
    private void activateAll() {
        // Activation asks for confirmation first, and nothing is scheduled until the positive
        // button is pressed.
        openProfile().findViewById(R.id.BirthsActivateBtn).performClick();
        clickPositive();
    }

    private Intent savedIntent(PendingIntent pendingIntent) {
        // Gives back the Intent the PendingIntent was built with, which lets a test deliver an
        // alarm by hand instead of waiting for it to fire.
        return shadowOf(pendingIntent).getSavedIntent();
    }

    private List<Notification> notifications() {
        return shadowOf(notificationManager).getAllNotifications();
    }

    @Test
    public void activateAllSchedulesEveryActiveStoredPerson() {
        addPerson("Doe", "Ann", "1990", "555", "", "1", "0", 1);
        addPerson("Roe", "Bob", "", "", "bob@example.com", "0", "1", 1);
        // The last argument 0 marks this person inactive, so activation must skip them: two alarms
        // are expected, not three.
        addPerson("Poe", "Cy", "1980", "", "", "0", "0", 0);
        activateAll();

        List<ScheduledAlarm> alarms = shadowOf(alarmManager).getScheduledAlarms();
        assertEquals(2, alarms.size());
        List<String> people = new ArrayList<>();
        for (ScheduledAlarm alarm : alarms) {
            Intent intent = savedIntent(alarm.operation);
            assertEquals(BirthdaysNotificationsReceiver.class.getName(), intent.getComponent().getClassName());
            // The request code must equal the NotifID extra; PendingIntents with different request
            // codes are distinct, so each person keeps their own alarm.
            assertEquals(intent.getIntExtra("NotifID", 0), shadowOf(alarm.operation).getRequestCode());
            people.add(intent.getStringExtra("Perso"));
        }
        assertTrue(people.contains("Doe Ann"));
        assertTrue(people.contains("Roe Bob"));
    }

    @Test
    public void birthdayBroadcastPostsNameAndAgeAndSchedulesNextYear() {
        addPerson("Doe", "Ann", "1990", "555", "", "1", "0", 1);
        activateAll();
        // getNextScheduledAlarm removes the alarm it returns from the shadow's list, so the later
        // calls see only alarms set after this point.
        ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
        new BirthdaysNotificationsReceiver().onReceive(app, savedIntent(alarm.operation));

        Notification notification = shadowOf(notificationManager).getNotification(1);
        assertNotNull(notification);
        // The expected age uses the current year alone, not the birthday's month or day.
        int age = Calendar.getInstance().get(Calendar.YEAR) - 1990;
        assertEquals("Doe Ann", shadowOf(notification).getContentTitle().toString());
        assertTrue(shadowOf(notification).getContentText().toString().contains(age + " years old"));
        // sound asked, vibration not
        assertNotNull(notificationManager.getNotificationChannel(notification.getChannelId()).getSound());
        assertFalse(notificationManager.getNotificationChannel(notification.getChannelId()).shouldVibrate());

        // The next-year alarm set by the receiver; popping it here leaves the list empty for the
        // final assertNull, which proves no second alarm was set.
        ScheduledAlarm next = shadowOf(alarmManager).getNextScheduledAlarm();
        assertEquals(1, shadowOf(next.operation).getRequestCode());
        Calendar expected = Calendar.getInstance();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(next.getTriggerAtMs());
        assertEquals(expected.get(Calendar.YEAR) + 1, at.get(Calendar.YEAR));
        // Ints go to the double overload with a tolerance of 1, because the same date can fall one
        // day of the year later in a leap year (day 60 in a common year, day 61 after 29
        // February).
        assertEquals(expected.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR), 1);
        assertNull(shadowOf(alarmManager).getNextScheduledAlarm());
    }

    @Test
    public void snoozePostsTheAlertAgainAfterTheSnoozeTime() {
        // Sound "0" and vibrate "1", the reverse of the previous test, so the channel is expected
        // to vibrate.
        addPerson("Doe", "Ann", "1990", "555", "", "0", "1", 1);
        activateAll();
        new BirthdaysNotificationsReceiver().onReceive(app, savedIntent(shadowOf(alarmManager).getNextScheduledAlarm().operation));
        // Removes the next-year alarm, so the next getNextScheduledAlarm can return only the
        // snooze alarm.
        shadowOf(alarmManager).getNextScheduledAlarm();
        Notification notification = notifications().get(0);
        assertTrue(notificationManager.getNotificationChannel(notification.getChannelId()).shouldVibrate());

        long before = System.currentTimeMillis();
        // actions[0] is the snooze action; the notification is expected to be cancelled and a new
        // alarm set.
        new BirthdaysSnoozeReceiver().onReceive(app, savedIntent(notification.actions[0].actionIntent));
        assertTrue(notifications().isEmpty());
        ScheduledAlarm snoozed = shadowOf(alarmManager).getNextScheduledAlarm();
        assertTrue(snoozed.getTriggerAtMs() >= before + BirthdaysSnoozeReceiver.SNOOZE_MILLIS);
        // The window allows up to one minute past SNOOZE_MILLIS, measured from a time taken before
        // the snooze ran.
        assertTrue(snoozed.getTriggerAtMs() < before + BirthdaysSnoozeReceiver.SNOOZE_MILLIS + 60000L);

        // The snooze alarm goes back to BirthdaysSnoozeReceiver itself, which posts the alert
        // again.
        new BirthdaysSnoozeReceiver().onReceive(app, savedIntent(snoozed.operation));
        assertEquals("Doe Ann", shadowOf(notifications().get(0)).getContentTitle().toString());
        // the snoozed alert does not schedule another year
        assertNull(shadowOf(alarmManager).getNextScheduledAlarm());
    }

    @Test
    public void sendOpensTheMessageAddressedToThePersonWithTheSavedText() {
        addPerson("Doe", "Ann", "1990", "555", "", "0", "0", 1);
        addPerson("Roe", "Bob", "", "", "bob@example.com", "0", "0", 1);
        ActivityController<BirthdayDefaultProfile> profile = Robolectric.buildActivity(BirthdayDefaultProfile.class).setup();
        ((CheckBox) profile.get().findViewById(R.id.AutoSendCheckBox)).setChecked(true);
        ((EditText) profile.get().findViewById(R.id.AutoSendBody)).setText("Many happy returns");
        // Leaving the screen with back is what saves the auto-send choice and text, before any
        // alert is fired.
        profile.get().onBackPressed();
        activateAll();

        // Fires every activation alarm; each receiver call may add a SendActivity alarm and a
        // next-year alarm to the same list.
        for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            new BirthdaysNotificationsReceiver().onReceive(app, savedIntent(alarm.operation));
        }
        // auto-send: SendActivity is scheduled for each alert time
        int sends = 0;
        for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            if (savedIntent(alarm.operation).getComponent().getClassName().equals(SendActivity.class.getName())) sends++;
        }
        // One SendActivity alarm per active person, Ann and Bob.
        assertEquals(2, sends);

        // Ann, inserted first, is expected to get notification id 1 and Bob id 2; actions[1] is
        // the send action.
        Notification sms = shadowOf(notificationManager).getNotification(1);
        // Building SendActivity with the action's Intent makes it start the messaging activity,
        // which getNextStartedActivity then returns.
        Robolectric.buildActivity(SendActivity.class, savedIntent(sms.actions[1].actionIntent)).setup();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("sms:555", started.getDataString());
        assertEquals("Many happy returns", started.getStringExtra("sms_body"));

        Notification email = shadowOf(notificationManager).getNotification(2);
        Robolectric.buildActivity(SendActivity.class, savedIntent(email.actions[1].actionIntent)).setup();
        // The email goes through a chooser, so the ACTION_SEND Intent is nested in its
        // EXTRA_INTENT extra.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("bob@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Many happy returns", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void profileChangesAreSavedAndShownOnReopening() {
        ActivityController<BirthdayDefaultProfile> controller = Robolectric.buildActivity(BirthdayDefaultProfile.class).setup();
        BirthdayDefaultProfile profile = controller.get();
        Spinner year = profile.findViewById(R.id.BirthdayYear);
        Spinner month = profile.findViewById(R.id.BirthdayMonth);
        Spinner day = profile.findViewById(R.id.BirthdayDay);
        // The unchecked cast assumes the year spinner uses an ArrayAdapter of strings, so the
        // position of "1990" can be looked up.
        int yearPosition = ((android.widget.ArrayAdapter<String>) year.getAdapter()).getPosition("1990");
        year.setSelection(yearPosition);
        // Idling after each selection lets the selection callbacks queued on the main looper run
        // before the next spinner is changed.
        idle();
        month.setSelection(3);
        idle();
        // Position 11 is expected to show "12", because the day entries start at 1.
        day.setSelection(11);
        idle();

        profile.findViewById(R.id.TimePickerTitle).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Seven and forty-five are expected to come back zero-padded as "07" and "45".
        picker.updateTime(7, 45);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ((CheckBox) profile.findViewById(R.id.SoundCheckBox)).setChecked(true);
        ((CheckBox) profile.findViewById(R.id.VibrateCheckBox)).setChecked(true);
        ((CheckBox) profile.findViewById(R.id.AutoSendCheckBox)).setChecked(true);
        ((EditText) profile.findViewById(R.id.AutoSendBody)).setText("See you soon");
        profile.onBackPressed();
        // The first instance is destroyed, so the reopened screen can only show what was stored.
        controller.pause().stop().destroy();

        BirthdayDefaultProfile again = openProfile();
        assertEquals("1990", ((Spinner) again.findViewById(R.id.BirthdayYear)).getSelectedItem());
        assertEquals(3, ((Spinner) again.findViewById(R.id.BirthdayMonth)).getSelectedItemPosition());
        assertEquals("12", ((Spinner) again.findViewById(R.id.BirthdayDay)).getSelectedItem());
        assertEquals("07", ((TextView) again.findViewById(R.id.BirthHours)).getText().toString());
        assertEquals("45", ((TextView) again.findViewById(R.id.BirthMinutes)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.SoundCheckBox)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.VibrateCheckBox)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.AutoSendCheckBox)).isChecked());
        assertEquals("See you soon", ((EditText) again.findViewById(R.id.AutoSendBody)).getText().toString());
    }

    private List<String> storedNames() {
        List<String> names = new ArrayList<>();
        // Sorting by prenom makes the list independent of insertion order, so it can be compared
        // with ["Ann", "Bob"]; try-with-resources closes the cursor.
        try (Cursor c = new DatabaseHelper(app).getReadableDatabase().query("Persons", new String[]{"prenom"},
                null, null, null, null, "prenom")) {
            while (c.moveToNext()) names.add(c.getString(0));
        }
        return names;
    }

    @Test
    public void backupThenRestoreBringsBackTheBirthdays() {
        // Marks external storage as mounted and grants write permission before any backup or
        // restore; the backup file is checked for existence afterwards.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        addPerson("Doe", "Ann", "1990", "555", "", "0", "0", 1);
        addPerson("Roe", "Bob", "", "", "", "0", "0", 1);
        BirthdayDefaultProfile profile = openProfile();
        List<String> expected = new ArrayList<>();
        expected.add("Ann");
        expected.add("Bob");

        // a restore before any backup keeps what is stored
        profile.findViewById(R.id.BirthBackupRestoreSel).performClick();
        AlertDialog backupRestore = ShadowAlertDialog.getLatestAlertDialog();
        backupRestore.findViewById(R.id.AlarmRestore).performClick();
        clickPositive();
        // The restore finishes later, so this polls up to 100 times at 20 ms (about two seconds),
        // idling the looper each time, until the dialog closes.
        for (int i = 0; i < 100 && backupRestore.isShowing(); i++) {
            try { Thread.sleep(20); } catch (InterruptedException e) { break; }
            idle();
        }
        assertEquals(expected, storedNames());

        profile.findViewById(R.id.BirthBackupRestoreSel).performClick();
        backupRestore = ShadowAlertDialog.getLatestAlertDialog();
        backupRestore.findViewById(R.id.AlarmBackup).performClick();
        clickPositive();
        assertTrue(BackupRestore.IMPORT_FILE1.exists());

        // Bob is removed and Zoe added after the backup, so the restore must both bring back a
        // missing row and drop a row the backup never held.
        new DatabaseHelper(app).getWritableDatabase().delete("Persons", "prenom=?", new String[]{"Bob"});
        addPerson("Zed", "Zoe", "", "", "", "0", "0", 1);
        profile.findViewById(R.id.BirthBackupRestoreSel).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.AlarmRestore).performClick();
        clickPositive();
        // Waits in the same bounded way until Zoe has disappeared, which shows the restore has
        // replaced the table.
        for (int i = 0; i < 100 && storedNames().contains("Zoe"); i++) {
            try { Thread.sleep(20); } catch (InterruptedException e) { break; }
            idle();
        }
        assertEquals(expected, storedNames());
        // the restored birthdays are scheduled again
        assertEquals(2, shadowOf(alarmManager).getScheduledAlarms().size());
    }
}
