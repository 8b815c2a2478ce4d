/*
 * Carries one timer widget's settings in seventeen private fields that only the package-private
 * constructor sets. Each getter returns its field unchanged, and nothing in the class writes a
 * field afterwards, so changing a setting means building a new object.
 */
package com.evribex.milleniumalarmplus;

/**
 * A row of the TimersWidgets table.
 */
class TimerWidget {
	private String timerWidgetTitle;
	private int timerWidgetRun;
	private String timerWidgetTime;
	private String timerWidgetRingName;
	private String timerWidgetRingPath;
	private int timerWidgetRingDuration;
	private int timerWidgetVibrDuration;
	/**
	 * The ring volume is held as text, unlike the other int settings, so callers get back exactly
	 * the string they passed and must parse it themselves if they need a number.
	 */
	private String timerWidgetRingVolume;
	private int timerWidgetSoundCheck;
	private int timerWidgetVibrateCheck;
	private int timerWidgetNotifCheck;
	private int timerWidgetRestartCheck;
	private int timerWidgetRepeatNum;
	private int timerWidgetColor;
	private int timerWidgetAppID;
	/**
	 * The start time and the snooze time are longs, so millisecond counts beyond the int range
	 * (about 24.8 days) fit without truncation.
	 */
	private long timerWidgetStartTime;
	private long timerWidSnoozeTimeMillis;

	/**
	 * Arguments map one to one onto the fields in declaration order, with no checks: null strings
	 * and any int values are stored as given. Several neighbours share a type, such as ring name
	 * and ring path or the sound and vibrate checks, so swapping two of them still compiles and
	 * shows up only as wrong data.
	 */
	TimerWidget(String timerWidgetTitle, int timerWidgetRun, String timerWidgetTime, String timerWidgetRingName, String timerWidgetRingPath, int timerWidgetRingDuration, int timerWidgetVibrDuration, String timerWidgetRingVolume, int timerWidgetSoundCheck, int timerWidgetVibrateCheck, int timerWidgetNotifCheck, int timerWidgetRestartCheck, int timerWidgetRepeatNum, int timerWidgetColor, int timerWidgetAppID, long timerWidgetStartTime, long timerWidSnoozeTimeMillis) {
		this.timerWidgetTitle = timerWidgetTitle;
		this.timerWidgetRun = timerWidgetRun;
		this.timerWidgetTime = timerWidgetTime;
		this.timerWidgetRingName = timerWidgetRingName;
		this.timerWidgetRingPath = timerWidgetRingPath;
		this.timerWidgetRingDuration = timerWidgetRingDuration;
		this.timerWidgetVibrDuration = timerWidgetVibrDuration;
		this.timerWidgetRingVolume = timerWidgetRingVolume;
		this.timerWidgetSoundCheck = timerWidgetSoundCheck;
		this.timerWidgetVibrateCheck = timerWidgetVibrateCheck;
		this.timerWidgetNotifCheck = timerWidgetNotifCheck;
		this.timerWidgetRestartCheck = timerWidgetRestartCheck;
		this.timerWidgetRepeatNum = timerWidgetRepeatNum;
		this.timerWidgetColor = timerWidgetColor;
		this.timerWidgetAppID = timerWidgetAppID;
		this.timerWidgetStartTime = timerWidgetStartTime;
		this.timerWidSnoozeTimeMillis = timerWidSnoozeTimeMillis;
	}
	String getTimerWidgetTitle() { return timerWidgetTitle; }
	int getTimerWidgetRun() { return timerWidgetRun; }
	String getTimerWidgetTime() { return timerWidgetTime; }
	String getTimerWidgetRingName() { return timerWidgetRingName; }
	String getTimerWidgetRingPath() { return timerWidgetRingPath; }
	int getTimerWidgetRingDuration() { return timerWidgetRingDuration; }
	int getTimerWidgetVibrDuration() { return timerWidgetVibrDuration; }
	String getTimerWidgetRingVolume() { return timerWidgetRingVolume; }
	int getTimerWidgetSoundCheck() { return timerWidgetSoundCheck; }
	int getTimerWidgetVibrateCheck() { return timerWidgetVibrateCheck; }
	int getTimerWidgetNotifCheck() { return timerWidgetNotifCheck; }
	int getTimerWidgetRestartCheck() { return timerWidgetRestartCheck; }
	int getTimerWidgetRepeatNum() { return timerWidgetRepeatNum; }
	int getTimerWidgetColor() { return timerWidgetColor; }
	int getTimerWidgetAppID() { return timerWidgetAppID; }
	long getTimerWidgetStartTime() { return timerWidgetStartTime; }
	long getTimerWidSnoozeTimeMillis() { return timerWidSnoozeTimeMillis; }
}
