/*
 * Runs timer 1 as a foreground service: onStartCommand reads a duration in milliseconds from the
 * intent, shows an ongoing notification, and posts StartTimer through a short delay. StartTimer's
 * CountDownTimer writes the remaining time into TimerActivity's static views each tick and, if
 * enabled, into the notification's progress bar. When the countdown ends, onFinish reads the ring,
 * notification, vibration and auto-restart settings from MySharedPreferences at that moment. It
 * then plays a sound, vibrates, posts a finished notification, opens MainActivity, and either
 * restarts the countdown or schedules CloseTimerPlayer, which stops the service. Player, vibrator,
 * handlers and the mRun1 flag are static, so every instance of this class shares them.
 */
package com.evribex.milleniumalarmplus;

import android.annotation.SuppressLint;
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

public class Timer1Service extends Service {
  int TimerNum=0;
	/**
	 * Shared player for the finish sound; playSound replaces it, while CloseTimerPlayer and
	 * onDestroy stop and release it.
	 */
	static MediaPlayer TimerMediaPlayer1;
    static Vibrator TimerVibrator1;
    String TimerTime1String;
	static Handler TimerHandler1Vibrate1=new Handler();
	/**
	 * Holds the pending CloseTimerPlayer; onFinish clears it before each post, so this code leaves
	 * at most one close pending.
	 */
	static Handler TimerHandler1=new Handler();
    /**
     * Created in onCreate on the service's main thread, so anything posted through runOnUiThread,
     * including StartTimer, runs there.
     */
    private Handler UpdateHandler;
    Animation TimerAlarmAnim;
    int TimerVibrationDur,TimerVibrationPause;
    int TimerVolValueNumb,TimerVibrDuration1;
    boolean TimerRingCheckState,AutoRestartTimer1;
  /**
   * Gates onTick: set true before a countdown starts or restarts, false in onFinish and onDestroy.
   */
  static boolean mRun1;
    int TimerRingDuration1;
    NotificationManager mNotificationManager;
    boolean TimeNotification;
    String InitialTime;
    /**
     * Id of the separate finished-timer notification, also used as its PendingIntent request code;
     * the ongoing notification uses myID.
     */
    private final int Timer1NotifID = 33144;
    String STARTMini,Start,Stop,Pause;
    private Notification noti;
    long TimerTime,Count;
    boolean TimerNotifState1,TimerVibrState1 ;
    String TimerLabel,Timer;
    String TimerTimeStr;
    Uri TimerRingPathUri1;
    String  TimerRingtonePath1,Timer1TimeValue;
    CountDownTimer MyTimer;
    /**
     * Read only when a CountDownTimer is built: the first one uses 1 ms, and onTick raises the
     * field to 1000 for timers built later.
     */
    private long TimerCountInterval = 1;
    /**
     * Passed is elapsed milliseconds (total minus remaining); CounterTime is the total of the
     * running countdown.
     */
    long Passed,CounterTime=0;
    int LastTitlesColorID,LastTxtColorID;
    /**
     * Id of the foreground notification, also the request code of its PendingIntent.
     */
    final static int myID =45285;
    private static final String M24 = "HH:mm";
    private static final String M12 = "KK:mm a";
    String StartTime;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        UpdateHandler = new Handler();
        // Repeats forever in reverse; onFinish starts it on the timer icon and CloseTimerPlayer
        // clears it.
        TimerAlarmAnim= AnimationUtils.loadAnimation(getApplicationContext(),R.anim.timer_alarm_anim);
        TimerAlarmAnim.setRepeatCount(Animation.INFINITE);
        TimerAlarmAnim.setRepeatMode(Animation.REVERSE);
        InitialTime= MySharedPreferences.readString(getApplicationContext(),"Timer1Time",this.formatTimeCounter(0L));
        TimerLabel=MySharedPreferences.readString(getApplicationContext(),"Timer1Label","");
        // An empty stored label becomes the Timer string plus " 1", so TimerLabel is non-empty
        // when ShowNotif spans from 0 to length-1.
        if (TimerLabel.length() == 0) {
            Timer=getResources().getString(R.string.Timer);
            TimerLabel=Timer+" 1";
        }
        Stop=getString(R.string.STOP);
        Start=getString(R.string.START);
        Pause=getString(R.string.PAUSE);
        STARTMini=getString(R.string.STARTMini);
        mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // Base notification built once here; ShowNotif reuses and mutates this same object on each
        // call.
        NotificationCompat.Builder mBuilder =new NotificationCompat.Builder(this);
        mBuilder.setContentTitle(TimerLabel).setSmallIcon(R.drawable.timericon).setWhen(System.currentTimeMillis());
        noti=mBuilder.build();
        // Stored positions index R.array.TextColors (defaults 34 and 0); getResourceId falls back
        // to R.color.TitlesColors when an entry holds no resource.
        int TitlesColorPosition= MySharedPreferences.readInteger(getApplicationContext(),"TitlesColor",34);
        int TextColorPosition= MySharedPreferences.readInteger(getApplicationContext(),"TextColor",0);
        TypedArray TextColorIds = getResources().obtainTypedArray(R.array.TextColors);
        LastTitlesColorID = TextColorIds .getResourceId(TitlesColorPosition,R.color.TitlesColors);
        LastTxtColorID = TextColorIds .getResourceId(TextColorPosition,R.color.TitlesColors);
        TextColorIds.recycle();
    }
  @Override
    public void onDestroy() {
        super.onDestroy();
      // Clearing the flag first makes any tick still queued skip its work.
      mRun1=false;
    try
    { if(MyTimer!=null) {MyTimer.cancel();}
    }catch(Exception ex){}
      // Drops a StartTimer still waiting in its 100 ms delay.
      try{  UpdateHandler.removeCallbacksAndMessages(null);}catch(Exception ex){}
    // Drops a pending CloseTimerPlayer, so it cannot run after the service is gone.
    try{ TimerHandler1.removeCallbacksAndMessages(null);
    }catch(Exception ex){}
        try
        { if ((TimerMediaPlayer1 != null) && TimerMediaPlayer1.isPlaying())
          { TimerMediaPlayer1.stop();
            TimerMediaPlayer1.release();
          }
        }catch(Exception ex) {}
        if(TimerVibrator1!=null)
         {
           TimerVibrator1.cancel();
           TimerHandler1Vibrate1.removeCallbacks(null);
         }
        try
          {
            NotificationManager n1 = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Removes the finished-timer notification posted by onFinish.
            n1.cancel(Timer1NotifID);
          }catch(Exception e){}
        // Releases the CPU lock in AlarmWakeLock, the lock onFinish acquires.
        AlarmWakeLock.releaseCpuLock();
   }

    @Override
    public int onStartCommand(Intent Myintent, int flags, int startId){
        // Stays 0 when the intent is null, so that case returns 0 without starting anything.
        int i=0;
        if (Myintent != null) {
             // Missing extras or a missing key give TimerNum 0, which takes the stopSelf branch.
             try{ TimerNum = Myintent.getExtras().getInt("TimerNum"); }catch(Exception e){TimerNum=0;};
            if(TimerNum>0)
            {
                Passed=1;
                TimerTime = Myintent.getExtras().getLong("TimerTime");
                StartTime=formatTimeCounter(TimerTime);
                TimeNotification=MySharedPreferences.readBoolean(getApplicationContext(),"TimeNotification",false);
                // With TimeNotification on, the ongoing notification starts as "00:00:00/<total>"
                // with progress 0; otherwise its third line is empty.
                if(TimeNotification) startForeground(myID, ShowNotif(StartTime,"00:00:00/" + StartTime, TimerTime, 0));
                else
                startForeground(myID, ShowNotif(StartTime,"", TimerTime, 0));
                mRun1=true;
                // The countdown begins about 100 ms later through UpdateHandler, after
                // startForeground has already run.
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run() {
                        StartTimer(TimerTime);}});
            }else this.stopSelf();
            // Only reached for a non-null intent, including the stopSelf case.
            i=super.onStartCommand(Myintent, flags, startId);}
        return i;
    }
    private void runOnUiThread(Runnable runnable) {
        // Despite its name this only delays by 100 ms on UpdateHandler; it does not switch
        // threads.
        UpdateHandler.postDelayed(runnable, 100);
    }

    /*
 Format Time to string "00:00:00"
 */
    private String formatTimeCounter(long milliseconds) {
        // Adding 5 ms before the integer division rounds up readings just short of a whole second:
        // 59,996 ms gives 60,001 / 1000 = 60 s, shown as "00:01:00".
        int seconds = (int) ((milliseconds+5) / 1000);
        int minutes = seconds / 60;
        int hours = (minutes / 60);
        // Hours are not wrapped, so 3,725,000 ms gives 3725 s, 62 min, 1 h and "01:02:05"; 100
        // hours or more prints three or more hour digits.
        @SuppressLint("DefaultLocale") String retValue = String.format(Locale.US,"%02d:%02d:%02d", hours, minutes % 60, seconds % 60);
        return retValue;
    }

    @SuppressLint("SimpleDateFormat")
    private String GetcurentTime()
    {  Calendar c = Calendar.getInstance();
        boolean TimeFormat= DateFormat.is24HourFormat(getApplicationContext());
        // The 12-hour pattern uses KK, hours 0 to 11, with an AM/PM marker; the system 24-hour
        // setting switches it to HH:mm.
        String DateFormat="KK:mm a";
        if (TimeFormat) DateFormat=M24;
        SimpleDateFormat df = new SimpleDateFormat(DateFormat);
        String formattedDate = df.format(c.getTime());
        return formattedDate;
    }
    private Uri getAlarmUri(Uri alert)
    {
        // Falls back from the given ringtone to the default alarm, then ringtone, then
        // notification sound; it can still return null.
        if (alert == null)
            alert = RingtoneManager.getDefaultUri (RingtoneManager.TYPE_ALARM);
        if (alert == null)
            alert = RingtoneManager.getDefaultUri (RingtoneManager.TYPE_RINGTONE);
        if (alert == null)
            alert = RingtoneManager.getDefaultUri (RingtoneManager.TYPE_NOTIFICATION);
        return alert;
    }

