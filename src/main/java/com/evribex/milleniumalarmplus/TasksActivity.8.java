package com.evribex.milleniumalarmplus;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.widget.LinearLayout;
import android.widget.Toast;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class TasksActivity extends Fragment {

    static ArrayList<HashMap<String, Object>> TodayTasks;
    private static ArrayList<HashMap<String, Object>> PassedTasks;
    private static ArrayList<HashMap<String, Object>> DemainTasks;
    private static ArrayList<HashMap<String, Object>> WeekTasks;
    private static ArrayList<HashMap<String, Object>> AllTasks;
    private Activity activity;
    private TypedArray TextColorIds;

    // Saves a task dictated by voice, either "in" a delay (SpeakAtOrInState != 1) or "at" a time,
    // and schedules its alarm or notification.
    private void SaveSpokenTask(int SpeakH, int SpeakMin, int SpeakAtOrInState, String TaskTitle, String TaskBody,
            int TaskTitleLength) {
        // An empty title is rejected with a prompt, and nothing is stored or scheduled.
        if (TaskTitleLength != 0) {
            int Tid = Task.Tid;
            int mtstTask = 0;
            String InTimeHour = String.valueOf(SpeakH);
            String InTimeMinute = String.valueOf(SpeakMin);
            // Minutes are padded to two digits for display, for example 5 becomes "05".
            if (SpeakMin < 10) {
                InTimeMinute = "0" + String.valueOf(SpeakMin);
            }
            String TaskTest = TaskTitle + " " + TaskBody;
            DatabaseHelper dbCon = new DatabaseHelper(activity);
            String[] colonnesARecup = {"Tid", "TaskTitle", "TaskBody"};
            Cursor curs = dbCon.getWritableDatabase()
                    .query("Taches", colonnesARecup, null, null, null, null,
                    "TaskTitle COLLATE NOCASE asc, TaskBody COLLATE NOCASE asc;", null);
            if (curs != null) {
                try {
                    int numbCurs = curs.getCount();
                    // Refuse a task whose title and body already exist
                    for (int index = 0; index < numbCurs; index++) {
                        // Each stored entry is compared as "title body" against the dictated text,
                        // so a task matches only when both title and body are identical.
                        String ExistingTask = (String) dbCon.testTask().get(index);
                        if (TaskTest.compareTo(ExistingTask) == 0) {
                            mtstTask = 1;
                            String TaskExist = getString(R.string.TaskExist);
                            Toast.makeText(activity, TaskExist, Toast.LENGTH_LONG).show();
                            // The connection is closed here on a duplicate, and nothing further is
                            // written.
                            dbCon.close();
                            break;
                        }
                    }
                    if (mtstTask == 0) {
                        String[] MonthsInYear = getResources().getStringArray(R.array.MonthsOFYear);
                        String[] CurDaysInWeek = getResources().getStringArray(R.array.CurDaysOFWeek);
                        String[] DaysInWeek = getResources().getStringArray(R.array.DaysOFWeek);
                        Calendar VoiceTaskCalendar = Calendar.getInstance();
                        int curYear = VoiceTaskCalendar.get(Calendar.YEAR);
                        int curMonth = VoiceTaskCalendar.get(Calendar.MONTH);
                        int curDay = VoiceTaskCalendar.get(Calendar.DAY_OF_MONTH);
                        int curDayOfWeek = VoiceTaskCalendar.get(Calendar.DAY_OF_WEEK);
                        int curHour = VoiceTaskCalendar.get(Calendar.HOUR_OF_DAY);
                        int curMinute = VoiceTaskCalendar.get(Calendar.MINUTE);
                        int curSecond = VoiceTaskCalendar.get(Calendar.SECOND);
                        String CurMonthText = MonthsInYear[curMonth];
                        int SoundCheck = MySharedPreferences.readInteger(activity, "SoundCheckBox", 0);
                        int VibrateCheck = MySharedPreferences.readInteger(activity, "VibrateCheckBox", 0);
                        String TaskYear = MySharedPreferences.readString(activity, "TaskYear",
                                String.valueOf(curYear));
                        int TaskMonthNum = MySharedPreferences.readInteger(activity, "TaskMonthNum", curMonth);
                        String TaskMonth = MySharedPreferences.readString(activity, "TaskMonth",
                                String.valueOf(CurMonthText));
                        String TaskDay = MySharedPreferences.readString(activity, "TaskDay",
                                String.valueOf(curDay));
                        int TaskDayOfWeek = MySharedPreferences.readInteger(activity, "TaskDayOfWeek",
                                curDayOfWeek);
                        int AlarmOrNotifNum = MySharedPreferences.readInteger(activity, "AlarmOrNotif", 0);
                        String TaskRingPath = MySharedPreferences.readString(activity, "TaskRingPath", null);
                        String TaskRingName = MySharedPreferences.readString(activity, "TaskRingTitle", null);
                        int TaskRingTypeNum = MySharedPreferences.readInteger(activity, "TaskRingType", 1);
                        int TaskRepeatPosition = MySharedPreferences.readInteger(activity, "SpinnerRepeat", 0);
                        int TaskRepeatNumbPosition = MySharedPreferences.readInteger(activity,
                                "SpinnerRepeatNumb", 0);
                        // Voice tasks always get priority 6.
                        int TaskPriority = 6;
                        String TaskSoundCheck = String.valueOf(SoundCheck);
                        String TaskVibrateCheck = String.valueOf(VibrateCheck);
                        // Delay in milliseconds from the spoken hours and minutes. For example, 1
                        // h 30 min gives 3,600,000 + 1,800,000 = 5,400,000.
                        long InTime = SpeakH * 60 * 60 * 1000 + SpeakMin * 60 * 1000;
                        // Milliseconds since midnight, plus one extra second. For example,
                        // 23:50:10 gives 85,810,000 + 1,000 = 85,811,000.
                        long curTime = curHour * 60 * 60 * 1000 + curMinute * 60 * 1000 + curSecond * 1000
                                + 1000;
                        // Any sum of 86,400,000 or more means the "in" time falls on the next day.
                        // The check below uses this to pick the weekday label.
                        long TimeTaskMillis = InTime + curTime;
                        long TimeDayMillis = 86400000L;
                        int InTMinute = SpeakMin + curMinute;
                        int RealMinute = InTMinute;
                        int RealHour = SpeakH + curHour;
                        int RealDay = curDay;
                        // Carries minutes into the hour. For example, 50 + 15 = 65 becomes minute
                        // 5 and adds one hour.
                        if (InTMinute >= 60) {
                            RealMinute = InTMinute % 60;
                            RealHour++;
                        }
                        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives a 0-based
                        // index into DaysInWeek.
                        String RealDayOfWeek = DaysInWeek[curDayOfWeek - 1];
                        // Wraps the hour past midnight and moves the day and weekday forward by
                        // one. Index curDayOfWeek is the next day, and Saturday (7) wraps to index
                        // 0.
                        if (RealHour >= 24 && curHour < 24) {
                            RealHour %= 24;
                            RealDay++;
                            if (curDayOfWeek < 7) {
                                RealDayOfWeek = DaysInWeek[curDayOfWeek];
                            } else {
                                RealDayOfWeek = DaysInWeek[0];
                            }
                        }
                        String RealYearText = String.valueOf(curYear);
                        String RealMonthText = String.valueOf(curMonth);
                        String RealDayText = String.valueOf(RealDay);
                        String RealHourText = String.valueOf(RealHour);
                        String RealMinuteText = String.valueOf(RealMinute);
                        if (RealMinute < 10) {
                            RealMinuteText = "0" + String.valueOf(RealMinute);
                        }
                        String AlarmOrNotif = String.valueOf(AlarmOrNotifNum);
                        String InTimeOrDate = String.valueOf(0);
                        String DateYear;
                        String DateMonth;
                        String DateDay;
                        String DateDayOfWeek;
                        String DateHour;
                        String DateMinute;
                        // "At" mode takes the date from the stored TaskYear/TaskMonth/TaskDay
                        // preferences, which default to today. The in-time fields are nulled so
                        // the task is stored as a dated one.
                        if (SpeakAtOrInState == 1) {
                            InTimeOrDate = String.valueOf(1);
                            DateYear = TaskYear;
                            DateMonth = TaskMonthNum + "-" + TaskMonth;
                            DateDay = TaskDay;
                            DateDayOfWeek = DaysInWeek[TaskDayOfWeek];
                            DateHour = InTimeHour;
                            // Hours below 10 are padded to two digits, the same way the minutes
                            // are.
                            if (SpeakH < 10) {
                                DateHour = "0" + String.valueOf(SpeakH);
                            }
                            DateMinute = InTimeMinute;
                            InTimeHour = null;
                            InTimeMinute = null;
                        } else {
                            // "In" mode formats the absolute due time as "MM dd HH mm yyyy" and
                            // splits it into the five fields read below. The split order must
                            // match this pattern.
                            long InTameDateMillis = System.currentTimeMillis() + InTime;
                            String InTameDate = getDate2(InTameDateMillis, "MM dd HH mm yyyy");
                            String[] InTameDateArray = InTameDate.split(" ");
                            String DateDayOfWeekTxt = DaysInWeek[curDayOfWeek];
                            // When the delay crosses midnight, the weekday label comes from
                            // CurDaysInWeek at the next day's index. Saturday (7) maps to index 1
                            // there.
                            if (TimeTaskMillis >= TimeDayMillis) {
                                if (curDayOfWeek == 7) {
                                    DateDayOfWeekTxt = CurDaysInWeek[1];
                                } else {
                                    DateDayOfWeekTxt = CurDaysInWeek[curDayOfWeek];
                                }
                            }
                            DateDayOfWeek = DateDayOfWeekTxt;
                            // "MM" is 1-based, so subtracting 1 gives the 0-based index into
                            // MonthsInYear that Calendar.MONTH uses. For example, "03" gives 2.
                            int DateMonthNum = Integer.valueOf(InTameDateArray[0]).intValue() - 1;
                            String DateMonthTxt = MonthsInYear[DateMonthNum];
                            DateMonth = String.valueOf(DateMonthNum) + "-" + DateMonthTxt;
                            DateDay = InTameDateArray[1];
                            DateHour = InTameDateArray[2];
                            DateMinute = InTameDateArray[3];
                            DateYear = InTameDateArray[4];
                        }
                        String TaskState = String.valueOf(0);
                        String Once = activity.getString(R.string.Once);
                        String EveryMin = activity.getString(R.string.EveryMin);
                        String EveryH = activity.getString(R.string.EveryH);
                        String EveryDay = activity.getString(R.string.EveryDay);
                        String EveryWorkDay = activity.getString(R.string.EveryWorkDay);
                        String EveryWeekEnd = activity.getString(R.string.EveryWeekEnd);
                        String EveryWeek = activity.getString(R.string.EveryWeek);
                        String EveryMonth = activity.getString(R.string.EveryMonth);
                        String EveryYear = activity.getString(R.string.EveryYear);
                        // The spinner position is 0-based, so position 0 means an interval of 1.
                        int repeatNum = TaskRepeatNumbPosition + 1;
                        String RepeatNumbPosition2 = String.valueOf(TaskRepeatNumbPosition);
                        String TaskRepeat = Once;
                        String Repeating2 = String.valueOf(TaskRepeatPosition);
                        String repeatNumString = String.valueOf(0);
                        // Positions: 0 once, 1 minutes, 2 hours, 3 days, 4 work days, 5 weekend, 6
                        // week, 7 months, 8 year. The label and the RepeatSeconds block below must
                        // keep the same numbering.
                        if (TaskRepeatPosition == 1) {
                            TaskRepeat = EveryMin;
                            if (repeatNum > 1) {
                                String EveryForMin = activity.getString(R.string.EveryForMin);
                                String Minutes = activity.getString(R.string.Minutes);
                                TaskRepeat = EveryForMin + " " + repeatNum + " " + Minutes;
                            }
                        } else if (TaskRepeatPosition == 2) {
                            TaskRepeat = EveryH;
                            if (repeatNum > 1) {
                                String EveryForH = getString(R.string.EveryForMin);
                                String Hours = getString(R.string.Hours);
                                TaskRepeat = EveryForH + " " + repeatNum + " " + Hours;
                            }
                        } else if (TaskRepeatPosition == 3) {
                            TaskRepeat = EveryDay;
                            if (repeatNum > 1) {
                                String EveryForDay = getString(R.string.EveryForDay);
                                String Days = getString(R.string.Days);
                                TaskRepeat = EveryForDay + " " + repeatNum + " " + Days;
                            }
                        } else if (TaskRepeatPosition == 4) {
                            TaskRepeat = EveryWorkDay;
                        } else if (TaskRepeatPosition == 5) {
                            TaskRepeat = EveryWeekEnd;
                        } else if (TaskRepeatPosition == 6) {
                            TaskRepeat = EveryWeek;
                        } else if (TaskRepeatPosition == 7) {
                            TaskRepeat = EveryMonth;
                            if (repeatNum > 1) {
                                String EveryForDay = getString(R.string.EveryForDay);
                                String Months = getString(R.string.Months);
                                TaskRepeat = EveryForDay + " " + repeatNum + " " + Months;
                            }
                        } else if (TaskRepeatPosition == 8) {
                            TaskRepeat = EveryYear;
                        }
                        // Repeat interval in seconds
                        long RepeatSeconds = 0L;
                        if (TaskRepeatPosition != 0) {
                            if (TaskRepeatPosition == 1) {
                                RepeatSeconds = repeatNum * 60;
                            } else if (TaskRepeatPosition == 2) {
                                RepeatSeconds = repeatNum * 60 * 60;
                            } else if (TaskRepeatPosition == 3) {
                                RepeatSeconds = repeatNum * 60 * 60 * 24;
                            } else if (TaskRepeatPosition == 4) {
                                RepeatSeconds = repeatNum * 60 * 60 * 24;
                            } else if (TaskRepeatPosition == 5) {
                                RepeatSeconds = repeatNum * 60 * 60 * 24;
                            } else if (TaskRepeatPosition == 6) {
                                // One week is 7 × 86,400 seconds.
                                RepeatSeconds = 604800L;
                            } else if (TaskRepeatPosition == 7) {
                                RepeatSeconds = repeatNum * 60 * 60 * 24 * 30;
                            } else if (TaskRepeatPosition == 8) {
                                // One year is 365 × 86,400 seconds.
                                RepeatSeconds = 31536000L;
                            }
                        }
                        int TaskStrike = 0;
                        String TaskRingType = String.valueOf(TaskRingTypeNum);
                        Task task = new Task(Tid, TaskTitle, TaskBody, AlarmOrNotif, InTimeOrDate, InTimeHour,
                                InTimeMinute, DateYear, DateMonth, DateDay, DateDayOfWeek, DateHour, DateMinute,
                                TaskSoundCheck, TaskVibrateCheck, TaskState, TaskRepeat, Repeating2,
                                repeatNumString, RepeatNumbPosition2, TaskRingPath, TaskRingName, TaskRingType,
                                TaskStrike, TaskPriority);
                        dbCon.addTask(task);
                        String[] colonnesARecuper = new String[1];
                        colonnesARecuper[0] = "Tid";
                        Cursor Mycursor = dbCon.getWritableDatabase()
                                .query("Taches", colonnesARecuper, null, null, null, null, null, null);
                        if (Mycursor != null) {
                            try {
                                // The newly added task is the last row
                                Mycursor.moveToLast();
                                int myid = Mycursor.getInt(0);
                                dbCon.close();
                                Intent launchNewTask = new Intent(activity, TasksNotificationsReceiver.class);
                                if (AlarmOrNotifNum == 1) {
                                    launchNewTask = new Intent(activity, TasksAlarmsReceiver.class);
                                    launchNewTask.putExtra("TaskRingtone", TaskRingPath);
                                    launchNewTask.putExtra("TaskRingType", TaskRingType);
                                }
                                int RingState = 0;
                                if (TaskRingPath != null) {
                                    RingState = 1;
                                }
                                // The extra carries the negated row id, matching the request code
                                // below, so the receiver and any later cancel can rebuild the same
                                // PendingIntent from the stored Tid.
                                launchNewTask.putExtra("TaskID", -myid);
                                launchNewTask.putExtra("RingState", RingState);
                                launchNewTask.putExtra("TaskTitle", TaskTitle);
                                launchNewTask.putExtra("TaskBody", TaskBody);
                                launchNewTask.putExtra("Repeat", TaskRepeatPosition);
                                launchNewTask.putExtra("AlarmOrNotif", AlarmOrNotifNum);
                                launchNewTask.putExtra("SoundCheckCase", SoundCheck);
                                launchNewTask.putExtra("VibrateCheckCase", VibrateCheck);
                                launchNewTask.putExtra("RepeatSeconds", RepeatSeconds);
                                launchNewTask.putExtra("FirstTime", GetFirstTime());
                                launchNewTask.putExtra("TaskPriority", TaskPriority);
                                // Request code -myid keys the PendingIntent to this task.
                                // FLAG_UPDATE_CURRENT replaces the extras of an existing intent
                                // with the same code instead of creating a second one.
                                PendingIntent displayIntentAddTask = PendingIntent.getBroadcast(activity, -myid,
                                        launchNewTask, PendingIntent.FLAG_UPDATE_CURRENT);
                                AlarmManager alarmManagerTask = (AlarmManager) activity
                                        .getSystemService(Context.ALARM_SERVICE);
                                if (SpeakAtOrInState == 1) {
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.set(Calendar.YEAR, Integer.valueOf(DateYear).intValue());
                                    // The month comes from the stored 0-based TaskMonthNum, not
                                    // from the DateMonth text.
                                    calendar.set(Calendar.MONTH, TaskMonthNum);
                                    calendar.set(Calendar.DAY_OF_MONTH, Integer.valueOf(DateDay).intValue());
                                    calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(DateHour).intValue());
                                    calendar.set(Calendar.MINUTE, Integer.valueOf(DateMinute).intValue());
                                    // Seconds are zeroed so the alarm fires at the start of the
                                    // spoken minute.
                                    calendar.set(Calendar.SECOND, 0);
                                    calendar.set(Calendar.MILLISECOND, calendar.get(Calendar.MILLISECOND));
                                    SetMyTaskAlarm(alarmManagerTask, calendar.getTimeInMillis(),
                                            displayIntentAddTask);
                                } else {
                                    // "In" mode fires at the current time plus the spoken delay.
                                    // It does not use the rounded Date fields.
                                    SetMyTaskAlarm(alarmManagerTask, System.currentTimeMillis() + InTime,
                                            displayIntentAddTask);
                                }
                                // Refreshes the task lists so the new entry shows before the
                                // confirmation toast appears.
                                Tasksupdate();
                                TaskUpdatefinish();
                                String TaskAdded = getString(R.string.TaskAdded);
                                Toast.makeText(activity, TaskAdded, Toast.LENGTH_LONG).show();
                            } finally {
                                Mycursor.close();
                            }
                        }
                    }
                } finally {
                    curs.close();
                }
            }
        } else {
            String TaskNoTitle = getString(R.string.PleaseAddTaskTitle);
            Toast.makeText(activity, TaskNoTitle, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Formats with the default locale and time zone, the same ones Calendar.getInstance uses
     * above.
     */
    private String getDate2(long milliSeconds, String dateFormat) {
        SimpleDateFormat formatDate = new SimpleDateFormat(dateFormat);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatDate.format(calendar.getTime());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The TypedArray is returned to the pool. Exceptions are ignored so that the list cleanup
        // below still runs.
        try {
            TextColorIds.recycle();
        } catch (Exception e) {
        }
        // The lists are static and outlive the fragment, so they are emptied here. A null list
        // throws and ends the cleanup at that point without failing onDestroy.
        try {
            PassedTasks.clear();
            TodayTasks.clear();
            DemainTasks.clear();
            WeekTasks.clear();
            AllTasks.clear();
            TodayTasks = null;
        } catch (Exception e) {
        }
    }

    /**
     * Schedules at an exact wall-clock time. API 21+ uses setAlarmClock, which the system treats
     * as a user alarm. API 19–20 needs setExact because set() is inexact from 19. Older versions
     * use set().
     */
    private void SetMyTaskAlarm(AlarmManager alarmManagerAlarm, long alarmTimeMillis, PendingIntent IntentAddAlarm) {
        if (Build.VERSION.SDK_INT >= 21) {
            AlarmManager.AlarmClockInfo alarmClockInfo = new AlarmManager.AlarmClockInfo(alarmTimeMillis,
                    IntentAddAlarm);
            alarmManagerAlarm.setAlarmClock(alarmClockInfo, IntentAddAlarm);
        } else if (Build.VERSION.SDK_INT >= 19) {
            alarmManagerAlarm.setExact(AlarmManager.RTC_WAKEUP, alarmTimeMillis, IntentAddAlarm);
        } else {
            alarmManagerAlarm.set(AlarmManager.RTC_WAKEUP, alarmTimeMillis, IntentAddAlarm);
        }
    }

    /**
     * Returns 1 on API 19 and above and 0 below. The receiver gets this value as the "FirstTime"
     * extra.
     */
    private int GetFirstTime() {
        int FirstTime = 0;
        if (Build.VERSION.SDK_INT >= 19) {
            FirstTime = 1;
        }
        return FirstTime;
    }

    /**
     * Context.getColor exists from API 23. Older versions use the Resources call without a theme.
     */
    private int getMyColor(Context MyContext, int ColorId) {
        return Build.VERSION.SDK_INT >= 23 ? MyContext.getColor(ColorId) : getResources().getColor(ColorId);
    }

    /**
     * The themed getDrawable overload exists from API 21.
     */
    private Drawable getMyDrawable(Context context, int DrawableID) {
        return Build.VERSION.SDK_INT >= 21 ? context.getResources().getDrawable(DrawableID, context.getTheme())
                : context.getResources().getDrawable(DrawableID);
    }

    private boolean IsHoneycomb() {
        return Build.VERSION.SDK_INT >= 11;
    }

    /**
     * setBackground exists from API 16. Earlier versions only have setBackgroundDrawable.
     */
    private void SetMyBackground2(LinearLayout myLayout, StateListDrawable bgImg) {
        if (Build.VERSION.SDK_INT < 16) {
            myLayout.setBackgroundDrawable(bgImg);
        } else {
            myLayout.setBackground(bgImg);
        }
    }

}
