/*
 * Runs one ring from start to end. onCreate reads the extras, shows the screen over the lock
 * screen, takes a CPU wake lock, sets up the optional calculation, starts sound and vibration, and
 * posts timeUp for AlarmDuration seconds later. All timed work shares one main-thread handler,
 * which stopRinging clears along with the player and vibrator. Snooze, timeUp and a correct Stop
 * each end the sound and finish; snooze first reschedules the same extras through AlarmReceiver
 * and posts an ongoing notification that the next ring cancels. onDestroy stops everything again
 * and releases the wake lock.
 */
package com.evribex.milleniumalarmplus;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * The ring screen. It reads the alarm from the extras that the alarm code sends (AlarmID,
 * AlarmLabel, AlarmType, AlarmVolume, AlarmPrgressVolCheck, AlarmDuration, AlarmRepteatNumb,
 * AlarmSnoozeTime, AlarmStopMode, AlarmSoundPath, AlarmVibrateCheck, AlarmVibDuration,
 * AlarmCalcDifficulty), plays the sound and offers Snooze and Stop.
 */
public class AlarmDisplay extends Activity implements MediaPlayer.OnCompletionListener {

    /** Seconds that a rising volume takes to reach the alarm's volume. */
    private static final int RISE_SECONDS = 30;

    /**
     * One main-looper handler carries timeUp and rise, so removeCallbacksAndMessages(null) cancels
     * both at once.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int Aid, AlarmType, AlarmDuration, AlarmRepteatNumb, AlarmSnoozeTime, AlarmStopMode;
    private String AlarmLabel;
    /**
     * MediaPlayer volume factors from 0 to 1. AlarmVolume is the target, and CurrentVolume is the
     * level applied now.
     */
    private float AlarmVolume, CurrentVolume;
    private MediaPlayer player;
    private Vibrator vibrator;
    /**
     * After startRinging, tracks always holds at least one URI, and track is the index now
     * playing.
     */
    private List<Uri> tracks;
    private int track;
    private TextView CalcQuestion;
    private EditText CalcAnswer;
    /** The answer to the calculation that Stop asks for; unused when the stop mode asks none. */
    int CalcResult;

    private final Runnable timeUp = new Runnable() {
        @Override
        public void run() {
            // Rings again after the snooze time: without end for a repeat count of 0, n more times
            // for n, never for -1 (what a test alarm with count 0 is sent).
            if (AlarmRepteatNumb == 0) {
                snooze(0);
            } else if (AlarmRepteatNumb > 0) {
                // A count of 1 passes on -1, so the next ring ends without another snooze. For
                // example, 3 rings again with 2, then 1, then -1.
                snooze(AlarmRepteatNumb == 1 ? -1 : AlarmRepteatNumb - 1);
            } else {
                stopRinging();
            }
            // The screen closes whether it snoozed or stopped, and onDestroy then releases the
            // wake lock.
            finish();
        }
    };

