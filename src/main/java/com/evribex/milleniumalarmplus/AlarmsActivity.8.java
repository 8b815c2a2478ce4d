package com.evribex.milleniumalarmplus;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Fragment for the alarms screen. It also runs the sleep countdown and its gradual volume fade,
 * and receives MediaPlayer completion callbacks.
 */
public class AlarmsActivity extends Fragment implements MediaPlayer.OnCompletionListener {

    //region Variables and Constants Declaration

    //region Handlers
    private final Handler handlerVolReduc;
    //endregion

    //region variables and objects
    private Activity activity;

    private CountDownTimer SleepTimer;
    private long SleepCounterTime;

    private String NextAlarmIn;
    private String TxtHour;
    private String TxtHours;
    private String TxtMinute;
    private String TxtMinutes;
    private String Day;
    private String Days;
    private String TxtAnd;

    private int LastVolume;
    private AudioManager RedVolManager;
    //endregion

    //region Static Variables
    public static class AlarmActivityData {
        static int AlarmHourSleep = 0;
        static int AlarmMinSleep = 15;
        static int SleepPlaySound = 0;
        static int SleepSelectedRing = 0;
        static int SleepSelectedNature = 0;
        static int CheckBoxVol = 0;
        static int CheckBoxNature = 0;
        static int CheckBoxMusic = 0;
        static int SleepVisiblePlayLayouts = 0;
        static String SleepRingTitle = null;
        static Uri SleepRingURI = null;
        static String SleepRingTitleNature = null;
        static Uri SleepRingURINature = null;
        static String SleepVolumeValue = null;
        static long SleepCounterValue = 0;
        static int CounterHourVisible = 0;
        static String SleepRingNatureID = null;
        static String SleepRingMusicID = null;
    }

    //endregion

    //region Sleep Controls Variables
    private TextView SleepCounterHour, SleepCounterMin, SleepCounterSec, SleepCounterSepH;
    private LinearLayout SleepSelRingVolumeLayout, SleepBtnTestLayout, SleepLayoutChronoM;

    // Buttons Background
    private boolean BtnsBackgroundCheckState;

    // Buttons
    private TextView ButtonAmPM;
    private TextView ButtonHour00;
    private TextView ButtonHour02;
    private TextView ButtonHour04;
    private TextView ButtonHour05;
    private TextView ButtonHour06;
    private TextView ButtonHour07;
    private TextView ButtonHour08;
    private TextView ButtonHour09;
    private TextView ButtonHour15;
    private TextView ButtonHour18;
    private TextView ButtonHour20;
    private TextView ButtonHour22;
    private TextView ButtonMinutes00;
    private TextView ButtonMinutes05;
    private TextView ButtonMinutes10;
    private TextView ButtonMinutes15;
    private TextView ButtonMinutes20;
    private TextView ButtonMinutes25;
    private TextView ButtonMinutes30;
    private TextView ButtonMinutes35;
    private TextView ButtonMinutes40;
    private TextView ButtonMinutes45;
    private TextView ButtonMinutes50;
    private TextView ButtonMinutes55;
    //endregion

    //endregion

    //region FindPosition Function

    private int FindPosition(int MyAlarmId) {
        // Returns the alarm's index in the list order used by the query below, not its database
        // id. If the id is not found it returns 0, which cannot be told apart from the first row.
        DatabaseHelper dbCon = new DatabaseHelper(activity);
        int newId;
        int outputId = 0;
        String[] colonnesARecuper = {
                "Aid",
                "AlarmHour",
                "AlarmMinute",
                "AtTimeOrInTime"
        };

        SQLiteDatabase db = dbCon.getWritableDatabase();
        // "0+" forces a numeric sort on the hour and minute columns, so 9 sorts before 10 even if
        // the values are stored as text.
        final Cursor Alarmscurs = db.query("Alarms", colonnesARecuper, null, null, null, null, "AtTimeOrInTime asc, 0+AlarmHour asc, 0+AlarmMinute asc", null);
        try {
            if (Alarmscurs != null) {
                int CurNumb = Alarmscurs.getCount();
                for (int i = 0; i < CurNumb; i++) {
                    Alarmscurs.moveToPosition(i);
                    newId = Alarmscurs.getInt(0);
                    if (newId == MyAlarmId) {
                        outputId = i;
                        break;
                    }

                }
                // The helper is closed only when the cursor is non-null. The cursor itself is
                // always closed in the finally block.
                dbCon.close();
            }
        } finally {
            if (Alarmscurs != null) {
                Alarmscurs.close();
            }
        }
        return outputId;
    }
    //endregion

