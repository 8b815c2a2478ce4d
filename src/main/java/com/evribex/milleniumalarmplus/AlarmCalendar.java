/*
 * Shows a month-grid calendar where the user picks a day, and hands that day back to the calling
 * activity as a result. onCreate styles the headers from saved preferences and builds a
 * GridCellAdapter for the current month. Holding an arrow steps the month through
 * setGridCellAdapterToDate, which rebuilds the adapter and the label. Each adapter entry is a
 * dash-separated string of day, color tag, zero-based month and year. A click marks one entry as
 * selected and sets ChooseDate. The next getView pass then checks that date against today, and
 * either shows a toast or sets the result and calls onBackPressed.
 */
package com.evribex.milleniumalarmplus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Registered as the touch listener of both arrow images, so that pressing and holding one steps
 * the month repeatedly.
 */
public class AlarmCalendar extends AppCompatActivity implements OnTouchListener {
    /**
     * Holds the displayed month. The label is formatted from it, and the adapter's leap-year test
     * reads its YEAR field rather than its own year argument.
     */
    private Calendar Mycalendar;
    private GridCellAdapter Calendaradapter;
    /**
     * Day, year and zero-based month of the last clicked cell, kept as strings taken from the cell
     * tag. They are parsed when getView validates the pick.
     */
    private String TaskDay, TaskYear, TaskMonth;
    private GridView calendarView;
    private Button currentMonth;
    private ImageView prevMonth, nextMonth;
    private String[] MonthsInYear;
    /**
     * month is 1-based (1 to 12) here, unlike the zero-based months stored in adapter entries.
     */
    private int month, year;
    /**
     * Set to 1 by a cell click and reset to 0 by the first getView call that sees it, so each
     * click is validated once.
     */
    private int ChooseDate = 0;
    /**
     * The arrow currently held down; newRunnable reads it to know which way to keep stepping.
     */
    private View myView;
    /**
     * Day-cell text size, 1.2 times the weekday-header size, applied to every cell in getView.
     */
    private float TxtSize2;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The window setup runs before super.onCreate and setContentView, so the flags are in
        // place before the layout is attached. Any exception is ignored so the activity still
        // opens without fullscreen.
        try
        {

            boolean FullScreen = MySharedPreferences.readBoolean(getApplicationContext(), "FullScreenState", false);


            if (FullScreen) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);

