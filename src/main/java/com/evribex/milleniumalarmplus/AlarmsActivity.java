package com.evribex.milleniumalarmplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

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
}
