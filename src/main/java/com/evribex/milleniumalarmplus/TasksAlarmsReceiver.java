package com.evribex.milleniumalarmplus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

/**
 * Receives the broadcast that TasksActivity and TaskModifyActivity schedule for an alarm task:
 * opens TaskNotificationDisplay and rings the task's ringtone or music (TaskRingtone, the default
 * alarm sound when none was chosen or it cannot be played) until the reminder is dismissed. A
 * repeating task is scheduled again after RepeatSeconds.
 */
public class TasksAlarmsReceiver extends BroadcastReceiver {

	static MediaPlayer TaskPlayer;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle TaskBundle = intent.getExtras();
		if (TaskBundle == null) return;

		if (TasksNotificationsReceiver.IsTaskDay(TaskBundle.getInt("Repeat"))) {
			Intent Display = TasksNotificationsReceiver.DisplayIntent(context, TaskBundle);
			Display.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(Display);

			String TaskRingtone = TaskBundle.getString("TaskRingtone");
			Uri RingUri = TaskBundle.getInt("RingState") == 1 && TaskRingtone != null
					? Uri.parse(TaskRingtone) : RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
			StartTaskRing(context.getApplicationContext(), RingUri);
		}

		TasksNotificationsReceiver.ScheduleNextTask(context, intent);
	}

	private static void StartTaskRing(Context context, Uri RingUri) {
		StopTaskRing();
		try {
			TaskPlayer = new MediaPlayer();
			TaskPlayer.setAudioAttributes(new AudioAttributes.Builder()
					.setUsage(AudioAttributes.USAGE_ALARM)
					.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build());
			TaskPlayer.setDataSource(context, RingUri);
			TaskPlayer.setLooping(true);
			TaskPlayer.prepare();
			TaskPlayer.start();
		} catch (Exception e) {
			StopTaskRing();
			Uri DefaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
			if (!DefaultUri.equals(RingUri)) StartTaskRing(context, DefaultUri);
		}
	}

	/** Stops the task's ringing; TaskNotificationDisplay calls it when the reminder is dismissed. */
	static void StopTaskRing() {
		if (TaskPlayer != null) {
			try {
				TaskPlayer.stop();
			} catch (Exception ignored) {
			}
			TaskPlayer.release();
			TaskPlayer = null;
		}
	}
}
