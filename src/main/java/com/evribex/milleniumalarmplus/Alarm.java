/*
 * Carries one Alarms row as text fields, plus an int and two long values, for
 * DatabaseHelper.insertAlarm to read through the getters, as AddAlarmActivity's save does. The
 * constructor fills the first nineteen settings, from label to calcDifficulty. The ten fields
 * after them are never assigned in this class, so their getters give null or 0.
 */
package com.evribex.milleniumalarmplus;

/**
 * A row of the Alarms table. The columns added after the first version keep their schema defaults.
 */
class Alarm {
	/** The id that a new alarm carries before it is stored: SQLite then assigns its row id. */
	static final int Aid = 0;
	private String label;
	private String hour;
	private String minute;
	private String type;
	/**
	 * Display text of the repeat days, as read from AlarmSelDaysTxt.
	 */
	private String days;
	/**
	 * Repeat days as "-"-separated Calendar.DAY_OF_WEEK numbers, or null for none.
	 */
	private String daysNum;
	/**
	 * "1" for an active alarm, as AddAlarmActivity stores it.
	 */
	private String state;
	private String volume;
	private String progressVolCheck;
	/**
	 * Ring length in seconds, kept as text.
	 */
	private String duration;
	private String repeatNumb;
	private String snoozeTime;
	/**
	 * Minutes until the next ring after Snooze, kept as text.
	 */
	private String stopMode;
	private String soundPath;
	private String soundName;
	private String vibrateCheck;
	private String vibDuration;
	private String atTimeOrInTime;
	private String calcDifficulty;
	private int mode;
	private String mixed;
	private String runApp;
	private String snzProgress;
	private String skipNext;
	private long nextAlarmTimeMillis;
	private String routines;
	private String dates;
	private String daysOfMonth;
	private long snoozeTimeMillis;

	/**
	 * Every value is kept as given, nulls included. soundPath, soundName and daysNum can be null
	 * straight from preferences.
	 */
	Alarm(int aid, String label, String hour, String minute, String type, String days, String daysNum, String state, String volume, String progressVolCheck, String duration, String repeatNumb, String snoozeTime, String stopMode, String soundPath, String soundName, String vibrateCheck, String vibDuration, String atTimeOrInTime, String calcDifficulty) {
		this.label = label;
		this.hour = hour;
		this.minute = minute;
		this.type = type;
		this.days = days;
		this.daysNum = daysNum;
		this.state = state;
		this.volume = volume;
		this.progressVolCheck = progressVolCheck;
		this.duration = duration;
		this.repeatNumb = repeatNumb;
		this.snoozeTime = snoozeTime;
		this.stopMode = stopMode;
		this.soundPath = soundPath;
		this.soundName = soundName;
		this.vibrateCheck = vibrateCheck;
		this.vibDuration = vibDuration;
		this.atTimeOrInTime = atTimeOrInTime;
		this.calcDifficulty = calcDifficulty;
	}
	String getLabel() { return label; }
	String getHour() { return hour; }
	String getMinute() { return minute; }
	String getType() { return type; }
	String getDays() { return days; }
	String getDaysNum() { return daysNum; }
	String getState() { return state; }
	String getVolume() { return volume; }
	String getProgressVolCheck() { return progressVolCheck; }
	String getDuration() { return duration; }
	String getRepeatNumb() { return repeatNumb; }
	String getSnoozeTime() { return snoozeTime; }
	String getStopMode() { return stopMode; }
	String getSoundPath() { return soundPath; }
	String getSoundName() { return soundName; }
	String getVibrateCheck() { return vibrateCheck; }
	String getVibDuration() { return vibDuration; }
	String getAtTimeOrInTime() { return atTimeOrInTime; }
	String getCalcDifficulty() { return calcDifficulty; }
	int getMode() { return mode; }
	String getMixed() { return mixed; }
	String getRunApp() { return runApp; }
	String getSnzProgress() { return snzProgress; }
	String getSkipNext() { return skipNext; }
	long getNextAlarmTimeMillis() { return nextAlarmTimeMillis; }
	String getRoutines() { return routines; }
	String getDates() { return dates; }
	String getDaysOfMonth() { return daysOfMonth; }
	long getSnoozeTimeMillis() { return snoozeTimeMillis; }
}
