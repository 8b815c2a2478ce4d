package com.evribex.milleniumalarmplus;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.widget.Toast;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

public class AlarmsActivity extends Fragment implements MediaPlayer.OnCompletionListener {

    public static CustomAdapter AlarmsAdapter;
    public static ArrayList<HashMap<String, Object>> AlarmsArrayList;

    private Activity activity;
    private int NbActivatedAlarms;
    private int curYear, MonthNum, TestDay;

    private String AlarmInTime;
    private int AlarmOFF;
    private int AlarmON;
    private String SetFor,Days,NextAlarmIn;
    private String TxtHour;
    private String TxtHours;
    private String TxtMinute;
    private String TxtMinutes;
    private String TxtAnd;


/* ------------- change an alarm state : on or off     ( ------------- */

    private void changeAlarmState(
            final int position){

        // locate the right alarm to open.
        final DatabaseHelper dbCon = new DatabaseHelper(activity);

        String AlarmInTime;
        final String AlarmInTimeTxt = getString(R.string.AlarmInTime);

        final String[] colonnesARecuper = {"Aid", "AlarmLabel", "AlarmHour",
                "AlarmMinute", "AtTimeOrInTime", "AlarmDays", "AlarmState",
                "AlarmType", "AlarmDaysNum", "AlarmVolume","AlarmPrgressVolCheck",
                "AlarmDuration", "AlarmRepteatNumb", "AlarmSnoozeTime",
                "AlarmStopMode", "AlarmSoundPath", "AlarmSoundName",
                "AlarmVibrateCheck", "AlarmVibDuration","AlarmCalcDifficulty"};

        // Opened writable because the same helper is reused below for the state update.
        SQLiteDatabase db = dbCon.getWritableDatabase();

        // Rows are ordered by mode, then numeric hour and minute; "0+" forces numeric order so "9"
        // sorts before "10". Position is a list row index, so this order must match the one used
        // to fill AlarmsArrayList.
        final Cursor Alarmscurs = db.query("Alarms", colonnesARecuper,
                null, null, null, null, "AtTimeOrInTime asc, 0+AlarmHour asc, 0+AlarmMinute asc", null);

        try {

            if (Alarmscurs != null && Alarmscurs.getCount() > 0) {

                // Position is taken as a valid row index; the return value is not checked, so an
                // index past the last row makes the reads below throw.
                Alarmscurs.moveToPosition(position);
                final String AlarmId = Alarmscurs.getString(0);
                final int Aid = Integer.valueOf(AlarmId);
                final String AlarmLabel = Alarmscurs.getString(1);
                final String AlarmHour = Alarmscurs.getString(2);
                final String AlarmMinute = Alarmscurs.getString(3);
                final String AlarmTime = AlarmHour + ":" + AlarmMinute;
                final String AtTimeOrInTime = Alarmscurs.getString(4);
                final int AtTimeOrInTimeNum = Integer.valueOf(AtTimeOrInTime);
                String AlarmDays = Alarmscurs.getString(5);
                String AlarmState = Alarmscurs.getString(6);
                String AlarmType = Alarmscurs.getString(7);
                String AlarmDaysNum = Alarmscurs.getString(8);
                String AlarmVolume =Alarmscurs.getString(9);
                String AlarmPrgressVolCheck = Alarmscurs.getString(10);
                String AlarmDuration = Alarmscurs.getString(11);
                String AlarmRepteatNumb = Alarmscurs.getString(12);
                String AlarmSnoozeTime =  Alarmscurs.getString(13);
                String AlarmStopMode = Alarmscurs.getString(14);
                String AlarmSoundPath = Alarmscurs.getString(15);
                // Column 16 (AlarmSoundName) is read by the query but not used here.
                String AlarmVibrateCheck = Alarmscurs.getString(17);
                String AlarmVibDuration = Alarmscurs.getString(18);
                String AlarmCalcDifficulty = Alarmscurs.getString(19);

                final int AlarmStateNum = Integer.valueOf(AlarmState);

                // *********************************
                // get current date time with Calendar()
                // *********************************
                final Calendar MaycalendarActive = Calendar.getInstance();
                final int curDay = MaycalendarActive.get(Calendar.DAY_OF_MONTH);
                final int curHour = MaycalendarActive.get(Calendar.HOUR_OF_DAY);
                final int curMinute = MaycalendarActive.get(Calendar.MINUTE);
                final int AlarmHourNum = Integer.valueOf(AlarmHour);
                final int AlarmMinuteNum = Integer.valueOf(AlarmMinute);

                //if the alarm set to InTime > sum current hour and minute with the desired hour and minute
                int AlarmAtHour = curHour + AlarmHourNum;
                int AlarmAtMin = curMinute + AlarmMinuteNum;

                //Verify is minutes excess 60
                if (AlarmAtMin > 59) {
                    AlarmAtHour++;
                    // A single carry is enough because both minute values are below 60, so the sum
                    // is at most 118.
                    AlarmAtMin = AlarmAtMin % 60;
                }
                // Verify is hour is over than 24
                if (AlarmAtHour >= 24) {
                    // The hour wraps only once; this assumes the stored duration hour stays below
                    // 24.
                    AlarmAtHour = AlarmAtHour - 24;
                }

                boolean CheckAlarmDate = false;
                int Year =0;
                int MonthNum = 0;
                int SelDay = 0;

                String AlarmDaysStr = AlarmDays;
                final ContentValues updateAlarmStateValue = new ContentValues();

                //for alarm time InTime
                if (AtTimeOrInTimeNum == 1) {
                    AlarmInTime = AlarmInTimeTxt;

                    String AlarmAtMinTxt = String.valueOf(AlarmAtMin);
                    if (AlarmAtMin < 10) {
                        AlarmAtMinTxt = "0" + String.valueOf(AlarmAtMin);
                    }

                    String AlarmAtHourTxt = String.valueOf(AlarmAtHour);
                    if (AlarmAtHour < 10) {
                        AlarmAtHourTxt = "0" + String.valueOf(AlarmAtHour);
                    }

                    String curMinuteTxt = String.valueOf(curMinute);
                    if (curMinute < 10) {
                        curMinuteTxt = "0" + String.valueOf(curMinute);
                    }

                    String curHourTxt = String.valueOf(curHour);
                    if (curHour < 10) {
                        curHourTxt = "0" + String.valueOf(curHour);
                    }

                    // For in-time alarms the days column is rewritten as "start / end", e.g.
                    // "07:05 / 08:35", so the list shows when it was armed and when it rings.
                    AlarmDays = curHourTxt + ":" + curMinuteTxt + " / " + AlarmAtHourTxt + ":" + AlarmAtMinTxt;
                    updateAlarmStateValue.put("AlarmDays", AlarmDays);
                }else {
                    AlarmInTime = "";
                    try {
                        // A dated alarm stores its days text in two parts split by "-": the first
                        // part starts with the month number before ":", and the second part is the
                        // shown text. Any parse failure leaves CheckAlarmDate false and falls back
                        // to the day-of-week handling.
                        String[] AlarmDaysAl = AlarmDays.split("-");
                        if (AlarmDaysAl.length ==2 ) {
                            AlarmDaysStr = AlarmDaysAl[1];
                            String As = AlarmDaysAl[0];
                            String Asd[] = As.split(":");
                            MonthNum = Integer.valueOf(Asd[0]);
                            // Space-split fields: index 1 is the day of month, and index 3,
                            // present only with four fields, is the year; with no year the current
                            // year is used.
                            String[] AlarmDaysAl2 = AlarmDays.split(" ");
                            int curYear = MaycalendarActive.get(Calendar.YEAR);
                            String AlarmYr = "";
                            if (AlarmDaysAl2.length == 4) {
                                AlarmYr = AlarmDaysAl2[3];
                            }
                            if (AlarmYr.length() == 0) {
                                Year = curYear;
                            } else {
                                Year = Integer.valueOf(AlarmYr);
                            }
                            SelDay = Integer.valueOf(AlarmDaysAl2[1]);
                            CheckAlarmDate = true;
                            // Nulling the day list makes the dated branch in AlarmsActivate the
                            // only one that can apply to this alarm.
                            AlarmDaysNum = null;
                        }
                    } catch (Exception ignored) {
                    }
                }

                final HashMap<String, Object> temp = new HashMap<>();
                if (CheckAlarmDate){
                    temp.put("AlarmInfo", AlarmDaysStr);
                }else{
                    temp.put("AlarmInfo", AlarmDays);
                }
                temp.put("AlarmTime", AlarmTime);
                temp.put("AlarmInTime", AlarmInTime );
                temp.put("AlarmLabel", AlarmLabel);

                // if the alarm is activated and have to be desactivated
                 if (AlarmStateNum == 1) {

                    temp.put("AlarmActivate", AlarmOFF);

                    AlarmState = String.valueOf(0);

                    if (AtTimeOrInTimeNum == 1) {
                        // Turning off an in-time alarm blanks its info, because the stored
                        // start/end span no longer means anything.
                        temp.put("AlarmInfo", "");
                    }

                     //we deactivate the alarm
                    AlarmsDesactivate(Aid);

                    //If after desactivation no more Alarm are Activated, Remove The note on Status bar.
                    // and change the value of NbActivatedAlarms
                    NbActivatedAlarms = MySharedPreferences.readInteger(activity, "NbActivatedAlarms", 0);
                    // The active count lives in shared preferences and is clamped at 0, so
                    // repeated deactivations cannot drive it negative.
                    NbActivatedAlarms = NbActivatedAlarms - 1;
                    if (NbActivatedAlarms <= 0) {
                        setStatusBarIcon(activity, false);
                        NbActivatedAlarms = 0;
                        // Once no alarm is active, the status bar icon is removed and skipping is
                        // disabled.
                        DisableSkip();
                    }

                    MySharedPreferences.writeInteger(activity, "NbActivatedAlarms", NbActivatedAlarms);

                }else if(AlarmStateNum == 0){ // if alarm is deactivated

                    temp.put("AlarmActivate", AlarmON);

                    String TxtMin = TxtMinutes;
                    String TxtH = TxtHours;
                    if (AlarmMinuteNum == 1) {
                        TxtMin = TxtMinute;
                    }
                    if (AlarmHourNum == 1) {
                        TxtH = TxtHour;
                    }
                    if (AtTimeOrInTimeNum == 1) {
                        String AlarmIN = AlarmHourNum + " " + TxtH +"  "+ AlarmMinuteNum + " " + TxtMin;

                        if (AlarmHourNum == 0) {
                            AlarmIN = AlarmMinuteNum + " " + TxtMin;
                        }
                        if (AlarmMinuteNum ==0) {
                            AlarmIN = AlarmHourNum + " " + TxtH;
                        }
                        Toast.makeText(activity, NextAlarmIn + " " +
                                AlarmIN, Toast.LENGTH_LONG).show();

                    }else{
                        // A difficulty value longer than one character carries selected weeks
                        // after the first digit, so only the target text is shown.
                        if (AlarmCalcDifficulty.length() > 1) {
                            try {
                                Toast.makeText(activity, SetFor + " " + AlarmDaysStr, Toast.LENGTH_LONG).show();
                            } catch (Exception ignored) {
                            }
                        }else if (AlarmDaysNum != null) {

                            Calendar MaycalendarActivate = Calendar.getInstance();
                            int DayOfWeekValue = MaycalendarActivate.get(Calendar.DAY_OF_WEEK);

                            String[] AlarmDaysAll = AlarmDaysNum.split("-");
                            ArrayList<String> AlarmsDaysList= new ArrayList<>(Arrays.asList(AlarmDaysAll));

                            // The day list holds Calendar.DAY_OF_WEEK numbers (1 = Sunday ... 7 =
                            // Saturday) joined by "-". This block handles an alarm that rings
                            // today.
                            if (AlarmsDaysList.contains(String.valueOf(DayOfWeekValue))) {
                                int SetHour, SetMinute;
                                if (AlarmHourNum > curHour) {
                                    SetHour = AlarmHourNum - curHour;

                                    if (AlarmMinuteNum >= curMinute) {
                                        SetMinute = AlarmMinuteNum - curMinute;

                                    } else {
                                        // A borrow from the hour: 10:40 to 12:15 gives 2 h, then
                                        // 60-40+15 = 35 min and 1 h.
                                        SetMinute = 60 - curMinute + AlarmMinuteNum;
                                        SetHour = SetHour - 1;
                                    }

                                    String SetHourStr = String.valueOf(SetHour);
                                    String SetMinuteStr = String.valueOf(SetMinute);
                                    String ShowedHour = TxtHours;
                                    String ShowedMinute = TxtMinutes;
                                    if (SetHour == 1) {
                                        ShowedHour = TxtHour;
                                    }
                                    if (SetMinute == 1) {
                                        ShowedMinute = TxtMinute;
                                    }

                                    String AlarmAt = SetHourStr + " " + ShowedHour + " " + TxtAnd + " " + SetMinuteStr + " " + ShowedMinute;
                                    if (SetMinute == 0) {
                                        AlarmAt = SetHourStr + " " + ShowedHour;
                                    }
                                    if (SetHour == 0) {
                                        AlarmAt = SetMinuteStr + " " + ShowedMinute;
                                    }

                                    Toast.makeText(activity, NextAlarmIn + " " + AlarmAt, Toast.LENGTH_LONG).show();
                                    // TestDay = 2 marks the toast as already shown, so the
                                    // nearest-day search below is skipped. It is a field and is
                                    // never reset in this method, so it persists into later calls.
                                    TestDay =2;
                                } else if (AlarmHourNum == curHour) {

                                    if (AlarmMinuteNum > curMinute){
                                        SetMinute = AlarmMinuteNum - curMinute;
                                        String SetMinuteStr = String.valueOf(SetMinute);
                                        String ShowedMinute = TxtMinutes;
                                        if (SetMinute ==1 ){
                                            ShowedMinute = TxtMinute;
                                        }

                                        String AlarmAt = SetMinuteStr + " " + ShowedMinute;
                                        if (SetMinute == 1){
                                            AlarmAt = getString(R.string.LessThanMin);
                                        }

                                        Toast.makeText(activity, NextAlarmIn + " " + AlarmAt, Toast.LENGTH_LONG).show();
                                        TestDay =2;
                                    }else if (AlarmMinuteNum == curMinute) {
                                        // Same time as now with only one selected day means the
                                        // next ring is one week away; with several days the search
                                        // below finds the next one.
                                        if ((AlarmsDaysList.size() == 1)) {
                                            String AlarmAt = getString(R.string.OneWeek);
                                            Toast.makeText(activity, NextAlarmIn + " " + AlarmAt, Toast.LENGTH_LONG).show();
                                            TestDay =2;
                                        }
                                    } else {
                                        if (AlarmsDaysList.size() == 1) {
                                            int MyMinutes = 60 - curMinute + AlarmMinuteNum;
                                            String ShowedMinute = TxtMinutes;
                                            if (MyMinutes == 1 ){
                                                ShowedMinute = TxtMinute;
                                            }

                                            String MyMinutesStr = String.valueOf(MyMinutes);
                                            // Only today is selected and its minute has just
                                            // passed within this hour, so the next ring is 6 days
                                            // and 23 h plus the remaining minutes.
                                            String AlarmAt = "6 " + Days +" 23 "+ TxtHours + " " + TxtAnd + " " + MyMinutesStr +" "+ ShowedMinute;
                                            Toast.makeText(activity, NextAlarmIn + " " + AlarmAt, Toast.LENGTH_LONG).show();
                                            TestDay =2;
                                        }
                                    }
                                } else{
                                    if (AlarmsDaysList.size() == 1){

                                        // The hour has passed today: 24 is added, e.g. alarm 08 at
                                        // 10 gives 22 h, with 6 days prefixed in the toast.
                                        int HourShow = AlarmHourNum + 24 - curHour ;
                                        int MinShow;
                                        String ShowedHour = TxtHours;
                                        String ShowedMinute = TxtMinutes;
                                        if (HourShow == 1) {
                                            ShowedHour = TxtHour;
                                        }
                                        String AlarmAt ;
                                        if (AlarmMinuteNum > curMinute) {
                                            MinShow =  AlarmMinuteNum - curMinute;
                                            ShowedMinute = TxtMinutes;
                                            if (MinShow == 1){
                                                ShowedMinute = TxtMinute;
                                            }

                                            AlarmAt = HourShow + " " + ShowedHour + " " + TxtAnd + " " + MinShow + " " + ShowedMinute;
                                        }else if (AlarmMinuteNum == curMinute){
                                            AlarmAt = TxtAnd + " " + HourShow + " " + ShowedHour;
                                        }else{
                                            MinShow = 60 - curMinute + AlarmMinuteNum;
                                            HourShow = HourShow - 1;

                                            if (HourShow == 1) {
                                                ShowedHour = TxtHour;
                                            }
                                            if (MinShow == 1){
                                                ShowedMinute = TxtMinute;
                                            }

                                            AlarmAt = HourShow + " " + ShowedHour + " " + TxtAnd + " " + MinShow  + " " + ShowedMinute;
                                        }
                                        Toast.makeText(activity, NextAlarmIn + "  6 " + Days +" "+ AlarmAt, Toast.LENGTH_LONG).show();
                                        TestDay =2;
                                    }
                                }
                            }
                            if (TestDay != 2) {
                                // This finds the nearest later weekday (DifferencePlus) and the
                                // farthest earlier one (DifferenceMoins). Example: today is 5
                                // (Thu) with days {2,6} gives a plus of 1, so 1 day; with days
                                // {2,3}, the moins is 3, so 7-3 = 4 days.
                                int DifferencePlus = 7, DifferenceMoins = -1;
                                int DiffPlus = 7, DiffMoins = 7, SelectDay;
                                for (String anAlarmDaysAll : AlarmDaysAll) {
                                    SelectDay = Integer.valueOf(anAlarmDaysAll);

                                    if (SelectDay > DayOfWeekValue) {
                                        DiffPlus = SelectDay - DayOfWeekValue;
                                    } else if (SelectDay < DayOfWeekValue) {
                                        DiffMoins = DayOfWeekValue - SelectDay;
                                    }
                                    // DiffPlus and DiffMoins keep their last value between
                                    // iterations; the min/max compare still gives the right
                                    // extremes because stale values were already counted.
                                    if (DiffPlus < DifferencePlus) {
                                        DifferencePlus = DiffPlus;
                                    }
                                    if (DiffMoins > DifferenceMoins) {
                                        DifferenceMoins = DiffMoins;
                                    }
                                }

                                int InDays;
                                if (DifferencePlus < 7) {
                                    InDays = DifferencePlus;
                                } else {
                                    InDays = 7 - DifferenceMoins;
                                }
                                if (InDays == 1) {
                                    int IndaysState = 1;
                                    DisplayToastOneDay(IndaysState, AlarmHourNum, curHour, AlarmMinuteNum, curMinute);

                                } else if (InDays > 1) {
                                    DisplayToastOneDay(InDays, AlarmHourNum, curHour, AlarmMinuteNum, curMinute);
                                }
                            }
                        }else{
                            if (CheckAlarmDate) {
                                Toast.makeText(activity, SetFor + " " + AlarmDaysStr, Toast.LENGTH_LONG).show();
                            } else {
                                // With no days and no date this is a one-time alarm; state 0 means
                                // today or tomorrow is worked out from the time.
                                int IndaysState = 0;
                                DisplayToastOneDay(IndaysState, AlarmHourNum, curHour, AlarmMinuteNum, curMinute);
                            }
                        }
                    }

                    //Put the value of active alarms to 1
                     AlarmState = String.valueOf(1);

                    // A time at or before now moves the date to tomorrow. Calendar is lenient, so
                    // day 32 rolls into the next month.
                    if (AlarmHourNum < curHour) {
                        MaycalendarActive.set(Calendar.DATE, curDay + 1);
                    } else if(AlarmHourNum == curHour){
                        if(AlarmMinuteNum <= curMinute) {
                            MaycalendarActive.set(Calendar.DATE, curDay + 1);
                        }
                    }

                     //Activate the current Alarm
                     AlarmsActivate(Aid, AlarmLabel, AlarmType, AlarmDays, AlarmDaysNum,
                             AlarmVolume,AlarmPrgressVolCheck, AlarmDuration,
                             AlarmRepteatNumb, AlarmSnoozeTime, AlarmStopMode, AlarmSoundPath,
                             AlarmVibrateCheck, AlarmVibDuration, AtTimeOrInTime,
                             AlarmHourNum, AlarmMinuteNum,MaycalendarActive,AlarmCalcDifficulty,
                             CheckAlarmDate, Year, MonthNum, SelDay );


                    //Display the note on Status bar.
                     // and change the value of NbActivatedAlarms
                    NbActivatedAlarms = MySharedPreferences.readInteger(activity, "NbActivatedAlarms", 0);
                    setStatusBarIcon(activity, true);
                    // The count read just above is written back plus one; the icon is set before
                    // the write.
                    MySharedPreferences.writeInteger(activity, "NbActivatedAlarms", NbActivatedAlarms + 1);

                }
                //rewrite the new alarm state in the database
                 updateAlarmStateValue.put("AlarmState", AlarmState);
                 SQLiteDatabase db2 = dbCon.getWritableDatabase();
                 // The state, and for in-time alarms the new start/end text, are written in one
                 // update keyed by Aid.
                 db2.update("Alarms", updateAlarmStateValue, "Aid=?", new String[]{AlarmId});
                 dbCon.close();

                //rewrite the alarm time in the ListView
                 AlarmsArrayList.set(position, temp);
                 AlarmsAdapter.notifyDataSetChanged();
                 DisplayNextAlarm(1);

             }
        } finally {
            if (Alarmscurs != null) {
                Alarmscurs.close();
            }
        }
    }


/* ------------- Activate an alarm     (  ------------- */
    private void AlarmsActivate(int Aid, String AlarmLabel, String AlarmType, String AlarmDays,
                                String AlarmDaysNum, String AlarmVolume,String AlarmPrgressVolCheck,
                                String AlarmDuration, String AlarmRepteatNumb, String AlarmSnoozeTime,
                                String AlarmStopMode, String AlarmSoundPath, String AlarmVibrateCheck,
                                String AlarmVibDuration,String AtTimeOrInTime,
                                int AlarmHourNum, int AlarmMinuteNum,
                                Calendar MaycalendarActivate, String AlarmCalcDifficulty,
                                boolean CheckAlarmDate, int Year, int Month, int SelDay ){

        int AtTimeOrInTimeNum = Integer.valueOf(AtTimeOrInTime);
        int AlarmTypeNum = Integer.valueOf(AlarmType);
        int AlarmDurationNum = Integer.valueOf(AlarmDuration);
        int AlarmVibrateCheckNum = Integer.valueOf(AlarmVibrateCheck);
        int AlarmVibDurationNum = Integer.valueOf(AlarmVibDuration);
        int AlarmVolumeNum = Integer.valueOf(AlarmVolume);
        int AlarmPrgressVolCheckNum = Integer.valueOf(AlarmPrgressVolCheck);
        int AlarmSnoozeTimeNum = Integer.valueOf(AlarmSnoozeTime);
        int AlarmRepteatNumbNum = Integer.valueOf(AlarmRepteatNumb);

        int AlarmStopModeNum = Integer.valueOf(AlarmStopMode);

        // The first character of AlarmCalcDifficulty is the difficulty digit; when longer, the
        // text from index 2 on holds the selected weeks (index 1 is taken as a separator).
        int AlarmCalcDifficultyNum = Integer.valueOf((AlarmCalcDifficulty.substring(0, 1)));
        String MyselectedWeeks =null;
        if (AlarmCalcDifficulty.length()>1) {
            MyselectedWeeks = AlarmCalcDifficulty.substring(2);
        }

        final Intent StartNewAlarm = new Intent("com.evribex.milleniumalarmplus.ALARM_SET_ON");
        //adding parmater and values to the intent
        StartNewAlarm.putExtra("AlarmID", Aid);
        StartNewAlarm.putExtra("AlarmLabel", AlarmLabel);
        StartNewAlarm.putExtra("AlarmType", AlarmTypeNum);
        StartNewAlarm.putExtra("AlarmDaysNum", AlarmDaysNum);
        StartNewAlarm.putExtra("AlarmVolume", AlarmVolumeNum);
        StartNewAlarm.putExtra("AlarmPrgressVolCheck", AlarmPrgressVolCheckNum);
        StartNewAlarm.putExtra("AlarmDuration", AlarmDurationNum);
        StartNewAlarm.putExtra("AlarmRepteatNumb", AlarmRepteatNumbNum);
        StartNewAlarm.putExtra("AlarmSnoozeTime", AlarmSnoozeTimeNum);
        StartNewAlarm.putExtra("AlarmStopMode", AlarmStopModeNum);
        StartNewAlarm.putExtra("AlarmSoundPath", AlarmSoundPath);
        StartNewAlarm.putExtra("AlarmVibrateCheck", AlarmVibrateCheckNum);
        StartNewAlarm.putExtra("AlarmVibDuration", AlarmVibDurationNum);
        StartNewAlarm.putExtra("AtTimeOrInTimeNum", AtTimeOrInTimeNum);
        StartNewAlarm.putExtra("AlarmCalcDifficulty", AlarmCalcDifficultyNum);
        StartNewAlarm.putExtra("AlarmWeeksOfMonth", MyselectedWeeks);

        MaycalendarActivate.set(Calendar.HOUR_OF_DAY, AlarmHourNum);
        MaycalendarActivate.set(Calendar.MINUTE, AlarmMinuteNum);
        // Seconds are zeroed so the alarm fires at the start of the minute; milliseconds are left
        // as they were.
        MaycalendarActivate.set(Calendar.SECOND, 0);


        // Aid is the request code, so each alarm owns one PendingIntent; FLAG_UPDATE_CURRENT
        // replaces the extras of an earlier one with the same Aid, and cancelling by Aid finds it.
        final PendingIntent IntentAddAlarm = PendingIntent.getBroadcast(activity, Aid,
                StartNewAlarm, PendingIntent.FLAG_UPDATE_CURRENT);


        final AlarmManager alarmManagerAlarm = (AlarmManager)
                activity.getSystemService(Context.ALARM_SERVICE);

        //if it is a simple Alarm (no specified date, no repeating definite days ... )
        if (AlarmDays != null && AlarmDays.length() == 0) {
            final long alarmTimeMillis = MaycalendarActivate.getTimeInMillis();

            SetMyAlarm(alarmManagerAlarm, alarmTimeMillis, IntentAddAlarm);

            //if it is an InTime alarm

        }else if (AtTimeOrInTimeNum == 1) {
            // The math is int and overflows beyond about 596 hours; within 24 h the largest value
            // is about 86.4 million ms, well in range.
            final int InTimeAlarm = AlarmHourNum * 60 * 60 * 1000 + AlarmMinuteNum * 60 * 1000;
            final long alarmTimeMillis = System.currentTimeMillis() + InTimeAlarm;

            SetMyAlarm(alarmManagerAlarm, alarmTimeMillis, IntentAddAlarm);

            //if there is a particular selected date to set for this alarm
        }else if (CheckAlarmDate){
            MaycalendarActivate.set(Calendar.YEAR, Year);
            // Month is the number parsed from the stored text and is passed to Calendar.MONTH
            // unchanged, and Calendar.MONTH is zero-based.
            MaycalendarActivate.set(Calendar.MONTH, Month);
            MaycalendarActivate.set(Calendar.DATE, SelDay);

            final long alarmTimeMillis = MaycalendarActivate.getTimeInMillis();
            SetMyAlarm(alarmManagerAlarm, alarmTimeMillis, IntentAddAlarm);

            //repeating alarm on the selected days
        }else if (AlarmDaysNum != null) {

            // The day length is 86,400,000 ms, within int range before it widens to long.
            final long DayDuration = 1000 * 60 * 60 * 24;
            final long alarmTimeMillis = MaycalendarActivate.getTimeInMillis();

            SetMyRepeatingAlarm(MaycalendarActivate, AlarmDaysNum, alarmManagerAlarm,
                    alarmTimeMillis, DayDuration, IntentAddAlarm);
        }
    }

}
