package com.evribex.milleniumalarmplus;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import us.feras.ecogallery.EcoGallery;
import us.feras.ecogallery.EcoGalleryAdapterView;

public class TaskModifyActivity extends AppCompatActivity{
	
	private String TaskTitle;
	private String TaskBody;
	private String TaskState;
	/**
	 * Row key (Tid) of the edited task; its negation is the request code of the scheduled
	 * PendingIntent and the notification id, so cancel and reschedule must use the same value.
	 */
	private int myidTask;
	private String HourText;
	private String MinuteText;
	private String StartAMorPM;
	private String mAmString;
	private String mPmString;
	private String TaskYear;
	private String TaskMonth;
	/**
	 * Month number taken from the part before "-" of the "TaskMonth" extra or from the date
	 * picker's "MonthNum"; Save uses it as the Calendar.MONTH of a dated task unless it equals 12.
	 */
	private int TaskMonthNum;
	private String TaskDay;
	private int TaskDayOfWeek;
	private String TaskHour;
	private String TaskMinute;
	private String TaskInHour;
	private String TaskInMinute;
	private EditText TaskTitleText;
	private EditText TaskBodyText;
	private RadioButton TimeRadBtn;
	private RadioButton DateRadBtn;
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
	private TextView ButtonMinutes10;
	private TextView ButtonMinutes15;
	private TextView ButtonMinutes20;
	private TextView ButtonMinutes30;
	private TextView ButtonMinutes40;
	private TextView ButtonMinutes45;
	private TextView ButtonMinutes50;
	private TextView ButtonMinutes00;
	private TextView ButtonMinutes05;
	private TextView ButtonMinutes25;
	private TextView ButtonMinutes35;
	private TextView ButtonMinutes55;
	private TextView TaskDateAmPm;
	private TextView TimeHoursTXT;
	private TextView TimeMinutesTXT;
	private Calendar calendar;
	private String[] DaysInWeek;
	private String[] MonthsInYear;
	private String[] CurDaysInWeek;
	/**
	 * Repeat code the task was saved with; it preselects SpinnerRepeat and is refreshed from it
	 * before the date picker opens.
	 */
	private int CalendarRepeat;
	private Spinner SpinnerHoursTime;
	private Spinner SpinnerMinutesTime;
	private RadioButton RadioBtnNotif;
	private RadioButton RadioBtnAlarm;
	private TextView TaskDateYearF;
	private TextView TaskDateMonthF;
	private TextView TaskDateDayF;
	private TextView TaskDateDayOfWeekF;
	private TextView TaskDateHoursF;
	private TextView TaskDateMinutesF;
	private LinearLayout BtnInTime;
	private LinearLayout BtnInDate;
	/**
	 * Kind the task had when the screen opened (1 alarm, otherwise notification); Save uses it
	 * only to pick the receiver class whose old broadcast must be cancelled, while the new kind
	 * comes from the radio buttons.
	 */
	private int NotifOrAlarm;
	private int curDayOfWeek;
	private String TaskNoTitle;
	
	private View TaskTimeLayout;
	private boolean TimePickerState;

	private LinearLayout AlarmOptions;
	
	private Button CancelTask;
	private Button SaveTask;
	private CheckBox SoundCheckBox;
	private CheckBox VibrateCheckBox;
	private int SoundCheck;
	private int VibrateCheck;
	
	private TextView SelRingtone;
	private TextView SelMusic;
	private TextView TitleDateTask;
	private TextView SpaceBeforeTimeTask;
	private TextView TitleTaskTimeWaitInText;
	private TextView TitleTaskTimeWaitHoursText;
	private TextView TitleTaskTimeWaitMinutesText;
	private TextView SpaceBeforeRmindTask;
	private TextView TaskConfigTitle;
	private TextView TaskDayOfWeekText;
	private TextView TaskPointsDate;
	
	private String Ok;
	private String Annuler;
	private String NoTitle;
	private String NotSupported;
	private LinearLayout NotifOptions;
	private TextView RemindTaskHours;
	private TextView RemindTaskMinutes;
	
	private Spinner SpinnerRepeatNumber;
	private Spinner SpinnerRepeat;
	/**
	 * Repeat code last chosen in SpinnerRepeat, written by its listener; the Save handler declares
	 * a local of the same name and reads this field through TaskModifyActivity.this when computing
	 * the repeat interval.
	 */
	private int Repeat;
	private LinearLayout TaskMainTimeDialog;
	/**
	 * Gallery position of the priority colour, 0 to 12; position 6 means the plain screen
	 * background rather than a colour.
	 */
	private int PriorityNb;
	/**
	 * Count-spinner position to restore once; the repeat listener applies it on its first matching
	 * call and then sets it to -1 so later user choices are not overwritten.
	 */
	private int TaskRepeatNumbPosition;
	
	private final int REQUEST_CODE_ASK_PERMISSIONS = 7849;
	private final int DateRequestCode = 19068;
	/**
	 * Set to 1 while the custom In-time dialog is open, so a second tap on the panel does not
	 * build another one; every way of closing it resets it to 0.
	 */
	private int TimeDialgDisplay = 0;
	private RelativeLayout AddTaskPrefLayout;
	private Drawable BgImg;
	/**
	 * LastBgID is the theme background drawable for the main layout, LastBgID2 the one used behind
	 * the custom time dialog; both are resolved in SetModifyTask.
	 */
	private int LastBgID;
	private int LastBgID2;
	/**
	 * Thirteen priority colours indexed by gallery position; the gallery click handler never uses
	 * entry 6 as a colour.
	 */
	private String[] colors;
	
	private int GalleryItemsBg;
	private int MyTaskKind;
	private int FirstPosition;
	
	private final int Set_Ringtone = 905;
	private final int Set_Music = 488;
	/**
	 * Uri string of the last ringtone picked in this session, passed back to the ringtone picker
	 * as the preselected item; it stays null until a pick succeeds.
	 */
	private String MyUri = null;
	/**
	 * 1 when the ring came from the ringtone picker, 2 when it came from the music picker; stored
	 * with the task as TaskRingType.
	 */
	private int RingtoneType;
	private String RingtonePath;
	private String RingtoneTitle;
	/**
	 * Set_Ringtone, Set_Music and Set_Speach are the request codes that onActivityResult tells
	 * apart; DateRequestCode does the same for the date picker.
	 */
	private final int Set_Speach = 711;
	
	private int TxtChosenColor;
	private int BtnChosenColor;
	private int TtlChosenColor;
	/**
	 * Text and title sizes in pixels, resolved from dimension resources; every setTextSize call
	 * here passes COMPLEX_UNIT_PX so they are not scaled again.
	 */
	private float TextSizeID;
	private float TitleSizeID;
	private Typeface TextFont;
	private String[] TextFontIds;
	private int ButtonsMiniBg;

	private boolean ButtonsBackgroundCheck;
	private AlertDialog PermissionAlert;
	private WallpaperManager myWallpaperManager;
	/**
	 * True for 24-hour display; false makes the hour fields show 1 to 12 with StartAMorPM beside
	 * them.
	 */
	private boolean TimeFormat;

	/**
	 * ScreenWidth is the smaller screen side in pixels, Twidth a tenth of it, used as the size of
	 * each gallery circle.
	 */
	private int ScreenWidth = 0;
	private int Twidth = 100;

	/**
	 * Window flags from the FullScreenState preference are applied first; any failure there is
	 * swallowed so the screen still opens with normal decorations.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
        try {
            boolean FullScreenState = MySharedPreferences.readBoolean(getApplicationContext(), "FullScreenState", false);
            if(FullScreenState) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Immersive flags hide both status and navigation bars while keeping the
                    // layout stable, only on KitKat and later where these flags exist.
                    int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
                    getWindow().getDecorView().setSystemUiVisibility(uiOptions);
                }
            }
        } catch (Exception e) {
        }

		super.onCreate(savedInstanceState);
		setContentView(R.layout.addtask);

        // Must run before the gallery setup below, because it reads PriorityNb from the intent and
        // finds AddTaskPrefLayout, both used at the end of onCreate.
        SetModifyTask();

        colors = new String[]{"#C19E9E9E", "#C14CAF50", "#C13F51B5", "#C12196F3",
                "#C18A8A", "#C1FFC107", "#000000", "#C1FF9800", "#C19C27B0", "#C1E91E63",
                "#C1F44336", "#C1795548", "#212121"};
        EcoGallery Mygalery;
        Mygalery = (EcoGallery) findViewById(R.id.galleryTasks);

        // Sizes are computed once per instance; for a 1080 by 1920 screen ScreenWidth is 1080,
        // each circle is 108 px and the spacing 10 px.
        if (ScreenWidth == 0) {
            ScreenWidth = getWidth(getApplicationContext());
            Twidth = ScreenWidth / 10;
        }

        // GalleryItemsBg is stored in a field because ImageAdapter.getView reads it as the frame
        // drawn behind every colour circle.
        GalleryItemsBg = R.drawable.gallery_items_bg;
        Mygalery.setAdapter(new TaskModifyActivity.ImageAdapter(this));
        Mygalery.setSpacing(Twidth / 10);
        Mygalery.setUnselectedAlpha(0.75f);

        // A tap records the position as the new priority and repaints the main layout at once, so
        // the user sees the colour the task will be saved with.
        Mygalery.setOnItemClickListener(new EcoGalleryAdapterView.OnItemClickListener() {
            public void onItemClick(EcoGalleryAdapterView<?> parent, View v, int position, long id) {
                PriorityNb = position;
                // Position 6 restores the theme background: the wallpaper drawable when it was
                // loaded, otherwise the LastBgID resource.
                if (position == 6) {
                    if (BgImg != null) {
                        SetMyBackground(AddTaskPrefLayout, BgImg);
                    } else {
                        AddTaskPrefLayout.setBackgroundResource(LastBgID);
                    }
                } else {
                    AddTaskPrefLayout.setBackgroundColor(Color.parseColor(colors[position]));
                }
            }
        });

        Mygalery.setOnItemSelectedListener(new MyOnItemSelectedListener());
        // Scrolls the gallery to the saved priority; for any position but 6 the layout is painted
        // with that colour, while 6 keeps the background SetModifyTask applied.
        Mygalery.setSelection(PriorityNb, true);
        if(PriorityNb != 6) {
            AddTaskPrefLayout.setBackgroundColor(Color.parseColor(colors[PriorityNb]));
        }

	}

    /**
     * Supplies one circle per colour to the priority gallery; item ids and items are just the
     * positions.
     */
    public class ImageAdapter extends BaseAdapter {
        private Context mContext;
        ImageAdapter(Context context) {
            mContext = context;
            // Fills colors itself if the adapter is ever built before onCreate sets the array,
            // using the same thirteen values.
            if (colors == null) {
                colors = new String[]{"#C19E9E9E", "#C14CAF50", "#C13F51B5", "#C12196F3",
                        "#C18A8A", "#C1FFC107", "#000000", "#C1FF9800", "#C19C27B0", "#C1E91E63",
                        "#C1F44336", "#C1795548", "#212121"};
            }
        }

        @Override
        public int getCount() {
            return colors.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh Twidth-square ImageView is built on each call; convertView is not reused.
            ImageView imag = new ImageView(mContext);
            imag.setLayoutParams(new EcoGallery.LayoutParams(Twidth, Twidth));
            imag.setScaleType(ImageView.ScaleType.FIT_XY);
            imag.setBackgroundResource(GalleryItemsBg);
            GradientDrawable CircleShape = new GradientDrawable();
            // The slot for position 6 is a faint white circle with a thin stroke, marking the
            // background choice instead of a colour.
            if(position == 6) {
                CircleShape.setColor(Color.parseColor("#40FFFFFF"));
                CircleShape.setStroke(4, Color.parseColor("#1AFFFFFF"));
            } else {
                CircleShape.setColor(Color.parseColor(colors[position]));
            }
            // A corner radius of half the side turns the square GradientDrawable into a circle,
            // e.g. radius 54 for a 108 px item.
            CircleShape.setCornerRadius(Twidth / 2);
            SetMyBackground2(imag, CircleShape);

            return imag;
        }
    }

    /**
     * Empty selection listener; only the click listener changes the priority.
     */
    private class MyOnItemSelectedListener implements EcoGalleryAdapterView.OnItemSelectedListener {
        public void onItemSelected(EcoGalleryAdapterView<?> parent, View view, int pos, long id) {
        }
        public void onNothingSelected(EcoGalleryAdapterView<?> parent) {
        }
    }

