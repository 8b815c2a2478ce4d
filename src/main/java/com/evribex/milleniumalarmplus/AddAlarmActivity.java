/*
 * Turns a picked time and label into a new stored, scheduled alarm in one pass. Every other
 * setting comes from the default values in shared preferences. The row goes into the Alarms table,
 * and reading the table back gives the new id and its sorted list index. AlarmReceiver then
 * schedules the alert, carrying the same values as intent extras. Last, the active-alarm counter
 * is raised and, when the alarms screen's static list exists, a matching row is inserted at that
 * index.
 */
package com.evribex.milleniumalarmplus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TimePicker;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The Add button's screen: a time and a label. Save stores a new active alarm with the default
 * settings that AlarmsActivity.SaveSpokenAlarm also reads, schedules it and adds it to the list;
 * the alarm editor changes the rest afterwards. Cancel stores nothing.
 */
public class AddAlarmActivity extends Activity {

	private TimePicker AddAlarmTime;
	private EditText AddAlarmLabel;

	@Override
	protected void attachBaseContext(Context base) {
		// Wraps the base context through LocaleContextWrapper before any resource is read, so the
		// layout and strings load under the wrapped context.
		super.attachBaseContext(LocaleContextWrapper.wrap(base));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addalarm);
		AddAlarmTime = (TimePicker) findViewById(R.id.AddAlarmTime);
		// The picker follows the TimeFormat setting, which is 24-hour unless it is stored as
		// false.
		AddAlarmTime.setIs24HourView(MySharedPreferences.readBoolean(this, "TimeFormat", true));
		AddAlarmLabel = (EditText) findViewById(R.id.AddAlarmLabel);
		// The label field starts from the stored AlarmLabel text, or is empty when none is stored.
		AddAlarmLabel.setText(MySharedPreferences.readString(this, "AlarmLabel", ""));
		findViewById(R.id.AddAlarmSave).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// getHour and getMinute give 0–23 and 0–59 whatever the picker shows, and
				// SaveNewAlarm zero-pads them.
				SaveNewAlarm(AddAlarmTime.getHour(), AddAlarmTime.getMinute(), AddAlarmLabel.getText().toString());
				finish();
			}
		});
		findViewById(R.id.AddAlarmCancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void SaveNewAlarm(int hour, int minute, String label) {
		// Hours and minutes are stored as two-digit text, so 7 and 5 become "07" and "05".
		// Locale.US keeps the digits ASCII.
		String AlarmHour = String.format(Locale.US, "%02d", hour);
		String AlarmMinute = String.format(Locale.US, "%02d", minute);
		// Ring type position, which AlarmDisplay reads as a playlist for 2 and 3.
		String AlarmType = String.valueOf(MySharedPreferences.readInteger(this, "AlarmRingTypePos", 0));
		String AlarmCalcDifficulty = String.valueOf(MySharedPreferences.readInteger(this, "RingModeCalDiffPosition", 0));
		String AlarmDays = MySharedPreferences.readString(this, "AlarmSelDaysTxt", "");
		String AlarmDaysNum = MySharedPreferences.readString(this, "AlarmSelDaysN", null);
		String AlarmVolume = MySharedPreferences.readString(this, "AlarmVolValue", "100");
		String AlarmPrgressVolCheck = String.valueOf(MySharedPreferences.readInteger(this, "CheckVol", 0));
		// Ring length in seconds comes from the chosen position: the default position 4 gives
		// (4+1)*60 = 300.
		String AlarmDuration = String.valueOf((MySharedPreferences.readInteger(this, "RingDurationPosition", 4) + 1) * 60);
		int RingDurationAlarm = MySharedPreferences.readInteger(this, "RingDefaultDuration", 0);
		// A stored RingDefaultDuration above 0 replaces the position-based value as it is, so 90
		// gives "90".
		if (RingDurationAlarm > 0)
			AlarmDuration = String.valueOf(RingDurationAlarm);
		String AlarmRepteatNumb = String.valueOf(MySharedPreferences.readInteger(this, "RingRepNbPosition", 0));
		// Snooze minutes are the position plus one, so the default position 2 means 3 minutes.
		String AlarmSnoozeTime = String.valueOf(MySharedPreferences.readInteger(this, "RingSnoozeDuraPosition", 2) + 1);
		// Stop mode position. AlarmDisplay asks for a calculation only for 1 and 7.
		String AlarmStopMode = String.valueOf(MySharedPreferences.readInteger(this, "RingModePosition", 0));
		String AlarmSoundPath = MySharedPreferences.readString(this, "AlarmRingPath", null);
		String AlarmSoundName = MySharedPreferences.readString(this, "AlarmRingTitle", null);
		String AlarmVibrateCheck = String.valueOf(MySharedPreferences.readInteger(this, "CheckVib", 0));
		// Vibration pulse in seconds is the position plus one. AlarmDisplay multiplies it by 1000
		// for its pattern.
		String AlarmVibDuration = String.valueOf(MySharedPreferences.readInteger(this, "RingVibrateDuraPosition", 0) + 1);

		DatabaseHelper dbCon = new DatabaseHelper(this);
		// Alarm.Aid leaves the id to SQLite. State "1" stores the alarm as active, and the
		// AtTimeOrInTime value "0" matches the AtTimeOrInTimeNum extra of 0 below.
		dbCon.insertAlarm(new Alarm(Alarm.Aid, label, AlarmHour, AlarmMinute, AlarmType, AlarmDays, AlarmDaysNum, "1",
				AlarmVolume, AlarmPrgressVolCheck, AlarmDuration, AlarmRepteatNumb, AlarmSnoozeTime, AlarmStopMode,
				AlarmSoundPath, AlarmSoundName, AlarmVibrateCheck, AlarmVibDuration, "0", AlarmCalcDifficulty));

		// The new row's id and its place in the list, which is sorted as AlarmsActivity sorts it.
		int AlarmID = 0, ListPosition = 0;
		// Reads every id in the list's sort order and takes the largest as the new row's, along
		// with its index in that order. For example, ids 3, 7, 5 give AlarmID 7 and ListPosition
		// 1.
		Cursor curs = dbCon.getReadableDatabase().query("Alarms", new String[] {"Aid"}, null, null, null, null,
				"AtTimeOrInTime asc, 0+AlarmHour asc, 0+AlarmMinute asc");
		try {
			// Starting at -1 lets any stored id, including 0, count as larger.
			int LastID = -1;
			for (int i = 0; i < curs.getCount(); i++) {
				curs.moveToPosition(i);
				if (curs.getInt(0) > LastID) {
					LastID = curs.getInt(0);
					ListPosition = i;
				}
			}
			AlarmID = LastID;
		} finally {
			// Closing in finally frees the cursor and the database even when reading throws.
			curs.close();
			dbCon.close();
		}

		// AlarmDisplay reads the numeric keys with getIntExtra, so they are put as Integer values
		// rather than the strings stored in the row.
		Intent StartNewAlarm = new Intent(AlarmReceiver.ALARM_ALERT_ACTION);
		StartNewAlarm.putExtra("AlarmID", AlarmID);
		StartNewAlarm.putExtra("AlarmLabel", label);
		StartNewAlarm.putExtra("AlarmType", Integer.valueOf(AlarmType));
		StartNewAlarm.putExtra("AlarmDaysNum", AlarmDaysNum);
		StartNewAlarm.putExtra("AlarmVolume", Integer.valueOf(AlarmVolume));
		StartNewAlarm.putExtra("AlarmPrgressVolCheck", Integer.valueOf(AlarmPrgressVolCheck));
		StartNewAlarm.putExtra("AlarmDuration", Integer.valueOf(AlarmDuration));
		StartNewAlarm.putExtra("AlarmRepteatNumb", Integer.valueOf(AlarmRepteatNumb));
		StartNewAlarm.putExtra("AlarmSnoozeTime", Integer.valueOf(AlarmSnoozeTime));
		StartNewAlarm.putExtra("AlarmStopMode", Integer.valueOf(AlarmStopMode));
		StartNewAlarm.putExtra("AlarmSoundPath", AlarmSoundPath);
		StartNewAlarm.putExtra("AlarmVibrateCheck", Integer.valueOf(AlarmVibrateCheck));
		StartNewAlarm.putExtra("AlarmVibDuration", Integer.valueOf(AlarmVibDuration));
		StartNewAlarm.putExtra("AtTimeOrInTimeNum", 0);
		StartNewAlarm.putExtra("AlarmCalcDifficulty", Integer.valueOf(AlarmCalcDifficulty));

		// Today at that time, or tomorrow when it has passed; with repeat days, the next of them.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		// Seconds are zeroed, so a time in the current minute counts as passed and moves to
		// tomorrow.
		if (calendar.getTimeInMillis() <= System.currentTimeMillis())
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		// Repeat days are "-"-separated Calendar.DAY_OF_WEEK numbers (1 is Sunday, 7 is Saturday).
		// For example, from Saturday (7) with "2", two steps reach Monday. If no listed number
		// matches, the loop stops after seven steps, a week on.
		if (AlarmDaysNum != null) {
			List<String> Days = Arrays.asList(AlarmDaysNum.split("-"));
			for (int i = 0; i < 7 && !Days.contains(String.valueOf(calendar.get(Calendar.DAY_OF_WEEK))); i++)
				calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		// Scheduled under the row's id. AlarmDisplay's snooze reschedules under the same id.
		AlarmReceiver.setAlarmClock(this, AlarmID, StartNewAlarm, calendar.getTimeInMillis());

		// ActiveAlarmsWidget shows this counter. Each saved alarm raises it by one.
		int NbActivatedAlarms = MySharedPreferences.readInteger(this, "NbActivatedAlarms", 0);
		MySharedPreferences.writeInteger(this, "NbActivatedAlarms", NbActivatedAlarms + 1);
		MainActivity.DateTask.NextAlarmUpdate = 1;

		// Both are static and stay null until the alarms screen has set them. In that case the
		// in-memory list is left alone.
		if (AlarmsActivity.AlarmsArrayList != null && AlarmsActivity.AlarmsAdapter != null) {
			HashMap<String, Object> row = new HashMap<String, Object>();
			row.put("AlarmTime", AlarmHour + ":" + AlarmMinute);
			row.put("AlarmInfo", AlarmDays);
			row.put("AlarmInTime", "");
			row.put("AlarmLabel", label);
			row.put("AlarmActivate", R.drawable.btn_alarm_on);
			// Inserting at the index the row had in the sorted query keeps the list in the table's
			// order.
			AlarmsActivity.AlarmsArrayList.add(ListPosition, row);
			// The checkbox-state array is replaced by a fresh all-false one sized to the grown
			// list, so its indexes line up with the rows again.
			AlarmsActivity.AlarmsCheckBoxState = new boolean[AlarmsActivity.AlarmsArrayList.size()];
			AlarmsActivity.AlarmsAdapter.notifyDataSetChanged();
		}
	}
}
