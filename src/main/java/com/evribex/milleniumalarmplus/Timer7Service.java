/*
 * Runs one countdown as a foreground service, pushing its remaining time each tick into
 * TimerActivity's static views and an ongoing notification. When it ends, it can ring, post a
 * completion notice, vibrate, open the main activity and restart. onCreate loads the label, button
 * strings, colours and a base notification. onStartCommand reads the "TimerNum" and "TimerTime"
 * extras, goes foreground and posts StartTimer to UpdateHandler. Static fields (mRun7, the player,
 * the vibrator and the handlers) are shared with the sibling timer services and the activity.
 * CloseTimerPlayer and onDestroy undo what onFinish set up.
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

public class Timer7Service extends Service{
    /**
     * Patterns for GetcurentTime: M12 gives the hour as 00-11 plus an AM/PM marker, and M24 gives
     * the hour as 00-23.
     */
    private static final String M12 = "KK:mm a";
    private static final String M24 = "HH:mm";

    /**
     * Id of the completion notice posted in onFinish, kept apart from myID so it does not replace
     * the ongoing countdown notification; also the request code of that notice's PendingIntent.
     */
    private final int Timer7NotifID = 33374;
    /**
     * Shared by startForeground and every later notify, so each update replaces the same ongoing
     * notification; also the request code of its tap intent.
     */
    static final int myID = 27685;

    private Handler UpdateHandler;
    /**
     * Static run flag: onTick only touches the UI while it is true; onStartCommand and
     * auto-restart set it, while onFinish and onDestroy clear it.
     */
    static boolean mRun7;

    /**
     * Stays 0 when the extra is missing or unreadable, which makes onStartCommand stop the
     * service.
     */
    int TimerNum=0;
    long TimerTime;
    long Count;
    /**
     * Elapsed milliseconds of the current run, computed in onTick as CounterTime minus the time
     * remaining.
     */
    long Passed;
    /**
     * Full length of the current run in milliseconds, refreshed on each tick and used as the
     * progress bar maximum.
     */
    long CounterTime=0;
    String StartTime;
    CountDownTimer MyTimer;
    boolean TimeNotification,AutoRestartTimer7;
    NotificationManager mNotificationManager;
    private Notification noti;

    /**
     * Read only when a CountDownTimer is constructed, so the first run ticks every 1 ms; onTick
     * raises it to 1000, which a later StartTimer call such as an auto-restart picks up.
     */
    private long TimerCountInterval=1;

    String Timer7TimeValue,TimerTimeStr,TimerTime7String,InitialTime,TimerLabel,TimerTitle;
    String Stop,Start,STARTMini,Pause,Timer;
    Animation TimerAlarmAnim;

    /**
     * Static so other timer services can reach this player through their StopPlayer, just as this
     * service stops theirs.
     */
    static MediaPlayer TimerMediaPlayer7;
    String TimerRingtonePath7;
    Uri TimerRingPathUri7;
    int TimerRingDuration7,TimerVolValueNumb;
    boolean TimerRingCheckState;

    int LastTitlesColorID,LastTxtColorID;
    static Vibrator TimerVibrator7;
    int TimerVibrationDur,TimerVibrationPause;
    int TimerVibrDuration7;
    boolean TimerNotifState7,TimerVibrState7;

    /**
     * Carries the runnable that ends vibration after its configured duration.
     */
    static Handler TimerHandler7Vibrate7 = new Handler();
    /**
     * Carries CloseTimerPlayer; its pending callbacks are cleared before rescheduling and in
     * onDestroy.
     */
    static Handler TimerHandler7 = new Handler();

    @Override
    public IBinder onBind(Intent Myintent) {
        // Binding is not supported; the service is driven only by start intents.
        return null;
    }
    @Override
    public int onStartCommand(Intent Myintent, int flags, int startId) {
        // Stays 0 (START_STICKY_COMPATIBILITY) when the system restarts the service with a null
        // intent, so nothing is started then.
        int myresult=0;
        if (Myintent != null) {
            // getExtras() can be null, and the exception that follows is caught and treated as
            // timer number 0.
            try {
                TimerNum = Myintent.getExtras().getInt("TimerNum");
            }catch (Exception e){
                TimerNum=0;
            }

            if (TimerNum>0){
                Passed=1;
                // Duration in milliseconds; for example 90000 gives StartTime "00:01:30".
                TimerTime = Myintent.getExtras().getLong("TimerTime");
                StartTime = formatTimeCounter(TimerTime);
                TimeNotification = MySharedPreferences.readBoolean(getApplicationContext(), "TimeNotification", false);
                // With time notifications on, the second line starts as elapsed/total, e.g.
                // "00:00:00/00:01:30"; otherwise it is left blank and never updated.
                if (TimeNotification) {
                    startForeground(myID, ShowNotif(StartTime, "00:00:00/" + StartTime, TimerTime, 0));
                } else {
                    startForeground(myID, ShowNotif(StartTime, "", TimerTime, 0));
                }

                // Must be true before the countdown starts, or every tick would skip its UI work.
                mRun7 = true;
                // Despite the name, this posts to UpdateHandler with a 100 ms delay rather than
                // running at once.
                runOnUiThread(new Runnable() {
                    public void run() {
                        StartTimer(TimerTime);
                    }
                });

            }else {
                stopSelf();
            }

            // Result of the base Service implementation, returned only when an intent was
            // supplied.
            myresult = super.onStartCommand(Myintent, flags, startId);

        }
        return myresult;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Created in onCreate, which runs on the main thread, so runnables posted through it run
        // on the main looper.
        UpdateHandler=new Handler();

        // Pulsing effect for the timer icon while the alarm rings: it repeats forever and reverses
        // each cycle until CloseTimerPlayer clears it.
        TimerAlarmAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.timer_alarm_anim);
        TimerAlarmAnim.setRepeatCount(Animation.INFINITE);
        TimerAlarmAnim.setRepeatMode(Animation.REVERSE);

        // Saved duration string, defaulting to "00:00:00".
        InitialTime = MySharedPreferences.readString(getApplicationContext(), "Timer7Time",formatTimeCounter(0));
        TimerLabel = MySharedPreferences.readString(getApplicationContext(), "Timer7Label", "");
        // An empty saved label becomes the localized word for timer followed by " 7".
        if (TimerLabel.length() == 0) {
            Timer = getResources().getString(R.string.Timer);
            TimerLabel = Timer+" 7";
        }

        Stop = getString(R.string.STOP);
        Start = getString(R.string.START);
        Pause = getString(R.string.PAUSE);
        STARTMini = getString(R.string.STARTMini);

        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Base notification built once here; ShowNotif reuses it and swaps in a fresh content view
        // on each call.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setContentTitle(TimerLabel).setSmallIcon(R.drawable.timericon).setWhen(System.currentTimeMillis());
        noti = mBuilder.build();

        // Positions index R.array.TextColors; getResourceId falls back to R.color.TitlesColors
        // when the entry at that index is not a resource.
        int TitlesColorPosition = MySharedPreferences.readInteger(getApplicationContext(),"TitlesColor",34);
        int TextColorPosition = MySharedPreferences.readInteger(getApplicationContext(),"TextColor",0);

        TypedArray TextColorIds = getResources().obtainTypedArray(R.array.TextColors);

        LastTitlesColorID = TextColorIds.getResourceId(TitlesColorPosition, R.color.TitlesColors);
        LastTxtColorID = TextColorIds.getResourceId(TextColorPosition, R.color.TitlesColors);

        // The TypedArray is recycled once both ids have been read.
        TextColorIds.recycle();

    }
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cleared first so a tick still queued on the main thread skips its UI and notification
        // updates.
        mRun7 = false;
        try{
            if (MyTimer !=null) {
                MyTimer.cancel();
            }
        }catch(Exception e){}

        // Each cleanup step has its own try so one failure does not skip the rest.
        try{ UpdateHandler.removeCallbacksAndMessages(null); }catch(Exception ex){}

        try{ TimerHandler7.removeCallbacksAndMessages(null); }catch(Exception ex){}

        try {
            if (TimerMediaPlayer7 != null) {
                if (TimerMediaPlayer7.isPlaying()) {
                    TimerMediaPlayer7.stop();
                    TimerMediaPlayer7.release();
                }
            }
        } catch (Exception e) {}

        if (TimerVibrator7!=null) {
            TimerVibrator7.cancel();
            TimerHandler7Vibrate7.removeCallbacks(null);
        }
        try {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(Timer7NotifID);
        }catch (Exception e){}

        // Releases the CPU lock acquired in onFinish, covering a service destroyed before onFinish
        // reached its own release.
        AlarmWakeLock.releaseCpuLock();
    }
    private void runOnUiThread(Runnable runnable) {
        UpdateHandler.postDelayed(runnable, 100);
    }
    /**
     * Converts milliseconds to HH:MM:SS. Adding 5 ms before the integer division lets a value just
     * under a whole second round up: 59996 becomes 60001 / 1000 = 60, giving "00:01:00", while
     * 59994 gives "00:00:59". Hours are not capped, so 25 hours prints "25:00:00".
     */
    private String formatTimeCounter(long timeMs) {
        int totalSeconds = (int) ((timeMs+5) / 1000);

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = (totalSeconds / 60) / 60;
        String retValue = String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        return retValue;
    }
    /**
     * Current wall-clock time in the user's 12- or 24-hour setting, for example "14:05" or, in an
     * English locale, "02:05 PM".
     */
    private String GetcurentTime(){
        Calendar c = Calendar.getInstance();

        boolean TimeFormat = DateFormat.is24HourFormat(getApplicationContext());

        String DateFormat1 =M12;
        if (TimeFormat){DateFormat1 = M24; };

        SimpleDateFormat df = new SimpleDateFormat(DateFormat1);
        String formattedDate = df.format(c.getTime());
        return  formattedDate;
    }
    /**
     * Returns a non-null uri unchanged; otherwise it tries the default alarm sound, then the
     * default ringtone, then the default notification sound, and the result can still be null.
     */
    private Uri getAlarmUri(Uri alert) {
        if (alert == null) {
            alert = RingtoneManager.getDefaultUri(
                    RingtoneManager.TYPE_ALARM);
            if (alert == null) {
                alert = RingtoneManager.getDefaultUri(
                        RingtoneManager.TYPE_RINGTONE);
                if (alert == null) {
                    alert = RingtoneManager.getDefaultUri(
                            RingtoneManager.TYPE_NOTIFICATION);
                }
            }
        }
        return alert;
    }
    /**
     * Replaces any sound from this timer and the other timers' players, then plays the uri looping
     * on the alarm stream after setting that device-wide stream to Vol percent of its maximum.
     */
    private void playSound(Context context, Uri alert, int Vol){
        try {
            if (TimerMediaPlayer7 !=null) {
                if (TimerMediaPlayer7.isPlaying()) {
                    TimerMediaPlayer7.stop();
                    TimerMediaPlayer7.release();
                }
            }
        }catch(Exception e){}

        StopPlayer();

        TimerMediaPlayer7 =null;
        TimerMediaPlayer7 = new MediaPlayer();

        // If loading or preparing fails, the player is released and one retry is made with the
        // default fallback uri; the retry is skipped when that uri is the one that just failed,
        // which ends the recursion.
        try {
            TimerMediaPlayer7.setDataSource(context, alert);

            AudioManager audiomanager = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);

            int Maxvalue=audiomanager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
            double volumeDoublRight;
            double volumeDouble;
            int volume;

            // Percent to stream steps, rounded: with a maximum of 7 and Vol 50, 7 × 0.5 = 3.5
            // rounds to 4.
            volumeDoublRight=Maxvalue*(Vol/100.0);
            volumeDouble=Math.round(volumeDoublRight);
            volume= (int) volumeDouble;
            audiomanager.setStreamVolume(AudioManager.STREAM_ALARM, volume, 0);

            if (TimerMediaPlayer7 !=null) {
                if (!TimerMediaPlayer7.isPlaying()) {
                    // The stream type is set before prepare() so playback is routed to the alarm
                    // stream whose volume was just set.
                    TimerMediaPlayer7.setAudioStreamType(AudioManager.STREAM_ALARM);
                    TimerMediaPlayer7.prepare();
                    TimerMediaPlayer7.start();
                    // Looping keeps the sound going until CloseTimerPlayer stops it after the ring
                    // duration.
                    TimerMediaPlayer7.setLooping(true);
                }
            }
        } catch (IOException | IllegalArgumentException | IllegalStateException e){ TimerMediaPlayer7.release(); TimerMediaPlayer7 = null; Uri fallback = getAlarmUri(null); if (fallback != null && !fallback.equals(alert)) {playSound(context, fallback, Vol);} 
        }
    }
    /**
     * Cancels the vibrators of timers 1-6 and 8-10, skipping this timer's own; each block has its
     * own try so one failure does not block the others.
     */
    public void StopVibrations(){

        try {
            if (Timer1Service.TimerVibrator1 !=null) {
                Timer1Service.TimerVibrator1.cancel();
                Timer1Service.TimerHandler1Vibrate1.removeCallbacks(null);
            }
        }catch(Exception e){}

        try {
            if (Timer2Service.TimerVibrator2 !=null) {
                Timer2Service.TimerVibrator2.cancel();
                Timer2Service.TimerHandler2Vibrate2.removeCallbacks(null);
            }
        }catch(Exception e){}

        try {
            if (Timer3Service.TimerVibrator3 !=null) {
                Timer3Service.TimerVibrator3.cancel();
                Timer3Service.TimerHandler3Vibrate3.removeCallbacks(null);
            }
        }catch(Exception e){}

        try {
            if (Timer4Service.TimerVibrator4 !=null) {
                Timer4Service.TimerVibrator4.cancel();
                Timer4Service.TimerHandler4Vibrate4.removeCallbacks(null);
            }
        }catch(Exception e){}

        try {
            if (Timer5Service.TimerVibrator5 !=null) {
                Timer5Service.TimerVibrator5.cancel();
                Timer5Service.TimerHandler5Vibrate5.removeCallbacks(null);
            }
        }catch(Exception e){}

        try {
            if (Timer6Service.TimerVibrator6 !=null) {
                Timer6Service.TimerVibrator6.cancel();
                Timer6Service.TimerHandler6Vibrate6.removeCallbacks(null);
            }
        }catch(Exception e){}

        try {
            if (Timer8Service.TimerVibrator8 !=null) {
                Timer8Service.TimerVibrator8.cancel();
                Timer8Service.TimerHandler8Vibrate8.removeCallbacks(null);
            }
        }catch(Exception e){}

        try {
            if (Timer9Service.TimerVibrator9 !=null) {
                Timer9Service.TimerVibrator9.cancel();
                Timer9Service.TimerHandler9Vibrate9.removeCallbacks(null);
            }
        }catch(Exception e){}

        try {
            if (Timer10Service.TimerVibrator10 !=null) {
                Timer10Service.TimerVibrator10.cancel();
                Timer10Service.TimerHandler10Vibrate10.removeCallbacks(null);
            }
        }catch(Exception e){}
    }
    /**
     * Stops and releases whichever players of timers 1-6 and 8-10 are currently playing; playSound
     * calls it so a new ring from this timer is not mixed with another timer's sound.
     */
    public void StopPlayer(){

        try{
            if (Timer1Service.TimerMediaPlayer1!=null) {
                if (Timer1Service.TimerMediaPlayer1.isPlaying()) {
                    Timer1Service.TimerMediaPlayer1.stop();
                    Timer1Service.TimerMediaPlayer1.release();
                }
            }
        }catch (Exception e){}

        try{
            if (Timer2Service.TimerMediaPlayer2!=null) {
                if (Timer2Service.TimerMediaPlayer2.isPlaying()) {
                    Timer2Service.TimerMediaPlayer2.stop();
                    Timer2Service.TimerMediaPlayer2.release();
                }
            }
        }catch (Exception e){}

        try{
            if (Timer3Service.TimerMediaPlayer3!=null) {
                if (Timer3Service.TimerMediaPlayer3.isPlaying()) {
                    Timer3Service.TimerMediaPlayer3.stop();
                    Timer3Service.TimerMediaPlayer3.release();
                }
            }
        }catch (Exception e){}

        try{
            if (Timer4Service.TimerMediaPlayer4!=null) {
                if (Timer4Service.TimerMediaPlayer4.isPlaying()) {
                    Timer4Service.TimerMediaPlayer4.stop();
                    Timer4Service.TimerMediaPlayer4.release();
                }
            }
        }catch (Exception e){}

        try{
            if (Timer5Service.TimerMediaPlayer5!=null) {
                if (Timer5Service.TimerMediaPlayer5.isPlaying()) {
                    Timer5Service.TimerMediaPlayer5.stop();
                    Timer5Service.TimerMediaPlayer5.release();
                }
            }
        }catch (Exception e){}

        try{
            if (Timer6Service.TimerMediaPlayer6!=null) {
                if (Timer6Service.TimerMediaPlayer6.isPlaying()) {
                    Timer6Service.TimerMediaPlayer6.stop();
                    Timer6Service.TimerMediaPlayer6.release();
                }
            }
        }catch (Exception e){}

        try{
            if (Timer8Service.TimerMediaPlayer8!=null) {
                if (Timer8Service.TimerMediaPlayer8.isPlaying()) {
                    Timer8Service.TimerMediaPlayer8.stop();
                    Timer8Service.TimerMediaPlayer8.release();
                }
            }
        }catch (Exception e){}

        try{
            if (Timer9Service.TimerMediaPlayer9!=null) {
                if (Timer9Service.TimerMediaPlayer9.isPlaying()) {
                    Timer9Service.TimerMediaPlayer9.stop();
                    Timer9Service.TimerMediaPlayer9.release();
                }
            }
        }catch (Exception e){}

        try{
            if (Timer10Service.TimerMediaPlayer10!=null) {
                if (Timer10Service.TimerMediaPlayer10.isPlaying()) {
                    Timer10Service.TimerMediaPlayer10.stop();
                    Timer10Service.TimerMediaPlayer10.release();
                }
            }
        }catch (Exception e){}
    }
    /**
     * Builds the ongoing notification: a custom layout with the label, two text lines and a
     * progress bar, and a tap that opens MainActivity with the "OpenSlider" extra. The same object
     * is returned on every call, so startForeground and each notify under myID update one entry.
     */
    public Notification ShowNotif(String Text2, String Text3, long TimerTime, long Progress){

        if (noti==null){
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
            mBuilder.setContentTitle(TimerLabel).setSmallIcon(R.drawable.timericon).setWhen(System.currentTimeMillis());
            noti = mBuilder.build();
        }

        Intent notiIntent;
        PendingIntent pi;

        notiIntent = new Intent(getApplicationContext(), MainActivity.class);
        notiIntent.putExtra("OpenSlider","OpenSlider");
        notiIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notiIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        pi = PendingIntent.getActivity(getApplicationContext(),myID,notiIntent,0);

        // Marks the notification as belonging to a foreground service.
        noti.flags |= Notification.FLAG_FOREGROUND_SERVICE;
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.timer_notification);
        contentView.setImageViewResource(R.id.status_icon, R.drawable.timericon);
        SpannableString buffer;
        buffer = new SpannableString(TimerLabel);
        buffer.setSpan(TextUtils.TruncateAt.MARQUEE, 0, buffer.length()-1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        contentView.setTextViewText(R.id.status_text, buffer);
        contentView.setTextViewText(R.id.status_text2, Text2);
        contentView.setTextViewText(R.id.status_text3, Text3);

        // The bar maximum is the run length and its value the elapsed time: 30000 of 90000 fills
        // one third.
        contentView.setProgressBar(R.id.status_progress, (int)TimerTime,(int) Progress, false);

        contentView.setTextColor(R.id.status_text,getMyColor(this,LastTitlesColorID));
        contentView.setTextColor(R.id.status_text2,getMyColor(this,LastTxtColorID));
        contentView.setTextColor(R.id.status_text3,getMyColor(this,LastTxtColorID));

        noti.contentView = contentView;
        noti.contentIntent = pi;

        return noti;
    }
    /**
     * On API 23 and above it reads the colour through the Context with its theme; on older
     * versions it uses the Resources lookup.
     */
    public int getMyColor(Context MyContext,int ColorId){
        int AndroidSDK =  Build.VERSION.SDK_INT;
        int retColorID;
        if (AndroidSDK>=23) {
            retColorID = MyContext.getColor(ColorId);
        }else{
            retColorID = getResources().getColor(ColorId);
        }
        return retColorID;
    }
    /**
     * Does nothing for zero or negative durations. Otherwise each tick updates the timer's own
     * display, the main display when this timer is selected, and the notification when enabled;
     * onFinish runs the end-of-run actions.
     */
    public void StartTimer( long TimeMillis){
        if (TimeMillis>0) {
            MyTimer = new CountDownTimer(TimeMillis, TimerCountInterval) {

                @Override
                public void onTick(long millisUntilFinished) {
                    if (mRun7) {
                        CounterTime=TimeMillis;
                        TimerCountInterval = 1000;
                        // For a 90000 ms run with 60000 ms left, Passed is 30000 and the
                        // notification shows "00:00:30/00:01:30".
                        Passed= CounterTime - millisUntilFinished;
                        String TimerCounter = formatTimeCounter(millisUntilFinished);
                        // Writes straight into TimerActivity's static views, so those views must
                        // already exist when ticks arrive.
                        TimerActivity.TimerTime7.setText(TimerCounter);

                        // Mirror the count on the main display when this timer is selected
                        if (TimerActivity.TimerRadioBtn7.isChecked()) {
                            TimerActivity.TimerTime.setText(TimerCounter);
                        }

                        // Without time notifications, the ongoing notification keeps the text it
                        // was started with.
                        if (TimeNotification) {
                            String PassedStr = formatTimeCounter(Passed);
                            mNotificationManager.notify(myID, ShowNotif(TimerCounter, PassedStr + "/" + formatTimeCounter(CounterTime), (int) CounterTime, (int) Passed));
                        }
                    }
                }

                @Override
                public void onFinish() {
                    mRun7 = false;

                    // Keeps the CPU awake through the finishing steps; the lock is released at the
                    // end of this method.
                    AlarmWakeLock.acquireCpuWakeLock(Timer7Service.this);

                    TimerActivity.TimerTime7.setText("00:00:00");
                    TimerActivity.Counter7Running =0;
                    TimerActivity.StartTimerTime7.setText(Stop);

                    // Mirror the count on the main display when this timer is selected
                    if (TimerActivity.TimerRadioBtn7.isChecked()) {
                        TimerActivity.TimerTime.setText("00:00:00");
                    }

                    // Final state of the ongoing notification: the finishing clock time with
                    // zeros, and a full bar such as "00:01:30/00:01:30".
                    mNotificationManager.notify(myID, ShowNotif(GetcurentTime() + " 00:00:00", StartTime + "/" + StartTime, (int) CounterTime, (int) CounterTime));

                    TimerRingCheckState=MySharedPreferences.readBoolean(getApplicationContext(),
                            "TimerRing7CheckState",false);

                    // Sound, icon animation and the delayed CloseTimerPlayer happen only when
                    // ringing is enabled for this timer.
                    if (TimerRingCheckState) {

                        TimerRingtonePath7 = MySharedPreferences.readString(getApplicationContext(),
                                "Timer7RingPath",null);
                        // With no saved path, the uri keeps its earlier value (null on first use),
                        // so getAlarmUri falls back to a default sound.
                        if (TimerRingtonePath7!=null){
                            TimerRingPathUri7 = Uri.parse(TimerRingtonePath7);
                        }

                        TimerRingDuration7= MySharedPreferences.readInteger(getApplicationContext(),
                                "TimerRingDuration07",60);

                        // Saved in seconds; the default 60 gives 60000 ms before CloseTimerPlayer
                        // stops the sound.
                        TimerRingDuration7 = TimerRingDuration7* 1000;

                        // Volume is stored as a percentage string; a non-numeric value throws
                        // NumberFormatException here.
                        TimerVolValueNumb = Integer.valueOf(MySharedPreferences.readString(
                                getApplicationContext(),"TimerVolValue7","100"));

                        playSound(getApplicationContext(),getAlarmUri(TimerRingPathUri7),TimerVolValueNumb);

                        TimerActivity.IconTimerTime7.startAnimation(TimerAlarmAnim);

                        // Drops any earlier CloseTimerPlayer so only the delay scheduled below
                        // applies.
                        try{
                            TimerHandler7.removeCallbacksAndMessages(null); }catch (Exception e){}

                        TimerHandler7.postDelayed(CloseTimerPlayer, TimerRingDuration7);
                    }

                    TimerNotifState7 = MySharedPreferences.readBoolean(getApplicationContext(), "TimerNotifState7", true);

                    if (TimerNotifState7) {

                        // An empty label falls back to the plain localized word here, not "Timer
                        // 7" as in onCreate; with an English word, label "Tea" and time
                        // "00:05:00", the ticker reads "Tea Timer 7 (00:05:00)".
                        TimerLabel = MySharedPreferences.readString(getApplicationContext(), "Timer7Label", "");
                        Timer7TimeValue = MySharedPreferences.readString(getApplicationContext(), "Timer7Time", "00:00:00");

                        Timer = getResources().getString(R.string.Timer);
                        if (TimerLabel.length() == 0) {
                            TimerLabel = Timer;
                        }

                        Intent TimerNotif = new Intent(getApplicationContext(), MainActivity.class);
                        TimerNotif.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                        // Request code Timer7NotifID with FLAG_UPDATE_CURRENT keeps this intent
                        // separate from the ongoing notification's and refreshes it on repeat
                        // finishes.
                        PendingIntent detailsIntent = PendingIntent.getActivity(getApplicationContext(), Timer7NotifID, TimerNotif, PendingIntent.FLAG_UPDATE_CURRENT);

                        // Dismissed when tapped, with the default lights and sound; onDestroy
                        // cancels it by the same id.
                        mNotificationManager.notify(Timer7NotifID, new NotificationCompat.Builder(Timer7Service.this)
                                .setAutoCancel(true)
                                .setTicker(TimerLabel + " " + Timer + " 7" + " (" + Timer7TimeValue + ")")
                                .setContentTitle(TimerLabel)
                                .setContentText(Timer + " 7" + " (" + Timer7TimeValue + ")")
                                .setContentIntent(detailsIntent)
                                .setSmallIcon(R.drawable.timericon)
                                .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND)
                                .setWhen(System.currentTimeMillis()).build());

                        TimerActivity.FinishedTimer7 =1;
                    }

                    TimerVibrState7 = MySharedPreferences.readBoolean(getApplicationContext(), "TimerVibrState7", false);

                    if (TimerVibrState7) {

                        // The saved value is a position, read as (position + 1) minutes: 0 gives
                        // 60000 ms and 2 gives 180000 ms.
                        TimerVibrDuration7 = MySharedPreferences.readInteger(getApplicationContext(), "TimerVibrDuration7", 0);
                        TimerVibrDuration7 = (TimerVibrDuration7 + 1) * 60 * 1000;

                        TimerVibrator7 = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

                        // Both values are positions in R.array.VibrateParamsSpinner, whose entries
                        // are multiplied by 100 to get milliseconds; an entry of "5" gives 500 ms.
                        TimerVibrationDur = MySharedPreferences.readInteger(getApplicationContext(), "VibrationDurationPosition", 4);
                        TimerVibrationPause = MySharedPreferences.readInteger(getApplicationContext(), "VibrationPausePosition", 4);

                        String[] VibrateIntensities = getResources().
                                getStringArray(R.array.VibrateParamsSpinner);

                        TimerVibrationDur = Integer.valueOf(VibrateIntensities[TimerVibrationDur]);
                        TimerVibrationDur = TimerVibrationDur * 100;

                        TimerVibrationPause = Integer.valueOf(VibrateIntensities[TimerVibrationPause]);
                        TimerVibrationPause = TimerVibrationPause * 100;

                        // No initial delay, then vibrate for TimerVibrationDur and pause for
                        // TimerVibrationPause.
                        long[] TimervibrateParams = {0, TimerVibrationDur, TimerVibrationPause};

                        // Repeat the pattern until it is cancelled below
                        TimerVibrator7.vibrate(TimervibrateParams, 0);

                        // Stops the repeating pattern once the configured duration has elapsed.
                        TimerHandler7Vibrate7.postDelayed(new Runnable() {
                            public void run() {

                                if (TimerVibrator7 !=null) {
                                    TimerVibrator7.cancel();
                                }
                            }
                        }, TimerVibrDuration7);
                    }

                    // Brings MainActivity forward with the timer number and a zero passed time;
                    // NEW_TASK is set because the start comes from a service context.
                    Intent notiIntent = new Intent(Timer7Service.this, MainActivity.class);
                    notiIntent.putExtra("OpenSlider", "OpenSlider");
                    notiIntent.putExtra("TimerNb", 7);
                    notiIntent.putExtra("PassedTime", "00:00:00");
                    notiIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    notiIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    notiIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(notiIntent);

                    TimerActivity.Counter7Running =1;

                    AutoRestartTimer7 = MySharedPreferences.readBoolean(getApplicationContext(), "AutoRestartTimer7", false);

                    // Restarts from the saved duration plus 1000 ms: "00:01:30" gives 90000 + 1000
                    // = 91000. By now TimerCountInterval is 1000, so the new run ticks once per
                    // second. The service keeps running.
                    if (AutoRestartTimer7) {

                        TimerActivity.StartTimerTime7.setText(Pause);

                        Timer7TimeValue = MySharedPreferences.readString(getApplicationContext(), "Timer7Time", "00:00:00");

                        TimerTime7String = Timer7TimeValue;

                        mRun7 = true;
                        StartTimer(formatTimeMilis(TimerTime7String)+1000);
                    } else if (!TimerRingCheckState) {
                        TimerHandler7.postDelayed(CloseTimerPlayer, MySharedPreferences.readInteger(getApplicationContext(), "TimerRingDuration07", 60) * 1000);
                    }

                    AlarmWakeLock.releaseCpuLock();

                    }
                };
                MyTimer.start();
        }
    }

    /**
     * Parses "HH:MM:SS" by fixed positions, so each field must have two digits: "01:02:03" gives
     * 3600000 + 120000 + 3000 = 3723000. Shorter strings throw StringIndexOutOfBoundsException and
     * non-digit fields throw NumberFormatException.
     */
    private long formatTimeMilis(String TimerTime){
        String TimerHr;
        String TimerMn;
        String TimerSc;

        TimerHr = TimerTime.substring(0,2);
        TimerMn= TimerTime.substring(3,5);
        TimerSc= TimerTime.substring(6,8);

        long retValue;
        retValue= (Integer.valueOf(TimerHr) * 60 * 60 * 1000)+ (Integer.valueOf(TimerMn) * 60 * 1000)+
                (Integer.valueOf(TimerSc) * 1000);
        return retValue;

    }
    /**
     * Ends the ringing phase. It stops this timer's sound, and without auto-restart it also resets
     * the button to the short start label, marks the counter idle and zeroes the main display if
     * this timer is selected. It then stops the service, which makes onDestroy run the remaining
     * cleanup.
     */
    public Runnable CloseTimerPlayer = new Runnable(){
        public void run(){

            try {
                if (TimerMediaPlayer7 != null){
                    if (TimerMediaPlayer7.isPlaying()) {
                        TimerMediaPlayer7.stop();
                        TimerMediaPlayer7.release();
                    }
                }
            }catch (Exception e){}

            AutoRestartTimer7 = MySharedPreferences.readBoolean(getApplicationContext(), "AutoRestartTimer7", false);

            if (!AutoRestartTimer7) {
                String STARTMini = getString(R.string.STARTMini);
                TimerActivity.StartTimerTime7.setText(STARTMini);
                TimerActivity.Counter7Running =0;

                if (TimerActivity.TimerRadioBtn7.isChecked()) {
                    TimerActivity.TimerTime.setText("00:00:00");
                }
            }

            // The pulsing icon is cleared whether or not the timer auto-restarts.
            TimerActivity.IconTimerTime7.clearAnimation();

            if (!AutoRestartTimer7) {
                stopSelf();
            }
        }
    };
}