private void playSound(Context context, Uri alert,int Vol)
{
    try
    {
        // Stops and releases this timer's player only if it is playing.
        if (null != TimerMediaPlayer1 && TimerMediaPlayer1.isPlaying())
        {
            TimerMediaPlayer1.stop();
            TimerMediaPlayer1.release();
        }
    } catch (Exception ex)
    {}
    // Also stops the players of timers 2 to 10, so only this timer's sound plays.
    StopPlayer();
    TimerMediaPlayer1 = null;
    TimerMediaPlayer1 = new MediaPlayer();
    try
    {
        TimerMediaPlayer1.setDataSource(context, alert);
        AudioManager audiomanager = (AudioManager)context.getSystemService(AUDIO_SERVICE);
        int Maxvalue = audiomanager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        // The volume is Vol percent of the alarm stream maximum, rounded: with a maximum of 7 and
        // Vol 50, 3.5 rounds to 4.
        double volumeDoublRight = Maxvalue*(Vol/100.00);
        double volumeDouble = Math.round (volumeDoublRight);
        int volume = (int) volumeDouble;
        // Sets the system alarm stream volume itself, so every sound on that stream is affected,
        // not just this player.
        audiomanager.setStreamVolume(AudioManager.STREAM_ALARM, volume, 0);
        if ((TimerMediaPlayer1 != null) && !TimerMediaPlayer1.isPlaying())
        {
            TimerMediaPlayer1.setAudioStreamType(AudioManager.STREAM_ALARM);
            // prepare is synchronous; looping is switched on after start and lasts until
            // CloseTimerPlayer or onDestroy stops the player.
            TimerMediaPlayer1.prepare();
            TimerMediaPlayer1.start();
            TimerMediaPlayer1.setLooping(true);
        }

    }catch (IOException | IllegalArgumentException| IllegalStateException exc)
    { TimerMediaPlayer1.release(); TimerMediaPlayer1 = null; Uri fallback = getAlarmUri(null); if (fallback != null && !fallback.equals(alert)) {playSound(context, fallback, Vol);} }
 }

