/*
 * Runs one countdown timer as a foreground service and handles everything that happens when it
 * ends. onStartCommand reads a duration in milliseconds from the intent extras, shows an ongoing
 * notification and, after a short delay on a main-thread handler, starts a CountDownTimer. Each
 * tick writes the remaining time into static views of TimerActivity and, when the TimeNotification
 * preference is on, reposts the ongoing notification with elapsed time and a progress bar.
 * onFinish reads preferences to decide whether to ring, post a separate completion notification,
 * vibrate, bring MainActivity forward and restart the countdown. CloseTimerPlayer later silences
 * the sound and, unless auto-restart is set, stops the service, whose onDestroy cancels the
 * countdown, pending callbacks, sound, vibration and completion notification.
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

public class Timer10Service extends Service {

    /**
     * TimerTime is the duration taken from the start intent, CounterTime the full duration of the
     * countdown now running, and Passed the milliseconds elapsed in it.
     */
    long TimerTime,CounterTime,Passed,Count;
    /**
     * Used both as the foreground notification id, so notify calls with it replace the ongoing
     * notification, and as the request code of that notification's PendingIntent.
     */
    static final int myID = 21685;
    private Notification noti;
    NotificationManager mNotificationManager;
    CountDownTimer MyTimer;
    /**
     * Kept apart from myID so the completion notification is posted beside the ongoing one instead
     * of replacing it; onDestroy cancels it by this id.
     */
    private final int Timer10NotifID = 33304;
    int TimerNum = 0;
    /**
     * Set true when a countdown starts and false on finish and destroy; onTick only updates views
     * and the notification while it is true.
     */
    static boolean mRun10;
    boolean TimeNotification;
    private static final String M12 = "KK:mm a";
    private static final String M24 = "HH:mm";
    String StartTime,InitialTime;
    /**
     * The first countdown is built with a 1 ms interval; the first onTick raises this to 1000,
     * which only affects countdowns created afterwards, such as an auto-restart.
     */
    private long TimerCountInterval = 1;

    static Vibrator TimerVibrator10;
    /**
     * TimerHandler10 carries the pending CloseTimerPlayer run; TimerHandler10Vibrate10 carries the
     * run that stops vibration.
     */
    static Handler TimerHandler10 = new Handler(), TimerHandler10Vibrate10 = new Handler();
    private Handler UpdateHandler;
    int TimerVolValueNumb;
    static MediaPlayer TimerMediaPlayer10;
    int TimerVibrDuration10;
    String Timer10TimeValue;
    String TimerTime10String,TimerTimeStr;
    String Start,Stop,STARTMini,Pause;
    String TimerLabel,Timer,TimerTitle;
    int LastTitlesColorID,LastTxtColorID;
    String TimerRingtonePath10;
    Uri TimerRingPathUri10;
    int TimerRingDuration10,TimerVibrationDur,TimerVibrationPause;
    boolean AutoRestartTimer10,TimerVibrState10,TimerRingCheckState,TimerNotifState10;
    Animation TimerAlarmAnim;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Reads the stored label and colour choices once; ShowNotif reuses them for every later
     * notification update.
     */
    public void onCreate() {
        super.onCreate();
        UpdateHandler = new Handler();
        TimerAlarmAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.timer_alarm_anim);
        // Repeats forever in reverse, so the icon keeps pulsing until CloseTimerPlayer clears the
        // animation.
        TimerAlarmAnim.setRepeatCount(Animation.INFINITE);
        TimerAlarmAnim.setRepeatMode(Animation.REVERSE);
        InitialTime = MySharedPreferences.readString(getApplicationContext(), "Timer10Time", formatTimeCounter(0));
        TimerLabel = MySharedPreferences.readString(getApplicationContext(), "Timer10Label", "");
        // An empty stored label falls back to the localized word for timer followed by " 10".
        if (TimerLabel.length() == 0){
            Timer = getResources().getString(R.string.Timer); TimerLabel= Timer+ " 10";
        }
        Stop=getString(R.string.STOP); Start=getString(R.string.START); Pause=getString(R.string.PAUSE); STARTMini=getString(R.string.STARTMini);
        mNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(Timer10Service.this);
        mBuilder.setContentTitle(TimerLabel).setSmallIcon(R.drawable.timericon).setWhen(System.currentTimeMillis());
        noti = mBuilder.build();
        int TitlesColorPosition = MySharedPreferences.readInteger(getApplicationContext(), "TitlesColor", 34);
        int TextColorPosition = MySharedPreferences.readInteger(getApplicationContext(), "TextColor", 0);
        // The stored positions index the TextColors array; where that entry is not a resource,
        // R.color.TitlesColors is used. The array is recycled right after, as typed arrays must
        // be.
        TypedArray ClockBackgrounds = getResources().obtainTypedArray(R.array.TextColors);
        LastTitlesColorID = ClockBackgrounds.getResourceId(TitlesColorPosition, R.color.TitlesColors);
        LastTxtColorID = ClockBackgrounds.getResourceId(TextColorPosition, R.color.TitlesColors);
        ClockBackgrounds.recycle();
    }

    public void onDestroy() {
        super.onDestroy();
        mRun10 = false;
        // Each cleanup step has its own try block so a failure in one does not skip the ones after
        // it.
        try { if (MyTimer != null) {MyTimer.cancel();}} catch (Exception e) { }
        try {UpdateHandler.removeCallbacksAndMessages(null);} catch (Exception e){}
        try {TimerHandler10.removeCallbacksAndMessages(null);} catch (Exception e){}
        try {if(TimerMediaPlayer10 != null && TimerMediaPlayer10.isPlaying()) {TimerMediaPlayer10.stop();TimerMediaPlayer10.release();}}catch (Exception e){}
        if (TimerVibrator10 != null){
            TimerVibrator10.cancel();
            TimerHandler10Vibrate10.removeCallbacks(null);
        }
        try{((NotificationManager)getSystemService(NOTIFICATION_SERVICE)).cancel(Timer10NotifID);}catch(Exception e){}
        AlarmWakeLock.releaseCpuLock();
    }

    /**
     * A missing or zero TimerNum extra makes getExtras or getInt fail or return 0, and the service
     * then stops itself. A null intent returns 0, the sticky-compatibility start mode, without
     * starting anything.
     */
    public int onStartCommand(final Intent Myintent, int flags, int startId) {
        if (Myintent != null) {
            try{TimerNum = Myintent.getExtras().getInt("TimerNum");}catch (Exception e){TimerNum=0;}
            if (TimerNum>0){
                // Passed is reset before the first tick, and the duration is shown as the start
                // time in the notification's second line.
                Passed = 1;TimerTime = Myintent.getExtras().getLong("TimerTime");
                StartTime = formatTimeCounter(TimerTime);
                TimeNotification = MySharedPreferences.readBoolean(getApplicationContext(), "TimeNotification", false);
                // With time notifications on, the third line starts as 00:00:00 elapsed out of the
                // full duration; otherwise it stays blank. Progress starts at 0 either way.
                if (TimeNotification) {
                    startForeground(myID, ShowNotif(StartTime,"00:00:00/" + StartTime, TimerTime, 0));
                }else{
                    startForeground(myID, ShowNotif(StartTime,"", TimerTime, 0));
                }
                mRun10 = true;
                runOnUiThread(new Runnable() {
                    public void run() {
                        StartTimer(TimerTime);
                    }
                });
            }else{stopSelf();}
            return super.onStartCommand(Myintent, flags, startId);
        }
        return 0;
    }

    /**
     * Despite its name, this posts to UpdateHandler, created on the main thread in onCreate, with
     * a 100 ms delay; onDestroy removes that pending run, so a countdown not yet started is
     * dropped.
     */
    private void runOnUiThread(Runnable runnable) {UpdateHandler.postDelayed(runnable, 100);}

    /**
     * Adding 5 ms before the integer division lets callbacks arriving just under a whole second
     * still show that second, e.g. 3,723,996 ms gives 3724 s, shown as 01:02:04. Hours are not
     * wrapped, so they can exceed two digits.
     */
    private String formatTimeCounter(long mseconds) {
        int seconds = (int) ((mseconds + 5) / 1000);
        int minutes = seconds / 60;int hours = minutes / 60;
        minutes = minutes % 60;seconds = seconds % 60;
        String retValue = String.format(Locale.US, "%02d:%02d:%02d",hours, minutes, seconds);
        return retValue;
    }

    /**
     * Picks "HH:mm" when the device uses a 24-hour clock, otherwise "KK:mm a", hours 0 to 11 with
     * an AM/PM marker.
     */
    private String GetcurentTime() {
        Calendar c = Calendar.getInstance();
        String DateFormat1 = M12;
        boolean TimeFormat;
        TimeFormat = DateFormat.is24HourFormat(getApplicationContext());
        if (TimeFormat) {
            DateFormat1 = M24;
        }
        SimpleDateFormat df = new SimpleDateFormat(DateFormat1);
        String formattedDate = df.format(c.getTime());
        return formattedDate;
    }

    /**
     * A given URI is returned unchanged; for null it tries the default alarm, then ringtone, then
     * notification sound, and can still return null.
     */
    private Uri getAlarmUri(Uri alert) {
        if (alert == null) {
            alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            if (alert == null) {
                alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                if (alert == null) {alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);}
            }
        }
        return alert;
    }

    /**
     * Stops this service's own player if it is playing, then StopPlayer silences timers 1 to 9, so
     * a new ring from this timer stops any other timer's ring.
     */
    private void playSound(Context context, Uri alert,int Vol) {
        try{if(TimerMediaPlayer10 != null && TimerMediaPlayer10.isPlaying()) {TimerMediaPlayer10.stop();TimerMediaPlayer10.release();}}catch (Exception e){}
        StopPlayer();
        TimerMediaPlayer10 = null; TimerMediaPlayer10=new MediaPlayer();
        try {
            TimerMediaPlayer10.setDataSource(context, alert); //set the alarm stream to the chosen volume percentage
            final AudioManager audiomanager=(AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
            // Sets the device's alarm stream volume, not only this player's, to Vol percent of its
            // maximum, rounded: a maximum of 7 at 50 percent gives 3.5, rounded to 4.
            int Maxvalue = audiomanager.getStreamMaxVolume(AudioManager.STREAM_ALARM); double volumeDoublRight=Maxvalue*((double)Vol/100);
            double volumeDouble=Math.round(volumeDoublRight); int volume=(int)volumeDouble;audiomanager.setStreamVolume(AudioManager.STREAM_ALARM, volume, 0);
            if (TimerMediaPlayer10 != null && !TimerMediaPlayer10.isPlaying()) {
                TimerMediaPlayer10.setAudioStreamType(AudioManager.STREAM_ALARM);
                TimerMediaPlayer10.prepare();
                // Looping keeps the sound going until CloseTimerPlayer or onDestroy stops it.
                TimerMediaPlayer10.start(); TimerMediaPlayer10.setLooping(true);
            }
        } catch (IOException | IllegalArgumentException | IllegalStateException e) { playFallbackSound(context, alert, Vol); }
    }

    /**
     * Releases the player that could not play and tries the system default sound instead, unless
     * that default is the sound that just failed.
     */
    private void playFallbackSound(Context context, Uri failed, int Vol) {
        try {if (TimerMediaPlayer10 != null) {TimerMediaPlayer10.release();}} catch (Exception e) {}
        TimerMediaPlayer10 = null;
        Uri fallback = getAlarmUri(null);
        // The equality check ends the retry chain: if the fallback also fails, playSound calls
        // back here with it as the failed URI, getAlarmUri(null) returns that same default, and no
        // further attempt is made.
        if (fallback != null && !fallback.equals(failed)) {playSound(context, fallback, Vol);}
    }

    /**
     * Cancels the vibrators of timer services 1 to 9, each in its own try block so one failure
     * does not stop the rest.
     */
    public void StopVibrations(){
        try{if(Timer1Service.TimerVibrator1 != null){Timer1Service.TimerVibrator1.cancel();Timer1Service.TimerHandler1Vibrate1.removeCallbacks(null);}}catch (Exception e){}
        try{if(Timer2Service.TimerVibrator2 != null){Timer2Service.TimerVibrator2.cancel();Timer2Service.TimerHandler2Vibrate2.removeCallbacks(null);}}catch (Exception e){}
        try{if(Timer3Service.TimerVibrator3 != null){Timer3Service.TimerVibrator3.cancel();Timer3Service.TimerHandler3Vibrate3.removeCallbacks(null);}}catch (Exception e){}
        try{if(Timer4Service.TimerVibrator4 != null){Timer4Service.TimerVibrator4.cancel();Timer4Service.TimerHandler4Vibrate4.removeCallbacks(null);}}catch (Exception e){}
        try{if(Timer5Service.TimerVibrator5 != null){Timer5Service.TimerVibrator5.cancel();Timer5Service.TimerHandler5Vibrate5.removeCallbacks(null);}}catch (Exception e){}
        try{if(Timer6Service.TimerVibrator6 != null){Timer6Service.TimerVibrator6.cancel();Timer6Service.TimerHandler6Vibrate6.removeCallbacks(null);}}catch (Exception e){}
        try{if(Timer7Service.TimerVibrator7 != null){Timer7Service.TimerVibrator7.cancel();Timer7Service.TimerHandler7Vibrate7.removeCallbacks(null);}}catch (Exception e){}
        try{if(Timer8Service.TimerVibrator8 != null){Timer8Service.TimerVibrator8.cancel();Timer8Service.TimerHandler8Vibrate8.removeCallbacks(null);}}catch (Exception e){}
        try{if(Timer9Service.TimerVibrator9 != null){Timer9Service.TimerVibrator9.cancel();Timer9Service.TimerHandler9Vibrate9.removeCallbacks(null);}}catch (Exception e){}
    }

    /**
     * Runs once the ring duration has passed, whether or not a sound was played. The
     * AutoRestartTimer10 preference is read again here, so changing it while ringing decides
     * whether the TimerActivity views are reset and the service stopped.
     */
    public Runnable CloseTimerPlayer = new Runnable() {
        public void run() {
            try{if(TimerMediaPlayer10 != null && TimerMediaPlayer10.isPlaying()) {TimerMediaPlayer10.stop();TimerMediaPlayer10.release();}}catch (Exception e){}
            AutoRestartTimer10 = MySharedPreferences.readBoolean(getApplicationContext(), "AutoRestartTimer10", false);
            if (!AutoRestartTimer10) {
                String STARTMini = getString(R.string.STARTMini);
                TimerActivity.StartTimerTime10.setText(STARTMini);
                TimerActivity.Counter10Running = 0;
                if (TimerActivity.TimerRadioBtn10.isChecked()) {TimerActivity.TimerTime.setText("00:00:00");}
            }
            // The pulsing icon is cleared in both cases, including when an auto-restarted
            // countdown keeps running.
            TimerActivity.IconTimerTime10.clearAnimation();
            if (!AutoRestartTimer10) {stopSelf();}
        }
    };

    /**
     * Only players that are currently playing are stopped and released, each in its own try block.
     */
    public void StopPlayer(){
        try{if(Timer1Service.TimerMediaPlayer1 != null && Timer1Service.TimerMediaPlayer1.isPlaying()) {Timer1Service.TimerMediaPlayer1.stop();Timer1Service.TimerMediaPlayer1.release();}}catch (Exception e){}
        try{if(Timer2Service.TimerMediaPlayer2 != null && Timer2Service.TimerMediaPlayer2.isPlaying()) {Timer2Service.TimerMediaPlayer2.stop();Timer2Service.TimerMediaPlayer2.release();}}catch (Exception e){}
        try{if(Timer3Service.TimerMediaPlayer3 != null && Timer3Service.TimerMediaPlayer3.isPlaying()) {Timer3Service.TimerMediaPlayer3.stop();Timer3Service.TimerMediaPlayer3.release();}}catch (Exception e){}
        try{if(Timer4Service.TimerMediaPlayer4 != null && Timer4Service.TimerMediaPlayer4.isPlaying()) {Timer4Service.TimerMediaPlayer4.stop();Timer4Service.TimerMediaPlayer4.release();}}catch (Exception e){}
        try{if(Timer5Service.TimerMediaPlayer5 != null && Timer5Service.TimerMediaPlayer5.isPlaying()) {Timer5Service.TimerMediaPlayer5.stop();Timer5Service.TimerMediaPlayer5.release();}}catch (Exception e){}
        try{if(Timer6Service.TimerMediaPlayer6 != null && Timer6Service.TimerMediaPlayer6.isPlaying()) {Timer6Service.TimerMediaPlayer6.stop();Timer6Service.TimerMediaPlayer6.release();}}catch (Exception e){}
        try{if(Timer7Service.TimerMediaPlayer7 != null && Timer7Service.TimerMediaPlayer7.isPlaying()) {Timer7Service.TimerMediaPlayer7.stop();Timer7Service.TimerMediaPlayer7.release();}}catch (Exception e){}
        try{if(Timer8Service.TimerMediaPlayer8 != null && Timer8Service.TimerMediaPlayer8.isPlaying()) {Timer8Service.TimerMediaPlayer8.stop();Timer8Service.TimerMediaPlayer8.release();}}catch (Exception e){}
        try{if(Timer9Service.TimerMediaPlayer9 != null && Timer9Service.TimerMediaPlayer9.isPlaying()) {Timer9Service.TimerMediaPlayer9.stop();Timer9Service.TimerMediaPlayer9.release();}}catch (Exception e){}
    }

    /**
     * Reuses one cached Notification, building it only if it is missing, and replaces its custom
     * view and content intent on each call. Text2 and Text3 fill the second and third lines, and
     * TimerTime and Progress give the progress bar's maximum and position, both cast to int.
     */
    public Notification ShowNotif(String Text2, String Text3, long TimerTime, long Progress) {
        if (noti==null){
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(Timer10Service.this);
            mBuilder.setContentTitle(TimerLabel).setSmallIcon(R.drawable.timericon).setWhen(System.currentTimeMillis());
            noti = mBuilder.build();
        }
        Intent notiIntent = new Intent(getApplicationContext(), MainActivity.class);
        notiIntent.putExtra("OpenSlider", "OpenSlider");
        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity instance forward instead of
        // stacking a new one.
        notiIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notiIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        final PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), myID, notiIntent, 0);
        // Marks the notification as belonging to a foreground service, including when it is
        // reposted with notify during ticks.
        noti.flags |= Notification.FLAG_FOREGROUND_SERVICE;

        RemoteViews contentView = new RemoteViews(getPackageName(),R.layout.timer_notification);
        contentView.setImageViewResource(R.id.status_icon,R.drawable.timericon);

        SpannableString buffer = new SpannableString(TimerLabel);
        buffer.setSpan(TextUtils.TruncateAt.MARQUEE, 0, TimerLabel.length() - 1,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        contentView.setTextViewText(R.id.status_text, buffer);
        contentView.setTextViewText(R.id.status_text2, Text2);
        contentView.setTextViewText(R.id.status_text3, Text3);

        contentView.setProgressBar(R.id.status_progress, (int) TimerTime,(int) Progress, false);
        contentView.setTextColor(R.id.status_text, getMyColor(this,LastTitlesColorID));
        contentView.setTextColor(R.id.status_text2, getMyColor(this,LastTxtColorID));
        contentView.setTextColor(R.id.status_text3, getMyColor(this,LastTxtColorID));
        noti.contentView = contentView;noti.contentIntent=pi;
        return noti;
    }

    /**
     * From API 23 uses Context.getColor; older releases use the deprecated Resources.getColor,
     * hence the suppressed warning.
     */
    @SuppressWarnings("deprecation")
    public int getMyColor(Context MyContext,int ColorId){
        int RetrurnedColor = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {RetrurnedColor = MyContext.getColor(ColorId);}
        else {RetrurnedColor = getResources().getColor(ColorId);}
        return RetrurnedColor;
    }

    /**
     * A duration of zero or less starts nothing and leaves MyTimer unchanged.
     */
    public  void StartTimer(final  long TimeMillis){
        if (TimeMillis > 0) {
            MyTimer = new CountDownTimer(TimeMillis, TimerCountInterval) {
                @Override
                public void onTick(long millis) {
                    if (mRun10) {
                        // Example: a 90,000 ms countdown ticking with 60,000 ms left sets Passed
                        // to 30,000, shows 00:01:00, and the notification reads 00:00:30/00:01:30
                        // with progress 30,000 of 90,000.
                        CounterTime = TimeMillis;
                        TimerCountInterval = 1000;
                        Passed = CounterTime - millis;
                        String counted = formatTimeCounter(millis);
                        // These static views of TimerActivity must exist when the tick runs; the
                        // main display is also updated when timer 10's radio button is selected.
                        TimerActivity.TimerTime10.setText(counted);
                        if(TimerActivity.TimerRadioBtn10.isChecked()){TimerActivity.TimerTime.setText(counted);}
                        if(TimeNotification) {
                            String passed = formatTimeCounter(Passed);
                            mNotificationManager.notify(myID, ShowNotif(counted, passed + "/"+formatTimeCounter(CounterTime), (int) CounterTime,(int) Passed));
                        }
                    }
                }

                @Override
                public void onFinish() {
                    mRun10 = false;
                    // Holds the CPU awake while the finish steps run; the lock is released at the
                    // end of onFinish and again in onDestroy.
                    AlarmWakeLock.acquireCpuWakeLock(Timer10Service.this);
                    TimerActivity.TimerTime10.setText("00:00:00");
                    TimerActivity.Counter10Running = 0; TimerActivity.StartTimerTime10.setText(Stop);
                    if(TimerActivity.TimerRadioBtn10.isChecked()){TimerActivity.TimerTime.setText("00:00:00");}
                    // The ongoing notification now shows the current clock time with zeros and a
                    // full progress bar.
                    mNotificationManager.notify(myID, ShowNotif(GetcurentTime() + " 00:00:00", StartTime + "/" + StartTime, (int) CounterTime,(int) CounterTime));

                    TimerRingCheckState = MySharedPreferences.readBoolean(getApplicationContext(), "TimerRing10CheckState", false);
                    if (TimerRingCheckState) {
                        TimerRingtonePath10 = MySharedPreferences.readString(getApplicationContext(), "Timer10RingPath", null);
                        // If no path is stored, the URI from an earlier ring is kept, or stays
                        // null so getAlarmUri picks a system default.
                        if (TimerRingtonePath10 != null) {TimerRingPathUri10 = Uri.parse(TimerRingtonePath10); }
                        // The stored duration is in seconds, 60 by default, turned into
                        // milliseconds for the delayed close.
                        TimerRingDuration10 = MySharedPreferences.readInteger(getApplicationContext(), "TimerRingDuration010",60);
                        TimerRingDuration10 = TimerRingDuration10 * 1000;
                        TimerVolValueNumb = Integer.valueOf(MySharedPreferences.readString(getApplicationContext(), "TimerVolValue10", "100"));
                        playSound(getApplicationContext(), getAlarmUri(TimerRingPathUri10),TimerVolValueNumb);
                        TimerActivity.IconTimerTime10.startAnimation(TimerAlarmAnim);
                        // Clearing the static handler first leaves at most one CloseTimerPlayer
                        // pending, even after repeated finishes.
                        try{TimerHandler10.removeCallbacksAndMessages(null);}catch (Exception e){}
                        TimerHandler10.postDelayed(CloseTimerPlayer, TimerRingDuration10);
                    } else { try{TimerHandler10.removeCallbacksAndMessages(null);}catch (Exception e){} TimerHandler10.postDelayed(CloseTimerPlayer, MySharedPreferences.readInteger(getApplicationContext(), "TimerRingDuration010", 60) * 1000); }

                    TimerNotifState10 = MySharedPreferences.readBoolean(getApplicationContext(), "TimerNotifState10", true);
                    if (TimerNotifState10) {
                        TimerLabel = MySharedPreferences.readString(getApplicationContext(), "Timer10Label", "");
                        Timer10TimeValue = MySharedPreferences.readString(getApplicationContext(), "Timer10Time", "00:00:00");
                        Timer = getResources().getString(R.string.Timer);
                        // Here an empty label falls back to the word for timer alone, unlike the "
                        // 10" suffix used in onCreate.
                        if (TimerLabel.length() == 0) { TimerLabel = Timer;}
                        Intent TimerNotif = new Intent(getApplicationContext(), MainActivity.class);
                        TimerNotif.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        // FLAG_UPDATE_CURRENT replaces the extras of any earlier PendingIntent
                        // with this request code; setAutoCancel removes the notification when
                        // tapped.
                        PendingIntent detailsIntent = PendingIntent.getActivity(getApplicationContext(), Timer10NotifID,TimerNotif, PendingIntent.FLAG_UPDATE_CURRENT);
                        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(Timer10Service.this);
                        mBuilder.setAutoCancel(true).setTicker(TimerLabel + " " + Timer + " 10 (" + Timer10TimeValue + ")")
                                .setContentTitle(TimerLabel).setContentText(Timer + " 10 (" + Timer10TimeValue + ")")
                                .setContentIntent(detailsIntent).setSmallIcon(R.drawable.timericon).setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                                .setWhen(System.currentTimeMillis());
                        mNotificationManager.notify(Timer10NotifID, mBuilder.build());
                        TimerActivity.FinishedTimer10 = 1;
                    }

                    TimerVibrState10 = MySharedPreferences.readBoolean(getApplicationContext(), "TimerVibrState10", false);
                    if (TimerVibrState10) {
                        TimerVibrDuration10 = MySharedPreferences.readInteger(getApplicationContext(), "TimerVibrDuration10", 0);
                        // The stored position is a count of minutes minus one, so position 0
                        // vibrates for 60,000 ms in total.
                        TimerVibrDuration10 = (TimerVibrDuration10 + 1) * 60 * 1000;
                        TimerVibrator10 = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        TimerVibrationDur = MySharedPreferences.readInteger(getApplicationContext(), "VibrationDurationPosition", 4);
                        TimerVibrationPause = MySharedPreferences.readInteger(getApplicationContext(), "VibrationPausePosition", 4);

                        String[] VibrateIntensities = getResources().getStringArray(R.array.VibrateParamsSpinner);
                        // The stored positions index VibrateParamsSpinner, whose entries are
                        // multiplied by 100 to give milliseconds for each buzz and pause.
                        TimerVibrationDur = Integer.valueOf(VibrateIntensities[TimerVibrationDur]) * 100;TimerVibrationPause = Integer.valueOf(VibrateIntensities[TimerVibrationPause]) * 100;
                        long[] TimervibrateParams = {0, TimerVibrationDur, TimerVibrationPause};
                        // The pattern {0, buzz, pause} with repeat index 0 starts at once and
                        // loops until the delayed run below or onDestroy cancels it.
                        TimerVibrator10.vibrate(TimervibrateParams, 0);

                        TimerHandler10Vibrate10.postDelayed(new Runnable() {
                            public void run() { if (TimerVibrator10 != null){TimerVibrator10.cancel();}}
                        }, TimerVibrDuration10);
                    }
                    Intent notiIntent = new Intent(Timer10Service.this, MainActivity.class);
                    notiIntent.putExtra("OpenSlider", "OpenSlider");notiIntent.putExtra("TimerNb",10);notiIntent.putExtra("PassedTime","00:00:00");
                    notiIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    notiIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);notiIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    // Starting an activity from a service needs FLAG_ACTIVITY_NEW_TASK, since a
                    // service has no task of its own.
                    startActivity(notiIntent);
                    TimerActivity.Counter10Running = 1;

                    AutoRestartTimer10 = MySharedPreferences.readBoolean(getApplicationContext(), "AutoRestartTimer10", false);
                    // With auto-restart on, a new countdown is built from the stored HH:MM:SS time
                    // plus one second, e.g. 00:05:00 becomes 301,000 ms, and MyTimer then points
                    // to it.
                    if (AutoRestartTimer10) {
                        TimerActivity.StartTimerTime10.setText(Pause);
                        Timer10TimeValue = MySharedPreferences.readString(getApplicationContext(), "Timer10Time", "00:00:00");
                        TimerTime10String = Timer10TimeValue;
                        mRun10 = true;
                        StartTimer(formatTimeMilis(TimerTime10String)+1000);
                    }
                    AlarmWakeLock.releaseCpuLock();
                }
            };
            MyTimer.start();
        }
    }

    /**
     * Expects the fixed HH:MM:SS layout, with two-digit fields at offsets 0, 3 and 6; a shorter
     * string throws StringIndexOutOfBoundsException and non-digits throw NumberFormatException.
     * Example: 01:30:15 gives 3,600,000 + 1,800,000 + 15,000 = 5,415,000 ms.
     */
    private long formatTimeMilis(String TimerTime) {
        String TimerHr=TimerTime.substring(0, 2);String TimerMn=TimerTime.substring(3, 5);String TimerSc=TimerTime.substring(6, 8);
        long retValue = (Integer.valueOf(TimerHr)*60*60*1000)+(Integer.valueOf(TimerMn)*60*1000)+(Integer.valueOf(TimerSc)*1000);
        return retValue;
    }
}
