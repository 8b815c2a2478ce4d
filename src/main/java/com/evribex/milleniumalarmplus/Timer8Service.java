/*
 * Runs timer 8 as a foreground service. An intent with a positive TimerNum and a TimerTime in
 * milliseconds starts a CountDownTimer. Its ticks write the remaining time into TimerActivity's
 * static views and, if the TimeNotification preference is on, refresh an ongoing notification with
 * elapsed and total time. When the countdown ends, onFinish holds a CPU wake lock while it rings,
 * vibrates, posts a finish notification and brings MainActivity forward, each as set in saved
 * preferences. A delayed CloseTimerPlayer run then stops the sound and either stops the service or
 * leaves an auto-restarted countdown running.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RemoteViews;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Timer8Service extends Service {

       /**
        * ID of the ongoing foreground notification, also used as the request code of its
        * PendingIntent; it is kept apart from Timer8NotifID so the finish notification does not
        * replace the progress one.
        */
       static final int myID = 28685;
       /**
        * Static, so one player exists for the whole class; playSound replaces it and
        * CloseTimerPlayer and onDestroy stop it.
        */
       static MediaPlayer TimerMediaPlayer8;
       static Handler TimerHandler8Vibrate8 = new Handler();
       static Vibrator TimerVibrator8;
       /**
        * Gates onTick: it is set before a countdown starts and cleared in onDestroy and onFinish,
        * so ticks that arrive after a stop do not touch the UI or notification.
        */
       static boolean mRun8;
       Animation TimerAlarmAnim;
       /**
        * Runs the delayed CloseTimerPlayer; every scheduling path first clears it, so only one
        * close is pending at a time.
        */
       static Handler TimerHandler8 = new Handler();

      /**
       * class constants
       */
      private final static String M24 = "HH:mm";
      /**
       * Patterns for the clock time in the final notification: "HH:mm" is 00-23, while "KK:mm a"
       * is 00-11 with a marker, so 13:05 shows as "01:05 PM".
       */
      private final static String M12 = "KK:mm a";

       String Timer8TimeValue;
       /**
        * TimerTime is the duration from the start intent; CounterTime is set to the running
        * countdown's total on every tick and used as the progress maximum.
        */
       long TimerTime, CounterTime;

       NotificationManager mNotificationManager;
       /**
        * ID of the separate "timer finished" notification posted in onFinish and cancelled in
        * onDestroy.
        */
       private final int Timer8NotifID = 33384;
       String TimerLabel,Timer,Stop;
       boolean TimeNotification;
       String StartTime;
       /**
        * Passed holds the elapsed milliseconds (total minus remaining), shown before the "/" in
        * the notification and used as the progress value.
        */
       long Count, Passed;
       String InitialTime, TimerTime8String;
       String TimerTimeStr, TimerTitle;
       boolean TimerVibrState8;
       int TimerVibrDuration8;
       private Notification noti;
       int TimerVolValueNumb, LastTitlesColorID, LastTxtColorID;
       Uri TimerRingPathUri8;
       String TimerRingtonePath8;
       boolean TimerRingCheckState,TimerNotifState8;
       String STARTMini;
       int TimerRingDuration8, TimerNum = 0;
       String Start,Pause;
       boolean AutoRestartTimer8;
       int TimerVibrationDur, TimerVibrationPause;
       private Handler UpdateHandler;
       /**
        * Starts at 1 ms, so the first countdown is built with a 1 ms tick interval; onTick sets it
        * to 1000, so a countdown built later (the auto-restart) ticks once a second.
        */
       private long TimerCountInterval = 1;
       CountDownTimer MyTimer;

       @Override
       public IBinder onBind(Intent intent) {
             return null;
       }

       @Override
       public void onCreate() {
             super.onCreate();

             // Created in onCreate, which runs on the main thread, so runs posted through
             // runOnUiThread execute on the main thread.
             UpdateHandler = new Handler();

             // The animation repeats forever in reverse so the timer icon pulses until
             // CloseTimerPlayer clears it.
             TimerAlarmAnim = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.timer_alarm_anim);
             TimerAlarmAnim.setRepeatCount(Animation.INFINITE);
             TimerAlarmAnim.setRepeatMode(Animation.REVERSE);

             // The default is formatTimeCounter(0), which is "00:00:00".
             InitialTime = MySharedPreferences.readString(getApplicationContext(), "Timer8Time",formatTimeCounter (0));

             TimerLabel = MySharedPreferences.readString(getApplicationContext(),"Timer8Label","");

             // An empty saved label becomes the Timer string plus " 8"; ShowNotif's marquee span
             // needs a non-empty label.
             if(TimerLabel.length()==0) {
                 Timer = getResources().getString(R.string.Timer);
                 TimerLabel = Timer + " 8";
             }

             Stop = getString(R.string.STOP);
             Start = getString(R.string.START);
             Pause = getString(R.string.PAUSE);
             STARTMini = getString(R.string.STARTMini);

             mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
             // A base notification is built once here; ShowNotif reuses it and only swaps the
             // content view and intent.
             NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);

             mBuilder.setContentTitle(TimerLabel)
                     .setSmallIcon(R.drawable.timericon)
                     .setWhen(System.currentTimeMillis());

             noti = mBuilder.build();

             // Saved colour positions index the TextColors typed array. If an index has no
             // resource, getResourceId falls back to R.color.TitlesColors.
             int TitlesColorPosition = MySharedPreferences.readInteger(getApplicationContext(), "TitlesColor", 34);
             int TextColorPosition = MySharedPreferences.readInteger(getApplicationContext(), "TextColor", 0);

             TypedArray TextColorIds = getResources().obtainTypedArray(R.array.TextColors);

             LastTitlesColorID = TextColorIds.getResourceId(TitlesColorPosition,R.color.TitlesColors);
             LastTxtColorID = TextColorIds.getResourceId(TextColorPosition,R.color.TitlesColors);

             // TypedArray must be recycled after use; the two IDs were copied out first.
             TextColorIds.recycle();

       }

       @Override
       public void onDestroy() {
       super.onDestroy();

       // Cleared first so any tick that is already queued does nothing once teardown begins.
       mRun8 = false;
       try {
       if(MyTimer != null)
             MyTimer.cancel();
       } catch (Exception e) {
       }

       try {
       // Drops a countdown start that runOnUiThread has not run yet, so a service stopped within
       // its 100 ms delay never starts counting.
       UpdateHandler.removeCallbacksAndMessages(null);
       } catch (Exception e) {
       }

       try {
             // Removes a pending CloseTimerPlayer, which would otherwise run on a destroyed
             // service and call stopSelf.
             TimerHandler8.removeCallbacksAndMessages(null);
       } catch (Exception e) {
       }

       try {
              if (TimerMediaPlayer8 != null && TimerMediaPlayer8.isPlaying()) {
                    TimerMediaPlayer8.stop();
                    TimerMediaPlayer8.release();
              }
       } catch (Exception e) {
       }

       if (TimerVibrator8 != null) {
       TimerVibrator8.cancel();
       TimerHandler8Vibrate8.removeCallbacks(null);
       }

       try {
              NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
              nm.cancel(Timer8NotifID);
       } catch (Exception e) {
       }

       // Pairs with the acquire in onFinish in case the service is destroyed before onFinish
       // reaches its own release.
       AlarmWakeLock.releaseCpuLock();

       }

       @Override
       public int onStartCommand(Intent Myintent, int flags, int startId) {

       if (Myintent != null){
             try {
                   // Missing extras make getExtras() return null and throw here; that case is
                   // treated as TimerNum 0, which stops the service.
                   TimerNum = Myintent.getExtras().getInt("TimerNum");
             } catch (Exception e) {
                   TimerNum = 0;
             }
		if (TimerNum > 0) {
			// Starting Passed at 1 keeps the elapsed value non-zero before the first tick sets it.
			Passed = 1;
			TimerTime = Myintent.getExtras().getLong("TimerTime");
			StartTime = formatTimeCounter(TimerTime);
            TimeNotification = MySharedPreferences.readBoolean(getApplicationContext(), "TimeNotification", false);
			// With time notifications on, the second line starts as "00:00:00/total", for example
			// "00:00:00/00:05:00"; otherwise it is blank.
			if (TimeNotification) {
			      startForeground(myID, ShowNotif(StartTime, "00:00:00" + "/" + StartTime, TimerTime, 0));
			} else {
			      startForeground(myID, ShowNotif(StartTime, "", TimerTime, 0));
			}
             // Must be true before the posted start runs, or onTick would skip every update.
             mRun8 = true;
             runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                         StartTimer(TimerTime);
                   } // public void run() {
             });// runOnui

		} else {
			stopSelf();
		}

       return super.onStartCommand(Myintent, flags, startId);
       }// if (Myintent != null) {

       // Reached only for a null intent, which the system passes when it restarts a sticky
       // service; 0 is the START_STICKY_COMPATIBILITY value.
       return 0;
       }

       /**
        * Posts to UpdateHandler after 100 ms rather than running at once; onDestroy can still
        * cancel it before it runs.
        */
       private void runOnUiThread(Runnable runnable) {
             final int REFRESH_RATE = 100;
             UpdateHandler.postDelayed(runnable,REFRESH_RATE);
       }

       private String formatTimeCounter(long timeMs) {
             // Adding 5 ms rounds 995-999 ms up to a whole second before truncating. For example,
             // 3,725,000 ms gives 3725 s, 62 min and 1 h, then 2 min and 5 s after the modulo, so
             // "01:02:05".
             int seconds = (int) ((timeMs + 5) / 1000);
             int minutes = seconds / 60;
             int hours = minutes / 60;

             minutes %= 60;
             seconds %= 60;

             // Locale.US keeps the digits ASCII whatever the device locale is.
             String retValue = String.format(Locale.US,"%02d:%02d:%02d", hours, minutes, seconds);

             return retValue;
       }

       private String GetcurentTime() {
             Calendar c = Calendar.getInstance();
             boolean TimeFormat;
             String DateFormat;
             TimeFormat = android.text.format.DateFormat.is24HourFormat(getApplicationContext());
             if(TimeFormat)
                   DateFormat = M24;
             else
                   DateFormat = M12;
             // The device's 24-hour setting chooses the pattern; the formatter uses the default
             // locale for the AM/PM marker.
             SimpleDateFormat df = new SimpleDateFormat(DateFormat);

             String formattedDate = df.format(c.getTime());
             return formattedDate;

       }

       /**
        * The first non-null default among alarm, ringtone and notification wins; the result can
        * still be null if none is set.
        */
       private Uri getAlarmUri(Uri alert) {
             // if no alarm tone is chosen, fall back to the default alarm, ringtone, then notification sound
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

       private void playSound(Context context, Uri alert, int Vol) {

       try {
              // The current player is stopped and released only while it is playing.
              if (TimerMediaPlayer8 != null && TimerMediaPlayer8.isPlaying()) {
                    TimerMediaPlayer8.stop();
                    TimerMediaPlayer8.release();
              }
       } catch (Exception e) {
       }

       // Also silences any other timer that is ringing, so only one timer sound plays at a time.
       StopPlayer();

       TimerMediaPlayer8 = null;
       TimerMediaPlayer8 = new MediaPlayer();
       try {
              TimerMediaPlayer8.setDataSource(context, alert);

              AudioManager audiomanager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

              int Maxvalue = audiomanager.getStreamMaxVolume(AudioManager.STREAM_ALARM);

              // Vol is a percentage of the alarm stream's maximum. With a maximum of 7 and Vol 50
              // this gives 3.5, which Math.round turns into 4.
              double volumeDoublRight = (double) Maxvalue * ((double) Vol / 100);

              double volumeDouble = Math.round(volumeDoublRight);

              int volume = (int) volumeDouble;

              // This changes the device-wide alarm volume, not just this player.
              audiomanager.setStreamVolume(AudioManager.STREAM_ALARM, volume, 0);

              if (TimerMediaPlayer8 != null && !TimerMediaPlayer8.isPlaying()) {
                    // The stream type is set before prepare so playback goes through the alarm
                    // stream whose volume was just set.
                    TimerMediaPlayer8.setAudioStreamType(AudioManager.STREAM_ALARM);
                    TimerMediaPlayer8.prepare();
                    TimerMediaPlayer8.start();
                    // Looping keeps the tone playing until CloseTimerPlayer or onDestroy stops it.
                    TimerMediaPlayer8.setLooping(true);
              }
             } catch (IOException | IllegalArgumentException | IllegalStateException e) { TimerMediaPlayer8.release(); TimerMediaPlayer8 = null; Uri fallback = getAlarmUri(null); if (fallback != null && !fallback.equals(alert)) {playSound(context, fallback, Vol);} 
             }
       }

             /**
              * Cancels the vibrators and vibration handlers of timers 1-7, 9 and 10 through their
              * static fields. Each is in its own try, so a failure on one does not skip the rest.
              */
             public void StopVibrations() {

             try {
                   if(Timer1Service.TimerVibrator1!=null) {
                         Timer1Service.TimerVibrator1.cancel();
                         Timer1Service.TimerHandler1Vibrate1.removeCallbacks(null);
                   }
             } catch (Exception e) {
             }

             try {
                    if(Timer2Service.TimerVibrator2!=null) {
                         Timer2Service.TimerVibrator2.cancel();
                         Timer2Service.TimerHandler2Vibrate2.removeCallbacks(null);
                   }
              } catch (Exception e) {
             }

             try {
                    if(Timer3Service.TimerVibrator3!=null) {
                         Timer3Service.TimerVibrator3.cancel();
                         Timer3Service.TimerHandler3Vibrate3.removeCallbacks(null);
                   }
               } catch (Exception e) {
             }

             try {
                    if(Timer4Service.TimerVibrator4!=null) {
                         Timer4Service.TimerVibrator4.cancel();
                         Timer4Service.TimerHandler4Vibrate4.removeCallbacks(null);
                   }
               } catch (Exception e) {
             }

             try {
                    if(Timer5Service.TimerVibrator5!=null) {
                         Timer5Service.TimerVibrator5.cancel();
                         Timer5Service.TimerHandler5Vibrate5.removeCallbacks(null);
                   }
               } catch (Exception e) {
             }

             try {
                    if(Timer6Service.TimerVibrator6!=null) {
                         Timer6Service.TimerVibrator6.cancel();
                         Timer6Service.TimerHandler6Vibrate6.removeCallbacks(null);
                   }
               } catch (Exception e) {
             }

             try {
                    if(Timer7Service.TimerVibrator7 != null) {
                         Timer7Service.TimerVibrator7.cancel();
                         Timer7Service.TimerHandler7Vibrate7.removeCallbacks(null);
                   }
               } catch (Exception e) {
             }

             try {
                    if(Timer9Service.TimerVibrator9 != null) {
                         Timer9Service.TimerVibrator9.cancel();
                         Timer9Service.TimerHandler9Vibrate9.removeCallbacks(null);
                   }
               } catch (Exception e) {
             }

       try {
             if (Timer10Service.TimerVibrator10 != null) {
                   Timer10Service.TimerVibrator10.cancel();
                   Timer10Service.TimerHandler10Vibrate10.removeCallbacks(null);
             }
       } catch (Exception e) {
       }


       }

       /**
        * Stops and releases the players of timers 1-7, 9 and 10 that are playing right now. Each
        * is guarded on its own, so one failing player does not leave the others ringing.
        */
       public void StopPlayer() {

       try {
              if (Timer1Service.TimerMediaPlayer1 != null && Timer1Service.TimerMediaPlayer1.isPlaying()) {
                    Timer1Service.TimerMediaPlayer1.stop();
                    Timer1Service.TimerMediaPlayer1.release();
              }
       } catch (Exception e) {
       }

       try {
              if (Timer2Service.TimerMediaPlayer2 != null && Timer2Service.TimerMediaPlayer2.isPlaying()) {
                    Timer2Service.TimerMediaPlayer2.stop();
                    Timer2Service.TimerMediaPlayer2.release();
              }
       } catch (Exception e) {
       }

       try {
              if (Timer3Service.TimerMediaPlayer3 != null && Timer3Service.TimerMediaPlayer3.isPlaying()) {
                    Timer3Service.TimerMediaPlayer3.stop();
                    Timer3Service.TimerMediaPlayer3.release();
              }
       } catch (Exception e) {
       }

       try {
              if (Timer4Service.TimerMediaPlayer4 != null && Timer4Service.TimerMediaPlayer4.isPlaying()) {
                    Timer4Service.TimerMediaPlayer4.stop();
                    Timer4Service.TimerMediaPlayer4.release();
              }
       } catch (Exception e) {
       }

       try {
              if (Timer5Service.TimerMediaPlayer5 != null && Timer5Service.TimerMediaPlayer5.isPlaying()) {
                    Timer5Service.TimerMediaPlayer5.stop();
                    Timer5Service.TimerMediaPlayer5.release();
              }
       } catch (Exception e) {
       }

       try {
              if (Timer6Service.TimerMediaPlayer6 != null && Timer6Service.TimerMediaPlayer6.isPlaying()) {
                    Timer6Service.TimerMediaPlayer6.stop();
                    Timer6Service.TimerMediaPlayer6.release();
              }
       } catch (Exception e) {
       }

       try {
              if (Timer7Service.TimerMediaPlayer7 != null && Timer7Service.TimerMediaPlayer7.isPlaying()) {
                    Timer7Service.TimerMediaPlayer7.stop();
                    Timer7Service.TimerMediaPlayer7.release();
              }
       } catch (Exception e) {
       }

       try {
              if (Timer9Service.TimerMediaPlayer9 != null && Timer9Service.TimerMediaPlayer9.isPlaying()) {
                    Timer9Service.TimerMediaPlayer9.stop();
                    Timer9Service.TimerMediaPlayer9.release();
              }
       } catch (Exception e) {
       }

       try {
              if (Timer10Service.TimerMediaPlayer10 != null && Timer10Service.TimerMediaPlayer10.isPlaying()) {
                    Timer10Service.TimerMediaPlayer10.stop();
                    Timer10Service.TimerMediaPlayer10.release();
              }
       } catch (Exception e) {
       }

       }

       public Notification ShowNotif(String Text2, String Text3, long TimerTime, long Progress) {

       // Rebuilds the base notification only if it was never built; otherwise the same object is
       // changed and returned each time.
       if (noti==null) {
             NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
             mBuilder.setContentTitle(TimerLabel)
                    .setSmallIcon(R.drawable.timericon)
                    .setWhen(System.currentTimeMillis());
             noti = mBuilder.build();
       }
       Intent notiIntent = new Intent(getApplicationContext(), MainActivity.class);

       notiIntent.putExtra("OpenSlider", "OpenSlider");
       notiIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

       notiIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
       | Intent.FLAG_ACTIVITY_NO_ANIMATION);
       // Flags 0 means a later call with the same request code and target reuses the existing
       // PendingIntent.
       PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), myID, notiIntent, 0);

       // Marks the reused notification as belonging to a foreground service, so it stays while the
       // service runs.
       noti.flags |= Notification.FLAG_FOREGROUND_SERVICE;

       /*CUSTOM NOTIFICATION VIEW */
       RemoteViews contentView = new RemoteViews(getPackageName(),R.layout.timer_notification);
       contentView.setImageViewResource(R.id.status_icon, R.drawable.timericon);

       SpannableString buffer = new SpannableString(TimerLabel);
       // The span ends at length - 1, so TimerLabel must not be empty; onCreate and onFinish
       // replace an empty saved label before this runs.
       buffer.setSpan(TextUtils.TruncateAt.MARQUEE, 0, TimerLabel.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

       contentView.setTextViewText(R.id.status_text, buffer);
       contentView.setTextViewText(R.id.status_text2, Text2);
       contentView.setTextViewText(R.id.status_text3, Text3);
             // The progress bar uses the total as its maximum and the elapsed time as its
             // position, both cast to int.
             contentView.setProgressBar(R.id.status_progress,(int)TimerTime,(int)Progress, false);

       // Titles and body text use the colour IDs chosen in onCreate from the saved positions.
       contentView.setTextColor(R.id.status_text, getMyColor(this, LastTitlesColorID));
       contentView.setTextColor(R.id.status_text2, getMyColor(this, LastTxtColorID));
       contentView.setTextColor(R.id.status_text3, getMyColor(this, LastTxtColorID));

            noti.contentView = contentView;
       noti.contentIntent = pi;

       return noti;

       }

       public int getMyColor(Context MyContext, int ColorId) {

             int MyColor;

             // Context.getColor exists from API 23; older devices use the deprecated
             // Resources.getColor.
             if(Build.VERSION.SDK_INT >=  23)
                    MyColor = MyContext.getColor(ColorId);
		else
			MyColor = getResources().getColor(ColorId);

             return MyColor;
       }

       public void StartTimer(long TimeMillis) {
       // A zero or negative duration starts nothing, so onFinish never runs for it.
       if (TimeMillis > 0) {
       // The anonymous timer reads the outer fields, so a later StartTimer call replaces MyTimer
       // but not the shared state.
       MyTimer = new CountDownTimer(TimeMillis, TimerCountInterval) {

       @Override
       public void onTick(long millis) {
             if(mRun8) {
		CounterTime = TimeMillis;
		TimerCountInterval = 1000;
		// Elapsed time is the total minus what is left. For example, a 300,000 ms timer with
		// 120,000 ms left gives Passed = 180,000, shown as "00:03:00".
		Passed = CounterTime - millis;
		String counted = formatTimeCounter(millis);
		TimerActivity.TimerTime8.setText(counted);
		// The shared big display mirrors timer 8 only while its radio button is selected.
		if(TimerActivity.TimerRadioBtn8.isChecked()) {
		      TimerActivity.TimerTime.setText(counted);
		}

		if (TimeNotification) {
		      String passed = formatTimeCounter(Passed);
		      // The ongoing notification is reposted every tick under myID, so it updates in place
		      // rather than stacking.
		      mNotificationManager.notify(myID,
		      ShowNotif(counted, passed + "/" + formatTimeCounter(CounterTime),(int)CounterTime, (int) Passed));
			}
             }
       }
       @Override
       public void onFinish() {

             // Cleared before the finish work so late ticks do not overwrite the "00:00:00" set
             // below.
             mRun8 = false;

       // Keeps the CPU awake while sound, vibration, notifications and the activity start are set
       // up; it is released at the end of this method.
       AlarmWakeLock.acquireCpuWakeLock(Timer8Service.this);

             TimerActivity.TimerTime8.setText("00:00:00");
             TimerActivity.Counter8Running = 0;
             TimerActivity.StartTimerTime8.setText(Stop);
             if(TimerActivity.TimerRadioBtn8.isChecked()) {
                   TimerActivity.TimerTime.setText("00:00:00");
             }

		// The final ongoing notification shows the clock time plus "00:00:00", and a full progress
		// bar (progress equals the maximum).
		mNotificationManager.notify(myID, ShowNotif(GetcurentTime() + " " + "00:00:00",StartTime + "/"
		+ StartTime, (int) CounterTime, (int) CounterTime));

             TimerRingCheckState = MySharedPreferences.readBoolean(getApplicationContext(),"TimerRing8CheckState", false);
                   if(TimerRingCheckState){
                   TimerRingtonePath8 = MySharedPreferences.readString(getApplicationContext(),"Timer8RingPath", null);
                   // If no path is saved, the URI keeps its earlier value, and getAlarmUri
                   // substitutes a default when that is null.
                   if(TimerRingtonePath8!=null) {
                   TimerRingPathUri8 = Uri.parse(TimerRingtonePath8);
                   }
                   TimerRingDuration8 = MySharedPreferences.readInteger(getApplicationContext(), "TimerRingDuration08",60);
                   // The duration is saved in seconds; the default 60 becomes 60,000 ms before
                   // CloseTimerPlayer runs.
                   TimerRingDuration8 = TimerRingDuration8 * 1000;
                   // The volume is stored as a numeric string, so a non-numeric value would throw
                   // NumberFormatException here.
                   TimerVolValueNumb = Integer.valueOf(MySharedPreferences.readString(getApplicationContext(),"TimerVolValue8","100"));
                   playSound(getApplicationContext(),getAlarmUri(TimerRingPathUri8),TimerVolValueNumb);
                   TimerActivity.IconTimerTime8.startAnimation(TimerAlarmAnim);

                   try {
                         TimerHandler8.removeCallbacksAndMessages(null);
                   } catch (Exception e) {
                   }

                    // Any earlier close run is cleared first, so the sound stops exactly one ring
                    // duration after this point.
                    TimerHandler8.postDelayed(CloseTimerPlayer, TimerRingDuration8);
             } else { try { TimerHandler8.removeCallbacksAndMessages(null); } catch (Exception e) {} TimerHandler8.postDelayed(CloseTimerPlayer, MySharedPreferences.readInteger(getApplicationContext(), "TimerRingDuration08", 60) * 1000); }

             TimerNotifState8 = MySharedPreferences.readBoolean(getApplicationContext(),"TimerNotifState8", true);
         if(TimerNotifState8 ) {
       TimerLabel = MySharedPreferences.readString(getApplicationContext(),"Timer8Label","");
	 Timer8TimeValue = MySharedPreferences.readString(getApplicationContext(),"Timer8Time","00:00:00");
	 Timer = getResources().getString(R.string.Timer);
	 // An empty saved label falls back to the Timer string, so the title and ticker are never
	 // blank.
	 if(TimerLabel.length()==0) {
       TimerLabel = Timer;
	 }
       Intent TimerNotif = new Intent(getApplicationContext(), MainActivity.class);
       TimerNotif.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
       // FLAG_UPDATE_CURRENT refreshes extras on an existing PendingIntent with this request code
       // instead of keeping stale ones.
       PendingIntent detailsIntent = PendingIntent.getActivity(getApplicationContext(), Timer8NotifID, TimerNotif, PendingIntent.FLAG_UPDATE_CURRENT);
       NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(Timer8Service.this);
       // Auto-cancel removes the finish notification when tapped; its text reads like "Timer 8
       // (00:05:00)" using the saved duration string.
       mBuilder.setAutoCancel(true).setTicker(TimerLabel + " " + Timer + " 8"
       + " (" + Timer8TimeValue + ")")
       .setContentTitle(TimerLabel)
       .setContentText(Timer + " 8" + " (" + Timer8TimeValue + ")")
       .setContentIntent(detailsIntent)
       .setSmallIcon(R.drawable.timericon)
       .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
       .setWhen(System.currentTimeMillis());
       mNotificationManager.notify(Timer8NotifID, mBuilder.build());
         TimerActivity.FinishedTimer8 = 1;
       }
             TimerVibrState8 = MySharedPreferences.readBoolean(getApplicationContext(),"TimerVibrState8",false);
             if(TimerVibrState8) {
                   TimerVibrDuration8 = MySharedPreferences.readInteger(getApplicationContext(),"TimerVibrDuration8",0);
                   // The saved value counts whole minutes plus one extra minute. For example, 2
                   // gives 2 × 60,000 + 60,000 = 180,000 ms of vibration.
                   TimerVibrDuration8 = TimerVibrDuration8 * 60 * 1000;
                   TimerVibrDuration8 = TimerVibrDuration8 + 60000;
                   TimerVibrator8 = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                   TimerVibrationDur = MySharedPreferences.readInteger(getApplicationContext(),"VibrationDurationPosition", 4);
                   TimerVibrationPause = MySharedPreferences.readInteger(getApplicationContext(),"VibrationPausePosition", 4);
                   String[] VibrateIntensities = getResources().getStringArray(R.array.VibrateParamsSpinner);
                   // The saved positions pick entries from VibrateParamsSpinner, and each entry is
                   // multiplied by 100 to get milliseconds; an entry of 5 gives 500 ms.
                   TimerVibrationDur = Integer.valueOf(VibrateIntensities[TimerVibrationDur]) * 100;
                   TimerVibrationPause = Integer.valueOf(VibrateIntensities[TimerVibrationPause]) * 100;
                   long [] TimervibrateParams =  {0, TimerVibrationDur, TimerVibrationPause};
                   // The pattern starts at once, buzzes for the duration, pauses, and repeats from
                   // index 0 until cancelled.
                   TimerVibrator8.vibrate(TimervibrateParams, 0);
                   // The repeating pattern never ends by itself; this delayed run cancels it after
                   // the computed total.
                   TimerHandler8Vibrate8.postDelayed( new Runnable() {
                         @Override
                         public void run() {
                               if(TimerVibrator8 != null)
                                     TimerVibrator8.cancel();
                         }
                   }, TimerVibrDuration8);
             }

       Intent notiIntent = new Intent(Timer8Service.this, MainActivity.class);
       notiIntent.putExtra("OpenSlider", "OpenSlider");
       notiIntent.putExtra("TimerNb",8);
       notiIntent.putExtra("PassedTime", "00:00:00");
       notiIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
       // The activity is started from outside any activity task, so it opens above whatever is
       // showing with the slider extras for timer 8.
       notiIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
       // NEW_TASK is required when starting an activity from a service.
       notiIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
       startActivity(notiIntent);
       TimerActivity.Counter8Running = 1;

               AutoRestartTimer8 = MySharedPreferences.readBoolean(getApplicationContext(),"AutoRestartTimer8",false);
               if(AutoRestartTimer8) {
                           TimerActivity.StartTimerTime8.setText(Pause);
                           // The restart reads the saved "HH:MM:SS" string again, so it uses the
                           // configured duration and not what was passed to the finished
                           // countdown.
                           Timer8TimeValue = MySharedPreferences.readString(getApplicationContext(),"Timer8Time","00:00:00");
                           TimerTime8String = Timer8TimeValue;
                           mRun8 = true;
                           // One second is added to the saved duration; "00:05:00" gives 300,000 +
                           // 1,000 = 301,000 ms.
                           StartTimer(formatTimeMilis(TimerTime8String) + 1000);
               }

       // Released here even when an auto-restart countdown is now running; the next onFinish takes
       // the lock again.
       AlarmWakeLock.releaseCpuLock();

       }

       }.start();
       }// if TimeMillis >0...
       }

       /**
        * Expects fixed-width "HH:MM:SS" with two-digit fields at offsets 0, 3 and 6. For example,
        * "01:02:05" gives 3,600,000 + 120,000 + 5,000 = 3,725,000 ms; other shapes throw.
        */
       private long formatTimeMilis(String TimerTime) {

             String TimerHr = TimerTime.substring(0,2);
             String TimerMn = TimerTime.substring(3,5);
             String TimerSc = TimerTime.substring(6,8);

             long retValue = Integer.valueOf(TimerHr) * 60 * 60 * 1000 +
             Integer.valueOf(TimerMn) * 60 *  1000 +
             Integer.valueOf(TimerSc) * 1000;

         return retValue;

       }

       public Runnable CloseTimerPlayer = new Runnable() {
       public void run() {
       try {
       if (TimerMediaPlayer8 != null && TimerMediaPlayer8.isPlaying() ) {
       TimerMediaPlayer8.stop();
       TimerMediaPlayer8.release();
       }} catch (Exception e) {}

       // With auto-restart on, a new countdown is already running, so the Start label, running
       // flag and service are left as they are.
       AutoRestartTimer8 = MySharedPreferences.readBoolean(getApplicationContext(),"AutoRestartTimer8",false);
       if(!AutoRestartTimer8) {
       String STARTMini = getString(R.string.STARTMini);
       TimerActivity.StartTimerTime8.setText(STARTMini);
         TimerActivity.Counter8Running = 0;
       if(TimerActivity.TimerRadioBtn8.isChecked()) {
         TimerActivity.TimerTime.setText("00:00:00");
       }
       }

         // The pulsing icon is cleared on both paths, whether or not the timer restarted.
         TimerActivity.IconTimerTime8.clearAnimation();

       if(!AutoRestartTimer8)
       stopSelf();

       }
       };

}