/**
 * For timers 2 to 10, cancels each non-null vibrator; each is in its own try, so one failure does
 * not skip the rest.
 */
public  void StopVibrations() {
    try {if (Timer2Service.TimerVibrator2 != null ) {Timer2Service.TimerVibrator2.cancel(); Timer2Service.TimerHandler2Vibrate2.removeCallbacks(null);}
     }catch (Exception e) {}
    try {if (Timer3Service.TimerVibrator3 != null) {Timer3Service.TimerVibrator3.cancel(); Timer3Service.TimerHandler3Vibrate3.removeCallbacks(null);}
    } catch (Exception e){}
    try { if (Timer4Service.TimerVibrator4 != null) {Timer4Service.TimerVibrator4.cancel(); Timer4Service.TimerHandler4Vibrate4.removeCallbacks(null);}
    }catch (Exception e) {}
    try {if (Timer5Service.TimerVibrator5 != null) {Timer5Service.TimerVibrator5.cancel(); Timer5Service.TimerHandler5Vibrate5.removeCallbacks(null);}
    } catch (Exception e){}
    try { if (Timer6Service.TimerVibrator6 != null) {Timer6Service.TimerVibrator6.cancel(); Timer6Service.TimerHandler6Vibrate6.removeCallbacks(null);}
    }catch (Exception e) {}
    try {if (Timer7Service.TimerVibrator7 != null) {Timer7Service.TimerVibrator7.cancel(); Timer7Service.TimerHandler7Vibrate7.removeCallbacks(null);}
    } catch (Exception e){}
    try { if (Timer8Service.TimerVibrator8 != null) {Timer8Service.TimerVibrator8.cancel(); Timer8Service.TimerHandler8Vibrate8.removeCallbacks(null);}
    }catch (Exception e) {}
    try {if (Timer9Service.TimerVibrator9 != null) {Timer9Service.TimerVibrator9.cancel(); Timer9Service.TimerHandler9Vibrate9.removeCallbacks(null);}
    } catch (Exception e){}
    try { if (Timer10Service.TimerVibrator10 != null) {Timer10Service.TimerVibrator10.cancel(); Timer10Service.TimerHandler10Vibrate10.removeCallbacks(null);}
    }catch (Exception e) {}
 }
    /**
     * For timers 2 to 10, stops and releases each player only while it is playing; separate try
     * blocks keep one failure from skipping the rest.
     */
    public  void StopPlayer() {
        try
        {
          if (null != Timer2Service.TimerMediaPlayer2 && Timer2Service.TimerMediaPlayer2.isPlaying())
          {
            Timer2Service.TimerMediaPlayer2.stop();
            Timer2Service.TimerMediaPlayer2.release();
          }
        } catch (Exception ex)
              { }
        try
        {
           if (null != Timer3Service.TimerMediaPlayer3 && Timer3Service.TimerMediaPlayer3.isPlaying())
           {
              Timer3Service.TimerMediaPlayer3.stop();
              Timer3Service.TimerMediaPlayer3.release();
           }
          }catch (Exception ex)
        { }
        try
        {
          if (null != Timer4Service.TimerMediaPlayer4 && Timer4Service.TimerMediaPlayer4.isPlaying())
           {
             Timer4Service.TimerMediaPlayer4.stop();
             Timer4Service.TimerMediaPlayer4.release();
           }
        }catch (Exception ex)
            { }
        try
        {
           if (null != Timer5Service.TimerMediaPlayer5 && Timer5Service.TimerMediaPlayer5.isPlaying())
            {
             Timer5Service.TimerMediaPlayer5.stop();
             Timer5Service.TimerMediaPlayer5.release();
            }
        }catch (Exception ex)
           { }
        try
        { if (null != Timer6Service.TimerMediaPlayer6 && Timer6Service.TimerMediaPlayer6.isPlaying())
             {
               Timer6Service.TimerMediaPlayer6.stop();
               Timer6Service.TimerMediaPlayer6.release();
             }
         } catch (Exception ex)
             { }
         try
         {
           if (null != Timer7Service.TimerMediaPlayer7 && Timer7Service.TimerMediaPlayer7.isPlaying())
             {
               Timer7Service.TimerMediaPlayer7.stop();
               Timer7Service.TimerMediaPlayer7.release();
             }
         }catch (Exception ex)
              { }
         try
         {
           if (null != Timer8Service.TimerMediaPlayer8 && Timer8Service.TimerMediaPlayer8.isPlaying())
             {
              Timer8Service.TimerMediaPlayer8.stop();
              Timer8Service.TimerMediaPlayer8.release();
             }
         } catch (Exception ex)
              { }
         try
         {
          if (null != Timer9Service.TimerMediaPlayer9 && Timer9Service.TimerMediaPlayer9.isPlaying())
            {
            Timer9Service.TimerMediaPlayer9.stop();
            Timer9Service.TimerMediaPlayer9.release();
            }
         }catch (Exception ex)
             { }
         try
          {
           if (null != Timer10Service.TimerMediaPlayer10 && Timer10Service.TimerMediaPlayer10.isPlaying())
            {
              Timer10Service.TimerMediaPlayer10.stop();
              Timer10Service.TimerMediaPlayer10.release();
            }
           }catch (Exception ex)
            { }
        }

    /**
     * Rebuilds the custom content view each call and attaches it, with a tap intent to
     * MainActivity carrying "OpenSlider", to the shared noti object, which it returns. Callers
     * pass it to startForeground or notify under myID.
     */
    public Notification ShowNotif(String Text2,String Text3, long TimerTime, long Progress) {
        if (noti == null) { NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
            mBuilder.setContentTitle(TimerLabel).setSmallIcon(R.drawable.timericon).setWhen(System.currentTimeMillis());
            noti = mBuilder.build();}
        Intent notiIntent = new Intent(getApplicationContext(), MainActivity.class);
        notiIntent.putExtra("OpenSlider", "OpenSlider");
        notiIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notiIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Request code myID with flags 0 gives one PendingIntent for the ongoing notification.
        PendingIntent pi =  PendingIntent.getActivity(getApplicationContext(),myID, notiIntent, 0);
        noti.flags |= Notification.FLAG_FOREGROUND_SERVICE;
        RemoteViews contentView = new RemoteViews(getPackageName(),R.layout.timer_notification);
        contentView.setImageViewResource(R.id.status_icon, R.drawable.timericon);
        SpannableString buffer = new SpannableString(TimerLabel);
        // The marquee span covers the label up to length-1, so it needs a non-empty label.
        buffer.setSpan(TextUtils.TruncateAt.MARQUEE, 0, TimerLabel.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        contentView.setTextViewText(R.id.status_text, buffer);
        contentView.setTextViewText(R.id.status_text2, Text2);
        contentView.setTextViewText(R.id.status_text3, Text3);
        // Total and progress are cast to int, so the bar's range holds only while the duration
        // fits in an int, about 24.8 days in milliseconds.
        contentView.setProgressBar(R.id.status_progress, (int) TimerTime, (int) Progress,false);
        contentView.setTextColor(R.id.status_text,this.getMyColor(this,this.LastTitlesColorID));
        contentView.setTextColor(R.id.status_text2,this.getMyColor(this,this.LastTxtColorID));
        contentView.setTextColor(R.id.status_text3,this.getMyColor(this,this.LastTxtColorID));
        noti.contentView = contentView;
        noti.contentIntent = pi;
        return noti; }

    /**
     * API 23 and above resolve the color through the given context; older versions go through this
     * service's resources.
     */
    public int getMyColor( Context MyContext,int ColorId) {
        int MyColor;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            MyColor = MyContext.getColor(ColorId);
        }
        else {
            MyColor = this.getResources().getColor(ColorId);
        }
        return MyColor;
       }

    /**
     * Does nothing for zero or negative durations. The CountDownTimer is built on UpdateHandler's
     * thread, so its callbacks and the TimerActivity view writes run there.
     */
    public void StartTimer(long TimeMillis)
    { if (TimeMillis > 0)
        { MyTimer = new CountDownTimer(TimeMillis,TimerCountInterval)
            {@Override
             public void onTick(long millis)
                {
                  // Ticks still queued after onFinish or onDestroy cleared mRun1 change nothing.
                  if (mRun1)
                    {
                      CounterTime=TimeMillis;
                      TimerCountInterval=1000;
                      // Elapsed time is the total minus the remaining time: a 60,000 ms timer with
                      // 45,000 ms left gives Passed 15,000, shown as "00:00:15/00:01:00".
                      Passed = CounterTime-millis;
                      String counted = formatTimeCounter(millis);
                      TimerActivity.TimerTime1.setText(counted);
                      // The shared TimerTime view follows timer 1 only while its radio button is
                      // checked.
                      if(TimerActivity.TimerRadioBtn1.isChecked()) TimerActivity.TimerTime.setText(counted);
                      if (TimeNotification)
                      {
                       String passed =  formatTimeCounter(Passed);
                       mNotificationManager.notify(myID, ShowNotif(counted, passed + "/" + formatTimeCounter(CounterTime), (int) CounterTime, (int)  Passed));
                      }
                  }
               }
             @Override
             public void onFinish()
                { mRun1=false;
                  // Holds the CPU awake while the finish steps run; the last line of onFinish
                  // releases it.
                  AlarmWakeLock.acquireCpuWakeLock(Timer1Service.this);
                  TimerActivity.TimerTime1.setText("00:00:00");
                  TimerActivity.Counter1Running = 0;
                  TimerActivity.StartTimerTime1.setText(Stop);
                  if(TimerActivity.TimerRadioBtn1.isChecked()) TimerActivity.TimerTime.setText("00:00:00");
                  // Shows the wall-clock finish time and a full bar, with progress equal to the
                  // total.
                  mNotificationManager.notify(myID,ShowNotif(GetcurentTime()+" 00:00:00",StartTime+"/"+StartTime, (int)CounterTime, (int)CounterTime));
                  TimerRingCheckState=MySharedPreferences.readBoolean(getApplicationContext(),"TimerRing1CheckState",true);
                  if (TimerRingCheckState){
                      TimerRingtonePath1= MySharedPreferences.readString(getApplicationContext(),"Timer1RingPath",null);
                      // With no stored path the URI keeps its earlier value, null on the first
                      // finish, so getAlarmUri picks a system default.
                      if (TimerRingtonePath1!= null) {TimerRingPathUri1 = Uri.parse(TimerRingtonePath1);}
                      TimerRingDuration1=MySharedPreferences.readInteger(getApplicationContext(),"TimerRingDuration01",60);
                      // Stored in seconds, default 60, so the sound is stopped after 60,000 ms.
                      TimerRingDuration1=TimerRingDuration1*1000;
                      // The volume percent is stored as a string and parsed here, default "100".
                      TimerVolValueNumb= Integer.valueOf(MySharedPreferences.readString(getApplicationContext(),"TimerVolValue1","100"));
                      playSound(getApplicationContext(),getAlarmUri(TimerRingPathUri1),TimerVolValueNumb);
                      TimerActivity.IconTimerTime1.startAnimation(TimerAlarmAnim);
                      // Dropping any earlier close first means only this finish's close stays
                      // pending.
                      try{ TimerHandler1.removeCallbacksAndMessages(null);}catch(Exception ex){}
                      TimerHandler1.postDelayed(CloseTimerPlayer, TimerRingDuration1);}
                  else {
                      try{ TimerHandler1.removeCallbacksAndMessages(null);}catch(Exception ex){}
                      // Even with the ring off, CloseTimerPlayer is still scheduled after the ring
                      // duration, since it resets the button and stops the service.
                      TimerHandler1.postDelayed(CloseTimerPlayer, MySharedPreferences.readInteger(getApplicationContext(),"TimerRingDuration01",60)*1000);}
                  TimerNotifState1=MySharedPreferences.readBoolean(getApplicationContext(),"TimerNotifState1",true);
                  if (TimerNotifState1){
                      TimerLabel=MySharedPreferences.readString(getApplicationContext(),"Timer1Label","");
                      Timer1TimeValue= MySharedPreferences.readString(getApplicationContext(),"Timer1Time","00:00:00");
                      Timer=getResources().getString(R.string.Timer);
                      // An empty stored label falls back to the Timer string alone, with no " 1".
                      if (TimerLabel.length() == 0) TimerLabel=Timer;
                      Intent TimerNotif = new Intent(getApplicationContext(),MainActivity.class);
                      TimerNotif.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                      PendingIntent detailsIntent = PendingIntent.getActivity(getApplicationContext(),Timer1NotifID, TimerNotif,PendingIntent.FLAG_UPDATE_CURRENT);
                      NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(Timer1Service.this);
                      // Auto-cancels on tap and uses the default sound and lights; the text shows
                      // the stored Timer1Time setting.
                      mBuilder.setAutoCancel(true).setTicker(TimerLabel+" "+Timer+" 1 ("+Timer1TimeValue+")").setContentTitle(TimerLabel).setContentText(Timer+" 1 ("+Timer1TimeValue+")").setContentIntent(detailsIntent).setSmallIcon(R.drawable.timericon).setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS).setWhen(System.currentTimeMillis());
                      mNotificationManager.notify(Timer1NotifID, mBuilder.build());
                      TimerActivity.FinishedTimer1=1;
                    }
                  TimerVibrState1 = MySharedPreferences.readBoolean(getApplicationContext(), "TimerVibrState1", false );
                  if (TimerVibrState1)
                   { TimerVibrDuration1 = MySharedPreferences.readInteger(getApplicationContext(), "TimerVibrDuration1", 0);
                     // The stored position counts minutes from zero: position 0 vibrates for (0 +
                     // 1) × 60 × 1000 = 60,000 ms.
                     TimerVibrDuration1 = (TimerVibrDuration1 + 1) * 60 * 1000;
                     TimerVibrator1 = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                     TimerVibrationDur = MySharedPreferences.readInteger(getApplicationContext(), "VibrationDurationPosition", 4);
                     TimerVibrationPause= MySharedPreferences.readInteger(getApplicationContext(), "VibrationPausePosition", 4);
                     String[] VibrateIntensities= getResources().getStringArray(R.array.VibrateParamsSpinner);
                     // Both settings are positions into VibrateParamsSpinner, whose entries are
                     // parsed and multiplied by 100 to get milliseconds.
                     TimerVibrationDur=Integer.valueOf(VibrateIntensities[TimerVibrationDur])*100;
                     TimerVibrationPause=Integer.valueOf(VibrateIntensities[TimerVibrationPause])*100;
                     long[] TimervibrateParams = { 0, TimerVibrationDur, TimerVibrationPause };
                     // The pattern is no delay, vibrate, pause; repeat index 0 loops the whole
                     // pattern until cancelled.
                     TimerVibrator1.vibrate(TimervibrateParams, 0);
                     // Ends the looping vibration after the chosen total duration.
                     TimerHandler1Vibrate1.postDelayed(new Runnable() {
                     @Override
                        public void run() {
                                         if (TimerVibrator1 != null)  { TimerVibrator1.cancel();}
                                        }
                                          }, TimerVibrDuration1);
                    }
                  // Brings MainActivity to the front with TimerNb 1 and a zero passed time;
                  // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service.
                  Intent notiIntent = new Intent(Timer1Service.this,  MainActivity.class);
                  notiIntent.putExtra("OpenSlider","OpenSlider");
                  notiIntent.putExtra("TimerNb", 1);
                  notiIntent.putExtra("PassedTime","00:00:00");
                  notiIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                  notiIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  notiIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                  startActivity(notiIntent);
                  // Left at 1 until CloseTimerPlayer sets it back to 0 when auto-restart is off.
                  TimerActivity.Counter1Running=1;
                  AutoRestartTimer1=MySharedPreferences.readBoolean(getApplicationContext(),"AutoRestartTimer1",false);
                  if (AutoRestartTimer1)
                  {
                   TimerActivity.StartTimerTime1.setText(Pause);
                   Timer1TimeValue= MySharedPreferences.readString(getApplicationContext(),"Timer1Time","00:00:00");
                   TimerTime1String=Timer1TimeValue;
                   mRun1=true;
                   // Restarts from the stored "HH:MM:SS" value plus 1000 ms: "00:01:00" gives a
                   // 61,000 ms countdown.
                   StartTimer(formatTimeMilis(TimerTime1String)+1000);
                   }
                  // Released on the auto-restart path too, since the new countdown runs without
                  // the lock.
                  AlarmWakeLock.releaseCpuLock();}
            };MyTimer.start();
        }}
    /**
     * Needs at least eight characters in "HH:MM:SS" form with two-digit fields at fixed positions;
     * a shorter string throws StringIndexOutOfBoundsException and non-digits throw
     * NumberFormatException.
     */
    private long formatTimeMilis(String TimerTime) {
        String TimerHr = TimerTime.substring(0, 2);
        String TimerMn = TimerTime.substring(3, 5);
        String TimerSc = TimerTime.substring(6, 8);
        // The sum is computed in int and widened only on return; two-digit hours top out at 99,
        // about 356 million ms, well within int range.
        long retValue = (Integer.valueOf(TimerHr) * 60 * 60 * 1000 + Integer.valueOf(TimerMn) * 60 * 1000 + Integer.valueOf(TimerSc) * 1000);
        return retValue; }
