/*
 * Runs one countdown timer as a foreground service and raises its alert when the countdown ends.
 * onStartCommand reads the duration from the intent, shows an ongoing progress notification and,
 * after a 100 ms post on a main-thread handler, starts a CountDownTimer. Each tick writes the
 * remaining time into static views of TimerActivity and, if a preference is set, refreshes the
 * progress notification. On finish it takes a CPU wake lock, may loop a ringtone and a vibration
 * pattern for set durations, posts a completion notification, launches MainActivity and may
 * restart from the saved duration. The media player, vibrator and handlers live in static fields,
 * and CloseTimerPlayer ends the alert and stops the service unless auto-restart is on.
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

/**
 * Holds both the countdown state and the alert resources for timer number 4; the same instance
 * serves every start command while it is alive.
 */
public class Timer4Service extends Service {
	

	
 	NotificationManager mNotificationManager;
 	String TimerTime4String, Timer4TimeValue;
 	
 	/**
 	 * Static run flag: set true before a countdown is started, set false on finish and in
 	 * onDestroy; ticks update the screen and notification only while it is true.
 	 */
 	static boolean mRun4;
     /**
      * The current countdown; onDestroy cancels it, and an auto-restart replaces it with a new
      * one.
      */
     CountDownTimer MyTimer;
     private Handler UpdateHandler;
     /**
      * Static so it outlives a single playSound call; playSound, CloseTimerPlayer and onDestroy
      * all stop and release this same player.
      */
     static MediaPlayer TimerMediaPlayer4;
     /**
      * Id of the ongoing foreground notification, also used as the request code of its
      * PendingIntent.
      */
     static final int myID = 45585;
     private Notification noti;
     
	
    boolean AutoRestartTimer4;
	long TimerTime;
	String StartTime, InitialTime, TimerTimeStr, Start,Stop, Pause,STARTMini, TimerLabel;
	int LastTitlesColorID, LastTxtColorID;
     
	// Timer Final alert sound
    String TimerRingtonePath4;
    /**
     * 12-hour clock pattern; KK gives hours 00 to 11.
     */
    private static final String M12 = "KK:mm a";
    private static final String M24 = "HH:mm";
    boolean TimerRingCheckState;
    Animation TimerAlarmAnim;
    
    //TimerTimer
    static Handler TimerHandler4 = new Handler();
    int TimerRingDuration4;
    Uri TimerRingPathUri4;
    int TimerVolValueNumb;
    
    
    //Vibrations
    static Vibrator TimerVibrator4;
    boolean TimerVibrState4;
    int TimerVibrDuration4;
    int TimerVibrationDur, TimerVibrationPause;
    static Handler TimerHandler4Vibrate4 = new Handler();
    /**
     * Separate id for the completion notification so it does not replace the ongoing one under
     * myID.
     */
    private final int Timer4NotifID = 33174;
    //additional
    String Timer,TimerTitle;
    boolean TimeNotification;
    boolean TimerNotifState4;
    /**
     * Timer number taken from the start intent; 0 means the extra was missing, which makes
     * onStartCommand stop the service.
     */
    int TimerNum = 0;
    /**
     * The first countdown is built with a 1 ms tick; onTick sets this to 1000, which only affects
     * countdowns constructed later, such as an auto-restart.
     */
    long TimerCountInterval = 1;
    long CounterTime = 0;
    //passed
    long Passed;
    long Count;
    
    @Override
    public void onCreate() {
     // Prepares everything the notification and alert need before any start command: the pulse
     // animation, the label, the button strings, a base notification and the two text colors.
     super.onCreate();
    
     UpdateHandler = new Handler(); 
 
     //Animation
     
   		//LoadAnimations
   		TimerAlarmAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.timer_alarm_anim);
   		
   		//Animation RepeatMode
   		TimerAlarmAnim.setRepeatCount(Animation.INFINITE);
   		// Infinite repeat in REVERSE mode makes the icon pulse back and forth until
   		// CloseTimerPlayer clears the animation.
   		TimerAlarmAnim.setRepeatMode(Animation.REVERSE);
     
     
     
     
     // The default is formatTimeCounter(0): 0 + 5 = 5 ms, 5 / 1000 = 0 s, giving "00:00:00".
     InitialTime=MySharedPreferences.readString(getApplicationContext(), "Timer4Time", formatTimeCounter(0));
     TimerLabel = MySharedPreferences.readString(getApplicationContext(), "Timer4Label", "");
 	
