package com.evribex.milleniumalarmplus;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Receives the alarms that the app schedules, ALARM_SET_ON (an alarm's time) and ALARM_NOOZED (a
 * snooze ending), and opens the ring screen with the alarm's extras. At an alarm's time it also
 * sets a repeating alarm again for its next day, or turns a one-time alarm off.
 */
public class AlarmReceiver extends BroadcastReceiver {

    static final String ALARM_ALERT_ACTION = "com.evribex.milleniumalarmplus.ALARM_SET_ON";
    static final String ALARM_SNOOZE_ACTION = "com.evribex.milleniumalarmplus.ALARM_NOOZED";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Only the two alarm actions open the ring screen; any other action reaching this receiver
        // is dropped.
        if (!ALARM_ALERT_ACTION.equals(action) && !ALARM_SNOOZE_ACTION.equals(action)) {
            return;
        }
        // A snooze ending always rings. Only an alarm's own time goes through setAgain, which sets
        // the next time before deciding whether this one rings.
        if (ALARM_ALERT_ACTION.equals(action) && !setAgain(context, intent)) {
            return;
        }
        // The CPU lock is taken before the activity starts so the device cannot sleep in between;
        // releaseCpuLock lets it go.
        AlarmWakeLock.acquireCpuWakeLock(context);
        Intent ring = new Intent(context, AlarmDisplay.class);
        // The ring screen gets the same action and extras, so it can tell a snooze ending from an
        // alarm's time.
        ring.setAction(action);
        ring.putExtras(intent);
        ring.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(ring);
    }

    /**
     * Sets a repeating alarm (days in AlarmDaysNum, "1" Sunday to "7" Saturday joined by "-")
     * again for its next day, or turns a one-time alarm off. Returns false when this time is not
     * to ring: the day is outside the alarm's weeks of the month (AlarmWeeksOfMonth, one "0"/"1"
     * flag a week joined by "-"), or the user skipped it (SkipedTimeMillis).
     */
    private static boolean setAgain(Context context, Intent intent) {
        int aid = intent.getIntExtra("AlarmID", 0);
        String daysNum = intent.getStringExtra("AlarmDaysNum");
        String weeks = intent.getStringExtra("AlarmWeeksOfMonth");
        Calendar now = Calendar.getInstance();
        // This is decided before rescheduling, because the next time is set even when this one
        // does not ring.
        boolean ring = inWeeks(now, weeks);

        long skipped = MySharedPreferences.readLong(context, "SkipedTimeMillis", 0L);
        // A skip only counts within one minute of now. Clearing it means it skips a single ring:
        // skipped at 7:00:00 and fired at 7:00:20 is skipped, but the following day is not.
        if (skipped > 0 && Math.abs(now.getTimeInMillis() - skipped) < 60 * 1000) {
            MySharedPreferences.writeLong(context, "SkipedTimeMillis", 0L);
            ring = false;
        }

        DatabaseHelper dbCon = new DatabaseHelper(context);
        SQLiteDatabase db = dbCon.getWritableDatabase();
        try {
            // Only AtTimeOrInTimeNum 0 with listed days repeats. Every other alarm is turned off
            // after it fires.
            if (intent.getIntExtra("AtTimeOrInTimeNum", 0) == 0 && daysNum != null && daysNum.length() > 0) {
                Cursor curs = db.query("Alarms", new String[] { "AlarmHour", "AlarmMinute" }, "Aid=?",
                        new String[] { String.valueOf(aid) }, null, null, null);
                try {
                    // With no row for the id, nothing is set again.
                    if (curs.moveToFirst()) {
                        // This starts at today's alarm time and adds a day before each check, so
                        // today is never chosen again.
                        Calendar next = (Calendar) now.clone();
                        next.set(Calendar.HOUR_OF_DAY, Integer.parseInt(curs.getString(0)));
                        next.set(Calendar.MINUTE, Integer.parseInt(curs.getString(1)));
                        next.set(Calendar.SECOND, 0);
                        next.set(Calendar.MILLISECOND, 0);
                        List<String> days = Arrays.asList(daysNum.split("-"));
                        // 42 days is six weeks. If no day matches within them, the alarm is set 42
                        // days on anyway.
                        for (int i = 0; i < 7 * 6; i++) {
                            next.add(Calendar.DAY_OF_MONTH, 1);
                            // Days are compared as strings, so the stored "1" to "7" must match
                            // Calendar.DAY_OF_WEEK, where Sunday is 1.
                            if (days.contains(String.valueOf(next.get(Calendar.DAY_OF_WEEK))) && inWeeks(next, weeks)) {
                                break;
                            }
                        }
                        Intent again = new Intent(ALARM_ALERT_ACTION);
                        again.putExtras(intent);
                        // Under the same aid, this replaces the alarm that just fired.
                        setAlarmClock(context, aid, again, next.getTimeInMillis());
                    }
                } finally {
                    curs.close();
                }
            } else {
                ContentValues values = new ContentValues();
                values.put("AlarmState", "0");
                // The AlarmState=1 condition makes a second delivery update no row, so the counter
                // is lowered once per alarm.
                if (db.update("Alarms", values, "Aid=? AND AlarmState=?", new String[] { String.valueOf(aid), "1" }) > 0) {
                    int active = MySharedPreferences.readInteger(context, "NbActivatedAlarms", 0) - 1;
                    MySharedPreferences.writeInteger(context, "NbActivatedAlarms", Math.max(active, 0));
                }
            }
        } finally {
            dbCon.close();
        }
        MainActivity.DateTask.NextAlarmUpdate = 1;
        WidgetUpdater.updateWidgets(context);
        return ring;
    }

    /** Sets the alarm broadcast under the alarm's request code, replacing its extras, to ring at at. */
    static void setAlarmClock(Context context, int aid, Intent intent, long at) {
        // FLAG_UPDATE_CURRENT keeps one PendingIntent per aid and action and swaps in the new
        // extras.
        PendingIntent sender = PendingIntent.getBroadcast(context, aid, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The same broadcast is both the alarm and its show intent. It rings exactly and appears
        // as the system's next alarm clock.
        alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(at, sender), sender);
    }

    /** True when the day's week of the month is flagged "1", or when no weeks are chosen. */
    private static boolean inWeeks(Calendar day, String weeks) {
        if (weeks == null || weeks.length() == 0) {
            return true;
        }
        String[] flags = weeks.split("-");
        // Days 1 to 7 are week 0, days 8 to 14 are week 1, and so on: the 15th gives (15 - 1) / 7
        // = 2, and days 29 to 31 give 4.
        int week = (day.get(Calendar.DAY_OF_MONTH) - 1) / 7;
        // A week past the last listed flag counts as chosen.
        return week >= flags.length || "1".equals(flags[week]);
    }
}