/**
 * Runs once the ring duration has passed after a finish: it stops the sound and clears the icon
 * animation. When auto-restart is off, it also resets TimerActivity and stops the service.
 */
public  Runnable CloseTimerPlayer = new Runnable() {
     public void run() {
         try{
             if ((TimerMediaPlayer1 != null) && TimerMediaPlayer1.isPlaying())
         {
            TimerMediaPlayer1.stop();
            TimerMediaPlayer1.release();
         } }catch(Exception ex) {}
         // Read again here, so a setting changed during the ring decides whether the service stays
         // alive.
         AutoRestartTimer1=MySharedPreferences.readBoolean(getApplicationContext(),"AutoRestartTimer1",false);
         if (!AutoRestartTimer1)
         {  String STARTMini=getString(R.string.STARTMini);
             TimerActivity.StartTimerTime1.setText(STARTMini);
             TimerActivity.Counter1Running = 0;
            if(TimerActivity.TimerRadioBtn1.isChecked()) TimerActivity.TimerTime.setText("00:00:00"); }
         TimerActivity.IconTimerTime1.clearAnimation();
         // stopSelf leads to onDestroy, which cancels the countdown, handlers, vibration and the
         // finished notification.
         if (!AutoRestartTimer1) {Timer1Service.this.stopSelf();}
      }
    };
   }