    /**
     * setBackground exists from API 16; older systems need the deprecated setBackgroundDrawable.
     */
    private void SetMyBackground2(ImageView imag, GradientDrawable bgImg) {
        if (Build.VERSION.SDK_INT < 16) {
            imag.setBackgroundDrawable(bgImg);
        } else {
            imag.setBackground(bgImg);
        }
    }

    /**
     * Returns the smaller of the display's width and height, so the gallery sizing is the same in
     * portrait and landscape.
     */
    private int getWidth(Context mContext){
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        if (height <= width) {
            width = height;
        }
        return width;
    }
	
	/**
	 * Builds the whole form: reads theme preferences (background, colours, sizes, fonts), finds
	 * the views, loads the task from the intent extras into fields and widgets, and attaches every
	 * listener, including the Save handler that writes the task and schedules it.
	 */
	private void SetModifyTask() {

        AddTaskPrefLayout = (RelativeLayout) findViewById(R.id.MainlayoutAddTasks);

        // BackgroundColor2 supplies the drawable for the custom time dialog, chosen by the same
        // "BackGround" preference (default 13) as the main background.
        TypedArray AddTaskBackgroundIds2 = getResources().obtainTypedArray(R.array.BackgroundColor2);
        int addTaskBgNumber = MySharedPreferences.readInteger(getApplicationContext(), "BackGround", 13);
        LastBgID2 = AddTaskBackgroundIds2.getResourceId(addTaskBgNumber, R.drawable.background_1);
        AddTaskBackgroundIds2.recycle();

        // Each colour preference is an index into the TextColors array; an index without a
        // resource falls back to R.color.TitlesColors before getMyColor turns it into an ARGB
        // value.
        int TitlesColorPosition = MySharedPreferences.readInteger(getApplicationContext(), "TitlesColor", 20);
        int TextColorPosition = MySharedPreferences.readInteger(getApplicationContext(), "TextColor", 0);
        int TextBtnColorPosition = MySharedPreferences.readInteger(getApplicationContext(), "BtnTextColor", 0);
        TypedArray TextColorIds = getResources().obtainTypedArray(R.array.TextColors);
        int LastBtnTxtColorID = TextColorIds.getResourceId(TextBtnColorPosition, R.color.TitlesColors);
        int LastTxtColorID = TextColorIds.getResourceId(TextColorPosition, R.color.TitlesColors);
        int LastTitlesColorID = TextColorIds.getResourceId(TitlesColorPosition, R.color.TitlesColors);
        BtnChosenColor = getMyColor(getApplicationContext(),LastBtnTxtColorID);
        TxtChosenColor = getMyColor(getApplicationContext(),LastTxtColorID);
        TtlChosenColor = getMyColor(getApplicationContext(),LastTitlesColorID);
        TextColorIds.recycle();

        // Size preferences index TextSizes; getDimension converts the chosen dimension into pixels
        // for the setTextSize calls that follow.
        int titlesSizePosition = MySharedPreferences.readInteger(getApplicationContext(), "TitlesSize", 6);
        int textSizePosition = MySharedPreferences.readInteger(getApplicationContext(), "TextSize", 3);
        TypedArray TextSizes = getResources().obtainTypedArray(R.array.TextSizes);
        int TextTextSizeID = TextSizes.getResourceId(textSizePosition, R.dimen.text_size5);
        TextSizeID = getResources().getDimension(TextTextSizeID);
        int TitleTextSizeID = TextSizes.getResourceId(titlesSizePosition, R.dimen.text_size6);
        TitleSizeID = getResources().getDimension(TitleTextSizeID);
        TextSizes.recycle();

        // The last entry of BackgroundColor stands for the device wallpaper; any other index is a
        // drawable resource for the main layout.
        addTaskBgNumber = MySharedPreferences.readInteger(getApplicationContext(),"BackGround", 13);
        ButtonsBackgroundCheck = MySharedPreferences.readBoolean(getApplicationContext(), "ButtonsBackgroundCheck", false);
        TypedArray AddTaskBackgroundIds = getResources().obtainTypedArray(R.array.BackgroundColor);
        int BackgroundIdsNb = AddTaskBackgroundIds.length() -1;
        LastBgID = AddTaskBackgroundIds.getResourceId(addTaskBgNumber, R.drawable.background_1);
        AddTaskBackgroundIds.recycle();

        if(addTaskBgNumber == BackgroundIdsNb)
        {
            try
            {
                // Loading the wallpaper can fail on some systems; the Throwable is ignored and the
                // layout keeps whatever background its XML gives it.
                myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
                BgImg = myWallpaperManager.getDrawable();
                SetMyBackground(AddTaskPrefLayout, BgImg);
            }
            catch (Throwable t)
            {
            }
        }
        else
        {
            AddTaskPrefLayout.setBackgroundResource(LastBgID);
        }

        // TextFontIds must be loaded before GetFont runs, since font positions above 3 are looked
        // up in it.
        TextFontIds = getResources().getStringArray(R.array.TextFontArray);
        int titlesFontPosition = MySharedPreferences.readInteger(getApplicationContext(),"TitlesFont", 1);
        int textFontPosition = MySharedPreferences.readInteger(getApplicationContext(),"TextFont", 0);
        Typeface titlesFont = GetFont(titlesFontPosition);
        TextFont = GetFont(textFontPosition);

        ImageView speakButton = (ImageView) findViewById(R.id.SpeachBtn);
        ImageView copyTextButton = (ImageView) findViewById(R.id.CopyTextBtn);

        // DateFormatSymbols without a locale uses the default one, so the AM and PM labels match
        // the device language; StartAMorPM starts as AM and is switched below for afternoon hours.
        TimeFormat = MySharedPreferences.readBoolean(getApplicationContext(),"TimeFormat",true);
        String[] AAPM = new DateFormatSymbols().getAmPmStrings();
        mAmString = AAPM[0];
        mPmString = AAPM[1];
        StartAMorPM = mAmString;
		Ok = getString(R.string.Ok);
		Annuler = getString(R.string.Abort);
        String update = getString(R.string.Update);
		NoTitle = getString(R.string.SelectMusic);
		NotSupported = getString(R.string.NoSupport);
		TaskNoTitle = getString(R.string.PleaseAddTaskTitle);
		BtnInTime = (LinearLayout) this.findViewById(R.id.InTimeLayoutTask);
		BtnInDate = (LinearLayout) this.findViewById(R.id.InDateLayoutTask);
		TaskTitleText = (EditText) this.findViewById(R.id.TaskTitle);
		TaskBodyText = (EditText) this.findViewById(R.id.TaskBody);
		CancelTask = (Button) this.findViewById(R.id.btnCancelTask);
		SaveTask = (Button) this.findViewById(R.id.btnAddTask);
        SaveTask.setText(update);
		SelRingtone = (TextView) this.findViewById(R.id.TaskSelectRingtone);
		SelMusic = (TextView) this.findViewById(R.id.TaskSelectMusic);
		TaskDateYearF = (TextView) this.findViewById(R.id.RemindTaskDateYear);
		TaskDateMonthF = (TextView) this.findViewById(R.id.RemindTaskDateMonth);
		TaskDateDayF = (TextView) this.findViewById(R.id.RemindTaskDateDay);
		TaskDateDayOfWeekF = (TextView) this.findViewById(R.id.RemindTaskDateDayOfWeek);
		TaskDateHoursF = (TextView) this.findViewById(R.id.RemindTaskDateHours);
		TaskDateMinutesF = (TextView) this.findViewById(R.id.RemindTaskDateMinutes);
		TaskDateAmPm = (TextView) this.findViewById(R.id.TaskDateAmPm);
		RemindTaskHours = (TextView) this.findViewById(R.id.RemindTaskHours);
		RemindTaskMinutes = (TextView) this.findViewById(R.id.RemindTaskMinutes);
		SoundCheckBox = (CheckBox) this.findViewById(R.id.SoundCheckBoxTask);
		VibrateCheckBox = (CheckBox) this.findViewById(R.id.VibrateCheckBoxTask);
		TimeRadBtn = (RadioButton) this.findViewById(R.id.radioTime);
		DateRadBtn = (RadioButton) this.findViewById(R.id.radioDate);
		RadioBtnNotif = (RadioButton) this.findViewById(R.id.radioNotif);
		RadioBtnAlarm = (RadioButton) this.findViewById(R.id.radioAlarm);
		TaskDayOfWeekText = (TextView) this.findViewById(R.id.TaskDayOfWeekText);
		TaskPointsDate = (TextView) this.findViewById(R.id.TaskPointsDate);
		TitleDateTask = (TextView) this.findViewById(R.id.TitleDateTask);
		SpaceBeforeTimeTask = (TextView) this.findViewById(R.id.SpaceBeforeTimeTask);
		TaskConfigTitle = (TextView) this.findViewById(R.id.TaskConfigTitle);
		TitleTaskTimeWaitInText = (TextView) this.findViewById(R.id.TitleTaskTimeWaitInText);
		TitleTaskTimeWaitHoursText = (TextView) this.findViewById(R.id.TitleTaskTimeWaitHoursText);
		TitleTaskTimeWaitMinutesText = (TextView) this.findViewById(R.id.TitleTaskTimeWaitMinutesText);
		SpaceBeforeRmindTask = (TextView) this.findViewById(R.id.SpaceBeforeRmindTask);
        String ModifyTitle = getString(R.string.TaskModifTitle);
		TaskConfigTitle.setText(ModifyTitle);

        // While a finger is on the body field the parent is asked not to steal the touch, so the
        // multi-line text scrolls instead of its container; the request is dropped on ACTION_UP,
        // and returning false leaves normal EditText handling in place.
        TaskBodyText.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {

				try {
					if (v.getId() == R.id.TaskBody) {
						TaskBodyText.getParent().requestDisallowInterceptTouchEvent(true);
						switch (event.getAction() & MotionEvent.ACTION_MASK) {
						case MotionEvent.ACTION_UP:
							TaskBodyText.getParent().requestDisallowInterceptTouchEvent(false);
							break;
						}
					}
				} catch (Exception e) {
                }
				return false;
			}
		});
		
		// One "ButtonsBg" index selects matching entries from four arrays (big buttons, mini
		// picker buttons, time panel, date panel), each with its own fallback drawable.
		int buttonsBgNumber = MySharedPreferences.readInteger(getApplicationContext(),"ButtonsBg", 2);
		TypedArray AddTaskButtonsBgIds = getResources().obtainTypedArray(R.array.ButtonsBgd);
		int bgButtonsID = AddTaskButtonsBgIds.getResourceId(buttonsBgNumber, R.drawable.buttons_click);
		AddTaskButtonsBgIds.recycle();
		
		TypedArray AddTaskButtonsMiniBgIds = getResources().obtainTypedArray(R.array.ButtonsBgdMini);
		ButtonsMiniBg = AddTaskButtonsMiniBgIds.getResourceId(buttonsBgNumber, R.drawable.buttons_click_mini);
		AddTaskButtonsMiniBgIds.recycle();
		
		TypedArray AddTaskTimePanelBgIds = getResources().obtainTypedArray(R.array.TaskTimePanelBgd);
		int timePanelBg = AddTaskTimePanelBgIds.getResourceId(buttonsBgNumber, R.drawable.tasks_time_panel);
		AddTaskTimePanelBgIds.recycle();
		
		TypedArray AddTaskDatePanelBgIds = getResources().obtainTypedArray(R.array.TaskDatePanelBgd);
		int datePanelBg = AddTaskDatePanelBgIds.getResourceId(buttonsBgNumber, R.drawable.tasks_date_panel);
		AddTaskDatePanelBgIds.recycle();

		// Backgrounds, colours and fonts need the views found above and the sizes and fonts
		// resolved earlier in this method, so these calls cannot move higher.
		SetButtonsBg(bgButtonsID);
		SetPanelsBg(timePanelBg, datePanelBg);
        ChangeTitlesColor(titlesFont);
        ChangeTextColor(TextFont);
        ChangeButtonsTextColor(TextFont);
		
		// This Calendar is captured when the screen opens; the Save handler reads its fields as
		// the current moment and, for a dated task, sets the target date into it.
		calendar = Calendar.getInstance();
		curDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		DaysInWeek = getResources().getStringArray(R.array.DaysOFWeek);
		CurDaysInWeek = getResources().getStringArray(R.array.CurDaysOFWeek);
		MonthsInYear = getResources().getStringArray(R.array.MonthsOFYear);
		
		// On Lollipop and later the first bundle is cleared and getIntentStr and getIntentInt read
		// from the second one; below Lollipop they read the first.
		boolean IsLollipop = IsLOLLIPOP();
		Bundle TaskUpBundle = getIntent().getExtras();
		BaseBundle TaskUpBundle1 = getIntent().getExtras();
		if(IsLollipop && TaskUpBundle != null) {TaskUpBundle.clear();}
		
		TaskTitle = getIntentStr(TaskUpBundle, TaskUpBundle1, IsLollipop, "TaskTitle");
		TaskBody = getIntentStr(TaskUpBundle, TaskUpBundle1, IsLollipop, "TaskBody");
		TaskState = getIntentStr(TaskUpBundle, TaskUpBundle1, IsLollipop, "TaskState");
		TaskYear = getIntentStr(TaskUpBundle, TaskUpBundle1, IsLollipop, "TaskYear");
		String TaskMonthNA = getIntentStr(TaskUpBundle, TaskUpBundle1, IsLollipop, "TaskMonth");
		// The month extra has the form "number-name", for example "4-May", giving TaskMonthNum 4
		// and TaskMonth "May"; a value without "-" throws here.
		String[] TaskMonthNumAll = TaskMonthNA.split("-");
		myidTask = getIntentInt(TaskUpBundle, TaskUpBundle1, IsLollipop, "TaskId");
		TaskMonthNum = Integer.valueOf(TaskMonthNumAll[0]);
		TaskMonth = TaskMonthNumAll[1];
		TaskDay = getIntentStr(TaskUpBundle, TaskUpBundle1, IsLollipop, "TaskDay");
		String taskDayOfWeekStr = getIntentStr(TaskUpBundle, TaskUpBundle1, IsLollipop, "TaskDayOfWeekStr");
		// TaskDayOfWeek starts as today's weekday number and is replaced only by a date picker
		// result.
		TaskDayOfWeek = curDayOfWeek;
		TaskHour = getIntentStr(TaskUpBundle, TaskUpBundle1, IsLollipop, "TaskHour");
		TaskMinute = getIntentStr(TaskUpBundle, TaskUpBundle1, IsLollipop, "TaskMinute");
		TaskInHour = getIntentStr(TaskUpBundle, TaskUpBundle1, IsLollipop, "TaskInHour");
		TaskInMinute = getIntentStr(TaskUpBundle, TaskUpBundle1, IsLollipop, "TaskInMinute");
		
		// Tasks with no stored offset show the defaults from preferences, "1" hour and "00"
		// minutes unless the user changed them.
		if(TaskInHour == null || TaskInMinute == null || TaskInHour.length() == 0 || TaskInMinute.length() == 0) {
			TaskInHour = MySharedPreferences.readString(getApplicationContext(), "TaskInHour", "1");
			TaskInMinute = MySharedPreferences.readString(getApplicationContext(), "TaskInMinute", "00");
		}
		
		// Missing int extras read as 0, so a task without "TaskPriority" opens with the first
		// colour and one without "NotifOrAlarm" as a notification.
		FirstPosition = getIntentInt(TaskUpBundle, TaskUpBundle1, IsLollipop, "FirstPosition");
		MyTaskKind = getIntentInt(TaskUpBundle, TaskUpBundle1, IsLollipop, "MyTaskKind");
		NotifOrAlarm = getIntentInt(TaskUpBundle, TaskUpBundle1, IsLollipop, "NotifOrAlarm");
		RingtoneType = getIntentInt(TaskUpBundle, TaskUpBundle1, IsLollipop, "TaskRingType");
		RingtonePath = getIntentStr(TaskUpBundle, TaskUpBundle1, IsLollipop, "TaskRingPath");
		RingtoneTitle = getIntentStr(TaskUpBundle, TaskUpBundle1, IsLollipop, "TaskRingName");
		CalendarRepeat = getIntentInt(TaskUpBundle, TaskUpBundle1, IsLollipop, "Repeating");
		PriorityNb = getIntentInt(TaskUpBundle, TaskUpBundle1, IsLollipop, "TaskPriority");
		TaskRepeatNumbPosition = getIntentInt(TaskUpBundle, TaskUpBundle1, IsLollipop, "RepeatNumbPosition");
		SoundCheck = getIntentInt(TaskUpBundle, TaskUpBundle1, IsLollipop, "TaskSoundCheck");
		VibrateCheck = getIntentInt(TaskUpBundle, TaskUpBundle1, IsLollipop, "TaskVibrateCheck");
		int inTimeOrDate = getIntentInt(TaskUpBundle, TaskUpBundle1, IsLollipop, "InTimeOrDate");
		
		//Check if voice recognition is present
		PackageManager pm = getPackageManager();
		// When no activity answers the speech intent the microphone button is removed and the
		// title field takes the body field's left margin so both stay aligned.
		List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
		if(activities.size() == 0)
		{
			speakButton.setEnabled(false);
			speakButton.setVisibility(View.GONE);
			ViewGroup.MarginLayoutParams params1 = (ViewGroup.MarginLayoutParams) TaskTitleText.getLayoutParams();
			ViewGroup.MarginLayoutParams params2 = (ViewGroup.MarginLayoutParams) TaskBodyText.getLayoutParams();
			params1.leftMargin = params2.leftMargin;
		}

		// Focus goes to the speak button, so neither text field holds focus when the screen opens.
		speakButton.setFocusable(true);
		speakButton.setFocusableInTouchMode(true);
		speakButton.requestFocus();
		speakButton.requestFocusFromTouch();
		speakButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startVoiceRecognition();
			}
		});
		
		copyTextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Appends the title to the body after a space, e.g. body "buy" and title "milk"
				// give "buy milk"; an empty title changes nothing.
				String TTitle = TaskTitleText.getText().toString();
				if(TTitle.length() > 0) {
					String TBody = TaskBodyText.getText().toString();
					String TNewBody = TBody + " " + TTitle;
					TaskBodyText.setText(TNewBody);
				}
			}
		});
		
		NotifOptions = (LinearLayout) this.findViewById(R.id.OptionsTaskNotif);
		AlarmOptions = (LinearLayout) this.findViewById(R.id.OptionsTaskRingtone);
		
		// The option panels are exclusive: the alarm kind shows the ring choices, the notification
		// kind shows the notification options.
		if (NotifOrAlarm == 1) {
			RadioBtnAlarm.setChecked(true);
			NotifOptions.setVisibility(View.GONE);
			AlarmOptions.setVisibility(View.VISIBLE);
		} else {
			RadioBtnNotif.setChecked(true);
			NotifOptions.setVisibility(View.VISIBLE);
			AlarmOptions.setVisibility(View.GONE);
		}
		
		// Each radio listener acts only when its own button becomes checked, so unchecking the
		// other button does not toggle the panels twice.
		RadioBtnAlarm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(RadioBtnAlarm.isChecked()) {
					NotifOptions.setVisibility(View.GONE);
					AlarmOptions.setVisibility(View.VISIBLE);
				}
			}
		});

		RadioBtnNotif.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(RadioBtnNotif.isChecked()) {
					NotifOptions.setVisibility(View.VISIBLE);
					AlarmOptions.setVisibility(View.GONE);
				}
			}
		});

        // An existing ring is shown on the button of the picker it came from, type 1 on the
        // ringtone button, type 2 on the music button, highlighted with the title colour.
        if(RingtoneType == 1 && RingtonePath != null) {
            SelRingtone.setText(RingtoneTitle);
            SelRingtone.setTextColor(TtlChosenColor);
            SelRingtone.setSelected(true);
        }

		// Opens the system ringtone picker for all ringtone types; its result arrives in
		// onActivityResult under Set_Ringtone.
		SelRingtone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
					intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALL);
					// MyUri is set only by a ringtone pick during this session, so on first open
					// the picker gets a null existing uri even when the task already has a ring.
					if (MyUri != null) {
						intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(MyUri));
					} else {
						intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Uri) null);
					}
					startActivityForResult(intent, Set_Ringtone);
				} catch (ActivityNotFoundException e){
					Toast.makeText(getApplicationContext(), "No Ringtone Picker found! Please upgrade your system or install one.", Toast.LENGTH_LONG).show();
				}

			}
		});

		if(RingtoneType == 2 && RingtonePath != null) {
			SelMusic.setText(RingtoneTitle);
			SelMusic.setTextColor(TtlChosenColor);
			SelMusic.setSelected(true);
		}
		
		// Long press opens a generic audio content chooser; it returns true only when no activity
		// could be started, and nothing is opened while storage permission is missing.
		SelMusic.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				boolean MyState = false;
				if(CheckStoragePermission()) {
					try {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_GET_CONTENT);
						intent.setType("audio/*");
						startActivityForResult(Intent.createChooser(intent, "Music"), Set_Music);
					} catch (ActivityNotFoundException e){
						MyState = true;
					}
				}
				return MyState;
			}
		});
		
		// Short press picks a track from the external MediaStore audio collection; both music
		// paths report under Set_Music.
		SelMusic.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(CheckStoragePermission()) {
					try {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_PICK);
						intent.setType("vnd.android.cursor.dir/audio");
						intent.setData(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(Intent.createChooser(intent, "Ringtone"), Set_Music);
					} catch (ActivityNotFoundException e){
						Toast.makeText(getApplicationContext(), "No Music Picker found! Please upgrade your system.", Toast.LENGTH_LONG).show();
					}
				}
			}
		});

		TaskTitleText.setText(TaskTitle);
		TaskBodyText.setText(TaskBody);
		
		// InTimeOrDate 0 selects the offset panel, any other value the date panel.
		if(inTimeOrDate == 0) {
			TimeRadBtn.setChecked(true);
		} else {
			DateRadBtn.setChecked(true);
		}

		TaskDateYearF.setText(TaskYear);
		TaskDateMonthF.setText(TaskMonth);
		TaskDateDayF.setText(TaskDay);
		HourText = TaskHour;
		MinuteText = TaskMinute;
		// The hour is parsed before padding; "7" becomes "07" for display, and HourTextNum drives
		// the 12-hour conversion below.
		int HourTextNum = Integer.valueOf(HourText);

		if(HourText.length() == 1) {
			HourText = "0" + HourText;
		}

		if(MinuteText.length() == 1) {
			MinuteText = "0" + MinuteText;
		}
		
		// In 12-hour mode hour 0 shows "12" with AM, 12 shows "12" with PM, and 15 becomes 3,
		// padded to "03", with PM; morning hours keep their padded 24-hour text.
		if(TimeFormat) {
			TaskDateHoursF.setText(HourText);
			TaskDateMinutesF.setText(MinuteText);
		} else {
			if (HourTextNum == 0) {
				HourText = "12";
			} else if (HourTextNum >= 12) {
				StartAMorPM = mPmString;
				if (HourTextNum > 12) {
					HourTextNum = HourTextNum - 12;
				}
				if (HourTextNum > 9) {
					HourText = String.valueOf(HourTextNum);
				} else {
					HourText = "0" + String.valueOf(HourTextNum);
				}
			}
			
			TaskDateHoursF.setText(HourText);
			TaskDateMinutesF.setText(MinuteText);
			TaskDateAmPm.setText(StartAMorPM);
		}
		RemindTaskHours.setText(TaskInHour);
		RemindTaskMinutes.setText(TaskInMinute);
		TaskDateDayOfWeekF.setText(taskDayOfWeekStr);
		RadioBtnAlarm = (RadioButton) findViewById(R.id.radioAlarm);

		SpinnerRepeatNumber = (Spinner) findViewById(R.id.SpinnerRepeatNumber);
		// Count choices "1" to "59"; position p holds the count p + 1, so a stored position 2
		// means every 3 units.
		String[] RepeatNumbers = new String[59];
		RepeatNumbers[0] = "1";
		RepeatNumbers[1] = "2";
		RepeatNumbers[2] = "3";
		RepeatNumbers[3] = "4";
		RepeatNumbers[4] = "5";
		RepeatNumbers[5] = "6";
		RepeatNumbers[6] = "7";
		RepeatNumbers[7] = "8";
		RepeatNumbers[8] = "9";
		RepeatNumbers[9] = "10";
		RepeatNumbers[10] = "11";
		RepeatNumbers[11] = "12";
		RepeatNumbers[12] = "13";
		RepeatNumbers[13] = "14";
		RepeatNumbers[14] = "15";
		RepeatNumbers[15] = "16";
		RepeatNumbers[16] = "17";
		RepeatNumbers[17] = "18";
		RepeatNumbers[18] = "19";
		RepeatNumbers[19] = "20";
		RepeatNumbers[20] = "21";
		RepeatNumbers[21] = "22";
		RepeatNumbers[22] = "23";
		RepeatNumbers[23] = "24";
		RepeatNumbers[24] = "25";
		RepeatNumbers[25] = "26";
		RepeatNumbers[26] = "27";
		RepeatNumbers[27] = "28";
		RepeatNumbers[28] = "29";
		RepeatNumbers[29] = "30";
		RepeatNumbers[30] = "31";
		RepeatNumbers[31] = "32";
		RepeatNumbers[32] = "33";
		RepeatNumbers[33] = "34";
		RepeatNumbers[34] = "35";
		RepeatNumbers[35] = "36";
		RepeatNumbers[36] = "37";
		RepeatNumbers[37] = "38";
		RepeatNumbers[38] = "39";
		RepeatNumbers[39] = "40";
		RepeatNumbers[40] = "41";
		RepeatNumbers[41] = "42";
		RepeatNumbers[42] = "43";
		RepeatNumbers[43] = "44";
		RepeatNumbers[44] = "45";
		RepeatNumbers[45] = "46";
		RepeatNumbers[46] = "47";
		RepeatNumbers[47] = "48";
		RepeatNumbers[48] = "49";
		RepeatNumbers[49] = "50";
		RepeatNumbers[50] = "51";
		RepeatNumbers[51] = "52";
		RepeatNumbers[52] = "53";
		RepeatNumbers[53] = "54";
		RepeatNumbers[54] = "55";
		RepeatNumbers[55] = "56";
		RepeatNumbers[56] = "57";
		RepeatNumbers[57] = "58";
		RepeatNumbers[58] = "59";
		ArrayAdapter<String> repeatAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, RepeatNumbers);
		repeatAdapter.setDropDownViewResource(R.layout.spinner_item);
		SpinnerRepeatNumber.setAdapter(repeatAdapter);
		
		SpinnerRepeat = (Spinner) findViewById(R.id.SpinnerRepeat);
		// The saved repeat code is used directly as the spinner position, and the count spinner
		// starts hidden until the listener sees a code that takes a count.
		SpinnerRepeat.setSelection(CalendarRepeat);
		SpinnerRepeatNumber.setVisibility(View.GONE);
		
		SpinnerRepeat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
            	
            	try {
                    // The first child of the spinner is the shown item; it is restyled on each
                    // selection, and any cast or null failure is ignored.
                    TextView myText = (TextView) parentView.getChildAt(0);
					myText.setTextColor(TxtChosenColor);
                    myText.setTypeface(TextFont);
                    myText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
                }catch (Exception e) {
                }

            	// Codes 1, 2, 3 and 7 take a count and show SpinnerRepeatNumber; every other code
            	// hides it.
            	Repeat = (int) SpinnerRepeat.getSelectedItemId();
            	
            	if(Repeat == 1) {
            		SpinnerRepeatNumber.setVisibility(View.VISIBLE);
            		// The stored count position is applied only the first time a counting code is
            		// selected after opening, then cleared to -1.
            		if (TaskRepeatNumbPosition != -1) {
            			SpinnerRepeatNumber.setSelection(TaskRepeatNumbPosition, true);
            			TaskRepeatNumbPosition = -1;
            		}
            	} else if(Repeat == 2) {
            		SpinnerRepeatNumber.setVisibility(View.VISIBLE);
            		if (TaskRepeatNumbPosition != -1) {
            			SpinnerRepeatNumber.setSelection(TaskRepeatNumbPosition, true);
            			TaskRepeatNumbPosition = -1;
            		}
            	} else if(Repeat == 3) {
            		SpinnerRepeatNumber.setVisibility(View.VISIBLE);
            		if (TaskRepeatNumbPosition != -1) {
            			SpinnerRepeatNumber.setSelection(TaskRepeatNumbPosition, true);
            			TaskRepeatNumbPosition = -1;
            		}
            	} else if(Repeat == 7) {
            		SpinnerRepeatNumber.setVisibility(View.VISIBLE);
            		if (TaskRepeatNumbPosition != -1) {
            			SpinnerRepeatNumber.setSelection(TaskRepeatNumbPosition, true);
            			TaskRepeatNumbPosition = -1;
            		}
            	} else {
            		SpinnerRepeatNumber.setVisibility(View.GONE);
            	}
            }
            
            public void onNothingSelected(AdapterView<?> parent) {
            }
            
		});
		
		// Tapping the In-time panel checks its radio button and opens either the system time
		// picker or the custom spinner dialog, per the "TimePickerState" preference.
		BtnInTime.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				TimeRadBtn.setChecked(true);
				
				if(TimeRadBtn.isChecked()) {
					
					TimePickerState = MySharedPreferences.readBoolean(getApplicationContext(),"TimePickerState",true);
					 
					if(TimePickerState) {
						
						TimePickerDialog timePickerDialog = new TimePickerDialog(TaskModifyActivity.this, R.style.TimePickerDialogTheme,
								new TimePickerDialog.OnTimeSetListener() {
									public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
										// An offset of 0 hours 0 minutes is raised to 1 minute so
										// the reminder never fires at the current instant.
										if(hourOfDay == 0 && minute == 0){
											minute = 1;
										}
										String strMinute = String.format(Locale.US, "%02d", minute);
										// Minutes are zero-padded to two digits, hours are not: 9
										// hours 5 minutes shows "9" and "05".
										String strHour = String.format(Locale.US, "%01d", hourOfDay);
										RemindTaskHours.setText(strHour);
										RemindTaskMinutes.setText(strMinute);
									}
								}, 0, 5, true);

						// The picker opens at the offset currently on screen; non-numeric text
						// there would throw before the dialog is shown.
						int SelectedHoursInt = Integer.valueOf(RemindTaskHours.getText().toString());
						int SelectedMinInt = Integer.valueOf(RemindTaskMinutes.getText().toString());

						try {
							timePickerDialog.updateTime(SelectedHoursInt, SelectedMinInt);
						} catch (Exception e) {
						}

						if (timePickerDialog != null)
							timePickerDialog.show();

					} else {

						// The custom dialog is built only when no other one is open; the shortcut
						// buttons, spinners and listeners are created fresh each time.
						if (TimeDialgDisplay == 0) {
							TimeDialgDisplay = 1;
							LayoutInflater factory = LayoutInflater.from(TaskModifyActivity.this);
							TaskTimeLayout = factory.inflate(R.layout.task_calendar_time_dialog, null);
							TaskMainTimeDialog = (LinearLayout) TaskTimeLayout.findViewById(R.id.TimePickerMain);
							TextView AmPm = (TextView) TaskTimeLayout.findViewById(R.id.AmPmBtn);
							AmPm.setVisibility(View.INVISIBLE);
							TaskMainTimeDialog.setBackgroundResource(LastBgID2);

							SpinnerHoursTime = (Spinner) TaskTimeLayout.findViewById(R.id.SpinnerHoursTime);
							SpinnerMinutesTime = (Spinner) TaskTimeLayout.findViewById(R.id.SpinnerMinutesTime);
							ButtonHour00 = (TextView) TaskTimeLayout.findViewById(R.id.Heures00TXT);
							ButtonHour02 = (TextView) TaskTimeLayout.findViewById(R.id.Heures02TXT);
							ButtonHour05 = (TextView) TaskTimeLayout.findViewById(R.id.Heures05TXT);
							ButtonHour08 = (TextView) TaskTimeLayout.findViewById(R.id.Heures08TXT);
							ButtonHour09 = (TextView) TaskTimeLayout.findViewById(R.id.Heures09TXT);
							ButtonHour15 = (TextView) TaskTimeLayout.findViewById(R.id.Heures15TXT);
							ButtonHour18 = (TextView) TaskTimeLayout.findViewById(R.id.Heures18TXT);
							ButtonHour20 = (TextView) TaskTimeLayout.findViewById(R.id.Heures20TXT);
							ButtonHour04 = (TextView) TaskTimeLayout.findViewById(R.id.Heures04TXT);
							ButtonHour06 = (TextView) TaskTimeLayout.findViewById(R.id.Heures06TXT);
							ButtonHour07 = (TextView) TaskTimeLayout.findViewById(R.id.Heures07TXT);
							ButtonHour22 = (TextView) TaskTimeLayout.findViewById(R.id.Heures22TXT);

							ButtonMinutes00 = (TextView) TaskTimeLayout.findViewById(R.id.Minutes00TXT);
							ButtonMinutes10 = (TextView) TaskTimeLayout.findViewById(R.id.Minutes10TXT);
							ButtonMinutes15 = (TextView) TaskTimeLayout.findViewById(R.id.Minutes15TXT);
							ButtonMinutes20 = (TextView) TaskTimeLayout.findViewById(R.id.Minutes20TXT);
							ButtonMinutes30 = (TextView) TaskTimeLayout.findViewById(R.id.Minutes30TXT);
							ButtonMinutes40 = (TextView) TaskTimeLayout.findViewById(R.id.Minutes40TXT);
							ButtonMinutes45 = (TextView) TaskTimeLayout.findViewById(R.id.Minutes45TXT);
							ButtonMinutes50 = (TextView) TaskTimeLayout.findViewById(R.id.Minutes50TXT);
							ButtonMinutes05 = (TextView) TaskTimeLayout.findViewById(R.id.Minutes05TXT);
							ButtonMinutes25 = (TextView) TaskTimeLayout.findViewById(R.id.Minutes25TXT);
							ButtonMinutes35 = (TextView) TaskTimeLayout.findViewById(R.id.Minutes35TXT);
							ButtonMinutes55 = (TextView) TaskTimeLayout.findViewById(R.id.Minutes55TXT);
							SetPickerButtonsBg(ButtonsMiniBg);
							TimeHoursTXT = (TextView) TaskTimeLayout.findViewById(R.id.TimeHoursTXT);
							TimeMinutesTXT = (TextView) TaskTimeLayout.findViewById(R.id.TimeMinutesTXT);
							SetPickerTextBtnsColors();

							int IntaskH = Integer.valueOf(RemindTaskHours.getText().toString());
							int IntaskMin = Integer.valueOf(RemindTaskMinutes.getText().toString());

							// Each selection restyles the shown item with the chosen colour, font
							// and pixel size; failures are ignored.
							SpinnerHoursTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

								public void onItemSelected(AdapterView<?> parentView, View view, int position, long id) {
									try {
										TextView myText = (TextView) parentView.getChildAt(0);
										myText.setTextColor(TxtChosenColor);
										myText.setTypeface(TextFont);
										myText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
									} catch (Exception e) {
									}
								}

								public void onNothingSelected(AdapterView<?> parent) {
								}

							});

							SpinnerMinutesTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

								public void onItemSelected(AdapterView<?> parentView, View view, int position, long id) {
									try {
										TextView myText = (TextView) parentView.getChildAt(0);
										myText.setTextColor(TxtChosenColor);
										myText.setTypeface(TextFont);
										myText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
									} catch (Exception e) {
									}
								}

								public void onNothingSelected(AdapterView<?> parent) {
								}

							});

							SpinnerHoursTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

								public void onItemSelected(AdapterView<?> parentView, View view, int position, long id) {
									try {
										TextView myText = (TextView) parentView.getChildAt(0);
										myText.setTextColor(TxtChosenColor);
										myText.setTypeface(TextFont);
										myText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
									} catch (Exception e) {
									}
								}

								public void onNothingSelected(AdapterView<?> parent) {
								}

							});

							SpinnerMinutesTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

								public void onItemSelected(AdapterView<?> parentView, View view, int position, long id) {
									try {
										TextView myText = (TextView) parentView.getChildAt(0);
										myText.setTextColor(TxtChosenColor);
										myText.setTypeface(TextFont);
										myText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
									} catch (Exception e) {
									}
								}

								public void onNothingSelected(AdapterView<?> parent) {
								}

							});

							// The current offset values are used directly as spinner positions, so
							// hours and minutes lists must start at 0 and step by one.
							SpinnerHoursTime.setSelection(IntaskH, true);
							SpinnerMinutesTime.setSelection(IntaskMin, true);
							AlertDialog.Builder TimeDialog = new AlertDialog.Builder(TaskModifyActivity.this);
							TimeDialog.setView(TaskTimeLayout);
							String TimeDialogTitle = getString(R.string.InTimeDialogTitle);
							TimeDialog.setTitle(TimeDialogTitle);

							// Each shortcut selects the spinner position equal to its number, e.g.
							// the 15 button selects position 15 in the hours list.
							ButtonHour00.setOnClickListener(new MyTimeOnClickListener(SpinnerHoursTime, 0));
							ButtonHour02.setOnClickListener(new MyTimeOnClickListener(SpinnerHoursTime, 2));
							ButtonHour05.setOnClickListener(new MyTimeOnClickListener(SpinnerHoursTime, 5));
							ButtonHour08.setOnClickListener(new MyTimeOnClickListener(SpinnerHoursTime, 8));
							ButtonHour07.setOnClickListener(new MyTimeOnClickListener(SpinnerHoursTime, 7));
							ButtonHour15.setOnClickListener(new MyTimeOnClickListener(SpinnerHoursTime, 15));
							ButtonHour18.setOnClickListener(new MyTimeOnClickListener(SpinnerHoursTime, 18));
							ButtonHour20.setOnClickListener(new MyTimeOnClickListener(SpinnerHoursTime, 20));
							ButtonHour04.setOnClickListener(new MyTimeOnClickListener(SpinnerHoursTime, 4));
							ButtonHour06.setOnClickListener(new MyTimeOnClickListener(SpinnerHoursTime, 6));
							ButtonHour09.setOnClickListener(new MyTimeOnClickListener(SpinnerHoursTime, 9));
							ButtonHour22.setOnClickListener(new MyTimeOnClickListener(SpinnerHoursTime, 22));

							ButtonMinutes00.setOnClickListener(new MyTimeOnClickListener(SpinnerMinutesTime, 0));
							ButtonMinutes10.setOnClickListener(new MyTimeOnClickListener(SpinnerMinutesTime, 10));
							ButtonMinutes15.setOnClickListener(new MyTimeOnClickListener(SpinnerMinutesTime, 15));
							ButtonMinutes20.setOnClickListener(new MyTimeOnClickListener(SpinnerMinutesTime, 20));
							ButtonMinutes30.setOnClickListener(new MyTimeOnClickListener(SpinnerMinutesTime, 30));
							ButtonMinutes40.setOnClickListener(new MyTimeOnClickListener(SpinnerMinutesTime, 40));
							ButtonMinutes45.setOnClickListener(new MyTimeOnClickListener(SpinnerMinutesTime, 45));
							ButtonMinutes50.setOnClickListener(new MyTimeOnClickListener(SpinnerMinutesTime, 50));
							ButtonMinutes05.setOnClickListener(new MyTimeOnClickListener(SpinnerMinutesTime, 5));
							ButtonMinutes25.setOnClickListener(new MyTimeOnClickListener(SpinnerMinutesTime, 25));
							ButtonMinutes35.setOnClickListener(new MyTimeOnClickListener(SpinnerMinutesTime, 35));
							ButtonMinutes55.setOnClickListener(new MyTimeOnClickListener(SpinnerMinutesTime, 55));

							// OK copies the spinner texts into the offset fields; the dialog flag
							// is reset first so the panel can reopen it.
							TimeDialog.setPositiveButton(Ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									
									TimeDialgDisplay = 0;
									int selH = (int) SpinnerHoursTime.getSelectedItemId();
									int selMin = (int) SpinnerMinutesTime.getSelectedItemId();

									// A zero offset is turned into one minute by selecting minute
									// position 1 before the texts are read.
									if(selH == 0 && selMin == 0){
										selMin = 1;
										SpinnerMinutesTime.setSelection(selMin);
									}
									String SelectedInHours = (String) SpinnerHoursTime.getSelectedItem();
									String SelectedInMin = (String) SpinnerMinutesTime.getSelectedItem();
									RemindTaskHours.setText(SelectedInHours);
									RemindTaskMinutes.setText(SelectedInMin);
								}
							});

							// Both the cancel button and a dismissal by back press or outside
							// touch reset TimeDialgDisplay, otherwise the panel would never open
							// the dialog again.
							TimeDialog.setNegativeButton(Annuler, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
									TimeDialgDisplay = 0;
								}
							});

							TimeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

								public void onCancel(DialogInterface dialog) {
									TimeDialgDisplay = 0;
								}

							});

							try {
								AlertDialog alertD = TimeDialog.create();
								alertD.show();
							} catch (Exception e) {
                            }
						}	
					}
				}

			}

		});

		// Tapping the date panel saves the form's current values into fields, then opens
		// CalendarActivity with the task's 24-hour time; its answer comes back under
		// DateRequestCode.
		BtnInDate.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				DateRadBtn.setChecked(true);

				if(DateRadBtn.isChecked()) {
					// These fields are kept so that onActivityResult can restore the offset texts
					// after the date picker returns.
					TaskTitle = TaskTitleText.getText().toString();
					TaskBody = TaskBodyText.getText().toString();
					TaskYear = TaskDateYearF.getText().toString();
					TaskMonth = TaskDateMonthF.getText().toString();
					TaskDay = TaskDateDayF.getText().toString();
					TaskMinute = TaskDateMinutesF.getText().toString();

					// A 12-hour display is converted back: "03" with PM gives "15", "12" with PM
					// stays "12", "12" with AM gives "00", other AM hours are unchanged.
					if(TimeFormat) {
						TaskHour = TaskDateHoursF.getText().toString();
					} else {
						String AlarmHour = TaskDateHoursF.getText().toString();
						int AlarmHourINT = Integer.valueOf(AlarmHour);

						if (StartAMorPM.equals(mPmString)) {
							if (AlarmHourINT == 12) { } else {
								AlarmHourINT = AlarmHourINT + 12;
								AlarmHour = String.valueOf(AlarmHourINT);
							}
						} else {
							if (AlarmHourINT == 12) {
								AlarmHour = "00";
							}
						}
						TaskHour = AlarmHour;
					}

					TaskInHour = RemindTaskHours.getText().toString();
					TaskInMinute = RemindTaskMinutes.getText().toString();
					// The repeat choice and count position are stored as well, so they survive the
					// round trip through the date picker.
					TaskDayOfWeek = curDayOfWeek;
					CalendarRepeat = (int) SpinnerRepeat.getSelectedItemId();
					TaskRepeatNumbPosition = (int) SpinnerRepeatNumber.getSelectedItemId();
					Intent StartCalendar = new Intent(getApplicationContext(), CalendarActivity.class);
					StartCalendar.putExtra("Hour", TaskHour);
					StartCalendar.putExtra("Minut", TaskMinute);
					startActivityForResult(StartCalendar, DateRequestCode);
					 
				}
			}
		});
		
		// Only the value 1 means checked; the change listeners keep SoundCheck and VibrateCheck in
		// step afterwards.
		if(SoundCheck == 1) {
			SoundCheckBox.setChecked(true);
		} else {
			SoundCheckBox.setChecked(false);
		}
		
		if(VibrateCheck == 1) {
			VibrateCheckBox.setChecked(true);
		} else {
			VibrateCheckBox.setChecked(false);
		}
		
		SoundCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if(SoundCheckBox.isChecked()) {
					SoundCheck = 1;
				} else {
					SoundCheck = 0;
				}
			}
		});
		
		VibrateCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if(VibrateCheckBox.isChecked()) {
					VibrateCheck = 1;
				} else {
					VibrateCheck = 0;
				}
			}
		});
		
		// Save: rejects an empty title, reads every choice, works out the fire time and repeat
		// interval, cancels the old broadcast, writes the row, schedules the new broadcast and
		// returns to the list.
		SaveTask.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				String TTitle = TaskTitleText.getText().toString();
				if(TTitle == null || TTitle.length() <= 0) {
					Toast.makeText(getApplicationContext(), TaskNoTitle, Toast.LENGTH_LONG).show();
				} else {

					// These locals hide the TaskTitle and TaskBody fields; the row and the
					// broadcast extras use the current text of the fields.
					String TaskTitle = TaskTitleText.getText().toString();
					String TaskBody = TaskBodyText.getText().toString();

					// The helper is closed in the finally block, including on the early return for
					// a past date.
					DatabaseHelper dbCon = new DatabaseHelper(TaskModifyActivity.this);

					try {
						//---------------- < Get Values > ----------------//
						if(SoundCheckBox.isChecked()) {
							// The checkboxes are read again here so the saved flags match what is
							// shown, whatever the listeners last recorded.
							SoundCheck = 1;
						} else {
							SoundCheck = 0;
						}

						if(VibrateCheckBox.isChecked()) {
							VibrateCheck = 1;
						} else {
							VibrateCheck = 0;
						}

						String TaskSoundCheck = String.valueOf(SoundCheck);
						String TaskVibrateCheck = String.valueOf(VibrateCheck);
						int InTH, InTMin, RealMinute, RealHour, RealDay;
						String InTimeHour = RemindTaskHours.getText().toString();
						String InTimeMinute = RemindTaskMinutes.getText().toString();

						// Unparseable offset text falls back to 0 hours and 1 minute.
						try {
							InTH = Integer.valueOf(InTimeHour);
						} catch (Exception e) {
							InTH = 0;
						}

						try {
							InTMin = Integer.valueOf(InTimeMinute);
						} catch (Exception e) {
							InTMin = 1;
						}

						// These values come from the Calendar captured when the screen was built,
						// not from the moment of the tap.
						int curYear =  calendar.get(Calendar.YEAR);
						int curMonth =  calendar.get(Calendar.MONTH);
						int curDay = calendar.get(Calendar.DAY_OF_MONTH);
						int curDayOFWeek = calendar.get(Calendar.DAY_OF_WEEK);
						int curHour = calendar.get(Calendar.HOUR_OF_DAY);
						int curMinute = calendar.get(Calendar.MINUTE);
						int curSecond = calendar.get(Calendar.SECOND);

						// Offset in milliseconds, e.g. 1 hour 30 minutes gives 3,600,000 plus
						// 1,800,000, which is 5,400,000.
						long InTime = (InTH * 60 * 60 * 1000) + (InTMin * 60 * 1000);
						// Time of day in milliseconds plus one extra second, e.g. 23:00:00 gives
						// 82,800,000 plus 1,000, which is 82,801,000.
						long curTime = (curHour * 60 * 60 * 1000) + (curMinute * 60 * 1000) + (curSecond * 1000) + (1 * 1000);
						// Time of day plus offset; reaching 86,400,000 (one day) means the
						// reminder falls tomorrow, e.g. 23:00:00 plus 2 hours gives 90,001,000.
						long TimeTaskMillis = InTime + curTime;
						long TimeDayMillis = 24 * 60 * 60 * 1000;

						// Clock arithmetic with carry: 10:50 plus 0 hours 20 minutes gives minute
						// 70, so minute 10 and hour 11.
						RealMinute = InTMin + curMinute;
						RealHour = InTH + curHour;
						RealDay = curDay;
						if(RealMinute >= 60) {
							RealMinute = RealMinute % 60;
							RealHour = RealHour + 1;
						}

						String nextDayName;
						String curDayName = DaysInWeek[curDayOFWeek -  1];
						// An hour of 24 or more wraps and moves to the next day, e.g. hour 25
						// becomes 1 on day + 1; Saturday (7) wraps to index 0 for the next day's
						// name.
						if(RealHour >= 24 && curHour < 24) {
							RealHour = RealHour % 24;
							RealDay = RealDay + 1;
							if(curDayOFWeek < 7) {
								nextDayName = DaysInWeek[curDayOFWeek];
							} else {
								nextDayName = DaysInWeek[0];
							}
						}

						// Builds a "year/month/day hour:minute" text with the minute zero-padded,
						// e.g. minute 5 shows as ":05"; the month is Calendar's zero-based value.
						String RealTimeTitle = String.valueOf(curYear) + "/" + String.valueOf(curMonth) +
								"/" + String.valueOf(RealDay) + " " + String.valueOf(RealHour) + ":" + String.valueOf(RealMinute);
						if(RealMinute < 10) {
							RealTimeTitle = String.valueOf(curYear) + "/" + String.valueOf(curMonth) + "/" +
									String.valueOf(RealDay) + " " + String.valueOf(RealHour) + ":" + "0" + String.valueOf(RealMinute);
						}

						// AlarmOrNotif is "1" when the alarm radio is checked and "0" otherwise;
						// the number form goes into the broadcast extras.
						RadioBtnAlarm = (RadioButton) findViewById(R.id.radioAlarm);
						String AlarmOrNotif = String.valueOf(0);
						String InTimeOrDate = String.valueOf(0);
						if (RadioBtnAlarm.isChecked()) {
							AlarmOrNotif = String.valueOf(1);
						}
						int AlarmOrNotifNum = Integer.valueOf(AlarmOrNotif);

						String DateYear, DateMonth, DateDay, DateDayOfWeek, DateHour, DateMinute;

						// Dated task: the row gets the date and time shown on screen, converted
						// back to 24-hour form, and the offset columns are set to null.
						if (DateRadBtn.isChecked()) {
							InTimeOrDate = String.valueOf(1);
							DateYear = TaskDateYearF.getText().toString();
							// The chosen month number is used unless it is 12, in which case the
							// month captured when the screen opened stays in curMonth.
							if(TaskMonthNum != 12) {
								curMonth = TaskMonthNum;
								DateMonth = String.valueOf(curMonth) + "-" + TaskDateMonthF.getText().toString();
							} else {
								DateMonth = String.valueOf(curMonth) + "-" + TaskDateMonthF.getText().toString();
							}
							DateDay = TaskDateDayF.getText().toString();
							DateDayOfWeek = TaskDateDayOfWeekF.getText().toString();
							DateHour = TaskDateHoursF.getText().toString();
							DateMinute = TaskDateMinutesF.getText().toString();

							// Same 12-hour to 24-hour rule as the date panel: "03" PM gives "15",
							// "12" AM gives "00".
							if (!TimeFormat) {
								int AlarmHourINT = Integer.valueOf(DateHour);
								if (StartAMorPM.equals(mPmString)) {
									if (AlarmHourINT == 12) { } else {
										AlarmHourINT = AlarmHourINT + 12;
										DateHour = String.valueOf(AlarmHourINT);
									}
								} else {
									if (AlarmHourINT == 12) {
										DateHour = "00";
									}
								}
							}
							InTimeHour = null;
							InTimeMinute = null;

						} else {
							// Offset task: the absolute fire time is now plus the offset,
							// formatted as "MM dd HH mm yyyy" and split into its five parts for
							// the date columns.
							long InTameDateMillis = System.currentTimeMillis() + InTime;
							String InTameDate = getDate(InTameDateMillis, "MM dd HH mm yyyy");
							String[] InTameDateArray = InTameDate.split(" ");
							// DAY_OF_WEEK runs 1..7 and DaysOFWeek holds eight entries with index 0
							// unused, so this is today's name.
							String DateDayOfWeekTxt = DaysInWeek[curDayOFWeek];
							// When the offset crosses midnight the next day's name is taken from
							// CurDaysOFWeek instead of today's.
							if (TimeTaskMillis >= TimeDayMillis) {
								if (curDayOFWeek == 7) {
									DateDayOfWeekTxt = CurDaysInWeek[0];
								} else {
									DateDayOfWeekTxt = CurDaysInWeek[curDayOFWeek];
								}
							}
							DateDayOfWeek = DateDayOfWeekTxt;
							// The formatted month is 1-based, so "07" becomes 6, which indexes
							// MonthsOFYear and is stored as "6-name", the same form the intent's
							// "TaskMonth" extra uses.
							int DateMonthNum = Integer.valueOf(InTameDateArray[0]);
							DateMonthNum = DateMonthNum - 1;
							String DateMonthTxt = MonthsInYear[DateMonthNum];
							DateMonth = String.valueOf(DateMonthNum) + "-" + DateMonthTxt;
							DateDay = InTameDateArray[1];
							DateHour = InTameDateArray[2];
							DateMinute = InTameDateArray[3];
							DateYear = InTameDateArray[4];
						}
						
						// Builds the human-readable repeat label from string resources; codes 1,
						// 2, 3 and 7 read the count spinner, other codes keep a count of 1 and
						// position "0".
						String TaskRepeat = "";
						String EveryMin = getString(R.string.EveryMin);
						String EveryH = getString(R.string.EveryH);
						String EveryDay = getString(R.string.EveryDay);
						String EveryWorkDay = getString(R.string.EveryWorkDay);
						String EveryWeekEnd = getString(R.string.EveryWeekEnd);
						String EveryWeek = getString(R.string.EveryWeek);
						String EveryMonth = getString(R.string.EveryMonth);
						String EveryYear = getString(R.string.EveryYear);
						
						String EveryForMin, Minutes, EveryForH, Hours, EveryForDay, Days, Months;
						
						int repeatNum = 1;
						String RepeatNumbPosition = String.valueOf(0);
						// This local hides the Repeat field; it is read again from the spinner so
						// the label matches the current selection.
						int Repeat = (int) SpinnerRepeat.getSelectedItemId();
						String Repeating = String.valueOf(Repeat);
						String repeatNumString = String.valueOf(1);
						// A count of 1 keeps the short label; a larger count builds "prefix count
						// unit", e.g. count 3 with code 2 gives the prefix, "3" and the hours
						// word.
						if(Repeat == 1) {
							TaskRepeat = EveryMin;
							repeatNumString = SpinnerRepeatNumber.getSelectedItem().toString();
							repeatNum = Integer.valueOf(repeatNumString);
							RepeatNumbPosition = String.valueOf(SpinnerRepeatNumber.getSelectedItemPosition());
							if(repeatNum > 1) {
								EveryForMin = getString(R.string.EveryForMin);
								Minutes = getString(R.string.Minutes);
								TaskRepeat = EveryForMin + " " + repeatNum + " "  + Minutes;
							}
						} else if(Repeat == 2) {
							TaskRepeat = EveryH;
							repeatNumString = SpinnerRepeatNumber.getSelectedItem().toString();
							repeatNum = Integer.valueOf(repeatNumString);
							RepeatNumbPosition = String.valueOf(SpinnerRepeatNumber.getSelectedItemPosition());
							if(repeatNum > 1) {
								EveryForH = getString(R.string.EveryForMin);
								Hours = getString(R.string.Hours);
								TaskRepeat = EveryForH + " " + repeatNum + " "  + Hours;
							}
						} else if(Repeat == 3) {
							TaskRepeat = EveryDay;
							repeatNumString = SpinnerRepeatNumber.getSelectedItem().toString();
							repeatNum = Integer.valueOf(repeatNumString);
							RepeatNumbPosition = String.valueOf(SpinnerRepeatNumber.getSelectedItemPosition());
							if(repeatNum > 1) {
								EveryForDay = getString(R.string.EveryForDay);
								Days = getString(R.string.Days);
								TaskRepeat = EveryForDay + " " + repeatNum + " "  + Days;
							}
						} else if(Repeat == 4) {
							TaskRepeat = EveryWorkDay;
						} else if(Repeat == 5) {
							TaskRepeat = EveryWeekEnd;
						} else if(Repeat == 6) {
							TaskRepeat = EveryWeek;
						} else if(Repeat == 7) {
							TaskRepeat = EveryMonth;
							repeatNumString = SpinnerRepeatNumber.getSelectedItem().toString();
							repeatNum = Integer.valueOf(repeatNumString);
							RepeatNumbPosition = String.valueOf(SpinnerRepeatNumber.getSelectedItemPosition());
							if(repeatNum > 1) {
								EveryForDay = getString(R.string.EveryForDay);
								Months = getString(R.string.Months);
								TaskRepeat = EveryForDay + " " + repeatNum + " "  + Months;
							}
						} else if(Repeat == 8) {
							TaskRepeat = EveryYear;
						}

						// For a dated task the captured Calendar is set to the chosen date and
						// time with seconds at zero, and its milliseconds give the fire time.
						if(DateRadBtn.isChecked()) {
							calendar.set(Calendar.YEAR, Integer.valueOf(DateYear));
							calendar.set(Calendar.MONTH, curMonth);
							calendar.set(Calendar.DAY_OF_MONTH, Integer.valueOf(DateDay));
							calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(DateHour));
							calendar.set(Calendar.MINUTE, Integer.valueOf(DateMinute));
							calendar.set(Calendar.SECOND, 0);
							calendar.set(Calendar.MILLISECOND, calendar.get(Calendar.MILLISECOND));
							Long TaskTime = calendar.getTimeInMillis();
							Calendar MyCalendar = Calendar.getInstance();
							Long MycurTime = MyCalendar.getTimeInMillis();
							int calH, calMin;
							String calHStr, calMinStr, amPM = "";
							
							// A target less than 2 seconds ahead is refused: a toast shows the
							// current time and nothing is written or scheduled.
							if(TaskTime <= MycurTime + 2000) {
								String NoDate = getString(R.string.CalendarNoDate);
								String Today = getString(R.string.Today);
								String AlarmAtTime = getString(R.string.AlarmAtTime);
								calH = MyCalendar.get(Calendar.HOUR_OF_DAY);
								calMin = MyCalendar.get(Calendar.MINUTE);
								
								// In 12-hour mode the toast uses Calendar.HOUR with an AM or PM
								// label, e.g. 13:05 shows as "01:05" and PM.
								if(!TimeFormat) {
									amPM = mAmString;
									if (calH >= 12) {
										amPM = mPmString;
									}
									calH = MyCalendar.get(Calendar.HOUR);
								}
								
								calHStr = String.valueOf(calH);
								if(calH < 10) {
									calHStr = "0" + calHStr;
								}
								calMinStr = String.valueOf(calMin);
								if(calMin < 10) {
									calMinStr = "0" + calMinStr;
								}
								Toast.makeText(getApplicationContext(), NoDate + " > " + Today + ", " + AlarmAtTime + " " + calHStr + ":" + calMinStr + " " + amPM, Toast.LENGTH_LONG).show();
								return;
							}
						}
						
						// Calculate minutes, hours, days, month seconds to add to repeat alarm

                        long repeatSeconds = 0;
						// Interval in seconds for the receivers: code 1 with count 15 gives 900;
						// codes 3, 4 and 5 give count times 86,400; code 6 is 604,800; code 7 with
						// count 2 gives 5,184,000; code 8 is 31,536,000.
						if(TaskModifyActivity.this.Repeat != 0) {
							if(TaskModifyActivity.this.Repeat == 1) {
								repeatSeconds = repeatNum * 60;
							} else if(TaskModifyActivity.this.Repeat == 2) {
								repeatSeconds = repeatNum * 60 * 60;
							} else if(TaskModifyActivity.this.Repeat == 3) {
								repeatSeconds = repeatNum * 60 * 60 * 24;
							} else if(TaskModifyActivity.this.Repeat == 4) {
								repeatSeconds = repeatNum * 60 * 60 * 24;
							} else if(TaskModifyActivity.this.Repeat == 5) {
								repeatSeconds = repeatNum * 60 * 60 * 24;
							} else if(TaskModifyActivity.this.Repeat == 6) {
								repeatSeconds = (long) (1 * 60 * 60 * 24 * 7);
							} else if(TaskModifyActivity.this.Repeat == 7) {
								repeatSeconds = repeatNum * 60 * 60 * 24 * 30;
							} else if(TaskModifyActivity.this.Repeat == 8) {
								repeatSeconds = (long) (1 * 60 * 60 * 24 * 365);
							}
						}
						
						//---------------- < Get Values > ----------------//
						
						//---------------- < Cancel Alarm > ----------------//
						
						String myTid = String.valueOf(myidTask);
						// AlarmManager.cancel matches a PendingIntent by request code and receiver
						// class, not by extras, so the old schedule is found with -myidTask and
						// the receiver of the kind the task had when opened.
						AlarmManager alarmManagerTaskDelete = (AlarmManager) getSystemService(Context.ALARM_SERVICE); 
						// A notification task may already be on screen, so its notification with
						// id -myidTask is cleared as well.
						if(NotifOrAlarm == 0) {
							NotificationManager TaskNm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
							Intent launchTaskNotif = new Intent(getApplicationContext(), TasksNotificationsReceiver.class);
							TaskNm.cancel(-myidTask);
							PendingIntent displayIntentTask = PendingIntent.getBroadcast(getApplicationContext(), -myidTask, launchTaskNotif, 0);
							alarmManagerTaskDelete.cancel(displayIntentTask);
						} else {
							Intent launchTaskAlarm = new Intent(getApplicationContext(), TasksAlarmsReceiver.class);
							PendingIntent displayIntentTask = PendingIntent.getBroadcast(getApplicationContext(), -myidTask, launchTaskAlarm, 0);
							alarmManagerTaskDelete.cancel(displayIntentTask);
						}
						
						//---------------- < Cancel Alarm > ----------------//
						
						//---------------- < Update Task > ----------------//

						Repeating = Repeating + " " + repeatNumString;
						// Repeating now holds code and count separated by a space, e.g. "2 3" for
						// every 3 hours; the RepeatNumber column then receives "0".
						repeatNumString = "0";
						// Saving always clears the strike flag of the task.
						int TaskStrike = 0;
						ContentValues UpdateTask = new ContentValues();

						UpdateTask.put("TaskTitle", TaskTitle);
						UpdateTask.put("TaskBody", TaskBody);
						UpdateTask.put("AlarmOrNotif", AlarmOrNotif);
						UpdateTask.put("InTimeOrDate", InTimeOrDate);
						UpdateTask.put("InTimeHour", InTimeHour);
						UpdateTask.put("InTimeMinute", InTimeMinute);
						UpdateTask.put("DateYear", DateYear);
						UpdateTask.put("DateMonth", DateMonth);
						UpdateTask.put("DateDay", DateDay);
						UpdateTask.put("DateDayOfWeek", DateDayOfWeek);
						UpdateTask.put("DateHour", DateHour);
						UpdateTask.put("DateMinute", DateMinute);
						UpdateTask.put("TaskSoundCheck", TaskSoundCheck);
						UpdateTask.put("TaskVibrateCheck", TaskVibrateCheck);
						// The state read from the intent is written back unchanged.
						UpdateTask.put("TaskState", TaskState);
						UpdateTask.put("TaskRepeat", TaskRepeat);
						UpdateTask.put("Repeating", Repeating);
						UpdateTask.put("RepeatNumber", repeatNumString);
						UpdateTask.put("RepeatNumbPosition", RepeatNumbPosition);

						// With no ring chosen the path column is null, and RingState below stays
						// 0.
						String TaskRingPath = null;
						if(RingtonePath != null) {
							TaskRingPath = RingtonePath;
						}
						String TaskRingName = RingtoneTitle;
						String TaskRingType = String.valueOf(RingtoneType);
						UpdateTask.put("TaskRingPath", TaskRingPath);
						UpdateTask.put("TaskRingName", TaskRingName);
						UpdateTask.put("TaskRingType", TaskRingType);

						int TaskPriority = PriorityNb;
						UpdateTask.put("TaskStrike", TaskStrike);
						UpdateTask.put("TaskPriority", TaskPriority);

						// Each ContentValues key is a column of the Taches table.
						SQLiteDatabase uptask = dbCon.getWritableDatabase();
						// The row is matched on its Tid column; a task opened by the Add button has
						// no row yet, so it is inserted and scheduled under its new id.
						if (uptask.update("Taches", UpdateTask, "Tid=?", new String[]{myTid}) == 0) {
							myidTask = (int) uptask.insert("Taches", null, UpdateTask);
						}
						
						//---------------- < Update Task > ----------------//

						Intent launchTaskUp = new Intent(getApplicationContext(), TasksNotificationsReceiver.class);
						// The broadcast goes to the notification receiver unless the alarm radio
						// is checked; only the alarm receiver gets the ring path and type.
						boolean TaskAlarm = ((RadioButton) findViewById(R.id.radioAlarm)).isChecked();

						if (TaskAlarm) {
							launchTaskUp = new Intent(getApplicationContext(), TasksAlarmsReceiver.class);
							launchTaskUp.putExtra("TaskRingtone", RingtonePath);
							launchTaskUp.putExtra("TaskRingType", TaskRingType);
						}

						int RingState = 0;
						if (RingtonePath != null) {
							RingState = 1;
						}

						// The negated id travels as "TaskID", the same number used as the
						// PendingIntent request code, so the receiver can address the same
						// schedule.
						launchTaskUp.putExtra("TaskID", -myidTask);
						launchTaskUp.putExtra("RingState", RingState);
                        launchTaskUp.putExtra("TaskTitle", TaskTitle);
						launchTaskUp.putExtra("TaskBody", TaskBody);
						launchTaskUp.putExtra("Repeat", Repeat);
						launchTaskUp.putExtra("AlarmOrNotif", AlarmOrNotifNum);
						launchTaskUp.putExtra("SoundCheckCase", SoundCheck);
						launchTaskUp.putExtra("VibrateCheckCase", VibrateCheck);
                        launchTaskUp.putExtra("RepeatSeconds", repeatSeconds);

						// FirstTime is 1 on KitKat and later, 0 before.
						launchTaskUp.putExtra("FirstTime", GetFirstTime());
						launchTaskUp.putExtra("TaskPriority", TaskPriority);
						
						int TaskNewRepeat = 10;
						// Both paths leave DateHour and DateMinute as 24-hour numbers: the picked
						// time for a dated task, the computed fire time for an offset task.
						int TaskHourNum = Integer.valueOf(DateHour);
						int TaskMinuteNum = Integer.valueOf(DateMinute);
						
						launchTaskUp.putExtra("TaskHourNum", TaskHourNum);
						launchTaskUp.putExtra("TaskMinuteNum", TaskMinuteNum);			
						launchTaskUp.putExtra("TaskNewRepeat", TaskNewRepeat);
						
						//---------------- < Add Alarm > ----------------//
						
						PendingIntent displayIntentTaskUp = PendingIntent.getBroadcast(getApplicationContext(), -myidTask, launchTaskUp, PendingIntent.FLAG_UPDATE_CURRENT);
						// FLAG_UPDATE_CURRENT on the PendingIntent above lets a matching one that
						// still exists take these new extras.
						AlarmManager alarmManagerTask = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
						
						// The dated path uses the Calendar set above; the offset path adds the
						// offset to the time of the tap.
						if (DateRadBtn.isChecked()) {
							SetMyTaskAlarm(alarmManagerTask,calendar.getTimeInMillis(), displayIntentTaskUp);
						} else {
							SetMyTaskAlarm(alarmManagerTask,System.currentTimeMillis() + InTime, displayIntentTaskUp);
						}
						
						//---------------- < Add Alarm > ----------------//
						
						try {
							// Static fields read by TasksActivity on return; value 2 together with
							// the old position and kind tells it which entry changed.
							TasksActivity.DateTask.AddNewTask = 2;
							TasksActivity.DateTask.DataOldPosition = FirstPosition;
							TasksActivity.DateTask.DataOldKind = MyTaskKind;
							TasksActivity.DateTask.TaskID = myidTask;
						} catch (Exception e) {
						}
						
						// Leaves the screen once the row and the schedule are written.
						onBackPressed();
						
					} finally {
						if (dbCon != null) {
							dbCon.close();
						}
					}
				}
			}
		});
		
		CancelTask.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();			
			}
		});
	}
	
	/**
	 * Asks the speech recognizer for one free-form result; onActivityResult puts it into the title
	 * under Set_Speach.
	 */
	private void startVoiceRecognition() {
		String SpeakNow = getString(R.string.SpeakNow);
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1); // quantity of results we want to receive
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, SpeakNow);
		startActivityForResult(intent, Set_Speach);
	}
	
	/**
	 * Dispatches picker results by request code: ringtone and music set the ring fields and
	 * labels, speech replaces the title, and the date picker (result code 1, not RESULT_OK)
	 * refreshes the date and time fields.
	 */
	@Override
	@SuppressWarnings({ "deprecation" })
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == Set_Ringtone && resultCode == RESULT_OK) {

			// The shown title starts as the last path segment of the uri and is replaced by the
			// Ringtone title when one can be read.
			Uri uri = intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

			if (uri != null) {
				String ringTonePath = uri.toString();
				MyUri = ringTonePath;
				String[] RingT = ringTonePath.split("/");
				Ringtone ri = RingtoneManager.getRingtone(getApplicationContext(), uri);
				int RingTlength = RingT.length;
				String Title = RingT[RingTlength - 1];

                if(ri != null) {
                    try {
                        Title = ri.getTitle(getApplicationContext());
                    } catch (Exception e) {
                    }

                }

				// The chosen button is highlighted with the title colour and the music button
				// returns to the normal button colour, since only one ring source is kept.
				SelRingtone.setText(Title);
				SelRingtone.setTextColor(TtlChosenColor);
				SelRingtone.setSelected(true);
				SelMusic.setTextColor(BtnChosenColor);
				RingtonePath = ringTonePath;
				RingtoneTitle = Title;
				RingtoneType = 1;
			}

		} else if (requestCode == Set_Music && resultCode == RESULT_OK) {

			// Music picks are accepted only when RingtoneManager can open the uri; otherwise a
			// "not supported" toast appears and the previous ring stays.
			Uri uri = null;
			try {
				uri = intent.getData();
			} catch (Exception e) {
            }
			
			Ringtone r = null;
			if(uri != null) {
				r = RingtoneManager.getRingtone(getApplicationContext(), uri);
			}
			
			String Title = NoTitle;
			if(r != null) {
                try {
                    Title = r.getTitle(getApplicationContext());
                } catch (Exception e) {
                }

			} else {
				Toast.makeText(getApplicationContext(), NotSupported, Toast.LENGTH_LONG).show();
			}

			if (uri != null && r != null) {
				String ringTonePath = uri.toString();
				SelMusic.setText(Title);
				SelMusic.setTextColor(TtlChosenColor);
				SelMusic.setSelected(true);
				SelRingtone.setTextColor(BtnChosenColor);
				RingtonePath = ringTonePath;
				RingtoneTitle = Title;
				RingtoneType = 2;
			}

		} else if (requestCode == Set_Speach && resultCode == RESULT_OK) {

			// The first match replaces the whole title.
			ArrayList<String> matches = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			TaskTitleText.setText(matches.get(0));
			
		} else if(requestCode == DateRequestCode && resultCode == 1) {

			// Any missing extra or bad number in the date result lands in the catch and only shows
			// a toast; the fields may then hold a mix of old and new values.
			try {
                TaskHour = intent.getExtras().getString("Hour");
				TaskMinute = intent.getExtras().getString("Minut");
				TaskYear = intent.getExtras().getString("Year");
				TaskMonth = intent.getExtras().getString("Month");
				TaskMonthNum = intent.getExtras().getInt("MonthNum");
				TaskDay = intent.getExtras().getString("Day");
				TaskDayOfWeek = intent.getExtras().getInt("DayOfWeekNum");

				TaskDateYearF.setText(TaskYear);
				TaskDateMonthF.setText(TaskMonth);
				TaskDateDayF.setText(TaskDay);
				HourText = TaskHour;
				MinuteText = TaskMinute;

				if(HourText.length() == 1) {
					HourText = "0" + HourText;
				}

				if(MinuteText.length() == 1) {
					MinuteText = "0" + MinuteText;
				}
				
				if(!TimeFormat) {
					int HourTextNum = Integer.valueOf(HourText);
					// AM is set first so a morning time picked after an afternoon one does not
					// keep the PM label.
					StartAMorPM = mAmString;
					if (HourTextNum == 0) {
						HourText = "12";
					} else if (HourTextNum >= 12) {
						StartAMorPM = mPmString;
						if (HourTextNum > 12) {
							HourTextNum = HourTextNum - 12;
						}
						if (HourTextNum > 9) {
							HourText = String.valueOf(HourTextNum);
						} else {
							HourText = "0" + String.valueOf(HourTextNum);
						}
					}
					TaskDateAmPm.setText(StartAMorPM);
				}

				TaskDateHoursF.setText(HourText);
				TaskDateMinutesF.setText(MinuteText);
				// The offset texts saved when the date panel was tapped are written back to their
				// fields.
				RemindTaskHours.setText(TaskInHour);
				RemindTaskMinutes.setText(TaskInMinute);

				// A weekday number of 8 leaves the weekday label unchanged; any other value
				// indexes DaysOFWeek, whose first entry is unused.
				if(TaskDayOfWeek != 8){
					curDayOfWeek = TaskDayOfWeek;
					String CurDayOfWeekTxt = DaysInWeek[curDayOfWeek];
					TaskDateDayOfWeekF.setText(CurDayOfWeekTxt);
				}

			} catch (Exception e) {
				String error = getString(R.string.AlarmNoRepeat);
				Toast.makeText(getApplicationContext(), error + "!", Toast.LENGTH_LONG).show();
			}

		}
	}

	/**
	 * Formats a millisecond instant in the default time zone and locale with the given pattern;
	 * Save splits its result on spaces.
	 */
	private String getDate(long milliSeconds, String dateFormat)
	{
		// Create a DateFormatter object for displaying date in specified format.
		SimpleDateFormat formatDate = new SimpleDateFormat(dateFormat);

		// Create a calendar object that will convert the date and time value in milliseconds to date.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliSeconds);
		return formatDate.format(calendar.getTime());
	}
	@Override
	public void onRestart() {
	    super.onRestart();
	}
	
	/**
	 * Mini backgrounds go on the custom time dialog's shortcut buttons only when the
	 * "ButtonsBackgroundCheck" preference is on; otherwise their XML backgrounds stay.
	 */
	private void SetPickerButtonsBg(int BtnsBg)
	{		
		if(ButtonsBackgroundCheck) 
		{			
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
			
		}		
	}
	
	/**
	 * Applies the chosen button background to Save, Cancel and both ring pickers, again only when
	 * the preference is on.
	 */
	private void SetButtonsBg(int BtnsBg) {
		
		if(ButtonsBackgroundCheck) 
		{			
			SaveTask.setBackgroundResource(BtnsBg);
			CancelTask.setBackgroundResource(BtnsBg);
			SelRingtone.setBackgroundResource(BtnsBg);
			SelMusic.setBackgroundResource(BtnsBg);			
		}		
	}
	
	/**
	 * Styles the custom time dialog; it must run after its shortcut buttons and the two time
	 * labels are found, or these calls throw on null views.
	 */
	private void SetPickerTextBtnsColors()
	{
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
	
	/**
	 * Panel backgrounds for the In-time and date panels, only when the button-background
	 * preference is on.
	 */
	private void SetPanelsBg(int TimePanelBg, int DatePanelBg)
	{
		
		if(ButtonsBackgroundCheck) 
		{			
			BtnInTime.setBackgroundResource(TimePanelBg);
			BtnInDate.setBackgroundResource(DatePanelBg);
		}
		
	}

    /**
     * Checkbox and radio labels use the text colour and font at 1.1 times the text size, e.g. 40
     * px becomes 44 px.
     */
    private void ChangeTextColor(Typeface textfont)
    {

		VibrateCheckBox.setTextColor(TxtChosenColor);
		SoundCheckBox.setTextColor(TxtChosenColor);
		RadioBtnNotif.setTextColor(TxtChosenColor);
		RadioBtnAlarm.setTextColor(TxtChosenColor);
		
		VibrateCheckBox.setTypeface(textfont);
		SoundCheckBox.setTypeface(textfont);
		RadioBtnNotif.setTypeface(textfont);
		RadioBtnAlarm.setTypeface(textfont);
		
		float TextSizeID3 = (float) (TextSizeID * 1.1);
		VibrateCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID3);
		SoundCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID3);
		RadioBtnNotif.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID3);
		RadioBtnAlarm.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID3);
		
	}

    /**
     * Section titles take the title colour and font at 0.9 times the title size; TaskConfigTitle
     * is recoloured and given the font but keeps its XML size.
     */
    private void ChangeTitlesColor(Typeface titlesfont)
    {

    	TitleDateTask.setTextColor(TtlChosenColor);
    	TaskConfigTitle.setTextColor(TtlChosenColor);
    	SpaceBeforeTimeTask.setTextColor(TtlChosenColor);
    	SpaceBeforeRmindTask.setTextColor(TtlChosenColor);
    	
    	SpaceBeforeTimeTask.setTypeface(titlesfont);
    	TitleDateTask.setTypeface(titlesfont);
    	SpaceBeforeRmindTask.setTypeface(titlesfont);
    	TaskConfigTitle.setTypeface(titlesfont);
    	
    	float TtlSize = (float) (TitleSizeID * 0.9);
    	
    	SpaceBeforeTimeTask.setTextSize(TypedValue.COMPLEX_UNIT_PX, TtlSize);
    	TitleDateTask.setTextSize(TypedValue.COMPLEX_UNIT_PX, TtlSize);
    	SpaceBeforeRmindTask.setTextSize(TypedValue.COMPLEX_UNIT_PX, TtlSize);
		
	}

    /**
     * Time and date values, offset texts and labels use 0.85 times the text size (40 px gives 34
     * px), the ring pickers 1.1 times, and Save and Cancel the full title size.
     */
    private void ChangeButtonsTextColor(Typeface textfont)
    {
        TaskDateYearF.setTextColor(BtnChosenColor);
        TaskDateDayF.setTextColor(BtnChosenColor);
        TaskDateMonthF.setTextColor(BtnChosenColor);
        TaskDateDayOfWeekF.setTextColor(BtnChosenColor);
        TaskDateHoursF.setTextColor(BtnChosenColor);
        TaskDateMinutesF.setTextColor(BtnChosenColor);
        TaskDateAmPm.setTextColor(BtnChosenColor);
        RemindTaskHours.setTextColor(BtnChosenColor);
        RemindTaskMinutes.setTextColor(BtnChosenColor);
        SelRingtone.setTextColor(BtnChosenColor);
        SelMusic.setTextColor(BtnChosenColor);
        TitleTaskTimeWaitInText.setTextColor(BtnChosenColor);
        TitleTaskTimeWaitHoursText.setTextColor(BtnChosenColor);
        TitleTaskTimeWaitMinutesText.setTextColor(BtnChosenColor);
        CancelTask.setTextColor(BtnChosenColor);
        SaveTask.setTextColor(BtnChosenColor);

        TaskDayOfWeekText.setTextColor(BtnChosenColor);
        TaskPointsDate.setTextColor(BtnChosenColor);

        TaskDateYearF.setTypeface(textfont);
        TaskDateDayF.setTypeface(textfont);
        TaskDateMonthF.setTypeface(textfont);
        TaskDateDayOfWeekF.setTypeface(textfont);
        TaskDateHoursF.setTypeface(textfont);
        TaskDateMinutesF.setTypeface(textfont);
        TaskDateAmPm.setTypeface(textfont);
        RemindTaskHours.setTypeface(textfont);
        RemindTaskMinutes.setTypeface(textfont);
        SelRingtone.setTypeface(textfont);
        SelMusic.setTypeface(textfont);
        TitleTaskTimeWaitInText.setTypeface(textfont);
        TitleTaskTimeWaitHoursText.setTypeface(textfont);
        TitleTaskTimeWaitMinutesText.setTypeface(textfont);
        CancelTask.setTypeface(textfont);
        SaveTask.setTypeface(textfont);
        TaskDayOfWeekText.setTypeface(textfont);
        TaskPointsDate.setTypeface(textfont);

        float TextSizeID2 = (float) (TextSizeID * 0.85);
        TaskDateYearF.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID2);
        TaskDateDayF.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID2);
        TaskDateMonthF.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID2);
        TaskDateDayOfWeekF.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID2);
        TaskDateHoursF.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID2);
        TaskDateMinutesF.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID2);
        TaskDateAmPm.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID2);
        RemindTaskHours.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID2);
        RemindTaskMinutes.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID2);
        TitleTaskTimeWaitInText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID2);
        TitleTaskTimeWaitHoursText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID2);
        TitleTaskTimeWaitMinutesText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID2);

        TaskDayOfWeekText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID2);
        TaskPointsDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID2);

        TextSizeID2 = (float) (TextSizeID * 1.1);
        SelRingtone.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID2);
        SelMusic.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID2);
        CancelTask.setTextSize(TypedValue.COMPLEX_UNIT_PX, TitleSizeID);
        SaveTask.setTextSize(TypedValue.COMPLEX_UNIT_PX, TitleSizeID);

	}

    /**
     * Positions 0 to 3 map to the built-in default, serif, sans-serif and monospace faces; higher
     * positions load the asset path at that index of TextFontArray, falling back to sans-serif
     * when loading fails.
     */
    private Typeface GetFont(int FontPosition)
    {
        Typeface titlefontTest = Typeface.DEFAULT;
        if (FontPosition != 0) {
            if (FontPosition == 1) {
                titlefontTest = Typeface.SERIF;
            } else if (FontPosition == 2) {
                titlefontTest = Typeface.SANS_SERIF;
            } else if (FontPosition == 3) {
                titlefontTest = Typeface.MONOSPACE;
            } else {
                String typeFaceName = TextFontIds[FontPosition];
                try {
                    titlefontTest = Typeface.createFromAsset(getApplicationContext().getAssets(), typeFaceName);
                } catch (Exception e) {
                    titlefontTest = Typeface.SANS_SERIF;
                }
            }
        }
        return titlefontTest;
    }
	
	/**
	 * Wraps the base context through LocaleContextWrapper before the activity uses it; if wrapping
	 * throws, the unwrapped context is attached instead.
	 */
	@Override
	protected void attachBaseContext(Context newBase)
	{
		try {
            super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
        } catch (Throwable t) {
            super.attachBaseContext(newBase);
        }
	}

    /**
     * Same API 16 split as SetMyBackground2, for the main RelativeLayout.
     */
    private void SetMyBackground(RelativeLayout MyLayout, Drawable bgImg) {
        if(Build.VERSION.SDK_INT < 16) {
            MyLayout.setBackgroundDrawable(bgImg);
        } else {
            MyLayout.setBackground(bgImg);
        }
    }

    private boolean IsLOLLIPOP()
    {
        boolean mode = false;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mode = true;
        }
        return mode;
    }

    /**
     * Context.getColor exists from API 23; older systems use the deprecated Resources.getColor.
     */
    private int getMyColor(Context MyContext, int ColorId)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return MyContext.getColor(ColorId);
        } else {
            return getResources().getColor(ColorId);
        }
    }

    /**
     * Reads an int extra from whichever bundle matches the API level; Bundle.getInt returns 0 for
     * a missing key.
     */
    private int getIntentInt(Bundle AlarmBundle, BaseBundle AlarmBundle1, boolean IsLoolipp, String StrKey)
    {
        int MyIntData;
        if (IsLoolipp) {
            MyIntData = AlarmBundle1.getInt(StrKey);
        } else {
            MyIntData = AlarmBundle.getInt(StrKey);
        }

        return MyIntData;
    }

    /**
     * String counterpart of getIntentInt; Bundle.getString returns null for a missing key.
     */
    private String getIntentStr(Bundle AlarmBundle, BaseBundle AlarmBundle1, boolean IsLoolipp, String StrKey)
    {
        String MyStrData;
        if (IsLoolipp) {
            MyStrData = AlarmBundle1.getString(StrKey);
        } else {
            MyStrData = AlarmBundle.getString(StrKey);
        }

        return MyStrData;
    }

    /**
     * Click listener for a time shortcut: selects the spinner position given at construction,
     * which equals the hour or minute value.
     */
    private class MyTimeOnClickListener implements View.OnClickListener {
        private final Spinner spinnerTime;
        private final int myNumber;

        MyTimeOnClickListener(Spinner MySpinner, int MyNumber)
        {
            spinnerTime = MySpinner;
            myNumber = MyNumber;
        }

        public void onClick(View view) {
            spinnerTime.setSelection(myNumber, true);
        }
    }

    /**
     * On Lollipop and later the alarm is set as an alarm clock, with the same PendingIntent as its
     * show intent; KitKat uses setExact; older versions use set, all with RTC_WAKEUP and
     * wall-clock milliseconds.
     */
    private void SetMyTaskAlarm(AlarmManager alarmManagerAlarm, long alarmTimeMillis, PendingIntent IntentAddAlarm) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AlarmManager.AlarmClockInfo alarmClockInfo = new AlarmManager.AlarmClockInfo(alarmTimeMillis, IntentAddAlarm);
            alarmManagerAlarm.setAlarmClock(alarmClockInfo, IntentAddAlarm);
        } else {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManagerAlarm.setExact(AlarmManager.RTC_WAKEUP, alarmTimeMillis, IntentAddAlarm);
            } else {
                alarmManagerAlarm.set(AlarmManager.RTC_WAKEUP, alarmTimeMillis, IntentAddAlarm);
            }
        }
    }

    /**
     * Returns 1 on KitKat and later, 0 before; sent to the receivers as "FirstTime".
     */
    private int GetFirstTime() {
        int FirstTime = 0;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            FirstTime = 1;
        }
        return FirstTime;
    }

    /**
     * Returns true before Android 6 or when read-storage permission is held; otherwise it starts a
     * permission request and returns false, so the music picker opens only on a later tap after
     * the grant.
     */
    @TargetApi(23)
    private boolean CheckStoragePermission() {
        boolean permissionState = false;
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            permissionState = true;
        } else {
            int hasStoragePermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (hasStoragePermission != PackageManager.PERMISSION_GRANTED) {
                // When the system will not explain the request (first ask or "don't ask again"), a
                // dialog also offers to open this app's settings page.
                if(!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    String PermissionsWarn = getString(R.string.PermissionsWarn);
                    showMessageOKCancel(PermissionsWarn,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent myAppSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                                    myAppSettings.addCategory(Intent.CATEGORY_DEFAULT);
                                    myAppSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivityForResult(myAppSettings, REQUEST_CODE_ASK_PERMISSIONS);
                                }
                            });
                }
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_PERMISSIONS);
            } else {
                permissionState = true;
            }
        }

        return permissionState;
    }

    /**
     * On a grant the settings dialog is dismissed; if it was never shown PermissionAlert is null
     * and the exception is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS: {
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        PermissionAlert.cancel();
                    } catch (Exception e) {
                    }
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The dialog is kept in PermissionAlert so a later grant can close it; its negative button
     * just dismisses it.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        AlertDialog.Builder PermissionDialog = new AlertDialog.Builder(this);
        String Activate = getString(R.string.Activate);
        PermissionDialog.setMessage(message).setPositiveButton(Activate, okListener).setNegativeButton(Annuler, null);
        PermissionAlert = PermissionDialog.create();
        PermissionAlert.show();
    }

	/**
	 * Releases the loaded wallpaper and drops the large references before the activity is
	 * destroyed; errors during release are ignored.
	 */
	@Override
	protected void onDestroy() {
        try {
            if(myWallpaperManager != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    myWallpaperManager.forgetLoadedWallpaper();
                }
            }
            myWallpaperManager = null;
        } catch (Exception e) {
        }
        BgImg = null;
        DaysInWeek = null;
        TextFontIds = null;
		super.onDestroy();
	}

}
