package com.evribex.milleniumalarmplus;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.speech.RecognizerIntent;
import android.widget.CheckedTextView;
import android.widget.TextView;
import android.widget.Toast;
import java.util.ArrayList;

public class AlarmModifyActivity extends Activity
{
    int Set_Alarm_Ringtone, Set_AlarmMusic, Set_Modif_Alarm_Speach; int DateRequestCode;
    TextView AlarmRingtoneSelection, AlarmSelectLabel, AlarmSelectRingVolume, AlarmDateYear, AlarmDateMonth, AlarmDateDay, AlarmDateDayOfWeek;
    String AlarmRinguri;  CheckedTextView AlarmVolumeUp, AlarmVibrate;
    Uri alarmRingtone; TextView UpdAlarmTimeHour, UpdAlarmTimeMinutes;
    boolean TimeFormat, PlayMusicDuration;
    
    String Year,Month, SelDay, Day; String[] DaysInWeek;
    String SpeakWarningShow, NoTitle, NotSupported, TxtHours, TxtMinutes, TxtHour, TxtMinute, TxtAnd, NextAlarmIn;
    String Days, DayOfWeek; int TestID, DayOfWeekNum, MonthNum, LastTitlesColorID, AlarmDurationNumb ;
    ArrayList<String>    ModifSpokenHourList;  String StartAMorPM, mPmString, mAmString;

    /**
     * Static holder for the values being edited. It is shared by every instance and lives as long
     * as the process, so values from an earlier edit stay until they are overwritten. The defaults
     * are spinner positions, not real durations.
     */
    public static class UpdateAlarmData 
    {
        public static String UpAlarmSelectedDaysNum = null;
        public static int UpRingToneTypePosition = 0;
        public static int UpRingDurationPosition = 4;
        public static int UpRingRepNbPosition = 0;
        public static int UpRingSnoozeDuraPosition = 2;
        public static int UpRingModePosition = 0;
        public static int UpRingModeCalDiffPosition = 0;
        public static int UpRingVibrateDuraPosition = 0;
        public static String UpAlarmRingtone = null;
        public static String UpAlarmRingTitle = null;
        public static String UpAlarmVolumeValue = null;
        public static int UpAtTimeOrInTimeNum = 0;
        public static int UpCheckVol = 0;
        public static int UpCheckVib = 0;
    }

