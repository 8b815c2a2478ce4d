/*
 * Runs the stopwatch as a foreground Android service so it keeps counting apart from its screen.
 * Start intents carry an int extra "StopWatchStart", and onStartCommand sends it to the start,
 * stop, reset, lap or screen-reattach handler. While running, a Handler re-posts a runnable every
 * 100 ms; each run adds the elapsed wall-clock time to accumTime, writes it into the screen's
 * static time view and, if enabled, refreshes the notification. Laps go into the list shared with
 * StopwatchActivity and are drawn by the inner adapter, styled from preferences read in onCreate.
 * Each state change is saved as "SWState" and broadcast.
 */
package com.evribex.milleniumalarmplus;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.IBinder;
import androidx.core.app.NotificationCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class StopWatchService extends Service {

	/**
	 * Tick period in milliseconds for the display refresh; elapsed time comes from clock
	 * differences, so a late tick delays the display but does not lose time.
	 */
	private final long StopWatchInterval = 100;

	/**
	 * accumTime is the total counted milliseconds; startTime is the moment up to which it has been
	 * counted; lapStartTime is where the current lap began.
	 */
	private long accumTime = 0;
	private long startTime = 0;
	private long lapStartTime = 0;

	/**
	 * timerRunning is the stopwatch's own running state, used by lap, stop and reset; StopwatchRun
	 * only gates whether the tick runnable does its work and re-posts itself.
	 */
	private boolean timerRunning = false;
	int StopWatchStart = 0;
	long StopWathTime;

	private Handler StopWatchHandler;
	private boolean StopwatchRun;

	long TotalLapsTime;
	private Runnable updateStopWatchTask = new Runnable() {

		// Adds the time since the previous tick and moves startTime forward, so every millisecond
		// is counted once. For example, with accumTime 1000 and startTime 5000, a tick at 5103
		// gives accumTime 1103 and startTime 5103.
		public void run() {
			if (StopwatchRun) {
				long currentTime = System.currentTimeMillis();
				accumTime = accumTime + (currentTime - startTime);
				startTime = currentTime;
				String CurentTime = formatTimeCounter(accumTime);
				try {
					// The screen's view is static and may be absent when the screen is closed, so
					// failures are ignored and counting goes on.
					StopwatchActivity.StopWatchTime.setText(CurentTime);
				} catch (final Exception e) {
				}
				StopWatchHandler.postDelayed(updateStopWatchTask,
						StopWatchInterval);

				if (TimeNotification) {
					// The notification shows the running total, the last lap number and TimeZero2,
					// which after a lap holds that lap's time.
					mNotifManager.notify(myID, ShowNotif(CurentTime, LapNumb,
							TimeZero2));
					// update notif
				}
			}
		}
	};

	LayoutInflater StopWatchinflater;
	ArrayList<HashMap<String, Object>> LapsArrayList;
	StopWatchCustomAdapter StropWatchAdapter;
	Animation StopWatchAnim;
	View StopWatchChild;

	private Notification notif;
	private NotificationManager mNotifManager;
	/**
	 * Used both as the notification id and as the PendingIntent request code.
	 */
	static final int myID = 71026;
	String AppTitle;
	String StopwatchTitle;

	@Override
	public IBinder onBind(final Intent intent) {
		// Returning null means clients can only start the service, not bind to it.
		return null;
	}

	@Override
	public void onCreate() {

		super.onCreate();

		StopWatchHandler = new Handler();

		// TimeZero1 uses the hundredths format and TimeZero2 the tenths format until the first lap
		// replaces them.
		TimeZero1 = formatTime(0);
		TimeZero2 = formatTimeCounter(0);

		final TypedArray TextColorIds = getResources().obtainTypedArray(
				R.array.TextColors);
		final TypedArray TextSizes = getResources().obtainTypedArray(
				R.array.TextSizes);
		TextFontIds = getResources().getStringArray(R.array.TextFontArray);
		LapNumb = "00";

		TitlesSizePosition = MySharedPreferences.readInteger(
				getApplicationContext(), "TitlesSize", 6);

		// The second argument is the fallback resource used when the array entry at that position
		// is not a resource.
		TitleTextSizeID = TextSizes.getResourceId(TitlesSizePosition,
				R.dimen.text_size6);

		TitleSizeID = getResources().getDimension(TitleTextSizeID);

		TextColorPosition = MySharedPreferences.readInteger(
				getApplicationContext(), "TextColor", 0);
		TitlesColorPosition = MySharedPreferences.readInteger(
				getApplicationContext(), "TitlesColor", 34);

		LastTxtColorID = TextColorIds.getResourceId(TextColorPosition,
				R.color.TitlesColors);
		LastTitlesColorID = TextColorIds.getResourceId(TitlesColorPosition,
				R.color.TitlesColors);

		// Both typed arrays are recycled here, after their ids have been read; no later code reads
		// them.
		TextColorIds.recycle();
		TextSizes.recycle();

		TimerFontPosition = MySharedPreferences.readInteger(
				getApplicationContext(), "TimerFont", 0);
		TextFontPosition = MySharedPreferences.readInteger(
				getApplicationContext(), "TextFont", 0);
		// Must run after TextFontIds is loaded, because positions above 3 index into it.
		TextFont = GetFont(TextFontPosition);

		TimerFont = GetFont(TimerFontPosition);

		StopWatchinflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The laps are the screen's list, which it saves, shares and imports.
		if (StopwatchActivity.LapsArrayList == null) {
			StopwatchActivity.LapsArrayList = new ArrayList<>();
		}
		LapsArrayList = StopwatchActivity.LapsArrayList;
		StropWatchAdapter = new StopWatchCustomAdapter(this,
				R.layout.stopwatchlistitems, LapsArrayList);
		try {
			StopwatchActivity.ListViewLaps.setAdapter(StropWatchAdapter);
		} catch (final Exception e) {
		}
		StopWatchAnim = AnimationUtils.loadAnimation(this, R.anim.stopwatch_anim);
		StopwatchTitle = getResources().getString(R.string.StopWatch);
		mNotifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		try {
			// Marks the service as running for the screen; onDestroy clears the flag again.
			StopwatchActivity.RunningService = true;
		} catch (final Exception e) {
		}
	}

	@Override
	public void onDestroy() {

		super.onDestroy();

		try {
			// Dropping all pending callbacks stops the tick loop, so no tick reaches a destroyed
			// service.
			StopWatchHandler.removeCallbacksAndMessages(null);
		} catch (final Exception e) {
		}
		try {

			StopwatchActivity.RunningService = false;
		} catch (final Exception e) {
		}
	}

	@Override
	public int onStartCommand(final Intent Myintent, final int flags,
			final int startId) {
		if (Myintent == null) {
			// A null intent has no command to run; 0 is START_STICKY_COMPATIBILITY.
			return 0;
		} else {

			try {
				StopWatchStart = Myintent.getExtras()
						.getInt("StopWatchStart");
			} catch (Exception e1) {
				// A missing extras bundle throws and ends here, so it falls to the final branch
				// and stops the service.
				StopWatchStart = 0;
			}

			// Code 5 reconnects a reopened screen: it sets the adapter on the new list view and
			// shows the current total. If the stopwatch is stopped and has no laps, the service
			// has nothing to keep and stops itself.
			if (StopWatchStart == 5) {
				try {
					StopwatchActivity.ListViewLaps
							.setAdapter(StropWatchAdapter);
					final String CurentTime = formatTimeCounter(accumTime);

					StopwatchActivity.StopWatchTime.setText(CurentTime);
					if ((timerRunning) || (LapsArrayList.size() != 0)) {
						;
					} else {
						stopSelf();
					}
				} catch (final Exception e) {
				}
			} else if (StopWatchStart > 0) {
				// The notification preference is read again on every command, so a change takes
				// effect at the next button press.
				TimeNotification = MySharedPreferences.readBoolean(
						getApplicationContext(), "TimeNotification", false);

				StopWathTime = Myintent.getExtras().getLong("StopWathTime");

				final long now = System.currentTimeMillis();

				if (notif == null) {
					final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
							this);
					mBuilder.setContentTitle(StopwatchTitle)
							.setSmallIcon(R.drawable.stopwatchicon).setWhen(now);
					notif = mBuilder.build();
				}
				// Every command from 1 upward, including 5 and unknown positive codes, reaches
				// this call. The service enters the foreground before the handler runs, showing
				// the lap number and the two zero or last-lap strings.
				startForeground(myID, ShowNotif(TimeZero1, LapNumb, TimeZero2));

				if (StopWatchStart == 1) {
					startChronoButtonClick(now);
				} else if (StopWatchStart == 2) {
					stopChronoButtonClick(now);
				} else if (StopWatchStart == 3) {
					resetChronoButtonClick(now);

				} else if (StopWatchStart == 4) {
					lapButtonClick(now);
				}

			} else {
				// A zero or negative code stops the service.
				stopSelf();
			}
			return super.onStartCommand(Myintent, flags, startId);
		}
	}

	private void startChronoButtonClick(long now) {

		// Removing any queued tick first keeps a second start from running two tick loops at once.
		StopWatchHandler.removeCallbacks(updateStopWatchTask);
		// accumTime is kept, so a start after a stop resumes from the old total. The lap clock
		// restarts at now, so paused time is not counted in the current lap.
		startTime = now;
		lapStartTime = now;
		timerRunning = true;
		StopwatchRun = true;

		StopWatchHandler.postDelayed(updateStopWatchTask, StopWatchInterval);
		SendState(1);
	}

	/**
	 * Tells the stopwatch screen the new state: 1 running, 0 stopped (both kept as "SWState",
	 * which its start button reads) and 3 for a new lap.
	 */
	private void SendState(int State) {
		if (State != 3) {
			MySharedPreferences.writeInteger(this, "SWState", State);
		}
		sendBroadcast(new Intent("com.evribex.milleniumalarmplus.updateprogress").putExtra("stopWatchStart", State));
	}

	private void stopChronoButtonClick(long now) {
		if (timerRunning) {
			StopwatchRun = false;
			StopWatchHandler.removeCallbacks(updateStopWatchTask);
			// The lap is recorded before timerRunning is cleared, because lapButtonClick does
			// nothing once it is false; so stopping always adds a final lap.
			lapButtonClick(now);
			// Adds the part since the last tick, which the cancelled runnable never counted.
			accumTime += now - startTime;
			final String CurentTime = formatTimeCounter(accumTime);
			try {

				StopwatchActivity.StopWatchTime.setText(CurentTime);
			} catch (final Exception e) {
			}
			timerRunning = false;
			SendState(0);
		}
	}

	String LapNumb;
	String TimeZero1, TimeZero2;

	/**
	 * Clears the total and all laps. If the stopwatch was running, it starts again from zero
	 * without being stopped; otherwise it stays stopped at zero.
	 */
	private void resetChronoButtonClick(long now) {

		accumTime = 0;
		StopwatchRun = false;
		StopWatchHandler.removeCallbacks(updateStopWatchTask);
		TimeZero1 = formatTime(0);
		TimeZero2 = formatTimeCounter(0);

		LapNumb = "00";
		// Removes the notification posted under myID, including the one startForeground has just
		// shown for this command.
		mNotifManager.cancel(myID);

		try {
			LapsArrayList.clear();

			TotalLapsTime = 0;
			StropWatchAdapter.notifyDataSetChanged();
		} catch (final Exception e) {
		}
		try {
			StopwatchActivity.StopWatchTime.setText(TimeZero2);
		} catch (final Exception e) {
		}
		if (timerRunning) {
			startTime = now;
			lapStartTime = now;
			StopwatchRun = true;
			StopWatchHandler.postDelayed(updateStopWatchTask, StopWatchInterval);
		}
		SendState(timerRunning ? 1 : 0);

	}

	private void lapButtonClick(long now) {
		// Laps are taken only while running; otherwise the call does nothing.
		if (timerRunning) {

			// The lap time is measured from lapStartTime, not from startTime, which each tick
			// moves forward. TotalLapsTime is the sum of all lap times, so it leaves out paused
			// periods.
			final long lapTime = now - lapStartTime;
			lapStartTime = now;
			TotalLapsTime = TotalLapsTime + lapTime;
			final HashMap<String, Object> AddLap = new HashMap<>();
			final int LapNumber = LapsArrayList.size() + 1;
			String LapNumS = String.valueOf(LapNumber);
			// Numbers below 10 get a leading zero: the 3rd lap becomes "03", while the 12th stays
			// "12".
			if (LapNumber < 10) {
				LapNumS = "0" + String.valueOf(LapNumber);
			}
			final String TimeLap = formatTime(lapTime);
			final String TotalTimeLap = formatTime(TotalLapsTime);

			AddLap.put("LapNumber", LapNumS);
			AddLap.put("LapTime", TimeLap);
			AddLap.put("StopWatchTime", TotalTimeLap);

			LapsArrayList.add(AddLap);
			StropWatchAdapter.notifyDataSetChanged();

			try {
				// Scrolls to the new row and animates the last visible child, which after the
				// scroll is expected to be that row.
				StopwatchActivity.ListViewLaps.setSelection(LapNumber - 1);

				StopWatchChild = null;
				StopWatchChild = StopwatchActivity.ListViewLaps.getChildAt(
						StopwatchActivity.ListViewLaps.getChildCount() - 1);
				if (StopWatchChild != null) {
					StopWatchChild.startAnimation(StopWatchAnim);
				}
			} catch (final Exception e) {
			}

			// These fields feed the notification on later ticks: the lap number, the last lap time
			// as TimeZero2 and the lap total as TimeZero1.
			LapNumb = LapNumS;
			TimeZero2 = TimeLap;
			TimeZero1 = TotalTimeLap;

			mNotifManager.notify(myID, ShowNotif(TotalTimeLap, LapNumb,
					TimeZero2));
			SendState(3);
		}

	}

	private String formatTime(long elapseTime) {

		// Adding 5 ms rounds the hundredths to the nearest value. For example, 1234 becomes 1239
		// and shows 0:00:01.23, while 1236 becomes 1241 and shows 0:00:01.24. Hours are not
		// wrapped, so 90 minutes shows as 1:30:00.00.
		elapseTime = elapseTime + 5;

		int seconds = (int) (elapseTime / 1000);
		int minutes = seconds / 60;
		final int hours = minutes / 60;
		minutes = minutes % 60;
		seconds = seconds % 60;
		final int milliseconds = (int) (elapseTime % 1000) / 10;

		final String retValue = String.format(Locale.US, "%d:%02d:%02d.%02d",
				hours, minutes, seconds, milliseconds);
		return retValue;
	}

	private String formatTimeCounter(long elapseTime) {

		// Shows tenths after the same 5 ms shift. For example, 1234 becomes 1239 and shows
		// 0:00:01.2, while 1299 becomes 1304 and shows 0:00:01.3.
		elapseTime = elapseTime + 5;

		int seconds = (int) (elapseTime / 1000);
		int minutes = seconds / 60;
		final int hours = minutes / 60;
		minutes = minutes % 60;
		seconds = seconds % 60;
		final int milliseconds = (int) ((elapseTime % 1000) / 100);

		final String retValue = String.format(Locale.US, "%d:%02d:%02d.%d",
				hours, minutes, seconds, milliseconds);
		return retValue;
	}

	private boolean TimeNotification;
	String[] TextFontIds;
	String TypeFaceName;
	Typeface TitlefontTest, TextFont, TimerFont;

	int TitlesSizePosition, TitleTextSizeID, TextColorPosition, LastTxtColorID,
			TitlesColorPosition, LastTitlesColorID, TextFontPosition,
			TimerFontPosition;

	float TitleSizeID;

	/**
	 * Positions 0 to 3 select built-in typefaces. Higher positions take an asset path from
	 * TextFontIds and must lie within that array. If the asset fails to load, the result falls
	 * back to sans serif.
	 */
	private Typeface GetFont(int FontPosition) {
		TitlefontTest = Typeface.DEFAULT;

		if (FontPosition != 0) {

			if (FontPosition == 1) {
				TitlefontTest = Typeface.SERIF;
			} else if (FontPosition == 2) {
				TitlefontTest = Typeface.SANS_SERIF;
			} else if (FontPosition == 3) {
				TitlefontTest = Typeface.MONOSPACE;
			} else {
				TypeFaceName = TextFontIds[FontPosition];
				try {
					TitlefontTest = Typeface.createFromAsset(
							getApplicationContext().getAssets(), TypeFaceName);
				} catch (final Exception e) {
					TitlefontTest = Typeface.SANS_SERIF;
				}

			}
		}
		return TitlefontTest;
	}

	public Notification ShowNotif(String TimeZero, String LapNumb,
			String TimeZero2) {

		// Builds the base notification the first time it is needed; later calls reuse that object
		// and only replace its content view and intent.
		if (notif == null) {
			final long now = System.currentTimeMillis();
			final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					this);
			mBuilder.setContentTitle(StopwatchTitle)
					.setSmallIcon(R.drawable.stopwatchicon).setWhen(now);

			notif = mBuilder.build();
		}
		String TimeZero3;

		// The third text line ends with the TimeZero1 field, not a parameter, so it shows the last
		// lap total even when the first argument is the running time.
		TimeZero3 = TimeZero1;

		final Intent notiIntent = new Intent(getApplicationContext(),
				MainActivity.class);

		notiIntent.putExtra("OpenSlider2", "OpenSlider2");
		// Opens the main screen with the "OpenSlider2" extra; CLEAR_TOP with SINGLE_TOP reuses an
		// existing instance instead of stacking a new one.
		notiIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		notiIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		final PendingIntent pi = PendingIntent.getActivity(
				getApplicationContext(), myID, notiIntent, 0);

		notif.flags |= Notification.FLAG_FOREGROUND_SERVICE;

		final RemoteViews contentView = new RemoteViews(getPackageName(),
				R.layout.stopwatch_notification);
		contentView.setImageViewResource(R.id.status_icon,
				R.drawable.stopwatchicon);
		contentView.setTextViewText(R.id.status_text, StopwatchTitle);
		contentView.setTextViewText(R.id.status_text2, TimeZero);

		contentView.setTextViewText(R.id.status_text3, LapNumb + " " + TimeZero2 + "/" + TimeZero3);

		contentView.setTextColor(R.id.status_text, getMyColor(this, LastTitlesColorID));
		contentView.setTextColor(R.id.status_text2, getMyColor(this, LastTxtColorID));
		contentView.setTextColor(R.id.status_text3, getMyColor(this, LastTxtColorID));

		notif.contentView = contentView;
		notif.contentIntent = pi;

		return notif;
	}

	public class StopWatchCustomAdapter extends
			ArrayAdapter<HashMap<String, Object>> {

		StopWatchHolder StopWatchHolder;

		public StopWatchCustomAdapter(Context context,
				int textViewResourceId,
				ArrayList<HashMap<String, Object>> AllTasks) {
			super(context, textViewResourceId, AllTasks);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Styling is applied only when a row is first inflated. Recycled rows keep their
			// holder in the tag and only get new text, so the style preferences are read once, in
			// onCreate.
			if (convertView == null) {

				convertView = StopWatchinflater.inflate(
						R.layout.stopwatchlistitems, null);
				StopWatchHolder = new StopWatchHolder();

				StopWatchHolder.LapTime = (TextView) convertView
						.findViewById(R.id.LapTime);
				StopWatchHolder.LapNumber = (TextView) convertView
						.findViewById(R.id.LapNumber);
				StopWatchHolder.StopWatchTime = (TextView) convertView
						.findViewById(R.id.StopWatchTime);
				StopWatchHolder.StopWatchLayout = (LinearLayout) convertView
						.findViewById(R.id.StopWatchItemsLayout);

				StopWatchHolder.LapTime.setTextColor(getMyColor(StopWatchService.this, LastTxtColorID));

				StopWatchHolder.StopWatchTime.setTextColor(getMyColor(StopWatchService.this, LastTitlesColorID));

				StopWatchHolder.LapNumber.setTextColor(getMyColor(StopWatchService.this, LastTxtColorID));

				StopWatchHolder.LapTime.setTypeface(TimerFont);
				StopWatchHolder.StopWatchTime.setTypeface(TimerFont);
				StopWatchHolder.LapNumber.setTypeface(TextFont);

				final float TtlSize = TitleSizeID * 1.1f;
				StopWatchHolder.LapTime.setTextSize(
						TypedValue.COMPLEX_UNIT_PX, TtlSize);
				StopWatchHolder.StopWatchTime.setTextSize(
						TypedValue.COMPLEX_UNIT_PX, TtlSize);
				StopWatchHolder.LapNumber.setTextSize(
						TypedValue.COMPLEX_UNIT_PX, TtlSize);

				if ((TextColorPosition == 1) || (TextColorPosition == 3)) {
					StopWatchHolder.LapTime.setShadowLayer(1,
							getMyColor(StopWatchService.this, R.color.TitlesColors),
							0, 0);
					StopWatchHolder.StopWatchTime.setShadowLayer(1,
							getMyColor(StopWatchService.this, R.color.TitlesColors),
							0, 0);
					StopWatchHolder.LapNumber.setShadowLayer(1, getMyColor(
							StopWatchService.this, R.color.TitlesColors), 0, 0);
				}

				convertView.setTag(StopWatchHolder);

				final int count = parent.getChildCount();
				// Animates a newly inflated row only when the list has no children yet, which is
				// the case for the first row.
				if (count == 0) {

					convertView.startAnimation(StopWatchAnim);

				}

			} else {
				StopWatchHolder = (StopWatchHolder) convertView.getTag();
			}

			// Each row map must hold the keys "LapTime", "LapNumber" and "StopWatchTime", as
			// lapButtonClick writes them; a missing key would throw a NullPointerException at
			// toString.
			StopWatchHolder.LapTime.setText(LapsArrayList.get(position)
					.get("LapTime").toString());
			StopWatchHolder.LapNumber.setText(LapsArrayList.get(position)
					.get("LapNumber").toString());
			StopWatchHolder.StopWatchTime.setText(LapsArrayList.get(position)
					.get("StopWatchTime").toString());

			return convertView;

		}

		public class StopWatchHolder {
			TextView LapTime;
			TextView LapNumber;
			TextView StopWatchTime;
			LinearLayout StopWatchLayout;

		}
	}

	public int getMyColor(Context MyContext, int ColorId) {
		// From API 23, the color is read from the given context; older versions use this service's
		// resources through the older getColor call.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			return MyContext.getColor(ColorId);
		} else {
			return getResources().getColor(ColorId);
		}
	}
}
