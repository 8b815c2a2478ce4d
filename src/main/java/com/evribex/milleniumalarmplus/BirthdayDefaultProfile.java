/*
 * Runs the birthday defaults settings screen and the rescheduling of birthday alarms. Stored
 * preferences choose the theme, language, background, fonts, colours and sizes. The spinners,
 * checkboxes and time display are then filled with the saved default year, month, day, alert hour
 * and minute, and most controls write their change back to preferences at once; the auto-send text
 * is saved only on back press. ActivateAllBirthdays reads every row of the Persons table and sets
 * one wake-up broadcast alarm for each active birth at its next occurrence. Restore goes through a
 * Handler that clears the table, imports a backup and reschedules, while int flags shared between
 * listeners keep a second dialog from opening over the first.
 */
package com.evribex.milleniumalarmplus;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import androidx.annotation.NonNull;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * A single Activity holds all the state, in plain fields. The listeners created in onCreate and
 * the helper methods below read and change those same fields, so the order in which onCreate fills
 * them matters.
 */
public class BirthdayDefaultProfile extends Activity {

	boolean ShowHelpState;
	public Locale myLocale;
	private Configuration MyappConfig = new Configuration();
	/**
	 * The theme index read from preferences; onCreate maps ranges of it onto a dark or light Holo
	 * theme.
	 */
	int StyleThemePostion;
	String BirthProfileDefault;
	String[] BirthdayDays28, BirthdayDays29, BirthdayDays30, BirthdayDays31, BirthdayYears, LangagesCodes;
	String Activated, Disabled, Annuler, Activer, BirthMinutesTextStr, BirthsActivated;
	String UseDefaults, AddBirth, BirthHoursStr, BirthMinutesStr, Ok;
	ArrayAdapter<String> BirthdayDaysAdapter1, BirthdayDaysAdapter2, BirthdayDaysAdapter3, BirthdayDaysAdapter4;
	ArrayAdapter<String> BirthdayYearsAdapter;
	

    String ParamsTxtHelpProfile, ParamsTxtHelpProfile2, BackupMessage2, BackupToast, BackupRestore2;
    String RestoreMessage2, BackupStr, RestoreStr, RestoreToast, AutoMSGDef;
    
    TextView HelpDialogsText1, HelpDialogsText2, AlarmRestore, AlarmBackup, SpaceBeforeTime, BirthMinutesText;
    TextView BirthHoursText, BirthssActivationTitle, BirthHours, BirthMinutes, BirthdaysActivationAll;
    TextView TitleDateOfBirth, BirthConfigTitle, MessageView, BirthBackupRestoreTxt, BirthBackupRestoreSel;
    
	View ParamsHelpDialogs, TimePickBirthDialog, AlarmLabelDialog;
	Spinner YearSpinner, MonthSpinner, DaySpinner;
	/**
	 * Positions are spinner indexes. BirthDayPosition is zero-based, so day 1 is position 0, which
	 * is why its default is curDay-1. BirthMonthPosition follows Calendar.MONTH, so 0 is January
	 * and 1 is February. BirthYearPosition 0 is the prompt entry, meaning no year chosen.
	 */
	int BirthYear, BirthYearPosition, BirthMonthPosition, BirthDayPosition, DefBirthBgNumber, BirthAlertHour;
	int BirthAlertMinute, BgButtonsID, ButtonsBgNumber, DatePanelBg, LastBgID, LastBgID2, LastTxtColorID;
	/**
	 * HelpDialgsDisplay and TimeDialgDisplayVolume are open-dialog guards. Each is set to 1 when
	 * its dialog opens and back to 0 by every button and cancel path. HelpDialgsDisplay is shared
	 * by the help dialogs and the backup/restore chooser, so only one of them can be open at a
	 * time.
	 */
	int LastTitlesColorID, lastLanguageId, LastBtnTxtColorID, HelpDialgsDisplay = 0, TimeDialgDisplayVolume = 0;

	boolean DefBirthCheckSnd, DefBirthCheckVibr, TimeFormat, BirthShowToastState, BirthDelPicState, AutoSendState;
	boolean ButtonsBackgroundCheck, TimePickerState;
	
	String[] AAPM; 
	/**
	 * StartAMorPM holds the AM or PM label now shown. It is set only in 12-hour mode, and it is
	 * read only in that mode to turn the shown hour back into 24-hour form.
	 */
	String mAmString, mPmString, StartAMorPM;
	CheckBox DefSoundCheckBox, DefVibrateCheckBox, BirthShowToastCheckBox, AutoSendCheckBox, BirthDelPicCheckBox;
	/**
	 * A guard shared by the custom time picker dialog and the activate-all dialog, so opening
	 * either one blocks the other until it closes.
	 */
	int TimePickDialogDisplay = 0;
	
	LinearLayout BirthTimePicker, MainDialogsHelpLayout, LabelMainLayout, PickerMainLayout;
	
	TimePicker BirthdayTimePick;
	String PickedHourStr, PickedMinuteStr, AutoMSG;
	EditText AutoSendBody;
	Calendar BirthCalendar;
	WallpaperManager myWallpaperManager;
	RelativeLayout DefaultBirthLayout;
	CheckedTextView DefaultProfileCheck;
	Drawable BgImg;
	ImageView  DelTakenPicHelpBtn, BirthsActiveHelpBtn, ShowTaostHelpBtn;
	Typeface Titlefont, Textfont, TitlesFont, TextFont, TitlefontTest;
	TypedArray BirthButtonsBgIds, DatePanelBgIds, TextColorIds, TextSizes, DefBirthBackgroundIds;
	TypedArray DefBirthBackgroundIds2;
	String TypeFaceName;
	String[] TextFontIds;
	int TitlesFontPosition, TextFontPosition, TextSizePosition, TitlesSizePosition;
	float TextSizeID, TitleSizeID;
	int TitlesColorPosition, TextColorPosition, TextBtnColorPosition;
	
	/**
	 * This one request code is used both for the runtime permission request and for starting the
	 * app settings screen.
	 */
	private final int REQUEST_CODE_ASK_PERMISSIONS = 3019;
	AlertDialog alertBakup, PermissionAlert;
	
	private Dialog ProgressDialog;
	/**
	 * The Handler is built during construction, so it is tied to the looper of the thread that
	 * creates the activity, and a restore message is handled there.
	 */
	Handler BirthRestoreHandler = new Handler(new IncomingHandlerCallback());
	
    /**
     * Performs the restore when BirthRestoreHandler gets a message. It checks the backup file,
     * replaces the table contents, reschedules alarms and closes the backup/restore chooser.
     */
    class IncomingHandlerCallback implements Handler.Callback {
                  
           @Override
           public boolean handleMessage(Message msg) {
              
        	   // Every existing birth has its alarms and notification cancelled and its row
        	   // deleted before the import, but only once the backup file is found valid; without
        	   // one the table is kept as it is.
        	   boolean valid = BackupRestore.SdIsPresent() && BackupRestore.checkDbIsValid(1, BirthdayDefaultProfile.this, BackupRestore.IMPORT_FILE1);
        	   if (valid) DeleteAllBirths();
               // The && short-circuits, so importBirthsIntoDb is called only when the file was
               // found valid; restored is false both for an invalid file and for a failed import.
               boolean restored = valid && BackupRestore.importBirthsIntoDb(BirthdayDefaultProfile.this);
               
               if(restored == true) {    
            	   // Type 1 reschedules all active rows and then shows the restore toast.
            	   try {ActivateAllBirthdays(1);} catch (Exception e) {e.printStackTrace();}
            	   // Raises the ThemeChanged flag on MainActivity.DateTask; the empty catch
            	   // ignores any failure of that static access.
            	   try {MainActivity.DateTask.ThemeChanged = 1;} catch (Exception e) {}            	 	   
            	   
               } else { 
            	   // Type 2 reschedules whatever rows the table holds now and shows no toast. When
            	   // the file was invalid, that means the untouched original rows.
            	   try {ActivateAllBirthdays(2);} catch (Exception e) {e.printStackTrace();}
                   try {MainActivity.DateTask.ThemeChanged = 1;} catch (Exception e) {}            	
               }              
               // Closes the backup/restore chooser dialog, whether or not the restore succeeded.
               try {if (alertBakup != null) {alertBakup.cancel();}} catch (Exception e) {}
               return true;
           }
    }
	