  /**
   * Builds the same extras a scheduled alarm would carry, marked with AlarmTest = "Testing", and
   * fires AlarmDisplay right away so the current settings can be heard.
   */
  public void TestAlarm() 
   { 
        String AlarmLabel = AlarmSelectLabel.getText().toString(); 
        String AlarmType = String.valueOf (UpdateAlarmData.UpRingToneTypePosition );
        String AlarmCalcDifficulty = String.valueOf (UpdateAlarmData.UpRingModeCalDiffPosition);
        String AlarmDaysNum = UpdateAlarmData.UpAlarmSelectedDaysNum ;
        
        String AlarmVolumeName = AlarmSelectRingVolume.getText().toString();
        // Only the first space-separated token of the volume label is used, so the label must
        // start with an integer, as in "80 %", or Integer.valueOf below throws
        // NumberFormatException.
        String [] AlarmVolume1 = AlarmVolumeName.split(" ");
        String AlarmVolume = AlarmVolume1[0];

        String AlarmPrgressVolCheck = String.valueOf( 0 );
        if ( AlarmVolumeUp.isChecked()) AlarmPrgressVolCheck = String.valueOf( 1 );

        // Duration is the spinner position plus one, in minutes, converted to seconds: position 4
        // gives (4 + 1) * 60 = 300. Any positive AlarmDurationNumb, set from the chosen music
        // length, overrides the spinner value.
        String AlarmDuration = String.valueOf((UpdateAlarmData.UpRingDurationPosition + 1) * 60); if (AlarmDurationNumb > 0) AlarmDuration = String.valueOf (AlarmDurationNumb);
        String AlarmRepteatNumb = String.valueOf( UpdateAlarmData.UpRingRepNbPosition );
        // Snooze and vibration durations are stored as zero-based spinner positions; the +1 turns
        // position 2 into a snooze value of 3.
        String AlarmSnoozeTime = String.valueOf( UpdateAlarmData.UpRingSnoozeDuraPosition + 1 );
        String AlarmStopMode = String.valueOf( UpdateAlarmData.UpRingModePosition );

        String AlarmSoundPath = UpdateAlarmData.UpAlarmRingtone;
        // A null ringtone path gives a null "alarmRingtone" extra; the raw path is also sent as
        // "AlarmSoundPath".
        if (AlarmSoundPath != null) {alarmRingtone = Uri.parse( AlarmSoundPath );}else{alarmRingtone = null;}
        String alarmRing = null;  if (alarmRingtone != null) alarmRing = alarmRingtone.toString();

        String AlarmVibrateCheck = String.valueOf( 0 );if ( AlarmVibrate.isChecked()) AlarmVibrateCheck = String.valueOf( 1 );

        String AlarmVibDuration = String.valueOf( UpdateAlarmData.UpRingVibrateDuraPosition +1 );

        String AtTimeOrInTime = String.valueOf( UpdateAlarmData.UpAtTimeOrInTimeNum );

        int AtTimeOrInTimeNum = Integer.valueOf( AtTimeOrInTime );

        int AlarmTypeNum = Integer.valueOf( AlarmType );
        int AlarmVibrateCheckNum = Integer.valueOf( AlarmVibrateCheck );
        int AlarmVibDurationNum = Integer.valueOf( AlarmVibDuration );
        int AlarmVolumeNum = Integer.valueOf (AlarmVolume);
        int AlarmPrgressVolCheckNum = Integer.valueOf (AlarmPrgressVolCheck);
        int AlarmDurationNum = Integer.valueOf( AlarmDuration);
        int AlarmSnoozeTimeNum = Integer.valueOf( AlarmSnoozeTime);
        int AlarmRepteatNumbNum = Integer.valueOf( AlarmRepteatNumb);
        int AlarmStopModeNum = Integer.valueOf( AlarmStopMode );
        int AlarmCalcDifficultyNum = Integer.valueOf( AlarmCalcDifficulty );

        Intent StartNewAlarm = new Intent( this, AlarmDisplay.class ); 
        
        StartNewAlarm.putExtra( "AlarmID", TestID );
        StartNewAlarm.putExtra( "AlarmTest", "Testing" );
        StartNewAlarm.putExtra( "AlarmLabel", AlarmLabel );
        StartNewAlarm.putExtra( "AlarmType", AlarmTypeNum );
        StartNewAlarm.putExtra( "AlarmDaysNum", AlarmDaysNum );
        StartNewAlarm.putExtra( "AlarmVolume", AlarmVolumeNum );
        StartNewAlarm.putExtra( "AlarmPrgressVolCheck", AlarmPrgressVolCheckNum );
        StartNewAlarm.putExtra( "AlarmDuration", AlarmDurationNum  );

        // A repeat position of 0 is sent as -1 rather than 0; any other position is passed through
        // unchanged.
        if (AlarmRepteatNumbNum == 0) 
        { StartNewAlarm.putExtra( "AlarmRepteatNumb", -1  );} else { StartNewAlarm.putExtra( "AlarmRepteatNumb", AlarmRepteatNumbNum  );}

        StartNewAlarm.putExtra( "AlarmSnoozeTime", AlarmSnoozeTimeNum );
        StartNewAlarm.putExtra( "AlarmStopMode", AlarmStopModeNum );
        StartNewAlarm.putExtra( "AlarmSoundPath", AlarmSoundPath );
        StartNewAlarm.putExtra( "AlarmVibrateCheck", AlarmVibrateCheckNum );
        StartNewAlarm.putExtra( "AlarmVibDuration", AlarmVibDurationNum );
        StartNewAlarm.putExtra( "AtTimeOrInTimeNum", AtTimeOrInTimeNum );
        StartNewAlarm.putExtra( "AlarmCalcDifficulty", AlarmCalcDifficultyNum );

        StartNewAlarm.putExtra( "alarmRingtone", alarmRing );

        // TestID is the request code, and FLAG_UPDATE_CURRENT replaces the extras of an existing
        // PendingIntent with the same ID, so repeated tests reuse one slot instead of stacking
        // alarms.
        PendingIntent IntentTestAlarm = PendingIntent.getActivity(getApplicationContext(), TestID, StartNewAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
        
        AlarmManager alarmManagerAlarm = ( AlarmManager ) getSystemService( ALARM_SERVICE );
       
        // The trigger time is the current time, so the test alarm shows at once with the settings
        // still being edited, before anything is saved.
        SetMyAlarm( alarmManagerAlarm, System.currentTimeMillis(), IntentTestAlarm );
    }


    private void AlarmVoiceRecognition () 
    {
        String SpeakHourNow = getString (R.string.SpeakHourMinute); 
        Intent SayAlarmintent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        SayAlarmintent.putExtra( RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        SayAlarmintent.putExtra(RecognizerIntent.EXTRA_PROMPT,  SpeakHourNow);
        startActivityForResult(SayAlarmintent, Set_Modif_Alarm_Speach );  
    }

    /**
     * Builds and shows a toast with the time left until the alarm. IndaysState is how many days
     * away the alarm is; text for 1 uses the singular Day, text for 2 to 6 uses Days, and other
     * values fall back to the plain hour form or leave the text empty.
     */
    public void DisplayToastOneDay (int IndaysState, int AlarmHourNum, int curHour, int AlarmMinuteNum, int curMinute )
    { 
        int Indays, HourShow, MinShow;
        
        String ShowedHour = TxtHours, ShowedMinute = TxtMinutes, DaysShow = Days, AlarmAt = "", LessThanMin,
        IndaysStateStr = String.valueOf( IndaysState );
        if (AlarmHourNum == 1)  ShowedMinute = TxtMinute;

        // Later hour today: if the minutes wrap, borrow one hour. For 10:50 now and 13:20 alarm:
        // HourShow = 3 - 1 = 2 and MinShow = 60 - 50 + 20 = 30.
        if (AlarmHourNum > curHour)
        {
            HourShow = AlarmHourNum - curHour ;
            if (AlarmMinuteNum >= curMinute)
            {MinShow = AlarmMinuteNum - curMinute;} else
            { MinShow =  60 - curMinute + AlarmMinuteNum; HourShow = HourShow - 1;}

            if (HourShow == 1) ShowedHour = TxtHour;
            if (MinShow == 1) ShowedMinute = TxtMinute;

            if (IndaysState == 0)
            {AlarmAt = HourShow + " " + ShowedHour + " " + TxtAnd + " " + MinShow + " " +  ShowedMinute;}
            else if (IndaysState == 1)
            {AlarmAt = "1" + " " + Day + " " + HourShow + " " + ShowedHour + " " + TxtAnd + " " + MinShow + " " +  ShowedMinute;}
            else if (IndaysState < 7)
            {AlarmAt = IndaysStateStr + " " +  DaysShow + " " + HourShow + " " + ShowedHour + " " + TxtAnd + " " + MinShow + " " +  ShowedMinute;}

            // Zero hours or zero minutes replace the full text with a shorter form. If both are
            // zero, the minutes-only form is then overwritten by the hours-only form.
            if (HourShow == 0)
            {
                if (IndaysState == 0)
                {AlarmAt = MinShow + " " +  ShowedMinute;}
                else if (IndaysState == 1)
                {AlarmAt = "1" + " " + Day + " " + TxtAnd + " " + MinShow + " " +  ShowedMinute;}
                else if (IndaysState < 7)
                {AlarmAt = IndaysStateStr + " " +  DaysShow  + " " + TxtAnd + " " + MinShow + " " +  ShowedMinute;}
            }
            if (MinShow == 0)
            {
                if (IndaysState == 0)
                {AlarmAt = HourShow  + " " + ShowedHour;}
                else if (IndaysState == 1)
                {AlarmAt = "1" + " " + Day + " " + TxtAnd + " " + HourShow + " " + ShowedHour;}
                else if ( IndaysState< 7)
                {AlarmAt = IndaysStateStr + " " +  DaysShow + " " + TxtAnd + " " + HourShow + " " + ShowedHour;}
            }
        } else if (AlarmHourNum == curHour)
        {
            if (AlarmMinuteNum > curMinute)
            {
                // Exactly one minute ahead on the same day shows the "less than a minute" text,
                // since seconds are not counted.
                if (AlarmMinuteNum - 1 == curMinute)
                {
                    if (IndaysState == 0)
                    {LessThanMin = getString (R.string.LessThanMin); AlarmAt = LessThanMin;} 
                    else if (IndaysState == 1)
                    {AlarmAt = "1" + " " + Day + " " + TxtAnd  + " " + "1" + " " + TxtMinute;}
                    else if (IndaysState< 7)
                    {AlarmAt = IndaysStateStr + " " + DaysShow + " " + TxtAnd  + " " + "1" + " " + TxtMinute;}
                } else
                {
                    MinShow = AlarmMinuteNum - curMinute;
                    if (IndaysState == 0)
                    {AlarmAt = MinShow + " " + TxtMinutes;}
                    else if (IndaysState == 1)
                    {AlarmAt = "1" + " " + Day + " " + TxtAnd +  " " + MinShow + " " + TxtMinutes;}
                    else if (IndaysState < 7)
                    {AlarmAt = IndaysStateStr + " " + DaysShow + " " + TxtAnd + " " + MinShow + " " + TxtMinutes;}
                }
            } else if (AlarmMinuteNum == curMinute)
            {if ((IndaysState > 1) && (IndaysState < 7)) AlarmAt = IndaysStateStr + " " + Days; else AlarmAt = " 1" + " " + Day; }
            else
            {
                // Same hour but an earlier minute means almost a full day ahead: 23 hours plus the
                // wrapped minutes, with one day taken off the day count.
                HourShow = 23;
                MinShow = 60 - curMinute + AlarmMinuteNum;
                ShowedHour = TxtHours;
                ShowedMinute = TxtMinutes;
                Indays = IndaysState - 1;
                IndaysStateStr = String.valueOf( Indays );
                if (Indays == 1) DaysShow = Day;
                if (MinShow == 1) ShowedMinute = TxtMinute;

                if ((IndaysState > 1) && (IndaysState< 7)) AlarmAt = IndaysStateStr + " " + DaysShow + " " + HourShow + " " + TxtHours + " " + TxtAnd + " " + MinShow + " " + ShowedMinute;
                else AlarmAt = HourShow + " " + TxtHours + " " + TxtAnd + " " + MinShow + " " + ShowedMinute;

            }
        }else
        {
            // An earlier hour means the alarm is tomorrow or later: add 24 hours and subtract one
            // day. For 22:00 now and 07:00 alarm: 24 + 7 - 22 = 9 hours.
            HourShow = 24 + AlarmHourNum - curHour ;
            ShowedHour = TxtHours;
            ShowedMinute = TxtMinutes;
            Indays = IndaysState - 1;
            IndaysStateStr = String.valueOf( Indays );
            if (Indays == 1) DaysShow = Day;
            if (HourShow == 1) ShowedHour = TxtHour;
            if (AlarmMinuteNum > curMinute)
            {
                MinShow = AlarmMinuteNum - curMinute;
                ShowedMinute = TxtMinutes;
                if (MinShow == 1) ShowedMinute = TxtMinute;
                if ((IndaysState > 1) && (IndaysState < 7)) AlarmAt = IndaysStateStr + " " + DaysShow + " " + HourShow + " " + ShowedHour + " " + TxtAnd + " " + MinShow + " " + ShowedMinute;
                else AlarmAt = HourShow + " " + ShowedHour + " " + TxtAnd + " " + MinShow + " " + ShowedMinute;

            }else if (AlarmMinuteNum == curMinute)
            {
                if ((IndaysState > 1) && (IndaysState< 7)) AlarmAt = IndaysStateStr + " " + DaysShow + " " + TxtAnd + " " + HourShow + " " + ShowedHour;
                else AlarmAt = HourShow + " " + ShowedHour;

            }else
            {
                MinShow =  60 - curMinute + AlarmMinuteNum;
                // Borrow an hour when the minutes wrap. For 22:40 now and 07:10 alarm: 9 - 1 = 8
                // hours and 60 - 40 + 10 = 30 minutes.
                HourShow -= 1;
                if (HourShow == 1) ShowedHour = TxtHour;
                if (MinShow == 1) ShowedMinute = TxtMinute;
                if ((IndaysState > 1) && (IndaysState < 7)) AlarmAt = IndaysStateStr + " " + DaysShow + " " + HourShow + " " + ShowedHour + " " + TxtAnd + " " + MinShow + " " + ShowedMinute;
                else AlarmAt = HourShow + " " + ShowedHour + " " + TxtAnd + " " + MinShow + " " + ShowedMinute;
            }
        }
        Toast.makeText(AlarmModifyActivity.this,  NextAlarmIn + " " + AlarmAt, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) 
    {
        super.onActivityResult(requestCode, resultCode, intent);

        // Picker results are told apart only by their request codes, so Set_Alarm_Ringtone,
        // Set_AlarmMusic, Set_Modif_Alarm_Speach and DateRequestCode must all hold different
        // values.
        if (requestCode == Set_Alarm_Ringtone && resultCode == RESULT_OK)  // Choice ringtone
        {
            Uri uri = intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

            if (uri != null)
            {
                String RingTonePath = uri.toString();
                Ringtone ri ;
                AlarmRinguri = RingTonePath;
                // The last path segment is the fallback title, used when no Ringtone can be built
                // for the URI.
                String [] RingT = AlarmRinguri.split("/");
                ri = RingtoneManager.getRingtone (AlarmModifyActivity.this, uri);
                int RingTlength = RingT.length;
                String RingTone = RingT[RingTlength-1];
                String Title = RingTone;
                if (ri != null) Title = ri.getTitle(AlarmModifyActivity.this);

                AlarmRingtoneSelection.setText(Title);
                AlarmRingtoneSelection.setTextColor(getMyColor(AlarmModifyActivity.this,LastTitlesColorID));
                AlarmRingtoneSelection.setSelected(true);

                UpdateAlarmData.UpAlarmRingtone = RingTonePath;
                UpdateAlarmData.UpAlarmRingTitle = Title;
               // Music length is read only when PlayMusicDuration is set, so AlarmDurationNumb
               // keeps its old value otherwise.
               if (PlayMusicDuration) SetAlarmRingtoneDuration(uri);
            }
        } else if (requestCode == Set_AlarmMusic && resultCode == RESULT_OK)
        {
            Uri uri = null;

            try 
            {
                uri = intent.getData();
            } catch (Exception e){}
          
            Ringtone r = null;

            if (uri != null) r = RingtoneManager.getRingtone(AlarmModifyActivity.this, uri);

            String Title = NoTitle;
            
            // A URI that RingtoneManager cannot open gives a warning, and the earlier selection is
            // kept unchanged.
            if (r != null)
            {Title = r.getTitle(AlarmModifyActivity.this);} else
            {
                Toast.makeText(getApplicationContext(), NotSupported, Toast.LENGTH_LONG).show();
            }

            if ((uri != null) && (r != null)) 
            {
                String RingTonePath = uri.toString();

                AlarmRingtoneSelection.setText(Title);
                AlarmRingtoneSelection.setTextColor(getMyColor(AlarmModifyActivity.this,LastTitlesColorID));
                AlarmRingtoneSelection.setSelected(true);

                UpdateAlarmData.UpAlarmRingtone = RingTonePath;
                UpdateAlarmData.UpAlarmRingTitle = Title;
                if (PlayMusicDuration) SetAlarmRingtoneDuration(uri);
            }
        }else if (requestCode == Set_Modif_Alarm_Speach && resultCode == RESULT_OK)
        {
            // Speech results come ranked best first. Each one is tried in turn until one gives a
            // valid hour or minute.
            ModifSpokenHourList = intent.getStringArrayListExtra( RecognizerIntent.EXTRA_RESULTS );

            int SpokenHourListLength = ModifSpokenHourList.size();

            for (int i = 0; i < SpokenHourListLength; i++ )
            {
                String HourMinStrAll = ModifSpokenHourList.get( i );
                
                // Accepted shapes are "H M", "H x M" (any middle word, such as a separator) and
                // "H" alone. Any other token count is skipped.
                String [] HourMinAll = HourMinStrAll.split(" ");
                
                String VoiceHour, VoiceMin;
                int MyHour, MyMinute, Test = 0;

                if (HourMinAll.length == 2)
                {
                    VoiceHour = HourMinAll[0];
                    VoiceMin = HourMinAll[1];

                    if (TryParseInt(VoiceHour))
                    {
                        MyHour = Integer.valueOf( VoiceHour );

                        // Values are range-checked, but Integer.valueOf still takes a leading
                        // sign, so a negative number that passes TryParseInt is accepted here.
                        // Values under 10 are padded to two digits.
                        if (MyHour < 24)
                        {
                            if (MyHour < 10) {UpdAlarmTimeHour.setText("0"+VoiceHour);} else UpdAlarmTimeHour.setText(VoiceHour);
                            Test = 1;}


                    }
                    if (TryParseInt(VoiceMin))
                    {
                        MyMinute = Integer.valueOf (VoiceMin);

                        if (MyMinute < 60)
                        {
                            if (MyMinute < 10) {UpdAlarmTimeMinutes.setText("0"+VoiceMin);} else UpdAlarmTimeMinutes.setText(VoiceMin);
                            Test = 1;}
                    }

                }else if (HourMinAll.length == 3)
                {
                    VoiceHour = HourMinAll[0];
                    VoiceMin = HourMinAll[2];

                    if (TryParseInt(VoiceHour))
                    {
                        MyHour = Integer.valueOf( VoiceHour );

                        if (MyHour < 24)
                        {
                            if (MyHour < 10) {UpdAlarmTimeHour.setText("0"+VoiceHour);} else UpdAlarmTimeHour.setText(VoiceHour);
                            Test = 1;}

                    }
                    if (TryParseInt(VoiceMin))
                    {
                        MyMinute = Integer.valueOf( VoiceMin );

                        if (MyMinute < 60)
                        {
                            if (MyMinute < 10) {UpdAlarmTimeMinutes.setText("0"+VoiceMin);} else UpdAlarmTimeMinutes.setText(VoiceMin);
                            Test = 1;}
                    }
                }else if (HourMinAll.length == 1)
                {
                    VoiceHour = HourMinAll[0];

                    if (TryParseInt(VoiceHour))
                    {
                        MyHour = Integer.valueOf( VoiceHour );

                        if (MyHour < 24)
                        {
                            if (MyHour < 10) {UpdAlarmTimeHour.setText("0"+VoiceHour);} else UpdAlarmTimeHour.setText(VoiceHour);
                            Test = 1;}
                    }
                }  // End of if (HourMinAll.length == 2)

                if (Test == 1)
                {
                    // In 12-hour mode the hour is turned into 12-hour form: 0 becomes 12 AM, 12
                    // stays 12 PM, and 13 becomes 01 PM. The AM/PM suffix is added to the minutes
                    // field.
                    if (!TimeFormat && (UpdateAlarmData.UpAtTimeOrInTimeNum == 0)) // If 12-hour time format
                    {
                        StartAMorPM = mAmString; int TimeHNumb;

                        String TimeH = UpdAlarmTimeHour.getText().toString();
                        TimeHNumb = Integer.valueOf( TimeH );

                        if (TimeHNumb == 0) UpdAlarmTimeHour.setText("12"); else
                            if (TimeHNumb >= 12) 
                            {
                                StartAMorPM = mPmString;
                                if (TimeHNumb > 12)
                                {
                                    TimeHNumb = TimeHNumb - 12;
                                }
                                String TimeH1 = String.valueOf( TimeHNumb );
                                if (TimeHNumb < 10) TimeH1 = "0" + TimeH1;
                                UpdAlarmTimeHour.setText(TimeH1);
                            }

                        String TimeSubMin = UpdAlarmTimeMinutes.getText().toString();
                        // Only the first two characters of the minutes field are kept, which drops
                        // any AM/PM suffix added earlier. This needs the field to hold at least
                        // two characters.
                        String TimeMin =  TimeSubMin.substring(0, 2) + " " + StartAMorPM;
                        UpdAlarmTimeMinutes.setText(TimeMin);
                    }
                    // Setting i past the end stops the loop after the first usable result.
                    i = SpokenHourListLength + 1;

                } else if (i == SpokenHourListLength - 1)    
                {
                    Toast toastSpeakWarning = Toast.makeText(getApplicationContext(), SpeakWarningShow, Toast.LENGTH_LONG);
                    toastSpeakWarning.show();
                }
            } // End of for (int i = 0; i < SpokenHourListLength; i++ )

        } else if (requestCode == DateRequestCode && resultCode == 1)
        {
            try
            {
                Year = intent.getExtras().getString("Year");
                Month = intent.getExtras().getString("Month");
                MonthNum = intent.getExtras().getInt("MonthNum");
                SelDay = intent.getExtras().getString("Day");
                DayOfWeekNum = intent.getExtras().getInt("DayOfWeekNum");
                // DayOfWeekNum indexes DaysInWeek directly. An index out of range is caught below
                // and shown as an error toast.
                DayOfWeek = DaysInWeek[DayOfWeekNum];

                AlarmDateYear.setText(Year);
                AlarmDateMonth.setText(Month);
                AlarmDateDay.setText(SelDay);
                AlarmDateDayOfWeek.setText(DayOfWeek);
            }  catch (Exception e)
            {
                String error = getResources().getString(R.string.AlarmNoRepeat);
                Toast toast = Toast.makeText(AlarmModifyActivity.this, error + "!", Toast.LENGTH_LONG);
                toast.show();
            }
        }
    }

}
