/*
 * Edits one stored alarm. onCreate copies the alarm's settings from the launching intent into
 * fields and into the static UpdateAlarmData holder, styles the screen from saved preferences, and
 * wires one dialog or picker per setting; each dialog writes its choice back into that holder or
 * into a view. The save button reads the holder and the visible texts, updates the alarm's row in
 * the Alarms table, reschedules the alarm through AlarmManager with a broadcast keyed by the alarm
 * ID, moves the row in AlarmsActivity's shared list and shows a toast giving the time left.
 * onRestoreInstanceState runs after onCreate, so saved values override what onCreate read from the
 * intent.
 */
package com.evribex.milleniumalarmplus;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import androidx.annotation.NonNull;
import java.io.IOException;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Activity whose fields hold both view handles and parsed alarm values. Most methods read or write
 * these fields directly instead of taking parameters, so the order in which onCreate assigns them
 * matters: a styling or dialog method called before its views are looked up would dereference
 * null.
 */
public class AlarmModifyActivity extends Activity {
    /**
     * Checked-item maps read from the week list and the day list when the repeat-days dialog's OK
     * button runs; they are rebuilt from the ListViews on each OK.
     */
    SparseBooleanArray AlarmWeeksArray, AlarmDaysArray;
    /**
     * Theme index read from preferences in onCreate; the theme branch there decides which Holo
     * theme each index selects.
     */
    int StyleThemePostion;

    /**
     * Localized strings loaded once in onCreate, after SetLanguage. mAmString and mPmString come
     * from DateFormatSymbols and are compared with equals() against the period text shown after
     * the minutes, so the suffix must be exactly one of them.
     */
    String mAmString, mPmString, EmptyPlaylist, SetFor, AlarmDays, SpeakWarningShow, RingFromPlaylist, PlaylistStr, TxtAnd, TxtHour, TxtMinute, TxtHours, TxtMinutes, NoTitle, NextAlarmIn, NotSupported, MyselectedWeeks;
    /**
     * DaysInWeek is indexed by Calendar.DAY_OF_WEEK (1 to 7), while AlarmDaysInWeek and
     * AlarmDaysInWeekShort are indexed by list position 0 to 6, where position 0 is Calendar's
     * Monday and position 6 Sunday.
     */
    String[] DaysInWeek, AlarmDaysInWeek, AlarmDaysInWeekShort, AmPmHourSpinner, LangagesCodes, AAPM, MonthsInYear;
    /**
     * TypedArrays from obtainTypedArray; each is recycled in onDestroy, so none may be read after
     * that.
     */
    TypedArray TextSizes, ModifAlarmBackgroundIds, ModifAlarmBackgroundIds2, TextColorIds, ButtonsBgIds, ButtonsMiniBgIds;
    int ModifAlarmBgNumber, ClockFontPosition, TextBtnColorPosition, LastTitlesColorID, LastTxtColorID, lastLanguageId, LastBtnTxtColorID, ButtonsMiniBg, BgButtonsID, AlarmStateNum;
    /**
     * OldListPosition is where the alarm sat in AlarmsActivity's list when editing began; the save
     * handler removes that entry before inserting the updated one at its new sorted index.
     */
    int ModifLastBgID, TextSizePosition, TextColorPosition, TitlesSizePosition, TitlesColorPosition, ButtonsBgNumber, TitlesFontPosition, OldListPosition, DayOfWeekNum, NbActivatedAlarms;

    /**
     * Root layouts of inflated dialogs, kept so their backgrounds can be set from the dialog
     * background array.
     */
    LinearLayout ModifTimePickerLayout, RepeatDaysMainLayout, VolumeMainLayout, ModifTimeLabel;
    RelativeLayout ModifyAlarmPrefLayout;
    /**
     * TimeFormat true means 24-hour display; TimePickerState true selects the platform
     * TimePickerDialog instead of the custom spinner dialog; PlayMusicDuration makes a picked
     * sound's length become the ring duration.
     */
    boolean TimePickerState, ButtonsBackgroundCheck, TimeFormat, PlayMusicDuration;
    String TypeFaceName;

    /**
     * Parsed form of the current sound string, used only by TestAlarm to fill the alarmRingtone
     * extra.
     */
    Uri alarmRingtone;
    String[] TextFontIds;

    /**
     * True when the alarm fires once on a calendar date instead of on weekdays; set from the
     * stored day text, the date check box or restored state, and read by the save handler to
     * choose the date branch.
     */
    boolean CheckAlarmDate = false;

    /**
     * Candidate transcriptions returned by speech recognition, tried in order until one parses as
     * an hour or a minute.
     */
    ArrayList<String> ModifSpokenHourList;
    /**
     * Last URI picked in the system ringtone picker during this screen's life, passed back to the
     * picker as its current selection.
     */
    String AlarmRinguri = null;

    /**
     * Microphone button for setting the time by voice; hidden and disabled when no recognizer
     * activity exists.
     */
    ImageView UpVoiceAlarmSet;
    WallpaperManager myWallpaperManager;
    /**
     * Slide animations for the week list, loaded on the first opening of the repeat-days dialog
     * and reused afterwards.
     */
    Animation slideinleft, slideinright;
    Typeface Clockfont, Textfont, Titlefont, TitlesFont, ClockFont, TitlefontTest, TextFont;
    /**
     * Text sizes in pixels from getDimension, which is why every setTextSize call applies them
     * with COMPLEX_UNIT_PX.
     */
    float TextSizeID, TitleSizeID;
    Drawable BgImg;
    /**
     * Working copy of the resource configuration that SetLanguage fills with the chosen locale
     * before applying it.
     */
    private Configuration MyappConfig = new Configuration();
    public Locale myLocale;

    /**
     * UpAlarmID is the row key in the Alarms table and also the request code of the alarm's
     * PendingIntent; TestID is a separate request code used only by TestAlarm, so a test never
     * replaces the real alarm's pending intent.
     */
    int UpAlarmID, TestID = 99989;

    /**
     * Static holder for the settings being edited. The dialogs, the save and test handlers and the
     * instance-state methods all read and write it; because it is static its values outlive this
     * activity instance, so onCreate overwrites every field from the intent and each exit path
     * refreshes the two check flags.
     */
    public static class UpdateAlarmData {

        /**
         * UpAlarmSelectedDaysNum is a dash-separated list of Calendar weekday numbers, for example
         * "2-4-1" for Monday, Wednesday and Sunday, or null when no weekdays are set;
         * UpAlarmRingtone is a URI string, or for playlists the shuffle digit and playlist ID
         * joined by a space.
         */
        public static String UpAlarmSelectedDaysNum, UpAlarmRingtone, UpAlarmVolumeValue, UpAlarmRingTitle;
        /**
         * Positions are indexes into the string arrays that the matching dialogs show.
         * UpAtTimeOrInTimeNum is 0 for a clock-time alarm and 1 for a countdown from now;
         * UpCheckVol and UpCheckVib are 0 or 1 copies of the two check boxes.
         */
        public static int UpAtTimeOrInTimeNum, UpRingToneTypePosition = 0, UpRingDurationPosition = 4, UpRingRepNbPosition = 0, UpRingSnoozeDuraPosition = 2, UpRingModePosition = 0, UpRingModeCalDiffPosition = 0, UpCheckVol = 0, UpCheckVib = 0, UpRingVibrateDuraPosition = 0;

    }

    /**
     * Guard flags, one per dialog: a click sets the flag to 1 before building the dialog, and OK,
     * Cancel and dismissal set it back to 0, so a second tap cannot stack a duplicate dialog.
     * ShowPlaylists shares TimeDialgDisplayRepeatDays with the repeat-days dialog, so only one of
     * those two can be open.
     */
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
    /**
     * AlarmHour and AlarmMinute are the stored 24-hour strings from the intent; AlarmHourText,
     * AlarmMinuteText and AlarmLabelText carry the views' text through instance-state save and
     * restore.
     */
    String AlarmMinute, AlarmLabel, AlarmSoundPath, AlarmSoundName, AlarmHourText, AlarmMinuteText, AlarmLabelText, AlarmInTimeTxt, AlarmDaysNum, AlarmVolume;
    /**
     * Year, Month, SelDay and DayOfWeek are the date shown for date alarms, kept as text;
     * StartAMorPM is the period marker currently shown after the minutes in 12-hour mode.
     */
    String AlarmHour, SelectedWeeks, SelDay, EveryDay, Month, DayOfWeek, AlarmNoRepeat, AlarmAtTime, AlarmInTime, StartAMorPM, Year;
    SeekBar VolumeSeekBar;
    TextView AlarmRepeatNumber, AlarmRepeatNum, AlarmRingType, AlarmRingtoneSelection, AlarmRingSnooze, AlarmRingStopMode, AlarmRingVolume, AlarmRingtoneType;
    /**
     * Request codes for startActivityForResult; onActivityResult dispatches on them, and the date
     * screen's result is accepted only with result code 1.
     */
    int TextFontPosition, VolumeValue, DateRequestCode = 46197, Set_AlarmMusic = 709, MonthNum, Set_Modif_Alarm_Speach = 217;
    /**
     * Seven 0/1 flags, one per list position of the repeat-days dialog; they pre-check the day
     * list each time the dialog is inflated again.
     */
    private int[] CheckedDaysPositions;
    private Spinner UpSpinnerHoursTime, UpSpinnerMinutesTime;

    /**
     * Same value as the literal 8849 that CheckStoragePermission passes to requestPermissions and
     * onRequestPermissionsResult matches.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 8849;
    /**
     * Settings dialog shown by showMessageOKCancel, kept so a later permission grant can close it.
     */
    AlertDialog PermissionAlert;
    boolean CheckAlarmWeeks;
    /**
     * selection is the last chosen playlist row, -1 meaning none pre-checked; AlarmDurationNumb is
     * a ring duration in seconds that, when above 0, is saved instead of the list position;
     * isShuffle is 0 or 1 and becomes the first character of a playlist sound string.
     */
    int selection = -1, Set_Alarm_Ringtone = 608, AlarmDurationNumb = 0, isShuffle = 0;
    /**
     * Player used only while measuring a picked sound's length in SetAlarmRingtoneDuration.
     */
    private MediaPlayer MediaPlayer;
    String ShuffleOff, ShuffleOn;
    ListAdapter PlayListAdapter;
    /**
     * Rows for the playlist dialog: songTitle is the shown text with the track count and songPath
     * the playlist ID as a string.
     */
    ArrayList<HashMap<String, String>> PlayListsArray;

    /**
     * Action of the broadcast that fires the alarm; the save handler builds its intent from the
     * same literal.
     */
    public final String ALARM_ALERT_ACTION = "com.evribex.milleniumalarmplus.ALARM_SET_ON";
    /**
     * Action of the snooze broadcast that DisableSnoozedAlarm cancels for this alarm's ID.
     */
    public final String ALARM_SNOOZE_ACTION = "com.evribex.milleniumalarmplus.ALARM_NOOZED";

	/**
	 * Saves the visible time and label, every UpdateAlarmData value and the chosen date, because
	 * onCreate overwrites the static holder from the intent when the activity is recreated.
	 */
	@Override
	public void onSaveInstanceState(Bundle MyUpAlarmSavedData) {
		// The null check also skips the superclass call, so view state is saved only when a bundle
		// is supplied.
		if (MyUpAlarmSavedData != null) {
			super.onSaveInstanceState(MyUpAlarmSavedData);
			// Time and label come from the views, since the time, voice and label dialogs write
			// their results there instead of into fields.
			AlarmHourText = UpdAlarmTimeHour.getText().toString();
			AlarmMinuteText = UpdAlarmTimeMinutes.getText().toString();
			AlarmLabelText = AlarmSelectLabel.getText().toString();
			MyUpAlarmSavedData.putString("AlarmH", AlarmHourText);
			MyUpAlarmSavedData.putString("AlarmMin", AlarmMinuteText);
			// The mode flag decides on restore whether the repeat-days row is shown.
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
			// The date flag and date parts are saved so a date alarm stays a date alarm after
			// recreation.
			MyUpAlarmSavedData.putBoolean("CheckAlarmDate", CheckAlarmDate);
			MyUpAlarmSavedData.putString("Year", Year);
			MyUpAlarmSavedData.putString("Month", Month);
			MyUpAlarmSavedData.putString("SelDay", SelDay);
			MyUpAlarmSavedData.putString("DayOfWeek", DayOfWeek);
			MyUpAlarmSavedData.putInt("MonthNum", MonthNum);
			MyUpAlarmSavedData.putString("StartAMorPM", StartAMorPM);
			MyUpAlarmSavedData.putInt("DayOfWeekNum", DayOfWeekNum); 
		}
	}

	/**
	 * Runs after onCreate, so the values onCreate took from the intent are replaced by the saved
	 * ones and every affected view is refreshed to match.
	 */
	@Override
	public void onRestoreInstanceState(Bundle SavedUpAlarmData) {
        if (SavedUpAlarmData != null) {
            super.onRestoreInstanceState(SavedUpAlarmData);
            AlarmHourText = SavedUpAlarmData.getString("AlarmH");
            AlarmMinuteText = SavedUpAlarmData.getString("AlarmMin");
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
            // The StartAMorPM that onCreate derived from the intent hour is the fallback when the
            // key is absent.
            StartAMorPM = SavedUpAlarmData.getString("StartAMorPM", StartAMorPM);
            // The date views belong to the repeat-days dialog and stay null until it has been
            // inflated; the try keeps a failure here from stopping the rest of the restore.
            try {
                if (AlarmRepeatDaysDialog != null) {
                    AlarmDateYear.setText(Year);
                    AlarmDateMonth.setText(Month);
                    AlarmDateDay.setText(SelDay);
                    AlarmDateDayOfWeek.setText(DayOfWeek);
                }
            } catch (Exception e) {
            }
            // The saved minute text already carries any period suffix, so it is restored
            // unchanged.
            UpdAlarmTimeHour.setText(AlarmHourText);
            UpdAlarmTimeMinutes.setText(AlarmMinuteText);
            // Mirrors the start-up branch in onCreate: countdown alarms hide the weekday row,
            // clock-time alarms show it.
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
            // Rebuilds the day summary and the dialog's check flags from the saved number list,
            // for example "2-7-1" marks positions 0, 5 and 6.
            if (UpdateAlarmData.UpAlarmSelectedDaysNum != null) {
                String[] AddingAlarmDaysAll = UpdateAlarmData.UpAlarmSelectedDaysNum.split("-");
                for (String AddingAlarmDaysAll1 : AddingAlarmDaysAll) {
                    int AddingAlarmDays = Integer.valueOf(AddingAlarmDaysAll1);
                    // Day numbers 2..7 map to positions 0..5, day 1 (Sunday) to position 6
                    if (AddingAlarmDays > 1) {
                        CheckedDaysPositions[(AddingAlarmDays - 2)] = 1;
                        DaysUp = AlarmDaysInWeekShort[(AddingAlarmDays - 2)];
                        DaysInWeeks += DaysUp;
                    } else if (AddingAlarmDays == 1) {
                        CheckedDaysPositions[6] = 1;
                        DaysUp = AlarmDaysInWeekShort[6];
                        DaysInWeeks += DaysUp;
                    }
                }
                // Drops the first two characters of the joined short names, as onCreate and the
                // repeat-days dialog also do; a non-null list must name at least one day for this
                // to succeed.
                SelectedDaysUpdate = DaysInWeeks.substring(2);
                AlarmSelectRepeatDays.setText(SelectedDaysUpdate);
                // Replaces the summary with the every-day text when all seven days are listed.
                SetEveryDay(AddingAlarmDaysAll);
                AlarmSelectRepeatDays.setSelected(true);
            }
            // These positions index the resource arrays loaded in onCreate, so those arrays are
            // already set when this runs.
            AlarmRingtoneType.setText(AlarmRingTypeArray[UpdateAlarmData.UpRingToneTypePosition]);
            AlarmRingtoneType.setSelected(true);
            if (UpdateAlarmData.UpAlarmVolumeValue != null) {
                AlarmSelectRingVolume.setText(UpdateAlarmData.UpAlarmVolumeValue + " %");
            }
            AlarmRepeatNum.setText(AlarmRepeatCount[UpdateAlarmData.UpRingRepNbPosition]);
            AlarmSnoozeD.setText(AlarmSnoozeDuration[UpdateAlarmData.UpRingSnoozeDuraPosition]);
            AlarmRingStopMode.setText(AlarmRingStopModeArray[UpdateAlarmData.UpRingModePosition]);
            AlarmVibrateD.setText(AlarmVibrateDuration[UpdateAlarmData.UpRingVibrateDuraPosition]);
            AlarmUpSelectDifficulty.setText(UpAlarmRingTypeCalDiffArray[UpdateAlarmData.UpRingModeCalDiffPosition]);
            // Stop modes 1 and 7 are the ones with a difficulty level; the same test appears in
            // onCreate and in the stop-mode dialog.
            if (UpdateAlarmData.UpRingModePosition == 1 || UpdateAlarmData.UpRingModePosition == 7) {
                AlarmUpStopLayoutDifficulty.setVisibility(View.VISIBLE);
            } else
                AlarmUpStopLayoutDifficulty.setVisibility(View.GONE);
        }
    }
	
	//***************************************************************************************************

