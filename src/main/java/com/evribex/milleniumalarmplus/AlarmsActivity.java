package com.evribex.milleniumalarmplus;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager.AlarmClockInfo;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import java.io.IOException;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Fragment for the alarms screen. It also runs the sleep countdown and its gradual volume fade,
 * and receives MediaPlayer completion callbacks.
 */
public class AlarmsActivity extends Fragment implements MediaPlayer.OnCompletionListener {

    private final int REQUEST_CODE_ASK_PERMISSIONS = 3846;
    /**
     * Date pattern for the full weekday name followed by a comma, for example "Monday,".
     */
    private String fmt = "EEEE,";
    private Calendar TestCalendar;
    static AlertDialog PermissionAlert;
    /**
     * Static, so checkbox states stay with the shared alarm list and are not tied to one fragment
     * instance.
     */
    static boolean AlarmsCheckBoxState[];
    /**
     * -1 stands for no alarm yet; real IDs are compared against it.
     */
    private int LastAlarmID = -1;
    static HashMap<String,Object> AlarmTemp;
    /**
     * Shared by every user of the class. Each HashMap holds one alarm's fields by key.
     */
    public static ArrayList<HashMap<String, Object>> AlarmsArrayList;
    /**
     * Messages go to NextAlarmCallback on the thread that creates this fragment.
     */
    private final Handler NextAlarmHandler = new Handler(new NextAlarmCallback());
    
	private int deleteItems = 0;
	private int DisplayUnlockDialog = 0;
	private long LastTimeMillis = 0;
	private int MonthNum, YearNum;
	private int pxel = 0;
    
	static ListView ListAlarms;

    private EditText AlarmLabelEdit;
    private final int Set_SleepMusic = 112;
    private final int Set_SleepNatureSound = 929;
    private final int Set_Alarm_Speach = 441;

    static TextView NextAlarmDisplay, SkipNextAlarm;
    private final int soundIndex = 0;
    private final int soundIndex2 = 0;
    private TextView TimeHoursTXT, TimeMinutesTXT;
    private long SkipedTimeMillis;

	private int BgNumber;
	private int ButtonsBack;
	private TypedArray BackgroundIds2;
	private TypedArray ButtonsBgIds;
	private int BtnChosenColor;
	private int TtlChosenColor;
	private int TxtChosenColor;
	private int ButtonsBgNumber;
	private TypedArray TextSizes;
	private float TxtSize1;
	private TypedArray TextColorIds;
	private String[] TextFontIds;
	private float TitleSizeID;
	private float TextSizeID;
	private float TtlSize1;
	private float TtlSize2;
	private boolean BtnsBackgroundCheckState;
	private int LastBgID, LastBgID2, LastBtnTxtColorID, LastTxtColorID;
	private int TextBtnColorPosition;
	private int ButtonsMiniBg;
	private TypedArray ButtonsMiniBgIds;
	private Drawable SkipImg;
	private int BtnsMiniImg;
	private Typeface TextFont;
	private Typeface TitlesFont;
	private int DefaultTtlColor;
	private int TextColorPosition;
	private int MyWidth = 250;
    private int AlarmStateNums,AtTimeOrInTimeNums;
	private String AtTimeOrInTime1, AlarmState1,AlarmHourz,AlarmMinutez,AlarmDaysNums,AlarmDays1;
	private String StartAMorPMStr,IntimeAlarmStr,AlarmInTime;
	private String AlarmAtTime, NextAlarmTimeStr, CheckSleepError;

    private String SkipLimit, SkipUntilMessage, Skip, NoSupport, SpeakToSetAlarmTxt, DeleteTitle, DeleteMessage, NoTitle, Ok, Supprimer, Add, Annuler, Fermer, LabelStr, AlarmLongClickEditStr;
    public static CustomAdapter AlarmsAdapter;
    private String NextAlarm, NextAlarmIn;
	private LinearLayout VolumeMainLayout;
	private SeekBar VolumeSeekBar;
	private TextView AlarmVolumeText, AlarmVolumeSuffix;
	private ScrollView SleepMainLayout;
	private LinearLayout TimePickerLayout;
	private LinearLayout SpeachMainLayoutHelp;
	private LinearLayout SleepMainLayoutHelp;
	private AudioManager RedVolManager;
	private LinearLayout ProgressReduceSleepVol;
    private DisplayMetrics dm;
	private long CurTimeLong;
	private long DayDurationVal;
	private String ShuffleOn, ShuffleOff;
	private ImageButton btnShuffle;
	private boolean CheckHoneycomb;
	private boolean AppRestart;
	private boolean ShowHelpState;
	private String TurnOFF;
	private Spinner SpinnerHoursTime, SpinnerMinutesTime;
	private TextView ButtonAmPM;
	private TextView ButtonHour00, ButtonHour02, ButtonHour04, ButtonHour05, ButtonHour06, ButtonHour07, ButtonHour08, ButtonHour09, ButtonHour15, ButtonHour18, ButtonHour20, ButtonHour22;
	private TextView ButtonMinutes00, ButtonMinutes05, ButtonMinutes10, ButtonMinutes15, ButtonMinutes20, ButtonMinutes25, ButtonMinutes30, ButtonMinutes35;
	private TextView ButtonMinutes40, ButtonMinutes45, ButtonMinutes50, ButtonMinutes55;
	private TextView SpokenHour, SpokenMinute, SpokenType;
	private boolean TimePickerState;
	private String TxtHours, TxtMinute, TxtMinutes, TxtHour, TxtAnd, SetFor;
	private TextView SpeachHelpTitle, SpeachHelpTitle01, SpeachHelpTitle03, SpeachHelpTitle08, SpeachHelpTitle18, SpeachHelpTitle2, SpeachHelpTitle3, SpeachHelpTitle4, SpeachHelpTitle5, SpeachHelpTitle7;
	private TextView SpeachHelpTitle8, SpeachHelpTitle9;
	private boolean TimeFormat;
	private String mAmString, mPmString;
    private int SpeakAtOrInStateAlarm;
	private int isShuffle = 0, isShuffle2 = 0;
	private ArrayList<HashMap<String, String>> PlayListsArray;
	private String PlaylistStr;
	private String Track, Tracks;

	/**
	 * Sleep settings are kept in static fields, so they are shared by every instance of this
	 * fragment and survive when its view is rebuilt. The sleep duration defaults to 0 hours 15
	 * minutes, and the sounds and checkboxes default to off (0).
	 */
	public static class AlarmActivityData {
		static int  AlarmHourSleep = 0, AlarmMinSleep = 15, SleepPlaySound = 0, SleepSelectedRing = 0, SleepSelectedNature = 0;
		static int  CheckBoxVol = 0,CheckBoxNature = 0,CheckBoxMusic = 0, SleepVisiblePlayLayouts = 0;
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
	private TextView SleepTxt,SleepVolumeDown,SleepRingVolume,SleepSelRingVolume,SleepRing,SleepRingNature,SleepActivate,SleepTest;
	private TextView SleepForTxt;
	private ImageButton SleepActivationBtn,SleepTestBtn;
	private LinearLayout TimeSleepLayout,SleepSelRingVolumeLayout;
	private TextView TimeSleepHour,TimeSleepMin;
	private TextView SleepTimeSeparatorH, SleepTimeSeparatorMin;
	private LinearLayout SleepBtnActivateLayout,SleepBtnTestLayout;
	private TextView SleepCounterHour,SleepCounterMin,SleepCounterSec,SleepCounterSepH,SleepCounterSepMin,SleepCounterSepSec;
	private LinearLayout SleepLayoutChronoM;
	private CountDownTimer SleepTimer;
	/**
	 * Both sleep players are static, so a new fragment instance still reaches the players started
	 * by an earlier one, and StopSound can stop them.
	 */
	private static MediaPlayer SleepMP,SleepMPNature;
	private final Handler HandlerSleepTime = new Handler();
	private CheckBox SleepProgressVol;
	private final Handler handlerVolReduc = new Handler();
	/**
	 * Duration pattern with unpadded minutes and two-digit seconds, so 125 seconds shows as
	 * "2:05".
	 */
	private final String DurationFormat = "m:ss";
    private int DialgDisplayAlarmSleep = 0, TimeDialgDisplaySleep = 0, canDeleteAlarms = 0;
    private View SleepRepeatDaysDialog;
    private View SleepVolDialog;
    private View AlarmSleepDialog;
	private int SleepDialgDisplayVolume = 0;
	private String EmptyPlaylist;
	/**
	 * -1 marks that no volume has been saved yet.
	 */
	private int LastVolume = -1;
    private long SleepCounterTime = 0;
    private int SleepDialgDisplayHelp = 0;
	private int TimeDialgDisplayRepeatDays = 0;
	private int SpeakDisplayHelp = 0;
	private int TimeDialgDisplay = 0;
	private int TestDay = 0;
	private ImageView SleepHelpBtn;
	private TextView SleepHelpSee, SleepHelpTitle, SleepHelpTitle2, SleepHelpTitle3, SleepHelpTitle4, SleepHelpTitle5, SleepHelpTitle6, SleepHelpTitle7;
	private String Day;
	private String AlarmLongClickArray[];
	private ArrayAdapter<String> AlarmLongClickArrayAdapter;
	private Calendar calendarNext;
	/**
	 * Intent action string for the alarm-set broadcast. The sender and the receiver must use
	 * exactly the same value.
	 */
	private final String ALARM_ALERT_ACTION = "com.evribex.milleniumalarmplus.ALARM_SET_ON";
	private RelativeLayout.LayoutParams Portparams, Portparams2,Landparams, Landparams2;
	private int BgButtonsID;
    private View AlarmTimeDialog;
    private int SelDayNum;
	private int curMonth, curYear;
	private String[] AlarmWeeksOFMonth;
    private String Days;
    private String[] colonnesARecupera ;
    private int SpokenHr, SpokenMin;
    private int NbActivatedAlarms;

	private static LinearLayout ClockLayout;
	private int SleepMinutes,SleepHours,AlarmON,AlarmOFF;
	private Typeface ClockFont;
	private ArrayList<HashMap<String, String>> songsList,songsList2;
	private Activity activity;
	private Resources Ress;
	private LayoutInflater inflater;
	private View view;
	private TypedArray MusicSoundsIDs, NatureSoundsIDs;
	private Spinner SleepRingChoice,SleepRingChoiceNature;
	private LinearLayout SleepRingLayout, SleepRingLayoutNature;
	private TextView SleepMusicSnd,SleepNatureSnd,SelSleepMusic,SelSleepMusicNature;
	private RelativeLayout CheckMusicSndActiv,CheckNatureSndActiv;
	private CheckBox CheckMusicSnd,CheckNatureSnd;
	private View SpeakHelpDialog;
	private int selectedSleepNature;
	private int selectedSleepMusic;
	/**
	 * -1 means nothing is selected in either sound list.
	 */
	private int selection1 = -1,selection2 = -1;
    private int currentSongIndex = 0,currentSongIndex2 = 0;
	private AlertDialog alertDialogDelAlarms;

	/** Stops the sleep sounds and resets the sleep activation button. */
	private final Runnable StopSound = new Runnable() {
		@Override
		public void run() {
			AlarmActivityData.SleepPlaySound = 0;
			try {
				SleepActivationBtn.setImageResource(R.drawable.btn_sleep_activate);
			} catch (NullPointerException e) {}
			// Each player sits in its own try block so a failure stopping the music player cannot
			// keep the nature player running.
			try {
				// Only a player that is currently playing is stopped and released; the null check
				// covers sleep sounds that were never started.
				if (SleepMP != null && SleepMP.isPlaying()) {
					SleepMP.stop();
					SleepMP.release();
				}
			} catch (Exception e) {}
			try {
				if (SleepMPNature != null && SleepMPNature.isPlaying()) {
					SleepMPNature.stop();
					SleepMPNature.release();
				}
			} catch (Exception e) {}
		}
	};
	
	/**
	 * Handles messages posted to NextAlarmHandler. A pending restart flag refreshes the status bar
	 * icon once, then is cleared so later messages skip that step. The next-alarm display is
	 * refreshed on every message.
	 */
	private class NextAlarmCallback implements Handler.Callback {
		@Override
        public boolean handleMessage(Message msg) {
        	
        	AppRestart = MySharedPreferences.readBoolean(activity,"AppRestart", false);
        	if(AppRestart == true) {
        		setStatusBarIcon(activity,AppRestart);
        		// Clearing the flag after the icon update keeps repeated messages from redoing it.
        		MySharedPreferences.writeBoolean(activity,"AppRestart", false);
        	}
        	
        	DisplayNextAlarm(0);
            
            // Returning true marks the message as handled, so the Handler does not pass it on to
            // its own handleMessage.
            return true;
        }
		
	}

    @Override
    public View onCreateView(LayoutInflater Myinflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container, the fragment has no place to attach, so no view is created.
        if (container == null)
            return null;
        // The view is inflated and wired only once. Later calls reuse the same view and its
        // listeners.
        if (view == null) {
            view = Myinflater.inflate(R.layout.alarmslist, container, false);
            //Declare Activity set theme
            activity = getActivity();
            //Reapply Custom Theme
            int styleThemePostion = MySharedPreferences.readInteger(activity, "StylingThemePosition", 0);
            // Theme position 0 or 3 to 12 selects the dark Holo theme, and 1 or 13 and above
            // selects the light one. Position 2 matches neither branch, so the activity keeps
            // whatever theme it already has. Any new theme positions must be mapped here.
            if (styleThemePostion == 0 || styleThemePostion > 2 && styleThemePostion < 13) {
                activity.setTheme(R.style.CustomThemeHolo);
            } else if (styleThemePostion == 1 || styleThemePostion > 12) {
                activity.setTheme(R.style.CustomThemeHoloLight);
            }
            AppRestart = MySharedPreferences.readBoolean(activity, "AppRestart", false);
            // The AppRestart flag is consumed once: the status bar icon is refreshed and the flag
            // is cleared, so later creations skip it.
            if (AppRestart) {
                setStatusBarIcon(activity, AppRestart);
                MySharedPreferences.writeBoolean(activity, "AppRestart", false);
            }
            TimeFormat = MySharedPreferences.readBoolean(activity, "TimeFormat", true);
            // The am/pm labels come from the device locale: index 0 is AM and index 1 is PM.
            String[] AAPM = new DateFormatSymbols().getAmPmStrings();
            mAmString = AAPM[0];
            mPmString = AAPM[1];
            // One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
            DayDurationVal = 24 * 60 * 60 * 1000;
            PlayListsArray = new ArrayList<HashMap<String, String>>();
            songsList = new ArrayList<>();
            songsList2 = new ArrayList<>();
            Fermer = getString(R.string.Close);
            PlaylistStr = getString(R.string.Playlist);
            Track = getString(R.string.Track);
            Tracks = getString(R.string.Tracks);
            EmptyPlaylist = getString(R.string.EmptyPlaylist);
            Supprimer = getString(R.string.Delete);
            Ok = getString(R.string.Ok);
            NextAlarm = getString(R.string.NextAlarm);
            Skip = getString(R.string.SkipAlarm);
            TurnOFF = getString(R.string.TurnOFF);
            SetFor = getString(R.string.AlarmSetFor);
            Add = getString(R.string.AddContact);
            Annuler = getString(R.string.Abort);
            ShuffleOn = getString(R.string.ShuffleOn);
            ShuffleOff = getString(R.string.ShuffleOff);
            NoTitle = getString(R.string.SelectMusic);
            NoSupport = getString(R.string.NoSupport);
            LabelStr = getString(R.string.LabelTitle);
            AlarmWeeksOFMonth = getResources().getStringArray(R.array.AlarmWeeksOFMonth);
            AlarmLongClickArray = getResources().getStringArray(R.array.AlarmLongClickEdit);
            AlarmLongClickArrayAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_dropdown_item, AlarmLongClickArray);
            NextAlarmIn = getString(R.string.NextAlarmIn);
            Day = getString(R.string.Day);
            Days = getString(R.string.Days);
            TxtHour = getString(R.string.TxtHour);
            TxtHours = getString(R.string.TxtHours);
            TxtMinute = getString(R.string.TxtMinute);
            TxtMinutes = getString(R.string.TxtMinutes);
            TxtAnd = getString(R.string.TxtAnd);
            AlarmAtTime = getString(R.string.AlarmAtTime);
            AlarmInTime = getString(R.string.AlarmInTime);
            DeleteMessage = getString(R.string.DeleteAlarmsMessage);
            DeleteTitle = getString(R.string.DeleteAlarmsTitle);
            CheckSleepError = getString(R.string.CheckSleepError);
            SpeakToSetAlarmTxt = getString(R.string.SpeakToSetAlarm);
            ButtonsBgIds = getResources().obtainTypedArray(R.array.ButtonsBgd);
            BackgroundIds2 = getResources().obtainTypedArray(R.array.BackgroundColor2);
            ButtonsMiniBgIds = getResources().obtainTypedArray(R.array.ButtonsBgdMini);
            BtnsMiniImg = R.drawable.buttons_click_mini;
            ButtonsMiniBg = ButtonsMiniBgIds.getResourceId(ButtonsBgNumber, BtnsMiniImg);
            ButtonsBgNumber = MySharedPreferences.readInteger(activity, "ButtonsBg", 8);

            TextColorIds = getResources().obtainTypedArray(R.array.TextColors);
            NextAlarmDisplay = (TextView) view.findViewById(R.id.NextAlarmDisplay);
            SkipNextAlarm = (TextView) view.findViewById(R.id.SkipNextAlarm);
            ShowHelpState = MySharedPreferences.readBoolean(activity, "ShowHelpState", true);
            TextFontIds = getResources().getStringArray(R.array.TextFontArray);
            int titlesFontPosition = MySharedPreferences.readInteger(activity, "TitlesFont", 0);
            int textFontPosition = MySharedPreferences.readInteger(activity, "TextFont", 0);
            int clockFontPosition = MySharedPreferences.readInteger(activity, "ClockFont", 8);
            TitlesFont = GetFont(titlesFontPosition);
            TextFont = GetFont(textFontPosition);
            ClockFont = GetFont(clockFontPosition);
            //set Titles font
            NextAlarmDisplay.setTypeface(TitlesFont);
            SkipNextAlarm.setTypeface(TitlesFont);
            int titlesSizePosition = MySharedPreferences.readInteger(activity, "TitlesSize", 6);
            int textSizePosition = MySharedPreferences.readInteger(activity, "TextSize", 3);
            TextSizes = getResources().obtainTypedArray(R.array.TextSizes);
            int TextTextSizeID = TextSizes.getResourceId(textSizePosition, R.dimen.text_size5);
            TextSizeID = getResources().getDimension(TextTextSizeID);
            int TitleTextSizeID = TextSizes.getResourceId(titlesSizePosition, R.dimen.text_size6);
            TitleSizeID = getResources().getDimension(TitleTextSizeID);
            // The next-alarm texts are drawn at 1.2 times the body text size. For example, a size
            // of 30 px becomes 36 px.
            float txtSize2 = TextSizeID;
            txtSize2 *= 12;
            txtSize2 /= 10;
            NextAlarmDisplay.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize2);
            SkipNextAlarm.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize2);
            // Alpha requires Honeycomb or later. On older versions with style 2, a legacy
            // background is used instead.
            CheckHoneycomb = IsHoneycomb();
            if (CheckHoneycomb) {
                NextAlarmDisplay.setAlpha(0.93F);
                SkipNextAlarm.setAlpha(0.93F);
            } else if (styleThemePostion == 2) {
                SkipNextAlarm.setBackgroundResource(R.drawable.layout_checkbox_old);
            }
            TextBtnColorPosition = MySharedPreferences.readInteger(activity, "BtnTextColor", 0);
            TextColorPosition = MySharedPreferences.readInteger(activity, "TextColor", 0);
            int titlesColorPosition = MySharedPreferences.readInteger(activity, "TitlesColor", 34);
            LastBtnTxtColorID = TextColorIds.getResourceId(TextBtnColorPosition, R.color.TitlesColors);
            int lastTitlesColorID = TextColorIds.getResourceId(titlesColorPosition, R.color.TitlesColors);
            LastTxtColorID = TextColorIds.getResourceId(TextColorPosition, R.color.TitlesColors);
            TxtChosenColor = getMyColor(activity, LastTxtColorID);
            TtlChosenColor = getMyColor(activity, lastTitlesColorID);
            BtnChosenColor = getMyColor(activity, LastBtnTxtColorID);
            DefaultTtlColor = getMyColor(activity, R.color.TitlesColors);

            ButtonsBack = R.drawable.background_1;
            AlarmON = R.drawable.btn_alarm_on;
            AlarmOFF = R.drawable.btn_alarm_off;
            //resize some titles
            float TextSizeID1 = TitleSizeID, TextSizeID2 = TitleSizeID, TextSizeID3 = TextSizeID;
            // The large title is 2.1 times the title size, and the small title and text are 0.86
            // times. For example, 20 px gives 42 px and 17.2 px.
            TtlSize1 = TextSizeID1 * 21 / 10;
            TtlSize2 = TextSizeID2 * 86 / 100;

