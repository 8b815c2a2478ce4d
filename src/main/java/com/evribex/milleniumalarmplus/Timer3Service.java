/*
 * Runs countdown timer 3 as a foreground service. onStartCommand reads the duration from the
 * intent, shows an ongoing notification, and after a 100 ms delay starts a CountDownTimer. Each
 * tick writes the remaining time into static views of TimerActivity and can refresh the
 * notification's progress. On finish it can play a looping tone (first stopping the tones of
 * timers 1, 2 and 4 to 10), post a separate notification, vibrate, open MainActivity and restart
 * itself. CloseTimerPlayer, posted after the ring duration, then stops the tone, resets the UI and
 * stops the service unless auto-restart is on.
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RemoteViews;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Timer3Service extends Service {
	//Common
	private Handler UpdateHandler;
	/**
	 * Parsed with Integer.valueOf from a preference string, so a non-numeric stored value throws
	 * NumberFormatException inside onFinish.
	 */
	int TimerVolValueNumb;
	NotificationManager mNotificationManager;
	Animation TimerAlarmAnim;
	/**
	 * Serves as both the id of the ongoing foreground notification and the PendingIntent request
	 * code; the finish notification uses Timer3NotifID, so the two can show at the same time.
	 */
	static final int myID=45485;
	private final int Timer3NotifID=33164;
	private Notification noti;
	int TimerNum=0,LastTitlesColorID,LastTxtColorID;
	/**
	 * The first CountDownTimer is built with this 1 ms interval; onTick sets it to 1000, which
	 * only takes effect when StartTimer runs again, as in the auto-restart.
	 */
	private long TimerCountInterval=1L;
	CountDownTimer MyTimer;
	/**
	 * CounterTime is the full length of the current run in ms, Passed is the elapsed ms shown in
	 * the notification, and TimerTime is the duration taken from the start intent.
	 */
	long CounterTime=0,Count,Passed,TimerTime;
	String STARTMini,Start,Stop,Pause,Timer,TimerTimeStr;
	String StartTime,InitialTime,TimerLabel,TimerTitle,Timer3TimeValue,TimerTime3String;
	
	Uri TimerRingPathUri3;
	int TimerVibrationDur,TimerVibrationPause,TimerRingDuration3,TimerVibrDuration3;
	/**
	 * Static, so the vibrator reference outlives this instance; onFinish sets it, and onDestroy
	 * and the delayed runnable cancel it.
	 */
	static Vibrator TimerVibrator3;
	String TimerRingtonePath3;
	boolean AutoRestartTimer3,TimerRingCheckState,TimeNotification,TimerNotifState3,TimerVibrState3;
	/**
	 * Static single player for timer 3; playSound replaces it, and onDestroy and CloseTimerPlayer
	 * stop and release it only when it is playing.
	 */
	static MediaPlayer TimerMediaPlayer3;
	/**
	 * Gates onTick: set true in onStartCommand and on auto-restart, false in onFinish and
	 * onDestroy, so a tick that is already queued does nothing once the service is torn down.
	 */
	static boolean mRun3=false;
	static Handler TimerHandler3Vibrate3=new Handler();
	/**
	 * Carries CloseTimerPlayer; onFinish and onDestroy clear it with
	 * removeCallbacksAndMessages(null), so at most one pending close remains.
	 */
	static Handler TimerHandler3=new Handler();
	// Constant with format for 24 hour time
    private static final String M24 = "HH:mm";
	// Constant with format for 12 hour time
    private static final String M12 = "KK:mm a";
			
	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means clients cannot bind; the service only runs through start intents.
		return null;
	}
			
	@Override
	public void onCreate() {
		super.onCreate();
		UpdateHandler=new Handler();
		//Alarm icon animation
		TimerAlarmAnim=AnimationUtils.loadAnimation(getApplicationContext(),R.anim.timer_alarm_anim);
		// The icon pulse repeats forever, alternating direction, until CloseTimerPlayer clears it.
		TimerAlarmAnim.setRepeatCount(Animation.INFINITE);
		TimerAlarmAnim.setRepeatMode(Animation.REVERSE);
		// The default formatTimeCounter(0) yields "00:00:00".
		InitialTime=MySharedPreferences.readString(getApplicationContext(),"Timer3Time",formatTimeCounter(0));
		TimerLabel=MySharedPreferences.readString(getApplicationContext(),"Timer3Label", "");
		// An empty stored label is replaced by the localized timer word plus " 3", so TimerLabel
		// is non-empty when ShowNotif builds its marquee span.
		if(TimerLabel.length()==0){
			Timer=getResources().getString(R.string.Timer);
			TimerLabel=Timer+ " 3";
		}
		Stop = getString(R.string.STOP);
		Start= getString(R.string.START);
		Pause = getString(R.string.PAUSE);
		STARTMini= getString(R.string.STARTMini);	
		//************************ Notification Manager and the 1st notification
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// This notification object is built once and then mutated and returned by every ShowNotif
		// call instead of being rebuilt per tick.
		NotificationCompat.Builder mBuilder =
	            new NotificationCompat.Builder(this);
		mBuilder.setContentTitle(TimerLabel)
			    .setSmallIcon(R.drawable.timericon)
			    .setWhen(System.currentTimeMillis());
		noti=mBuilder.build();
		// Stored values are positions in the TextColors array; getResourceId falls back to
		// R.color.TitlesColors when a position holds no resource.
		int TitlesColorPosition=MySharedPreferences.readInteger(getApplicationContext(),"TitlesColor",34);
		int TextColorPosition=MySharedPreferences.readInteger(getApplicationContext(),"TextColor",0);
		TypedArray TextColorIds=getResources().obtainTypedArray(R.array.TextColors);
		LastTitlesColorID=TextColorIds.getResourceId(TitlesColorPosition, R.color.TitlesColors);
		LastTxtColorID=TextColorIds.getResourceId(TextColorPosition, R.color.TitlesColors);
		// Both ids are read before recycle, since a TypedArray must not be used after it is
		// recycled.
		TextColorIds.recycle();	
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mRun3=false;
		// Each cleanup step sits in its own try, so one failure does not skip the steps after it.
		try{if(MyTimer!=null){MyTimer.cancel();}}catch(Exception e){}
		try{UpdateHandler.removeCallbacksAndMessages(null);}catch(Exception e){}
		try{TimerHandler3.removeCallbacksAndMessages(null);}catch(Exception e){}
		// Stops this timer's own tone; the other timers' tones and vibration go on.
		try{if(TimerMediaPlayer3!=null&&TimerMediaPlayer3.isPlaying())
		{TimerMediaPlayer3.stop();TimerMediaPlayer3.release();}}catch(Exception e){}
		if(TimerVibrator3!=null){
			TimerVibrator3.cancel();
			TimerHandler3Vibrate3.removeCallbacks(null);}
		try{
			NotificationManager notificationManager = (NotificationManager)  getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(Timer3NotifID);
		}catch(Exception e){}
		// Releases the CPU lock that onFinish acquires, in case the service is destroyed while
		// that lock is held.
		AlarmWakeLock.releaseCpuLock();
	}	
			
	@Override
	public int onStartCommand(Intent Myintent, int flags, int startId) {
		// A null intent arrives when the system restarts the service; it then returns 0, the value
		// of START_STICKY_COMPATIBILITY.
		if(Myintent!=null){
			//1.Get the shared preferences for each particular timer
			//1.1 Get common timers values before Starting the timer
				try{TimerNum=Myintent.getExtras().getInt("TimerNum");}catch(Exception e){TimerNum=0;}
				if(TimerNum>0){
					//Start the timer
					Passed=1;
				    // getLong returns 0 when the key is absent, and StartTimer ignores any
				    // duration that is not positive.
				    TimerTime=Myintent.getExtras().getLong("TimerTime");
					StartTime=formatTimeCounter(TimerTime);
					TimeNotification=MySharedPreferences.readBoolean(getApplicationContext(),"TimeNotification",false);
					// With progress text on, the second line starts at zero elapsed; for 90000 ms
					// it reads "00:00:00/00:01:30".
					if(TimeNotification)
					{startForeground(myID,ShowNotif(StartTime, "00:00:00/"+StartTime,TimerTime,0));}
					else
					{	
						startForeground(myID,ShowNotif(StartTime, "", TimerTime,0));
					}
					mRun3=true;
					// The timer starts 100 ms later on UpdateHandler; onDestroy clears that
					// handler, so a stop within those 100 ms keeps the timer from ever starting.
					runOnUiThread(new Runnable() {
						@Override
						public void run(){
							StartTimer(TimerTime);
						}
					});
				}
				else{stopSelf();}
				return super.onStartCommand(Myintent, flags, startId);
			}
		return 0;
	}
			
	private void runOnUiThread(Runnable runnable) {
		// Unlike Activity.runOnUiThread, this always posts with a 100 ms delay, even when already
		// on the handler's thread.
		UpdateHandler.postDelayed(runnable, 100);
	}
			
	private String formatTimeCounter(long millis){
		// Example: 59996 ms gives 60001/1000 = 60 s, shown as "00:01:00", while 59994 ms gives 59
		// s. Hours are not wrapped at 24, so 90061000 ms shows "25:01:01".
		int rest = (int)((millis + 5) / (1000)); // +5 ms keeps values just below a full second from dropping a second
	    int h = rest / ((60 * 60));
	    rest -= h * ((60 * 60));
	    int m = rest / 60;
	    rest -= m * (60);
	    int s = rest;
	    //Format the string
	    String retValue = String.format(Locale.US, "%02d:%02d:%02d", h, m,s);
	    return retValue;
	 }
	    
	//Show current time
	private String GetcurentTime(){
		Calendar c = Calendar.getInstance();
		// The pattern follows the device's 24-hour setting; "KK" counts hours 0 to 11, so 12:30 pm
		// shows as "00:30 PM" in the default locale.
		boolean TimeFormat=DateFormat.is24HourFormat(getApplicationContext());
			String DateFormat="KK:mm a";
			if(TimeFormat)
		    {DateFormat="HH:mm";}
		    SimpleDateFormat df = new SimpleDateFormat(DateFormat);
		    String formattedDate = df.format(c.getTime());
		    return formattedDate;
	}
	//Recuperate Alarm's ringtone
	    private Uri getAlarmUri(Uri alert) {
	        // A null choice falls back to the default alarm, then ringtone, then notification
	        // sound; the result can still be null if none is set.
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
	    //Play the alarm tone
	    private void playSound(Context context, Uri alert,int Vol) {
	    try{
	     // Stops this timer's previous tone, then StopPlayer stops the other timers' tones, so
	     // only the new tone plays.
	     if(TimerMediaPlayer3!=null&&TimerMediaPlayer3.isPlaying())
	      {TimerMediaPlayer3.stop();TimerMediaPlayer3.release();}}catch(Exception e){}
	     StopPlayer();
	     TimerMediaPlayer3=null;
	     TimerMediaPlayer3 = new MediaPlayer();
	     try {
	            TimerMediaPlayer3.setDataSource(context,alert);
	            final AudioManager audiomanager =
	                    (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	            // Sets the device alarm stream volume itself, which stays changed after the tone
	            // ends. Example: maximum 7 and Vol 50 give 3.5, rounded to 4.
	            int Maxvalue=audiomanager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
	        	double volumeDoublRight=Maxvalue*(Vol/100.0);
	        	double volumeDouble=Math.round(volumeDoublRight);
	            int volume = (int) volumeDouble;
	            audiomanager.setStreamVolume(AudioManager.STREAM_ALARM,volume, 0);
	            
	            if(TimerMediaPlayer3!=null&&!TimerMediaPlayer3.isPlaying()){
	            	TimerMediaPlayer3.setAudioStreamType(AudioManager.STREAM_ALARM);
	            	TimerMediaPlayer3.prepare();
	            	TimerMediaPlayer3.start();
	            	// Looping continues until CloseTimerPlayer or onDestroy stops the player.
	            	TimerMediaPlayer3.setLooping(true);
	            }
	        }catch (IOException | IllegalArgumentException | IllegalStateException e) { TimerMediaPlayer3.release(); TimerMediaPlayer3 = null; Uri fallback = getAlarmUri(null); if (fallback != null && !fallback.equals(alert)) {playSound(context, fallback, Vol);} 
	        }	   
	    }
	 
	    
	    //Stop vibration
			public void StopVibrations(){
				//1
				try{if(Timer1Service.TimerVibrator1!=null){
					// Timer 3 is skipped here; each timer's cancel is wrapped separately so one
					// failure does not stop the rest.
					Timer1Service.TimerVibrator1.cancel();
					Timer1Service.TimerHandler1Vibrate1.removeCallbacks(null);}}catch(Exception e){}
				//2
				try{if(Timer2Service.TimerVibrator2!=null){
					Timer2Service.TimerVibrator2.cancel();
					Timer2Service.TimerHandler2Vibrate2.removeCallbacks(null);}}catch(Exception e){}
				//4
				try{if(Timer4Service.TimerVibrator4!=null){
					Timer4Service.TimerVibrator4.cancel();
					Timer4Service.TimerHandler4Vibrate4.removeCallbacks(null);}}catch(Exception e){}
				//5
				try{if(Timer5Service.TimerVibrator5!=null){
					Timer5Service.TimerVibrator5.cancel();
					Timer5Service.TimerHandler5Vibrate5.removeCallbacks(null);}}catch(Exception e){}
				//6
				try{if(Timer6Service.TimerVibrator6!=null){
					Timer6Service.TimerVibrator6.cancel();
					Timer6Service.TimerHandler6Vibrate6.removeCallbacks(null);}}catch(Exception e){}
				//7
				try{if(Timer7Service.TimerVibrator7!=null){
					Timer7Service.TimerVibrator7.cancel();
					Timer7Service.TimerHandler7Vibrate7.removeCallbacks(null);}}catch(Exception e){}
				//8
				try{if(Timer8Service.TimerVibrator8!=null){
					Timer8Service.TimerVibrator8.cancel();
					Timer8Service.TimerHandler8Vibrate8.removeCallbacks(null);}}catch(Exception e){}
				//9
				try{if(Timer9Service.TimerVibrator9!=null){
					Timer9Service.TimerVibrator9.cancel();
					Timer9Service.TimerHandler9Vibrate9.removeCallbacks(null);}}catch(Exception e){}
				//10
				try{if(Timer10Service.TimerVibrator10!=null){
					Timer10Service.TimerVibrator10.cancel();
					Timer10Service.TimerHandler10Vibrate10.removeCallbacks(null);}}catch(Exception e){}
	    }
	    
	    /**
	     * Stop the tone playing.
	     */
		public void StopPlayer(){
			// Covers every timer except 3, whose player playSound and onDestroy handle; a player
			// that is not currently playing is left untouched.
			try{if(Timer1Service.TimerMediaPlayer1!=null&&Timer1Service.TimerMediaPlayer1.isPlaying())
			   {Timer1Service.TimerMediaPlayer1.stop();Timer1Service.TimerMediaPlayer1.release();}}catch(Exception e){}
			try{if(Timer2Service.TimerMediaPlayer2!=null&&Timer2Service.TimerMediaPlayer2.isPlaying())
			{Timer2Service.TimerMediaPlayer2.stop();Timer2Service.TimerMediaPlayer2.release();}}catch(Exception e){}
			try{if(Timer4Service.TimerMediaPlayer4!=null&&Timer4Service.TimerMediaPlayer4.isPlaying())
				{Timer4Service.TimerMediaPlayer4.stop();Timer4Service.TimerMediaPlayer4.release();}}catch(Exception e){}
			try{if(Timer5Service.TimerMediaPlayer5!=null&&Timer5Service.TimerMediaPlayer5.isPlaying())
				{Timer5Service.TimerMediaPlayer5.stop();Timer5Service.TimerMediaPlayer5.release();}}catch(Exception e){}
			try{if(Timer6Service.TimerMediaPlayer6!=null&&Timer6Service.TimerMediaPlayer6.isPlaying())
				{Timer6Service.TimerMediaPlayer6.stop();Timer6Service.TimerMediaPlayer6.release();}}catch(Exception e){}
			try{if(Timer7Service.TimerMediaPlayer7!=null&&Timer7Service.TimerMediaPlayer7.isPlaying())
				{Timer7Service.TimerMediaPlayer7.stop();Timer7Service.TimerMediaPlayer7.release();}}catch(Exception e){}
			try{if(Timer8Service.TimerMediaPlayer8!=null&&Timer8Service.TimerMediaPlayer8.isPlaying())
				{Timer8Service.TimerMediaPlayer8.stop();Timer8Service.TimerMediaPlayer8.release();}}catch(Exception e){}
			try{if(Timer9Service.TimerMediaPlayer9!=null&&Timer9Service.TimerMediaPlayer9.isPlaying())
				{Timer9Service.TimerMediaPlayer9.stop();Timer9Service.TimerMediaPlayer9.release();}}catch(Exception e){}
			try{if(Timer10Service.TimerMediaPlayer10!=null&&Timer10Service.TimerMediaPlayer10.isPlaying())
				{Timer10Service.TimerMediaPlayer10.stop();Timer10Service.TimerMediaPlayer10.release();}}catch(Exception e){}
		}
			
		//Show notification with the current timer time
	    public Notification ShowNotif(String Text2,String Text3,long TimerTime,long Progress)
		{if(noti==null){
		      // Rebuilds the base notification if it was never created, so callers always get a
		      // non-null object.
		      NotificationCompat.Builder mBuilder =
		            new NotificationCompat.Builder(this);
			mBuilder.setContentTitle(TimerLabel)
				    .setSmallIcon(R.drawable.timericon)
				    .setWhen(System.currentTimeMillis());
			noti=mBuilder.build();
		}
		Intent notiIntent=new Intent(getApplicationContext(),MainActivity.class);
		notiIntent.putExtra("OpenSlider", "OpenSlider");
		notiIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		notiIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_NO_ANIMATION);
		// Same request code and same intent on every call, so each tick yields the same
		// PendingIntent for reopening MainActivity.
		PendingIntent pi=PendingIntent.getActivity(getApplicationContext(),myID,notiIntent,0);
		noti.flags |= Notification.FLAG_FOREGROUND_SERVICE;
		RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.timer_notification);
		contentView.setImageViewResource(R.id.status_icon, R.drawable.timericon);
		SpannableString buffer=new SpannableString(TimerLabel);
		// The span ends one character before the end of the label; the label is non-empty because
		// onCreate and onFinish both substitute a fallback.
		buffer.setSpan(TextUtils.TruncateAt.MARQUEE, 0, TimerLabel.length()-1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		contentView.setTextViewText(R.id.status_text,buffer);	
		contentView.setTextViewText(R.id.status_text2, Text2);
		contentView.setTextViewText(R.id.status_text3, Text3);
		// The maximum is the run length in ms and the progress is the elapsed ms; for example, max
		// 90000 and progress 30000 fill a third of the bar.
		contentView.setProgressBar(R.id.status_progress,(int)TimerTime,(int)Progress,false);
		contentView.setTextColor(R.id.status_text,getMyColor(this,LastTitlesColorID));
		contentView.setTextColor(R.id.status_text2,getMyColor(this, LastTxtColorID));
		contentView.setTextColor(R.id.status_text3,getMyColor(this, LastTxtColorID));
		// Replaces the standard layout with the custom RemoteViews built above; the returned
		// object is the shared noti.
		noti.contentView = contentView;
		noti.contentIntent = pi;
		return(noti);}
	    
	    public int getMyColor(Context MyContext,int ColorId)
		{
		int MyColor;
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		// API 23 and up reads the color from the given context; older versions go through this
		// service's Resources.
		if (currentapiVersion >= android.os.Build.VERSION_CODES.M){
		     MyColor=MyContext.getColor(ColorId);
		} else{
			MyColor=getResources().getColor(ColorId); } //deprecated method
		return MyColor;
		}

	    public void StartTimer(long TimeMillis)
	    {if(TimeMillis>0){
	    // Each call builds a new CountDownTimer and stores it in MyTimer, the one onDestroy
	    // cancels.
	    MyTimer=new CountDownTimer(TimeMillis,TimerCountInterval){
	    	
		@Override
		public void onTick(long millis) {
			if(mRun3) {
				//1.1 Counter Time & Passed time
				CounterTime = TimeMillis;
				TimerCountInterval = 1000;
				// Example: a 90000 ms run with 60000 ms remaining gives Passed 30000, so the
				// notification reads "00:01:00" and "00:00:30/00:01:30".
				Passed = CounterTime - millis;
				// The TimerActivity views are static and written straight from the service, so
				// they must already be set up by that activity.
				String counted = formatTimeCounter(millis);
				//1.2 Display the seconds in the current timer
				TimerActivity.TimerTime3.setText(counted);
				//1.3 Display the seconds
				if (TimerActivity.TimerRadioBtn3.isChecked()) {
					// The large shared display mirrors timer 3 only while its radio button is the
					// selected one.
					TimerActivity.TimerTime.setText(counted);
				}
				//1.4 Notification Progress
				if (TimeNotification) {
					String passed = formatTimeCounter(Passed);
					mNotificationManager.notify(myID, ShowNotif(counted, passed + "/" + formatTimeCounter(CounterTime), (int) CounterTime, (int) Passed));
				}
			}
			}	
		//1.3 End counter *************************************************
			@Override
			public void onFinish() {
				// Stops further tick work, then holds a CPU wake lock for the finish steps; it is
				// released at the end of this method or in onDestroy.
				mRun3 = false;
				AlarmWakeLock.acquireCpuWakeLock(Timer3Service.this);
				TimerActivity.TimerTime3.setText("00:00:00");
				TimerActivity.Counter3Running = 0;
				TimerActivity.StartTimerTime3.setText(Stop);
				if (TimerActivity.TimerRadioBtn3.isChecked()) {
					TimerActivity.TimerTime.setText("00:00:00");
				}
				// The final update shows the current clock time with zeros and a full progress
				// bar.
				mNotificationManager.notify(myID, ShowNotif(GetcurentTime() + " 00:00:00", StartTime + "/" + StartTime, (int) CounterTime, (int) CounterTime));
				//1.3.1 Play an alarm
				TimerRingCheckState = MySharedPreferences.readBoolean(getApplicationContext(), "TimerRing3CheckState", false);
				if (TimerRingCheckState) {
					TimerRingtonePath3 = MySharedPreferences.readString(getApplicationContext(), "Timer3RingPath", null);
					// With no stored path, TimerRingPathUri3 keeps its earlier value, null on a
					// first run, and getAlarmUri then picks a system default.
					if (TimerRingtonePath3 != null) {
						TimerRingPathUri3 = Uri.parse(TimerRingtonePath3);
					}
					TimerRingDuration3 = MySharedPreferences.readInteger(getApplicationContext(), "TimerRingDuration03", 60);
					// Stored in seconds; the default 60 becomes 60000 ms.
					TimerRingDuration3 = TimerRingDuration3 * 1000;
					/*TimerVolValueNumb is the number value of volume that is between 0 and 100*************************************************/
					TimerVolValueNumb = Integer.valueOf(MySharedPreferences.readString(getApplicationContext(), "TimerVolValue3", "100"));
					playSound(getApplicationContext(), getAlarmUri(TimerRingPathUri3), TimerVolValueNumb);
					TimerActivity.IconTimerTime3.startAnimation(TimerAlarmAnim);
					try {
						// Clears any CloseTimerPlayer still pending from an earlier run before
						// posting a new one.
						TimerHandler3.removeCallbacksAndMessages(null);
					} catch (Exception e) {
					}
					TimerHandler3.postDelayed(CloseTimerPlayer, TimerRingDuration3);
				}
				//1.3.2 Notification
				TimerNotifState3 = MySharedPreferences.readBoolean(getApplicationContext(), "TimerNotifState3", true);
				if (TimerNotifState3) {
					TimerLabel = MySharedPreferences.readString(getApplicationContext(), "Timer3Label", "");
					Timer3TimeValue = MySharedPreferences.readString(getApplicationContext(), "Timer3Time", "00:00:00");
					Timer = getResources().getString(R.string.Timer);
					// Here an empty label falls back to the plain timer word, without the " 3"
					// used in onCreate.
					if (TimerLabel.length() == 0) {
						TimerLabel = Timer;
					}
					Intent TimerNotif = new Intent(getApplicationContext(), MainActivity.class);
					TimerNotif.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					// Uses Timer3NotifID, not myID, so this alert is separate from the ongoing
					// notification; FLAG_UPDATE_CURRENT refreshes an existing PendingIntent's
					// extras.
					PendingIntent detailsIntent = PendingIntent.getActivity(getApplicationContext(), Timer3NotifID, TimerNotif, PendingIntent.FLAG_UPDATE_CURRENT);
					NotificationCompat.Builder mBuilder =
							new NotificationCompat.Builder(Timer3Service.this);
					// Auto-cancel dismisses the alert when tapped; DEFAULT_SOUND plays alongside
					// any alarm tone.
					mBuilder.setAutoCancel(true)
							.setTicker(TimerLabel + " " + Timer + " 3 (" + Timer3TimeValue + ")")
							.setContentTitle(TimerLabel)
							.setContentText(Timer + " 3" + " (" + Timer3TimeValue + ")")
							.setContentIntent(detailsIntent)
							.setSmallIcon(R.drawable.timericon)
							.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
							.setWhen(System.currentTimeMillis());
					mNotificationManager.notify(Timer3NotifID, mBuilder.build());
					TimerActivity.FinishedTimer3 = 1;
				}
				//1.3.3 Vibration
				TimerVibrState3 = MySharedPreferences.readBoolean(getApplicationContext(), "TimerVibrState3", false);
				if (TimerVibrState3) {
					TimerVibrDuration3 = MySharedPreferences.readInteger(getApplicationContext(), "TimerVibrDuration3", 0); //Value in minutes
					// The stored value counts minutes from zero: 0 becomes 60000 ms and 2 becomes
					// 180000 ms.
					TimerVibrDuration3 = (TimerVibrDuration3 + 1) * 60 * 1000; //Value in milliseconds
					TimerVibrator3 = (Vibrator) getSystemService(VIBRATOR_SERVICE);
					TimerVibrationDur = MySharedPreferences.readInteger(getApplicationContext(), "VibrationDurationPosition", 4);
					TimerVibrationPause = MySharedPreferences.readInteger(getApplicationContext(), "VibrationPausePosition", 4);
					String[] VibrateIntensities = getResources().getStringArray(R.array.VibrateParamsSpinner);
					// Both stored positions index the VibrateParamsSpinner strings, and each entry
					// is multiplied by 100 ms; an entry of "5" would give 500 ms.
					TimerVibrationDur = Integer.valueOf(VibrateIntensities[TimerVibrationDur]) * 100;
					TimerVibrationPause = Integer.valueOf(VibrateIntensities[TimerVibrationPause]) * 100;
					long[] TimervibrateParams = {0L, TimerVibrationDur, TimerVibrationPause};
					// The pattern is no delay, vibrate, pause; repeat index 0 loops it until the
					// runnable below cancels it after TimerVibrDuration3.
					TimerVibrator3.vibrate(TimervibrateParams, 0);
					TimerHandler3Vibrate3.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (TimerVibrator3 != null) {
								TimerVibrator3.cancel();
							}
						}
					}, TimerVibrDuration3);
				}
				//1.3.4 Show timers activity (MainActivity)
				Intent notiIntent = new Intent(Timer3Service.this, MainActivity.class);
				notiIntent.putExtra("OpenSlider", "OpenSlider");
				notiIntent.putExtra("TimerNb", 3);
				notiIntent.putExtra("PassedTime", "00:00:00");
				notiIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// A service has no task of its own, so starting an activity from it needs
				// FLAG_ACTIVITY_NEW_TASK.
				notiIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				notiIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(notiIntent);
				// Counter3Running was set to 0 above and is set to 1 here, after MainActivity has
				// been launched.
				TimerActivity.Counter3Running = 1;
				//1.3.5 Auto-restart
				AutoRestartTimer3 = MySharedPreferences.readBoolean(getApplicationContext(), "AutoRestartTimer3", false);
				if (AutoRestartTimer3) {
					TimerActivity.StartTimerTime3.setText(Pause);
					Timer3TimeValue = MySharedPreferences.readString(getApplicationContext(), "Timer3Time", "00:00:00");
					TimerTime3String = Timer3TimeValue;
					mRun3 = true;
					// Example: a stored "00:01:30" parses to 90000 ms, so the next run lasts 91000
					// ms, built with the 1000 ms tick interval.
					StartTimer(formatTimeMilis(TimerTime3String) + 1000);
				}
				// Without a ring nothing else posts CloseTimerPlayer, so it is posted here, after
				// the ring duration as with a ring, to reset the UI and stop the service.
				if (!TimerRingCheckState && !AutoRestartTimer3) {
					// Same ring-duration preference as the ring case: the default 60 s gives 60000
					// ms.
					TimerHandler3.postDelayed(CloseTimerPlayer, MySharedPreferences.readInteger(getApplicationContext(), "TimerRingDuration03", 60) * 1000);
				}
				// Released as soon as the finish steps end, while any tone and vibration keep
				// running.
				AlarmWakeLock.releaseCpuLock();
			}
		};
		//1.4 Run the timer counter
		MyTimer.start();}
	    }
	    //Stop the alarms' ringing & vibration
		public Runnable CloseTimerPlayer=new Runnable() {
			   public void run() {
				  // Only the tone is stopped; vibration has its own delayed cancel.
				  try{if(TimerMediaPlayer3!=null&&TimerMediaPlayer3.isPlaying()){TimerMediaPlayer3.stop();TimerMediaPlayer3.release();}}catch(Exception e){}
				  //Restart the Alarm if desired
				  AutoRestartTimer3=MySharedPreferences.readBoolean(getApplicationContext(),"AutoRestartTimer3", false);
				    if(!AutoRestartTimer3){
				    	String STARTMini= getString(R.string.STARTMini);
				    	TimerActivity.StartTimerTime3.setText(STARTMini);
				    	TimerActivity.Counter3Running=0;
				    	if(TimerActivity.TimerRadioBtn3.isChecked()){
				    		 TimerActivity.TimerTime.setText("00:00:00");
				    	}
				    }
				    // The icon animation is cleared whether or not the timer restarts.
				    TimerActivity.IconTimerTime3.clearAnimation();
				    // Stopping leads to onDestroy, which cancels the timer, handlers, vibration
				    // and notification.
				    if(!AutoRestartTimer3){stopSelf();}
			   }
		};
	    
	    private long formatTimeMilis(String TimerTime){
   			long Milis;
   			// Expects a fixed "HH:mm:ss" layout. Example: "01:02:03" gives 3600000 + 120000 + 3000
   			// = 3723000 ms. A shorter string throws StringIndexOutOfBoundsException, and
   			// non-digits throw NumberFormatException.
   			String TimerHr=TimerTime.substring(0,2);
   			String TimerMn=TimerTime.substring(3,5);
   			String TimerSc=TimerTime.substring(6,8);
   			Milis=Integer.valueOf(TimerHr)*60*60*1000+Integer.valueOf(TimerMn)*60*1000+Integer.valueOf(TimerSc)*1000;//milliseconds
   			return Milis;
   		}
	    
	}
