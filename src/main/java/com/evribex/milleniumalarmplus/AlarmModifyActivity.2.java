package com.evribex.milleniumalarmplus;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

//This activity is opened when modifying an existing alarm

public class AlarmModifyActivity extends Activity {

	//***************************************************************************************************
    // Variables:

	String AlarmAtTime,AlarmDays,AlarmDaysNum,AlarmHour,AlarmInTime,AlarmInTimeTxt,AlarmLabel,AlarmMinute,AlarmNoRepeat,AlarmSoundName,AlarmSoundPath,AlarmVolume,Annuler,Day;
	String[] AAPM,AlarmDaysInWeek,AlarmDaysInWeekShort,AlarmRepeatCount,AlarmRingDuration,AlarmRingStopModeArray,AlarmRingTypeArray,AlarmSnoozeDuration,AlarmVibrateDuration,AlarmWeeksOFMonth,AmPmHourSpinner;
	TextView AlarmAllWeek,AlarmAtOrInBtn,AlarmConfigTitle,AlarmDateDay,AlarmDateDayOfWeek,AlarmDateMonth,AlarmDateYear,AlarmDaysRepeat,AlarmLabelTitle,AlarmRepeatNum,AlarmRepeatNumber,AlarmRing,
	AlarmRingDurationTxt,AlarmRingSnooze,AlarmRingStopMode,AlarmRingType,AlarmRingVolume,AlarmRingtoneDuration,AlarmRingtoneSelection,AlarmRingtoneType,AlarmSelectLabel,AlarmSelectRepeatDays,
	AlarmSelectRingVolume,AlarmSelectTest,AlarmSnoozeD,AlarmStopDifficulty,AlarmStopType,AlarmTestTxt,AlarmTimeSeparator,AlarmUpSelectDifficulty,AlarmVibrateD,AlarmVibrateDurationTxt,
	AlarmVolumeSuffix,AlarmVolumeText,AlarmWeekend,AlarmWorkingDays;
	TextView ButtonAmPM,ButtonHour00,ButtonHour02,ButtonHour04,ButtonHour05,ButtonHour06,ButtonHour07,ButtonHour08,ButtonHour09,ButtonHour15,ButtonHour18,ButtonHour20,ButtonHour22,
	ButtonMinutes00,ButtonMinutes05,ButtonMinutes10,ButtonMinutes15,ButtonMinutes20,ButtonMinutes25,ButtonMinutes30,ButtonMinutes35,ButtonMinutes40,ButtonMinutes45,ButtonMinutes50,ButtonMinutes55;
	Button AddAlarm,CancelAlarm;
	View AlarmAddVolumeDialog,AlarmLabelDialog,AlarmRepeatDaysDialog;
	CheckBox AlarmDateCheck,AlarmWeeksCheck;
	LinearLayout AlarmDateLay,AlarmRepDays,AlarmTimeLayout,AlarmUpStopLayoutDifficulty,AlarmVibLayDuration;
	ArrayAdapter<String> AlarmDaysAdapter,AlarmRingDurationAdapter,AlarmRingRepeatNumAdapter,AlarmRingStopModeAdapter,AlarmRingTypeAdapter,AlarmSnoozeDurAdapter,AlarmVobrateDurAdapter,AlarmWeeksAdapter;
	SparseBooleanArray AlarmDaysArray,AlarmWeeksArray;
	ListView AlarmDayslist,AlarmWeekslist;
	EditText AlarmLabelEdit;
	CheckedTextView AlarmVibrate,AlarmVolumeUp;
	int AlarmStateNum,BgButtonsID,ButtonsBgNumber,ButtonsMiniBg;
	boolean ButtonsBackgroundCheck,CheckAlarmWeeks;
	Drawable BgImg;
	TypedArray ButtonsBgIds,ButtonsMiniBgIds;
	private int[] CheckedDaysPositions;
	Typeface ClockFont;
	
	//***************************************************************************************************

