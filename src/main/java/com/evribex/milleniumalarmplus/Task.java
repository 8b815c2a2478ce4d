/*
 * Holds one task's values: the constructor copies its arguments into private fields and the
 * getters hand them back unchanged. There are no setters, so an instance keeps the values it was
 * built with. Most fields are strings even where they hold numbers such as an hour or a year, and
 * nothing here parses or checks them.
 */
package com.evribex.milleniumalarmplus;

/**
 * A row of the Taches table. Tid is the id that a new task is given before the database assigns its own.
 */
class Task {
	/**
	 * Static, so one value is shared by every Task and by any code in the package, not kept per
	 * row.
	 */
	static int Tid;
	private String taskTitle;
	private String taskBody;
	/**
	 * Kept as strings, so a caller that compares or computes with them has to parse them; a null
	 * passed in comes back as null.
	 */
	private String alarmOrNotif;
	private String inTimeOrDate;
	/**
	 * The time parts and the date parts sit side by side. Nothing here requires that only one set
	 * is filled, or that values are in range: a minute of "75" is kept as it is.
	 */
	private String inTimeHour;
	private String inTimeMinute;
	private String dateYear;
	private String dateMonth;
	private String dateDay;
	private String dateDayOfWeek;
	private String dateHour;
	private String dateMinute;
	/**
	 * These flags are strings too, unlike taskStrike and taskPriority below, which are ints.
	 */
	private String taskSoundCheck;
	private String taskVibrateCheck;
	private String taskState;
	private String taskRepeat;
	private String repeating;
	private String repeatNumber;
	private String repeatNumbPosition;
	private String taskRingPath;
	private String taskRingName;
	private String taskRingType;
	private int taskStrike;
	private int taskPriority;
	private long taskSnoozeTimeMillis;

	/**
	 * Arguments follow the order of the field declarations. Most of them are String, so swapping
	 * two still compiles, and a caller must match positions exactly.
	 */
	Task(int id, String taskTitle, String taskBody, String alarmOrNotif, String inTimeOrDate, String inTimeHour, String inTimeMinute, String dateYear, String dateMonth, String dateDay, String dateDayOfWeek, String dateHour, String dateMinute, String taskSoundCheck, String taskVibrateCheck, String taskState, String taskRepeat, String repeating, String repeatNumber, String repeatNumbPosition, String taskRingPath, String taskRingName, String taskRingType, int taskStrike, int taskPriority) {
		this.taskTitle = taskTitle;
		this.taskBody = taskBody;
		this.alarmOrNotif = alarmOrNotif;
		this.inTimeOrDate = inTimeOrDate;
		this.inTimeHour = inTimeHour;
		this.inTimeMinute = inTimeMinute;
		this.dateYear = dateYear;
		this.dateMonth = dateMonth;
		this.dateDay = dateDay;
		this.dateDayOfWeek = dateDayOfWeek;
		this.dateHour = dateHour;
		this.dateMinute = dateMinute;
		this.taskSoundCheck = taskSoundCheck;
		this.taskVibrateCheck = taskVibrateCheck;
		this.taskState = taskState;
		this.taskRepeat = taskRepeat;
		this.repeating = repeating;
		this.repeatNumber = repeatNumber;
		this.repeatNumbPosition = repeatNumbPosition;
		this.taskRingPath = taskRingPath;
		this.taskRingName = taskRingName;
		this.taskRingType = taskRingType;
		this.taskStrike = taskStrike;
		this.taskPriority = taskPriority;
	}
	/**
	 * Each getter returns the stored reference as it is, the same String the constructor received.
	 */
	String getTaskTitle() { return taskTitle; }
	String getTaskBody() { return taskBody; }
	String getAlarmOrNotif() { return alarmOrNotif; }
	String getInTimeOrDate() { return inTimeOrDate; }
	String getInTimeHour() { return inTimeHour; }
	String getInTimeMinute() { return inTimeMinute; }
	String getDateYear() { return dateYear; }
	String getDateMonth() { return dateMonth; }
	String getDateDay() { return dateDay; }
	String getDateDayOfWeek() { return dateDayOfWeek; }
	String getDateHour() { return dateHour; }
	String getDateMinute() { return dateMinute; }
	String getTaskSoundCheck() { return taskSoundCheck; }
	String getTaskVibrateCheck() { return taskVibrateCheck; }
	String getTaskState() { return taskState; }
	String getTaskRepeat() { return taskRepeat; }
	String getRepeating() { return repeating; }
	String getRepeatNumber() { return repeatNumber; }
	String getRepeatNumbPosition() { return repeatNumbPosition; }
	String getTaskRingPath() { return taskRingPath; }
	String getTaskRingName() { return taskRingName; }
	String getTaskRingType() { return taskRingType; }
	int getTaskStrike() { return taskStrike; }
	int getTaskPriority() { return taskPriority; }
	long getTaskSnoozeTimeMillis() { return taskSnoozeTimeMillis; }
}
