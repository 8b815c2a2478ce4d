package com.evribex.milleniumalarmplus;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.Toast;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

public class AlarmsActivity extends Fragment implements
		MediaPlayer.OnCompletionListener {

	private Activity activity;

	// ************************************
	static ListView ListAlarms;
	public static ArrayList<HashMap<String, Object>> AlarmsArrayList;
	public static CustomAdapter AlarmsAdapter;
	static boolean[] AlarmsCheckBoxState; // Checked state of each alarm in the list

	// ********************************************
	private int AlarmON, AlarmOFF;
	private String TxtHour, TxtMinute, TxtHours, TxtMinutes;
	private int TestDay, MonthNum, SelDayNum, YearNum, curYear;
	private String AlarmInTime;
	private String TxtAnd, NextAlarmIn, SetFor;
	private String Days;
	private int curMonth;


	private int NbActivatedAlarms;

	private void SaveSpokenAlarm(int SpeakH, int SpeakMin, int SpeakAtOrInState,
			int position, String label) {
		int Aid, AlarmTypeNum, AlarmVibrateCheckNum, AlarmVibDurationNum, AlarmVolumeNum, AlarmPrgressVolCheckNum, AlarmDurationNum, AlarmSnoozeTimeNum, AlarmStopModeNum, AlarmRepteatNumbNum, AlarmCalcDifficultyNum, NbActiv;
		String AlarmHour, AlarmMinute, AlarmDays, AlarmDaysStr, AlarmState, AlarmType, AlarmDaysNum, AlarmVolume, AlarmPrgressVolCheck, AlarmDuration, AlarmRepteatNumb, AlarmSnoozeTime, AlarmStopMode, AlarmSoundPath, AlarmSoundName, AlarmVibrateCheck, AlarmVibDuration, MyselectedWeeks = null, AlarmCalcDifficulty, AtTimeOrInTime;
		int AtTimeOrInTimeNum, AlarmHourNum, AlarmMinuteNum, AlarmAtHour, AlarmAtMin, curHour, curMinute, curDay, AlarmStateNum;
		String AlarmLabel, AlarmsDaysAl[], AlarmYr, AlarmTime, AlarmInTimes, AlarmParams;
		boolean CheckAlarmDate = false;
		// Default alarm parameters
		Aid = Alarm.Aid;
		AlarmHour = String.valueOf(SpeakH);
		if (SpeakH < 10)
			AlarmHour = "0" + String.valueOf(SpeakH);
		AlarmMinute = String.valueOf(SpeakMin);
		if (SpeakMin < 10)
			AlarmMinute = "0" + String.valueOf(SpeakMin);
		AlarmDaysStr = "";
		AlarmState = String.valueOf(1);
		// Get saved alarm values
		AlarmLabel = MySharedPreferences.readString(activity, "AlarmLabel", "");
		int MyRingTypePosition = MySharedPreferences.readInteger(activity, "AlarmRingTypePos", 0);
		int MyRingModeCalDiffPos = MySharedPreferences.readInteger(activity, "RingModeCalDiffPosition", 0);
		AlarmType = String.valueOf(MyRingTypePosition);
		AlarmCalcDifficulty = String.valueOf(MyRingModeCalDiffPos);
		AlarmDays = MySharedPreferences.readString(activity, "AlarmSelDaysTxt", "");
		AlarmDaysNum = MySharedPreferences.readString(activity, "AlarmSelDaysN", null);
		AlarmVolume = MySharedPreferences.readString(activity, "AlarmVolValue", "100");
		int VolCheckState = MySharedPreferences.readInteger(activity, "CheckVol", 0);
		AlarmPrgressVolCheck = String.valueOf(VolCheckState);
		// Get alarm default duration
		int AlarmDurationPos = MySharedPreferences.readInteger(activity, "RingDurationPosition", 4) ;
		int RingDurationAlarm = MySharedPreferences.readInteger(activity, "RingDefaultDuration", 0) ;
		AlarmDuration = String.valueOf((AlarmDurationPos + 1) * 60);
		if (RingDurationAlarm > 0)
			AlarmDuration = String.valueOf(RingDurationAlarm);
		int AlarmRepteatNumbPosition = MySharedPreferences.readInteger(activity, "RingRepNbPosition", 0) ;
		AlarmRepteatNumb = String.valueOf(AlarmRepteatNumbPosition);
		int AlarmSnoozeTimePos = MySharedPreferences.readInteger(activity, "RingSnoozeDuraPosition", 2);
		AlarmSnoozeTime = String.valueOf(AlarmSnoozeTimePos + 1);
		int AlarmStopModePos = MySharedPreferences.readInteger(activity, "RingModePosition", 0);
		AlarmStopMode = String.valueOf(AlarmStopModePos);
		AlarmSoundPath = MySharedPreferences.readString(activity, "AlarmRingPath", null);
		AlarmSoundName = MySharedPreferences.readString(activity, "AlarmRingTitle", null);
		int AlarmVibrateCheckNumber = MySharedPreferences.readInteger(activity, "CheckVib",0);
		AlarmVibrateCheck = String.valueOf(AlarmVibrateCheckNumber);
		int AlarmVibDuraPos = MySharedPreferences.readInteger(activity, "RingVibrateDuraPosition", 0);
		AlarmVibDuration = String.valueOf(AlarmVibDuraPos + 1);
		AtTimeOrInTime = String.valueOf(SpeakAtOrInState);
		MyselectedWeeks = null;
		AtTimeOrInTimeNum = SpeakAtOrInState;

		// Load the stored values of the alarm at the given list position
		if (position > -1) {
			DatabaseHelper dbCon = new DatabaseHelper(activity);
			String[] colonnesARecuper = new String[] { "Aid", "AlarmLabel",
					"AlarmHour", "AlarmMinute", "AtTimeOrInTime",
					"AlarmDays", "AlarmState", "AlarmType", "AlarmDaysNum",
					"AlarmVolume", "AlarmPrgressVolCheck", "AlarmDuration",
					"AlarmRepteatNumb", "AlarmSnoozeTime", "AlarmStopMode",
					"AlarmSoundPath", "AlarmSoundName", "AlarmVibrateCheck",
					"AlarmVibDuration,AlarmCalcDifficulty" };
			Cursor Alarmscurs = dbCon
					.getWritableDatabase().query(
							"Alarms",
							colonnesARecuper,null,null, null, null,
							"AtTimeOrInTime asc, 0+AlarmHour asc, 0+AlarmMinute asc",
							null);
			if (Alarmscurs != null) {
				try {
					Alarmscurs.moveToPosition(position);
					AtTimeOrInTime = Alarmscurs.getString(4);
					AtTimeOrInTimeNum = Integer.valueOf(AtTimeOrInTime);
					AlarmDays = Alarmscurs.getString(5);
					AlarmState = Alarmscurs.getString(6);
					AlarmType = Alarmscurs.getString(7);
					AlarmDaysNum = Alarmscurs.getString(8);
					AlarmVolume = Alarmscurs.getString(9);
					AlarmPrgressVolCheck = Alarmscurs.getString(10);
					AlarmDuration = Alarmscurs.getString(11);
					AlarmRepteatNumb = Alarmscurs.getString(12);
					AlarmSnoozeTime = Alarmscurs.getString(13);
					AlarmStopMode = Alarmscurs.getString(14);
					AlarmSoundPath = Alarmscurs.getString(15);
					AlarmSoundName = Alarmscurs.getString(16);
					AlarmVibrateCheck = Alarmscurs.getString(17);
					AlarmVibDuration = Alarmscurs.getString(18);
					AlarmCalcDifficulty = Alarmscurs.getString(19);
					dbCon.close();

					AlarmLabel = label;
					// The selected weeks of the month follow the difficulty digit
					if (AlarmCalcDifficulty.length() > 1)
						MyselectedWeeks = AlarmCalcDifficulty.substring(2);
				} finally {
					if (Alarmscurs != null)
						Alarmscurs.close();
				}
			}
		} // End if position >-1)
		Calendar calendar = Calendar.getInstance();
		curDay = calendar.get(Calendar.DAY_OF_MONTH);
		curHour = calendar.get(Calendar.HOUR_OF_DAY);
		curMinute = calendar.get(Calendar.MINUTE);

		AlarmHourNum = Integer.valueOf(AlarmHour);
		AlarmMinuteNum = Integer.valueOf(AlarmMinute);

		// The spoken hour and minute count as an offset from now. For example 22:50 plus 1h30
		// gives 23:80, which carries to 00:20 of the next day. Only one day of wrap is handled, so
		// an offset of 24 hours or more stays outside 0..23.
		AlarmAtHour = (curHour + AlarmHourNum);
		AlarmAtMin = (curMinute + AlarmMinuteNum);
		if (AlarmAtMin > 59) {
			AlarmAtHour = (AlarmAtHour + 1);
			AlarmAtMin = (AlarmAtMin % 60);
		}
		if (AlarmAtHour >= 24)
			AlarmAtHour = (AlarmAtHour - 24);

		// For an "in time" alarm the info text becomes "now / target", e.g. "22:50 / 00:20". That
		// makes AlarmDays non-empty, so the scheduling below takes the "in time" branch and not
		// the one-shot branch.
		if (AtTimeOrInTimeNum == 1) {
			String AlarmAtMinTxt = String.valueOf(AlarmAtMin);
			if (AlarmAtMin < 10)
				AlarmAtMinTxt = "0" + String.valueOf(AlarmAtMin);
			String AlarmAtHourTxt = String.valueOf(AlarmAtHour);
			if (AlarmAtHour < 10)
				AlarmAtHourTxt = "0" + String.valueOf(AlarmAtHour);
			String curMinuteTxt = String.valueOf(curMinute);
			if (curMinute < 10)
				curMinuteTxt = "0" + String.valueOf(curMinute);
			String curHourTxt = String.valueOf(curHour);
			if (curHour < 10)
				curHourTxt = "0" + String.valueOf(curHour);
			AlarmDays = curHourTxt + ":" + curMinuteTxt + " / "
					+ AlarmAtHourTxt + ":" + AlarmAtMinTxt;
		}

		Alarm MyAlarm = new Alarm(Aid, AlarmLabel, AlarmHour, AlarmMinute,
				AlarmType, AlarmDays, AlarmDaysNum, AlarmState, AlarmVolume,
				AlarmPrgressVolCheck, AlarmDuration, AlarmRepteatNumb,
				AlarmSnoozeTime, AlarmStopMode, AlarmSoundPath,
				AlarmSoundName, AlarmVibrateCheck, AlarmVibDuration,
				AtTimeOrInTime, AlarmCalcDifficulty);
		DatabaseHelper dbCon = new DatabaseHelper(activity);
		// Add the current alarm to 'Alarms' table
		dbCon.addAlarm(MyAlarm);

		// Retrieves the ID of the current alarm
		String[] colonnes = new String[] { "Aid" };
		// The new alarm's id is read as the last row of an unsorted query over all of Alarms. This
		// relies on the row just added by addAlarm coming back last.
		Cursor curs = dbCon.getWritableDatabase().query("Alarms", colonnes,
				null, null, null, null, null, null);
		if (curs != null) {
			try {
				// If the table has no rows, moveToLast fails and getInt throws. The finally block
				// still closes the cursor.
				curs.moveToLast();
				int myAlarmID = curs.getInt(0);

				AlarmStateNum = Integer.valueOf(AlarmState);

				/***************************************************************************************/
				/********************************* SCHEDULE THE ALARM **********************************/
				/***************************************************************************************/
				if (AlarmStateNum == 1) {
					AlarmTypeNum = Integer.valueOf(AlarmType);
					AlarmVibrateCheckNum = Integer.valueOf(AlarmVibrateCheck);
					AlarmVibDurationNum = Integer.valueOf(AlarmVibDuration);
					AlarmVolumeNum = Integer.valueOf(AlarmVolume);
					AlarmPrgressVolCheckNum = Integer
							.valueOf(AlarmPrgressVolCheck);
					AlarmDurationNum = Integer.valueOf(AlarmDuration);
					AlarmSnoozeTimeNum = Integer.valueOf(AlarmSnoozeTime);
					AlarmRepteatNumbNum = Integer.valueOf(AlarmRepteatNumb);
					AlarmStopModeNum = Integer.valueOf(AlarmStopMode);
					// Only the first character is the difficulty. The rest, if any, is the weeks
					// part read above.
					AlarmCalcDifficultyNum = Integer
							.valueOf(AlarmCalcDifficulty.substring(0, 1));

					final Intent StartNewAlarm = new Intent(
							"com.evribex.milleniumalarmplus.ALARM_SET_ON");

					// Save alarm parameters in the Intent
					StartNewAlarm.putExtra("AlarmID", myAlarmID);
					StartNewAlarm.putExtra("AlarmLabel", AlarmLabel);
					StartNewAlarm.putExtra("AlarmType", AlarmTypeNum);
					StartNewAlarm.putExtra("AlarmDaysNum", AlarmDaysNum);
					StartNewAlarm.putExtra("AlarmVolume", AlarmVolumeNum);
					StartNewAlarm.putExtra("AlarmPrgressVolCheck",
							AlarmPrgressVolCheckNum);
					StartNewAlarm.putExtra("AlarmDuration",
							AlarmDurationNum);
					StartNewAlarm.putExtra("AlarmRepteatNumb",
							AlarmRepteatNumbNum);
					StartNewAlarm.putExtra("AlarmSnoozeTime",
							AlarmSnoozeTimeNum);
					StartNewAlarm.putExtra("AlarmStopMode",
							AlarmStopModeNum);
					StartNewAlarm.putExtra("AlarmSoundPath",
							AlarmSoundPath);
					StartNewAlarm.putExtra("AlarmVibrateCheck",
							AlarmVibrateCheckNum);
					StartNewAlarm.putExtra("AlarmVibDuration",
							AlarmVibDurationNum);
					StartNewAlarm.putExtra("AtTimeOrInTimeNum",
							AtTimeOrInTimeNum);
					StartNewAlarm.putExtra("AlarmCalcDifficulty",
							AlarmCalcDifficultyNum);
					StartNewAlarm.putExtra("AlarmWeeksOfMonth",
							MyselectedWeeks);

					// Today is replaced by tomorrow when the alarm time is not after now, so an
					// alarm set for the current minute goes off a day later; equal minutes count
					// as past. DAY_OF_MONTH may pass the month length, and the lenient Calendar
					// rolls it into the next month (31 + 1 becomes the 1st).
					if (((AlarmHourNum < curHour) || ((AlarmHourNum == curHour) && (AlarmMinuteNum <= curMinute)))) {
						calendar.set(Calendar.DAY_OF_MONTH, (curDay + 1));
					}
					calendar.set(Calendar.HOUR_OF_DAY, (AlarmHourNum));
					calendar.set(Calendar.MINUTE, AlarmMinuteNum);
					calendar.set(Calendar.SECOND, 0);

					long alarmTimeMillis = calendar.getTimeInMillis();
					int IDp = myAlarmID;
					// The request code is the alarm id, so each alarm owns its own PendingIntent.
					// FLAG_UPDATE_CURRENT replaces the extras of an earlier intent with the same
					// id instead of creating a second one.
					final PendingIntent IntentAddAlarm = PendingIntent
							.getBroadcast(activity, IDp,
									StartNewAlarm,
									PendingIntent.FLAG_UPDATE_CURRENT);
					AlarmManager alarmManagerAlarm = (AlarmManager) activity
							.getSystemService(Context.ALARM_SERVICE);

					/*** ------ Set a non recurring alarm ----- ***/
					if ((AlarmDays != null) && (AlarmDays.length() == 0)) {
						SetMyAlarm(alarmManagerAlarm, alarmTimeMillis,IntentAddAlarm);
					} else {
						// Set an alarm "in time"
						if (AtTimeOrInTimeNum == 1) {
							// This is an offset in milliseconds from the real current time; 1h30
							// gives 5,400,000 ms. The int holds it safely because hours stay well
							// below 596, the point where it would overflow.
							int InTimeAlarm = (AlarmHourNum * 60 * 60 * 1000)
									+ (AlarmMinuteNum * 60 * 1000);
							long MyInTime = (InTimeAlarm)
									+ System.currentTimeMillis();
							SetMyAlarm(alarmManagerAlarm, MyInTime,IntentAddAlarm);
						} else {
							// Set an alarm by selected week days
							if (AlarmDaysNum != null) {
								// 24*60*60*1000 = 86,400,000 ms. This fits in an int before it is
								// widened to long.
								long DayDuration = (24 * 60 * 60 * 1000);// One day duration in milliseconds
								SetMyRepeatingAlarm(calendar,
										AlarmDaysNum, alarmManagerAlarm,
										alarmTimeMillis, DayDuration,
										IntentAddAlarm);
							} else {
								// No week days: it's a calendar date alarm
								String[] AlarmDaysAl = AlarmDays.split("-");
								if (AlarmDaysAl.length == 2) {
									AlarmDays = AlarmDaysAl[1];
									AlarmDaysStr = AlarmDays;
									CheckAlarmDate = true;
									AlarmParams = AlarmDaysAl[0];
									String AlarmMonth = AlarmParams
											.split(":")[0];
									// MonthNum is compared with and set as Calendar.MONTH
									// directly, so the stored month must be zero-based (January is
									// 0).
									MonthNum = Integer.valueOf(AlarmMonth);
									AlarmDaysAl = AlarmDays.split(" ");
									curYear = calendar.get(Calendar.YEAR);
									AlarmYr = "";
									if (AlarmDaysAl.length == 4)
									AlarmYr = AlarmDaysAl[3];
									if (AlarmYr.length() == 0)
										YearNum = curYear;
									else
										YearNum = Integer.valueOf(AlarmYr);
									SelDayNum = Integer
											.valueOf(AlarmDaysAl[1]);
									curMonth = calendar.get(Calendar.MONTH);

									// The date counts as future only if it is strictly later down
									// to the minute. The same date, hour and minute counts as
									// past, and the alarm is disabled.
									if ((YearNum > curYear || ((YearNum == curYear) && (MonthNum > curMonth))
													|| ((YearNum == curYear)
													&& (MonthNum == curMonth) && (SelDayNum > curDay)) || ((YearNum == curYear)
													&& (MonthNum == curMonth)
													&& (SelDayNum == curDay)
													&& (AlarmHourNum > curHour)) || ((YearNum == curYear)
													&& (MonthNum == curMonth)
													&& (SelDayNum == curDay)
													&& (AlarmHourNum == curHour) && (AlarmMinuteNum > curMinute)))){
										calendar.set(Calendar.YEAR, YearNum);
										calendar.set(Calendar.MONTH,
												MonthNum);
										calendar.set(Calendar.DAY_OF_MONTH,
												SelDayNum);
										SetMyAlarm(alarmManagerAlarm, calendar.getTimeInMillis(),IntentAddAlarm);
									} else {
										// The date is already past: disable the alarm
										try {
											AlarmsDesactivate(myAlarmID);
											AlarmsDesabled(String.valueOf(myAlarmID), dbCon);
										} catch (Exception e) {
										}
									} // Endif
								} // Endif  ( AlarmDaysAl.length == 2)
							} // endif 	if (AlarmDaysNum != null) 
						}
					}
					/***************************************************************************************/
					/******************************* END SCHEDULE THE ALARM ********************************/
					/***************************************************************************************/
					dbCon.close();
					// This counter tracks how many alarms are active. The status bar icon is
					// turned on only on the change from 0 to 1.
					NbActivatedAlarms = MySharedPreferences.readInteger(activity, "NbActivatedAlarms", 0);
					if (NbActivatedAlarms == 0) {
						setStatusBarIcon(activity, true);
					}
					NbActiv = NbActivatedAlarms + 1;
					MySharedPreferences.writeInteger(activity, "NbActivatedAlarms", NbActiv);
				} // end if (AlarmStateNum==1)

				/******************************************************************************************************/
				/************************************* UPDATES THE CURRENT LIST *****************************************/
				/******************************************************************************************************/
				HashMap<String, Object> tempAddAlarm = new HashMap<String, Object>();

				AlarmTime = AlarmHour + ":" + AlarmMinute;
				AlarmInTimes = "";
				// AlarmInTime is a field that this method does not set. It holds whatever an
				// earlier call left there.
				if (AtTimeOrInTimeNum == 1)
					AlarmInTimes = AlarmInTime;
				tempAddAlarm.put("AlarmTime", AlarmTime);

				tempAddAlarm.put("AlarmInfo", AlarmDays);
				tempAddAlarm.put("AlarmInTime", AlarmInTimes);
				tempAddAlarm.put("AlarmLabel", AlarmLabel);

				if (AlarmStateNum == 0) {
					tempAddAlarm.put("AlarmActivate", AlarmOFF);
					// A disabled "in time" alarm shows no info text, because its "now / target"
					// text would be stale.
					if (AtTimeOrInTimeNum == 1)
					tempAddAlarm.put("AlarmInfo", "");
				} else {
					if (AlarmStateNum == 1) {
						tempAddAlarm.put("AlarmActivate", AlarmON);

						/*******************************************************************************************************/
						/**************************************** DISPLAY NEXT ALARM **********************************/
						/*******************************************************************************************************/
						String AlarmIN, ShowedHour, ShowedMinute;
						// "In time" alarm
						if (AtTimeOrInTimeNum == 1) {
							ShowedHour = TxtHours;
							ShowedMinute = TxtMinutes;
							if (AlarmHourNum == 1)
								ShowedHour = TxtHour;
							if (AlarmMinuteNum == 1)
								ShowedMinute = TxtMinute;
							AlarmIN = AlarmHourNum + " " + ShowedHour + "  "
									+ TxtAnd + " " + AlarmMinuteNum + " "
									+ ShowedMinute;
							if (AlarmHourNum == 0)
								AlarmIN = AlarmMinuteNum + " "
										+ ShowedMinute;
							if (AlarmMinuteNum == 0)
								AlarmIN = AlarmHourNum + " " + ShowedHour;
							Toast.makeText(activity,
									NextAlarmIn + " " + AlarmIN,
									Toast.LENGTH_LONG).show();
						} else {
							if (AlarmDaysNum != null) {
								// Set an alarm by week(s)
								Calendar Maycalendar = Calendar
										.getInstance();
								int DayOfWeekValue = Maycalendar
										.get(Calendar.DAY_OF_WEEK);
								AlarmsDaysAl = AlarmDaysNum.split("-");
								ArrayList<String> AlarmsDaysList = new ArrayList<String>(
										Arrays.asList(AlarmsDaysAl));
								// This block only applies when today is one of the selected week
								// days. TestDay = 2 marks that a toast has already been shown, so
								// the search for the next day below is skipped. TestDay is a field
								// and is never reset here, so a 2 from an earlier call also skips
								// the search.
								if (AlarmsDaysList.contains(String
										.valueOf(DayOfWeekValue))) {
									if (AlarmHourNum > curHour) {
										int SetHour = AlarmHourNum - curHour;
										int SetMinute;
										if (AlarmMinuteNum >= curMinute)
											SetMinute = AlarmMinuteNum
													- curMinute;
										else {
											// The minute borrows from the hour: now 8:50, alarm
											// 10:10 gives 1 hour and 20 minutes.
											SetMinute = (60 - curMinute)
													+ AlarmMinuteNum;
											SetHour = SetHour - 1;
										}

										String SetHourStr = String
												.valueOf(SetHour);
										String SetMinuteStr = String
												.valueOf(SetMinute);
										ShowedHour = TxtHours;
										ShowedMinute = TxtMinutes;
										String AlarmAt;
										if (SetHour == 1)
											ShowedHour = TxtHour;
										if (SetMinute == 1)
											ShowedMinute = TxtMinute;
										if (SetMinute == 0)
											AlarmAt = SetHourStr + " "
													+ ShowedHour;
										else
											AlarmAt = SetHourStr + " "
													+ ShowedHour + " "
													+ TxtAnd + " "
													+ SetMinuteStr + " "
													+ ShowedMinute;
										if (SetHour == 0)
											AlarmAt = SetMinuteStr + " "
													+ ShowedMinute;
										Toast.makeText(
												activity,
												NextAlarmIn + " " + AlarmAt,
												Toast.LENGTH_LONG).show();
										TestDay = 2;
									} else {
										if (AlarmHourNum == curHour) {
											if (AlarmMinuteNum > curMinute) {
												int SetMinute = AlarmMinuteNum
														- curMinute;
												String SetMinuteStr = String
														.valueOf(SetMinute);
												String AlarmAt;
												ShowedMinute = TxtMinutes;
												if (SetMinute == 1)
													AlarmAt = getString(R.string.LessThanMin);
												else
													AlarmAt = SetMinuteStr
															+ " "
															+ ShowedMinute;
												Toast.makeText(activity,
													NextAlarmIn + " " + AlarmAt,
													Toast.LENGTH_LONG).show();
												TestDay = 2;
											} else {
												if (AlarmMinuteNum == curMinute) {
													if (AlarmsDaysList
															.size() == 1) {
														String AlarmAt;
														AlarmAt = getString(R.string.OneWeek);
														Toast.makeText(
																activity,
																NextAlarmIn
																		+ " "
																		+ AlarmAt,
																Toast.LENGTH_LONG)
																.show();
														TestDay = 2;
													}
												} else {
													if (AlarmsDaysList
															.size() == 1) {
														int MyMinutes = (60 - curMinute)
																+ AlarmMinuteNum;
														ShowedMinute = TxtMinutes;
														if (MyMinutes == 1)
															ShowedMinute = TxtMinute;
														String MyMinutesStr = String
																.valueOf(MyMinutes);
														String AlarmAt;
														// If the only selected day is today and the time
														// passed within this hour, the next ring is about a
														// week away, shown as 6 days, 23 hours and the
														// remaining minutes.
														AlarmAt = ("6"
																+ " "
																+ Days
																+ " 23 "
																+ TxtHours
																+ " "
																+ TxtAnd
																+ " "
																+ MyMinutesStr
																+ " " + ShowedMinute);
														Toast.makeText(
																activity,
																NextAlarmIn
																		+ " "
																		+ AlarmAt,
																Toast.LENGTH_LONG)
																.show();
														TestDay = 2;
													}
												}
											}
										} else {
											if (AlarmsDaysList.size() == 1) {
												// If the only day is today and the hour has already
												// passed, the wait is 6 days plus (alarm hour + 24 -
												// current hour). A borrow takes one hour off when
												// the minutes have passed too.
												int HourShow = (AlarmHourNum
														+ 24 - curHour);
												ShowedHour = TxtHours;
												ShowedMinute = TxtMinutes;
												if (HourShow == 1)
													ShowedHour = TxtHour;
												String AlarmAt;
												if (AlarmMinuteNum > curMinute) {
													int MinShow = AlarmMinuteNum
															- curMinute;
													ShowedMinute = TxtMinutes;
													if (MinShow == 1)
														ShowedMinute = TxtMinute;
													AlarmAt = (HourShow + " "
															+ ShowedHour
															+ " " + TxtAnd
															+ " " + MinShow
															+ " " + ShowedMinute);
												} else {
													if (AlarmMinuteNum == curMinute)
														AlarmAt = (TxtAnd
																+ " "
																+ HourShow
																+ " " + ShowedHour);
													else {
														int MinShow = (60 - curMinute)
																+ AlarmMinuteNum;
														HourShow = (HourShow - 1);
														if (HourShow == 1)
															ShowedHour = TxtHour;
														if (MinShow == 1)
															ShowedMinute = TxtMinute;
														AlarmAt = (HourShow
																+ " "
																+ ShowedHour
																+ " " + TxtAnd
																+ " " + MinShow
																+ " " + ShowedMinute);
													}
												}
												Toast.makeText(
														activity,
														NextAlarmIn
																+ "  6 "
																+ Days + " "
																+ AlarmAt,
														Toast.LENGTH_LONG)
														.show();
												TestDay = 2;
											}
										}
									}
								}
								String SelDay;
								int SelDayNum;
								// DifferencePlus keeps the smallest positive gap to a later
								// weekday. DifferenceMoins keeps the largest gap back to an
								// earlier weekday, and 7 minus that gap is the wrap-around
								// distance. Example: today is 6 and the selected days are 2 and 4,
								// so the largest backward gap is 4 and the alarm is in 3 days.
								// DiffMoins starts at 7, so if no earlier day exists
								// DifferenceMoins is 7, and a list of only today's day gives
								// InDays 0, which shows no toast.
								int DifferencePlus = 7;
								int DifferenceMoins = -1;
								int DiffPlus = 7;
								int DiffMoins = 7;
								if (TestDay != 2) {
									// Find the number of days until the next selected week day
									for (int i = 0; i < AlarmsDaysAl.length; i++) {
										SelDay = AlarmsDaysAl[i];
										SelDayNum = Integer.valueOf(SelDay);
										if (SelDayNum > DayOfWeekValue)
											DiffPlus = SelDayNum
													- DayOfWeekValue;
										else if (SelDayNum < DayOfWeekValue) {
											DiffMoins = DayOfWeekValue
													- SelDayNum;
										}
										if (DiffPlus < DifferencePlus)
											DifferencePlus = DiffPlus;
										if (DiffMoins > DifferenceMoins)
											DifferenceMoins = DiffMoins;
									}
									int InDays;
									if (DifferencePlus < 7)
										InDays = DifferencePlus;
									else
										InDays = (7 - DifferenceMoins);
									if (InDays == 1)
										DisplayToastOneDay(1, AlarmHourNum,curHour, AlarmMinuteNum,
												curMinute);
									else if (InDays > 1)
										DisplayToastOneDay(InDays,AlarmHourNum, curHour,AlarmMinuteNum,
												curMinute);
								}
							} else if (CheckAlarmDate)
								Toast.makeText(activity, SetFor + " "
										+ AlarmDaysStr, Toast.LENGTH_LONG)
										.show();
							else {
								// Set a daily alarm
								DisplayToastOneDay(0, AlarmHourNum,
										curHour, AlarmMinuteNum, curMinute);
							}
						}
					} // EndIf "DisplayNextAlarm" saving state activation
				}  // EndIf "DisplayNextAlarm" saving state desactivation
				// The new row goes in at the index FindPosition gives for this id, so the list
				// must keep the same order as the database sort. The checkbox array is rebuilt to
				// the new size, and every checked state is lost.
				int ListPosition = FindPosition(myAlarmID);
				AlarmsArrayList.add(ListPosition, tempAddAlarm);
				AlarmsCheckBoxState = new boolean[AlarmsArrayList.size()];
				AlarmsAdapter.notifyDataSetChanged();
				ListAlarms.setSelection(ListPosition); 
				DisplayNextAlarm(1);
			}

			finally {
				if (curs != null)
					curs.close();
			}
		}

	}


}
