/*
 * Runs one countdown timer as a foreground service. onStartCommand reads a duration from the
 * intent and shows an ongoing notification, then starts a CountDownTimer after 100 ms. Each tick
 * writes the remaining time into static TimerActivity views and, when enabled, into a progress
 * notification. On finish, preferences decide whether to loop a ringtone, post a completion
 * notification, vibrate, bring MainActivity forward and restart with the saved duration.
 * CloseTimerPlayer, posted on a static handler after the ring duration, stops the sound and ends
 * the service unless auto-restart is on.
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

public class Timer9Service extends Service{
	
	/**
	 * Gates the tick updates. Set true before a run starts and on auto-restart; set false when a
	 * run finishes and in onDestroy.
	 */
	static boolean mRun9;
	/**
	 * Passed holds the elapsed milliseconds shown in the notification. TimerTime is the duration
	 * taken from the start intent.
	 */
	long Passed,TimerTime,Count;
	/**
	 * Static handlers: TimerHandler9Vibrate9 schedules the end of vibration, and TimerHandler9
	 * schedules CloseTimerPlayer.
	 */
	static Handler TimerHandler9Vibrate9 = new Handler();
	static Handler TimerHandler9 = new Handler(); 
	
	private Handler UpdateHandler;
	CountDownTimer MyTimer;
	
	/**
	 * Serves as both the foreground notification id and the request code of that notification's
	 * PendingIntent.
	 */
	static final int myID = 29685;
	/**
	 * A separate id for the dismissable completion notification, so posting it does not replace
	 * the ongoing foreground notification. onDestroy cancels it.
	 */
	final private int Timer9NotifID = 33394;
	NotificationManager mNotificationManager;
	private Notification noti;
	int TimerNum = 0;
	String StartTime,Start,Stop,Pause,TimerTitle,TimerTimeStr;
	
	boolean TimeNotification;
	
	/**
	 * The first CountDownTimer is built with a 1 ms tick. onTick sets this to 1000, so timers
	 * built later by auto-restart tick once per second.
	 */
	private long TimerCountInterval = 1;
	
    /**
     * GetcurentTime picks one of these two patterns from the device's 24-hour setting.
     */
    private static final String M12 = "KK:mm a";
    private static final String M24 = "HH:mm";
    
    int TimerRingDuration9,TimerVibrDuration9;
    String TimerRingtonePath9,TimerTime9String,STARTMini,Timer9TimeValue;
    long CounterTime = 0;
    Uri TimerRingPathUri9;
    boolean AutoRestartTimer9,TimerNotifState9,TimerVibrState9;
    String TimerLabel,Timer,InitialTime;
    boolean TimerRingCheckState;
    Animation TimerAlarmAnim;
    
	/**
	 * Static, so they can be reached by class name, as this class does with the other timer
	 * services' players and vibrators.
	 */
	static MediaPlayer TimerMediaPlayer9;
	static Vibrator TimerVibrator9;
	int TimerVolValueNumb,TimerVibrationDur,TimerVibrationPause;
	
	/**
	 * Color resource ids resolved once in onCreate and applied to every ongoing notification
	 * through getMyColor.
	 */
	int LastTitlesColorID,LastTxtColorID;
	
	public  Timer9Service() {
	    }
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		UpdateHandler = new Handler();		
		
		// Makes the timer icon pulse back and forth without end, from the alarm until
		// CloseTimerPlayer clears it.
		TimerAlarmAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.timer_alarm_anim);
		TimerAlarmAnim.setRepeatCount(Animation.INFINITE);
		TimerAlarmAnim.setRepeatMode(Animation.REVERSE);		
		
		// The default comes from formatTimeCounter(0): (0+5)/1000 = 0 seconds, giving "00:00:00".
		InitialTime = MySharedPreferences.readString(getApplicationContext(),"Timer9Time",formatTimeCounter(0));				
	
		
		TimerLabel = MySharedPreferences.readString(getApplicationContext(), "Timer9Label", "");
        // An empty saved label falls back to the localized timer word followed by " 9".
        if (TimerLabel.length() == 0) {
            Timer = getResources().getString(R.string.Timer);
            TimerLabel = Timer + " 9";
        }
        
        Stop = getString(R.string.STOP);
		Start = getString(R.string.START);
		Pause = getString(R.string.PAUSE);
		STARTMini = getString(R.string.STARTMini);
		
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Built once here. ShowNotif then mutates and returns this same object on every update.
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
		 mBuilder.setContentTitle(TimerLabel)
		 .setSmallIcon(R.drawable.timericon)
		 .setWhen(System.currentTimeMillis());
		 noti = mBuilder.build();
		 
		 // Positions index into R.array.TextColors, with defaults 34 and 0. If an entry is not a
		 // resource, getResourceId returns R.color.TitlesColors.
		 int TitlesColorPosition = MySharedPreferences.readInteger(getApplicationContext(),"TitlesColor",34);
		 int TextColorPosition= MySharedPreferences.readInteger(getApplicationContext(),"TextColor",0);
		 
		 TypedArray TextColorIds = getResources().obtainTypedArray(R.array.TextColors); 				
			LastTitlesColorID = TextColorIds.getResourceId(TitlesColorPosition, R.color.TitlesColors);
			LastTxtColorID = TextColorIds.getResourceId(TextColorPosition, R.color.TitlesColors);						
			// Releases the TypedArray once both ids have been read.
			TextColorIds.recycle();
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Cleared first, so a tick still delivered after this point skips its UI and notification
		// updates.
		mRun9 = false;
		
		// Each cleanup step has its own try, so one failure does not skip the steps after it.
		try{if (MyTimer != null) {MyTimer.cancel();}} catch (Exception e) {}
		try{UpdateHandler.removeCallbacksAndMessages(null);}catch (Exception e) {}
		try{TimerHandler9.removeCallbacksAndMessages(null);}catch (Exception e) {}
		
		try{if(TimerMediaPlayer9!=null && TimerMediaPlayer9.isPlaying()){
			TimerMediaPlayer9.stop();
			TimerMediaPlayer9.release();
			}
		}catch (Exception e) {}	
		
		
        if (TimerVibrator9 != null) {
       	TimerVibrator9.cancel();
           TimerHandler9Vibrate9.removeCallbacks(null);
       }
        
        
		try {
			NotificationManager notificationManager = (NotificationManager) getSystemService(
					NOTIFICATION_SERVICE);
			// Removes the completion notification. The foreground notification under myID goes
			// away with the service itself.
			notificationManager.cancel(Timer9NotifID);
		} catch (Exception ex) {		
		}	
		
    	// Releases the CPU wake lock that onFinish acquires.
    	AlarmWakeLock.releaseCpuLock();
	}
		
	 @SuppressWarnings("deprecation")
	    @Override
	    public int onStartCommand(Intent Myintent, int flags, int startId) {
	    // Stays 0 when the intent is null, so 0 is returned in place of the superclass result.
	    int i = 0;
	    if (Myintent != null) {
	        try {
	        	// Missing extras throw, and are caught here, or getInt returns 0. Either way
	        	// TimerNum is 0 and the service stops itself.
	        	TimerNum = Myintent.getExtras().getInt("TimerNum");	
	        } catch (Exception e){
	        	TimerNum=0;
	        }
	        if(TimerNum>0){
	        	Passed=1;
	        	TimerTime=Myintent.getExtras().getLong("TimerTime");
	        	// Example: a TimerTime of 90000 gives 90005/1000 = 90 seconds, shown as
	        	// "00:01:30".
	        	StartTime = formatTimeCounter(TimerTime);
	        	TimeNotification = MySharedPreferences.readBoolean(getApplicationContext(),"TimeNotification",false);
	        	
	        	// With time notifications on, the second line starts as elapsed/total, for example
	        	// "00:00:00/00:01:30". Otherwise it is blank.
	        	if(TimeNotification){
	        		startForeground(myID, ShowNotif(StartTime,"00:00:00/"+StartTime,TimerTime,0));
	        	}else{
	        		startForeground(myID, ShowNotif(StartTime,"",TimerTime,0));
	        	}
	        // Set before the timer starts so the first tick passes the mRun9 check.
	        mRun9=true;	
		        	
		// StartTimer runs 100 ms later on UpdateHandler's looper, after this method has returned.
		runOnUiThread(new Runnable(){ public void run(){StartTimer(TimerTime);}});
	        
		        	
	        }else{
	        	stopSelf();
	        }
	        i = super.onStartCommand(Myintent, flags, startId);
	}
	    return i;
	}	
	
	 // Posts the runnable on the service handler after a short delay
	 private void runOnUiThread(Runnable runnable) {
		    UpdateHandler.postDelayed(runnable, 100);
		  }
	 		
		
	
	 /**
	  * Adds 5 ms before the integer division, so 1995 ms becomes 2 seconds. Hours are not wrapped:
	  * 360000000 ms gives "100:00:00".
	  */
	 private String formatTimeCounter(long timeMs) {
		  int totalSeconds = (int) ((timeMs + 5) / 1000);
		  int seconds = totalSeconds % 60;
		  int minutes = (totalSeconds / 60) % 60;
		  int hours = (totalSeconds / 60 / 60);
		  String retValue =  String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
		  return retValue;
		 }	
	 
	  /**
	   * At 14:05 this returns "14:05" in 24-hour mode, or "02:05" plus the locale's PM marker with
	   * the 0–11 KK pattern.
	   */
	  private String GetcurentTime(){
		  Calendar c = Calendar.getInstance();
		  boolean TimeFormat = DateFormat.is24HourFormat(getApplicationContext());
		  String DateFormat1 = M12;
		  if(TimeFormat){DateFormat1= M24;}	
				SimpleDateFormat df = new SimpleDateFormat(DateFormat1);
				String formattedDate = df.format(c.getTime()); 
				return formattedDate;			
		  }
	  
	  /**
	   * A non-null uri is returned unchanged. A null one falls back to the default alarm, then
	   * ringtone, then notification sound, and can still end up null.
	   */
	  private Uri getAlarmUri(Uri alert){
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
	  	 * Stops this timer's own player, then the other timers' players through StopPlayer, then
	  	 * creates a fresh looping player on the alarm stream.
	  	 */
	  	private void playSound(Context context, Uri alert,int Vol){		
			try{if(TimerMediaPlayer9!=null && TimerMediaPlayer9.isPlaying()){
				  TimerMediaPlayer9.stop();		
				  TimerMediaPlayer9.release();
				}
			}catch (Exception e) {}	 
			StopPlayer();
			TimerMediaPlayer9 = null;
			TimerMediaPlayer9 = new MediaPlayer();			
			try {		    			
				
				TimerMediaPlayer9.setDataSource(context, alert);
				AudioManager audiomanager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);  
				int Maxvalue = audiomanager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
				// This sets the system-wide alarm stream volume as a share of its maximum.
				// Example: a maximum of 7 and Vol 50 give 3.5, which Math.round makes 4.
				double volumeDoublRight = Maxvalue * (Vol /100.0);
				double volumeDouble = Math.round(volumeDoublRight);
				int volume = (int) volumeDouble;
			    audiomanager.setStreamVolume(AudioManager.STREAM_ALARM,volume, 0);
		       	    
			    if(TimerMediaPlayer9!=null && !TimerMediaPlayer9.isPlaying()){
			    	TimerMediaPlayer9.setAudioStreamType(AudioManager.STREAM_ALARM);
			    	TimerMediaPlayer9.prepare();
				    TimerMediaPlayer9.start();
				    TimerMediaPlayer9.setLooping(true);		    
			    }
			} catch (IOException | IllegalArgumentException | IllegalStateException e)  {
				TimerMediaPlayer9.release();
				TimerMediaPlayer9 = null;
				Uri fallback = getAlarmUri(null);
				if (fallback != null && !fallback.equals(alert)) {playSound(context, fallback, Vol);}
			}
			
		} 
	  	
		/**
		 * Cancels the vibrators of timers 1–8 and 10, each inside its own try so one failure does
		 * not skip the rest.
		 */
		public void StopVibrations(){
			try{
			if(Timer1Service.TimerVibrator1!=null){Timer1Service.TimerVibrator1.cancel();Timer1Service.TimerHandler1Vibrate1.removeCallbacks(null);}}catch (Exception e) {}
			 try{
			if(Timer2Service.TimerVibrator2!=null){Timer2Service.TimerVibrator2.cancel();Timer2Service.TimerHandler2Vibrate2.removeCallbacks(null);}}catch (Exception e) {}
			 try{
			if(Timer3Service.TimerVibrator3!=null){Timer3Service.TimerVibrator3.cancel();Timer3Service.TimerHandler3Vibrate3.removeCallbacks(null);}}catch (Exception e) {}
			 try{
			if(Timer4Service.TimerVibrator4!=null){Timer4Service.TimerVibrator4.cancel();Timer4Service.TimerHandler4Vibrate4.removeCallbacks(null);}}catch (Exception e) {}
			 try{
			if(Timer5Service.TimerVibrator5!=null){Timer5Service.TimerVibrator5.cancel();Timer5Service.TimerHandler5Vibrate5.removeCallbacks(null);}}catch (Exception e) {}
			 try{
			if(Timer6Service.TimerVibrator6!=null){Timer6Service.TimerVibrator6.cancel();Timer6Service.TimerHandler6Vibrate6.removeCallbacks(null);}}catch (Exception e) {}
			 try{
			if(Timer7Service.TimerVibrator7!=null){Timer7Service.TimerVibrator7.cancel();Timer7Service.TimerHandler7Vibrate7.removeCallbacks(null);}}catch (Exception e) {}
			 try{
			if(Timer8Service.TimerVibrator8!=null){Timer8Service.TimerVibrator8.cancel();Timer8Service.TimerHandler8Vibrate8.removeCallbacks(null);}}catch (Exception e) {}	
			 try{
			if(Timer10Service.TimerVibrator10!=null){Timer10Service.TimerVibrator10.cancel();Timer10Service.TimerHandler10Vibrate10.removeCallbacks(null);}}catch (Exception e) {}
		}
		
	  /**
	   * Stops and releases the players of timers 1–8 and 10, but only those that are playing at
	   * the moment. Each one sits in its own try.
	   */
	  public void StopPlayer(){
		  try{if(Timer1Service.TimerMediaPlayer1!=null && Timer1Service.TimerMediaPlayer1.isPlaying()){Timer1Service.TimerMediaPlayer1.stop();Timer1Service.TimerMediaPlayer1.release();}}catch (Exception e) {}	
			 try {if(Timer2Service.TimerMediaPlayer2!=null && Timer2Service.TimerMediaPlayer2.isPlaying()){Timer2Service.TimerMediaPlayer2.stop();Timer2Service.TimerMediaPlayer2.release();}}catch (Exception e) {}
			 try {if(Timer3Service.TimerMediaPlayer3!=null && Timer3Service.TimerMediaPlayer3.isPlaying()){Timer3Service.TimerMediaPlayer3.stop();Timer3Service.TimerMediaPlayer3.release();}}catch (Exception e) {}
			 try {if(Timer4Service.TimerMediaPlayer4!=null && Timer4Service.TimerMediaPlayer4.isPlaying()){Timer4Service.TimerMediaPlayer4.stop();Timer4Service.TimerMediaPlayer4.release();}}catch (Exception e) {}
			 try {if(Timer5Service.TimerMediaPlayer5!=null && Timer5Service.TimerMediaPlayer5.isPlaying()){Timer5Service.TimerMediaPlayer5.stop();Timer5Service.TimerMediaPlayer5.release();}}catch (Exception e) {}
			 try {if(Timer6Service.TimerMediaPlayer6!=null && Timer6Service.TimerMediaPlayer6.isPlaying()){Timer6Service.TimerMediaPlayer6.stop();Timer6Service.TimerMediaPlayer6.release();}}catch (Exception e) {}
			 try{
			if(Timer7Service.TimerMediaPlayer7!=null && Timer7Service.TimerMediaPlayer7.isPlaying()){Timer7Service.TimerMediaPlayer7.stop(); Timer7Service.TimerMediaPlayer7.release();}}catch (Exception e) {}
			 try{
			if(Timer8Service.TimerMediaPlayer8!=null && Timer8Service.TimerMediaPlayer8.isPlaying()){Timer8Service.TimerMediaPlayer8.stop(); Timer8Service.TimerMediaPlayer8.release();}}catch (Exception e) {}
			 try{
			if(Timer10Service.TimerMediaPlayer10!=null && Timer10Service.TimerMediaPlayer10.isPlaying()){Timer10Service.TimerMediaPlayer10.stop(); Timer10Service.TimerMediaPlayer10.release();}}catch (Exception e) {}

	  }	
	  
	    /**
	     * Rebuilds the RemoteViews on every call and attaches them to the shared noti. The label
	     * goes on the first line, Text2 and Text3 on the next two, and the bar gets max TimerTime
	     * and current Progress in milliseconds. Tapping the notification opens MainActivity with
	     * the "OpenSlider" extra.
	     */
	    public Notification ShowNotif(String Text2,String Text3,long TimerTime,long Progress) {	    	
	    	if(noti==null){
	    		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
	 	    	mBuilder.setContentTitle(TimerLabel).setSmallIcon(R.drawable.timericon).setWhen(System.currentTimeMillis());
				noti = mBuilder.build();
	    	}
	    	Intent notiIntent = new Intent(getApplicationContext(), MainActivity.class);
	    	notiIntent.putExtra("OpenSlider", "OpenSlider");
	    	notiIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		     notiIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		     notiIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	    	PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), myID, notiIntent , 0);
	    	// Marks the shared notification as belonging to a foreground service. The flag is ORed
	    	// in, so repeated calls leave it set.
	    	noti.flags |= Notification.FLAG_FOREGROUND_SERVICE;
	        @SuppressWarnings("deprecation")
	        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.timer_notification);
	        contentView.setImageViewResource(R.id.status_icon, R.drawable.timericon);
	        SpannableString buffer = new SpannableString(TimerLabel);
	        buffer.setSpan(TextUtils.TruncateAt.MARQUEE, 0, TimerLabel.length() - 1, Spanned.SPAN_POINT_MARK);
	        contentView.setTextViewText(R.id.status_text, buffer);
	        contentView.setTextViewText(R.id.status_text2, Text2);
	        contentView.setTextViewText(R.id.status_text3, Text3);
	        contentView.setProgressBar(R.id.status_progress, (int)TimerTime, (int)Progress, false);
	        contentView.setTextColor(R.id.status_text,getMyColor(this,LastTitlesColorID));
			contentView.setTextColor(R.id.status_text2,getMyColor(this,LastTxtColorID));
			contentView.setTextColor(R.id.status_text3,getMyColor(this,LastTxtColorID));
	        noti.contentView = contentView;	        
	        noti.contentIntent=pi;		    
	        return noti;
	    }
	    
	    /**
	     * API 23 and later use Context.getColor. Older versions use the deprecated
	     * Resources.getColor.
	     */
	    public int getMyColor(Context MyContext,int ColorId){
	        int MyReturnedColor;
	        if (Build.VERSION.SDK_INT >= 23) {
	        	 MyReturnedColor = MyContext.getColor(ColorId);
	        }else{
	        	 MyReturnedColor = getResources().getColor(ColorId);
	        }
	        return MyReturnedColor;
	    }
	    
		/**
		 * Does nothing for a duration of zero or less. Otherwise it stores the new CountDownTimer
		 * in MyTimer, which onDestroy cancels.
		 */
		public void StartTimer(long TimeMillis){
			if (TimeMillis > 0){
				MyTimer = new CountDownTimer(TimeMillis,TimerCountInterval) {		
					String counted,passed;					
					public void onTick(long millis) {								
						if(mRun9){				   	
							// Example: TimeMillis 90000 and millis 60000 give Passed 30000, and
							// the notification reads "00:00:30/00:01:30".
							CounterTime = TimeMillis;											
							TimerCountInterval=1000;
							Passed = CounterTime - millis;
							counted = formatTimeCounter(millis);									
				    		TimerActivity.TimerTime9.setText(counted);
			        		// The shared main display mirrors this timer only while radio button 9
			        		// is selected.
			        		if(TimerActivity.TimerRadioBtn9.isChecked()){
			        			TimerActivity.TimerTime.setText(counted);
			        		}				    	
				    	if(TimeNotification){
				    		passed = formatTimeCounter(Passed);
				    		 mNotificationManager.notify(myID, ShowNotif(counted,passed+"/"+formatTimeCounter(CounterTime),(int)CounterTime,(int)Passed));
				    	  }
				    }
				   }		
							
				   public void onFinish() {		  
					   mRun9 = false;
					   // Keeps the CPU awake through the finish work. It is released at the end of
					   // this method.
					   AlarmWakeLock.acquireCpuWakeLock(Timer9Service.this); 
					   TimerActivity.TimerTime9.setText("00:00:00");
					   TimerActivity.Counter9Running=0;
					   TimerActivity.StartTimerTime9.setText(Stop);
				    	if(TimerActivity.TimerRadioBtn9.isChecked()){
				    		TimerActivity.TimerTime.setText("00:00:00");
				    	}	  
					   // The final ongoing notification shows the current clock time with
					   // "00:00:00" and a full progress bar.
					   mNotificationManager.notify(myID, ShowNotif(GetcurentTime()+" 00:00:00",StartTime+"/"+StartTime,(int)CounterTime,(int)CounterTime));		 
					   
					   TimerRingCheckState = MySharedPreferences.readBoolean(getApplicationContext(),"TimerRing9CheckState",false);							
						// CloseTimerPlayer is scheduled after the ring duration, default 60 s =
						// 60000 ms, whether or not sound is enabled. The UI reset and stopSelf
						// therefore happen even without a ringtone.
						if(TimerRingCheckState){
							TimerRingtonePath9 = MySharedPreferences.readString(getApplicationContext(),"Timer9RingPath",null);
													
							if(TimerRingtonePath9!=null){TimerRingPathUri9 = Uri.parse(TimerRingtonePath9);}
							TimerRingDuration9 = MySharedPreferences.readInteger(getApplicationContext(),"TimerRingDuration09",60);
							TimerRingDuration9 = TimerRingDuration9*1000;
							// The volume is stored as a string percentage, "100" by default, and
							// parsed here.
							TimerVolValueNumb = Integer.valueOf(MySharedPreferences.readString(getApplicationContext(),"TimerVolValue9","100"));
							playSound(getApplicationContext(),getAlarmUri(TimerRingPathUri9),TimerVolValueNumb);	
							
							TimerActivity.IconTimerTime9.startAnimation(TimerAlarmAnim);		
									
							// Clears any earlier pending CloseTimerPlayer so only the newly posted
							// one runs.
							try{TimerHandler9.removeCallbacksAndMessages(null);}catch (Exception e) {}
							TimerHandler9.postDelayed(CloseTimerPlayer, TimerRingDuration9);			
						} else { try{TimerHandler9.removeCallbacksAndMessages(null);}catch (Exception e) {} TimerHandler9.postDelayed(CloseTimerPlayer, MySharedPreferences.readInteger(getApplicationContext(),"TimerRingDuration09",60)*1000); }	
										
						TimerNotifState9 = MySharedPreferences.readBoolean(getApplicationContext(),"TimerNotifState9",true);			
						// The completion notification is on by default. It auto-cancels, uses the
						// default sound and lights, and is posted under Timer9NotifID so the
						// ongoing one stays.
						if(TimerNotifState9){
						TimerLabel = MySharedPreferences.readString(getApplicationContext(), "Timer9Label", "");
				        Timer9TimeValue = MySharedPreferences.readString(getApplicationContext(),"Timer9Time", "00:00:00");
				        Timer = getResources().getString(R.string.Timer);
				        // Here an empty label falls back to the timer word alone, without " 9".
				        if (TimerLabel.length() == 0) {TimerLabel = Timer;}   
					    Intent TimerNotif = new Intent(getApplicationContext(), MainActivity.class);
					    TimerNotif.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					    PendingIntent detailsIntent = PendingIntent.getActivity(getApplicationContext(), Timer9NotifID, TimerNotif, PendingIntent.FLAG_UPDATE_CURRENT);
						NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(Timer9Service.this);
						mBuilder.setAutoCancel(true).setTicker(TimerLabel+" "+Timer+" 9 ("+Timer9TimeValue+")").setContentTitle(TimerLabel).setContentText(Timer+" 9 ("+Timer9TimeValue+")")
				        .setContentIntent(detailsIntent).setSmallIcon(R.drawable.timericon).setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS).setWhen(System.currentTimeMillis());						    		
						mNotificationManager.notify(Timer9NotifID, mBuilder.build());		
						TimerActivity.FinishedTimer9=1;
						}				
					
						TimerVibrState9 = MySharedPreferences.readBoolean(getApplicationContext(),"TimerVibrState9",false);	
						if(TimerVibrState9){							
						TimerVibrDuration9 = MySharedPreferences.readInteger(getApplicationContext(),"TimerVibrDuration9",0);	
						// The stored value is a zero-based minute choice. 0 gives (0+1)*60*1000 =
						// 60000 ms of vibration.
						TimerVibrDuration9 = (TimerVibrDuration9+1)*60*1000;						
					    TimerVibrator9 = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);				    
					    TimerVibrationDur = MySharedPreferences.readInteger(getApplicationContext(),"VibrationDurationPosition",4);
						TimerVibrationPause = MySharedPreferences.readInteger(getApplicationContext(),"VibrationPausePosition",4);	
						String[] VibrateIntensities = getResources().getStringArray(R.array.VibrateParamsSpinner);
						// Spinner entries are scaled by 100 ms, so an entry of 5 gives 500 ms on
						// or off.
						TimerVibrationDur = Integer.valueOf(VibrateIntensities[TimerVibrationDur])*100;
						TimerVibrationPause = Integer.valueOf(VibrateIntensities[TimerVibrationPause])*100;
						long[] TimervibrateParams = {0,TimerVibrationDur,TimerVibrationPause};
						// Pattern {0, on, off} with repeat index 0 loops with no start delay until
						// the posted runnable cancels it.
						TimerVibrator9.vibrate(TimervibrateParams, 0);
						TimerHandler9Vibrate9.postDelayed(new Runnable() {
				        	  public void run() {
				        		  if (TimerVibrator9 != null) {TimerVibrator9.cancel();}
				        	  }
				             }, TimerVibrDuration9);
						}							

						// Brings MainActivity to the front and tells it timer 9 finished, with
						// "00:00:00" as the passed time.
						Intent notiIntent = new Intent(Timer9Service.this, MainActivity.class);
						notiIntent.putExtra("OpenSlider", "OpenSlider");
						notiIntent.putExtra("TimerNb", 9);
						notiIntent.putExtra("PassedTime", "00:00:00");		
					     notiIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					     notiIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					     notiIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					     startActivity(notiIntent);
					     
					     TimerActivity.Counter9Running=1;
					     
						 AutoRestartTimer9 = MySharedPreferences.readBoolean(getApplicationContext(),"AutoRestartTimer9",false);
						 // With auto-restart on, the saved "HH:mm:ss" duration plus 1000 ms starts
						 // a new run. Example: "00:01:30" gives 91000 ms. CloseTimerPlayer then
						 // leaves the service running.
						 if(AutoRestartTimer9){					
							 TimerActivity.StartTimerTime9.setText(Pause);
							 Timer9TimeValue = MySharedPreferences.readString(getApplicationContext(),"Timer9Time", "00:00:00");
							 TimerTime9String = Timer9TimeValue;
							 mRun9 = true;
							 StartTimer(formatTimeMilis(TimerTime9String)+1000);										
						}			
						AlarmWakeLock.releaseCpuLock();
						}
					}.start();
				}
		}
	 
		// Converts an "HH:mm:ss" string to milliseconds
		private long formatTimeMilis(String TimerTime){
		 	// Fixed offsets require two-digit fields in "HH:mm:ss" form. Example: "01:02:03" gives
		 	// 3600000 + 120000 + 3000 = 3723000.
		 	String TimerHr = TimerTime.substring(0, 2);	
		 	String TimerMn = TimerTime.substring(3, 5);	
		 	String TimerSc = TimerTime.substring(6, 8);	
		 	long retValue = ((Integer.valueOf(TimerHr)*60*60*1000)+(Integer.valueOf(TimerMn)*60*1000)+(Integer.valueOf(TimerSc)*1000));
		 	return retValue;
		}
		
		/**
		 * Runs after the ring duration. It stops the sound and always clears the icon animation.
		 * Without auto-restart it also resets the start button and running flag, clears the main
		 * display if timer 9 is selected, and stops the service.
		 */
		public  Runnable CloseTimerPlayer = new Runnable() {
			public void run(){
				try{if(TimerMediaPlayer9!=null && TimerMediaPlayer9.isPlaying()){
					TimerMediaPlayer9.stop();
					TimerMediaPlayer9.release(); 
				    }
				}catch (Exception e) {}
					
					AutoRestartTimer9 = MySharedPreferences.readBoolean(getApplicationContext(),"AutoRestartTimer9",false);
					if(!AutoRestartTimer9){
						String STARTMini = getString(R.string.STARTMini);
						TimerActivity.StartTimerTime9.setText(STARTMini);
						TimerActivity.Counter9Running=0;
						if(TimerActivity.TimerRadioBtn9.isChecked()){
							TimerActivity.TimerTime.setText("00:00:00");}}		
					TimerActivity.IconTimerTime9.clearAnimation();
					if(!AutoRestartTimer9){stopSelf();}
		}
		};		
		
}