    @Override
    public void onCreate(Bundle savedInstanceState) {
    		    			
        //Full screen
		try{//to avoid errors	
	        // Full screen is requested before super.onCreate and before any content view exists; a
	        // preferences failure just leaves the window as it is.
	        boolean FullScreenState = MySharedPreferences.readBoolean(getApplicationContext(), "FullScreenState", false);
	    	if (FullScreenState == true) {
	    		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    	}
		}catch(Exception e){}	
    	super.onCreate(savedInstanceState);
        
    	// get LOLLIPOP
    	boolean IsLollipop = IsLOLLIPOP();
    	
		// Two handles on the intent extras: on Lollipop and later the Bundle handle is cleared and
		// every read goes through the BaseBundle handle, which getIntentInt and getIntentStr
		// choose by the IsLollipop flag.
		Bundle AlarmUpBundle = this.getIntent().getExtras();	
		BaseBundle AlarmUpBundle1 = this.getIntent().getExtras();
    	// Clearing runs only on Lollipop and later; older versions read from the Bundle handle
    	// directly.
    	if (IsLollipop) {
    		if (AlarmUpBundle != null) { AlarmUpBundle.clear(); }
    	} 

    	// EditNum 1 selects the fade transition, anything else the enter and leave slide
    	// animations.
    	int EditNum = getIntentInt(AlarmUpBundle, AlarmUpBundle1, IsLollipop, "EditNum");
    	if (EditNum == 1) { overridePendingTransition(R.anim.fadein, R.anim.fadeout); } else { overridePendingTransition(R.anim.enter_anim, R.anim.leave_anim); } 
		
        //Application theme
		StyleThemePostion = MySharedPreferences.readInteger(this, "StylingThemePosition", 0);
		// The theme is set before setContentView so the layout inflates with it. Index 0 and 3 to
		// 12 use the dark Holo theme, 1 and anything above 12 the light one; 2 matches neither
		// branch and keeps the manifest theme.
		if (StyleThemePostion == 0 || (StyleThemePostion > 2 && StyleThemePostion < 13)){
			setTheme(android.R.style.Theme_Holo_NoActionBar);
		}else {
			if (StyleThemePostion == 1 || StyleThemePostion > 12){
				setTheme(android.R.style.Theme_Holo_Light_NoActionBar);
			}
		}	
		
    	//Application language
	    try {
	    	// The locale is applied before the layout is inflated and before strings are read, so
	    	// both resolve in the chosen language; a failure keeps the current locale.
	    	lastLanguageId = MySharedPreferences.readInteger(getApplicationContext(), "PrefLanguage", 0);
	    	SetLanguage(lastLanguageId) ;
	    } catch (Exception e) { }
	    
	    
	    setContentView(R.layout.modifyalarm);
		
		// Wallpaper manager
		myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
	      
		//Background
		ModifyAlarmPrefLayout = (RelativeLayout) findViewById(R.id.MainModifyAlarm);
		// Two parallel background arrays indexed by the same BackGround preference: the first
		// styles this screen, the second the dialog layouts.
		ModifAlarmBackgroundIds = getResources().obtainTypedArray(R.array.BackgroundColor);	
		ModifAlarmBackgroundIds2 = getResources().obtainTypedArray(R.array.BackgroundColor2); 
		ModifAlarmBgNumber = MySharedPreferences.readInteger(this, "BackGround", 10);
		// The last index of the background array stands for the device wallpaper; any other index
		// names a resource that is applied directly.
		int BackgroundIdsNb = ModifAlarmBackgroundIds.length()-1;
		if (ModifAlarmBgNumber == BackgroundIdsNb && myWallpaperManager != null) {  // My wallpaper
			try {
				BgImg = null;
				// Any failure while reading or applying the wallpaper, caught as Throwable, leaves
				// the layout's own background in place.
				BgImg = myWallpaperManager.getDrawable();
				SetMyBackground (ModifyAlarmPrefLayout, BgImg);
			} catch (Throwable e) { }
		}else {  // Application backgrounds (backgrounds and colors)
			// An index whose entry holds no resource falls back to background_1.
			ModifLastBgID = ModifAlarmBackgroundIds.getResourceId(ModifAlarmBgNumber, R.drawable.background_1);		
			ModifyAlarmPrefLayout.setBackgroundResource(ModifLastBgID);	
		}
	    
	    //Get Strings from values/strings.xml
		AlarmInTimeTxt = getString(R.string.AlarmInTime);
		// Strings are read once, after SetLanguage, so they follow the chosen language for the
		// rest of the screen's life.
		SpeakWarningShow = getString(R.string.SpeakWarning);
		Ok = getString(R.string.Ok); // button
	    EveryDay = getString(R.string.EveryDay);
	    SetFor = getString(R.string.AlarmSetFor);
		Annuler = getString(R.string.Abort);
		NoTitle = getString(R.string.SelectMusic);
		NotSupported = getString(R.string.NoSupport);
		ShuffleOn = getString(R.string.ShuffleOn);
		ShuffleOff = getString(R.string.ShuffleOff);
		PlaylistStr = getString(R.string.Playlist);
		RingFromPlaylist = getString(R.string.RingFromPlaylist);
		Track = getString(R.string.Track);
		Tracks = getString(R.string.Tracks);
		EmptyPlaylist = getString(R.string.EmptyPlaylist);
	    NextAlarmIn = getString(R.string.NextAlarmIn);
	    Day = getString(R.string.Day);
		Days = getString(R.string.Days);
		TxtHour = getString(R.string.TxtHour);
		TxtHours = getString(R.string.TxtHours);
		TxtMinute = getString(R.string.TxtMinute);
		TxtMinutes = getString(R.string.TxtMinutes);
		TxtAnd = getString(R.string.TxtAnd);
		AlarmNoRepeat = getString(R.string.AlarmNoRepeat);
		AlarmAtTime = getString(R.string.AlarmAtTime);
		AlarmInTime = getString(R.string.AlarmInTime);

		
		//Getting Arrays from values/arrays.xml
		ButtonsBgIds = getResources().obtainTypedArray(R.array.ButtonsBgd);
		ButtonsMiniBgIds = getResources().obtainTypedArray(R.array.ButtonsBgdMini);
		TextColorIds = getResources().obtainTypedArray(R.array.TextColors);
		
		// Day and month names used to build and display date alarms.
		DaysInWeek = getResources().getStringArray(R.array.DaysOFWeek);
		MonthsInYear = getResources().getStringArray(R.array.MonthsOFYear);
		
		
	    
	    //Get datas from previous selected alarm
  	    UpAlarmID = getIntentInt(AlarmUpBundle, AlarmUpBundle1, IsLollipop, "AlarmId");
	    OldListPosition = getIntentInt(AlarmUpBundle, AlarmUpBundle1, IsLollipop, "ListPosition");
  	    AlarmHour = getIntentStr(AlarmUpBundle, AlarmUpBundle1, IsLollipop, "AlarmHour");  
  	    AlarmMinute = getIntentStr(AlarmUpBundle, AlarmUpBundle1, IsLollipop, "AlarmMinute");  
	    AlarmDaysNum = getIntentStr(AlarmUpBundle, AlarmUpBundle1, IsLollipop, "AlarmDaysNum");
	    // The static holder starts from the stored values; the dialogs change only the holder, and
	    // the save handler reads it back.
	    UpdateAlarmData.UpAlarmSelectedDaysNum = AlarmDaysNum;
	    AlarmDays = getIntentStr(AlarmUpBundle, AlarmUpBundle1, IsLollipop, "AlarmDays");
	    AlarmLabel = getIntentStr(AlarmUpBundle, AlarmUpBundle1, IsLollipop, "AlarmLabel");					
		AlarmStateNum = getIntentInt(AlarmUpBundle, AlarmUpBundle1, IsLollipop, "AlarmStateNum");
  	    // Ring type 0 is the system ringtone, 1 a music file, 2 and 3 playlists, as the ring-sound
  	    // click handler branches.
  	    int AlarmType = getIntentInt(AlarmUpBundle, AlarmUpBundle1, IsLollipop, "AlarmTypeNum");	
		UpdateAlarmData.UpRingToneTypePosition = AlarmType;
  	    int AlarmPrgressVolCheck = getIntentInt(AlarmUpBundle, AlarmUpBundle1, IsLollipop, "AlarmPrgressVolCheckNum");
		UpdateAlarmData.UpCheckVol = AlarmPrgressVolCheck;
  	    int AlarmVibrateCheck = getIntentInt(AlarmUpBundle, AlarmUpBundle1, IsLollipop, "AlarmVibrateCheckNum");
		UpdateAlarmData.UpCheckVib = AlarmVibrateCheck;
  	    int AtTimeOrInTime = getIntentInt(AlarmUpBundle, AlarmUpBundle1, IsLollipop, "AtTimeOrInTimeNum");
		UpdateAlarmData.UpAtTimeOrInTimeNum = AtTimeOrInTime;
		AlarmVolume = getIntentStr(AlarmUpBundle, AlarmUpBundle1, IsLollipop, "AlarmVolume");
		UpdateAlarmData.UpAlarmVolumeValue = AlarmVolume;
		//get duration and convert it to position (number of minutes = position in array duration)
		AlarmDurationNumb = getIntentInt(AlarmUpBundle, AlarmUpBundle1, IsLollipop, "AlarmDurationNum");
		UpdateAlarmData.UpRingDurationPosition = 0;
		if (AlarmDurationNumb > 60*60) {
			UpdateAlarmData.UpRingDurationPosition = 59;
		}else if (AlarmDurationNumb > 60){
			UpdateAlarmData.UpRingDurationPosition = ((AlarmDurationNumb/60)-1); 
		}
		// The repeat count is used as a list position unchanged.
		int AlarmRepteatNumb = getIntentInt(AlarmUpBundle, AlarmUpBundle1, IsLollipop, "AlarmRepteatNumbNum");
		UpdateAlarmData.UpRingRepNbPosition = AlarmRepteatNumb;
		int AlarmSnoozeTime = getIntentInt(AlarmUpBundle, AlarmUpBundle1, IsLollipop, "AlarmSnoozeTimeNum");
		// Snooze and vibrate durations are stored 1-based, so a stored 3 shows list position 2;
		// the save handler adds the 1 back.
		UpdateAlarmData.UpRingSnoozeDuraPosition = AlarmSnoozeTime-1;
		int AlarmStopMode = getIntentInt(AlarmUpBundle, AlarmUpBundle1, IsLollipop, "AlarmStopModeNum");
		UpdateAlarmData.UpRingModePosition = AlarmStopMode;
		int AlarmCalcDifficultyNum = getIntentInt(AlarmUpBundle, AlarmUpBundle1, IsLollipop, "AlarmCalcDifficultyNum");
		UpdateAlarmData.UpRingModeCalDiffPosition = AlarmCalcDifficultyNum;
		int AlarmVibDuration = getIntentInt(AlarmUpBundle, AlarmUpBundle1, IsLollipop, "AlarmVibDurationNum"); 
		UpdateAlarmData.UpRingVibrateDuraPosition = AlarmVibDuration-1;	
	    // Sound path and title seed the holder; the ring-type dialog clears both when the type
	    // changes.
	    AlarmSoundPath = getIntentStr(AlarmUpBundle, AlarmUpBundle1, IsLollipop, "AlarmSoundPath");
	    UpdateAlarmData.UpAlarmRingtone = AlarmSoundPath;
		AlarmSoundName = getIntentStr(AlarmUpBundle, AlarmUpBundle1, IsLollipop, "AlarmSoundName"); 
		// Week-of-month flags such as "1-0-1-0", one digit per entry of AlarmWeeksOFMonth, or null
		// when the alarm has no week filter.
		MyselectedWeeks = getIntentStr(AlarmUpBundle, AlarmUpBundle1, IsLollipop, "AlarmWeeks");
		UpdateAlarmData.UpAlarmRingTitle = AlarmSoundName;
		
		
	    // Playlist sound strings start with the shuffle digit, as getPlayListID writes them, so "1
	    // 42" sets isShuffle to 1; a missing or non-numeric path leaves 0.
	    if ((AlarmType == 2) || (AlarmType == 3)) { // shuffle
	    	try {
		    	isShuffle = Integer.valueOf(AlarmSoundPath.substring(0, 1));				   	
	    	} catch (NumberFormatException | NullPointerException e) {} 
	    }
        
	    AlarmSelectRepeatDays = (TextView) findViewById(R.id.AlarmSelectRepeatDays);
        AlarmSelectLabel = (TextView) findViewById(R.id.AlarmLabelTXT); 
        AlarmRingtoneType = (TextView) findViewById(R.id.AlarmSelectRingType);
		AlarmRingtoneSelection = (TextView) findViewById(R.id.AlarmSelectRing);
		AlarmSelectRingVolume = (TextView) findViewById(R.id.AlarmSelectRingVolume);
		AlarmRingtoneDuration = (TextView) findViewById(R.id.AlarmSelectRingDuration);	
		AlarmRepeatNum = (TextView) findViewById(R.id.AlarmSelectRepeatNumber); 
		AlarmSnoozeD = (TextView) findViewById(R.id.AlarmSelectSnoozeDuration);
        AlarmRingStopMode = (TextView) findViewById(R.id.AlarmSelectStopMode);
        AlarmUpSelectDifficulty = (TextView) findViewById(R.id.AlarmUpSelectDifficulty);
        AlarmVibrateD = (TextView) findViewById(R.id.AlarmSelectVibrDuration);
        AlarmSelectTest = (TextView) findViewById(R.id.AlarmSelectTest);
        AlarmTimeLayout = (LinearLayout) findViewById(R.id.AlarmTimeLayout); 
        AddAlarm = (Button) findViewById(R.id.btnAddAlarm);
		CancelAlarm = (Button) findViewById(R.id.btnCancelAlarm);
		UpVoiceAlarmSet = (ImageView) findViewById(R.id.SetVoiceAlarmUp); 
		
		
		
		// A date alarm stores its day text as MonthNum:DayOfWeekNum-DayOfWeek, SelDay Month Year,
		// the format the save handler builds. Splitting on "-" yields two parts only for that
		// form; weekday summaries go to the else branch.
		try{//to avoid errors
			
			String[] AlarmDaysAl = AlarmDays.split("-");
			if (AlarmDaysAl.length == 2) {

				AlarmDays = AlarmDaysAl[1];  
				// The prefix gives the month index, 0-based like Calendar.MONTH, and the Calendar
				// day-of-week number.
				String[] AlarmDaysAl2 = AlarmDaysAl[0].split(":");
				MonthNum = Integer.valueOf(AlarmDaysAl2[0]); 
				DayOfWeekNum = Integer.valueOf(AlarmDaysAl2[1]); 
		
				// The remainder splits on spaces into the weekday name with its comma, the day,
				// the month name and the year, so index 1 is the day and index 3 the year.
				AlarmDaysAl2 = AlarmDays.split(" ");			
				Year = AlarmDaysAl2[3];
				SelDay = AlarmDaysAl2[1];
				// check that year and day are numbers
				Integer.valueOf(Year).intValue();
				Integer.valueOf(SelDay).intValue();
				// DaysInWeek uses Calendar weekday numbering and MonthsInYear the 0-based Calendar
				// month.
				DayOfWeek = DaysInWeek[DayOfWeekNum];
				Month = MonthsInYear[MonthNum];
				
				// A date alarm has no weekday list, so the holder's day numbers are cleared.
				UpdateAlarmData.UpAlarmSelectedDaysNum = null;
				CheckAlarmDate = true;
		        // Show values of selected alarm date
				AlarmSelectRepeatDays.setText(DayOfWeek+", "+SelDay+" "+Month +" "+ Year);
		        AlarmSelectRepeatDays.setSelected(true);
				
			}
	
			else {

		    	// Without a stored date the date fields default to today, ready for the date
		    	// option in the repeat-days dialog.
		    	Calendar calendar = Calendar.getInstance();
		    	Year = String.valueOf(calendar.get(Calendar.YEAR));
				MonthNum = calendar.get(Calendar.MONTH); 
				MonthsInYear = getResources().getStringArray(R.array.MonthsOFYear);
				Month = MonthsInYear[MonthNum];
				SelDay = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));	        
				DaysInWeek = getResources().getStringArray(R.array.DaysOFWeek);
				// DaysInWeek is indexed directly by Calendar.DAY_OF_WEEK, 1 for Sunday to 7 for
				// Saturday.
				DayOfWeekNum = calendar.get(Calendar.DAY_OF_WEEK);
				DayOfWeek = DaysInWeek[DayOfWeekNum];
			}
		}catch(Exception e){
			
	    	// Fallback on any parse failure, with the same defaults as the else branch.
	    	Calendar calendar = Calendar.getInstance();
	    	Year = String.valueOf(calendar.get(Calendar.YEAR));
			MonthNum = calendar.get(Calendar.MONTH); 
			MonthsInYear = getResources().getStringArray(R.array.MonthsOFYear);
			Month = MonthsInYear[MonthNum];
			SelDay = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));	               
	        DaysInWeek = getResources().getStringArray(R.array.DaysOFWeek);
			DayOfWeekNum = calendar.get(Calendar.DAY_OF_WEEK);
			DayOfWeek = DaysInWeek[DayOfWeekNum];
			
		}		
		
 

	    
        //Get TimeFormat option
		TimeFormat = MySharedPreferences.readBoolean(getApplicationContext(), "TimeFormat", true);
		
        //Get AM and PM strings
        AAPM = new DateFormatSymbols().getAmPmStrings();
        
		// Index 0 is the AM and index 1 the PM marker of the default locale.
		mAmString = AAPM[0];
		mPmString = AAPM[1];
		
		//Playlists
        PlayListsArray = new ArrayList<>(); 

	    //Set datas from previous selected alarm
		UpdAlarmTimeHour = (TextView) findViewById(R.id.UpdAlarmTimeHour);
		// Both time views are read again by every picker, the mode toggle and the save handler.
		UpdAlarmTimeMinutes = (TextView) findViewById(R.id.UpdAlarmTimeMinutes);
        AlarmTimeLayout = (LinearLayout) findViewById(R.id.AlarmTimeLayout);
	    
	    //alarm ringtone duration
	    PlayMusicDuration = MySharedPreferences.readBoolean(this, "PlayMusicDuration", false);   
	    
		//Buttons
		ButtonsBgNumber = MySharedPreferences.readInteger(this, "ButtonsBg", 8);
		// Full and mini button backgrounds for the chosen style share one preference index;
		// SetButtonsBg applies them only when ButtonsBackgroundCheck is true.
		BgButtonsID =  ButtonsBgIds.getResourceId(ButtonsBgNumber, R.drawable.buttons_click);
		ButtonsMiniBg =  ButtonsMiniBgIds.getResourceId(ButtonsBgNumber, R.drawable.buttons_click_mini);
	    // Looked up before SetButtonsBg, which styles it along with the other main-screen views.
	    AlarmAtOrInBtn = (TextView) findViewById(R.id.AlarmAtOrInBtn); 
		ButtonsBackgroundCheck = MySharedPreferences.readBoolean(getApplicationContext(), "ButtonsBackgroundCheck", true);
		// SetButtonsBg dereferences every main-screen view directly; all of them are looked up
		// above this point.
		SetButtonsBg(BgButtonsID);	
		
 		//FONT (TYPEFACE)
 		TextFontIds = getResources().getStringArray(R.array.TextFontArray);
 		// Font positions index TextFontIds; GetFont maps 0 to 3 to built-in typefaces and larger
 		// values to asset files.
 		TitlesFontPosition = MySharedPreferences.readInteger(getApplicationContext(), "TitlesFont", 0);
		TextFontPosition = MySharedPreferences.readInteger(getApplicationContext(), "TextFont", 0);
		ClockFontPosition = MySharedPreferences.readInteger(getApplicationContext(), "ClockFont", 8);
		// Typefaces are resolved once and shared by all later styling calls and dialogs.
		TitlesFont = GetFont(TitlesFontPosition);
		TextFont = GetFont(TextFontPosition);
		ClockFont = GetFont(ClockFontPosition);
		
		//Titles and TextViews
		AlarmConfigTitle = (TextView) findViewById(R.id.AlarmConfigTitle);
		AlarmLabelTitle = (TextView) findViewById(R.id.AlarmLabelTitle);
		AlarmDaysRepeat = (TextView) findViewById(R.id.AlarmDaysRepeat);
		AlarmRingType = (TextView) findViewById(R.id.AlarmRingType);
		AlarmRing = (TextView) findViewById(R.id.AlarmRing);
		AlarmRingVolume = (TextView) findViewById(R.id.AlarmRingVolume);
        AlarmVolumeUp = (CheckedTextView) findViewById(R.id.AlarmVolumeUp);
        AlarmRepeatNumber = (TextView) findViewById(R.id.AlarmRepeatNumber);
        AlarmRingDurationTxt = (TextView) findViewById(R.id.AlarmRingDuration);
        AlarmRingSnooze = (TextView) findViewById(R.id.AlarmRingSnooze);
        AlarmStopType = (TextView) findViewById(R.id.AlarmStopType);
        AlarmStopDifficulty = (TextView) findViewById(R.id.AlarmUpStopDifficulty);
        AlarmVibrate = (CheckedTextView) findViewById(R.id.AlarmVibrate);
        AlarmVibrateDurationTxt = (TextView) findViewById(R.id.AlarmVibrateDuration);
        AlarmTestTxt = (TextView) findViewById(R.id.AlarmTestTxt);
        AlarmTimeSeparator = (TextView) findViewById(R.id.UpdAlarmTimeSeparator); 
        
      //TEXT COLORS
        TitlesColorPosition = MySharedPreferences.readInteger(getApplicationContext(), "TitlesColor", 34);
		TextColorPosition = MySharedPreferences.readInteger(getApplicationContext(), "TextColor", 0);
		TextBtnColorPosition = MySharedPreferences.readInteger(getApplicationContext(), "BtnTextColor", 0);
	  //TEXT SIZES
		TitlesSizePosition = MySharedPreferences.readInteger(getApplicationContext(), "TitlesSize", 6);
		TextSizePosition = MySharedPreferences.readInteger(getApplicationContext(), "TextSize", 3);
		// TextSizes holds dimension resource IDs; getDimension converts them to pixels.
		TextSizes = getResources().obtainTypedArray(R.array.TextSizes);
		// Text size falls back to text_size5 and title size to text_size6 when the index has no
		// resource.
		int TextTextSizeID = TextSizes.getResourceId(TextSizePosition, R.dimen.text_size5);
		TextSizeID = getResources().getDimension(TextTextSizeID);
		int TitleTextSizeID = TextSizes.getResourceId(TitlesSizePosition, R.dimen.text_size6);
		TitleSizeID = getResources().getDimension(TitleTextSizeID);
		// Styling runs only after every styled view has been looked up, since these methods
		// dereference the view fields directly.
		ChangeTitlesColor(TitlesColorPosition,TitlesFont);
		ChangeTextColor(TextColorPosition,TextFont,TextSizeID);
		ChangeButtonsTextColor(TextBtnColorPosition,TextFont,ClockFont,TextSizeID,TitleSizeID);
		
		//set time
		StartAMorPM = mAmString;
		// Converts the stored 24-hour hour for display. In 12-hour mode 0 becomes "12" AM, 12
		// stays "12" PM and 13 becomes "01" PM; hours 1 to 11 keep their stored text with AM.
		// Countdown alarms always show the raw hours, since they are a duration.
		String StartAlarmH = AlarmHour; 
        if (TimeFormat || UpdateAlarmData.UpAtTimeOrInTimeNum == 1) { //24 hours format or in time alarm
			UpdAlarmTimeHour.setText(AlarmHour);
			UpdAlarmTimeMinutes.setText(AlarmMinute);
		}else{
			int StartAlarmHNum = Integer.valueOf(StartAlarmH); 
			if (StartAlarmHNum == 0) { 
				StartAlarmH = "12"; 
	        } else if (StartAlarmHNum >= 12) {	        	
				StartAMorPM = mPmString; 
				if (StartAlarmHNum > 12) {
					StartAlarmHNum = StartAlarmHNum-12;
				}
				StartAlarmH = String.valueOf(StartAlarmHNum);
				if(StartAlarmHNum < 10) { StartAlarmH = "0"+String.valueOf(StartAlarmHNum); }
	        }			
			UpdAlarmTimeHour.setText(StartAlarmH);
			// In 12-hour mode the period marker is appended to the minute text; every later reader
			// takes only its first two characters.
			UpdAlarmTimeMinutes.setText(AlarmMinute+" "+StartAMorPM);
		}	
		
		
		AlarmRepDays = (LinearLayout) findViewById(R.id.LayoutDaysRepeat);
		// All seven days start unchecked until the stored day list further down marks some.
		CheckedDaysPositions = new int[] {0,0,0,0,0,0,0};
		
		// set alarm type text
		if (UpdateAlarmData.UpAtTimeOrInTimeNum == 0){
			AlarmAtOrInBtn.setText(AlarmAtTime);
			AlarmAtOrInBtn.setSelected(true); 
			// Weekday options apply only to clock-time alarms, so the row is hidden for
			// countdowns.
			AlarmRepDays.setVisibility(View.VISIBLE); 
		}else{ 
			AlarmAtOrInBtn.setText(AlarmInTime);
			AlarmAtOrInBtn.setSelected(true); 
			AlarmRepDays.setVisibility(View.GONE);
		}
		
		
		//At time or In X time //To switch between two options: at time or in time (running from now)
		AlarmAtOrInBtn.setOnClickListener(new OnClickListener() {
	    	// Toggles between clock-time and countdown. Going to countdown, the shown time is
	    	// reused as a duration, a 00:00 value becomes one minute, and in 12-hour mode the
	    	// period suffix is stripped. Going back, 12-hour mode reformats the shown hour the
	    	// same way onCreate does.
	    	public void onClick(View v) {	

	    		if (UpdateAlarmData.UpAtTimeOrInTimeNum == 0) { // clicking and showing display for in time (to show hours and minutes period)
	    			
	    			String AlarmInTimeV = UpdAlarmTimeHour.getText().toString();
	    			String AlarmMinuteV = UpdAlarmTimeMinutes.getText().toString();
	    			// The first two characters are the minutes even when a period suffix follows.
	    			String SelectedMin = AlarmMinuteV.substring(0, 2);
			    	int AlarmHourNum = Integer.valueOf(AlarmInTimeV);
			    	int AlarmMinuteNum = Integer.valueOf(SelectedMin);

	    			// setting 'in time' display (to show hours and minutes period will be set)		    	
					AlarmAtOrInBtn.setText(AlarmInTime); 
		    		AlarmAtOrInBtn.setSelected(true); 
		    		// A zero countdown would fire at once, so it is raised to 00:01.
		    		if (AlarmHourNum == 0 && AlarmMinuteNum == 0) { 
	    				UpdAlarmTimeMinutes.setText("01");
	    			}
		    		// Countdowns are shown without a period, so 12-hour mode rewrites the minutes
		    		// with just their two digits.
		    		if (!TimeFormat) {
	    				UpdAlarmTimeMinutes.setText(SelectedMin);
		    		}
		    		UpdateAlarmData.UpAtTimeOrInTimeNum = 1;
		    		// Countdowns have no repeat days, so that row is hidden.
		    		AlarmRepDays.setVisibility(View.GONE);

	    		} else {	    			
	    			 
	    			// clicking and showing display for at time (to show hours and minutes am/pm period)
	    			AlarmAtOrInBtn.setText(AlarmAtTime);
		    		AlarmAtOrInBtn.setSelected(true);
		    		
		    		UpdateAlarmData.UpAtTimeOrInTimeNum = 0;
		    		AlarmRepDays.setVisibility(View.VISIBLE);

	    			// setting 'at time' display (am/pm period will be set)
		    		if (!TimeFormat) {
	    	    		// The shown hours are treated as a 24-hour value: 0 gives "12" AM, 12 to
	    	    		// 23 give PM with 12 subtracted above 12; for 1 to 11 the period marker
	    	    		// keeps its previous value.
	    	    		String AlarmTxt = UpdAlarmTimeHour.getText().toString();
	    				int AlarmHNum = Integer.valueOf(AlarmTxt);
	    	    		
	        			if (AlarmHNum == 0) { 
	        				AlarmTxt = "12"; 
	        				StartAMorPM = mAmString;
	        			} else if (AlarmHNum >= 12) {
	        				StartAMorPM = mPmString;
	        				if (AlarmHNum > 12) {
	        					AlarmHNum = AlarmHNum-12;
	        				} 
	        				AlarmTxt = String.valueOf(AlarmHNum);
	        				if(AlarmHNum < 10) { AlarmTxt = "0"+String.valueOf(AlarmHNum); }
	        			}
	    				UpdAlarmTimeHour.setText(AlarmTxt);
	    				UpdAlarmTimeMinutes.setText(UpdAlarmTimeMinutes.getText().toString()+" "+StartAMorPM);
		    		}
	    		}
	    	}
		});
		
		// Voice Recognition (speech to text)
	       // Check if a speech recognition is installed
        PackageManager pm = getPackageManager();
        // Hides the microphone when no activity can handle the speech-recognition intent, so
        // AlarmVoiceRecognition is only reachable when one exists.
        List<ResolveInfo> activities = pm.queryIntentActivities(
                new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
        if (activities.size() == 0)
        {
        	UpVoiceAlarmSet.setEnabled(false);    
        	UpVoiceAlarmSet.setVisibility(View.GONE); 
        }
		
        UpVoiceAlarmSet.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {				
					AlarmVoiceRecognition();
			}
		});			
		
	    //Alarm volume settings
	    if (UpdateAlarmData.UpCheckVol == 1){
		    AlarmVolumeUp.setChecked(true);			    	
	    }else{
		    AlarmVolumeUp.setChecked(false);			    	
	    }
	    
		// CheckedTextView does not toggle itself on click, so the listener flips the checked
		// state; the value is copied into the holder only when the screen is left.
		AlarmVolumeUp.setOnClickListener(new OnClickListener() {  
			public void onClick(View v) {   
    			if (AlarmVolumeUp.isChecked()){ 
        			AlarmVolumeUp.setChecked(false);	
    			} else {
    				AlarmVolumeUp.setChecked(true);	
    			}
			}
		});		
	    
	    //Alarm vibrate settings
	    if (UpdateAlarmData.UpCheckVib == 1) {
		    AlarmVibrate.setChecked(true);	    	
	    }else{
		    AlarmVibrate.setChecked(false);	    
	    }
	    
		// Besides toggling, shows or hides the vibrate-duration row; AlarmVibLayDuration is
		// assigned a few lines below, before any click can reach this listener.
		AlarmVibrate.setOnClickListener(new OnClickListener() {  
			public void onClick(View v) {   
    			if (AlarmVibrate.isChecked()){ 
        			AlarmVibrate.setChecked(false);	// set alarm to no vibrate
                	AlarmVibLayDuration.setVisibility(View.GONE);
    			} else {
    				AlarmVibrate.setChecked(true);	// set alarm to vibrate
                	AlarmVibLayDuration.setVisibility(View.VISIBLE);
    			}
			}
		});
		
		//Vibrating duration layout
		AlarmVibLayDuration = (LinearLayout) findViewById(R.id.AlarmVibLayDuration);
		
		//if not set to vibrate set vibrate duration to gone visibility
        if (!AlarmVibrate.isChecked()){
        	// The duration row starts hidden for alarms that do not vibrate.
        	AlarmVibLayDuration.setVisibility(View.GONE);
        }

        //Cancel updating alarm
	    CancelAlarm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) { 
				// Cancel leaves the database untouched; onBackPressed copies the two check states
				// into the holder. If it throws, the same copy is made here and the activity
				// finishes directly.
				try{
	        		AlarmModifyActivity.this.onBackPressed(); 
	        	}catch(Exception e){
		    	    	//Alarm volume settings
	    		    if (AlarmVolumeUp.isChecked()){			    	 
		        		UpdateAlarmData.UpCheckVol = 1;    			    	
	    		    }else{
	    		    	UpdateAlarmData.UpCheckVol = 0;    			    	
	    		    }	    
	    		    //Alarm vibrate settings
	    		    if (AlarmVibrate.isChecked()){			    	
		        		UpdateAlarmData.UpCheckVib = 1;    			    	
	    		    }else{
	    		    	UpdateAlarmData.UpCheckVib = 0;    			    	
	    		    }
					AlarmModifyActivity.this.finish();
		        	// Slide-out transition for this exit path.
		        	overridePendingTransition(R.anim.enter_anim2, R.anim.leave_anim2);
	        	}	
				
			}
		});
	    
	    
	    // Save handler: stores the edited alarm, reschedules it, updates the counter, the shared
	    // list and shows a time-left toast.
	    AddAlarm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

		    	// Reads the visible values, since the label, time and day dialogs write their
		    	// results to the views.
		    	String AlarmLabelUP = AlarmSelectLabel.getText().toString();		    	
		    	String AlarmHourUp = UpdAlarmTimeHour.getText().toString(); 
		    	String AlarmMinuteUp = UpdAlarmTimeMinutes.getText().toString();
		    	// Keeps the two minute digits and drops any period suffix.
		    	AlarmMinuteUp = AlarmMinuteUp.substring(0, 2);
		    	
	    		// save alarm hour according to the selected time format
	    		if(!TimeFormat && (UpdateAlarmData.UpAtTimeOrInTimeNum != 1)) {
		        	// Converts the 12-hour display back to 24-hour storage: "07" PM gives 19, "12"
		        	// PM stays 12, "12" AM becomes "00". Countdowns skip this because their hours
		        	// are a duration.
		        	int AlarmHourINT = Integer.valueOf(AlarmHourUp); 
		        	if(StartAMorPM.equals(mPmString)) {
		        		if (AlarmHourINT != 12) {
			        		AlarmHourINT = AlarmHourINT+12;
			        		AlarmHourUp = String.valueOf(AlarmHourINT);
		        		}
		        	}else { if (AlarmHourINT == 12) { AlarmHourUp = "00"; } } 
	    		}
	    		
		    	String AlarmTypeToneNumUP = String.valueOf(UpdateAlarmData.UpRingToneTypePosition);
		    	String AlarmCalcDifficultyUP = String.valueOf(UpdateAlarmData.UpRingModeCalDiffPosition);
		    	String AlarmDaysNumUP = UpdateAlarmData.UpAlarmSelectedDaysNum;
		    	// Day summary as shown; replaced below for countdown and date alarms.
		    	String AlarmDaysUP = AlarmSelectRepeatDays.getText().toString();
		    	if (AlarmDaysUP.length() == 0) { AlarmDaysUP=""; }
		    	// Saving always stores the alarm as enabled.
		    	String AlarmStateNumUP2 = String.valueOf(1); 
		    	// The volume text reads like "80 %"; the part before the space is the number.
		    	String AlarmVolUpstr = AlarmSelectRingVolume.getText().toString(); String[] AlarmVolUpstr2 = AlarmVolUpstr.split(" ");	
		    	String AlarmVolumeNumUP = AlarmVolUpstr2[0];
		    	// save alarm 'progress volume up' according to the option 'progress volume up'
	    		String AlarmPrgressVolCheckNumUP = String.valueOf(0);
	    		if (AlarmVolumeUp.isChecked()) {
	    			AlarmPrgressVolCheckNumUP = String.valueOf(1);
	    		}	
	    		// Ring duration in seconds: list position plus one, times 60, so position 4 saves
	    		// 300; any positive AlarmDurationNumb, from the stored value, a measured sound or
	    		// the long-press picker, replaces it.
	    		String AlarmDurationNumUP = String.valueOf((UpdateAlarmData.UpRingDurationPosition+1)*60);
				// if duration has additional value then save this value 
				if (AlarmDurationNumb > 0) {
					AlarmDurationNumUP = String.valueOf(AlarmDurationNumb);
				}
		    	String AlarmRepteatNumbNumUP = String.valueOf(UpdateAlarmData.UpRingRepNbPosition);
		    	// Snooze and vibrate positions are stored 1-based, the inverse of the onCreate
		    	// conversion.
		    	String AlarmSnoozeTimeNumUP = String.valueOf(UpdateAlarmData.UpRingSnoozeDuraPosition+1);
		    	String AlarmStopModeNumUP = String.valueOf(UpdateAlarmData.UpRingModePosition);
		    	String AlarmSoundPathUP = UpdateAlarmData.UpAlarmRingtone;
		    	// The sound name is the shown title, blank when the type was changed and nothing
		    	// was picked yet.
		    	String AlarmSoundNameUP = AlarmRingtoneSelection.getText().toString();
		    	// save alarm vibration check according to the option 'vibrate'
	    		String AlarmVibrateCheckNumUP = String.valueOf(0);
	    		if (AlarmVibrate.isChecked()) {
	    			AlarmVibrateCheckNumUP = String.valueOf(1);
	    		}
		    	String AlarmVibDurationNumUP = String.valueOf(UpdateAlarmData.UpRingVibrateDuraPosition+1);
		    	// Mode 0 is clock time, 1 countdown.
		    	String AtTimeOrInTimeNum = String.valueOf(UpdateAlarmData.UpAtTimeOrInTimeNum);

		    	int AtTimeOrInTimeInt = Integer.valueOf(AtTimeOrInTimeNum);
				
		    	// current date and time 	       		       	
			    Calendar calendar = Calendar.getInstance();
				// Current date and time; the same calendar is later moved to the alarm time for
				// scheduling.
				int curDay = calendar.get(Calendar.DAY_OF_MONTH);
		    	int curHour = calendar.get(Calendar.HOUR_OF_DAY);
		    	int curMinute = calendar.get(Calendar.MINUTE);	
		    	int AlarmHourNum = Integer.valueOf(AlarmHourUp);
		    	int AlarmMinuteNum = Integer.valueOf(AlarmMinuteUp);

				// Countdown end time on the 24-hour clock. Example: at 22:50 with a 1:20 countdown
				// the minutes reach 70, carrying one hour and leaving 10; the hours reach 24 and
				// wrap to 00, giving 00:10. One wrap suffices because countdown hours stay below
				// 24.
				int AlarmAtHour = (curHour + AlarmHourNum);
				int AlarmAtMin = (curMinute + AlarmMinuteNum);
				if (AlarmAtMin > 59){
					AlarmAtHour = (AlarmAtHour+1);
					AlarmAtMin = (AlarmAtMin%60);
				}
				if (AlarmAtHour >= 24) {
					AlarmAtHour = (AlarmAtHour-24);
				}
				// For countdowns the stored day text is "start / end", for example "22:50 /
				// 00:10", each part zero-padded to two digits.
				if (AtTimeOrInTimeInt == 1){
					String AlarmAtMinTxt = String.valueOf(AlarmAtMin);
					if (AlarmAtMin<10){AlarmAtMinTxt = "0"+String.valueOf(AlarmAtMin); }
					String AlarmAtHourTxt = String.valueOf(AlarmAtHour);
					if (AlarmAtHour<10){AlarmAtHourTxt = "0"+String.valueOf(AlarmAtHour); }
					String curMinuteTxt = String.valueOf(curMinute);
					if (curMinute<10){curMinuteTxt = "0"+String.valueOf(curMinute); }
					String curHourTxt = String.valueOf(curHour);
					if (curHour<10){curHourTxt = "0"+String.valueOf(curHour); }
				
					AlarmDaysUP = curHourTxt+":"+curMinuteTxt+" / "+AlarmAtHourTxt+":"+AlarmAtMinTxt;
				}else{ 
					// Date alarms store the month index and weekday number ahead of the readable
					// date so onCreate can parse them back.
					if (CheckAlarmDate){	
						AlarmDaysUP = MonthNum+":"+DayOfWeekNum+"-"+DayOfWeek+", "+SelDay+" "+Month +" "+ Year;
						// Clearing the day numbers keeps the date alarm off the weekday path below
						// and in the intent extras.
						AlarmDaysNumUP = null;
					}
				}
				// With week filtering, the day text becomes the summary with the week names in
				// brackets and the week flags ride in the difficulty column after a space, for
				// example "2 1-0-1-0".
				if (CheckAlarmWeeks && MyselectedWeeks != null){
			    	AlarmDaysUP = SelectedWeeks;
			    	AlarmCalcDifficultyUP = AlarmCalcDifficultyUP+" "+MyselectedWeeks;
				} 
		    	// Row key for the update below and request code for the pending intent.
		    	String AlarmIdent = String.valueOf(UpAlarmID);		    	
		    	
				// Updates only the row whose Aid equals this alarm's ID; every column value is
				// written as a string.
				DatabaseHelper dbCon = new DatabaseHelper(AlarmModifyActivity.this);
				ContentValues values = new ContentValues();

				values.put("AlarmLabel",AlarmLabelUP);	
				values.put("AlarmHour",AlarmHourUp);
				values.put("AlarmMinute",AlarmMinuteUp);
				values.put("AlarmType",AlarmTypeToneNumUP);	
				values.put("AlarmDays",AlarmDaysUP);		
				values.put("AlarmDaysNum",AlarmDaysNumUP);
				values.put("AlarmState",AlarmStateNumUP2);		
				values.put("AlarmVolume",AlarmVolumeNumUP);
				values.put("AlarmPrgressVolCheck",AlarmPrgressVolCheckNumUP);		
				values.put("AlarmDuration",AlarmDurationNumUP);
				values.put("AlarmRepteatNumb",AlarmRepteatNumbNumUP);		
				values.put("AlarmSnoozeTime",AlarmSnoozeTimeNumUP);
				values.put("AlarmStopMode",AlarmStopModeNumUP);		
				values.put("AlarmSoundPath",AlarmSoundPathUP);
				values.put("AlarmSoundName",AlarmSoundNameUP);		
				values.put("AlarmVibrateCheck",AlarmVibrateCheckNumUP);
				values.put("AlarmVibDuration",AlarmVibDurationNumUP);		
				values.put("AtTimeOrInTime",AtTimeOrInTimeNum);
				values.put("AlarmCalcDifficulty",AlarmCalcDifficultyUP);		
				// update writes only the listed columns of the matching row; other columns keep
				// their values.
				SQLiteDatabase db = dbCon.getWritableDatabase();
				db.update("Alarms",values,"Aid=?",new String[] {AlarmIdent});

				dbCon.close();

				// Extras for the broadcast are sent as ints, parsed back from the strings just
				// stored.
				int AlarmTypeToneNumUP2 = Integer.valueOf(AlarmTypeToneNumUP);
				int AlarmVibrateCheckNumUP2 = Integer.valueOf(AlarmVibrateCheckNumUP);
				int AlarmVibDurationNumUP2 = Integer.valueOf(AlarmVibDurationNumUP);	
	            int AlarmVolumeNumUP2 = Integer.valueOf(AlarmVolumeNumUP);
	            int AlarmPrgressVolCheckNumUP2 = Integer.valueOf(AlarmPrgressVolCheckNumUP);
	            int AlarmDurationNumUP2 = Integer.valueOf(AlarmDurationNumUP);
	            int AlarmSnoozeTimeNumUP2 = Integer.valueOf(AlarmSnoozeTimeNumUP);
	            int AlarmRepteatNumbNumUP2 = Integer.valueOf(AlarmRepteatNumbNumUP);
	            int AlarmStopModeNumUP2 = Integer.valueOf(AlarmStopModeNumUP);
	            // Only the first character is parsed, dropping any week flags appended after the
	            // difficulty digit, so the difficulty must be a single digit.
	            int AlarmCalcDifficultyUP2 = Integer.valueOf(AlarmCalcDifficultyUP.substring(0, 1));
	            
	            // send all alarm datas
	            Intent StartNewAlarm = new Intent("com.evribex.milleniumalarmplus.ALARM_SET_ON");
	            // Every saved setting also travels as an extra on the fire-time broadcast,
	            // together with the alarm ID.
	            StartNewAlarm.putExtra("AlarmID", UpAlarmID);
	            StartNewAlarm.putExtra("AlarmLabel", AlarmLabelUP);
	            StartNewAlarm.putExtra("AlarmType", AlarmTypeToneNumUP2);
	            StartNewAlarm.putExtra("AlarmDaysNum", AlarmDaysNumUP);
	            StartNewAlarm.putExtra("AlarmVolume", AlarmVolumeNumUP2);
	            StartNewAlarm.putExtra("AlarmPrgressVolCheck", AlarmPrgressVolCheckNumUP2);
	            StartNewAlarm.putExtra("AlarmDuration", AlarmDurationNumUP2);
	            StartNewAlarm.putExtra("AlarmRepteatNumb", AlarmRepteatNumbNumUP2);
	            StartNewAlarm.putExtra("AlarmSnoozeTime", AlarmSnoozeTimeNumUP2);           
	            StartNewAlarm.putExtra("AlarmStopMode", AlarmStopModeNumUP2);
	            StartNewAlarm.putExtra("AlarmSoundPath", AlarmSoundPathUP);
	            StartNewAlarm.putExtra("AlarmVibrateCheck", AlarmVibrateCheckNumUP2);
	            StartNewAlarm.putExtra("AlarmVibDuration", AlarmVibDurationNumUP2);
	            StartNewAlarm.putExtra("AtTimeOrInTimeNum", AtTimeOrInTimeInt);
	            StartNewAlarm.putExtra("AlarmCalcDifficulty", AlarmCalcDifficultyUP2);
	            // Null when no week filtering applies.
	            StartNewAlarm.putExtra("AlarmWeeksOfMonth", MyselectedWeeks);
	        	
	        	// get date and time 	       		         	
		    	if (AlarmHourNum < curHour || (AlarmHourNum == curHour && AlarmMinuteNum <= curMinute)) {
		        	// A time at or before the current minute moves to tomorrow; Calendar is
		        	// lenient, so a day past the month's end rolls into the next month. Countdown
		        	// alarms do not use this calendar.
		        	calendar.set(Calendar.DAY_OF_MONTH, curDay+1);
		    	}
	    		calendar.set(Calendar.HOUR_OF_DAY, AlarmHourNum);
	    		calendar.set(Calendar.MINUTE, AlarmMinuteNum);
		    	// Seconds are zeroed so the trigger lands on the minute mark.
		    	calendar.set(Calendar.SECOND, 0); 				
				int IntentAddAlarm = UpAlarmID;
			
				PendingIntent AlarmSender;
		    	// The request code is the alarm ID and FLAG_UPDATE_CURRENT is set, so this matches
		    	// the pending intent any earlier save made for the same alarm and only refreshes
		    	// its extras; scheduling it again replaces the earlier trigger instead of adding a
		    	// second alarm.
		    	AlarmSender = PendingIntent.getBroadcast(getApplicationContext(),IntentAddAlarm, StartNewAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
		    	
		    	// disable snoozed alarm with the same alarm ID
		    	AlarmManager alarmManagerAlarm = (AlarmManager) getSystemService(ALARM_SERVICE);
				// Clears any pending snooze for this alarm and its notification first; failures
				// are ignored so scheduling still happens.
				try{
						DisableSnoozedAlarm(alarmManagerAlarm,UpAlarmID); 
				}catch(Exception e){} 
				// set the alarm
		    	if (AlarmDaysUP != null && AlarmDaysUP.length() == 0){
		    		// The trigger is the calendar time, today or tomorrow.
		    		SetMyAlarm(alarmManagerAlarm, calendar.getTimeInMillis(), AlarmSender);	    		
		    	}else{ 
			    	if (AtTimeOrInTimeInt == 1){ // in time alarm

				    	// Countdown in milliseconds from now, e.g. 1 h 20 min gives 4,800,000; an
				    	// int holds up to 23 h 59 min without overflow.
				    	int TimeToAdd = (AlarmHourNum*60*60*1000)+(AlarmMinuteNum*60*1000);
			    		long timeToWait = System.currentTimeMillis()+ TimeToAdd;	
			    		SetMyAlarm(alarmManagerAlarm, timeToWait, AlarmSender);
			    		
				    }else if (CheckAlarmDate){ // set date alarm		            	            		
					
				    	// The chosen date replaces the day that the past-time check may have
				    	// advanced; hour and minute were already set above.
				    	calendar.set(Calendar.YEAR, Integer.valueOf(Year));
				    	calendar.set(Calendar.MONTH, MonthNum);
				    	calendar.set(Calendar.DAY_OF_MONTH, Integer.valueOf(SelDay));
						// Date alarms fire once at that date and time.
						SetMyAlarm(alarmManagerAlarm, calendar.getTimeInMillis(), AlarmSender);
					
			    	}else if (AlarmDaysNumUP != null){ // repeat alarm	
				    	// One day in milliseconds; SetMyRepeatingAlarm adds whole days of it to
				    	// reach the next selected weekday.
				    	long RepeatDur = (1000*60*60*24);		
				    	// calendar may already point to tomorrow, so getNumberOfDays counts from
				    	// that day's weekday.
				    	SetMyRepeatingAlarm(calendar,AlarmDaysNumUP,alarmManagerAlarm,calendar.getTimeInMillis(),RepeatDur,AlarmSender);
			    	}
		    	}		    	
		    	

		        //Check how many activated alarms there are
		    	NbActivatedAlarms = MySharedPreferences.readInteger(getApplicationContext(), "NbActivatedAlarms", 0);
		    	// A zero count means no alarm was enabled before this one, so the status-bar alarm
		    	// icon is switched on.
		    	if (NbActivatedAlarms == 0) {
		            setStatusBarIcon(AlarmModifyActivity.this, true); // show status bar icon
		    	}
		        // add +1 for another activated alarm (only if the previous alarm datas state was 'not activated')
				if(AlarmStateNum == 0){
					// Only an alarm that was disabled before editing adds to the count, since
					// saving always enables it; re-saving an enabled alarm leaves the count
					// unchanged.
					MySharedPreferences.writeInteger(getApplicationContext(), "NbActivatedAlarms", (NbActivatedAlarms+1));
				}		    	
		    	
		    	// Row inserted into AlarmsActivity's list: time, day text, countdown marker, label
		    	// and the enabled icon.
		    	HashMap<String, Object> tempAddAlarm = new HashMap<String,Object>();
		    	
		    	// The list shows the stored 24-hour time.
		    	String AlarmTime = AlarmHourUp+":"+AlarmMinuteUp;

		    	String AlarmInTime = "";
		    	// Countdown rows carry the countdown marker text; clock-time rows an empty string.
		    	if (AtTimeOrInTimeInt == 1){
		    		AlarmInTime = AlarmInTimeTxt;	
		    	}
		    	
				// For the list row, a date alarm shows only the readable part after the
				// month:weekday- prefix.
				try {
					if (CheckAlarmDate) {
						String[] AlarmDaysAl = AlarmDaysUP.split("-");
						if (AlarmDaysAl.length == 2) {
							AlarmDaysUP = AlarmDaysAl[1]; 
						}
					}
				}catch(Exception e){}
		    	
		    	
		        tempAddAlarm.put("AlarmTime",AlarmTime);
		        tempAddAlarm.put("AlarmInfo",AlarmDaysUP);
		        tempAddAlarm.put("AlarmInTime",AlarmInTime);
		        tempAddAlarm.put("AlarmLabel",AlarmLabelUP);
		        // Saved alarms are enabled, so the row shows the on icon.
		        tempAddAlarm.put("AlarmActivate",R.drawable.btn_alarm_on);
		        
				// show new set alarm toasts
				String TxtMin = TxtMinutes;
				String TxtH = TxtHours;
	        	if (AlarmMinuteNum == 1) { TxtMin = TxtMinute;}
	        	if (AlarmHourNum == 1) { TxtH = TxtHour; }
		        // Countdowns report the chosen duration directly, dropping a zero part: 0 h 45 min
		        // shows only the minutes.
		        if (AtTimeOrInTimeInt == 1){
		        	String AlarmIN = AlarmHourNum+" "+TxtH+"  "+AlarmMinuteNum+" "+TxtMin;
					if (AlarmHourNum == 0) { AlarmIN = AlarmMinuteNum+" "+TxtMin; }
					if (AlarmMinuteNum == 0) { AlarmIN = AlarmHourNum+" "+TxtH; }
					Toast.makeText(AlarmModifyActivity.this, NextAlarmIn+" "+AlarmIN, Toast.LENGTH_LONG).show();
		        }else{
		        	// Date and week-filtered alarms just repeat the shown day summary.
		        	if (CheckAlarmDate || (MyselectedWeeks != null && MyselectedWeeks.length() > 0)) {
		            	Toast.makeText(AlarmModifyActivity.this, SetFor+" "+AlarmSelectRepeatDays.getText().toString(), Toast.LENGTH_LONG).show();
		        	}else{
		        		// If today is one of the chosen days, the cases below report the delay and
		        		// set TestDay to 2; any case left unreported falls through to the search
		        		// for the nearest other day.
		        		if(UpdateAlarmData.UpAlarmSelectedDaysNum != null){
					        Calendar Maycalendar = Calendar.getInstance();
		        			// Calendar.DAY_OF_WEEK, 1 Sunday to 7 Saturday, the numbering used by
		        			// the stored day list.
		        			int DayOfWeekValue = Maycalendar.get(Calendar.DAY_OF_WEEK); 		        			    			
			    	        String[] AlarmDaysAll = UpdateAlarmData.UpAlarmSelectedDaysNum.split("-");	
			    	        // A list makes contains test today's weekday number as a string.
			    	        ArrayList<String> AlarmsDaysList = new ArrayList<String>(Arrays.asList(AlarmDaysAll));
			    	        if (AlarmsDaysList.contains(String.valueOf(DayOfWeekValue))) {
									if (AlarmHourNum > curHour) { // time is later than current hour
						        			// Example: now 09:40, alarm 11:15: 2 hours, but 15 is
						        			// below 40, so the minutes become 60 - 40 + 15 = 35
						        			// and the hours drop to 1.
						        			int SetHour = (AlarmHourNum-curHour);
					        				int SetMinute = 0;
											if (AlarmMinuteNum >= curMinute) { // time is later than current minute 
											    SetMinute = (AlarmMinuteNum-curMinute);
											}else { // time is earlier than current minute //hour-1
										        SetMinute = (60-curMinute+AlarmMinuteNum);   
										        SetHour = SetHour-1;
											}
								        	String SetHourStr = String.valueOf(SetHour);
								        	String SetMinuteStr = String.valueOf(SetMinute);
								        	String ShowedHour = TxtHours;
								        	String ShowedMinute = TxtMinutes;
								        	if (SetHour == 1) { ShowedHour = TxtHour; }
								        	if (SetMinute == 1) { ShowedMinute = TxtMinute; }	
								        	String AlarmAt = SetHourStr+" "+ShowedHour+" "+TxtAnd+" "+SetMinuteStr+" "+ShowedMinute;
								        	if (SetMinute == 0){ AlarmAt = SetHourStr+" "+ShowedHour; }
								        	if (SetHour == 0){ AlarmAt = SetMinuteStr+" "+ShowedMinute; }
									    	Toast.makeText(AlarmModifyActivity.this, NextAlarmIn+" "+AlarmAt, Toast.LENGTH_LONG).show();
								        	// TestDay 2 marks the toast as shown so the day search
								        	// below is skipped.
								        	TestDay = 2;
									}else if (AlarmHourNum == curHour) { // time is equal current hour
			    				        	String AlarmAt;
										if (AlarmMinuteNum > curMinute) { // time is later than current minute
						        			int SetMinute = (AlarmMinuteNum-curMinute);
								        	String SetMinuteStr = String.valueOf(SetMinute);
								        	String ShowedMinute = TxtMinutes;
						        			// One minute apart is shown as less than a minute,
						        			// since part of the current minute has already passed.
						        			if (SetMinute == 1) { 
						        				AlarmAt = getString(R.string.LessThanMin);
						        			}else {
						        				AlarmAt = SetMinuteStr+" "+ShowedMinute;
						        			}
									    	Toast.makeText(AlarmModifyActivity.this, NextAlarmIn+" "+AlarmAt, Toast.LENGTH_LONG).show();
								        	TestDay = 2;
										}else if (AlarmMinuteNum == curMinute) { // time is equal current minute
			    				        	// The same time as now on the only chosen day means
			    				        	// the next ring is a week away; with several days the
			    				        	// search below finds the nearer one.
			    				        	if (AlarmsDaysList.size() == 1) {										
								    	    	AlarmAt = getString(R.string.OneWeek);
										    	Toast.makeText(AlarmModifyActivity.this, NextAlarmIn+" "+AlarmAt, Toast.LENGTH_LONG).show();
									        	TestDay = 2;
			    				        	}
		    				        	}else{ // time is earlier than current minute //hour-1
									    	// Only one chosen day and the minute already past in
									    	// this hour: the next ring is 6 days 23 hours and 60 -
									    	// now + alarm minutes away, e.g. 50 minutes at 10:20
									    	// for 10:10.
									    	if (AlarmsDaysList.size() == 1) {
									        	int MyMinutes = (60-curMinute+AlarmMinuteNum);   
							        			String ShowedMinute = TxtMinutes;
							        			if (MyMinutes == 1) { 
							        				ShowedMinute = TxtMinute;
							        			}								        	
								        		String MyMinutesStr = String.valueOf(MyMinutes);							        	
	
	  								        	// 6 days 23 hours plus the minutes covers the week
	  								        	// minus the part already passed.
	  								        	AlarmAt = "6 "+Days+" 23 "+TxtHours+" "+TxtAnd+" "+MyMinutesStr+" "+ShowedMinute;
										    	Toast.makeText(AlarmModifyActivity.this, NextAlarmIn+" "+AlarmAt, Toast.LENGTH_LONG).show();
									        	TestDay = 2;
									    	}
		    				        	}
									}else{// time is earlier than current hour
									    if (AlarmsDaysList.size() == 1) {
									    	// Only one chosen day and an earlier hour: 6 days plus
									    	// the hour gap across midnight, e.g. now 10:30 and
									    	// alarm 08:15 give 22 hours, then 21 hours 45 minutes
									    	// after borrowing an hour for the minutes.
									    	int HourShow = (AlarmHourNum+24-curHour);
							        		String ShowedHour = TxtHours;
							        		String ShowedMinute = TxtMinutes;
							        		if (HourShow == 1) { ShowedHour = TxtHour; }
						        			String AlarmAt;
									    	if (AlarmMinuteNum > curMinute) { // time is later than current minute
									    		int MinShow = (AlarmMinuteNum-curMinute); 
							        			ShowedMinute = TxtMinutes;
							        			if (MinShow == 1) { ShowedMinute = TxtMinute; }
							        			AlarmAt = HourShow+" "+ShowedHour+" "+TxtAnd+" "+MinShow+" "+ShowedMinute;
									    	}else if (AlarmMinuteNum == curMinute) { // time is equal current minute
									    		AlarmAt = TxtAnd+" "+HourShow+" "+ShowedHour; 
									    	}else{ // time is earlier than current minute
									    	    int MinShow = (60-curMinute+AlarmMinuteNum);   
									    		HourShow = HourShow-1;
									    		if (HourShow == 1) { ShowedHour = TxtHour; }
								        		if (MinShow == 1) { ShowedMinute = TxtMinute; }
									    		AlarmAt = HourShow+" "+ShowedHour+" "+TxtAnd+" "+MinShow+" "+ShowedMinute;
									    	}
									    	// 6 days are prepended to the hours and minutes worked
									    	// out above.
									    	Toast.makeText(AlarmModifyActivity.this, NextAlarmIn+" "+" 6 "+Days+" "+AlarmAt, Toast.LENGTH_LONG).show();
								        	TestDay = 2;
									    }
									}	        			    		
			    	        }
		        			// Finds the nearest other chosen weekday. differencePlus keeps the
		        			// smallest gap to a later weekday this week, differenceMoins the
		        			// largest gap back to an earlier one, which turns into 7 minus it when
		        			// no later day exists. Example: Saturday (7) with days 2-3 gives gaps
		        			// back of 5 and 4, so 7 - 5 = 2 days to Monday.
		        			if (TestDay != 2) {
		        				int differencePlus = 7;
		        				int differenceMoins = -1;
		        				int InDays = 7; 
		        				int DiffPlus = 7;
		        		    	int DiffMoins = 7;
		        				// Today's own number matches neither branch, so it is skipped in
		        				// this search.
		        				for(int l=0; l<AlarmDaysAll.length; l++){	
		            	    		int SelDay = Integer.valueOf(AlarmDaysAll[l]); 
		                			if (SelDay > DayOfWeekValue) {
		                				DiffPlus = (SelDay-DayOfWeekValue); 
		                			} else if (SelDay < DayOfWeekValue) {
		                				DiffMoins = (DayOfWeekValue-SelDay);
		                			}			                				              	    		    	
		            	    		if (DiffPlus < differencePlus) { differencePlus = DiffPlus; }
		            	    		if (DiffMoins > differenceMoins) { differenceMoins = DiffMoins; }	            	    		
		        				}
								// A later weekday this week wins; otherwise the earliest weekday
								// next week.
								if (differencePlus < 7) { // there are days forward
									InDays = differencePlus;
								} else { // there are days backward
						        	InDays = (7-differenceMoins);
								}
							    	// DisplayToastOneDay takes the day count and adds the hours
							    	// and minutes; 1 selects the singular day word.
							    	if (InDays == 1) {
							    		int IndaysState = 1;
							    		DisplayToastOneDay(IndaysState,AlarmHourNum,curHour,AlarmMinuteNum,curMinute);
							    	}else if (InDays > 1) {
							    		int IndaysState = InDays;
							    		DisplayToastOneDay(IndaysState,AlarmHourNum,curHour,AlarmMinuteNum,curMinute);
							    	}
		        			}
		        		}else{
		    	    		// No weekday list: a one-shot alarm within the next 24 hours, reported
		    	    		// without a day count.
		    	    		int IndaysState = 0;
		    	    		DisplayToastOneDay(IndaysState,AlarmHourNum,curHour,AlarmMinuteNum,curMinute);
		        			
		        		}

		        	}
		        }
		        
	      	    //Update alarm into listview
		        int ListPosition = FindPosition(UpAlarmID);
		    	// Moves the edited row in AlarmsActivity's static list: removed from where it was
		    	// and reinserted at its index in the sorted table, found by FindPosition. Any
		    	// exception here goes to the catch, which finishes without the list update.
		    	try {
		    		
		    		// Removal comes first: ListPosition counts all rows in sorted order, so
		    		// inserting into the list without the old row puts the row at that same index.
		    		AlarmsActivity.AlarmsArrayList.remove(OldListPosition);
			    	AlarmsActivity.AlarmsArrayList.add(ListPosition, tempAddAlarm);
			    	// A fresh array clears every row's checkbox state, since positions have
			    	// shifted.
			    	AlarmsActivity.AlarmsCheckBoxState = new boolean[AlarmsActivity.AlarmsArrayList.size()]; // refresh checkbox of list
			    	AlarmsActivity.AlarmsAdapter.notifyDataSetChanged();
			    	// Scrolls the list to the moved row.
			    	AlarmsActivity.ListAlarms.setSelection(ListPosition);
			    	
				try{
                	// Flags MainActivity's next-alarm display for refresh; ignored if that fails.
                	MainActivity.DateTask.NextAlarmUpdate = 1;  //to update the next alarm display
				} catch (Exception e){}

    				// Leaving through onBackPressed stores the check states in the holder.
    				AlarmModifyActivity.this.onBackPressed();

		    	} catch (Exception e) { 
			    	    	//Alarm volume settings
	    		    if (AlarmVolumeUp.isChecked()){			    	 
		        		UpdateAlarmData.UpCheckVol = 1;    			    	
	    		    }else{
	    		    	UpdateAlarmData.UpCheckVol = 0;    			    	
	    		    }	    
	    		    //Alarm vibrate settings
	    		    if (AlarmVibrate.isChecked()){			    	
		        		UpdateAlarmData.UpCheckVib = 1;    			    	
	    		    }else{
	    		    	UpdateAlarmData.UpCheckVib = 0;    			    	
	    		    }
	    		    
					// Fallback exit when the list update throws.
					AlarmModifyActivity.this.finish();
		        	overridePendingTransition(R.anim.enter_anim2, R.anim.leave_anim2);
		    	}
			    	
			    }
		});
		
	    
	    //Alarm time (hour/minutes)
        TimePickerState = MySharedPreferences.readBoolean(getApplicationContext(), "TimePickerState", true);	//true is for default time picker (Android time picker)
	    // TimePickerState true uses the platform TimePickerDialog; false installs the custom
	    // spinner dialog below.
	    if (TimePickerState) {
		    AlarmTimeLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
			    	boolean TimeFormatState = TimeFormat; //true=24 hours format, false=12 hours format
			        // Countdowns always use the 24-hour picker, since their hours are a duration
			        // and not a time of day.
			        if (!TimeFormat && (UpdateAlarmData.UpAtTimeOrInTimeNum == 1)) { //for hours InTime/Duration we set it always to 24 Hours
			        	TimeFormatState = true; 
			        }
			    	TimePickerDialog timePickerDialog = new TimePickerDialog(AlarmModifyActivity.this, android.R.style.Theme_DeviceDefault_Dialog, new TimePickerDialog.OnTimeSetListener() {
						// Picker result: a 00:00 countdown becomes 00:01. In 12-hour mode 13 to 23
						// lose 12 and get PM, 12 stays 12 PM, 0 becomes 12 AM, and 1 to 11 are AM.
						public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				        		if(UpdateAlarmData.UpAtTimeOrInTimeNum == 1){
				        			if(hourOfDay == 0 && minute == 0) { minute = 1; }
				        		}
				        		String formattedHour;
				        		String formattedMinute;
				        		if (!TimeFormat && (UpdateAlarmData.UpAtTimeOrInTimeNum != 1)) {
					        		if (hourOfDay >= 12) {
						        		StartAMorPM = mPmString; 
					        			if (hourOfDay > 12) {
									        hourOfDay = hourOfDay-12;
					        			}  else {
						        			hourOfDay = 12;
					        			}
				    	            } else {
									    StartAMorPM = mAmString; 
				    		        }
				                	if (!TimeFormat && (UpdateAlarmData.UpAtTimeOrInTimeNum == 0)){ //avoid displaying hour 00 in 12 hours format
					        			if (hourOfDay == 0){
					        				hourOfDay = 12; 
					        			}
					        		}      	 		        		
					        		// Locale.US keeps the padded digits ASCII whatever language is
					        		// chosen.
					        		formattedHour = String.format(Locale.US, "%02d", hourOfDay); 
					        		formattedMinute = String.format(Locale.US, "%02d", minute)+" "+StartAMorPM;
				        		}else{         
				        			formattedHour = String.format(Locale.US, "%02d", hourOfDay);
				        			formattedMinute = String.format(Locale.US, "%02d", minute);
				                			
				                }
				        		UpdAlarmTimeHour.setText(formattedHour);
				        		UpdAlarmTimeMinutes.setText(formattedMinute);
						}
				    }, 0, 5, TimeFormatState);
			        
		            // The picker opens at the shown time, converted back to 24-hour form in
		            // 12-hour mode: "12" AM gives 0, "03" PM gives 15; updateTime replaces the
		            // 0:05 passed to the constructor.
		            int SelectedHoursInt = Integer.valueOf(UpdAlarmTimeHour.getText().toString()); 
				    String SMint = UpdAlarmTimeMinutes.getText().toString(); 
					SMint = SMint.substring(0, 2);
		            int SelectedMinInt = Integer.valueOf(SMint);	

		    		if (!TimeFormat && (UpdateAlarmData.UpAtTimeOrInTimeNum != 1)) {
			            if (StartAMorPM.equals(mPmString)) { //pm
			            	if (SelectedHoursInt != 12) {
			            		SelectedHoursInt = SelectedHoursInt+12; 
			        		}
			            } else { if (SelectedHoursInt == 12) { SelectedHoursInt = 0; } } 
				    }			            				        
					try{
						// A failure here leaves the picker at the constructor's 0:05.
						timePickerDialog.updateTime(SelectedHoursInt, SelectedMinInt);
					}catch(Exception e){ }
			        timePickerDialog.show();			        
				}
			});	               
	    // using customized time picker
	    } else {
	        AlarmTimeLayout.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {	
				
					// Custom picker: spinners for hour and minute plus shortcut buttons that jump
					// the spinners to fixed values.
					if(TimeDialgDisplay == 0){
						TimeDialgDisplay = 1;
						
						LayoutInflater factory = LayoutInflater.from(AlarmModifyActivity.this);  
						// Views are inflated again on each opening, so the button fields point at
						// the newest dialog.
						UpAlarmTimeDialog = factory.inflate(R.layout.task_calendar_time_dialog, null);	
						ModifTimePickerLayout = (LinearLayout) UpAlarmTimeDialog.findViewById(R.id.TimePickerMain);	
						// Dialog layouts use the second background array at the main screen's
						// index.
						ModifAlarmBgNumber = MySharedPreferences.readInteger(getApplicationContext(), "BackGround", 10); 					
						ModifLastBgID = ModifAlarmBackgroundIds2.getResourceId(ModifAlarmBgNumber, R.drawable.background_1);
						ModifTimePickerLayout.setBackgroundResource(ModifLastBgID);
				        UpSpinnerHoursTime = (Spinner) UpAlarmTimeDialog.findViewById(R.id.SpinnerHoursTime);
				        UpSpinnerMinutesTime = (Spinner) UpAlarmTimeDialog.findViewById(R.id.SpinnerMinutesTime); 
				        ButtonAmPM = (TextView) UpAlarmTimeDialog.findViewById(R.id.AmPmBtn); 
				        ButtonHour00 = (TextView) UpAlarmTimeDialog.findViewById(R.id.Heures00TXT);
				        ButtonHour02 = (TextView) UpAlarmTimeDialog.findViewById(R.id.Heures02TXT);
				        ButtonHour05 = (TextView) UpAlarmTimeDialog.findViewById(R.id.Heures05TXT);
				        ButtonHour08 = (TextView) UpAlarmTimeDialog.findViewById(R.id.Heures08TXT);
				        ButtonHour09 = (TextView) UpAlarmTimeDialog.findViewById(R.id.Heures09TXT);
				        ButtonHour15 = (TextView) UpAlarmTimeDialog.findViewById(R.id.Heures15TXT);
				        ButtonHour18 = (TextView) UpAlarmTimeDialog.findViewById(R.id.Heures18TXT);
				        ButtonHour20 = (TextView) UpAlarmTimeDialog.findViewById(R.id.Heures20TXT);
				        ButtonHour04 = (TextView) UpAlarmTimeDialog.findViewById(R.id.Heures04TXT);
				        ButtonHour06 = (TextView) UpAlarmTimeDialog.findViewById(R.id.Heures06TXT);
				        ButtonHour07 = (TextView) UpAlarmTimeDialog.findViewById(R.id.Heures07TXT);
				        ButtonHour22 = (TextView) UpAlarmTimeDialog.findViewById(R.id.Heures22TXT);
				        ButtonMinutes00 = (TextView) UpAlarmTimeDialog.findViewById(R.id.Minutes00TXT); 
				        ButtonMinutes10 = (TextView) UpAlarmTimeDialog.findViewById(R.id.Minutes10TXT); 
				        ButtonMinutes15 = (TextView) UpAlarmTimeDialog.findViewById(R.id.Minutes15TXT); 
				        ButtonMinutes20 = (TextView) UpAlarmTimeDialog.findViewById(R.id.Minutes20TXT); 
				        ButtonMinutes30 = (TextView) UpAlarmTimeDialog.findViewById(R.id.Minutes30TXT); 
				        ButtonMinutes40 = (TextView) UpAlarmTimeDialog.findViewById(R.id.Minutes40TXT); 
				        ButtonMinutes45 = (TextView) UpAlarmTimeDialog.findViewById(R.id.Minutes45TXT); 
				        ButtonMinutes50 = (TextView) UpAlarmTimeDialog.findViewById(R.id.Minutes50TXT); 
				        ButtonMinutes05 = (TextView) UpAlarmTimeDialog.findViewById(R.id.Minutes05TXT); 
						ButtonMinutes25 = (TextView) UpAlarmTimeDialog.findViewById(R.id.Minutes25TXT); 
						ButtonMinutes35 = (TextView) UpAlarmTimeDialog.findViewById(R.id.Minutes35TXT); 
						ButtonMinutes55 = (TextView) UpAlarmTimeDialog.findViewById(R.id.Minutes55TXT);
						// Styled after all shortcut buttons are found, since SetPickerButtonsBg
						// dereferences each.
						SetPickerButtonsBg(ButtonsMiniBg);
				        TimeHoursTXT = (TextView) UpAlarmTimeDialog.findViewById(R.id.TimeHoursTXT); 
				        TimeMinutesTXT = (TextView) UpAlarmTimeDialog.findViewById(R.id.TimeMinutesTXT); 
						TextBtnColorPosition = MySharedPreferences.readInteger(getApplicationContext(), "BtnTextColor", 0);
						TextColorPosition = MySharedPreferences.readInteger(getApplicationContext(), "TextColor", 0);
						SetPickerTextBtnsColors(TextBtnColorPosition,TextColorPosition);
			            // Spinner indexes come from the shown time; minutes map one to one onto
			            // the minute spinner.
			            int IntaskH = Integer.valueOf(UpdAlarmTimeHour.getText().toString());
					    String SMintst = UpdAlarmTimeMinutes.getText().toString();
					    SMintst = SMintst.substring(0, 2);
						int IntaskMin = Integer.valueOf(SMintst);		
						
					    AlertDialog.Builder TimeDialog = new AlertDialog.Builder(AlarmModifyActivity.this);
						TimeDialog.setView(UpAlarmTimeDialog);			
						String TimeDialogTitle = getString(R.string.TimeDialogTitle);
						// Countdowns get their own title.
						if (UpdateAlarmData.UpAtTimeOrInTimeNum == 1) {
							TimeDialogTitle = getString(R.string.InTimeDialogTitle);
						}
						TimeDialog.setTitle(TimeDialogTitle);			
				        ButtonAmPM.setText(StartAMorPM);
				        
				        // 12-hour mode swaps in a twelve-entry hour list where index = hour - 1,
				        // so "07" opens at index 6 and "12" at 11.
				        if (!TimeFormat && (UpdateAlarmData.UpAtTimeOrInTimeNum != 1)) { //12 hours format and not InTime
				            if(IntaskH == 0){ IntaskH = 11; } else { IntaskH = IntaskH-1; }
				            // Twelve-entry hour list for 12-hour mode; its items are the hour
				            // texts that end up shown.
				            AmPmHourSpinner = getResources().getStringArray(R.array.AmPmHourSpinner);
				            Format12Adapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, AmPmHourSpinner);
				            Format12Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);	            
				            UpSpinnerHoursTime.setAdapter(Format12Adapter);
				            
							// set and change AM-PM
					        ButtonAmPM.setOnClickListener(new View.OnClickListener() {			
						    	// The AM/PM button only flips its own text; the choice is read
						    	// when OK is pressed.
						    	public void onClick(View v) {			    		
						    		String AmPm = ButtonAmPM.getText().toString();
					        		if (AmPm.equals(mAmString)) {
					        			ButtonAmPM.setText(mPmString);
					        		}else{
					        			ButtonAmPM.setText(mAmString);				        		
					        		}			    		
						    	}
							});	
	                        // The twelve shortcut buttons are relabelled 01 to 12 and each jumps
	                        // to index label - 1, e.g. "09" to index 8.
	                        ButtonHour00.setText("01");	  
	                        ButtonHour02.setText("02");	 
	        				ButtonHour04.setText("03"); 
	        				ButtonHour05.setText("04"); 
	        				ButtonHour06.setText("05"); 
	        				ButtonHour07.setText("06"); 
	        				ButtonHour08.setText("07"); 
	        				ButtonHour09.setText("08");  
	        				ButtonHour15.setText("09");  
	        				ButtonHour18.setText("10");  
	        				ButtonHour20.setText("11");  
	        				ButtonHour22.setText("12"); 	        
		        
					        ButtonHour15.setOnClickListener(new OnClickListener() {			
								@Override
								public void onClick(View v) {
									UpSpinnerHoursTime.setSelection(8,true);												
								}
							});  		        	        
					        ButtonHour18.setOnClickListener(new OnClickListener() {			
								@Override
								public void onClick(View v) {
									UpSpinnerHoursTime.setSelection(9,true);												
								}
							});  		        	        
					        ButtonHour20.setOnClickListener(new OnClickListener() {			
								@Override
								public void onClick(View v) {
									UpSpinnerHoursTime.setSelection(10,true);												
								}
							});  
					        ButtonHour22.setOnClickListener(new OnClickListener() {			
								@Override
								public void onClick(View v) {
									UpSpinnerHoursTime.setSelection(11,true);												
								}
							}); 		        
					        
						//12 hours		        		        	        
					        ButtonHour00.setOnClickListener(new OnClickListener() {			
								@Override
								public void onClick(View v) {
									UpSpinnerHoursTime.setSelection(0,true);												
								}
							});  		        	        
					        ButtonHour02.setOnClickListener(new OnClickListener() {			
								@Override
								public void onClick(View v) {
									UpSpinnerHoursTime.setSelection(1,true);												
								}
							});  		        	        
					        ButtonHour04.setOnClickListener(new OnClickListener() {			
								@Override
								public void onClick(View v) {
									UpSpinnerHoursTime.setSelection(2,true);												
								}
							});  
					        ButtonHour05.setOnClickListener(new OnClickListener() {			
								@Override
								public void onClick(View v) {
									UpSpinnerHoursTime.setSelection(3,true);												
								}
							}); 		        
					        ButtonHour06.setOnClickListener(new OnClickListener() {			
								@Override
								public void onClick(View v) {
									UpSpinnerHoursTime.setSelection(4,true);												
								}
							});  		        	        
					        ButtonHour07.setOnClickListener(new OnClickListener() {			
								@Override
								public void onClick(View v) {
									UpSpinnerHoursTime.setSelection(5,true);											
								}
							});	  		        	        
					        ButtonHour08.setOnClickListener(new OnClickListener() {			
								@Override
								public void onClick(View v) {
									UpSpinnerHoursTime.setSelection(6,true);												
								}
							});  
					        ButtonHour09.setOnClickListener(new OnClickListener() {			
								@Override
								public void onClick(View v) {
									UpSpinnerHoursTime.setSelection(7,true);												
								}
							}); 
					        
						}else{
							//hours
	                        ButtonAmPM.setVisibility(View.GONE);
					        // In 24-hour mode each shortcut jumps to the index in its field name,
					        // which equals the hour in a 24-entry list.
					        ButtonHour15.setOnClickListener(new OnClickListener() {			
								@Override
								public void onClick(View v) {
									UpSpinnerHoursTime.setSelection(15,true);												
								}
							});  		        	        
					        ButtonHour18.setOnClickListener(new OnClickListener() {			
								@Override
								public void onClick(View v) {
									UpSpinnerHoursTime.setSelection(18,true);												
								}
							});  		        	        
					        ButtonHour20.setOnClickListener(new OnClickListener() {			
								@Override
								public void onClick(View v) {
									UpSpinnerHoursTime.setSelection(20,true);												
								}
							});  
					        ButtonHour22.setOnClickListener(new OnClickListener() {			
								@Override
								public void onClick(View v) {
									UpSpinnerHoursTime.setSelection(22,true);												
								}
							}); 		        
					        
						//24 hours	        		        	        
					        ButtonHour00.setOnClickListener(new OnClickListener() {			
								@Override
								public void onClick(View v) {
									UpSpinnerHoursTime.setSelection(0,true);												
								}
							});  		        	        
					        ButtonHour02.setOnClickListener(new OnClickListener() {			
								@Override
								public void onClick(View v) {
									UpSpinnerHoursTime.setSelection(2,true);												
								}
							});  		        	        
					        ButtonHour05.setOnClickListener(new OnClickListener() {			
								@Override
								public void onClick(View v) {
									UpSpinnerHoursTime.setSelection(5,true);												
								}
							});  
					        ButtonHour08.setOnClickListener(new OnClickListener() {			
								@Override
								public void onClick(View v) {
									UpSpinnerHoursTime.setSelection(8,true);												
								}
							}); 		        
					        ButtonHour07.setOnClickListener(new OnClickListener() {			
								@Override
								public void onClick(View v) {
									UpSpinnerHoursTime.setSelection(7,true);												
								}
							});  		        	        
					        ButtonHour04.setOnClickListener(new OnClickListener() {			
								@Override
								public void onClick(View v) {
									UpSpinnerHoursTime.setSelection(4,true);												
								}
							});	  		        	        
					        ButtonHour06.setOnClickListener(new OnClickListener() {			
								@Override
								public void onClick(View v) {
									UpSpinnerHoursTime.setSelection(6,true);												
								}
							});  
					        ButtonHour09.setOnClickListener(new OnClickListener() {			
								@Override
								public void onClick(View v) {
									UpSpinnerHoursTime.setSelection(9,true);												
								}
							}); 
						}
			        //minutes    
					        ButtonMinutes10.setOnClickListener(new OnClickListener() {			
								@Override
								public void onClick(View v) {
									UpSpinnerMinutesTime.setSelection(10,true);												
								}
							});
							// Minute shortcuts jump to the index equal to their minute value,
							// matching a list of minutes 0 to 59.
							ButtonMinutes15.setOnClickListener(new OnClickListener() {			
								@Override
								public void onClick(View v) {
									UpSpinnerMinutesTime.setSelection(15,true);												
								}
							});
							ButtonMinutes20.setOnClickListener(new OnClickListener() {			
								@Override
								public void onClick(View v) {
									UpSpinnerMinutesTime.setSelection(20,true);												
								}
							});
							ButtonMinutes30.setOnClickListener(new OnClickListener() {			
								@Override
								public void onClick(View v) {
									UpSpinnerMinutesTime.setSelection(30,true);												
								}
							});
							ButtonMinutes40.setOnClickListener(new OnClickListener() {			
								@Override
								public void onClick(View v) {
									UpSpinnerMinutesTime.setSelection(40,true);												
								}
							});  		        	        
							ButtonMinutes45.setOnClickListener(new OnClickListener() {			
								@Override
								public void onClick(View v) {
									UpSpinnerMinutesTime.setSelection(45,true);												
								}
							});	  		        	        
							ButtonMinutes50.setOnClickListener(new OnClickListener() {			
								@Override
								public void onClick(View v) {
									UpSpinnerMinutesTime.setSelection(50,true);												
								}
							});  
							ButtonMinutes00.setOnClickListener(new OnClickListener() {			
								@Override
								public void onClick(View v) {
									UpSpinnerMinutesTime.setSelection(0,true);												
								}
							});
							ButtonMinutes05.setOnClickListener(new OnClickListener() {			
								@Override
								public void onClick(View v) {
									UpSpinnerMinutesTime.setSelection(5,true);												
								}
							});  		        	        
							ButtonMinutes25.setOnClickListener(new OnClickListener() {			
								@Override
								public void onClick(View v) {
									UpSpinnerMinutesTime.setSelection(25,true);												
								}
							});	 
							ButtonMinutes35.setOnClickListener(new OnClickListener() {			
								@Override
								public void onClick(View v) {
									UpSpinnerMinutesTime.setSelection(35,true);												
								}
							});  		        	        
							ButtonMinutes55.setOnClickListener(new OnClickListener() {			
								@Override
								public void onClick(View v) {
									UpSpinnerMinutesTime.setSelection(55,true);												
								}
							});	  	
				            // Spinners are positioned after the adapter and shortcuts are in
				            // place.
				            UpSpinnerHoursTime.setSelection(IntaskH,true);	
				            UpSpinnerMinutesTime.setSelection(IntaskMin,true);	
					        
							TimeDialog.setPositiveButton(Ok, new DialogInterface.OnClickListener() {
							    @Override
							    public void onClick(DialogInterface dialog, int which) {
							    	
							    	TimeDialgDisplay = 0;
							    	// Spinner items are zero-padded strings; in 12-hour mode the
							    	// hour text is stored as shown and the period is taken from
							    	// the button.
							    	String SelectedInHours = (String) UpSpinnerHoursTime.getSelectedItem();
							    	String SelectedInMin = (String) UpSpinnerMinutesTime.getSelectedItem();
					            	int UpSelectedHoursInt = Integer.valueOf(SelectedInHours); 
					            	int UpSelectedMinInt = Integer.valueOf(SelectedInMin); 
					            	
					            	// A 00:00 countdown becomes 00:01, as in the other pickers.
					            	if (UpSelectedHoursInt == 0 && UpSelectedMinInt == 0){
					            		if (UpdateAlarmData.UpAtTimeOrInTimeNum == 1) {
					            			UpSelectedMinInt = (UpSelectedMinInt+1); 
					            			SelectedInMin = "0"+String.valueOf(UpSelectedMinInt);
					            		}
					    			}

							    	// The hour stays in 12-hour form in the view until the save
							    	// handler converts it.
							    	UpdAlarmTimeHour.setText(SelectedInHours);
							    	if (!TimeFormat && (UpdateAlarmData.UpAtTimeOrInTimeNum != 1)) {
							    		StartAMorPM = ButtonAmPM.getText().toString(); 
								    	UpdAlarmTimeMinutes.setText(SelectedInMin+" "+StartAMorPM);
		    	            		} else {
								    	UpdAlarmTimeMinutes.setText(SelectedInMin);
		    	            		}							    	
							    }
							});
	
							TimeDialog.setNegativeButton(Annuler, new DialogInterface.OnClickListener() {
							    public void onClick(DialogInterface dialog, int id) {
							    	TimeDialgDisplay = 0;
							        dialog.cancel();
							    }
							});	
							TimeDialog.setOnCancelListener(new OnCancelListener() {
							    public void onCancel(DialogInterface dialog) {
							    	TimeDialgDisplay = 0;
							    }
							});	
					        TimeDialog.create();
					        TimeDialog.show();
							
					}
				}
			});		
	    }
	    
        // alarm label
	    
	    if(AlarmLabel.length() != 0){
		    AlarmSelectLabel.setText(AlarmLabel);		    
	        AlarmSelectLabel.setSelected(true);
	    }	    
		// The label dialog edits a copy of the shown label; only OK copies it back, so cancelling
		// keeps the old text.
		AlarmSelectLabel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
					
				if(TimeDialgDisplayLabel == 0){
					TimeDialgDisplayLabel = 1;
					
					LayoutInflater factory = LayoutInflater.from(AlarmModifyActivity.this);  
					AlarmLabelDialog = factory.inflate(R.layout.addalarm_label_dialog, null);	
					ModifTimeLabel = (LinearLayout) AlarmLabelDialog.findViewById(R.id.LabelMainLayout);
					
					ModifAlarmBgNumber = MySharedPreferences.readInteger(getApplicationContext(), "BackGround", 10);
					ModifLastBgID = ModifAlarmBackgroundIds2.getResourceId(ModifAlarmBgNumber, R.drawable.background_1);
					// Background from the dialog background array at the main screen's index.
					ModifTimeLabel.setBackgroundResource(ModifLastBgID);
        			

			    	AlarmLabelEdit = (EditText) AlarmLabelDialog.findViewById(R.id.AlarmLabel);
			    	String AlarmLabelGetTxt = AlarmSelectLabel.getText().toString();
			        AlarmLabelEdit.setText(AlarmLabelGetTxt);
			        ImageView AlarmLabelDel = (ImageView) AlarmLabelDialog.findViewById(R.id.AlarmDelLabelBtn); 
					
			        AlertDialog.Builder TimeDialogLabel = new AlertDialog.Builder(AlarmModifyActivity.this);
			        TimeDialogLabel.setView(AlarmLabelDialog);
					String TimeDialogTitle = getString(R.string.LabelTitle);
					TimeDialogLabel.setTitle(TimeDialogTitle);
					
				    // The delete icon only clears the edit field; the shown label changes only on
				    // OK.
				    AlarmLabelDel.setOnClickListener(new View.OnClickListener() {						
				    	@Override
						public void onClick(View v) {							
				    		AlarmLabelEdit.setText("");
				    	}
				    });
					
	    		
					TimeDialogLabel.setPositiveButton(Ok, new DialogInterface.OnClickListener() {
					    @Override
					    public void onClick(DialogInterface dialog, int which) {
					    	TimeDialgDisplayLabel = 0;  
		            		String AlarmLabelTxt = AlarmLabelEdit.getText().toString();
		            		// The label reaches the database only when the alarm is saved.
		            		AlarmSelectLabel.setText(AlarmLabelTxt);
			    	        AlarmSelectLabel.setSelected(true);		       		            		
					    }
					});

					TimeDialogLabel.setNegativeButton(Annuler, new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int id) {
					    	TimeDialgDisplayLabel = 0; 
					        dialog.cancel();
					    }
					});	
					TimeDialogLabel.setOnCancelListener(new OnCancelListener() {
					    public void onCancel(DialogInterface dialog) {
					    	TimeDialgDisplayLabel = 0; 
					    }
					});	
			        TimeDialogLabel.create();
			        TimeDialogLabel.show();								
				}	
			}
		}); 		
		
        //Alarm days settings.
        AlarmDaysInWeek = getResources().getStringArray(R.array.AlarmDaysOFWeek);
        // Short names, indexed by list position, joined without a separator by the day-summary
        // code below.
        AlarmDaysInWeekShort = getResources().getStringArray(R.array.DaysOFWeekShort);  
		AlarmWeeksOFMonth = getResources().getStringArray(R.array.AlarmWeeksOFMonth);     
   	        // One multi-choice row per week of the month; its checked states become the "1-0-1-0"
   	        // style flags.
   	        AlarmWeeksAdapter = new ArrayAdapter<String> (this, android.R.layout.simple_list_item_multiple_choice, AlarmWeeksOFMonth);
   	        
        String UpSelectedDays = "";	        
        // Turns stored day numbers into list flags and a summary, e.g. "2-4-1" marks positions 0,
        // 2 and 6.
        if (AlarmDaysNum != null){
	        String[] UpAlarmDaysAll = AlarmDaysNum.split("-");
	        for(String upAlarmDay : UpAlarmDaysAll){	   
	        	int day = Integer.valueOf(upAlarmDay);
	        	if (day > 1) { 
	        		CheckedDaysPositions[day-2] = 1;
	        		UpSelectedDays = UpSelectedDays+AlarmDaysInWeekShort[day-2];
	        	} else if (day == 1) {
	        		CheckedDaysPositions[6] = 1;
	        		UpSelectedDays = UpSelectedDays+AlarmDaysInWeekShort[6];
	        	}
	        }  
	        // The first two characters of the joined names are dropped, as in
	        // onRestoreInstanceState and the dialog's OK handler; a non-null list must name a day.
	        String SelectedDaysUpdate = UpSelectedDays.substring(2);  
	        AlarmSelectRepeatDays.setText(SelectedDaysUpdate);	  
	        SetEveryDay(UpAlarmDaysAll);
	        AlarmSelectRepeatDays.setSelected(true);	 
	        // Week filtering starts off unless stored week flags exist.
	        CheckAlarmWeeks = false;
	        // Week flags longer than one character turn on week filtering, and the checked week
	        // names are appended in brackets, e.g. flags 1-0-1-0 append the first and third week
	        // names.
	        if (MyselectedWeeks != null && MyselectedWeeks.length() > 1){
		        String[] AddingWeeksAll = MyselectedWeeks.split("-");		        
		        SelectedWeeks = "";		        
		        for(int l=0; l<AddingWeeksAll.length; l++){	 
			        // Each flag's position names the week from AlarmWeeksOFMonth.
			        int checkstate = Integer.valueOf(AddingWeeksAll[l]);
			        if (checkstate == 1) { SelectedWeeks = SelectedWeeks+", "+AlarmWeeksOFMonth[l]; }
		        }
		        // substring(1) drops the comma of the leading ", " separator, keeping its space
		        // before the first name.
		        SelectedWeeks = AlarmSelectRepeatDays.getText().toString()+" ("+SelectedWeeks.substring(1)+")";
		        AlarmSelectRepeatDays.setText(SelectedWeeks);	  
		        AlarmSelectRepeatDays.setSelected(true);	 
		        CheckAlarmWeeks = true;
	        }	
        }
   	        
   	    AlarmDaysAdapter = new ArrayAdapter<String> (this, android.R.layout.simple_list_item_multiple_choice, AlarmDaysInWeek);  
     	// Repeat-days dialog: weekday list, week-of-month list, a date option and quick-select
     	// buttons. Its views are inflated again each time; CheckedDaysPositions, MyselectedWeeks,
     	// CheckAlarmDate and CheckAlarmWeeks carry the choices between openings.
     	AlarmSelectRepeatDays.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
					
				if(TimeDialgDisplayRepeatDays == 0){
					TimeDialgDisplayRepeatDays = 1;
					
					LayoutInflater factory = LayoutInflater.from(AlarmModifyActivity.this);  
					AlarmRepeatDaysDialog = factory.inflate(R.layout.addalarm_days_dialog, null);
			    	// The adapter is shared across openings; checked states are set on the new
			    	// ListView.
			    	AlarmDayslist = (ListView) AlarmRepeatDaysDialog.findViewById(R.id.AlarmDayslist); 
			    	AlarmDayslist.setAdapter(AlarmDaysAdapter);	
			    	AlarmDayslist.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);	 	    	
		            // Pre-checks days from the stored flags.
		            for (int i=0; i<AlarmDaysInWeek.length; i++) {
		            	if(CheckedDaysPositions[i] == 1){
		            		AlarmDayslist.setItemChecked(i,true);
		            	}
		            }
					AlarmAllWeek = (TextView) AlarmRepeatDaysDialog.findViewById(R.id.AlarmAllWeek);
					AlarmWorkingDays = (TextView) AlarmRepeatDaysDialog.findViewById(R.id.AlarmWorkingDays);	
					AlarmWeekend = (TextView) AlarmRepeatDaysDialog.findViewById(R.id.AlarmWeekend);	
			    	AlarmDateLay = (LinearLayout) AlarmRepeatDaysDialog.findViewById(R.id.AlarmDateLay);	
					AlarmDateDay = (TextView) AlarmRepeatDaysDialog.findViewById(R.id.AlarmDateDay);	
					AlarmDateMonth = (TextView) AlarmRepeatDaysDialog.findViewById(R.id.AlarmDateMonth);	
					AlarmDateYear = (TextView) AlarmRepeatDaysDialog.findViewById(R.id.AlarmDateYear);	
					AlarmDateDayOfWeek = (TextView) AlarmRepeatDaysDialog.findViewById(R.id.AlarmDateDayOfWeek);	
					AlarmDateCheck = (CheckBox) AlarmRepeatDaysDialog.findViewById(R.id.AlarmDateCheck);
					AlarmWeeksCheck = (CheckBox) AlarmRepeatDaysDialog.findViewById(R.id.AlarmWeeksCheck);	

				   	AlarmWeekslist = (ListView) AlarmRepeatDaysDialog.findViewById(R.id.AlarmWeekslist); 
				   	AlarmWeekslist.setAdapter(AlarmWeeksAdapter);	
			    	AlarmWeekslist.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			    	// Stored week flags pre-check the week list; without them every week starts
			    	// checked.
			    	if (MyselectedWeeks != null && MyselectedWeeks.contains("-")){
			    		String[] MyselectedWeeksAll = MyselectedWeeks.split("-");		  		
				        for(int l=0; l<MyselectedWeeksAll.length; l++){	  
				        	int checkstate = Integer.valueOf(MyselectedWeeksAll[l]);
				        	if (checkstate == 0) { 
				    			AlarmWeekslist.setItemChecked(l,false); 
				        	} else { 
				        		AlarmWeekslist.setItemChecked(l,true);    
				        	} 					            	
						} 
			    	}else{
			        	for (int u=0; u<AlarmWeeksOFMonth.length; u++) {
			        		AlarmWeekslist.setItemChecked(u,true);	   
			        	}
			    	}
					// set year, month, day, day of week		
					AlarmDateYear.setText(Year);
					AlarmDateMonth.setText(Month);
					AlarmDateDay.setText(SelDay);
					AlarmDateDayOfWeek.setText(DayOfWeek);					

					//buttons backgrounds
					TextBtnColorPosition = MySharedPreferences.readInteger(getApplicationContext(), "BtnTextColor", 0);
					// SetDaysButtonsBg colours text with LastBtnTxtColorID as last set by the
					// styling code.
					SetDaysButtonsBg(ButtonsMiniBg,TextBtnColorPosition);
			    	
			    	//text colors
					TextColorPosition = MySharedPreferences.readInteger(getApplicationContext(), "TextColor", 0);
					LastTxtColorID =  TextColorIds.getResourceId(TextColorPosition, R.color.TitlesColors);
					// The two check-box labels take the plain text colour.
					AlarmDateCheck.setTextColor(getMyColor(AlarmModifyActivity.this, LastTxtColorID));
					AlarmWeeksCheck.setTextColor(getMyColor(AlarmModifyActivity.this, LastTxtColorID));
					
				    // Date mode and weekday mode exclude each other: checking the date box hides
				    // the day list, the quick-select buttons and the week option, and shows the
				    // date row.
				    AlarmDateCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				        public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				            if (isChecked) {
				            	CheckAlarmDate = true;
				            	AlarmDayslist.setVisibility(View.GONE);
				            	AlarmAllWeek.setVisibility(View.GONE);
				            	AlarmWorkingDays.setVisibility(View.GONE);
				            	AlarmWeekend.setVisibility(View.GONE);
				            	AlarmWeeksCheck.setVisibility(View.GONE);
				            	AlarmDateLay.setVisibility(View.VISIBLE);	
				            } else {
				            	CheckAlarmDate = false;
				            	AlarmDateLay.setVisibility(View.GONE);
				            	AlarmDayslist.setVisibility(View.VISIBLE);	  
				            	AlarmWeeksCheck.setVisibility(View.VISIBLE);
				            	AlarmAllWeek.setVisibility(View.VISIBLE);
				            	AlarmWorkingDays.setVisibility(View.VISIBLE);
				            	AlarmWeekend.setVisibility(View.VISIBLE);
				            }
				        }
				    });	
				    
			        //Load animations
					try{ 
						// Animations load once and are reused on later openings.
						if(slideinleft == null) {
							slideinleft = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.slide_in_left); 
							slideinright = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.slide_out_right); 
						}
			        }catch(Exception e){
					}	
				    
				    // Week mode hides the date option; the lists slide in or out with the loaded
				    // animations.
				    AlarmWeeksCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				        public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				            if (isChecked) {
				            	CheckAlarmWeeks = true;
				            	AlarmDateCheck.setVisibility(View.GONE);
				            	AlarmDateLay.setVisibility(View.GONE);	 
				            	try{
				            		// Any running animation is cleared first so the new one starts
				            		// from its beginning.
				            		AlarmWeekslist.clearAnimation();
				            		AlarmDayslist.clearAnimation();
				            		AlarmWeekslist.startAnimation(slideinleft);
				            		AlarmDayslist.startAnimation(slideinleft);
				            	}catch(Exception e){
				            	}
				            	AlarmWeekslist.setVisibility(View.VISIBLE);
				            } else {
				            	CheckAlarmWeeks = false;
				            	AlarmDateCheck.setVisibility(View.VISIBLE);
				            	try{
				            		AlarmWeekslist.clearAnimation();
				            		AlarmDayslist.clearAnimation();
				            		AlarmWeekslist.startAnimation(slideinright);
				            		AlarmDayslist.startAnimation(slideinleft);
				            	}catch(Exception e){
				            	}
				            	AlarmWeekslist.setVisibility(View.GONE);
				            }
				        }
				    });	
					
			    	AlarmDateLay.setOnClickListener(new View.OnClickListener() {			
						@Override
						public void onClick(View v) {
							// Opens the calendar screen; onActivityResult copies the picked date
							// into the fields and the date row when it returns result code 1.
							Intent i = new Intent(AlarmModifyActivity.this, AlarmCalendar.class);
							startActivityForResult(i, DateRequestCode);
						} 	    	
			    	});	
				     
					AlarmAllWeek.setOnClickListener(new View.OnClickListener() {			
						@Override
						public void onClick(View v) {
				            for (int i=0; i<AlarmDaysInWeek.length; i++){
				            	AlarmDayslist.setItemChecked(i,true);	            	
				            }	   	    		
						}
					}); 	
					AlarmWorkingDays.setOnClickListener(new View.OnClickListener() {			
						@Override
						public void onClick(View v) {
				            // Working days clears positions 5 onward and checks the first length -
				            // 2, Monday to Friday in a seven-day list.
				            for (int i=5; i<AlarmDaysInWeek.length; i++){
								AlarmDayslist.setItemChecked(i,false);	            	
				            }
				  
				            for (int i=0; i<(AlarmDaysInWeek.length-2); i++){
								AlarmDayslist.setItemChecked(i,true);	            	
				            }
						}
					}); 	
					AlarmWeekend.setOnClickListener(new View.OnClickListener() {			
						@Override
						public void onClick(View v) {
			    	        // Weekend is the reverse: the first five off, positions 5 and 6 on.
			    	        for (int i=0; i<(AlarmDaysInWeek.length-2); i++){
								AlarmDayslist.setItemChecked(i,false);	            	
			    	        }
							
			    	        for (int i=5; i<AlarmDaysInWeek.length; i++){
				            	AlarmDayslist.setItemChecked(i,true);	            	
			    	        }
						}
					}); 				 
 
					
					// setChecked fires the check listeners, which apply the matching visibility
					// for the restored mode.
					if (CheckAlarmWeeks){
						AlarmDateCheck.setVisibility(View.GONE);
						AlarmWeeksCheck.setChecked(CheckAlarmWeeks); 
					} else {
						// The week list shows only in week mode.
						AlarmWeekslist.setVisibility(View.GONE);
					}
					
					if (!CheckAlarmDate) {
						// Outside date mode the date row hides and the day list shows.
						AlarmDateLay.setVisibility(View.GONE);
						AlarmDayslist.setVisibility(View.VISIBLE);	
					}else{
						AlarmDateCheck.setChecked(CheckAlarmDate);					
					}
					
			        AlertDialog.Builder TimeDialog = new AlertDialog.Builder(AlarmModifyActivity.this);
					TimeDialog.setView(AlarmRepeatDaysDialog);			
					String TimeDialogTitle = getString(R.string.TimeDialogRepeatDays);
					TimeDialog.setTitle(TimeDialogTitle);			
	        
					TimeDialog.setPositiveButton(Ok, new DialogInterface.OnClickListener() {
					    @Override
					    public void onClick(DialogInterface dialog, int which) {
					    	// OK handler: rebuilds the day flags and number list, then the
					    	// summary. Position 6 stores 1 and the others i + 2, each prefixed
					    	// with "-"; checking positions 0, 2 and 6 yields "-2-4-1", stored as
					    	// "2-4-1".
					    	TimeDialgDisplayRepeatDays = 0; 
					    	String AlarmDaysNum = "";
					    	
				            AlarmDaysArray = AlarmDayslist.getCheckedItemPositions(); 		        
					        String AlarmDaysSelected = "";	
				            for (int i=0; i<7; i++){
				            	// getCheckedItemPositions can return null, in which case no flag
				            	// changes.
				            	if (AlarmDaysArray != null){ //to avoid an error when no item is selected
					            	if (AlarmDaysArray.get(i)) { 				            			               	
					            			AlarmDaysSelected = AlarmDaysSelected+AlarmDaysInWeekShort[i];
					            			CheckedDaysPositions[i] = 1;
					            			if (i == 6) { AlarmDaysNum = AlarmDaysNum+"-1"; }else{ AlarmDaysNum = AlarmDaysNum+"-"+String.valueOf((i+2)); }
				    				} else { CheckedDaysPositions[i] = 0; } 
				            	}				            	
				            }	
				            // The weekday list is kept only outside date mode; otherwise the
				            // holder's day numbers are cleared and the summary shows the date or
				            // nothing.
				            if (AlarmDaysSelected.length() != 0 && !CheckAlarmDate) {	          		              	
				            	// Drops the first two characters of the joined short names.
				            	String SelectedDays = AlarmDaysSelected.substring(2); 
				            	// Drops the leading "-".
				            	UpdateAlarmData.UpAlarmSelectedDaysNum = AlarmDaysNum.substring(1);
				                
					        	AlarmSelectRepeatDays.setText(SelectedDays);
				        		// The summary is split on commas and SetEveryDay replaces it with
				        		// the every-day text when that gives seven parts.
				        		String[] AddingAlarmDaysAll = SelectedDays.split(",");	
				        		SetEveryDay(AddingAlarmDaysAll);
					                
		            		}else{
				            	UpdateAlarmData.UpAlarmSelectedDaysNum = null; 	
		            			if (DayOfWeek != null & CheckAlarmDate) { 
		            				AlarmSelectRepeatDays.setText(DayOfWeek+", "+ SelDay+" "+Month +" "+ Year);
		            			} else { AlarmSelectRepeatDays.setText(""); }
		            		}
				            
		            		// Week flags are rebuilt as one digit per week, e.g. "1-0-1-0", and
		            		// kept only when weekdays are set and the flags mix 0 and 1; all
		            		// checked or all unchecked clears MyselectedWeeks.
		            		if (AlarmDaysArray != null && CheckAlarmWeeks){
					            AlarmWeeksArray = AlarmWeekslist.getCheckedItemPositions(); 		        
						        String selectedWeeks = "";	
					            for (int l=0; l<AlarmWeeksOFMonth.length; l++){
					            	int checkstate = 0;
					            	if (AlarmWeeksArray.get(l)) { 
					            		checkstate = 1;
					    			} else { 
					            		checkstate = 0;
					            	} 
					            	selectedWeeks = selectedWeeks+"-"+checkstate;
					            }
					            // Drops the leading "-".
					            MyselectedWeeks = selectedWeeks.substring(1);
					            if (UpdateAlarmData.UpAlarmSelectedDaysNum != null && MyselectedWeeks.contains("0") && MyselectedWeeks.contains("1")){
					    	        String[] AddingWeeksAll = MyselectedWeeks.split("-");		
		
					    	        SelectedWeeks = "";		
					    	        for(int l=0; l<AddingWeeksAll.length; l++){	 
					    		        int checkstate = Integer.valueOf(AddingWeeksAll[l]);
					    		        if (checkstate == 1) { SelectedWeeks = SelectedWeeks+", "+AlarmWeeksOFMonth[l]; }
					    	        }
		
					    	        // Appends the checked week names in brackets after the day
					    	        // summary.
					    	        SelectedWeeks = AlarmSelectRepeatDays.getText().toString()+" ("+SelectedWeeks.substring(1)+")";
					    	        AlarmSelectRepeatDays.setText(SelectedWeeks);
					    	        
					            }else {
					            	// Uniform flags mean no week filtering.
					            	MyselectedWeeks = null;	
					            }
		            		} else if (!CheckAlarmWeeks) {
		            			MyselectedWeeks = null;
		            		}
			    	        AlarmSelectRepeatDays.setSelected(true);	
					    }
					});

					TimeDialog.setNegativeButton(Annuler, new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int id) {
					    	TimeDialgDisplayRepeatDays = 0; 
					        dialog.cancel();
					    }
					});	
					TimeDialog.setOnCancelListener(new OnCancelListener() {
					    public void onCancel(DialogInterface dialog) {
					    	TimeDialgDisplayRepeatDays = 0; 
					    }
					});	
			        TimeDialog.create();
			        TimeDialog.show();
					
				}
			}
		});	   	    	    
    
	    
	    //select ring type
        AlarmRingTypeArray = getResources().getStringArray(R.array.AlarmRingTypeArray);
		// The stored type position indexes this array, and the ring-sound handler branches on it:
		// 0 system ringtone, 1 music file, 2 and 3 playlist.
		AlarmRingtoneType.setText(AlarmRingTypeArray[UpdateAlarmData.UpRingToneTypePosition]);
        AlarmRingtoneType.setSelected(true);
 	    AlarmRingTypeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, AlarmRingTypeArray);
		AlarmRingtoneType.setOnClickListener(new OnClickListener() {					
			@Override
			public void onClick(View arg0) {
				
				if(TimeDialgDisplayRingType == 0){
					TimeDialgDisplayRingType = 1;
				
					AlertDialog.Builder TimeDialog = new AlertDialog.Builder(AlarmModifyActivity.this);
					String TimeDialogTitle = getString(R.string.TimeDialogRingType);
					TimeDialog.setTitle(TimeDialogTitle);
					// Changing the type clears the chosen sound and its title, since each type
					// stores its sound in a different form.
					TimeDialog.setSingleChoiceItems(AlarmRingTypeAdapter,UpdateAlarmData.UpRingToneTypePosition, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int item) {
	        				TimeDialgDisplayRingType = 0; 
					    	String AlarmRingTypeSelected = AlarmRingTypeArray[item];
					    	int AlarmRingTypeSelPosition = item;
					    	UpdateAlarmData.UpRingToneTypePosition = AlarmRingTypeSelPosition;
						    AlarmRingtoneType.setText(AlarmRingTypeSelected);
						    AlarmRingtoneType.setSelected(true);	
						    UpdateAlarmData.UpAlarmRingTitle = null;
	        				UpdateAlarmData.UpAlarmRingtone = null;		                   			
				    		AlarmRingtoneSelection.setText("");

							//set text color
							LastBtnTxtColorID = TextColorIds.getResourceId(TextColorPosition, R.color.TitlesColors);
							// The blank selection is recoloured with the plain text colour.
							AlarmRingtoneSelection.setTextColor(getMyColor(AlarmModifyActivity.this, LastBtnTxtColorID));	        				
		                   	AlarmRingtoneSelection.setSelected(true);
		                   	
						    dialog.cancel();	        				 				                        			
						}
					});

					TimeDialog.setNegativeButton(Annuler, new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int id) {
					    	TimeDialgDisplayRingType = 0; 
					        dialog.cancel();
					    }
					});	
					TimeDialog.setOnCancelListener(new OnCancelListener() {
					    public void onCancel(DialogInterface dialog) {
					    	TimeDialgDisplayRingType = 0; 
					    }
					});	
					TimeDialog.create();
				    TimeDialog.show();
				}	
			
			}
		});

        
	    //select ring

		if (UpdateAlarmData.UpAlarmRingTitle != null && UpdateAlarmData.UpAlarmRingtone != null) {	
		    AlarmRingtoneSelection.setText(UpdateAlarmData.UpAlarmRingTitle);
		    // LastTitlesColorID was set by ChangeTitlesColor earlier in onCreate.
		    AlarmRingtoneSelection.setTextColor(getMyColor(AlarmModifyActivity.this, LastTitlesColorID));	       
	        AlarmRingtoneSelection.setSelected(true);	
		}
		
		// Long press on a music-type sound opens a generic audio chooser instead of the media
		// picker. Returning false leaves the long press unconsumed, so the normal click handler
		// may also run; other types return true and do nothing.
		AlarmRingtoneSelection.setOnLongClickListener(new OnLongClickListener(){
			public boolean onLongClick(View arg0) {
			    if(UpdateAlarmData.UpRingToneTypePosition == 1){

					if (CheckStoragePermission()) {
				    	try {
				    		Intent intent = new Intent();
				    		intent.setAction(Intent.ACTION_GET_CONTENT);
				    		intent.setType("audio/*"); 
				    		// The result arrives in onActivityResult as Set_AlarmMusic, like the
				    		// media picker's.
				    		startActivityForResult(Intent.createChooser(intent, "Music"), Set_AlarmMusic);
				    	}catch (ActivityNotFoundException e) {
				    		return (true); 
				    	}
					}

			    	return (false);
			    }
			    return(true);
			}
		});

		AlarmRingtoneSelection.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Storage permission is checked only for music and playlist types; if it is
				// missing, CheckStoragePermission asks for it and nothing opens now.
				if((UpdateAlarmData.UpRingToneTypePosition != 1 && UpdateAlarmData.UpRingToneTypePosition != 2 && UpdateAlarmData.UpRingToneTypePosition != 3) || CheckStoragePermission()) {

				    if(UpdateAlarmData.UpRingToneTypePosition == 0) {
				    	try {
							Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
						    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALL);
						    // Pre-selects the last ringtone picked on this screen.
						    if (AlarmRinguri != null) {
								intent.putExtra (RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(AlarmRinguri));
						    }else{
								intent.putExtra (RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Uri) null);
						    }
						    // The result is handled in onActivityResult under Set_Alarm_Ringtone.
						    startActivityForResult(intent, Set_Alarm_Ringtone);
			//start a catch if no ringtone picker application is found
						} catch (ActivityNotFoundException e) {
							Toast.makeText(getApplicationContext(),"No Ringtone Picker found! Please upgrade your system or install one.", Toast.LENGTH_LONG).show();
						}
				    } else if (UpdateAlarmData.UpRingToneTypePosition == 1) {
				    	try {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_PICK);
							// Picks from the external media store's audio items.
							intent.setType("vnd.android.cursor.dir/audio"); 
							intent.setData(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);		
						    startActivityForResult(Intent.createChooser(intent, "Music"), Set_AlarmMusic);	
			//start a catch if no music picker application is found		    	
						} catch (ActivityNotFoundException e) {
							Toast.makeText(getApplicationContext(),"No Music Picker found! Please upgrade your system or install one.", Toast.LENGTH_LONG).show();
						}
				    } else if (UpdateAlarmData.UpRingToneTypePosition == 2) { //Player function                          			    			    		
				    	// Playlist types share one dialog; type 3 also shows the shuffle toggle.
				    	ShowPlaylists(2);
				    } else if (UpdateAlarmData.UpRingToneTypePosition == 3) { //Player function   
				    	ShowPlaylists(3);
					}
				}
			}
		});
		
	    
	    //select ring volume
		if (UpdateAlarmData.UpAlarmVolumeValue != null) {
            AlarmSelectRingVolume.setText(UpdateAlarmData.UpAlarmVolumeValue+" %");		    	
		}
		
		// Volume dialog: the seek bar writes its progress into the dialog's text, and OK copies
		// that text to the screen and the holder as a percentage.
		AlarmSelectRingVolume.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(TimeDialgDisplayVolume == 0){
					TimeDialgDisplayVolume = 1;
					
					LayoutInflater factory = LayoutInflater.from(AlarmModifyActivity.this);  
					AlarmAddVolumeDialog = factory.inflate(R.layout.addalarm_volume_dialog, null);	
					VolumeMainLayout = (LinearLayout) AlarmAddVolumeDialog.findViewById(R.id.VolumeMainLayout);	
					
					ModifAlarmBgNumber = MySharedPreferences.readInteger(getApplicationContext(), "BackGround", 10);
					ModifLastBgID = ModifAlarmBackgroundIds2.getResourceId(ModifAlarmBgNumber, R.drawable.background_1);
					VolumeMainLayout.setBackgroundResource(ModifLastBgID);
		        	
					AlarmVolumeText = (TextView) AlarmAddVolumeDialog.findViewById(R.id.AlarmVolume); 
					AlarmVolumeSuffix = (TextView)  AlarmAddVolumeDialog.findViewById(R.id.AlarmVolumeSuffix); 
					
					//set text color
					TextBtnColorPosition = MySharedPreferences.readInteger(getApplicationContext(), "BtnTextColor", 0);
					LastBtnTxtColorID = TextColorIds.getResourceId(TextBtnColorPosition, R.color.TitlesColors);
		        	AlarmVolumeText.setTextColor(getMyColor(AlarmModifyActivity.this, LastBtnTxtColorID));
		        	AlarmVolumeSuffix.setTextColor(getMyColor(AlarmModifyActivity.this, LastBtnTxtColorID));
		    		// Sizes are pixel values from getDimension.
		    		AlarmVolumeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		    		AlarmVolumeSuffix.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
	        		AlarmVolumeText.setTypeface(TextFont);
	        		AlarmVolumeSuffix.setTypeface(TextFont);
	        		
	        		
					VolumeSeekBar = (SeekBar) AlarmAddVolumeDialog.findViewById(R.id.VolumeSeekBar); 

					// Without a stored volume the seek bar starts at the number in the dialog
					// layout's text.
					if (UpdateAlarmData.UpAlarmVolumeValue != null) {
					    AlarmVolumeText.setText(String.valueOf(UpdateAlarmData.UpAlarmVolumeValue));	
					    VolumeSeekBar.setProgress(Integer.valueOf(UpdateAlarmData.UpAlarmVolumeValue));			
					}else{ // default value is loaded
						String PickedVol = AlarmVolumeText.getText().toString();
					    VolumeSeekBar.setProgress(Integer.valueOf(PickedVol));	
					}		
					VolumeSeekBar.setOnSeekBarChangeListener
			        (
			        new SeekBar.OnSeekBarChangeListener()
			        {
	            
		            public void onProgressChanged(SeekBar seekbar, int progress, boolean arg2)
		            {
		            	// Progress is shown live; nothing is stored until OK.
		            	VolumeValue = progress;
		                AlarmVolumeText.setText(String.valueOf(VolumeValue)); 		
		            }
	            
		            public void onStartTrackingTouch(SeekBar arg0)
		            {

		            }
	            
		            public void onStopTrackingTouch(SeekBar arg0)
		            {			            	
		            }
			        });
	
			        AlertDialog.Builder TimeDialogVolume = new AlertDialog.Builder(AlarmModifyActivity.this);
					TimeDialogVolume.setView(AlarmAddVolumeDialog);	
					String TimeDialogTitle = getString(R.string.TimeDialogVolume);
					TimeDialogVolume.setTitle(TimeDialogTitle);
					TimeDialogVolume.setPositiveButton(Ok, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
					    	TimeDialgDisplayVolume = 0; 
					    	// Whatever number the dialog shows, from the seek bar or the layout
					    	// default, is taken.
					    	String PickedVolume = AlarmVolumeText.getText().toString(); 
						    AlarmSelectRingVolume.setText(PickedVolume+" %");
					        UpdateAlarmData.UpAlarmVolumeValue = PickedVolume;
						}
					});	
					TimeDialogVolume.setNegativeButton(Annuler, new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int id) {
					    	TimeDialgDisplayVolume = 0; 
					        dialog.cancel();
					    }
					});	
					TimeDialogVolume.setOnCancelListener(new OnCancelListener() {
					    public void onCancel(DialogInterface dialog) {
					    	TimeDialgDisplayVolume = 0; 
					    }
					});	
					TimeDialogVolume.create();
					TimeDialogVolume.show();	
				}
			}
		});
        
	    //select duration

			
		AlarmRingDuration = getResources().getStringArray(R.array.AlarmDuration);	
		
		// Shows the stored duration in seconds. Above an hour it is hours and minutes; up to an
		// hour with leftover seconds it is a minute entry plus seconds; whole minutes show the
		// list entry at the saved position.
		if (AlarmDurationNumb > 60*60){ // if duration alarm is longer than 60 minutes
			String DurationShow = AlarmRingDuration[0];
			// Example: 5400 s gives 5400 / 3600 = 1 hour and (5400 % 3600) / 60 = 30 minutes,
			// shown as "01", the hour word, "30" and the minute word.
			int PickedHour = (AlarmDurationNumb/60/60);
			int PickedMin = ((AlarmDurationNumb%(60*60))/60);
			String PickedHourStr = String.valueOf(PickedHour);
			if (PickedHour<10){PickedHourStr = "0"+String.valueOf(PickedHour); }
			String PickedMinuteStr = String.valueOf(PickedMin);
			if (PickedMin<10){PickedMinuteStr = "0"+String.valueOf(PickedMin); }
			String Min = getResources().getString(R.string.TaskRemindInMinutes);
			String Hr = getResources().getString(R.string.TaskRemindInHour);
			String RingDuraStr = PickedHourStr+" "+Hr+" "+PickedMinuteStr+" "+Min;
			AlarmRingtoneDuration.setText(RingDuraStr);
		} else { // alarm duration is at most 60 minutes  
			if ((AlarmDurationNumb%60) > 0) { // if having seconds
				int AlarmDurationPositionMin;
				String RingDuraStr = AlarmRingDuration[0];
				// Example: 150 s gives 2 whole minutes and 30 s, shown as list entry 2 followed by
				// " 30 sec".
				if (AlarmDurationNumb > 60) { // if alarm duration is longer than 60 seconds
					AlarmDurationPositionMin = (AlarmDurationNumb/60);			
					int RingDurAlarmMin = (AlarmDurationNumb/60);
					int RingDurSec = (AlarmDurationNumb-(AlarmDurationPositionMin*60));  
					if (RingDurSec == 0) {
						RingDuraStr = AlarmRingDuration[AlarmDurationPositionMin-1];//-1 because array count starts with 0.
					}else if (RingDurSec > 0) {
						RingDuraStr = AlarmRingDuration[RingDurAlarmMin]+" "+RingDurSec+" sec";
					}		
				} else if (AlarmDurationNumb < 60) { // if duration is less than minute
					// Under a minute shows the seconds alone.
					RingDuraStr = AlarmDurationNumb+" sec";
					if (AlarmDurationNumb == 0) {
						RingDuraStr = "1 sec";
						AlarmDurationNumb = 1;
					}
				}
				AlarmRingtoneDuration.setText(RingDuraStr);
			}else{
				// Whole minutes up to an hour: the list entry at the position derived from the
				// intent, e.g. 300 s shows entry 4.
				AlarmRingtoneDuration.setText(AlarmRingDuration[UpdateAlarmData.UpRingDurationPosition]);
			}	
		}
   	    AlarmRingDurationAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, AlarmRingDuration);	
		
   	    // LongClickListener for ringtone duration
		AlarmRingtoneDuration.setOnLongClickListener(new OnLongClickListener(){
			// Long press opens a free hour, minute and second picker; returning false leaves the
			// press unconsumed.
			public boolean onLongClick(View arg0) {	    	

		    	LongClickDuration(AlarmModifyActivity.this);

			  return(false);
			}
		});

		AlarmRingtoneDuration.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				
				// Choosing a list entry resets AlarmDurationNumb to 0, so the list position is
				// what gets saved.
				if(TimeDialgDisplayRingDur == 0){
					TimeDialgDisplayRingDur = 1;
				
					AlertDialog.Builder TimeDialogDur = new AlertDialog.Builder(AlarmModifyActivity.this);
					String TimeDialogTitle = getString(R.string.AlarmRingDuration);
					TimeDialogDur.setTitle(TimeDialogTitle);
					// The current position pre-checks its row.
					TimeDialogDur.setSingleChoiceItems(AlarmRingDurationAdapter, UpdateAlarmData.UpRingDurationPosition, new DialogInterface.OnClickListener() {						
						@Override
						public void onClick(DialogInterface arg0, int item) {
	        				TimeDialgDisplayRingDur = 0; 
	        				int AlarmRingDurSelPosition;
	        				String AlarmRingDuraSelected = AlarmRingDuration[item];
	        				AlarmRingDurSelPosition = item;      
	        				AlarmDurationNumb = 0; //alarm duration reset
	        				UpdateAlarmData.UpRingDurationPosition = AlarmRingDurSelPosition;
						    AlarmRingtoneDuration.setText(AlarmRingDuraSelected);
						    arg0.cancel();  				 				                        			
						}
					});	
					
					TimeDialogDur.setNegativeButton(Annuler, new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int id) {
					    	TimeDialgDisplayRingDur = 0; 
					        dialog.cancel();
					    }
					});	
					TimeDialogDur.setOnCancelListener(new OnCancelListener() {
					    public void onCancel(DialogInterface dialog) {
					    	TimeDialgDisplayRingDur = 0; 
					    }
					});	
					TimeDialogDur.create();
			        TimeDialogDur.show();
				}	
			}
		});
		 	                
	    //select repeat number  
		
		AlarmRepeatCount = getResources().getStringArray(R.array.AlarmRepeatCount);	
		// The repeat count is stored and sent as the list position itself; TestAlarm sends -1 for
		// position 0.
		AlarmRepeatNum.setText(AlarmRepeatCount[UpdateAlarmData.UpRingRepNbPosition]);
 	    AlarmRingRepeatNumAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, AlarmRepeatCount);
		AlarmRepeatNum.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				
				if(TimeDialgDisplayRepeatNum == 0){
					TimeDialgDisplayRepeatNum = 1;
				
					AlertDialog.Builder TimeDialogRepNb = new AlertDialog.Builder(AlarmModifyActivity.this);
					String TimeDialogTitle = getString(R.string.AlarmRepNb);
					TimeDialogRepNb.setTitle(TimeDialogTitle);
					TimeDialogRepNb.setSingleChoiceItems(AlarmRingRepeatNumAdapter, UpdateAlarmData.UpRingRepNbPosition, new DialogInterface.OnClickListener() {						
						@Override
						public void onClick(DialogInterface arg0, int item) {
	        				TimeDialgDisplayRepeatNum = 0; 
	        				int AlarmRingRepNSelPosition;
	        				String AlarmRingNumberSelected = AlarmRepeatCount[item];
	        				AlarmRingRepNSelPosition = item;      
	        				UpdateAlarmData.UpRingRepNbPosition = AlarmRingRepNSelPosition;
							AlarmRepeatNum.setText(AlarmRingNumberSelected);
							
						    arg0.cancel();
	        				 				                        			
						}
					});	
					TimeDialogRepNb.setNegativeButton(Annuler, new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int id) {
					    	TimeDialgDisplayRepeatNum = 0; 
					        dialog.cancel();
					    }
					});	
					TimeDialogRepNb.setOnCancelListener(new OnCancelListener() {
					    public void onCancel(DialogInterface dialog) {
					    	TimeDialgDisplayRepeatNum = 0; 
					    }
					});	
					TimeDialogRepNb.create();
			        TimeDialogRepNb.show();
				}	
			}
		});        
	    
	    //Select snooze duration
        
       	AlarmSnoozeDuration = getResources().getStringArray(R.array.AlarmDuration);	
		// Snooze, ring and vibrate durations share the AlarmDuration array.
		AlarmSnoozeD.setText(AlarmSnoozeDuration[UpdateAlarmData.UpRingSnoozeDuraPosition]);
       	AlarmSnoozeDurAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, AlarmSnoozeDuration);
		AlarmSnoozeD.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
						
				if(TimeDialgDisplaySnooze == 0){
					TimeDialgDisplaySnooze = 1;
				
					AlertDialog.Builder TimeDialogSnooze = new AlertDialog.Builder(AlarmModifyActivity.this);
					String TimeDialogTitle = getString(R.string.AlarmSnoozeDuration);
					TimeDialogSnooze.setTitle(TimeDialogTitle);
					TimeDialogSnooze.setSingleChoiceItems(AlarmSnoozeDurAdapter,UpdateAlarmData.UpRingSnoozeDuraPosition, new DialogInterface.OnClickListener() {						
							@Override
						public void onClick(DialogInterface arg0, int item) {
		        				TimeDialgDisplaySnooze = 0; 
		        				int AlarmSnzSelPosition;
		        				String AlarmSnzSelected = AlarmSnoozeDuration[item];
		        				AlarmSnzSelPosition = item;      
		        				// Stored as a 0-based position; saving adds 1.
		        				UpdateAlarmData.UpRingSnoozeDuraPosition = AlarmSnzSelPosition;
							    AlarmSnoozeD.setText(AlarmSnzSelected);
							    arg0.cancel();
		        				 				                        			
						}
					});	
					TimeDialogSnooze.setNegativeButton(Annuler, new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int id) {
					    	TimeDialgDisplaySnooze = 0; 
					        dialog.cancel();
					    }
					});	
					TimeDialogSnooze.setOnCancelListener(new OnCancelListener() {
					    public void onCancel(DialogInterface dialog) {
					    	TimeDialgDisplaySnooze = 0; 
					    }
					});	
			        TimeDialogSnooze.create();
			        TimeDialogSnooze.show();
				}	
			}
		});     
	    
	    //select stop/snooze mode
 	    
        AlarmRingStopModeArray = getResources().getStringArray(R.array.AlarmRingMode);
		AlarmRingStopMode.setText(AlarmRingStopModeArray[UpdateAlarmData.UpRingModePosition]);
 	    AlarmRingStopModeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, AlarmRingStopModeArray);
		AlarmRingStopMode.setOnClickListener(new OnClickListener() {					
			@Override
			public void onClick(View arg0) {
				
				if(TimeDialgDisplayRingMode == 0){
					TimeDialgDisplayRingMode = 1;
				
					AlertDialog.Builder TimeDialogMode = new AlertDialog.Builder(AlarmModifyActivity.this);
					String TimeDialogTitle = getString(R.string.TimeDialogStopMode);
					TimeDialogMode.setTitle(TimeDialogTitle);
					TimeDialogMode.setSingleChoiceItems(AlarmRingStopModeAdapter, UpdateAlarmData.UpRingModePosition, new DialogInterface.OnClickListener() {						
						@Override
						public void onClick(DialogInterface arg0, int item) {
	        				TimeDialgDisplayRingMode = 0; 
			    			int AlarmRingModeSelPosition;
					    	String AlarmRingModeSelected = AlarmRingStopModeArray[item];
					    	AlarmRingModeSelPosition = item;      
						    // Modes 1 and 7 take a difficulty level, so its row is shown only for
						    // them.
						    if (AlarmRingModeSelPosition == 1 || AlarmRingModeSelPosition == 7){ // modes with a difficulty level
						    	AlarmUpStopLayoutDifficulty.setVisibility(View.VISIBLE); 
						    } else { 
						    	AlarmUpStopLayoutDifficulty.setVisibility(View.GONE); 
						    }
						    UpdateAlarmData.UpRingModePosition = AlarmRingModeSelPosition;
						    AlarmRingStopMode.setText(AlarmRingModeSelected);
						    
						    arg0.cancel();
		        				 				                        			
						}
					});	
					TimeDialogMode.setNegativeButton(Annuler, new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int id) {
					    	TimeDialgDisplayRingMode = 0; 
					        dialog.cancel();
					    }
					});	
					TimeDialogMode.setOnCancelListener(new OnCancelListener() {
					    public void onCancel(DialogInterface dialog) {
					    	TimeDialgDisplayRingMode = 0; 
					    }
					});	
					TimeDialogMode.create();
		    		TimeDialogMode.show();
				}	
			}
		});    
	    
        // Looked up after the stop-mode listener is created; the listener runs only on a later
        // click, when this field is set.
        AlarmUpStopLayoutDifficulty = (LinearLayout) findViewById(R.id.AlarmUpStopLayoutDifficulty);	        
        if (UpdateAlarmData.UpRingModePosition == 1 || UpdateAlarmData.UpRingModePosition == 7){
        	AlarmUpStopLayoutDifficulty.setVisibility(View.VISIBLE);
        }else{
        	AlarmUpStopLayoutDifficulty.setVisibility(View.GONE);
        }
        
	    //difficulty Up game
       	UpAlarmRingTypeCalDiffArray = getResources().getStringArray(R.array.AlarmStopCalDifficulty);
		AlarmUpSelectDifficulty.setText(UpAlarmRingTypeCalDiffArray[UpdateAlarmData.UpRingModeCalDiffPosition]);
       	UpAlarmRingTypeDiffCalAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, UpAlarmRingTypeCalDiffArray);
		AlarmUpSelectDifficulty.setOnClickListener(new OnClickListener() {					
			@Override
			public void onClick(View arg0) {
				
				if(DialgUpDisplayCalDifficulty == 0){
					DialgUpDisplayCalDifficulty = 1;
				
					AlertDialog.Builder TimeDialogDiffCalcUp = new AlertDialog.Builder(AlarmModifyActivity.this);
					String TimeDialogTitle = getString(R.string.Difficulty);
					TimeDialogDiffCalcUp.setTitle(TimeDialogTitle);
					TimeDialogDiffCalcUp.setSingleChoiceItems(UpAlarmRingTypeDiffCalAdapter, UpdateAlarmData.UpRingModeCalDiffPosition, new DialogInterface.OnClickListener() {						
						@Override
						public void onClick(DialogInterface arg0, int item) {
	        				DialgUpDisplayCalDifficulty = 0; 
	        				int AlarmRingTypeSelPosition;
	        				String AlarmRingTypeSelectedDiffUp = UpAlarmRingTypeCalDiffArray[item];
	        				AlarmRingTypeSelPosition = item;      
	        				// Only the digit is kept here; week flags are appended at save time.
	        				UpdateAlarmData.UpRingModeCalDiffPosition = AlarmRingTypeSelPosition;
	        				AlarmUpSelectDifficulty.setText(AlarmRingTypeSelectedDiffUp);
						    arg0.cancel();
	        				 				                        			
						}
					});	
					TimeDialogDiffCalcUp.setNegativeButton(Annuler, new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int id) {
					    	DialgUpDisplayCalDifficulty = 0; 
					        dialog.cancel();
					    }
					});	
					TimeDialogDiffCalcUp.setOnCancelListener(new OnCancelListener() {
					    public void onCancel(DialogInterface dialog) {
					    	DialgUpDisplayCalDifficulty = 0; 
					    }
					});	
					TimeDialogDiffCalcUp.create();
		    		TimeDialogDiffCalcUp.show();
				}	
			}
		});  
		
	    //select vibrate duration
        AlarmVibrateDuration = getResources().getStringArray(R.array.AlarmDuration);	
		// The vibrate duration is also stored 0-based and saved plus one.
		AlarmVibrateD.setText(AlarmVibrateDuration[UpdateAlarmData.UpRingVibrateDuraPosition]);
    	AlarmVobrateDurAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, AlarmVibrateDuration);
		AlarmVibrateD.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
						
				if(TimeDialgDisplayVibDur == 0){
					TimeDialgDisplayVibDur = 1;
				
					AlertDialog.Builder TimeDialogVibrate = new AlertDialog.Builder(AlarmModifyActivity.this);
					String TimeDialogTitle = getString(R.string.AlarmVibrDuration);
					TimeDialogVibrate.setTitle(TimeDialogTitle);
					TimeDialogVibrate.setSingleChoiceItems(AlarmVobrateDurAdapter, UpdateAlarmData.UpRingVibrateDuraPosition, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface arg0, int item) {
	        				TimeDialgDisplayVibDur = 0; 
	        				int AlarmVibrSelPosition;
	        				String AlarmVibrSelected = AlarmVibrateDuration[item];
	        				AlarmVibrSelPosition = item;      
	        				UpdateAlarmData.UpRingVibrateDuraPosition = AlarmVibrSelPosition;
				    		AlarmVibrateD.setText(AlarmVibrSelected);
						    arg0.cancel();
	        				 				                        			
						}
					});	
					TimeDialogVibrate.setNegativeButton(Annuler, new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int id) {
					    	TimeDialgDisplayVibDur = 0; 
					        dialog.cancel();
					    }
					});	
					TimeDialogVibrate.setOnCancelListener(new OnCancelListener() {
					    public void onCancel(DialogInterface dialog) {
					    	TimeDialgDisplayVibDur = 0; 
					    }
					});	
					TimeDialogVibrate.create();
		    		TimeDialogVibrate.show();
				}	
			}
		});      
			
		//Test alarm		
		AlarmSelectTest.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				TestAlarm();
			}
		});
    }

  /**
   * Fires the current unsaved settings at once by scheduling AlarmDisplay through an activity
   * PendingIntent at the current time, under TestID so the real alarm's broadcast stays untouched.
   */
  public void TestAlarm() 
   { 
        // Reads the same sources as the save handler but writes nothing to the database.
        String AlarmLabel = AlarmSelectLabel.getText().toString(); 
        String AlarmType = String.valueOf (UpdateAlarmData.UpRingToneTypePosition );
        String AlarmCalcDifficulty = String.valueOf (UpdateAlarmData.UpRingModeCalDiffPosition);
        String AlarmDaysNum = UpdateAlarmData.UpAlarmSelectedDaysNum ;
        
        String AlarmVolumeName = AlarmSelectRingVolume.getText().toString();
        // "80 %" splits to "80".
        String [] AlarmVolume1 = AlarmVolumeName.split(" ");
        String AlarmVolume = AlarmVolume1[0];

        String AlarmPrgressVolCheck = String.valueOf( 0 );
        if ( AlarmVolumeUp.isChecked()) AlarmPrgressVolCheck = String.valueOf( 1 );

        // Same duration rule as the save handler: position plus one, times 60, unless
        // AlarmDurationNumb is positive.
        String AlarmDuration = String.valueOf((UpdateAlarmData.UpRingDurationPosition + 1) * 60); if (AlarmDurationNumb > 0) AlarmDuration = String.valueOf (AlarmDurationNumb);
        String AlarmRepteatNumb = String.valueOf( UpdateAlarmData.UpRingRepNbPosition );
        String AlarmSnoozeTime = String.valueOf( UpdateAlarmData.UpRingSnoozeDuraPosition + 1 );
        String AlarmStopMode = String.valueOf( UpdateAlarmData.UpRingModePosition );

        String AlarmSoundPath = UpdateAlarmData.UpAlarmRingtone;
        // The sound string is passed both raw and, as alarmRingtone, round-tripped through
        // Uri.parse.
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
        // Parsed whole, unlike the save handler, because no week flags are appended here.
        int AlarmCalcDifficultyNum = Integer.valueOf( AlarmCalcDifficulty );

        Intent StartNewAlarm = new Intent( this, AlarmDisplay.class ); 
        
        // The AlarmTest extra is set only on test launches.
        StartNewAlarm.putExtra( "AlarmID", TestID );
        StartNewAlarm.putExtra( "AlarmTest", "Testing" );
        StartNewAlarm.putExtra( "AlarmLabel", AlarmLabel );
        StartNewAlarm.putExtra( "AlarmType", AlarmTypeNum );
        StartNewAlarm.putExtra( "AlarmDaysNum", AlarmDaysNum );
        StartNewAlarm.putExtra( "AlarmVolume", AlarmVolumeNum );
        StartNewAlarm.putExtra( "AlarmPrgressVolCheck", AlarmPrgressVolCheckNum );
        StartNewAlarm.putExtra( "AlarmDuration", AlarmDurationNum  );

        // A repeat position of 0 is sent as -1 for the test.
        if (AlarmRepteatNumbNum == 0) 
        { StartNewAlarm.putExtra( "AlarmRepteatNumb", -1  );} else { StartNewAlarm.putExtra( "AlarmRepteatNumb", AlarmRepteatNumbNum  );}

        StartNewAlarm.putExtra( "AlarmSnoozeTime", AlarmSnoozeTimeNum );
        StartNewAlarm.putExtra( "AlarmStopMode", AlarmStopModeNum );
        StartNewAlarm.putExtra( "AlarmSoundPath", AlarmSoundPath );
        StartNewAlarm.putExtra( "AlarmVibrateCheck", AlarmVibrateCheckNum );
        StartNewAlarm.putExtra( "AlarmVibDuration", AlarmVibDurationNum );
        StartNewAlarm.putExtra( "AtTimeOrInTimeNum", AtTimeOrInTimeNum );
        StartNewAlarm.putExtra( "AlarmCalcDifficulty", AlarmCalcDifficultyNum );

        // alarmRingtone is the parsed URI as a string, null when no sound is set.
        StartNewAlarm.putExtra( "alarmRingtone", alarmRing );

        // FLAG_UPDATE_CURRENT makes repeated tests reuse the one TestID pending intent with fresh
        // extras.
        PendingIntent IntentTestAlarm = PendingIntent.getActivity(getApplicationContext(), TestID, StartNewAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
        
        AlarmManager alarmManagerAlarm = ( AlarmManager ) getSystemService( ALARM_SERVICE );
       
        // The trigger time is now, so the alarm screen appears almost at once.
        SetMyAlarm( alarmManagerAlarm, System.currentTimeMillis(), IntentTestAlarm );
    }


    /**
     * Starts free-form speech recognition with a prompt; onActivityResult parses the spoken hour
     * and minute.
     */
    private void AlarmVoiceRecognition () 
    {
        String SpeakHourNow = getString (R.string.SpeakHourMinute); 
        Intent SayAlarmintent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        SayAlarmintent.putExtra( RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        SayAlarmintent.putExtra(RecognizerIntent.EXTRA_PROMPT,  SpeakHourNow);
        startActivityForResult(SayAlarmintent, Set_Modif_Alarm_Speach );  
    }

    /**
     * Builds and shows the time-left toast for weekday and one-shot alarms. IndaysState is the
     * whole-day count to the alarm's day, 0 for a one-shot; when the alarm time is earlier than
     * now one day is borrowed, giving IndaysState - 1 days plus a span across midnight. Example:
     * Wednesday 10:30 to Saturday 08:15 has IndaysState 3 and reads 2 days, 21 hours and 45
     * minutes.
     */
    public void DisplayToastOneDay (int IndaysState, int AlarmHourNum, int curHour, int AlarmMinuteNum, int curMinute )
    { 
        int Indays, HourShow, MinShow;
        
        // Default words are plural; each is swapped for the singular when its count is 1.
        String ShowedHour = TxtHours, ShowedMinute = TxtMinutes, DaysShow = Days, AlarmAt = "", LessThanMin,
        IndaysStateStr = String.valueOf( IndaysState );
        if (AlarmHourNum == 1)  ShowedMinute = TxtMinute;

        // Later hour today: hour and minute gaps, borrowing an hour when the alarm minute is
        // smaller, e.g. 09:40 to 11:15 gives 1 hour 35 minutes.
        if (AlarmHourNum > curHour)
        {
            HourShow = AlarmHourNum - curHour ;
            if (AlarmMinuteNum >= curMinute)
            {MinShow = AlarmMinuteNum - curMinute;} else
            { MinShow =  60 - curMinute + AlarmMinuteNum; HourShow = HourShow - 1;}

            if (HourShow == 1) ShowedHour = TxtHour;
            if (MinShow == 1) ShowedMinute = TxtMinute;

            // Day prefix: none for 0, singular for 1, plural count for 2 to 6.
            if (IndaysState == 0)
            {AlarmAt = HourShow + " " + ShowedHour + " " + TxtAnd + " " + MinShow + " " +  ShowedMinute;}
            else if (IndaysState == 1)
            {AlarmAt = "1" + " " + Day + " " + HourShow + " " + ShowedHour + " " + TxtAnd + " " + MinShow + " " +  ShowedMinute;}
            else if (IndaysState < 7)
            {AlarmAt = IndaysStateStr + " " +  DaysShow + " " + HourShow + " " + ShowedHour + " " + TxtAnd + " " + MinShow + " " +  ShowedMinute;}

            // A zero hour or zero minute part is dropped from the text.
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
                // One minute apart reads as less than a minute when there is no day prefix.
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
                // Same hour but earlier minute: the alarm is 23 hours and 60 - now + alarm minutes
                // away after one fewer day, e.g. 10:20 to 10:10 gives 23 hours 50 minutes.
                HourShow = 23;
                MinShow = 60 - curMinute + AlarmMinuteNum;
                ShowedHour = TxtHours;
                ShowedMinute = TxtMinutes;
                // The alarm is before now on the clock, so one day fewer is shown alongside the
                // hours.
                Indays = IndaysState - 1;
                IndaysStateStr = String.valueOf( Indays );
                if (Indays == 1) DaysShow = Day;
                if (MinShow == 1) ShowedMinute = TxtMinute;

                if ((IndaysState > 1) && (IndaysState< 7)) AlarmAt = IndaysStateStr + " " + DaysShow + " " + HourShow + " " + TxtHours + " " + TxtAnd + " " + MinShow + " " + ShowedMinute;
                else AlarmAt = HourShow + " " + TxtHours + " " + TxtAnd + " " + MinShow + " " + ShowedMinute;

            }
        }else
        {
            // Earlier hour: the gap wraps past midnight, 24 + alarm - now hours, e.g. 22 at 10:30
            // for 08:15, minus one when minutes are borrowed.
            HourShow = 24 + AlarmHourNum - curHour ;
            ShowedHour = TxtHours;
            ShowedMinute = TxtMinutes;
            // Likewise one day fewer when the hour is earlier.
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
                // Minutes are borrowed from the hour, e.g. 10:30 to 08:15 gives 60 - 30 + 15 = 45
                // minutes and 22 - 1 = 21 hours.
                MinShow =  60 - curMinute + AlarmMinuteNum;
                HourShow -= 1;
                if (HourShow == 1) ShowedHour = TxtHour;
                if (MinShow == 1) ShowedMinute = TxtMinute;
                if ((IndaysState > 1) && (IndaysState < 7)) AlarmAt = IndaysStateStr + " " + DaysShow + " " + HourShow + " " + ShowedHour + " " + TxtAnd + " " + MinShow + " " + ShowedMinute;
                else AlarmAt = HourShow + " " + ShowedHour + " " + TxtAnd + " " + MinShow + " " + ShowedMinute;
            }
        }
        Toast.makeText(AlarmModifyActivity.this,  NextAlarmIn + " " + AlarmAt, Toast.LENGTH_LONG).show();
    }

    /**
     * Handles results of the ringtone picker, music picker, speech recognizer and date screen,
     * each identified by its request code; other result codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) 
    {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == Set_Alarm_Ringtone && resultCode == RESULT_OK)  // Choice ringtone
        {
            // A null URI changes nothing.
            Uri uri = intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

            if (uri != null)
            {
                // The URI string is what gets stored as the sound path.
                String RingTonePath = uri.toString();
                Ringtone ri ;
                AlarmRinguri = RingTonePath;
                // The last path segment is the fallback title when no Ringtone can be built for
                // the URI.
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
               // With the PlayMusicDuration option, the sound's length becomes the ring duration.
               if (PlayMusicDuration) SetAlarmRingtoneDuration(uri);
            }
        } else if (requestCode == Set_AlarmMusic && resultCode == RESULT_OK)
        {
            Uri uri = null;

            // The try absorbs a null result intent, leaving uri null.
            try 
            {
                uri = intent.getData();
            } catch (Exception e){}
          
            Ringtone r = null;

            if (uri != null) r = RingtoneManager.getRingtone(AlarmModifyActivity.this, uri);

            String Title = NoTitle;
            
            // Anything RingtoneManager cannot open is rejected with a toast and nothing is stored.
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
            // Tries each transcription in order, stopping at the first that sets an hour or a
            // minute.
            ModifSpokenHourList = intent.getStringArrayListExtra( RecognizerIntent.EXTRA_RESULTS );

            int SpokenHourListLength = ModifSpokenHourList.size();

            for (int i = 0; i < SpokenHourListLength; i++ )
            {
                String HourMinStrAll = ModifSpokenHourList.get( i );
                
                // Splits on spaces: one token is an hour, two are hour and minute, three are hour,
                // a word between and minute; e.g. "7 30" shows 07:30.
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

                        if (MyHour < 24)
                        {
                            // Values below 10 get a leading zero so the time views hold two
                            // digits.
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
                    // With three tokens the middle one is skipped.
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
                    // A single number sets only the hour.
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
                    // Spoken hours are 24-hour; in 12-hour clock mode they are converted as
                    // elsewhere and the period is appended to the minutes again.
                    if (!TimeFormat && (UpdateAlarmData.UpAtTimeOrInTimeNum == 0)) // If 12-hour time format
                    {
                        StartAMorPM = mAmString; int TimeHNumb;

                        String TimeH = UpdAlarmTimeHour.getText().toString();
                        TimeHNumb = Integer.valueOf( TimeH );

                        // 0 shows as 12 AM; 12 to 23 show PM, with 12 subtracted above 12.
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
                        // The minute text may already carry a period from before, so only its
                        // first two characters are kept.
                        String TimeMin =  TimeSubMin.substring(0, 2) + " " + StartAMorPM;
                        UpdAlarmTimeMinutes.setText(TimeMin);
                    }
                    // Setting i past the end stops the loop after the first usable transcription.
                    i = SpokenHourListLength + 1;

                } else if (i == SpokenHourListLength - 1)    
                {
                    // The warning appears only after the last transcription has also failed.
                    Toast toastSpeakWarning = Toast.makeText(getApplicationContext(), SpeakWarningShow, Toast.LENGTH_LONG);
                    toastSpeakWarning.show();
                }
            } // End of for (int i = 0; i < SpokenHourListLength; i++ )

        } else if (requestCode == DateRequestCode && resultCode == 1)
        {
            try
            {
                // Values from the calendar screen; the weekday number indexes DaysInWeek like
                // Calendar.DAY_OF_WEEK. Any failure shows the no-repeat text as an error toast.
                Year = intent.getExtras().getString("Year");
                Month = intent.getExtras().getString("Month");
                MonthNum = intent.getExtras().getInt("MonthNum");
                SelDay = intent.getExtras().getString("Day");
                DayOfWeekNum = intent.getExtras().getInt("DayOfWeekNum");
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

	/**
	 * True only for text that parses as an int of 0 or more; a parse failure returns false instead
	 * of throwing.
	 */
	private boolean TryParseInt(String MyString) {
		try {
			int myInt = Integer.parseInt(MyString);
			if (myInt>-1) {
				return true;
			}
			else {return false;}
		} catch (NumberFormatException e) {return false;}
	}

	
	/**
	 * Returns the index the alarm will have in the list sorted by mode (clock-time before
	 * countdown), then numeric hour and minute; 0 + text makes SQLite compare the columns as
	 * numbers, so "9" sorts before "10". Returns 0 when the ID is not found.
	 */
	public int FindPosition(int MyAlarmId) {
		DatabaseHelper dbCon = new DatabaseHelper(this);

		int oupputId = 0;
		String[] colonnesARecuper = { "Aid","AlarmHour", "AlarmMinute", "AtTimeOrInTime" };
		String triSQL = "AtTimeOrInTime asc, 0+AlarmHour asc, 0+AlarmMinute asc";

		Cursor Alarmscurs = dbCon.getWritableDatabase().query(
				"Alarms", colonnesARecuper, null, null, null, null, triSQL,  null);

		try
		{
			if (Alarmscurs!=null) {
				int CurNumb = Alarmscurs.getCount();
				// Walks the sorted rows until the ID matches; that row index is the list position.
				for (int i=0;i<CurNumb;i++){Alarmscurs.moveToPosition(i);
				int newId = Alarmscurs.getInt(0);
					if (newId==MyAlarmId) {
						oupputId = i;
						break;
					}
				}
				// The helper is closed after the scan; the cursor is closed in finally.
				dbCon.close();
			}
		}
		finally
		{
			if (Alarmscurs != null) {
				Alarmscurs.close();
			}
		}	
		return oupputId;
	}
	
	/**
	 * Broadcasts the system alarm-changed action with the alarmSet flag and refreshes the
	 * home-screen widgets.
	 */
	private void setStatusBarIcon(Context context,boolean set) {
		Intent alarmChanged = new Intent("android.intent.action.ALARM_CHANGED");
		alarmChanged.putExtra("alarmSet",set);
		context.sendBroadcast(alarmChanged);
		UpdateDigiWidget();
	}
	
	/**
	 * Sends an APPWIDGET_UPDATE broadcast to each of six widget providers, passing the current
	 * widget IDs for the four digital ones; the two analog ones get no ID list.
	 */
	public void UpdateDigiWidget() {
		Intent intent0 = new Intent(this, DigiWidget0.class);
		intent0.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		AppWidgetManager awm0 = AppWidgetManager.getInstance(getApplication());
		ComponentName widget0 = new ComponentName(getApplication(), DigiWidget0.class);
		// IDs of every placed widget of this provider, so all copies refresh.
		int[] appWidgetIds0 = awm0.getAppWidgetIds(widget0);
		intent0.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds0);
		sendBroadcast(intent0);
		
		Intent intent2 = new Intent(this, DigiWidget.class);
		intent2.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		AppWidgetManager awm = AppWidgetManager.getInstance(getApplication());
		ComponentName widget = new ComponentName(getApplication(), DigiWidget.class);
		int[] appWidgetIds = awm.getAppWidgetIds(widget);
		intent2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
		sendBroadcast(intent2);
		
		Intent intent21 = new Intent(this, DigiWidget2.class);
		intent21.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		AppWidgetManager awm2 = AppWidgetManager.getInstance(getApplication());
		ComponentName widget2 = new ComponentName(getApplication(), DigiWidget2.class);
		int[] appWidgetIds2 = awm2.getAppWidgetIds(widget2);
		intent21.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds2);
		sendBroadcast(intent21);

		Intent intent31 = new Intent(this, DigiWidget3.class);
		intent31.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		AppWidgetManager awm3 = AppWidgetManager.getInstance(getApplication());
		ComponentName widget3 = new ComponentName(getApplication(), DigiWidget3.class);
		int[] appWidgetIds3 = awm3.getAppWidgetIds(widget3);
		intent31.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds3);
		sendBroadcast(intent31);
		
		Intent intent41 = new Intent(this, AnalogWidget.class);
		intent41.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		sendBroadcast(intent41);
		
		Intent intent51 = new Intent(this, AnalogWidget2.class);
		intent51.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		sendBroadcast(intent51);
	
	}
	 
	/**
	 * Applies the chosen button background to every tappable view of the main screen, only when
	 * button backgrounds are enabled.
	 */
	private void SetButtonsBg(int BtnsBg) {
		//méthode pour définir la couleur de fond des boutons
		if (ButtonsBackgroundCheck==true) {
			AlarmAtOrInBtn.setBackgroundResource(BtnsBg);
			AlarmTimeLayout.setBackgroundResource(BtnsBg);
			AlarmSelectLabel.setBackgroundResource(BtnsBg);
			AlarmSelectRepeatDays.setBackgroundResource(BtnsBg);
			AlarmRingtoneType.setBackgroundResource(BtnsBg);
			AlarmRingtoneSelection.setBackgroundResource(BtnsBg);
			AlarmSelectRingVolume.setBackgroundResource(BtnsBg);
			AlarmRingtoneDuration.setBackgroundResource(BtnsBg);
			AlarmRepeatNum.setBackgroundResource(BtnsBg);
			AlarmSnoozeD.setBackgroundResource(BtnsBg);
			AlarmRingStopMode.setBackgroundResource(BtnsBg);
			AlarmVibrateD.setBackgroundResource(BtnsBg);
			AlarmSelectTest.setBackgroundResource(BtnsBg);
			AlarmUpSelectDifficulty.setBackgroundResource(BtnsBg);
			AddAlarm.setBackgroundResource(BtnsBg);
			CancelAlarm.setBackgroundResource(BtnsBg);}
	}

	/**
	 * Same for the custom time dialog's period and shortcut buttons; these views exist only after
	 * that dialog is inflated.
	 */
	private void SetPickerButtonsBg(int BtnsBg) {
		//méthode pour définir la couleur de fond des boutons
		if (ButtonsBackgroundCheck==true) {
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
			ButtonMinutes55.setBackgroundResource(BtnsBg);}
	}


	/**
	 * Colours, typefaces and sizes for the custom time dialog: buttons take the button colour, the
	 * two labels the text colour.
	 */
	private void SetPickerTextBtnsColors(int TextBtnsColorPosition, int TextColorPosition ) {

		//méthode pour définir la couleur de texte des boutons

		LastBtnTxtColorID = TextColorIds.getResourceId(TextBtnsColorPosition, R.color.TitlesColors );		// Color de boutons
		// Colours fall back to TitlesColors when an index has no resource.
		LastTxtColorID = TextColorIds.getResourceId(TextColorPosition, R.color.TitlesColors );				// Color de texte

		ButtonAmPM.setTextColor(getMyColor(this, LastBtnTxtColorID) );
		ButtonHour00.setTextColor(getMyColor(this, LastBtnTxtColorID) );
		ButtonHour02.setTextColor(getMyColor(this, LastBtnTxtColorID) );
		ButtonHour05.setTextColor(getMyColor(this, LastBtnTxtColorID) );
		ButtonHour08.setTextColor(getMyColor(this, LastBtnTxtColorID) );
		ButtonHour09.setTextColor(getMyColor(this, LastBtnTxtColorID) );
		ButtonHour15.setTextColor(getMyColor(this, LastBtnTxtColorID) );
		ButtonHour18.setTextColor(getMyColor(this, LastBtnTxtColorID) );
		ButtonHour20.setTextColor(getMyColor(this, LastBtnTxtColorID) );
		ButtonHour04.setTextColor(getMyColor(this, LastBtnTxtColorID) );
		ButtonHour06.setTextColor(getMyColor(this, LastBtnTxtColorID) );
		ButtonHour07.setTextColor(getMyColor(this, LastBtnTxtColorID) );
		ButtonHour22.setTextColor(getMyColor(this, LastBtnTxtColorID) );
		ButtonMinutes00.setTextColor(getMyColor(this, LastBtnTxtColorID) );
		ButtonMinutes10.setTextColor(getMyColor(this, LastBtnTxtColorID) );
		ButtonMinutes15.setTextColor(getMyColor(this, LastBtnTxtColorID) );
		ButtonMinutes20.setTextColor(getMyColor(this, LastBtnTxtColorID) );
		ButtonMinutes30.setTextColor(getMyColor(this, LastBtnTxtColorID) );
		ButtonMinutes40.setTextColor(getMyColor(this, LastBtnTxtColorID) );
		ButtonMinutes45.setTextColor(getMyColor(this, LastBtnTxtColorID) );
		ButtonMinutes50.setTextColor(getMyColor(this, LastBtnTxtColorID) );
		ButtonMinutes05.setTextColor(getMyColor(this, LastBtnTxtColorID) );
		ButtonMinutes25.setTextColor(getMyColor(this, LastBtnTxtColorID) );
		ButtonMinutes35.setTextColor(getMyColor(this, LastBtnTxtColorID) );
		ButtonMinutes55.setTextColor(getMyColor(this, LastBtnTxtColorID) );

		TimeHoursTXT.setTextColor(getMyColor(this, LastTxtColorID) );
		TimeMinutesTXT.setTextColor(getMyColor(this, LastTxtColorID) );

		ButtonAmPM.setTypeface(TextFont);
		ButtonHour00.setTypeface(TextFont);
		ButtonHour02.setTypeface(TextFont);
		ButtonHour05.setTypeface(TextFont);
		ButtonHour08.setTypeface(TextFont);
		ButtonHour09.setTypeface(TextFont);
		ButtonHour15.setTypeface(TextFont);
		ButtonHour18.setTypeface(TextFont);
		ButtonHour20.setTypeface(TextFont);
		ButtonHour04.setTypeface(TextFont);
		ButtonHour06.setTypeface(TextFont);
		ButtonHour07.setTypeface(TextFont);
		ButtonHour22.setTypeface(TextFont);
		ButtonMinutes00.setTypeface(TextFont);
		ButtonMinutes10.setTypeface(TextFont);
		ButtonMinutes15.setTypeface(TextFont);
		ButtonMinutes20.setTypeface(TextFont);
		ButtonMinutes30.setTypeface(TextFont);
		ButtonMinutes40.setTypeface(TextFont);
		ButtonMinutes45.setTypeface(TextFont);
		ButtonMinutes50.setTypeface(TextFont);
		ButtonMinutes05.setTypeface(TextFont);
		ButtonMinutes25.setTypeface(TextFont);
		ButtonMinutes35.setTypeface(TextFont);
		ButtonMinutes55.setTypeface(TextFont);
		TimeHoursTXT.setTypeface(TextFont);
		TimeMinutesTXT.setTypeface(TextFont);
		
		ButtonAmPM.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonHour00.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonHour02.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonHour05.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonHour08.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonHour09.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonHour15.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonHour18.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonHour20.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonHour04.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonHour06.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonHour07.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonHour22.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonMinutes00.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonMinutes10.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonMinutes15.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonMinutes20.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonMinutes30.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonMinutes40.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonMinutes45.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonMinutes50.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonMinutes05.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonMinutes25.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonMinutes35.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonMinutes55.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		
		TimeHoursTXT.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		TimeHoursTXT.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		TimeMinutesTXT.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);

	}

	/**
	 * Styles the repeat-days dialog's quick-select buttons and date row; text colour comes from
	 * LastBtnTxtColorID.
	 */
	private void SetDaysButtonsBg(int BtnsBg,int TextBtnsColorPosition ) {
		//méthode pour définir la couleur de fond des boutons

		if (ButtonsBackgroundCheck==true) {
			AlarmAllWeek.setBackgroundResource(BtnsBg);
			AlarmWorkingDays.setBackgroundResource(BtnsBg);
			AlarmWeekend.setBackgroundResource(BtnsBg);
			AlarmDateLay.setBackgroundResource(BtnsBg);

		}


		AlarmAllWeek.setTextColor(getMyColor(this, LastBtnTxtColorID) );
		AlarmWorkingDays.setTextColor(getMyColor(this, LastBtnTxtColorID) );
		AlarmWeekend.setTextColor(getMyColor(this, LastBtnTxtColorID) );
		AlarmDateYear.setTextColor(getMyColor(this, LastBtnTxtColorID) );
		AlarmDateMonth.setTextColor(getMyColor(this, LastBtnTxtColorID) );
		AlarmDateDay.setTextColor(getMyColor(this, LastBtnTxtColorID) );
		AlarmDateDayOfWeek.setTextColor(getMyColor(this, LastBtnTxtColorID) );

		AlarmAllWeek.setTypeface(TextFont);
		AlarmWorkingDays.setTypeface(TextFont);
		AlarmWeekend.setTypeface(TextFont);
		AlarmDateYear.setTypeface(TextFont);
		AlarmDateMonth.setTypeface(TextFont);
		AlarmDateDay.setTypeface(TextFont);
		AlarmDateDayOfWeek.setTypeface(TextFont);
		AlarmDateCheck.setTypeface(TextFont);
		AlarmWeeksCheck.setTypeface(TextFont);
		
		AlarmAllWeek.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		AlarmWorkingDays.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		AlarmWeekend.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		AlarmDateYear.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		AlarmDateMonth.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		AlarmDateDay.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		AlarmDateDayOfWeek.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		AlarmDateCheck.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		AlarmWeeksCheck.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);

	}
	
	/**
	 * Sets MyappConfig from the current configuration with the chosen locale, and applies it to
	 * the resources.
	 */
	public void SetLanguage(int item) {
		// Starts from the base context's current configuration so only the locale changes.
		Resources Ress = getApplicationContext().getResources();
		MyappConfig.setTo(getBaseContext().getResources().getConfiguration());

		// Language codes load once, on first use.
		if (LangagesCodes==null) {
			LangagesCodes = Ress.getStringArray(R.array.LangagesCodes);
		}

		// Index 0 follows the system language, language only without region; 17 and 18 pick the
		// two Chinese variants; other indexes look up a language code and also become the JVM
		// default locale.
		if (item==0) {    // langue systeme
			myLocale = new Locale( getMyLocale(Resources.getSystem().getConfiguration()).getLanguage() );
			setMyLocale(MyappConfig, myLocale);
		}
		else if (item==17){	//chinois simplifié
			setMyLocale(MyappConfig, Locale.SIMPLIFIED_CHINESE);
		}
		else if (item==18){    //chinois traditionnel
			setMyLocale(MyappConfig, Locale.TRADITIONAL_CHINESE);
		}
		else {
			// Codes index LangagesCodes by the preference position.
			String MyLanguage = LangagesCodes[item];
			myLocale = new Locale(MyLanguage);
			Locale.setDefault(myLocale);
			setMyLocale(MyappConfig, myLocale);
		}
		// Applies the locale to the base context's resources, which later getString calls in this
		// activity use.
		getBaseContext().getResources().updateConfiguration(MyappConfig, getBaseContext().getResources().getDisplayMetrics());
	}


	/**
	 * Sets the configuration locale with the API that the platform version offers.
	 */
	public void setMyLocale(Configuration MyappConfig, Locale myLocale) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			MyappConfig.setLocale(myLocale);
		}
		else {
			MyappConfig.locale = myLocale;
		}
	}
	/**
	 * Primary locale of a configuration, read with the API that the platform version offers.
	 */
	public Locale getMyLocale(Configuration config) {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? config.getLocales().get(0) : config.locale;
	}


	/**
	 * Colours and sets the font of the screen title and keeps the colour ID in LastTitlesColorID
	 * for sound-title text set later.
	 */
	public void ChangeTitlesColor( int TextColorPosition, Typeface titlesfont) {
		LastTitlesColorID = TextColorIds.getResourceId(TextColorPosition, R.color.TitlesColors );
		
		AlarmConfigTitle.setTextColor(getMyColor(this, LastTitlesColorID));
		AlarmConfigTitle.setTypeface(titlesfont);
	}


  
  /**
   * Applies one colour, typeface and pixel size to every label on the screen; LastTxtColorID keeps
   * the colour ID.
   */
  public void ChangeTextColor(int TextColorPosition, Typeface textfont, float TextSizeID)
  {
	/** setup the list of the colors from the ressources */
	LastTxtColorID = TextColorIds.getResourceId(TextColorPosition, R.color.TitlesColors);
	/** colorize the entire views */
	AlarmLabelTitle.setTextColor(getMyColor(this,LastTxtColorID));
	AlarmDaysRepeat.setTextColor(getMyColor(this,LastTxtColorID));
	AlarmRingType.setTextColor(getMyColor(this,LastTxtColorID));
	AlarmRing.setTextColor(getMyColor(this,LastTxtColorID));
	AlarmRingVolume.setTextColor(getMyColor(this,LastTxtColorID));
	AlarmVolumeUp.setTextColor(getMyColor(this,LastTxtColorID));
	AlarmRingDurationTxt.setTextColor(getMyColor(this,LastTxtColorID));
	AlarmRepeatNumber.setTextColor(getMyColor(this,LastTxtColorID));
	AlarmRingSnooze.setTextColor(getMyColor(this,LastTxtColorID));
	AlarmStopType.setTextColor(getMyColor(this,LastTxtColorID));
	AlarmStopDifficulty.setTextColor(getMyColor(this,LastTxtColorID));
	AlarmVibrate.setTextColor(getMyColor(this,LastTxtColorID));
	AlarmVibrateDurationTxt.setTextColor(getMyColor(this,LastTxtColorID));
    AlarmTestTxt.setTextColor(getMyColor(this,LastTxtColorID));
    
    AlarmLabelTitle.setTypeface(textfont);        
    AlarmDaysRepeat.setTypeface(textfont);        
    AlarmRingType.setTypeface(textfont);        
    AlarmRing.setTypeface(textfont);        
    AlarmRingVolume.setTypeface(textfont);        
    AlarmVolumeUp.setTypeface(textfont);        
    AlarmRingDurationTxt.setTypeface(textfont);        
    AlarmRepeatNumber.setTypeface(textfont);        
    AlarmRingSnooze.setTypeface(textfont);        
    AlarmStopType.setTypeface(textfont);        
    AlarmStopDifficulty.setTypeface(textfont);        
    AlarmVibrate.setTypeface(textfont);        
    AlarmVibrateDurationTxt.setTypeface(textfont);        
    AlarmTestTxt.setTypeface(textfont);

	AlarmLabelTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);        
	AlarmDaysRepeat.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);        
	AlarmRingType.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);        
	AlarmRing.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);        
	AlarmRingVolume.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);        
	AlarmVolumeUp.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);        
	AlarmRingDurationTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);        
	AlarmRepeatNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);        
	AlarmRingSnooze.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);        
	AlarmStopType.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);        
	AlarmStopDifficulty.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);        
	AlarmVibrate.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);        
	AlarmVibrateDurationTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);        
	AlarmTestTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);       
  }
  
  /** global colorization method */
  public void ChangeButtonsTextColor(int TextColorPosition, Typeface textfont, Typeface clockfont, float TextSizeID, float TitleSizeID){
      // The button colour is kept in LastBtnTxtColorID for dialogs styled later.
      LastBtnTxtColorID = TextColorIds.getResourceId(TextColorPosition, R.color.TitlesColors);
  	  AlarmAtOrInBtn.setTextColor(getMyColor(this,LastBtnTxtColorID));
      UpdAlarmTimeHour.setTextColor(getMyColor(this,LastBtnTxtColorID));
      UpdAlarmTimeMinutes.setTextColor(getMyColor(this,LastBtnTxtColorID));
      AlarmTimeSeparator.setTextColor(getMyColor(this,LastBtnTxtColorID));
      
      AlarmSelectLabel.setTextColor(getMyColor(this,LastBtnTxtColorID));
      // Hint text uses the same colour as the text.
      AlarmSelectLabel.setHintTextColor(getMyColor(this,LastBtnTxtColorID));
      
      AlarmSelectRepeatDays.setTextColor(getMyColor(this,LastBtnTxtColorID));
      AlarmSelectRepeatDays.setHintTextColor(getMyColor(this,LastBtnTxtColorID));
      
      AlarmRingtoneType.setTextColor(getMyColor(this,LastBtnTxtColorID));
      AlarmRingtoneSelection.setTextColor(getMyColor(this,LastBtnTxtColorID));
      AlarmRingtoneSelection.setHintTextColor(getMyColor(this,LastBtnTxtColorID));
      AlarmSelectRingVolume.setTextColor(getMyColor(this,LastBtnTxtColorID));
      AlarmRingtoneDuration.setTextColor(getMyColor(this,LastBtnTxtColorID));
      AlarmRepeatNum.setTextColor(getMyColor(this,LastBtnTxtColorID));
      AlarmSnoozeD.setTextColor(getMyColor(this,LastBtnTxtColorID));
      AlarmRingStopMode.setTextColor(getMyColor(this,LastBtnTxtColorID));
      AlarmVibrateD.setTextColor(getMyColor(this,LastBtnTxtColorID));
      AlarmSelectTest.setTextColor(getMyColor(this,LastBtnTxtColorID));
      AlarmUpSelectDifficulty.setTextColor(getMyColor(this,LastBtnTxtColorID));
      AlarmUpSelectDifficulty.setHintTextColor(getMyColor(this,LastBtnTxtColorID));
      
      AddAlarm.setTextColor(getMyColor(this,LastBtnTxtColorID));
  	  CancelAlarm.setTextColor(getMyColor(this,LastBtnTxtColorID));
  	  
  	  AlarmAtOrInBtn.setTypeface(textfont);      
  	  UpdAlarmTimeHour.setTypeface(clockfont);      
  	  UpdAlarmTimeMinutes.setTypeface(clockfont);      
  	  AlarmTimeSeparator.setTypeface(clockfont);      
  	  AlarmSelectLabel.setTypeface(textfont);      
  	  AlarmSelectRepeatDays.setTypeface(textfont);      
  	  AlarmRingtoneType.setTypeface(textfont);      
  	  AlarmRingtoneSelection.setTypeface(textfont);      
  	  AlarmSelectRingVolume.setTypeface(textfont);      
  	  AlarmRingtoneDuration.setTypeface(textfont);      
  	  AlarmRepeatNum.setTypeface(textfont);      
  	  AlarmSnoozeD.setTypeface(textfont);      
  	  AlarmRingStopMode.setTypeface(textfont);      
  	  AlarmVibrateD.setTypeface(textfont);      
  	  AlarmSelectTest.setTypeface(textfont);      
  	  AlarmUpSelectDifficulty.setTypeface(textfont);      
  	  AddAlarm.setTypeface(textfont);      
  	  CancelAlarm.setTypeface(textfont);      

  	  // The time and mode texts are drawn at 1.1 times the title size; the separator at 1.1 times
  	  // the text size.
  	  AlarmAtOrInBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ((float) 1.1*TitleSizeID));      
  	  UpdAlarmTimeHour.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ((float)  1.1*TitleSizeID));      
  	  UpdAlarmTimeMinutes.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ((float) 1.1*TitleSizeID));      
  	  AlarmTimeSeparator.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ((float) 1.1*TextSizeID));      
  	  AlarmSelectLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ((float) TextSizeID));      
  	  AlarmSelectRepeatDays.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ((float) TextSizeID));      
  	  AlarmRingtoneType.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ((float) TextSizeID));      
  	  AlarmRingtoneSelection.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ((float) TextSizeID));      
  	  AlarmSelectRingVolume.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ((float) TextSizeID));      
  	  AlarmRingtoneDuration.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ((float) TextSizeID));      
  	  AlarmRepeatNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ((float) TextSizeID));      
  	  AlarmSnoozeD.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ((float) TextSizeID));      
  	  AlarmRingStopMode.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ((float) TextSizeID));      
  	  AlarmVibrateD.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ((float) TextSizeID));      
  	  AlarmUpSelectDifficulty.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ((float) TextSizeID));      
  	  
  	  // Save and cancel buttons use the title size.
  	  AddAlarm.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ((float) TitleSizeID));      
  	  CancelAlarm.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ((float) TitleSizeID));    
  	  
  	  AlarmSelectTest.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ((float) TextSizeID));    
  }
  