            TxtSize1 = TextSizeID3 * 86 / 100;
            NextAlarmDisplay.setTextColor(TxtChosenColor);
            NextAlarmDisplay.setHintTextColor(TxtChosenColor);
            SkipNextAlarm.setTextColor(TtlChosenColor);
            ClockLayout = (LinearLayout) view.findViewById(R.id.ClockLayout);
            NextAlarmDisplay.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    // DisplayUnlockDialog stops a second dialog from opening on repeated taps.
                    // Every exit path sets it back to 0.
                    if (DisplayUnlockDialog == 0) {
                        DisplayUnlockDialog = 1;
                        String Text = NextAlarmDisplay.getText().toString();
                        String NextAlarm = "";
                        // If the time-to-alarm text cannot be computed, NextAlarm stays empty and
                        // no dialog is shown.
                        try {
                            NextAlarm = DisplayTimeToAlarm();
                        } catch (Exception e) {
                        }

                        // The dialog is shown only when an alarm is displayed and a remaining time
                        // was computed. Otherwise the guard is released at once.
                        if (Text.length() > 0 && NextAlarm.length() > 0) {
                            AlertDialog.Builder alertDialogDelAlarms1 = new AlertDialog.Builder(activity);
                            alertDialogDelAlarms1.setTitle(NextAlarmIn + " " + NextAlarm);
                            alertDialogDelAlarms1.setPositiveButton(Ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    DisplayUnlockDialog = 0;
                                }
                            });
                            alertDialogDelAlarms1.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                public void onCancel(DialogInterface dialog) {
                                    DisplayUnlockDialog = 0;
                                }
                            });
                            alertDialogDelAlarms = alertDialogDelAlarms1.create();
                            alertDialogDelAlarms.show();
                        } else {
                            DisplayUnlockDialog = 0;
                        }
                    }//If block ends
                }//onclick ends
            });
            //get ListView object from xml
            ListAlarms = (ListView) view.findViewById(R.id.ListAlarms);
            // Get imageButtons
            ImageButton btnAddAlarm = (ImageButton) view.findViewById(R.id.btnAddAlarm);
            ImageButton btnSelectAlarm = (ImageButton) view.findViewById(R.id.btnAlarmSelect);
            ImageButton btnSleepAlarm = (ImageButton) view.findViewById(R.id.btnAlarmSleep);
            ImageButton btnDeleteAlarm = (ImageButton) view.findViewById(R.id.btnAlarmDelete);
            btnAddAlarm.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Class MenuClass = AddAlarmActivity.class;
                    Intent AddAlarmIntent = new Intent(activity, MenuClass);
                    startActivity(AddAlarmIntent);
                }
            });
            //Long click-> voice recognition
            btnAddAlarm.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    VoiceRecognitionStart();
                    return true;
                }
            });
            //Trigger the next alarm handler on the UI thread
            new Thread(new Runnable() {
                public void run() {
                    // getActivity() can be null if the fragment is detached before this runs.
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            NextAlarmHandler.sendEmptyMessage(0);
                        }
                    });
                }
            }).start();
            btnSelectAlarm.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    int SelectNum = 0;
                    for (boolean anAlarmsCheckBoxState : AlarmsCheckBoxState) {
                        if (anAlarmsCheckBoxState) {
                            SelectNum++;
                        }
                    }
                    int index1, index2;
                    // If any alarm is unchecked, every box is checked. Only when all are checked
                    // does it clear them all. With an empty list, both loops do nothing.
                    if (SelectNum < AlarmsCheckBoxState.length) {
                        for (index1 = 0; index1 < AlarmsCheckBoxState.length; index1++) {
                            AlarmsCheckBoxState[index1] = true;
                        }
                    } else {
                        for (index2 = 0; index2 < AlarmsCheckBoxState.length; index2++) {
                            AlarmsCheckBoxState[index2] = false;
                        }
                    }
                    AlarmsAdapter.notifyDataSetChanged();
                }
            });
            btnSleepAlarm.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    //Open sleep Dialog
                    if (DialgDisplayAlarmSleep == 0) {
                        DialgDisplayAlarmSleep = 1;
                        LayoutInflater factory = LayoutInflater.from(activity);
                        AlarmSleepDialog = factory.inflate(R.layout.alarm_sleep_dialog, null);
                        TimeSleepLayout = (LinearLayout) AlarmSleepDialog.findViewById(R.id.SleepTimeLayout);
                        SleepMainLayout = (ScrollView) AlarmSleepDialog.findViewById(R.id.SleepScroll);
                        SleepLayoutChronoM = (LinearLayout) AlarmSleepDialog.findViewById(R.id.SleepLayoutChronometer);
                        SleepCounterHour = (TextView) AlarmSleepDialog.findViewById(R.id.SleepCounterHour);
                        SleepCounterSepH = (TextView) AlarmSleepDialog.findViewById(R.id.SleepCounterSepH);
                        SleepCounterMin = (TextView) AlarmSleepDialog.findViewById(R.id.SleepCounterMin);
                        SleepCounterSepMin = (TextView) AlarmSleepDialog.findViewById(R.id.SleepCounterSepMin);
                        SleepCounterSec = (TextView) AlarmSleepDialog.findViewById(R.id.SleepCounterSec);
                        SleepCounterSepSec = (TextView) AlarmSleepDialog.findViewById(R.id.SleepCounterSepSec);
                        SleepTxt = (TextView) AlarmSleepDialog.findViewById(R.id.SleepTxt);
                        SleepNatureSnd = (TextView) AlarmSleepDialog.findViewById(R.id.SleepNatureSnd);
                        SleepRingNature = (TextView) AlarmSleepDialog.findViewById(R.id.SleepRingNature);
                        SleepMusicSnd = (TextView) AlarmSleepDialog.findViewById(R.id.SleepMusicSnd);
                        SleepRing = (TextView) AlarmSleepDialog.findViewById(R.id.SleepRing);
                        SleepRingVolume = (TextView) AlarmSleepDialog.findViewById(R.id.SleepRingVolume);
                        SleepVolumeDown = (TextView) AlarmSleepDialog.findViewById(R.id.SleepVolumeDown);
                        SleepTest = (TextView) AlarmSleepDialog.findViewById(R.id.SleepTest);
                        SleepActivate = (TextView) AlarmSleepDialog.findViewById(R.id.SleepActivate);
                        SleepProgressVol = (CheckBox) AlarmSleepDialog.findViewById(R.id.CheckBoxVolDown);
                        TimeSleepHour = (TextView) AlarmSleepDialog.findViewById(R.id.SleepTimeHour);
                        SleepTimeSeparatorH = (TextView) AlarmSleepDialog.findViewById(R.id.SleepTimeSeparatorH);
                        TimeSleepMin = (TextView) AlarmSleepDialog.findViewById(R.id.SleepTimeMinutes);
                        SleepTimeSeparatorMin = (TextView) AlarmSleepDialog.findViewById(R.id.SleepTimeSeparatorMin);
                        SleepForTxt = (TextView) AlarmSleepDialog.findViewById(R.id.SleepForTxt);
                        BgNumber = MySharedPreferences.readInteger(activity, "BackGround", 10);
                        LastBgID = BackgroundIds2.getResourceId(BgNumber, ButtonsBack);
                        ButtonsBgNumber = MySharedPreferences.readInteger(activity, "ButtonsBg", 8);
                        BgButtonsID = ButtonsBgIds.getResourceId(ButtonsBgNumber, R.drawable.buttons_click);
                        //get mini buttons images
                        ButtonsMiniBg = ButtonsMiniBgIds.getResourceId(ButtonsBgNumber, BtnsMiniImg);
                        SelSleepMusic = (TextView) AlarmSleepDialog.findViewById(R.id.SelSleepRing);
                        SelSleepMusicNature = (TextView) AlarmSleepDialog.findViewById(R.id.SelSleepRingNature);
                        // layout volume
                        SleepSelRingVolumeLayout = (LinearLayout) AlarmSleepDialog.findViewById(R.id.SleepRingVolumeLayout);
                        SleepSelRingVolume = (TextView) AlarmSleepDialog.findViewById(R.id.SleepSelRingVolume);
                        //Buttons
                        SleepTestBtn = (ImageButton) AlarmSleepDialog.findViewById(R.id.SleepTestBtn);
                        SleepActivationBtn = (ImageButton) AlarmSleepDialog.findViewById(R.id.SleepActivationBtn);
                        SetButtonsBg(BgButtonsID, ButtonsMiniBg);
                        //get saved sleep time
                        SleepHours = MySharedPreferences.readInteger(activity, "SleepHrs", 0);
                        SleepMinutes = MySharedPreferences.readInteger(activity, "SleepMinut", 15);
                        AlarmActivityData.AlarmHourSleep = SleepHours;
                        AlarmActivityData.AlarmMinSleep = SleepMinutes;
                        TextColorPosition = MySharedPreferences.readInteger(activity, "TextColor", 0);
                        LastTxtColorID = TextColorIds.getResourceId(TextColorPosition, R.color.TitlesColors);
                        SleepTxt.setTextColor(TxtChosenColor);
                        SleepNatureSnd.setTextColor(TxtChosenColor);
                        SleepRingNature.setTextColor(TxtChosenColor);
                        SleepMusicSnd.setTextColor(TxtChosenColor);
                        SleepRing.setTextColor(TxtChosenColor);
                        SleepRingVolume.setTextColor(TxtChosenColor);
                        SleepVolumeDown.setTextColor(TxtChosenColor);
                        SleepTest.setTextColor(TxtChosenColor);
                        SleepActivate.setTextColor(TxtChosenColor);
                        SleepCounterHour.setTextColor(TxtChosenColor);
                        SleepCounterSepH.setTextColor(TxtChosenColor);
                        SleepCounterMin.setTextColor(TxtChosenColor);
                        SleepCounterSepMin.setTextColor(TxtChosenColor);
                        SleepCounterSec.setTextColor(TxtChosenColor);
                        SleepCounterSepSec.setTextColor(TxtChosenColor);
                        SleepForTxt.setTextColor(TxtChosenColor);
                        TextBtnColorPosition = MySharedPreferences.readInteger(activity, "BtnTextColor", 0);
                        LastBtnTxtColorID = TextColorIds.getResourceId(TextBtnColorPosition, R.color.TitlesColors);
                        TimeSleepHour.setTextColor(BtnChosenColor);
                        TimeSleepMin.setTextColor(BtnChosenColor);
                        SleepTimeSeparatorH.setTextColor(BtnChosenColor);
                        SleepTimeSeparatorMin.setTextColor(BtnChosenColor);
                        SelSleepMusicNature.setTextColor(BtnChosenColor);
                        SelSleepMusic.setTextColor(BtnChosenColor);
                        SelSleepMusicNature.setHintTextColor(BtnChosenColor);
                        SelSleepMusic.setHintTextColor(BtnChosenColor);
                        SleepSelRingVolume.setTextColor(BtnChosenColor);

                        SleepTxt.setTypeface(TextFont);
                        SleepNatureSnd.setTypeface(TextFont);
                        SleepRingNature.setTypeface(TextFont);
                        SleepMusicSnd.setTypeface(TextFont);
                        SleepRing.setTypeface(TextFont);
                        SleepRingVolume.setTypeface(TextFont);
                        SleepVolumeDown.setTypeface(TextFont);
                        SleepTest.setTypeface(TextFont);
                        SleepActivate.setTypeface(TextFont);
                        SleepCounterHour.setTypeface(TextFont);
                        SleepCounterSepH.setTypeface(TextFont);
                        SleepCounterMin.setTypeface(TextFont);
                        SleepCounterSepMin.setTypeface(TextFont);
                        SleepCounterSec.setTypeface(TextFont);
                        SleepCounterSepSec.setTypeface(TextFont);
                        SleepForTxt.setTypeface(TextFont);
                        TimeSleepHour.setTypeface(TextFont);
                        TimeSleepMin.setTypeface(TextFont);
                        SleepTimeSeparatorH.setTypeface(TextFont);
                        SleepTimeSeparatorMin.setTypeface(TextFont);
                        SelSleepMusicNature.setTypeface(TextFont);
                        SelSleepMusic.setTypeface(TextFont);
                        SleepSelRingVolume.setTypeface(TextFont);

                        SleepTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
                        SleepNatureSnd.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
                        SleepRingNature.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
                        SleepMusicSnd.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
                        SleepRing.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
                        SleepRingVolume.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
                        SleepVolumeDown.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
                        SleepTest.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
                        SleepActivate.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
                        SleepCounterHour.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
                        SleepCounterSepH.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
                        SleepCounterMin.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
                        SleepCounterSepMin.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
                        SleepCounterSec.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
                        SleepCounterSepSec.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
                        SleepForTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
                        TimeSleepHour.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
                        TimeSleepMin.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
                        SleepTimeSeparatorH.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
                        SleepTimeSeparatorMin.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
                        SelSleepMusicNature.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
                        SelSleepMusic.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
                        SleepSelRingVolume.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);

                        //get background color number
                        BgNumber = MySharedPreferences.readInteger(activity, "BackGround", 10);
                        SleepMainLayout.setBackgroundResource(LastBgID);

                        SleepRingLayout = (LinearLayout) AlarmSleepDialog.findViewById(R.id.SleepRingLayout);
                        SleepRingLayoutNature = (LinearLayout) AlarmSleepDialog.findViewById(R.id.SleepRingLayoutNature);

                        // Show help button
                        SleepHelpBtn = (ImageView) AlarmSleepDialog.findViewById(R.id.SleepHelpBtnImg);
                        ShowHelpState = MySharedPreferences.readBoolean(activity, "ShowHelpState", true);
                        if (!ShowHelpState) {
                            SleepHelpBtn.setVisibility(View.GONE);
                        } else {
                            SleepHelpBtn.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    //Open help dialog
                                    if (SleepDialgDisplayHelp == 0) {
                                        SleepDialgDisplayHelp = 1;
                                        LayoutInflater factory = LayoutInflater.from(activity);
                                        SleepRepeatDaysDialog = factory.inflate(R.layout.alarm_sleep_help_dialog, null);
                                        SleepMainLayoutHelp = (LinearLayout) SleepRepeatDaysDialog.findViewById(R.id.SleepMainLayoutHelp);
                                        BgNumber = MySharedPreferences.readInteger(activity, "BackGround", 10);
                                        LastBgID = BackgroundIds2.getResourceId(BgNumber, ButtonsBack);
                                        SleepMainLayoutHelp.setBackgroundResource(LastBgID);
                                        SleepHelpTitle = (TextView) SleepRepeatDaysDialog.findViewById(R.id.SleepHelpTitle);
                                        SleepHelpTitle2 = (TextView) SleepRepeatDaysDialog.findViewById(R.id.SleepHelpTitle2);
                                        SleepHelpTitle3 = (TextView) SleepRepeatDaysDialog.findViewById(R.id.SleepHelpTitle3);
                                        SleepHelpTitle4 = (TextView) SleepRepeatDaysDialog.findViewById(R.id.SleepHelpTitle4);
                                        SleepHelpTitle5 = (TextView) SleepRepeatDaysDialog.findViewById(R.id.SleepHelpTitle5);
                                        SleepHelpTitle6 = (TextView) SleepRepeatDaysDialog.findViewById(R.id.SleepHelpTitle6);
                                        SleepHelpTitle7 = (TextView) SleepRepeatDaysDialog.findViewById(R.id.SleepHelpTitle7);
                                        SleepHelpSee = (TextView) SleepRepeatDaysDialog.findViewById(R.id.SleepHelpSee);
                                        TextColorPosition = MySharedPreferences.readInteger(activity, "TextColor", 0);
                                        LastTxtColorID = TextColorIds.getResourceId(TextColorPosition, R.color.TitlesColors);
                                        //Set Text colors
                                        SleepHelpTitle.setTextColor(TxtChosenColor);
                                        SleepHelpTitle2.setTextColor(TxtChosenColor);
                                        SleepHelpTitle3.setTextColor(TxtChosenColor);
                                        SleepHelpTitle4.setTextColor(TxtChosenColor);
                                        SleepHelpTitle5.setTextColor(TxtChosenColor);
                                        SleepHelpTitle6.setTextColor(TxtChosenColor);
                                        SleepHelpTitle7.setTextColor(TxtChosenColor);
                                        SleepHelpSee.setTextColor(TxtChosenColor);

                                        SleepHelpTitle.setTypeface(TextFont);
                                        SleepHelpTitle2.setTypeface(TextFont);
                                        SleepHelpTitle3.setTypeface(TextFont);
                                        SleepHelpTitle4.setTypeface(TextFont);
                                        SleepHelpTitle5.setTypeface(TextFont);
                                        SleepHelpTitle6.setTypeface(TextFont);
                                        SleepHelpTitle7.setTypeface(TextFont);
                                        SleepHelpSee.setTypeface(TextFont);

                                        SleepHelpTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
                                        SleepHelpTitle2.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
                                        SleepHelpTitle3.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
                                        SleepHelpTitle4.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
                                        SleepHelpTitle5.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
                                        SleepHelpTitle6.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
                                        SleepHelpTitle7.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
                                        SleepHelpSee.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);

                                        AlertDialog.Builder SleepDialogHelp = new AlertDialog.Builder(activity);
                                        SleepDialogHelp.setView(SleepRepeatDaysDialog);
                                        final String HelpDialogTitle = getString(R.string.Help);
                                        SleepDialogHelp.setTitle(HelpDialogTitle);

                                        SleepDialogHelp.setNegativeButton(Ok, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                SleepDialgDisplayHelp = 0;
                                                dialog.cancel();
                                            }
                                        });

                                        SleepDialogHelp.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                            public void onCancel(DialogInterface dialog) {
                                                SleepDialgDisplayHelp = 0;
                                            }
                                        });
                                        //create dialog
                                        SleepDialogHelp.create();
                                        SleepDialogHelp.show();
                                    }//Help dialog if block ends
                                }
                            });

                        }
                        // Positions below 6 are built-in music sounds, so the picker row is
                        // hidden. Positions 6 and 7, picked file and playlist, show it.
                        if (AlarmActivityData.SleepSelectedRing < 6) {
                            SleepRingLayout.setVisibility(View.GONE);
                        }
                        // Positions below 9 are built-in nature sounds, and 9 and 10 need the
                        // picker row.
                        if (AlarmActivityData.SleepSelectedNature < 9) {
                            SleepRingLayoutNature.setVisibility(View.GONE);
                        }

                        //Select spinner elements
                        SleepRingChoiceNature = (Spinner) AlarmSleepDialog.findViewById(R.id.SpinnerNatureSleepSnd);
                        SleepRingChoiceNature.setSelection(AlarmActivityData.SleepSelectedNature, true);
                        SleepRingChoiceNature.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            public void onItemSelected(AdapterView<?> arg0, View arg1, int selection, long arg3) {
                                // Positions 9 (picked file) and 10 (playlist) reveal the chooser
                                // row and show any stored title.
                                if (selection == 9 || selection == 10) {
                                    SleepRingLayoutNature.setVisibility(View.VISIBLE);
                                    if (AlarmActivityData.SleepRingTitleNature != null || AlarmActivityData.SleepRingURINature != null) {
                                        SelSleepMusicNature.setText(AlarmActivityData.SleepRingTitleNature);
                                        SelSleepMusicNature.setTextColor(TtlChosenColor);
                                        SelSleepMusicNature.setSelected(true);
                                    }
                                } else {
                                    SleepRingLayoutNature.setVisibility(View.GONE);
                                }
                            }

                            public void onNothingSelected(AdapterView<?> arg0) {
                                // Default action on no item selected
                            }
                        });

                        SleepRingChoice = (Spinner) AlarmSleepDialog.findViewById(R.id.SpinnerSleepSnd);
                        SleepRingChoice.setSelection(AlarmActivityData.SleepSelectedRing, true);
                        SleepRingChoice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            public void onItemSelected(AdapterView<?> arg0, View arg1, int selection, long arg3) {
                                // Positions 6 (picked file) and 7 (playlist) reveal the chooser
                                // row for the music source.
                                if (selection == 6 || selection == 7) {
                                    SleepRingLayout.setVisibility(View.VISIBLE);
                                    if (AlarmActivityData.SleepRingTitle != null || AlarmActivityData.SleepRingURI != null) {
                                        SelSleepMusic.setText(AlarmActivityData.SleepRingTitle);
                                        SelSleepMusic.setTextColor(TtlChosenColor);
                                        SelSleepMusic.setSelected(true);
                                    }
                                } else {
                                    SleepRingLayout.setVisibility(View.GONE);
                                }
                            }

                            public void onNothingSelected(AdapterView<?> arg0) {
                                // Default action on no item selected
                            }
                        });

                        //CheckBox reduce volume
                        if (AlarmActivityData.CheckBoxVol == 1) {
                            SleepProgressVol.setChecked(true);
                        } else {
                            SleepProgressVol.setChecked(false);
                        }
                        if (AlarmActivityData.AlarmHourSleep > 9) {
                            TimeSleepHour.setText(String.valueOf(AlarmActivityData.AlarmHourSleep));
                        } else {
                            TimeSleepHour.setText("0" + String.valueOf(AlarmActivityData.AlarmHourSleep));
                        }
                        if (AlarmActivityData.AlarmMinSleep > 9) {
                            TimeSleepMin.setText(String.valueOf(AlarmActivityData.AlarmMinSleep));
                        } else {
                            TimeSleepMin.setText("0" + String.valueOf(AlarmActivityData.AlarmMinSleep));
                        }

                        AlertDialog.Builder SleepDialog = new AlertDialog.Builder(activity);
                        SleepDialog.setView(AlarmSleepDialog);
                        final String SleepDialogTitle = getString(R.string.SleepTitle);
                        SleepDialog.setTitle(SleepDialogTitle);

                        TimeSleepLayout.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                TimePickerState = MySharedPreferences.readBoolean(activity, "TimePickerState", true);
                                if (TimePickerState) {
                                    TimePickerDialog timePickerDialog = new TimePickerDialog(activity, android.R.style.Theme_DeviceDefault_Dialog, new TimePickerDialog.OnTimeSetListener() {
                                        @Override
                                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                            // A 00:00 duration is bumped to 00:01, so the sleep
                                            // timer is never zero.
                                            if (hourOfDay == 0 && minute == 0) {
                                                minute++;
                                            }
                                            String SelectedInHours = String.format(Locale.US, "%02d", hourOfDay);
                                            String SelectedInMin = String.format(Locale.US, "%02d", minute);
                                            TimeSleepHour.setText(SelectedInHours);
                                            TimeSleepMin.setText(SelectedInMin);
                                        }
                                    }, 0, 5, true);
                                    //set currently selected hours and minutes
                                    int SelectedHoursInt = Integer.valueOf(TimeSleepHour.getText().toString());
                                    int SelectedMinInt = Integer.valueOf(TimeSleepMin.getText().toString());
                                    // updateTime failures are ignored, so the dialog still opens
                                    // with its initial time of 00:05.
                                    try {
                                        timePickerDialog.updateTime(SelectedHoursInt, SelectedMinInt);
                                    } catch (Exception e) {
                                    }
                                    timePickerDialog.show();
                                } else if (TimeDialgDisplaySleep == 0) {
                                    TimeDialgDisplaySleep = 1;
                                    LayoutInflater factory = LayoutInflater.from(activity);
                                    AlarmTimeDialog = factory.inflate(R.layout.task_calendar_time_dialog, null);
                                    TimePickerLayout = (LinearLayout) AlarmTimeDialog.findViewById(R.id.TimePickerMain);

                                    //get background prefs
                                    BgNumber = MySharedPreferences.readInteger(activity, "BackGround", 10);
                                    LastBgID = BackgroundIds2.getResourceId(BgNumber, ButtonsBack);
                                    TimePickerLayout.setBackgroundResource(LastBgID);
                                    SpinnerHoursTime = (Spinner) AlarmTimeDialog.findViewById(R.id.SpinnerHoursTime);
                                    SpinnerMinutesTime = (Spinner) AlarmTimeDialog.findViewById(R.id.SpinnerMinutesTime);
                                    ButtonAmPM = (TextView) AlarmTimeDialog.findViewById(R.id.AmPmBtn);
                                    ButtonAmPM.setVisibility(View.GONE);
                                    ButtonHour00 = (TextView) AlarmTimeDialog.findViewById(R.id.Heures00TXT);
                                    ButtonHour02 = (TextView) AlarmTimeDialog.findViewById(R.id.Heures02TXT);
                                    ButtonHour05 = (TextView) AlarmTimeDialog.findViewById(R.id.Heures05TXT);
                                    ButtonHour08 = (TextView) AlarmTimeDialog.findViewById(R.id.Heures08TXT);
                                    ButtonHour09 = (TextView) AlarmTimeDialog.findViewById(R.id.Heures09TXT);
                                    ButtonHour15 = (TextView) AlarmTimeDialog.findViewById(R.id.Heures15TXT);
                                    ButtonHour18 = (TextView) AlarmTimeDialog.findViewById(R.id.Heures18TXT);
                                    ButtonHour20 = (TextView) AlarmTimeDialog.findViewById(R.id.Heures20TXT);
                                    ButtonHour04 = (TextView) AlarmTimeDialog.findViewById(R.id.Heures04TXT);
                                    ButtonHour06 = (TextView) AlarmTimeDialog.findViewById(R.id.Heures06TXT);
                                    ButtonHour07 = (TextView) AlarmTimeDialog.findViewById(R.id.Heures07TXT);
                                    ButtonHour22 = (TextView) AlarmTimeDialog.findViewById(R.id.Heures22TXT);
                                    ButtonMinutes00 = (TextView) AlarmTimeDialog.findViewById(R.id.Minutes00TXT);
                                    ButtonMinutes10 = (TextView) AlarmTimeDialog.findViewById(R.id.Minutes10TXT);
                                    ButtonMinutes15 = (TextView) AlarmTimeDialog.findViewById(R.id.Minutes15TXT);
                                    ButtonMinutes20 = (TextView) AlarmTimeDialog.findViewById(R.id.Minutes20TXT);
                                    ButtonMinutes30 = (TextView) AlarmTimeDialog.findViewById(R.id.Minutes30TXT);
                                    ButtonMinutes40 = (TextView) AlarmTimeDialog.findViewById(R.id.Minutes40TXT);
                                    ButtonMinutes45 = (TextView) AlarmTimeDialog.findViewById(R.id.Minutes45TXT);
                                    ButtonMinutes50 = (TextView) AlarmTimeDialog.findViewById(R.id.Minutes50TXT);
                                    ButtonMinutes05 = (TextView) AlarmTimeDialog.findViewById(R.id.Minutes05TXT);
                                    ButtonMinutes25 = (TextView) AlarmTimeDialog.findViewById(R.id.Minutes25TXT);
                                    ButtonMinutes35 = (TextView) AlarmTimeDialog.findViewById(R.id.Minutes35TXT);
                                    ButtonMinutes55 = (TextView) AlarmTimeDialog.findViewById(R.id.Minutes55TXT);
                                    SetPickerButtonsBg(ButtonsMiniBg);

                                    //Get Text View button
                                    TimeHoursTXT = (TextView) AlarmTimeDialog.findViewById(R.id.TimeHoursTXT);
                                    TimeMinutesTXT = (TextView) AlarmTimeDialog.findViewById(R.id.TimeMinutesTXT);

                                    //get text colors and set remaining buttons colors
                                    TextBtnColorPosition = MySharedPreferences.readInteger(activity, "BtnTextColor", 0);
                                    TextColorPosition = MySharedPreferences.readInteger(activity, "TextColor", 0);
                                    SetPickerTextBtnsColors(TextBtnColorPosition, TextColorPosition);
                                    // The spinner positions equal the hour and minute values, so
                                    // position n must hold the string for n. The OK handler parses
                                    // the selected item back with Integer.valueOf.
                                    int IntaskH = Integer.valueOf(TimeSleepHour.getText().toString());
                                    int IntaskMin = Integer.valueOf(TimeSleepMin.getText().toString());

                                    SpinnerHoursTime.setSelection(IntaskH, true);
                                    SpinnerMinutesTime.setSelection(IntaskMin, true);

                                    AlertDialog.Builder TimeDialogSleep = new AlertDialog.Builder(activity);
                                    TimeDialogSleep.setView(AlarmTimeDialog);
                                    final String TimeDialogTitleSleep = getString(R.string.SleepTimePickTitle);
                                    TimeDialogSleep.setTitle(TimeDialogTitleSleep);

                                    //set buttons click listener
                                    ButtonHour00.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View view) {
                                            SpinnerHoursTime.setSelection(0, true);
                                        }
                                    });
                                    ButtonHour02.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View view) {
                                            SpinnerHoursTime.setSelection(2, true);
                                        }
                                    });
                                    ButtonHour05.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View view) {
                                            SpinnerHoursTime.setSelection(5, true);
                                        }
                                    });
                                    ButtonHour08.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View view) {
                                            SpinnerHoursTime.setSelection(8, true);
                                        }
                                    });
                                    ButtonHour07.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View view) {
                                            SpinnerHoursTime.setSelection(7, true);
                                        }
                                    });
                                    ButtonHour15.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View view) {
                                            SpinnerHoursTime.setSelection(15, true);
                                        }
                                    });
                                    ButtonHour18.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View view) {
                                            SpinnerHoursTime.setSelection(18, true);
                                        }
                                    });
                                    ButtonHour20.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View view) {
                                            SpinnerHoursTime.setSelection(20, true);
                                        }
                                    });
                                    ButtonHour04.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View view) {
                                            SpinnerHoursTime.setSelection(4, true);
                                        }
                                    });
                                    ButtonHour06.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View view) {
                                            SpinnerHoursTime.setSelection(6, true);
                                        }
                                    });
                                    ButtonHour09.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View view) {
                                            SpinnerHoursTime.setSelection(9, true);
                                        }
                                    });
                                    ButtonHour22.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View view) {
                                            SpinnerHoursTime.setSelection(22, true);
                                        }
                                    });

                                    // Each minute shortcut selects the spinner position equal to
                                    // its minute value.
                                    ButtonMinutes00.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View view) {
                                            SpinnerMinutesTime.setSelection(0, true);
                                        }
                                    });
                                    ButtonMinutes10.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View view) {
                                            SpinnerMinutesTime.setSelection(10, true);
                                        }
                                    });
                                    ButtonMinutes15.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View view) {
                                            SpinnerMinutesTime.setSelection(15, true);
                                        }
                                    });
                                    ButtonMinutes20.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View view) {
                                            SpinnerMinutesTime.setSelection(20, true);
                                        }
                                    });
                                    ButtonMinutes30.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View view) {
                                            SpinnerMinutesTime.setSelection(30, true);
                                        }
                                    });
                                    ButtonMinutes40.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View view) {
                                            SpinnerMinutesTime.setSelection(40, true);
                                        }
                                    });
                                    ButtonMinutes45.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View view) {
                                            SpinnerMinutesTime.setSelection(45, true);
                                        }
                                    });
                                    ButtonMinutes50.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View view) {
                                            SpinnerMinutesTime.setSelection(50, true);
                                        }
                                    });
                                    ButtonMinutes05.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View view) {
                                            SpinnerMinutesTime.setSelection(5, true);
                                        }
                                    });
                                    ButtonMinutes25.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View view) {
                                            SpinnerMinutesTime.setSelection(25, true);
                                        }
                                    });
                                    ButtonMinutes35.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View view) {
                                            SpinnerMinutesTime.setSelection(35, true);
                                        }
                                    });
                                    ButtonMinutes55.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View view) {
                                            SpinnerMinutesTime.setSelection(55, true);
                                        }
                                    });

                                    //add ok button
                                    TimeDialogSleep.setPositiveButton(Ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            TimeDialgDisplaySleep = 0;
                                            String SelectedInHours = (String) SpinnerHoursTime.getSelectedItem();
                                            String SelectedInMin = (String) SpinnerMinutesTime.getSelectedItem();
                                            int SelectedInHoursInt = Integer.valueOf(SelectedInHours);
                                            int SelectedInMinInt = Integer.valueOf(SelectedInMin);
                                            AlarmActivityData.AlarmHourSleep = SelectedInHoursInt;
                                            // The same rule applies here: 0 h 0 min becomes 0 h 1
                                            // min, and the label is set to "01".
                                            if (SelectedInHoursInt == 0 && SelectedInMinInt == 0) {
                                                SelectedInMinInt++;
                                                SelectedInMin = "0" + String.valueOf(SelectedInMinInt);
                                            }
                                            AlarmActivityData.AlarmMinSleep = SelectedInMinInt;
                                            //add a leading zero to values below 10
                                            if (SelectedInHoursInt < 10) {
                                                SelectedInHours = "0" + String.valueOf(SelectedInHoursInt);
                                            }
                                            if (SelectedInMinInt < 10) {
                                                SelectedInMin = "0" + String.valueOf(SelectedInMinInt);
                                            }
                                            TimeSleepHour.setText(SelectedInHours);
                                            TimeSleepMin.setText(SelectedInMin);
                                        }
                                    });

                                    //add cancel button
                                    TimeDialogSleep.setNegativeButton(Annuler, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            TimeDialgDisplaySleep = 0;
                                            dialog.cancel();
                                        }
                                    });
                                    TimeDialogSleep.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        public void onCancel(DialogInterface dialog) {
                                            TimeDialgDisplaySleep = 0;
                                        }
                                    });
                                    TimeDialogSleep.create();
                                    //Finally show dialog
                                    TimeDialogSleep.show();
                                }//Time dialog if block ends
                            }
                        });

                        //Set selected ringtone and title here
                        if (AlarmActivityData.SleepRingTitleNature != null || AlarmActivityData.SleepRingURINature != null) {
                            SelSleepMusicNature.setText(AlarmActivityData.SleepRingTitleNature);
                            SelSleepMusicNature.setTextColor(TtlChosenColor);
                            SelSleepMusicNature.setSelected(true);
                        }

                        //Select ringtone from library
                        SelSleepMusicNature.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                if (CheckStoragePermission()) {
                                    int SpinnerSelection = SleepRingChoiceNature.getSelectedItemPosition();
                                    // Position 9 opens the system audio picker. The result comes
                                    // back with request code 929, and position 10 lists playlists
                                    // instead.
                                    if (SpinnerSelection == 9) {
                                        try {
                                            Intent Soundintent = new Intent();
                                            Soundintent.setAction(Intent.ACTION_PICK);
                                            Soundintent.setType("vnd.android.cursor.dir/audio");
                                            Soundintent.setData(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
                                            // Without any audio picker app, startActivityForResult
                                            // throws ActivityNotFoundException, which is reported
                                            // with a toast.
                                            startActivityForResult(Intent.createChooser(Soundintent, "Ringtone"), 929);
                                        } catch (ActivityNotFoundException e) {
                                            Toast.makeText(activity, "No music picker found! Please upgrade your system.", Toast.LENGTH_LONG).show();
                                        }
                                    } else if (SpinnerSelection == 10) {//User chose Playlist
                                        ShowPlaylists(10);
                                    }
                                }
                            }
                        });

                        if (AlarmActivityData.SleepRingTitle != null || AlarmActivityData.SleepRingURI != null) {
                            SelSleepMusic.setText(AlarmActivityData.SleepRingTitle);
                            SelSleepMusic.setTextColor(TtlChosenColor);
                            SelSleepMusic.setSelected(true);
                        }

                        //Set selected ringtone from library
                        SelSleepMusic.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                if (CheckStoragePermission()) {
                                    int SpinnerSelection = SleepRingChoice.getSelectedItemPosition();
                                    // Position 6 picks a single track with request code 112, and
                                    // position 7 lists playlists.
                                    if (SpinnerSelection == 6) {
                                        try {
                                            Intent Musicintent = new Intent();
                                            Musicintent.setAction(Intent.ACTION_PICK);
                                            Musicintent.setType("vnd.android.cursor.dir/audio");
                                            Musicintent.setData(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
                                            startActivityForResult(Intent.createChooser(Musicintent, "Ringtone"), 112);
                                        } catch (ActivityNotFoundException e) {
                                            Toast.makeText(activity, "No music picker found! Please upgrade your system.", Toast.LENGTH_LONG).show();
                                        }
                                    } else if (SpinnerSelection == 7) {//User chose Playlist
                                        ShowPlaylists(7);
                                    }
                                }
                            }
                        });

                        //Declare Sounds array ids
                        Resources res = getResources();
                        MusicSoundsIDs = res.obtainTypedArray(R.array.MusicSoundsIds);
                        NatureSoundsIDs = res.obtainTypedArray(R.array.NatureSoundsIds);

                        //Check Box nature sound
                        CheckNatureSnd = (CheckBox) AlarmSleepDialog.findViewById(R.id.checkBoxNatureSnd);
                        if (AlarmActivityData.CheckBoxNature == 1) {
                            CheckNatureSnd.setChecked(true);
                        } else {
                            CheckNatureSnd.setChecked(false);
                        }

                        //Check Box music sound
                        CheckMusicSnd = (CheckBox) AlarmSleepDialog.findViewById(R.id.checkBoxMusicSnd);
                        if (AlarmActivityData.CheckBoxMusic == 1) {
                            CheckMusicSnd.setChecked(true);
                        } else {
                            CheckMusicSnd.setChecked(false);
                        }

                        CheckNatureSndActiv = (RelativeLayout) AlarmSleepDialog.findViewById(R.id.LaySleepNatureSnd);
                        // Tapping anywhere on the row toggles the checkbox, so the small box is
                        // not the only touch target.
                        CheckNatureSndActiv.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                if (CheckNatureSnd.isChecked()) {
                                    CheckNatureSnd.setChecked(false);
                                } else {
                                    CheckNatureSnd.setChecked(true);
                                }
                            }
                        });
                        //Check Box music sound
                        CheckMusicSndActiv = (RelativeLayout) AlarmSleepDialog.findViewById(R.id.LaySleepMusicSnd);
                        CheckMusicSndActiv.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                if (CheckMusicSnd.isChecked()) {
                                    CheckMusicSnd.setChecked(false);
                                } else {
                                    CheckMusicSnd.setChecked(true);
                                }
                            }
                        });

                        //Display ringtone volume
                        if (AlarmActivityData.SleepVolumeValue != null) {
                            SleepSelRingVolume.setText(AlarmActivityData.SleepVolumeValue + " %");
                            // The saved volume, a bare number string, is applied to playback
                            // immediately, so reopening the dialog restores the last level.
                            SetRingVolume(Integer.valueOf(AlarmActivityData.SleepVolumeValue));//Update music
                        } else {
                            // Without a saved value, the label's own text (such as "50 %") is
                            // taken as the starting volume and recorded.
                            String VolVal = SleepSelRingVolume.getText().toString();
                            if (VolVal.length() != 0) {
                                String[] VolValSplited = VolVal.split(" ");
                                String VolValStr = VolValSplited[0];
                                AlarmActivityData.SleepVolumeValue = VolValStr;
                                SetRingVolume(Integer.valueOf(VolValStr));//Update music
                            }
                        }
                        //Set selected ringtone volume
                        SleepSelRingVolume.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                // SleepDialgDisplayVolume stops the volume dialog from opening
                                // twice.
                                if (SleepDialgDisplayVolume == 0) {
                                    SleepDialgDisplayVolume = 1;
                                    LayoutInflater factory = LayoutInflater.from(activity);
                                    SleepVolDialog = factory.inflate(R.layout.addalarm_volume_dialog, null);
                                    VolumeMainLayout = (LinearLayout) SleepVolDialog.findViewById(R.id.VolumeMainLayout);
                                    //get background prefs
                                    BgNumber = MySharedPreferences.readInteger(activity, "BackGround", 10);
                                    LastBgID2 = BackgroundIds2.getResourceId(BgNumber, ButtonsBack);
                                    VolumeMainLayout.setBackgroundResource(LastBgID2);
                                    TextBtnColorPosition = MySharedPreferences.readInteger(activity, "BtnTextColor", 0);
                                    LastBtnTxtColorID = TextColorIds.getResourceId(TextBtnColorPosition, R.color.TitlesColors);
                                    AlarmVolumeText = (TextView) SleepVolDialog.findViewById(R.id.AlarmVolume);
                                    AlarmVolumeSuffix = (TextView) SleepVolDialog.findViewById(R.id.AlarmVolumeSuffix);
                                    //Add color
                                    AlarmVolumeText.setTextColor(BtnChosenColor);
                                    AlarmVolumeSuffix.setTextColor(BtnChosenColor);
                                    //set typeface & sizes
                                    AlarmVolumeText.setTypeface(TextFont);
                                    AlarmVolumeSuffix.setTypeface(TextFont);
                                    AlarmVolumeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
                                    AlarmVolumeSuffix.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
                                    //get seekbar object
                                    VolumeSeekBar = (SeekBar) SleepVolDialog.findViewById(R.id.VolumeSeekBar);
                                    if (AlarmActivityData.SleepVolumeValue != null) {
                                        AlarmVolumeText.setText(String.valueOf(AlarmActivityData.SleepVolumeValue));
                                        VolumeSeekBar.setProgress(Integer.valueOf(AlarmActivityData.SleepVolumeValue));
                                    } else {//display actual volume
                                        String PickedVol = AlarmVolumeText.getText().toString();
                                        // Without a saved value, the seek bar starts from the
                                        // dialog's default text. That text must be numeric.
                                        VolumeSeekBar.setProgress(Integer.valueOf(PickedVol));
                                    }
                                    VolumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                        // Moving the seek bar changes the playing volume live. OK
                                        // keeps the new value, and Cancel restores the old one.
                                        public void onProgressChanged(SeekBar seekbar, int progress, boolean arg2) {
                                            AlarmVolumeText.setText(String.valueOf(progress));
                                            SetRingVolume(progress);
                                        }

                                        public void onStartTrackingTouch(SeekBar arg0) {
                                        }

                                        public void onStopTrackingTouch(SeekBar arg0) {
                                        }
                                    });
                                    //create dialog here
                                    AlertDialog.Builder SleepDialogVolume = new AlertDialog.Builder(activity);
                                    SleepDialogVolume.setView(SleepVolDialog);
                                    final String TimeDialogTitle = getString(R.string.TimeDialogVolume);
                                    SleepDialogVolume.setTitle(TimeDialogTitle);

                                    //add ok button
                                    SleepDialogVolume.setPositiveButton(Ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            SleepDialgDisplayVolume = 0;
                                            String PickedVolume = AlarmVolumeText.getText().toString();
                                            SleepSelRingVolume.setText(PickedVolume + " %");
                                            // Only OK persists the new value in memory. The label
                                            // gets a " %" suffix that later readers strip.
                                            AlarmActivityData.SleepVolumeValue = PickedVolume;//used when restore dialog
                                        }
                                    });

                                    //add cancel button
                                    SleepDialogVolume.setNegativeButton(Annuler, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            SleepDialgDisplayVolume = 0;
                                            String SelectedSleepVolume = SleepSelRingVolume.getText().toString();
                                            // The label reads like "70 %", and dropping the suffix
                                            // leaves the old level to restore after a cancelled
                                            // preview.
                                            String zStr[] = SelectedSleepVolume.split(" ");//drop the % suffix
                                            String OldVolume = zStr[0];
                                            SetRingVolume(Integer.valueOf(OldVolume));
                                            dialog.cancel();
                                        }
                                    });

                                    //Create dialog cancelled
                                    SleepDialogVolume.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        public void onCancel(DialogInterface dialog) {
                                            SleepDialgDisplayVolume = 0;
                                        }
                                    });
                                    SleepDialogVolume.create();
                                    //Finally show dialog
                                    SleepDialogVolume.show();
                                }//Volume dialog if block ends
                            }
                        });

                        ProgressReduceSleepVol = (LinearLayout) AlarmSleepDialog.findViewById(R.id.SleepLayoutVolumeDown);
                        ProgressReduceSleepVol.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                if (SleepProgressVol.isChecked()) {
                                    SleepProgressVol.setChecked(false);
                                } else {
                                    SleepProgressVol.setChecked(true);
                                }
                            }
                        });
                        // A zero counter value means no sleep timer is running, so the chronometer
                        // row stays hidden.
                        if (AlarmActivityData.SleepCounterValue == 0) {
                            SleepLayoutChronoM.setVisibility(View.GONE);
                        } else {
                            SleepLayoutChronoM.setVisibility(View.VISIBLE);
                            // The hour part of the countdown is hidden when CounterHourVisible is
                            // 0, so short timers show only minutes and seconds.
                            if (AlarmActivityData.CounterHourVisible == 0) {
                                SleepCounterHour.setVisibility(View.GONE);
                                SleepCounterSepH.setVisibility(View.GONE);
                            } else {
                                SleepCounterHour.setVisibility(View.VISIBLE);
                                SleepCounterSepH.setVisibility(View.VISIBLE);
                            }
                        }
                        //Buttons activation
                        SleepBtnTestLayout = (LinearLayout) AlarmSleepDialog.findViewById(R.id.SleepLayoutTest);
                        SleepBtnActivateLayout = (LinearLayout) AlarmSleepDialog.findViewById(R.id.SleepLayoutActivation);
                        // The rows are restored from the saved play state: 0 shows Test, Activate
                        // and volume; 1 (testing) hides Activate; 2 (active timer) hides Test and
                        // volume and shows the chronometer.
                        if (AlarmActivityData.SleepVisiblePlayLayouts == 0) {
                            SleepBtnTestLayout.setVisibility(View.VISIBLE);
                            SleepBtnActivateLayout.setVisibility(View.VISIBLE);
                            SleepSelRingVolumeLayout.setVisibility(View.VISIBLE);
                            SleepLayoutChronoM.setVisibility(View.GONE);
                        } else if (AlarmActivityData.SleepVisiblePlayLayouts == 1) {
                            SleepBtnTestLayout.setVisibility(View.VISIBLE);
                            SleepBtnActivateLayout.setVisibility(View.GONE);
                            SleepSelRingVolumeLayout.setVisibility(View.VISIBLE);
                            SleepLayoutChronoM.setVisibility(View.GONE);
                        } else if (AlarmActivityData.SleepVisiblePlayLayouts == 2) {
                            SleepBtnTestLayout.setVisibility(View.GONE);
                            SleepSelRingVolumeLayout.setVisibility(View.GONE);
                            SleepBtnActivateLayout.setVisibility(View.VISIBLE);
                            SleepLayoutChronoM.setVisibility(View.VISIBLE);
                        }

                        SleepTestBtn.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                selectedSleepNature = SleepRingChoiceNature.getSelectedItemPosition();
                                selectedSleepMusic = SleepRingChoice.getSelectedItemPosition();

                                //Storage permission is only needed when a picked file or playlist is selected
                                if ((!CheckNatureSnd.isChecked() || (selectedSleepNature != 9 || AlarmActivityData.SleepRingURINature == null) && (selectedSleepNature != 10 || AlarmActivityData.SleepRingNatureID == null))
                                        && (!CheckMusicSnd.isChecked() || (selectedSleepMusic != 6 || AlarmActivityData.SleepRingURI == null) && (selectedSleepMusic != 7 || AlarmActivityData.SleepRingMusicID == null))
                                        || CheckStoragePermission()) {
                                    // An error is shown when nothing could play: both boxes are
                                    // unchecked, or the only checked source is a picker or
                                    // playlist entry with no stored value, or both checked sources
                                    // are pickers with no file.
                                    if (!CheckNatureSnd.isChecked() && !CheckMusicSnd.isChecked() || CheckNatureSnd.isChecked() && !CheckMusicSnd.isChecked() && (selectedSleepNature == 9 && AlarmActivityData.SleepRingURINature == null || selectedSleepNature == 10 && AlarmActivityData.SleepRingNatureID == null)
                                            || CheckMusicSnd.isChecked() && !CheckNatureSnd.isChecked() && (selectedSleepMusic == 6 && AlarmActivityData.SleepRingURI == null || selectedSleepMusic == 7 && AlarmActivityData.SleepRingMusicID == null)
                                            || (CheckNatureSnd.isChecked() && CheckMusicSnd.isChecked() && selectedSleepNature == 9 && AlarmActivityData.SleepRingURINature == null && selectedSleepMusic == 6 && AlarmActivityData.SleepRingURI == null)) {
                                        Toast.makeText(activity, CheckSleepError, Toast.LENGTH_LONG).show();
                                    } else {
                                        SleepBtnActivateLayout.setVisibility(View.GONE);
                                        // SleepVisiblePlayLayouts records which rows are visible
                                        // so the dialog can be rebuilt in the same state. 0 means
                                        // idle, 1 means a test is playing, and 2 means the timer
                                        // is active.
                                        AlarmActivityData.SleepVisiblePlayLayouts = 1;
                                        // SleepPlaySound acts as a toggle: 0 means start playback
                                        // and switch the button to its stop icon, and 1 means stop
                                        // everything and restore the play icon.
                                        if (AlarmActivityData.SleepPlaySound == 0) {
                                            AlarmActivityData.SleepPlaySound = 1;
                                            SleepTestBtn.setImageResource(R.drawable.btn_sleep_stop);
                                            if (CheckNatureSnd.isChecked()) {
                                                if (selectedSleepNature == 9) {//Picked sound
                                                    if (AlarmActivityData.SleepRingURINature != null) {
                                                        SleepMPNature = MediaPlayer.create(activity, AlarmActivityData.SleepRingURINature);
                                                        if (SleepMPNature != null) {
                                                            SleepMPNature.start();
                                                            // Looping is enabled so a single picked or built-in
                                                            // sound keeps playing until it is stopped or the
                                                            // sleep timer ends.
                                                            SleepMPNature.setLooping(true);
                                                        }
                                                    }
                                                } else if (selectedSleepNature == 10) {//User chose Playlist
                                                    if (AlarmActivityData.SleepRingNatureID != null) {
                                                        songsList.clear();
                                                        try {
                                                            //get songs from playlist
                                                            long PlaylistID = Long.valueOf(AlarmActivityData.SleepRingNatureID.substring(2));
                                                            songsList = getSongsList(PlaylistID);
                                                            if (isShuffle == 1) {
                                                                Collections.shuffle(songsList);//Add shuffle
                                                            }
                                                        } catch (Exception e) {
                                                        }
                                                        //Play playlist if not empty
                                                        if (songsList.size() > 0) {
                                                            // SleepVolumeValue must be a numeric string at this
                                                            // point. If it is null or non-numeric,
                                                            // Integer.valueOf throws here.
                                                            int TestSprogressVol = Integer.valueOf(AlarmActivityData.SleepVolumeValue);
                                                            PlayNatureSong(0, TestSprogressVol);
                                                        } else {
                                                            int NatureSoundId = NatureSoundsIDs.getResourceId(selectedSleepNature - 2, R.raw.water_flow);
                                                            SleepMPNature = MediaPlayer.create(activity, NatureSoundId);
                                                            if (SleepMPNature != null) {
                                                                SleepMPNature.start();
                                                                SleepMPNature.setLooping(true);
                                                            }
                                                        }
                                                    } else {
                                                        Toast.makeText(activity, CheckSleepError, Toast.LENGTH_LONG).show();
                                                    }
                                                } else {//natures Sounds
                                                    // Built-in nature sounds are looked up by spinner
                                                    // position directly, so positions 0 to 8 must line
                                                    // up with the NatureSoundsIds array.
                                                    int NatureSoundId = NatureSoundsIDs.getResourceId(selectedSleepNature, R.raw.water_flow);
                                                    SleepMPNature = MediaPlayer.create(activity, NatureSoundId);
                                                    if (SleepMPNature != null) {
                                                        SleepMPNature.start();
                                                        SleepMPNature.setLooping(true);
                                                    }
                                                }
                                            }
                                            if (CheckMusicSnd.isChecked()) {
                                                if (selectedSleepMusic == 6) {//Picked sound
                                                    if (AlarmActivityData.SleepRingURI != null) {
                                                        SleepMP = MediaPlayer.create(activity, AlarmActivityData.SleepRingURI);
                                                        if (SleepMP != null) {
                                                            SleepMP.start();
                                                            SleepMP.setLooping(true);
                                                        }
                                                    }
                                                } else if (selectedSleepMusic == 7) {//User chose Playlist
                                                    if (AlarmActivityData.SleepRingMusicID != null) {
                                                        songsList2.clear();
                                                        try {
                                                            //get songs from playlist
                                                            long PlaylistID = Long.valueOf(AlarmActivityData.SleepRingMusicID.substring(2));
                                                            songsList2 = getSongsList2(PlaylistID);
                                                            if (isShuffle2 == 1) {
                                                                Collections.shuffle(songsList2);//Add shuffle
                                                            }
                                                        } catch (Exception e) {
                                                        }
                                                        //Play playlist if not empty
                                                        if (songsList2.size() > 0) {
                                                            int TestSprogressVol = Integer.valueOf(AlarmActivityData.SleepVolumeValue);
                                                            PlayMusicSong(0, TestSprogressVol);
                                                        } else {
                                                            // The empty-playlist fallback uses index selection -
                                                            // 2, so music entry 7 maps to built-in sound index
                                                            // 5. flute_relaxation is the default resource.
                                                            int MusicSoundId = MusicSoundsIDs.getResourceId(selectedSleepMusic - 2, R.raw.flute_relaxation);
                                                            SleepMP = MediaPlayer.create(activity, MusicSoundId);
                                                            if (SleepMP != null) {
                                                                SleepMP.start();
                                                                SleepMP.setLooping(true);
                                                            }
                                                        }
                                                    } else {
                                                        Toast.makeText(activity, CheckSleepError, Toast.LENGTH_LONG).show();
                                                    }
                                                } else {//Music Sounds
                                                    // Built-in music sounds use the spinner position as
                                                    // the array index, so positions 0 to 5 must match
                                                    // MusicSoundsIds.
                                                    int MusicSoundId = MusicSoundsIDs.getResourceId(selectedSleepMusic, R.raw.flute_relaxation);
                                                    SleepMP = MediaPlayer.create(activity, MusicSoundId);
                                                    if (SleepMP != null) {
                                                        SleepMP.start();
                                                        SleepMP.setLooping(true);
                                                    }
                                                }
                                            }
                                        } else {//If ...SleepPlaySound==1 stop sound
                                            SleepTestBtn.setImageResource(R.drawable.btn_sleep_play);
                                            SleepBtnActivateLayout.setVisibility(View.VISIBLE);
                                            AlarmActivityData.SleepPlaySound = 0;
                                            AlarmActivityData.SleepVisiblePlayLayouts = 0;
                                            try {
                                                // The player is stopped and released only while it
                                                // is still playing. The catch absorbs the
                                                // IllegalStateException that can be thrown if it was
                                                // already released.
                                                if (SleepMP != null && SleepMP.isPlaying()) {
                                                    SleepMP.stop();
                                                    SleepMP.release();
                                                }
                                            } catch (Exception e) {
                                            }
                                            try {
                                                if (SleepMPNature != null && SleepMPNature.isPlaying()) {
                                                    SleepMPNature.stop();
                                                    SleepMPNature.release();
                                                }
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                }
                            }//Test sounds end
                        });
                        SleepActivationBtn.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                boolean BtnShowTimerPrf = false;
                                selectedSleepNature = SleepRingChoiceNature.getSelectedItemPosition();
                                selectedSleepMusic = SleepRingChoice.getSelectedItemPosition();

                                //Storage permission is only needed when a picked file or playlist is selected
                                if ((!CheckNatureSnd.isChecked() || (selectedSleepNature != 9 || AlarmActivityData.SleepRingURINature == null) && (selectedSleepNature != 10 || AlarmActivityData.SleepRingNatureID == null))
                                        && (!CheckMusicSnd.isChecked() || (selectedSleepMusic != 6 || AlarmActivityData.SleepRingURI == null) && (selectedSleepMusic != 7 || AlarmActivityData.SleepRingMusicID == null))
                                        || CheckStoragePermission()) {
                                    // This is the same "nothing playable" check as for the Test
                                    // button. However, when only one box is checked, it looks only
                                    // at the picked-file entries (9 and 6), not at the playlist
                                    // entries.
                                    if (!CheckNatureSnd.isChecked() && !CheckMusicSnd.isChecked() || CheckNatureSnd.isChecked() && !CheckMusicSnd.isChecked() && selectedSleepNature == 9 && AlarmActivityData.SleepRingURINature == null ||
                                            CheckMusicSnd.isChecked() && !CheckNatureSnd.isChecked() && selectedSleepMusic == 6 && AlarmActivityData.SleepRingURI == null
                                            || (CheckNatureSnd.isChecked() && CheckMusicSnd.isChecked() && selectedSleepNature == 9 && AlarmActivityData.SleepRingURINature == null && selectedSleepMusic == 6 && AlarmActivityData.SleepRingURI == null)) {
                                        Toast.makeText(activity, CheckSleepError, Toast.LENGTH_LONG).show();
                                    } else {
                                        SleepBtnTestLayout.setVisibility(View.GONE);
                                        SleepSelRingVolumeLayout.setVisibility(View.GONE);
                                        AlarmActivityData.SleepVisiblePlayLayouts = 2;
                                        if (AlarmActivityData.SleepPlaySound == 0) {
                                            AlarmActivityData.SleepPlaySound = 1;
                                            SleepActivationBtn.setImageResource(R.drawable.btn_sleep_desactivate);
                                            if (CheckNatureSnd.isChecked()) {
                                                int selectedSleepNature = SleepRingChoiceNature.getSelectedItemPosition();
                                                if (selectedSleepNature == 9) {//Picked sound
                                                    if (AlarmActivityData.SleepRingURINature != null) {
                                                        SleepMPNature = MediaPlayer.create(activity, AlarmActivityData.SleepRingURINature);
                                                        if (SleepMPNature != null) {
                                                            SleepMPNature.start();
                                                            SleepMPNature.setLooping(true);
                                                            BtnShowTimerPrf = true;
                                                        }
                                                    }
                                                } else if (selectedSleepNature == 10) {//User chose Playlist
                                                    if (AlarmActivityData.SleepRingNatureID != null) {
                                                        songsList.clear();
                                                        try {
                                                            //get songs from playlist
                                                            long PlaylistID = Long.valueOf(AlarmActivityData.SleepRingNatureID.substring(2));
                                                            songsList = getSongsList(PlaylistID);
                                                            if (isShuffle == 1) {
                                                                Collections.shuffle(songsList);//Add shuffle
                                                            }
                                                        } catch (Exception e) {
                                                        }
                                                        BtnShowTimerPrf = true;
                                                        //Play playlist if not empty
                                                        if (songsList.size() > 0) {
                                                            int TestSprogressVol = Integer.valueOf(AlarmActivityData.SleepVolumeValue);
                                                            PlayNatureSong(0, TestSprogressVol);
                                                        } else {
                                                            int NatureSoundId = NatureSoundsIDs.getResourceId(selectedSleepNature - 2, R.raw.water_flow);
                                                            SleepMPNature = MediaPlayer.create(activity, NatureSoundId);
                                                            if (SleepMPNature != null) {
                                                                SleepMPNature.start();
                                                                SleepMPNature.setLooping(true);
                                                            }
                                                        }
                                                    } else {
                                                        Toast.makeText(activity, CheckSleepError, Toast.LENGTH_LONG).show();
                                                    }
                                                } else {//Nature Sounds
                                                    int NatureSoundId = NatureSoundsIDs.getResourceId(selectedSleepNature, R.raw.water_flow);
                                                    SleepMPNature = MediaPlayer.create(activity, NatureSoundId);
                                                    if (SleepMPNature != null) {
                                                        SleepMPNature.start();
                                                        SleepMPNature.setLooping(true);
                                                        BtnShowTimerPrf = true;
                                                    }
                                                }
                                            }
                                            if (CheckMusicSnd.isChecked()) {
                                                int selectedSleepMusic = SleepRingChoice.getSelectedItemPosition();
                                                if (selectedSleepMusic == 6) {//Picked sound
                                                    if (AlarmActivityData.SleepRingURI != null) {
                                                        SleepMP = MediaPlayer.create(activity, AlarmActivityData.SleepRingURI);
                                                        if (SleepMP != null) {
                                                            SleepMP.start();
                                                            SleepMP.setLooping(true);
                                                            BtnShowTimerPrf = true;
                                                        }
                                                    }
                                                } else if (selectedSleepMusic == 7) {//User chose Playlist
                                                    if (AlarmActivityData.SleepRingMusicID != null) {
                                                        songsList2.clear();
                                                        try {
                                                            //get songs from playlist
                                                            long PlaylistID = Long.valueOf(AlarmActivityData.SleepRingMusicID.substring(2));
                                                            songsList2 = getSongsList2(PlaylistID);
                                                            if (isShuffle2 == 1) {
                                                                Collections.shuffle(songsList2);//Add shuffle
                                                            }
                                                        } catch (Exception e) {
                                                        }
                                                        BtnShowTimerPrf = true;
                                                        //Play playlist if not empty
                                                        if (songsList2.size() > 0) {
                                                            int TestSprogressVol = Integer.valueOf(AlarmActivityData.SleepVolumeValue);
                                                            PlayMusicSong(0, TestSprogressVol);
                                                        } else {
                                                            int MusicSoundId = MusicSoundsIDs.getResourceId(selectedSleepMusic - 2, R.raw.flute_relaxation);
                                                            SleepMP = MediaPlayer.create(activity, MusicSoundId);
                                                            if (SleepMP != null) {
                                                                SleepMP.start();
                                                                SleepMP.setLooping(true);
                                                            }
                                                        }
                                                    } else {
                                                        Toast.makeText(activity, CheckSleepError, Toast.LENGTH_LONG).show();
                                                    }
                                                } else {//Music Sounds
                                                    int MusicSoundId = MusicSoundsIDs.getResourceId(selectedSleepMusic, R.raw.flute_relaxation);
                                                    SleepMP = MediaPlayer.create(activity, MusicSoundId);
                                                    if (SleepMP != null) {
                                                        SleepMP.start();
                                                        SleepMP.setLooping(true);
                                                        BtnShowTimerPrf = true;
                                                    }
                                                }
                                            }
                                        } else {//If ...SleepPlaySound==1 stop sound
                                            SleepActivationBtn.setImageResource(R.drawable.btn_sleep_activate);
                                            // Resetting LastVolume to -1 stops the stream volume
                                            // from being restored the next time the dialog opens.
                                            LastVolume = -1;
                                            SleepBtnTestLayout.setVisibility(View.VISIBLE);
                                            SleepSelRingVolumeLayout.setVisibility(View.VISIBLE);
                                            SleepLayoutChronoM.setVisibility(View.GONE);
                                            AlarmActivityData.SleepVisiblePlayLayouts = 0;
                                            SleepCounterHour.setText("00");
                                            SleepCounterMin.setText("00");
                                            SleepCounterSec.setText("00");
                                            //Here sleep timer need to be removed
                                            if (SleepTimer != null) {
                                                AlarmActivityData.SleepCounterValue = 0;
                                                SleepTimer.cancel();
                                            }
                                            //Remove volume decreasing
                                            AlarmActivityData.SleepPlaySound = 0;
                                            // Removing all callbacks cancels both the pending
                                            // StopSound and any scheduled volume reduction steps.
                                            HandlerSleepTime.removeCallbacksAndMessages(null);
                                            handlerVolReduc.removeCallbacksAndMessages(null);
                                            //Stop ringtone
                                            try {
                                                if (SleepMP != null && SleepMP.isPlaying()) {
                                                    SleepMP.stop();
                                                    SleepMP.release();
                                                }
                                            } catch (Exception e) {
                                            }
                                            try {
                                                if (SleepMPNature != null && SleepMPNature.isPlaying()) {
                                                    SleepMPNature.stop();
                                                    SleepMPNature.release();
                                                }
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                    if (BtnShowTimerPrf) {
                                        int SleepH = Integer.valueOf(TimeSleepHour.getText().toString());
                                        int SleepMin = Integer.valueOf(TimeSleepMin.getText().toString());
                                        // The sleep duration is converted to milliseconds. For
                                        // example, 1 h 30 min gives (60 + 30) * 60 * 1000 =
                                        // 5,400,000 ms. The largest picker value, 23:59, gives
                                        // 86,340,000 ms, which still fits in an int.
                                        int CounterTimeMillis = (SleepH * 60 + SleepMin) * 60 * 1000;
                                        int RedMaxVolume;
                                        //Start sound timer if sound is playing
                                        HandlerSleepTime.postDelayed(StopSound, CounterTimeMillis);
                                        // SleepCounterValue is stored non-zero here so that, when
                                        // the dialog reopens, the chronometer row is shown (see
                                        // the visibility check on SleepCounterValue).
                                        AlarmActivityData.SleepCounterValue = CounterTimeMillis;
                                        SleepLayoutChronoM.setVisibility(View.VISIBLE);
                                        // The volume is read back from the label text, such as "70
                                        // %". Splitting on the space keeps "70". The label must
                                        // always start with a bare integer, or Integer.valueOf
                                        // will throw.
                                        String LastVolumeAll = SleepSelRingVolume.getText().toString();
                                        String LastVolumeSPlit[] = LastVolumeAll.split(" ");
                                        String LastVolume = LastVolumeSPlit[0];
                                        RedMaxVolume = Integer.valueOf(LastVolume);
                                        StartChrono(CounterTimeMillis, RedMaxVolume);
                                        // Gradual volume reduction only starts when its checkbox
                                        // is ticked. A start volume of 0 is skipped because there
                                        // is nothing left to reduce.
                                        if (SleepProgressVol.isChecked() && RedMaxVolume != 0) {
                                            SetReducingVolume(CounterTimeMillis, RedMaxVolume);
                                        }
                                    }
                                }
                            }//Activate sound end
                        });
                        // If a previous session recorded a stream volume (not -1), the music
                        // stream is set back to it. The flag value 0 means no UI is shown and no
                        // sound plays.
                        if (LastVolume != -1 && RedVolManager != null) {//restore the last music volume
                            RedVolManager.setStreamVolume(AudioManager.STREAM_MUSIC, LastVolume, 0);
                        }
                        SleepDialog.setNegativeButton(Fermer, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                DialgDisplayAlarmSleep = 0;
                                //save sleep settings
                                AlarmActivityData.SleepCounterValue = SleepCounterTime;
                                AlarmActivityData.SleepSelectedRing = SleepRingChoice.getSelectedItemPosition();
                                AlarmActivityData.SleepSelectedNature = SleepRingChoiceNature.getSelectedItemPosition();
                                SleepHours = AlarmActivityData.AlarmHourSleep;
                                SleepMinutes = AlarmActivityData.AlarmMinSleep;
                                MySharedPreferences.writeInteger(activity, "SleepHrs", SleepHours);
                                MySharedPreferences.writeInteger(activity, "SleepMinut", SleepMinutes);
                                if (CheckNatureSnd.isChecked()) {
                                    AlarmActivityData.CheckBoxNature = 1;
                                } else {
                                    AlarmActivityData.CheckBoxNature = 0;
                                }
                                if (CheckMusicSnd.isChecked()) {
                                    AlarmActivityData.CheckBoxMusic = 1;
                                } else {
                                    AlarmActivityData.CheckBoxMusic = 0;
                                }
                                if (SleepProgressVol.isChecked()) {
                                    AlarmActivityData.CheckBoxVol = 1;
                                } else {
                                    AlarmActivityData.CheckBoxVol = 0;
                                }
                            }
                        });
                        // Cancelling with Back stores exactly the same state as the Close button,
                        // so both ways of leaving keep the settings.
                        SleepDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                DialgDisplayAlarmSleep = 0;
                                //save sleep settings
                                AlarmActivityData.SleepCounterValue = SleepCounterTime;
                                AlarmActivityData.SleepSelectedRing = SleepRingChoice.getSelectedItemPosition();
                                AlarmActivityData.SleepSelectedNature = SleepRingChoiceNature.getSelectedItemPosition();
                                SleepHours = AlarmActivityData.AlarmHourSleep;
                                SleepMinutes = AlarmActivityData.AlarmMinSleep;
                                MySharedPreferences.writeInteger(activity, "SleepHrs", SleepHours);
                                MySharedPreferences.writeInteger(activity, "SleepMinut", SleepMinutes);
                                if (CheckNatureSnd.isChecked()) {
                                    AlarmActivityData.CheckBoxNature = 1;
                                } else {
                                    AlarmActivityData.CheckBoxNature = 0;
                                }
                                if (CheckMusicSnd.isChecked()) {
                                    AlarmActivityData.CheckBoxMusic = 1;
                                } else {
                                    AlarmActivityData.CheckBoxMusic = 0;
                                }
                                if (SleepProgressVol.isChecked()) {
                                    AlarmActivityData.CheckBoxVol = 1;
                                } else {
                                    AlarmActivityData.CheckBoxVol = 0;
                                }
                            }
                        });
                        //create dialog
                        SleepDialog.create();
                        //show dialog
                        SleepDialog.show();
                    }//Sleep dialog if block ends
                }
            });

            //Delete the selected alarms
            btnDeleteAlarm.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // deleteItems blocks repeated delete taps. It is cleared here only when
                    // nothing is selected. Otherwise DeleteAlarms is responsible for clearing it.
                    if (deleteItems == 0) {
                        deleteItems = 1;
                        for (boolean anAlarmsCheckBoxState : AlarmsCheckBoxState) {
                            if (anAlarmsCheckBoxState) {
                                canDeleteAlarms = 1;
                                break;
                            }
                        }
                        if (canDeleteAlarms == 1) {
                            canDeleteAlarms = 0;
                            // -1 is passed to DeleteAlarms for the bulk delete of checked alarms.
                            DeleteAlarms(-1);

                        } else {
                            deleteItems = 0;
                        }
                    }
                }
            });
            // This is the system layout inflater service, kept for building list rows.
            inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
            AlarmsArrayList = new ArrayList<>();
            //load alarms from the database
            try {
                // A database that cannot be opened leaves the list empty and shows a toast instead
                // of crashing.
                AlarmsUpdate();
            } catch (SQLiteException e) {
                Toast.makeText(activity, "Can't open database! please restore old database or reinstall the app.", Toast.LENGTH_LONG).show();
            }
            int EditAlarmID = 0;
            try {
                // The hosting intent may carry an alarm to edit. A missing extra gives 0, which
                // means none.
                EditAlarmID = getActivity().getIntent().getIntExtra("EditAlarmID", 0);
            } catch (Exception e) {
            }
            // Only positive IDs are treated as real alarms and opened for editing.
            if (EditAlarmID > 0) {
                int AlarmPosition = FindPosition(EditAlarmID);
                ModifyAlarm(AlarmPosition, 1);
            }

        } else {
            // A reused view may still belong to the old container, and it must be detached before
            // the framework adds it again. Otherwise addView throws.
            try {
                ((ViewGroup) view.getParent()).removeView(view);
            } catch (Exception e) {
            }
        }

        return view;
    }

    // test an alarm
	private void TestAlarm(int position){
		String AlarmLabel,AlarmType, AlarmDaysNum,
        AlarmVolume, AlarmPrgressVolCheck, AlarmDuration, AlarmRepteatNumb, AlarmSnoozeTime, AlarmStopMode, AlarmSoundPath, AlarmVibrateCheck, AlarmVibDuration, AlarmCalcDifficulty;
		
		int AlarmTypeNum,AtTimeOrInTimeNum,AlarmVibDurationNum,AlarmDurationNum,AlarmRepteatNumbNum,AlarmSnoozeTimeNum,AlarmPrgressVolCheckNum,AlarmVibrateCheckNum,AlarmVolumeNum,AlarmStopModeNum, AlarmCalcDifficultyNum;

		//0. gets the alarm to be tested
		DatabaseHelper dbCon = new DatabaseHelper(activity);
        String[] colonnesARecuper = new String[] { "Aid", "AlarmLabel", "AlarmHour",
        		"AlarmMinute","AtTimeOrInTime","AlarmDays","AlarmState","AlarmType",
                "AlarmDaysNum","AlarmVolume","AlarmPrgressVolCheck","AlarmDuration","AlarmRepteatNumb",
        		"AlarmSnoozeTime","AlarmStopMode","AlarmSoundPath","AlarmSoundName",
        		"AlarmVibrateCheck","AlarmVibDuration","AlarmCalcDifficulty" };
        // The list position passed to these methods is used as a row index in this query, so this
        // sort must match the order the alarm list is shown in. The "0+" forces a numeric sort of
        // text-stored hours and minutes, so "9" sorts before "10".
        final String COLUMN_SORT_ORDER = "AtTimeOrInTime asc, 0+AlarmHour asc, 0+AlarmMinute asc";
        Cursor Alarmscurs = dbCon.getWritableDatabase().query("Alarms" , colonnesARecuper, null, null, null, null, COLUMN_SORT_ORDER, null);
        
        if (Alarmscurs != null) {
	    	try{
		    	Alarmscurs.moveToPosition(position);
		    	AlarmLabel = Alarmscurs.getString(1);
		    	AtTimeOrInTimeNum = Integer.valueOf(Alarmscurs.getString(4));
		    	AlarmType = Alarmscurs.getString(7);
		    	AlarmDaysNum=Alarmscurs.getString(8);
		    	AlarmVolume=Alarmscurs.getString(9);
		    	AlarmPrgressVolCheck=Alarmscurs.getString(10);
		    	AlarmDuration=Alarmscurs.getString(11);
		    	AlarmRepteatNumb=Alarmscurs.getString(12);
		    	AlarmSnoozeTime=Alarmscurs.getString(13);
		    	AlarmStopMode=Alarmscurs.getString(14);
		    	AlarmSoundPath=Alarmscurs.getString(15);
		    	AlarmVibrateCheck=Alarmscurs.getString(17);
		    	AlarmVibDuration=Alarmscurs.getString(18);
		    	AlarmCalcDifficulty=Alarmscurs.getString(19);
		
		        // The database is closed once all values are read. The cursor itself is always
		        // closed in the finally block, even when a parse below throws.
		        dbCon.close();//close db after use
		
		        Uri alarmRingtone = null;
		        // A null sound path gives a null alarmRingtone extra. Otherwise the string is
		        // parsed as a Uri and turned back into text.
		        if(AlarmSoundPath != null){
		        	alarmRingtone = Uri.parse(AlarmSoundPath);
		        	}
		        String alarmRing = null;
		        if(alarmRingtone != null){
		        	alarmRing = alarmRingtone.toString();
		        	}

		    	// Each of these columns holds a number stored as text. Integer.valueOf throws
		    	// NumberFormatException on null or non-numeric text, which would abort the test
		    	// before anything is scheduled.
		    	AlarmTypeNum=Integer.valueOf(AlarmType);
		    	AlarmVibrateCheckNum=Integer.valueOf(AlarmVibrateCheck);
		    	AlarmVibDurationNum=Integer.valueOf(AlarmVibDuration);
		    	AlarmVolumeNum=Integer.valueOf(AlarmVolume);
		    	AlarmPrgressVolCheckNum=Integer.valueOf(AlarmPrgressVolCheck);
		    	AlarmDurationNum=Integer.valueOf(AlarmDuration);
		    	AlarmSnoozeTimeNum=Integer.valueOf(AlarmSnoozeTime);
		    	AlarmRepteatNumbNum=Integer.valueOf(AlarmRepteatNumb);
		    	AlarmStopModeNum=Integer.valueOf(AlarmStopMode);
		    	// Only the leading digit of AlarmCalcDifficulty is the difficulty. Any text after
		    	// it holds other data, so parsing the whole string would throw.
		    	AlarmCalcDifficultyNum=Integer.valueOf(AlarmCalcDifficulty.substring(0, 1));
		    	
		    	Intent StartNewAlarm =  new Intent(activity, AlarmDisplay.class);
		    	
		    	// This fixed id is both the AlarmID extra and the PendingIntent request code.
		    	// Every test alarm therefore shares one PendingIntent slot.
		    	int testID = 99989;
		    	StartNewAlarm.putExtra("AlarmID", testID);
		    	StartNewAlarm.putExtra("AlarmTest", "Testing");
		    	StartNewAlarm.putExtra("AlarmLabel", AlarmLabel);
		        StartNewAlarm.putExtra("AlarmType", AlarmTypeNum);
		        StartNewAlarm.putExtra("AlarmDaysNum",AlarmDaysNum);
		        StartNewAlarm.putExtra("AlarmVolume",AlarmVolumeNum);
		        StartNewAlarm.putExtra("AlarmPrgressVolCheck",AlarmPrgressVolCheckNum);
		        StartNewAlarm.putExtra("AlarmDuration",AlarmDurationNum);
		        // A stored repeat count of 0 is sent to the display as -1. The other values pass
		        // through unchanged.
		        if(AlarmRepteatNumbNum==0){
		        	StartNewAlarm.putExtra("AlarmRepteatNumb",-1);
		            }else{
		            StartNewAlarm.putExtra("AlarmRepteatNumb",AlarmRepteatNumbNum);
		            }
		        StartNewAlarm.putExtra("AlarmSnoozeTime",AlarmSnoozeTimeNum);
		        StartNewAlarm.putExtra("AlarmStopMode",AlarmStopModeNum);
		        StartNewAlarm.putExtra("AlarmSoundPath",AlarmSoundPath);
		        StartNewAlarm.putExtra("AlarmVibrateCheck",AlarmVibrateCheckNum);
		        StartNewAlarm.putExtra("AlarmVibDuration",AlarmVibDurationNum);
		        StartNewAlarm.putExtra("AtTimeOrInTimeNum", AtTimeOrInTimeNum);
		        StartNewAlarm.putExtra("AlarmCalcDifficulty", AlarmCalcDifficultyNum);
		        StartNewAlarm.putExtra("alarmRingtone", alarmRing);
		
		        // FLAG_UPDATE_CURRENT keeps the shared test PendingIntent and replaces its extras.
		        // A second test before the first fires uses the latest alarm's settings.
		        PendingIntent IntentTestAlarm = PendingIntent.getActivity(activity, testID, StartNewAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
		
		    	AlarmManager alarmManagerAlarm = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		    	// The trigger time is the current time, so the test alarm fires at once through
		    	// the normal alarm path.
		    	SetMyAlarm(alarmManagerAlarm, System.currentTimeMillis(), IntentTestAlarm);
	    	}finally{
	    		if(Alarmscurs != null)
		               Alarmscurs.close();
	    	}
		}
	}
	
	/**
	 * This opens the set-time dialog pre-filled with the chosen alarm's hour, minute,
	 * AtTimeOrInTime mode and label. The new alarm is saved from that dialog, not here.
	 */
	private void DuplicateAlarm(int position){
		
		String AlarmLabel,AlarmHour,AlarmMinute,AtTimeOrInTime;
		int AtTimeOrInTimeNum,AlarmHNum,AlarmMinNum;
		DatabaseHelper dbCon = new DatabaseHelper(activity);
        String[] colonnesARecuper = new String[] { "Aid", "AlarmLabel", "AlarmHour",
        		"AlarmMinute","AtTimeOrInTime","AlarmDays","AlarmState","AlarmType",
                "AlarmDaysNum","AlarmVolume","AlarmPrgressVolCheck","AlarmDuration","AlarmRepteatNumb",
        		"AlarmSnoozeTime","AlarmStopMode","AlarmSoundPath","AlarmSoundName",
        		"AlarmVibrateCheck","AlarmVibDuration,AlarmCalcDifficulty" };
        final String COLUMN_SORT_ORDER = "AtTimeOrInTime asc, 0+AlarmHour asc, 0+AlarmMinute asc";
        Cursor Alarmscurs = dbCon.getWritableDatabase().query("Alarms" , colonnesARecuper, null, null, null, null, COLUMN_SORT_ORDER, null);
	    if (Alarmscurs != null) {
	    	try{
		    	Alarmscurs.moveToPosition(position);
		    	AlarmLabel = Alarmscurs.getString(1);
		    	AlarmHour = Alarmscurs.getString(2);
		    	AlarmMinute = Alarmscurs.getString(3);
		    	AtTimeOrInTime = Alarmscurs.getString(4);
		    	AtTimeOrInTimeNum = Integer.valueOf(AtTimeOrInTime);
		    	AlarmHNum=Integer.valueOf(AlarmHour);
		    	AlarmMinNum=Integer.valueOf(AlarmMinute);

		    	// The dialog is shown before the database is closed. The cursor is released in
		    	// finally either way.
		    	ShowSetDialog(AlarmHNum, AlarmMinNum, position, AtTimeOrInTimeNum, AlarmLabel);
		    	dbCon.close();//close db after use
        	}finally{
	    		if(Alarmscurs != null)
		               Alarmscurs.close();
	    	}
	    }
	}
	
	/**
	 * This builds a 12-hour display string such as "03:05 PM" for the alarm at this list position,
	 * using the AM/PM labels held in mAmString and mPmString.
	 */
	private String getAlarmTime(int position){
		String AlarmHour,AlarmMinute,AMorPMStr, alarmTimeStr="";
		int AlarmHNum;
		DatabaseHelper dbCon = new DatabaseHelper(activity);
        String[] colonnesARecuper = new String[] { "Aid", "AlarmLabel", "AlarmHour",
        		"AlarmMinute","AtTimeOrInTime","AlarmDays","AlarmState","AlarmType",
                "AlarmDaysNum","AlarmVolume","AlarmPrgressVolCheck","AlarmDuration","AlarmRepteatNumb",
        		"AlarmSnoozeTime","AlarmStopMode","AlarmSoundPath","AlarmSoundName",
        		"AlarmVibrateCheck","AlarmVibDuration,AlarmCalcDifficulty" };
        final String COLUMN_SORT_ORDER = "AtTimeOrInTime asc, 0+AlarmHour asc, 0+AlarmMinute asc";
        Cursor Alarmscurs = dbCon.getWritableDatabase().query("Alarms" , colonnesARecuper, null, null, null, null, COLUMN_SORT_ORDER, null);
	    if (Alarmscurs != null) {
	    	try{
	    		//1. get displayed alarm by position order
		    	Alarmscurs.moveToPosition(position);
		    	AlarmHour = Alarmscurs.getString(2);
		    	AlarmMinute = Alarmscurs.getString(3);
		    	
		    	//2. get the AM/PM String "mAmString","mPmString"
		    	AlarmHNum=Integer.valueOf(AlarmHour);
		    	AMorPMStr=mAmString;
		    	// Hour 0 becomes "12" AM. Hours 1 to 11 keep their stored text and the AM label.
		    	// Hour 12 stays 12 with PM, and 13 to 23 lose 12 with a zero pad, so 15 becomes
		    	// "03" PM.
		    	if(AlarmHNum==0){
		    		AlarmHour="12";
		    	}else if(AlarmHNum>=12){
		    		AMorPMStr=mPmString;
		    		if (AlarmHNum>12) AlarmHNum=AlarmHNum-12;
		    		if (AlarmHNum>9){
		    			AlarmHour=String.valueOf(AlarmHNum);
		    		}else{
		    			AlarmHour="0"+String.valueOf(AlarmHNum);
		    		}
		    	}
		    	// The minute is shown exactly as stored, so any padding comes from the stored
		    	// text.
		    	alarmTimeStr = AlarmHour+":"+AlarmMinute+" "+AMorPMStr;
		    	dbCon.close();
        	}finally{
	    		if(Alarmscurs != null)
		               Alarmscurs.close();
	    	}
	    }
	    // This returns an empty string when the cursor is null.
	    return alarmTimeStr;
	}
	
	/**
	 * This opens AlarmModifyActivity with every stored field of the alarm at this position.
	 * EditNum is passed through unchanged.
	 */
	private void ModifyAlarm(int position,int EditNum){
		String AlarmLabel,AlarmHour,AlarmMinute, AlarmDays,AlarmDaysNum,AlarmVolume,AlarmSoundPath,AlarmSoundName, AlarmWeeks;
		String AlarmState,AlarmType,AlarmPrgressVolCheck,AlarmDuration,AlarmRepteatNumb,AlarmSnoozeTime,AlarmStopMode,AlarmVibrateCheck,AlarmVibDuration,AlarmCalcDifficulty;
		int AlarmCalcDifficultyNum,AlarmDurationNum,AlarmRepteatNumbNum,AlarmSnoozeTimeNum,AlarmPrgressVolCheckNum,AlarmVibrateCheckNum,AlarmStopModeNum,AlarmStateNum,AlarmTypeNum,AlarmVibDurationNum;
		int AtTimeOrInTimeNum = 0,AlarmIdUp;
		
        DatabaseHelper dbCon = new DatabaseHelper(activity);
        String[] colonnesARecuper = new String[] { "Aid", "AlarmLabel", "AlarmHour",
        		"AlarmMinute","AtTimeOrInTime","AlarmDays","AlarmState","AlarmType",
                "AlarmDaysNum","AlarmVolume","AlarmPrgressVolCheck","AlarmDuration","AlarmRepteatNumb",
        		"AlarmSnoozeTime","AlarmStopMode","AlarmSoundPath","AlarmSoundName",
        		"AlarmVibrateCheck","AlarmVibDuration,AlarmCalcDifficulty" };
        final String COLUMN_SORT_ORDER = "AtTimeOrInTime asc, 0+AlarmHour asc, 0+AlarmMinute asc";
        Cursor Alarmscurs = dbCon.getWritableDatabase().query("Alarms" , colonnesARecuper, null, null, null, null, COLUMN_SORT_ORDER, null);
        
	    	try{
	    		int AlarmcursCount = Alarmscurs.getCount();
	    		// The count is read before the null test, so that test does not guard getCount. A
	    		// position at or beyond the row count does nothing, so no activity starts.
	    		if (Alarmscurs != null && AlarmcursCount>0 && position<AlarmcursCount){
			    	Alarmscurs.moveToPosition(position);
			    	// Column 0 is the row id (Aid). It travels as AlarmId so the modify screen can
			    	// update this row, while ListPosition keeps the displayed index.
			    	AlarmIdUp = Alarmscurs.getInt(0);
			    	AlarmLabel = Alarmscurs.getString(1);
			    	AlarmHour = Alarmscurs.getString(2);
			    	AlarmMinute = Alarmscurs.getString(3);
			    	AtTimeOrInTimeNum = Integer.valueOf(Alarmscurs.getString(4));
			    	AlarmDays = Alarmscurs.getString(5);
			    	AlarmState = Alarmscurs.getString(6);
			    	AlarmType = Alarmscurs.getString(7);
			    	AlarmDaysNum=Alarmscurs.getString(8);
			    	AlarmVolume=Alarmscurs.getString(9);
			    	AlarmPrgressVolCheck=Alarmscurs.getString(10);
			    	AlarmDuration=Alarmscurs.getString(11);
			    	AlarmRepteatNumb=Alarmscurs.getString(12);
			    	AlarmSnoozeTime=Alarmscurs.getString(13);
			    	AlarmStopMode=Alarmscurs.getString(14);
			    	AlarmSoundPath=Alarmscurs.getString(15);
			    	AlarmSoundName=Alarmscurs.getString(16);
			    	AlarmVibrateCheck=Alarmscurs.getString(17);
			    	AlarmVibDuration=Alarmscurs.getString(18);
			    	AlarmCalcDifficulty=Alarmscurs.getString(19);
			    	
			    	AlarmStateNum=Integer.valueOf(AlarmState);
			    	AlarmTypeNum=Integer.valueOf(AlarmType);
			    	AlarmVibrateCheckNum=Integer.valueOf(AlarmVibrateCheck);
			    	AlarmPrgressVolCheckNum=Integer.valueOf(AlarmPrgressVolCheck);
			    	AlarmDurationNum=Integer.valueOf(AlarmDuration);
			    	AlarmRepteatNumbNum=Integer.valueOf(AlarmRepteatNumb);
			    	AlarmSnoozeTimeNum=Integer.valueOf(AlarmSnoozeTime);
			    	AlarmStopModeNum=Integer.valueOf(AlarmStopMode);
			    	AlarmCalcDifficultyNum=Integer.valueOf(AlarmCalcDifficulty.substring(0, 1));
			    	AlarmWeeks="";
			    	// The first character of AlarmCalcDifficulty is the difficulty digit and
			    	// everything from index 2 on is the weeks value. For example, "2x15" gives
			    	// difficulty 2 and weeks "15". A one-character value leaves AlarmWeeks empty.
			    	if(AlarmCalcDifficulty.length()>1){
			    		AlarmWeeks=AlarmCalcDifficulty.substring(2);
			    	}
			    	AlarmVibDurationNum=Integer.valueOf(AlarmVibDuration);
			    	
			        dbCon.close();//close db after use
			        Intent ModifyAlarmIntent = new Intent(activity, AlarmModifyActivity.class);
			        ModifyAlarmIntent.putExtra("AlarmId",AlarmIdUp);
                    ModifyAlarmIntent.putExtra("ListPosition", position);
			        ModifyAlarmIntent.putExtra("AlarmLabel",AlarmLabel);
			        ModifyAlarmIntent.putExtra("AlarmHour",AlarmHour);
			        ModifyAlarmIntent.putExtra("AlarmMinute",AlarmMinute);
			        ModifyAlarmIntent.putExtra("AtTimeOrInTimeNum",AtTimeOrInTimeNum);
			        ModifyAlarmIntent.putExtra("AlarmDays",AlarmDays);
			        ModifyAlarmIntent.putExtra("AlarmStateNum",AlarmStateNum);
			        ModifyAlarmIntent.putExtra("AlarmTypeNum",AlarmTypeNum);
			        ModifyAlarmIntent.putExtra("AlarmPrgressVolCheckNum",AlarmPrgressVolCheckNum);
			        ModifyAlarmIntent.putExtra("AlarmVibrateCheckNum",AlarmVibrateCheckNum);
			        ModifyAlarmIntent.putExtra("AlarmDaysNum",AlarmDaysNum);
			        ModifyAlarmIntent.putExtra("AlarmVolume",AlarmVolume);
			        ModifyAlarmIntent.putExtra("AlarmDurationNum",AlarmDurationNum);
			        ModifyAlarmIntent.putExtra("AlarmRepteatNumbNum",AlarmRepteatNumbNum);
			        ModifyAlarmIntent.putExtra("AlarmSnoozeTimeNum",AlarmSnoozeTimeNum);
			        ModifyAlarmIntent.putExtra("AlarmStopModeNum",AlarmStopModeNum);
			        ModifyAlarmIntent.putExtra("AlarmCalcDifficultyNum",AlarmCalcDifficultyNum);
			        ModifyAlarmIntent.putExtra("AlarmSoundPath",AlarmSoundPath);
			        ModifyAlarmIntent.putExtra("AlarmSoundName",AlarmSoundName);
			        ModifyAlarmIntent.putExtra("AlarmVibDurationNum",AlarmVibDurationNum);
			        ModifyAlarmIntent.putExtra("AlarmWeeks",AlarmWeeks);
			        ModifyAlarmIntent.putExtra("EditNum",EditNum);
			        
					//Launch modify
                    startActivity(ModifyAlarmIntent);
	    		}
        	}finally{
	    		if(Alarmscurs != null)
		               Alarmscurs.close();
	    	}

	}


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

    
    private void AlarmsDesactivate(int Aid)
    {
    	//Unset Alarm
    	String ALARM_ACTION = "com.evribex.milleniumalarmplus.ALARM_SET_ON";
    	
        Intent DeleteAlarm = new Intent(ALARM_ACTION);
        
        //Pending Intent
        PendingIntent IntentDelAlarm = PendingIntent.getBroadcast(activity, Aid,
                                   DeleteAlarm, 0);
        
        //Alarm Manager
        AlarmManager alarmManagerAlarm = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
        alarmManagerAlarm.cancel(IntentDelAlarm);
        
        //Stop snoozed alarm
        String ALARM_SNOOZE_ACTION = "com.evribex.milleniumalarmplus.ALARM_NOOZED";
        Intent DeleteRepeatingAlarm = new Intent(ALARM_SNOOZE_ACTION);
            
        //Pending Intent
        PendingIntent IntentDelRepeatingAlarm = PendingIntent.getBroadcast(activity, Aid, DeleteRepeatingAlarm, 0);
        
        //Cancel Snoozing
        alarmManagerAlarm.cancel(IntentDelRepeatingAlarm);
        
        //Close Notification if not closed yet
        NotificationManager NotifManager = (NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification ids for alarms are the Aid offset by 10000; Aid 7 uses notification 10007.
        NotifManager.cancel(Aid+10000);
        
    }
    
    
    private void AlarmsUpdate()
    {
    	//**********Create Alarms List********
    	DatabaseHelper dbCon = new DatabaseHelper(activity);

    	String AlarmInTimeTxt = getString(R.string.AlarmInTime);

	    String[] colonnesARecuper = { "Aid", "AlarmLabel",
	        			                    "AlarmHour", "AlarmMinute",
	        			                    "AtTimeOrInTime", "AlarmDays",
	        			                    "AlarmState"};
	        		
		Cursor Alarmscurs = dbCon.getWritableDatabase().query("Alarms", colonnesARecuper,
	        				          null, null,
	        				          null, null,                      	                  
	        				          "AtTimeOrInTime asc, 0+AlarmHour asc, 0+AlarmMinute asc", null);
	        		
	    //Create the list
	    if (Alarmscurs != null) {
	       	try {
	       	     //le nombre de résultats de la requête array
	       	    int numb = Alarmscurs.getCount();
	       	     
	       	    //Create a new from scratch
	       	    if (AlarmsArrayList.size() != 0) {
	       	    	AlarmsArrayList.clear();
	       	    }
	       	     
	       	    //Fill Hashmap
	       	    for (int i=0;i<numb;i++) {
	       	    	AlarmTemp = new HashMap<String, Object>();
	       	    	Alarmscurs.moveToPosition(i);
	       	    	String AlarmLabel = Alarmscurs.getString(1);
	       	    	String AlarmHour = Alarmscurs.getString(2);
	       	    	String AlarmMinute = Alarmscurs.getString(3);
	    
	       	    	String AlarmTime = AlarmHour+":"+AlarmMinute;
	       	    	        		
	       	    	String AlarmInfo = Alarmscurs.getString(5);
	       	    	// AlarmState is 0 for off and 1 for on; any other value leaves AlarmActivate
	       	    	// unset for that row.
	       	    	int AlarmStateNum = Integer.valueOf(Alarmscurs.getString(6));
	       	    	int AtTimeOrInTimeNum = Integer.valueOf(Alarmscurs.getString(4));//0-1
	       	    	String AlarmInTime = "";
	       	    	if (AtTimeOrInTimeNum==1) {
	       	    		AlarmInTime = AlarmInTimeTxt;	
	       	    	}
	       	    	//Set Value into Hash Map
	       	    	AlarmTemp.put("AlarmTime", AlarmTime);
	       	    		 
	       	    	//If several Days are selected remove the first days
	       	    	try {
	       	    			// Day info with exactly one dash keeps only the part after it; any
	       	    			// other form is shown unchanged.
	       	    			String[] AlarmDaysAls = AlarmInfo.split("-");
	       	    			if (AlarmDaysAls.length==2) {
	       	    				AlarmInfo = AlarmDaysAls[1];      	    					
	       	    			}				
	       	    	} catch (Exception localException) {}
	       	    	
	       	    	AlarmTemp.put("AlarmInfo", AlarmInfo);
	       	    	AlarmTemp.put("AlarmInTime", AlarmInTime);
	       	    	AlarmTemp.put("AlarmLabel", AlarmLabel);
       	         		
	       	    	if (AlarmStateNum==0) {
	       	    		AlarmTemp.put("AlarmActivate", AlarmOFF);
	       	    		//Hide What Day is scheduled if AlarmInTime
	       	    		if (AtTimeOrInTimeNum==1) {
	       	    				AlarmTemp.put("AlarmInfo", "");    
	       	    		}
	       	    	}
	       	    	else if (AlarmStateNum==1) {AlarmTemp.put("AlarmActivate", AlarmON);}

	       	    	AlarmsArrayList.add(AlarmTemp);
	    		  }
	       	    //Close the Database
	       	    dbCon.close();
	       	     
	       	     /********Pass Results to ListViewAdapter Class**********/
	       	    AlarmsAdapter = new CustomAdapter(activity, R.layout.alarmslistitems, AlarmsArrayList);
	       	     
	       	    //Show the list
	       	    ListAlarms.setAdapter(AlarmsAdapter);
  		    
	       	    //Create Checkbox state
	       	    AlarmsCheckBoxState = new boolean[AlarmsArrayList.size()];
		    
	       	 } finally {
	       		 Alarmscurs.close();
	       	 }
	    }
	    //********************************************
    }
    
    
    private void DeleteAlarms(final int position)
    {
    	//Delete Dialog Box
    	AlertDialog.Builder DialogDelAlarms = new AlertDialog.Builder(activity);
    	DialogDelAlarms.setIcon(R.drawable.ic_delete);
    	DialogDelAlarms.setTitle(DeleteTitle);
    	DialogDelAlarms.setMessage(DeleteMessage);
    
    	//Event Button OK delete (AND NOT DISMISS)
    	DialogDelAlarms.setPositiveButton(Supprimer, new DialogInterface.OnClickListener() {
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			//Delete the selected Alarms
	    		deleteItems = 0;
	    		/*********Delete the alarm in database********/
	    		DatabaseHelper dbCon = new DatabaseHelper(activity);
    			String[] colonnesARecuper = { "Aid", "AlarmHour",
    							              "AlarmMinute", "AtTimeOrInTime",
    							              "AlarmState" };
    			        		
    			Cursor Alarmscur = dbCon.getWritableDatabase().query("Alarms",colonnesARecuper,
    								null, null,
    								null, null,                      	                  
    								"AtTimeOrInTime asc, 0+AlarmHour asc, 0+AlarmMinute asc", null);
    			if (Alarmscur != null) {
    				try {
    					//le nombre de résultats de la requête array
    					int CurNumb = Alarmscur.getCount(), CurNum = CurNumb;

	    				if (Alarmscur != null) {
	    					for (int AlarmToDelete=0;AlarmToDelete<CurNumb;AlarmToDelete++)
	    					{   	        
	    						// Each selected row is tested by its position in the cursor, so
	    						// the checkbox array must have one entry per row in the same sort
	    						// order as this query; a table grown since the list was built
	    						// would index past the end of AlarmsCheckBoxState.
	    						if ((AlarmsCheckBoxState[AlarmToDelete] && position == -1) || AlarmToDelete == position)
	    						{
			    					//Move the cursor to a new position
			    					Alarmscur.moveToPosition(AlarmToDelete);
			
			    					//Alarm listView Id to Delete
			    					int AlarmIDToDelete2 = AlarmToDelete - CurNumb + CurNum;
			    						
			    					String AlarmId = Alarmscur.getString(0);
			    					int Aid = Integer.valueOf(AlarmId);
			    					int AlarmStateNb = Integer.valueOf(Alarmscur.getString(4));
			
			    					/*** Delete the alarm with a specific ID ***/
			    					dbCon.getWritableDatabase().delete("Alarms",
			        					            "Aid=?",
			        					            new String[] { AlarmId });
			    					//************************
				
			    					// Remove alarm from the list
			    					AlarmsArrayList.remove(AlarmIDToDelete2);
				
			
			    					//Cancel Alarm IF the Alarm was ON
			    					if (AlarmStateNb==1) {
			    						// The stored count of active alarms is decreased for each
			    						// deleted active alarm and held at zero, so the status bar
			    						// icon is turned off when the last active one goes.
			    						NbActivatedAlarms = MySharedPreferences.readInteger(activity, "NbActivatedAlarms", 0);
			    						NbActivatedAlarms--;
			    						if (NbActivatedAlarms<=0){
			    							NbActivatedAlarms = 0;
				
			    							//Set Status Bar Alarm OFF
			    							setStatusBarIcon(activity, false);
				
			    							//DisableSkip
			    							DisableSkip();
			    						}
			    						MySharedPreferences.writeInteger(activity,"NbActivatedAlarms", NbActivatedAlarms);
			    					}
			
			    					
				    				//Desactivate Alarm (Unset)
				    				AlarmsDesactivate(Aid);
			    					
			    					//Shift the list index of the following deleted alarms
			    					CurNum--;
	    						}
	    					}//end loop
    					
	    					//Close the DataBase
	    					dbCon.close();
	
	    					//Update the Checkbox Status
	    					AlarmsCheckBoxState = new boolean[AlarmsArrayList.size()];
	
	    					//Update Adapter
	    					AlarmsAdapter.notifyDataSetChanged();
				
	    					//Get the first to be Displayed
	    					DisplayNextAlarm(1);
    					}						    					    				
    				} finally {
    					Alarmscur.close();
    				}
    			}
    		}
    	});
    
    	//Event Button NO delete SO DISMISS
    	DialogDelAlarms.setNegativeButton(Fermer, new DialogInterface.OnClickListener() {
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			//Don't delete the Alarm
	    		deleteItems = 0;
    			// Only a single-row request set a checkbox that needs unchecking; -1 leaves the
    			// multi-selection as it was.
    			if (position > -1) {
    				//Don't delete the selected Alarm
    				AlarmsCheckBoxState[position] = false;
    				AlarmsAdapter.notifyDataSetChanged();
    			}
    		}
    	});
    
    	DialogDelAlarms.setOnCancelListener(new DialogInterface.OnCancelListener() {
    		@Override
    		public void onCancel(DialogInterface dialog) {
    			//Don't delete the Alarm
	    		deleteItems = 0;
    			// Dismissing the dialog without a button is treated the same as pressing the
    			// negative button.
    			if (position > -1) {
    				//Don't delete the selected Alarm
    				AlarmsCheckBoxState[position] = false;
    				AlarmsAdapter.notifyDataSetChanged();
    			}
    		}
    	});
    
    	// Finish the dialog and show it
    	alertDialogDelAlarms = DialogDelAlarms.create();
    	alertDialogDelAlarms.show();
    	// The dialog's message view is styled only after show(), since it is looked up in the
    	// created layout; any failure leaves the default style.
    	try {
    		TextView messageView = (TextView) alertDialogDelAlarms.findViewById(android.R.id.message);
    		messageView.setTextColor(TxtChosenColor);
    		messageView.setTypeface(TextFont);
    		messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
    	}catch (Exception ExceptionD){}
    }
                	        
    
    public static void UpdateListAlarms (int LPosition, HashMap<String, Object> temp)
    {
    	// Out-of-range positions and a list not yet built are ignored rather than thrown.
    	if ((AlarmsArrayList != null) && (LPosition >= 0) && (LPosition < AlarmsArrayList.size())) {
    		AlarmsArrayList.set(LPosition, temp);
    		AlarmsAdapter.notifyDataSetChanged();
    	}
    }
    
    
    //============================================================================
    //============================================================================
    //============================================================================
    
    /*Broadcast the Alarm state for the Status Bar icon and update the widgets*/
	private void setStatusBarIcon(Context context, boolean Icon) {
    	// The alarmSet extra tells listeners of this system broadcast whether an alarm is pending,
    	// which drives the status bar alarm icon.
    	Intent alarmChanged = new Intent("android.intent.action.ALARM_CHANGED");
     	alarmChanged.putExtra("alarmSet", Icon);
     	context.sendBroadcast(alarmChanged);
     	//Update All Widgets
     	UpdateDigiWidget();
     }
     
    private void UpdateDigiWidget() {
     	Intent intent0 = new Intent(activity, DigiWidget0.class);
     	intent0.setAction(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_UPDATE);
     	// The widget ids are added because an update broadcast without EXTRA_APPWIDGET_IDS gives
     	// the provider no widgets to redraw.
     	int[] ids0 = AppWidgetManager.getInstance(activity.getApplication()).getAppWidgetIds(new ComponentName(activity.getApplication(),DigiWidget0.class));
     	intent0.putExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_IDS, ids0);
     	activity.sendBroadcast(intent0);
        //|=========
     	Intent intent2 = new Intent(activity, DigiWidget.class);
     	intent2.setAction(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_UPDATE);
     	int[] ids = AppWidgetManager.getInstance(activity.getApplication()).getAppWidgetIds(new ComponentName(activity.getApplication(),DigiWidget.class));
     	intent2.putExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
     	activity.sendBroadcast(intent2);
     	//|=========
     	Intent intent21 = new Intent(activity, DigiWidget2.class);
     	intent21.setAction(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_UPDATE);
     	int[] ids2 = AppWidgetManager.getInstance(activity.getApplication()).getAppWidgetIds(new ComponentName(activity.getApplication(),DigiWidget2.class));
     	intent21.putExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_IDS, ids2);
     	activity.sendBroadcast(intent21);

     	//|=========
     	Intent intent31 = new Intent(activity, DigiWidget3.class);
     	intent31.setAction(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_UPDATE);
     	int[] ids3 = AppWidgetManager.getInstance(activity.getApplication()).getAppWidgetIds(new ComponentName(activity.getApplication(),DigiWidget3.class));
     	intent31.putExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_IDS, ids3);
     	activity.sendBroadcast(intent31);

     	//|===================
     	Intent intent41 = new Intent(activity, AnalogWidget.class);
    	// The analog widgets get the update action with no id list.
    	intent41.setAction(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_UPDATE);
     	activity.sendBroadcast(intent41);
     	//|=========
     	Intent intent51 = new Intent(activity, AnalogWidget2.class);
     	intent51.setAction(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_UPDATE);
     	activity.sendBroadcast(intent51);
    }
    
    
    /*Results from the Sound pickers and from Voice Recognition*/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
      
      super.onActivityResult(requestCode, resultCode, intent);
      
      // Request code 929 is the nature sound picker, 112 the sleep sound picker and 441 voice
      // recognition.
      if (requestCode == 929 && resultCode == Activity.RESULT_OK) {
    	  Uri uriN = null;
    	  try {
    		  uriN = intent.getData();
    	  } catch (Exception ExceptionGetData1) {
    	  }
  	  
    	  Ringtone rN = null;
    	  if (uriN != null) {
    		  rN = RingtoneManager.getRingtone(activity, uriN);
    	  } 
    		  
    	  String TitleN = NoTitle;
    	  if (rN!=null) {
    		  TitleN = rN.getTitle(activity);
    	  } else {
    		  Toast.makeText(activity, NoSupport, Toast.LENGTH_LONG).show();
    	  }
    		
    	  // Selection is stored only when the picker returned a URI that opens as a ringtone;
    	  // otherwise the earlier choice is kept.
    	  if (uriN != null && rN != null) {
    		  String ringTonePathNature = uriN.toString();
    	      SelSleepMusicNature.setText(TitleN);
    		  SelSleepMusicNature.setTextColor(TtlChosenColor);
    		  SelSleepMusicNature.setSelected(true);
    		  AlarmActivityData.SleepRingTitleNature = TitleN;
    		  AlarmActivityData.SleepRingURINature = Uri.parse(ringTonePathNature);
    	  }       
      } else if (requestCode == 112 && resultCode == Activity.RESULT_OK) {
    	  Uri uri = null;
    	  try {
    		  uri = intent.getData();
    	  } catch (Exception ExceptionGetData) {
    	  }
  	  
    	  Ringtone r = null;
    	  if (uri != null) {
    		  r = RingtoneManager.getRingtone(activity, uri);    		  
    	  }
    	        	  
    	  String Title = NoTitle;
    	  if (r != null){
    		  Title = r.getTitle(activity);
    	  } else {
    		  Toast.makeText(activity, NoSupport, Toast.LENGTH_LONG).show();
    	  }
    	  
    	  // SelSleepMusic may be absent when the sleep view is not shown, in which case nothing is
    	  // stored either.
    	  if (uri != null && r != null && SelSleepMusic != null) {
    		  String ringTonePath = uri.toString();
    		  try {
    			  SelSleepMusic.setText(Title);
    			  SelSleepMusic.setTextColor(TtlChosenColor);
    			  SelSleepMusic.setSelected(true);
    		  } catch (Exception FindSelSleepMusic) {
    		  }
    		  AlarmActivityData.SleepRingTitle = Title;
    		  AlarmActivityData.SleepRingURI = Uri.parse(ringTonePath);
    	  }
      } else if (requestCode == 441 && resultCode == Activity.RESULT_OK) {
		  /*Seek the hour and minute in the spoken results
		   *Hour and Minute are separated by a space*/
    	  ArrayList<String> spokenSetList = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
		  
    	  int SpokenHourListLength = spokenSetList.size();
		  
    	  //Default 8 and 00
    	  int speakH = 8;
    	  int speakMin = 0;
    	  int Test = 0;
		  
    	  for (int i =0; i<SpokenHourListLength;i++) {
    		  // Accepted forms are "H M", "x H M" and "x H y M", taking the hour and minute from
    		  // fixed word positions; "7 30" gives 7:30.
    		  String[] HourMinAll = (spokenSetList.get(i)).split(" ");
    		  if (HourMinAll.length == 2) {
    			  String VoiceHour = HourMinAll[0];
    			  String VoiceMin = HourMinAll[1];
    			  if (TryParseInt(VoiceHour)) {
    				  int MyHour = Integer.valueOf(VoiceHour);
    				  // Only hours from 0 to 23 count as recognised; minutes outside 0 to 59 keep
    				  // the default 00.
    				  if (MyHour < 24) {
    					  Test = 1;
    					  speakH = MyHour;
    				  }
    			  }
    			  if (TryParseInt(VoiceMin)) {
    				  int MyMinute = Integer.valueOf(VoiceMin);
    				  if (MyMinute < 60) {
    					  speakMin = MyMinute;
    				  }
    			  }
    		  } else if (HourMinAll.length == 3) {
    			  String VoiceHour = HourMinAll[1];
    			  String VoiceMin = HourMinAll[2];
    			  if (TryParseInt(VoiceHour)) {
    				  int MyHour = Integer.valueOf(VoiceHour);
    				  if (MyHour < 24) {
    					  Test = 1;
    					  speakH = MyHour;
    				  }
    			  }
    			  if (TryParseInt(VoiceMin)) {
    				  int MyMinute = Integer.valueOf(VoiceMin);
    				  if (MyMinute < 60) {
    					  speakMin = MyMinute;
    				  }
    			  }    			  
    		  } else if (HourMinAll.length == 4) {
    			  String VoiceHour = HourMinAll[1];
    			  String VoiceMin = HourMinAll[3];
    			  if (TryParseInt(VoiceHour)) {
    				  int MyHour = Integer.valueOf(VoiceHour);
    				  if (MyHour < 24) {
    					  Test = 1;
    					  speakH = MyHour;
    				  }
    			  }
    			  if (TryParseInt(VoiceMin)) {
    				  int MyMinute = Integer.valueOf(VoiceMin);
    				  if (MyMinute < 60) {
    					  speakMin = MyMinute;
    				  }
    			  }
    		  }
    		  
    		  // The first result with a valid hour opens the set dialog and ends the search; the
    		  // warning shows only if no result had one.
    		  if (Test == 1) {
    			  ShowSetDialog(speakH, speakMin, -1, -1, "");
    			  return;
    		  } else if (i == SpokenHourListLength-1) {
    			  String speakWarningShow = getString(R.string.SpeakWarning);
    			  Toast.makeText(activity, speakWarningShow, Toast.LENGTH_LONG).show();
    		  }
    	  }
      }
   }

	
	
