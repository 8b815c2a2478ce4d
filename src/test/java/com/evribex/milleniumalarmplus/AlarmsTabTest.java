/*
 * Drives the Alarms tab of MainActivity and the screens it opens, then checks the results in three
 * places: the Alarms table read back through DatabaseHelper, the shadow AlarmManager of the
 * context that scheduled, and freshly built rows of the list adapter. Tests seed rows with
 * alarm(), start the activity with start(), act on views and dialogs, and run the main looper with
 * idle() so queued work is done before asserting. Dialogs are reached as the latest one shown, so
 * each step must act on the dialog its own tap just opened. Sleep-timer tests record every
 * MediaPlayer the app creates to follow playback on the fake clock.
 */
package com.evribex.milleniumalarmplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The Alarms tab, started as the app starts: MainActivity and its tab 0. */
@RunWith(RobolectricTestRunner.class)
public class AlarmsTabTest {

    /**
     * Read again before each test, since Robolectric gives each test its own application; tests
     * rely on starting with an empty Alarms table, as count() returning 0 after a cancel shows.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Fixes every Alarm argument except the label, hour, minute, days text, days number, state and
     * the at-or-in flag. State "1" is on and "0" is off, as the row icon test shows. Insertion
     * order sets the Aid that later queries use: the first insert is 1, the second 2.
     */
    static Alarm alarm(String label, String hour, String minute, String days, String daysNum, String state, String atOrIn) {
        return new Alarm(Alarm.Aid, label, hour, minute, "0", days, daysNum, state, "80", "0", "300", "0", "3", "0",
                null, null, "0", "1", atOrIn, "0");
    }

