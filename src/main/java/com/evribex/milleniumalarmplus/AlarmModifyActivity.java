package com.evribex.milleniumalarmplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class AlarmModifyActivity extends Activity {
    SparseBooleanArray AlarmWeeksArray, AlarmDaysArray;
    int StyleThemePostion;

    String mAmString, mPmString, EmptyPlaylist, SetFor, AlarmDays, SpeakWarningShow, RingFromPlaylist, PlaylistStr, TxtAnd, TxtHour, TxtMinute, TxtHours, TxtMinutes, NoTitle, NextAlarmIn, NotSupported, MyselectedWeeks;
    String[] DaysInWeek, AlarmDaysInWeek, AlarmDaysInWeekShort, AmPmHourSpinner, LangagesCodes, AAPM, MonthsInYear;
    TypedArray TextSizes, ModifAlarmBackgroundIds, ModifAlarmBackgroundIds2, TextColorIds, ButtonsBgIds, ButtonsMiniBgIds;
    int ModifAlarmBgNumber, ClockFontPosition, TextBtnColorPosition, LastTitlesColorID, LastTxtColorID, lastLanguageId, LastBtnTxtColorID, ButtonsMiniBg, BgButtonsID, AlarmStateNum;
    int ModifLastBgID, TextSizePosition, TextColorPosition, TitlesSizePosition, TitlesColorPosition, ButtonsBgNumber, TitlesFontPosition, OldListPosition, DayOfWeekNum, NbActivatedAlarms;

    LinearLayout ModifTimePickerLayout, RepeatDaysMainLayout, VolumeMainLayout, ModifTimeLabel;
    RelativeLayout ModifyAlarmPrefLayout;
    boolean TimePickerState, ButtonsBackgroundCheck, TimeFormat, PlayMusicDuration;
    String TypeFaceName;

    Uri alarmRingtone;
    String[] TextFontIds;

    boolean CheckAlarmDate = false;

    ArrayList<String> ModifSpokenHourList;
    String AlarmRinguri = null;

    ImageView UpVoiceAlarmSet;
    WallpaperManager myWallpaperManager;
    Animation slideinleft, slideinright;
    Typeface Clockfont, Textfont, Titlefont, TitlesFont, ClockFont, TitlefontTest, TextFont;
    float TextSizeID, TitleSizeID;
    Drawable BgImg;
    private Configuration MyappConfig = new Configuration();
    public Locale myLocale;

    int UpAlarmID, TestID = 99989;

    /**
     * Holds the edited alarm's settings in static fields, so the values are shared by every
     * instance of this activity and outlive a single instance while the process lives. The
     * defaults are list positions; for example, 4 selects the fifth ring duration and 2 the third
     * snooze duration.
     */
    public static class UpdateAlarmData {

        public static String UpAlarmSelectedDaysNum, UpAlarmRingtone, UpAlarmVolumeValue, UpAlarmRingTitle;
        public static int UpAtTimeOrInTimeNum, UpRingToneTypePosition = 0, UpRingDurationPosition = 4, UpRingRepNbPosition = 0, UpRingSnoozeDuraPosition = 2, UpRingModePosition = 0, UpRingModeCalDiffPosition = 0, UpCheckVol = 0, UpCheckVib = 0, UpRingVibrateDuraPosition = 0;

    }

    int TimeDialgDisplay = 0, TimeDialgDisplayRingDur = 0, TimeDialgDisplayRepeatDays = 0, TimeDialgDisplayRingType = 0, TimeDialgDisplayRing = 0, TimeDialgDisplayVolume = 0, TimeDialgDisplayRepeatNum = 0, TimeDialgDisplaySnooze = 0;
    int TimeDialgDisplayLabel = 0, TimeDialgDisplayRingMode = 0, TimeDialgDisplayVibDur = 0, DialgUpDisplayCalDifficulty = 0;

    Button AddAlarm, CancelAlarm;
    CheckedTextView AlarmVibrate, AlarmVolumeUp;
    TextView UpdAlarmTimeHour, AlarmTimeSeparator, AlarmVolumeText, AlarmConfigTitle, AlarmTestTxt, AlarmDaysRepeat, AlarmVolumeSuffix;
    TextView TimeHoursTXT, TimeMinutesTXT, AlarmLabelTitle, UpdAlarmTimeMinutes, AlarmSnoozeD, AlarmVibrateD, AlarmRing, AlarmDateYear, AlarmDateMonth, AlarmDateDay, AlarmDateDayOfWeek, AlarmStopDifficulty;
    String Ok, Annuler, Day, Days, Track, Tracks;
    EditText AlarmLabelEdit;
    ImageButton btnShuffle;
    View AlarmLabelDialog, AlarmRepeatDaysDialog, AlarmAddVolumeDialog, UpAlarmTimeDialog;
    CheckBox AlarmDateCheck, AlarmWeeksCheck;
    int TestDay = 0;
    ListView AlarmDayslist, AlarmWeekslist;
    ArrayAdapter<String> AlarmDaysAdapter, AlarmWeeksAdapter, AlarmSnoozeDurAdapter, Format12Adapter, AlarmVobrateDurAdapter;
    TextView AlarmSelectLabel, AlarmSelectRepeatDays, AlarmSelectRingVolume, AlarmRingDurationTxt, AlarmRingtoneDuration, AlarmVibrateDurationTxt;
    LinearLayout AlarmTimeLayout, AlarmDateLay, AlarmVibLayDuration, AlarmUpStopLayoutDifficulty, AlarmRepDays;
    TextView AlarmStopType, AlarmUpSelectDifficulty, AlarmSelectTest, AlarmAllWeek, AlarmWorkingDays, AlarmWeekend, ButtonAmPM;
    TextView ButtonHour18, ButtonHour22, ButtonHour02, ButtonHour04, ButtonHour05, ButtonHour06, ButtonHour07, ButtonHour08, ButtonHour09, ButtonHour00, ButtonHour15, ButtonHour20, AlarmAtOrInBtn;
    TextView ButtonMinutes00, ButtonMinutes05, ButtonMinutes10, ButtonMinutes15, ButtonMinutes20, ButtonMinutes25, ButtonMinutes30, ButtonMinutes35, ButtonMinutes40, ButtonMinutes45, ButtonMinutes50, ButtonMinutes55;
    ArrayAdapter<String> AlarmRingRepeatNumAdapter, AlarmRingDurationAdapter, AlarmRingStopModeAdapter, AlarmRingTypeAdapter, UpAlarmRingTypeDiffCalAdapter;
    String[] AlarmWeeksOFMonth, AlarmRepeatCount, AlarmRingDuration, AlarmSnoozeDuration, AlarmRingTypeArray, AlarmRingStopModeArray, AlarmVibrateDuration, UpAlarmRingTypeCalDiffArray;
    String AlarmMinute, AlarmLabel, AlarmSoundPath, AlarmSoundName, AlarmHourText, AlarmMinuteText, AlarmLabelText, AlarmInTimeTxt, AlarmDaysNum, AlarmVolume;
    String AlarmHour, SelectedWeeks, SelDay, EveryDay, Month, DayOfWeek, AlarmNoRepeat, AlarmAtTime, AlarmInTime, StartAMorPM, Year;
    SeekBar VolumeSeekBar;
    TextView AlarmRepeatNumber, AlarmRepeatNum, AlarmRingType, AlarmRingtoneSelection, AlarmRingSnooze, AlarmRingStopMode, AlarmRingVolume, AlarmRingtoneType;
    int TextFontPosition, VolumeValue, DateRequestCode = 46197, Set_AlarmMusic = 709, MonthNum, Set_Modif_Alarm_Speach = 217;
    private int[] CheckedDaysPositions;
    private Spinner UpSpinnerHoursTime, UpSpinnerMinutesTime;

    private final int REQUEST_CODE_ASK_PERMISSIONS = 8849;
    AlertDialog PermissionAlert;
    boolean CheckAlarmWeeks;
    int selection = -1, Set_Alarm_Ringtone = 608, AlarmDurationNumb = 0, isShuffle = 0;
    private MediaPlayer MediaPlayer;
    String ShuffleOff, ShuffleOn;
    ListAdapter PlayListAdapter;
    ArrayList<HashMap<String, String>> PlayListsArray;

    public final String ALARM_ALERT_ACTION = "com.evribex.milleniumalarmplus.ALARM_SET_ON";
    public final String ALARM_SNOOZE_ACTION = "com.evribex.milleniumalarmplus.ALARM_NOOZED";

	@Override
	public void onSaveInstanceState(Bundle MyUpAlarmSavedData) {
		// The bundle is written only when one is given; super is called inside the same check, so
		// a null bundle skips it too.
		if (MyUpAlarmSavedData != null) {
			super.onSaveInstanceState(MyUpAlarmSavedData);
			// The hour, minute and label are read back from the views at save time, so they
			// reflect what is on screen, not a separately tracked value.
			AlarmHourText = UpdAlarmTimeHour.getText().toString();
			AlarmMinuteText = UpdAlarmTimeMinutes.getText().toString();
			AlarmLabelText = AlarmSelectLabel.getText().toString();
			MyUpAlarmSavedData.putString("AlarmH", AlarmHourText);
			MyUpAlarmSavedData.putString("AlarmMin", AlarmMinuteText);
			// The static settings are copied into the bundle so they can be rebuilt if the process
			// is killed and the static fields are reset to their defaults.
			MyUpAlarmSavedData.putInt("AtTimeOrInTimeNum", UpdateAlarmData.UpAtTimeOrInTimeNum);
			MyUpAlarmSavedData.putString("AlarmLabelText", AlarmLabelText);
			MyUpAlarmSavedData.putString("AlarmDaysNumb", UpdateAlarmData.UpAlarmSelectedDaysNum);
			MyUpAlarmSavedData.putInt("RingTypePosition", UpdateAlarmData.UpRingToneTypePosition);
			MyUpAlarmSavedData.putString("AlarmVolumeValue", UpdateAlarmData.UpAlarmVolumeValue);
			MyUpAlarmSavedData.putInt("RingRepNbPosition", UpdateAlarmData.UpRingRepNbPosition);
			MyUpAlarmSavedData.putInt("RingSnoozeDuraPosition", UpdateAlarmData.UpRingSnoozeDuraPosition);
			MyUpAlarmSavedData.putInt("RingModePosition", UpdateAlarmData.UpRingModePosition);
			MyUpAlarmSavedData.putInt("RingVibrateDuraPosition", UpdateAlarmData.UpRingVibrateDuraPosition);
			MyUpAlarmSavedData.putInt("RingModeCalDiffPosition", UpdateAlarmData.UpRingModeCalDiffPosition);
			// Every key written here must match the key read in onRestoreInstanceState; a mismatch
			// gives null for strings and 0 or false for the other types.
			MyUpAlarmSavedData.putBoolean("CheckAlarmDate", CheckAlarmDate);
			MyUpAlarmSavedData.putString("Year", Year);
			MyUpAlarmSavedData.putString("Month", Month);
			MyUpAlarmSavedData.putString("SelDay", SelDay);
			MyUpAlarmSavedData.putString("DayOfWeek", DayOfWeek);
			MyUpAlarmSavedData.putInt("MonthNum", MonthNum);
			MyUpAlarmSavedData.putInt("DayOfWeekNum", DayOfWeekNum); 
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle SavedUpAlarmData) {
        // Nothing is restored unless a bundle exists. The fields are all filled first, and the
        // views are updated only after that, because the view code below reads those fields.
        if (SavedUpAlarmData != null) {
            super.onRestoreInstanceState(SavedUpAlarmData);
            AlarmHourText = SavedUpAlarmData.getString("AlarmH");
            AlarmMinuteText = SavedUpAlarmData.getString("AlarmMin");
            // getInt returns 0 for a missing key, which selects the at-time mode.
            UpdateAlarmData.UpAtTimeOrInTimeNum = SavedUpAlarmData.getInt("AtTimeOrInTimeNum");
            AlarmLabelText = SavedUpAlarmData.getString("AlarmLabelText");
            UpdateAlarmData.UpAlarmSelectedDaysNum = SavedUpAlarmData.getString("AlarmDaysNumb");
            UpdateAlarmData.UpRingToneTypePosition = SavedUpAlarmData.getInt("RingTypePosition");
            UpdateAlarmData.UpAlarmVolumeValue = SavedUpAlarmData.getString("AlarmVolumeValue");
            UpdateAlarmData.UpRingRepNbPosition = SavedUpAlarmData.getInt("RingRepNbPosition");
            UpdateAlarmData.UpRingSnoozeDuraPosition = SavedUpAlarmData.getInt("RingSnoozeDuraPosition");
            UpdateAlarmData.UpRingModePosition = SavedUpAlarmData.getInt("RingModePosition");
            UpdateAlarmData.UpRingVibrateDuraPosition = SavedUpAlarmData.getInt("RingVibrateDuraPosition");
            UpdateAlarmData.UpRingModeCalDiffPosition = SavedUpAlarmData.getInt("RingModeCalDiffPosition");
            Year = SavedUpAlarmData.getString("Year");
            Month = SavedUpAlarmData.getString("Month");
            SelDay = SavedUpAlarmData.getString("SelDay");
            CheckAlarmDate = SavedUpAlarmData.getBoolean("CheckAlarmDate");
            MonthNum = SavedUpAlarmData.getInt("MonthNum");
            DayOfWeekNum = SavedUpAlarmData.getInt("DayOfWeekNum");
            DayOfWeek = SavedUpAlarmData.getString("DayOfWeek");
            // The date views may not be set up when the date dialog has never been built; any
            // exception here is swallowed so the rest of the restore still runs.
            try {
                if (AlarmRepeatDaysDialog != null) {
                    AlarmDateYear.setText(Year);
                    AlarmDateMonth.setText(Month);
                    AlarmDateDay.setText(SelDay);
                    AlarmDateDayOfWeek.setText(DayOfWeek);
                }
            } catch (Exception e) {
            }
            // This assumes the time and label views were created before the restore runs; nothing
            // here creates them.
            UpdAlarmTimeHour.setText(AlarmHourText);
            UpdAlarmTimeMinutes.setText(AlarmMinuteText);
            // A value of 0 means the alarm rings at a clock time, which is the only case where
            // repeat days apply; any other value hides the repeat-days row.
            if (UpdateAlarmData.UpAtTimeOrInTimeNum == 0) {
                AlarmAtOrInBtn.setText(AlarmAtTime);
                AlarmAtOrInBtn.setSelected(true);
                AlarmRepDays.setVisibility(View.VISIBLE);
            } else {
                AlarmAtOrInBtn.setText(AlarmInTime);
                AlarmAtOrInBtn.setSelected(true);
                AlarmRepDays.setVisibility(View.GONE);
            }
            AlarmSelectLabel.setText(AlarmLabelText);
            AlarmSelectLabel.setSelected(true);
            String SelectedDaysUpdate, DaysUp = "", DaysInWeeks = "";
            // When no days were saved, the repeat-days text and the checked positions are left
            // unchanged.
            if (UpdateAlarmData.UpAlarmSelectedDaysNum != null) {
                // The stored days are a dash-separated list of day numbers, e.g. "2-4-6"; each
                // piece must parse as an integer or Integer.valueOf throws.
                String[] AddingAlarmDaysAll = UpdateAlarmData.UpAlarmSelectedDaysNum.split("-");
                for (String AddingAlarmDaysAll1 : AddingAlarmDaysAll) {
                    int AddingAlarmDays = Integer.valueOf(AddingAlarmDaysAll1);
                    // Day numbers 2..7 map to positions 0..5, day 1 (Sunday) to position 6
                    if (AddingAlarmDays > 1) {
                        // With "3-5" this marks CheckedDaysPositions[1] and [3] and appends the
                        // short names at those same positions, so both arrays share the
                        // Monday-first layout.
                        CheckedDaysPositions[(AddingAlarmDays - 2)] = 1;
                        DaysUp = AlarmDaysInWeekShort[(AddingAlarmDays - 2)];
                        DaysInWeeks += DaysUp;
                    } else if (AddingAlarmDays == 1) {
                        CheckedDaysPositions[6] = 1;
                        DaysUp = AlarmDaysInWeekShort[6];
                        DaysInWeeks += DaysUp;
                    }
                }
                // Drops the first two characters of the joined names, so each short day name is
                // expected to start with a two-character separator that is not wanted before the
                // first day.
                SelectedDaysUpdate = DaysInWeeks.substring(2);
                AlarmSelectRepeatDays.setText(SelectedDaysUpdate);
                // Gets the raw day numbers rather than the joined text, so it can work from the
                // same selection that was marked above.
                SetEveryDay(AddingAlarmDaysAll);
                AlarmSelectRepeatDays.setSelected(true);
            }
            // Each saved position indexes straight into its string array, so it must stay within
            // that array's bounds or this throws.
            AlarmRingtoneType.setText(AlarmRingTypeArray[UpdateAlarmData.UpRingToneTypePosition]);
            AlarmRingtoneType.setSelected(true);
            // The volume is stored as text and shown with a percent sign, e.g. "80" is shown as
            // "80 %".
            if (UpdateAlarmData.UpAlarmVolumeValue != null) {
                AlarmSelectRingVolume.setText(UpdateAlarmData.UpAlarmVolumeValue + " %");
            }
            AlarmRepeatNum.setText(AlarmRepeatCount[UpdateAlarmData.UpRingRepNbPosition]);
            AlarmSnoozeD.setText(AlarmSnoozeDuration[UpdateAlarmData.UpRingSnoozeDuraPosition]);
            AlarmRingStopMode.setText(AlarmRingStopModeArray[UpdateAlarmData.UpRingModePosition]);
            AlarmVibrateD.setText(AlarmVibrateDuration[UpdateAlarmData.UpRingVibrateDuraPosition]);
            AlarmUpSelectDifficulty.setText(UpAlarmRingTypeCalDiffArray[UpdateAlarmData.UpRingModeCalDiffPosition]);
            // Only stop modes 1 and 7 use a difficulty setting, so the difficulty row is shown for
            // those two and hidden for every other mode.
            if (UpdateAlarmData.UpRingModePosition == 1 || UpdateAlarmData.UpRingModePosition == 7) {
                AlarmUpStopLayoutDifficulty.setVisibility(View.VISIBLE);
            } else
                AlarmUpStopLayoutDifficulty.setVisibility(View.GONE);
        }
    }

}