    private final Runnable rise = new Runnable() {
        @Override
        public void run() {
            // Adds one thirtieth of the target each second, capped at the target. For example, a
            // target of 0.6 climbs by 0.02 and reaches 0.6 about 29 seconds after it starts.
            CurrentVolume = Math.min(AlarmVolume, CurrentVolume + AlarmVolume / RISE_SECONDS);
            if (player != null) {
                player.setVolume(CurrentVolume, CurrentVolume);
            }
            // Stops reposting once the target is reached. stopRinging also removes the pending
            // step.
            if (CurrentVolume < AlarmVolume) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the ring show over the lock screen, wake the display and keep it on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Keeps the CPU awake until onDestroy releases it.
        AlarmWakeLock.acquireCpuWakeLock(this);
        setContentView(R.layout.alarm_display);

        Intent intent = getIntent();
        Aid = intent.getIntExtra("AlarmID", 0);
        AlarmLabel = intent.getStringExtra("AlarmLabel");
        AlarmType = intent.getIntExtra("AlarmType", 0);
        // The percent extra becomes a 0–1 player factor, so 80 gives 0.8.
        AlarmVolume = intent.getIntExtra("AlarmVolume", 100) / 100f;
        // In seconds, 60 when the extra is missing.
        AlarmDuration = intent.getIntExtra("AlarmDuration", 60);
        AlarmRepteatNumb = intent.getIntExtra("AlarmRepteatNumb", 0);
        AlarmSnoozeTime = intent.getIntExtra("AlarmSnoozeTime", 5);
        AlarmStopMode = intent.getIntExtra("AlarmStopMode", 0);

        // The snooze that brought this ring is over.
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(Aid + 10000);

        ((TextView) findViewById(R.id.AlarmDisplayLabel)).setText(AlarmLabel);

        CalcQuestion = (TextView) findViewById(R.id.AlarmCalcQuestion);
        CalcAnswer = (EditText) findViewById(R.id.AlarmCalcAnswer);
        // Stop modes 1 and 7 are the ones with a difficulty level: Stop asks for a calculation.
        if (AlarmStopMode == 1 || AlarmStopMode == 7) {
            // The difficulty extra picks the level, and a missing extra gives 0.
            newCalculation(intent.getIntExtra("AlarmCalcDifficulty", 0));
            CalcQuestion.setVisibility(View.VISIBLE);
            CalcAnswer.setVisibility(View.VISIBLE);
        }

        ((Button) findViewById(R.id.AlarmSnoozeBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Snooze keeps the current repeat count, while timeUp counts it down by one.
                snooze(AlarmRepteatNumb);
                finish();
            }
        });
        ((Button) findViewById(R.id.AlarmStopBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only while the calculation is shown must the trimmed answer match the result's
                // decimal text. A wrong answer clears the field, shows the hint and keeps ringing.
                if (CalcQuestion.getVisibility() == View.VISIBLE
                        && !String.valueOf(CalcResult).equals(CalcAnswer.getText().toString().trim())) {
                    CalcAnswer.setText("");
                    CalcAnswer.setHint(R.string.RingCalcWrong);
                    return;
                }
                stopRinging();
                finish();
            }
        });

