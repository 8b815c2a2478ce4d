/*
 * Runs countdown timer number 5 as a foreground service. onStartCommand reads the duration in
 * milliseconds from the "TimerTime" extra, shows an ongoing notification, and after a 100 ms
 * handler delay starts a CountDownTimer. Each tick writes the remaining time into static views of
 * TimerActivity and can refresh the ongoing notification with elapsed/total time and a progress
 * bar. On finish it holds a CPU wake lock while it optionally rings, posts a completion
 * notification, vibrates, opens MainActivity and restarts the countdown. CloseTimerPlayer later
 * ends the alert and stops the service unless auto-restart is on.
 */
package com.evribex.milleniumalarmplus;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import androidx.core.app.NotificationCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RemoteViews;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Timer5Service extends Service {

	/**
	 * ID of the completion notification posted in onFinish; it is also that notification's
	 * PendingIntent request code and is cancelled in onDestroy.
	 */
	private final int Timer5NotifID =33184;
	/**
	 * ID of the ongoing notification: startForeground uses the same literal 45685, so notify(myID,
	 * ...) updates the foreground notification in place.
	 */
	static final int myID = 45685;
	/**
	 * Timer number from the starting intent; zero or a missing extra makes onStartCommand stop the
	 * service.
	 */
	int TimerNum = 0;

	/**
	 * Tick interval passed to CountDownTimer when StartTimer builds one; the value at construction
	 * is what that timer keeps. onTick sets it to 1000, so timers built later (auto-restart) tick
	 * once per second.
	 */
	private long TimerCountInterval = 1;
	String InitialTime;

	String TimerLabel;
	String Timer;
	String TimerTitle;
	
	/**
	 * One Notification object is reused: ShowNotif swaps its content view and intent on every call
	 * instead of building a new one.
	 */
	private Notification noti;
	NotificationManager mNotificationManager;
	/**
	 * Total length of the current run in ms, refreshed on each tick; onFinish uses it as both max
	 * and value so the progress bar shows full.
	 */
	long CounterTime = 0;
	long Count;
	
	private Handler UpdateHandler;

	String TimerTimeStr;

	Animation TimerAlarmAnim;

	String TimerRingtonePath5;
	int TimerRingDuration5;
	
	String Timer5TimeValue;	
	
	Uri TimerRingPathUri5;
	/**
	 * Static, so it can be reached through the class name; playSound, CloseTimerPlayer and
	 * onDestroy stop and release it only while it is playing.
	 */
	static MediaPlayer TimerMediaPlayer5;

	int TimerVolValueNumb;
	String TimerTime5String;

	/**
	 * Pattern chosen by GetcurentTime when the device is not set to 24-hour time; KK gives hours
	 * 00-11 followed by the AM/PM marker.
	 */
	private static final String M12 = "KK:mm a";
	private static final String M24 = "HH:mm";
	
	int LastTitlesColorID;
	int LastTxtColorID;

	boolean AutoRestartTimer5;
	
	public Timer5Service(){}
	
	boolean TimerRingCheckState;
	boolean TimerNotifState5;
	boolean TimerVibrState5;
	static Vibrator TimerVibrator5;
	int TimerVibrDuration5;

	String StartTime;
	String Stop;
	String Start;
	String Pause;
	String STARTMini;
	
	long TimerTime;

	/**
	 * Elapsed ms of the current run, computed on each tick as CounterTime minus the remaining
	 * time.
	 */
	long Passed;

	CountDownTimer MyTimer;

	boolean TimeNotification;

	static Handler TimerHandler5 = new Handler();

	int TimerVibrationPause;
	int TimerVibrationDur;
	/**
	 * Posts the runnable that cancels the vibration once the configured vibration time has passed.
	 */
	static Handler TimerHandler5Vibrate5 = new Handler();
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Created in onCreate, which runs on the main thread, so runnables posted through
		// runOnUiThread run there too.
		UpdateHandler = new Handler();		

		// Alarm Anim
		TimerAlarmAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.timer_alarm_anim);
		// Infinite reverse repetition makes the icon pulse until CloseTimerPlayer calls
		// clearAnimation.
		TimerAlarmAnim.setRepeatCount(Animation.INFINITE);
		TimerAlarmAnim.setRepeatMode(Animation.REVERSE);

		// The default is formatTimeCounter(0), which is "00:00:00".
		InitialTime = MySharedPreferences.readString(getApplicationContext(), "Timer5Time", formatTimeCounter((long)0));
		
		TimerLabel = MySharedPreferences.readString(getApplicationContext(), "Timer5Label", "");
		// An empty stored label falls back to the localized "Timer" text followed by " 5".
		if(TimerLabel.length() == 0){
			Timer = getResources().getString(R.string.Timer);
			TimerLabel = Timer + " 5";
		} 
		Stop = getString(R.string.STOP);
		Start = getString(R.string.START);
		Pause = getString(R.string.PAUSE);
		STARTMini = getString(R.string.STARTMini);

		mNotificationManager = (NotificationManager)getSystemService(Service.NOTIFICATION_SERVICE);
		// Placeholder notification built once; ShowNotif fills in the custom layout and tap intent
		// before every use.
		NotificationCompat.Builder mBuilder =  new NotificationCompat.Builder(this);
        mBuilder.setContentTitle(TimerLabel)
        .setSmallIcon(R.drawable.timericon)
        .setWhen(System.currentTimeMillis());
        noti = mBuilder.build();

		// The stored values are positions in the TextColors array, not colors; getResourceId
		// returns R.color.TitlesColors when that entry holds no resource.
		int TitlesColorPosition = MySharedPreferences.readInteger(getApplicationContext(), "TitlesColor", 34);
		int TextColorPosition = MySharedPreferences.readInteger(getApplicationContext(), "TextColor", 0);		
		TypedArray TextColorIds = getResources().obtainTypedArray(R.array.TextColors);
		LastTitlesColorID = TextColorIds.getResourceId(TitlesColorPosition, R.color.TitlesColors);
		LastTxtColorID = TextColorIds.getResourceId(TextColorPosition, R.color.TitlesColors);
		// The TypedArray goes back to the system here, so it must not be read after this line;
		// only the resolved IDs are kept.
		TextColorIds.recycle();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the flag first makes any tick still queued do nothing.
		mRun5 = false;
		
		try{
			// Cancelling the countdown keeps onFinish from ringing after the service is gone.
			if(MyTimer != null){
				MyTimer.cancel();
			}
		}catch(Exception E){}

		try{
			// Drops a StartTimer call still waiting in its 100 ms delay.
			UpdateHandler.removeCallbacksAndMessages(null);
		}catch(Exception e){}

		try{
			// Drops the pending CloseTimerPlayer, so it cannot touch the player or call stopSelf
			// later.
			TimerHandler5.removeCallbacksAndMessages(null);
		}catch(Exception e){}

		// Stop player 5
		try{
			if(TimerMediaPlayer5 != null && TimerMediaPlayer5.isPlaying()) {
				TimerMediaPlayer5.stop();
				TimerMediaPlayer5.release();
			}
		}catch(Exception e){}

		if (TimerVibrator5 != null) {
			TimerVibrator5.cancel();
			TimerHandler5Vibrate5.removeCallbacks(null);
		}		

		// Cancel notification
		try{
			NotificationManager nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			nManager.cancel(Timer5NotifID);
		}catch(Exception e){}

		// Releases the CPU lock in case the service is destroyed between the acquire and release
		// in onFinish.
		AlarmWakeLock.releaseCpuLock();	
	}


	static boolean mRun5;

	@Override
	public int onStartCommand(Intent Myintent, int flags, int startId) {

		// Stays 0 (START_STICKY_COMPATIBILITY) when the system restarts the service with a null
		// intent.
		int retour = 0;

		if(Myintent != null){
			// Get the Timer number
			try{
				// getExtras() returns null when the intent has no extras; the resulting exception
				// is caught and treated as timer 0.
				TimerNum = Myintent.getExtras().getInt("TimerNum");	
			}catch(Exception e){ TimerNum = 0;}						

			if(TimerNum > 0){
				// Elapsed time restarts for the new run.
				Passed = 1;
				TimerTime = Myintent.getExtras().getLong("TimerTime");											
				StartTime = formatTimeCounter(TimerTime);	
				
				TimeNotification = MySharedPreferences.readBoolean(getApplicationContext(), "TimeNotification", false);
				// With time notifications on, the second line starts as "00:00:00/HH:MM:SS" and
				// the progress bar at 0 of the full duration.
				if(TimeNotification){
					startForeground(45685, ShowNotif(StartTime, "00:00:00/" + StartTime, TimerTime, 0));
				} else {
					startForeground(45685, ShowNotif(StartTime, "", TimerTime, 0));
				}
					
				// Set before the delayed start so the first tick is not ignored.
				mRun5 = true;
				// StartTimer runs 100 ms later on the handler's thread, after startForeground has
				// returned.
				runOnUiThread(new Runnable() { 
					@Override
					public void run() {
						StartTimer(TimerTime);
					}
				});

			} else {
				// Stop the service here
				stopSelf();
			}				

			// Returns the base Service default start mode.
			retour = super.onStartCommand(Myintent, flags, startId);		
		}

		return retour;
	}

	// Posts the runnable on the service's handler after a short delay
	private void runOnUiThread(Runnable runnable) {
		// The 100 ms delay is the only difference from a plain post; the runnable still runs on
		// the main looper.
		UpdateHandler.postDelayed(runnable, 100);
	}

	/**
	 * Splits a millisecond count into "HH:MM:SS". The 5 ms added before dividing lifts values just
	 * under a whole second: 59996 ms becomes 60 s, giving "00:01:00"; 3723000 ms gives "01:02:03".
	 * Hours do not wrap at 24, and Locale.US keeps the digits ASCII.
	 */
	private String formatTimeCounter(long time){

		int seconds = (int)((time + 5)/1000);
		int minutes = seconds/60;
		int hours = minutes/60;
		minutes = minutes % 60;
		seconds = seconds % 60;

		String retValue = String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);

		return retValue;				
	}	

	/**
	 * Formats the current clock time as "KK:mm a" or "HH:mm", following the device's 24-hour
	 * setting.
	 */
	private String GetcurentTime(){
		Calendar c = Calendar.getInstance();		

		boolean TimeFormat = android.text.format.DateFormat.is24HourFormat(getApplicationContext());
		String DateFormat1 = M12;
		if(TimeFormat) DateFormat1 = M24;			

		SimpleDateFormat df = new SimpleDateFormat(DateFormat1);
		String formattedDate = df.format(c.getTime());

		return formattedDate;
	}	

	/**
	 * A null URI falls back in turn to the default alarm, ringtone and notification sound; a
	 * non-null URI is returned unchanged.
	 */
	private Uri getAlarmUri(Uri alert) {
		if (alert == null) {
			alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
			if (alert == null) {
				alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
				if (alert == null) {
					alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				}
			}
		}
		return alert;
	}

	/**
	 * Plays the URI on the alarm stream in a loop at Vol percent of the stream maximum.
	 */
	private void playSound(Context context, Uri alert, int Vol){

		try{
			if(TimerMediaPlayer5 != null && TimerMediaPlayer5.isPlaying()){
				TimerMediaPlayer5.stop();
				TimerMediaPlayer5.release();
			}
		}catch(Exception e){}

		// Stops the other timers' players too, so only this timer's alert is heard.
		StopPlayer();

		TimerMediaPlayer5 = null;
		TimerMediaPlayer5 = new MediaPlayer();
		try {
			TimerMediaPlayer5.setDataSource(context, alert);

			final AudioManager audiomanager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);		

			// Vol is a percentage scaled to the stream maximum and rounded: with a maximum of 7
			// and Vol 50, 3.5 rounds to 4. The device's alarm stream volume is changed, not only
			// this player's.
			int Maxvalue = audiomanager.getStreamMaxVolume(AudioManager.STREAM_ALARM);		
			double volumeDoublRight = (double)(Maxvalue*(((double)Vol)/100));
			double volumeDouble = (double)(Math.round(volumeDoublRight));
			int volume = (int)volumeDouble;			                  
			audiomanager.setStreamVolume(AudioManager.STREAM_ALARM, volume, 0);

			if (TimerMediaPlayer5 != null && !TimerMediaPlayer5.isPlaying()) {
				TimerMediaPlayer5.setAudioStreamType(AudioManager.STREAM_ALARM);
				TimerMediaPlayer5.prepare();
				TimerMediaPlayer5.start();
				// Looping keeps the sound going until CloseTimerPlayer or onDestroy stops it.
				TimerMediaPlayer5.setLooping(true);
			}
		} catch (IOException | IllegalArgumentException | IllegalStateException e) { TimerMediaPlayer5.release(); TimerMediaPlayer5 = null; Uri fallback = getAlarmUri(null); if (fallback != null && !fallback.equals(alert)) {playSound(context, fallback, Vol);} 
		}					
	}	


	/**
	 * Cancels the vibrators of timers 1-4 and 6-10 and clears their vibration handlers. Each timer
	 * has its own try block, so a failure on one still lets the rest be stopped.
	 */
	public void StopVibrations(){		
		try{
			if (Timer1Service.TimerVibrator1 != null) {
				Timer1Service.TimerVibrator1.cancel();
				Timer1Service.TimerHandler1Vibrate1.removeCallbacks(null);
			}
		} catch(Exception e){}

		try{
			if (Timer2Service.TimerVibrator2 != null) {
				Timer2Service.TimerVibrator2.cancel();
				Timer2Service.TimerHandler2Vibrate2.removeCallbacks(null);
			}
		} catch(Exception e){}

		try{
			if (Timer3Service.TimerVibrator3 != null) {
				Timer3Service.TimerVibrator3.cancel();
				Timer3Service.TimerHandler3Vibrate3.removeCallbacks(null);
			}
		} catch(Exception e){}

		try{
			if (Timer4Service.TimerVibrator4 != null) {
				Timer4Service.TimerVibrator4.cancel();
				Timer4Service.TimerHandler4Vibrate4.removeCallbacks(null);
			}
		} catch(Exception e){}	

		try{
			if (Timer6Service.TimerVibrator6 != null) {
				Timer6Service.TimerVibrator6.cancel();
				Timer6Service.TimerHandler6Vibrate6.removeCallbacks(null);
			}
		} catch(Exception e){}

		try{
			if (Timer7Service.TimerVibrator7 != null) {
				Timer7Service.TimerVibrator7.cancel();
				Timer7Service.TimerHandler7Vibrate7.removeCallbacks(null);
			}
		} catch(Exception e){}

		try{
			if (Timer8Service.TimerVibrator8 != null) {
				Timer8Service.TimerVibrator8.cancel();
				Timer8Service.TimerHandler8Vibrate8.removeCallbacks(null);
			}
		} catch(Exception e){}

		try{
			if (Timer9Service.TimerVibrator9 != null) {
				Timer9Service.TimerVibrator9.cancel();
				Timer9Service.TimerHandler9Vibrate9.removeCallbacks(null);
			}
		} catch(Exception e){}

		try{
			if (Timer10Service.TimerVibrator10 != null) {
				Timer10Service.TimerVibrator10.cancel();
				Timer10Service.TimerHandler10Vibrate10.removeCallbacks(null);
			}
		} catch(Exception e){}

	}	
	
	/**
	 * Stops and releases the players of timers 1-4 and 6-10, but only those that are playing.
	 * Separate try blocks keep one failing timer from blocking the others.
	 */
	public void StopPlayer(){
		
		try{
			if(Timer1Service.TimerMediaPlayer1 != null && Timer1Service.TimerMediaPlayer1.isPlaying()) {
				Timer1Service.TimerMediaPlayer1.stop();
				Timer1Service.TimerMediaPlayer1.release();
			}
		}catch(Exception e){}

		try{
			if(Timer2Service.TimerMediaPlayer2 != null && Timer2Service.TimerMediaPlayer2.isPlaying()) {
				Timer2Service.TimerMediaPlayer2.stop();
				Timer2Service.TimerMediaPlayer2.release();
			}
		}catch(Exception e){}	

		try{
			if(Timer3Service.TimerMediaPlayer3 != null && Timer3Service.TimerMediaPlayer3.isPlaying()) {
				Timer3Service.TimerMediaPlayer3.stop();
				Timer3Service.TimerMediaPlayer3.release();
			}
		}catch(Exception e){}

		try{
			if(Timer4Service.TimerMediaPlayer4 != null && Timer4Service.TimerMediaPlayer4.isPlaying()) {
				Timer4Service.TimerMediaPlayer4.stop();
				Timer4Service.TimerMediaPlayer4.release();
			}
		}catch(Exception e){}
		try{
			if(Timer6Service.TimerMediaPlayer6 != null && Timer6Service.TimerMediaPlayer6.isPlaying()) {
				Timer6Service.TimerMediaPlayer6.stop();
				Timer6Service.TimerMediaPlayer6.release();
			}
		}catch(Exception e){}
		
		try{
			if(Timer7Service.TimerMediaPlayer7 != null && Timer7Service.TimerMediaPlayer7.isPlaying()) {
				Timer7Service.TimerMediaPlayer7.stop();
				Timer7Service.TimerMediaPlayer7.release();
			}
		}catch(Exception e){}
		
		try{
			if(Timer8Service.TimerMediaPlayer8 != null && Timer8Service.TimerMediaPlayer8.isPlaying()) {
				Timer8Service.TimerMediaPlayer8.stop();
				Timer8Service.TimerMediaPlayer8.release();
			}
		}catch(Exception e){}
		
		try{
			if(Timer9Service.TimerMediaPlayer9 != null && Timer9Service.TimerMediaPlayer9.isPlaying()) {
				Timer9Service.TimerMediaPlayer9.stop();
				Timer9Service.TimerMediaPlayer9.release();
			}
		}catch(Exception e){}
		
		try{
			if(Timer10Service.TimerMediaPlayer10 != null && Timer10Service.TimerMediaPlayer10.isPlaying()) {
				Timer10Service.TimerMediaPlayer10.stop();
				Timer10Service.TimerMediaPlayer10.release();
			}
		}catch(Exception e){}
		
	}
	

	/**
	 * Refreshes the shared notification with the custom timer layout: label, two text lines, a
	 * progress bar of Progress out of TimerTime and the user's colors. Tapping it opens
	 * MainActivity with the "OpenSlider" extra. Callers pass it to startForeground or to notify
	 * with myID.
	 */
	public android.app.Notification ShowNotif(String Text2, String Text3, long TimerTime, long Progress){
		
		// Rebuilds the base notification in case it was not created yet.
		if(noti == null) {
			
		       NotificationCompat.Builder mBuilder =  new NotificationCompat.Builder(this);
		        mBuilder.setContentTitle(TimerLabel)
		        .setSmallIcon(R.drawable.timericon)
		        .setWhen(System.currentTimeMillis());

		        noti = mBuilder.build();
			
		}		
        
		
		Intent notiIntent = new Intent(getApplicationContext(), MainActivity.class);
		notiIntent.putExtra("OpenSlider", "OpenSlider");
		notiIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		notiIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
		PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), myID, notiIntent, 0);

		// Marks it as a foreground-service notification so it behaves as ongoing.
		noti.flags |= android.app.Notification.FLAG_FOREGROUND_SERVICE;
		RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.timer_notification);
		contentView.setImageViewResource(R.id.status_icon, R.drawable.timericon);
        SpannableString buffer = new SpannableString(TimerLabel);
        // Marquee truncation lets a long label scroll rather than being cut off.
        buffer.setSpan(TextUtils.TruncateAt.MARQUEE, 0, TimerLabel.length()-1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		contentView.setTextViewText(R.id.status_text, buffer);
		contentView.setTextViewText(R.id.status_text2, Text2);	
		contentView.setTextViewText(R.id.status_text3, Text3);
		// Both values are ms cast to int, so the bar's scale is the run length in milliseconds.
		contentView.setProgressBar(R.id.status_progress, (int)TimerTime, (int)Progress, false);		

		contentView.setTextColor(R.id.status_text, getMyColor(this, LastTitlesColorID));
		contentView.setTextColor(R.id.status_text2, getMyColor(this, LastTxtColorID));
		contentView.setTextColor(R.id.status_text3, getMyColor(this, LastTxtColorID));

		noti.contentView = contentView;		
		noti.contentIntent = pi;
		
		return noti;
	}	
	
	/**
	 * API 23 and later use Context.getColor; older versions use the Resources method.
	 */
	public int getMyColor(Context MyContext, int ColorId){
		int TextColor;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			TextColor = MyContext.getColor(ColorId);
		} else {
			TextColor = getResources().getColor(ColorId);
		}	

		return TextColor;
	}	
	
	/**
	 * Builds and starts a CountDownTimer for TimeMillis ms and stores it in MyTimer, replacing any
	 * earlier one. A zero or negative length starts nothing.
	 */
	public void StartTimer(long TimeMillis){
		
		if(TimeMillis > 0){
			MyTimer = new CountDownTimer(TimeMillis,TimerCountInterval) {

				@Override
				public void onTick(long millis) {
					// Ticks arriving after onDestroy or onFinish cleared the flag are ignored.
					if(mRun5){
						
						CounterTime = TimeMillis;
						TimerCountInterval = 1000;
						// Example: a 90000 ms run with 30000 ms left gives Passed 60000, so the
						// notification shows "00:00:30" and "00:01:00/00:01:30".
						Passed = CounterTime - millis;
						String counted = formatTimeCounter(millis);

						TimerActivity.TimerTime5.setText(counted);
						// The shared large display mirrors this timer only while its radio button
						// is selected.
						if(TimerActivity.TimerRadioBtn5.isChecked())TimerActivity.TimerTime.setText(counted);

						if(TimeNotification){
							String passed = formatTimeCounter(Passed);
							mNotificationManager.notify(myID, ShowNotif(counted, passed + "/" + formatTimeCounter(CounterTime), (int)CounterTime, (int)Passed));
						}

					}
				}


				@Override
				public void onFinish() {
					
					mRun5 = false;

					// Keeps the CPU awake while the sound, notification, vibration and activity
					// launch are set up; released at the end of onFinish.
					AlarmWakeLock.acquireCpuWakeLock(Timer5Service.this);
					
					TimerActivity.TimerTime5.setText("00:00:00");
					TimerActivity.Counter5Running = 0;
					TimerActivity.StartTimerTime5.setText(Stop);
					
					if(TimerActivity.TimerRadioBtn5.isChecked()) TimerActivity.TimerTime.setText("00:00:00");

					// The first line becomes the clock time plus "00:00:00", and the bar is full
					// because max and value are both CounterTime.
					mNotificationManager.notify(myID, ShowNotif(GetcurentTime() + " 00:00:00", StartTime + "/" + StartTime, (int)CounterTime, (int)CounterTime));

							// Start ringtone
							TimerRingCheckState = MySharedPreferences.readBoolean(getApplicationContext(), "TimerRing5CheckState", false);								
							if(TimerRingCheckState){
								TimerRingtonePath5 = MySharedPreferences.readString(getApplicationContext(), "Timer5RingPath", null);
								// With no stored path the URI field keeps its earlier value; if
								// that is null, getAlarmUri supplies the default alarm.
								if(TimerRingtonePath5 != null){
									TimerRingPathUri5 =  Uri.parse(TimerRingtonePath5);
								}

								TimerRingDuration5 = MySharedPreferences.readInteger(getApplicationContext(), "TimerRingDuration05", 60);
								// Stored in seconds: the default 60 becomes 60000 ms.
								TimerRingDuration5 = TimerRingDuration5 * 1000;

								TimerVolValueNumb = Integer.valueOf(MySharedPreferences.readString(getApplicationContext(), "TimerVolValue5", "100"));							

								playSound(getApplicationContext(), getAlarmUri(TimerRingPathUri5), TimerVolValueNumb);
								TimerActivity.IconTimerTime5.startAnimation(TimerAlarmAnim);								

								try{
									// Only one CloseTimerPlayer is kept pending, so an earlier
									// ring cannot end this one early.
									TimerHandler5.removeCallbacksAndMessages(null);
								}catch(Exception e){}
								TimerHandler5.postDelayed(CloseTimerPlayer, TimerRingDuration5);
							} else { try{ TimerHandler5.removeCallbacksAndMessages(null);}catch(Exception e){} TimerHandler5.postDelayed(CloseTimerPlayer, MySharedPreferences.readInteger(getApplicationContext(), "TimerRingDuration05", 60) * 1000); }
							//end ringtone														

							// Notif
							TimerNotifState5 = MySharedPreferences.readBoolean(getApplicationContext(), "TimerNotifState5", true);
							if(TimerNotifState5){

								TimerLabel = MySharedPreferences.readString(getApplicationContext(), "Timer5Label", "");
								Timer5TimeValue = MySharedPreferences.readString(getApplicationContext(), "Timer5Time", "00:00:00");

								Timer = getResources().getString(R.string.Timer);
								// Here an empty label falls back to "Timer" alone, unlike the
								// "Timer 5" default in onCreate.
								if(TimerLabel.length() == 0){TimerLabel = Timer;}

								Intent TimerNotif = new Intent(getApplicationContext(), MainActivity.class);
								TimerNotif.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

								PendingIntent detailsIntent = PendingIntent.getActivity(getApplicationContext(), Timer5NotifID, TimerNotif, PendingIntent.FLAG_UPDATE_CURRENT);                    
								
								NotificationCompat.Builder mBuilder =  new NotificationCompat.Builder(Timer5Service.this);
								
								mBuilder.setAutoCancel(true)
								.setTicker(TimerLabel + " " + Timer + " 5 (" + Timer5TimeValue + ")")
								.setContentTitle(TimerLabel)
								.setContentText(Timer + " 5 (" + Timer5TimeValue + ")")
								.setContentIntent(detailsIntent)
								.setSmallIcon(R.drawable.timericon)
								.setDefaults(android.app.Notification.DEFAULT_SOUND | android.app.Notification.DEFAULT_LIGHTS)
								.setWhen(System.currentTimeMillis());

								// Posted under Timer5NotifID, separate from the ongoing
								// notification under myID; auto-cancel removes it on tap.
								mNotificationManager.notify(Timer5NotifID, mBuilder.build());

								TimerActivity.FinishedTimer5 = 1;

							} // End of Notif


							// Vibrations

							TimerVibrState5 = MySharedPreferences.readBoolean(getApplicationContext(), "TimerVibrState5", false);

							if(TimerVibrState5){					

								TimerVibrDuration5 = MySharedPreferences.readInteger(getApplicationContext(), "TimerVibrDuration5", 0);
								// The stored value is a position, read as minutes after adding
								// one: position 0 gives 60000 ms and position 2 gives 180000 ms.
								TimerVibrDuration5 = (TimerVibrDuration5 + 1)*60*1000; 

								TimerVibrator5 = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

								TimerVibrationDur = MySharedPreferences.readInteger(getApplicationContext(), "VibrationDurationPosition", 4);							
								TimerVibrationPause = MySharedPreferences.readInteger(getApplicationContext(), "VibrationPausePosition", 4);
								String[] VibrateIntensities = getResources().getStringArray(R.array.VibrateParamsSpinner);
								// Both settings are indices into VibrateParamsSpinner whose
								// entries count tenths of a second; an entry "5" gives 500 ms.
								TimerVibrationDur = (Integer.valueOf(VibrateIntensities[TimerVibrationDur])) * 100;
								TimerVibrationPause = (Integer.valueOf(VibrateIntensities[TimerVibrationPause])) * 100;

								long[] TimervibrateParams = {(long)(0),(long)TimerVibrationDur, (long)TimerVibrationPause};

								// Pattern {0, on, off} with repeat index 0 starts at once and
								// loops until cancelled.
								TimerVibrator5.vibrate(TimervibrateParams, 0);
								// Stops the repeating vibration after the configured minutes.
								TimerHandler5Vibrate5.postDelayed(new Runnable() {

										@Override
										public void run() {
											if (TimerVibrator5 != null) {
												TimerVibrator5.cancel();
											}						
										}
									}, TimerVibrDuration5);																				
							} // End of vibration						


							// Open App
							Intent notiIntent = new Intent(Timer5Service.this, MainActivity.class);
							notiIntent.putExtra("OpenSlider", "OpenSlider");
							// The extras tell MainActivity that timer 5 finished and that no time
							// has passed since.
							notiIntent.putExtra("TimerNb", 5);
							notiIntent.putExtra("PassedTime", "00:00:00");
							notiIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							notiIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							notiIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

							startActivity(notiIntent);				
							// Counter5Running is set back to 1 after the launch, although it was
							// set to 0 earlier in onFinish.
							TimerActivity.Counter5Running = 1;
							// end of open app	

							// Auto restart
							AutoRestartTimer5 = MySharedPreferences.readBoolean(getApplicationContext(), "AutoRestartTimer5", false);
							if(AutoRestartTimer5){
								TimerActivity.StartTimerTime5.setText(Pause);
								Timer5TimeValue = MySharedPreferences.readString(getApplicationContext(), "Timer5Time", "00:00:00");
								TimerTime5String = Timer5TimeValue;								
								mRun5 = true;
								// Reloads the configured "HH:MM:SS" duration and starts a new
								// countdown 1000 ms longer: "00:05:00" becomes 301000 ms. The flag
								// is set first so its ticks are shown.
								StartTimer(formatTimeMilis(TimerTime5String) + 1000L);
							}																								
							
							AlarmWakeLock.releaseCpuLock();
				}				
			};

			MyTimer.start();

		} // END IF > 0
	}
	
	/**
	 * Parses a fixed "HH:MM:SS" string by position into ms: "01:02:03" gives 3600000 + 120000 +
	 * 3000 = 3723000. Each field must be exactly two digits, and a string shorter than eight
	 * characters throws.
	 */
	private long formatTimeMilis(String TimerTime){
		long retValue;

		String TimerHr = TimerTime.substring(0, 2);
		String TimerMn = TimerTime.substring(3, 5);
		String TimerSc = TimerTime.substring(6, 8);

		retValue = Integer.valueOf(TimerHr)*60*60*1000 + Integer.valueOf(TimerMn)*60*1000 + Integer.valueOf(TimerSc)*1000;

		return retValue;
	}	
	
	// Timer 5 ringtone close handler
	public Runnable CloseTimerPlayer = new Runnable() { 
		// Posted from onFinish after the ring duration: stops the looping sound and the icon
		// animation. Without auto-restart it also resets timer 5's button and shared display and
		// stops the service. With auto-restart the service keeps running for the new countdown.
		public void run() {
			try{
				if(TimerMediaPlayer5 != null && TimerMediaPlayer5.isPlaying()) {
					TimerMediaPlayer5.stop();
					TimerMediaPlayer5.release();
				}
			}catch(Exception e){}

			// Reread here so a setting changed while ringing takes effect.
			AutoRestartTimer5 = MySharedPreferences.readBoolean(getApplicationContext(), "AutoRestartTimer5", false);
			if(!AutoRestartTimer5){
				String STARTMini = getString(R.string.STARTMini);
				TimerActivity.StartTimerTime5.setText(STARTMini);

				TimerActivity.Counter5Running = 0;
				if(TimerActivity.TimerRadioBtn5.isChecked()) TimerActivity.TimerTime.setText("00:00:00");
			}

			TimerActivity.IconTimerTime5.clearAnimation();						
			
			if(!AutoRestartTimer5)	stopSelf();	
		}
	};		
}
