package com.evribex.milleniumalarmplus;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.widget.ListView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;

public class TasksActivity extends Fragment {


    private Activity activity;

    static ArrayList<HashMap<String, Object>> TodayTasks;
    private static ArrayList<HashMap<String, Object>> PassedTasks;
    private static ArrayList<HashMap<String, Object>> DemainTasks;
    private static ArrayList<HashMap<String, Object>> WeekTasks;
    private static ArrayList<HashMap<String, Object>> AllTasks;

    private ListView ListTasks;
    private ListView PassedListTasks;
    private ListView TodayListTasks;
    private ListView DemainListTasks;
    private ListView WeekListTasks;

    private WeekCustomAdapter adapterWeek;
    private DemainCustomAdapter adapterDemain;
    private TodayCustomAdapter adapterToday;
    private PassedCustomAdapter adapterPassed;
    private CustomAdapter adapter;

    private boolean[] checkBoxState;
    private boolean[] PassedcheckBoxState;
    private boolean[] TodaycheckBoxState;
    private boolean[] DemaincheckBoxState;
    private boolean[] WeekcheckBoxState;


    private int TitlesColors;
    private Typeface TitlesFont;
    private float TitleSizeID;
    private int LastTitlesColorID;

    private TextView SpaceBeforeTaskPassed;
    private TextView SpaceBeforeTaskToday;
    private TextView SpaceBeforeTaskDemain;
    private TextView SpaceBeforeTaskWeek;
    private TextView SpaceBeforeAllTask;
    private TextView NumberTaskPassed;
    private TextView NumberTaskToday;
    private TextView NumberTaskDemain;
    private TextView NumberTaskWeek;
    private TextView NumberTaskAll;

    private TypedArray TextColorIds ;
    private int TtlChosenColor;