    /**
     * setup() creates, starts and resumes the activity; the 500 ms of fake time then lets delayed
     * main-looper work due in that window run before the test reads any view.
     */
    private MainActivity start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return controller.get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The list's row with that label. */
    private static View rowOf(ListView list, String label) {
        // Builds a new row view for each position instead of reading laid-out children, so it
        // works before layout. The first matching label wins, and a missing label fails the test.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text(row, R.id.AlarmLabel).equals(label)) return row;
        }
        throw new AssertionError("no row " + label);
    }

    /**
     * One alarm is on for every day and one is off: the tab is the default, the list holds both
     * rows, and the next-alarm text names the only alarm that is on.
     */
    @Test
    public void tabListsStoredAlarmsAndShowsTheNextOne() {
        DatabaseHelper db = new DatabaseHelper(app);
        // The days number lists Calendar weekday numbers in the order of the names, Mon as 2
        // through Sun as 1, the same form that "Mon, Wed" stores as "2-4" in the editor test.
        db.insertAlarm(alarm("Work", "07", "30", "Mon, Tue, Wed, Thu, Fri, Sat, Sun", "2-3-4-5-6-7-1", "1", "0"));
        db.insertAlarm(alarm("Nap", "18", "05", "", null, "0", "0"));
        MainActivity activity = start();

        FragmentTabHost tabs = activity.findViewById(android.R.id.tabhost);
        assertEquals("Alarms", tabs.getCurrentTabTag());
        Fragment tab = activity.getSupportFragmentManager().findFragmentByTag("Alarms");
        assertTrue(tab instanceof AlarmsActivity);

        ListView list = activity.findViewById(R.id.ListAlarms);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("07:30", text(first, R.id.AlarmTime));
        assertEquals("Work", text(first, R.id.AlarmLabel));
        assertEquals("Mon, Tue, Wed, Thu, Fri, Sat, Sun", text(first, R.id.AlarmInfo));
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("18:05", text(second, R.id.AlarmTime));

        TextView next = activity.findViewById(R.id.NextAlarmDisplay);
        // The displayed text is the failure message, so a mismatch shows what the tab actually
        // wrote.
        assertTrue(next.getText().toString(), next.getText().toString().contains("07:30"));
    }

    @Test
    public void listShows12HourTimesInTimeAlarmsAndTheTimeLeft() {
        // TimeFormat false selects the 12-hour display, with the AM/PM marker taken from the
        // default locale's DateFormatSymbols.
        MySharedPreferences.writeBoolean(app, "TimeFormat", false);
        // Tea is 2 h 30 min from now and on, so it is the nearest alarm the tap below reports; Nap
        // is off and never counts.
        Calendar soon = Calendar.getInstance();
        soon.add(Calendar.HOUR_OF_DAY, 2);
        soon.add(Calendar.MINUTE, 30);
        DatabaseHelper db = new DatabaseHelper(app);
        db.insertAlarm(alarm("Tea", String.format("%02d", soon.get(Calendar.HOUR_OF_DAY)),
                String.format("%02d", soon.get(Calendar.MINUTE)), "", null, "1", "0"));
        db.insertAlarm(alarm("Nap", "18", "05", "", null, "0", "0"));
        // an in-time alarm that rings after Tea
        Calendar end = (Calendar) soon.clone();
        end.add(Calendar.MINUTE, 10);
        // The in-time alarm keeps its start and end as "HH:mm / HH:mm" in its days text, with its
        // own hour and minute fields set to 01 and 20.
        db.insertAlarm(alarm("Oven", "01", "20", "13:40 / " + new SimpleDateFormat("HH:mm").format(end.getTime()), null, "1", "1"));
        MainActivity activity = start();

        ListView list = activity.findViewById(R.id.ListAlarms);
        String[] amPm = new DateFormatSymbols().getAmPmStrings();
        View nap = rowOf(list, "Nap");
        // 18:05 shown in 12-hour form becomes 06:05 with the afternoon marker amPm[1].
        assertEquals("06:05", text(nap, R.id.AlarmTime));
        assertEquals(amPm[1], text(nap, R.id.AlarmTimeFormat));
        View oven = rowOf(list, "Oven");
        // Oven's own 01:20 is shown as stored and gets no marker, unlike Nap; only its days text
        // is converted, so 13:40 becomes 01:40 plus amPm[1].
        assertEquals("01:20", text(oven, R.id.AlarmTime));
        assertEquals(app.getString(R.string.AlarmInTime) + "  ", text(oven, R.id.AlarmInTime));
        assertEquals("01:40 " + amPm[1] + " / " + new SimpleDateFormat("hh:mm").format(end.getTime()) + " "
                + amPm[end.get(Calendar.AM_PM)], text(oven, R.id.AlarmInfo));

        // Tea rings at its minute, some 2 h 30 min after the test began: the time left counts started
        // minutes, read on the clock just before and just after the tap
        Calendar tea = (Calendar) soon.clone();
        tea.set(Calendar.SECOND, 0);
        tea.set(Calendar.MILLISECOND, 0);
        // Adding 59999 before dividing by 60000 rounds up to whole minutes: 2 h 29 min 30 s left,
        // 8,970,000 ms, gives 150 minutes, shown as 2 hours 30 minutes. Reading before and after
        // the tap accepts either value if a minute boundary passes in between.
        long before = (tea.getTimeInMillis() - Calendar.getInstance().getTimeInMillis() + 59999) / 60000;
        activity.findViewById(R.id.NextAlarmDisplay).performClick();
        long after = (tea.getTimeInMillis() - Calendar.getInstance().getTimeInMillis() + 59999) / 60000;
        String title = shadowOf(dialog()).getTitle().toString();
        assertTrue(title, title.equals(timeLeft(before)) || title.equals(timeLeft(after)));
    }

    /**
     * Builds the expected title from NextAlarmIn, the hours and the remaining minutes, with single
     * spaces: 150 minutes gives hours 2 and minutes 30.
     */
    private String timeLeft(long minutes) {
        return app.getString(R.string.NextAlarmIn) + " " + minutes / 60 + " " + app.getString(R.string.TxtHours) + " "
                + minutes % 60 + " " + app.getString(R.string.TxtMinutes);
    }

    /**
     * An EditAlarmID extra on the launch intent makes MainActivity open AlarmModifyActivity for
     * that row, passing the id as AlarmId along with the row's label.
     */
    @Test
    public void hostIntentOpensTheAlarmToEdit() {
        DatabaseHelper db = new DatabaseHelper(app);
        db.insertAlarm(alarm("Work", "07", "30", "", null, "0", "0"));
        db.insertAlarm(alarm("Nap", "18", "05", "", null, "0", "0"));
        Intent open = new Intent(app, MainActivity.class).putExtra("EditAlarmID", 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        // Runs queued main-looper tasks so that anything MainActivity posted during setup has
        // happened before the started intent is read.
        idle();
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(AlarmModifyActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(2, edit.getIntExtra("AlarmId", 0));
        assertEquals("Nap", edit.getStringExtra("AlarmLabel"));
    }

    /**
     * Runs only the tasks due now without moving the fake clock, unlike the idleFor calls that
     * advance time.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each context has its own AlarmManager: the one that the screen under test schedules with. */
    private static ShadowAlarmManager alarms(Context context) {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /** The stored columns of the only alarm, or of the alarm with that id. */
    private String[] row(int aid, String... columns) {
        // Values come back in the order of the column names given, all read as strings, so numbers
        // compare as stored text such as "06", and a NULL column gives null. A missing Aid fails
        // the test, and the cursor is closed even then.
        Cursor c = new DatabaseHelper(app).getReadableDatabase().query("Alarms", columns, "Aid=?",
                new String[] {String.valueOf(aid)}, null, null, null);
        try {
            assertTrue("no alarm " + aid, c.moveToFirst());
            String[] values = new String[columns.length];
            for (int i = 0; i < columns.length; i++) values[i] = c.getString(i);
            return values;
        } finally {
            c.close();
        }
    }

    private int count() {
        // Counts every row through a new helper; the tests use it to prove that Cancel and
        // rejected input store nothing.
        Cursor c = new DatabaseHelper(app).getReadableDatabase().rawQuery("select count(*) from Alarms", null);
        try {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            c.close();
        }
    }

    @Test
    public void addButtonOpensTheAddScreenWhichSavesSchedulesAndListsTheAlarm() {
        MainActivity main = start();
        main.findViewById(R.id.btnAddAlarm).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(AddAlarmActivity.class.getName(), started.getComponent().getClassName());

        // Cancel stores nothing
        AddAlarmActivity cancelled = Robolectric.buildActivity(AddAlarmActivity.class, started).setup().get();
        cancelled.findViewById(R.id.AddAlarmCancel).performClick();
        assertTrue(cancelled.isFinishing());
        assertEquals(0, count());
        // Checked on the cancelled screen's own AlarmManager, since each context schedules with
        // its own shadow.
        assertEquals(0, alarms(cancelled).getScheduledAlarms().size());

        AddAlarmActivity add = Robolectric.buildActivity(AddAlarmActivity.class, started).setup().get();
        TimePicker time = add.findViewById(R.id.AddAlarmTime);
        time.setHour(6);
        time.setMinute(45);
        ((EditText) add.findViewById(R.id.AddAlarmLabel)).setText("Gym");
        add.findViewById(R.id.AddAlarmSave).performClick();
        idle();

        assertEquals(1, count());
        // Save stores the picked time zero-padded with the alarm on, and the new alarm gets Aid 1
        // because the table was empty.
        assertEquals("Gym|06|45|1", String.join("|", row(1, "AlarmLabel", "AlarmHour", "AlarmMinute", "AlarmState")));
        // getNextScheduledAlarm takes the alarm off the shadow's queue.
        ShadowAlarmManager.ScheduledAlarm scheduled = alarms(add).getNextScheduledAlarm();
        Intent ring = shadowOf(scheduled.operation).getSavedIntent();
        assertEquals("com.evribex.milleniumalarmplus.ALARM_SET_ON", ring.getAction());
        assertEquals(1, ring.getIntExtra("AlarmID", 0));
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(scheduled.getTriggerAtMs());
        assertEquals(6, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, at.get(Calendar.MINUTE));
        // The trigger must lie ahead: if 06:45 has already passed today, it falls on a later day.
        assertTrue(scheduled.getTriggerAtMs() > Calendar.getInstance().getTimeInMillis());

        // The list of the MainActivity opened earlier shows the new alarm, without restarting it.
        ListView list = main.findViewById(R.id.ListAlarms);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Gym", text(list.getAdapter().getView(0, null, list), R.id.AlarmLabel));
    }

    /**
     * Returns null when no AlertDialog has been shown, as the spoken-input warning test checks;
     * each tap that opens a dialog makes it the one the next helper acts on.
     */
    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Taps a button of the latest dialog; the dialog hands the tap on through the main looper. */
    private void press(Dialog dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        // TimePickerDialog extends AlertDialog, so the same cast serves the time pickers.
        idle();
    }

    /** Opens the editor of the list's row as a tap on it does. */
    private AlarmModifyActivity openEditor(MainActivity main, int position) {
        ListView list = main.findViewById(R.id.ListAlarms);
        // The tap goes to AlarmItemsLayout inside a freshly built row, not through the ListView.
        list.getAdapter().getView(position, null, list).findViewById(R.id.AlarmItemsLayout).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(AlarmModifyActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(AlarmModifyActivity.class, started).setup().get();
    }

    /**
     * The 21:45 picked before a rotation must survive recreation and be saved instead of the
     * stored 07:30; the 12-hour display makes the afternoon hour the case to test.
     */
    @Test
    public void editorKeepsAPickedAfternoonTimeThroughARotation() {
        MySharedPreferences.writeBoolean(app, "TimeFormat", false);
        new DatabaseHelper(app).insertAlarm(alarm("Work", "07", "30", "", null, "1", "0"));
        MainActivity main = start();
        ListView list = main.findViewById(R.id.ListAlarms);
        list.getAdapter().getView(0, null, list).findViewById(R.id.AlarmItemsLayout).performClick();
        ActivityController<AlarmModifyActivity> editor =
                Robolectric.buildActivity(AlarmModifyActivity.class, shadowOf(main).getNextStartedActivity()).setup();

        editor.get().findViewById(R.id.AlarmTimeLayout).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(21, 45);
        press(picker, DialogInterface.BUTTON_POSITIVE);
        // recreate() destroys and rebuilds the editor, as a configuration change does.
        editor.recreate();
        editor.get().findViewById(R.id.btnAddAlarm).performClick();
        idle();

        assertEquals("21|45", String.join("|", row(1, "AlarmHour", "AlarmMinute")));
    }

    @Test
    public void editorChangesEverySettingAndSaveStoresSchedulesAndRefreshesTheList() {
        // Starts from a stored off alarm with a media sound path and the name "Song", so that
        // saving must replace the sound as well as the other settings.
        Alarm music = new Alarm(Alarm.Aid, "Work", "07", "30", "1", "", null, "0", "80", "0", "300", "0", "3", "0",
                "content://media/external/audio/media/3", "Song", "0", "1", "0", "0");
        new DatabaseHelper(app).insertAlarm(music);
        MainActivity main = start();
        AlarmModifyActivity edit = openEditor(main, 0);

        edit.findViewById(R.id.AlarmTimeLayout).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(9, 45);
        press(picker, DialogInterface.BUTTON_POSITIVE);

        edit.findViewById(R.id.AlarmLabelTXT).performClick();
        ((EditText) dialog().findViewById(R.id.AlarmLabel)).setText("Swim");
        press(dialog(), DialogInterface.BUTTON_POSITIVE);

        edit.findViewById(R.id.AlarmSelectRepeatDays).performClick();
        ListView days = dialog().findViewById(R.id.AlarmDayslist);
        // Positions 0 and 2 check Mon and Wed: the summary reads "Mon, Wed", and the stored days
        // number is "2-4".
        days.setItemChecked(0, true);
        days.setItemChecked(2, true);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Mon, Wed", ((TextView) edit.findViewById(R.id.AlarmSelectRepeatDays)).getText().toString());

        edit.findViewById(R.id.AlarmSelectRingType).performClick();
        // Ring-type item 0 leads to the system ringtone picker; the URI it returns becomes the
        // stored sound path, and AlarmType is stored as 0.
        shadowOf(dialog()).clickOnItem(0);
        edit.findViewById(R.id.AlarmSelectRing).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, pick.intent.getAction());
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra(
                RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.parse("content://media/internal/audio/media/7")));
        edit.findViewById(R.id.AlarmSelectRingVolume).performClick();
        ((SeekBar) dialog().findViewById(R.id.VolumeSeekBar)).setProgress(60);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        // Each of these two taps switches on a flag, stored as AlarmPrgressVolCheck 1 and
        // AlarmVibrateCheck 1.
        edit.findViewById(R.id.AlarmVolumeUp).performClick();
        edit.findViewById(R.id.AlarmVibrate).performClick();
        edit.findViewById(R.id.AlarmSelectRingDuration).performClick();
        shadowOf(dialog()).clickOnItem(9);
        edit.findViewById(R.id.AlarmSelectRepeatNumber).performClick();
        shadowOf(dialog()).clickOnItem(3);
        edit.findViewById(R.id.AlarmSelectSnoozeDuration).performClick();
        shadowOf(dialog()).clickOnItem(4);
        edit.findViewById(R.id.AlarmSelectVibrDuration).performClick();
        shadowOf(dialog()).clickOnItem(1);
        edit.findViewById(R.id.AlarmSelectStopMode).performClick();
        shadowOf(dialog()).clickOnItem(1);
        // Stop mode item 1 shows the difficulty row, which has to be visible before it can be
        // tapped.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.AlarmUpStopLayoutDifficulty).getVisibility());
        edit.findViewById(R.id.AlarmUpSelectDifficulty).performClick();
        shadowOf(dialog()).clickOnItem(2);

        edit.findViewById(R.id.btnAddAlarm).performClick();
        idle();

        // Some list picks are stored as values rather than positions: duration item 9 gives 600,
        // snooze item 4 gives 5 and vibration item 1 gives 2. Repeat item 3, stop mode item 1 and
        // difficulty item 2 keep their index. Saving also turns the alarm on.
        assertEquals("Swim|09|45|Mon, Wed|2-4|1|0|content://media/internal/audio/media/7|60|1|600|3|5|1|2|1|2",
                String.join("|", row(1, "AlarmLabel", "AlarmHour", "AlarmMinute", "AlarmDays", "AlarmDaysNum", "AlarmState",
                        "AlarmType", "AlarmSoundPath", "AlarmVolume", "AlarmPrgressVolCheck", "AlarmDuration", "AlarmRepteatNumb",
                        "AlarmSnoozeTime", "AlarmStopMode", "AlarmCalcDifficulty", "AlarmVibrateCheck", "AlarmVibDuration")));
        ShadowAlarmManager.ScheduledAlarm scheduled = alarms(edit).getNextScheduledAlarm();
        Intent ring = shadowOf(scheduled.operation).getSavedIntent();
        assertEquals(1, ring.getIntExtra("AlarmID", 0));
        assertEquals("Swim", ring.getStringExtra("AlarmLabel"));
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(scheduled.getTriggerAtMs());
        int weekday = at.get(Calendar.DAY_OF_WEEK);
        // The next ring falls on whichever chosen weekday comes first from now, at the picked
        // hour.
        assertTrue("rings on " + weekday, weekday == Calendar.MONDAY || weekday == Calendar.WEDNESDAY);
        assertEquals(9, at.get(Calendar.HOUR_OF_DAY));

        ListView list = main.findViewById(R.id.ListAlarms);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("09:45", text(first, R.id.AlarmTime));
        assertEquals("Swim", text(first, R.id.AlarmLabel));
        assertTrue(edit.isFinishing());
    }

    /**
     * The label is changed in its dialog, but Cancel leaves the stored row, schedules nothing and
     * leaves the list as it was.
     */
    @Test
    public void editorCancelChangesNothing() {
        new DatabaseHelper(app).insertAlarm(alarm("Work", "07", "30", "", null, "1", "0"));
        MainActivity main = start();
        AlarmModifyActivity edit = openEditor(main, 0);
        edit.findViewById(R.id.AlarmLabelTXT).performClick();
        ((EditText) dialog().findViewById(R.id.AlarmLabel)).setText("Swim");
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        edit.findViewById(R.id.btnCancelAlarm).performClick();
        idle();

        assertTrue(edit.isFinishing());
        assertEquals("Work|07|30", String.join("|", row(1, "AlarmLabel", "AlarmHour", "AlarmMinute")));
        assertEquals(0, alarms(edit).getScheduledAlarms().size());
        ListView list = main.findViewById(R.id.ListAlarms);
        assertEquals("Work", text(list.getAdapter().getView(0, null, list), R.id.AlarmLabel));
    }

    @Test
    public void editorTakesADateFromTheAlarmCalendarAndSchedulesIt() {
        new DatabaseHelper(app).insertAlarm(alarm("Trip", "07", "30", "", null, "0", "0"));
        MainActivity main = start();
        AlarmModifyActivity edit = openEditor(main, 0);
        edit.findViewById(R.id.AlarmSelectRepeatDays).performClick();
        AlertDialog days = dialog();
        ((CheckBox) days.findViewById(R.id.AlarmDateCheck)).setChecked(true);
        days.findViewById(R.id.AlarmDateLay).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(AlarmCalendar.class.getName(), pick.intent.getComponent().getClassName());

        // next month, the 15th
        AlarmCalendar calendar = Robolectric.buildActivity(AlarmCalendar.class, pick.intent).setup().visible().get();
        View next = calendar.findViewById(R.id.nextMonth);
        // The month arrows are driven through onTouch: a down and an up event together make one
        // step to the next month.
        calendar.onTouch(next, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        calendar.onTouch(next, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // The expected date is the 15th of next month; Calendar months are 0-based, and the grid
        // item strings use that same 0-based month.
        Calendar date = Calendar.getInstance();
        date.set(Calendar.DAY_OF_MONTH, 15);
        date.add(Calendar.MONTH, 1);
        GridView grid = calendar.findViewById(R.id.calendar);
        String cell = "15-WHITE-" + date.get(Calendar.MONTH) + "-" + date.get(Calendar.YEAR);
        int position = 0;
        while (!grid.getAdapter().getItem(position).equals(cell)) position++;
        grid.getAdapter().getView(position, null, grid).performClick();
        grid.getAdapter().getView(position, null, grid);
        assertTrue(calendar.isFinishing());
        // Hands the calendar's result code and intent to the editor, as the system would when the
        // calendar finishes.
        shadowOf(edit).receiveResult(pick.intent, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
        press(days, DialogInterface.BUTTON_POSITIVE);
        edit.findViewById(R.id.btnAddAlarm).performClick();
        idle();

        String[] stored = row(1, "AlarmDays", "AlarmDaysNum");
        // A date alarm stores its days text as month, colon, weekday and dash at the start, ending
        // in the day, the month name and the year. Its days number is null.
        assertTrue(stored[0], stored[0].startsWith(date.get(Calendar.MONTH) + ":" + date.get(Calendar.DAY_OF_WEEK) + "-"));
        assertTrue(stored[0], stored[0].endsWith(" 15 " + app.getResources().getStringArray(R.array.MonthsOFYear)[date.get(Calendar.MONTH)]
                + " " + date.get(Calendar.YEAR)));
        assertEquals(null, stored[1]);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms(edit).getNextScheduledAlarm().getTriggerAtMs());
        assertEquals(date.get(Calendar.YEAR), at.get(Calendar.YEAR));
        assertEquals(date.get(Calendar.MONTH), at.get(Calendar.MONTH));
        assertEquals(15, at.get(Calendar.DAY_OF_MONTH));
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
    }

    /**
     * Each icon tap flips the stored state and the icon in AlarmsArrayList: turning on schedules
     * the alarm and shows a next-alarm toast, and turning off cancels it.
     */
    @Test
    public void rowIconSwitchesTheAlarmOnWithTheNextAlarmToastAndOffAgain() {
        new DatabaseHelper(app).insertAlarm(alarm("Work", "07", "30", "Mon, Tue, Wed, Thu, Fri, Sat, Sun", "2-3-4-5-6-7-1", "0", "0"));
        MainActivity main = start();
        ListView list = main.findViewById(R.id.ListAlarms);

        list.getAdapter().getView(0, null, list).findViewById(R.id.AlarmActivate).performClick();
        idle();
        assertEquals("1", row(1, "AlarmState")[0]);
        assertTrue(ShadowToast.getTextOfLatestToast(),
                ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.NextAlarmIn) + " "));
        // peek leaves the alarm queued, so the empty queue asserted after switching off proves the
        // cancel, not an earlier removal.
        ShadowAlarmManager.ScheduledAlarm scheduled = alarms(main).peekNextScheduledAlarm();
        assertEquals(1, shadowOf(scheduled.operation).getSavedIntent().getIntExtra("AlarmID", 0));
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(scheduled.getTriggerAtMs());
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        // An alarm set for every day rings within 24 hours of now.
        assertTrue(scheduled.getTriggerAtMs() - Calendar.getInstance().getTimeInMillis() <= 24 * 3600 * 1000L);
        assertEquals(Integer.valueOf(R.drawable.btn_alarm_on), AlarmsActivity.AlarmsArrayList.get(0).get("AlarmActivate"));

        list.getAdapter().getView(0, null, list).findViewById(R.id.AlarmActivate).performClick();
        idle();
        assertEquals("0", row(1, "AlarmState")[0]);
        assertEquals(0, alarms(main).getScheduledAlarms().size());
        assertEquals(Integer.valueOf(R.drawable.btn_alarm_off), AlarmsActivity.AlarmsArrayList.get(0).get("AlarmActivate"));
    }

    /** Long-presses the row and picks an entry of its menu. */
    private void menu(ListView list, int position, int item) {
        list.getAdapter().getView(position, null, list).findViewById(R.id.AlarmItemsLayout).performLongClick();
        shadowOf(dialog()).clickOnItem(item);
        idle();
    }

    /**
     * Menu items 0 to 3 are edit, duplicate, test and delete. Duplicate and delete ask for
     * confirmation first.
     */
    @Test
    public void longPressMenuEditsDuplicatesTestsAndDeletes() {
        DatabaseHelper db = new DatabaseHelper(app);
        db.insertAlarm(alarm("Work", "07", "30", "", null, "0", "0"));
        db.insertAlarm(alarm("Nap", "18", "05", "", null, "0", "0"));
        MainActivity main = start();
        ListView list = main.findViewById(R.id.ListAlarms);

        menu(list, 1, 0);
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(AlarmModifyActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(2, edit.getIntExtra("AlarmId", 0));

        menu(list, 0, 1);
        assertEquals(app.getResources().getStringArray(R.array.AlarmLongClickEdit)[1], shadowOf(dialog()).getTitle().toString());
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        // The copy of Work is Aid 3. Position 2 then holds Nap, as the test ring's label shows,
        // and deleting it leaves Work at position 1.
        assertEquals(3, count());
        assertEquals("Work|07|30", String.join("|", row(3, "AlarmLabel", "AlarmHour", "AlarmMinute")));
        assertEquals(3, list.getAdapter().getCount());

        menu(list, 2, 2);
        ShadowAlarmManager.ScheduledAlarm ring = alarms(main).getNextScheduledAlarm();
        Intent display = shadowOf(ring.operation).getSavedIntent();
        assertEquals(AlarmDisplay.class.getName(), display.getComponent().getClassName());
        assertEquals("Testing", display.getStringExtra("AlarmTest"));
        assertEquals("Nap", display.getStringExtra("AlarmLabel"));
        // The test ring is scheduled at or before now, so it is due at once, and its intent
        // carries AlarmTest "Testing" and the label to AlarmDisplay.
        assertTrue(ring.getTriggerAtMs() <= Calendar.getInstance().getTimeInMillis());

        menu(list, 2, 3);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, count());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Work", text(list.getAdapter().getView(1, null, list), R.id.AlarmLabel));
    }

    @Test
    public void rowDeleteAndSelectAllDeleteRemoveAlarms() {
        DatabaseHelper db = new DatabaseHelper(app);
        db.insertAlarm(alarm("Work", "07", "30", "", null, "1", "0"));
        db.insertAlarm(alarm("Nap", "18", "05", "", null, "0", "0"));
        db.insertAlarm(alarm("Tea", "16", "00", "", null, "0", "0"));
        MainActivity main = start();
        ListView list = main.findViewById(R.id.ListAlarms);

        // Deleting position 1 leaves Nap at position 1, so the deleted row was not Nap even though
        // Nap was inserted second: list order is not insertion order.
        list.getAdapter().getView(1, null, list).findViewById(R.id.btnAlarmDel).performClick();
        assertEquals(app.getString(R.string.DeleteAlarmsTitle), shadowOf(dialog()).getTitle().toString());
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, count());
        assertEquals("Nap", text(list.getAdapter().getView(1, null, list), R.id.AlarmLabel));

        // Select-all checks every row; deleting with confirmation then empties the table and the
        // list and clears the next-alarm text.
        main.findViewById(R.id.btnAlarmSelect).performClick();
        assertTrue(((CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.AlarmCheckBox)).isChecked());
        main.findViewById(R.id.btnAlarmDelete).performClick();
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, count());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("", ((TextView) main.findViewById(R.id.NextAlarmDisplay)).getText().toString());
    }

    @Test
    public void skipTheNextAlarmAndCancelTheSkip() {
        new DatabaseHelper(app).insertAlarm(alarm("Work", "07", "30", "Mon, Tue, Wed, Thu, Fri, Sat, Sun", "2-3-4-5-6-7-1", "1", "0"));
        MainActivity main = start();
        TextView next = main.findViewById(R.id.NextAlarmDisplay);
        TextView skip = main.findViewById(R.id.SkipNextAlarm);
        String before = next.getText().toString();
        assertEquals(View.VISIBLE, skip.getVisibility());

        // The first ring is today at 07:30, or tomorrow if that moment has passed: at 08:00 it is
        // tomorrow's 07:30.
        Calendar first = Calendar.getInstance();
        first.set(Calendar.HOUR_OF_DAY, 7);
        first.set(Calendar.MINUTE, 30);
        first.set(Calendar.SECOND, 0);
        first.set(Calendar.MILLISECOND, 0);
        if (first.getTimeInMillis() <= Calendar.getInstance().getTimeInMillis()) first.add(Calendar.DAY_OF_MONTH, 1);

        skip.performClick();
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        // SkipedTimeMillis holds the skipped ring's exact time, and the next-alarm text then names
        // the following day by weekday name.
        assertEquals(first.getTimeInMillis(), MySharedPreferences.readLong(app, "SkipedTimeMillis", 0L));
        first.add(Calendar.DAY_OF_MONTH, 1);
        String skipped = next.getText().toString();
        assertTrue(skipped, skipped.contains(new SimpleDateFormat("EEEE").format(first.getTime()) + ", 07:30"));

        skip.performClick();
        // While a skip is stored, the same tap offers TurnOFF as the neutral button.
        assertEquals(app.getString(R.string.TurnOFF), dialog().getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        press(dialog(), DialogInterface.BUTTON_NEUTRAL);
        // The default of -1 makes sure that 0 was actually written, not just absent.
        assertEquals(0L, MySharedPreferences.readLong(app, "SkipedTimeMillis", -1L));
        assertEquals(before, next.getText().toString());
    }

    /** Long-presses Add, then feeds the recognizer's results back as its activity result. */
    private void speak(MainActivity main, String... heard) {
        main.findViewById(R.id.btnAddAlarm).performLongClick();
        Intent recognize = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognize.getAction());
        shadowOf(main).receiveResult(recognize, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(heard))));
        idle();
    }

    @Test
    public void spokenTimeFillsTheDialogAndAddSavesTheAlarm() {
        MainActivity main = start();
        // The first result holds no time, so a dialog filled from "at 6 40" shows that later
        // results are searched too; the hour is zero-padded to "06".
        speak(main, "hello there", "at 6 40");
        AlertDialog spoken = dialog();
        assertEquals(app.getString(R.string.SpeakDoTitle), shadowOf(spoken).getTitle().toString());
        assertEquals("06", ((TextView) spoken.findViewById(R.id.SpeakHourTxt)).getText().toString());
        assertEquals("40", ((TextView) spoken.findViewById(R.id.SpeakMinuteTxt)).getText().toString());
        press(spoken, DialogInterface.BUTTON_POSITIVE);

        assertEquals(1, count());
        // A spoken alarm is stored on, as an at-time alarm (AtTimeOrInTime 0).
        assertEquals("06|40|1|0", String.join("|", row(1, "AlarmHour", "AlarmMinute", "AlarmState", "AtTimeOrInTime")));
        Intent ring = shadowOf(alarms(main).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(1, ring.getIntExtra("AlarmID", 0));
        ListView list = main.findViewById(R.id.ListAlarms);
        assertEquals("06:40", text(list.getAdapter().getView(0, null, list), R.id.AlarmTime));
    }

    /**
     * No result holds a time: a warning toast appears, no dialog opens and nothing is stored or
     * scheduled.
     */
    @Test
    public void spokenResultWithoutATimeWarnsAndSavesNothing() {
        MainActivity main = start();
        speak(main, "hello there", "good morning");
        assertEquals(app.getString(R.string.SpeakWarning), ShadowToast.getTextOfLatestToast());
        assertEquals(null, dialog());
        assertEquals(0, count());
        assertEquals(0, alarms(main).getScheduledAlarms().size());
    }

    /** Every MediaPlayer that the app creates, each with five minutes of sound to play. */
    private final List<MediaPlayer> players = new ArrayList<>();

    /**
     * Every data source reports 300,000 ms (five minutes) of audio and no prepare delay, so
     * playback can start; the listener keeps each new MediaPlayer in order of creation.
     */
    private void recordPlayers() {
        ShadowMediaPlayer.setMediaInfoProvider(
                source -> new ShadowMediaPlayer.MediaInfo(300000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    private static ShadowMediaPlayer.State state(MediaPlayer player) {
        return shadowOf(player).getState();
    }

    @Test
    public void sleepTimerPlaysANatureSoundAtTheChosenVolumeFadesOutAndStops() {
        recordPlayers();
        MainActivity main = start();
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        main.findViewById(R.id.btnAlarmSleep).performClick();
        AlertDialog sleep = dialog();
        ((CheckBox) sleep.findViewById(R.id.checkBoxNatureSnd)).setChecked(true);

        sleep.findViewById(R.id.SleepSelRingVolume).performClick();
        ((SeekBar) dialog().findViewById(R.id.VolumeSeekBar)).setProgress(40);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("40 %", ((TextView) sleep.findViewById(R.id.SleepSelRingVolume)).getText().toString());
        // Volume is 40 % of the maximum, rounded: with a maximum of 15 this gives 6.
        int start = Math.round(max * 0.4f);
        assertEquals(start, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        sleep.findViewById(R.id.SleepTimeLayout).performClick();
        TimePickerDialog duration = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Hour 0 and minute 2 set a two-minute sleep duration, shown as "02" minutes.
        duration.updateTime(0, 2);
        press(duration, DialogInterface.BUTTON_POSITIVE);
        assertEquals("02", ((TextView) sleep.findViewById(R.id.SleepTimeMinutes)).getText().toString());
        // Switches on the fade that the 90-second check below expects.
        sleep.findViewById(R.id.SleepLayoutVolumeDown).performClick();

        sleep.findViewById(R.id.SleepActivationBtn).performClick();
        assertEquals(1, players.size());
        MediaPlayer nature = players.get(0);
        assertTrue(nature.isPlaying());
        assertEquals(View.VISIBLE, sleep.findViewById(R.id.SleepLayoutChronometer).getVisibility());

        // At 90 of 120 seconds the sound still plays, and the volume has dropped but not reached
        // 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        assertTrue(nature.isPlaying());
        int fading = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        assertTrue("volume " + fading + " of " + start, fading < start && fading > 0);

        // 31 more seconds pass the two-minute end: the player is released (END), and the stream is
        // back at the 40 % start volume.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(ShadowMediaPlayer.State.END, state(nature));
        assertEquals(start, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /** The device's media library for the test: one playlist "Evening" (id 42) of two tracks. */
    public static class MediaLibrary extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Answers only the two URIs the playlist flow reads; any other URI gets an empty cursor
         * with the requested columns. The playlist row fills columns by position, so the
         * projection must have exactly two columns, id then name, or addRow throws. Member rows
         * fill each requested column by name, with null for names not in the map.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.equals(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI)) {
                cursor.addRow(new Object[] {42L, "Evening"});
            } else if (uri.equals(MediaStore.Audio.Playlists.Members.getContentUri("external", 42))) {
                for (String track : new String[] {"rain.ogg", "waves.ogg"}) {
                    Map<String, Object> values = new HashMap<>();
                    values.put(MediaStore.Audio.Media.DISPLAY_NAME, track);
                    values.put(MediaStore.Audio.Media.DATA, "/sdcard/Music/" + track);
                    values.put(MediaStore.Audio.Media.DURATION, 60000);
                    Object[] row = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) row[i] = values.get(projection[i]);
                    cursor.addRow(row);
                }
            }
            return cursor;
        }
        /**
         * Writes and type lookups are not used: they return null or 0 and change nothing.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void sleepTimerPlaysAPickedMusicFileAndAPlaylistThenStops() {
        recordPlayers();
        // Registered under the "media" authority, so the app's MediaStore queries reach this
        // provider; the granted read permission lets them run.
        Robolectric.setupContentProvider(MediaLibrary.class, "media");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = start();
        main.findViewById(R.id.btnAlarmSleep).performClick();
        AlertDialog sleep = dialog();

        ((CheckBox) sleep.findViewById(R.id.checkBoxMusicSnd)).setChecked(true);
        ((Spinner) sleep.findViewById(R.id.SpinnerSleepSnd)).setSelection(6);
        idle();
        assertEquals(View.VISIBLE, sleep.findViewById(R.id.SleepRingLayout).getVisibility());
        sleep.findViewById(R.id.SelSleepRing).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
        Uri song = Uri.parse("content://media/external/audio/media/7");
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(song));
        assertEquals(song, AlarmsActivity.AlarmActivityData.SleepRingURI);

        ((CheckBox) sleep.findViewById(R.id.checkBoxNatureSnd)).setChecked(true);
        ((Spinner) sleep.findViewById(R.id.SpinnerNatureSleepSnd)).setSelection(10);
        idle();
        sleep.findViewById(R.id.SelSleepRingNature).performClick();
        assertEquals(app.getString(R.string.Playlist), shadowOf(dialog()).getTitle().toString());
        shadowOf(dialog()).clickOnItem(0);
        idle();
        assertEquals("Evening", ((TextView) sleep.findViewById(R.id.SelSleepRingNature)).getText().toString());

        sleep.findViewById(R.id.SleepTimeLayout).performClick();
        TimePickerDialog duration = (TimePickerDialog) ShadowDialog.getLatestDialog();
        duration.updateTime(0, 1);
        press(duration, DialogInterface.BUTTON_POSITIVE);
        // Clears earlier players, so the count below holds only those started by activation: one
        // for the picked file, one for the playlist.
        players.clear();
        sleep.findViewById(R.id.SleepActivationBtn).performClick();
        assertEquals(2, players.size());
        for (MediaPlayer player : players) assertTrue(player.isPlaying());
        DataSource first = DataSource.toDataSource("/sdcard/Music/rain.ogg");
        // rain.ogg, the playlist's first track, may be on either player, since creation order is
        // not fixed.
        assertTrue(first.equals(shadowOf(players.get(0)).getDataSource()) || first.equals(shadowOf(players.get(1)).getDataSource()));

        // 61 seconds pass the one-minute duration, so every player has ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        for (MediaPlayer player : players) assertEquals(ShadowMediaPlayer.State.END, state(player));
    }

    @Test
    public void sleepTimerWithNoSoundChosenWarnsAndPlaysNothing() {
        recordPlayers();
        MainActivity main = start();
        main.findViewById(R.id.btnAlarmSleep).performClick();
        AlertDialog sleep = dialog();
        // With no sound box checked, starting gives CheckSleepError; a checked music box with no
        // picked file still fails the test button, and no player is created.
        sleep.findViewById(R.id.SleepActivationBtn).performClick();
        assertEquals(app.getString(R.string.CheckSleepError), ShadowToast.getTextOfLatestToast());
        ((CheckBox) sleep.findViewById(R.id.checkBoxMusicSnd)).setChecked(true);
        ((Spinner) sleep.findViewById(R.id.SpinnerSleepSnd)).setSelection(6);
        sleep.findViewById(R.id.SleepTestBtn).performClick();
        assertEquals(app.getString(R.string.CheckSleepError), ShadowToast.getTextOfLatestToast());
        assertEquals(0, players.size());
    }

    @Test
    public void alarmCalendarRefusesAPastDay() {
        AlarmCalendar calendar = Robolectric.buildActivity(AlarmCalendar.class).setup().visible().get();
        View previous = calendar.findViewById(R.id.prevMonth);
        calendar.onTouch(previous, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        calendar.onTouch(previous, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        GridView grid = calendar.findViewById(R.id.calendar);
        int position = 0;
        while (!((String) grid.getAdapter().getItem(position)).startsWith("15-WHITE-")) position++;
        grid.getAdapter().getView(position, null, grid).performClick();
        grid.getAdapter().getView(position, null, grid);
        // A past day gives the CalendarNoDate toast, leaves the calendar open and keeps the result
        // cancelled.
        assertTrue(ShadowToast.getTextOfLatestToast(),
                ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.CalendarNoDate)));
        assertTrue(!calendar.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(calendar).getResultCode());
    }
}