    @Override
    public void onCreate(Bundle savedInstanceState) {
    		    			
        //Full screen
		try{//to avoid errors	
	        boolean FullScreenState = MySharedPreferences.readBoolean(getApplicationContext(), "FullScreenState", false);
	    	if (FullScreenState == true) {
	    		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    	}
		}catch(Exception e){}	
    	// The fullscreen flag is set on the window before super.onCreate, so it applies before any
    	// content is attached.
    	super.onCreate(savedInstanceState);
        
    	// get LOLLIPOP
    	boolean IsLollipop = IsLOLLIPOP();
    	
		// The extras are fetched twice, as Bundle and as BaseBundle. On Lollipop the Bundle is
		// cleared right after being fetched, and every value is read through getIntentInt and
		// getIntentStr with both references and the Lollipop flag.
		Bundle AlarmUpBundle = this.getIntent().getExtras();	
		BaseBundle AlarmUpBundle1 = this.getIntent().getExtras();
    	if (IsLollipop) {
    		if (AlarmUpBundle != null) { AlarmUpBundle.clear(); }
    	} 

    	int EditNum = getIntentInt(AlarmUpBundle, AlarmUpBundle1, IsLollipop, "EditNum");
    	if (EditNum == 1) { overridePendingTransition(R.anim.fadein, R.anim.fadeout); } else { overridePendingTransition(R.anim.enter_anim, R.anim.leave_anim); } 
		
        //Application theme
		StyleThemePostion = MySharedPreferences.readInteger(this, "StylingThemePosition", 0);
		// Theme positions 0 and 3 to 12 use the dark Holo theme. Positions 1 and above 12 use the
		// light one. Position 2 keeps the manifest theme. setTheme must run before setContentView.
		if (StyleThemePostion == 0 || (StyleThemePostion > 2 && StyleThemePostion < 13)){
			setTheme(android.R.style.Theme_Holo_NoActionBar);
		}else {
			if (StyleThemePostion == 1 || StyleThemePostion > 12){
				setTheme(android.R.style.Theme_Holo_Light_NoActionBar);
			}
		}	
		
    	//Application language
	    try {
	    	lastLanguageId = MySharedPreferences.readInteger(getApplicationContext(), "PrefLanguage", 0);
	    	SetLanguage(lastLanguageId) ;
	    } catch (Exception e) { }
	    
	    
	    setContentView(R.layout.modifyalarm);
		
		// Wallpaper manager
		myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
	      
		//Background
		ModifyAlarmPrefLayout = (RelativeLayout) findViewById(R.id.MainModifyAlarm);
		ModifAlarmBackgroundIds = getResources().obtainTypedArray(R.array.BackgroundColor);	
		ModifAlarmBackgroundIds2 = getResources().obtainTypedArray(R.array.BackgroundColor2); 
		ModifAlarmBgNumber = MySharedPreferences.readInteger(this, "BackGround", 10);
		int BackgroundIdsNb = ModifAlarmBackgroundIds.length()-1;
		// The last entry of the background array is reserved for the system wallpaper. Every other
		// index is a drawable resource from the array.
		if (ModifAlarmBgNumber == BackgroundIdsNb && myWallpaperManager != null) {  // My wallpaper
			try {
				BgImg = null;
				BgImg = myWallpaperManager.getDrawable();
				SetMyBackground (ModifyAlarmPrefLayout, BgImg);
			} catch (Throwable e) { }
		}else {  // Application backgrounds (backgrounds and colors)
			ModifLastBgID = ModifAlarmBackgroundIds.getResourceId(ModifAlarmBgNumber, R.drawable.background_1);		
			ModifyAlarmPrefLayout.setBackgroundResource(ModifLastBgID);	
		}
	    
	    //Get Strings from values/strings.xml
		AlarmInTimeTxt = getString(R.string.AlarmInTime);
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
		
		DaysInWeek = getResources().getStringArray(R.array.DaysOFWeek);
		MonthsInYear = getResources().getStringArray(R.array.MonthsOFYear);
		
		
	    
	    //Get datas from previous selected alarm
  	    UpAlarmID = getIntentInt(AlarmUpBundle, AlarmUpBundle1, IsLollipop, "AlarmId");
	    OldListPosition = getIntentInt(AlarmUpBundle, AlarmUpBundle1, IsLollipop, "ListPosition");
  	    AlarmHour = getIntentStr(AlarmUpBundle, AlarmUpBundle1, IsLollipop, "AlarmHour");  
  	    AlarmMinute = getIntentStr(AlarmUpBundle, AlarmUpBundle1, IsLollipop, "AlarmMinute");  
	    AlarmDaysNum = getIntentStr(AlarmUpBundle, AlarmUpBundle1, IsLollipop, "AlarmDaysNum");
	    UpdateAlarmData.UpAlarmSelectedDaysNum = AlarmDaysNum;
	    AlarmDays = getIntentStr(AlarmUpBundle, AlarmUpBundle1, IsLollipop, "AlarmDays");
	    AlarmLabel = getIntentStr(AlarmUpBundle, AlarmUpBundle1, IsLollipop, "AlarmLabel");					
		AlarmStateNum = getIntentInt(AlarmUpBundle, AlarmUpBundle1, IsLollipop, "AlarmStateNum");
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
		// The stored ring duration is in seconds, but the picker works by position, where position
		// p means p+1 minutes. Anything over an hour is clamped to the last entry, 59. Anything
		// over a minute maps to minutes-1, so 300 s gives position 4. Anything up to 60 s stays at
		// position 0.
		if (AlarmDurationNumb > 60*60) {
			UpdateAlarmData.UpRingDurationPosition = 59;
		}else if (AlarmDurationNumb > 60){
			UpdateAlarmData.UpRingDurationPosition = ((AlarmDurationNumb/60)-1); 
		}
		int AlarmRepteatNumb = getIntentInt(AlarmUpBundle, AlarmUpBundle1, IsLollipop, "AlarmRepteatNumbNum");
		UpdateAlarmData.UpRingRepNbPosition = AlarmRepteatNumb;
		int AlarmSnoozeTime = getIntentInt(AlarmUpBundle, AlarmUpBundle1, IsLollipop, "AlarmSnoozeTimeNum");
		// Snooze is stored 1-based but the picker position is 0-based. A stored 5 selects position
		// 4, and it is saved back as position+1.
		UpdateAlarmData.UpRingSnoozeDuraPosition = AlarmSnoozeTime-1;
		int AlarmStopMode = getIntentInt(AlarmUpBundle, AlarmUpBundle1, IsLollipop, "AlarmStopModeNum");
		UpdateAlarmData.UpRingModePosition = AlarmStopMode;
		int AlarmCalcDifficultyNum = getIntentInt(AlarmUpBundle, AlarmUpBundle1, IsLollipop, "AlarmCalcDifficultyNum");
		UpdateAlarmData.UpRingModeCalDiffPosition = AlarmCalcDifficultyNum;
		int AlarmVibDuration = getIntentInt(AlarmUpBundle, AlarmUpBundle1, IsLollipop, "AlarmVibDurationNum"); 
		// Vibrate duration uses the same rule: stored 1-based, shown 0-based, saved back as
		// position+1.
		UpdateAlarmData.UpRingVibrateDuraPosition = AlarmVibDuration-1;	
	    AlarmSoundPath = getIntentStr(AlarmUpBundle, AlarmUpBundle1, IsLollipop, "AlarmSoundPath");
	    UpdateAlarmData.UpAlarmRingtone = AlarmSoundPath;
		AlarmSoundName = getIntentStr(AlarmUpBundle, AlarmUpBundle1, IsLollipop, "AlarmSoundName"); 
		MyselectedWeeks = getIntentStr(AlarmUpBundle, AlarmUpBundle1, IsLollipop, "AlarmWeeks");
		UpdateAlarmData.UpAlarmRingTitle = AlarmSoundName;
		
		
	    if ((AlarmType == 2) || (AlarmType == 3)) { // shuffle
	    	try {
		    	// For playlist ring types 2 and 3, the first character of the stored sound path is
		    	// the shuffle flag. A null or non-digit path leaves isShuffle unchanged.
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
		
		
		
		try{//to avoid errors
			
			// A date alarm stores its days text as "<month index>:<day-of-week index>-<weekday>,
			// <day> <month name> <year>". Splitting on "-" then gives exactly two parts. A
			// repeating or in-time alarm has no "-" there and falls through to today's date. A
			// label that itself contains "-" also yields a different part count.
			String[] AlarmDaysAl = AlarmDays.split("-");
			if (AlarmDaysAl.length == 2) {

				AlarmDays = AlarmDaysAl[1];  
				String[] AlarmDaysAl2 = AlarmDaysAl[0].split(":");
				MonthNum = Integer.valueOf(AlarmDaysAl2[0]); 
				DayOfWeekNum = Integer.valueOf(AlarmDaysAl2[1]); 
		
				// The display part "<weekday>, <day> <month name> <year>" split on spaces puts the
				// day number at index 1 and the year at index 3. A month name containing a space
				// would shift these, and the parse below would then throw and fall back to today.
				AlarmDaysAl2 = AlarmDays.split(" ");			
				Year = AlarmDaysAl2[3];
				SelDay = AlarmDaysAl2[1];
				// check that year and day are numbers
				Integer.valueOf(Year).intValue();
				Integer.valueOf(SelDay).intValue();
				DayOfWeek = DaysInWeek[DayOfWeekNum];
				Month = MonthsInYear[MonthNum];
				
				// A date alarm has no weekday list, so the shared day-number state is cleared. The
				// save path then treats the alarm as a date and not as a repeat.
				UpdateAlarmData.UpAlarmSelectedDaysNum = null;
				CheckAlarmDate = true;
		        // Show values of selected alarm date
				AlarmSelectRepeatDays.setText(DayOfWeek+", "+SelDay+" "+Month +" "+ Year);
		        AlarmSelectRepeatDays.setSelected(true);
				
			}
	
			else {

		    	Calendar calendar = Calendar.getInstance();
		    	Year = String.valueOf(calendar.get(Calendar.YEAR));
				MonthNum = calendar.get(Calendar.MONTH); 
				MonthsInYear = getResources().getStringArray(R.array.MonthsOFYear);
				Month = MonthsInYear[MonthNum];
				SelDay = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));	        
				DaysInWeek = getResources().getStringArray(R.array.DaysOFWeek);
				// Calendar.DAY_OF_WEEK runs 1 to 7 starting with Sunday and is used directly as an
				// index. DaysInWeek must therefore hold at least 8 entries, with index 0 unused.
				// The same indexing applies to DayOfWeekNum read from a stored date.
				DayOfWeekNum = calendar.get(Calendar.DAY_OF_WEEK);
				DayOfWeek = DaysInWeek[DayOfWeekNum];
			}
		}catch(Exception e){
			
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
        
		mAmString = AAPM[0];
		mPmString = AAPM[1];
		
		//Playlists
        PlayListsArray = new ArrayList<>(); 

	    //Set datas from previous selected alarm
		UpdAlarmTimeHour = (TextView) findViewById(R.id.UpdAlarmTimeHour);
		UpdAlarmTimeMinutes = (TextView) findViewById(R.id.UpdAlarmTimeMinutes);
        AlarmTimeLayout = (LinearLayout) findViewById(R.id.AlarmTimeLayout);
	    
	    //alarm ringtone duration
	    PlayMusicDuration = MySharedPreferences.readBoolean(this, "PlayMusicDuration", false);   
	    
		//Buttons
		ButtonsBgNumber = MySharedPreferences.readInteger(this, "ButtonsBg", 8);
		BgButtonsID =  ButtonsBgIds.getResourceId(ButtonsBgNumber, R.drawable.buttons_click);
		ButtonsMiniBg =  ButtonsMiniBgIds.getResourceId(ButtonsBgNumber, R.drawable.buttons_click_mini);
	    AlarmAtOrInBtn = (TextView) findViewById(R.id.AlarmAtOrInBtn); 
		ButtonsBackgroundCheck = MySharedPreferences.readBoolean(getApplicationContext(), "ButtonsBackgroundCheck", true);
		SetButtonsBg(BgButtonsID);	
		
 		//FONT (TYPEFACE)
 		TextFontIds = getResources().getStringArray(R.array.TextFontArray);
 		TitlesFontPosition = MySharedPreferences.readInteger(getApplicationContext(), "TitlesFont", 0);
		TextFontPosition = MySharedPreferences.readInteger(getApplicationContext(), "TextFont", 0);
		ClockFontPosition = MySharedPreferences.readInteger(getApplicationContext(), "ClockFont", 8);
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
		TextSizes = getResources().obtainTypedArray(R.array.TextSizes);
		int TextTextSizeID = TextSizes.getResourceId(TextSizePosition, R.dimen.text_size5);
		TextSizeID = getResources().getDimension(TextTextSizeID);
		int TitleTextSizeID = TextSizes.getResourceId(TitlesSizePosition, R.dimen.text_size6);
		TitleSizeID = getResources().getDimension(TitleTextSizeID);
		ChangeTitlesColor(TitlesColorPosition,TitlesFont);
		ChangeTextColor(TextColorPosition,TextFont,TextSizeID);
		ChangeButtonsTextColor(TextBtnColorPosition,TextFont,ClockFont,TextSizeID,TitleSizeID);
		
		//set time
		StartAMorPM = mAmString;
		String StartAlarmH = AlarmHour; 
        if (TimeFormat || UpdateAlarmData.UpAtTimeOrInTimeNum == 1) { //24 hours format or in time alarm
			UpdAlarmTimeHour.setText(AlarmHour);
			UpdAlarmTimeMinutes.setText(AlarmMinute);
		}else{
			// This converts the stored 24-hour value for 12-hour display. 0 becomes "12" AM, 12
			// stays "12" PM, and 13 becomes "01" PM. Hours 1 to 11 keep their stored text and stay
			// AM.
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
			// In 12-hour mode the minutes view also carries " AM" or " PM". Every reader takes
			// only its first two characters for the minute.
			UpdAlarmTimeMinutes.setText(AlarmMinute+" "+StartAMorPM);
		}	
		
		
		AlarmRepDays = (LinearLayout) findViewById(R.id.LayoutDaysRepeat);
		// There are seven flags, one per dialog position Monday to Sunday, where 1 means checked.
		// They are filled from the stored days and rewritten on OK.
		CheckedDaysPositions = new int[] {0,0,0,0,0,0,0};
		
		// set alarm type text
		if (UpdateAlarmData.UpAtTimeOrInTimeNum == 0){
			AlarmAtOrInBtn.setText(AlarmAtTime);
			AlarmAtOrInBtn.setSelected(true); 
			AlarmRepDays.setVisibility(View.VISIBLE); 
		}else{ 
			AlarmAtOrInBtn.setText(AlarmInTime);
			AlarmAtOrInBtn.setSelected(true); 
			AlarmRepDays.setVisibility(View.GONE);
		}
		
		
		//At time or In X time //To switch between two options: at time or in time (running from now)
		AlarmAtOrInBtn.setOnClickListener(new OnClickListener() {
	    	public void onClick(View v) {	

	    		if (UpdateAlarmData.UpAtTimeOrInTimeNum == 0) { // clicking and showing display for in time (to show hours and minutes period)
	    			
	    			String AlarmInTimeV = UpdAlarmTimeHour.getText().toString();
	    			String AlarmMinuteV = UpdAlarmTimeMinutes.getText().toString();
	    			// The minutes text may end with " AM" or " PM", so only the two leading digits
	    			// are the minute.
	    			String SelectedMin = AlarmMinuteV.substring(0, 2);
			    	int AlarmHourNum = Integer.valueOf(AlarmInTimeV);
			    	int AlarmMinuteNum = Integer.valueOf(SelectedMin);

	    			// setting 'in time' display (to show hours and minutes period will be set)		    	
					AlarmAtOrInBtn.setText(AlarmInTime); 
		    		AlarmAtOrInBtn.setSelected(true); 
		    		// An in-time delay of 00:00 is not allowed. It becomes one minute.
		    		if (AlarmHourNum == 0 && AlarmMinuteNum == 0) { 
	    				UpdAlarmTimeMinutes.setText("01");
	    			}
		    		// In-time mode shows no AM/PM, so the suffix is dropped from the minutes text.
		    		if (!TimeFormat) {
	    				UpdAlarmTimeMinutes.setText(SelectedMin);
		    		}
		    		UpdateAlarmData.UpAtTimeOrInTimeNum = 1;
		    		AlarmRepDays.setVisibility(View.GONE);

	    		} else {	    			
	    			 
	    			// clicking and showing display for at time (to show hours and minutes am/pm period)
	    			AlarmAtOrInBtn.setText(AlarmAtTime);
		    		AlarmAtOrInBtn.setSelected(true);
		    		
		    		UpdateAlarmData.UpAtTimeOrInTimeNum = 0;
		    		AlarmRepDays.setVisibility(View.VISIBLE);

	    			// setting 'at time' display (am/pm period will be set)
		    		if (!TimeFormat) {
	    	    		// Switching back to a clock time re-applies the 12-hour display rule: 0
	    	    		// becomes 12 AM, 12 and above become PM, and 13 and above subtract 12.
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
        List<ResolveInfo> activities = pm.queryIntentActivities(
                new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
        // Without any speech recognizer, the voice button is disabled and hidden.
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
	    
		AlarmVolumeUp.setOnClickListener(new OnClickListener() {  
			public void onClick(View v) {   
    			// A CheckedTextView does not toggle itself, so the tap flips the state here.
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
	    
		AlarmVibrate.setOnClickListener(new OnClickListener() {  
			public void onClick(View v) {   
    			if (AlarmVibrate.isChecked()){ 
        			AlarmVibrate.setChecked(false);	// set alarm to no vibrate
                	// The vibrate-duration row is looked up after this listener is set, but before
                	// any click can happen. It is shown only while vibrate is on.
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
        	AlarmVibLayDuration.setVisibility(View.GONE);
        }

        //Cancel updating alarm
	    CancelAlarm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) { 
				try{
	        		// Normally back navigation closes the screen. If that throws, the checkbox
	        		// states are saved into UpdateAlarmData and the screen closes directly.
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
		        	overridePendingTransition(R.anim.enter_anim2, R.anim.leave_anim2);
	        	}	
				
			}
		});
	    
	    
	    AddAlarm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

		    	String AlarmLabelUP = AlarmSelectLabel.getText().toString();		    	
		    	String AlarmHourUp = UpdAlarmTimeHour.getText().toString(); 
		    	String AlarmMinuteUp = UpdAlarmTimeMinutes.getText().toString();
		    	AlarmMinuteUp = AlarmMinuteUp.substring(0, 2);
		    	
	    		// save alarm hour according to the selected time format
	    		if(!TimeFormat && (UpdateAlarmData.UpAtTimeOrInTimeNum != 1)) {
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
		    	String AlarmDaysUP = AlarmSelectRepeatDays.getText().toString();
		    	// An empty days text is kept as "", which is the marker for a one-shot alarm
		    	// below.
		    	if (AlarmDaysUP.length() == 0) { AlarmDaysUP=""; }
		    	String AlarmStateNumUP2 = String.valueOf(1); 
		    	// The volume text reads "<number> %", so the first token is the number.
		    	String AlarmVolUpstr = AlarmSelectRingVolume.getText().toString(); String[] AlarmVolUpstr2 = AlarmVolUpstr.split(" ");	
		    	String AlarmVolumeNumUP = AlarmVolUpstr2[0];
		    	// save alarm 'progress volume up' according to the option 'progress volume up'
	    		String AlarmPrgressVolCheckNumUP = String.valueOf(0);
	    		if (AlarmVolumeUp.isChecked()) {
	    			AlarmPrgressVolCheckNumUP = String.valueOf(1);
	    		}	
	    		// The duration is rebuilt from the list position as (position+1)*60 seconds, so
	    		// position 4 saves 300. AlarmDurationNumb is reset to 0 whenever the user picks
	    		// from the list. While it is still positive, the original exact seconds value (for
	    		// example 90 or 5400) is saved instead, so values the list cannot express are not
	    		// lost.
	    		String AlarmDurationNumUP = String.valueOf((UpdateAlarmData.UpRingDurationPosition+1)*60);
				// if duration has additional value then save this value 
				if (AlarmDurationNumb > 0) {
					AlarmDurationNumUP = String.valueOf(AlarmDurationNumb);
				}
		    	String AlarmRepteatNumbNumUP = String.valueOf(UpdateAlarmData.UpRingRepNbPosition);
		    	String AlarmSnoozeTimeNumUP = String.valueOf(UpdateAlarmData.UpRingSnoozeDuraPosition+1);
		    	String AlarmStopModeNumUP = String.valueOf(UpdateAlarmData.UpRingModePosition);
		    	String AlarmSoundPathUP = UpdateAlarmData.UpAlarmRingtone;
		    	String AlarmSoundNameUP = AlarmRingtoneSelection.getText().toString();
		    	// save alarm vibration check according to the option 'vibrate'
	    		String AlarmVibrateCheckNumUP = String.valueOf(0);
	    		if (AlarmVibrate.isChecked()) {
	    			AlarmVibrateCheckNumUP = String.valueOf(1);
	    		}
		    	String AlarmVibDurationNumUP = String.valueOf(UpdateAlarmData.UpRingVibrateDuraPosition+1);
		    	String AtTimeOrInTimeNum = String.valueOf(UpdateAlarmData.UpAtTimeOrInTimeNum);

		    	int AtTimeOrInTimeInt = Integer.valueOf(AtTimeOrInTimeNum);
				
		    	// current date and time 	       		       	
			    Calendar calendar = Calendar.getInstance();
				int curDay = calendar.get(Calendar.DAY_OF_MONTH);
		    	int curHour = calendar.get(Calendar.HOUR_OF_DAY);
		    	int curMinute = calendar.get(Calendar.MINUTE);	
		    	int AlarmHourNum = Integer.valueOf(AlarmHourUp);
		    	int AlarmMinuteNum = Integer.valueOf(AlarmMinuteUp);

				// This is the target time for an in-time alarm: now plus the chosen hours and
				// minutes, wrapped into one day. For example, at 22:50 with a 2:20 delay, minutes
				// are 70, which carries to 25:10 and then wraps to 01:10. Only one carry and one
				// wrap are needed, because the delay is at most 23:59.
				int AlarmAtHour = (curHour + AlarmHourNum);
				int AlarmAtMin = (curMinute + AlarmMinuteNum);
				if (AlarmAtMin > 59){
					AlarmAtHour = (AlarmAtHour+1);
					AlarmAtMin = (AlarmAtMin%60);
				}
				if (AlarmAtHour >= 24) {
					AlarmAtHour = (AlarmAtHour-24);
				}
				if (AtTimeOrInTimeInt == 1){
					String AlarmAtMinTxt = String.valueOf(AlarmAtMin);
					if (AlarmAtMin<10){AlarmAtMinTxt = "0"+String.valueOf(AlarmAtMin); }
					String AlarmAtHourTxt = String.valueOf(AlarmAtHour);
					if (AlarmAtHour<10){AlarmAtHourTxt = "0"+String.valueOf(AlarmAtHour); }
					String curMinuteTxt = String.valueOf(curMinute);
					if (curMinute<10){curMinuteTxt = "0"+String.valueOf(curMinute); }
					String curHourTxt = String.valueOf(curHour);
					if (curHour<10){curHourTxt = "0"+String.valueOf(curHour); }
				
					// An in-time alarm stores its days text as "start / target", both zero-padded,
					// for example "22:50 / 01:10". This string is also what the list shows.
					AlarmDaysUP = curHourTxt+":"+curMinuteTxt+" / "+AlarmAtHourTxt+":"+AlarmAtMinTxt;
				}else{ 
					if (CheckAlarmDate){	
						// A date alarm is saved back in the same "month:dayOfWeek-display" form
						// that onCreate parses. AlarmDaysNum is set to null so it is not also
						// treated as a repeating alarm.
						AlarmDaysUP = MonthNum+":"+DayOfWeekNum+"-"+DayOfWeek+", "+SelDay+" "+Month +" "+ Year;
						AlarmDaysNumUP = null;
					}
				}
				// With a weeks-of-month selection, the display text "days (weeks)" replaces the
				// days value. The week flags are appended after a space to the difficulty value.
				// That is why only its first character is parsed as the difficulty below.
				if (CheckAlarmWeeks && MyselectedWeeks != null){
			    	AlarmDaysUP = SelectedWeeks;
			    	AlarmCalcDifficultyUP = AlarmCalcDifficultyUP+" "+MyselectedWeeks;
				} 
		    	String AlarmIdent = String.valueOf(UpAlarmID);		    	
		    	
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
				SQLiteDatabase db = dbCon.getWritableDatabase();
				// Only the row whose Aid equals this alarm's id is changed. The alarm is always
				// saved as active, with state 1.
				db.update("Alarms",values,"Aid=?",new String[] {AlarmIdent});

				dbCon.close();

				int AlarmTypeToneNumUP2 = Integer.valueOf(AlarmTypeToneNumUP);
				int AlarmVibrateCheckNumUP2 = Integer.valueOf(AlarmVibrateCheckNumUP);
				int AlarmVibDurationNumUP2 = Integer.valueOf(AlarmVibDurationNumUP);	
	            int AlarmVolumeNumUP2 = Integer.valueOf(AlarmVolumeNumUP);
	            int AlarmPrgressVolCheckNumUP2 = Integer.valueOf(AlarmPrgressVolCheckNumUP);
	            int AlarmDurationNumUP2 = Integer.valueOf(AlarmDurationNumUP);
	            int AlarmSnoozeTimeNumUP2 = Integer.valueOf(AlarmSnoozeTimeNumUP);
	            int AlarmRepteatNumbNumUP2 = Integer.valueOf(AlarmRepteatNumbNumUP);
	            int AlarmStopModeNumUP2 = Integer.valueOf(AlarmStopModeNumUP);
	            // Only the first character is the difficulty level, because week flags may follow
	            // after a space. This assumes the difficulty position is a single digit.
	            int AlarmCalcDifficultyUP2 = Integer.valueOf(AlarmCalcDifficultyUP.substring(0, 1));
	            
	            // send all alarm datas
	            Intent StartNewAlarm = new Intent("com.evribex.milleniumalarmplus.ALARM_SET_ON");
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
	            StartNewAlarm.putExtra("AlarmWeeksOfMonth", MyselectedWeeks);
	        	
	        	// get date and time 	       		         	
		    	if (AlarmHourNum < curHour || (AlarmHourNum == curHour && AlarmMinuteNum <= curMinute)) {
		        	calendar.set(Calendar.DAY_OF_MONTH, curDay+1);
		    	}
	    		calendar.set(Calendar.HOUR_OF_DAY, AlarmHourNum);
	    		calendar.set(Calendar.MINUTE, AlarmMinuteNum);
		    	calendar.set(Calendar.SECOND, 0); 				
				int IntentAddAlarm = UpAlarmID;
			
				PendingIntent AlarmSender;
		    	// The alarm id is the request code, and FLAG_UPDATE_CURRENT is set. Re-saving the
		    	// same alarm therefore reuses the same PendingIntent slot and refreshes its
		    	// extras, rather than adding a second alarm.
		    	AlarmSender = PendingIntent.getBroadcast(getApplicationContext(),IntentAddAlarm, StartNewAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
		    	
		    	// disable snoozed alarm with the same alarm ID
		    	AlarmManager alarmManagerAlarm = (AlarmManager) getSystemService(ALARM_SERVICE);
				try{
						// Any snoozed instance of this alarm is cancelled first, so the old snooze
						// cannot ring after the edit. A failure here does not stop the save.
						DisableSnoozedAlarm(alarmManagerAlarm,UpAlarmID); 
				}catch(Exception e){} 
				// set the alarm
		    	if (AlarmDaysUP != null && AlarmDaysUP.length() == 0){
		    		SetMyAlarm(alarmManagerAlarm, calendar.getTimeInMillis(), AlarmSender);	    		
		    	}else{ 
			    	if (AtTimeOrInTimeInt == 1){ // in time alarm

				    	// Milliseconds are computed in int. The largest delay, 23 h 59 min, is
				    	// 86,340,000 ms, which is well within int range.
				    	int TimeToAdd = (AlarmHourNum*60*60*1000)+(AlarmMinuteNum*60*1000);
			    		long timeToWait = System.currentTimeMillis()+ TimeToAdd;	
			    		SetMyAlarm(alarmManagerAlarm, timeToWait, AlarmSender);
			    		
				    }else if (CheckAlarmDate){ // set date alarm		            	            		
					
				    	// The stored date overrides the day rolled forward above. Hour, minute and
				    	// second were already set on the same calendar.
				    	calendar.set(Calendar.YEAR, Integer.valueOf(Year));
				    	calendar.set(Calendar.MONTH, MonthNum);
				    	calendar.set(Calendar.DAY_OF_MONTH, Integer.valueOf(SelDay));
						SetMyAlarm(alarmManagerAlarm, calendar.getTimeInMillis(), AlarmSender);
					
			    	}else if (AlarmDaysNumUP != null){ // repeat alarm	
				    	// The repeat interval is one day, 24*60*60*1000 = 86,400,000 ms. Weekday
				    	// filtering is done by the day-number string passed along.
				    	long RepeatDur = (1000*60*60*24);		
				    	SetMyRepeatingAlarm(calendar,AlarmDaysNumUP,alarmManagerAlarm,calendar.getTimeInMillis(),RepeatDur,AlarmSender);
			    	}
		    	}		    	
		    	

		        //Check how many activated alarms there are
		    	NbActivatedAlarms = MySharedPreferences.readInteger(getApplicationContext(), "NbActivatedAlarms", 0);
		    	// The status bar icon is shown only when this alarm is the first active one. The
		    	// counter grows only if this alarm was previously off, so re-saving an active
		    	// alarm does not count it twice.
		    	if (NbActivatedAlarms == 0) {
		            setStatusBarIcon(AlarmModifyActivity.this, true); // show status bar icon
		    	}
		        // add +1 for another activated alarm (only if the previous alarm datas state was 'not activated')
				if(AlarmStateNum == 0){
					MySharedPreferences.writeInteger(getApplicationContext(), "NbActivatedAlarms", (NbActivatedAlarms+1));
				}		    	
		    	
		    	HashMap<String, Object> tempAddAlarm = new HashMap<String,Object>();
		    	
		    	String AlarmTime = AlarmHourUp+":"+AlarmMinuteUp;

		    	String AlarmInTime = "";
		    	if (AtTimeOrInTimeInt == 1){
		    		AlarmInTime = AlarmInTimeTxt;	
		    	}
		    	
				try {
					if (CheckAlarmDate) {
						// The list row shows only the readable date. The "month:dayOfWeek-" prefix
						// kept in the database is stripped here.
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
		        tempAddAlarm.put("AlarmActivate",R.drawable.btn_alarm_on);
		        
				// show new set alarm toasts
				String TxtMin = TxtMinutes;
				String TxtH = TxtHours;
	        	if (AlarmMinuteNum == 1) { TxtMin = TxtMinute;}
	        	if (AlarmHourNum == 1) { TxtH = TxtHour; }
		        if (AtTimeOrInTimeInt == 1){
		        	String AlarmIN = AlarmHourNum+" "+TxtH+"  "+AlarmMinuteNum+" "+TxtMin;
					if (AlarmHourNum == 0) { AlarmIN = AlarmMinuteNum+" "+TxtMin; }
					if (AlarmMinuteNum == 0) { AlarmIN = AlarmHourNum+" "+TxtH; }
					Toast.makeText(AlarmModifyActivity.this, NextAlarmIn+" "+AlarmIN, Toast.LENGTH_LONG).show();
		        }else{
		        	// Date and weeks-of-month alarms show the chosen text itself rather than a
		        	// countdown.
		        	if (CheckAlarmDate || (MyselectedWeeks != null && MyselectedWeeks.length() > 0)) {
		            	Toast.makeText(AlarmModifyActivity.this, SetFor+" "+AlarmSelectRepeatDays.getText().toString(), Toast.LENGTH_LONG).show();
		        	}else{
		        		if(UpdateAlarmData.UpAlarmSelectedDaysNum != null){
					        Calendar Maycalendar = Calendar.getInstance();
		        			int DayOfWeekValue = Maycalendar.get(Calendar.DAY_OF_WEEK); 		        			    			
			    	        String[] AlarmDaysAll = UpdateAlarmData.UpAlarmSelectedDaysNum.split("-");	
			    	        ArrayList<String> AlarmsDaysList = new ArrayList<String>(Arrays.asList(AlarmDaysAll));
			    	        if (AlarmsDaysList.contains(String.valueOf(DayOfWeekValue))) {
									// This is a countdown for an alarm later today. When the
									// minute is earlier than now, one hour is borrowed. For
									// example, 10:50 to 12:10 gives 1 hour and 20 minutes.
									if (AlarmHourNum > curHour) { // time is later than current hour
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
								        	TestDay = 2;
									}else if (AlarmHourNum == curHour) { // time is equal current hour
			    				        	String AlarmAt;
										if (AlarmMinuteNum > curMinute) { // time is later than current minute
						        			int SetMinute = (AlarmMinuteNum-curMinute);
								        	String SetMinuteStr = String.valueOf(SetMinute);
								        	String ShowedMinute = TxtMinutes;
						        			// When the gap is exactly one minute, a "less than a
						        			// minute" style text is shown instead.
						        			if (SetMinute == 1) { 
						        				AlarmAt = getString(R.string.LessThanMin);
						        			}else {
						        				AlarmAt = SetMinuteStr+" "+ShowedMinute;
						        			}
									    	Toast.makeText(AlarmModifyActivity.this, NextAlarmIn+" "+AlarmAt, Toast.LENGTH_LONG).show();
								        	TestDay = 2;
										}else if (AlarmMinuteNum == curMinute) { // time is equal current minute
			    				        	if (AlarmsDaysList.size() == 1) {										
								    	    	AlarmAt = getString(R.string.OneWeek);
										    	Toast.makeText(AlarmModifyActivity.this, NextAlarmIn+" "+AlarmAt, Toast.LENGTH_LONG).show();
									        	TestDay = 2;
			    				        	}
		    				        	}else{ // time is earlier than current minute //hour-1
									    	if (AlarmsDaysList.size() == 1) {
									        	int MyMinutes = (60-curMinute+AlarmMinuteNum);   
							        			String ShowedMinute = TxtMinutes;
							        			if (MyMinutes == 1) { 
							        				ShowedMinute = TxtMinute;
							        			}								        	
								        		String MyMinutesStr = String.valueOf(MyMinutes);							        	
	
	  								        	// This branch runs when today is the only repeat day
	  								        	// and its time already passed this hour. The next
	  								        	// ring is then a week minus the gap, shown as 6
	  								        	// days, 23 hours and the remaining minutes.
	  								        	AlarmAt = "6 "+Days+" 23 "+TxtHours+" "+TxtAnd+" "+MyMinutesStr+" "+ShowedMinute;
										    	Toast.makeText(AlarmModifyActivity.this, NextAlarmIn+" "+AlarmAt, Toast.LENGTH_LONG).show();
									        	TestDay = 2;
									    	}
		    				        	}
									}else{// time is earlier than current hour
									    if (AlarmsDaysList.size() == 1) {
									    	// For a single repeat day whose hour already passed
									    	// today, hours until it are counted across midnight.
									    	// For example, alarm 08:00 at 10:00 gives 22 hours,
									    	// shown after the "6 days" prefix.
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
									    	Toast.makeText(AlarmModifyActivity.this, NextAlarmIn+" "+" 6 "+Days+" "+AlarmAt, Toast.LENGTH_LONG).show();
								        	TestDay = 2;
									    }
									}	        			    		
			    	        }
		        			// TestDay is set to 2 only when a same-day message was already shown.
		        			// Otherwise the next matching weekday is searched.
		        			if (TestDay != 2) {
		        				int differencePlus = 7;
		        				int differenceMoins = -1;
		        				int InDays = 7; 
		        				int DiffPlus = 7;
		        		    	int DiffMoins = 7;
		        				// This finds the nearest repeat day. differencePlus keeps the
		        				// smallest forward gap this week. differenceMoins keeps the
		        				// largest backward gap, meaning the earliest weekday, which comes
		        				// next week at 7 minus that gap. For example, today is 4 and the
		        				// days are "2": there is no forward day, the backward gap is 2, so
		        				// the alarm is in 5 days. Note that DiffPlus and DiffMoins keep
		        				// their values from earlier iterations.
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
								if (differencePlus < 7) { // there are days forward
									InDays = differencePlus;
								} else { // there are days backward
						        	InDays = (7-differenceMoins);
								}
							    	if (InDays == 1) {
							    		int IndaysState = 1;
							    		DisplayToastOneDay(IndaysState,AlarmHourNum,curHour,AlarmMinuteNum,curMinute);
							    	}else if (InDays > 1) {
							    		int IndaysState = InDays;
							    		DisplayToastOneDay(IndaysState,AlarmHourNum,curHour,AlarmMinuteNum,curMinute);
							    	}
		        			}
		        		}else{
		    	    		// With no weekday set, the message is computed for a single day ahead,
		    	    		// state 0.
		    	    		int IndaysState = 0;
		    	    		DisplayToastOneDay(IndaysState,AlarmHourNum,curHour,AlarmMinuteNum,curMinute);
		        			
		        		}

		        	}
		        }
		        
	      	    //Update alarm into listview
		        int ListPosition = FindPosition(UpAlarmID);
		    	try {
		    		
		    		// The old row is removed and the new one is inserted at the position matching
		    		// the alarm id. The checkbox array is then rebuilt to the new size, so it
		    		// stays in step with the list.
		    		AlarmsActivity.AlarmsArrayList.remove(OldListPosition);
			    	AlarmsActivity.AlarmsArrayList.add(ListPosition, tempAddAlarm);
			    	AlarmsActivity.AlarmsCheckBoxState = new boolean[AlarmsActivity.AlarmsArrayList.size()]; // refresh checkbox of list
			    	AlarmsActivity.AlarmsAdapter.notifyDataSetChanged();
			    	AlarmsActivity.ListAlarms.setSelection(ListPosition);
			    	
				try{
                	// This flags the main screen to refresh its next-alarm display. A failure here
                	// is ignored.
                	MainActivity.DateTask.NextAlarmUpdate = 1;  //to update the next alarm display
				} catch (Exception e){}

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
	    		    
					AlarmModifyActivity.this.finish();
		        	overridePendingTransition(R.anim.enter_anim2, R.anim.leave_anim2);
		    	}
			    	
			    }
		});
		
	    
	    //Alarm time (hour/minutes)
        TimePickerState = MySharedPreferences.readBoolean(getApplicationContext(), "TimePickerState", true);	//true is for default time picker (Android time picker)
	    if (TimePickerState) {
		    AlarmTimeLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
			    	boolean TimeFormatState = TimeFormat; //true=24 hours format, false=12 hours format
			        // In-time delays are always picked in 24-hour mode, because a delay has no AM
			        // or PM.
			        if (!TimeFormat && (UpdateAlarmData.UpAtTimeOrInTimeNum == 1)) { //for hours InTime/Duration we set it always to 24 Hours
			        	TimeFormatState = true; 
			        }
			    	TimePickerDialog timePickerDialog = new TimePickerDialog(AlarmModifyActivity.this, android.R.style.Theme_DeviceDefault_Dialog, new TimePickerDialog.OnTimeSetListener() {
						public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				        		// A zero delay from the system picker is raised to one minute, as
				        		// in the other pickers.
				        		if(UpdateAlarmData.UpAtTimeOrInTimeNum == 1){
				        			if(hourOfDay == 0 && minute == 0) { minute = 1; }
				        		}
				        		String formattedHour;
				        		String formattedMinute;
				        		// This maps the picker's 24-hour result to the 12-hour display. 12
				        		// stays 12 PM, 13 to 23 subtract 12 with PM, and 0 to 11 are AM,
				        		// with 0 shown as 12.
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
			        
		            int SelectedHoursInt = Integer.valueOf(UpdAlarmTimeHour.getText().toString()); 
				    String SMint = UpdAlarmTimeMinutes.getText().toString(); 
					SMint = SMint.substring(0, 2);
		            int SelectedMinInt = Integer.valueOf(SMint);	

		    		// The picker is seeded in 24-hour form, so the 12-hour display is converted
		    		// back: 12 AM gives 0, and 1 PM to 11 PM add 12.
		    		if (!TimeFormat && (UpdateAlarmData.UpAtTimeOrInTimeNum != 1)) {
			            if (StartAMorPM.equals(mPmString)) { //pm
			            	if (SelectedHoursInt != 12) {
			            		SelectedHoursInt = SelectedHoursInt+12; 
			        		}
			            } else { if (SelectedHoursInt == 12) { SelectedHoursInt = 0; } } 
				    }			            				        
					try{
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
				
					// Each dialog has a flag so that a repeated tap cannot open a second copy. The
					// flag is cleared on OK, on the negative button and on cancel. A path that
					// misses any of these keeps the dialog from reopening.
					if(TimeDialgDisplay == 0){
						TimeDialgDisplay = 1;
						
						LayoutInflater factory = LayoutInflater.from(AlarmModifyActivity.this);  
						UpAlarmTimeDialog = factory.inflate(R.layout.task_calendar_time_dialog, null);	
						ModifTimePickerLayout = (LinearLayout) UpAlarmTimeDialog.findViewById(R.id.TimePickerMain);	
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
						SetPickerButtonsBg(ButtonsMiniBg);
				        TimeHoursTXT = (TextView) UpAlarmTimeDialog.findViewById(R.id.TimeHoursTXT); 
				        TimeMinutesTXT = (TextView) UpAlarmTimeDialog.findViewById(R.id.TimeMinutesTXT); 
						TextBtnColorPosition = MySharedPreferences.readInteger(getApplicationContext(), "BtnTextColor", 0);
						TextColorPosition = MySharedPreferences.readInteger(getApplicationContext(), "TextColor", 0);
						SetPickerTextBtnsColors(TextBtnColorPosition,TextColorPosition);
			            int IntaskH = Integer.valueOf(UpdAlarmTimeHour.getText().toString());
					    String SMintst = UpdAlarmTimeMinutes.getText().toString();
					    SMintst = SMintst.substring(0, 2);
						int IntaskMin = Integer.valueOf(SMintst);		
						
					    AlertDialog.Builder TimeDialog = new AlertDialog.Builder(AlarmModifyActivity.this);
						TimeDialog.setView(UpAlarmTimeDialog);			
						String TimeDialogTitle = getString(R.string.TimeDialogTitle);
						if (UpdateAlarmData.UpAtTimeOrInTimeNum == 1) {
							TimeDialogTitle = getString(R.string.InTimeDialogTitle);
						}
						TimeDialog.setTitle(TimeDialogTitle);			
				        ButtonAmPM.setText(StartAMorPM);
				        
				        if (!TimeFormat && (UpdateAlarmData.UpAtTimeOrInTimeNum != 1)) { //12 hours format and not InTime
				            // The 12-hour spinner lists "01" to "12", so hour h sits at index h-1
				            // and 12 sits at index 11.
				            if(IntaskH == 0){ IntaskH = 11; } else { IntaskH = IntaskH-1; }
				            AmPmHourSpinner = getResources().getStringArray(R.array.AmPmHourSpinner);
				            Format12Adapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, AmPmHourSpinner);
				            Format12Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);	            
				            UpSpinnerHoursTime.setAdapter(Format12Adapter);
				            
							// set and change AM-PM
					        ButtonAmPM.setOnClickListener(new View.OnClickListener() {			
						    	public void onClick(View v) {			    		
						    		String AmPm = ButtonAmPM.getText().toString();
					        		if (AmPm.equals(mAmString)) {
					        			ButtonAmPM.setText(mPmString);
					        		}else{
					        			ButtonAmPM.setText(mAmString);				        		
					        		}			    		
						    	}
							});	
	                        // In 12-hour mode the same twelve quick buttons are relabelled 01 to
	                        // 12. Each button then selects index label-1 in the spinner.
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
				            // Both spinners are seeded from the current display. Minute m is at
				            // index m, which assumes the minute spinner lists 00 to 59 in order.
				            UpSpinnerHoursTime.setSelection(IntaskH,true);	
				            UpSpinnerMinutesTime.setSelection(IntaskMin,true);	
					        
							TimeDialog.setPositiveButton(Ok, new DialogInterface.OnClickListener() {
							    @Override
							    public void onClick(DialogInterface dialog, int which) {
							    	
							    	TimeDialgDisplay = 0;
							    	String SelectedInHours = (String) UpSpinnerHoursTime.getSelectedItem();
							    	String SelectedInMin = (String) UpSpinnerMinutesTime.getSelectedItem();
					            	int UpSelectedHoursInt = Integer.valueOf(SelectedInHours); 
					            	int UpSelectedMinInt = Integer.valueOf(SelectedInMin); 
					            	
					            	// In in-time mode a 00:00 pick becomes "01", because the delay
					            	// must be at least one minute.
					            	if (UpSelectedHoursInt == 0 && UpSelectedMinInt == 0){
					            		if (UpdateAlarmData.UpAtTimeOrInTimeNum == 1) {
					            			UpSelectedMinInt = (UpSelectedMinInt+1); 
					            			SelectedInMin = "0"+String.valueOf(UpSelectedMinInt);
					            		}
					    			}

							    	UpdAlarmTimeHour.setText(SelectedInHours);
							    	if (!TimeFormat && (UpdateAlarmData.UpAtTimeOrInTimeNum != 1)) {
							    		// The AM/PM shown on the dialog button decides the suffix.
							    		// It is also the state the save path converts back from.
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
					ModifTimeLabel.setBackgroundResource(ModifLastBgID);
        			

			    	AlarmLabelEdit = (EditText) AlarmLabelDialog.findViewById(R.id.AlarmLabel);
			    	String AlarmLabelGetTxt = AlarmSelectLabel.getText().toString();
			        AlarmLabelEdit.setText(AlarmLabelGetTxt);
			        ImageView AlarmLabelDel = (ImageView) AlarmLabelDialog.findViewById(R.id.AlarmDelLabelBtn); 
					
			        AlertDialog.Builder TimeDialogLabel = new AlertDialog.Builder(AlarmModifyActivity.this);
			        TimeDialogLabel.setView(AlarmLabelDialog);
					String TimeDialogTitle = getString(R.string.LabelTitle);
					TimeDialogLabel.setTitle(TimeDialogTitle);
					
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
        AlarmDaysInWeekShort = getResources().getStringArray(R.array.DaysOFWeekShort);  
		AlarmWeeksOFMonth = getResources().getStringArray(R.array.AlarmWeeksOFMonth);     
   	        AlarmWeeksAdapter = new ArrayAdapter<String> (this, android.R.layout.simple_list_item_multiple_choice, AlarmWeeksOFMonth);
   	        
        String UpSelectedDays = "";	        
        if (AlarmDaysNum != null){
	        String[] UpAlarmDaysAll = AlarmDaysNum.split("-");
	        for(String upAlarmDay : UpAlarmDaysAll){	   
	        	// Stored day numbers follow Calendar: 1 is Sunday and 2 to 7 are Monday to
	        	// Saturday. The dialog list starts on Monday, so day d maps to position d-2, and
	        	// Sunday maps to the last position, 6.
	        	int day = Integer.valueOf(upAlarmDay);
	        	if (day > 1) { 
	        		CheckedDaysPositions[day-2] = 1;
	        		UpSelectedDays = UpSelectedDays+AlarmDaysInWeekShort[day-2];
	        	} else if (day == 1) {
	        		CheckedDaysPositions[6] = 1;
	        		UpSelectedDays = UpSelectedDays+AlarmDaysInWeekShort[6];
	        	}
	        }  
	        // Each short day name is assumed to begin with a two-character separator, so dropping
	        // the first two characters removes the leading one. The dialog later splits this text
	        // on "," for the every-day check.
	        String SelectedDaysUpdate = UpSelectedDays.substring(2);  
	        AlarmSelectRepeatDays.setText(SelectedDaysUpdate);	  
	        SetEveryDay(UpAlarmDaysAll);
	        AlarmSelectRepeatDays.setSelected(true);	 
	        CheckAlarmWeeks = false;
	        // Weeks of month are stored as "-"-joined flags, one per week, where 1 means selected.
	        // A value of length 0 or 1 is ignored.
	        if (MyselectedWeeks != null && MyselectedWeeks.length() > 1){
		        String[] AddingWeeksAll = MyselectedWeeks.split("-");		        
		        SelectedWeeks = "";		        
		        for(int l=0; l<AddingWeeksAll.length; l++){	 
			        int checkstate = Integer.valueOf(AddingWeeksAll[l]);
			        if (checkstate == 1) { SelectedWeeks = SelectedWeeks+", "+AlarmWeeksOFMonth[l]; }
		        }
		        // The selected week names are appended in parentheses after the day text.
		        // substring(1) drops the first character of the leading ", ".
		        SelectedWeeks = AlarmSelectRepeatDays.getText().toString()+" ("+SelectedWeeks.substring(1)+")";
		        AlarmSelectRepeatDays.setText(SelectedWeeks);	  
		        AlarmSelectRepeatDays.setSelected(true);	 
		        CheckAlarmWeeks = true;
	        }	
        }
   	        
   	    AlarmDaysAdapter = new ArrayAdapter<String> (this, android.R.layout.simple_list_item_multiple_choice, AlarmDaysInWeek);  
     	AlarmSelectRepeatDays.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
					
				if(TimeDialgDisplayRepeatDays == 0){
					TimeDialgDisplayRepeatDays = 1;
					
					LayoutInflater factory = LayoutInflater.from(AlarmModifyActivity.this);  
					AlarmRepeatDaysDialog = factory.inflate(R.layout.addalarm_days_dialog, null);
			    	AlarmDayslist = (ListView) AlarmRepeatDaysDialog.findViewById(R.id.AlarmDayslist); 
			    	AlarmDayslist.setAdapter(AlarmDaysAdapter);	
			    	AlarmDayslist.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);	 	    	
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
			    	// Without a stored week list, every week is checked by default.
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
					SetDaysButtonsBg(ButtonsMiniBg,TextBtnColorPosition);
			    	
			    	//text colors
					TextColorPosition = MySharedPreferences.readInteger(getApplicationContext(), "TextColor", 0);
					LastTxtColorID =  TextColorIds.getResourceId(TextColorPosition, R.color.TitlesColors);
					AlarmDateCheck.setTextColor(getMyColor(AlarmModifyActivity.this, LastTxtColorID));
					AlarmWeeksCheck.setTextColor(getMyColor(AlarmModifyActivity.this, LastTxtColorID));
					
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
						if(slideinleft == null) {
							slideinleft = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.slide_in_left); 
							slideinright = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.slide_out_right); 
						}
			        }catch(Exception e){
					}	
				    
				    AlarmWeeksCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				        public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				            if (isChecked) {
				            	CheckAlarmWeeks = true;
				            	AlarmDateCheck.setVisibility(View.GONE);
				            	AlarmDateLay.setVisibility(View.GONE);	 
				            	try{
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
				            // The working-days preset checks positions 0 to 4 (Monday to Friday)
				            // and clears positions 5 and 6. Weekend does the opposite. Both assume
				            // a 7-entry list that starts on Monday.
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
			    	        for (int i=0; i<(AlarmDaysInWeek.length-2); i++){
								AlarmDayslist.setItemChecked(i,false);	            	
			    	        }
							
			    	        for (int i=5; i<AlarmDaysInWeek.length; i++){
				            	AlarmDayslist.setItemChecked(i,true);	            	
			    	        }
						}
					}); 				 
 
					
					if (CheckAlarmWeeks){
						AlarmDateCheck.setVisibility(View.GONE);
						AlarmWeeksCheck.setChecked(CheckAlarmWeeks); 
					} else {
						AlarmWeekslist.setVisibility(View.GONE);
					}
					
					if (!CheckAlarmDate) {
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
					    	TimeDialgDisplayRepeatDays = 0; 
					    	String AlarmDaysNum = "";
					    	
				            AlarmDaysArray = AlarmDayslist.getCheckedItemPositions(); 		        
					        String AlarmDaysSelected = "";	
				            // Checked positions are turned back into Calendar day numbers.
				            // Position 6 gives "1" for Sunday and the others give i+2. The joined
				            // string begins with "-", which is removed below. For example, Monday
				            // and Sunday produce "-2-1", saved as "2-1".
				            for (int i=0; i<7; i++){
				            	if (AlarmDaysArray != null){ //to avoid an error when no item is selected
					            	if (AlarmDaysArray.get(i)) { 				            			               	
					            			AlarmDaysSelected = AlarmDaysSelected+AlarmDaysInWeekShort[i];
					            			CheckedDaysPositions[i] = 1;
					            			if (i == 6) { AlarmDaysNum = AlarmDaysNum+"-1"; }else{ AlarmDaysNum = AlarmDaysNum+"-"+String.valueOf((i+2)); }
				    				} else { CheckedDaysPositions[i] = 0; } 
				            	}				            	
				            }	
				            // A weekday set is kept only when a date is not chosen. Otherwise the
				            // day numbers are cleared, and the text shows the date or nothing.
				            if (AlarmDaysSelected.length() != 0 && !CheckAlarmDate) {	          		              	
				            	String SelectedDays = AlarmDaysSelected.substring(2); 
				            	UpdateAlarmData.UpAlarmSelectedDaysNum = AlarmDaysNum.substring(1);
				                
					        	AlarmSelectRepeatDays.setText(SelectedDays);
				        		String[] AddingAlarmDaysAll = SelectedDays.split(",");	
				        		SetEveryDay(AddingAlarmDaysAll);
					                
		            		}else{
				            	UpdateAlarmData.UpAlarmSelectedDaysNum = null; 	
		            			if (DayOfWeek != null & CheckAlarmDate) { 
		            				AlarmSelectRepeatDays.setText(DayOfWeek+", "+ SelDay+" "+Month +" "+ Year);
		            			} else { AlarmSelectRepeatDays.setText(""); }
		            		}
				            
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
					            MyselectedWeeks = selectedWeeks.substring(1);
					            // Week flags are kept only when weekdays exist and the selection
					            // is mixed. All weeks or no weeks set it to null, meaning plain
					            // weekly repeat.
					            if (UpdateAlarmData.UpAlarmSelectedDaysNum != null && MyselectedWeeks.contains("0") && MyselectedWeeks.contains("1")){
					    	        String[] AddingWeeksAll = MyselectedWeeks.split("-");		
		
					    	        SelectedWeeks = "";		
					    	        for(int l=0; l<AddingWeeksAll.length; l++){	 
					    		        int checkstate = Integer.valueOf(AddingWeeksAll[l]);
					    		        if (checkstate == 1) { SelectedWeeks = SelectedWeeks+", "+AlarmWeeksOFMonth[l]; }
					    	        }
		
					    	        SelectedWeeks = AlarmSelectRepeatDays.getText().toString()+" ("+SelectedWeeks.substring(1)+")";
					    	        AlarmSelectRepeatDays.setText(SelectedWeeks);
					    	        
					            }else {
					            	MyselectedWeeks = null;	
					            }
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
		// The ring type, repeat count, snooze, stop mode, difficulty and vibrate labels all index
		// their arrays with the stored positions. An out-of-range stored value throws during
		// onCreate.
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
	        				// Changing the ring type invalidates the chosen sound, so its title
	        				// and path are cleared to force a new pick.
	        				UpdateAlarmData.UpAlarmRingtone = null;		                   			
				    		AlarmRingtoneSelection.setText("");

							//set text color
							LastBtnTxtColorID = TextColorIds.getResourceId(TextColorPosition, R.color.TitlesColors);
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
		    AlarmRingtoneSelection.setTextColor(getMyColor(AlarmModifyActivity.this, LastTitlesColorID));	       
	        AlarmRingtoneSelection.setSelected(true);	
		}
		
		AlarmRingtoneSelection.setOnLongClickListener(new OnLongClickListener(){
			public boolean onLongClick(View arg0) {
			    if(UpdateAlarmData.UpRingToneTypePosition == 1){

					if (CheckStoragePermission()) {
				    	try {
				    		Intent intent = new Intent();
				    		intent.setAction(Intent.ACTION_GET_CONTENT);
				    		intent.setType("audio/*"); 
				    		startActivityForResult(Intent.createChooser(intent, "Music"), Set_AlarmMusic);
				    	}catch (ActivityNotFoundException e) {
				    		return (true); 
				    	}
					}

			    	// A long click is consumed, returning true, unless it launched the file
			    	// chooser for music or lacked permission. In those cases it returns false, so
			    	// the normal click may follow.
			    	return (false);
			    }
			    return(true);
			}
		});

		AlarmRingtoneSelection.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Music and playlist types read local files, so they open only when storage
				// permission is granted. The built-in ringtone picker does not need it.
				if((UpdateAlarmData.UpRingToneTypePosition != 1 && UpdateAlarmData.UpRingToneTypePosition != 2 && UpdateAlarmData.UpRingToneTypePosition != 3) || CheckStoragePermission()) {

				    if(UpdateAlarmData.UpRingToneTypePosition == 0) {
				    	try {
							Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
						    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALL);
						    if (AlarmRinguri != null) {
								// The current ringtone, if any, is passed so the picker opens with
								// it selected. Null asks the picker for no preselection.
								intent.putExtra (RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(AlarmRinguri));
						    }else{
								intent.putExtra (RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Uri) null);
						    }
						    startActivityForResult(intent, Set_Alarm_Ringtone);
			//start a catch if no ringtone picker application is found
						} catch (ActivityNotFoundException e) {
							Toast.makeText(getApplicationContext(),"No Ringtone Picker found! Please upgrade your system or install one.", Toast.LENGTH_LONG).show();
						}
				    } else if (UpdateAlarmData.UpRingToneTypePosition == 1) {
				    	try {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_PICK);
							intent.setType("vnd.android.cursor.dir/audio"); 
							intent.setData(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);		
						    startActivityForResult(Intent.createChooser(intent, "Music"), Set_AlarmMusic);	
			//start a catch if no music picker application is found		    	
						} catch (ActivityNotFoundException e) {
							Toast.makeText(getApplicationContext(),"No Music Picker found! Please upgrade your system or install one.", Toast.LENGTH_LONG).show();
						}
				    } else if (UpdateAlarmData.UpRingToneTypePosition == 2) { //Player function                          			    			    		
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
		    		AlarmVolumeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		    		AlarmVolumeSuffix.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
	        		AlarmVolumeText.setTypeface(TextFont);
	        		AlarmVolumeSuffix.setTypeface(TextFont);
	        		
	        		
					VolumeSeekBar = (SeekBar) AlarmAddVolumeDialog.findViewById(R.id.VolumeSeekBar); 

					if (UpdateAlarmData.UpAlarmVolumeValue != null) {
					    AlarmVolumeText.setText(String.valueOf(UpdateAlarmData.UpAlarmVolumeValue));	
					    // The seek bar position is the volume percentage stored as text. A
					    // non-numeric value would throw here.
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
		
		// Durations above an hour are shown as "HH h MM min" from seconds. For example, 5400 s
		// gives "01" hours and "30" minutes.
		if (AlarmDurationNumb > 60*60){ // if duration alarm is longer than 60 minutes
			String DurationShow = AlarmRingDuration[0];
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
			// Durations with leftover seconds cannot be a list entry. For example, 90 s shows
			// entry 1 (2 minutes) plus " 30 sec", because the index used is whole minutes without
			// -1. A value of 0 is shown and kept as 1 second.
			if ((AlarmDurationNumb%60) > 0) { // if having seconds
				int AlarmDurationPositionMin;
				String RingDuraStr = AlarmRingDuration[0];
				if (AlarmDurationNumb > 60) { // if alarm duration is longer than 60 seconds
					AlarmDurationPositionMin = (AlarmDurationNumb/60);			
					int RingDurAlarmMin = (AlarmDurationNumb/60);
					int RingDurSec = (AlarmDurationNumb-(AlarmDurationPositionMin*60));  
					if (RingDurSec == 0) {
						// This is the list index for an exact number of minutes: minutes-1.
						RingDuraStr = AlarmRingDuration[AlarmDurationPositionMin-1];//-1 because array count starts with 0.
					}else if (RingDurSec > 0) {
						RingDuraStr = AlarmRingDuration[RingDurAlarmMin]+" "+RingDurSec+" sec";
					}		
				} else if (AlarmDurationNumb < 60) { // if duration is less than minute
					RingDuraStr = AlarmDurationNumb+" sec";
					if (AlarmDurationNumb == 0) {
						RingDuraStr = "1 sec";
						AlarmDurationNumb = 1;
					}
				}
				AlarmRingtoneDuration.setText(RingDuraStr);
			}else{
				// An exact whole-minute duration is shown straight from its list position.
				AlarmRingtoneDuration.setText(AlarmRingDuration[UpdateAlarmData.UpRingDurationPosition]);
			}	
		}
   	    AlarmRingDurationAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, AlarmRingDuration);	
		
   	    // LongClickListener for ringtone duration
		AlarmRingtoneDuration.setOnLongClickListener(new OnLongClickListener(){
			public boolean onLongClick(View arg0) {	    	

		    	LongClickDuration(AlarmModifyActivity.this);

			  return(false);
			}
		});

		AlarmRingtoneDuration.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				
				if(TimeDialgDisplayRingDur == 0){
					TimeDialgDisplayRingDur = 1;
				
					AlertDialog.Builder TimeDialogDur = new AlertDialog.Builder(AlarmModifyActivity.this);
					String TimeDialogTitle = getString(R.string.AlarmRingDuration);
					TimeDialogDur.setTitle(TimeDialogTitle);
					TimeDialogDur.setSingleChoiceItems(AlarmRingDurationAdapter, UpdateAlarmData.UpRingDurationPosition, new DialogInterface.OnClickListener() {						
						@Override
						public void onClick(DialogInterface arg0, int item) {
	        				TimeDialgDisplayRingDur = 0; 
	        				int AlarmRingDurSelPosition;
	        				String AlarmRingDuraSelected = AlarmRingDuration[item];
	        				AlarmRingDurSelPosition = item;      
	        				// Picking from the list drops any custom seconds, so the save uses the
	        				// position again.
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
						    // Stop modes 1 and 7 take a difficulty level, so only they show the
						    // difficulty row. The same check is repeated when the screen loads.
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
	    
        AlarmUpStopLayoutDifficulty = (LinearLayout) findViewById(R.id.AlarmUpStopLayoutDifficulty);	        
        // The difficulty row is found after the stop-mode listener is created, but before it can
        // fire, so the listener always sees it assigned.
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

}
