/*
 * Shows a ticking digital clock inside a layout that already holds a time text view
 * (NightDigiClock) and an am/pm label (am_pm). Each constructor reads the 12/24-hour preference
 * into a static pattern shared by all instances. Attaching to a window builds a ticker that
 * formats the current time, updates the am/pm label and reschedules itself on the next whole
 * second of uptime. Detaching raises a flag that makes the next pending tick return without
 * rescheduling, which ends the loop.
 */
package com.evribex.milleniumalarmplus;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DigitalClock2 extends LinearLayout {

    private static final String TWELVE_HOUR_FORMAT = "hh:mm:ss";
    private static final String TWENTY_FOUR_HOUR_FORMAT = "HH:mm:ss";

    private Calendar mCalendar2;
    /**
     * Static, so the most recently constructed clock's preference read sets the pattern for every
     * instance; it must be set before onAttachedToWindow reads it.
     */
    private static String mFormat2;
    private Runnable mTicker2;
    private AmPm2 mAmPm2;
    /**
     * Checked at the start of each tick; reset on attach so that a re-attached clock starts
     * ticking again.
     */
    private boolean mTickerStopped2 = false;

    public DigitalClock2(Context context) {
        super(context);
        initClock(context);

    }

    public DigitalClock2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClock(context);
    }

    private void initClock(Context context) {
        if (mCalendar2 == null) {
            mCalendar2 = Calendar.getInstance();
        }
        FormatChangeObserver2 mFormatChangeObserver2 = new FormatChangeObserver2();
        context.getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI, true, mFormatChangeObserver2);
        setFormat(context);
    }

    @Override
    protected void onAttachedToWindow() {
        mTickerStopped2 = false;
        super.onAttachedToWindow();
        final Handler mHandler2 = new Handler();

        // The time view is looked up in this layout's own subtree, so it must be a child of this
        // clock.
        final TextView DigiTime2 = (TextView) findViewById(R.id.NightDigiClock);

        mAmPm2 = new AmPm2(this);
        // The am/pm label is visible only when the 12-hour pattern is in use.
        mAmPm2.setShowAmPm2(mFormat2.equals(TWELVE_HOUR_FORMAT));
        // requests a tick on the next hard-second boundary
        mTicker2 = new Runnable() {
            @Override
            public void run() {
                if (mTickerStopped2)
                    return;
                mCalendar2.setTimeInMillis(System.currentTimeMillis());
                SimpleDateFormat format = new SimpleDateFormat(mFormat2);
                DigiTime2.setText(format.format(mCalendar2.getTime()));
                DigiTime2.setSelected(true);
                // AM_PM is 0 for AM, so the locale's AM string is shown before noon and the PM
                // string after.
                mAmPm2.setIsMorning2(mCalendar2.get(Calendar.AM_PM) == 0);

                invalidate();
                long now = SystemClock.uptimeMillis();
                // Rounds up to the next whole second of uptime: 12345 gives 13000, and exactly
                // 12000 gives 13000.
                long next = now + (1000 - now % 1000);
                mHandler2.postAtTime(mTicker2, next);
            }
        };
        mTicker2.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mTickerStopped2 = true;
    }

    /**
     * Reads 12/24 mode from the app preferences
     */
    private static boolean get24HourMode(final Context context) {
        // Defaults to 24-hour mode when the preference has never been written.
        return MySharedPreferences.readBoolean(context,"TimeFormat",true);
    }

    private static void setFormat(Context context) {
        if (get24HourMode(context)) {
            mFormat2 = TWENTY_FOUR_HOUR_FORMAT;
        } else {
            mFormat2 = TWELVE_HOUR_FORMAT;
        }
    }

    static class AmPm2 {

        private final TextView mAmPm2;
        private final String mAmString2, mPmString2;

        AmPm2(View parent) {
            mAmPm2 = (TextView) parent.findViewById(R.id.am_pm);
            // Locale AM/PM strings, where index 0 is AM and index 1 is PM.
            String[] ampm = new DateFormatSymbols().getAmPmStrings();
            mAmString2 = ampm[0];
            mPmString2 = ampm[1];
        }

        void setShowAmPm2(boolean show) {
            mAmPm2.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        void setIsMorning2(boolean isMorning) {

            mAmPm2.setText(isMorning ? mAmString2 : mPmString2);
        }
    }

    private static class FormatChangeObserver2 extends ContentObserver {

        FormatChangeObserver2() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {

        }
    }
}