    /**
     * Deletes the checked tasks of whichever list is on screen. For each task it cancels the
     * pending alarm or notification, removes the database row, updates the in-memory list, then
     * refreshes that list's adapter and count.
     */
    private void DeleteTasks() {
        DatabaseHelper dbCon = new DatabaseHelper(activity);
        String[] colonnesARecup = {"Tid", "TaskTitle", "TaskState", "DateYear", "DateMonth", "DateDay", "DateHour",
                "DateMinute", "AlarmOrNotif"};

        // Cursor rows follow the lists' order: passed, today, tomorrow, this week, then the rest
        Cursor curs = dbCon.getWritableDatabase().query("Taches", colonnesARecup, null, null, null, null,
                "DateYear asc, 0+DateMonth asc, 0+DateDay asc, 0+DateHour asc, 0+DateMinute asc, TaskTitle COLLATE NOCASE asc;", null);

        try {
            if (curs != null) {
                int NumbPos;
                int num;
                // Only the visible list is handled, so checked items in hidden lists are left
                // untouched. Lists are tested in display order, and the first visible one wins.
                if (PassedListTasks.isShown()) {
                    num = PassedcheckBoxState.length;
                    NumbPos = PassedcheckBoxState.length;

                    for (int i = 0; i < NumbPos; i++) {
                        if(PassedcheckBoxState[i]){
                            // No offset is needed here because passed tasks are the first rows of
                            // the cursor. The cursor is read before any deletion, so its rows keep
                            // their original positions while deleted rows are skipped by index.
                            curs.moveToPosition(i);
                            // Each removal shifts later entries down by one, and num drops by one
                            // per removal, so i - NumbPos + num is i minus the count already
                            // removed. Example: with 5 rows and rows 1 and 3 checked, row 1 is
                            // removed at index 1, then row 3 is removed at index 2.
                            int position = i - NumbPos + num;

                            String MyTid = curs.getString(0);

                            // Column 8 is AlarmOrNotif, as listed in colonnesARecup.
                            // Integer.valueOf throws if the stored text is not a number.
                            int AlarmOrNotifNum = Integer.valueOf(curs.getString(8));

                            NotificationManager TaskNm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

                            AlarmManager alarmManagerTask = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);

                            int myidTask = Integer.valueOf(MyTid);

                            if (AlarmOrNotifNum==0) {
                                Intent launchTask = new Intent(activity, TasksNotificationsReceiver.class);

                                // The task id is negated for both the notification id and the
                                // broadcast request code, matching the negative id used when
                                // scheduling. A different sign would leave the shown notification
                                // and the pending alarm in place.
                                TaskNm.cancel(-myidTask);

                                // The alarm is cancelled only if this PendingIntent matches the
                                // scheduled one, which requires the same receiver class and the
                                // same request code. Notification-type tasks use
                                // TasksNotificationsReceiver.
                                PendingIntent displayIntentTask = PendingIntent.getBroadcast(activity, -myidTask, launchTask, 0);

                                alarmManagerTask.cancel(displayIntentTask);
                            }else{
                                // Any AlarmOrNotif value other than 0 is treated as an alarm task.
                                // It goes through TasksAlarmsReceiver and has no notification to
                                // remove.
                                Intent launchTask = new Intent(activity, TasksAlarmsReceiver.class);

                                PendingIntent displayIntentTask = PendingIntent.getBroadcast(activity, -myidTask, launchTask, 0);
                                alarmManagerTask.cancel(displayIntentTask);
                            }
                            // The row is deleted by Tid rather than by position, so the sort order
                            // does not affect which row goes.
                            dbCon.getWritableDatabase().delete("Taches", "Tid=?", new String[]{MyTid});

                            // The in-memory list is kept in step with the database, since the
                            // cursor offsets for the other lists depend on these sizes.
                            PassedTasks.remove(position);
                            num--;
                        }
                    }
                    // The helper is closed after the loop, so the database stays open for every
                    // delete in the batch.
                    dbCon.close();
                    // The array is replaced rather than compacted, so after a delete every
                    // remaining checkbox starts unchecked and its length matches the list again.
                    PassedcheckBoxState = new boolean[PassedTasks.size()];

                    adapterPassed.notifyDataSetChanged();
                    // Counts below 10 get a space on each side, presumably to match the width of
                    // two-digit counts. Example: 7 is shown as " 7 ".
                    if (PassedTasks.size()<10)
                        NumberTaskPassed.setText(String.valueOf(" "+PassedTasks.size())+" ");
                    else
                        NumberTaskPassed.setText(String.valueOf(PassedTasks.size()));

                } else if (TodayListTasks.isShown()) {
                    num = TodaycheckBoxState.length;
                    NumbPos = TodaycheckBoxState.length;

                    for (int i = 0; i < NumbPos; i++) {
                        if(TodaycheckBoxState[i]){
                            // The cursor holds every task in the same sorted order, so a row in
                            // this list sits after all passed rows. Example: with 4 passed tasks,
                            // today's index 2 is cursor row 6.
                            int cursorRow = i + PassedTasks.size();
                            int position = i - NumbPos + num;
                            curs.moveToPosition(cursorRow);

                            String MyTid = curs.getString(0);

                            int AlarmOrNotifNum = Integer.valueOf(curs.getString(8));

                            NotificationManager TaskNm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

                            AlarmManager alarmManagerTask = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);

                            int myidTask = Integer.valueOf(MyTid);

                            if (AlarmOrNotifNum==0) {
                                Intent launchTask = new Intent(activity, TasksNotificationsReceiver.class);

                                TaskNm.cancel(-myidTask);

                                PendingIntent displayIntentTask = PendingIntent.getBroadcast(activity, -myidTask, launchTask, 0);

                                alarmManagerTask.cancel(displayIntentTask);
                            }else{
                                Intent launchTask = new Intent(activity, TasksAlarmsReceiver.class);

                                PendingIntent displayIntentTask = PendingIntent.getBroadcast(activity, -myidTask, launchTask, 0);
                                alarmManagerTask.cancel(displayIntentTask);
                            }
                            dbCon.getWritableDatabase().delete("Taches", "Tid=?", new String[]{MyTid});

                            TodayTasks.remove(position);
                            num--;
                        }
                    }
                    dbCon.close();
                    TodaycheckBoxState = new boolean[TodayTasks.size()];

                    adapterToday.notifyDataSetChanged();
                    if (TodayTasks.size()<10)
                        NumberTaskToday.setText(String.valueOf(" "+TodayTasks.size())+" ");
                    else
                        NumberTaskToday.setText(String.valueOf(TodayTasks.size()));
                } else if (DemainListTasks.isShown()) {
                    num = DemaincheckBoxState.length;
                    NumbPos = DemaincheckBoxState.length;

                    for (int i = 0; i < NumbPos; i++) {
                        if(DemaincheckBoxState[i]){
                            // Tomorrow's rows come after all passed and today rows in the cursor,
                            // so both list sizes are added to the index.
                            int cursorRow = i + PassedTasks.size() + TodayTasks.size();
                            int position = i - NumbPos + num;
                            curs.moveToPosition(cursorRow);

                            String MyTid = curs.getString(0);

                            int AlarmOrNotifNum = Integer.valueOf(curs.getString(8));

                            NotificationManager TaskNm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

                            AlarmManager alarmManagerTask = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);

                            int myidTask = Integer.valueOf(MyTid);

                            if (AlarmOrNotifNum==0) {
                                Intent launchTask = new Intent(activity, TasksNotificationsReceiver.class);

                                TaskNm.cancel(-myidTask);

                                PendingIntent displayIntentTask = PendingIntent.getBroadcast(activity, -myidTask, launchTask, 0);

                                alarmManagerTask.cancel(displayIntentTask);
                            }else{
                                Intent launchTask = new Intent(activity, TasksAlarmsReceiver.class);

                                PendingIntent displayIntentTask = PendingIntent.getBroadcast(activity, -myidTask, launchTask, 0);
                                alarmManagerTask.cancel(displayIntentTask);
                            }

                            dbCon.getWritableDatabase().delete("Taches", "Tid=?", new String[]{MyTid});

                            DemainTasks.remove(position);
                            num--;
                        }
                    }
                    dbCon.close();
                    DemaincheckBoxState = new boolean[DemainTasks.size()];

                    adapterDemain.notifyDataSetChanged();
                    if (DemainTasks.size()<10)
                        NumberTaskDemain.setText(String.valueOf(" "+DemainTasks.size())+" ");
                    else
                        NumberTaskDemain.setText(String.valueOf(DemainTasks.size()));
                } else if (WeekListTasks.isShown()) {
                    num = WeekcheckBoxState.length;
                    NumbPos = WeekcheckBoxState.length;

                    for (int i = 0; i < NumbPos; i++) {
                        if(WeekcheckBoxState[i]){
                            // This week's rows come after the passed, today and tomorrow rows in
                            // the cursor. The offset relies on those lists still matching the
                            // database order.
                            int cursorRow = i + PassedTasks.size() + TodayTasks.size() + DemainTasks.size();
                            int position = i - NumbPos + num;
                            curs.moveToPosition(cursorRow);

                            String MyTid = curs.getString(0);

                            int AlarmOrNotifNum = Integer.valueOf(curs.getString(8));

                            NotificationManager TaskNm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

                            AlarmManager alarmManagerTask = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);

                            int myidTask = Integer.valueOf(MyTid);

                            if (AlarmOrNotifNum==0) {
                                Intent launchTask = new Intent(activity, TasksNotificationsReceiver.class);

                                TaskNm.cancel(-myidTask);

                                PendingIntent displayIntentTask = PendingIntent.getBroadcast(activity, -myidTask, launchTask, 0);

                                alarmManagerTask.cancel(displayIntentTask);
                            }else{
                                Intent launchTask = new Intent(activity, TasksAlarmsReceiver.class);

                                PendingIntent displayIntentTask = PendingIntent.getBroadcast(activity, -myidTask, launchTask, 0);
                                alarmManagerTask.cancel(displayIntentTask);
                            }

                            dbCon.getWritableDatabase().delete("Taches", "Tid=?", new String[]{MyTid});

                            WeekTasks.remove(position);
                            num--;
                        }
                    }
                    dbCon.close();
                    WeekcheckBoxState = new boolean[WeekTasks.size()];

