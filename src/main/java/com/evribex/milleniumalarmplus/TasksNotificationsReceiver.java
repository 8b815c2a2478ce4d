package com.evribex.milleniumalarmplus;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import java.util.Calendar;

/**
 * Receives the broadcast that TasksActivity and TaskModifyActivity schedule for a notification
 * task (request code and extra TaskID are the negated row id): posts the task's notification under
 * that id, with sound and vibration as the task asks, whose tap opens TaskNotificationDisplay. A
 * repeating task is scheduled again after RepeatSeconds.
 */
public class TasksNotificationsReceiver extends BroadcastReceiver {

	/**
	 * Waits 0 ms, vibrates 400 ms, pauses 200 ms, then vibrates 400 ms.
	 */
	private static final long[] VibratePattern = {0, 400, 200, 400};

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle TaskBundle = intent.getExtras();
		if (TaskBundle == null) return;
		int Tid = TaskBundle.getInt("TaskID");
		int Repeat = TaskBundle.getInt("Repeat");

		if (IsTaskDay(Repeat)) {
			boolean Sound = TaskBundle.getInt("SoundCheckCase") == 1;
			boolean Vibrate = TaskBundle.getInt("VibrateCheckCase") == 1;
			// There is one channel per combination, for example "TasksSoundVibrate" or plain
			// "Tasks". A channel's sound and vibration cannot be changed once it has been created.
			String ChannelId = "Tasks" + (Sound ? "Sound" : "") + (Vibrate ? "Vibrate" : "");
			NotificationManager TaskNm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				NotificationChannel channel = new NotificationChannel(ChannelId, context.getString(R.string.Tasks),
						NotificationManager.IMPORTANCE_HIGH);
				// Without this line the channel would use the default notification sound.
				if (!Sound) channel.setSound(null, null);
				channel.enableVibration(Vibrate);
				if (Vibrate) channel.setVibrationPattern(VibratePattern);
				TaskNm.createNotificationChannel(channel);
			}

			// The task's id is the request code, so each task has its own PendingIntent.
			// FLAG_UPDATE_CURRENT puts this broadcast's extras into an existing one.
			PendingIntent OpenTask = PendingIntent.getActivity(context, Tid, DisplayIntent(context, TaskBundle),
					PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context, ChannelId)
					.setSmallIcon(android.R.drawable.ic_popup_reminder)
					.setContentTitle(TaskBundle.getString("TaskTitle"))
					.setContentText(TaskBundle.getString("TaskBody"))
					.setStyle(new NotificationCompat.BigTextStyle().bigText(TaskBundle.getString("TaskBody")))
					.setPriority(NotificationCompat.PRIORITY_HIGH)
					.setCategory(NotificationCompat.CATEGORY_REMINDER)
					.setContentIntent(OpenTask)
					.setAutoCancel(true);
			// The builder's sound and vibration apply below Android O, where there are no
			// channels.
			if (Sound) builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			if (Vibrate) builder.setVibrate(VibratePattern);
			// The same id replaces the task's earlier notification instead of adding a new one.
			TaskNm.notify(Tid, builder.build());
		}

		// Runs on skipped days too, so a weekday-only or weekend-only task keeps repeating.
		ScheduleNextTask(context, intent);
	}

	/** Every work day (4) rings Monday to Friday, every weekend (5) Saturday and Sunday; others every time. */
	static boolean IsTaskDay(int Repeat) {
		// Today in the device's default time zone.
		int Day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		boolean WeekEnd = Day == Calendar.SATURDAY || Day == Calendar.SUNDAY;
		// Repeat 4 on a Saturday gives false. Repeat 5 on a Wednesday gives false. Repeat 0 gives
		// true on any day.
		return Repeat == 4 ? !WeekEnd : Repeat != 5 || WeekEnd;
	}

	/** The reminder screen for the task that the broadcast carries. */
	static Intent DisplayIntent(Context context, Bundle TaskBundle) {
		// The reminder screen receives every extra of the broadcast.
		return new Intent(context, TaskNotificationDisplay.class).putExtras(TaskBundle);
	}

	/**
	 * The broadcasts are set as exact one-shot alarms, so a repeating task (Repeat not 0) sets the
	 * same broadcast (to the same receiver) again, RepeatSeconds from now, under the same request code.
	 */
	static void ScheduleNextTask(Context context, Intent intent) {
		int Repeat = intent.getIntExtra("Repeat", 0);
		long RepeatSeconds = intent.getLongExtra("RepeatSeconds", 0L);
		// Nothing is scheduled for a task that does not repeat or has no positive interval.
		if (Repeat == 0 || RepeatSeconds <= 0L) return;
		// The copy keeps the action, the target receiver and all extras, so the next broadcast
		// carries the same task.
		Intent NextTask = new Intent(intent);
		// The same request code with an equal intent reuses the task's PendingIntent, so each task
		// has at most one pending repeat.
		PendingIntent NextIntent = PendingIntent.getBroadcast(context, intent.getIntExtra("TaskID", 0), NextTask,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// For example, a RepeatSeconds of 86400 sets the next alarm 86,400,000 ms later. The
		// interval counts from when this broadcast was handled.
		long NextTime = System.currentTimeMillis() + RepeatSeconds * 1000L;
		AlarmManager alarmManagerTask = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// setAlarmClock fires exactly, even in idle mode, and the system shows it as an upcoming
		// alarm. The same broadcast also serves as the show intent.
		alarmManagerTask.setAlarmClock(new AlarmManager.AlarmClockInfo(NextTime, NextIntent), NextIntent);
	}
}