 	// An empty saved label falls back to the localized timer word plus " 4".
 	if(TimerLabel.length()==0){
 		Timer=getResources().getString(R.string.Timer);
 		TimerLabel = Timer+" 4";
 		}
 	
 	Stop = getString(R.string.STOP);
 	Start = getString(R.string.START);
 	Pause = getString(R.string.PAUSE);
 	
 	STARTMini = getString(R.string.STARTMini);
 	
 	//Building Progress notification
 	
 	mNotificationManager =(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
 	  
 	NotificationCompat.Builder
        mBuilder = new NotificationCompat.Builder(this);
        	mBuilder.setContentTitle(TimerLabel)
        		.setSmallIcon(R.drawable.timericon)
        		.setWhen(System.currentTimeMillis());
        		
 	// Kept in noti so ShowNotif can reuse and mutate the same object on every tick instead of
 	// rebuilding it.
 	noti = mBuilder.build();
 		
 //Colors as prefered
 	int TitlesColorPosition=MySharedPreferences.readInteger(getApplicationContext(), "TitlesColor", 34);
 	int TextColorPosition=MySharedPreferences.readInteger(getApplicationContext(), "TextColor", 0);
 	TypedArray TextColorIds = getResources().obtainTypedArray(R.array.TextColors);
 	
 	// getResourceId returns the fallback R.color.TitlesColors when the position holds no resource.
 	LastTitlesColorID=TextColorIds.getResourceId(TitlesColorPosition, R.color.TitlesColors);
 	LastTxtColorID=TextColorIds.getResourceId(TextColorPosition, R.color.TitlesColors);
   
 	// The TypedArray must be recycled once the ids are read.
 	TextColorIds.recycle();
 	
     }
    @Override
    public void onDestroy() {
    	super.onDestroy(); 
    	// Clearing the flag first means a tick that still arrives skips its UI and notification
    	// work.
    	mRun4=false;
    	// Each cleanup step sits in its own try block so a failure in one still lets the later
    	// steps run.
    	try{if(MyTimer!=null){MyTimer.cancel();}

	    }catch (Exception e) {}
    	
        try
        {
        	UpdateHandler.removeCallbacksAndMessages(null);

	    }catch (Exception e) {}   
        
        try
        {
    	 TimerHandler4.removeCallbacksAndMessages(null);

	    }catch (Exception e) {} 
        
        // The shared player is stopped and released only while it is playing.
        try{if(TimerMediaPlayer4!=null && TimerMediaPlayer4.isPlaying()){
       	 TimerMediaPlayer4.stop();
 		 TimerMediaPlayer4.release();}
 	    
         }catch (Exception e) {}
         
     	//Stop Vibartions
    	if(TimerVibrator4!=null){
    	TimerVibrator4.cancel();
    	TimerHandler4Vibrate4.removeCallbacks(null);
       }
         
       	 try
       	 {
       		NotificationManager mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
       	 // Removes the completion notification posted by onFinish.
       	 mNotificationManager.cancel(Timer4NotifID);
   	 	}
    	 catch (Exception e){}
       	
       	 // Releases the CPU wake lock that onFinish may still be holding.
       	 AlarmWakeLock.releaseCpuLock();
    }
   
    @Override
    public int onStartCommand(final Intent Myintent,  int flags,int startId){
    
    	// Stays 0 when the system restarts the service with a null intent; otherwise the result of
    	// Service's default onStartCommand is returned.
    	int StartResult = 0;
    	if(Myintent!=null)
		{
			try
			{
	    	// A missing extras bundle throws here, and the catch maps that case to TimerNum 0,
	    	// which leads to stopSelf below.
	    	TimerNum = Myintent.getExtras().getInt("TimerNum");	    	
			}
			catch(Exception e){ TimerNum=0 ;}
			
			if( TimerNum>0){
			Passed = 1;
			TimerTime=Myintent.getExtras().getLong("TimerTime");
			// For example, TimerTime 90000 ms gives "00:01:30".
			StartTime=formatTimeCounter(TimerTime);
			
			//Notification for TimeoutPassedTime
			TimeNotification=MySharedPreferences.readBoolean(getApplicationContext(), "TimeNotification", false);
			if(TimeNotification==true){
			// With the elapsed-time option on, the third line starts as "00:00:00/00:01:30" for a
			// 90000 ms timer; otherwise it is blank.
			startForeground(myID,ShowNotif(StartTime,"00:00:00"+"/"+ StartTime,TimerTime , 0));
			}
			else startForeground(myID,ShowNotif(StartTime,"",TimerTime , 0));
			
			// Set before the delayed start so the very first tick already updates the screen.
			mRun4 = true;
			runOnUiThread(new Runnable() {
 		         @Override
 		         public void run() {
 		        	StartTimer(TimerTime);
 		        												}
 		         });
			
			   }
		else stopSelf();
			   
			StartResult = super.onStartCommand(Myintent, flags, startId);
			   }
		
    	return StartResult;
    }

