/*
 * Runs as a started foreground service whose visible effect is one ongoing, low-importance
 * notification built from the two strings in the start intent. Each start reposts it under the
 * same id, so a later start replaces the text, and destroying the service takes it down.
 */
package com.evribex.milleniumalarmplus;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

/**
 * A foreground notification that shows the next alarm: NextAlarm1 is the time alone,
 * NextAlarm2 the full line. Stopping the service removes it.
 */
public class NextAlarmNotifService extends Service {

    static final int NOTIFICATION_ID = 9999;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart can deliver a null intent; both texts are then null and the
        // notification shows no title.
        String nextAlarm1 = intent == null ? null : intent.getStringExtra("NextAlarm1");
        String nextAlarm2 = intent == null ? null : intent.getStringExtra("NextAlarm2");
        // Channels exist only from API 26 on; creating a channel whose id already exists does not
        // add a second one, so every start can make this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("NextAlarm", getString(R.string.NextAlarmChannel), NotificationManager.IMPORTANCE_LOW));
        }
        // Reusing NOTIFICATION_ID makes each start update the one notification instead of adding
        // another.
        startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, "NextAlarm")
                .setSmallIcon(android.R.drawable.ic_lock_idle_alarm)
                .setContentTitle(nextAlarm2)
                .setTicker(nextAlarm1)
                .setOngoing(true)
                .build());
        // Asks the system to recreate the service after it is killed, which is why a null intent
        // is handled above.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // true also removes the notification when the service leaves the foreground.
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; the service is only started and stopped.
        return null;
    }
}
