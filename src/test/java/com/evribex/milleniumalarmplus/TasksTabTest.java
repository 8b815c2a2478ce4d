/*
 * Robolectric tests that drive MainActivity's Tasks tab, the TaskModifyActivity editor and
 * CalendarActivity by clicking their views. Each test stores tasks in the Taches table with store
 * and then starts the tab with startTasksTab, which polls until the section counters are filled.
 * The test then checks the stored columns with queryLong and column, and checks the next alarm on
 * the AlarmManager of the screen that scheduled it. The static TasksActivity.DateTask.AddNewTask
 * flag is shared state, so it is reset before each test, and helpers idle the main looper so
 * posted UI work runs before any assertion.
 */
package com.evribex.milleniumalarmplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import us.feras.ecogallery.EcoGallery;

/** The Tasks tab of MainActivity, the task editor and the task calendar, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class TasksTabTest {

    /**
     * Application context used for resources, every DatabaseHelper and the preference write in the
     * voice test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controller of the MainActivity that the last startTasksTab call built; a restart replaces
     * it, so later calls reach the new instance.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void freshFlags() {
        // Every test starts with this static flag at 0, whatever value an earlier test left
        // behind.
        TasksActivity.DateTask.AddNewTask = 0;
    }

    private static void idle() {
        // Runs every task queued on the paused main looper, so clicks, list layouts and dialogs
        // settle before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Tests that set a time of 23:59 today wait out the last minutes of a day. */
    private static void awayFromMidnight() throws InterruptedException {
        // Worked example: at 23:58:30 the sleep is (60-58)*60000 - 30*1000 + 2000 = 92000 ms,
        // which ends at 00:00:02 the next day, so a 23:59 time set afterwards is still ahead and
        // on the same date.
        Calendar now = Calendar.getInstance();
        if (now.get(Calendar.HOUR_OF_DAY) == 23 && now.get(Calendar.MINUTE) >= 57) {
            Thread.sleep((60 - now.get(Calendar.MINUTE)) * 60_000L - now.get(Calendar.SECOND) * 1000L + 2000L);
        }
    }

    /**
     * Keeps the current seconds and milliseconds, so callers that compare trigger times set SECOND
     * to 0 and allow a one-second tolerance.
     */
    private static Calendar day(int fromToday, int hour) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, fromToday);
        c.set(Calendar.HOUR_OF_DAY, hour);
        // Hour 23 gets minute 59, so day(0, 23) is 23:59 today, which is the latest future time
        // that still falls today; every other hour is on the hour.
        c.set(Calendar.MINUTE, hour == 23 ? 59 : 0);
        return c;
    }

    /** Stores a dated notification task, as the task editor writes it; returns its Tid. */
    private int store(String title, Calendar when, int strike) {
        // The month is stored as "index-name" from this array, where the index is Calendar's
        // 0-based month.
        String[] months = app.getResources().getStringArray(R.array.MonthsOFYear);
        int month = when.get(Calendar.MONTH);
        DatabaseHelper db = new DatabaseHelper(app);
        // Hour and minute are zero-padded, so 9:05 is stored as "09" and "05"; the strike argument
        // is written exactly as given.
        db.insertTask(new Task(0, title, "Body of " + title, "0", "1", null, null,
                String.valueOf(when.get(Calendar.YEAR)), month + "-" + months[month],
                String.valueOf(when.get(Calendar.DAY_OF_MONTH)), "Day",
                String.format("%02d", when.get(Calendar.HOUR_OF_DAY)), String.format("%02d", when.get(Calendar.MINUTE)),
                "0", "0", "1", "Once", "0 1", "0", "0", null, null, "1", strike, 6));
        // Takes the largest Tid as the id of the row just inserted.
        return (int) queryLong("SELECT max(Tid) FROM Taches");
    }

    private long queryLong(String sql, String... args) {
        // try-with-resources closes the cursor even when the assertion fails, and the assertion
        // fails the test when the query returns no row.
        try (Cursor c = new DatabaseHelper(app).getReadableDatabase().rawQuery(sql, args)) {
            assertTrue(c.moveToFirst());
            return c.getLong(0);
        }
    }

    /**
     * The column name is pasted into the SQL while the Tid is bound, and the value comes back as
     * text, so numbers compare as strings such as "0".
     */
    private String column(int tid, String column) {
        try (Cursor c = new DatabaseHelper(app).getReadableDatabase()
                .rawQuery("SELECT " + column + " FROM Taches WHERE Tid=?", new String[]{String.valueOf(tid)})) {
            assertTrue(c.moveToFirst());
            return c.getString(0);
        }
    }

    /** Starts the app and waits for the Tasks tab to load its lists. */
    private View startTasksTab() throws InterruptedException {
        // setup() runs create, start and resume before the tab host is switched to the "Tasks"
        // tab.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ((FragmentTabHost) main.get().findViewById(android.R.id.tabhost)).setCurrentTabByTag("Tasks");
        idle();
        View tab = tasksFragment().getView();
        // Polls for up to 500 rounds of 10 ms (about 5 s) until the all-tasks counter shows text,
        // idling each round so results posted from background loading reach the views; if the
        // counter stays empty, the view is still returned and the later assertions fail.
        for (int i = 0; i < 500 && text(tab, R.id.NumberTaskAll).isEmpty(); i++) {
            Thread.sleep(10);
            idle();
        }
        return tab;
    }

    private Fragment tasksFragment() {
        // Looks the fragment up by the same "Tasks" tag used to select the tab.
        return main.get().getSupportFragmentManager().findFragmentByTag("Tasks");
    }

    private static String text(View parent, int id) {
        // The text is trimmed, so a counter compares equal to plain "1".
        return ((TextView) parent.findViewById(id)).getText().toString().trim();
    }

    private static View row(View tab, int list, int position) {
        // Idles first so the adapter lays out its rows; getChildAt counts laid-out children, so
        // the position is relative to the first visible row and is null when the row is not laid
        // out.
        idle();
        return ((ListView) tab.findViewById(list)).getChildAt(position);
    }

    private void confirmDialog() {
        // Presses OK on the most recent AlertDialog and idles, so the deletion it triggers and the
        // list refresh have run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The alarm service as the given screen sees it (each context has its own under Robolectric). */
    private static AlarmManager alarms(Context screen) {
        return (AlarmManager) screen.getSystemService(Context.ALARM_SERVICE);
    }

    private Intent scheduledIntent(ShadowAlarmManager.ScheduledAlarm alarm) {
        // The PendingIntent's saved Intent shows which receiver the alarm targets and which extras
        // it carries.
        return shadowOf(alarm.operation).getSavedIntent();
    }

    @Test
    public void tabListsTasksInFiveSectionsAndRemembersTheOpenedOne() throws Exception {
        // "Tonight" is set at 23:59 today and must still be in the future when the tab sorts it.
        awayFromMidnight();
        // Expected sections: yesterday is passed, 23:59 is today, +1 day is tomorrow, +3 days is
        // the week, and +30 and +60 days both go to All, hence the counts 1, 1, 1, 1 and 2.
        store("Yesterday", day(-1, 10), 0);
        store("Tonight", day(0, 23), 0);
        store("Tomorrow", day(1, 12), 0);
        store("In three days", day(3, 12), 0);
        store("In a month", day(30, 12), 0);
        store("In two months", day(60, 12), 0);
        View tab = startTasksTab();

        assertEquals("1", text(tab, R.id.NumberTaskPassed));
        assertEquals("1", text(tab, R.id.NumberTaskToday));
        assertEquals("1", text(tab, R.id.NumberTaskDemain));
        assertEquals("1", text(tab, R.id.NumberTaskWeek));
        assertEquals("2", text(tab, R.id.NumberTaskAll));

        // Opening the Today section shows its list and hides the Passed header; a second click
        // collapses it and restores the header.
        tab.findViewById(R.id.LayoutBeforeTodayTasks).performClick();
        assertTrue(tab.findViewById(R.id.TodayTasks).isShown());
        assertFalse(tab.findViewById(R.id.LayoutBeforePassedTasks).isShown());
        assertEquals("Tonight", text(row(tab, R.id.TodayTasks, 0), R.id.Task));
        tab.findViewById(R.id.LayoutBeforeTodayTasks).performClick();
        assertFalse(tab.findViewById(R.id.TodayTasks).isShown());
        assertTrue(tab.findViewById(R.id.LayoutBeforePassedTasks).isShown());

        // The All section is left open, then the activity is destroyed and the app rebuilt, and
        // the new tab must open that same section, listing the nearer "In a month" task first.
        tab.findViewById(R.id.LayoutBeforeAllTasks).performClick();
        main.pause().stop().destroy();
        View again = startTasksTab();
        assertTrue(again.findViewById(R.id.ListTasks).isShown());
        assertEquals("In a month", text(row(again, R.id.ListTasks, 0), R.id.Task));
    }

    @Test
    public void addButtonOpensTheEditorWhichStoresAndSchedulesTheTask() throws Exception {
        View tab = startTasksTab();
        // A plain click on the add button starts the editor with an explicit TaskModifyActivity
        // intent.
        tab.findViewById(R.id.btnSetAddTask).performClick();
        Intent add = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(TaskModifyActivity.class.getName(), add.getComponent().getClassName());

        TaskModifyActivity editor = Robolectric.buildActivity(TaskModifyActivity.class, add).setup().get();
        ((EditText) editor.findViewById(R.id.TaskTitle)).setText("Call the plumber");
        // Taken before saving, so the expected trigger of before + 1 h is at most a few seconds
        // early; the test allows 5 s.
        long before = System.currentTimeMillis();
        editor.findViewById(R.id.btnAddTask).performClick();

        int tid = (int) queryLong("SELECT Tid FROM Taches WHERE TaskTitle=?", "Call the plumber");
        assertEquals("0", column(tid, "TaskState"));
        // With no date chosen, the saved task gets a notification alarm about one hour ahead,
        // using the negated Tid as its request code, and the editor finishes.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms(editor)).getNextScheduledAlarm();
        assertEquals(TasksNotificationsReceiver.class.getName(), scheduledIntent(alarm).getComponent().getClassName());
        assertEquals(-tid, shadowOf(alarm.operation).getRequestCode());
        assertTrue(Math.abs(alarm.getTriggerAtMs() - (before + 3600_000L)) < 5000L);
        assertTrue(editor.isFinishing());

        // Pausing and resuming makes the tab reload, and the five counters together must then list
        // the new task exactly once, whichever section it falls in.
        main.pause().resume();
        idle();
        int listed = 0;
        for (int id : new int[]{R.id.NumberTaskPassed, R.id.NumberTaskToday, R.id.NumberTaskDemain, R.id.NumberTaskWeek, R.id.NumberTaskAll}) {
            listed += Integer.parseInt(text(tab, id));
        }
        assertEquals(1, listed);
    }

    @Test
    public void editorSavesEveryFieldAndSchedulesWhileCancelChangesNothing() throws Exception {
        // The editor will pick 23:59 today through the calendar.
        awayFromMidnight();
        int tid = store("Old title", day(30, 12), 0);
        View tab = startTasksTab();
        tab.findViewById(R.id.LayoutBeforeAllTasks).performClick();

        // Clicking a row opens the editor with an intent naming that task; the same intent is used
        // twice below.
        row(tab, R.id.ListTasks, 0).performClick();
        Intent edit = shadowOf(main.get()).getNextStartedActivity();
        // The first editor is cancelled after its title is changed, so the stored title must stay
        // the same and no alarm may be scheduled.
        TaskModifyActivity cancelled = Robolectric.buildActivity(TaskModifyActivity.class, edit).setup().get();
        ((EditText) cancelled.findViewById(R.id.TaskTitle)).setText("Not kept");
        cancelled.findViewById(R.id.btnCancelTask).performClick();
        assertTrue(cancelled.isFinishing());
        assertEquals("Old title", column(tid, "TaskTitle"));
        assertNull(shadowOf(alarms(cancelled)).getNextScheduledAlarm());

        ActivityController<TaskModifyActivity> controller = Robolectric.buildActivity(TaskModifyActivity.class, edit).setup();
        TaskModifyActivity editor = controller.get();
        ((EditText) editor.findViewById(R.id.TaskTitle)).setText("New title");
        ((EditText) editor.findViewById(R.id.TaskBody)).setText("New body");
        EcoGallery colours = editor.findViewById(R.id.galleryTasks);
        // Choosing gallery position 3 is expected to store TaskPriority "3".
        colours.performItemClick(colours.getChildAt(0), 3, 3);
        editor.findViewById(R.id.radioAlarm).performClick();
        Uri ring = Uri.parse("content://media/internal/audio/media/5");
        editor.findViewById(R.id.TaskSelectRingtone).performClick();
        // Feeds back the ringtone picker's result, as the system picker would, carrying the picked
        // URI.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, ring));
        ((Spinner) editor.findViewById(R.id.SpinnerRepeat)).setSelection(3);
        // Idles between the two spinner selections so the repeat-number spinner has caught up with
        // the new repeat choice.
        idle();
        ((Spinner) editor.findViewById(R.id.SpinnerRepeatNumber)).setSelection(1);
        editor.findViewById(R.id.SoundCheckBoxTask).performClick();
        editor.findViewById(R.id.VibrateCheckBoxTask).performClick();

        // The date row starts CalendarActivity for a result; the calendar's own result code and
        // Intent are then handed back to the editor.
        editor.findViewById(R.id.InDateLayoutTask).performClick();
        ShadowActivity.IntentForResult toCalendar = shadowOf(editor).getNextStartedActivityForResult();
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, toCalendar.intent).setup().get();
        ((TextView) calendar.findViewById(R.id.RemindTaskDateHours)).setText("23");
        ((TextView) calendar.findViewById(R.id.RemindTaskDateMinutes)).setText("59");
        todayCell(calendar).performClick();
        calendar.findViewById(R.id.btnCalendarOk).performClick();
        shadowOf(editor).receiveResult(toCalendar.intent, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());

        // Saving is expected to write every changed field, set TaskState to "1" (unlike the
        // undated task in the add test) and replace the notification with an alarm.
        editor.findViewById(R.id.btnAddTask).performClick();

        assertEquals("New title", column(tid, "TaskTitle"));
        assertEquals("New body", column(tid, "TaskBody"));
        assertEquals("3", column(tid, "TaskPriority"));
        assertEquals("1", column(tid, "AlarmOrNotif"));
        assertEquals(ring.toString(), column(tid, "TaskRingPath"));
        assertEquals("1", column(tid, "TaskRingType"));
        assertEquals("1", column(tid, "InTimeOrDate"));
        assertEquals("3 2", column(tid, "Repeating"));
        assertEquals("1", column(tid, "TaskSoundCheck"));
        assertEquals("1", column(tid, "TaskVibrateCheck"));
        assertEquals("1", column(tid, "TaskState"));
        Calendar tonight = day(0, 23);
        assertEquals(String.valueOf(tonight.get(Calendar.DAY_OF_MONTH)), column(tid, "DateDay"));
        assertEquals("23", column(tid, "DateHour"));

        // As an alarm, the task targets TasksAlarmsReceiver, whose TaskID extra is the negated
        // Tid, and it carries the ringtone and the repeat interval; the trigger is 23:59:00
        // tonight.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms(editor)).getNextScheduledAlarm();
        Intent broadcast = scheduledIntent(alarm);
        assertEquals(TasksAlarmsReceiver.class.getName(), broadcast.getComponent().getClassName());
        assertEquals(-tid, broadcast.getIntExtra("TaskID", 0));
        assertEquals(ring.toString(), broadcast.getStringExtra("TaskRingtone"));
        assertEquals(2 * 86400L, broadcast.getLongExtra("RepeatSeconds", 0));
        tonight.set(Calendar.SECOND, 0);
        assertTrue(Math.abs(alarm.getTriggerAtMs() - tonight.getTimeInMillis()) < 1000L);
    }

    private static View todayCell(CalendarActivity calendar) {
        // Idles so the grid lays out its day cells before they are searched.
        GridView grid = calendar.findViewById(R.id.calendar);
        idle();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i).findViewById(R.id.calendar_days);
            // The cell for the current day is recognised by " CurDay " in its tag, and each tag is
            // cast to String; if no laid-out cell matches, the test fails.
            if (((String) cell.getTag()).contains(" CurDay ")) return cell;
        }
        throw new AssertionError("no cell for today");
    }

    @Test
    public void switchingATaskOffAndOnCancelsAndSchedulesItsReminder() throws Exception {
        // `when` is 12:00 in 30 days, which the reminder must trigger on once the task is switched
        // back on.
        Calendar when = day(30, 12);
        int tid = store("Dentist", when, 0);
        View tab = startTasksTab();
        tab.findViewById(R.id.LayoutBeforeAllTasks).performClick();

        // Each toggle fetches the row again, because the list can rebuild its rows after a change.
        row(tab, R.id.ListTasks, 0).findViewById(R.id.TaskActivate).performClick();
        assertEquals("1", column(tid, "TaskStrike"));
        // The second toggle clears TaskStrike and schedules the reminder again at the stored time.
        row(tab, R.id.ListTasks, 0).findViewById(R.id.TaskActivate).performClick();
        assertEquals("0", column(tid, "TaskStrike"));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms(main.get())).getNextScheduledAlarm();
        assertEquals(-tid, scheduledIntent(alarm).getIntExtra("TaskID", 0));
        when.set(Calendar.SECOND, 0);
        assertTrue(Math.abs(alarm.getTriggerAtMs() - when.getTimeInMillis()) < 1000L);

        // The third toggle strikes the task again, and no alarm may remain scheduled on the main
        // screen's AlarmManager.
        row(tab, R.id.ListTasks, 0).findViewById(R.id.TaskActivate).performClick();
        assertEquals("1", column(tid, "TaskStrike"));
        assertNull(shadowOf(alarms(main.get())).getNextScheduledAlarm());
    }

    @Test
    public void deletesOneTaskThenAllSelectedTasks() throws Exception {
        store("First", day(30, 12), 0);
        store("Second", day(31, 12), 0);
        store("Third", day(32, 12), 0);
        View tab = startTasksTab();
        tab.findViewById(R.id.LayoutBeforeAllTasks).performClick();

        // The delete button on row 1 ("Second") asks for confirmation, and after confirming,
        // "Third" moves up into row 1.
        row(tab, R.id.ListTasks, 1).findViewById(R.id.btnAlarmDel).performClick();
        confirmDialog();
        assertEquals(0, queryLong("SELECT count(*) FROM Taches WHERE TaskTitle='Second'"));
        assertEquals("2", text(tab, R.id.NumberTaskAll));
        assertEquals("Third", text(row(tab, R.id.ListTasks, 1), R.id.Task));

        // a press with nothing checked opens nothing and leaves the button working
        AlertDialog rowDialog = ShadowAlertDialog.getLatestAlertDialog();
        tab.findViewById(R.id.btnTaskDelete).performClick();
        assertSame(rowDialog, ShadowAlertDialog.getLatestAlertDialog());
        // After the select button is pressed, bulk delete opens a new dialog whose confirmation is
        // expected to empty the table, so select marks every remaining task.
        tab.findViewById(R.id.btnTaskSelect).performClick();
        tab.findViewById(R.id.btnTaskDelete).performClick();
        assertNotSame(rowDialog, ShadowAlertDialog.getLatestAlertDialog());
        confirmDialog();
        assertEquals(0, queryLong("SELECT count(*) FROM Taches"));
        assertEquals("0", text(tab, R.id.NumberTaskAll));
    }

    @Test
    public void voiceAddsATaskInTheSpokenTime() throws Exception {
        // The TimeFormat preference is written before the tab starts, so the tab reads it when it
        // loads.
        MySharedPreferences.writeBoolean(app, "TimeFormat", false);
        View tab = startTasksTab();
        // A long click starts speech recognition for a result instead of opening the editor.
        tab.findViewById(R.id.btnSetAddTask).performLongClick();
        ShadowActivity.IntentForResult time = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, time.intent.getAction());
        // The spoken "in 1 30" is expected to fill a delay of 01 hours and 30 minutes in the
        // confirmation dialog.
        shadowOf(main.get()).receiveResult(time.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("in 1 30"))));
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("01", ((TextView) dialog.findViewById(R.id.SpeakHourTxt)).getText().toString());
        assertEquals("30", ((TextView) dialog.findViewById(R.id.SpeakMinuteTxt)).getText().toString());
        // a delay keeps its 24-hour form through the picker, even where times show AM and PM
        dialog.findViewById(R.id.LayoutSpeakTime).performClick();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("01", ((TextView) dialog.findViewById(R.id.SpeakHourTxt)).getText().toString());
        assertEquals("30", ((TextView) dialog.findViewById(R.id.SpeakMinuteTxt)).getText().toString());

        // A second recognition supplies the title candidates, which the dialog lists so that one
        // can be picked.
        dialog.findViewById(R.id.SpeachBtnTasks).performClick();
        ShadowActivity.IntentForResult title = shadowOf(main.get()).getNextStartedActivityForResult();
        shadowOf(main.get()).receiveResult(title.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("water the plants", "what are the plants"))));
        idle();
        ListView heard = dialog.findViewById(R.id.TasksListSpeach);
        heard.performItemClick(heard.getChildAt(0), 0, 0);
        assertEquals("water the plants", ((TextView) dialog.findViewById(R.id.SpokenTaskTitle)).getText().toString());

        long before = System.currentTimeMillis();
        // Accepting the dialog stores the task and schedules a notification 1 h 30 = 5,400,000 ms
        // after the time taken just before, within 5 s, and then shows the TaskAdded toast.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        int tid = (int) queryLong("SELECT Tid FROM Taches WHERE TaskTitle=?", "water the plants");
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms(main.get())).getNextScheduledAlarm();
        assertEquals(-tid, shadowOf(alarm.operation).getRequestCode());
        assertEquals(TasksNotificationsReceiver.class.getName(), scheduledIntent(alarm).getComponent().getClassName());
        assertTrue(Math.abs(alarm.getTriggerAtMs() - (before + 90 * 60_000L)) < 5000L);
        assertEquals(app.getString(R.string.TaskAdded), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backButtonShowsTheFirstTab() throws Exception {
        View tab = startTasksTab();
        FragmentTabHost tabHost = main.get().findViewById(android.R.id.tabhost);
        // The Tasks tab has index 1, and its back button switches to index 0.
        assertEquals(1, tabHost.getCurrentTab());
        tab.findViewById(R.id.btnTaskBack).performClick();
        assertEquals(0, tabHost.getCurrentTab());
    }

    @Test
    public void calendarRefusesAPastTimeAndReturnsTheChosenDate() throws Exception {
        // 23:59 today must still be ahead, and the date must not change between tapping today and
        // checking the result.
        awayFromMidnight();
        // Starting at 00:00 makes today's date a past time, so OK shows the CalendarNoDate toast
        // and the calendar stays open.
        Intent start = new Intent(app, CalendarActivity.class).putExtra("Hour", "00").putExtra("Minut", "00");
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, start).setup().get();
        todayCell(calendar).performClick();
        calendar.findViewById(R.id.btnCalendarOk).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.CalendarNoDate)));
        assertFalse(calendar.isFinishing());

        ((TextView) calendar.findViewById(R.id.RemindTaskDateHours)).setText("23");
        ((TextView) calendar.findViewById(R.id.RemindTaskDateMinutes)).setText("59");
        todayCell(calendar).performClick();
        calendar.findViewById(R.id.btnCalendarOk).performClick();
        assertTrue(calendar.isFinishing());
        // A future time finishes the calendar with result code 1 and extras holding the year, the
        // 0-based month, the day, the Calendar day of week and the chosen hour and minute as text.
        assertEquals(1, shadowOf(calendar).getResultCode());
        Intent chosen = shadowOf(calendar).getResultIntent();
        Calendar today = Calendar.getInstance();
        assertEquals(String.valueOf(today.get(Calendar.YEAR)), chosen.getStringExtra("Year"));
        assertEquals(today.get(Calendar.MONTH), chosen.getIntExtra("MonthNum", -1));
        assertEquals(String.valueOf(today.get(Calendar.DAY_OF_MONTH)), chosen.getStringExtra("Day"));
        assertEquals(today.get(Calendar.DAY_OF_WEEK), chosen.getIntExtra("DayOfWeekNum", -1));
        assertEquals("23", chosen.getStringExtra("Hour"));
        assertEquals("59", chosen.getStringExtra("Minut"));
    }
}
