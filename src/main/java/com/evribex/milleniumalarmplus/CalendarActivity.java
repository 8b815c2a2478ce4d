/*
 * Lets the user pick a date on a month grid and a time, then hands both back to the calling
 * activity as a result, refusing any moment already past. onCreate styles the screen from stored
 * preferences and seeds the time labels from the "Hour" and "Minut" extras or from the current
 * clock. It then wires the time pickers, the OK and back buttons and the month arrows.
 * GridCellAdapter holds one month as dash-separated string entries padded with neighbouring days;
 * tapping a cell stores the date in TaskYear, TaskMonth and TaskDay and sets ChooseDate, which OK
 * needs before it accepts. The time lives only in the text of RemindTaskDateHours and
 * RemindTaskDateMinutes and, in 12-hour mode, in StartAMorPM; both pickers write it and the OK
 * handler converts it back to a 24-hour hour. Holding a month arrow steps months through onTouch
 * and a self-reposting Runnable until the finger lifts.
 */
package com.evribex.milleniumalarmplus;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * The activity is itself the touch listener of the two month arrows, so that press and release can
 * start and stop the repeating month steps.
 */
public class CalendarActivity extends AppCompatActivity implements OnTouchListener {
	/**
	 * The adapter bound to calendarView. setGridCellAdapterToDate replaces it for every month
	 * shown, and GridCellAdapter.onClick notifies through this field, so it must be the adapter
	 * whose cells are on screen.
	 */
	private GridCellAdapter Calendaradapter;
    Typeface TextFont;
	private TextView RemindTaskDateHours, TimeHoursTXT, TimeMinutesTXT, AmPmTxt;
    private TextView ButtonHour00, ButtonHour02, ButtonHour05, ButtonHour08, ButtonHour09, ButtonHour15, ButtonAmPM, ButtonMinutes00;
    private TextView ButtonMinutes10, ButtonMinutes15, ButtonMinutes20, ButtonMinutes30, ButtonMinutes40, ButtonMinutes45, ButtonMinutes50, ButtonMinutes05, ButtonMinutes25, ButtonMinutes35, ButtonMinutes55;
    private TextView ButtonHour18, ButtonHour20, ButtonHour04, ButtonHour06, ButtonHour07, ButtonHour22;
    private TextView RemindTaskDateMinutes;
    private Spinner SpinnerHoursTime, SpinnerMinutesTime;
    /**
     * Set to 1 when a day cell is tapped and back to 0 when OK is pressed with a date; OK refuses
     * to go on while it is 0.
     */
    private int ChooseDate = 0;
    /**
     * Date of the tapped cell as strings. TaskMonth is 0-based, the form that both Calendar.set
     * and indexing MonthsInYear expect.
     */
    private String TaskMonth, TaskYear, TaskDay;
    /**
     * 1 while the spinner time dialog is open, so a second tap on the time area cannot stack
     * another copy; OK, Abort and cancelling each set it back to 0.
     */
    private int TimeCalDialgDisplay = 0;
    /**
     * The AM or PM marker for the displayed hour in 12-hour mode. It always holds one of the
     * locale strings mAmString or mPmString and is compared to them by equality when converting
     * back to 24 hours.
     */
    private String StartAMorPM, HourText, MinuteText;
    private String mAmString, mPmString;
    private Calendar Mycalendar;
    private GridView calendarView;
    private String[] MonthsInYear, AmPmHourSpinner;
    private Button currentMonth;
    private ImageView prevMonth, nextMonth;
    private ArrayAdapter<String> Format12Adapter;
    /**
     * TimeFormat true means 24-hour display; it is also passed to TimePickerDialog as its 24-hour
     * flag. TimePickerState is read again on every tap and chooses the system picker (true) or the
     * spinner dialog (false).
     */
    private boolean TimePickerState, TimeFormat;

    private String Ok, Annuler;
    private boolean ButtonsBackgroundCheck;
    private int ButtonsMiniBg;
    /**
     * TextSizeID is a pixel size from the TextSizes array. TxtSize2 is 1.2 times that and is used
     * for the day cells, so 20 px gives 24 px.
     */
    private float TxtSize2;
    float TextSizeID;

    /**
     * Month shown in the grid, 1-based (1 to 12), and its year. The arrows change these, and
     * GridCellAdapter takes them in this form.
     */
    private int month, year;
    private int TextColorPosition, TextBtnColorPosition;
	int TxtChosenColor;
    private int BtnChosenColor;
    /**
     * The arrow touched most recently; newRunnable reads it to know which way to keep stepping.
     */
    private View myView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
		// Fullscreen flags are applied before super.onCreate and setContentView so the window
		// starts without the status bar; if this throws, the normal window is kept.
		try {
			if (MySharedPreferences.readBoolean(getApplicationContext(), "FullScreenState", false)) {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				// Only on API level 19 or newer are the decor view flags also set, so the layout
				// extends under the hidden status bar.
				if (Build.VERSION.SDK_INT >= 19) {
					final View decorView = getWindow().getDecorView();
					decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
				}
			}
		} catch (Exception ignored) {}
		super.onCreate(savedInstanceState);

        setContentView(R.layout.calendar);

        Ok = getString(R.string.Ok);
        Annuler = getString(R.string.Abort);
        ButtonsBackgroundCheck = MySharedPreferences.readBoolean(getApplicationContext(), "ButtonsBackgroundCheck", false);

        TimeFormat = MySharedPreferences.readBoolean(getApplicationContext(), "TimeFormat", true);
        // AM and PM labels come from the default locale, so the 12-hour text shown and the
        // equality checks against StartAMorPM use the same strings.
        DateFormatSymbols dfs = new DateFormatSymbols();
        String[] amPMSymbols = dfs.getAmPmStrings();
        mAmString = amPMSymbols[Calendar.AM];
        mPmString = amPMSymbols[Calendar.PM];
        StartAMorPM = mAmString;

