package com.evribex.milleniumalarmplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AlarmsActivity extends Fragment implements MediaPlayer.OnCompletionListener {

    static TextView NextAlarmDisplay, SkipNextAlarm;

    private long LastTimeMillis, DayDurationVal, CurTimeLong, SkipedTimeMillis;
    private Calendar calendarNext;
    private int LastAlarmID;

    private String NextAlarmTimeStr;
    private boolean TimeFormat;
    private String fmt;

    private String NextAlarm, Skip, TurnOFF, Annuler, SkipUntilMessage;
    private Activity activity;
    private int DisplayUnlockDialog;
    private AlertDialog alertDialogDelAlarms;
    private Drawable SkipImg;

    private void DisplayFormatedTime(long SlectedTime,int MAlarmId, int Display) {

        if (DayDurationVal == 0)
            DayDurationVal = (1000 * 60 * 60 * 24);

        LastTimeMillis = SlectedTime;
        LastAlarmID = MAlarmId;

        long diff;
        long DiffDay;

        calendarNext = Calendar.getInstance();
        CurTimeLong = calendarNext.getTimeInMillis();

        // The gap is taken as an absolute value, so an alarm time in the past is formatted by its
        // distance just like a future one.
        diff = SlectedTime - CurTimeLong;
        if (diff < 0)
            diff = -diff;
        DiffDay = (diff / DayDurationVal);

        String fmtWeek = "EEEE,";
        // Over 364 whole days the year is added; 7 to 364 days adds day and month; 1 to 6 days
        // shows only the weekday name.
        if (DiffDay > 364) // year format
        {
            fmt = "EEEE, dd MMMM yyyy";
        } else if (DiffDay > 6) {
            fmt = "EEEE, dd MMMM";
        } else if (DiffDay <= 7 && DiffDay >= 1) {
            fmt = fmtWeek;
        } else if (diff < DayDurationVal) {

            // Under one day the distance is recounted in whole hours; 23 hours or more still shows
            // the weekday, otherwise only the time.
            DiffDay = ((SlectedTime - CurTimeLong) / (60 * 60 * 1000));
            if (DiffDay < 0)
                DiffDay = -DiffDay;

            if (DiffDay >= 23) {
                fmt = fmtWeek;
            } else {
                fmt = "";
            }
        }

        // The "k" pattern prints hours 1 to 24, so midnight comes out as "24:" and is rewritten to
        // "00:"; "Monday, 24:05" becomes "Monday, 00:05".
        if (TimeFormat) { //24 H format
            String fmt24 =  " kk:mm";
            NextAlarmTimeStr = getDate(SlectedTime, fmt + fmt24  );
            if (NextAlarmTimeStr.contains("24:")) {
                NextAlarmTimeStr = NextAlarmTimeStr.replace("24:","00:");
            }
        }
        else { //12 H format
            String fmt12 =  " hh:mm aaa";
            NextAlarmTimeStr = getDate(SlectedTime, fmt + fmt12  );
        }

        NextAlarmDisplay.setText(NextAlarm + " " +NextAlarmTimeStr);


        // Failures while publishing the next alarm are swallowed, so the on-screen text is already
        // set even when this step throws.
        try { UpdateSystemNextAlarm(NextAlarmTimeStr); } catch(Throwable e) { }

        // The formatted string is stored under "NextAlarmStr"; DisableSkip writes an empty string
        // there when no alarm is shown.
        try { MySharedPreferences.writeString(activity,"NextAlarmStr",NextAlarmTimeStr);

            // Widget refresh and the foreground notification run only when Display is 1; other
            // callers update the label and stored string alone.
            if(Display == 1) {
                UpdateDigiWidget();

                boolean NotifyNextAlarm = MySharedPreferences.readBoolean(activity,"NotifyNextAlarm",false);
                if(NotifyNextAlarm) StartForegroundService0(activity,NextAlarmTimeStr,NextAlarm + " " +NextAlarmTimeStr);
                else StopForegroundService0(activity);
            }

        } catch(Exception e) { }

        if (SkipImg == null)
            SkipImg = getMyDrawable(getResources(),activity, android.R.drawable.star_on) ;


        // The skip control is shown only for alarms within the next six days or while a skip is active
        CurTimeLong += 6 * DayDurationVal;
        if (SlectedTime < CurTimeLong || SkipedTimeMillis > 0) {

            SkipNextAlarm.setText(Skip);
            SkipNextAlarm.setVisibility(View.VISIBLE);
            if (SkipedTimeMillis > 0 && SkipImg != null)
                SkipNextAlarm.setCompoundDrawablesWithIntrinsicBounds(null, null, SkipImg, null);
            else
                SkipNextAlarm.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            SkipNextAlarm.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {

                    // DisplayUnlockDialog guards against opening a second dialog; every button and
                    // the back-button cancel reset it to 0, otherwise the control would stay dead.
                    if (DisplayUnlockDialog == 0) {
                        DisplayUnlockDialog = 1;

                        AlertDialog.Builder DialogDelAlarms = new AlertDialog.Builder(activity);

                        DialogDelAlarms.setTitle(Skip + NextAlarmTimeStr);

                        if(SkipUntilMessage == null) SkipUntilMessage = getString(R.string.SkipUntil);
                        DialogDelAlarms.setMessage(SkipUntilMessage);

                        // Skip is offered only for an alarm within six days and when any stored
                        // skip time is earlier than that same six-day limit.
                        if (SlectedTime < CurTimeLong && SkipedTimeMillis < CurTimeLong)
                            DialogDelAlarms.setPositiveButton(Skip,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            DisplayUnlockDialog = 0;

                                            // The skip time is stored only when
                                            // CancelNonRepeatingSkip returns true for the last
                                            // shown alarm.
                                            if (CancelNonRepeatingSkip(LastAlarmID)) {
                                                MySharedPreferences.writeLong(activity,"SkipedTimeMillis", LastTimeMillis);
                                            }

                                            DisplayNextAlarm(1);

                                        }
                                    });

                        // Turning off appears only while a skip is active and clears the stored
                        // skip time to 0 before redrawing.
                        if (SkipedTimeMillis > 0)
                            DialogDelAlarms.setNeutralButton(TurnOFF,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            DisplayUnlockDialog = 0;

                                           MySharedPreferences.writeLong(activity,"SkipedTimeMillis", 0);

                                        DisplayNextAlarm(1);

                                        }

                                    });

                        DialogDelAlarms.setNegativeButton(Annuler,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        DisplayUnlockDialog = 0;
                                    }
                                });
                        DialogDelAlarms.setOnCancelListener(new DialogInterface.OnCancelListener() { //When back button pressed
                            public void onCancel(DialogInterface dialog) {
                                DisplayUnlockDialog = 0;

                            }
                        });

                        alertDialogDelAlarms = DialogDelAlarms.create();
                        alertDialogDelAlarms.show();
                    }
                }

            });

        } else {
            SkipNextAlarm.setVisibility(View.GONE);
        }
    }

    private String getDate(long milliSeconds, String dateFormat) {
        // Create a DateFormatter object for displaying date in specified format.
        SimpleDateFormat myformatDate = new SimpleDateFormat(dateFormat);

        // Reuses calendarNext, so the time held there is overwritten with the formatted moment.
        calendarNext.setTimeInMillis(milliSeconds);


        return myformatDate.format(calendarNext.getTime());
    }

    /**
     * Clears the label, the skip control and its icon, the stored skip time and next-alarm string,
     * and stops the foreground service.
     */
    private void DisableSkip() {

        NextAlarmDisplay.setText("");
        SkipNextAlarm.setVisibility(View.GONE);
        try { UpdateSystemNextAlarm(""); } catch(Throwable e) { }

        SkipNextAlarm.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        SkipedTimeMillis = 0;
        MySharedPreferences.writeLong(activity,"SkipedTimeMillis", SkipedTimeMillis);

        MySharedPreferences.writeString(activity,"NextAlarmStr","");
        StopForegroundService0(activity);
    }
}