    //region StartChrono and SetRingVolume Functions

    private void StartChrono(long TimeMillis, final int OriginalValue) {

        // The extra 500 ms makes the first tick show the full requested time instead of one second
        // less. For example, 15 min is 900000 ms, so the timer starts at 900500 and the first tick
        // shows 15:00.
        SleepTimer = new CountDownTimer((500 + TimeMillis), 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

                // The last remaining time is kept so the countdown can be resumed or saved
                // elsewhere.
                SleepCounterTime = millisUntilFinished;

                // Example: 3725000 ms gives 1 hour, 2 minutes and 5 seconds.
                int ChronoHour = (int) (millisUntilFinished / 3600000);
                int ChronoMinute = (int) (millisUntilFinished % 3600000) / 60000;
                int ChronoSecond = (int) (millisUntilFinished % 3600000 % 60000) / 1000;

                if (ChronoSecond > 9)
                    SleepCounterSec.setText(String.valueOf(ChronoSecond));
                else
                    SleepCounterSec.setText("0" + String.valueOf(ChronoSecond));

                if (ChronoMinute > 9)
                    SleepCounterMin.setText(String.valueOf(ChronoMinute));
                else
                    SleepCounterMin.setText("0" + String.valueOf(ChronoMinute));

                // The hour field and its separator are hidden when less than an hour is left,
                // leaving a mm:ss display.
                if (ChronoHour == 0) {
                    SleepCounterHour.setVisibility(View.GONE);
                    SleepCounterSepH.setVisibility(View.GONE);
                    AlarmActivityData.CounterHourVisible = 0;
                } else {
                    SleepCounterHour.setVisibility(View.VISIBLE);
                    SleepCounterSepH.setVisibility(View.VISIBLE);
                    AlarmActivityData.CounterHourVisible = 1;
                    if (ChronoHour > 9)
                        SleepCounterHour.setText(String.valueOf(ChronoHour));
                    else
                        SleepCounterHour.setText("0" + String.valueOf(ChronoHour));
                }
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the countdown view is swapped back for the test and
                // volume controls, and the music volume is restored to the value passed in.
                SleepLayoutChronoM.setVisibility(View.GONE);
                SleepBtnTestLayout.setVisibility(View.VISIBLE);
                SleepSelRingVolumeLayout.setVisibility(View.VISIBLE);
                SetRingVolume(OriginalValue);
            }
        }.start();
    }

    /**
     * PickedVol is a percentage of the music stream's maximum. Example: a maximum of 15 at 50%
     * gives 7.5, which rounds to 8.
     */
    private void SetRingVolume(int PickedVol) {
        AudioManager VolManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int Maxvalue = VolManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        double volumeDoublRight = (double) Maxvalue * PickedVol / 100;
        double volumeDbl = Math.round(volumeDoublRight);
        int Volume = (int) volumeDbl;
        VolManager.setStreamVolume(AudioManager.STREAM_MUSIC, Volume, 0);
        if (volumeDbl < 1 && volumeDbl > 0)
            VolManager.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
    }

    //endregion

    //region SetReducingVolume Function

    private void SetReducingVolume(int allTimeMillis, final int RedMaxVol) {

        RedVolManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int MaxVolume = RedVolManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        double volumeDoublRight = (double) MaxVolume * RedMaxVol / 100;
        double volumeDbl = Math.round(volumeDoublRight);
        int VolumeRed = (int) volumeDbl;
        if (volumeDbl < 1 && volumeDbl > 0) {
            VolumeRed = 1;
        }
        // The level is forced to at least 1. This keeps the division below from dividing by zero,
        // and means a 0% request still starts at level 1.
        if (volumeDbl <= 0) {
            VolumeRed = 1;
        }

        // Example: 60000 ms at 40% of a maximum of 15 gives level 6. The fade then starts at 30000
        // ms and steps every 5000 ms, reaching levels 6, 5, …, 0 at 30000 … 60000 ms.
        int firstReducIn = allTimeMillis / 2;

        final int TimeRemain = allTimeMillis - firstReducIn;
        final int TimeByLevel = firstReducIn / VolumeRed; //Time for every Volume Level Reducing

        final int MyVolVal = VolumeRed;
        handlerVolReduc.postDelayed(new Runnable() {
            @Override
            public void run() {
                // LastVolume = -1 marks that the fade has finished and the volume is back at its
                // starting level.
                LastVolume = -1;
                RedVolManager.setStreamVolume(AudioManager.STREAM_MUSIC, MyVolVal, 0);
            }
        }, allTimeMillis + 200);


        // The loop runs VolumeRed + 1 times so that the last step reaches volume 0.
        for (int i = 0; i < VolumeRed + 1; i++) {
            final int MyVolValue = VolumeRed - i;
            handlerVolReduc.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // LastVolume records the most recent level the fade has set.
                    LastVolume = MyVolValue;
                    RedVolManager.setStreamVolume(AudioManager.STREAM_MUSIC, MyVolValue, 0);
                }
            }, TimeRemain + TimeByLevel * i);
        }
    }


    //endregion

    //region VoiceRecognitionStart

    private void VoiceRecognitionStart() {
        String SpeakWhatNow = getString(R.string.SpeakWhatNow);

        try {
            // Free-form recognition with a spoken prompt. Results come back to onActivityResult
            // with request code 441.
            Intent TalkAlarmintent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            TalkAlarmintent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            TalkAlarmintent.putExtra(RecognizerIntent.EXTRA_PROMPT, SpeakWhatNow);
            startActivityForResult(TalkAlarmintent, 441);
        } catch (ActivityNotFoundException e) {
            String NoVoice = getString(R.string.NoVoiceDetected);
            Toast.makeText(activity, NoVoice, Toast.LENGTH_LONG).show();
        }
    }
    //endregion

    //region DisplayToastOneDay

    private void DisplayToastOneDay(int IndaysState, int AlarmHourNum, int curHour, int AlarmMinuteNum, int curMinute) {
        String AlarmAt = "";
        String ShowedHour = TxtHours;
        String ShowedMinute = TxtMinutes;
        String DaysShow = Days;
        String IndaysStateStr = String.valueOf(IndaysState);
        // When the alarm hour is 1, the minute label starts in the singular.
        if (AlarmHourNum == 1) {
            ShowedMinute = TxtMinute;
        }
        int HourShow, MinShow, Indays;

        if (AlarmHourNum > curHour) {
            HourShow = AlarmHourNum - curHour;

            // The minute difference borrows an hour when the alarm minute is smaller. Example:
            // 10:50 to 13:20 gives 2 hours and 30 minutes.
            if (AlarmMinuteNum >= curMinute) {
                MinShow = AlarmMinuteNum - curMinute;
            } else {
                MinShow = 60 - curMinute + AlarmMinuteNum;
                HourShow = HourShow - 1;
            }
            if (HourShow == 1) {
                ShowedHour = TxtHour;
            }
            if (MinShow == 1) {
                ShowedMinute = TxtMinute;
            }

            if (IndaysState == 0) {
                AlarmAt = HourShow + " " + ShowedHour + " " + TxtAnd + " " + MinShow + " " + ShowedMinute;
            } else if (IndaysState == 1) {
                AlarmAt = "1 " + Day + " " +
                        HourShow + " " + ShowedHour + " " + TxtAnd + " " + MinShow + " " + ShowedMinute;
            } else {
                if (IndaysState < 7) {
                    AlarmAt = IndaysStateStr + " " + DaysShow + " " +
                            HourShow + " " + ShowedHour + " " + TxtAnd + " " + MinShow + " " + ShowedMinute;
                }
            }

            // These later checks override the full text when one of the two parts is zero, so "0
            // hours" and "0 minutes" are never shown.
            if (HourShow == 0) {
                if (IndaysState == 0) {
                    AlarmAt = MinShow + " " + ShowedMinute;
                } else if (IndaysState == 1) {
                    AlarmAt = "1 " + Day + " " + TxtAnd + " " + MinShow + " " + ShowedMinute;
                } else {
                    if (IndaysState < 7) {
                        AlarmAt = IndaysStateStr + " " + DaysShow + " " + TxtAnd + " " + MinShow + " " + ShowedMinute;
                    }
                }
            } // if(0 hour)

            if (MinShow == 0) {
                if (IndaysState == 0) {
                    AlarmAt = HourShow + " " + ShowedHour;
                } else if (IndaysState == 1) {
                    AlarmAt = "1 " + Day + " " + TxtAnd + " " + HourShow + " " + ShowedHour;
                } else {
                    if (IndaysState < 7) {
                        AlarmAt = IndaysStateStr + " " + DaysShow + " " + TxtAnd + " " + HourShow + " " + ShowedHour;
                    }
                }

            } // if(0 min)

        } else if (AlarmHourNum == curHour) {

            if (AlarmMinuteNum > curMinute) {
                // When exactly one minute is left on the same day, a "less than a minute" message
                // is shown, because seconds are not taken into account.
                if ((AlarmMinuteNum - 1) == curMinute) {
                    if (IndaysState == 0) {
                        AlarmAt = getString(R.string.LessThanMin);
                    } else if (IndaysState == 1) {
                        AlarmAt = "1 " + Day + " " + TxtAnd + " 1 " + TxtMinute;
                    } else {
                        if (IndaysState < 7) {
                            AlarmAt = IndaysStateStr + " " + DaysShow + " " + TxtAnd + " 1 " + TxtMinute;
                        }

                    }
                } else {
                    MinShow = AlarmMinuteNum - curMinute;
                    if (IndaysState == 0) {
                        AlarmAt = MinShow + " " + TxtMinutes;
                    } else if (IndaysState == 1) {
                        AlarmAt = "1 " + Day + " " + TxtAnd + " " + MinShow + " " + TxtMinutes;
                    } else {
                        if (IndaysState < 7) {
                            AlarmAt = IndaysStateStr + " " + DaysShow + " " + TxtAnd + " " + MinShow + " " + TxtMinutes;
                        }
                    }
                } // if(not 1 min)
            } // if (Alarmminute>minute)
            else if (AlarmMinuteNum == curMinute) {
                if (IndaysState > 1 && IndaysState < 7) {
                    AlarmAt = IndaysStateStr + " " + Days;
                } else {
                    AlarmAt = " 1 " + Day;
                }
            } // if(0 min)

            else {
                // Same hour but an earlier minute: the alarm falls on the next day, so the
                // difference is 23 hours plus the wrapped minutes, with one day taken off the
                // count.
                MinShow = (60 - curMinute) + AlarmMinuteNum;
                ShowedMinute = TxtMinutes;
                Indays = IndaysState - 1;
                IndaysStateStr = String.valueOf(Indays);
                if (Indays == 1)
                    DaysShow = Day;
                if (MinShow == 1) {
                    ShowedMinute = TxtMinute;
                } // if(1 min )
                if (IndaysState > 1 && IndaysState < 7) {
                    AlarmAt = IndaysStateStr + " " + DaysShow + " 23 " + TxtHours + " " + TxtAnd + " " + MinShow + " " + ShowedMinute;
                } else {
                    AlarmAt = "23 " + TxtHours + " " + TxtAnd + " " + MinShow + " " + ShowedMinute;
                }
            }
        }// if(hour=hour)

        else {
            // The alarm hour is earlier than now, so it wraps past midnight. Example: 22:30 to
            // 06:15 gives 8 hours, then the minute borrow makes it 7 hours and 45 minutes.
            HourShow = AlarmHourNum + 24 - curHour;
            ShowedHour = TxtHours;
            ShowedMinute = TxtMinutes;
            // The wrap past midnight already uses up one of the days, so the day count shown is
            // one lower.
            Indays = IndaysState - 1;
            IndaysStateStr = String.valueOf(Indays);
            if (Indays == 1)
                DaysShow = Day;
            if (HourShow == 1) {
                ShowedHour = TxtHour;
            } // if hour

            if (AlarmMinuteNum > curMinute) {
                MinShow = AlarmMinuteNum - curMinute;
                ShowedMinute = TxtMinutes;
                if (MinShow == 1) {
                    ShowedMinute = TxtMinute;
                } // if(1 min )

                if (IndaysState > 1 && IndaysState < 7) {
                    AlarmAt = IndaysStateStr + " " + DaysShow + " " + HourShow + " " + ShowedHour + " " + TxtAnd + " " + MinShow + " " + ShowedMinute;
                } else {
                    AlarmAt = HourShow + " " + ShowedHour + " " + TxtAnd + " " + MinShow + " " + ShowedMinute;
                }
            }
            else if (AlarmMinuteNum == curMinute) {
                if (IndaysState > 1 && IndaysState < 7) {
                    AlarmAt = IndaysStateStr + " " + DaysShow + " " + TxtAnd + " " + HourShow + " " + ShowedHour;
                } else {
                    AlarmAt = HourShow + " " + ShowedHour;
                }
            } // if(0 min)

            else {
                MinShow = (60 - curMinute) + AlarmMinuteNum;
                HourShow = HourShow - 1;
                if (HourShow == 1) {
                    ShowedHour = TxtHour;
                } // if hour
                if (MinShow == 1) {
                    ShowedMinute = TxtMinute;
                } // if min
                if (IndaysState > 1 && IndaysState < 7) {
                    AlarmAt = IndaysStateStr + " " + DaysShow + " " + HourShow + " " + ShowedHour + " " + TxtAnd + " " + MinShow + " " + ShowedMinute;
                } else {
                    AlarmAt = HourShow + " " + ShowedHour + " " + TxtAnd + " " + MinShow + " " + ShowedMinute;
                }
            }

        } // end of >
        Toast.makeText(activity, NextAlarmIn + " " + AlarmAt, Toast.LENGTH_LONG).show();
    }

    //endregion

    //region SetPickerButtonsBg

    private void SetPickerButtonsBg(int BtnsBg) {
        // This preference defaults to true, so the backgrounds are applied unless the user has
        // turned them off.
        BtnsBackgroundCheckState = MySharedPreferences.readBoolean(activity, "ButtonsBackgroundCheck", true);
        if (BtnsBackgroundCheckState) {

            ButtonAmPM.setBackgroundResource(BtnsBg);

            ButtonHour00.setBackgroundResource(BtnsBg);
            ButtonHour02.setBackgroundResource(BtnsBg);
            ButtonHour05.setBackgroundResource(BtnsBg);
            ButtonHour08.setBackgroundResource(BtnsBg);
            ButtonHour09.setBackgroundResource(BtnsBg);
            ButtonHour15.setBackgroundResource(BtnsBg);
            ButtonHour18.setBackgroundResource(BtnsBg);
            ButtonHour20.setBackgroundResource(BtnsBg);

            ButtonHour04.setBackgroundResource(BtnsBg);
            ButtonHour06.setBackgroundResource(BtnsBg);
            ButtonHour07.setBackgroundResource(BtnsBg);
            ButtonHour22.setBackgroundResource(BtnsBg);

            ButtonMinutes00.setBackgroundResource(BtnsBg);
            ButtonMinutes10.setBackgroundResource(BtnsBg);
            ButtonMinutes15.setBackgroundResource(BtnsBg);
            ButtonMinutes20.setBackgroundResource(BtnsBg);
            ButtonMinutes30.setBackgroundResource(BtnsBg);
            ButtonMinutes40.setBackgroundResource(BtnsBg);
            ButtonMinutes45.setBackgroundResource(BtnsBg);
            ButtonMinutes50.setBackgroundResource(BtnsBg);

            ButtonMinutes05.setBackgroundResource(BtnsBg);
            ButtonMinutes25.setBackgroundResource(BtnsBg);
            ButtonMinutes35.setBackgroundResource(BtnsBg);
            ButtonMinutes55.setBackgroundResource(BtnsBg);


        } // If, ButtonsBackgroundCheckState = true
    }
    //endregion

}