        // The stored position picks a drawable from the ButtonsBgdMini array, falling back to
        // buttons_click_mini when that entry holds no resource. It reaches the spinner dialog's
        // buttons only when ButtonsBackgroundCheck is set.
        int ButBgPosition = MySharedPreferences.readInteger(getApplicationContext(), "ButtonsBg", 2);
        TypedArray arrayBgd3 = getResources().obtainTypedArray(R.array.ButtonsBgdMini);
        ButtonsMiniBg = arrayBgd3.getResourceId(ButBgPosition, R.drawable.buttons_click_mini);
        arrayBgd3.recycle();

        MonthsInYear = getResources().getStringArray(R.array.MonthsOFYear);

	    String[] fontsArr = getResources().getStringArray(R.array.TextFontArray);
	    int TextFontPosition = MySharedPreferences.readInteger(getApplicationContext(), "TextFont", 0);
	    TextFont = AlarmUtils.getFontTypeface(TextFontPosition, getApplicationContext(), fontsArr);

	    TextView btnCalendarOk = (TextView) findViewById(R.id.btnCalendarOk);
	    TextView btnCalendarBack = (TextView) findViewById(R.id.btnCalendarBack);
	    RemindTaskDateHours = (TextView) findViewById(R.id.RemindTaskDateHours);
	    TextView TitleTaskTimePoints = (TextView) findViewById(R.id.TitleTaskTimePoints);
	    RemindTaskDateMinutes = (TextView) findViewById(R.id.RemindTaskDateMinutes);
	    AmPmTxt = (TextView) findViewById(R.id.AmPmTxt);

        TextView txtMon = (TextView)findViewById(R.id.Lun);
        TextView txtTue = (TextView)findViewById(R.id.Mar);
        TextView txtWed = (TextView)findViewById(R.id.Mer);
        TextView txtThu = (TextView)findViewById(R.id.Jeu);
        TextView txtFri = (TextView)findViewById(R.id.Ven);
        TextView txtSat = (TextView)findViewById(R.id.Sam);
        TextView txtSun = (TextView)findViewById(R.id.Dim);
        currentMonth = (Button) this.findViewById(R.id.currentMonth);

 	    TextColorPosition = MySharedPreferences.readInteger(getApplicationContext(), "TextColor", 0);
	    TextBtnColorPosition = MySharedPreferences.readInteger(getApplicationContext(), "BtnTextColor", 0);

	    int TextColorID;
	    int TextColorBtnID;
	    // Both colour preferences index the same TextColors array, one for button text and one for
	    // plain text, and each falls back to TitlesColors.
	    TypedArray typedArray1 = getResources().obtainTypedArray(R.array.TextColors);
	    TextColorID = typedArray1.getResourceId(TextColorPosition, R.color.TitlesColors);
	    TextColorBtnID = typedArray1.getResourceId(TextBtnColorPosition, R.color.TitlesColors);
	    typedArray1.recycle();

	    BtnChosenColor = ContextCompat.getColor(getApplicationContext(), TextColorBtnID);
	    TxtChosenColor = ContextCompat.getColor(getApplicationContext(), TextColorID);

        currentMonth.setTextColor(BtnChosenColor);
	    RemindTaskDateHours.setTextColor(TxtChosenColor);
	    TitleTaskTimePoints.setTextColor(TxtChosenColor);
	    RemindTaskDateMinutes.setTextColor(TxtChosenColor);
	    AmPmTxt.setTextColor(TxtChosenColor);
	    btnCalendarOk.setTextColor(BtnChosenColor);
	    btnCalendarBack.setTextColor(BtnChosenColor);
	    txtSun.setTextColor(TxtChosenColor);
	    txtMon.setTextColor(TxtChosenColor);
	    txtTue.setTextColor(TxtChosenColor);
	    txtWed.setTextColor(TxtChosenColor);
	    txtThu.setTextColor(TxtChosenColor);
	    txtFri.setTextColor(TxtChosenColor);
	    txtSat.setTextColor(TxtChosenColor);

	    // Sizes are read as pixel dimensions and applied with COMPLEX_UNIT_PX, so no further
	    // scaling happens. Titles and time labels use TitlesSize; weekday headers use TextSizeID.
	    int TitlesSizePosition = MySharedPreferences.readInteger(getApplicationContext(), "TitlesSize", 6);
	    int TextSizePosition = MySharedPreferences.readInteger(getApplicationContext(), "TextSize", 3);
	    TypedArray typedArray2 = getResources().obtainTypedArray(R.array.TextSizes);
	    int DatesID = typedArray2.getResourceId(TextSizePosition, R.dimen.text_size4);
        TextSizeID = getResources().getDimension(DatesID);
        TxtSize2 = TextSizeID * 1.2f;
	    DatesID = typedArray2.getResourceId(TitlesSizePosition, R.dimen.text_size7);
	    float TitlesSize = getResources().getDimension(DatesID);
	    typedArray2.recycle();