//_______________________________________________________________________________________________________\\
	
	private void ShowSetDialog(int SpeakH,int SpeakMin,final int position,int AtTimeOrInTimeNum,String AlarmLabel ){
		
		// The raw 24-hour values are kept in fields before SpeakH is reduced for display, so the
		// positive button saves the unconverted time, not the 12-hour figure shown on screen.
		SpokenHr = SpeakH;SpokenMin =SpeakMin;

		LayoutInflater factory = LayoutInflater.from(activity);View AddAlarmDialog = factory.inflate(R.layout.add_spoken_dialog, null);
		LinearLayout	SpokenMainLayout  = (LinearLayout)AddAlarmDialog.findViewById(R.id.SpokenDoMainLayout);
		BgNumber =  MySharedPreferences.readInteger(activity, "BackGround", 10);

		LastBgID2 = BackgroundIds2.getResourceId(BgNumber, ButtonsBack);
		TextColorPosition = MySharedPreferences.readInteger(activity, "TextColor", 0);

		LastTxtColorID = TextColorIds.getResourceId(TextColorPosition, R.color.TitlesColors);

		SpokenMainLayout.setBackgroundResource(LastBgID2);
		
		SpokenType= (TextView)AddAlarmDialog.findViewById(R.id.SpeakType); 

		// A position of -1 means a new alarm: the at/in mode comes from the saved preference. Any
		// other position edits an existing alarm and uses the mode and label passed in.
		if (position == -1)	{ 
			SpeakAtOrInStateAlarm = MySharedPreferences.readInteger(activity, "AtTimeOrInTimeNum", 0);
			SpokenType.setText(SpeakToSetAlarmTxt);
		}	
		else { //for modify 
			 SpeakAtOrInStateAlarm = AtTimeOrInTimeNum;
			SpokenType.setText(AlarmLabel);
			SpokenType.setHint(LabelStr);
			SpokenType.setBackgroundResource(R.drawable.layout_checkbox);
			SpokenType.setOnClickListener(new View.OnClickListener(){
		    		public void onClick(View arg0) {
		    			// This flag keeps repeated taps from stacking label dialogs; every exit
		    			// path (OK, Cancel, back-key cancel) resets it to 0, so a new path that
		    			// closes the dialog must reset it too.
		    			if (SleepDialgDisplayVolume == 0) 
		    			{SleepDialgDisplayVolume =1;
		    				LayoutInflater factory = LayoutInflater.from(activity);SpeakHelpDialog = factory.inflate(R.layout.addalarm_label_dialog, null);
		    				SleepMainLayoutHelp  = (LinearLayout)SpeakHelpDialog.findViewById(R.id.LabelMainLayout);
		    				BgNumber =MySharedPreferences.readInteger(activity, "BackGround", 10);LastBgID = BackgroundIds2.getResourceId(BgNumber, ButtonsBack);
		    				SleepMainLayoutHelp.setBackgroundResource(LastBgID);
		    				AlarmLabelEdit = (EditText)SpeakHelpDialog.findViewById(R.id.AlarmLabel); 

		                    // The editor is seeded from the label currently shown, so a second
		                    // edit starts from the first edit's result rather than the stored
		                    // label.
		                    String AlarmLabelGetTxt = SpokenType.getText().toString(); 
		                    AlarmLabelEdit.setText(AlarmLabelGetTxt);

		                    SleepHelpBtn = (ImageView)SpeakHelpDialog.findViewById(R.id.AlarmDelLabelBtn); 
		 		    		AlertDialog.Builder TimeDialogLabel = new AlertDialog.Builder(activity);TimeDialogLabel.setView(SpeakHelpDialog); 
		 		    		String TimeDialogTitle =getString(R.string.LabelTitle);TimeDialogLabel.setTitle(TimeDialogTitle);
		 		    		
		 		    		SleepHelpBtn.setOnClickListener(new View.OnClickListener(){
		 		    		    		public void onClick(View arg0) {
		 		    		                     AlarmLabelEdit.setText("");
		 		    		                      
		 		    		    		  }
		 		    		    	  });
		 		    		
			 		    		
		 		    		TimeDialogLabel.setPositiveButton(Ok, new DialogInterface.OnClickListener() 
			 		    			{public void onClick(DialogInterface dialog, int which) {
			 		    					SleepDialgDisplayVolume = 0;
							 		    		String AlarmLabelTxt =AlarmLabelEdit.getText().toString(); 
							 		    		SpokenType.setText(AlarmLabelTxt);
							 }});                     

		 		    		TimeDialogLabel.setNegativeButton(Annuler, new DialogInterface.OnClickListener() 
		 		    				{public void onClick(DialogInterface dialog, int which) {
		 		    		        	SleepDialgDisplayVolume = 0;
		 		    		        	dialog.cancel();}});

		 		    		TimeDialogLabel.setOnCancelListener(new DialogInterface.OnCancelListener() 
		 		    				{public void onCancel(DialogInterface dialog) {	SleepDialgDisplayVolume = 0;}});
		 		    		                    
		 		    		TimeDialogLabel.create();TimeDialogLabel.show();
		 		    		}
		    	  
		    			}});	

		}
		
		// SpokenType is looked up again from the same inflated view, so it is the same widget the
		// label listener above writes to.
		SpokenType= (TextView)AddAlarmDialog.findViewById(R.id.SpeakType);
		ImageView	CopyBtnTasks = (ImageView)AddAlarmDialog.findViewById(R.id.CopyTextBtn);
		EditText	SpeachTaskBody = (EditText)AddAlarmDialog.findViewById(R.id.SpokenTaskBody);
		LinearLayout TimeLayoutSpeak = (LinearLayout)AddAlarmDialog.findViewById(R.id.LayoutSpeakTime);
		LinearLayout SpeachTaskTitleL = (LinearLayout)AddAlarmDialog.findViewById(R.id.SpokenTaskTitleLayout);
		LinearLayout SpeachTaskDetailsL = (LinearLayout)AddAlarmDialog.findViewById(R.id.TaskDetailsLayout);

		SpokenHour = (TextView)AddAlarmDialog.findViewById(R.id.SpeakHourTxt);
		
		SpokenMinute = (TextView)AddAlarmDialog.findViewById(R.id.SpeakMinuteTxt);
		TextView SpeakAtOrIn = (TextView)AddAlarmDialog.findViewById(R.id.SpeakAtOrInTxt);
		ImageView help = (ImageView)AddAlarmDialog.findViewById(R.id.AlarmSpeakHelpBtn);
		TextView SpeakPoint= (TextView)AddAlarmDialog.findViewById(R.id.SpeakPointsTxt);
		
		SpokenType.setTextColor(TxtChosenColor);
		SpokenType.setHintTextColor(TxtChosenColor);
		SpokenHour.setTextColor(TxtChosenColor);
		SpokenMinute.setTextColor(TxtChosenColor);
		SpeakPoint.setTextColor(TxtChosenColor);
		SpeakAtOrIn.setTextColor(TxtChosenColor);
		
		SpokenType.setTypeface(TextFont);
		SpokenHour.setTypeface(TextFont);
		SpokenMinute.setTypeface(TextFont);
		SpeakPoint.setTypeface(TextFont);
		SpeakAtOrIn.setTypeface(TextFont);
		SpokenHour.setTextSize(TypedValue.COMPLEX_UNIT_PX, TitleSizeID);
		SpokenMinute.setTextSize(TypedValue.COMPLEX_UNIT_PX, TitleSizeID);
		SpeakPoint.setTextSize(TypedValue.COMPLEX_UNIT_PX, TitleSizeID);
		SpeakAtOrIn.setTextSize(TypedValue.COMPLEX_UNIT_PX, TitleSizeID);
		SpokenType.setTextSize(TypedValue.COMPLEX_UNIT_PX, TitleSizeID);

		String curHourText = String.valueOf(SpeakH) ;String CurrentMinuteTxt = String.valueOf(SpeakMin) ;StartAMorPMStr =  mAmString;

		// In 12-hour mode a relative ("in") duration is not converted; hour 0 shows as "12" with
		// the AM suffix, 12 keeps its value with PM, and 13..23 drop by 12 with PM, e.g. 15:05
		// becomes "03" and "05 PM".
		if (!TimeFormat && SpeakAtOrInStateAlarm != 1){	if (SpeakH == 0) curHourText = "12";  else if (SpeakH <12) {} else { StartAMorPMStr =  mPmString;if	(SpeakH > 12) { SpeakH-= 12 ;}
			curHourText = String.valueOf(SpeakH) ;	}
	
			// Only hours 1..9 get a leading zero here; hour 0 was already turned into "12" above,
			// so the zero check avoids producing "012".
			if (SpeakH != 0 && SpeakH < 10) curHourText = "0"+String.valueOf(SpeakH) ;	if (SpeakMin < 10) CurrentMinuteTxt = "0"+String.valueOf(SpeakMin) ;
			
			SpokenHour.setText(curHourText);SpokenMinute.setText(CurrentMinuteTxt + " " + StartAMorPMStr);}
		
		else {  if (SpeakH >= 0) {if (SpeakH < 10) SpokenHour.setText("0" + curHourText) ;else SpokenHour.setText(curHourText);}

        // Handle the minutes field
			if 	(SpeakMin >= 0) {if (SpeakMin < 10) SpokenMinute.setText("0" + CurrentMinuteTxt);
        				else SpokenMinute.setText(CurrentMinuteTxt);}  
        	    }

		
		TimeLayoutSpeak.setOnClickListener(new View.OnClickListener(){
    		public void onClick(View arg0) {
    			
    			TimePickerSel();
    		}
    	});

		// Speach help
		if (ShowHelpState && position <= -1){
		help.setOnClickListener(new View.OnClickListener(){
    		// Same guard as for the label dialog: OK and cancel both reset the flag so help can be
    		// opened again.
    		public void onClick(View arg0) {if (SpeakDisplayHelp == 0) 
    		{SpeakDisplayHelp =1;
    			LayoutInflater factory = LayoutInflater.from(activity);SpeakHelpDialog = factory.inflate(R.layout.speach_help_dialog, null);
    			SpeachMainLayoutHelp  = (LinearLayout)SpeakHelpDialog.findViewById(R.id.SpeachMainLayoutHelp);
    			BgNumber =MySharedPreferences.readInteger(activity, "BackGround", 10);LastBgID2 = BackgroundIds2.getResourceId(BgNumber, ButtonsBack);
    			SpeachMainLayoutHelp.setBackgroundResource(LastBgID2);
    			TextColorPosition =MySharedPreferences.readInteger(activity, "TextColor", 0);LastTxtColorID = TextColorIds.getResourceId(TextColorPosition, R.color.TitlesColors);
 
    			SpeachHelpTitle = (TextView)SpeakHelpDialog.findViewById(R.id.SpeachHelpTitle);
    			SpeachHelpTitle2 = (TextView)SpeakHelpDialog.findViewById(R.id.SpeachHelpTitle2);
    			SpeachHelpTitle01 = (TextView)SpeakHelpDialog.findViewById(R.id.SpeachHelpTitle01);
    			SpeachHelpTitle03 = (TextView)SpeakHelpDialog.findViewById(R.id.SpeachHelpTitle03);
    			SpeachHelpTitle3 = (TextView)SpeakHelpDialog.findViewById(R.id.SpeachHelpTitle3);
    			SpeachHelpTitle4 = (TextView)SpeakHelpDialog.findViewById(R.id.SpeachHelpTitle4);
    			SpeachHelpTitle5 = (TextView)SpeakHelpDialog.findViewById(R.id.SpeachHelpTitle5);
    			SpeachHelpTitle7 = (TextView)SpeakHelpDialog.findViewById(R.id.SpeachHelpTitle7);
    			SpeachHelpTitle8 = (TextView)SpeakHelpDialog.findViewById(R.id.SpeachHelpTitle8);
    			SpeachHelpTitle08 = (TextView)SpeakHelpDialog.findViewById(R.id.SpeachHelpTitle08);
    			SpeachHelpTitle18 = (TextView)SpeakHelpDialog.findViewById(R.id.SpeachHelpTitle18);
    			SpeachHelpTitle9 = (TextView)SpeakHelpDialog.findViewById(R.id.SpeachHelpTitle9);
    			
    			SpeachHelpTitle.setTextColor(TxtChosenColor);SpeachHelpTitle2.setTextColor(TxtChosenColor);SpeachHelpTitle01.setTextColor(TxtChosenColor);SpeachHelpTitle03.setTextColor(TxtChosenColor);
    			SpeachHelpTitle3.setTextColor(TxtChosenColor);SpeachHelpTitle4.setTextColor(TxtChosenColor);SpeachHelpTitle5.setTextColor(TxtChosenColor);SpeachHelpTitle9.setTextColor(TxtChosenColor);
    			SpeachHelpTitle7.setTextColor(TxtChosenColor);SpeachHelpTitle8.setTextColor(TxtChosenColor);SpeachHelpTitle08.setTextColor(TxtChosenColor);SpeachHelpTitle18.setTextColor(TxtChosenColor);
    			
    			SpeachHelpTitle.setTypeface(TextFont);SpeachHelpTitle2.setTypeface(TextFont);SpeachHelpTitle01.setTypeface(TextFont);SpeachHelpTitle03.setTypeface(TextFont);
    			SpeachHelpTitle3.setTypeface(TextFont);SpeachHelpTitle4.setTypeface(TextFont);SpeachHelpTitle5.setTypeface(TextFont);SpeachHelpTitle9.setTypeface(TextFont);
    			SpeachHelpTitle7.setTypeface(TextFont);SpeachHelpTitle8.setTypeface(TextFont);SpeachHelpTitle08.setTypeface(TextFont);SpeachHelpTitle18.setTypeface(TextFont);
    			
    			SpeachHelpTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);SpeachHelpTitle2.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);SpeachHelpTitle01.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);SpeachHelpTitle03.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
    			SpeachHelpTitle3.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);SpeachHelpTitle4.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);SpeachHelpTitle5.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);SpeachHelpTitle9.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
    			SpeachHelpTitle7.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);SpeachHelpTitle8.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);SpeachHelpTitle08.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);SpeachHelpTitle18.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
    			
    			AlertDialog.Builder SpeachDialogHelp = new AlertDialog.Builder(activity);SpeachDialogHelp.setView(SpeakHelpDialog); 
    			String HelpDialogTitle =getString(R.string.Help);SpeachDialogHelp.setTitle(HelpDialogTitle);
    			
    		    SpeachDialogHelp.setNegativeButton(Ok, new DialogInterface.OnClickListener() 
    		    {public void onClick(DialogInterface dialog, int which) {SpeakDisplayHelp = 0;dialog.cancel();}});
    		    SpeachDialogHelp.setOnCancelListener(new DialogInterface.OnCancelListener() 
    		    	{public void onCancel(DialogInterface dialog) {SpeakDisplayHelp = 0;  }});
    		    SpeachDialogHelp.create();SpeachDialogHelp.show();}
    	  
    		}}	);}
		else { help.setVisibility(8);}
		
		// The task title, body, details and copy controls of the shared layout are not used for
		// alarms and are hidden (8 is View.GONE).
		SpeachTaskBody.setVisibility(8);SpeachTaskTitleL.setVisibility(8) ;CopyBtnTasks.setVisibility(8) ;SpeachTaskDetailsL.setVisibility(8) ;

		// Mode 0 is "at a time"; any other value is treated as "in a duration".
		if (SpeakAtOrInStateAlarm == 0) SpeakAtOrIn.setText(AlarmAtTime);
		else SpeakAtOrIn.setText(AlarmInTime);
		
		AlertDialog.Builder SpeakDialogDo = new AlertDialog.Builder(activity);SpeakDialogDo.setView(AddAlarmDialog); 
       	// Editing reuses the second entry of the long-click menu array as the title, so that array
       	// must have at least two items whenever position is not -1.
       	String SpeakDialogTitle ; if (position == -1) SpeakDialogTitle = getString(R.string.SpeakDoTitle);	else SpeakDialogTitle = AlarmLongClickArray[1];
		SpeakDialogDo.setTitle(SpeakDialogTitle);                                       

		SpeakDialogDo.setPositiveButton(Add, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					// Only an edit passes the label text through; a new alarm is saved with an
					// empty label and position -1.
					if (position > -1)
					{
					SaveSpokenAlarm(SpokenHr , SpokenMin,SpeakAtOrInStateAlarm,position,SpokenType.getText().toString()); }
					else
					{
						// SpokenHr and SpokenMin are read at click time, so any change made
						// through the time picker to those fields is what gets saved.
						SaveSpokenAlarm(SpokenHr , SpokenMin,SpeakAtOrInStateAlarm,-1,""); }
					}});                    
		SpeakDialogDo.setNegativeButton(Annuler, new DialogInterface.OnClickListener() 
				
		     {
		       public void onClick(DialogInterface dialog, int which) {
		        dialog.cancel();
		        }});
		// Cancelling the main dialog deliberately does nothing; no field set here is reset.
		SpeakDialogDo.setOnCancelListener(new DialogInterface.OnCancelListener() 
		{
		     public void onCancel(DialogInterface dialog) 
		     {
		     }
		 });

		SpeakDialogDo.create();SpeakDialogDo.show();
		
	}
	/**
	 * Returns true only for a string that parses as an int of zero or more; negative numbers,
	 * empty or non-numeric text and values beyond int range all give false.
	 */
	private boolean TryParseInt(String value)  
	{  
		boolean result = false;
	     try  
	     {  	 
	    	 if( Integer.parseInt(value) > -1)   
	    		 result = true;    
	     } catch(NumberFormatException e) {}  
	     return result;  
	}

	private void SaveSpokenAlarm(int SpeakH, int SpeakMin, int SpeakAtOrInState,
			int position, String label) {
		int Aid, AlarmTypeNum, AlarmVibrateCheckNum, AlarmVibDurationNum, AlarmVolumeNum, AlarmPrgressVolCheckNum, AlarmDurationNum, AlarmSnoozeTimeNum, AlarmStopModeNum, AlarmRepteatNumbNum, AlarmCalcDifficultyNum, NbActiv;
		String AlarmHour, AlarmMinute, AlarmDays, AlarmDaysStr, AlarmState, AlarmType, AlarmDaysNum, AlarmVolume, AlarmPrgressVolCheck, AlarmDuration, AlarmRepteatNumb, AlarmSnoozeTime, AlarmStopMode, AlarmSoundPath, AlarmSoundName, AlarmVibrateCheck, AlarmVibDuration, MyselectedWeeks = null, AlarmCalcDifficulty, AtTimeOrInTime;
		int AtTimeOrInTimeNum, AlarmHourNum, AlarmMinuteNum, AlarmAtHour, AlarmAtMin, curHour, curMinute, curDay, AlarmStateNum;
		String AlarmLabel, AlarmsDaysAl[], AlarmYr, AlarmTime, AlarmInTimes, AlarmParams;
		boolean CheckAlarmDate = false;
		// Default alarm parameters
		Aid = Alarm.Aid;
		AlarmHour = String.valueOf(SpeakH);
		if (SpeakH < 10)
			AlarmHour = "0" + String.valueOf(SpeakH);
		AlarmMinute = String.valueOf(SpeakMin);
		if (SpeakMin < 10)
			AlarmMinute = "0" + String.valueOf(SpeakMin);
		AlarmDaysStr = "";
		AlarmState = String.valueOf(1);
		// Get saved alarm values
		AlarmLabel = MySharedPreferences.readString(activity, "AlarmLabel", "");
		int MyRingTypePosition = MySharedPreferences.readInteger(activity, "AlarmRingTypePos", 0);
		int MyRingModeCalDiffPos = MySharedPreferences.readInteger(activity, "RingModeCalDiffPosition", 0);
		AlarmType = String.valueOf(MyRingTypePosition);
		AlarmCalcDifficulty = String.valueOf(MyRingModeCalDiffPos);
		AlarmDays = MySharedPreferences.readString(activity, "AlarmSelDaysTxt", "");
		AlarmDaysNum = MySharedPreferences.readString(activity, "AlarmSelDaysN", null);
		AlarmVolume = MySharedPreferences.readString(activity, "AlarmVolValue", "100");
		int VolCheckState = MySharedPreferences.readInteger(activity, "CheckVol", 0);
		AlarmPrgressVolCheck = String.valueOf(VolCheckState);
		// Get alarm default duration
		int AlarmDurationPos = MySharedPreferences.readInteger(activity, "RingDurationPosition", 4) ;
		int RingDurationAlarm = MySharedPreferences.readInteger(activity, "RingDefaultDuration", 0) ;
		AlarmDuration = String.valueOf((AlarmDurationPos + 1) * 60);
		if (RingDurationAlarm > 0)
			AlarmDuration = String.valueOf(RingDurationAlarm);
		int AlarmRepteatNumbPosition = MySharedPreferences.readInteger(activity, "RingRepNbPosition", 0) ;
		AlarmRepteatNumb = String.valueOf(AlarmRepteatNumbPosition);
		int AlarmSnoozeTimePos = MySharedPreferences.readInteger(activity, "RingSnoozeDuraPosition", 2);
		AlarmSnoozeTime = String.valueOf(AlarmSnoozeTimePos + 1);
		int AlarmStopModePos = MySharedPreferences.readInteger(activity, "RingModePosition", 0);
		AlarmStopMode = String.valueOf(AlarmStopModePos);
		AlarmSoundPath = MySharedPreferences.readString(activity, "AlarmRingPath", null);
		AlarmSoundName = MySharedPreferences.readString(activity, "AlarmRingTitle", null);
		int AlarmVibrateCheckNumber = MySharedPreferences.readInteger(activity, "CheckVib",0);
		AlarmVibrateCheck = String.valueOf(AlarmVibrateCheckNumber);
		int AlarmVibDuraPos = MySharedPreferences.readInteger(activity, "RingVibrateDuraPosition", 0);
		AlarmVibDuration = String.valueOf(AlarmVibDuraPos + 1);
		AtTimeOrInTime = String.valueOf(SpeakAtOrInState);
		MyselectedWeeks = null;
		AtTimeOrInTimeNum = SpeakAtOrInState;

		// Load the stored values of the alarm at the given list position
		if (position > -1) {
			DatabaseHelper dbCon = new DatabaseHelper(activity);
			String[] colonnesARecuper = new String[] { "Aid", "AlarmLabel",
					"AlarmHour", "AlarmMinute", "AtTimeOrInTime",
					"AlarmDays", "AlarmState", "AlarmType", "AlarmDaysNum",
					"AlarmVolume", "AlarmPrgressVolCheck", "AlarmDuration",
					"AlarmRepteatNumb", "AlarmSnoozeTime", "AlarmStopMode",
					"AlarmSoundPath", "AlarmSoundName", "AlarmVibrateCheck",
					"AlarmVibDuration,AlarmCalcDifficulty" };
			Cursor Alarmscurs = dbCon
					.getWritableDatabase().query(
							"Alarms",
							colonnesARecuper,null,null, null, null,
							"AtTimeOrInTime asc, 0+AlarmHour asc, 0+AlarmMinute asc",
							null);
			if (Alarmscurs != null) {
				try {
					Alarmscurs.moveToPosition(position);
					AtTimeOrInTime = Alarmscurs.getString(4);
					AtTimeOrInTimeNum = Integer.valueOf(AtTimeOrInTime);
					AlarmDays = Alarmscurs.getString(5);
					AlarmState = Alarmscurs.getString(6);
					AlarmType = Alarmscurs.getString(7);
					AlarmDaysNum = Alarmscurs.getString(8);
					AlarmVolume = Alarmscurs.getString(9);
					AlarmPrgressVolCheck = Alarmscurs.getString(10);
					AlarmDuration = Alarmscurs.getString(11);
					AlarmRepteatNumb = Alarmscurs.getString(12);
					AlarmSnoozeTime = Alarmscurs.getString(13);
					AlarmStopMode = Alarmscurs.getString(14);
					AlarmSoundPath = Alarmscurs.getString(15);
					AlarmSoundName = Alarmscurs.getString(16);
					AlarmVibrateCheck = Alarmscurs.getString(17);
					AlarmVibDuration = Alarmscurs.getString(18);
					AlarmCalcDifficulty = Alarmscurs.getString(19);
					dbCon.close();

					AlarmLabel = label;
					// The selected weeks of the month follow the difficulty digit
					if (AlarmCalcDifficulty.length() > 1)
						MyselectedWeeks = AlarmCalcDifficulty.substring(2);
				} finally {
					if (Alarmscurs != null)
						Alarmscurs.close();
				}
			}
		} // End if position >-1)
		Calendar calendar = Calendar.getInstance();
		curDay = calendar.get(Calendar.DAY_OF_MONTH);
		curHour = calendar.get(Calendar.HOUR_OF_DAY);
		curMinute = calendar.get(Calendar.MINUTE);

		AlarmHourNum = Integer.valueOf(AlarmHour);
		AlarmMinuteNum = Integer.valueOf(AlarmMinute);

		// The spoken hour and minute count as an offset from now. For example 22:50 plus 1h30
		// gives 23:80, which carries to 00:20 of the next day. Only one day of wrap is handled, so
		// an offset of 24 hours or more stays outside 0..23.
		AlarmAtHour = (curHour + AlarmHourNum);
		AlarmAtMin = (curMinute + AlarmMinuteNum);
		if (AlarmAtMin > 59) {
			AlarmAtHour = (AlarmAtHour + 1);
			AlarmAtMin = (AlarmAtMin % 60);
		}
		if (AlarmAtHour >= 24)
			AlarmAtHour = (AlarmAtHour - 24);

		// For an "in time" alarm the info text becomes "now / target", e.g. "22:50 / 00:20". That
		// makes AlarmDays non-empty, so the scheduling below takes the "in time" branch and not
		// the one-shot branch.
		if (AtTimeOrInTimeNum == 1) {
			String AlarmAtMinTxt = String.valueOf(AlarmAtMin);
			if (AlarmAtMin < 10)
				AlarmAtMinTxt = "0" + String.valueOf(AlarmAtMin);
			String AlarmAtHourTxt = String.valueOf(AlarmAtHour);
			if (AlarmAtHour < 10)
				AlarmAtHourTxt = "0" + String.valueOf(AlarmAtHour);
			String curMinuteTxt = String.valueOf(curMinute);
			if (curMinute < 10)
				curMinuteTxt = "0" + String.valueOf(curMinute);
			String curHourTxt = String.valueOf(curHour);
			if (curHour < 10)
				curHourTxt = "0" + String.valueOf(curHour);
			AlarmDays = curHourTxt + ":" + curMinuteTxt + " / "
					+ AlarmAtHourTxt + ":" + AlarmAtMinTxt;
		}

		Alarm MyAlarm = new Alarm(Aid, AlarmLabel, AlarmHour, AlarmMinute,
				AlarmType, AlarmDays, AlarmDaysNum, AlarmState, AlarmVolume,
				AlarmPrgressVolCheck, AlarmDuration, AlarmRepteatNumb,
				AlarmSnoozeTime, AlarmStopMode, AlarmSoundPath,
				AlarmSoundName, AlarmVibrateCheck, AlarmVibDuration,
				AtTimeOrInTime, AlarmCalcDifficulty);
		DatabaseHelper dbCon = new DatabaseHelper(activity);
		// Add the current alarm to 'Alarms' table
		dbCon.insertAlarm(MyAlarm);

		// Retrieves the ID of the current alarm
		String[] colonnes = new String[] { "Aid" };
		// The new alarm's id is read as the last row of an unsorted query over all of Alarms. This
		// relies on the row just added by addAlarm coming back last.
		Cursor curs = dbCon.getWritableDatabase().query("Alarms", colonnes,
				null, null, null, null, null, null);
		if (curs != null) {
			try {
				// If the table has no rows, moveToLast fails and getInt throws. The finally block
				// still closes the cursor.
				curs.moveToLast();
				int myAlarmID = curs.getInt(0);

				AlarmStateNum = Integer.valueOf(AlarmState);

				/***************************************************************************************/
				/********************************* SCHEDULE THE ALARM **********************************/
				/***************************************************************************************/
				if (AlarmStateNum == 1) {
					AlarmTypeNum = Integer.valueOf(AlarmType);
					AlarmVibrateCheckNum = Integer.valueOf(AlarmVibrateCheck);
					AlarmVibDurationNum = Integer.valueOf(AlarmVibDuration);
					AlarmVolumeNum = Integer.valueOf(AlarmVolume);
					AlarmPrgressVolCheckNum = Integer
							.valueOf(AlarmPrgressVolCheck);
					AlarmDurationNum = Integer.valueOf(AlarmDuration);
					AlarmSnoozeTimeNum = Integer.valueOf(AlarmSnoozeTime);
					AlarmRepteatNumbNum = Integer.valueOf(AlarmRepteatNumb);
					AlarmStopModeNum = Integer.valueOf(AlarmStopMode);
					// Only the first character is the difficulty. The rest, if any, is the weeks
					// part read above.
					AlarmCalcDifficultyNum = Integer
							.valueOf(AlarmCalcDifficulty.substring(0, 1));

					final Intent StartNewAlarm = new Intent(
							"com.evribex.milleniumalarmplus.ALARM_SET_ON");

					// Save alarm parameters in the Intent
					StartNewAlarm.putExtra("AlarmID", myAlarmID);
					StartNewAlarm.putExtra("AlarmLabel", AlarmLabel);
					StartNewAlarm.putExtra("AlarmType", AlarmTypeNum);
					StartNewAlarm.putExtra("AlarmDaysNum", AlarmDaysNum);
					StartNewAlarm.putExtra("AlarmVolume", AlarmVolumeNum);
					StartNewAlarm.putExtra("AlarmPrgressVolCheck",
							AlarmPrgressVolCheckNum);
					StartNewAlarm.putExtra("AlarmDuration",
							AlarmDurationNum);
					StartNewAlarm.putExtra("AlarmRepteatNumb",
							AlarmRepteatNumbNum);
					StartNewAlarm.putExtra("AlarmSnoozeTime",
							AlarmSnoozeTimeNum);
					StartNewAlarm.putExtra("AlarmStopMode",
							AlarmStopModeNum);
					StartNewAlarm.putExtra("AlarmSoundPath",
							AlarmSoundPath);
					StartNewAlarm.putExtra("AlarmVibrateCheck",
							AlarmVibrateCheckNum);
					StartNewAlarm.putExtra("AlarmVibDuration",
							AlarmVibDurationNum);
					StartNewAlarm.putExtra("AtTimeOrInTimeNum",
							AtTimeOrInTimeNum);
					StartNewAlarm.putExtra("AlarmCalcDifficulty",
							AlarmCalcDifficultyNum);
					StartNewAlarm.putExtra("AlarmWeeksOfMonth",
							MyselectedWeeks);

					// Today is replaced by tomorrow when the alarm time is not after now, so an
					// alarm set for the current minute goes off a day later; equal minutes count
					// as past. DAY_OF_MONTH may pass the month length, and the lenient Calendar
					// rolls it into the next month (31 + 1 becomes the 1st).
					if (((AlarmHourNum < curHour) || ((AlarmHourNum == curHour) && (AlarmMinuteNum <= curMinute)))) {
						calendar.set(Calendar.DAY_OF_MONTH, (curDay + 1));
					}
					calendar.set(Calendar.HOUR_OF_DAY, (AlarmHourNum));
					calendar.set(Calendar.MINUTE, AlarmMinuteNum);
					calendar.set(Calendar.SECOND, 0);

					long alarmTimeMillis = calendar.getTimeInMillis();
					int IDp = myAlarmID;
					// The request code is the alarm id, so each alarm owns its own PendingIntent.
					// FLAG_UPDATE_CURRENT replaces the extras of an earlier intent with the same
					// id instead of creating a second one.
					final PendingIntent IntentAddAlarm = PendingIntent
							.getBroadcast(activity, IDp,
									StartNewAlarm,
									PendingIntent.FLAG_UPDATE_CURRENT);
					AlarmManager alarmManagerAlarm = (AlarmManager) activity
							.getSystemService(Context.ALARM_SERVICE);

					/*** ------ Set a non recurring alarm ----- ***/
					if ((AlarmDays != null) && (AlarmDays.length() == 0)) {
						SetMyAlarm(alarmManagerAlarm, alarmTimeMillis,IntentAddAlarm);
					} else {
						// Set an alarm "in time"
						if (AtTimeOrInTimeNum == 1) {
							// This is an offset in milliseconds from the real current time; 1h30
							// gives 5,400,000 ms. The int holds it safely because hours stay well
							// below 596, the point where it would overflow.
							int InTimeAlarm = (AlarmHourNum * 60 * 60 * 1000)
									+ (AlarmMinuteNum * 60 * 1000);
							long MyInTime = (InTimeAlarm)
									+ System.currentTimeMillis();
							SetMyAlarm(alarmManagerAlarm, MyInTime,IntentAddAlarm);
						} else {
							// Set an alarm by selected week days
							if (AlarmDaysNum != null) {
								// 24*60*60*1000 = 86,400,000 ms. This fits in an int before it is
								// widened to long.
								long DayDuration = (24 * 60 * 60 * 1000);// One day duration in milliseconds
								SetMyRepeatingAlarm(calendar,
										AlarmDaysNum, alarmManagerAlarm,
										alarmTimeMillis, DayDuration,
										IntentAddAlarm);
							} else {
								// No week days: it's a calendar date alarm
								String[] AlarmDaysAl = AlarmDays.split("-");
								if (AlarmDaysAl.length == 2) {
									AlarmDays = AlarmDaysAl[1];
									AlarmDaysStr = AlarmDays;
									CheckAlarmDate = true;
									AlarmParams = AlarmDaysAl[0];
									String AlarmMonth = AlarmParams
											.split(":")[0];
									// MonthNum is compared with and set as Calendar.MONTH
									// directly, so the stored month must be zero-based (January is
									// 0).
									MonthNum = Integer.valueOf(AlarmMonth);
									AlarmDaysAl = AlarmDays.split(" ");
									curYear = calendar.get(Calendar.YEAR);
									AlarmYr = "";
									if (AlarmDaysAl.length == 4)
									AlarmYr = AlarmDaysAl[3];
									if (AlarmYr.length() == 0)
										YearNum = curYear;
									else
										YearNum = Integer.valueOf(AlarmYr);
									SelDayNum = Integer
											.valueOf(AlarmDaysAl[1]);
									curMonth = calendar.get(Calendar.MONTH);

									// The date counts as future only if it is strictly later down
									// to the minute. The same date, hour and minute counts as
									// past, and the alarm is disabled.
									if ((YearNum > curYear || ((YearNum == curYear) && (MonthNum > curMonth))
													|| ((YearNum == curYear)
													&& (MonthNum == curMonth) && (SelDayNum > curDay)) || ((YearNum == curYear)
													&& (MonthNum == curMonth)
													&& (SelDayNum == curDay)
													&& (AlarmHourNum > curHour)) || ((YearNum == curYear)
													&& (MonthNum == curMonth)
													&& (SelDayNum == curDay)
													&& (AlarmHourNum == curHour) && (AlarmMinuteNum > curMinute)))){
										calendar.set(Calendar.YEAR, YearNum);
										calendar.set(Calendar.MONTH,
												MonthNum);
										calendar.set(Calendar.DAY_OF_MONTH,
												SelDayNum);
										SetMyAlarm(alarmManagerAlarm, calendar.getTimeInMillis(),IntentAddAlarm);
									} else {
										// The date is already past: disable the alarm
										try {
											AlarmsDesactivate(myAlarmID);
											AlarmsDesabled(String.valueOf(myAlarmID), dbCon);
										} catch (Exception e) {
										}
									} // Endif
								} // Endif  ( AlarmDaysAl.length == 2)
							} // endif 	if (AlarmDaysNum != null) 
						}
					}
					/***************************************************************************************/
					/******************************* END SCHEDULE THE ALARM ********************************/
					/***************************************************************************************/
					dbCon.close();
					// This counter tracks how many alarms are active. The status bar icon is
					// turned on only on the change from 0 to 1.
					NbActivatedAlarms = MySharedPreferences.readInteger(activity, "NbActivatedAlarms", 0);
					if (NbActivatedAlarms == 0) {
						setStatusBarIcon(activity, true);
					}
					NbActiv = NbActivatedAlarms + 1;
					MySharedPreferences.writeInteger(activity, "NbActivatedAlarms", NbActiv);
				} // end if (AlarmStateNum==1)

				/******************************************************************************************************/
				/************************************* UPDATES THE CURRENT LIST *****************************************/
				/******************************************************************************************************/
				HashMap<String, Object> tempAddAlarm = new HashMap<String, Object>();

				AlarmTime = AlarmHour + ":" + AlarmMinute;
				AlarmInTimes = "";
				// AlarmInTime is a field that this method does not set. It holds whatever an
				// earlier call left there.
				if (AtTimeOrInTimeNum == 1)
					AlarmInTimes = AlarmInTime;
				tempAddAlarm.put("AlarmTime", AlarmTime);

				tempAddAlarm.put("AlarmInfo", AlarmDays);
				tempAddAlarm.put("AlarmInTime", AlarmInTimes);
				tempAddAlarm.put("AlarmLabel", AlarmLabel);

				if (AlarmStateNum == 0) {
					tempAddAlarm.put("AlarmActivate", AlarmOFF);
					// A disabled "in time" alarm shows no info text, because its "now / target"
					// text would be stale.
					if (AtTimeOrInTimeNum == 1)
					tempAddAlarm.put("AlarmInfo", "");
				} else {
					if (AlarmStateNum == 1) {
						tempAddAlarm.put("AlarmActivate", AlarmON);

						/*******************************************************************************************************/
						/**************************************** DISPLAY NEXT ALARM **********************************/
						/*******************************************************************************************************/
						String AlarmIN, ShowedHour, ShowedMinute;
						// "In time" alarm
						if (AtTimeOrInTimeNum == 1) {
							ShowedHour = TxtHours;
							ShowedMinute = TxtMinutes;
							if (AlarmHourNum == 1)
								ShowedHour = TxtHour;
							if (AlarmMinuteNum == 1)
								ShowedMinute = TxtMinute;
							AlarmIN = AlarmHourNum + " " + ShowedHour + "  "
									+ TxtAnd + " " + AlarmMinuteNum + " "
									+ ShowedMinute;
							if (AlarmHourNum == 0)
								AlarmIN = AlarmMinuteNum + " "
										+ ShowedMinute;
							if (AlarmMinuteNum == 0)
								AlarmIN = AlarmHourNum + " " + ShowedHour;
							Toast.makeText(activity,
									NextAlarmIn + " " + AlarmIN,
									Toast.LENGTH_LONG).show();
						} else {
							if (AlarmDaysNum != null) {
								// Set an alarm by week(s)
								Calendar Maycalendar = Calendar
										.getInstance();
								int DayOfWeekValue = Maycalendar
										.get(Calendar.DAY_OF_WEEK);
								AlarmsDaysAl = AlarmDaysNum.split("-");
								ArrayList<String> AlarmsDaysList = new ArrayList<String>(
										Arrays.asList(AlarmsDaysAl));
								// This block only applies when today is one of the selected week
								// days. TestDay = 2 marks that a toast has already been shown, so
								// the search for the next day below is skipped. TestDay is a field
								// and is never reset here, so a 2 from an earlier call also skips
								// the search.
								if (AlarmsDaysList.contains(String
										.valueOf(DayOfWeekValue))) {
									if (AlarmHourNum > curHour) {
										int SetHour = AlarmHourNum - curHour;
										int SetMinute;
										if (AlarmMinuteNum >= curMinute)
											SetMinute = AlarmMinuteNum
													- curMinute;
										else {
											// The minute borrows from the hour: now 8:50, alarm
											// 10:10 gives 1 hour and 20 minutes.
											SetMinute = (60 - curMinute)
													+ AlarmMinuteNum;
											SetHour = SetHour - 1;
										}

										String SetHourStr = String
												.valueOf(SetHour);
										String SetMinuteStr = String
												.valueOf(SetMinute);
										ShowedHour = TxtHours;
										ShowedMinute = TxtMinutes;
										String AlarmAt;
										if (SetHour == 1)
											ShowedHour = TxtHour;
										if (SetMinute == 1)
											ShowedMinute = TxtMinute;
										if (SetMinute == 0)
											AlarmAt = SetHourStr + " "
													+ ShowedHour;
										else
											AlarmAt = SetHourStr + " "
													+ ShowedHour + " "
													+ TxtAnd + " "
													+ SetMinuteStr + " "
													+ ShowedMinute;
										if (SetHour == 0)
											AlarmAt = SetMinuteStr + " "
													+ ShowedMinute;
										Toast.makeText(
												activity,
												NextAlarmIn + " " + AlarmAt,
												Toast.LENGTH_LONG).show();
										TestDay = 2;
									} else {
										if (AlarmHourNum == curHour) {
											if (AlarmMinuteNum > curMinute) {
												int SetMinute = AlarmMinuteNum
														- curMinute;
												String SetMinuteStr = String
														.valueOf(SetMinute);
												String AlarmAt;
												ShowedMinute = TxtMinutes;
												if (SetMinute == 1)
													AlarmAt = getString(R.string.LessThanMin);
												else
													AlarmAt = SetMinuteStr
															+ " "
															+ ShowedMinute;
												Toast.makeText(activity,
													NextAlarmIn + " " + AlarmAt,
													Toast.LENGTH_LONG).show();
												TestDay = 2;
											} else {
												if (AlarmMinuteNum == curMinute) {
													if (AlarmsDaysList
															.size() == 1) {
														String AlarmAt;
														AlarmAt = getString(R.string.OneWeek);
														Toast.makeText(
																activity,
																NextAlarmIn
																		+ " "
																		+ AlarmAt,
																Toast.LENGTH_LONG)
																.show();
														TestDay = 2;
													}
												} else {
													if (AlarmsDaysList
															.size() == 1) {
														int MyMinutes = (60 - curMinute)
																+ AlarmMinuteNum;
														ShowedMinute = TxtMinutes;
														if (MyMinutes == 1)
															ShowedMinute = TxtMinute;
														String MyMinutesStr = String
																.valueOf(MyMinutes);
														String AlarmAt;
														// If the only selected day is today and the time
														// passed within this hour, the next ring is about a
														// week away, shown as 6 days, 23 hours and the
														// remaining minutes.
														AlarmAt = ("6"
																+ " "
																+ Days
																+ " 23 "
																+ TxtHours
																+ " "
																+ TxtAnd
																+ " "
																+ MyMinutesStr
																+ " " + ShowedMinute);
														Toast.makeText(
																activity,
																NextAlarmIn
																		+ " "
																		+ AlarmAt,
																Toast.LENGTH_LONG)
																.show();
														TestDay = 2;
													}
												}
											}
										} else {
											if (AlarmsDaysList.size() == 1) {
												// If the only day is today and the hour has already
												// passed, the wait is 6 days plus (alarm hour + 24 -
												// current hour). A borrow takes one hour off when
												// the minutes have passed too.
												int HourShow = (AlarmHourNum
														+ 24 - curHour);
												ShowedHour = TxtHours;
												ShowedMinute = TxtMinutes;
												if (HourShow == 1)
													ShowedHour = TxtHour;
												String AlarmAt;
												if (AlarmMinuteNum > curMinute) {
													int MinShow = AlarmMinuteNum
															- curMinute;
													ShowedMinute = TxtMinutes;
													if (MinShow == 1)
														ShowedMinute = TxtMinute;
													AlarmAt = (HourShow + " "
															+ ShowedHour
															+ " " + TxtAnd
															+ " " + MinShow
															+ " " + ShowedMinute);
												} else {
													if (AlarmMinuteNum == curMinute)
														AlarmAt = (TxtAnd
																+ " "
																+ HourShow
																+ " " + ShowedHour);
													else {
														int MinShow = (60 - curMinute)
																+ AlarmMinuteNum;
														HourShow = (HourShow - 1);
														if (HourShow == 1)
															ShowedHour = TxtHour;
														if (MinShow == 1)
															ShowedMinute = TxtMinute;
														AlarmAt = (HourShow
																+ " "
																+ ShowedHour
																+ " " + TxtAnd
																+ " " + MinShow
																+ " " + ShowedMinute);
													}
												}
												Toast.makeText(
														activity,
														NextAlarmIn
																+ "  6 "
																+ Days + " "
																+ AlarmAt,
														Toast.LENGTH_LONG)
														.show();
												TestDay = 2;
											}
										}
									}
								}
								String SelDay;
								int SelDayNum;
								// DifferencePlus keeps the smallest positive gap to a later
								// weekday. DifferenceMoins keeps the largest gap back to an
								// earlier weekday, and 7 minus that gap is the wrap-around
								// distance. Example: today is 6 and the selected days are 2 and 4,
								// so the largest backward gap is 4 and the alarm is in 3 days.
								// DiffMoins starts at 7, so if no earlier day exists
								// DifferenceMoins is 7, and a list of only today's day gives
								// InDays 0, which shows no toast.
								int DifferencePlus = 7;
								int DifferenceMoins = -1;
								int DiffPlus = 7;
								int DiffMoins = 7;
								if (TestDay != 2) {
									// Find the number of days until the next selected week day
									for (int i = 0; i < AlarmsDaysAl.length; i++) {
										SelDay = AlarmsDaysAl[i];
										SelDayNum = Integer.valueOf(SelDay);
										if (SelDayNum > DayOfWeekValue)
											DiffPlus = SelDayNum
													- DayOfWeekValue;
										else if (SelDayNum < DayOfWeekValue) {
											DiffMoins = DayOfWeekValue
													- SelDayNum;
										}
										if (DiffPlus < DifferencePlus)
											DifferencePlus = DiffPlus;
										if (DiffMoins > DifferenceMoins)
											DifferenceMoins = DiffMoins;
									}
									int InDays;
									if (DifferencePlus < 7)
										InDays = DifferencePlus;
									else
										InDays = (7 - DifferenceMoins);
									if (InDays == 1)
										DisplayToastOneDay(1, AlarmHourNum,curHour, AlarmMinuteNum,
												curMinute);
									else if (InDays > 1)
										DisplayToastOneDay(InDays,AlarmHourNum, curHour,AlarmMinuteNum,
												curMinute);
								}
							} else if (CheckAlarmDate)
								Toast.makeText(activity, SetFor + " "
										+ AlarmDaysStr, Toast.LENGTH_LONG)
										.show();
							else {
								// Set a daily alarm
								DisplayToastOneDay(0, AlarmHourNum,
										curHour, AlarmMinuteNum, curMinute);
							}
						}
					} // EndIf "DisplayNextAlarm" saving state activation
				}  // EndIf "DisplayNextAlarm" saving state desactivation
				// The new row goes in at the index FindPosition gives for this id, so the list
				// must keep the same order as the database sort. The checkbox array is rebuilt to
				// the new size, and every checked state is lost.
				int ListPosition = FindPosition(myAlarmID);
				AlarmsArrayList.add(ListPosition, tempAddAlarm);
				AlarmsCheckBoxState = new boolean[AlarmsArrayList.size()];
				AlarmsAdapter.notifyDataSetChanged();
				ListAlarms.setSelection(ListPosition); 
				DisplayNextAlarm(1);
			}

			finally {
				if (curs != null)
					curs.close();
			}
		}

	}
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

	private void SetPickerTextBtnsColors(int TextBtnsColorPosition, int TextColorPosition){
		// Only the resource IDs are recorded here, with TitlesColors as the fallback. The colors
		// actually applied are BtnChosenColor and TxtChosenColor, which must already be resolved.
		LastBtnTxtColorID = TextColorIds.getResourceId(TextBtnsColorPosition, R.color.TitlesColors);
		LastTxtColorID = TextColorIds.getResourceId(TextColorPosition, R.color.TitlesColors);

		ButtonAmPM.setTextColor(BtnChosenColor);
		ButtonHour00.setTextColor(BtnChosenColor);
		ButtonHour02.setTextColor(BtnChosenColor);
		ButtonHour05.setTextColor(BtnChosenColor);
		ButtonHour08.setTextColor(BtnChosenColor);
		ButtonHour09.setTextColor(BtnChosenColor);
		ButtonHour15.setTextColor(BtnChosenColor);
		ButtonHour18.setTextColor(BtnChosenColor);
		ButtonHour20.setTextColor(BtnChosenColor);
		ButtonHour04.setTextColor(BtnChosenColor);
		ButtonHour06.setTextColor(BtnChosenColor);
		ButtonHour07.setTextColor(BtnChosenColor);
		ButtonHour22.setTextColor(BtnChosenColor);
		ButtonMinutes00.setTextColor(BtnChosenColor);
		ButtonMinutes10.setTextColor(BtnChosenColor);
		ButtonMinutes15.setTextColor(BtnChosenColor);
		ButtonMinutes20.setTextColor(BtnChosenColor);
		ButtonMinutes30.setTextColor(BtnChosenColor);
		ButtonMinutes40.setTextColor(BtnChosenColor);
		ButtonMinutes45.setTextColor(BtnChosenColor);
		ButtonMinutes50.setTextColor(BtnChosenColor);
		ButtonMinutes05.setTextColor(BtnChosenColor);
		ButtonMinutes25.setTextColor(BtnChosenColor);
		ButtonMinutes35.setTextColor(BtnChosenColor);
		ButtonMinutes55.setTextColor(BtnChosenColor);
		TimeHoursTXT.setTextColor(TxtChosenColor);
		TimeMinutesTXT.setTextColor(TxtChosenColor);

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

		// COMPLEX_UNIT_PX means TextSizeID is raw pixels, for example a size already read from a
		// dimension resource, not sp.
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
		TimeMinutesTXT.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
	}

	private void SetButtonsBg(int BtnsBg, int ButtonsMiniBg){
		// Backgrounds are applied only when the preference is on, which is the default. When it is
		// off, whatever backgrounds are already there stay unchanged.
		BtnsBackgroundCheckState=MySharedPreferences.readBoolean(activity, "ButtonsBackgroundCheck", true);
		if(BtnsBackgroundCheckState) {
			TimeSleepLayout.setBackgroundResource(BtnsBg);
			SelSleepMusic.setBackgroundResource(BtnsBg);
			SelSleepMusicNature.setBackgroundResource(BtnsBg);
			SleepSelRingVolume.setBackgroundResource(BtnsBg);

			SleepTestBtn.setBackgroundResource(ButtonsMiniBg);
			SleepActivationBtn.setBackgroundResource(ButtonsMiniBg);
		}
	}

	private Typeface GetFont(int FontPosition){
		Typeface titlefontTest = Typeface.DEFAULT;
		if(FontPosition!=0){
			if(FontPosition==1)titlefontTest= Typeface.SERIF;
			else if(FontPosition==2)titlefontTest= Typeface.SANS_SERIF;
			else if(FontPosition==3)titlefontTest= Typeface.MONOSPACE;
			else {
				// Positions 0 to 3 map to built-in faces. Higher positions name an asset font in
				// TextFontIds, and if that font cannot load, sans-serif is used instead.
				String typeFaceName=TextFontIds[FontPosition];
				try{titlefontTest = Typeface.createFromAsset(activity.getApplicationContext().getAssets(), typeFaceName);}
				catch (Exception e){titlefontTest = Typeface.SANS_SERIF;}
			}
		}
		return titlefontTest;
	}

	// Displays the playlists dialog
	private void ShowPlaylists(final int soundtype){
		// TimeDialgDisplayRepeatDays acts as a guard that keeps a second dialog from opening while
		// one is showing. Every exit path (select, cancel button, cancel) must reset it to 0, or
		// the dialog can never be opened again.
		if(TimeDialgDisplayRepeatDays == 0){
			TimeDialgDisplayRepeatDays = 1;
			// Clearing is needed because getPlayList appends to PlayListsArray and returns that
			// same list. Without it, rows from each earlier opening would pile up.
			PlayListsArray.clear();
			PlayListsArray = getPlayList();
			ListAdapter playListAdapter = new SimpleAdapter(activity, PlayListsArray, R.layout.playlist_item, new String[] { "songTitle" }, new int[] { R.id.songTitle });

			View playlistDialog = LayoutInflater.from(activity).inflate(R.layout.playlist_select_dialog, null);
			LinearLayout playlistLayout = (LinearLayout) playlistDialog.findViewById(R.id.PlaylistMainLayout);
			BgNumber=MySharedPreferences.readInteger(activity, "BackGround", 10);
			// BgNumber falls back to 10 when the preference is missing. ButtonsBack is used when
			// that index has no resource in BackgroundIds2.
			LastBgID = BackgroundIds2.getResourceId(BgNumber, ButtonsBack);
			playlistLayout.setBackgroundResource(LastBgID);
			btnShuffle=(ImageButton) playlistDialog.findViewById(R.id.btnShuffle);//Shuffle button

			// The shuffle icon and toggle go by the slot: isShuffle for soundtype 10 and
			// isShuffle2 for soundtype 7. The flag is read when a playlist is picked, so toggling
			// after a pick has no effect until the next pick.
			if((isShuffle==1 && soundtype==10) || (isShuffle2==1 && soundtype==7))btnShuffle.setImageResource(R.drawable.btn_shuffle_focused);//------------Shuffle
			btnShuffle.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View arg0) {//------------ Shuffle On or Off
				if((isShuffle==1 && soundtype==10) || (isShuffle2==1 && soundtype==7)){//------------ Shuffle Off
					if(soundtype==10)isShuffle=0;
					else isShuffle2=0;
					Toast.makeText(activity, ShuffleOff, Toast.LENGTH_SHORT).show();btnShuffle.setImageResource(R.drawable.btn_shuffle);
				}else{//------------ Shuffle On
					if(soundtype==10)isShuffle=1;
					else isShuffle2=1;
					Toast.makeText(activity, ShuffleOn, Toast.LENGTH_SHORT).show();btnShuffle.setImageResource(R.drawable.btn_shuffle_focused);
				}}});

			// Playlists alert dialog
			AlertDialog.Builder TimeDialog = new AlertDialog.Builder(activity);
			TimeDialog.setView(playlistDialog);
			TimeDialog.setTitle(PlaylistStr);
			TimeDialog.setSingleChoiceItems(playListAdapter, selection(soundtype), new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int item) {//-------- SELECT
				TimeDialgDisplayRepeatDays = 0;
				getPlayListID(item, soundtype);
				// The chosen row is remembered per slot so that the next opening preselects it
				// through selection(soundtype).
				if(soundtype==10)selection1 = item;else selection2 = item;
				dialog.cancel();}});

			TimeDialog.setNegativeButton(Annuler, new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which) {TimeDialgDisplayRepeatDays = 0;dialog.cancel();}});
			TimeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {public void onCancel(DialogInterface dialog) {TimeDialgDisplayRepeatDays = 0;}});
			TimeDialog.create();TimeDialog.show();
		}
	}

	// Returns playlist array
	private ArrayList<HashMap<String, String>> getPlayList() {
		String[] columns = {BaseColumns._ID, MediaStore.Audio.PlaylistsColumns.NAME };
		Uri allsongsuri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
		Cursor cursor = activity.getContentResolver().query(allsongsuri, columns, null, null, "name COLLATE NOCASE ASC;");
		try {// Make sure we have a valid result
			if (cursor != null) {if (cursor.moveToFirst()) {
				// A playlist whose member query returns null is left out of the list. This would
				// shift later rows against the positions used by getPlayListID.
				do {String playListName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.PlaylistsColumns.NAME));
				long PlayListID = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
				Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", PlayListID);
				Cursor tracks = activity.getContentResolver().query(uri, new String[]{MediaStore.Audio.Media.DATA}, null, null, null);
				try{if (tracks != null){int  NmbRings = tracks.getCount();
				// The singular label is used for fewer than 2 tracks, so both 0 and 1 read as
				// singular.
				HashMap<String, String> song = new HashMap<>();String track=Tracks;if(NmbRings<2)track=Track;
				// The row title is the name plus the track count, for example "Morning   (12
				// tracks)". songPath holds the playlist ID as text, not a file path.
				song.put("songTitle", playListName + "   (" + String.valueOf(NmbRings)+" "+track+")");
				song.put("songPath", String.valueOf(PlayListID));
				PlayListsArray.add(song);}

				}finally{if (tracks != null)tracks.close();}} while (cursor.moveToNext());}
			}
		}finally{if (cursor != null) {cursor.close();}}
		return PlayListsArray;
	}

	// Returns Playlist ID
	private void getPlayListID(int position, int soundtype) {
		String[] columns = {BaseColumns._ID, MediaStore.Audio.PlaylistsColumns.NAME };
		Uri allsongsuri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
		ContentResolver resolver = activity.getContentResolver();
		Cursor cursor = resolver.query(allsongsuri, columns, null, null, "name COLLATE NOCASE ASC;");
		try {long PlayListID=0;String PlayListName="";
			// The position is the row picked in the dialog, so this relies on the same "name
			// COLLATE NOCASE ASC" order as getPlayList and on no playlist being added or removed
			// between the two queries. The moveToPosition result is not checked.
			if (cursor != null) {cursor.moveToPosition(position);
				PlayListID = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
				PlayListName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.NAME));
				Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", PlayListID);
				Cursor tracks = resolver.query(uri, new String[]{MediaStore.Audio.Media.DATA}, null, null, null);
				// A playlist with zero tracks is turned into ID 0, which the next step treats as
				// "empty" and reports with a toast instead of storing it.
				if (tracks != null){try{if(tracks.getCount()==0)PlayListID = 0;}finally{if (tracks != null) {tracks.close();}}}
				}
			if(PlayListID==0)Toast.makeText(activity, EmptyPlaylist, Toast.LENGTH_LONG).show();
			else {
				// soundtype 10 is the nature slot and uses isShuffle and selection1. soundtype 7
				// is the music slot and uses isShuffle2 and selection2. Any other value does
				// nothing here.
				if (soundtype == 10) {SelSleepMusicNature.setText(PlayListName);SelSleepMusicNature.setTextColor(TtlChosenColor);SelSleepMusicNature.setSelected(true);
				// The stored ID is the shuffle flag, a space, then the playlist ID, for example "1
				// 42". Anything that reads SleepRingNatureID or SleepRingMusicID must split on
				// that space.
				AlarmActivityData.SleepRingTitleNature = PlayListName;AlarmActivityData.SleepRingNatureID=String.valueOf(isShuffle)+" "+String.valueOf(PlayListID);}
				else if(soundtype==7){SelSleepMusic.setText(PlayListName);SelSleepMusic.setTextColor(TtlChosenColor);SelSleepMusic.setSelected(true);
				AlarmActivityData.SleepRingTitle = PlayListName;AlarmActivityData.SleepRingMusicID=String.valueOf(isShuffle2)+" "+String.valueOf(PlayListID);}
			}
		}finally {if (cursor != null) {cursor.close();}}
	}

	// Returns songs list
	@SuppressWarnings("UnusedAssignment")
	private ArrayList<HashMap<String, String>> getSongsList(long playlistID) {
		Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistID);
		String[] columns ={MediaStore.Audio.Media.DISPLAY_NAME,MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION};
		Cursor cursor = activity.getContentResolver().query(uri, columns, null, null, null);
		try{if(cursor != null){if (cursor.moveToFirst()){
			do{String song_name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME)), fullpath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
			int     song_duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
			// The duration in milliseconds is formatted as an epoch time with "m:ss", so 185000
			// shows "3:05". Hours are dropped, so a 65-minute track shows "5:00".
			CharSequence  newTime = DateFormat.format("m:ss", song_duration);
			HashMap<String, String> song = new HashMap<>();
			// The last four characters are removed on the assumption of a three-letter extension
			// like ".mp3". A shorter name throws, and a name with a longer extension such as
			// ".flac" keeps a stray dot.
			song.put("songTitle", newTime + " " +song_name.substring(0, (song_name.length() - 4)));//remove the file extension
			song.put("songPath", fullpath);//Adding each song to SongList
			// Rows are added to the field list, which is never cleared here. Callers wanting a
			// fresh list must clear songsList first.
			songsList.add(song);
			} while (cursor.moveToNext());}
		}
		}finally{if (cursor != null) {cursor.close();}}
		return songsList;
	}

	// Returns songs list
	@SuppressWarnings("UnusedAssignment")
	private ArrayList<HashMap<String, String>> getSongsList2(long playlistID) {
		Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistID);
		String[] columns ={MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION};
		Cursor cursor = activity.getContentResolver().query(uri, columns, null, null, null);
		try{if(cursor != null){if (cursor.moveToFirst()){
			do{String song_name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));String fullpath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
			int     song_duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
			CharSequence  newTime = DateFormat.format("m:ss", song_duration);
			HashMap<String, String> song = new HashMap<>();
			song.put("songTitle", newTime + " " +song_name.substring(0, (song_name.length() - 4)));//remove the file extension
			song.put("songPath", fullpath);//Adding each song to SongList
			// This is the same as getSongsList but fills songsList2, so each slot keeps its own
			// track list.
			songsList2.add(song);
			}while (cursor.moveToNext());}
		}
		}finally{if (cursor != null) {cursor.close();}}
		return songsList2;
	}

	private void PlayNatureSong(int songIndex, int Vol){//PLAY SONG
		// The old player is only stopped and released if it is currently playing. A paused or
		// finished player is dropped without release when the reference is replaced below.
		try {if (SleepMPNature != null) if(SleepMPNature.isPlaying()) { SleepMPNature.stop(); SleepMPNature.release();}}
		catch(Exception e){//Ignore Music isn't playing....
		}SleepMPNature = null;SleepMPNature = new MediaPlayer();SleepMPNature.setOnCompletionListener(this);
		try {//---play song
			// songIndex indexes songsList, which getSongsList appends to without clearing, so the
			// index must be counted against everything added so far, not just the last playlist.
			SleepMPNature.setDataSource(songsList.get(songIndex).get("songPath"));
			//--------volume start---------
			AudioManager audiomanager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
			int Maxvalue =audiomanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// Vol is a percentage of the music stream maximum, rounded to the nearest step: with a
			// maximum of 15 and Vol 50, 7.5 rounds to volume 8. The stream volume is only set here
			// when fade-in is unchecked or the computed level is exactly zero, so with fade-in on
			// and a nonzero level the current system volume is left as it is.
			double volumeDoublRight = ((double) Maxvalue * Vol) / 100;double volumeDouble = (double) Math.round(volumeDoublRight);    int volume = (int) volumeDouble;
			if ((!SleepProgressVol.isChecked()) || (volumeDoublRight == 0)) audiomanager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);//----- No fade in...
			// The player is reset and given its data source a second time, so the source set above
			// only serves to raise an exception early for a bad path. The stream type is set after
			// reset because reset clears it, and it must be set before prepare.
			if (SleepMPNature != null){if (!SleepMPNature.isPlaying()){SleepMPNature.reset();
				SleepMPNature.setAudioStreamType(AudioManager.STREAM_MUSIC);
				SleepMPNature.setDataSource(songsList.get(songIndex).get("songPath"));
					SleepMPNature.prepare();SleepMPNature.start();}}
			
		} catch (IllegalArgumentException | IOException | IllegalStateException e) {e.printStackTrace();}
	}
	
	private void PlayMusicSong(int songIndex,int Vol) {        
		try{
			if(SleepMP != null)
				if(SleepMP.isPlaying()){
					SleepMP.stop();
					SleepMP.release();
				}
		}catch (Exception ignored){}

		SleepMP = null;
		SleepMP = new MediaPlayer();
		SleepMP.setOnCompletionListener(this);
        // Play song
        try {
			SleepMP.setDataSource(songsList2.get(songIndex).get("songPath"));

			AudioManager audiomanager =	(AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
			final int Maxvalue = audiomanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			double volumeDoublRight = (double) Maxvalue * Vol / 100.0;
			double volumeDouble = Math.round(volumeDoublRight);
			final int volume = (int)volumeDouble;
			// When progressive volume is checked the stream volume is left unchanged, unless the
			// computed level is 0. Example: max 15 at 40% gives 6.
			if(!SleepProgressVol.isChecked() || volumeDoublRight == 0)
				audiomanager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
			
			// The player is reset and fed the same path again before prepare, so the first
			// setDataSource only checks the path early.
			if(SleepMP != null)
				if(!SleepMP.isPlaying()){
					SleepMP.reset();
					SleepMP.setAudioStreamType(AudioManager.STREAM_MUSIC);
					SleepMP.setDataSource(songsList2.get(songIndex).get("songPath"));	
					SleepMP.prepare();
					SleepMP.start();
				}
			
        } catch (IllegalArgumentException | IOException | IllegalStateException e) {
			e.printStackTrace();
		}  
    }
	
	//sound type 7 uses the second selection, any other type the first
	private int selection(int soundtype){
		int selection = selection1;
		if(soundtype == 7)
			selection = selection2;
		return selection;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		
		// SleepVolumeValue must hold an integer string. A null value throws here.
		int SleepVolume = Integer.valueOf(AlarmActivityData.SleepVolumeValue);
		 	
	    // Nature and music players cycle their own lists independently, wrapping to index 0 after
	    // the last song.
	    if (mp.equals(SleepMPNature)){        	
	    	if (currentSongIndex < (songsList.size() - 1)) {
	    		PlayNatureSong(currentSongIndex + 1, SleepVolume);
	    		currentSongIndex = currentSongIndex + 1;
	    	}
	    	else{
	    		PlayNatureSong(0, SleepVolume);
	    		currentSongIndex = 0;
	    	}
	    }
	    else {
	    	
	    	if (currentSongIndex2 < (songsList2.size() - 1)) {
	    		PlayMusicSong(currentSongIndex2 + 1, SleepVolume);
	    		currentSongIndex2 = currentSongIndex2 + 1;
	    	}
	    	else{
	    		PlayMusicSong(0, SleepVolume);
	    		currentSongIndex2 = 0;
	    	}
	       }
	    }
	

	private void DisplayNextAlarm(int type) {

		try {
			DatabaseHelper dbCon =new DatabaseHelper(activity);
			// "AlarmVibDuration,AlarmCalcDifficulty" is one array element, yet getString(19) is
			// read below.
			colonnesARecupera = new String[] { "Aid", "AlarmLabel", "AlarmHour", "AlarmMinute", "AtTimeOrInTime",
			"AlarmDays", "AlarmState", "AlarmType", "AlarmDaysNum", "AlarmVolume", "AlarmPrgressVolCheck", "AlarmDuration",
			"AlarmRepteatNumb", "AlarmSnoozeTime", "AlarmStopMode", "AlarmSoundPath", "AlarmSoundName", 
			"AlarmVibrateCheck", "AlarmVibDuration,AlarmCalcDifficulty"};

			// Sorted by mode, then hour and minute numerically ("0+" forces numeric order on text
			// columns).
			Cursor Alarmscurs2 = dbCon.getWritableDatabase().query(
					"Alarms", colonnesARecupera,null,null,null,null,
					"AtTimeOrInTime asc, 0+AlarmHour asc, 0+AlarmMinute asc",null);
			String myselectedWeeksz;
			int alarmHourNumz;
			int alarmMinuteNumz;
			// The cursor is closed on both the normal and the failing path. Any throw here is
			// swallowed by the outer catch.
			if (Alarmscurs2 != null)try {
				int CurNb = Alarmscurs2.getCount();
				SkipedTimeMillis = MySharedPreferences.readLong(activity, "SkipedTimeMillis",0L);
				String myselectedWeeks = null;				
				calendarNext = Calendar.getInstance();
				// Milliseconds are cleared so computed times compare exactly against the stored
				// skipped time.
				TestCalendar = Calendar.getInstance(); TestCalendar.set(GregorianCalendar.MILLISECOND, 0);
				long SelectedTime = -1;
				long CurTime = calendarNext.getTimeInMillis();
				long NewCurTime = CurTime;
				
				int curDay = calendarNext.get(GregorianCalendar.DAY_OF_MONTH);
				int curDayOFWeek = calendarNext.get(GregorianCalendar.DAY_OF_WEEK);
				int showNextAlarm = 0;
				int curHour = calendarNext.get(GregorianCalendar.HOUR_OF_DAY);
				int curMinute = calendarNext.get(GregorianCalendar.MINUTE);
				int MyAlarmId1 = 0;
				int LastAlarmId1 = 0;
				boolean NonSkipped;
				boolean NotSkippped;
				curYear = calendarNext.get(GregorianCalendar.YEAR);
				curMonth = calendarNext.get(GregorianCalendar.MONTH);

				for ( int i = 0; i < CurNb; i++){

					Alarmscurs2.moveToPosition(i);
					calendarNext = Calendar.getInstance();
					calendarNext.set(GregorianCalendar.MILLISECOND, 0);
					calendarNext.set(GregorianCalendar.DAY_OF_MONTH, curDay);

					AlarmState1 = Alarmscurs2.getString(6);
					AlarmStateNums = Integer.valueOf(AlarmState1);
					if (AlarmStateNums == 1){
						showNextAlarm +=1;
						MyAlarmId1 =  Alarmscurs2.getInt(0);
						AtTimeOrInTime1 = Alarmscurs2.getString(4);
						AtTimeOrInTimeNums = Integer.valueOf(AtTimeOrInTime1);
						AlarmDays1 = Alarmscurs2.getString(5);
						
						if (AtTimeOrInTimeNums == 1 && AlarmDays1.length() > 7)
							try{
								// AtTimeOrInTime 1 stores its end time as the last five characters
								// "HH:mm". Values of seven characters or less are not parsed here.
								String alarmEnd = AlarmDays1.substring(AlarmDays1.length() - 5); //get just time
								String alarmEndH;
								String alarmEndMin;
								String[] alarmEndAll = alarmEnd.split(":");
								alarmEndH = alarmEndAll[0];
								alarmEndMin = alarmEndAll[1];
								AlarmHourz = alarmEndH;
								AlarmMinutez = alarmEndMin;

								alarmHourNumz = Integer.valueOf(alarmEndH);
								alarmMinuteNumz = Integer.valueOf(alarmEndMin);
								calendarNext.set(GregorianCalendar.DAY_OF_MONTH, curDay);
								// A time not later than now, to the minute, is set for tomorrow.
								// Calendar rolls day 32 into the next month.
								if (alarmHourNumz < curHour ||
										(alarmHourNumz == curHour && alarmMinuteNumz <= curMinute))
									calendarNext.set(GregorianCalendar.DAY_OF_MONTH, curDay + 1);
								calendarNext.set(GregorianCalendar.HOUR_OF_DAY, alarmHourNumz);
								calendarNext.set(GregorianCalendar.MINUTE,alarmMinuteNumz);
								if (SelectedTime == -1L){
									SelectedTime = calendarNext.getTimeInMillis();
								} else {
									NewCurTime = SelectedTime;	
									SelectedTime = calendarNext.getTimeInMillis();
									if (SelectedTime > CurTime && NewCurTime > CurTime && SelectedTime > NewCurTime && NewCurTime > SkipedTimeMillis)
									{SelectedTime = NewCurTime;
									MyAlarmId1 = LastAlarmId1;}
									LastAlarmId1 = MyAlarmId1;	
								}	
							} catch (Exception e) {
								// Parse failures are swallowed. The loop stops only if this is the
								// fifth active alarm.
								if (showNextAlarm == 5)
									break;
							}

						if (AtTimeOrInTimeNums == 0){ //when a time is selected
							AlarmHourz = Alarmscurs2.getString(2);
							AlarmMinutez = Alarmscurs2.getString(3);
						}

						AlarmDaysNums = Alarmscurs2.getString(8);

						//periodinweeks
						String alarmCalcDifficultyz = Alarmscurs2.getString(19);
						// The first two characters are not part of the week mask. The rest is a
						// "-" separated flag per week of the month, each mapped to a range in
						// AlarmWeeksOFMonth.
						if (alarmCalcDifficultyz.length() > 1){
							myselectedWeeks = alarmCalcDifficultyz.substring(2);
							myselectedWeeksz = myselectedWeeks;
						}
						else 
							myselectedWeeksz = null;

						//previous hour is gone, next one is due
						alarmHourNumz = Integer.valueOf(AlarmHourz);
						alarmMinuteNumz = Integer.valueOf(AlarmMinutez);
						int nextDay;
						if (alarmHourNumz < curHour ||
								(alarmHourNumz == curHour && alarmMinuteNumz <= curMinute))
						{calendarNext.set(GregorianCalendar.DAY_OF_MONTH, curDay + 1); nextDay = 1;}
						else
							nextDay = 0;

						calendarNext.set(GregorianCalendar.HOUR_OF_DAY, alarmHourNumz);
						calendarNext.set(GregorianCalendar.MINUTE, alarmMinuteNumz);
						calendarNext.set(GregorianCalendar.SECOND, 0);

						//DayOfWeek
						try{
							if (AlarmDays1 != null && AlarmDays1.length() != 0){
								String[] alarmDaysAlz = AlarmDays1.split("-");
								// Two parts mean a one-off date "month:...-x day x year", with
								// month zero based like Calendar. The date is applied only when it
								// is still in the future. Otherwise the daily time computed above
								// stands.
								if (alarmDaysAlz.length == 2){
									try {
										String MonthAndYe;
										AlarmDays1 = alarmDaysAlz[1];
										MonthAndYe = alarmDaysAlz[0];
										String[] alarmParamz = MonthAndYe.split(":");
										MonthNum = Integer.valueOf(alarmParamz[0]);
										String[] alarmDaysAlz2 = AlarmDays1.split(" ");
										YearNum = Integer.valueOf(alarmDaysAlz2[3]);
										SelDayNum = Integer.valueOf(alarmDaysAlz2[1]);
										curYear = calendarNext.get(GregorianCalendar.YEAR);
										curMonth = calendarNext.get(GregorianCalendar.MONTH);
										if ((YearNum > curYear ||
												(YearNum == curYear && MonthNum > curMonth) ||
												(YearNum == curYear && MonthNum == curMonth && SelDayNum > curDay) ||
												(YearNum == curYear && MonthNum == curMonth && SelDayNum == curDay && alarmHourNumz > curHour) ||
												(YearNum == curYear && MonthNum == curMonth && SelDayNum == curDay && alarmHourNumz == curHour && alarmMinuteNumz > curMinute))){
											calendarNext.set(GregorianCalendar.YEAR, YearNum);
											calendarNext.set(GregorianCalendar.MONTH, MonthNum);
											calendarNext.set(GregorianCalendar.DAY_OF_MONTH, SelDayNum);
										}
									} catch (Exception ignored) {}
								} else if (AlarmDaysNums != null) {
									String[] alarmDaysAllz = AlarmDaysNums.split("-");
									// At most seven weekday numbers (1 = Sunday to 7 = Saturday,
									// as Calendar uses) are handled.
									if (alarmDaysAllz.length < 8){
										int setdays;
										int Diff = -1;
										int LastDiff = -1;

										NonSkipped = false;
										NotSkippped = false;
										if (calendarNext.getTimeInMillis() > SkipedTimeMillis)
											NonSkipped = true;

										for (String dayNum : alarmDaysAllz){
											setdays = Integer.valueOf(dayNum);
											// The day calendarNext already holds is kept only when
											// it is after the skipped time. Sunday (7) rolls to 1
											// when moving to the next day.
											if (NonSkipped && ((curDayOFWeek < 7 && nextDay == 1 && setdays == curDayOFWeek + 1) ||
													(curDayOFWeek == 7 && setdays == 1 && nextDay == 1) ||
													(nextDay == 0 && curDayOFWeek == setdays))
													){
												//the day already set is a selected day: keep it
												NotSkippped = true;
												break;
											}

											// Days on or before today are pushed into next week.
											// Example: today Wednesday (4), selected Monday (2)
											// becomes 9, giving Diff 5.
											if (setdays <= curDayOFWeek) 
												setdays += 7;
											if (Diff > -1)LastDiff = Diff;
											Diff = setdays - curDayOFWeek;
											// A candidate that falls on or before the skipped
											// time, or lies further ahead than the last valid one,
											// is dropped and the previous Diff is kept.
											if (notSkipped(Diff,nextDay) <= SkipedTimeMillis || (Diff > LastDiff && LastDiff > 0)) 
												Diff = LastDiff;
										}
										if (!NotSkippped && Diff > -1){
											// With nextDay 1 calendarNext already points to
											// tomorrow, so one day less is added.
											if (nextDay == 1) Diff-= 1;
											calendarNext.set(GregorianCalendar.DAY_OF_MONTH, calendarNext.get(GregorianCalendar.DAY_OF_MONTH) + Diff);
										}
									}

									//periodinweeks
									if (myselectedWeeksz != null && myselectedWeeksz.contains("0")){
										String[] myselectedWeeksAll = myselectedWeeksz.split("-");
										int MonthofTheDay = 0;
										int DayofTheWeek;
										int YearofTheDay;
										int selectDay = calendarNext.get(GregorianCalendar.DAY_OF_MONTH);
										int selectDayR = selectDay;
										boolean leaveP = false;
										int monthR = calendarNext.get(GregorianCalendar.MONTH);
										int yearR = calendarNext.get(GregorianCalendar.YEAR);

										int counter = 0;
										// Each pass looks for the first day inside a selected week
										// range whose weekday is selected and which is not before
										// the current pick. If none is found it advances a month,
										// giving up after three passes.
										while (true) {
											counter += 1;
											for (int weekOfMonth = 0; weekOfMonth < myselectedWeeksAll.length; weekOfMonth++){
												int checkstate = Integer.valueOf(myselectedWeeksAll[weekOfMonth]);
												if (checkstate == 1){
													String DateRange1 = AlarmWeeksOFMonth[weekOfMonth];
													// Each range string starts and ends with a two digit
													// day number.
													String MinLimiteDay1 = DateRange1.substring(0,2);
													String MaxLimiteDay1 = DateRange1.substring(DateRange1.length() - 2);
													int MinLimiteDayNum1 = Integer.valueOf(MinLimiteDay1);
													int MaxLimiteDayNum1 = Integer.valueOf(MaxLimiteDay1);
													for (int z = MinLimiteDayNum1; z < MaxLimiteDayNum1 + 1; z++){
														calendarNext.set(GregorianCalendar.DAY_OF_MONTH, z);
														selectDay = calendarNext.get(GregorianCalendar.DAY_OF_MONTH);
														MonthofTheDay = calendarNext.get(GregorianCalendar.MONTH);
														YearofTheDay = calendarNext.get(GregorianCalendar.YEAR);
														DayofTheWeek = calendarNext.get(GregorianCalendar.DAY_OF_WEEK);
														if (AlarmDaysNums.contains(String.valueOf(DayofTheWeek))
																&& (!(selectDay < selectDayR && MonthofTheDay <= monthR && YearofTheDay <= yearR))
																){
															leaveP = true;
															break;}
													}}
												if (leaveP)break;
											}
											if (!leaveP)
												calendarNext.set(GregorianCalendar.MONTH, MonthofTheDay + 1);
											if (leaveP || counter >= 3)break;
										}
									}}}
							AlarmDays1 = null;
						} catch (Exception ignored){}

						if (SelectedTime > -1L){
							NewCurTime = SelectedTime;	}
						SelectedTime = calendarNext.getTimeInMillis();
						// Keeps the previous candidate when both lie in the future and either the
						// new one is earlier but not past the skipped time, or the new one is
						// later while the previous is past the skipped time. The alarm id is
						// rolled back along with the time.
						if (SelectedTime > -1L && SelectedTime > CurTime && NewCurTime > CurTime &&
								((SelectedTime < NewCurTime && SelectedTime <= SkipedTimeMillis && SkipedTimeMillis > 0L)
										|| (SelectedTime > NewCurTime && NewCurTime > SkipedTimeMillis)
								)
								)
						{
							SelectedTime = NewCurTime;
							MyAlarmId1 = LastAlarmId1;
						}
						if (SelectedTime > -1L){	
							LastAlarmId1 = MyAlarmId1;	
						}}
				}

				if (SelectedTime > -1L){
					DisplayFormatedTime(SelectedTime, MyAlarmId1, type);
				}dbCon.close();
				// With no enabled alarm the display, the system next alarm and the stored string
				// are cleared and the foreground service is stopped.
				if(showNextAlarm == 0){
					NextAlarmDisplay.setText("");
					SkipNextAlarm.setVisibility(View.GONE);
					try{
						UpdateSystemNextAlarm("");//update system
					}catch (Throwable ignored){}
					MySharedPreferences.writeString(activity, "NextAlarmStr", "");
					StopForegroundService0(activity);
				}
				else{
					// The chosen alarm equals the skipped time, so skipping cannot move further.
					// The stored value is lowered by one millisecond so this toast fires once, not
					// on every refresh.
					if (SelectedTime == SkipedTimeMillis){
						if (SkipLimit == null)SkipLimit = getString(R.string.SkipLimit);
						Toast.makeText(activity, SkipLimit, Toast.LENGTH_LONG).show();
						SkipedTimeMillis -=1;
						MySharedPreferences.writeLong(activity,"SkipedTimeMillis",SkipedTimeMillis);
					}
				}
			}catch (Throwable t) {
				if (Alarmscurs2 != null) Alarmscurs2.close();
				throw t; }
			if (Alarmscurs2 != null) Alarmscurs2.close();
		}catch (Exception ignored){}

	}

	/**
	 * Returns the millis of calendarNext moved forward by Diff days, using TestCalendar so
	 * calendarNext itself is left unchanged. When nextDay is 1, calendarNext already sits on
	 * tomorrow, so one day is taken off Diff. Example: today Monday (2), target Thursday (5),
	 * nextDay 1 gives Diff 3, less 1, so 2 days are added to tomorrow.
	 */
	private long notSkipped(int Diff,int nextDay){
		TestCalendar.setTimeInMillis(calendarNext.getTimeInMillis());
		if (Diff > -1){
			if (nextDay == 1){
				Diff -= 1;
			}
			TestCalendar.set(GregorianCalendar.DAY_OF_MONTH, TestCalendar.get(GregorianCalendar.DAY_OF_MONTH) + Diff);
		}
		return TestCalendar.getTimeInMillis();
	}

	private String DisplayTimeToAlarm(){
		String Time = ""; String TimeH = ""; String TimeMin = "";

		calendarNext = Calendar.getInstance();
		CurTimeLong = calendarNext.getTimeInMillis();

		long Diff = LastTimeMillis - CurTimeLong;
		// Shown only for an alarm in the future within DayDurationVal, otherwise an empty string
		// is returned.
		if (LastTimeMillis > 0 && Diff > 0 && Diff < DayDurationVal){
			int seconds = (int) ((Diff + 5) / 1000);

			int minutes = seconds / 60;
			int hours = minutes / 60;
			minutes = minutes % 60;

			// Leftover seconds round the minutes up, and 60 minutes carry into the hour. Example:
			// 1h 59m 10s shows as 2 hours.
			if (seconds % 60 > 0)minutes += 1;
			if (minutes == 60){
				hours += 1;
				minutes = 0;
			}

			if (hours > 0){
				TimeH = (String.format(Locale.US, "%d", hours));
				if (hours == 1) TimeH += " " + TxtHour; else  TimeH += " " + TxtHours;
			}
			if (minutes > 0){
				TimeMin = (String.format(Locale.US, "%d", minutes));
				if (minutes == 1) TimeMin += " " + TxtMinute; else  TimeMin += " " + TxtMinutes;
			}

			Time = TimeH + " " + TimeMin;
		}
		return Time;
	}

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

    /**
     * Opens a time chooser that writes the chosen time back into SpokenHour and SpokenMinute and
     * into SpokenHr and SpokenMin. The "TimePickerState" preference (default true) picks the
     * platform TimePickerDialog; otherwise the custom spinner dialog is used. Both paths read
     * their starting value from SpokenHour and SpokenMinute, so those views must already hold text
     * in the format this method writes.
     */
    private void TimePickerSel() {
        TimePickerState = MySharedPreferences.readBoolean(activity, "TimePickerState", true);
        if (TimePickerState) {
            boolean TimeFormatState = TimeFormat;
            if (!TimeFormat) {
                if (SpeakAtOrInStateAlarm == 1) {
                    // When SpeakAtOrInStateAlarm is 1, the picker is forced to 24-hour mode even
                    // if TimeFormat is false. That mode never shows AM/PM.
                    TimeFormatState = true;
                }
            }
            int SelectedHoursInt;
            TimePickerDialog timePickerDialog = new TimePickerDialog(activity, android.R.style.Theme_DeviceDefault_Dialog, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    // In mode 1, 00:00 is never stored. It becomes 00:01, so 0 hours and 0 minutes
                    // entered here give SpokenMin 1.
                    if (SpeakAtOrInStateAlarm == 1 && hourOfDay == 0 && minute == 0) {
                        minute = 1;
                    }
                    // SpokenHr is saved before the 12-hour conversion below, so it always holds
                    // the 24-hour value (0 to 23).
                    SpokenHr = hourOfDay;
                    SpokenMin = minute;
                    String formattedHour;
                    String formattedMinute;
                    if (TimeFormat || SpeakAtOrInStateAlarm == 1) {
                        formattedHour = String.format(Locale.US, "%02d", hourOfDay);
                        formattedMinute = String.format(Locale.US, "%02d", minute);
                    } else {
                    
                        // Converts 24-hour to 12-hour for display. For example, 13 becomes 1 PM,
                        // 12 stays 12 PM and 23 becomes 11 PM.
                        if (hourOfDay >= 12) {
                            StartAMorPMStr = mPmString;
                            hourOfDay = hourOfDay - 12;
                            if (hourOfDay == 0) {
                                hourOfDay = 12;
                            }
                        }
                        else {
                            StartAMorPMStr = mAmString;
                        }

                        if (!TimeFormat) {
                            if (SpeakAtOrInStateAlarm == 0) {
                                // Midnight (hour 0) is shown as 12 AM rather than 00.
                                if (hourOfDay == 0) {
                                    hourOfDay = 12;
                                }
                            }
                        }

                        formattedHour = String.format(Locale.US, "%02d", hourOfDay);
                        // In 12-hour mode the minute text carries a trailing " AM" or " PM". That
                        // is why every read of SpokenMinute takes only its first two characters.
                        formattedMinute = String.format(Locale.US, "%02d", minute) + " " + StartAMorPMStr;
                    }
                    SpokenHour.setText(formattedHour);
                    SpokenMinute.setText(formattedMinute);
                }
            }, 0, 5, TimeFormatState);
            // This assumes SpokenHour holds only digits and SpokenMinute starts with two digits.
            // Other text throws NumberFormatException here.
            SelectedHoursInt = Integer.valueOf(SpokenHour.getText().toString());
            int SelectedMinInt = Integer.valueOf(SpokenMinute.getText().toString().substring(0,2));

            // Convert the displayed 12-hour value back to 24-hour for the picker
            if (!TimeFormat) {
                // This branch reverses the display conversion so the picker opens on the shown
                // time. For example, "12" with AM gives 0, "03" with PM gives 15, and "12" with PM
                // stays 12. StartAMorPMStr must still match the suffix currently shown.
                if (SpeakAtOrInStateAlarm != 1) {
                    if (Objects.equals(StartAMorPMStr, mPmString)) {
                        if (SelectedHoursInt != 12) {
                            SelectedHoursInt = SelectedHoursInt + 12;
                        }
                    } else {
                        if (SelectedHoursInt == 12) {
                            SelectedHoursInt = 0;
                        }
                    }
                }
            }
            // Any exception from updateTime is swallowed, and the dialog then opens at the
            // constructor's initial 0:05.
            try { timePickerDialog.updateTime(SelectedHoursInt, SelectedMinInt); } catch (Exception e) {
            }
            timePickerDialog.show();
        } else {

            // TimeDialgDisplay is 1 while the custom dialog is open, so a second call cannot stack
            // another dialog. The OK, cancel-button and cancel handlers each set it back to 0. A
            // dismissal that fires none of them would leave it at 1 and block later calls.
            if (TimeDialgDisplay == 0) {
                TimeDialgDisplay = 1;
                LayoutInflater factory = LayoutInflater.from(activity);
                View addAlarmTimeDialog = factory.inflate(R.layout.task_calendar_time_dialog, null);
                TimePickerLayout = addAlarmTimeDialog.findViewById(R.id.TimePickerMain);
                BgNumber = MySharedPreferences.readInteger(activity, "BackGround", 10);
                // If the "BackGround" index (default 10) has no resource in BackgroundIds2,
                // ButtonsBack is used instead. The same fallback pattern applies to
                // ButtonsMiniBgIds with BtnsMiniImg.
                LastBgID = BackgroundIds2.getResourceId(BgNumber, ButtonsBack);
                TimePickerLayout.setBackgroundResource(LastBgID);

                SpinnerHoursTime = addAlarmTimeDialog.findViewById(R.id.SpinnerHoursTime);
                SpinnerMinutesTime = addAlarmTimeDialog.findViewById(R.id.SpinnerMinutesTime);
                ButtonAmPM = addAlarmTimeDialog.findViewById(R.id.AmPmBtn);
                ButtonHour00 = addAlarmTimeDialog.findViewById(R.id.Heures00TXT);
                ButtonHour02 = addAlarmTimeDialog.findViewById(R.id.Heures02TXT);
                ButtonHour05 = addAlarmTimeDialog.findViewById(R.id.Heures05TXT);
                ButtonHour08 = addAlarmTimeDialog.findViewById(R.id.Heures08TXT);
                ButtonHour09 = addAlarmTimeDialog.findViewById(R.id.Heures09TXT);
                ButtonHour15 = addAlarmTimeDialog.findViewById(R.id.Heures15TXT);
                ButtonHour18 = addAlarmTimeDialog.findViewById(R.id.Heures18TXT);
                ButtonHour20 = addAlarmTimeDialog.findViewById(R.id.Heures20TXT);
                ButtonHour04 = addAlarmTimeDialog.findViewById(R.id.Heures04TXT);
                ButtonHour06 = addAlarmTimeDialog.findViewById(R.id.Heures06TXT);
                ButtonHour07 = addAlarmTimeDialog.findViewById(R.id.Heures07TXT);
                ButtonHour22 = addAlarmTimeDialog.findViewById(R.id.Heures22TXT);
                ButtonMinutes00 = addAlarmTimeDialog.findViewById(R.id.Minutes00TXT);
                ButtonMinutes10 = addAlarmTimeDialog.findViewById(R.id.Minutes10TXT);
                ButtonMinutes15 = addAlarmTimeDialog.findViewById(R.id.Minutes15TXT);
                ButtonMinutes20 = addAlarmTimeDialog.findViewById(R.id.Minutes20TXT);
                ButtonMinutes30 = addAlarmTimeDialog.findViewById(R.id.Minutes30TXT);
                ButtonMinutes40 = addAlarmTimeDialog.findViewById(R.id.Minutes40TXT);
                ButtonMinutes45 = addAlarmTimeDialog.findViewById(R.id.Minutes45TXT);
                ButtonMinutes50 = addAlarmTimeDialog.findViewById(R.id.Minutes50TXT);
                ButtonMinutes05 = addAlarmTimeDialog.findViewById(R.id.Minutes05TXT);
                ButtonMinutes25 = addAlarmTimeDialog.findViewById(R.id.Minutes25TXT);
                ButtonMinutes35 = addAlarmTimeDialog.findViewById(R.id.Minutes35TXT);
                ButtonMinutes55 = addAlarmTimeDialog.findViewById(R.id.Minutes55TXT);

                ButtonsBgNumber = MySharedPreferences.readInteger(activity, "ButtonsBg", 8);
                ButtonsMiniBg = ButtonsMiniBgIds.getResourceId(ButtonsBgNumber, BtnsMiniImg);
                SetPickerButtonsBg(ButtonsMiniBg);
                TimeHoursTXT = addAlarmTimeDialog.findViewById(R.id.TimeHoursTXT);
                TimeMinutesTXT = addAlarmTimeDialog.findViewById(R.id.TimeMinutesTXT);
                
                TextBtnColorPosition = MySharedPreferences.readInteger(activity, "BtnTextColor", 0);
                TextColorPosition = MySharedPreferences.readInteger(activity, "TextColor", 0);
                SetPickerTextBtnsColors(TextBtnColorPosition, TextColorPosition);

                int IntaskH =  Integer.valueOf(SpokenHour.getText().toString());
                final int IntaskMin = Integer.valueOf(SpokenMinute.getText().toString().substring(0, 2));
                AlertDialog.Builder AddTimeDialog = new AlertDialog.Builder(activity);
                AddTimeDialog.setView(addAlarmTimeDialog);
                String TimeDialogTitle = getString(R.string.TimeDialogTitle);
                AddTimeDialog.setTitle(TimeDialogTitle);
                // This seeds the AM/PM toggle with the suffix currently displayed. OK reads it
                // back from this button's text.
                ButtonAmPM.setText(StartAMorPMStr);

                // In 24-hour mode the hour spinner index equals the hour, so each shortcut selects
                // the index named in its field.
                if (TimeFormat || SpeakAtOrInStateAlarm == 1) {
                    ButtonAmPM.setVisibility(View.GONE);
                        
                    ButtonHour00.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(0, true);
                        }
                    });
                    ButtonHour02.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(2, true);
                        }
                    });
                    ButtonHour05.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(5, true);
                        }
                    });
                    ButtonHour08.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(8, true);
                        }
                    });
                    ButtonHour07.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(7, true);
                        }
                    });
                    ButtonHour15.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(15, true);
                        }
                    });
                    ButtonHour18.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(18, true);
                        }
                    });
                    ButtonHour20.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(20, true);
                        }
                    });
                    ButtonHour04.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(4, true);
                        }
                    });
                    ButtonHour06.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(6, true);
                        }
                    });
                    ButtonHour09.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(9, true);
                        }
                    });
                    ButtonHour22.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(22, true);
                        }
                    });

                } else {

                    // The 12-hour spinner starts at "01", so shift the index down by one
                    if (IntaskH == 0) {
                        IntaskH = 11;
                    } else {
                        IntaskH = IntaskH - 1;
                    }
                    // The adapter is replaced before the selection at the end is applied. That way
                    // IntaskH indexes this 12-entry array rather than the layout's default list.
                    String[] AmPmHourSpinner = getResources().getStringArray(R.array.AmPmHourSpinner);
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, AmPmHourSpinner);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    SpinnerHoursTime.setAdapter(adapter);
                    ButtonAmPM.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String AmPm =  ButtonAmPM.getText().toString();
                            if (Objects.equals(AmPm, mAmString)) {
                                ButtonAmPM.setText(mPmString);
                            } else {
                                ButtonAmPM.setText(mAmString);
                            }
                        }
                    });
                    // In 12-hour mode the shortcut buttons are relabelled 01 to 12 in grid order,
                    // so a field's name no longer matches its label. Each listener below selects
                    // index = label minus one. For example, ButtonHour15 shows "09" and selects
                    // index 8.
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
                    ButtonHour15.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(8, true);
                        }
                    });
                    ButtonHour18.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(9, true);
                        }
                    });
                    ButtonHour20.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(10, true);
                        }
                    });
                    ButtonHour22.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(11, true);
                        }
                    });
                    ButtonHour00.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(0, true);
                        }
                    });
                    ButtonHour02.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(1, true);
                        }
                    });
                    ButtonHour04.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(2, true);
                        }
                    });
                    ButtonHour05.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(3, true);
                        }
                    });
                    ButtonHour06.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(4, true);
                        }
                    });
                    ButtonHour07.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(5, true);
                        }
                    });
                    ButtonHour08.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(6, true);
                        }
                    });
                    ButtonHour09.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(7, true);
                        }
                    });
                }

                ButtonMinutes00.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SpinnerMinutesTime.setSelection(0, true);
                    }
                });
                ButtonMinutes10.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SpinnerMinutesTime.setSelection(10, true);
                    }
                });
                ButtonMinutes15.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SpinnerMinutesTime.setSelection(15, true);
                    }
                });
                ButtonMinutes20.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SpinnerMinutesTime.setSelection(20, true);
                    }
                });
                ButtonMinutes30.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SpinnerMinutesTime.setSelection(30, true);
                    }
                });
                ButtonMinutes40.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SpinnerMinutesTime.setSelection(40, true);
                    }
                });
                ButtonMinutes45.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SpinnerMinutesTime.setSelection(45, true);
                    }
                });
                ButtonMinutes50.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SpinnerMinutesTime.setSelection(50, true);
                    }
                });
                ButtonMinutes05.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SpinnerMinutesTime.setSelection(5, true);
                    }
                });
                ButtonMinutes25.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SpinnerMinutesTime.setSelection(25, true);
                    }
                });
                ButtonMinutes35.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SpinnerMinutesTime.setSelection(35, true);
                    }
                });
                ButtonMinutes55.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SpinnerMinutesTime.setSelection(55, true);
                    }
                });

                // These selections must come after the adapter swap and after IntaskH is shifted.
                // IntaskMin is used directly because the minute spinner index equals the minute.
                SpinnerHoursTime.setSelection(IntaskH, true);
                SpinnerMinutesTime.setSelection(IntaskMin, true);


                AddTimeDialog.setPositiveButton(Ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        TimeDialgDisplay = 0;

                        // Spinner items are parsed as integers, so every entry in both arrays must
                        // be a plain number.
                        String SelectedHours = (String) SpinnerHoursTime.getSelectedItem();
                        String SelectedMin = (String) SpinnerMinutesTime.getSelectedItem();
                        int SpeakHour = Integer.valueOf(SelectedHours);
                        int SpeakMinute = Integer.valueOf(SelectedMin);
                        // On this path 00:00 becomes 00:01 in every mode, not only mode 1. In
                        // 12-hour mode the spinner gives 1 to 12, so this test only matches in
                        // 24-hour mode.
                        if (SpeakHour == 0 && SpeakMinute == 0) {
                            SpeakMinute = 1;
                            SelectedMin = "01";
                        }
                        SpokenMin = SpeakMinute;
                        // This value is provisional. SpokenHr is set again below, after the AM/PM
                        // conversion, so it ends as the 24-hour hour.
                        SpokenHr = SpeakHour;

                        if (!TimeFormat) {
                            if (SpeakAtOrInStateAlarm != 1) {
                                // The AM/PM state comes from the toggle button's text, not from a
                                // separate flag. Its text must equal mAmString or mPmString
                                // exactly.
                                StartAMorPMStr = ButtonAmPM.getText().toString();
                                SpokenMinute.setText(SelectedMin + " " + StartAMorPMStr);

                                // This converts 12-hour to 24-hour. For example, 12 AM becomes 0,
                                // 7 PM becomes 19, and 12 PM stays 12.
                                if (Objects.equals(StartAMorPMStr, mPmString)) {
                                    if (SpeakHour != 12) {
                                        SpeakHour = SpeakHour + 12;
                                    }
                                } else {
                                    if (SpeakHour == 12) {
                                        SpeakHour = 0;
                                    }
                                }
                            }
                            else {
                                SpokenMinute.setText(SelectedMin);
                            }
                        }
                        else {
                            SpokenMinute.setText(SelectedMin);
                        }

                        SpokenHr = SpeakHour;
                                
                        // Below 10, the display shows the zero-padded converted hour. From 10 up,
                        // it keeps the spinner text. So 12 AM shows "00", 9 AM shows "09", and 3
                        // PM shows "03", since 15 is not below 10. The "00" case is why IntaskH ==
                        // 0 is handled when the dialog reopens.
                        if (SpeakHour < 10) {
                            SelectedHours = "0" + String.valueOf(SpeakHour);
                        }

                        SpokenHour.setText(SelectedHours);
                    }
                });

                // Cancelling leaves SpokenHour, SpokenMinute, SpokenHr and SpokenMin unchanged. It
                // only clears the open-dialog guard.
                AddTimeDialog.setNegativeButton(Annuler, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        TimeDialgDisplay = 0;
                        dialog.cancel();
                    }
                });
                AddTimeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface arg0) {
                        TimeDialgDisplay = 0;
                    }
                });
                
                AddTimeDialog.create();
                AddTimeDialog.show();
            }
        }
    }
    
 // /////////////////////// METHODE SI LA DATE ET L'HEURE SONT
    // PASSEES /////////////////////////
    @SuppressWarnings("deprecation")
    private boolean CancelNonRepeatingSkip(int MyID)
    {
	// GETTING SELECTED DATABASE INFORMATION

	Cursor Alarmscurs2 = null;

	// The helper is closed only inside the null-cursor check; the cursor is always closed in the
	// finally block.
	DatabaseHelper MydbCon = new DatabaseHelper(activity);

	// HERE YOU NEED TO VERIFY AND SELECT THE SPECIFIC
	// COLUMNS YOU WANT TO RETRIEVE

	colonnesARecupera = new String[]
	{ "Aid", "AlarmLabel", "AlarmHour", "AlarmMinute", "AtTimeOrInTime",// LISTE DES COLONNES
									    // A
									    // RECUPERER
	"AlarmDays", // TOUTES LES COLONNES SONT DISPONIBLES DANS LE TABLEAU
	"AlarmState",
	"AlarmType", "AlarmDaysNum", "AlarmVolume", "AlarmPrgressVolCheck", "AlarmDuration", "AlarmRepteatNumb", "AlarmSnoozeTime", "AlarmStopMode", "AlarmSoundPath", "AlarmSoundName", "AlarmVibrateCheck", "AlarmVibDuration,AlarmCalcDifficulty"

	};

	// getting DB
	SQLiteDatabase db2 = MydbCon.getWritableDatabase();

	// EXECUTING THE REQUEST QUERY
	Alarmscurs2 = db2.query("Alarms", colonnesARecupera, null, null, null, null, "AtTimeOrInTime asc, 0+AlarmHour asc, 0+AlarmMinute asc", null);

	boolean CancelPassedTime = false;

	try
	{
	    if (Alarmscurs2 != null)
	    {
		int CurNb = Alarmscurs2.getCount();

		// The loop index i is the row position in this sort order, and changeAlarmState takes that
		// position, not the id, so both must use the same sort.
		for (int i = 0; i < CurNb; i++)
		{
		    Alarmscurs2.moveToPosition(i);
		    int MyAlarmIdz = Alarmscurs2.getInt(0);

		    if (MyAlarmIdz == MyID)
		    {
			AlarmState1 = Alarmscurs2.getString(6);
			// Throws NumberFormatException if the stored state is not a number; nothing in this
			// method catches it.
			AlarmStateNums = Integer.valueOf(AlarmState1);
			AlarmDaysNums = Alarmscurs2.getString(8);

			if (AlarmStateNums == 1)
			{
			    AtTimeOrInTime1 = Alarmscurs2.getString(4);
			    AtTimeOrInTimeNums = Integer.valueOf(AtTimeOrInTime1);
			    AlarmDays1 = Alarmscurs2.getString(5);

			    // SI DATE ETAIT PASSEE
			    if ((AlarmDays1 == null || AlarmDays1.length() == 0 || AlarmDaysNums == null) == true || (AtTimeOrInTimeNums == 1 && AlarmDays1.length() > 7) == true)
			    {
				CancelPassedTime = true;
			    }

			    // ANNULE SI A PASSE
			    if (CancelPassedTime == true)
			    {
				try
				{
				    changeAlarmState(i);

				    // Cleared after an alarm is turned off, so no skipped time carries over to the
				    // next scheduling.
				    LastAlarmID = -1;
				    SkipedTimeMillis = 0;

				}

				catch (Exception e)
				{

				}
			    }

			}

			// FORCE END OF THE FOR LOOP
			break;
		    }
		}
		MydbCon.close();
	    }
	}
	finally
	{
	    if (Alarmscurs2 != null)
	    {
		Alarmscurs2.close();
	    }
	}

	// IF CANCEL DIDN'T WORK WE RESCHEDULE
	if (CancelPassedTime == false)
	{
	    return true;
	}
	else
	{
	    return false;
	}

    }

    @Override
    public void onDestroy()
    {
	try
	{
	    // Removed so that reopening the view does not start editing the same alarm again.
	    getActivity().getIntent().removeExtra("EditAlarmID");
	}
	catch (Exception e)
	{
	}

	try
	{
	    // Each array is recycled in its own try, so one null or failing array does not stop the
	    // rest from being released.
	    BackgroundIds2.recycle();
	}
	catch (Exception e)
	{
	}

	try
	{
	    ButtonsBgIds.recycle();
	}
	catch (Exception e)
	{
	}

	try
	{
	    ButtonsMiniBgIds.recycle();
	}
	catch (Exception e)
	{
	}

	try
	{
	    TextColorIds.recycle();
	}
	catch (Exception e)
	{
	}

	try
	{
	    TextSizes.recycle();
	}
	catch (Exception e)
	{
	}

	try
	{
	    MusicSoundsIDs.recycle();
	}
	catch (Exception e)
	{
	}

	try
	{
	    NatureSoundsIDs.recycle();
	}
	catch (Exception e)
	{
	}

	// Called last, after all typed arrays are released.
	super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
	super.onConfigurationChanged(newConfig);
	try
	{
	    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
	    {
		SetLandscapeConfig();
	    }
	    else
	    {
		SetPortraitConfig();
	    }
	}
	catch (Exception e)
	{
	}
    }

    @SuppressLint("NewApi")
    private void SetLandscapeConfig()
    {
	try
	{
	    if (Ress == null)
	    {
		Ress = getResources();
	    }

	    if (dm == null)
	    {
		dm = Ress.getDisplayMetrics();
		MyWidth = dm.widthPixels;// store screen width
		// Half the screen width less a 5% margin. Example: 1080 px gives 540 - 54 = 486 px for the
		// clock panel.
		MyWidth = (MyWidth / 2) - (MyWidth / 20);
	    }

	    if (pxel == 0)
	    {
		// 8 dp as pixels: 8 px at density 1.0, 24 px at density 3.0.
		pxel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, Ress.getDisplayMetrics());
	    }

	    if (Landparams == null)
	    {
		// The layout params are built once and reused, so a later change in screen width is not
		// picked up.
		Landparams = new RelativeLayout.LayoutParams(MyWidth, LayoutParams.WRAP_CONTENT);
		Landparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		Landparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		Landparams.setMargins(pxel, pxel, pxel, pxel);// LEFT,TOP,RIGHT,BOTTOM
	    }

	    if (Landparams2 == null)
	    {
		Landparams2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		Landparams2.addRule(RelativeLayout.RIGHT_OF, R.id.ClockLayout);
		Landparams2.addRule(RelativeLayout.ABOVE, R.id.ButtonAlarmsContainer);
		Landparams2.setMargins(0, pxel, pxel, pxel);// LEFT,TOP,RIGHT,BOTTOM
	    }

	    // ClockLayout and ListAlarms must already be set; if they are null the empty catch skips
	    // the layout change without a message.
	    ClockLayout.setLayoutParams(Landparams);
	    ListAlarms.setLayoutParams(Landparams2);

	}
	catch (Exception e)
	{
	}
    }

    @SuppressLint("NewApi")
    private void SetPortraitConfig()
    {
	try
	{
	    if (Ress == null)
	    {
		Ress = getResources();
	    }

	    if (pxel == 0)
	    {
		pxel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, Ress.getDisplayMetrics());
	    }

	    if (Portparams == null)
	    {
		Portparams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		Portparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		Portparams.setMargins(pxel, pxel, pxel, pxel);// LEFT,TOP,RIGHT,BOTTOM
	    }

	    if (Portparams2 == null)

	    {
		Portparams2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		Portparams2.addRule(RelativeLayout.BELOW, R.id.ClockLayout);
		Portparams2.addRule(RelativeLayout.ABOVE, R.id.ButtonAlarmsContainer);
		Portparams2.setMargins(pxel, 0, pxel, pxel);// LEFT,TOP,RIGHT,BOTTOM
	    }

	    ClockLayout.setLayoutParams(Portparams);
	    ListAlarms.setLayoutParams(Portparams2);
	}
	catch (Exception e)
	{

	}
    }

    @Override
    public void onResume()
    {
	super.onResume();
	// DATETASK UPDATE NEXT ALARM FOR THE LAYOUT AND STATUS BAR ICON
	if (MainActivity.DateTask.NextAlarmUpdate == 1)
	{
	    // The flag is reset before the refresh, so one request leads to one refresh.
	    MainActivity.DateTask.NextAlarmUpdate = 0;
	    DisplayNextAlarm(1);
	}

	 //TESTING IF ORIENTATION CHANGED
         Configuration newOrientation = getResources().getConfiguration();
	 // Applies the orientation layout on every resume, since a rotation while the fragment was
	 // paused would not call onConfigurationChanged.
	 onConfigurationChanged(newOrientation);

	}
    
    //STARTING AND STOPPING FOREGROUND SERVICE
    private void StartForegroundService0(Context context, String NextAlarmString, String NextAlarmString2)
    {
	try
	{
	    Intent serviceLauncher = new Intent(context, NextAlarmNotifService.class);
	    serviceLauncher.putExtra("NextAlarm1", NextAlarmString);
	    serviceLauncher.putExtra("NextAlarm2", NextAlarmString2);
	    context.startService(serviceLauncher);
	}
	catch (Exception e)
	{
	}
    }


    private void StopForegroundService0(Context context)
    {
	try
	{
	    Intent serviceLauncher = new Intent(context, NextAlarmNotifService.class);
	    context.stopService(serviceLauncher);

	}
	catch (Exception e)
	{
	}
    }
    
    @SuppressWarnings("deprecation")
    private void UpdateSystemNextAlarm(String Times)
    {
	if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP)
	{
	    // NEXT_ALARM_FORMATTED is written only below LOLLIPOP; on later versions the next alarm
	    // comes from AlarmClockInfo.
	    Settings.System.putString(activity.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED, Times);
	}
    }
    
    // ////////////////////////////// METHODE D'AJOUT D'ALARME
    // ///////////////////////////////////

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @SuppressLint("NewApi")
    private void SetMyAlarm(AlarmManager alarmManagerAlarm, long alarmTimeMillis, PendingIntent IntentAddAlarm)
    {
	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)// Alarms
											// will
											// work
											// when
											// device
											// is
											// set
											// to
											// doze
											// mode
	{
	    // setAlarmClock still fires while the device is idle, and the same PendingIntent is given
	    // as the "show" intent for the system clock display.
	    AlarmClockInfo alarmClockInfo = new AlarmClockInfo(alarmTimeMillis, IntentAddAlarm);
	    alarmManagerAlarm.setAlarmClock(alarmClockInfo, IntentAddAlarm);
	}
	else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)// Alarms
											    // will
											    // work
											    // on
											    // exact
											    // time
	{
	    alarmManagerAlarm.setExact(AlarmManager.RTC_WAKEUP, alarmTimeMillis, IntentAddAlarm);
	}
	else
	// Old Method
	{
	    alarmManagerAlarm.set(AlarmManager.RTC_WAKEUP, alarmTimeMillis, IntentAddAlarm);
	}
    }
    
    // *************************** SEMI REPEATING ALARM
    // ****************************
    @SuppressLint("NewApi")
    private void SetMyRepeatingAlarm(Calendar calendar, String AlarmDaysNum, AlarmManager alarmManagerAlarm, long alarmTimeMillis, long DayDuration, PendingIntent IntentAddAlarm)
    {
	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)// Alarms
											// will
											// work
											// when
											// device
											// is
											// set
											// to
											// doze
											// mode
	{

	    // GETTING THE NUMBER OF DAYS TO ADD / OF REPETITION
	    int diffDays = getNumberOfDays(calendar, AlarmDaysNum);

	    // Both operands are int times long, so the product is done in long and cannot overflow for
	    // a week of days.
	    AlarmClockInfo alarmClockInfo = new AlarmClockInfo(alarmTimeMillis + (diffDays * DayDuration), IntentAddAlarm);
	    // ALARM WAKUP MANAGER
	    alarmManagerAlarm.setAlarmClock(alarmClockInfo, IntentAddAlarm);

	}
	else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)// Alarms
											    // will
											    // work
											    // on
											    // exact
											    // time
	{
	    // GETTING THE NUMBER OF DAYS TO ADD / OF REPETITION
	    int diffDays = getNumberOfDays(calendar, AlarmDaysNum);

	    alarmManagerAlarm.setExact(AlarmManager.RTC_WAKEUP, alarmTimeMillis + (diffDays * DayDuration), IntentAddAlarm);
	}
	else
	// Old Method
	{
	    // Before KITKAT the alarm repeats every DayDuration from alarmTimeMillis, and the selected
	    // days are not used here.
	    alarmManagerAlarm.setRepeating(AlarmManager.RTC_WAKEUP, alarmTimeMillis, DayDuration, IntentAddAlarm);
	}
    }

    // *************************** ALGORYTHM OF THE SEMI REPEATING ALARM
    // ****************************
    private int getNumberOfDays(Calendar calendar, String AlarmDaysNum)
    {
	// Stays 1 only if no case matches; Calendar.DAY_OF_WEEK is always 1 to 7, so every day below
	// sets its own value.
	int diffDays = 1;

	String[] AlarmDaysAll = AlarmDaysNum.split("-");

	int DaysLength = AlarmDaysAll.length;

	int curDayOFWeek = calendar.get(Calendar.DAY_OF_WEEK);

	// MY DAY OF THE WEEK ARE 1 TO 7
	if (curDayOFWeek == 8)
	{
	    curDayOFWeek = 1;
	}

	// GETTING THE ARRAY INTO A LIST
	List<String> AlarmDaysList = Arrays.asList(AlarmDaysAll);

	// IF TODAY'S DATE IS IN SELECTION
	if (AlarmDaysList.contains(String.valueOf(curDayOFWeek)))
	{
	    diffDays = 0;
	}
	// OTHERWISE
	else
	{
	    switch (curDayOFWeek)
	    {
	    // SUNDAY
		case 1:

		    // Sunday is day 1, so the first selected day minus 1 is the gap. Example: "3-5" gives
		    // 3 - 1 = 2 days.
		    diffDays = Integer.valueOf(AlarmDaysAll[0]) - 1;// NUMBER
								    // OF DAYS
								    // TO RAISE
								    // TO GET
								    // TO RING
								    // DAY

		    break;

	    // MONDAY
		case 2:

		    // Only a Sunday-only list ("1") can make this negative here, and it is then turned
		    // into 6 days, reaching the next Sunday.
		    diffDays = Integer.valueOf(AlarmDaysAll[0]) - 2;// NUMBER
								    // OF DAYS
								    // TO RAISE
								    // TO GET
								    // TO RING
								    // DAY

		    if (diffDays < 0)
		    {
			diffDays = 6;
		    }

		    break;

	    // TUESDAY
		case 3:

		    // Checked in week order from tomorrow, so the first hit is the nearest selected day;
		    // the final else is Monday (6 days on), the only day left.
		    if (AlarmDaysList.contains("4"))
		    {
			diffDays = 1;// NUMBER OF DAYS TO RAISE TO GET TO RING
				     // DAY
		    }
		    else if (AlarmDaysList.contains("5"))
		    {
			diffDays = 2;// NUMBER OF DAYS TO RAISE TO GET TO RING
				     // DAY
		    }
		    else if (AlarmDaysList.contains("6"))
		    {
			diffDays = 3;// NUMBER OF DAYS TO RAISE TO GET TO RING
				     // DAY
		    }
		    else if (AlarmDaysList.contains("7"))
		    {
			diffDays = 4;// NUMBER OF DAYS TO RAISE TO GET TO RING
				     // DAY
		    }
		    else if (AlarmDaysList.contains("1"))
		    {
			diffDays = 5;// NUMBER OF DAYS TO RAISE TO GET TO RING
				     // DAY
		    }
		    else
		    {
			diffDays = 6;// NUMBER OF DAYS TO RAISE TO GET TO RING
				     // DAY
		    }

		    break;

	    // WEDNESDAY
		case 4:

		    if (AlarmDaysList.contains("5"))
		    {
			diffDays = 1;// NUMBER OF DAYS TO RAISE TO GET TO RING
				     // DAY
		    }
		    else if (AlarmDaysList.contains("6"))
		    {
			diffDays = 2;// NUMBER OF DAYS TO RAISE TO GET TO RING
				     // DAY
		    }
		    else if (AlarmDaysList.contains("7"))
		    {
			diffDays = 3;// NUMBER OF DAYS TO RAISE TO GET TO RING
				     // DAY
		    }
		    else if (AlarmDaysList.contains("1"))
		    {
			diffDays = 4;// NUMBER OF DAYS TO RAISE TO GET TO RING
				     // DAY
		    }
		    else
		    {
			// Reached when only Monday or Tuesday is selected: 4 days to the end of the week plus
			// the first selected day, minus 1. Example: "2" gives 2 + 3 = 5.
			diffDays = Integer.valueOf(AlarmDaysAll[0]) + 3;// NUMBER
									// OF
									// DAYS
									// TO
									// RAISE
									// TO
									// GET
									// TO
									// RING
									// DAY
		    }

		    break;

	    // THURSDAY
		case 5:

		    if (AlarmDaysList.contains("6"))
		    {
			diffDays = 1;// NUMBER OF DAYS TO RAISE TO GET TO RING
				     // DAY
		    }
		    else if (AlarmDaysList.contains("7"))
		    {
			diffDays = 2;// NUMBER OF DAYS TO RAISE TO GET TO RING
				     // DAY
		    }
		    else if (AlarmDaysList.contains("1"))
		    {
			diffDays = 3;// NUMBER OF DAYS TO RAISE TO GET TO RING
				     // DAY
		    }
		    else
		    {
			diffDays = Integer.valueOf(AlarmDaysAll[0]) + 2;// NUMBER
									// OF
									// DAYS
									// TO
									// RAISE
									// TO
									// GET
									// TO
									// RING
									// DAY
		    }

		    break;

	    // FRIDAY
		case 6:

		    if (AlarmDaysList.contains("7"))
		    {
			diffDays = 1;// NUMBER OF DAYS TO RAISE TO GET TO RING
				     // DAY
		    }
		    else if (AlarmDaysList.contains("1"))
		    {
			diffDays = 2;// NUMBER OF DAYS TO RAISE TO GET TO RING
				     // DAY
		    }
		    else
		    {
			diffDays = Integer.valueOf(AlarmDaysAll[0]) + 1;// NUMBER
									// OF
									// DAYS
									// TO
									// RAISE
									// TO
									// GET
									// TO
									// RING
									// DAY
		    }

		    break;

	    // SATURDAY
		case 7:

		    // A list ending in "1" holds only Sunday, since other numbers sort before it;
		    // otherwise the first selected day number equals the days left to reach it from
		    // Saturday.
		    if (Integer.valueOf(AlarmDaysAll[DaysLength - 1]) == 1)
		    {
			diffDays = 1;// NUMBER OF DAYS TO RAISE TO GET TO RING
				     // DAY
		    }
		    else
		    {
			diffDays = Integer.valueOf(AlarmDaysAll[0]);// NUMBER
								    // OF
								    // DAYS
								    // TO
								    // RAISE
								    // TO
								    // GET
								    // TO
								    // RING
								    // DAY
		    }

		    break;
	    }
	}

	// RETURNING THE VALUE RECEIVED
	return diffDays;
    }

    // ***************** CANCEL ALARM WHEN FINISHED ****************
    private void AlarmsDesabled(String Alarmid, DatabaseHelper dbCon)
    {
	ContentValues updateAlarmState = new ContentValues();

	// store state as disabled
	updateAlarmState.put("AlarmState", String.valueOf(0));

	SQLiteDatabase db2 = dbCon.getWritableDatabase();

	// SET THE INFORMATION IN THE DATABASE TABLE AT THE SPECIFIC ID
	db2.update("Alarms", updateAlarmState, "Aid=?", new String[]
	{ Alarmid });
    }

    @SuppressLint("NewApi")
    private int getMyColor(Context MyContext, int ColorId)
    {
	int MyColor;

	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
	{
	    MyColor = MyContext.getColor(ColorId);

	}
	else
	{
	    MyColor = getResources().getColor(ColorId);
	}

	return MyColor;
    }

    @SuppressLint("NewApi")
    private Drawable getMyDrawable(Resources res, Context context, int DrawableID)
    {
	Drawable MyDrawable;

	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
	{
	    MyDrawable = res.getDrawable(DrawableID, context.getTheme());
	}
	else
	{
	    MyDrawable = res.getDrawable(DrawableID);
	}

	return MyDrawable;
    }
    
    // ************************ CHEKING THE READ EXTERNAL STORAGE PERMISSION
    private boolean CheckStoragePermission()
    {
	// SDK 23
	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
	{
	    int hasStoragePermission = activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);

	    if (hasStoragePermission != PackageManager.PERMISSION_GRANTED)
	    {
		// With no rationale to show (denied with "don't ask again" or never asked), a dialog leads
		// to the app settings; the system request below still runs in both cases.
		if (!activity.shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE))
		{
		    String PermissionsWarn = getString(R.string.PermissionsWarn);

		    showMessageOKCancel(PermissionsWarn, new DialogInterface.OnClickListener()
		    {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
			    Intent myAppSettings = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
			    myAppSettings.addCategory(Intent.CATEGORY_DEFAULT);
			    myAppSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    startActivityForResult(myAppSettings, 3846);
			}
		    });
		}

		activity.requestPermissions(new String[]
		{ Manifest.permission.READ_EXTERNAL_STORAGE }, 3846);
		// False means the permission is not granted yet; the result arrives later under request
		// code 3846.
		return false;
	    }
	    return true;
	}
	else
	{
	    return true;
	}
    }

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener)
    {
	AlertDialog.Builder PermissionDialog = new AlertDialog.Builder(activity);

	String Activate = getString(R.string.Activate);

	PermissionDialog.setMessage(message).setPositiveButton(Activate, okListener).setNegativeButton(Annuler, null);

	// Kept in a static field so code outside this instance can reach and dismiss the open dialog.
	PermissionAlert = PermissionDialog.create();

	PermissionAlert.show();

    }

    private boolean IsHoneycomb()
    {
	// Honeycomb and above versions
	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
	{
	    return true;
	}
	else
	{
	    return false;
	}
    }


    public class CustomAdapter extends ArrayAdapter<HashMap<String,Object>> {

        CustomAdapter(Context context, int textViewResourceId, ArrayList<HashMap<String,Object>> AllTasks) {
            super(context, textViewResourceId, AllTasks);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.alarmslistitems, null);
                viewHolder = new ViewHolder();
                viewHolder.AlarmActivate = (ImageView) convertView.findViewById(R.id.AlarmActivate);
                viewHolder.btnAlarmDel = (ImageView) convertView.findViewById(R.id.btnAlarmDel);
                viewHolder.AlarmTime = (TextView) convertView.findViewById(R.id.AlarmTime);

viewHolder.AlarmTimeFormat = (TextView) convertView.findViewById(R.id.AlarmTimeFormat);
viewHolder.AlarmInfo = (TextView) convertView.findViewById(R.id.AlarmInfo);
                viewHolder.AlarmInTime = (TextView) convertView.findViewById(R.id.AlarmInTime);
                viewHolder.AlarmLabel = (TextView) convertView.findViewById(R.id.AlarmLabel);
                viewHolder.AlarmLayout = (LinearLayout) convertView.findViewById(R.id.AlarmItemsLayout);
                viewHolder.AlarmCheckBox = (CheckBox) convertView.findViewById(R.id.AlarmCheckBox);

                viewHolder.AlarmTime.setTextColor(TxtChosenColor);
                viewHolder.AlarmTimeFormat.setTextColor(TxtChosenColor);
                viewHolder.AlarmLabel.setTextColor(TtlChosenColor);
                viewHolder.AlarmInTime.setTextColor(TxtChosenColor);
                viewHolder.AlarmInfo.setTextColor(TxtChosenColor);

                viewHolder.AlarmTime.setTypeface(ClockFont);
                viewHolder.AlarmTimeFormat.setTypeface(ClockFont);
                viewHolder.AlarmLabel.setTypeface(TitlesFont);
                viewHolder.AlarmInTime.setTypeface(TextFont);
                viewHolder.AlarmInfo.setTypeface(TextFont);

                viewHolder.AlarmTime.setTextSize(TypedValue.COMPLEX_UNIT_PX,TtlSize1);
                viewHolder.AlarmTimeFormat.setTextSize(TypedValue.COMPLEX_UNIT_PX,TtlSize2);
                viewHolder.AlarmLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,TextSizeID);
                viewHolder.AlarmInTime.setTextSize(TypedValue.COMPLEX_UNIT_PX,TextSizeID);
                viewHolder.AlarmInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX,TxtSize1);

                if ((TextColorPosition == 1)||(TextColorPosition == 3)) {
                    viewHolder.AlarmTime.setShadowLayer(1, DefaultTtlColor, 0, 0);
                    viewHolder.AlarmTimeFormat.setShadowLayer(1, DefaultTtlColor, 0, 0);
                    viewHolder.AlarmLabel.setShadowLayer(1, DefaultTtlColor, 0, 0);
                    viewHolder.AlarmInTime.setShadowLayer(1, DefaultTtlColor, 0, 0);
                    viewHolder.AlarmInfo.setShadowLayer(1, DefaultTtlColor, 0, 0);
                }

                convertView.setTag(viewHolder);

            } else viewHolder = (ViewHolder) convertView.getTag();

            try{
                // AlarmActivate holds a drawable id; comparing it with AlarmON picks the on/off
                // look, and a missing or non-int value throws into the outer catch, which shows
                // the toast instead of binding the row.
                int photoId = (int) AlarmsArrayList.get(position).get("AlarmActivate");
                try{
                    // Row alpha is only touched when CheckHoneycomb is set; otherwise every row
                    // keeps full opacity whatever its state.
                    if (CheckHoneycomb)
                        if (photoId == AlarmON){
                            viewHolder.AlarmTime.setAlpha(0.93f);
                            viewHolder.AlarmTimeFormat.setAlpha(0.93f);
                            viewHolder.AlarmLabel.setAlpha(0.92f);
                            viewHolder.AlarmInTime.setAlpha(0.93f);
                            viewHolder.AlarmInfo.setAlpha(0.92f);
                            try{viewHolder.AlarmActivate.setContentDescription(ShuffleOn);} catch(Throwable e){}
                        }
                        else{
                            viewHolder.AlarmTime.setAlpha(0.85f);
                            viewHolder.AlarmTimeFormat.setAlpha(0.85f);
                            viewHolder.AlarmInTime.setAlpha(0.85f);
                            viewHolder.AlarmLabel.setAlpha(0.83f);
                            viewHolder.AlarmInfo.setAlpha(0.83f);
                            try{viewHolder.AlarmActivate.setContentDescription(ShuffleOff);} catch(Throwable e){}
                        }
                } catch (Exception e){}
                viewHolder.AlarmActivate.setImageDrawable(getMyDrawable(getResources(), activity, photoId));

                String TimeAlarm = AlarmsArrayList.get(position).get("AlarmTime").toString();
                String IntimeAlarm = AlarmsArrayList.get(position).get("AlarmInTime").toString();
                String AlarmInfos = AlarmsArrayList.get(position).get("AlarmInfo").toString();
                // The stored time is shown as-is in 24-hour mode or when AlarmInTime is non-empty;
                // only the remaining case is converted to 12-hour text with a separate AM/PM
                // field.
                if ((TimeFormat)||(IntimeAlarm.length()>0)){
                    viewHolder.AlarmTime.setText(TimeAlarm);
                    viewHolder.AlarmTimeFormat.setText("");
                    // AlarmInfo is read as a fixed-width range: start in chars 0-4, end from char
                    // 8 on, e.g. "07:30 - 19:45". In 12-hour mode this becomes "07:30 AM / 07:45
                    // PM"; any text that does not fit that layout throws and leaves AlarmInfos
                    // unchanged.
                    if ((!TimeFormat)&&(AlarmInfos.length()>0)){
                        try{
                            String StartTime = AlarmInfos.substring(0,5);
                            String EndTime = AlarmInfos.substring(8);
                            String StartAlarmH = StartTime.substring(0, 2);
                            int StartAlarmHNum = Integer.valueOf(StartAlarmH);
                            // The minute part keeps the colon, so "07" + ":30" rebuilds "07:30".
                            String StartAlarmMin = StartTime.substring(2);
                            String StartAMorPM = mAmString;
                            // Hour 0 becomes "12" with AM, hours 12-23 take PM and map 13-23 to
                            // 01-11 with a leading zero below 10; 1-11 stay as stored.
                            if (StartAlarmHNum == 0) StartAlarmH = "12";
                            else if (StartAlarmHNum >= 12) {
                                StartAMorPM = mPmString;
                                if (StartAlarmHNum > 12) StartAlarmHNum = StartAlarmHNum - 12;
                                if (StartAlarmHNum > 9) StartAlarmH = String.valueOf(StartAlarmHNum);
                                else StartAlarmH = "0" + String.valueOf(StartAlarmHNum);
                            }
                            String EndAlarmH = EndTime.substring(0, 2);
                            int EndAlarmHNum = Integer.valueOf(EndAlarmH);
                            String EndAlarmMin = EndTime.substring(2);
                            String EndAMorPM = mAmString;
                            if (EndAlarmHNum == 0) EndAlarmH = "12";
                            else if (EndAlarmHNum >= 12) {
                                EndAMorPM = mPmString;
                                if (EndAlarmHNum > 12) EndAlarmHNum = EndAlarmHNum - 12;
                                if (EndAlarmHNum > 9) EndAlarmH = String.valueOf(EndAlarmHNum);
                                else EndAlarmH = "0" + String.valueOf(EndAlarmHNum);
                            }
                            AlarmInfos = StartAlarmH+StartAlarmMin+" "+StartAMorPM+" / "+EndAlarmH+EndAlarmMin+" "+EndAMorPM;
                        } catch (Exception e){}
                    }
                }
                else {
                    // A one-digit hour such as "7:05" gives "7:" here, so a "0" is prepended to
                    // make "07:05" and the hour is re-read. The same 0/12/PM mapping follows, e.g.
                    // "18:05" shows "06:05" plus the PM string.
                    String AlarmH = TimeAlarm.substring(0, 2);
                    if (AlarmH.contains(":")){
                        TimeAlarm = "0"+TimeAlarm;
                        AlarmH = TimeAlarm.substring(0, 2);
                    }
                    String AlarmMin = TimeAlarm.substring(2);
                    int AlarmHNum = Integer.valueOf(AlarmH);
                    String AMorPM = mAmString;
                    if (AlarmHNum == 0) AlarmH = "12";
                    else if (AlarmHNum >= 12) {
                        AMorPM = mPmString;
                        if (AlarmHNum > 12) AlarmHNum = AlarmHNum - 12;
                        if (AlarmHNum > 9) AlarmH = String.valueOf(AlarmHNum);
                        else AlarmH = "0" + String.valueOf(AlarmHNum);
                    }
                    viewHolder.AlarmTime.setText((AlarmH + AlarmMin));
                    viewHolder.AlarmTimeFormat.setText(AMorPM);
                }
                
                if (TimeFormat) viewHolder.AlarmInTime.setText(IntimeAlarm);
                else viewHolder.AlarmInTime.setText(IntimeAlarm+"  ");

                // A value with exactly one "-" keeps only the part after it; values with no dash
                // or several dashes are shown whole. This runs after the 12-hour rewrite, which
                // replaces the dash with "/".
                try{
                    String[] AlarmDaysAl = AlarmInfos.split("-");
                    if (AlarmDaysAl.length == 2) AlarmInfos = AlarmDaysAl[1];
                } catch (Exception e){}
                viewHolder.AlarmInfo.setText(AlarmInfos);
                // Empty info or in-time fields are removed from layout (GONE) rather than left as
                // blank space; both branches are set because the view may be recycled.
                if (AlarmInfos.length() == 0) viewHolder.AlarmInfo.setVisibility(View.GONE);
                else viewHolder.AlarmInfo.setVisibility(View.VISIBLE);
                if (IntimeAlarm.length() == 0) viewHolder.AlarmInTime.setVisibility(View.GONE);
                else viewHolder.AlarmInTime.setVisibility(View.VISIBLE);
                viewHolder.AlarmLabel.setText(AlarmsArrayList.get(position).get("AlarmLabel").toString());

                // AlarmsCheckBoxState must have at least as many entries as AlarmsArrayList, or
                // this throws and the row shows the toast.
                viewHolder.AlarmCheckBox.setChecked(AlarmsCheckBoxState[position]);

                viewHolder.btnAlarmDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // deleteItems acts as a latch: the first tap sets it to 1 so further
                        // delete taps are ignored until it is reset to 0 elsewhere. All other
                        // checks are cleared first so only this row is marked for deletion.
                        if (deleteItems == 0) {
                            deleteItems = 1;
                            for (int z2 = 0; z2 < AlarmsCheckBoxState.length; z2++) AlarmsCheckBoxState[z2] = false;
                            try{
                                // position is captured per bind, so recycled views get fresh
                                // listeners pointing at their current row.
                                AlarmsCheckBoxState[position] = true;
                                DeleteAlarms(position);
                            } catch (Exception e) {}
                        }

                    }
                });

                viewHolder.AlarmActivate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {changeAlarmState(position);} catch (Exception e) {}
                    }
                });


                viewHolder.AlarmLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ModifyAlarm(position,0);
                    }
                });

                viewHolder.AlarmLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View arg0) {

                        // The long-click menu is built only while the list has entries; the click
                        // is reported as consumed either way so a short click does not also fire.
                        if ((AlarmsArrayList != null)&&(AlarmsArrayList.size()>0)){

                            AlertDialog.Builder TimeDialogMode = new AlertDialog.Builder(activity);

                            try{IntimeAlarmStr = AlarmsArrayList.get(position).get("AlarmInTime").toString();}
                            catch (Exception e){IntimeAlarmStr = "";}

                            // In 12-hour mode with no in-time, the title uses getAlarmTime for the
                            // time; otherwise the raw in-time and stored time are joined.
                            if ((!TimeFormat)&&(IntimeAlarmStr.length()<= 0))
                                AlarmLongClickEditStr = getAlarmTime(position) + "   " + AlarmsArrayList.get(position).get("AlarmLabel").toString();
                            else AlarmLongClickEditStr = IntimeAlarmStr + " " + AlarmsArrayList.get(position).get("AlarmTime").toString() + "   " + AlarmsArrayList.get(position).get("AlarmLabel").toString();

                            TimeDialogMode.setTitle(AlarmLongClickEditStr);

                            TimeDialogMode.setSingleChoiceItems(AlarmLongClickArrayAdapter, 0, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int item) {

                                    // Menu indices map to the order of AlarmLongClickArrayAdapter:
                                    // 0 edit, 1 duplicate, 2 test, 3 delete. Changing the adapter
                                    // order changes which action runs.
                                    switch (item) {
                                        case 0: ModifyAlarm(position,0);
                                            break;

                                        case 1: DuplicateAlarm(position);
                                            break;

                                        case 2: TestAlarm(position);
                                            break;

                                        case 3:
                                            try {
                                                // Long-click delete marks this row without clearing
                                                // other checks, unlike the delete button, so rows
                                                // checked earlier are passed to DeleteAlarms too.
                                                AlarmsCheckBoxState[position] = true;
                                                DeleteAlarms(position);
                                            }catch (Exception e){}
                                            break;
                                    }
                                    dialog.cancel();
                                }
                            });

                            TimeDialogMode.setNegativeButton(Annuler, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });

                            TimeDialogMode.create();
                            TimeDialogMode.show();
                        }
                        return true;
                    }
                });


                viewHolder.AlarmCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            AlarmsCheckBoxState[position] = ((CheckBox)v).isChecked();
                        } catch (Exception e) {
                            // If the state array is missing or too short for this position, it is
                            // rebuilt at the list size with every entry cleared and the list is
                            // redrawn, which drops any earlier checks.
                            if (AlarmsArrayList != null){

                                AlarmsCheckBoxState = new boolean[AlarmsArrayList.size()];
                                for (int z2 = 0; z2 < AlarmsCheckBoxState.length; z2++) AlarmsCheckBoxState[z2] = false;
                                try{ AlarmsAdapter.notifyDataSetChanged(); } catch (Exception e2) {}
                            }
                        }

                    }
                });

            } catch (Exception e){
                Toast.makeText(activity, "No alarms Found! Please remove all alarms", Toast.LENGTH_LONG).show();
            }
            return convertView;
        }

        /**
         * One holder is shared by the adapter; getView always reassigns it before use, so it is
         * only valid during the current call.
         */
        ViewHolder viewHolder;

        public class ViewHolder{
            ImageView AlarmActivate, btnAlarmDel;
            TextView AlarmTime, AlarmTimeFormat, AlarmLabel, AlarmInfo, AlarmInTime;
            CheckBox AlarmCheckBox;
            LinearLayout AlarmLayout;
        }
    }}