/**
 * FUNCTION TO RETRIEVE THE DURATION OF A RINGTONE AND SAVE IT TO SHOW IT ON THE ALARM STUFF
 * **/
 public void SetAlarmRingtoneDuration(android.net.Uri RingUri){
    	// A MediaPlayer is prepared synchronously only to read the length in milliseconds, and
    	// released once the display is set.
    	MediaPlayer = null;
    	MediaPlayer = new MediaPlayer();
    	try {
			MediaPlayer.setDataSource(this.getApplicationContext(), RingUri);
			MediaPlayer.prepare();

    		int RingDurAlarmMin = 1;
    		AlarmDurationNumb = 0;
    		// Length in whole seconds. Above 60 s: whole minutes and leftover seconds; exact
    		// minutes show the entry at minutes - 1, otherwise the minutes round up, e.g. 150 s
    		// gives entry 2 plus " 30 sec" and position 2.
    		AlarmDurationNumb = MediaPlayer.getDuration()/1000;
			String RingDuraStr = AlarmRingDuration[0];
    		/** if the ringtone is longer than a minute */
   			if(AlarmDurationNumb > 60){
    			RingDurAlarmMin = AlarmDurationNumb/60;
   				int RingDurSec = AlarmDurationNumb % 60;
    			if(RingDurSec == 0){
        			RingDuraStr = AlarmRingDuration[RingDurAlarmMin-1];
    			}else if(RingDurSec > 0){
        			RingDurAlarmMin = RingDurAlarmMin+1;
        			RingDuraStr = AlarmRingDuration[RingDurAlarmMin-1] + " " + RingDurSec + " sec";
        		}
   			}else if (AlarmDurationNumb < 60) {
    			// Under a minute shows seconds; a 0 s result becomes 1 s. Exactly 60 s falls
    			// through both branches and keeps entry 0.
    			RingDuraStr = AlarmDurationNumb + " sec";
    			if(AlarmDurationNumb == 0){
    				RingDuraStr = "1 sec";
    				AlarmDurationNumb=1;
    			}
   			}if(RingDurAlarmMin > 60){
   				// Over 60 minutes the last list entry, position 59, is used and AlarmDurationNumb
   				// is cleared, so saving stores 3600 s; the duration array therefore holds at least
   				// 60 entries.
   				RingDuraStr = AlarmRingDuration[59];
   				UpdateAlarmData.UpRingDurationPosition = 59;
   				AlarmDurationNumb = 0;
    		}else{
   				// Otherwise the list position follows the rounded minutes; sub-minute sounds keep
   				// position 0.
   				UpdateAlarmData.UpRingDurationPosition = RingDurAlarmMin-1;
    		}
   			// Display only; the position and seconds were set above.
   			AlarmRingtoneDuration.setText(RingDuraStr);					    						
			
    		if(MediaPlayer != null){
    			MediaPlayer.release();
    			MediaPlayer=null;
    		}			
			    		
		} catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
		} catch (Exception e) {
		}

 }
  
 /** FUNCTION TO RETRIEVE A FONT BASED ON IT'S POSITION IN THE FONT ARRAY */
  private Typeface GetFont(int FontPosition){
    	// Positions 0 to 3 are the built-in typefaces; higher ones name an asset file in
    	// TextFontIds, with sans-serif when it cannot be loaded. The result is also left in
    	// TitlefontTest.
    	TitlefontTest=Typeface.DEFAULT;
		if(FontPosition!=0){
			if(FontPosition==1){
				TitlefontTest=Typeface.SERIF;
			}else if(FontPosition==2){
				TitlefontTest=Typeface.SANS_SERIF;
			}else if(FontPosition==3){
				TitlefontTest=Typeface.MONOSPACE;
			}else{
				TypeFaceName=TextFontIds[FontPosition];
				try{
					TitlefontTest = Typeface.createFromAsset(getApplicationContext().getAssets(), TypeFaceName);
	   			}catch (Exception  e){
	   			   TitlefontTest=Typeface.SANS_SERIF;
	   			}
   		    }
		}
		return TitlefontTest; 	     
  }


  /** FUNCTION TO POP UP THE PLAYLISTS*/
 public void ShowPlaylists(final int modeposition){
		// Shares the repeat-days dialog's guard flag, so only one of the two can be open.
		if(TimeDialgDisplayRepeatDays==0){
			TimeDialgDisplayRepeatDays = 1;
	 		// The list is cleared and refilled by getPlayList; a SecurityException from the media
	 		// query is reported with a toast and no dialog opens.
	 		if(PlayListsArray != null) 
				PlayListsArray.clear();
      	 		/**Get The playlist Array*/	
			 try{
				 PlayListsArray = getPlayList();
			 }catch(SecurityException e){
				 Toast.makeText(getApplicationContext(), "Read External Storage Permission is required. Please check that all permissions are granted!",Toast.LENGTH_LONG).show();
				 return;
			 }
			// An empty list still opens the dialog, just with no rows.
			if(PlayListsArray.isEmpty()){
				Toast.makeText(getApplicationContext(), "No supported playlists found! Please create them with android playlist editor",Toast.LENGTH_LONG).show();
			}
      	 		/** PLAYLIST ADAPTER*/
			PlayListAdapter = new SimpleAdapter(this,PlayListsArray, R.layout.playlist_item, new String[] { "songTitle" }, new int[] { R.id.songTitle });          		
      		
			AlarmRepeatDaysDialog = LayoutInflater.from(this).inflate(R.layout.playlist_select_dialog, null);
			
			RepeatDaysMainLayout = (LinearLayout)AlarmRepeatDaysDialog.findViewById(R.id.PlaylistMainLayout);
			// Mode 3 shows the shuffle toggle and the themed background; mode 2 hides that layout.
			if(modeposition == 3){
				ModifAlarmBgNumber = MySharedPreferences.readInteger(this.getApplicationContext(), "BackGround", 10);
				ModifLastBgID = ModifAlarmBackgroundIds2.getResourceId(ModifAlarmBgNumber, R.drawable.background_1);
				RepeatDaysMainLayout.setBackgroundResource(ModifLastBgID);
				btnShuffle = (ImageButton)AlarmRepeatDaysDialog.findViewById(R.id.btnShuffle);
				if(isShuffle==1)btnShuffle.setImageResource(R.drawable.btn_shuffle_focused);
        		btnShuffle.setOnClickListener(new View.OnClickListener() {
        			@Override
					public void onClick(View arg0){
        				// Shuffle only flips isShuffle and the icon; the flag is saved when a
        				// playlist is picked, as the first part of the sound string. Duration 0 is
        				// Toast.LENGTH_SHORT.
        				if(isShuffle ==1){
        					isShuffle = 0;
           				 Toast.makeText(getApplicationContext(), ShuffleOff, 0).show();
           				 btnShuffle.setImageResource(R.drawable.btn_shuffle);
        				}else{
        					isShuffle = 1;
        					Toast.makeText(getApplicationContext(), ShuffleOn, 0).show();
           				 	btnShuffle.setImageResource(R.drawable.btn_shuffle_focused);
        				}	
        			}   
        		});
			}else{
				RepeatDaysMainLayout.setVisibility(View.GONE);
			}
				AlertDialog.Builder TimeDialog = new AlertDialog.Builder(this);
				TimeDialog.setView(AlarmRepeatDaysDialog);
				if(modeposition == 2){
					TimeDialog.setTitle(RingFromPlaylist);
				}else{
					TimeDialog.setTitle(PlaylistStr);
				}
				// selection pre-checks the last pick; the chosen row index is resolved to a
				// playlist by getPlayListID, which repeats the same sorted query.
				TimeDialog.setSingleChoiceItems(PlayListAdapter,  selection, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
							TimeDialgDisplayRepeatDays = 0;
 							getPlayListID(item);
    						selection = item;
							dialog.cancel();
   					}
				});
				TimeDialog.setNegativeButton(Annuler, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
				    		TimeDialgDisplayRepeatDays = 0;
   						dialog.cancel();
					}
				});
				TimeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog){
				    	TimeDialgDisplayRepeatDays = 0;
					}
				});
				TimeDialog.create();
		    	TimeDialog.show();
			}
		
 }
    /** FUNCTION TO GET THE PLAYLISTS */
    public ArrayList<HashMap<String, String>> getPlayList(){
    	// Lists playlists sorted by name, case-insensitive, each with its track count; a count
    	// below 2 uses the singular word.
    	final String[] PlaylistCursor = new String[] {
   			MediaStore.Audio.Playlists._ID,
   			MediaStore.Audio.Playlists.NAME
    	};
        android.net.Uri allsongsuri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        // Sorting by name here must match getPlayListID, which locates a row by its index in the
        // same query.
        Cursor cursor = this.getContentResolver().query(allsongsuri, PlaylistCursor, null, null, MediaStore.Audio.Playlists.NAME + " COLLATE NOCASE ASC;");
        try{
        	if (cursor != null){
      	    	if (cursor.moveToFirst()){
   	    			do{
   	    				String playListName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.NAME));
   	    				long PlayListID = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Playlists._ID));
   	    				android.net.Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", PlayListID);
   	    				// A second query per playlist counts its members.
   	    				Cursor tracks = this.getContentResolver().query(uri, new String[] {MediaStore.Audio.Playlists.Members.DATA}, null, null, null);
        			        if (tracks != null){
        			          try{	
    			        			int NmbRings = tracks.getCount();
        			        		HashMap<String, String> song = new HashMap<String, String>();
									String track = Tracks;
									if(NmbRings < 2)
										track = Track;
        			        		song.put("songTitle", playListName + "   (" + String.valueOf(NmbRings) + " " + track + ")");
        					        song.put("songPath", String.valueOf(PlayListID));
        					        // Rows are added to the PlayListsArray field, which is also
        					        // the return value.
        					        PlayListsArray.add(song);
    			        			}finally{
        			            	if (tracks != null)
        			              	tracks.close();
        			        		}
    			        	}
        			} while (cursor.moveToNext());
                 }
         }
  	    }finally{
		       	if (cursor != null)
		       		cursor.close();
	    }
    	return PlayListsArray;
    }