        startRinging(intent);
        // timeUp fires AlarmDuration seconds after ringing starts, so 300 gives 300000 ms.
        handler.postDelayed(timeUp, AlarmDuration * 1000L);
    }

    @Override
    protected void onDestroy() {
        // Covers leaving the screen in any other way. After Stop or Snooze, player and vibrator
        // are already null and nothing more is released.
        stopRinging();
        AlarmWakeLock.releaseCpuLock();
        super.onDestroy();
    }

    /**
     * A sum for the lower levels, a product for the higher ones; each level takes larger numbers.
     */
    private void newCalculation(int difficulty) {
        Random random = new Random();
        int a, b;
        String sign;
        switch (difficulty) {
        // Level 0 adds two numbers from 1 to 9, and 1 adds two from 10 to 99. Level 2 multiplies
        // 2–9 by 10–99, and 3 or higher multiplies two numbers from 10 to 99, for example 12 × 34
        // = 408.
        case 0:
            a = 1 + random.nextInt(9);
            b = 1 + random.nextInt(9);
            sign = "+";
            CalcResult = a + b;
            break;
        case 1:
            a = 10 + random.nextInt(90);
            b = 10 + random.nextInt(90);
            sign = "+";
            CalcResult = a + b;
            break;
        case 2:
            a = 2 + random.nextInt(8);
            b = 10 + random.nextInt(90);
            sign = "\u00D7";
            CalcResult = a * b;
            break;
        default:
            a = 10 + random.nextInt(90);
            b = 10 + random.nextInt(90);
            sign = "\u00D7";
            CalcResult = a * b;
            break;
        }
        CalcQuestion.setText(a + " " + sign + " " + b + " = ?");
    }

    private void startRinging(Intent intent) {
        String path = intent.getStringExtra("AlarmSoundPath");
        tracks = new ArrayList<Uri>();
        // Types 2 and 3 read the path as a playlist, and any other type plays it as a single sound
        // URI.
        if ((AlarmType == 2 || AlarmType == 3) && path != null) {
            // A playlist is stored as "<shuffle 0/1> <playlist id>".
            String[] playlist = path.split(" ");
            if (playlist.length == 2) {
                tracks = playlistTracks(Long.parseLong(playlist[1]));
                if ("1".equals(playlist[0])) {
                    Collections.shuffle(tracks);
                }
            }
        } else if (path != null) {
            tracks.add(Uri.parse(path));
        }
        // The default alarm sound rings when no path is given or the playlist comes back empty.
        if (tracks.isEmpty()) {
            tracks.add(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
        }

        player = new MediaPlayer();
        // USAGE_ALARM plays the sound as an alarm.
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ALARM)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
        player.setOnCompletionListener(this);
        // A single track loops in the player. Several tracks advance through onCompletion instead,
        // which looping would never reach.
        player.setLooping(tracks.size() == 1);
        boolean progressive = intent.getIntExtra("AlarmPrgressVolCheck", 0) == 1;
        // A rising alarm starts at one thirtieth of its target, so 0.9 starts at 0.03.
        CurrentVolume = progressive ? AlarmVolume / RISE_SECONDS : AlarmVolume;
        track = 0;
        play();
        if (progressive) {
            handler.postDelayed(rise, 1000);
        }

        if (intent.getIntExtra("AlarmVibrateCheck", 0) == 1) {
            vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            long pulse = intent.getIntExtra("AlarmVibDuration", 1) * 1000L;
            // No delay, then pulse ms on and 1000 ms off, repeated from index 0 until cancel. For
            // example, AlarmVibDuration 2 vibrates 2 s and pauses 1 s.
            vibrator.vibrate(new long[] { 0, pulse, 1000 }, 0);
        }
    }

    /** Plays tracks[track]; the default alarm sound takes the place of a sound that won't play. */
    private void play() {
        // reset first lets the same player take a new source for each track.
        try {
            player.reset();
            player.setDataSource(this, tracks.get(track));
            player.prepare();
        } catch (Exception e) {
            try {
                player.reset();
                player.setDataSource(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
                player.prepare();
            } catch (Exception e2) {
                // If even the default sound fails, nothing plays, while vibration and the screen
                // carry on.
                return;
            }
        }
        // Uses CurrentVolume rather than the target, so a new track carries on at the rising
        // level.
        player.setVolume(CurrentVolume, CurrentVolume);
        player.start();
    }

    /** A playlist goes on with its next track, from the first again after the last. */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Wraps to 0 after the last track, so three tracks play 0, 1, 2, 0 and on.
        track = (track + 1) % tracks.size();
        play();
    }

    private List<Uri> playlistTracks(long playlistId) {
        List<Uri> list = new ArrayList<Uri>();
        Cursor cursor = null;
        try {
            // Members of the external-storage playlist in PLAY_ORDER, each turned into its media
            // URI by AUDIO_ID.
            cursor = getContentResolver().query(MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId),
                    new String[] { MediaStore.Audio.Playlists.Members.AUDIO_ID }, null, null,
                    MediaStore.Audio.Playlists.Members.PLAY_ORDER);
            while (cursor != null && cursor.moveToNext()) {
                list.add(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)));
            }
        } catch (RuntimeException e) {
            // no permission or no media store: the default sound rings
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    private void stopRinging() {
        // Removing timeUp and rise here means no late callback reaches a released player.
        handler.removeCallbacksAndMessages(null);
        if (player != null) {
            player.release();
            player = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
    }

    /**
     * Sets ALARM_NOOZED under the alarm's request code AlarmSnoozeTime minutes from now, with the
     * same extras and repeats repeats left, and shows the Aid + 10000 notification.
     */
    private void snooze(int repeats) {
        stopRinging();
        // For example, AlarmSnoozeTime 5 sets the next ring 300000 ms from now.
        long at = System.currentTimeMillis() + AlarmSnoozeTime * 60 * 1000L;
        Intent snoozed = new Intent(AlarmReceiver.ALARM_SNOOZE_ACTION);
        // Every original extra is copied so the next ring has the same settings, and only the
        // repeat count changes.
        snoozed.putExtras(getIntent());
        snoozed.putExtra("AlarmRepteatNumb", repeats);
        AlarmReceiver.setAlarmClock(this, Aid, snoozed, at);

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist from API 26 on, and creating one with an existing id again
        // is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("Alarms", getString(R.string.RingChannel),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Shows the snooze time in the user's 12- or 24-hour format.
        String fmt = MySharedPreferences.readBoolean(this, "TimeFormat", true) ? "HH:mm" : "hh:mm a";
        // Ongoing, so it stays until the next ring cancels the same Aid + 10000 id.
        manager.notify(Aid + 10000, new NotificationCompat.Builder(this, "Alarms")
                .setSmallIcon(android.R.drawable.ic_lock_idle_alarm)
                .setContentTitle(AlarmLabel)
                .setContentText(getString(R.string.RingSnoozedUntil, new SimpleDateFormat(fmt).format(new Date(at))))
                .setOngoing(true)
                .build());
    }
}