                // The system UI visibility flags exist only from API 19, so older devices get only
                // the window flag.
                if (Build.VERSION.SDK_INT >= 19) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);


                }
            }

        }
        catch (Exception ignored)
        {

        }

        super.onCreate(savedInstanceState);

        // layout
        setContentView(R.layout.calendar_alarm);



        // Month names indexed 0 to 11; both the label code and the result intent index into this
        // array.
        MonthsInYear = getResources().getStringArray(R.array.MonthsOFYear);
        @SuppressLint("CutPasteId") TextView btnCalendarOk = findViewById(R.id.btnCalendarOk);
        TextView btnCalendarBack = findViewById(R.id.btnCalendarBack);
        currentMonth = findViewById(R.id.currentMonth);

        View View01 = findViewById(R.id.View01);

        TextView Dim = findViewById(R.id.Dim);
        TextView Lun = findViewById(R.id.Lun);
        TextView Mar = findViewById(R.id.Mar);
        TextView Mer = findViewById(R.id.Mer);
        TextView Jeu = findViewById(R.id.Jeu);
        TextView Ven = findViewById(R.id.Ven);
        TextView Sam = findViewById(R.id.Sam);

        int TextColor = MySharedPreferences.readInteger(getApplicationContext(), "TextColor", 0);
        // The saved TextColor preference is an index into this array of color resources.
        // getResourceId falls back to TitlesColors when that index holds no resource.
        TypedArray styleMode = getResources().obtainTypedArray(R.array.TextColors);
        int IndexTextColor = styleMode.getResourceId(TextColor, R.color.TitlesColors);
        int MyTextColor = ContextCompat.getColor(getApplicationContext(), IndexTextColor);
        styleMode.recycle();

        Dim.setTextColor(MyTextColor);
        Lun.setTextColor(MyTextColor);
        Mar.setTextColor(MyTextColor);
        Mer.setTextColor(MyTextColor);
        Jeu.setTextColor(MyTextColor);
        Ven.setTextColor(MyTextColor);
        Sam.setTextColor(MyTextColor);


        // Both size preferences are indexes into the TextSizes array, with defaults 6 for titles
        // and 3 for text. The one TypedArray serves both lookups before it is recycled.
        int TitlesSize = MySharedPreferences.readInteger(getApplicationContext(), "TitlesSize", 6);
        int TextSize = MySharedPreferences.readInteger(getApplicationContext(), "TextSize", 3);
        styleMode = getResources().obtainTypedArray(R.array.TextSizes);
        int IndexTextSize = styleMode.getResourceId(TextSize, R.dimen.text_size5);
        float TxtSize = getResources().getDimension(IndexTextSize);
        TxtSize2 = TxtSize * 1.2f;
        IndexTextSize = styleMode.getResourceId(TitlesSize, R.dimen.text_size6);
        float TitlesSizeFloat = getResources().getDimension(IndexTextSize);
        styleMode.recycle();

        currentMonth.setTextSize(TypedValue.COMPLEX_UNIT_PX, TitlesSizeFloat);
        btnCalendarOk.setTextSize(TypedValue.COMPLEX_UNIT_PX, TitlesSizeFloat);
        btnCalendarBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, TitlesSizeFloat);

        // The OK button and View01 stay hidden; picking a valid day returns the result directly
        // from getView.
        btnCalendarOk.setVisibility(View.GONE);
        View01.setVisibility(View.GONE);

        Dim.setTextSize(TypedValue.COMPLEX_UNIT_PX, TxtSize);
        Lun.setTextSize(TypedValue.COMPLEX_UNIT_PX, TxtSize);
        Mar.setTextSize(TypedValue.COMPLEX_UNIT_PX, TxtSize);
        Mer.setTextSize(TypedValue.COMPLEX_UNIT_PX, TxtSize);
        Jeu.setTextSize(TypedValue.COMPLEX_UNIT_PX, TxtSize);
        Ven.setTextSize(TypedValue.COMPLEX_UNIT_PX, TxtSize);
        Sam.setTextSize(TypedValue.COMPLEX_UNIT_PX, TxtSize);

        btnCalendarBack.setOnClickListener(v -> {
            onBackPressed();
        });

        // Initialize calendar
        Mycalendar = Calendar.getInstance(Locale.getDefault());

        // Calendar.MONTH is zero-based, so adding 1 gives the 1-based month that onTouch wraps
        // between 1 and 12.
        month = Mycalendar.get(Calendar.MONTH) + 1;
        year = Mycalendar.get(Calendar.YEAR);

        // Initialize the Previous Month button
        prevMonth = findViewById(R.id.prevMonth);
        prevMonth.setOnTouchListener(this);

        // set the Month and Year Label inside current month
        DateFormat dateFormat = new SimpleDateFormat(dateTemplate, Locale.US);
        // With the "M yyyy" template, March 2024 formats as "3 2024". parts[0] parses to 3, which
        // selects MonthsInYear[2], and the year string is appended.
        String[] parts = dateFormat.format(Mycalendar.getTime()).split(" ");
        int MoisInt = Integer.valueOf(parts[0]);
        String AnneeStr = parts[1];
        String MoisStr = MonthsInYear[MoisInt - 1] + " " + AnneeStr;
        currentMonth.setText(MoisStr);

        // Initialize the Next Month button
        nextMonth = findViewById(R.id.nextMonth);
        nextMonth.setOnTouchListener(this);

        // Initializing calendar days months for current month and year
        calendarView = findViewById(R.id.calendar);

        // Initialising adapter
        Calendaradapter = new GridCellAdapter(getApplicationContext(), month, year);

        // The adapter fills its list in its constructor, so the grid is complete once it is
        // attached.
        Calendaradapter.notifyDataSetChanged();
        calendarView.setAdapter(Calendaradapter);

    }

    /**
     * A fresh adapter replaces the old one, which drops any selected-day mark and any pending
     * ChooseDate target list.
     */
    private void setGridCellAdapterToDate(int month, int year) {

        Calendaradapter = new GridCellAdapter(getApplicationContext(),
                month, year);
        // Day 1 keeps the label on the chosen month when today's day doesn't exist in it
        Mycalendar.set(year, month - 1, 1);


        // set the Month and Year Label inside current month
        DateFormat dateFormat = new SimpleDateFormat(dateTemplate, Locale.US);
        // Same label logic as in onCreate, now read from Mycalendar after it has moved to the
        // chosen month.
        String[] parts;
        parts = dateFormat.format(Mycalendar.getTime()).split(" ");
        int MoisInt = Integer.valueOf(parts[0]);
        String AnneeStr = parts[1];
        String MoisStr = MonthsInYear[MoisInt - 1] + " " + AnneeStr;
        currentMonth.setText(MoisStr);

        Calendaradapter.notifyDataSetChanged();
        calendarView.setAdapter(Calendaradapter);

    }

    /**
     * Instance field initializers run before onCreate, so this template is ready there despite
     * being declared lower down. Locale.US yields ASCII digits, which Integer.valueOf can parse.
     */
    private final String dateTemplate = "M yyyy";


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Stored so the repeat runnable knows which arrow is held.
        myView = v;

        switch (event.getAction()) {

            // The first step happens at once on press. The same runnable is then scheduled after
            // 300 ms and reposts itself, so holding the arrow keeps stepping every 300 ms.
            case MotionEvent.ACTION_DOWN: {
                v.setPressed(true);

                if (v == prevMonth) {

                    // Stepping back from January wraps to December of the previous year, e.g.
                    // 1/2024 becomes 12/2023.
                    if (month <= 1) {
                        month = 12;
                        year--;
                    } else {
                        month--;
                    }


                    setGridCellAdapterToDate(month, year);
                } else if (v == nextMonth) {

                    // Stepping forward from December wraps to January of the next year, e.g.
                    // 12/2024 becomes 1/2025.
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


            // Releasing or cancelling the touch removes the pending runnable; without this,
            // stepping would go on after the finger lifts.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setPressed(false);
                repeatedHandler.removeCallbacks(newRunnable);
                break;
            default:
                break;
        }
        // Returning true consumes every event, so the ACTION_UP that stops the repetition is
        // delivered to this listener.
        return true;
    }


    @Override
    protected void attachBaseContext(Context base) {
        // If wrapping with LocaleContextWrapper throws, the plain base context is used instead, so the
        // activity can still start.
        try {
            super.attachBaseContext(LocaleContextWrapper.wrap(base));
        } catch (Throwable throwable) {
            super.attachBaseContext(base);
        }
    }

    /**
     * Builds and renders the list of day cells for one month and handles their clicks. Entries
     * look like "day-TAG-month-year", where TAG is GREY, WHITE or CurDay and month is zero-based.
     * A fifth part "SelDay" marks the selected cell.
     */
    class GridCellAdapter extends BaseAdapter implements OnClickListener {
        private static final int DAY_OFFSET = 1;
        private final List<String> list;
        /**
         * Day counts per zero-based month for common and leap years; only February differs.
         */
        final int[] daysOfMonth = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        final int[] daysOfMonthBis = {31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        private final Context _context;
        private Button gridcell;
        private int daysInMonth;
        private int currentDayOfMonth;
        private int currentYear;
        private int currentMonth;


        /**
         * Records today's date, with a zero-based month, so DisplayMonth can tag today's cell as
         * CurDay.
         */
        GridCellAdapter(Context context, int month, int year) {

            _context = context;
            list = new ArrayList<>();
            Calendar currentdate = Calendar.getInstance();
            setCurrentDayOfMonth(currentdate.get(Calendar.DAY_OF_MONTH));
            setCurrentYear(currentdate.get(Calendar.YEAR));
            setCurrentMonth(currentdate.get(Calendar.MONTH));

            DisplayMonth(month, year);
        }

        /**
         * Gregorian rule: a leap year is divisible by 4 but not 100, or divisible by 400. So 2000
         * and 2024 get 29 February days and 1900 gets 28. The year comes from Mycalendar, not from
         * the month being built.
         */
        private int getNumberOfDaysOfMonth(int i) {
            return (((Mycalendar.get(Calendar.YEAR) % 4 == 0) &&
                    ((Mycalendar.get(Calendar.YEAR) % 100 != 0))
                    || (Mycalendar.get(Calendar.YEAR) % 400 == 0))) ? daysOfMonthBis[i] : daysOfMonth[i];
        }

        @Override
        public String getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * Takes a 1-based month and appends, in order: the trailing days of the previous month
         * that fill the first week, every day of the month, then leading days of the next month up
         * to a full week.
         */
        private void DisplayMonth(int month, int year) {
            int prevMonth;
            int prevYear;
            int nextMonth;
            int nextYear;


            // From here on month is zero-based, matching the day tables and the Calendar API.
            month--;
            daysInMonth = getNumberOfDaysOfMonth(month);
            GregorianCalendar Nmonth = new GregorianCalendar(year, month, 1);

            // January and December need year-crossing neighbours. Either way the neighbour months
            // stay in 0 to 11.
            if (month == 0) {
                prevMonth = 11;
                prevYear = year - 1;
                nextYear = year;
                nextMonth = 1;
            } else if (month == 11) {
                prevMonth = month - 1;
                prevYear = year;
                nextYear = year + 1;
                nextMonth = 0;
            } else {
                prevMonth = month - 1;
                prevYear = year;
                nextYear = year;
                nextMonth = month + 1;
            }

            int daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth);
            String day;
            String T1 = "GREY", CUR = "CurDay";
            int Mois;
            // Sunday gives 0 and Saturday 6, so the grid columns start on Sunday. The count equals
            // the number of leading cells taken from the previous month.
            int currentWeekDay = Nmonth.get(Calendar.DAY_OF_WEEK) - 1;
            for (int i = 0; i < currentWeekDay; i++) {
                // For March 2024, the 1st is a Friday, so currentWeekDay is 5. February has 29
                // days, so j runs from 29-5+1 = 25 up to 29.
                int j = daysInPrevMonth - currentWeekDay + 1 + i;
                Mois = (prevMonth);
                // A borrowed previous-month day that is today still gets the CurDay tag.
                if (j == getCurrentDayOfMonth() && Mois == getCurrentMonth()
                        && prevYear == getCurrentYear()) {
                    day = j + "-" + CUR + "-" + (prevMonth) + "-" + prevYear;
                    list.add(day);
                } else {
                    day = j + "-" + T1 + "-" + (prevMonth) + "-" + prevYear;
                    list.add(day);
                }
            }

            int current = 1;
            String T2 = "WHITE";

            while (current <= daysInMonth) {
                Mois = (month);

                if (current == getCurrentDayOfMonth() && Mois == getCurrentMonth()
                        && year == getCurrentYear()) {
                    day = current + "-" + CUR + "-" + (month) + "-" + year;
                    list.add(day);
                    current += 1;
                } else {
                    day = current + "-" + T2 + "-" + (month) + "-" + year;
                    list.add(day);
                    current += 1;
                }
            }
            // list.size() changes inside the loop, so the bound is re-read each pass. For March
            // 2024 the list holds 5+31 = 36 entries. Days are added while i < (36+i) % 7, which
            // stops after 6 more at 42, a whole number of weeks. When the size is already a
            // multiple of 7, nothing is added.
            int i = 0;
            String T3 = "GREY";
            while (i < list.size() % 7) {
                i++;
                if (i == getCurrentDayOfMonth() && nextMonth == getCurrentMonth()
                        && nextYear == getCurrentYear()) {
                    day = i + "-" + CUR + "-" + (nextMonth) + "-" + nextYear;
                    list.add(day);

                } else {
                    day = i + "-" + T3 + "-" + (nextMonth) + "-" + nextYear;
                    list.add(day);
                }

            }

        }

        @Override
        @SuppressLint({"SetTextI18n", "InflateParams"})
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled by the GridView, so inflation happens only when there is no view
            // to reuse. Every attribute below is reset on each call because a recycled view
            // carries its old state.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) _context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.calendar_days, parent, false);
            }

            gridcell = convertView.findViewById(R.id.calendar_days);
            gridcell.setTextSize(TypedValue.COMPLEX_UNIT_PX, TxtSize2);
            gridcell.setOnClickListener(this);


            String[] day_color = list.get(position).split("-");
            String theday = day_color[0];

            gridcell.setText(theday);
            // The tag repeats the first four entry parts separated by spaces; onClick splits it
            // back apart.
            gridcell.setTag(day_color[0] + " " + day_color[1] + " " + day_color[2]
                    + " " + day_color[3]);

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


            // Selection overrides every other background. Today's cell keeps its CurDay background
            // unless it is selected, and all other cells get the plain one.
            if (day_color.length == 5 && day_color[4].equals("SelDay")) {

                SetMyBackground2(gridcell, ContextCompat.getDrawable(getApplicationContext(), R.drawable.selected_day_calendar));
            } else if (!day_color[1].equals("CurDay")) {
                SetMyBackground2(gridcell, ContextCompat.getDrawable(getApplicationContext(), R.drawable.days_calendar_click2));
            }


            // After a click, the first getView call that runs performs the check. It uses the Task
            // fields, not the position being rendered.
            if (ChooseDate == 1) {
                if (TaskMonth != null) {

                    ChooseDate = 0;

                    int MyMyYear = Integer.valueOf(TaskYear);
                    int MyMyMonth = Integer.valueOf(TaskMonth);// Demarer a 0
                    int MyMyDay = Integer.valueOf(TaskDay);
                    // Check date
                    Calendar presentTime = Calendar.getInstance();
                    int MyNowYear = presentTime.get(Calendar.YEAR);
                    int MyNowMonth = presentTime.get(Calendar.MONTH);// Demarer a 0
                    int MyNowDay = presentTime.get(Calendar.DATE);

                    // Compares year, then month, then day, with both months zero-based. Example:
                    // today is 15 March 2024 (month 2), and a click on 10 March 2024 passes the
                    // year and month tests and fails on 10 < 15. It is rejected.
                    if ((MyMyYear < MyNowYear) || ((MyMyYear == MyNowYear) && (MyMyMonth < MyNowMonth))
                            || ((MyMyYear == MyNowYear) && (MyMyMonth == MyNowMonth) && (MyMyDay < MyNowDay))) {
                        @SuppressLint("StringFormatInvalid")
                        String Mymessage = getString(R.string.CalendarNoDate);
                        String MyDay, MyMonth;
                        // Month shown to the user starts at 1
                        int MyShownMonth = MyNowMonth + 1;
                        if (MyNowDay < 10) {
                            MyDay = "0" + String.valueOf(MyNowDay);
                        } else {
                            MyDay = String.valueOf(MyNowDay);
                        }
                        if (MyShownMonth < 10) {
                            MyMonth = "0" + String.valueOf(MyShownMonth);
                        } else {
                            MyMonth = String.valueOf(MyShownMonth);
                        }
                        Mymessage = Mymessage + " >= " + MyDay + "-" + MyMonth + "-" + String.valueOf(MyNowYear);
                        Toast.makeText(getApplicationContext(), Mymessage, Toast.LENGTH_LONG).show();
                        // Rebuilding the adapter for the shown month clears the rejected
                        // selection.
                        setGridCellAdapterToDate(month, year);
                    } else {
                        SetMyBackground2(gridcell, ContextCompat.getDrawable(getApplicationContext(), R.drawable.selected_day_calendar));

                        Calendar MyCalendar = Calendar.getInstance();
                        MyCalendar.set(MyMyYear, MyMyMonth, MyMyDay, 0, 0, 0);


                        // Calendar.DAY_OF_WEEK gives 1 for Sunday through 7 for Saturday.
                        int NumJourDeLaSemaine = MyCalendar.get(Calendar.DAY_OF_WEEK);


                        // return Back Intent
                        Intent returnIntent2 = new Intent();
                        // Year and Day are passed back as strings. MonthNum is the zero-based
                        // month, and Month is its name from MonthsInYear.
                        returnIntent2.putExtra("Year", TaskYear);
                        returnIntent2.putExtra("Month", MonthsInYear[MyMyMonth]);
                        returnIntent2.putExtra("MonthNum", MyMyMonth);
                        returnIntent2.putExtra("Day", TaskDay);
                        returnIntent2.putExtra("DayOfWeekNum", NumJourDeLaSemaine);

                        // The result code is 1 rather than RESULT_OK, so the caller must test for
                        // 1.
                        setResult(1, returnIntent2);
                        onBackPressed();
                    }

                }
            }
            return convertView;
        }


        @Override
        public void onClick(View view) {
            // The tag holds "day TAG month year". Splitting on runs of spaces yields those four
            // parts, with month zero-based.
            String TagTempo = (String) view.getTag();
            String delims = "[ ]+";

            String[] day_color = TagTempo.split(delims);
            String theday = day_color[0];
            String getTheMonth = day_color[2];
            String getTheYear = day_color[3];

            TaskYear = getTheYear;
            TaskMonth = getTheMonth;
            TaskDay = theday;
            ChooseDate = 1;


            String SelectedDay2 = theday + "-" + day_color[1] + "-" + getTheMonth + "-" + getTheYear;
            String SelectedDay = theday + "-" + day_color[1] + "-" + getTheMonth + "-" + getTheYear + "-" + "SelDay";

            // Clears the earlier selection by trimming the first five-part entry back to four
            // parts. Only one entry carries SelDay, so the loop stops there.
            for (int i = 0; i < list.size(); i++) {

                String itemstr = list.get(i);
                String[] parts = itemstr.split("-");
                if (parts.length == 5) {
                    String SelectedDay3 = parts[0] + "-" + parts[1] + "-" + parts[2] + "-" + parts[3];
                    list.set(i, SelectedDay3);
                    Calendaradapter.notifyDataSetChanged();
                    break;

                }
            }

            // Entries are unique by day, month and year, so at most one matches. Appending SelDay
            // marks it, and the refresh triggers the getView pass that consumes ChooseDate.
            for (int i = 0; i < list.size(); i++) {
                Boolean IsMatched = (list.get(i)).contentEquals(SelectedDay2);
                if (IsMatched) {

                    list.set(i, SelectedDay);
                    Calendaradapter.notifyDataSetChanged();

                    break;

                }
            }


        }

        int getCurrentDayOfMonth() {
            return currentDayOfMonth;
        }


        int getCurrentYear() {
            return currentYear;
        }


        int getCurrentMonth() {
            return currentMonth;
        }


        private void setCurrentDayOfMonth(int currentDayOfMonth) {
            this.currentDayOfMonth = currentDayOfMonth;
        }


        private void setCurrentYear(int currentYear) {
            this.currentYear = currentYear;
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
     * Below API 16 only the deprecated setBackgroundDrawable exists, so the call is chosen by SDK
     * level.
     */
    private void SetMyBackground2(Button MyButton, Drawable MyDrawable) {

        if (Build.VERSION.SDK_INT < 16) {
            //noinspection deprecation
            MyButton.setBackgroundDrawable(MyDrawable);

        } else {
            MyButton.setBackground(MyDrawable);
        }
    }


    /**
     * Created with no argument, so it posts to the looper of the thread that constructs the
     * activity.
     */
    private final Handler repeatedHandler = new Handler();

    /**
     * Performs the same month step as ACTION_DOWN for whichever arrow is in myView. It then
     * reschedules itself in 300 ms until onTouch removes it on release.
     */
    private final Runnable newRunnable = new Runnable() {
        @Override
        public void run() {

            if (myView == prevMonth) {

                if (month <= 1) {
                    month = 12;
                    year--;
                } else {
                    month--;
                }


                setGridCellAdapterToDate(month, year);
            } else if (myView == nextMonth) {

                if (month > 11) {
                    month = 1;
                    year++;
                } else {
                    month++;
                }


                setGridCellAdapterToDate(month, year);
            }

            repeatedHandler.postDelayed(newRunnable, 300);
        }
    };

}
