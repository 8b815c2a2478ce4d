package com.evribex.milleniumalarmplus;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The birthday alert's snooze: the notification's action removes the alert and schedules this
 * receiver again, under the row id, for the snooze time; then it posts the alert again.
 */
public class BirthdaysSnoozeReceiver extends BroadcastReceiver {

	static final String ACTION_SNOOZE = "com.evribex.milleniumalarmplus.BIRTHDAY_SNOOZE";
	/**
	 * 10 minutes, that is 600000 ms.
	 */
	static final long SNOOZE_MILLIS = 10 * 60 * 1000L;

	@Override
	public void onReceive(Context context, Intent intent) {
		// The action marks a tap on the notification's button; the later alarm delivery carries
		// none.
		if (ACTION_SNOOZE.equals(intent.getAction())) {
			int id = intent.getIntExtra("NotifID", 0);
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
			// no action: the same Intent that cancelAlarms cancels
			Intent later = new Intent(context, BirthdaysSnoozeReceiver.class).putExtras(intent);
			// Sharing request code id with the first alert keeps one pending snooze per person, so
			// repeated snoozes do not stack.
			PendingIntent pending = PendingIntent.getBroadcast(context, id, later,
					PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + SNOOZE_MILLIS, pending);
		} else {
			// The alarm delivery posts the alert again with the extras it carried.
			BirthdaysNotificationsReceiver.showNotification(context, intent);
		}
	}
}
