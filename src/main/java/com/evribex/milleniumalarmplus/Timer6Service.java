/*
 * Runs one countdown, timer slot 6, as a foreground service. onStartCommand reads a duration in
 * milliseconds from the intent extras and posts StartTimer through a handler after 100 ms.
 * StartTimer drives a CountDownTimer whose ticks write the remaining time into static views of
 * TimerActivity and, when enabled, refresh the ongoing notification. When the count ends, onFinish
 * rings, posts a completion notification, may vibrate, opens MainActivity and may restart the
 * count; CloseTimerPlayer later stops the sound and, unless auto-restart is on, stops the service.
 * Player, vibrator, handlers and mRun6 are static, and playSound stops the static players of
 * timers 1 to 5 and 7 to 10 before it starts its own.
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

public class Timer6Service extends Service {

    /**
     * Full duration from the start intent, formatted as HH:MM:SS; reused as both halves of
     * "total/total" in the finish notification.
     */
    String StartTime;

    /**
     * Static, so the player outlives this instance; each playSound call replaces it with a new
     * object.
     */
    static MediaPlayer TimerMediaPlayer6;
    static Vibrator TimerVibrator6;

    /**
     * Id of the ongoing foreground notification; ShowNotif passes the same number as its
     * PendingIntent request code.
     */
    static final int myID = 26685;

    /**
     * Runs the delayed runnable that cancels the vibration pattern once the configured vibration
     * time is over.
     */
    static Handler TimerHandler6Vibrate6 = new Handler();
    long Count;

    /**
     * Schedules CloseTimerPlayer after the ring duration; onFinish clears it before posting so
     * only one close is pending.
     */
    static Handler TimerHandler6 = new Handler();

    boolean AutoRestartTimer6 ;
    /**
     * Patterns for GetcurentTime: 12-hour with an AM/PM marker, or 24-hour, chosen by the device
     * setting.
     */
    private static final String M12 = "KK:mm a";
    private static final String M24 = "HH:mm";

    String STARTMini, Start, Stop, Pause, InitialTime,Timer6TimeValue ,TimerLabel,Timer;

    int TimerVibrDuration6;

    /**
     * TimerRingDuration6 holds milliseconds after onFinish converts it; TimerVolValueNumb is a
     * percent of the alarm stream maximum; the two color fields hold resource ids, not colors.
     */
    int TimerRingDuration6 , TimerVolValueNumb , LastTxtColorID, LastTitlesColorID , TimerVibrationDur , TimerVibrationPause ;

    /**
     * TimeNotification, read once per start, decides whether every tick also refreshes the ongoing
     * notification.
     */
    boolean TimeNotification, TimerNotifState6;

    /**
     * Gate for onTick: set true before a start or auto-restart, false at finish and in onDestroy.
     */
    static boolean mRun6 ;

    /**
     * Created in onCreate, which runs on the main thread, so posts through it reach the
     * TimerActivity views on that thread.
     */
    private Handler UpdateHandler;

    String TimerTimeStr, TimerTime6String ;
    /**
     * Passed is elapsed milliseconds of the current run; TimerTime is the duration taken from the
     * start intent.
     */
    long Passed, TimerTime;
    /**
     * One Notification object shared by startForeground and every tick; ShowNotif swaps its
     * content view in place.
     */
    private Notification noti;
    NotificationManager mNotificationManager;
    /**
     * Separate id for the completion notification, so it can show alongside the ongoing one under
     * myID.
     */
    private final int Timer6NotifID = 33364;

    int TimerNum = 0;

    /**
     * Read only when a CountDownTimer is built; the first run starts with 1 ms, and onTick sets
     * 1000, so later builds such as an auto-restart tick once a second.
     */
    private long TimerCountInterval = 1;
    /**
     * Total milliseconds of the running count, set on each tick and used for the progress bar
     * maximum.
     */
    long CounterTime=0;
    CountDownTimer MyTimer;

    boolean TimerRingCheckState;
    String TimerRingtonePath6;
    Uri TimerRingPathUri6;

    boolean TimerVibrState6;

    /**
     * Pulses the timer icon while it rings; CloseTimerPlayer clears it.
     */
    Animation TimerAlarmAnim;

    /**
     * Start-only service: binding returns null, so clients must use startService.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;

    }

    @Override
    public void onCreate() {
        super.onCreate();

        UpdateHandler = new Handler();

        // Repeats forever, reversing each cycle, until CloseTimerPlayer calls clearAnimation.
        TimerAlarmAnim = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.timer_alarm_anim);
        TimerAlarmAnim.setRepeatCount(Animation.INFINITE);
        TimerAlarmAnim.setRepeatMode(Animation.REVERSE);

        // Default comes from formatTimeCounter(0): (0+5)/1000 truncates to 0 seconds, giving
        // "00:00:00".
        InitialTime = MySharedPreferences.readString(this.getApplicationContext(), "Timer6Time", formatTimeCounter(0));
        TimerLabel = MySharedPreferences.readString(this.getApplicationContext(), "Timer6Label", "");
        // An empty stored label becomes the Timer string plus " 6".
        if (!(TimerLabel.length() != 0)) {
            Timer =getResources().getString(R.string.Timer);
            TimerLabel=Timer+" 6";
        }

        Stop = getString(R.string.STOP);
        Start = getString(R.string.START);
        Pause = getString(R.string.PAUSE);
        STARTMini = getString(R.string.STARTMini);

        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder ;
        mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setContentTitle(TimerLabel)
                .setSmallIcon(R.drawable.timericon)
                .setWhen(System.currentTimeMillis());

        // Built once here; ShowNotif reuses this object and rebuilds it only if the field is null.
        noti = mBuilder.build();

        // The stored positions index into the TextColors array, defaulting to 34 for titles and 0
        // for text.
        int TitlesColorPosition = MySharedPreferences.readInteger(this.getApplicationContext(), "TitlesColor", 34);
        int TextColorPosition = MySharedPreferences.readInteger(this.getApplicationContext(), "TextColor", 0);

        TypedArray TextColorIds = getResources().obtainTypedArray(R.array.TextColors);
        // getResourceId falls back to R.color.TitlesColors when the position holds no resource.
        LastTitlesColorID = TextColorIds.getResourceId(TitlesColorPosition, R.color.TitlesColors);
        LastTxtColorID = TextColorIds.getResourceId(TextColorPosition, R.color.TitlesColors);
        // The TypedArray must be recycled once both ids are read.
        TextColorIds.recycle();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared first so a tick still delivered during teardown does not touch the views.
        mRun6 = false;
        try {
            if(MyTimer != null)
                MyTimer.cancel();
        } catch (Exception e) {
        }
        try {
            // Drops a StartTimer still waiting in its 100 ms delay.
            UpdateHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
        }
        try {
            // Drops any pending CloseTimerPlayer, so it cannot run after the service is gone.
            TimerHandler6 .removeCallbacksAndMessages(null);
        } catch (Exception e) {
        }
        try {
            // Only a player that is still playing is stopped and released.
            if (TimerMediaPlayer6 !=null
                    && TimerMediaPlayer6 .isPlaying()){
                TimerMediaPlayer6 .stop();
                TimerMediaPlayer6 .release();
                }
        } catch (Exception e) {
        }

        if(TimerVibrator6 != null) {
            TimerVibrator6 .cancel();
            TimerHandler6Vibrate6 .removeCallbacks(null);
        }

        try{
            // Removes the completion notification; the foreground one under myID goes with the
            // service.
            NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nMgr.cancel(Timer6NotifID);
        }catch(Exception e){}


        // Releases the CPU wake lock held through AlarmWakeLock, as onFinish also does.
        AlarmWakeLock.releaseCpuLock();

    }




    @Override
    public int onStartCommand(final Intent Myintent, int flags, int startId) {

        if (Myintent != null) {

            // A start intent without extras makes getExtras() return null; the exception is caught
            // and TimerNum becomes 0, which leads to stopSelf.
            try {
                TimerNum = Myintent.getExtras().getInt("TimerNum");
            } catch (Exception e1) {
                TimerNum = 0;
            }

            // Any positive slot number starts the count; 0 or a negative number stops the service.
            if (TimerNum > 0) {

                Passed = 1;

                // A missing long extra reads as 0; the notification still appears, but StartTimer
                // ignores non-positive values.
                TimerTime = Myintent.getExtras().getLong("TimerTime");
                // Example: 90000 ms gives (90005/1000) = 90 seconds, formatted "00:01:30".
                StartTime = formatTimeCounter(TimerTime);


                TimeNotification = MySharedPreferences.readBoolean(this.getApplicationContext(), "TimeNotification", false);
                // With time notification on, the third line starts as "00:00:00/00:01:30";
                // otherwise it is blank. Progress starts at 0 of TimerTime.
                if (TimeNotification) {
                    startForeground(myID, ShowNotif(StartTime, "00:00:00"+"/"+StartTime, TimerTime, 0));
                } else {
                    startForeground(myID, ShowNotif(StartTime, "", TimerTime, 0));
                }

                // Set before the delayed post so the first tick passes the mRun6 gate.
                mRun6 = true;
                runOnUiThread(new Runnable() {
                    public void run() {
                        StartTimer(TimerTime );
                    }
                });

            } else {
                stopSelf();
            }

            return super.onStartCommand(Myintent, flags, startId);
        }

        // A null intent returns 0 without starting a count.
        return 0;

    }

    // Runs the task on the service's handler after a short delay
    private void runOnUiThread(Runnable runnable) {
        UpdateHandler.postDelayed(runnable, 100);

    }

    private String formatTimeCounter(long timeMs) {

        String retValue = null;

        // Adds 5 ms, then truncates to whole seconds: 4996 ms gives 5 seconds, 4994 ms gives 4.
        // Hours are not wrapped, so 90,000,000 ms prints "25:00:00".
        int totalSeconds = (int) ((timeMs + 5) / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // Locale.US keeps ASCII digits whatever the device language.
        retValue = String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);

        return retValue;

    }

    private String GetcurentTime() {
        Calendar c;
        c = Calendar.getInstance();
        boolean TimeFormat = (DateFormat.is24HourFormat(this.getApplicationContext()));
        String DateFormat1 = M12;
        if (TimeFormat) {
            DateFormat1 = M24;
        }
        // The default locale supplies the AM/PM text in 12-hour mode.
        SimpleDateFormat df = new SimpleDateFormat(DateFormat1);
        String formattedDate = df.format(c.getTime());
        return formattedDate;

    }

    /**
     * A non-null URI is returned unchanged; null falls back to the default alarm, then ringtone,
     * then notification sound, and may still end up null.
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
     * Stops this timer's player, then every other timer's player through StopPlayer, and plays
     * alert on a new looping player.
     */
    private void playSound(Context context, Uri alert, int Vol) {
        try {
            if (TimerMediaPlayer6 !=null
                    && TimerMediaPlayer6 .isPlaying()){
                TimerMediaPlayer6 .stop();
                TimerMediaPlayer6 .release();

            }
        } catch (Exception e) {
        }

        StopPlayer();

        TimerMediaPlayer6 = null;
        TimerMediaPlayer6 = new MediaPlayer();
        try {
            TimerMediaPlayer6 .setDataSource(context, alert);
            final AudioManager audiomanager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Sets the device alarm stream to Vol percent of its maximum, rounded: with a maximum
            // of 7 and Vol 50, 3.5 rounds to 4; Vol 100 gives 7.
            int Maxvalue = audiomanager.getStreamMaxVolume(android.media.AudioManager.STREAM_ALARM);
            double volumeDoublRight = Maxvalue * (Double.valueOf(Vol / 100.0));
            double RoundVolume = Math.round(volumeDoublRight);
            int volume = (int) RoundVolume;
            audiomanager.setStreamVolume(android.media.AudioManager.STREAM_ALARM, volume, 0);
            if (TimerMediaPlayer6 !=null && !TimerMediaPlayer6 .isPlaying()) {
                TimerMediaPlayer6 .setAudioStreamType(android.media.AudioManager.STREAM_ALARM);
                TimerMediaPlayer6 .prepare();
                TimerMediaPlayer6 .start();
                // Looping continues until CloseTimerPlayer or onDestroy stops the player.
                TimerMediaPlayer6 .setLooping(true);

            }

        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            // A source that cannot be read is released and retried once with the default alarm
            // URI; the equals check ends the retry when the default is the URI that just failed.
            TimerMediaPlayer6 .release();
            TimerMediaPlayer6 = null;
            Uri fallback = getAlarmUri(null);
            if (fallback != null && !fallback.equals(alert)) {
                playSound(context, fallback, Vol);
            }
        }

    }

    /**
     * Cancels the vibrators of timers 1 to 5 and 7 to 10, each in its own try block so one failure
     * does not skip the rest; timer 6's own vibrator is not touched here.
     */
    public void StopVibrations() {
        try{

            if (Timer1Service.TimerVibrator1 != null) {
                Timer1Service.TimerVibrator1.cancel();
                Timer1Service.TimerHandler1Vibrate1.removeCallbacks(null);
            }
        }catch(Exception e){}

        try{

            if (Timer2Service.TimerVibrator2 != null) {
                Timer2Service.TimerVibrator2.cancel();
                Timer2Service.TimerHandler2Vibrate2.removeCallbacks(null);
            }
        }catch(Exception e){}


        try{

            if (Timer3Service.TimerVibrator3 != null) {
                Timer3Service.TimerVibrator3.cancel();
                Timer3Service.TimerHandler3Vibrate3.removeCallbacks(null);
            }
        }catch(Exception e){}



        try{

            if (Timer4Service.TimerVibrator4 != null) {
                Timer4Service.TimerVibrator4.cancel();
                Timer4Service.TimerHandler4Vibrate4.removeCallbacks(null);
            }
        }catch(Exception e){}


        try{

            if (Timer5Service.TimerVibrator5 != null) {
                Timer5Service.TimerVibrator5.cancel();
                Timer5Service.TimerHandler5Vibrate5.removeCallbacks(null);
            }
        }catch(Exception e){}


        try{

            if (Timer7Service.TimerVibrator7 != null) {
                Timer7Service.TimerVibrator7.cancel();
                Timer7Service.TimerHandler7Vibrate7.removeCallbacks(null);
            }
        }catch(Exception e){}


        try{

            if (Timer8Service.TimerVibrator8 != null) {
                Timer8Service.TimerVibrator8.cancel();
                Timer8Service.TimerHandler8Vibrate8.removeCallbacks(null);
            }
        }catch(Exception e){}


        try{

            if (Timer9Service.TimerVibrator9 != null) {
                Timer9Service.TimerVibrator9.cancel();
                Timer9Service.TimerHandler9Vibrate9.removeCallbacks(null);
            }
        }catch(Exception e){}


        try{

            if (Timer10Service.TimerVibrator10 != null) {
                Timer10Service.TimerVibrator10.cancel();
                Timer10Service.TimerHandler10Vibrate10.removeCallbacks(null);
            }
        }catch(Exception e){}

    }

    /**
     * Stops and releases each other timer's player that is still playing, each guarded separately
     * like StopVibrations.
     */
    public void StopPlayer(){
        try { if (Timer1Service.TimerMediaPlayer1 !=null && Timer1Service.TimerMediaPlayer1 .isPlaying()){
            Timer1Service.TimerMediaPlayer1 .stop();
            Timer1Service.TimerMediaPlayer1 .release();
        }
        }catch (Exception e1){}


        try { if (Timer2Service.TimerMediaPlayer2 !=null && Timer2Service.TimerMediaPlayer2 .isPlaying()){
            Timer2Service.TimerMediaPlayer2 .stop();
            Timer2Service.TimerMediaPlayer2 .release();
        }
        }catch (Exception e1){}

        try { if (Timer3Service.TimerMediaPlayer3 !=null && Timer3Service.TimerMediaPlayer3 .isPlaying()){
            Timer3Service.TimerMediaPlayer3 .stop();
            Timer3Service.TimerMediaPlayer3 .release();
        }
        }catch (Exception e1){}


        try { if (Timer4Service.TimerMediaPlayer4 !=null && Timer4Service.TimerMediaPlayer4 .isPlaying()){
            Timer4Service.TimerMediaPlayer4 .stop();
            Timer4Service.TimerMediaPlayer4 .release();
        }
        }catch (Exception e1){}


        try { if (Timer5Service.TimerMediaPlayer5 !=null && Timer5Service.TimerMediaPlayer5 .isPlaying()){
            Timer5Service.TimerMediaPlayer5 .stop();
            Timer5Service.TimerMediaPlayer5 .release();
        }
        }catch (Exception e1){}


        try { if (Timer7Service.TimerMediaPlayer7 !=null && Timer7Service.TimerMediaPlayer7 .isPlaying()){
            Timer7Service.TimerMediaPlayer7 .stop();
            Timer7Service.TimerMediaPlayer7 .release();
        }
        }catch (Exception e1){}


        try { if (Timer8Service.TimerMediaPlayer8 !=null && Timer8Service.TimerMediaPlayer8 .isPlaying()){
            Timer8Service.TimerMediaPlayer8 .stop();
            Timer8Service.TimerMediaPlayer8 .release();
        }
        }catch (Exception e1){}


        try { if (Timer9Service.TimerMediaPlayer9 !=null && Timer9Service.TimerMediaPlayer9 .isPlaying()){
            Timer9Service.TimerMediaPlayer9 .stop();
            Timer9Service.TimerMediaPlayer9 .release();
        }
        }catch (Exception e1){}


        try { if (Timer10Service.TimerMediaPlayer10 !=null && Timer10Service.TimerMediaPlayer10 .isPlaying()){
            Timer10Service.TimerMediaPlayer10 .stop();
            Timer10Service.TimerMediaPlayer10 .release();
        }
        }catch (Exception e1){}


    }

    /**
     * Text2 fills the second line, Text3 the third, and the progress bar shows Progress out of
     * TimerTime, both in milliseconds cast to int.
     */
    public Notification ShowNotif(String Text2, String Text3, long TimerTime, long Progress) {

        // Rebuilds the base notification if the field is null.
        if (noti == null) {
            NotificationCompat.Builder mBuilder ;
            mBuilder = new NotificationCompat.Builder(this);
            mBuilder.setContentTitle(TimerLabel)
                    .setSmallIcon(R.drawable.timericon)
                    .setWhen(System.currentTimeMillis());
            noti = mBuilder.build();

        }

        Intent notiIntent = new Intent(getApplicationContext(), MainActivity.class);
        notiIntent.putExtra("OpenSlider", "OpenSlider");
        notiIntent.setFlags(603979776);
        notiIntent.addFlags(268500992);
        PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 26685, notiIntent, 0);


        noti.flags |= 0x40;

        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.timer_notification);

        contentView.setImageViewResource(R.id.status_icon, R.drawable.timericon);

        SpannableString buffer = new SpannableString(TimerLabel);
        // Marks the label with a marquee span so the layout can scroll a long label.
        buffer.setSpan(TextUtils.TruncateAt.MARQUEE, 0, TimerLabel.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        contentView.setTextViewText(R.id.status_text, buffer);

        contentView.setTextViewText(R.id.status_text2, Text2);
        contentView.setTextViewText(R.id.status_text3, Text3);

        contentView.setProgressBar(R.id.status_progress,(int) TimerTime,(int) Progress, false);

        contentView.setTextColor(R.id.status_text, getMyColor(this,LastTitlesColorID));
        contentView.setTextColor(R.id.status_text2, getMyColor(this,LastTxtColorID));
        contentView.setTextColor(R.id.status_text3, getMyColor(this,LastTxtColorID));

        // The shared notification is changed in place, so callers must pass the returned object to
        // notify or startForeground for the change to show.
        noti.contentView = contentView;
        noti.contentIntent = pi;
        return noti;

    }

    /**
     * Uses Context.getColor on API 23 and later, and the older Resources.getColor before that.
     */
    public int getMyColor(Context MyContext, int ColorId) {

        int Mycolor;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Mycolor = MyContext.getColor(ColorId);

        } else {
            Mycolor = getResources().getColor(ColorId);
        }

        return Mycolor;
    }

    /**
     * Does nothing for zero or negative durations; otherwise replaces MyTimer with a new countdown
     * over TimeMillis.
     */
    public void StartTimer(long TimeMillis){
        if (TimeMillis > 0) {
            MyTimer = new CountDownTimer(TimeMillis, TimerCountInterval) {

                public void onTick(long millis) {

                    if (mRun6) {
                    CounterTime = TimeMillis;
                    TimerCountInterval = 1000;
                    // Example: total 90000 with 60000 remaining gives Passed 30000; the views show
                    // "00:01:00" and the notification "00:00:30/00:01:30".
                    Passed = CounterTime - millis;

                    String counted = formatTimeCounter(millis);
                    // Writes straight into static TimerActivity views; the shared TimerTime view
                    // mirrors this timer only while radio button 6 is checked.
                    TimerActivity.TimerTime6.setText(counted);
                    if(TimerActivity.TimerRadioBtn6.isChecked()){
                        TimerActivity.TimerTime.setText(counted);
                    }
                    if (TimeNotification) {
                        String passed =formatTimeCounter(Passed);
                        mNotificationManager.notify(Timer6Service.myID, ShowNotif(counted, passed+"/"+ formatTimeCounter(CounterTime), (int)CounterTime,(int)Passed));
                    }

                    }

                }

                public void onFinish() {
                    mRun6 = false;

                    // Keeps the CPU awake while ringing, notifications and the activity launch are
                    // set up; released at the end of onFinish.
                    AlarmWakeLock.acquireCpuWakeLock(Timer6Service.this);

                    TimerActivity.TimerTime6.setText("00:00:00");


                    TimerActivity.Counter6Running = 0;
                    TimerActivity.StartTimerTime6.setText(Stop);
                    if(TimerActivity.TimerRadioBtn6.isChecked()){
                        TimerActivity.TimerTime.setText("00:00:00");
                    }
                    // Shows the current clock time and a full progress bar, reading "total/total"
                    // as in "00:01:30/00:01:30".
                    mNotificationManager.notify(Timer6Service.myID, ShowNotif( GetcurentTime()+" "+"00:00:00", StartTime+"/"+StartTime, (int)CounterTime,(int)CounterTime));


                    TimerRingCheckState = MySharedPreferences.readBoolean(Timer6Service.this.getApplicationContext(), "TimerRing6CheckState", false);

                    if (TimerRingCheckState) {
                        // If no path is stored, TimerRingPathUri6 keeps its earlier value, or
                        // null, which getAlarmUri turns into a default sound.
                        TimerRingtonePath6 = MySharedPreferences.readString(Timer6Service.this.getApplicationContext(), "Timer6RingPath", null);
                        if (TimerRingtonePath6 != null) {
                            TimerRingPathUri6 = Uri.parse(TimerRingtonePath6);
                        }

                        TimerRingDuration6 = MySharedPreferences.readInteger(Timer6Service.this.getApplicationContext(), "TimerRingDuration06", 60);
                        // The stored duration is in seconds: the default 60 becomes 60000 ms.
                        TimerRingDuration6 = TimerRingDuration6*1000;

                        // The volume percent is stored as a string and parsed here.
                        TimerVolValueNumb = Integer.valueOf(MySharedPreferences.readString(Timer6Service.this.getApplicationContext(), "TimerVolValue6", "100"));

                        playSound(getApplicationContext(), getAlarmUri(TimerRingPathUri6), TimerVolValueNumb);
                        TimerActivity.IconTimerTime6.startAnimation(TimerAlarmAnim);
                        // Clears any earlier pending close so only this one fires after the ring
                        // duration.
                        try { TimerHandler6 .removeCallbacksAndMessages(null); } catch (Exception e) {}
                        TimerHandler6 .postDelayed(CloseTimerPlayer, TimerRingDuration6);

                    } else { try { TimerHandler6 .removeCallbacksAndMessages(null); } catch (Exception e) {} TimerHandler6 .postDelayed(CloseTimerPlayer, MySharedPreferences.readInteger(Timer6Service.this.getApplicationContext(), "TimerRingDuration06", 60) * 1000); }

                    // The completion notification is on unless turned off in preferences.
                    TimerNotifState6 = MySharedPreferences.readBoolean(Timer6Service.this.getApplicationContext(), "TimerNotifState6", true);

                    if (TimerNotifState6) {
                        TimerLabel = MySharedPreferences.readString(Timer6Service.this.getApplicationContext(), "Timer6Label", "");
                        Timer6TimeValue = MySharedPreferences.readString(Timer6Service.this.getApplicationContext(), "Timer6Time", "00:00:00");

                        Timer =getResources().getString(R.string.Timer);
                        // An empty label at this point falls back to the plain Timer text.
                        if (!(TimerLabel.length() != 0)) {
                            TimerLabel = Timer;
                        }

                        Intent TimerNotif = new Intent(getApplicationContext(), MainActivity.class);

                        TimerNotif.setFlags(603979776);
                        PendingIntent detailsIntent = PendingIntent.getActivity(getApplicationContext(), 33364, TimerNotif, PendingIntent.FLAG_UPDATE_CURRENT);


                        NotificationCompat.Builder mBuilder ;
                        mBuilder = new NotificationCompat.Builder(Timer6Service.this);
                        // Auto-cancels when tapped and uses the default sound and lights.
                        mBuilder.setAutoCancel(true)
                                .setTicker(TimerLabel+" "+Timer+" 6" +" ("+Timer6TimeValue+")")
                                .setContentTitle(TimerLabel)
                                .setContentText(Timer+" 6" + " ("+Timer6TimeValue+")")
                                .setContentIntent(detailsIntent)
                                .setSmallIcon(R.drawable.timericon)
                                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                                .setWhen(System.currentTimeMillis());

                        mNotificationManager.notify(Timer6NotifID, mBuilder.build());

                        // FinishedTimer6 is set only when the completion notification was posted.
                        TimerActivity.FinishedTimer6 = 1;

                    }



                    TimerVibrState6 = MySharedPreferences.readBoolean(Timer6Service.this.getApplicationContext(), "TimerVibrState6", false);
                    if (TimerVibrState6) {
                        TimerVibrDuration6 = MySharedPreferences.readInteger(Timer6Service.this.getApplicationContext(), "TimerVibrDuration6", 0);

                        // Stored as an index from 0; each step adds one minute, so 2 becomes 3 *
                        // 60 * 1000 = 180000 ms.
                        TimerVibrDuration6 = (TimerVibrDuration6+1) * 60 * 1000;

                        TimerVibrator6 = (Vibrator) getSystemService(VIBRATOR_SERVICE);

                        TimerVibrationDur = MySharedPreferences.readInteger(Timer6Service.this.getApplicationContext(), "VibrationDurationPosition", 4);

                        TimerVibrationPause = MySharedPreferences.readInteger(Timer6Service.this.getApplicationContext(), "VibrationPausePosition", 4);

                        String[] VibrateIntensities = getResources().getStringArray(R.array.VibrateParamsSpinner);
                        // Both positions index VibrateParamsSpinner; the chosen value times 100
                        // gives milliseconds.
                        TimerVibrationDur = Integer.valueOf(VibrateIntensities[TimerVibrationDur])*100;
                        TimerVibrationPause = Integer.valueOf(VibrateIntensities[TimerVibrationPause])*100;

                        long[] TimervibrateParams = {0, TimerVibrationDur, TimerVibrationPause };
                        // Pattern {0, on, off} repeats from index 0 until the delayed runnable
                        // below cancels it.
                        TimerVibrator6.vibrate(TimervibrateParams, 0);

                        TimerHandler6Vibrate6.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if(TimerVibrator6 != null)
                                     TimerVibrator6.cancel();
                            }

                        }, TimerVibrDuration6);
                    }

                    // Opens MainActivity from the service with extras for slot 6 and a zero passed
                    // time.
                    Intent notiIntent = new Intent(Timer6Service.this, MainActivity.class);

                    notiIntent.putExtra("OpenSlider", "OpenSlider");
                    notiIntent.putExtra("TimerNb", 6);
                    notiIntent.putExtra("PassedTime","00:00:00");

                    notiIntent.setFlags(603979776);
                    notiIntent.addFlags(268435456);
                    notiIntent.addFlags(65536);

                    Timer6Service.this.startActivity(notiIntent);


                    // Counter6Running goes back to 1 after the 0 written above; CloseTimerPlayer
                    // sets 0 again only when auto-restart is off.
                    TimerActivity.Counter6Running = 1;
                    AutoRestartTimer6 = MySharedPreferences.readBoolean(Timer6Service.this.getApplicationContext(), "AutoRestartTimer6", false);

                    if (AutoRestartTimer6) {
                        TimerActivity.StartTimerTime6.setText(Pause);
                        Timer6TimeValue = MySharedPreferences.readString(Timer6Service.this.getApplicationContext(), "Timer6Time", "00:00:00");
                        TimerTime6String = Timer6TimeValue;
                        mRun6 = true;

                        // Restarts from the stored "HH:MM:SS" duration plus one second: "00:01:30"
                        // gives 90000 + 1000 = 91000 ms.
                        StartTimer(formatTimeMilis(TimerTime6String)+1000);
                    }



                    AlarmWakeLock.releaseCpuLock();

                }
            };

            MyTimer.start();
        }

    }

    /**
     * Expects fixed two-digit fields at positions 0, 3 and 6, as "01:02:03", which gives 3600000 +
     * 120000 + 3000 = 3723000 ms; a shorter string throws.
     */
    private long formatTimeMilis(String TimerTime) {

        String TimerHr = TimerTime.substring(0, 2);
        String TimerMn = TimerTime.substring(3, 5);
        String TimerSc = TimerTime.substring(6, 8);

        long SetTimerTimeMlis = (Integer.valueOf(TimerHr) * 60 * 60 * 1000) + (Integer.valueOf(TimerMn) * 60 * 1000 + Integer.valueOf(TimerSc) * 1000);

        return SetTimerTimeMlis;
    }

    /**
     * Runs on TimerHandler6 after the ring duration, whether or not a sound was played.
     */
    public Runnable CloseTimerPlayer = new Runnable() {

        public void run() {

                try { if (TimerMediaPlayer6 !=null && TimerMediaPlayer6 .isPlaying()){
                        TimerMediaPlayer6 .stop();
                        TimerMediaPlayer6 .release();
                    }
                }catch (Exception e1){}


                // Re-read here so a change made while ringing takes effect.
                AutoRestartTimer6 = MySharedPreferences.readBoolean(Timer6Service.this.getApplicationContext(), "AutoRestartTimer6", false);

                if (!AutoRestartTimer6) {
                    String STARTMini = getString(R.string.STARTMini);
                    TimerActivity.StartTimerTime6.setText(STARTMini);
                    TimerActivity.Counter6Running =0 ;
                    if(TimerActivity.TimerRadioBtn6.isChecked()){
                        TimerActivity.TimerTime.setText("00:00:00");
                    }
                    }

             // The icon stops pulsing in both cases.
             TimerActivity.IconTimerTime6.clearAnimation();

            // With auto-restart on, the service stays alive for the countdown onFinish already
            // started.
            if (!AutoRestartTimer6) {
                stopSelf();
                }



        }
    };

}