    @Override
    public IBinder onBind(Intent intent) {
     return null;
    }

    
    /**
     * Despite its name this delays the runnable by 100 ms on UpdateHandler, which was created in
     * onCreate and so runs on the service's main thread.
     */
    private void runOnUiThread(Runnable runnable) {
    	UpdateHandler.postDelayed(runnable, 100);
    	
	}
    
    /**
     * Adds 5 ms before truncating to whole seconds, so a remaining time a few ms short of a
     * boundary shows that second. For example, 3599997 ms becomes 3600002, then 3600 s, then
     * "01:00:00". Hours do not wrap at 24: 90000000 ms gives "25:00:00".
     */
    private String formatTimeCounter(long i) {
		long TimeMls=i;
		
		TimeMls=(TimeMls+5);
		
		long millis = TimeMls /1000;
		long minutes = millis / 60;
   	    long hours = minutes / 60;
   	    long min = minutes % 60;
   	    long sec = millis % 60;
   	    
   	    String msString = String.format(Locale.US, "%02d:%02d:%02d",(int) hours, (int) min, (int) sec);
		
		return msString;
	}
    

    /**
     * Returns the current wall-clock time, as HH:mm when the device uses 24-hour format and as
     * KK:mm a otherwise; it is shown in the finished notification.
     */
    private String GetcurentTime()
    {
    	
    	Calendar c = Calendar.getInstance();
    
    	boolean TimeFormat = DateFormat.is24HourFormat(getApplicationContext());
   
    	String DateFormat =M12;
    	
    	if (TimeFormat) {
    		DateFormat = M24;
    	}
    	
    	SimpleDateFormat df = new SimpleDateFormat(DateFormat);
    	String formattedDate = df.format(c.getTime());
    	
    	return formattedDate;
		
	}
    
    
    /**
     * A null URI falls through the default alarm, then ringtone, then notification sound; a
     * non-null URI is returned unchanged, and the result can still be null if no default exists.
     */
    private Uri getAlarmUri(Uri alert) {

		if (alert==null) {
		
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
     * Stops any playing alert, sets the system alarm stream volume as a percentage of its maximum
     * and then loops the given sound. For example, with a stream maximum of 7 and Vol 50, 7 * 0.5
     * = 3.5 rounds to 4. This changes the device's alarm volume for every app, not just for this
     * player.
     */
    private void playSound(Context context, Uri alert, int Vol) {
    	
    	try{
    	if(TimerMediaPlayer4 != null && TimerMediaPlayer4.isPlaying())
    	{TimerMediaPlayer4.stop();
    	 TimerMediaPlayer4.release();
    	 	 }
    	
     }catch (Exception e) {}
    	
    	// Stops the players of timers 1 to 3 and 5 to 10; this service's own player was handled
    	// just above.
    	StopPlayer();
	    	
    	TimerMediaPlayer4 = null;
	    // A fresh player is made on every call, because a released player cannot be reused.
	    TimerMediaPlayer4 = new MediaPlayer();
	    
      	try {
      		
              TimerMediaPlayer4.setDataSource(context, alert);
              final AudioManager audiomanager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
         	
         	int Maxvalue = audiomanager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
             
         	double volumeDoublRight = Maxvalue *(Vol/100.0);
         	double volumeDouble=Math.round(volumeDoublRight);
        	int volume = (int) volumeDouble;
        	
        	audiomanager.setStreamVolume(AudioManager.STREAM_ALARM, volume, 0);
        	  
    		if (TimerMediaPlayer4 != null && !TimerMediaPlayer4.isPlaying()) {
              TimerMediaPlayer4.setAudioStreamType(AudioManager.STREAM_ALARM);
              // prepare() is synchronous, so start() below runs only after the source has loaded.
              TimerMediaPlayer4.prepare();
              TimerMediaPlayer4.start();
              // Looping keeps the sound going until CloseTimerPlayer or onDestroy stops it.
              TimerMediaPlayer4.setLooping(true);
             }
      	   } 	
      	catch (IOException | IllegalArgumentException | IllegalStateException e) { TimerMediaPlayer4.release(); TimerMediaPlayer4 = null; Uri fallback = getAlarmUri(null); if (fallback != null && !fallback.equals(alert)) {playSound(context, fallback, Vol);} }
  }
    
    
    /**
     * Cancels the vibrators of timers 1 to 3 and 5 to 10, each in its own try block so one failure
     * does not skip the others; this service's own vibrator is not touched here.
     */
    public void StopVibrations()
	    	{
	    
	    	
	    	try
	    	{
	    		 if(Timer1Service.TimerVibrator1!=null){
	    			 Timer1Service.TimerVibrator1.cancel();
	    			 Timer1Service.TimerHandler1Vibrate1.removeCallbacks(null);
	    			 }
		    }catch (Exception e) {}
	    	
	    	try
	    	{
	    	 if(Timer2Service.TimerVibrator2!=null){
		    	Timer2Service.TimerVibrator2.cancel();
		    	Timer2Service.TimerHandler2Vibrate2.removeCallbacks(null);
	    	 }
	    	}catch (Exception e) {}
	    	
	    	try
	    	{
	    		 if(Timer3Service.TimerVibrator3!=null){
			    	Timer3Service.TimerVibrator3.cancel();
			    	Timer3Service.TimerHandler3Vibrate3.removeCallbacks(null);
			    	}
	    	}catch (Exception e) {}
	    	
	    	try
	    	{
	    	 if(Timer5Service.TimerVibrator5!=null){
		    	Timer5Service.TimerVibrator5.cancel();
		    	Timer5Service.TimerHandler5Vibrate5.removeCallbacks(null);
	    	 }
	    	}catch (Exception e) {}
	    	
	    	try
	    	{
	    	if(Timer6Service.TimerVibrator6!=null){  	    		
	    	Timer6Service.TimerVibrator6.cancel();
	    	Timer6Service.TimerHandler6Vibrate6.removeCallbacks(null);}
	    	}catch (Exception e) {}
	    	
	    	try
	    	{
		    	if(Timer7Service.TimerVibrator7!=null){
		    	Timer7Service.TimerVibrator7.cancel();
		    	Timer7Service.TimerHandler7Vibrate7.removeCallbacks(null);}
		    }catch (Exception e) {}
	    	
	    	try
	    	{
	    	if(Timer8Service.TimerVibrator8!=null){			    		
					    	Timer8Service.TimerVibrator8.cancel();
					    	Timer8Service.TimerHandler8Vibrate8.removeCallbacks(null);}
	    	}catch (Exception e) {}
	    	
	    	try
	    	{
			if(Timer9Service.TimerVibrator9!=null){					    		
					    	Timer9Service.TimerVibrator9.cancel();
					    	Timer9Service.TimerHandler9Vibrate9.removeCallbacks(null);}
	    	}catch (Exception e) {}
	    	
	    	try
	    	{
			if(Timer10Service.TimerVibrator10!=null){					    		
					    	Timer10Service.TimerVibrator10.cancel();
					    	Timer10Service.TimerHandler10Vibrate10.removeCallbacks(null);
			}
	    	}catch (Exception e) {}
			
					    }
			
	//stop All				    
    
    public void StopPlayer() {
	    // Each of the nine other timers' players is stopped and released only if it is non-null
	    // and playing, each in a separate try block.
	    try{
	    	if(Timer1Service.TimerMediaPlayer1 != null && Timer1Service.TimerMediaPlayer1.isPlaying()){
	    	 Timer1Service.TimerMediaPlayer1.stop();
	    	 Timer1Service.TimerMediaPlayer1.release();
	    	 	 }
	     }catch (Exception e) {}
	    
	    try
	    {
	    	if(Timer2Service.TimerMediaPlayer2 != null && Timer2Service.TimerMediaPlayer2.isPlaying()){
	    	 Timer2Service.TimerMediaPlayer2.stop();
	    	 Timer2Service.TimerMediaPlayer2.release();
	    	 	}
	    }catch (Exception e) {}	    	 
	    try
	    {
	    	if(Timer3Service.TimerMediaPlayer3 != null && Timer3Service.TimerMediaPlayer3.isPlaying()){
	    	 Timer3Service.TimerMediaPlayer3.stop();
	    	 Timer3Service.TimerMediaPlayer3.release();
	    	 	}
	    	 }catch (Exception e) {}
	    
	    try
		    {
		    	if(Timer5Service.TimerMediaPlayer5 != null && Timer5Service.TimerMediaPlayer5.isPlaying()){
		    	 Timer5Service.TimerMediaPlayer5.stop();
		    	 Timer5Service.TimerMediaPlayer5.release();
		    	 	}
		    }catch (Exception e) {}
	    
	    try
		    {
		    	if(Timer6Service.TimerMediaPlayer6 != null && Timer6Service.TimerMediaPlayer6.isPlaying()){
		    	 Timer6Service.TimerMediaPlayer6.stop();
		    	 Timer6Service.TimerMediaPlayer6.release();
		    	 	}
		    }catch (Exception e) {}
	    
	    try
	    {
		    	if(Timer7Service.TimerMediaPlayer7 != null && Timer7Service.TimerMediaPlayer7.isPlaying()){
		    	 Timer7Service.TimerMediaPlayer7.stop();
		    	 Timer7Service.TimerMediaPlayer7.release();
		    	 	}
		}catch (Exception e) {}
	    
	    try
	    {
			if(Timer8Service.TimerMediaPlayer8 != null && Timer8Service.TimerMediaPlayer8.isPlaying()){
		    	 Timer8Service.TimerMediaPlayer8.stop();
		    	 Timer8Service.TimerMediaPlayer8.release();
			 	 }
	    }catch (Exception e) {}
	    try
	    {			
	    	if(Timer9Service.TimerMediaPlayer9 != null && Timer9Service.TimerMediaPlayer9.isPlaying()){
				   	 Timer9Service.TimerMediaPlayer9.stop();
				   	 Timer9Service.TimerMediaPlayer9.release();
					 	 }
	    }catch (Exception e) {}
	    try
	    {
			if(Timer10Service.TimerMediaPlayer10 != null && Timer10Service.TimerMediaPlayer10.isPlaying()){
		    	 Timer10Service.TimerMediaPlayer10.stop();
		    	 Timer10Service.TimerMediaPlayer10.release();
			 	 }
			
	    }catch (Exception e) {}
	    
	 }
    
    
    
	/**
	 * Rebuilds the base notification if noti is null, then replaces its content view, click intent
	 * and flags on every call and returns that same object. Text2 and Text3 are the second and
	 * third lines; TimerTime2 is the progress bar maximum and Progress its position, both cast to
	 * int.
	 */
	public Notification ShowNotif(String Text2, String Text3, long TimerTime2 ,long Progress){
    
    	if (noti==null) {
    		
    	NotificationCompat.Builder
        mBuilder = new NotificationCompat.Builder(this);
        	mBuilder.setContentTitle(TimerLabel)
        		.setSmallIcon(R.drawable.timericon)
        		.setWhen(System.currentTimeMillis());
        		noti = mBuilder.build();
		}
    
    Intent notiIntent = new Intent(getApplicationContext(),MainActivity.class);
    notiIntent.putExtra("OpenSlider", "OpenSlider");
    
    notiIntent.setFlags(603979776);
    notiIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    notiIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    // The click intent opens MainActivity with the OpenSlider extra, using myID as the request
    // code.
    PendingIntent	pi = PendingIntent.getActivity(getApplicationContext(), myID, notiIntent ,0);
    
    	 
	
    // Marks the notification as belonging to a foreground service.
    noti.flags = noti.flags| Notification.FLAG_FOREGROUND_SERVICE;
  
    RemoteViews contentView = new RemoteViews(getPackageName(),
        R.layout.timer_notification);
    contentView.setImageViewResource(R.id.status_icon, R.drawable.timericon);
   
    SpannableString buffer = new SpannableString(TimerLabel);
    // The marquee span runs from index 0 to the index before the last character of the label.
    buffer.setSpan(TextUtils.TruncateAt.MARQUEE, 0, TimerLabel.length()-1 ,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    contentView.setTextViewText(R.id.status_text, buffer);
    
    
   
    contentView.setTextViewText(R.id.status_text2, Text2);
    contentView.setTextViewText(R.id.status_text3, Text3);
    // For example, a maximum of 90000 with progress 30000 fills one third of the bar.
    contentView.setProgressBar(R.id.status_progress, (int) (TimerTime2), (int) ((Progress)), false);
    contentView.setTextColor(R.id.status_text,getMyColor(Timer4Service.this,LastTitlesColorID));
    contentView.setTextColor(R.id.status_text2,getMyColor(Timer4Service.this,LastTxtColorID));
    contentView.setTextColor(R.id.status_text3,getMyColor(Timer4Service.this,LastTxtColorID));
    noti.contentView = contentView;       
    noti.contentIntent = pi;
    
    return noti;
    }
    
    /**
     * From API 23 the color is read through the given context's getColor; older versions go
     * through this service's Resources.getColor.
     */
    public int getMyColor(Context MyContext,int ColorId){
    	
    	int MyReturnValue=0;
    	
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
             MyReturnValue = MyContext.getColor(ColorId);
         }
    	else
    	{
    		MyReturnValue = getResources().getColor(ColorId);
    	}
    	
    		return MyReturnValue;
    }
    
	  /**
	   * Builds and starts a countdown of TimeMillis; for zero or a negative value nothing is
	   * created and MyTimer keeps its previous value.
	   */
	  public void StartTimer(long TimeMillis){
	 
		  if(TimeMillis > 0 ) {
				 MyTimer=new CountDownTimer(TimeMillis, TimerCountInterval )  {
				 
			     public void onTick(long millis)  {
			     if (mRun4)
			     {
			    	 //TimerTimer
			    	 CounterTime = TimeMillis;
			    	 TimerCountInterval = 1000;
			    	 
		    	// For example, a total of 90000 with 60000 remaining gives Passed 30000, shown as
		    	// "00:00:30".
		    	Passed = (CounterTime-millis);
			    	 
			    	 String counted=formatTimeCounter(millis);
			    	 // Writes straight into TimerActivity's static views, so those views must
			    	 // already exist whenever a tick arrives.
			    	 TimerActivity.TimerTime4.setText(counted);
			    	 
			       	 // The large shared display mirrors timer 4 only while its radio button is
			       	 // selected.
			       	 if(TimerActivity.TimerRadioBtn4.isChecked()){TimerActivity.TimerTime.setText(counted);}
			    	 
			    	 if(TimeNotification==true){
			    		String passed = formatTimeCounter( Passed);
			    		mNotificationManager.notify(myID,ShowNotif(counted,passed +"/"+formatTimeCounter(CounterTime),(int) CounterTime, (int) Passed));
			    	 	}
			    	}
				}
			     
			     public void onFinish()
			    	 {
			     
			    	 mRun4 = false;
			    	 // Keeps the CPU awake while the alert is set up; the lock is released at the
			    	 // end of this method or in onDestroy.
			    	 AlarmWakeLock.acquireCpuWakeLock(Timer4Service.this);
			    	 TimerActivity.TimerTime4.setText("00:00:00");
			    	 TimerActivity.Counter4Running=0;
			    	 TimerActivity.StartTimerTime4.setText(Stop);
			    	 
			    	 if(TimerActivity.TimerRadioBtn4.isChecked()){TimerActivity.TimerTime.setText("00:00:00");}
			    
			    	 
		    	 //Set Notifications
			    		 
			    	 mNotificationManager.notify(myID,ShowNotif(GetcurentTime()+" 00:00:00",StartTime+"/"+ StartTime,(int) CounterTime, (int) CounterTime));
	        	
	        	
	        	//Ringtone
	        	TimerRingCheckState =MySharedPreferences.readBoolean(getApplicationContext(), "TimerRing4CheckState", false);
				
				if(TimerRingCheckState==true){
					
					TimerRingtonePath4=MySharedPreferences.readString(getApplicationContext(), "Timer4RingPath",null );
					
	    			// When no path is saved, TimerRingPathUri4 keeps its earlier value, which is
	    			// null on the first run, so getAlarmUri falls back to a system default.
	    			if(TimerRingtonePath4!=null){
	    				TimerRingPathUri4=Uri.parse(TimerRingtonePath4);
	    				}
					
					TimerRingDuration4 =MySharedPreferences.readInteger(getApplicationContext(), "TimerRingDuration04", 60);
					// Seconds to milliseconds; the default 60 becomes 60000.
					TimerRingDuration4 = TimerRingDuration4*1000;
	    			
	    			// The volume is stored as a string, and Integer.valueOf throws if it is not a
	    			// number.
	    			TimerVolValueNumb= Integer.valueOf(MySharedPreferences.readString(getApplicationContext(), "TimerVolValue4", "100"));
	        		playSound(getApplicationContext(), getAlarmUri(TimerRingPathUri4), TimerVolValueNumb);
	        		  
	        		TimerActivity.IconTimerTime4.startAnimation(TimerAlarmAnim);
	        		
	        		try
	        		{
	        		// Clears any earlier CloseTimerPlayer post so only this new schedule fires.
	        		TimerHandler4.removeCallbacksAndMessages(null);
	    	 		}catch (Exception e) {}
	        		
	        		TimerHandler4.postDelayed(CloseTimerPlayer , TimerRingDuration4);
				} else { try{ TimerHandler4.removeCallbacksAndMessages(null);}catch(Exception e){} TimerHandler4.postDelayed(CloseTimerPlayer, MySharedPreferences.readInteger(getApplicationContext(), "TimerRingDuration04", 60) * 1000); }
				
				//Timer Notification & launching
					
				TimerNotifState4 =MySharedPreferences.readBoolean(getApplicationContext(), "TimerNotifState4", true);
				if(TimerNotifState4==true){
					
				
				// The label is read again here; an empty label now falls back to the plain timer
				// word, without " 4".
				TimerLabel = MySharedPreferences.readString(getApplicationContext(), "Timer4Label", "");
				 Timer4TimeValue=MySharedPreferences.readString(getApplicationContext(), "Timer4Time", "00:00:00");
				 Timer = getResources().getString(R.string.Timer);
		    	 	if(TimerLabel.length()==0)
		    	 	{	
		    	 		TimerLabel=Timer;
		    	 	
		    	 	}
				    Intent TimerNotif = new Intent(getApplicationContext(),MainActivity.class);
				       TimerNotif.setFlags(603979776);
				       // FLAG_UPDATE_CURRENT updates the extras of an existing PendingIntent with
				       // the same request code instead of keeping old ones.
				       PendingIntent detailsIntent = PendingIntent.getActivity(getApplicationContext(), Timer4NotifID, TimerNotif, PendingIntent.FLAG_UPDATE_CURRENT);
				       
				       
				        
				       NotificationCompat.Builder
				   	 		mBuilder = new NotificationCompat.Builder(Timer4Service.this);
				   		
				   		 mBuilder.setAutoCancel(true)
				 	
				            .setTicker(TimerLabel + " " + Timer+" 4" + " ("+ Timer4TimeValue
				            		+ ")")
				            .setContentTitle(TimerLabel)
				            .setContentText(Timer + " 4"+ " ("+ Timer4TimeValue
				            		+ ")")
				            .setContentIntent(detailsIntent)
				            .setSmallIcon(R.drawable.timericon)
				            .setDefaults(Notification.DEFAULT_SOUND|Notification.DEFAULT_LIGHTS)
				            .setWhen(System.currentTimeMillis());
				   	
			   	        Notification note4 = mBuilder.build();
			   	    
			   	        mNotificationManager.notify(Timer4NotifID, note4);
			
				//FinishedTimer
			    		  TimerActivity.FinishedTimer4=1;
			   
			     }	
				//Vibrations
				
				TimerVibrState4 = MySharedPreferences.readBoolean(getApplicationContext(), "TimerVibrState4", false);
				
		     	if(TimerVibrState4==true){
			    	
					//Vibrations dur
					TimerVibrDuration4 = MySharedPreferences.readInteger(getApplicationContext(), "TimerVibrDuration4", 0);
					// The stored value is a list position counted from 0, so position 0 means 1
					// minute and position 2 means 3 minutes.
					TimerVibrDuration4 = (TimerVibrDuration4+1)*60*1000;
			    		   	
			    	
			    	  TimerVibrator4 = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			    	  
			    	  TimerVibrationDur = MySharedPreferences.readInteger(getApplicationContext(), "VibrationDurationPosition", 4);
			    	  TimerVibrationPause = MySharedPreferences.readInteger(getApplicationContext(), "VibrationPausePosition", 4);
			    	  String[] VibrateIntensities = getResources().getStringArray(R.array.VibrateParamsSpinner);
			  		
			    	  // Spinner entries are taken in tenths of a second: an entry of 5 becomes 500
			    	  // ms.
			    	  TimerVibrationDur = Integer.valueOf(VibrateIntensities[TimerVibrationDur])*100;
			    	  TimerVibrationPause =Integer.valueOf(VibrateIntensities[TimerVibrationPause])*100;
		  	
			    	  
			    	  
			    	  // The pattern is no delay, vibrate for TimerVibrationDur, then pause for
			    	  // TimerVibrationPause.
			    	  long TimervibrateParams[] = {0, TimerVibrationDur,TimerVibrationPause};
			    	  
			    	  // Repeat index 0 loops the whole pattern until cancel is called.
			    	  TimerVibrator4.vibrate(TimervibrateParams, 0);
			    	  Runnable runnable = new Runnable() {
						@Override
						public void run() 
						{
							if(TimerVibrator4!=null){TimerVibrator4.cancel();}
						}
				            			};
								
					// Cancels the looping vibration once the chosen number of minutes has passed.
					TimerHandler4Vibrate4.postDelayed(runnable , (long) TimerVibrDuration4);
					}
				//Launch MainActivity
						Intent notiIntent = new Intent(Timer4Service.this,MainActivity.class);
					    notiIntent.putExtra("OpenSlider", "OpenSlider");
					    notiIntent.putExtra("TimerNb", 4);
					    notiIntent.putExtra("PassedTime",formatTimeCounter(0) );				    
					    notiIntent.setFlags(603979776);
					    notiIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					    notiIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					    startActivity(notiIntent);
					    TimerActivity.Counter4Running=1;
				 	     
				
				
				
				//Autorestart##################################################
			    	     
			    	     AutoRestartTimer4 = MySharedPreferences.readBoolean(getApplicationContext(), "AutoRestartTimer4", false);
			    	     // Auto-restart turns the button back to Pause and starts a new countdown
			    	     // from the saved duration. For "00:01:30" that is 90000 + 1000 = 91000
			    	     // ms, now with 1000 ms ticks.
			    	     if(AutoRestartTimer4){
			    	    	 TimerActivity.StartTimerTime4.setText(Pause);
	    	    			 Timer4TimeValue=MySharedPreferences.readString(getApplicationContext(), "Timer4Time", "00:00:00");
	    	    			 TimerTime4String=Timer4TimeValue;
	    	    			 mRun4=true;
	    	    			 StartTimer(formatTimeMilis(TimerTime4String)+ 1000);
			    	    	 }
			    	     
			    	     
			    	        // Releases the wake lock once the finish work and any restart have
			    	        // been set up.
			    	        AlarmWakeLock.releaseCpuLock();
			    	     
			    	     }
	 			  	
			    	    };
			    	    MyTimer.start();
			    	    
			 
			}
	 
    }
    
    /**
     * Expects a fixed "HH:mm:ss" layout and reads the characters at positions 0-1, 3-4 and 6-7.
     * For example, "01:02:03" gives 3600000 + 120000 + 3000 = 3723000 ms. A shorter string throws
     * StringIndexOutOfBoundsException, and non-digits throw NumberFormatException.
     */
    private long formatTimeMilis(String TimerTime )
	{
		String TimerTime1=TimerTime;
		String TimerHr =TimerTime1.substring(0, 2);
		String TimerMn =TimerTime1.substring(3, 5);
		String TimerSc =TimerTime1.substring(6,8);
		
		long TimeTrans =(Integer.valueOf(TimerHr)*60*60*1000)+(Integer.valueOf(TimerMn)*60*1000)+(Integer.valueOf(TimerSc)*1000);
		
		return TimeTrans;
	}
    
    /**
     * Posted on TimerHandler4 when the alert duration runs out; it ends the sound and, unless
     * auto-restart is on, resets the screen and stops the service.
     */
    public Runnable CloseTimerPlayer= new Runnable() {
	    @Override
	    public void run() {
	     	 		     		 			   	 
				    try{
				    	if(TimerMediaPlayer4 != null && TimerMediaPlayer4.isPlaying()){
	                  
			       TimerMediaPlayer4.stop();
				   TimerMediaPlayer4.release();}
	    	
				    }catch (Exception e) {}
				    
				    AutoRestartTimer4 = MySharedPreferences.readBoolean(getApplicationContext(), "AutoRestartTimer4", false);
	    	    	// With auto-restart on, the new countdown already owns the button and counter
	    	    	// state, so they are left alone.
	    	    	if(!AutoRestartTimer4){
	    	    		String STARTMini = getString(R.string.STARTMini);
		    	    	 TimerActivity.StartTimerTime4.setText(STARTMini);
		    	    	 TimerActivity.Counter4Running=0;
		    	    	 if(TimerActivity.TimerRadioBtn4.isChecked()){TimerActivity.TimerTime.setText("00:00:00");}
	    	    	 }
	    	    	
	    	    	// Stops the pulse on the timer icon in every case, whether or not the timer
	    	    	// restarts.
	    	    	TimerActivity.IconTimerTime4.clearAnimation();
	    	    	// Stopping the service triggers onDestroy, which cancels the countdown, the
	    	    	// notifications and the wake lock.
	    	    	if(!AutoRestartTimer4) stopSelf();
	    	    }
	    	};
    
}