	@SuppressWarnings({ "deprecation", "unused", "static-access" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window flags are set before super.onCreate and setContentView, so the full-screen state
		// applies before any content is laid out.
		try {
			boolean FullScreenState;
			FullScreenState = MySharedPreferences.readBoolean(getApplicationContext(), "FullScreenState", false);
			if (FullScreenState == true) {getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);}
			} catch (Exception e1) {}
		super.onCreate(savedInstanceState);
		  overridePendingTransition(R.anim.enter_anim, R.anim.leave_anim);
		// Positions 0 and 3 to 12 give the dark Holo theme, and 1 and anything above 12 give the
		// light one. Position 2, or a negative value, matches neither branch, so no setTheme call
		// happens and the activity keeps its declared theme. The call must come before
		// setContentView to affect the inflated views.
		StyleThemePostion = MySharedPreferences.readInteger(BirthdayDefaultProfile.this, "StylingThemePosition", 0);
		if (StyleThemePostion == 0 || StyleThemePostion > 2 && StyleThemePostion < 13) {
		setTheme(android.R.style.Theme_Holo_NoActionBar);}
		else if (StyleThemePostion == 1 || StyleThemePostion > 12) { 
		setTheme(android.R.style.Theme_Holo_Light_NoActionBar);}
		// The locale is applied before the layout is inflated and before the getString calls
		// below, so both use the chosen language. Any failure leaves the current configuration as
		// it is.
		try {lastLanguageId = MySharedPreferences.readInteger(getApplicationContext(), "PrefLanguage", 0);
			SetLanguage(lastLanguageId);
			} catch (Exception e1) {}
		setContentView(R.layout.birthday_default_profile);
		myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
		DefaultBirthLayout = (RelativeLayout) findViewById(R.id.MainBirthLayout);
		DefBirthBackgroundIds = getResources().obtainTypedArray(R.array.BackgroundColor);
		DefBirthBackgroundIds2 = getResources().obtainTypedArray(R.array.BackgroundColor2);
		TextColorIds = getResources().obtainTypedArray(R.array.TextColors);
		DefBirthBgNumber = MySharedPreferences.readInteger(BirthdayDefaultProfile.this, "BackGround", 10);
		ButtonsBackgroundCheck = MySharedPreferences.readBoolean(getApplicationContext(), "ButtonsBackgroundCheck", true);
		// The index of the last entry in the background array; a stored BackGround equal to it
		// selects the wallpaper path below.
		int BackgroundIdsNb = DefBirthBackgroundIds.length() - 1;
		// The last background entry means "use the device wallpaper"
		if (DefBirthBgNumber == BackgroundIdsNb && myWallpaperManager != null) {
			try {
				BgImg = null;
				// Throwable is caught, so any failure to read the wallpaper leaves the layout with
				// its default background.
				BgImg = myWallpaperManager.getDrawable();
				SetMyBackground(DefaultBirthLayout, BgImg);
			} catch (Throwable e) {}
		} else {
			// background_1 is the fallback when the entry at DefBirthBgNumber is not a resource.
			LastBgID = DefBirthBackgroundIds.getResourceId(DefBirthBgNumber, R.drawable.background_1);
			DefaultBirthLayout.setBackgroundResource(LastBgID);}
		BirthTimePicker = (LinearLayout) findViewById(R.id.TimePickerTitle); 
		BirthHours = (TextView) findViewById(R.id.BirthHours); 
		BirthMinutes = (TextView) findViewById(R.id.BirthMinutes);
		TimeFormat = MySharedPreferences.readBoolean(getApplicationContext(), "TimeFormat", true);
		 // DateFormatSymbols uses the default Locale. SetLanguage changes that default only for
		 // explicit language choices other than 17 and 18, so the AM/PM strings can follow the
		 // system language in the other cases.
		 DateFormatSymbols dfs = new DateFormatSymbols();
		 AAPM = dfs.getAmPmStrings();
		  mAmString = AAPM[0]; mPmString = AAPM[1]; // AM / PM
		BirthMinutesTextStr = getString(R.string.TaskRemindInMinutes); Ok = getString(R.string.Ok);
		BackupRestore2 = getString(R.string.BackupRestore2);
		BackupStr = getString(R.string.Backup); RestoreStr = getString(R.string.Restore);
		BackupToast = getString(R.string.BackupToast);
		RestoreToast = getString(R.string.RestoreToast);
		RestoreMessage2 = getString(R.string.RestoreMessage2);
		BackupMessage2 = getString(R.string.BackupMessage2);
		// The default auto-send text is two strings joined by a space. It is used only when no
		// AutoMSG has been saved.
		AutoMSGDef = getString(R.string.MessagePart1) +" "+getString(R.string.MessagePart4);
		DefSoundCheckBox = (CheckBox) findViewById(R.id.SoundCheckBox);
		DefVibrateCheckBox = (CheckBox) findViewById(R.id.VibrateCheckBox);
		YearSpinner = (Spinner) findViewById(R.id.BirthdayYear); MonthSpinner = (Spinner) findViewById(R.id.BirthdayMonth);
		DaySpinner = (Spinner) findViewById(R.id.BirthdayDay);
		BirthShowToastCheckBox = (CheckBox) findViewById(R.id.CheckShowToast);
		ShowTaostHelpBtn = (ImageView) findViewById(R.id.ShowToastHelpBtn);
		BirthsActiveHelpBtn = (ImageView) findViewById(R.id.BirthsActiveHelpBtn);
        DelTakenPicHelpBtn = (ImageView) findViewById(R.id.DelTakenPicHelpBtn);
        ShowHelpState = MySharedPreferences.readBoolean(getApplicationContext(), "ShowHelpState", true);
        // The NullPointerException catch covers a layout that lacks one of the three help icons.
        try {ShowHelpButtons(ShowHelpState);} catch (NullPointerException e) {}
		ButtonsBgNumber = MySharedPreferences.readInteger(BirthdayDefaultProfile.this, "ButtonsBg", 8);
		BirthButtonsBgIds = getResources().obtainTypedArray(R.array.ButtonsBgd);
		// The same ButtonsBgNumber indexes two parallel arrays: one for the button background and
		// one for the date panel background used below.
		BgButtonsID = BirthButtonsBgIds.getResourceId(ButtonsBgNumber, R.drawable.buttons_click);
        DatePanelBgIds = getResources().obtainTypedArray(R.array.TaskDatePanelBgd);
        DatePanelBg = DatePanelBgIds.getResourceId(ButtonsBgNumber, R.drawable.tasks_date_panel);
		BirthdaysActivationAll = (TextView) findViewById(R.id.BirthsActivateBtn);
		BirthBackupRestoreTxt = (TextView) findViewById(R.id.BirthBackupRestoreTxt);
		BirthBackupRestoreSel = (TextView) findViewById(R.id.BirthBackupRestoreSel);
		BirthBackupRestoreSel.setSelected(true);
		BirthDelPicCheckBox = (CheckBox) findViewById(R.id.CheckDeleteTakenPic);
		AutoSendCheckBox = (CheckBox) findViewById(R.id.AutoSendCheckBox);
		DefaultProfileCheck = (CheckedTextView) findViewById(R.id.DefaultProfileCheck);
		AutoSendBody = (EditText) findViewById(R.id.AutoSendBody);
		TitleDateOfBirth = (TextView) findViewById(R.id.TitleDateOfBirth);
		// Giving focus to a help icon and then to the title moves initial focus onto those views,
		// so the auto-send EditText does not start with focus.
		DelTakenPicHelpBtn.setFocusable(true); DelTakenPicHelpBtn.setFocusableInTouchMode(true);
		DelTakenPicHelpBtn.requestFocus();
		TitleDateOfBirth.requestFocusFromTouch();
	    SpaceBeforeTime = (TextView) findViewById(R.id.SpaceBeforeTime);
	    BirthHoursText = (TextView) findViewById(R.id.BirthHoursText);
	    BirthMinutesText = (TextView) findViewById(R.id.BirthMinutesText);
	    BirthssActivationTitle = (TextView) findViewById(R.id.BirthssActivationTitle);
	    BirthConfigTitle = (TextView) findViewById(R.id.BirthConfigTitle);
		Annuler = getString(R.string.Abort); Activer = getString(R.string.Activate); BirthsActivated = getString(R.string.BirthsActivated);
		UseDefaults =  getString(R.string.UseDefaults);
		AddBirth = getString(R.string.Guide3Title11); Activated = getString(R.string.Activated); Disabled = getString(R.string.Disabled);
		BirthProfileDefault = getString(R.string.BirthConfigTitle);
		// This must follow the findViewById calls above, because SetButtonsBg sets backgrounds on
		// the time picker title, the activation button and the backup/restore view.
		SetButtonsBg(BgButtonsID, DatePanelBg);
	    TextFontIds = getResources().getStringArray(R.array.TextFontArray);
	    TitlesFontPosition = MySharedPreferences.readInteger(getApplicationContext(), "TitlesFont", 0);
	    TextFontPosition = MySharedPreferences.readInteger(getApplicationContext(), "TextFont", 0);
	    TitlesFont = GetFont(TitlesFontPosition);
	    TextFont = GetFont(TextFontPosition);
	    TitlesColorPosition = MySharedPreferences.readInteger(getApplicationContext(), "TitlesColor", 34);
	    TextColorPosition = MySharedPreferences.readInteger(getApplicationContext(), "TextColor", 0);
	    TextBtnColorPosition = MySharedPreferences.readInteger(getApplicationContext(), "BtnTextColor", 0);
	    TitlesSizePosition = MySharedPreferences.readInteger(getApplicationContext(), "TitlesSize", 6);
	    TextSizePosition = MySharedPreferences.readInteger(getApplicationContext(), "TextSize", 3);
	    TextSizes = getResources().obtainTypedArray(R.array.TextSizes);
        // Size positions index the TextSizes array of dimension resources, and getDimension turns
        // them into pixels. That is why every setTextSize call in this class uses COMPLEX_UNIT_PX.
        int TextTextSizeID = TextSizes.getResourceId(TextSizePosition, R.dimen.text_size5);
        TextSizeID = getResources().getDimension(TextTextSizeID);
        int TitleTextSizeID = TextSizes.getResourceId(TitlesSizePosition, R.dimen.text_size6);
        TitleSizeID = getResources().getDimension(TitleTextSizeID);
        // These styling calls read TextSizeID and TitleSizeID, so they must come after both sizes
        // are computed.
        ChangeTitlesColor(TitlesColorPosition, TitlesFont);
        ChangeTextColor(TextColorPosition, TextFont);
        ChangeButtonsTextColor(TextBtnColorPosition, TextFont);	
		BirthdayYears = getResources().getStringArray(R.array.BirthdayYears);
		BirthdayDays28 = getResources().getStringArray(R.array.DaysOFMonth1); 
		BirthdayDays29 = getResources().getStringArray(R.array.DaysOFMonth2); 
		BirthdayDays30 = getResources().getStringArray(R.array.DaysOFMonth3); 
		BirthdayDays31 = getResources().getStringArray(R.array.DaysOFMonth4);
		Calendar myCalendar = Calendar.getInstance();
		int curYear = myCalendar.get(Calendar.YEAR); int curMonth = myCalendar.get(Calendar.MONTH);
		// The list starts from the year resource array. Each loop pass inserts at index 0, so the
		// curYear-2012 added years end up newest first, ahead of the resource entries. The prompt
		// string is inserted last and sits at position 0, which every listener treats as no year
		// chosen.
		int curDay = myCalendar.get(Calendar.DAY_OF_MONTH); ArrayList<String> BirthdayYearsList = new ArrayList<String>();
		List<String> BYearslist = Arrays.asList(BirthdayYears);
		BirthdayYearsList = new ArrayList<String>(BYearslist);
		if(curYear > 2012) {for (int y=2013; y<curYear+1 ; y++) { BirthdayYearsList.add(0, String.valueOf(y));}}
		String BirthdayYear = getString(R.string.BirthdayYear); BirthdayYearsList.add(0, BirthdayYear);
		BirthdayYears = BirthdayYearsList.toArray(new String[BirthdayYearsList.size()]);
		BirthdayYearsAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, BirthdayYears);
		BirthdayYearsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		BirthdayDaysAdapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, BirthdayDays28);
		BirthdayDaysAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		BirthdayDaysAdapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, BirthdayDays29);
		BirthdayDaysAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		BirthdayDaysAdapter3 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, BirthdayDays30);
		BirthdayDaysAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		BirthdayDaysAdapter4 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, BirthdayDays31);
		BirthdayDaysAdapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		BirthYearPosition = MySharedPreferences.readInteger(BirthdayDefaultProfile.this, "BirthDefYearPosition", 0);
		// BirthYear defaults to the current year. It is used only when a saved year position other
		// than 0 exists.
		BirthYear = MySharedPreferences.readInteger(BirthdayDefaultProfile.this, "BirthDefYear", curYear);
		BirthMonthPosition = MySharedPreferences.readInteger(BirthdayDefaultProfile.this, "BirthDefMonthPosition", curMonth);
		BirthDayPosition  = MySharedPreferences.readInteger(BirthdayDefaultProfile.this, "BirthDefDayPosition", curDay-1);
		BirthAlertHour =  MySharedPreferences.readInteger(BirthdayDefaultProfile.this, "BirthDefHour", 10);
		BirthAlertMinute =  MySharedPreferences.readInteger(BirthdayDefaultProfile.this, "BirthDefMinute", 30);
		DefBirthCheckSnd = MySharedPreferences.readBoolean(BirthdayDefaultProfile.this, "BirthSoundCheckState", false);
		DefBirthCheckVibr = MySharedPreferences.readBoolean(BirthdayDefaultProfile.this, "BirthVibrateCheckState", false);
		BirthShowToastState = MySharedPreferences.readBoolean(BirthdayDefaultProfile.this, "BirthShowToastState", false);
		BirthDelPicState = MySharedPreferences.readBoolean(BirthdayDefaultProfile.this, "BirthDelPicState", false);
		AutoSendState = MySharedPreferences.readBoolean(BirthdayDefaultProfile.this, "AutoSendState", false);
		AutoMSG = MySharedPreferences.readString(BirthdayDefaultProfile.this, "AutoMSG", AutoMSGDef); 
		DefSoundCheckBox.setChecked(DefBirthCheckSnd); DefVibrateCheckBox.setChecked(DefBirthCheckVibr);
		BirthShowToastCheckBox.setChecked(BirthShowToastState); BirthDelPicCheckBox.setChecked(BirthDelPicState);
		AutoSendCheckBox.setChecked(AutoSendState); AutoSendBody.setText(AutoMSG);
		// The message field is shown only while auto-send is on; its checkbox listener keeps this
		// visibility in step later.
		AutoSendBody.setVisibility(AutoSendState ? View.VISIBLE : View.GONE);
		boolean BirthProfileState = MySharedPreferences.readBoolean(getApplicationContext(), "BirthProfileState", false);
		DefaultProfileCheck.setText(UseDefaults+" "+AddBirth);
		DefaultProfileCheck.setChecked(BirthProfileState);
		if (BirthProfileState == true) {BirthConfigTitle.setText(BirthProfileDefault+" "+Activated);
		} else {BirthConfigTitle.setText(BirthProfileDefault+" "+Disabled);}
		// The click handler flips the checked state by hand, because CheckedTextView does not
		// toggle itself on click. It writes BirthProfileState and updates the title text in the
		// same step.
		DefaultProfileCheck.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (DefaultProfileCheck.isChecked()) {
                    DefaultProfileCheck.setChecked(false);
                    MySharedPreferences.writeBoolean(getApplicationContext(), "BirthProfileState", false);
                    BirthConfigTitle.setText(BirthProfileDefault+"  "+Disabled);
                    
                } else {
                    DefaultProfileCheck.setChecked(true); 
                    MySharedPreferences.writeBoolean(getApplicationContext(), "BirthProfileState", true);
                    BirthConfigTitle.setText(BirthProfileDefault+"  "+Activated);
                  }
            }
        }); 
		// This and the checkbox listeners below each write their state to preferences on every
		// change, so nothing needs to be saved on exit.
		BirthShowToastCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				MySharedPreferences.writeBoolean(getApplicationContext(), "BirthShowToastState", isChecked);
			}});		
		BirthDelPicCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				MySharedPreferences.writeBoolean(getApplicationContext(), "BirthDelPicState", isChecked);
			}});
		AutoSendCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				MySharedPreferences.writeBoolean(getApplicationContext(), "AutoSendState", isChecked);
				AutoSendBody.setVisibility(isChecked ? View.VISIBLE : View.GONE);
			}});
		DefSoundCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				DefBirthCheckSnd = isChecked;
				MySharedPreferences.writeBoolean(getApplicationContext(), "BirthSoundCheckState", DefBirthCheckSnd);
			}});
		DefVibrateCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				DefBirthCheckVibr = isChecked;
				MySharedPreferences.writeBoolean(getApplicationContext(), "BirthVibrateCheckState", DefBirthCheckVibr);
			}});	
		// Hours and minutes are zero-padded to two digits. In 12-hour mode hour 0 is shown as "12"
		// with AM, 12 stays 12 with PM, and 15 becomes 3, shown as "03" with PM. The AM/PM label
		// goes into BirthMinutesText. BirthAlertHour itself is reduced here.
		BirthHoursStr = String.valueOf(BirthAlertHour); BirthMinutesStr = String.valueOf(BirthAlertMinute); 
		if (BirthAlertHour < 10 ) { BirthHoursStr = "0" + String.valueOf(BirthAlertHour); }
		if (BirthAlertMinute < 10) { BirthMinutesStr = "0" + String.valueOf(BirthAlertMinute); }
		if(TimeFormat == false ) { 
			StartAMorPM = mAmString;
			if (BirthAlertHour == 0) { BirthHoursStr = "12";
			} else if (BirthAlertHour >= 12) { StartAMorPM = mPmString;
				if (BirthAlertHour > 12 ) {BirthAlertHour = BirthAlertHour - 12; }
				if (BirthAlertHour > 9 ) {BirthHoursStr = String.valueOf(BirthAlertHour); 
				} else { BirthHoursStr = "0" + String.valueOf(BirthAlertHour);}
			}
			BirthMinutesText.setText(" "+StartAMorPM);
		}
		BirthHours.setText(BirthHoursStr); 
		BirthMinutes.setText(BirthMinutesStr);
		// The second argument of setSelection animates the jump to the saved position.
		YearSpinner.setAdapter(BirthdayYearsAdapter); YearSpinner.setSelection(BirthYearPosition, true);
		MonthSpinner.setSelection(BirthMonthPosition, true); 
		// BUpdateYear stays 0 when no year is chosen, and 0 % 400 is 0, so February then gets the
		// 29-day list. For a chosen 1900, 1900 % 400 is non-zero, 1900 % 4 is 0 and 1900 % 100 is
		// 0, so it gets the 28-day list. Months 0, 2, 4, 6, 7, 9 and 11 get 31 days, and the rest
		// get 30.
		int BUpdateYear = 0; int BMonthN = (int) BirthMonthPosition;
		if(BirthYearPosition != 0) {BUpdateYear = (int) BirthYear; }
		if (BirthMonthPosition == 1) { //Février
			if ( (BUpdateYear % 400) != 0 && ((BUpdateYear % 4) != 0 || (BUpdateYear % 100) == 0 )) {
				DaySpinner.setAdapter(BirthdayDaysAdapter1); DaySpinner.setSelection(BirthDayPosition, true); 
			} else { DaySpinner.setAdapter(BirthdayDaysAdapter2);  DaySpinner.setSelection(BirthDayPosition, true);}
		} else if (BMonthN == 0 || BMonthN == 2 || BMonthN == 4 || BMonthN == 6 || BMonthN == 7 || BMonthN == 9 || BMonthN == 11 ) { 
			DaySpinner.setAdapter(BirthdayDaysAdapter4); DaySpinner.setSelection(BirthDayPosition, true);
		} else {DaySpinner.setAdapter(BirthdayDaysAdapter3); DaySpinner.setSelection(BirthDayPosition, true);}
		// Stores each day choice as soon as it is made, as a zero-based position.
		DaySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				int BirthDayPosition = (int) DaySpinner.getSelectedItemPosition();
                MySharedPreferences.writeInteger(BirthdayDefaultProfile.this, "BirthDefDayPosition", BirthDayPosition);
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}});
		// Changing the month swaps the day adapter, which resets the selection, so the day
		// position is read first and put back, clamped to the new length. February in a leap year,
		// or with no year chosen, clamps above index 28 to 28 (day 29). A non-leap February clamps
		// above 27 to 27 (day 28). A 30-day month turns index 30 (day 31) into 29 (day 30).
		MonthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				int SelDay = (int) DaySpinner.getSelectedItemPosition(); int SelMonth = (int) MonthSpinner.getSelectedItemPosition();
                MySharedPreferences.writeInteger(BirthdayDefaultProfile.this, "BirthDefMonthPosition", SelMonth);
                int SelYearPosition = (int) YearSpinner.getSelectedItemPosition();
                if (SelMonth == 1) { //Février
					if(SelYearPosition != 0) {
						String SelYearString = YearSpinner.getSelectedItem().toString();
						// Entries past position 0 hold year strings, so the chosen item parses as
						// the year.
						int SelYear = (int)Integer.valueOf(SelYearString);					
						if ( (SelYear % 400) == 0 || ((SelYear % 4) == 0 && (SelYear % 100) != 0 )) {
							DaySpinner.setAdapter(BirthdayDaysAdapter2); 
			            	if (SelDay > 28) {DaySpinner.setSelection(28, true);} else { DaySpinner.setSelection(SelDay, true);}}
						else {DaySpinner.setAdapter(BirthdayDaysAdapter1); if (SelDay > 27) {DaySpinner.setSelection(27, true);} else {DaySpinner.setSelection(SelDay, true);}}
					} else {DaySpinner.setAdapter(BirthdayDaysAdapter2); if (SelDay > 28) {DaySpinner.setSelection(28, true);} else {DaySpinner.setSelection(SelDay, true);}}
				} else if (SelMonth == 0 || SelMonth == 2 || SelMonth == 4 || SelMonth == 6 || SelMonth == 7 || SelMonth == 9 || SelMonth == 11 ) { 
					DaySpinner.setAdapter(BirthdayDaysAdapter4); DaySpinner.setSelection(SelDay, true);
				} else {DaySpinner.setAdapter(BirthdayDaysAdapter3); if (SelDay == 30) {DaySpinner.setSelection(29, true);} else {DaySpinner.setSelection(SelDay, true);}}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}});
		// Choosing position 0, the prompt, writes nothing, so the stored year and position stay as
		// they were. Any other year saves its position and value. Only February needs its day list
		// rebuilt, because only its length depends on the year.
		YearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
	        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
					int SelYearPosition = (int)YearSpinner.getSelectedItemPosition();
					if(SelYearPosition != 0) {
						int SelDay = (int) DaySpinner.getSelectedItemPosition(); int SelMonth = (int) MonthSpinner.getSelectedItemPosition();
						String SelYearString = YearSpinner.getSelectedItem().toString();
						int SelYear = (int)Integer.valueOf(SelYearString); int BirthYear = 0;
					// BirthYear falls back to 0 if the item text does not parse as an integer.
					if (SelYearPosition != 0) {  try {BirthYear = (int) Integer.parseInt(YearSpinner.getSelectedItem().toString());} catch (NumberFormatException e) {}}
                  MySharedPreferences.writeInteger(BirthdayDefaultProfile.this, "BirthDefYearPosition", SelYearPosition);
                  MySharedPreferences.writeInteger(BirthdayDefaultProfile.this, "BirthDefYear", BirthYear);
  			    if (SelMonth == 1) {
  					// Leap years keep the chosen day on the 29-day list. For other years, index 28
  					// (day 29) is the only value that needs clamping, down to 27 (day 28).
  					if ( (SelYear % 400) == 0 || ((SelYear % 4) == 0 && (SelYear % 100) != 0 )) {
  		                	DaySpinner.setAdapter(BirthdayDaysAdapter2);
  		                	DaySpinner.setSelection(SelDay, true);}
  		            	else {
  		            		DaySpinner.setAdapter(BirthdayDaysAdapter1); 
  		            		if (SelDay == 28) {DaySpinner.setSelection(27, true);} else {DaySpinner.setSelection(SelDay, true);}}
  			    }
	        }
				}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}});
		// The TimePickerState preference is read on every click and chooses between the stock
		// TimePickerDialog and a custom dialog built from births_time_picker.
		BirthTimePicker.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TimePickerState = MySharedPreferences.readBoolean(getApplicationContext(), "TimePickerState", true);
				if (TimePickerState == true) {
					TimePickerDialog timePickerDialog;
					timePickerDialog = new TimePickerDialog(BirthdayDefaultProfile.this, android.R.style.Theme_DeviceDefault_Dialog,
							   new TimePickerDialog.OnTimeSetListener() {
				        @Override
				        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {				
				// Preferences always get the raw 24-hour hourOfDay, before the display conversion
				// below changes the local copy.
				MySharedPreferences.writeInteger(BirthdayDefaultProfile.this, "BirthDefHour", hourOfDay);
				MySharedPreferences.writeInteger(BirthdayDefaultProfile.this, "BirthDefMinute", minute);
				if (TimeFormat == true) {
					  // In 24-hour mode the result is shown with two digits.
					  BirthHoursStr = String.format(Locale.US, "%02d", hourOfDay);				
					  BirthMinutesStr = String.format(Locale.US, "%02d", minute);
				} else { 
					  // 12-hour display: 13 becomes 1 PM, 12 becomes 0 and then 12 PM, and 0 stays
					  // AM and is turned into 12 by the check that follows.
					  if (hourOfDay >= 12) {StartAMorPM = mPmString; hourOfDay = hourOfDay - 12; if (hourOfDay==0) {hourOfDay = 12; } } 
				      else {StartAMorPM = mAmString;} BirthMinutesText.setText(" "+StartAMorPM); if (TimeFormat == false && hourOfDay == 0)	{hourOfDay = 12;} 
					  BirthHoursStr = String.format(Locale.US, "%02d", hourOfDay);			  
					  BirthMinutesStr = String.format(Locale.US, "%02d", minute);
				 }
				BirthHours.setText(BirthHoursStr); BirthMinutes.setText(BirthMinutesStr);
				    }
				        }, 00, 5, TimeFormat);
					// The shown time is read back and converted to 24-hour form so the dialog
					// opens at it. PM adds 12 unless the hour is 12, and AM turns 12 into 0. So
					// "03" PM gives 15 and "12" AM gives 0. The minute text is cut to its first
					// two characters.
					int SelectedHoursInt = Integer.valueOf(BirthHours.getText().toString()); 
					int SelectedMinInt = Integer.valueOf(BirthMinutes.getText().toString().substring(0, 2));
							if (TimeFormat == false) {if (StartAMorPM.equals(mPmString)) {if (SelectedHoursInt == 12) {SelectedHoursInt = SelectedHoursInt;} else {SelectedHoursInt = SelectedHoursInt+12; }} else {if (SelectedHoursInt == 12) {SelectedHoursInt = 0;} else {SelectedHoursInt = SelectedHoursInt;}} }			
							// updateTime overrides the 0:05 time the dialog was built with.
							try {timePickerDialog.updateTime(SelectedHoursInt, SelectedMinInt);} catch (Exception e) {}
					timePickerDialog.show();
				} else {
					// TimePickDialogDisplay blocks a second open. The OK, Cancel and cancel paths
					// all reset it to 0.
					if (TimePickDialogDisplay == 0) {TimePickDialogDisplay = 1;
					LayoutInflater factory = LayoutInflater.from(BirthdayDefaultProfile.this);
					TimePickBirthDialog = factory.inflate(R.layout.births_time_picker, null);
					PickerMainLayout = (LinearLayout) TimePickBirthDialog.findViewById(R.id.PickerMainLayout);
					BirthdayTimePick = (TimePicker) TimePickBirthDialog.findViewById(R.id.TimePick);
					BirthdayTimePick.setIs24HourView(TimeFormat);
					// The same 12-hour to 24-hour conversion as for the stock dialog, so the
					// picker starts at the shown time.
					int BirthAlertHour = Integer.valueOf(BirthHours.getText().toString()); 
					int BirthAlertMinute = Integer.valueOf(BirthMinutes.getText().toString());
					if (TimeFormat == false) {if (StartAMorPM.equals(mPmString)) {if (BirthAlertHour == 12) {BirthAlertHour = BirthAlertHour;} else {BirthAlertHour = BirthAlertHour+12; }} else {if (BirthAlertHour == 12) {BirthAlertHour = 0;} else {BirthAlertHour = BirthAlertHour;}} }
					setMyCurrentHour(BirthdayTimePick, BirthAlertHour);
					setMyCurrentMinute(BirthdayTimePick, BirthAlertMinute);				
					// The dialog background comes from the second background array, at the same
					// index as the page background.
					LastBgID2 = DefBirthBackgroundIds2.getResourceId(DefBirthBgNumber, R.drawable.background_1);
					PickerMainLayout.setBackgroundResource(LastBgID2);				
					AlertDialog.Builder TimeDialogLabel = new AlertDialog.Builder(BirthdayDefaultProfile.this);
					TimeDialogLabel.setView(TimePickBirthDialog); String TimeDialogTitle = getString(R.string.TimeDialogTitle);
					TimeDialogLabel.setTitle(TimeDialogTitle);
					TimeDialogLabel.setPositiveButton(Ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							TimePickDialogDisplay = 0;
							// BirthAlertH keeps the 24-hour value before PickedHour is reduced for
							// display, so the stored hour is always on the 24-hour scale.
							int PickedHour = getMyCurrentHour(BirthdayTimePick); int BirthAlertH = PickedHour;
							int PickedMinute = getMyCurrentMinute(BirthdayTimePick); 				
					        PickedHourStr = String.valueOf(PickedHour); 
					        PickedMinuteStr = String.valueOf(PickedMinute); 
					        if (PickedHour < 10 ) { PickedHourStr = "0" + String.valueOf(PickedHour);}
					        if (PickedMinute < 10) { PickedMinuteStr = "0" + String.valueOf(PickedMinute);}
							if (TimeFormat == false ) { 
								StartAMorPM = mAmString;
								if (PickedHour == 0) { PickedHourStr = "12";
								} else if (PickedHour >= 12) { StartAMorPM = mPmString;
									if (PickedHour > 12 ) {PickedHour = PickedHour - 12; }
									if (PickedHour > 9 ) {PickedHourStr = String.valueOf(PickedHour); 
									} else { PickedHourStr = "0" + String.valueOf(PickedHour);}
								}
								BirthMinutesText.setText(" "+StartAMorPM);
							}			        			        
				            BirthHours.setText(PickedHourStr); BirthMinutes.setText(PickedMinuteStr);
                            MySharedPreferences.writeInteger(BirthdayDefaultProfile.this, "BirthDefHour", BirthAlertH);
                            MySharedPreferences.writeInteger(BirthdayDefaultProfile.this, "BirthDefMinute", PickedMinute);
						}});
					TimeDialogLabel.setNegativeButton(Annuler, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							TimePickDialogDisplay = 0;
							dialog.cancel();
						}});
					TimeDialogLabel.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							TimePickDialogDisplay = 0;
						}});
					TimeDialogLabel.create();
					TimeDialogLabel.show();
					}}			
		}});
	
		// Tapping the title acts like Back, which also saves the auto-send text through
		// onBackPressed.
		BirthConfigTitle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			 onBackPressed();
			}});
		ShowTaostHelpBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ParamsTxtHelpProfile = getString(R.string.BirthShowToastHelp); ParamsTxtHelpProfile2 = "";
				ShowHelpsDialogs(ParamsTxtHelpProfile, ParamsTxtHelpProfile2);
			}});
		BirthdaysActivationAll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// This shares the guard with the custom time picker, so neither dialog can open
				// while the other is shown.
				if (TimePickDialogDisplay == 0) { TimePickDialogDisplay = 1;	
    		        AlertDialog.Builder BirthsActivationDialog = new AlertDialog.Builder(BirthdayDefaultProfile.this);
                    BirthsActivationDialog.setIcon(R.drawable.coming_birthdays_icon);
    		        String ActivationTitle = getString(R.string.BirthActivateAll);
    		        String ActivateMessage = getString(R.string.ActivateMessageAll);
				    BirthsActivationDialog.setTitle(ActivationTitle);
				    BirthsActivationDialog.setMessage(ActivateMessage);
				    BirthsActivationDialog.setPositiveButton(Activer, new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int which) {
				        	TimePickDialogDisplay = 0;
							// Type 0 reschedules every active row and shows the births-activated
							// toast.
							try { ActivateAllBirthdays(0);} catch (Exception e) { e.printStackTrace();}
				        }
				    });
				    BirthsActivationDialog.setNegativeButton(Annuler, new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int which) {
				            TimePickDialogDisplay = 0;
				        }
				    });
		            BirthsActivationDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
		                @Override
		                public void onCancel(DialogInterface dialog) {
		                	TimePickDialogDisplay = 0;
		                }
		            });
				    AlertDialog alert = BirthsActivationDialog.create();
				    alert.show();
				    	// The message view exists only once the dialog has been shown, so it is
				    	// restyled after show(). A missing view is ignored.
				    	try {
				            MessageView= (TextView) alert.findViewById(android.R.id.message);
				            MessageView.setTextColor(getMyColor(BirthdayDefaultProfile.this, LastTxtColorID));
				            MessageView.setTypeface(TextFont);
				            MessageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
				            } catch (Exception e) {} 	      }}
		});
		// One progress dialog is created per activity and reused for each restore.
		ProgressDialog = new Dialog(this, R.style.progress_dialog);
	    BirthBackupRestoreSel.setOnClickListener(new OnClickListener() {
			@SuppressLint("InflateParams")
			@Override
			public void onClick(View arg0) {
				// Without the storage permission, the check starts a request and returns false, so
				// nothing opens and the user has to tap again once permission is granted.
				if (CheckStoragePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == true) {
					if (HelpDialgsDisplay == 0) { HelpDialgsDisplay = 1;
				LayoutInflater factory = LayoutInflater.from(BirthdayDefaultProfile.this);
				AlarmLabelDialog = factory.inflate(R.layout.alarm_backup_restore, null);
				LabelMainLayout = (LinearLayout) AlarmLabelDialog.findViewById(R.id.BackupMainLayout);
				LastBgID = DefBirthBackgroundIds2.getResourceId(DefBirthBgNumber, R.drawable.background_1);
				LabelMainLayout.setBackgroundResource(LastBgID);
				AlarmBackup = (TextView) AlarmLabelDialog.findViewById(R.id.AlarmBackup);
				AlarmRestore = (TextView) AlarmLabelDialog.findViewById(R.id.AlarmRestore);
				AlarmBackup.setTextColor(getMyColor(BirthdayDefaultProfile.this, LastBtnTxtColorID));
				AlarmRestore.setTextColor(getMyColor(BirthdayDefaultProfile.this, LastBtnTxtColorID));
				AlarmBackup.setTypeface(TextFont);
				AlarmRestore.setTypeface(TextFont);
				AlarmBackup.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
				AlarmRestore.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
					if (ButtonsBackgroundCheck == true) {
						AlarmBackup.setBackgroundResource(BgButtonsID);
						AlarmRestore.setBackgroundResource(BgButtonsID);		
					}
				AlertDialog.Builder TimeDialogLabel = new AlertDialog.Builder(BirthdayDefaultProfile.this);
				TimeDialogLabel.setView(AlarmLabelDialog);
				TimeDialogLabel.setTitle(BackupRestore2);
				AlarmBackup.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// TimeDialgDisplayVolume guards the confirm dialogs opened from the
						// chooser, separately from HelpDialgsDisplay, which stays at 1 while the
						// chooser is open.
						if (TimeDialgDisplayVolume == 0) { TimeDialgDisplayVolume = 1;					
    		        AlertDialog.Builder AlarmsActivationDialog = new AlertDialog.Builder(BirthdayDefaultProfile.this);
                    AlarmsActivationDialog.setIcon(R.drawable.coming_birthdays_icon);
    		        AlarmsActivationDialog.setTitle(BackupStr);
				    AlarmsActivationDialog.setMessage(BackupMessage2);
				    AlarmsActivationDialog.setPositiveButton(Ok, new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int which) {
				        	TimeDialgDisplayVolume = 0;
				        	// After the export call the chooser is closed and the backup toast is
				        	// shown.
				        	BackupRestore.exportBirthsDb(BirthdayDefaultProfile.this);
				        	try {if (alertBakup != null) {alertBakup.cancel();}} catch (Exception e) {}
							Toast.makeText(getApplicationContext(), BackupToast, Toast.LENGTH_LONG).show();
				        }
				    });
				    AlarmsActivationDialog.setNegativeButton(Annuler, new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int which) {
				        	TimeDialgDisplayVolume = 0;
				        }
				    });
		             AlarmsActivationDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
		                @Override
		                public void onCancel(DialogInterface dialog) {
		                    TimeDialgDisplayVolume = 0;
		                }
		            });
				    AlertDialog alert = AlarmsActivationDialog.create();
				    alert.show();
					try {
		                MessageView= (TextView) alert.findViewById(android.R.id.message);
		                MessageView.setTextColor(getMyColor(BirthdayDefaultProfile.this, LastTxtColorID));
		                MessageView.setTypeface(TextFont);
		                MessageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		                }catch (Exception e) {} 
						}			
					}});
				AlarmRestore.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (TimeDialgDisplayVolume == 0) { TimeDialgDisplayVolume = 1;					
    		        AlertDialog.Builder AlarmsActivationDialog = new AlertDialog.Builder(BirthdayDefaultProfile.this);
                    AlarmsActivationDialog.setIcon(R.drawable.coming_birthdays_icon);
    		        AlarmsActivationDialog.setTitle(RestoreStr);
				    AlarmsActivationDialog.setMessage(RestoreMessage2);
				    AlarmsActivationDialog.setPositiveButton(Ok, new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int which) {
				        	TimeDialgDisplayVolume = 0;
							ProgressDialog.setContentView(R.layout.loading_dialog);
							ProgressDialog.setCancelable(false);
							ProgressDialog.show();
							// The worker thread only posts back to the UI thread. There, the
							// handler message is queued and the progress dialog is dismissed in
							// the same Runnable, so the dialog is gone before handleMessage runs
							// the restore on the handler's looper.
							Thread backgroundThread = new Thread (new Runnable() {
					         @Override
					         public void run() {
					            runOnUiThread(new Runnable() {
					               @Override
					               public void run() {               
					            	   BirthRestoreHandler.sendEmptyMessage(0);                
					                	ProgressDialog.dismiss(); 
					               }           
					            });
					         }
					      });    
					      backgroundThread.start();   
				        }
				    });
				    AlarmsActivationDialog.setNegativeButton(Annuler, new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int which) {
				        	TimeDialgDisplayVolume = 0;
				        }
				    });
		             AlarmsActivationDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
		                @Override
		                public void onCancel(DialogInterface dialog) {
		                    TimeDialgDisplayVolume = 0;
		                }
		            });
				    AlertDialog alert = AlarmsActivationDialog.create();
				    alert.show();
					try {
		                MessageView= (TextView) alert.findViewById(android.R.id.message);
		                MessageView.setTextColor(getMyColor(BirthdayDefaultProfile.this, LastTxtColorID));
		                MessageView.setTypeface(TextFont);
		                MessageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		                }catch (Exception e) {} 
						}			
					}});
				TimeDialogLabel.setNegativeButton(Annuler, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						HelpDialgsDisplay = 0;
						dialog.cancel();
					}});
				TimeDialogLabel.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						HelpDialgsDisplay = 0;
					}});
				// Kept in a field so the export button and the restore handler can close the
				// chooser.
				alertBakup = TimeDialogLabel.create();
				alertBakup.show();				
		        }}}
		});
		BirthsActiveHelpBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ParamsTxtHelpProfile = getString(R.string.ParamsTxtHelpBirthActivate); ParamsTxtHelpProfile2 = getString(R.string.ParamsTxtHelpBirthActivate2);
				ShowHelpsDialogs(ParamsTxtHelpProfile, ParamsTxtHelpProfile2);
			}});
		DelTakenPicHelpBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ParamsTxtHelpProfile = getString(R.string.ParamsTxtHelpBirthDelPic); ParamsTxtHelpProfile2 = getString(R.string.ParamsTxtHelpBirthDelPic2);
				ShowHelpsDialogs(ParamsTxtHelpProfile, ParamsTxtHelpProfile2);
			}});
	}
	
	/**
	 * Saving comes before super.onBackPressed, which finishes the activity. The exit animation is
	 * set after it.
	 */
	public void onBackPressed() {
		SaveBirthParams();
		super.onBackPressed();	
		  overridePendingTransition(R.anim.enter_anim2, R.anim.leave_anim2);
	}
	/**
	 * Guarded by HelpDialgsDisplay, shared with the backup/restore chooser. The background and
	 * text colour are re-read from preferences on each call, and LastTxtColorID is updated, which
	 * later message restyling also reads. The show-toast help passes an empty second text.
	 */
	public void ShowHelpsDialogs(String HelpText1, String HelpText2) {	
		if (HelpDialgsDisplay == 0) { HelpDialgsDisplay = 1;
				ParamsHelpDialogs = LayoutInflater.from(this).inflate(R.layout.params_help_dialogs, null);
				MainDialogsHelpLayout = (LinearLayout) ParamsHelpDialogs.findViewById(R.id.ParamsMainLayoutHelp);
				int BgNumber = MySharedPreferences.readInteger(getApplicationContext(), "BackGround", 10);
				LastBgID2 =  DefBirthBackgroundIds2.getResourceId(BgNumber, R.drawable.background_1);
				MainDialogsHelpLayout.setBackgroundResource(LastBgID2);
				TextColorPosition = MySharedPreferences.readInteger(getApplicationContext(), "TextColor", 0);
				LastTxtColorID  =  TextColorIds.getResourceId(TextColorPosition, R.color.TitlesColors);
				HelpDialogsText1 = (TextView) ParamsHelpDialogs.findViewById(R.id.ParamsHelpTitle);
				HelpDialogsText2 = (TextView) ParamsHelpDialogs.findViewById(R.id.ParamsHelpTitle2);
				HelpDialogsText1.setText(HelpText1);  HelpDialogsText2.setText(HelpText2);
				HelpDialogsText1.setTextColor(getMyColor(BirthdayDefaultProfile.this, LastTxtColorID));
				HelpDialogsText2.setTextColor(getMyColor(BirthdayDefaultProfile.this, LastTxtColorID));
				HelpDialogsText1.setTypeface(TextFont); HelpDialogsText2.setTypeface(TextFont);
				HelpDialogsText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
				HelpDialogsText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
			AlertDialog.Builder ParamsDialogsHelp = new AlertDialog.Builder(BirthdayDefaultProfile.this);
			ParamsDialogsHelp.setView(ParamsHelpDialogs); 
			String HelpDialogTitle = getString(R.string.Help);
			ParamsDialogsHelp.setTitle(HelpDialogTitle);			
			ParamsDialogsHelp.setNegativeButton(Ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					HelpDialgsDisplay = 0;
					dialog.cancel();
				}});
			ParamsDialogsHelp.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					HelpDialgsDisplay = 0;
				}});
			ParamsDialogsHelp.create();
			ParamsDialogsHelp.show();
}}
	/**
	 * MyappConfig starts as a copy of the current configuration. Item 0 keeps only the system
	 * language, without its country. Items 17 and 18 use the fixed Chinese locales. Any other item
	 * indexes LangagesCodes and also becomes the JVM default locale. The result is pushed into the
	 * base context's resources.
	 */
	public void SetLanguage(int item)  { LangagesCodes = getApplicationContext().getResources().getStringArray(R.array.LangagesCodes);
	  MyappConfig.setTo(getBaseContext().getResources().getConfiguration());
	  if (item == 0) {myLocale = new Locale(getMyLocale(Resources.getSystem().getConfiguration()).getLanguage()); setMyLocale(MyappConfig, myLocale);
	} else if (item == 17) {setMyLocale(MyappConfig, Locale.SIMPLIFIED_CHINESE);
	} else if (item == 18) {setMyLocale(MyappConfig, Locale.TRADITIONAL_CHINESE);	
	} else {
	 String MyLanguage = LangagesCodes[item];
     myLocale = new Locale(MyLanguage);
     Locale.setDefault(myLocale);
	 setMyLocale(MyappConfig, myLocale);	}
	  getBaseContext().getResources().updateConfiguration(MyappConfig, getBaseContext().getResources().getDisplayMetrics());
	}
	/**
	 * From Android N setLocale is used; before it, the public locale field is assigned directly.
	 */
	public void setMyLocale(Configuration MyappConfig, Locale myLocale) {
	     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {MyappConfig.setLocale(myLocale);			
	     } else {MyappConfig.locale = myLocale;} 
	}
	/**
	 * Returns the first locale of the list from Android N onward, and the single locale field
	 * before it.
	 */
	public Locale getMyLocale(Configuration config) {
	    return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ?
	        config.getLocales().get(0) : config.locale;
	}
	
	/**
	 * Only when button backgrounds are enabled do the three views get the date panel background.
	 */
	private void SetButtonsBg(int BtnsBg, int DatePanelBg) {
		if (ButtonsBackgroundCheck == true) {
			BirthTimePicker.setBackgroundResource(DatePanelBg);
			BirthdaysActivationAll.setBackgroundResource(DatePanelBg);
			BirthBackupRestoreSel.setBackgroundResource(DatePanelBg);
	}}
	
	/**
	 * Reschedules every active birth in Persons. type 0 ends with the activated toast, 1 with the
	 * restore toast, and any other value shows none. Each row is read as strings and parsed, so a
	 * non-numeric MonthNum, Day, Hour, Minute, SoundCheck or VibrateCheck throws out of the loop;
	 * callers wrap the call in try.
	 */
	public void ActivateAllBirthdays(int type) {
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        DatabaseHelper dbCon = new DatabaseHelper(this);
        BirthCalendar  = Calendar.getInstance();
		int curYear = BirthCalendar.get(Calendar.YEAR); int curMonth = BirthCalendar.get(Calendar.MONTH);
		int curDay = BirthCalendar.get(Calendar.DAY_OF_MONTH); int curHour = BirthCalendar.get(Calendar.HOUR_OF_DAY);
		int curMinute = BirthCalendar.get(Calendar.MINUTE);		
	String[] Colonnes = { "id", "nom", "prenom", "Year", "Month", "MonthNum", "Day", "DayofWeek", "Hour", 
						  "Minute", "PhoneNumb", "EmailAdress", "SoundCheck", "VibrateCheck", "ActivBirthday", "MoreInfos" };
        Cursor Curs = dbCon.getWritableDatabase().query("Persons", Colonnes, null,
                null, null, null, null, null);
        if (Curs != null) {try {
            int CursNumb = Curs.getCount();
            for(int i = 0; i < CursNumb; i++ ) {
    	        Curs.moveToPosition(i);
		        BirthCalendar  = Calendar.getInstance();
    	        int myid =  Curs.getInt(Curs.getColumnIndex("id"));
            	String Nom = Curs.getString(Curs.getColumnIndex("nom")); 
                String Prenom = Curs.getString(Curs.getColumnIndex("prenom"));
            	String users = Nom+" "+Prenom;
            	String BirthYear = Curs.getString(Curs.getColumnIndex("Year")); String BMonth = Curs.getString(Curs.getColumnIndex("Month"));
            	String MonthNum = Curs.getString(Curs.getColumnIndex("MonthNum")); 
            	String BDay = Curs.getString(Curs.getColumnIndex("Day")); String DayofWeek = Curs.getString(Curs.getColumnIndex("DayofWeek"));
            	String BHour = Curs.getString(Curs.getColumnIndex("Hour"));
            	String BMinute = Curs.getString(Curs.getColumnIndex("Minute"));
            	String PhoneNumb = Curs.getString(Curs.getColumnIndex("PhoneNumb"));
            	String EmailAdress = Curs.getString(Curs.getColumnIndex("EmailAdress")); 
            	String SoundCheck = Curs.getString(Curs.getColumnIndex("SoundCheck")); 
            	String VibrateCheck = Curs.getString(Curs.getColumnIndex("VibrateCheck"));
            	int ActivBirthday =  Curs.getInt(Curs.getColumnIndex("ActivBirthday"));
            	String MoreInfos =  Curs.getString(Curs.getColumnIndex("MoreInfos")); 
            	int Month = (int)Integer.valueOf(MonthNum); int Day = (int)Integer.valueOf(BDay); 
            	int Hour = (int)Integer.valueOf(BHour); int Minute = (int)Integer.valueOf(BMinute);
			// Next occurrence: this year if the date is still ahead, otherwise next year
			int calYear = curYear, calMonth = Month, calDay = Day;
			// Compares month, then day, hour and minute with now; the first field that differs
			// decides. A time equal to the current minute counts as still ahead. For a row at
			// month 5, day 10, 10:00, checked at month 5, day 10, 10:00, it stays this year;
			// checked at 10:01, it moves to next year. MonthNum is used directly as a
			// Calendar.MONTH value, so it is on the zero-based scale.
			if(Month > curMonth) {calYear = curYear; 
			} else if (Month < curMonth) { calYear = curYear + 1; 
		    } else if (Month == curMonth) {
		    	if (Day > curDay) { calYear = curYear; 
		        } else if (Day < curDay) { calYear = curYear + 1; 
		        } else if (Day == curDay) {
		        	 if (Hour > curHour) { calYear = curYear; 
		        	 } else if (Hour < curHour) { calYear = curYear + 1; 
		        	 } else if (Hour == curHour) {
		        		  if (Minute >= curMinute) {calYear = curYear;
		        		  } else if (Minute < curMinute)  { calYear = curYear + 1;}
		        	 }
		    }
		}
			BirthCalendar.set(Calendar.YEAR, calYear);
			BirthCalendar.set(Calendar.MONTH, calMonth);
			BirthCalendar.set(Calendar.DAY_OF_MONTH, calDay);
			BirthCalendar.set(Calendar.HOUR_OF_DAY, Hour);
			BirthCalendar.set(Calendar.MINUTE, Minute); 
			// Seconds are zeroed while the current millisecond is kept, so the alarm falls within
			// the first second of the chosen minute.
			int nMILLISECOND = BirthCalendar.get(Calendar.MILLISECOND);
			BirthCalendar.set(Calendar.SECOND, 0);
			BirthCalendar.set(Calendar.MILLISECOND, nMILLISECOND);			
				// Only rows with ActivBirthday equal to 1 get an alarm; other rows are left
				// untouched.
				if (ActivBirthday == 1) {
					Intent launch = new Intent(this, BirthdaysNotificationsReceiver.class);
					launch.putExtra("NotifID", myid);
					launch.putExtra("Prenoms", Prenom);
					launch.putExtra("Perso", users);
					// An empty Year string becomes 0, so no year is passed.
					int BirthYearNum = 0; if (BirthYear.length() != 0) { BirthYearNum = (int) Integer.valueOf(BirthYear); }
					launch.putExtra("BirthYear", BirthYearNum); launch.putExtra("BirthMonth", BMonth);
					launch.putExtra("BirthMonthNum", Month); launch.putExtra("BirthDay", Day);
					launch.putExtra("DayofWeek", DayofWeek);
					launch.putExtra("BirthHour", Hour); launch.putExtra("BirthMinute", Minute);
					launch.putExtra("PhoneNumb", PhoneNumb); launch.putExtra("EmailAdress", EmailAdress);
					launch.putExtra("SoundCheckCase", (int)Integer.valueOf(SoundCheck)); 
					launch.putExtra("VibrateCheckCase", (int)Integer.valueOf(VibrateCheck));
					launch.putExtra("MoreInfos", MoreInfos);
					// The row id is the request code, and FLAG_UPDATE_CURRENT refreshes the extras
					// of a matching PendingIntent. Setting an alarm with an equal PendingIntent
					// replaces the earlier one, so repeated activation leaves one alarm per row.
					PendingIntent displayIntent = PendingIntent.getBroadcast(getApplicationContext(), myid, 
                              launch, PendingIntent.FLAG_UPDATE_CURRENT);
					SetMyBirthAlarm(alarmManager, BirthCalendar.getTimeInMillis(), displayIntent);   
			}
			}
            dbCon.close();
                 if (type == 0) {Toast.makeText(getApplicationContext(), BirthsActivated, Toast.LENGTH_LONG).show();
                 } else if (type == 1) {Toast.makeText(getApplicationContext(), RestoreToast, Toast.LENGTH_LONG).show();	}
            } finally {if(Curs != null) Curs.close();}
        }
        if(Curs != null) Curs.close();
	}
	/**
	 * Only the auto-send text is saved here, on back press; every other setting is written when it
	 * changes.
	 */
	public void SaveBirthParams() {
		AutoMSG = AutoSendBody.getText().toString();
		MySharedPreferences.writeString(getApplicationContext(), "AutoMSG", AutoMSG);
	}
	/**
	 * The position indexes the TextColors array, with TitlesColors as fallback. Title sizes are
	 * 0.9 of TitleSizeID. For positions 1 and 3 the config title gets a 2-pixel shadow in
	 * TitlesColors.
	 */
	public void ChangeTitlesColor(int TextColorPosition, Typeface titlesfont) { 
		LastTitlesColorID = (int) TextColorIds.getResourceId(TextColorPosition, R.color.TitlesColors);
		TitleDateOfBirth.setTextColor(getMyColor(BirthdayDefaultProfile.this, LastTitlesColorID));
		SpaceBeforeTime.setTextColor(getMyColor(BirthdayDefaultProfile.this, LastTitlesColorID));
		BirthConfigTitle.setTextColor(getMyColor(BirthdayDefaultProfile.this, LastTitlesColorID));
		BirthConfigTitle.setTypeface(titlesfont); TitleDateOfBirth.setTypeface(titlesfont); SpaceBeforeTime.setTypeface(titlesfont);
		TitleDateOfBirth.setTextSize(TypedValue.COMPLEX_UNIT_PX, TitleSizeID*0.9f);
		SpaceBeforeTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, TitleSizeID*0.9f);
		if (TextColorPosition == 1 || TextColorPosition == 3) {
			BirthConfigTitle.setShadowLayer(2,  getMyColor(BirthdayDefaultProfile.this, R.color.TitlesColors), 0, Color.TRANSPARENT);}
	}	
	/**
	 * Sets the colour, typeface and size of the body text views. It stores LastTxtColorID, which
	 * the dialogs read later to style their messages.
	 */
	public void ChangeTextColor(int TextColorPosition, Typeface textfont) {
		LastTxtColorID = (int) TextColorIds.getResourceId(TextColorPosition, R.color.TitlesColors);
		BirthssActivationTitle.setTextColor(getMyColor(BirthdayDefaultProfile.this, LastTxtColorID));
		DefaultProfileCheck.setTextColor(getMyColor(BirthdayDefaultProfile.this, LastTxtColorID));
    	DefSoundCheckBox.setTextColor(getMyColor(BirthdayDefaultProfile.this, LastTxtColorID));
    	DefVibrateCheckBox.setTextColor(getMyColor(BirthdayDefaultProfile.this, LastTxtColorID));
		BirthDelPicCheckBox.setTextColor(getMyColor(BirthdayDefaultProfile.this, LastTxtColorID));
		BirthShowToastCheckBox.setTextColor(getMyColor(BirthdayDefaultProfile.this, LastTxtColorID));
		AutoSendCheckBox.setTextColor(getMyColor(BirthdayDefaultProfile.this, LastTxtColorID));
		BirthBackupRestoreTxt.setTextColor(getMyColor(BirthdayDefaultProfile.this, LastTxtColorID));
		BirthssActivationTitle.setTypeface(textfont);
		DefSoundCheckBox.setTypeface(textfont); DefaultProfileCheck.setTypeface(textfont);
		DefVibrateCheckBox.setTypeface(textfont); BirthDelPicCheckBox.setTypeface(textfont); 
		BirthShowToastCheckBox.setTypeface(textfont); AutoSendCheckBox.setTypeface(textfont);
		BirthBackupRestoreTxt.setTypeface(textfont);
		BirthssActivationTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		DefSoundCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		DefaultProfileCheck.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		DefVibrateCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		BirthDelPicCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		BirthShowToastCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		AutoSendCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		BirthBackupRestoreTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
	}
	/**
	 * Styles the button-like views. The time digits are 1.3 times the text size, and the labels
	 * and buttons are 1.1 times. It stores LastBtnTxtColorID, which the backup/restore dialog
	 * reuses.
	 */
	public void ChangeButtonsTextColor(int TextColorPosition, Typeface textfont) {
		LastBtnTxtColorID = (int) TextColorIds.getResourceId(TextColorPosition, R.color.TitlesColors);
		BirthHours.setTextColor(getMyColor(BirthdayDefaultProfile.this, LastBtnTxtColorID));
		BirthMinutes.setTextColor(getMyColor(BirthdayDefaultProfile.this, LastBtnTxtColorID));
		BirthHoursText.setTextColor(getMyColor(BirthdayDefaultProfile.this, LastBtnTxtColorID));
		BirthMinutesText.setTextColor(getMyColor(BirthdayDefaultProfile.this, LastBtnTxtColorID));
		BirthdaysActivationAll.setTextColor(getMyColor(BirthdayDefaultProfile.this, LastBtnTxtColorID));
		BirthBackupRestoreSel.setTextColor(getMyColor(BirthdayDefaultProfile.this, LastBtnTxtColorID));
		BirthHours.setTypeface(textfont); BirthMinutes.setTypeface(textfont);
		BirthHoursText.setTypeface(textfont); BirthMinutesText.setTypeface(textfont);
		BirthdaysActivationAll.setTypeface(textfont); BirthBackupRestoreSel.setTypeface(textfont);
		BirthHours.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID*1.3f);
		BirthMinutes.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID*1.3f);
		BirthHoursText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID*1.1f);
		BirthMinutesText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID*1.1f);
		BirthdaysActivationAll.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID*1.1f);
		BirthBackupRestoreSel.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID*1.1f);
	}	
	
	/**
	 * Shows or hides all three help icons together.
	 */
	public void ShowHelpButtons(boolean state) {
		if (state == true) {
			ShowTaostHelpBtn.setVisibility(View.VISIBLE);
			BirthsActiveHelpBtn.setVisibility(View.VISIBLE);
			DelTakenPicHelpBtn.setVisibility(View.VISIBLE);
		} else {
			ShowTaostHelpBtn.setVisibility(View.GONE);
			BirthsActiveHelpBtn.setVisibility(View.GONE);
			DelTakenPicHelpBtn.setVisibility(View.GONE);
	}}
	
    /**
     * Positions 0 to 3 map to built-in typefaces. Higher positions name an asset font in
     * TextFontArray, which must already be loaded, and SANS_SERIF is used if loading fails. The
     * result also stays in TitlefontTest.
     */
    private Typeface GetFont(int FontPosition) {
       TitlefontTest = Typeface.DEFAULT;
       if (FontPosition == 0) {
       } else if (FontPosition == 1) { TitlefontTest = Typeface.SERIF;  
       } else if (FontPosition == 2) { TitlefontTest = Typeface.SANS_SERIF;
       } else if (FontPosition == 3) { TitlefontTest = Typeface.MONOSPACE;
	} else {
		TypeFaceName = TextFontIds[FontPosition];
		try {TitlefontTest = Typeface.createFromAsset(getApplicationContext().getAssets(), TypeFaceName);
		} catch (Exception e) { TitlefontTest = Typeface.SANS_SERIF; }
	}
    return TitlefontTest;
}
    
	/**
	 * Cancels each row's alarms and notification first, while the ids are still readable, and then
	 * deletes every row of Persons.
	 */
	public void DeleteAllBirths() {
		DatabaseHelper dbCon = new DatabaseHelper(BirthdayDefaultProfile.this); 
    	String[] colonnesARecuper = {"id","nom","prenom"};
    	Cursor Birthscurs = dbCon.getWritableDatabase().query("Persons", colonnesARecuper,
    			null, null, null, null, "nom COLLATE NOCASE asc, prenom COLLATE NOCASE asc;", null);
    	if(Birthscurs != null){try{
        	int CurNb = Birthscurs.getCount();
        	for ( int i = 0; i<CurNb ; i++){
        		Birthscurs.moveToPosition(i);	
        		int AlarmId = Birthscurs.getInt(Birthscurs.getColumnIndex("id")); 
        		BirthDesactivate(AlarmId);
        	}
        	dbCon.getWritableDatabase().delete("Persons", null, null);
    		dbCon.close();
    	}finally{if(Birthscurs != null) Birthscurs.close();}}
    	if(Birthscurs != null) Birthscurs.close();
	}
	/**
	 * PendingIntent matching ignores extras, so a bare Intent to the same component with the same
	 * request code finds the one used when scheduling. Flags 0 also create one if none exists.
	 * Both the receiver broadcast and a SendActivity activity intent with that id are cancelled,
	 * along with the notification of the same id.
	 */
	public void BirthDesactivate(int AlarmId) {
		NotificationManager nmBirthday = (NotificationManager) getSystemService(BirthdayDefaultProfile.this.NOTIFICATION_SERVICE);
		AlarmManager alarmManagerBirthdayD = (AlarmManager) this.getSystemService(ALARM_SERVICE);
		Intent launchBirthdayD = new Intent(this, BirthdaysNotificationsReceiver.class);
		PendingIntent displayIntentBirthdayD = PendingIntent.getBroadcast(this, 
                AlarmId, launchBirthdayD, 0);
		Intent launchBirthday2 = new Intent(this, SendActivity.class);
		PendingIntent displayIntentBirthday2 = PendingIntent.getActivity(this, 
                AlarmId, launchBirthday2, 0);				 
		alarmManagerBirthdayD.cancel(displayIntentBirthdayD);
		alarmManagerBirthdayD.cancel(displayIntentBirthday2);
		nmBirthday.cancel(AlarmId);		   
		}
	/**
	 * Releases the TypedArrays obtained in onCreate; any failure during recycling is ignored.
	 */
	public void onDestroy(){ 
	    super.onDestroy();
	    try{
	   DefBirthBackgroundIds.recycle();
	   DefBirthBackgroundIds2.recycle();
	   BirthButtonsBgIds.recycle();
	   DatePanelBgIds.recycle();
	   TextColorIds.recycle();
	   TextSizes.recycle();
	   }catch(Exception e){}
	}
	/**
	 * Before Android M the deprecated Resources.getColor is used, and MyContext is used only from
	 * M onward.
	 */
	@SuppressWarnings("deprecation")
	public int getMyColor(Context MyContext, int ColorId) {
		 return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) ? getResources().getColor(ColorId) : MyContext.getColor(ColorId);
	 }
	@SuppressWarnings("deprecation")
	public int getMyCurrentHour(TimePicker timerPicker) {
		 return (Build.VERSION.SDK_INT >= 23) ? timerPicker.getHour() : timerPicker.getCurrentHour();
	 }
	@SuppressWarnings("deprecation")
	public int getMyCurrentMinute(TimePicker timerPicker) {
		 return (Build.VERSION.SDK_INT >= 23) ? timerPicker.getMinute() : timerPicker.getCurrentMinute();
	 }
	@SuppressWarnings("deprecation")
	public void SetMyBackground(RelativeLayout MyLayout, Drawable bgImg) {
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
	    	MyLayout.setBackgroundDrawable(bgImg);
	   } else {MyLayout.setBackground(bgImg);}
	}
	@SuppressWarnings("deprecation")
	public void setMyCurrentHour(TimePicker timerPicker, int hour) {
		 if (Build.VERSION.SDK_INT >= 23) {
			 timerPicker.setHour(hour);
		 }else {timerPicker.setCurrentHour(hour);}
	 }
	@SuppressWarnings("deprecation")
	public void setMyCurrentMinute(TimePicker timerPicker, int minute) {
		if  (Build.VERSION.SDK_INT >= 23) {timerPicker.setMinute(minute);
		}else {timerPicker.setCurrentMinute(minute);
	 }}
	/**
	 * From API 19 plain set is inexact, so setExact keeps the alarm at the computed minute.
	 */
	public void SetMyBirthAlarm(AlarmManager alarmManagerAlarm, long alarmTimeMillis, PendingIntent IntentAddAlarm) {
		 if (Build.VERSION.SDK_INT >= 19) {alarmManagerAlarm.setExact(AlarmManager.RTC_WAKEUP, alarmTimeMillis, IntentAddAlarm);
		 } else {alarmManagerAlarm.set(AlarmManager.RTC_WAKEUP, alarmTimeMillis, IntentAddAlarm);
		}}
	/**
	 * Returns true below Android M or when the permission is already granted. Otherwise it
	 * requests the permission and returns false. When no rationale is due, which covers both the
	 * first request and a permanent denial, it also offers a dialog that opens this app's settings
	 * page.
	 */
	public boolean CheckStoragePermission(String Permission) { 
		boolean STORAGE;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				int hasReadStoragePermission = checkSelfPermission(Permission);
			    if (hasReadStoragePermission != PackageManager.PERMISSION_GRANTED) {
			        if (!shouldShowRequestPermissionRationale(Permission)) {
				        String PermissionsWarn = getString(R.string.PermissionsWarn); 
				         showMessageOKCancel(PermissionsWarn ,
					                new DialogInterface.OnClickListener() {
					                 public void onClick(DialogInterface dialog, int which) {
					                 Intent myAppSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
					                    Uri.parse("package:" + getPackageName()));
					                 myAppSettings.addCategory(Intent.CATEGORY_DEFAULT);
					                 myAppSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					                 startActivityForResult(myAppSettings, REQUEST_CODE_ASK_PERMISSIONS);					                  
			                 	 	  }
			              			});
						    }
			        requestPermissions(new String[] {Permission},
			                        REQUEST_CODE_ASK_PERMISSIONS);
			        STORAGE=false;
			        } else {
			        	STORAGE=true;}
			        } else {
			        	STORAGE=true;}
			    return STORAGE;
	}
	/**
	 * On a grant, the settings prompt is closed. If it was never created, the exception is
	 * ignored.
	 */
	public void onRequestPermissionsResult(int requestCode,
            @NonNull String permissions[], @NonNull int[] grantResults) {
switch (requestCode) {
 case REQUEST_CODE_ASK_PERMISSIONS:
		 if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {try {PermissionAlert.cancel();} catch (Exception e) { }           
             }
		 break;
   default:
       super.onRequestPermissionsResult(requestCode, permissions, grantResults);
}
}
/**
 * Stores the dialog in PermissionAlert so a later grant can close it. The negative button has no
 * listener and only dismisses the dialog.
 */
private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
    AlertDialog.Builder PermissionDialog = new AlertDialog.Builder(BirthdayDefaultProfile.this);
    String Activate = getString(R.string.Activate);
    PermissionDialog.setMessage(message)
           .setPositiveButton(Activate, okListener)
           .setNegativeButton(Annuler, null);
    PermissionAlert = PermissionDialog.create();
    PermissionAlert.show();
}
}
