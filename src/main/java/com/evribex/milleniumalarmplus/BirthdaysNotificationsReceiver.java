package com.evribex.milleniumalarmplus;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.util.Calendar;

/**
 * The birthday (or event) alert that ContactsFragment and BirthdayDefaultProfile schedule under
 * the Persons row id: posts the notification with snooze and send actions, schedules next year's
 * alert and, when AutoSendState is on, the message for the alert time.
 */
public class BirthdaysNotificationsReceiver extends BroadcastReceiver {

	/**
	 * Wait 0 ms, vibrate 500 ms, pause 300 ms, vibrate 500 ms.
	 */
	private static final long[] VIBRATE_PATTERN = {0, 500, 300, 500};

	@Override
	public void onReceive(Context context, Intent intent) {
		showNotification(context, intent);
		scheduleNextYear(context, intent);
		// The automatic send is scheduled only while AutoSendState is on when the alert fires.
		if (MySharedPreferences.readBoolean(context, "AutoSendState", false)) {
			scheduleSend(context, intent);
		}
	}

	/** Posts the alert under NotifID, with sound and vibration as SoundCheckCase and VibrateCheckCase ask. */
	static void showNotification(Context context, Intent intent) {
		int id = intent.getIntExtra("NotifID", 0);
		String person = intent.getStringExtra("Perso");
		int year = intent.getIntExtra("BirthYear", 0);
		boolean sound = intent.getIntExtra("SoundCheckCase", 0) == 1;
		boolean vibrate = intent.getIntExtra("VibrateCheckCase", 0) == 1;
		// an event alert (negative id) carries the event's title in DayofWeek
		String text = id < 0 ? intent.getStringExtra("DayofWeek") : context.getString(R.string.BirthdayToday);
		// BirthYear 0 means no age is shown. The age is the current year minus BirthYear, and 0 or
		// 1 takes the singular word.
		if (year > 0) {
			int age = Calendar.getInstance().get(Calendar.YEAR) - year;
			text = text + ": " + age + " " + context.getString(age > 1 ? R.string.YearsOld : R.string.YearOld);
		}
		Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// A channel's sound and vibration cannot change once created, so each on/off combination
		// gets its own channel id.
		String channelId = "Birthdays" + (sound ? "Sound" : "") + (vibrate ? "Vibrate" : "");
		// Each channel is created once, before its first notification.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(channelId) == null) {
			NotificationChannel channel = new NotificationChannel(channelId, context.getString(R.string.BirthsActivation), NotificationManager.IMPORTANCE_HIGH);
			channel.setSound(sound ? soundUri : null, sound ? new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build() : null);
			channel.enableVibration(vibrate);
			if (vibrate) channel.setVibrationPattern(VIBRATE_PATTERN);
			manager.createNotificationChannel(channel);
		}
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		// The snooze carries every extra, so posting the alert again later shows the same text.
		Intent snooze = new Intent(context, BirthdaysSnoozeReceiver.class).setAction(BirthdaysSnoozeReceiver.ACTION_SNOOZE).putExtras(intent);
		Intent send = new Intent(context, SendActivity.class).putExtras(intent);
		// Event alerts use the negative row id, so the absolute value is the Persons row to edit.
		Intent open = new Intent(context, MainActivity.class).putExtra("EditContactID", Math.abs(id));
		// Content, snooze and send share request code id but stay separate PendingIntents, because
		// their components or kinds differ.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
				.setSmallIcon(R.drawable.coming_birthdays_icon)
				.setContentTitle(person)
				.setContentText(text)
				.setAutoCancel(true)
				.setPriority(NotificationCompat.PRIORITY_HIGH)
				.setContentIntent(PendingIntent.getActivity(context, id, open, flags))
				.addAction(0, context.getString(R.string.Snooze), PendingIntent.getBroadcast(context, id, snooze, flags))
				.addAction(0, context.getString(R.string.Send), PendingIntent.getActivity(context, id, send, flags));
		if (sound) builder.setSound(soundUri);
		if (vibrate) builder.setVibrate(VIBRATE_PATTERN);
		// The alert is posted under id, the id the snooze cancels, and a new one replaces an
		// earlier one for the same person.
		manager.notify(id, builder.build());
	}

	/** The same alert, with the same extras and request code, one year on. */
	private static void scheduleNextYear(Context context, Intent intent) {
		// alertTime gives this year's time, which the loop moves forward to a future year.
		Calendar next = alertTime(intent);
		// the alert rings at its time: anything up to a minute later counts as this year's
		while (next.getTimeInMillis() <= System.currentTimeMillis() + 60000L) {
			next.add(Calendar.YEAR, 1);
		}
		// This has no action and the same component, extras and request code as the alert that
		// fired, so it replaces that alert.
		Intent launch = new Intent(context, BirthdaysNotificationsReceiver.class).putExtras(intent);
		PendingIntent pending = PendingIntent.getBroadcast(context, intent.getIntExtra("NotifID", 0), launch,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP wakes the device at the wall-clock time.
		alarmManager.setExact(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), pending);
	}

	/** SendActivity at this year's alert time, under the row id that cancelAlarms cancels. */
	private static void scheduleSend(Context context, Intent intent) {
		Intent send = new Intent(context, SendActivity.class).putExtras(intent);
		PendingIntent pending = PendingIntent.getActivity(context, intent.getIntExtra("NotifID", 0), send,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// This year's time may already be past, in which case AlarmManager delivers it at once.
		alarmManager.setExact(AlarmManager.RTC_WAKEUP, alertTime(intent).getTimeInMillis(), pending);
	}

	/** This year's date and time of the alert (BirthMonthNum is 0 to 11). */
	private static Calendar alertTime(Intent intent) {
		Calendar calendar = Calendar.getInstance();
		// The Calendar is lenient, so a day past the month's end rolls into the next month.
		calendar.set(Calendar.MONTH, intent.getIntExtra("BirthMonthNum", 0));
		calendar.set(Calendar.DAY_OF_MONTH, intent.getIntExtra("BirthDay", 1));
		// Without time extras, the alert is at 10:30.
		calendar.set(Calendar.HOUR_OF_DAY, intent.getIntExtra("BirthHour", 10));
		calendar.set(Calendar.MINUTE, intent.getIntExtra("BirthMinute", 30));
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}
}
