package com.evribex.milleniumalarmplus;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

public class AlarmsActivity extends Fragment implements MediaPlayer.OnCompletionListener {

    public static CustomAdapter AlarmsAdapter;
    public static ArrayList<HashMap<String, Object>> AlarmsArrayList;
    static boolean[] AlarmsCheckBoxState;
    private static LinearLayout ClockLayout;
    static ListView ListAlarms;
    static TextView NextAlarmDisplay;
    static TextView SkipNextAlarm;
    private static MediaPlayer SleepMP;
    private static MediaPlayer SleepMPNature;
    private String Add;
    private String AlarmAtTime;
    private String AlarmInTime;
    private String[] AlarmLongClickArray;
    private ArrayAdapter<String> AlarmLongClickArrayAdapter;
    private int AlarmOFF;
    private int AlarmON;
    private View AlarmSleepDialog;
    private View AlarmTimeDialog;
    private TextView AlarmVolumeSuffix;
    private TextView AlarmVolumeText;
    private String[] AlarmWeeksOFMonth;
    private String Annuler;
    private boolean AppRestart;
    private TypedArray BackgroundIds2;
    private int BgButtonsID;
    private int BgNumber;
    private int BtnChosenColor;
    private int BtnsMiniImg;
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
    private int ButtonsBack;
    private TypedArray ButtonsBgIds;
    private int ButtonsBgNumber;
    private int ButtonsMiniBg;
    private TypedArray ButtonsMiniBgIds;
    private boolean CheckHoneycomb;
    private CheckBox CheckMusicSnd;
    private RelativeLayout CheckMusicSndActiv;
    private CheckBox CheckNatureSnd;
    private RelativeLayout CheckNatureSndActiv;
    private String CheckSleepError;
    private Typeface ClockFont;
    private String Day;
    private long DayDurationVal;
    private String Days;
    private int DefaultTtlColor;
    private String DeleteMessage;
    private String DeleteTitle;
    private String EmptyPlaylist;
    private String Fermer;
    private String LabelStr;
    private int LastBgID;
    private int LastBgID2;
    private int LastBtnTxtColorID;
    private int LastTxtColorID;
    private TypedArray MusicSoundsIDs;
    private TypedArray NatureSoundsIDs;
    private String NextAlarm;
    private String NextAlarmIn;
    private String NoSupport;
    private String NoTitle;
    private String Ok;
    private ArrayList<HashMap<String, String>> PlayListsArray;
    private String PlaylistStr;
    private LinearLayout ProgressReduceSleepVol;
    private AudioManager RedVolManager;
    private TextView SelSleepMusic;
    private TextView SelSleepMusicNature;
    private String SetFor;
    private boolean ShowHelpState;
    private String ShuffleOff;
    private String ShuffleOn;
    private String Skip;
    private TextView SleepActivate;
    private ImageButton SleepActivationBtn;
    private LinearLayout SleepBtnActivateLayout;
    private LinearLayout SleepBtnTestLayout;
    private TextView SleepCounterHour;
    private TextView SleepCounterMin;
    private TextView SleepCounterSec;
    private TextView SleepCounterSepH;
    private TextView SleepCounterSepMin;
    private TextView SleepCounterSepSec;
    private TextView SleepForTxt;
    private ImageView SleepHelpBtn;
    private TextView SleepHelpSee;
    private TextView SleepHelpTitle;
    private TextView SleepHelpTitle2;
    private TextView SleepHelpTitle3;
    private TextView SleepHelpTitle4;
    private TextView SleepHelpTitle5;
    private TextView SleepHelpTitle6;
    private TextView SleepHelpTitle7;
    private int SleepHours;
    private LinearLayout SleepLayoutChronoM;
    private ScrollView SleepMainLayout;
    private LinearLayout SleepMainLayoutHelp;
    private int SleepMinutes;
    private TextView SleepMusicSnd;
    private TextView SleepNatureSnd;
    private CheckBox SleepProgressVol;
    private View SleepRepeatDaysDialog;
    private TextView SleepRing;
    private Spinner SleepRingChoice;
    private Spinner SleepRingChoiceNature;
    private LinearLayout SleepRingLayout;
    private LinearLayout SleepRingLayoutNature;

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

}