/** TO GET THE PLAYLIST ID OF A SELECTED ITEM*/
public void getPlayListID(int position){
		// Runs the playlist query again with the same sort so the position matches the dialog row,
		// reads the ID and name, and counts tracks; an empty playlist sets the ID to 0, which
		// rejects the choice with a toast.
		final String[] PlaylistCursor = new String[] {
    			MediaStore.Audio.Playlists._ID,
    			MediaStore.Audio.Playlists.NAME
      	};
        android.net.Uri allsongsuri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
    	ContentResolver resolver = this.getContentResolver();
    	Cursor cursor = resolver.query(allsongsuri, PlaylistCursor, null, null, MediaStore.Audio.Playlists.NAME + " COLLATE NOCASE ASC;");
    	long PlayListID = 0;
    	String PlayListName="";
    	try{
    		if(cursor != null){	
    			// Position is the dialog row index.
    			cursor.moveToPosition(position);
    			PlayListID = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Playlists._ID));
    			PlayListName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.NAME));
  				android.net.Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", PlayListID);
  				Cursor tracks = resolver.query(uri, new String[] {MediaStore.Audio.Playlists.Members.DATA}, null, null, null);
  			   if (tracks != null) {
  			      try {
  			    		final int nmbrSongs = tracks.getCount();
  			    		if(nmbrSongs == 0){
  			    			// An empty playlist is treated like no playlist.
  			    			PlayListID = 0;
  			    		}
  			      }finally {
  			          if (tracks != null)
  			              tracks.close();
  			      }
  		       }
    		}
    	}finally{
       		if (cursor != null)
	       		cursor.close();
    	}
    	if(PlayListID == 0){
			Toast.makeText(getApplicationContext(), EmptyPlaylist,Toast.LENGTH_LONG).show();
    	}else{
    		AlarmRingtoneSelection.setText(PlayListName);
    		AlarmRingtoneSelection.setTextColor(getMyColor(this,LastTitlesColorID));
    		AlarmRingtoneSelection.setSelected(true);
    		// Playlist sound strings are "shuffle id", e.g. "1 42", which onCreate reads back
    		// through the first character.
    		UpdateAlarmData.UpAlarmRingtone = String.valueOf(isShuffle) + " " + String.valueOf(PlayListID);
    		UpdateAlarmData.UpAlarmRingTitle =  PlayListName;
    	}
    }



    /**
     * Cancels the pending snooze broadcast for this alarm ID and its snooze notification, whose ID
     * is the alarm ID plus 10000. Cancelling works only if action and request code match those of
     * the pending intent that set the snooze.
     */
    public void DisableSnoozedAlarm(AlarmManager alarmManagerAlarm,int Aid) { //Function to Stop/Disable/Cancel Alarm
        Intent DeleteRepeatingAlarm = new Intent("com.evribex.milleniumalarmplus.ALARM_NOOZED");
        PendingIntent IntentDelRepeatingAlarm = PendingIntent.getBroadcast(AlarmModifyActivity.this, Aid, DeleteRepeatingAlarm,0);
        alarmManagerAlarm.cancel(IntentDelRepeatingAlarm);
        NotificationManager NotifManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        NotifManager.cancel(Aid+10000);
    }
    /**
     * Replaces the day summary with the every-day text when seven entries are given; the try
     * absorbs a null array.
     */
    public void SetEveryDay(String[] AddingAlarmDaysAll) {
        try {
            if(AddingAlarmDaysAll.length==7) {
                AlarmSelectRepeatDays.setText(EveryDay);
            }
        }  catch (Exception npe)  {
        }
    }
    @Override
    public void onBackPressed() {
        // Copies both check boxes into the static holder before leaving, as every exit path does.
        if(AlarmVolumeUp.isChecked()) {
            UpdateAlarmData.UpCheckVol=1;
        }  else {
            UpdateAlarmData.UpCheckVol=0;
        }
        if(AlarmVibrate.isChecked()) {
            UpdateAlarmData.UpCheckVib=1;
        }  else {
            UpdateAlarmData.UpCheckVib=0;
        }
        super.onBackPressed();
        overridePendingTransition(R.anim.enter_anim2, R.anim.leave_anim2);
    }

    @Override
    public void onDestroy() {
        // Each TypedArray is recycled in its own try so one failure does not skip the rest.
        try {
            ModifAlarmBackgroundIds.recycle();
        } catch (Exception e) {
        }
        try {
            ModifAlarmBackgroundIds2.recycle();
        } catch (Exception e) {
        }
        try {
            ButtonsBgIds.recycle();
        } catch (Exception e) {
        }
        try {
            ButtonsMiniBgIds.recycle();
        } catch (Exception e) {
        }
        try {
            TextColorIds.recycle();
        } catch (Exception e) {
        }
        try {
            TextSizes.recycle();
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /**
     * Free duration picker: one TimePicker gives hours and minutes, a second gives seconds through
     * its minute field. The total in seconds goes to AlarmDurationNumb, which then overrides the
     * list position on save; a zero total becomes 60.
     */
    public void LongClickDuration(final Activity activity) {
        if(TimeDialgDisplayRingDur==0) {
            TimeDialgDisplayRingDur=1;
            LayoutInflater factoryTimePick = LayoutInflater.from(activity);
            final View TimePickBirthDialog = factoryTimePick.inflate(R.layout.timer_time_picker, null);
            try {
                if(ModifAlarmBackgroundIds2!=null) {
                    LinearLayout ShowTimerLayout = (LinearLayout) TimePickBirthDialog.findViewById(R.id.TimerTimeMainLayout);
                    int MyBgCode = MySharedPreferences.readInteger(getApplicationContext(), "BackGround", 10);
                    int LastBgID2 = ModifAlarmBackgroundIds2.getResourceId(MyBgCode, R.drawable.background_1);
                    ShowTimerLayout.setBackgroundResource(LastBgID2);
                }
            } catch (Exception e) {
            }
            final TimePicker TimerPickHMin = (TimePicker) TimePickBirthDialog.findViewById(R.id.TimerHourMinute);
            final TimePicker TimerPickSec = (TimePicker) TimePickBirthDialog.findViewById(R.id.TimerSecond);
            TimerPickHMin.setIs24HourView(true);
            TimerPickSec.setIs24HourView(true);
            TimerPickHMin.setBackgroundResource(R.drawable.bars_black_left);
            TimerPickSec.setBackgroundResource(R.drawable.bars_black_right);
            int BirthAlertHour =0,BirthAlertMinute=0,BirthAlertSec=0;
            setMyCurrentHour(TimerPickHMin, BirthAlertHour);
            setMyCurrentMinute(TimerPickHMin, BirthAlertMinute);
            setMyCurrentMinute(TimerPickSec, BirthAlertSec);

            AlertDialog.Builder TimeDialogLabel = new AlertDialog.Builder(activity);
            TimeDialogLabel.setView(TimePickBirthDialog);
            String TimeDialogTitle = getResources().getString(R.string.TimeDialogTitle);
            TimeDialogLabel.setTitle(TimeDialogTitle);
            TimeDialogLabel.setPositiveButton(Ok,new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    TimeDialgDisplayRingDur=0;
                    int PickedHour = getMyCurrentHour(TimerPickHMin) ,PickedMin=getMyCurrentMinute(TimerPickHMin),PickedSec=getMyCurrentMinute(TimerPickSec);
                    String RingDuraStr,PickedHourStr=String.valueOf(PickedHour),PickedMinuteStr=String.valueOf(PickedMin),PickedSecStr=String.valueOf(PickedSec);
                    if (PickedHour<10) {
                        PickedHourStr="0"+String.valueOf(PickedHour);
                    }
                    if (PickedMin<10) {
                        PickedMinuteStr="0"+String.valueOf(PickedMin);
                    }
                    if (PickedSec<10) {
                        PickedSecStr="0"+String.valueOf(PickedSec);
                    }
                    // Example: 1 h 30 min 0 s gives 5400 s; 0 h 5 min 0 s gives 300 s.
                    AlarmDurationNumb=(PickedHour*3600)+(PickedMin*60)+(PickedSec*1);
                    if(AlarmDurationNumb==0) {
                        AlarmDurationNumb=AlarmDurationNumb+60;
                    }
                    RingDuraStr=AlarmRingDuration[0];
                    // Whole minutes from 1 to 60 reuse the list entry text, so 300 s shows entry
                    // 4; everything else is spelled out with hour, minute and second words,
                    // leaving out zero parts.
                    if(AlarmDurationNumb<=3600 && AlarmDurationNumb>59  && PickedSec==0) {
                        int RingDurAlarmMin=AlarmDurationNumb/60;
                        RingDuraStr=AlarmRingDuration[RingDurAlarmMin-1];
                        AlarmRingtoneDuration.setText(RingDuraStr);
                    }  else {
                        String Min = getResources().getString(R.string.TaskRemindInMinutes);
                        String Hr = getResources().getString(R.string.TaskRemindInHour);
                        String Sec=getResources().getString(R.string.Sec);
                        if(PickedSec==0) {
                            if(PickedMin==0){
                                RingDuraStr=PickedHourStr+" "+Hr;
                            }  else {
                                if(PickedHour==0){
                                    RingDuraStr=PickedMinuteStr+" "+Min;
                                } else {
                                    RingDuraStr=PickedHourStr+" "+Hr + " " +PickedMinuteStr+" "+Min;
                                }
                            }
                        } else {
                            if(PickedHour==0 && PickedMin==0) {
                                RingDuraStr=PickedSecStr+" "+Sec;
                            }  else {
                                if(PickedHour==0){
                                    RingDuraStr=PickedMinuteStr+" "+Min + " " +PickedSecStr+" "+Sec;
                                } else {
                                    RingDuraStr=PickedHourStr+" "+Hr + " " +PickedMinuteStr+" "+Min + " " +PickedSecStr+" "+Sec;
                                }
                            }
                        }
                    }
                    AlarmRingtoneDuration.setText(RingDuraStr);
                }
            });
            TimeDialogLabel.setNegativeButton(Annuler, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    TimeDialgDisplayRingDur=0;
                    dialog.cancel();
                }
            });
            TimeDialogLabel.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    TimeDialgDisplayRingDur=0;
                }
            });
            TimeDialogLabel.create();
            TimeDialogLabel.show();
        }
    }
    /**
     * Schedules one exact wake-up: setAlarmClock on Lollipop and later, with the alarm intent also
     * serving as the clock info's show intent, setExact on KitKat, and set before that.
     */
    public void SetMyAlarm(AlarmManager alarmManagerAlarm, long alarmTimeMillis, PendingIntent IntentAddAlarm) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AlarmManager.AlarmClockInfo alarmClockInfo = new AlarmManager.AlarmClockInfo(alarmTimeMillis,IntentAddAlarm);
            alarmManagerAlarm.setAlarmClock(alarmClockInfo,IntentAddAlarm);
        }  else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManagerAlarm.setExact(AlarmManager.RTC_WAKEUP, alarmTimeMillis, IntentAddAlarm);
        }  else {
            alarmManagerAlarm.set(AlarmManager.RTC_WAKEUP, alarmTimeMillis, IntentAddAlarm);
        }
    }
    /**
     * Schedules the next weekday occurrence. From KitKat on it is one exact alarm at the given
     * time plus whole days from getNumberOfDays; before KitKat it is a daily repeating alarm from
     * the given time.
     */
    public void SetMyRepeatingAlarm(Calendar calendar,String AlarmDaysNum,AlarmManager alarmManagerAlarm, long alarmTimeMillis, long DayDuration, PendingIntent IntentAddAlarm) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int diffDays =getNumberOfDays(calendar,AlarmDaysNum);
            // Example: diffDays 2 adds 172,800,000 ms; the cast keeps the product in long.
            long ChooseDayInMilliSec= ((long)diffDays*DayDuration)+alarmTimeMillis;
            AlarmManager.AlarmClockInfo alarmClockInfo = new AlarmManager.AlarmClockInfo(ChooseDayInMilliSec,IntentAddAlarm);
            alarmManagerAlarm.setAlarmClock(alarmClockInfo,IntentAddAlarm);
        }  else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int diffDays =getNumberOfDays(calendar,AlarmDaysNum);
            long ChooseDayInMilliSec= ((long)diffDays*DayDuration)+alarmTimeMillis;
            alarmManagerAlarm.setExact(AlarmManager.RTC_WAKEUP, ChooseDayInMilliSec, IntentAddAlarm);
        }  else {
            alarmManagerAlarm.setRepeating(AlarmManager.RTC_WAKEUP, alarmTimeMillis, DayDuration, IntentAddAlarm);
        }
    }
    /**
     * Days from the calendar's weekday to the nearest day in the list, 0 when that weekday is
     * listed. It relies on the order written by the repeat-days dialog, Monday (2) to Saturday (7)
     * then Sunday (1), so the first entry is the earliest weekday and a trailing 1 means Sunday.
     */
    public  int getNumberOfDays(Calendar calendar,String AlarmDaysNum) {
        String[] AlarmDaysAll=AlarmDaysNum.split("-");
        int diffDays=1,DaysLength=AlarmDaysAll.length;
        // Calendar.DAY_OF_WEEK, 1 Sunday to 7 Saturday.
        int curDayOFWeek= calendar.get(Calendar.DAY_OF_WEEK);
        if(curDayOFWeek==8) {
            curDayOFWeek=1;
        }
        List<String> AlarmDaysList = Arrays.asList(AlarmDaysAll);
        // Today is listed: no extra days.
        if (  AlarmDaysList.contains(String.valueOf(curDayOFWeek))) {
            diffDays=0;
        }  else {
            switch (curDayOFWeek) {
                case 1:
                    // Sunday: the first listed day is the next, e.g. "3-5" gives 3 - 1 = 2 days to
                    // Tuesday.
                    diffDays = Integer.valueOf(AlarmDaysAll[0])-1;
                    break;
                case 2:
                    // Monday is not listed here, so a first entry of 3 to 7 gives its distance;
                    // only "1" for Sunday goes negative and means 6 days.
                    diffDays = Integer.valueOf(AlarmDaysAll[0])-2;
                    if(diffDays<0) {
                        diffDays = 6;
                    }
                    break;
                case 3:
                    // Tuesday: checks the later days in order; Monday alone is 6 days on.
                    if ( AlarmDaysList.contains("4")) {
                        diffDays = 1;
                    }  else if ( AlarmDaysList.contains("5")) {
                        diffDays = 2;
                    }  else if ( AlarmDaysList.contains("6")) {
                        diffDays = 3;
                    }  else if ( AlarmDaysList.contains("7")) {
                        diffDays = 4;
                    }  else if ( AlarmDaysList.contains("1")) {
                        diffDays = 5;
                    }  else {
                        diffDays = 6;
                    }
                    break;
                case 4:
                    // Wednesday: the next listed of Thursday to Sunday, else the first weekday
                    // next week.
                    if ( AlarmDaysList.contains("5")) {
                        diffDays = 1;
                    }  else if ( AlarmDaysList.contains("6")) {
                        diffDays = 2;
                    }  else if ( AlarmDaysList.contains("7")) {
                        diffDays = 3;
                    }  else if ( AlarmDaysList.contains("1")) {
                        diffDays = 4;
                    }  else {
                        // No later day this week: the first listed weekday next week, e.g.
                        // Wednesday with "2-3" gives 2 + 3 = 5 days to Monday.
                        diffDays = Integer.valueOf(AlarmDaysAll[0])+3;
                    }
                    break;
                case 5:
                    // Thursday: Friday, Saturday or Sunday if listed, else next week's first
                    // listed day plus 2.
                    if ( AlarmDaysList.contains("6")) {
                        diffDays = 1;
                    }  else if ( AlarmDaysList.contains("7")) {
                        diffDays = 2;
                    }  else if ( AlarmDaysList.contains("1")) {
                        diffDays = 3;
                    }  else {
                        diffDays = Integer.valueOf(AlarmDaysAll[0])+2;
                    }
                    break;
                case 6:
                    // Friday: Saturday, then Sunday, else next week's first listed day plus 1.
                    if ( AlarmDaysList.contains("7")) {
                        diffDays = 1;
                    }  else if ( AlarmDaysList.contains("1")) {
                        diffDays = 2;
                    }  else {
                        diffDays = Integer.valueOf(AlarmDaysAll[0])+1;
                    }
                    break;
                case 7: //Saturday
                    // Saturday: Sunday next if listed, else the first listed weekday number equals
                    // the days to it, e.g. 2 for Monday is 2 days.
                    if ( Integer.valueOf(AlarmDaysAll[DaysLength-1]) == 1) {
                        diffDays = 1;
                    }  else {
                        diffDays = Integer.valueOf(AlarmDaysAll[0]);
                    }
                    break;
            }
        }
        return  diffDays;
    }

    /**
     * Resolves a colour resource with the context's getColor on API 23 and later and the resources
     * call before that.
     */
    public int getMyColor(Context MyContext,int ColorId) {
        if(Build.VERSION.SDK_INT >= 23) {
            return MyContext.getColor(ColorId);
        }  else {
            return getResources().getColor(ColorId);
        }
    }
    /**
     * setBackground from API 16 on, setBackgroundDrawable before.
     */
    public void SetMyBackground(RelativeLayout MyLayout, Drawable bgImg){
        if (Build.VERSION.SDK_INT < 16) {
            MyLayout.setBackgroundDrawable(bgImg);
        } else {
            MyLayout.setBackground(bgImg);
        }
    }
    /**
     * setHour and getHour exist from Marshmallow on; the older current-hour methods cover earlier
     * versions, and the three helpers below follow the same pattern.
     */
    public void setMyCurrentHour(TimePicker timerPicker, int hour) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            timerPicker.setHour(hour);
        }
        else {
            timerPicker.setCurrentHour(hour);
        }
    }
    public void setMyCurrentMinute(TimePicker timerPicker, int minute) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            timerPicker.setMinute(minute);
        }
        else {
            timerPicker.setCurrentMinute(minute);
        }
    }
    public int getMyCurrentHour(TimePicker timerPicker) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return  timerPicker.getHour();
        }
        else {
            return  timerPicker.getCurrentHour();
        }
    }
    public int getMyCurrentMinute(TimePicker timerPicker) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return  timerPicker.getMinute();
        }
        else {
            return  timerPicker.getCurrentMinute();
        }
    }
    public boolean IsLOLLIPOP() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads from the BaseBundle handle on Lollipop and later, where onCreate cleared the Bundle
     * handle.
     */
    public int getIntentInt(Bundle AlarmBundle,BaseBundle AlarmBundle2,boolean IsLoolipp,String StrKey) {
        if(IsLoolipp) {
            return AlarmBundle2.getInt(StrKey);
        } else {
            return AlarmBundle.getInt(StrKey);
        }
    }
    public String getIntentStr(Bundle AlarmBundle,BaseBundle AlarmBundle2,boolean IsLoolipp,String StrKey) {
        if(IsLoolipp) {
            return AlarmBundle2.getString(StrKey);
        } else {
            return AlarmBundle.getString(StrKey);
        }
    }


    /**
     * Returns true when external audio may be read. On Marshmallow and later without the
     * permission it always requests it and returns false; if the system will not show a rationale,
     * it also shows a dialog offering the app's settings page.
     */
    public boolean CheckStoragePermission() {
        boolean IsStorageAllow=false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionStorage = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (permissionStorage != PackageManager.PERMISSION_GRANTED) {
                // shouldShowRequestPermissionRationale returns false both before the first request
                // and after further prompts are blocked; in both cases the settings dialog is
                // offered.
                if(!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    String PermissionsWarn = getString(R.string.PermissionsWarn);
                    showMessageOKCancel(PermissionsWarn,new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent myAppSettings = new Intent(
                                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri
                                            .parse("package:" + getPackageName()));
                                    myAppSettings.addCategory(Intent.CATEGORY_DEFAULT);
                                    myAppSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // Opens the app's system settings page so the permission can
                                    // be granted there.
                                    AlarmModifyActivity.this.startActivityForResult(myAppSettings, 8849);
                                }
                            }
                    );
                }
                // The request result arrives in onRequestPermissionsResult under code 8849.
                requestPermissions(new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE},
                        8849);
                return IsStorageAllow;
            } else {
                IsStorageAllow=true;
            }
        } else {
            IsStorageAllow=true;
        }
        return IsStorageAllow;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,@NonNull String permissions[], @NonNull int[] grantResults) {
        // 8849 is the storage request. A grant closes the settings dialog if one was shown; a
        // denial resets the ring type to the system ringtone and clears the chosen sound.
        switch (requestCode) {
            case 8849: {
                // An interrupted request delivers empty results; treat it as not granted
                if (grantResults.length > 0 && grantResults[0] ==  PackageManager.PERMISSION_GRANTED) {
                    try {
                        PermissionAlert.cancel();
                    } catch (Exception e) {
                    }
                }  else {
                    try {
                        // Reverts to type 0, which needs no storage access, and clears the sound
                        // and its title.
                        String AlarmRingTypeSelected=AlarmRingTypeArray[0];
                        UpdateAlarmData.UpRingToneTypePosition=0;
                        AlarmRingtoneType.setText(AlarmRingTypeSelected);
                        AlarmRingtoneType.setSelected(true);
                        UpdateAlarmData.UpAlarmRingTitle=null;
                        UpdateAlarmData.UpAlarmRingtone=null;
                        AlarmRingtoneSelection.setText("");
                        LastBtnTxtColorID = TextColorIds.getResourceId(TextColorPosition, R.color.TitlesColors);
                        AlarmRingtoneSelection.setTextColor(getMyColor(this,LastBtnTxtColorID));
                        AlarmRingtoneSelection.setSelected(true);
                    } catch (Exception e) {
                    }
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }

    /**
     * Keeps the dialog in PermissionAlert so a later grant can dismiss it.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        AlertDialog.Builder PermissionDialog = new AlertDialog.Builder(this);
        String Activate = getString(R.string.Activate);
        PermissionDialog.setMessage(message)
                .setPositiveButton(Activate, okListener)
                .setNegativeButton(Annuler, null);
        PermissionAlert=PermissionDialog.create();
        PermissionAlert.show();
    }}
