/*
 * Runs countdown timer two as a started foreground service. onStartCommand reads a duration in
 * milliseconds from the intent, shows an ongoing notification, and starts a CountDownTimer after a
 * 100 ms delay on the handler. Each tick writes the remaining time into static views of
 * TimerActivity and, when the TimeNotification preference is on, refreshes the notification's
 * progress bar. On finish it takes a CPU wake lock and, as each preference allows, rings, posts a
 * completion notification, vibrates, brings MainActivity forward and restarts itself. Otherwise
 * CloseTimerPlayer later stops the sound and the service. The player, vibrator and handlers are
 * static, and the matching statics of the other timer services are reached the same way.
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

public class Timer2Service extends Service {
    /**
     * The running countdown. StartTimer replaces it on each call, including auto-restart, and
     * onDestroy cancels it.
     */
    CountDownTimer MyTimer;
    private Handler UpdateHandler;
    /**
     * Tick period in ms. The CountDownTimer reads it when it is constructed, so setting it to 1000
     * inside onTick affects only timers created later, such as the auto-restarted one; the first
     * timer ticks with the 1 ms start value.
     */
    private long TimerCountInterval=1;
    /**
     * Id of the completion notification, also used as its PendingIntent request code; onDestroy
     * cancels it.
     */
    private final int Timer2NotifID=33154;
    /**
     * Id of the foreground notification; progress updates reuse it so each one replaces the
     * previous, and ShowNotif uses it as the PendingIntent request code.
     */
    static final int myID=45385;
    long Count;
    long CounterTime;
    /**
     * onTick ignores ticks while this is false; it is set true on start and on auto-restart, false
     * in onFinish and onDestroy.
     */
    static boolean mRun2;
    NotificationManager mNotificationManager ;
    private Notification noti;
    /**
     * Elapsed ms: 1 at start, then total minus remaining on each tick.
     */
    long Passed;
    long TimerTime;
    String InitialTime;
    String StartTime;
    int TimerNum=0;
    String TimerTimeStr;
    boolean TimeNotification;
    boolean AutoRestartTimer2;
    //Third Block
    boolean TimerNotifState2,TimerVibrState2,TimerRingCheckState;
    /**
     * Static, so code outside this instance can reach it, the way this class reaches the other
     * timer services' players.
     */
    static MediaPlayer TimerMediaPlayer2;
    String TimerLabel,TimerTitle,Timer,Timer2TimeValue,TimerRingtonePath2,TimerTime2String;
    Uri TimerRingPathUri2;
    int TimerRingDuration2,TimerVolValueNumb,TimerVibrDuration2,TimerVibrationDur,TimerVibrationPause;
    static Vibrator TimerVibrator2;
    /**
     * Schedules the cancel of the repeating vibration started in onFinish.
     */
    static android.os.Handler TimerHandler2Vibrate2=new android.os.Handler();  //Vibration
    /**
     * Schedules CloseTimerPlayer once the ring duration has passed.
     */
    static android.os.Handler TimerHandler2=new android.os.Handler();  //Ringing
    //End third Block
    //Variables for the icon
    private static final String M12 = "KK:mm a";
    /**
     * GetcurentTime picks M12 or M24 by the device's 24-hour setting.
     */
    private static final String M24 = "HH:mm";
    /**
     * Colour resource ids taken from the TextColors array in onCreate and applied to the
     * notification's text views.
     */
    int LastTitlesColorID,LastTxtColorID;
    Animation TimerAlarmAnim;
    //Variables for stop, pause, start timer
    String Stop,Pause,Start,STARTMini;
    public Timer2Service() {

    }

    /**
     * Returns null, so the service cannot be bound and is only used through startService.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onCreate(){
        super.onCreate();
        UpdateHandler=new Handler();
        //Timer Icon Animation
        TimerAlarmAnim = AnimationUtils.loadAnimation(getApplicationContext(),(R.anim.timer_alarm_anim));
        // The icon animation loops forward and back until CloseTimerPlayer clears it.
        TimerAlarmAnim.setRepeatCount(Animation.INFINITE);
        TimerAlarmAnim.setRepeatMode(Animation.REVERSE);
        // The default formatTimeCounter(0) is "00:00:00".
        InitialTime=MySharedPreferences.readString(getApplicationContext(),"Timer2Time", formatTimeCounter(0));
        TimerLabel=MySharedPreferences.readString(getApplicationContext(),"Timer2Label", "");
        // An empty saved label falls back to the localized "Timer" plus " 2".
        if (TimerLabel.length()==0){
            Timer=getResources().getString(R.string.Timer);
            TimerLabel=Timer+" 2";
        }
        //Buttons STOP, START and PAUSE
        Stop=getString(R.string.STOP);//Get the string 'STOP' from the values/strings.xml
        Start=getString(R.string.START);
        Pause=getString(R.string.PAUSE);
        STARTMini=getString(R.string.STARTMini);
        mNotificationManager=(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // A plain notification is built here so noti is non-null before ShowNotif adds its custom
        // view.
        NotificationCompat.Builder mBuilder=new NotificationCompat.Builder(this);
        mBuilder.setContentTitle(TimerLabel)
                .setSmallIcon(R.drawable.timericon)
                .setWhen(System.currentTimeMillis());
        noti=mBuilder.build();
        // Saved positions into TextColors default to 34 for titles and 0 for text; getResourceId
        // falls back to R.color.TitlesColors when the entry at that index is not a resource.
        int TitlesColorPosition=MySharedPreferences.readInteger(getApplicationContext(),"TitlesColor", 34);
        int TextColorPosition=MySharedPreferences.readInteger(getApplicationContext(),"TextColor", 0);
        TypedArray TextColorIds=getResources().obtainTypedArray(R.array.TextColors);
        LastTitlesColorID=TextColorIds.getResourceId(TitlesColorPosition, R.color.TitlesColors);
        LastTxtColorID=TextColorIds.getResourceId(TextColorPosition,R.color.TitlesColors);
        // The TypedArray is recycled once both ids have been read.
        TextColorIds.recycle();
    }
    public void onDestroy(){

        super.onDestroy();
        // Clearing the flag makes any tick that still arrives do nothing. Each later step sits in
        // its own try, so one failure does not skip the rest.
        mRun2=false;
        try{
            if (MyTimer!=null){ MyTimer.cancel();}
        }
        catch(Exception e){}
        // Drops the delayed StartTimer runnable if the service is destroyed within 100 ms of
        // starting.
        try{     UpdateHandler.removeCallbacksAndMessages(null);
        }
        catch (Exception e){}
        // Drops a pending CloseTimerPlayer.
        try{   TimerHandler2.removeCallbacksAndMessages(null);
        }catch(Exception e){}
        try{
            if (TimerMediaPlayer2!=null){
                // The player is stopped and released only while it is playing.
                if (TimerMediaPlayer2.isPlaying()){ TimerMediaPlayer2.stop(); TimerMediaPlayer2.release();}}}catch(Exception e){}
        if (TimerVibrator2!=null){    TimerVibrator2.cancel(); TimerHandler2Vibrate2.removeCallbacks(null);}
        try{
            NotificationManager notif2 = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notif2.cancel(Timer2NotifID);
        }catch(Exception e){}
        // Pairs with the wake lock taken in onFinish.
        AlarmWakeLock.releaseCpuLock();
    }//end onDestroy()
    @Override
    public int onStartCommand(Intent Myintent,int flags, int startId){
        int result=0;
        // With a null intent, no timer starts and 0 is returned.
        if (Myintent!=null){
            try{
                // Missing extras throw here and leave TimerNum at 0, which makes the service stop
                // itself.
                TimerNum=Myintent.getExtras().getInt("TimerNum");
            }catch(Exception e){ TimerNum=0;}
            if (TimerNum>0) {
                Passed=1;
                TimerTime=Myintent.getExtras().getLong("TimerTime");
                // For example, TimerTime 90000 gives StartTime "00:01:30".
                StartTime = formatTimeCounter(TimerTime);
                TimeNotification=MySharedPreferences.readBoolean(getApplicationContext(),"TimeNotification",false);
                // With TimeNotification on, the second line starts as elapsed/total,
                // "00:00:00/00:01:30"; otherwise it is empty.
                if (TimeNotification){
                    startForeground(myID, ShowNotif(StartTime, "00:00:00/" + StartTime, TimerTime, 0));
                }else{
                    startForeground(myID, ShowNotif(StartTime, "" , TimerTime, 0));
                }//end else
                // Must be true before the first tick or onTick would skip it.
                mRun2 = true;
                runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        //Start Timer
                        Timer2Service.this.StartTimer(TimerTime);
                    }
                });
            }else{
                stopSelf();
            }
            // Only reached for a non-null intent; the result is Service's default start mode.
            result=super.onStartCommand(Myintent,flags, startId);
        }
        return result;
    }//end onStartComnmand
    private void runOnUiThread(Runnable runnable) {
        // UpdateHandler was created in onCreate, which runs on the main thread, so the runnable
        // runs there 100 ms later and the CountDownTimer is built on that thread.
        UpdateHandler.postDelayed(runnable, 100);
    }
    private String formatTimeCounter(long time) {
        // Adding 5 ms before the integer division rounds values just under a whole second up:
        // 59996 ms becomes 60 s, "00:01:00", while 59994 ms becomes 59 s, "00:00:59". Hours are
        // not wrapped, so 90000000 ms gives "25:00:00".
        time = (int)((time + 5) / 1000);
        int hrs = (int)((time / 60) / 60);
        int min = (int)((time / 60) % 60);
        int sec = (int)(time % 60);
        String retValue = String.format(Locale.US, "%02d:%02d:%02d", hrs, min, sec);
        return retValue;
    }
    private String GetcurentTime(){
        final Calendar c = Calendar.getInstance();
        // Returns the current clock time, for example "14:05" with 24-hour format or "02:05 PM"
        // with 12-hour format, where KK counts hours 00 to 11.
        boolean TimeFormat=DateFormat.is24HourFormat(getApplicationContext());
        String DateFormat1=M12;
        if (TimeFormat){
            DateFormat1=M24;
        }
        SimpleDateFormat df = new SimpleDateFormat(DateFormat1);
        String formattedDate = df.format(c.getTime());
        return formattedDate;
    }//end GetcurentTime()
    private Uri getAlarmUri(Uri alert) {
        // A non-null URI is returned unchanged. Otherwise the default alarm, ringtone and
        // notification sounds are tried in that order, and null comes back if none is set.
        if (alert == null) {
            alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            if (alert == null) {alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                if (alert == null) {  alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);}}}
        return alert;
    }//end getalarmUri
    private void playSound(Context context, Uri alert,int Vol) {
        try{
            if (TimerMediaPlayer2!=null){
                if (TimerMediaPlayer2.isPlaying()){ TimerMediaPlayer2.stop(); TimerMediaPlayer2.release();}}}catch(Exception e){}
        Timer2Service.this.StopPlayer();
        TimerMediaPlayer2 = null;
        TimerMediaPlayer2 = new MediaPlayer();
        // Vol is a percentage of the alarm stream's maximum, rounded: a maximum of 7 and Vol 50
        // give 3.5, which becomes 4. The call changes the system alarm volume itself.
        try {TimerMediaPlayer2.setDataSource(context,alert);
            AudioManager audiomanager=(AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int Maxvalue = audiomanager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
            Double volumeDoublRight=(double)Maxvalue *  ((double)Vol/100);
            double volumeDouble= Math.round(volumeDoublRight);
            int volume=(int)volumeDouble;
            audiomanager.setStreamVolume(AudioManager.STREAM_ALARM, volume,0);
            if (TimerMediaPlayer2 != null) {
                if (!TimerMediaPlayer2.isPlaying()) {
                    TimerMediaPlayer2.setAudioStreamType(AudioManager.STREAM_ALARM);
                    // prepare is synchronous. Playback loops until CloseTimerPlayer or onDestroy
                    // stops it.
                    TimerMediaPlayer2.prepare();
                    TimerMediaPlayer2.start();
                    TimerMediaPlayer2.setLooping(true);
                }}} catch (IOException | IllegalArgumentException | IllegalStateException m) { TimerMediaPlayer2.release(); TimerMediaPlayer2 = null; Uri fallback = getAlarmUri(null); if (fallback != null && !fallback.equals(alert)) {playSound(context, fallback, Vol);} 
        }//end catch
    }//end PlaySound
    //Stop Vibrations
    public void StopVibrations(){
        // Cancels the vibration of timer services 1 and 3 to 10, leaving this service's own
        // vibrator alone. Each is in its own try, so one failure does not skip the rest.
        try{if (Timer1Service.TimerVibrator1!=null){ Timer1Service.TimerVibrator1.cancel();Timer1Service.TimerHandler1Vibrate1.removeCallbacks(null);}}catch(Exception e){}
        try{if (Timer3Service.TimerVibrator3!=null){ Timer3Service.TimerVibrator3.cancel();Timer3Service.TimerHandler3Vibrate3.removeCallbacks(null);}}catch(Exception e){}
        try{if (Timer4Service.TimerVibrator4!=null){ Timer4Service.TimerVibrator4.cancel();Timer4Service.TimerHandler4Vibrate4.removeCallbacks(null);}}catch(Exception e){}
        try{if (Timer5Service.TimerVibrator5!=null){ Timer5Service.TimerVibrator5.cancel();Timer5Service.TimerHandler5Vibrate5.removeCallbacks(null);}}catch(Exception e){}
        try{if (Timer6Service.TimerVibrator6!=null){ Timer6Service.TimerVibrator6.cancel();Timer6Service.TimerHandler6Vibrate6.removeCallbacks(null);}}catch(Exception e){}
        try{if (Timer7Service.TimerVibrator7!=null){ Timer7Service.TimerVibrator7.cancel();Timer7Service.TimerHandler7Vibrate7.removeCallbacks(null);}}catch(Exception e){}
        try{if (Timer8Service.TimerVibrator8!=null){ Timer8Service.TimerVibrator8.cancel();Timer8Service.TimerHandler8Vibrate8.removeCallbacks(null);}}catch(Exception e){}
        try{if (Timer9Service.TimerVibrator9!=null){ Timer9Service.TimerVibrator9.cancel();Timer9Service.TimerHandler9Vibrate9.removeCallbacks(null);}}catch(Exception e){}
        try{if (Timer10Service.TimerVibrator10!=null){ Timer10Service.TimerVibrator10.cancel();Timer10Service.TimerHandler10Vibrate10.removeCallbacks(null);}}catch(Exception e){}
    }//end StopVibrations
    //Stop Player
    public void StopPlayer(){
        // Stops and releases the players of timer services 1 and 3 to 10; a player that exists but
        // is not playing is left as it is.
        try{if (Timer1Service.TimerMediaPlayer1!=null){if (Timer1Service.TimerMediaPlayer1.isPlaying()){ Timer1Service.TimerMediaPlayer1.stop(); Timer1Service.TimerMediaPlayer1.release();}}}catch(Exception e){}
        try{if (Timer3Service.TimerMediaPlayer3!=null){if (Timer3Service.TimerMediaPlayer3.isPlaying()){ Timer3Service.TimerMediaPlayer3.stop(); Timer3Service.TimerMediaPlayer3.release();}}}catch(Exception e){}
        try{if (Timer4Service.TimerMediaPlayer4!=null){if (Timer4Service.TimerMediaPlayer4.isPlaying()){ Timer4Service.TimerMediaPlayer4.stop(); Timer4Service.TimerMediaPlayer4.release();}}}catch(Exception e){}
        try{if (Timer5Service.TimerMediaPlayer5!=null){if (Timer5Service.TimerMediaPlayer5.isPlaying()){ Timer5Service.TimerMediaPlayer5.stop(); Timer5Service.TimerMediaPlayer5.release();}}}catch(Exception e){}
        try{if (Timer6Service.TimerMediaPlayer6!=null){if (Timer6Service.TimerMediaPlayer6.isPlaying()){ Timer6Service.TimerMediaPlayer6.stop(); Timer6Service.TimerMediaPlayer6.release();}}}catch(Exception e){}
        try{if (Timer7Service.TimerMediaPlayer7!=null){if (Timer7Service.TimerMediaPlayer7.isPlaying()){ Timer7Service.TimerMediaPlayer7.stop(); Timer7Service.TimerMediaPlayer7.release();}}}catch(Exception e){}
        try{if (Timer8Service.TimerMediaPlayer8!=null){if (Timer8Service.TimerMediaPlayer8.isPlaying()){ Timer8Service.TimerMediaPlayer8.stop(); Timer8Service.TimerMediaPlayer8.release();}}}catch(Exception e){}
        try{if (Timer9Service.TimerMediaPlayer9!=null){if (Timer9Service.TimerMediaPlayer9.isPlaying()){ Timer9Service.TimerMediaPlayer9.stop(); Timer9Service.TimerMediaPlayer9.release();}}}catch(Exception e){}
        try{if (Timer10Service.TimerMediaPlayer10!=null){if (Timer10Service.TimerMediaPlayer10.isPlaying()){ Timer10Service.TimerMediaPlayer10.stop(); Timer10Service.TimerMediaPlayer10.release();}}}catch(Exception e){}
    }//end StopPlayer
    /**
     * Reuses the single noti object and replaces its custom view on each call. Text2 fills the
     * main line, Text3 the second line, and the progress bar gets maximum TimerTime and value
     * Progress. Tapping it opens MainActivity with the OpenSlider extra.
     */
    public Notification ShowNotif (String Text2,String Text3,long TimerTime,long Progress){
        if(noti==null){
            NotificationCompat.Builder mBuilder=new NotificationCompat.Builder(this);
            mBuilder.setContentTitle(TimerLabel)
                    .setSmallIcon(R.drawable.timericon)
                    .setWhen(System.currentTimeMillis());
            noti=mBuilder.build();
        }//end if
        Intent notiIntent=new Intent(getApplicationContext(),MainActivity.class);
        notiIntent.putExtra("OpenSlider", "OpenSlider");
        notiIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notiIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // The request code is myID with no PendingIntent flags.
        PendingIntent pi=PendingIntent.getActivity(getApplicationContext(),myID,notiIntent,0);
        //mark it as the foreground service notification
        noti.flags|=Notification.FLAG_FOREGROUND_SERVICE;
        //creation of the custom view based on RemoteViews
        RemoteViews contentView=new RemoteViews(this.getPackageName(),R.layout.timer_notification);
        contentView.setImageViewResource(R.id.status_icon, R.drawable.timericon);
        SpannableString buffer = new SpannableString(TimerLabel);
        // Marks the label for marquee scrolling in the custom view.
        buffer.setSpan(TextUtils.TruncateAt.MARQUEE,0,TimerLabel.length()-1,Spanned.SPAN_INCLUSIVE_INCLUSIVE );
        contentView.setTextViewText(R.id.status_text,buffer);
        contentView.setTextViewText(R.id.status_text2,Text2);
        contentView.setTextViewText(R.id.status_text3,Text3);
        // Both values are cast to int, which holds durations up to Integer.MAX_VALUE ms, about
        // 24.8 days.
        contentView.setProgressBar(R.id.status_progress,(int)TimerTime, (int)Progress,false);
        //Text Colour
        contentView.setTextColor(R.id.status_text,getMyColor(this,LastTitlesColorID));
        contentView.setTextColor(R.id.status_text2,getMyColor(this,LastTxtColorID));
        contentView.setTextColor(R.id.status_text3,getMyColor(this,LastTxtColorID));
        noti.contentView=contentView;
        noti.contentIntent=pi;
        return noti;
    }//end shownotification
    public int getMyColor(Context MyContext,int ColorId){
        int color;
        // Context.getColor exists from API 23; older releases use Resources.getColor.
        if (Build.VERSION.SDK_INT>=23){
            color = MyContext.getColor(ColorId);
            return color;
        }else{
            color=getResources().getColor(ColorId);
            return color;
        }
    }//end getMyColor()
    //Start CountDownTimer
    public void StartTimer (long TimeMillis){
        // A zero or negative duration starts nothing.
        if (TimeMillis>0){ // only if TimeMillis>0
            //CountDownTimer
            MyTimer=new CountDownTimer(TimeMillis,TimerCountInterval) {
                @Override
                public void onTick(long millis) {
                    if (mRun2) {
                        // The full duration is kept so onFinish can fill the progress bar.
                        CounterTime = TimeMillis;
                        TimerCountInterval = 1000;
                        // For example, TimeMillis 90000 and millis 60000 give Passed 30000, and
                        // the notification reads "00:01:30" over "00:00:30/00:01:30".
                        Passed = (CounterTime - millis);
                        String counted = formatTimeCounter(millis);
                        // Writes straight into TimerActivity's static views; the shared TimerTime
                        // view mirrors this timer only while radio button 2 is selected.
                        TimerActivity.TimerTime2.setText(counted);
                        if (TimerActivity.TimerRadioBtn2.isChecked()) {
                            TimerActivity.TimerTime.setText(counted);
                        }
                        if (TimeNotification) {
                            String passed = formatTimeCounter(Passed);
                            // Notifying with myID replaces the foreground notification in place.
                            mNotificationManager.notify(myID, ShowNotif(counted, passed + "/" + formatTimeCounter(CounterTime), (int) CounterTime, (int) Passed));
                        }
                    }
                }
                @Override
                public void onFinish() {
                    mRun2 = false;
                    // Keeps the CPU awake while finishing; released at the end of onFinish and
                    // again in onDestroy.
                    AlarmWakeLock.acquireCpuWakeLock(Timer2Service.this);
                    TimerActivity.TimerTime2.setText("00:00:00");
                    // Set to 0 here, then to 1 further down after MainActivity is launched.
                    TimerActivity.Counter2Running=0;
                    TimerActivity.StartTimerTime2.setText(Stop);
                    if (TimerActivity.TimerRadioBtn2.isChecked()) {
                        TimerActivity.TimerTime.setText("00:00:00");
                    }
                    // Shows the clock time and a full bar, for example "14:05 00:00:00" and
                    // "00:01:30/00:01:30".
                    mNotificationManager.notify(myID, ShowNotif(GetcurentTime() + " " + "00:00:00", StartTime + "/" + StartTime, (int) CounterTime, (int) CounterTime));
                    //Play Sound to user
                    TimerRingCheckState=MySharedPreferences.readBoolean(getApplicationContext(),"TimerRing2CheckState", false);
                    if (TimerRingCheckState){
                        TimerRingtonePath2=MySharedPreferences.readString(getApplicationContext(),"Timer2RingPath", null);
                        // With no saved path, the URI from an earlier finish is kept, or it stays
                        // null and getAlarmUri substitutes a default sound.
                        if (TimerRingtonePath2!=null){
                            TimerRingPathUri2=Uri.parse(TimerRingtonePath2);
                        }
                        TimerRingDuration2=MySharedPreferences.readInteger(getApplicationContext(),"TimerRingDuration02",60);
                        // Seconds to ms; the default 60 gives 60000.
                        TimerRingDuration2=TimerRingDuration2*1000;
                        TimerVolValueNumb=Integer.valueOf(MySharedPreferences.readString(getApplicationContext(),"TimerVolValue2","100"));
                        playSound(getApplicationContext(),getAlarmUri(TimerRingPathUri2),TimerVolValueNumb);
                        //Start Timer Icon Animation
                        TimerActivity.IconTimerTime2.startAnimation(TimerAlarmAnim);
                        try{
                            // Clears any earlier CloseTimerPlayer so only one is pending.
                            TimerHandler2.removeCallbacksAndMessages(null);
                        }
                        catch (Exception e){}
                        // Without ringing, CloseTimerPlayer is still scheduled after the ring
                        // duration so the UI reset and stopSelf still happen.
                        TimerHandler2.postDelayed(CloseTimerPlayer, TimerRingDuration2);}else{ TimerHandler2.removeCallbacksAndMessages(null); TimerHandler2.postDelayed(CloseTimerPlayer, MySharedPreferences.readInteger(getApplicationContext(),"TimerRingDuration02",60)*1000);}//end if
                    //Get TimerNotifState value(true or false)
                    TimerNotifState2 = MySharedPreferences.readBoolean(getApplicationContext(), "TimerNotifState2", true);
                    if (TimerNotifState2) {
                        // Get Timer Label
                        TimerLabel = MySharedPreferences.readString(getApplicationContext(), "Timer2Label", "");
                        Timer2TimeValue = MySharedPreferences.readString(getApplicationContext(), "Timer2Time", "00:00:00");
                        Timer=getResources().getString(R.string.Timer);
                        // Here an empty label falls back to "Timer" alone, without " 2".
                        if (TimerLabel.length() == 0) {TimerLabel = Timer;}
                        //create the Intent
                        Intent TimerNotif = new Intent(getApplicationContext(), MainActivity.class);
                        TimerNotif.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        // FLAG_UPDATE_CURRENT keeps one PendingIntent for this request code and
                        // updates its extras.
                        PendingIntent detailsIntent = PendingIntent.getActivity(getApplicationContext(), Timer2NotifID, TimerNotif, PendingIntent.FLAG_UPDATE_CURRENT);
                        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(Timer2Service.this);
                        // Auto-cancel removes the notification when it is tapped.
                        mBuilder.setAutoCancel(true);
                        mBuilder.setTicker(TimerLabel + " " + Timer + " 2" + " " + "(" + Timer2TimeValue + ")");
                        mBuilder.setContentTitle(TimerLabel);
                        mBuilder.setContentText(Timer + " 2" + " " + "(" + Timer2TimeValue + ")");
                        mBuilder.setContentIntent(detailsIntent);
                        mBuilder.setSmallIcon(R.drawable.timericon);
                        mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
                        mBuilder.setWhen(System.currentTimeMillis());
                        Notification notif = mBuilder.build();
                        mNotificationManager.notify(Timer2NotifID, notif);
                        // Tells TimerActivity that timer two has finished.
                        TimerActivity.FinishedTimer2=1;
                    }//end if for the Timer Notification
                    //Vibrations
                    TimerVibrState2 = MySharedPreferences.readBoolean(getApplicationContext(), "TimerVibrState2", false);
                    if (TimerVibrState2) {
                        TimerVibrDuration2 = MySharedPreferences.readInteger(getApplicationContext(), "TimerVibrDuration2", 0);
                        // The saved value is a zero-based minute position: 0 gives 60000 ms, 2
                        // gives 180000 ms.
                        TimerVibrDuration2 = ((TimerVibrDuration2) + 1) * 60 * 1000;
                        TimerVibrator2 = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        TimerVibrationDur = MySharedPreferences.readInteger(getApplicationContext(), "VibrationDurationPosition", 4);
                        TimerVibrationPause = MySharedPreferences.readInteger(getApplicationContext(), "VibrationPausePosition", 4);
                        String[] VibrateIntensities = getResources().getStringArray(R.array.VibrateParamsSpinner);
                        // Spinner entries count tenths of a second, so an entry "5" gives 500 ms.
                        // Positions default to 4.
                        TimerVibrationDur = (Integer.valueOf(VibrateIntensities[TimerVibrationDur])) * 100;
                        TimerVibrationPause = (Integer.valueOf(VibrateIntensities[TimerVibrationPause])) * 100;
                        // No initial delay, then vibrate and pause; repeat index 0 repeats the
                        // whole pattern until the posted runnable cancels it.
                        long[] TimervibrateParams = {0, TimerVibrationDur, TimerVibrationPause};
                        TimerVibrator2.vibrate(TimervibrateParams, 0);
                        TimerHandler2Vibrate2.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (TimerVibrator2 != null) { TimerVibrator2.cancel();
                                }}}, TimerVibrDuration2);
                    }//end if for the Timer Vibration
                    // Launch activity to bring to foreground
                    Intent notiIntent = new Intent(Timer2Service.this, MainActivity.class);
                    notiIntent.putExtra("OpenSlider", "OpenSlider");
                    notiIntent.putExtra("TimerNb", 2);
                    notiIntent.putExtra("PassedTime", "00:00:00");
                    notiIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    notiIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    notiIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(notiIntent);
                    TimerActivity.Counter2Running=1;
                    AutoRestartTimer2=MySharedPreferences.readBoolean(getApplicationContext(),"AutoRestartTimer2",false);
                    // Auto-restart reloads the saved "HH:MM:SS" duration, adds 1000 ms and starts
                    // a new countdown. The pending CloseTimerPlayer still stops the sound but then
                    // skips stopSelf.
                    if (AutoRestartTimer2){
                        TimerActivity.StartTimerTime2.setText(Pause);
                        Timer2TimeValue = MySharedPreferences.readString(getApplicationContext(), "Timer2Time", "00:00:00");
                        TimerTime2String = Timer2TimeValue;
                        mRun2 = true;
                        // For example, "00:01:30" gives 90000 + 1000 = 91000 ms.
                        StartTimer(formatTimeMilis(TimerTime2String)+1000);
                    }
                    //Release CPU // Wake LOCK
                    AlarmWakeLock.releaseCpuLock(); }};
            MyTimer.start();}//end if TimeMillis>0
    }//end startTimer
    /**
     * Runs once the ring duration has passed. It stops the sound and, unless auto-restart is on,
     * resets timer two's UI and stops the service.
     */
    public Runnable CloseTimerPlayer=new Runnable() {
        @Override
        public void run() {
            try {
                if (TimerMediaPlayer2!=null) {

                    if (TimerMediaPlayer2.isPlaying()) {TimerMediaPlayer2.stop();TimerMediaPlayer2.release();}
                }}
            catch (Exception e){
            }
            // Re-read when it runs, so a change made while ringing is honoured.
            AutoRestartTimer2=MySharedPreferences.readBoolean(getApplicationContext(),"AutoRestartTimer2",false);
            if (!AutoRestartTimer2){
                String STARTMini=getString(R.string.STARTMini);
                // Puts the button back to its start label and marks the counter idle.
                TimerActivity.StartTimerTime2.setText(STARTMini);
                TimerActivity.Counter2Running=0;
                if (TimerActivity.TimerRadioBtn2.isChecked()) {
                    TimerActivity.TimerTime.setText("00:00:00");
                }
            }//end if
            //Timer Icon Stop Anim.
            TimerActivity.IconTimerTime2.clearAnimation();
            // stopSelf leads to onDestroy, which removes the foreground notification state and
            // releases what is still held.
            if (!AutoRestartTimer2){stopSelf();}
        }
    };
    /**
     * Expects a fixed "HH:MM:SS" layout with two-digit fields at positions 0–1, 3–4 and 6–7; a
     * shorter string throws StringIndexOutOfBoundsException. For example, "01:02:03" gives 3600000
     * + 120000 + 3000 = 3723000 ms, and even 99 hours fits in an int.
     */
    private long formatTimeMilis(String TimerTime){
        long retValue;
        String TimerHr=TimerTime.substring(0,2);
        String TimerMn=TimerTime.substring(3,5);
        String TimerSc=TimerTime.substring(6,8);
        retValue=(Integer.valueOf(TimerHr)*60*60*1000)+(Integer.valueOf(TimerMn)*60*1000)+(Integer.valueOf(TimerSc)*1000);
        return retValue;
    }//end formatTimeMillis
}