	    currentMonth.setTextSize(TypedValue.COMPLEX_UNIT_PX, TitlesSize);
	    btnCalendarOk.setTextSize(TypedValue.COMPLEX_UNIT_PX, TitlesSize);
	    btnCalendarBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, TitlesSize);
	    RemindTaskDateHours.setTextSize(TypedValue.COMPLEX_UNIT_PX, TitlesSize);
	    TitleTaskTimePoints.setTextSize(TypedValue.COMPLEX_UNIT_PX, TitlesSize);
	    RemindTaskDateMinutes.setTextSize(TypedValue.COMPLEX_UNIT_PX, TitlesSize);
	    AmPmTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, TitlesSize);
	    txtSun.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
	    txtMon.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
	    txtTue.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
	    txtWed.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
	    txtThu.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
	    txtFri.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
	    txtSat.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);

	    // The caller may pass the starting time as strings. Only when both extras are absent is
	    // the current clock time used instead, zero-padded, so 7:05 gives "07" and "05".
	    HourText = getIntent().getExtras().getString("Hour");
	    MinuteText = getIntent().getExtras().getString("Minut");

	    String tmpString;
	    if (HourText == null && MinuteText == null) {
	        Calendar Temporary;
		    int tmp;

	        Temporary = Calendar.getInstance();
	        tmp = Temporary.get(Calendar.HOUR_OF_DAY);
		    tmpString = String.valueOf(tmp);
	        if (tmp < 10) {
		        tmpString = "0" + String.valueOf(tmp);
	        }
	        HourText = tmpString;

	        tmp = Temporary.get(Calendar.MINUTE);
		    tmpString = String.valueOf(tmp);
	        if (tmp < 10) {
		        tmpString = "0" + String.valueOf(tmp);
	        }
	        MinuteText = tmpString;
        }

	    // A one-digit value from the caller is padded so that display and the later substring(0,
	    // 2) treat it like the clock values, turning "7" into "07".
	    if (HourText.length() == 1) HourText = "0" + HourText;
	    if (MinuteText.length() == 1) MinuteText = "0" + MinuteText;

        // In 12-hour mode the 24-hour hour becomes a 12-hour label plus marker: 0 gives "12" AM,
        // 12 stays "12" PM and 15 gives "03" PM. Hours 1 to 11 keep their text and the AM default
        // set above.
        if (!TimeFormat) {
	        int tmpInt = Integer.valueOf(HourText);
	        if (tmpInt == 0) {
		        HourText = "12";
	        } else if (tmpInt >= 12) {
		        StartAMorPM = mPmString;
		        if (tmpInt > 12) tmpInt = tmpInt - 12;
		        if (tmpInt > 9) {
			        HourText = String.valueOf(tmpInt);
		        } else {
		        	HourText = "0" + String.valueOf(tmpInt);
		        }
	        }
            AmPmTxt.setText(StartAMorPM);
        }

        RemindTaskDateHours.setText(HourText);
        RemindTaskDateMinutes.setText(MinuteText);

	    final CalendarActivity activity = this;

	    ((LinearLayout)findViewById(R.id.TimePickerAll)).setOnClickListener(view -> {
		    TimePickerState = MySharedPreferences.readBoolean(getApplicationContext(), "TimePickerState", true);
		    if (TimePickerState) {
			    // The system picker is built at 0:05 and then moved to the displayed time by
			    // updateTime below. Its callback gets a 24-hour hour; in 12-hour mode 13 becomes
			    // "01" PM, 0 becomes "12" AM and 12 stays "12" PM.
			    TimePickerDialog TimePickerDialog = new TimePickerDialog(activity, R.style.TimePickerDialogTheme, (view1, hour, minutes) -> {
				    String Hour = "", Minutes = "";
				    Minutes = String.format(Locale.US, "%02d", minutes);
				    if (TimeFormat) {
					    Hour = String.format(Locale.US, "%02d", hour);
				    } else {
					    if (hour >= 12) {
						    StartAMorPM = mPmString;
						    hour = hour - 12;
						    if (hour == 0) hour = 12;
					    } else {
						    StartAMorPM = mAmString;
						    if (hour == 0) hour = 12;
					    }
					    Hour = String.format(Locale.US, "%02d", hour);
					    AmPmTxt.setText(StartAMorPM);
				    }
				    RemindTaskDateHours.setText(Hour);
				    RemindTaskDateMinutes.setText(Minutes);
			    }, 0, 5, TimeFormat);

                // The displayed 12-hour text goes back to the 24-hour value the picker expects:
                // "12" AM gives 0, "12" PM stays 12 and "03" PM gives 15. Only the first two
                // characters of the minute label are parsed.
                int tempHour, tempMinutes, tempCurrentHour;
                
                tempHour = Integer.valueOf(RemindTaskDateHours.getText().toString());
                tempMinutes = Integer.valueOf(RemindTaskDateMinutes.getText().toString().substring(0, 2));

                if (!TimeFormat) {
                    if (StartAMorPM.equals(mPmString)) {
                        if (tempHour != 12) {
                            tempCurrentHour = tempHour + 12;
                        } else {
                        	tempCurrentHour = tempHour;
                        }
                    } else {
                        if (tempHour == 12) {
                        	tempCurrentHour = 0;
                        } else {
                        	tempCurrentHour = tempHour;
                        }
                    }
                } else {
                	tempCurrentHour = tempHour;
                }
			    // Errors from moving or showing the picker are swallowed, so the labels simply
			    // stay as they were.
			    try {
				    TimePickerDialog.updateTime(tempCurrentHour, tempMinutes);
			    } catch (Exception e) {
			    }
			    try {
				    TimePickerDialog.show();
			    } catch (Exception e) {
			    }
		    } else {
			    // Only one spinner dialog at a time: the flag is raised here and lowered by OK,
			    // Abort and any cancellation.
			    if(TimeCalDialgDisplay == 0) {
				    TimeCalDialgDisplay = 1;

				    int tempHour, tempMinutes;
				    View view2 = LayoutInflater.from(activity).inflate(R.layout.task_calendar_time_dialog, null);

				    SpinnerHoursTime = (Spinner) view2.findViewById(R.id.SpinnerHoursTime);
				    SpinnerMinutesTime = (Spinner) view2.findViewById(R.id.SpinnerMinutesTime);
				    ButtonAmPM = (TextView) view2.findViewById(R.id.AmPmBtn);

				    ButtonHour00 = (TextView) view2.findViewById(R.id.Heures00TXT);
				    ButtonHour02 = (TextView) view2.findViewById(R.id.Heures02TXT);
				    ButtonHour05 = (TextView) view2.findViewById(R.id.Heures05TXT);
				    ButtonHour08 = (TextView) view2.findViewById(R.id.Heures08TXT);
				    ButtonHour09 = (TextView) view2.findViewById(R.id.Heures09TXT);
				    ButtonHour15 = (TextView) view2.findViewById(R.id.Heures15TXT);
				    ButtonHour18 = (TextView) view2.findViewById(R.id.Heures18TXT);
				    ButtonHour20 = (TextView) view2.findViewById(R.id.Heures20TXT);
				    ButtonHour04 = (TextView) view2.findViewById(R.id.Heures04TXT);
				    ButtonHour06 = (TextView) view2.findViewById(R.id.Heures06TXT);
				    ButtonHour07 = (TextView) view2.findViewById(R.id.Heures07TXT);
				    ButtonHour22 = (TextView) view2.findViewById(R.id.Heures22TXT);

				    ButtonMinutes00 = (TextView) view2.findViewById(R.id.Minutes00TXT);
				    ButtonMinutes10 = (TextView) view2.findViewById(R.id.Minutes10TXT);
				    ButtonMinutes15 = (TextView) view2.findViewById(R.id.Minutes15TXT);
				    ButtonMinutes20 = (TextView) view2.findViewById(R.id.Minutes20TXT);
				    ButtonMinutes30 = (TextView) view2.findViewById(R.id.Minutes30TXT);
				    ButtonMinutes40 = (TextView) view2.findViewById(R.id.Minutes40TXT);
				    ButtonMinutes45 = (TextView) view2.findViewById(R.id.Minutes45TXT);
				    ButtonMinutes50 = (TextView) view2.findViewById(R.id.Minutes50TXT);
				    ButtonMinutes05 = (TextView) view2.findViewById(R.id.Minutes05TXT);
				    ButtonMinutes25 = (TextView) view2.findViewById(R.id.Minutes25TXT);
				    ButtonMinutes35 = (TextView) view2.findViewById(R.id.Minutes35TXT);
				    ButtonMinutes55 = (TextView) view2.findViewById(R.id.Minutes55TXT);

				    // Backgrounds and text styling need every quick button found first, so these
				    // calls come after the lookups; the styling call also needs TimeHoursTXT and
				    // TimeMinutesTXT.
				    SetPickerButtonsBg(ButtonsMiniBg);

				    TimeHoursTXT = (TextView) view2.findViewById(R.id.TimeHoursTXT);
				    TimeMinutesTXT = (TextView) view2.findViewById(R.id.TimeMinutesTXT);

				    TextBtnColorPosition = MySharedPreferences.readInteger(getApplicationContext(), "BtnTextColor", 0);
				    TextColorPosition = MySharedPreferences.readInteger(getApplicationContext(), "TextColor", 0);
				    SetPickerTextBtnsColors();

				    tempHour = Integer.valueOf(RemindTaskDateHours.getText().toString());
				    tempMinutes = Integer.valueOf(RemindTaskDateMinutes.getText().toString().substring(0, 2));

				    final AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
				    dialog.setView(view2);
				    dialog.setTitle(getString(R.string.TimeDialogTitle));
				    ButtonAmPM.setText(StartAMorPM);

				    // In 24-hour mode the AM/PM toggle is hidden, and each quick button selects
				    // the spinner position equal to its hour, so the 15 button selects position
				    // 15.
				    if (TimeFormat) {
					    ButtonAmPM.setVisibility(View.INVISIBLE);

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
				    } else {
					    // The 12-hour spinner starts at "01", so its positions are shifted by one
					    if (tempHour == 0) {
						    // An hour of 0 is treated like "12" and goes to the last position, 11;
						    // any other hour h goes to h - 1, so "01" is position 0.
						    tempHour = 11;
					    } else {
						    tempHour = tempHour - 1;
					    }

					    // The hour spinner's entries are replaced with the AmPmHourSpinner array,
					    // so its selected item is the 12-hour label that OK copies into the
					    // display.
					    AmPmHourSpinner = getResources().getStringArray(R.array.AmPmHourSpinner);
					    Format12Adapter = new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_item, AmPmHourSpinner);
					    Format12Adapter.setDropDownViewResource(R.layout.spinner_item);
					    SpinnerHoursTime.setAdapter(Format12Adapter);

					    // The toggle only flips its own text between the locale's AM and PM
					    // strings; StartAMorPM takes it over only when OK is pressed.
					    ButtonAmPM.setOnClickListener(v -> {
                                if (ButtonAmPM.getText().toString().equals(mAmString)) {
                                    ButtonAmPM.setText(mPmString);
                                } else {
                                    ButtonAmPM.setText(mAmString);
                                }
                            });

					    // The twelve quick buttons are relabelled 01 to 12 in this order. The
					    // listeners below map each label to position label minus one, so the
					    // button showing "09" (ButtonHour15) selects position 8.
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

					    ButtonHour15.setOnClickListener(new MyTimeOnClickListener(SpinnerHoursTime, 8));
					    ButtonHour18.setOnClickListener(new MyTimeOnClickListener(SpinnerHoursTime, 9));
					    ButtonHour20.setOnClickListener(new MyTimeOnClickListener(SpinnerHoursTime, 10));
					    ButtonHour22.setOnClickListener(new MyTimeOnClickListener(SpinnerHoursTime, 11));
					    ButtonHour00.setOnClickListener(new MyTimeOnClickListener(SpinnerHoursTime, 0));
					    ButtonHour02.setOnClickListener(new MyTimeOnClickListener(SpinnerHoursTime, 1));
					    ButtonHour04.setOnClickListener(new MyTimeOnClickListener(SpinnerHoursTime, 2));
					    ButtonHour05.setOnClickListener(new MyTimeOnClickListener(SpinnerHoursTime, 3));
					    ButtonHour06.setOnClickListener(new MyTimeOnClickListener(SpinnerHoursTime, 4));
					    ButtonHour07.setOnClickListener(new MyTimeOnClickListener(SpinnerHoursTime, 5));
					    ButtonHour08.setOnClickListener(new MyTimeOnClickListener(SpinnerHoursTime, 6));
					    ButtonHour09.setOnClickListener(new MyTimeOnClickListener(SpinnerHoursTime, 7));
				    }

				    // Minute buttons select the spinner position equal to their minute, in both
				    // hour formats.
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

				    // Every selection restyles the item the spinner shows, which is its first
				    // child, with the chosen text colour, font and pixel size. Any exception here
				    // is ignored and the item keeps its default look.
				    SpinnerHoursTime.setOnItemSelectedListener(new OnItemSelectedListener() {
					    @Override
					    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
						    try {
							    TextView TimeSpinnerHour = (TextView) adapterView.getChildAt(0);
							    TimeSpinnerHour.setTextColor(TxtChosenColor);
								    TimeSpinnerHour.setTypeface(TextFont);
							    TimeSpinnerHour.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
						    } catch (Exception e) {
						    }
					    }

					    @Override
					    public void onNothingSelected(AdapterView<?> adapterView) {
					    }
				    });

				    SpinnerMinutesTime.setOnItemSelectedListener(new OnItemSelectedListener() {
					    @Override
					    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
						    try {
							    TextView TimeSpinnerMinutes = (TextView) adapterView.getChildAt(0);
							    TimeSpinnerMinutes.setTextColor(TxtChosenColor);
								    TimeSpinnerMinutes.setTypeface(TextFont);
							    TimeSpinnerMinutes.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
						    } catch (Exception e) {
						    }
					    }

					    @Override
					    public void onNothingSelected(AdapterView<?> adapterView) {
					    }
				    });

				    // Initial selections are made after the listeners are attached so the starting
				    // items get the same styling. tempHour is already a position in the adapter of
				    // the current format.
				    SpinnerHoursTime.setSelection(tempHour, true);
				    SpinnerMinutesTime.setSelection(tempMinutes, true);

				    // OK copies the selected spinner texts into the display. In 12-hour mode it
				    // also takes the toggle's marker into StartAMorPM, which the later conversions
				    // to 24 hours rely on.
				    dialog.setPositiveButton(Ok, (dialog13, which) -> {
                            TimeCalDialgDisplay = 0;
                            String ChosenHour = (String) SpinnerHoursTime.getSelectedItem();
                            String ChosenMinutes = (String) SpinnerMinutesTime.getSelectedItem();

                            if (!TimeFormat) {
                                RemindTaskDateHours.setText(ChosenHour);
                                StartAMorPM = ButtonAmPM.getText().toString();

                                RemindTaskDateMinutes.setText(ChosenMinutes);
                                AmPmTxt.setText(StartAMorPM);
                            } else {
                                RemindTaskDateHours.setText(ChosenHour);
                                RemindTaskDateMinutes.setText(ChosenMinutes);
                            }
                        });
				    // Abort, like any other cancellation, lowers the display flag so the time area
				    // can open the dialog again.
				    dialog.setNegativeButton(Annuler, (dialog1, which) -> {
                            TimeCalDialgDisplay = 0;
                            dialog1.cancel();
                        });
				    dialog.setOnCancelListener(dialog12 -> TimeCalDialgDisplay = 0);
				    dialog.create();
				    dialog.show();
			    }
		    }
	    });

        // OK needs a tapped day. ChooseDate is cleared at once, so after a refused time the user
        // has to tap a day again before OK accepts.
        btnCalendarOk.setOnClickListener(v -> {
                int AlarmTask = 0;
                String TmpStr;
                if (ChooseDate != 0 && TaskMonth != null) {
                    ChooseDate = 0;

                    int TmpSer1, TmpSer2, TmpNer1;
                    String TmpStr2, TmpStr3;

                    int tempMonth1 = Integer.valueOf(TaskMonth);

		    // Now plus 5 ms is the cut-off. Its hour and minute are kept for the message shown
		    // when the chosen moment is already past.
		    Calendar ActuelCal = Calendar.getInstance();
                    ActuelCal.set(Calendar.MILLISECOND, ActuelCal.get(Calendar.MILLISECOND) + 5);
                    Long ActualMilli = ActuelCal.getTimeInMillis();
		    TmpSer2 = ActuelCal.get(Calendar.HOUR_OF_DAY);
		    TmpSer1 = ActuelCal.get(Calendar.MINUTE);

                    HourText = RemindTaskDateHours.getText().toString();
                    MinuteText = RemindTaskDateMinutes.getText().toString();
                    TmpNer1 = Integer.valueOf(HourText);

                    // The displayed hour is brought to 24 hours as for the picker, and in 12-hour
                    // mode HourText then holds the unpadded 24-hour number, so "09" AM becomes "9"
                    // and "03" PM becomes "15". In 24-hour mode HourText keeps its padded text.
                    if (!TimeFormat) {
                        if (StartAMorPM.equals(mPmString)) {
                            if (TmpNer1 == 12) {
                                TmpNer1 = 12;
                            } else {
                                TmpNer1 = TmpNer1 + 12;
                            }
                        } else {
                            if (TmpNer1 == 12) {
                                TmpNer1 = 0;
                            }
                        }
			HourText = String.valueOf(TmpNer1);
                    }

		    int DayOfWeek;

		    // The chosen date and time go into the same Calendar. DAY_OF_WEEK read from it runs
		    // from 1 for Sunday to 7 for Saturday.
		    ActuelCal.set(Integer.valueOf(TaskYear), tempMonth1, Integer.valueOf(TaskDay), TmpNer1, Integer.valueOf(MinuteText.substring(0, 2)), 0);
		    Long RemindTimeMilli = ActuelCal.getTimeInMillis();
		    DayOfWeek = ActuelCal.get(Calendar.DAY_OF_WEEK);

			ActuelCal.set(Integer.valueOf(TaskYear), tempMonth1, Integer.valueOf(TaskDay), 0, 0, 0);

                    // Only a moment strictly before the cut-off is refused; an equal one is
                    // accepted.
                    if (RemindTimeMilli < ActualMilli) {
                        AlarmTask = 1;
                    }
                    // The message proposes the current time plus one minute, so at 14:07 in
                    // 12-hour mode it reads "02:08" followed by the PM string. The grid is then
                    // rebuilt for the shown month, which removes the selection mark.
                    if (AlarmTask == 1) {
                        TmpStr = getString(R.string.CalendarNoDate);
                        String DateTodayText = getString(R.string.Today);
                        String AlarmWillRingAtText = getString(R.string.AlarmAtTime);
                        String HourAmPM = "";
                        if (!TimeFormat) {
                            HourAmPM = mAmString;
                            if (TmpSer2 >= 12) {
                                HourAmPM = mPmString;
                                TmpSer2 = TmpSer2 - 12;
                                if (TmpSer2 == 0) TmpSer2 = 12;
                            }
                        }
			TmpStr2 = String.valueOf(TmpSer2);
			if (TmpSer2 < 10) {
				TmpStr2 = "0"  + TmpStr2;
			}
			TmpStr3 = String.valueOf(TmpSer1 + 1);
			if (TmpSer1 + 1 < 10) {
				TmpStr3 = "0"  + TmpStr3;
			}

                        Toast.makeText(getApplicationContext(), TmpStr + " >= " + DateTodayText + ", " + AlarmWillRingAtText + " " + TmpStr2 + ":" + TmpStr3 + " " + HourAmPM, Toast.LENGTH_LONG).show();
                        setGridCellAdapterToDate(month, year);
                    } else {
                        // The result carries Year, Day and Hour as strings, MonthNum as the
                        // 0-based month, Month as its name from MonthsInYear, DayOfWeekNum, and
                        // Minut cut to two characters. Result code 1 is set before onBackPressed
                        // closes the screen.
                        Intent intent = new Intent();
                        intent.putExtra("Year", TaskYear);
                        intent.putExtra("Month", MonthsInYear[tempMonth1]);
                        intent.putExtra("MonthNum", tempMonth1);
                        intent.putExtra("Day", TaskDay);
                        intent.putExtra("DayOfWeekNum",DayOfWeek);
                        intent.putExtra("Hour", HourText);
                        intent.putExtra("Minut", MinuteText.substring(0,2));
                        setResult(1, intent);
                        onBackPressed();
                    }
                } else {
                    TmpStr = getString(R.string.CalendarNoDate);
                    Toast.makeText(getApplicationContext(), TmpStr, Toast.LENGTH_LONG).show();
                }
            }
        );

        btnCalendarBack.setOnClickListener(v -> onBackPressed());

        // month is stored 1-based here, as the adapter and the arrow handlers expect.
        Mycalendar = Calendar.getInstance(Locale.getDefault());
        month = Mycalendar.get(Calendar.MONTH) + 1;
        year = Mycalendar.get(Calendar.YEAR);

        prevMonth = (ImageView) this.findViewById(R.id.prevMonth);
        prevMonth.setOnTouchListener(this);

	    // With the "M yyyy" pattern and US digits the text splits into month number and year, so
	    // month 3 gives index 2 into MonthsInYear for the title.
	    SimpleDateFormat formatter = new SimpleDateFormat(dateTemplate, Locale.US);
	    String[] dateParts = formatter.format(Mycalendar.getTime()).split(" ");
	    int MonthId = Integer.valueOf(dateParts[0]);
	    String yearText = dateParts[1];
	    String MonthDate = MonthsInYear[MonthId - 1] + " " + yearText;

	    currentMonth.setText(MonthDate);

        nextMonth = (ImageView) this.findViewById(R.id.nextMonth);
        nextMonth.setOnTouchListener(this);

        calendarView = (GridView) this.findViewById(R.id.calendar);
	    // This first adapter reads Mycalendar's current year for its leap-year test, which is the
	    // year of the month just taken from it.
	    Calendaradapter = new GridCellAdapter(getApplicationContext(), month, year);
	    Calendaradapter.notifyDataSetChanged();
	    calendarView.setAdapter(Calendaradapter);
    }

	@Override
	protected void attachBaseContext(Context base) {
		// If LocaleContextWrapper.wrap throws, the plain base context is used so the activity still
		// starts.
		try {
			super.attachBaseContext(LocaleContextWrapper.wrap(base));
		} catch (Throwable t) {
			super.attachBaseContext(base);
		}
	}

	/**
	 * Month number without padding, a space, then the four-digit year; both title builders split
	 * on that space.
	 */
	private static final String dateTemplate = "M yyyy";

    /**
     * Created with the activity on its main thread, so the repeating month step runs on the UI
     * thread.
     */
    private final Handler repeatedHandler = new Handler();

	// Keeps switching months while the previous/next arrow is held down
	private final Runnable newRunnable = new Runnable() {
        @Override
        public void run() {
            // Steps one month in the direction of the arrow last touched, wrapping the year, so
            // going forward from month 12 shows month 1 of the next year. It then reposts itself
            // every 300 ms until onTouch removes it on release.
            if(myView == prevMonth) {
	            if(month<=1) {
		            month = 12;
		            year--;
	            }
	            else {
		            month--;
	            }
	            setGridCellAdapterToDate(month,year);
            }
            else if(myView == nextMonth) {
	            if(month>11) {
		            month = 1;
		            year++;
	            } else {
		            month++;
	            }
	            setGridCellAdapterToDate(month,year);
            }
            repeatedHandler.postDelayed(newRunnable,300);
        }
    };

	/**
	 * Builds a fresh adapter for a 1-based month and year, retitles the header and rebinds the
	 * grid, which also drops any selection mark. The adapter is created before Mycalendar moves,
	 * so its leap-year test sees the year shown before; since months change one step at a time,
	 * that is the same year whenever February or the March after it is built.
	 */
	private void setGridCellAdapterToDate(int month,int year) {
		Calendaradapter = new GridCellAdapter(getApplicationContext(), month, year);
        Mycalendar.set(year, month - 1, 1);

	    SimpleDateFormat formatter = new SimpleDateFormat(dateTemplate, Locale.US);
	    String[] dateParts = formatter.format(Mycalendar.getTime()).split(" ");
	    int MonthId = Integer.valueOf(dateParts[0]);
	    String yearText = dateParts[1];
	    String MonthDate = MonthsInYear[MonthId - 1] + " " + yearText;
	    currentMonth.setText(MonthDate);
	    Calendaradapter.notifyDataSetChanged();
	    calendarView.setAdapter(Calendaradapter);
	}

    @Override
    public boolean onTouch(View v, MotionEvent event) {
	    myView = v;
	    switch (event.getAction()) {
            case android.view.MotionEvent.ACTION_DOWN: {
			    v.setPressed(true);
			    if (v == prevMonth) {
				    if (month <= 1) {
					    month = 12;
					    year--;
				    }
				    else {
					    month--;
				    }
				    setGridCellAdapterToDate(month, year);
			    }
			    else if (v == nextMonth) {
				    if (month > 11) {
					    month = 1;
					    year++;
				    } else {
					    month++;
				    }
				    setGridCellAdapterToDate(month, year);
			    }
			    repeatedHandler.postDelayed(newRunnable, 300);
                break;
            }
            case android.view.MotionEvent.ACTION_UP:
                v.setPressed(false);
                repeatedHandler.removeCallbacks(newRunnable);
                break;
	    }
	    return true;
    }


	/**
	 * Holds one month as entries "day-TAG-month-year" with a 0-based month. TAG is GREY for
	 * neighbouring months, WHITE for the shown month and CurDay for today, and a fifth part
	 * "SelDay" marks the one tapped cell. The adapter is also the click listener of every cell it
	 * draws.
	 */
	class GridCellAdapter extends BaseAdapter implements OnClickListener {
        /**
         * Subtracted from DAY_OF_WEEK, which is 1 for Sunday, to count the leading cells, so the
         * grid starts on Sunday.
         */
        private static final int DAY_OFFSET = 1;

        private final Context _context;

        private final List<String> list;

        /**
         * Month lengths by 0-based month, for common and for leap years.
         */
        final int[] daysOfMonth = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        final int[] daysOfMonthBis = {31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        private int daysInMonth;
        /**
         * Today's day, year and 0-based month, taken when the adapter is built, to tag today's
         * cell.
         */
        private int currentDayOfMonth;
        private int currentYear;
        private int currentMonth;
        private Button gridcell;

        /**
         * i is a 0-based month. Leap years follow the Gregorian rule (divisible by 400, or by 4
         * but not by 100), judged by Mycalendar's year rather than by any year argument.
         */
        private int getNumberOfDaysOfMonth(int i) {
            if (Mycalendar.get(Calendar.YEAR) % 400 == 0 || (Mycalendar.get(Calendar.YEAR) % 4 == 0 && Mycalendar.get(Calendar.YEAR) % 100 != 0)) {
                return daysOfMonthBis[i];
            } else {
                return daysOfMonth [i];
            }
        }

        /**
         * month is 1-based here. Today is captured before DisplayMonth runs, because DisplayMonth
         * uses it to tag the current day.
         */
        GridCellAdapter(Context context, int month, int year) {
            this._context = context;
            this.list = new ArrayList<>();
            Calendar calendar = Calendar.getInstance();
            setCurrentDayOfMonth(calendar.get(Calendar.DAY_OF_MONTH));
            setCurrentYear(calendar.get(Calendar.YEAR));
            setCurrentMonth(calendar.get(Calendar.MONTH));
            DisplayMonth(month, year);
        }

        @Override
        public String getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        // Fills the grid as "day-COLOR-month-year" entries, padded with the neighbouring months' days
        private void DisplayMonth(int month, int year) {
            // From here on month is 0-based, the form stored in every entry.
            month = month - 1;
            daysInMonth = getNumberOfDaysOfMonth(month);
            GregorianCalendar cal = new GregorianCalendar(year, month, 1);
            int PrevMonth;
            int PrevYear;
            int NextMonth;
            int NextYear;

            // Neighbouring months wrap across the year: for January the previous month is 11 of
            // year - 1, and for December the next is 0 of year + 1.
            if (month == 0) {
                PrevMonth = 11;
                PrevYear = year - 1;
                NextYear = year;
                NextMonth = 1;
            } else if (month == 11) {
                PrevMonth = month - 1;
                PrevYear = year;
                NextMonth = 0;
                NextYear = year + 1;
            } else {
                PrevMonth = month - 1;
                PrevYear = year;
                NextYear = year;
                NextMonth = month + 1;
            }

            // Leading cells equal DAY_OF_WEEK of the first minus 1. A first on a Wednesday (4)
            // gives 3 cells, and a 30-day previous month fills them with 28, 29 and 30.
            int currentWeekDay = cal.get(Calendar.DAY_OF_WEEK);
            int daysInPrevMonth = getNumberOfDaysOfMonth(PrevMonth);
            int trailingSpaces = 0;

            if (currentWeekDay > 0) {
                trailingSpaces = currentWeekDay - DAY_OFFSET;
            }
            int LeadSpac;
            for (int i = 0; i < trailingSpaces; i++) {
	            LeadSpac = daysInPrevMonth  - trailingSpaces + 1 + i;
	            // A neighbouring day that is today still gets CurDay, so it is highlighted as
	            // well.
	            if (LeadSpac == getCurrentDayOfMonth() && PrevMonth == getCurrentMonth() && PrevYear == getCurrentYear()) {
                    list.add(String.valueOf(LeadSpac) + "-CurDay-" + PrevMonth + "-" + PrevYear);
                } else {
                    list.add(String.valueOf(LeadSpac) + "-GREY-" + PrevMonth + "-" + PrevYear);
                }
            }
            for (int i = 1; i <= daysInMonth; i++) {
                if (i == getCurrentDayOfMonth() && month == getCurrentMonth() && year == getCurrentYear()) {
                    list.add(String.valueOf(i) + "-CurDay-" + month + "-" + year);
                } else {
                    list.add(String.valueOf(i) + "-WHITE-" + month + "-" + year);
                }
            }

            // The bound list.size() % 7 is read again on each pass while entries are added, so the
            // loop stops once the last row is full. It adds 7 - r days when r = size % 7 is
            // non-zero and none when r is zero. For example, 3 leading and 30 days make 33 (r =
            // 5), so days 1 and 2 of the next month are added and the grid ends at 35.
            for (int i = 0; i < list.size() % 7; i++) {
                if (i+1 == getCurrentDayOfMonth() && NextMonth == getCurrentMonth() && NextYear == getCurrentYear()) {
                    list.add(String.valueOf(i+1) + "-CurDay-" + NextMonth + "-" + NextYear);
                } else {
                    list.add(String.valueOf(i+1) + "-GREY-" + NextMonth + "-" + NextYear);
                }
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.calendar_days, parent, false);
            }

            gridcell = (Button) view.findViewById(R.id.calendar_days);
            gridcell.setTextSize(TypedValue.COMPLEX_UNIT_PX, TxtSize2);
            gridcell.setOnClickListener(this);

	        String[] day_color = list.get(position).split("-");
	        String theday = day_color[0];
	        String themonth = day_color[2];
	        String theyear = day_color[3];

	        gridcell.setText(theday);
	        gridcell.setTag(theday + " " + day_color[1] + " " + themonth + " " + theyear);

	        if (day_color[1].equals("GREY")) {
		        gridcell.setTextColor(Color.LTGRAY);
	        }
	        if (day_color[1].equals("WHITE")) {
		        gridcell.setTextColor(Color.WHITE);
	        }
	        if (day_color[1].equals("CurDay")) {
		        gridcell.setTextColor(Color.YELLOW);
		        SetMyBackground2(gridcell, ContextCompat.getDrawable(getApplicationContext(), R.drawable.days_calendar_click3));
	        }
	        // The selection background wins over today's. Cells that are neither selected nor
	        // today get the plain background.
	        if (day_color.length == 5 && day_color[4].equals("SelDay")) {
		        SetMyBackground2(gridcell, ContextCompat.getDrawable(getApplicationContext(), R.drawable.selected_day_calendar));
	        } else if (!day_color[1].equals("CurDay")) {
		        SetMyBackground2(gridcell, ContextCompat.getDrawable(getApplicationContext(), R.drawable.days_calendar_click2));
	        }
	        return view;
        }

        @Override
        public void onClick(View view) {
            String date_month_year = (String) view.getTag();
	        String[] day_color = date_month_year.split(" ");
	        String day = day_color[0];
	        String theClickedMonth = day_color[2];
	        String theClickedYear = day_color[3];
	        TaskYear = theClickedYear;
	        TaskMonth = theClickedMonth;
	        TaskDay = day;
	        ChooseDate = 1;
	        String day2 = day + "-" + day_color[1] + "-" + day_color[2] + "-" + day_color[3];
	        String NewDay = day + "-" + day_color[1] + "-" + day_color[2] + "-" + day_color[3] + "-SelDay";

	        // Clear the previous selection, then mark the clicked day
	        for (int i = 0; i < list.size(); i++) {
		        String[] day_color2 = list.get(i).split("-");
		        if (day_color2.length == 5) {
			        String NewDate = day_color2[0] + "-" + day_color2[1] + "-" + day_color2[2] + "-" + day_color2[3];
			        list.set(i, NewDate);
			        Calendaradapter.notifyDataSetChanged();
			        break;
		        }
	        }

	        // day2 has no mark, so the match depends on the loop above having already stripped it
	        // from a cell tapped again. Entries are unique, so the first match is the only one.
	        for (int i = 0; i < list.size(); i++) {
                if (list.get(i).contentEquals(day2)) {
                    list.set(i, NewDay);
                    Calendaradapter.notifyDataSetChanged();
                    break;
                }
            }
        }

        int getCurrentDayOfMonth() {
            return currentDayOfMonth;
        }

        private void setCurrentDayOfMonth(int currentDayOfMonth) {
            this.currentDayOfMonth = currentDayOfMonth;
        }

        int getCurrentYear() {
            return currentYear;
        }

        private void setCurrentYear(int currentYear) {
            this.currentYear = currentYear;
        }

        int getCurrentMonth() {
            return currentMonth;
        }

        private void setCurrentMonth(int currentMonth) {
            this.currentMonth = currentMonth;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Quick-pick button action that selects a fixed spinner position, with animation. The number
     * is a position, not always the label shown: in 12-hour mode the button showing "09" carries
     * 8.
     */
    private class MyTimeOnClickListener implements OnClickListener {
        private final int myNumber;
	    private final Spinner spinnerTime;

	    MyTimeOnClickListener(Spinner spinnerTime, int myNumber) {
		    this.spinnerTime = spinnerTime;
		    this.myNumber = myNumber;
        }

        @Override
        public void onClick(View v) {
	        spinnerTime.setSelection(myNumber, true);
        }
    }

    /**
     * Sets the chosen drawable on the AM/PM toggle and every quick button, but only when
     * ButtonsBackgroundCheck is on; otherwise the layout's own backgrounds stay.
     */
    private void SetPickerButtonsBg(int BtnBg) {
        if (ButtonsBackgroundCheck) {
            ButtonAmPM.setBackgroundResource(BtnBg);
            ButtonHour00.setBackgroundResource(BtnBg);
            ButtonHour02.setBackgroundResource(BtnBg);
            ButtonHour05.setBackgroundResource(BtnBg);
            ButtonHour08.setBackgroundResource(BtnBg);
            ButtonHour09.setBackgroundResource(BtnBg);
            ButtonHour15.setBackgroundResource(BtnBg);
            ButtonHour18.setBackgroundResource(BtnBg);
            ButtonHour20.setBackgroundResource(BtnBg);
            ButtonHour04.setBackgroundResource(BtnBg);
            ButtonHour06.setBackgroundResource(BtnBg);
            ButtonHour07.setBackgroundResource(BtnBg);
            ButtonHour22.setBackgroundResource(BtnBg);

            ButtonMinutes00.setBackgroundResource(BtnBg);
            ButtonMinutes10.setBackgroundResource(BtnBg);
            ButtonMinutes15.setBackgroundResource(BtnBg);
            ButtonMinutes20.setBackgroundResource(BtnBg);
            ButtonMinutes30.setBackgroundResource(BtnBg);
            ButtonMinutes40.setBackgroundResource(BtnBg);
            ButtonMinutes45.setBackgroundResource(BtnBg);
            ButtonMinutes50.setBackgroundResource(BtnBg);
            ButtonMinutes05.setBackgroundResource(BtnBg);
            ButtonMinutes25.setBackgroundResource(BtnBg);
            ButtonMinutes35.setBackgroundResource(BtnBg);
            ButtonMinutes55.setBackgroundResource(BtnBg);
        }
    }

    /**
     * Gives the dialog's buttons the button colour and its two labels the text colour, then sets
     * the chosen font and base pixel size on all of them. The colours are the ones resolved in
     * onCreate, and TimeHoursTXT and TimeMinutesTXT must already be looked up.
     */
    private void SetPickerTextBtnsColors() {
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

	/**
	 * setBackground exists only from API 16 (Jelly Bean), so older devices use
	 * setBackgroundDrawable.
	 */
	private void SetMyBackground2(Button button, Drawable drawable) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			button.setBackgroundDrawable(drawable);
		} else {
			button.setBackground(drawable);
		}
	}
}
