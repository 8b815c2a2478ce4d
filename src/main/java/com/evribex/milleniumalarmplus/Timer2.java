/*
 * Holds one timer's settings as a plain value object. The constructor copies all fifteen arguments
 * into private fields and the getters return them unchanged. There are no setters, so an instance
 * does not change after it is built.
 */
package com.evribex.milleniumalarmplus;

/**
 * A row of the Timers table.
 */
class Timer2 {
	private String timerTitle;
	private int timerRun;
	/**
	 * The time and the volume are strings, while the durations, check flags and repeat count are
	 * ints and the start and snooze times are longs. Nothing checks their ranges.
	 */
	private String timerTime;
	private String timerRingName;
	private String timerRingPath;
	private int timerRingDuration;
	private int timerVibrDuration;
	private String timerRingVolume;
	private int timerSoundCheck;
	private int timerVibrateCheck;
	private int timerNotifCheck;
	private int timerRestartCheck;
	private int timerRepeatNum;
	private long timerStartTime;
	private long timerSnoozeTimeMillis;

	/**
	 * Parameter order follows field order. Neighbouring parameters often share a type, such as the
	 * two durations or the four check ints, so a swapped argument compiles without error.
	 */
	Timer2(String timerTitle, int timerRun, String timerTime, String timerRingName, String timerRingPath, int timerRingDuration, int timerVibrDuration, String timerRingVolume, int timerSoundCheck, int timerVibrateCheck, int timerNotifCheck, int timerRestartCheck, int timerRepeatNum, long timerStartTime, long timerSnoozeTimeMillis) {
		this.timerTitle = timerTitle;
		this.timerRun = timerRun;
		this.timerTime = timerTime;
		this.timerRingName = timerRingName;
		this.timerRingPath = timerRingPath;
		this.timerRingDuration = timerRingDuration;
		this.timerVibrDuration = timerVibrDuration;
		this.timerRingVolume = timerRingVolume;
		this.timerSoundCheck = timerSoundCheck;
		this.timerVibrateCheck = timerVibrateCheck;
		this.timerNotifCheck = timerNotifCheck;
		this.timerRestartCheck = timerRestartCheck;
		this.timerRepeatNum = timerRepeatNum;
		this.timerStartTime = timerStartTime;
		this.timerSnoozeTimeMillis = timerSnoozeTimeMillis;
	}
	/**
	 * Getters only read; an instance cannot be changed after construction.
	 */
	String getTimerTitle() { return timerTitle; }
	int getTimerRun() { return timerRun; }
	String getTimerTime() { return timerTime; }
	String getTimerRingName() { return timerRingName; }
	String getTimerRingPath() { return timerRingPath; }
	int getTimerRingDuration() { return timerRingDuration; }
	int getTimerVibrDuration() { return timerVibrDuration; }
	String getTimerRingVolume() { return timerRingVolume; }
	int getTimerSoundCheck() { return timerSoundCheck; }
	int getTimerVibrateCheck() { return timerVibrateCheck; }
	int getTimerNotifCheck() { return timerNotifCheck; }
	int getTimerRestartCheck() { return timerRestartCheck; }
	int getTimerRepeatNum() { return timerRepeatNum; }
	long getTimerStartTime() { return timerStartTime; }
	long getTimerSnoozeTimeMillis() { return timerSnoozeTimeMillis; }
}