                    adapterWeek.notifyDataSetChanged();
                    if (WeekTasks.size()<10)
                        NumberTaskWeek.setText(String.valueOf(" "+WeekTasks.size())+" ");
                    else
                        NumberTaskWeek.setText(String.valueOf(WeekTasks.size()));
                } else if (ListTasks.isShown()){
                    num = checkBoxState.length;
                    NumbPos = checkBoxState.length;

                    for (int i = 0; i < NumbPos; i++) {
                        if(checkBoxState[i]){
                            // The remaining tasks come last in the cursor, after the four dated
                            // groups, so all four sizes are added to the index.
                            int cursorRow = i + PassedTasks.size() + TodayTasks.size() + DemainTasks.size() + WeekTasks.size();
                            int position = i - NumbPos + num;
                            curs.moveToPosition(cursorRow);

                            String MyTid = curs.getString(0);

                            int AlarmOrNotifNum = Integer.valueOf(curs.getString(8));

                            NotificationManager TaskNm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

                            AlarmManager alarmManagerTask = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);

                            int myidTask = Integer.valueOf(MyTid);

                            if (AlarmOrNotifNum==0) {
                                Intent launchTask = new Intent(activity, TasksNotificationsReceiver.class);

                                TaskNm.cancel(-myidTask);

                                PendingIntent displayIntentTask = PendingIntent.getBroadcast(activity, -myidTask, launchTask, 0);

                                alarmManagerTask.cancel(displayIntentTask);
                            }else{
                                Intent launchTask = new Intent(activity, TasksAlarmsReceiver.class);

                                PendingIntent displayIntentTask = PendingIntent.getBroadcast(activity, -myidTask, launchTask, 0);
                                alarmManagerTask.cancel(displayIntentTask);
                            }

                            dbCon.getWritableDatabase().delete("Taches", "Tid=?", new String[]{MyTid});

                            AllTasks.remove(position);
                            num--;
                        }
                    }
                    dbCon.close();
                    checkBoxState = new boolean[AllTasks.size()];
                    adapter.notifyDataSetChanged();

                    if (AllTasks.size()<10)
                        NumberTaskAll.setText(String.valueOf(" "+AllTasks.size())+" ");
                    else
                        NumberTaskAll.setText(String.valueOf(AllTasks.size()));
                }
            }
        } finally {
            if (curs != null) {
                curs.close();
            }
        }

    }



    /**
     * Opens TaskModifyActivity for the task at this row of the fully sorted cursor, so position
     * must be an index across all tasks, not an index within one list.
     */
    private void PickTaskData(int position) {
        DatabaseHelper dbCon = new DatabaseHelper(activity);
        String[] colonnesARecup = {"Tid", "TaskTitle", "TaskBody", "TaskState", "DateYear", "DateMonth", "DateDay", "DateHour",
                "DateMinute", "InTimeHour", "InTimeMinute", "DateDayOfWeek", "AlarmOrNotif", "InTimeOrDate",
                "TaskSoundCheck", "TaskVibrateCheck", "Repeating", "RepeatNumber", "RepeatNumbPosition", "TaskRingPath", "TaskRingName", "TaskRingType", "TaskPriority"};

        // This uses the same ordering as DeleteTasks, so a given position refers to the same task
        // in both methods.
        Cursor curs = dbCon.getWritableDatabase().query("Taches", colonnesARecup, null, null, null, null,
                "DateYear asc, 0+DateMonth asc, 0+DateDay asc, 0+DateHour asc, 0+DateMinute asc, TaskTitle COLLATE NOCASE asc;", null);

        try {
            if (curs != null) {
                // With an empty table nothing is started. A position past the end is not checked
                // here.
                if (curs.getCount()>0) {
                    curs.moveToPosition(position);

                    // Column indexes follow colonnesARecup, which has no TaskState read and no
                    // RepeatNumber read, so the indexes skip 3 and 17.
                    int myTid = curs.getInt(0);
                    String TaskTitle = curs.getString(1);
                    String TaskBody = curs.getString(2);
                    String DateYear = curs.getString(4);
                    String DateMonth = curs.getString(5);
                    String DateDay = curs.getString(6);
                    String DateHour = curs.getString(7);
                    String DateMinute = curs.getString(8);
                    String InTimeHour = curs.getString(9);
                    String InTimeMinute = curs.getString(10);
                    String DateDayOfWeek = curs.getString(11);
                    String AlarmOrNotif = curs.getString(12);
                    String InTimeOrDate = curs.getString(13);
                    int TaskSoundCheck = Integer.valueOf(curs.getString(14));
                    int TaskVibrateCheck = Integer.valueOf(curs.getString(15));
                    String Repeatings = curs.getString(16);
                    // Only the first space-separated token of Repeating is used, and it must parse
                    // as an integer.
                    int Repeating = Integer.valueOf(Repeatings.split(" ")[0]);
                    int RepeatNumbPosition = Integer.valueOf(curs.getString(18));
                    String TaskRingPath = curs.getString(19);
                    String TaskRingName = curs.getString(20);
                    int TaskRingType = Integer.valueOf(curs.getString(21));
                    int TaskPriority = curs.getInt(22);

                    // The helper is closed once all values are read. The cursor stays open until
                    // the finally block.
                    dbCon.close();
                    Intent ModifyTaskIntent = new Intent(activity, TaskModifyActivity.class);

                    ModifyTaskIntent.putExtra("TaskId", myTid);
                    ModifyTaskIntent.putExtra("TaskTitle", TaskTitle);
                    ModifyTaskIntent.putExtra("TaskBody", TaskBody);
                    ModifyTaskIntent.putExtra("TaskYear", DateYear);
                    ModifyTaskIntent.putExtra("TaskMonth", DateMonth);
                    ModifyTaskIntent.putExtra("TaskDay", DateDay);
                    ModifyTaskIntent.putExtra("TaskDayOfWeekStr", DateDayOfWeek);
                    ModifyTaskIntent.putExtra("TaskHour", DateHour);
                    ModifyTaskIntent.putExtra("TaskMinute", DateMinute);
                    ModifyTaskIntent.putExtra("TaskInHour", InTimeHour);
                    ModifyTaskIntent.putExtra("TaskInMinute", InTimeMinute);
                    // AlarmOrNotif and InTimeOrDate are stored as text but passed as ints, so
                    // non-numeric values throw here.
                    ModifyTaskIntent.putExtra("NotifOrAlarm", Integer.valueOf(AlarmOrNotif));
                    ModifyTaskIntent.putExtra("TaskRingType", TaskRingType);
                    ModifyTaskIntent.putExtra("TaskRingPath", TaskRingPath);
                    ModifyTaskIntent.putExtra("TaskRingName", TaskRingName);
                    ModifyTaskIntent.putExtra("Repeating", Repeating);
                    ModifyTaskIntent.putExtra("RepeatNumbPosition", RepeatNumbPosition);
                    ModifyTaskIntent.putExtra("TaskSoundCheck", TaskSoundCheck);
                    ModifyTaskIntent.putExtra("TaskVibrateCheck", TaskVibrateCheck);
                    ModifyTaskIntent.putExtra("TaskVibrateCheck", TaskVibrateCheck);
                    ModifyTaskIntent.putExtra("InTimeOrDate", Integer.valueOf(InTimeOrDate));
                    ModifyTaskIntent.putExtra("TaskPriority", TaskPriority);

                    startActivity(ModifyTaskIntent);
                }
            }
        } finally {
            if (curs != null) {
                curs.close();
            }
        }
    }

    /**
     * Applies the shared title colour, font and pixel size to all five section headers. It also
     * records the colour resource for the chosen index.
     */
    private void ChangeTitlesColor(int TextColorPosition){
        // If the index has no resource, TitlesColors is used as the fallback id.
        LastTitlesColorID = TextColorIds.getResourceId(TextColorPosition, TitlesColors);
        SpaceBeforeTaskPassed.setTextColor(TtlChosenColor);
        SpaceBeforeTaskToday.setTextColor(TtlChosenColor);
        SpaceBeforeTaskDemain.setTextColor(TtlChosenColor);
        SpaceBeforeTaskWeek.setTextColor(TtlChosenColor);
        SpaceBeforeAllTask.setTextColor(TtlChosenColor);
        SpaceBeforeTaskPassed.setTypeface(TitlesFont);
        SpaceBeforeTaskToday.setTypeface(TitlesFont);
        SpaceBeforeTaskDemain.setTypeface(TitlesFont);
        SpaceBeforeTaskWeek.setTypeface(TitlesFont);
        SpaceBeforeAllTask.setTypeface(TitlesFont);
        // The size is given in raw pixels, so TitleSizeID must already be a pixel value.
        SpaceBeforeTaskPassed.setTextSize(TypedValue.COMPLEX_UNIT_PX, TitleSizeID);
        SpaceBeforeTaskToday.setTextSize(TypedValue.COMPLEX_UNIT_PX, TitleSizeID);
        SpaceBeforeTaskDemain.setTextSize(TypedValue.COMPLEX_UNIT_PX, TitleSizeID);
        SpaceBeforeTaskWeek.setTextSize(TypedValue.COMPLEX_UNIT_PX, TitleSizeID);
        SpaceBeforeAllTask.setTextSize(TypedValue.COMPLEX_UNIT_PX, TitleSizeID);

        // Only colour positions 1 and 3 get a shadow. Other positions keep whatever shadow the
        // views already had.
        if (TextColorPosition==1 || TextColorPosition==3) {
             // A radius of 1 with zero x offset and zero y offset gives a thin outline around the
             // text in the TitlesColors colour.
             SpaceBeforeTaskPassed.setShadowLayer(1f, getMyColor(activity, TitlesColors), 0.0f, 0);
             SpaceBeforeTaskToday.setShadowLayer(1f, getMyColor(activity, TitlesColors), 0.0f, 0);
             SpaceBeforeTaskDemain.setShadowLayer(1f, getMyColor(activity, TitlesColors), 0.0f, 0);
             SpaceBeforeTaskWeek.setShadowLayer(1f, getMyColor(activity, TitlesColors), 0.0f, 0);
             SpaceBeforeAllTask.setShadowLayer(1f, getMyColor(activity, TitlesColors), 0.0f, 0);
        }
    }

}
