/*
 * Stores the app's data in one SQLite file of six tables (Alarms, Persons, Taches, Timers,
 * TimersWidgets and WorldClock) and turns model objects into rows. Each insert method opens the
 * writable database, puts every getter's value under its column-name constant, inserts one row and
 * closes, leaving the primary key to SQLite. The *TableSql methods hold each table's full current
 * schema. onCreate runs them for a new file, and onUpgrade brings an older file forward by trying
 * every ALTER and CREATE and ignoring those that fail because the column or table already exists.
 * contactValues and the MILL_COLUMN_KEYS arrays are static and package-visible, so they can be
 * used without an instance.
 */
package com.evribex.milleniumalarmplus;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Inherits SQLiteOpenHelper's single cached database per instance, so all methods of one helper
 * share the same SQLiteDatabase object.
 */
class DatabaseHelper extends SQLiteOpenHelper{
	
	/**
	 * Only records the name and version; the file is opened, and onCreate or onUpgrade run, when a
	 * get…Database call first needs it. The null factory selects the default cursors.
	 */
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	/**
	 * Writes one Alarms row from every field of alarm. Aid is left out, so SQLite assigns the
	 * INTEGER PRIMARY KEY itself, usually one above the largest in use, for example 5 after rows 1
	 * to 4. Every column named here must exist in the open file, so a new one also needs its ALTER
	 * in onUpgrade. Otherwise insert logs the SQL error and returns -1 instead of throwing, and no
	 * row is added.
	 */
	void insertAlarm(Alarm alarm){
		SQLiteDatabase db = getWritableDatabase();
		final ContentValues contentValues = new ContentValues();
		contentValues.put(AlarmLabel, alarm.getLabel());
		contentValues.put(AlarmHour, alarm.getHour());
		contentValues.put(AlarmMinute, alarm.getMinute());
		contentValues.put(AlarmType, alarm.getType());
		contentValues.put(AlarmDays, alarm.getDays());
		contentValues.put(AlarmDaysNum, alarm.getDaysNum());
		contentValues.put(AlarmState, alarm.getState());
		contentValues.put(AlarmVolume, alarm.getVolume());
		contentValues.put(AlarmPrgressVolCheck, alarm.getProgressVolCheck());
		contentValues.put(AlarmDuration, alarm.getDuration());
		contentValues.put(AlarmRepteatNumb, alarm.getRepeatNumb());
		contentValues.put(AlarmSnoozeTime, alarm.getSnoozeTime());
		contentValues.put(AlarmStopMode, alarm.getStopMode());
		contentValues.put(AlarmSoundPath, alarm.getSoundPath());
		contentValues.put(AlarmSoundName, alarm.getSoundName());
		contentValues.put(AlarmVibrateCheck, alarm.getVibrateCheck());
		contentValues.put(AlarmVibDuration, alarm.getVibDuration());
		contentValues.put(AtTimeOrInTime, alarm.getAtTimeOrInTime());
		contentValues.put(AlarmCalcDifficulty, alarm.getCalcDifficulty());
		contentValues.put(AlarmMode, alarm.getMode());
		contentValues.put(AlarmMixed, alarm.getMixed());
		contentValues.put(AlarmRunApp, alarm.getRunApp());
		contentValues.put(AlarmSnzProgress, alarm.getSnzProgress());
		contentValues.put(AlarmSkipNext, alarm.getSkipNext());
		contentValues.put(NextAlarmTimeMillis, alarm.getNextAlarmTimeMillis());
		contentValues.put(AlarmRoutines, alarm.getRoutines());
		contentValues.put(AlarmDates, alarm.getDates());
		contentValues.put(AlarmDaysOfMonth, alarm.getDaysOfMonth());
		contentValues.put(AlarmSnoozeTimeMillis, alarm.getSnoozeTimeMillis());

		db.insert(TABLE_ALARMS, null, contentValues);
		// Closing releases the helper's cached database, so the next get…Database call on this
		// helper reopens it, and anyone still holding this same SQLiteDatabase object finds it
		// closed.
		db.close();

	}
	/**
	 * Inserts one Persons row through contactValues, so inserts share that method's column
	 * mapping; SQLite assigns the id.
	 */
	void insertContact(Contact contact){
		SQLiteDatabase db = getWritableDatabase();
		db.insert(TABLE_CONTACTS, null, contactValues(contact));
		db.close();

	}
	/** A Persons row's columns, as insertContact stores them and AddContactActivity updates them. */
	static ContentValues contactValues(Contact contact){
		// Cid is never put, so an update made from these values keeps the row's id and an insert
		// gets a fresh one. SoundCheck and VibrateCheck are put in the reverse of their order in
		// contactTableSql, which does not matter because ContentValues address columns by name.
		final ContentValues contentValues = new ContentValues();
		contentValues.put(nom, contact.getLastName());
		contentValues.put(prenom, contact.getFirstName());
		contentValues.put(DateBirth, contact.getDateBirth());
		contentValues.put(Year, contact.getYear());
		contentValues.put(Month, contact.getMonth());
		contentValues.put(Day, contact.getDay());
		contentValues.put(Hour, contact.getHour());
		contentValues.put(Minute, contact.getMinute());
		contentValues.put(PhoneNumb, contact.getPhoneNumb());
		contentValues.put(EmailAdress, contact.getEmailAdress());
		contentValues.put(VibrateCheck, contact.getVibrateCheck());
		contentValues.put(SoundCheck, contact.getSoundCheck());
		contentValues.put(MonthNum, contact.getMonthNum());
		contentValues.put(DayofWeek, contact.getDayOfWeek());
		contentValues.put(ContactPicture, contact.getContactPicture());
		contentValues.put(ActivBirthday, contact.getActivBirthday());
		contentValues.put(MoreInfos, contact.getMoreInfos());
		contentValues.put(ContactInfoState, contact.getContactInfoState());
		contentValues.put(ContactGroup, contact.getContactGroup());
		contentValues.put(ContactEventName, contact.getContactEventName());
		contentValues.put(ContactEventDate, contact.getContactEventDate());
		contentValues.put(ContactSnoozeTimeMillis, contact.getContactSnoozeTimeMillis());
		return contentValues;
	}	
	/**
	 * Writes one Taches row from every field of task, with Tid assigned by SQLite. TaskStrike and
	 * TaskPriority are always written here, so their schema defaults of 0 and 6 matter for rows
	 * that predated those columns, not for rows written here.
	 */
	void insertTask(Task task){
		SQLiteDatabase db = getWritableDatabase();
		final ContentValues contentValues = new ContentValues();
		contentValues.put(TaskTitle, task.getTaskTitle());
		contentValues.put(TaskBody, task.getTaskBody());
		contentValues.put(AlarmOrNotif, task.getAlarmOrNotif());
		contentValues.put(InTimeOrDate, task.getInTimeOrDate());
		contentValues.put(InTimeHour, task.getInTimeHour());
		contentValues.put(InTimeMinute, task.getInTimeMinute());
		contentValues.put(DateYear, task.getDateYear());
		contentValues.put(DateMonth, task.getDateMonth());
		contentValues.put(DateDay, task.getDateDay());
		contentValues.put(DateDayOfWeek, task.getDateDayOfWeek());
		contentValues.put(DateHour, task.getDateHour());
		contentValues.put(DateMinute, task.getDateMinute());
		contentValues.put(TaskSoundCheck, task.getTaskSoundCheck());
		contentValues.put(TaskVibrateCheck, task.getTaskVibrateCheck());
		contentValues.put(TaskState, task.getTaskState());
		contentValues.put(TaskRepeat, task.getTaskRepeat());
		contentValues.put(Repeating, task.getRepeating());
		contentValues.put(RepeatNumber, task.getRepeatNumber());
		contentValues.put(RepeatNumbPosition, task.getRepeatNumbPosition());
		contentValues.put(TaskRingPath, task.getTaskRingPath());
		contentValues.put(TaskRingName, task.getTaskRingName());
		contentValues.put(TaskRingType, task.getTaskRingType());
		contentValues.put(TaskStrike, task.getTaskStrike());
		contentValues.put(TaskPriority, task.getTaskPriority());
		contentValues.put(TaskSnoozeTimeMillis, task.getTaskSnoozeTimeMillis());

		db.insert(TABLE_TASKS, null, contentValues);
		db.close();

	}
	/**
	 * Every task as "title body", ordered by title then body, the way SaveSpokenTask reads Taches
	 * to refuse a task that already exists. The helper's database stays open for the caller.
	 */
	ArrayList<String> testTask(){
		ArrayList<String> tasks = new ArrayList<>();
		// The ORDER BY compares titles, then bodies, ignoring case, so "apple" sorts before
		// "Banana"; try-with-resources closes the cursor even when a read throws.
		try (Cursor cursor = getReadableDatabase().query(TABLE_TASKS, new String[]{TaskTitle, TaskBody}, null, null, null, null,
				TaskTitle + " COLLATE NOCASE asc, " + TaskBody + " COLLATE NOCASE asc")) {
			while (cursor.moveToNext()) {
				// Title and body join with one space, so different rows can give the same string:
				// title "a b" with body "c" and title "a" with body "b c" both yield "a b c".
				tasks.add(cursor.getString(0) + " " + cursor.getString(1));
			}
		}
		return tasks;
	}
	/**
	 * Writes one Timers row with every timer field, with Tmid assigned by SQLite. In files created
	 * before TimerStartTime and TimerSnoozeTimeMillis existed, both columns appear only once
	 * onUpgrade's ALTERs have run, and this insert needs both.
	 */
	void insertTimer(Timer2 timer){
		SQLiteDatabase db = getWritableDatabase();
		final ContentValues contentValues = new ContentValues();
		contentValues.put(TimerTitle, timer.getTimerTitle());
		contentValues.put(TimerRun, timer.getTimerRun());
		contentValues.put(TimerTime, timer.getTimerTime());
		contentValues.put(TimerRingName, timer.getTimerRingName());
		contentValues.put(TimerRingPath, timer.getTimerRingPath());
		contentValues.put(TimerRingDuration, timer.getTimerRingDuration());
		contentValues.put(TimerVibrDuration, timer.getTimerVibrDuration());
		contentValues.put(TimerRingVolume, timer.getTimerRingVolume());
		contentValues.put(TimerSoundCheck, timer.getTimerSoundCheck());
		contentValues.put(TimerVibrateCheck, timer.getTimerVibrateCheck());
		contentValues.put(TimerNotifCheck, timer.getTimerNotifCheck());
		contentValues.put(TimerRestartCheck, timer.getTimerRestartCheck());
		contentValues.put(TimerRepeatNum, timer.getTimerRepeatNum());
		contentValues.put(TimerStartTime, timer.getTimerStartTime());
		contentValues.put(TimerSnoozeTimeMillis, timer.getTimerSnoozeTimeMillis());

		db.insert(TABLE_Timers, null, contentValues);
		db.close();

	}
	/**
	 * Same pattern for TimersWidgets, with TWidmid assigned by SQLite; TimerWidgetAppID and
	 * TimerWidgetColor are plain INTEGER columns stored beside that key.
	 */
	void insertTimerWidget(TimerWidget timer2){
		SQLiteDatabase db = getWritableDatabase();
		final ContentValues contentValues = new ContentValues();
		contentValues.put(TimerWidgetTitle, timer2.getTimerWidgetTitle());
		contentValues.put(TimerWidgetRun, timer2.getTimerWidgetRun());
		contentValues.put(TimerWidgetTime, timer2.getTimerWidgetTime());
		contentValues.put(TimerWidgetRingName, timer2.getTimerWidgetRingName());
		contentValues.put(TimerWidgetRingPath, timer2.getTimerWidgetRingPath());
		contentValues.put(TimerWidgetRingDuration, timer2.getTimerWidgetRingDuration());
		contentValues.put(TimerWidgetVibrDuration, timer2.getTimerWidgetVibrDuration());
		contentValues.put(TimerWidgetRingVolume, timer2.getTimerWidgetRingVolume());
		contentValues.put(TimerWidgetSoundCheck, timer2.getTimerWidgetSoundCheck());
		contentValues.put(TimerWidgetVibrateCheck, timer2.getTimerWidgetVibrateCheck());
		contentValues.put(TimerWidgetNotifCheck, timer2.getTimerWidgetNotifCheck());
		contentValues.put(TimerWidgetRestartCheck, timer2.getTimerWidgetRestartCheck());
		contentValues.put(TimerWidgetRepeatNum, timer2.getTimerWidgetRepeatNum());
		contentValues.put(TimerWidgetColor, timer2.getTimerWidgetColor());
		contentValues.put(TimerWidgetAppID, timer2.getTimerWidgetAppID());
		contentValues.put(TimerWidgetStartTime, timer2.getTimerWidgetStartTime());
		contentValues.put(TimerWidSnoozeTimeMillis, timer2.getTimerWidSnoozeTimeMillis());

		db.insert(TABLE_TimerWidgets, null, contentValues);
		db.close();
	}
	/**
	 * Adds a WorldClock row. CityID is a plain TEXT column with no UNIQUE constraint, so adding
	 * the same city twice yields two rows with different WCid keys.
	 */
	void insertWorldClockCity(WorldClockCity city){
		SQLiteDatabase db = getWritableDatabase();
		final ContentValues contentValues = new ContentValues();
		contentValues.put(CityID, city.getCityID());
		contentValues.put(CityName, city.getCityName());
		contentValues.put(CityCountry, city.getCityCountry());

		db.insert(TABLE_CLOCK, null, contentValues);
		db.close();

	}

	/**
	 * Full current Alarms schema, shared by onCreate and by onUpgrade when the table is missing.
	 * TEXT columns have text affinity, so a number stored in them, such as hour 7, is kept as the
	 * text '7' and still reads back with getInt. Columns added later by ALTER go to the end of an
	 * old table, so rows must be read by column name, not by position.
	 */
	public String alarmTableSql(){
		return "CREATE TABLE " + TABLE_ALARMS + "(" + Aid + " INTEGER PRIMARY KEY,"
				+ AlarmLabel + " TEXT,"
				+ AlarmHour + " TEXT,"
				+ AlarmMinute + " TEXT,"
				+ AlarmType + " TEXT,"
				+ AlarmDays + " TEXT,"
				+ AlarmDaysNum + " TEXT,"
				+ AlarmState + " TEXT,"
				+ AlarmVolume + " TEXT,"
				+ AlarmPrgressVolCheck + " TEXT,"
				+ AlarmDuration + " TEXT,"
				+ AlarmRepteatNumb + " TEXT,"
				+ AlarmSnoozeTime + " TEXT,"
				+ AlarmStopMode + " TEXT,"
				+ AlarmSoundPath + " TEXT,"
				+ AlarmSoundName + " TEXT,"
				+ AlarmVibrateCheck + " TEXT,"
				+ AlarmVibDuration + " TEXT,"
				+ AtTimeOrInTime + " TEXT,"
				+ AlarmCalcDifficulty + " TEXT,"
				+ AlarmMode + " INTEGER DEFAULT 0,"
				+ AlarmMixed + " TEXT,"
				+ AlarmRunApp + " TEXT,"
				+ AlarmSnzProgress + " TEXT,"
				+ AlarmSkipNext + " TEXT,"
				+ NextAlarmTimeMillis + " INTEGER DEFAULT 0,"
				+ AlarmRoutines + " TEXT,"
				+ AlarmDates + " TEXT,"
				+ AlarmDaysOfMonth + " TEXT,"
				+ AlarmSnoozeTimeMillis + " INTEGER DEFAULT 0)";
	}
	/**
	 * Persons schema on one line: the key column is "id" and ContactPicture is a BLOB.
	 * ActivBirthday defaults to 1, while ContactInfoState and ContactSnoozeTimeMillis default to
	 * 0.
	 */
	public String contactTableSql(){
		return "CREATE TABLE " + TABLE_CONTACTS +"(" + Cid + " INTEGER PRIMARY KEY," + nom + " TEXT," + prenom + " TEXT," + DateBirth + " TEXT," + Year + " TEXT," + Month + " TEXT," + Day + " TEXT," + Hour + " TEXT," + Minute + " TEXT," + PhoneNumb + " TEXT," + EmailAdress + " TEXT," + SoundCheck + " TEXT," + VibrateCheck + " TEXT," + MonthNum + " TEXT," + DayofWeek + " TEXT,"+ ContactPicture + " BLOB," + ActivBirthday + " INTEGER DEFAULT 1," + MoreInfos + " TEXT," + ContactInfoState + " INTEGER DEFAULT 0," + ContactGroup + " TEXT," + ContactEventName + " TEXT," + ContactEventDate + " TEXT," + ContactSnoozeTimeMillis + " INTEGER DEFAULT 0" + ")";
	}
	/**
	 * Taches schema. TaskPriority defaults to 6, and TaskStrike and TaskSnoozeTimeMillis default
	 * to 0, the same defaults onUpgrade uses when it adds these columns, so new and upgraded files
	 * agree.
	 */
	public String taskTableSql(){
		return "CREATE TABLE " + TABLE_TASKS + "(" + Tid + " INTEGER PRIMARY KEY,"
				+ TaskTitle + " TEXT,"
				+ TaskBody + " TEXT,"
				+ AlarmOrNotif + " TEXT,"
				+ InTimeOrDate + " TEXT,"
				+ InTimeHour + " TEXT,"
				+ InTimeMinute + " TEXT,"
				+ DateYear + " TEXT,"
				+ DateMonth + " TEXT,"
				+ DateDay + " TEXT,"
				+ DateDayOfWeek + " TEXT,"
				+ DateHour + " TEXT,"
				+ DateMinute + " TEXT,"
				+ TaskSoundCheck + " TEXT,"
				+ TaskVibrateCheck + " TEXT,"
				+ TaskState + " TEXT,"
				+ TaskRepeat + " TEXT,"
				+ Repeating + " TEXT,"
				+ RepeatNumber + " TEXT,"
				+ RepeatNumbPosition + " TEXT,"
				+ TaskRingPath + " TEXT,"
				+ TaskRingName + " TEXT,"
				+ TaskRingType + " TEXT,"
				+ TaskStrike + " INTEGER DEFAULT 0,"
				+ TaskPriority + " INTEGER DEFAULT 6,"
				+ TaskSnoozeTimeMillis + " INTEGER DEFAULT 0)";
	}
	/**
	 * Timers schema. Unlike Alarms, most timer flags and durations are INTEGER columns, while
	 * TimerTime and TimerRingVolume stay TEXT; the last three columns default to 0.
	 */
	public String timerTableSql(){
		return "CREATE TABLE " + TABLE_Timers +"(" + Tmid + " INTEGER PRIMARY KEY,"
				+ TimerTitle + " TEXT,"
				+ TimerRun + " INTEGER,"
				+ TimerTime + " TEXT,"
				+ TimerRingName + " TEXT,"
				+ TimerRingPath + " TEXT,"
				+ TimerRingDuration + " INTEGER,"
				+ TimerVibrDuration + " INTEGER,"
				+ TimerRingVolume + " TEXT,"
				+ TimerSoundCheck + " INTEGER,"
				+ TimerVibrateCheck + " INTEGER,"
				+ TimerNotifCheck + " INTEGER,"
				+ TimerRestartCheck + " INTEGER,"
				+ TimerRepeatNum + " INTEGER DEFAULT 0,"
				+ TimerStartTime + " INTEGER DEFAULT 0,"
				+ TimerSnoozeTimeMillis + " INTEGER DEFAULT 0)";
	}
	/**
	 * TimersWidgets schema: the Timers columns plus TimerWidgetColor and TimerWidgetAppID, keyed
	 * by TWidmid.
	 */
	public String timerWidgetTableSql(){
		return "CREATE TABLE " + TABLE_TimerWidgets +"(" + TWidmid + " INTEGER PRIMARY KEY,"
				+ TimerWidgetTitle + " TEXT,"
				+ TimerWidgetRun + " INTEGER,"
				+ TimerWidgetTime + " TEXT,"
				+ TimerWidgetRingName + " TEXT,"
				+ TimerWidgetRingPath + " TEXT,"
				+ TimerWidgetRingDuration + " INTEGER,"
				+ TimerWidgetVibrDuration + " INTEGER,"
				+ TimerWidgetRingVolume + " TEXT,"
				+ TimerWidgetSoundCheck + " INTEGER,"
				+ TimerWidgetVibrateCheck + " INTEGER,"
				+ TimerWidgetNotifCheck + " INTEGER,"
				+ TimerWidgetRestartCheck + " INTEGER,"
				+ TimerWidgetRepeatNum + " INTEGER DEFAULT 0,"
				+ TimerWidgetColor + " INTEGER,"
				+ TimerWidgetAppID + " INTEGER,"
				+ TimerWidgetStartTime + " INTEGER DEFAULT 0,"
				+ TimerWidSnoozeTimeMillis + " INTEGER DEFAULT 0)";
	}
	/**
	 * WorldClock schema: the WCid key plus three TEXT columns.
	 */
	public String worldClockTableSql(){
		return "CREATE TABLE " + TABLE_CLOCK +"(" + WCid + " INTEGER PRIMARY KEY,"
				+ CityID + " TEXT,"
				+ CityName + " TEXT,"
				+ CityCountry + " TEXT)";
	}
	/**
	 * SQLiteOpenHelper calls this once, for a file whose stored version is still 0, inside a
	 * transaction it commits after this returns. Because each execSQL failure is caught, the
	 * method always returns normally. The helper therefore stamps DATABASE_VERSION even if a
	 * CREATE failed, and onUpgrade will not revisit that table until the version is raised.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// All six statements are built before any runs; only the execSQL calls can fail.
		String CREATE_CONTACTS_TABLE = contactTableSql();
		String CREATE_TASKS_TABLE = taskTableSql();
		String CREATE_ALARMS_TABLE = alarmTableSql();
		String CREATE_TIMERS_TABLE = timerTableSql();
		String CREATE_TIMERS_WIDGETS_TABLE = timerWidgetTableSql();
		String CREATE_CLOCKS_TABLE = worldClockTableSql();

		// Ensure each CREATE is executed in its own try/catch scope
		try {
			db.execSQL(CREATE_CONTACTS_TABLE);
		} catch (Exception ignored) {}
		try {
			db.execSQL(CREATE_TASKS_TABLE);
		} catch (Exception ignored) {}
		try {
			db.execSQL(CREATE_ALARMS_TABLE);
		} catch (Exception ignored) {}
		try {
			db.execSQL(CREATE_TIMERS_TABLE);
		} catch (Exception ignored) {}
		try {
			db.execSQL(CREATE_TIMERS_WIDGETS_TABLE);
		} catch (Exception ignored) {}
		try {
			db.execSQL(CREATE_CLOCKS_TABLE);
		} catch (Exception ignored) {}
	}

	/**
	 * SQLiteOpenHelper calls this only when the stored version is below DATABASE_VERSION, so the
	 * test on the next line always holds for those calls.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// No step depends on oldVersion: every ALTER and CREATE is tried on every upgrade, each in
		// its own catch, so one that fails because its column or table already exists does not
		// stop the next. For example, when upgrading a version 11 file that already has AlarmMode,
		// that ALTER fails with a duplicate column error and AlarmMixed is still added. A new
		// column therefore needs its place in the matching *TableSql method, an ALTER here and a
		// higher DATABASE_VERSION.
		if (oldVersion < newVersion)
		{
			// كل تعديل ملفوف في try/catch خاص به
			try { db.execSQL("ALTER TABLE " + TABLE_ALARMS + " ADD COLUMN " + AlarmMode + " INTEGER DEFAULT 0"); } catch (Exception ignored) {}
			// ADD COLUMN puts the column at the end of the table; existing rows read NULL for TEXT
			// columns and the declared default for INTEGER DEFAULT columns.
			try { db.execSQL("ALTER TABLE " + TABLE_ALARMS + " ADD COLUMN " + AlarmMixed + " TEXT"); } catch (Exception ignored) {}
			try { db.execSQL("ALTER TABLE " + TABLE_ALARMS + " ADD COLUMN " + AlarmRunApp + " TEXT"); } catch (Exception ignored) {}
			try { db.execSQL("ALTER TABLE " + TABLE_ALARMS + " ADD COLUMN " + AlarmSnzProgress + " TEXT"); } catch (Exception ignored) {}
			try { db.execSQL("ALTER TABLE " + TABLE_ALARMS + " ADD COLUMN " + AlarmSkipNext + " TEXT"); } catch (Exception ignored) {}
			try { db.execSQL("ALTER TABLE " + TABLE_ALARMS + " ADD COLUMN " + NextAlarmTimeMillis + " INTEGER DEFAULT 0"); } catch (Exception ignored) {}
			try { db.execSQL("ALTER TABLE " + TABLE_ALARMS + " ADD COLUMN " + AlarmRoutines + " TEXT"); } catch (Exception ignored) {}
			try { db.execSQL("ALTER TABLE " + TABLE_ALARMS + " ADD COLUMN " + AlarmDates + " TEXT"); } catch (Exception ignored) {}
			try { db.execSQL("ALTER TABLE " + TABLE_ALARMS + " ADD COLUMN " + AlarmDaysOfMonth + " TEXT"); } catch (Exception ignored) {}
			try { db.execSQL("ALTER TABLE " + TABLE_ALARMS + " ADD COLUMN " + AlarmSnoozeTimeMillis + " INTEGER DEFAULT 0"); } catch (Exception ignored) {}

			// These ALTERs run before the Timers and TimersWidgets CREATEs below. On a file
			// without those tables they fail and are ignored, and the CREATEs then make the tables
			// with these columns included.
			try { db.execSQL("ALTER TABLE " + TABLE_Timers + " ADD COLUMN " + TimerStartTime + " INTEGER DEFAULT 0"); } catch (Exception ignored) {}
			try { db.execSQL("ALTER TABLE " + TABLE_TimerWidgets + " ADD COLUMN " + TimerWidgetStartTime + " INTEGER DEFAULT 0"); } catch (Exception ignored) {}
			try { db.execSQL("ALTER TABLE " + TABLE_Timers + " ADD COLUMN " + TimerSnoozeTimeMillis + " INTEGER DEFAULT 0"); } catch (Exception ignored) {}
			try { db.execSQL("ALTER TABLE " + TABLE_TimerWidgets + " ADD COLUMN " + TimerWidSnoozeTimeMillis + " INTEGER DEFAULT 0"); } catch (Exception ignored) {}

			// إنشاء جداول المؤقتات إن لم تكن موجودة
			try
			{
				// The Timers CREATE has its own inner try, so an existing Timers table does not
				// skip the TimersWidgets CREATE.
				String CREATE_TIMERS_TABLE = timerTableSql(); 
				String CREATE_TIMERS_WIDGETS_TABLE = timerWidgetTableSql(); 
				try { db.execSQL(CREATE_TIMERS_TABLE); } catch (Exception ignored) {}
				db.execSQL(CREATE_TIMERS_WIDGETS_TABLE);
			}catch (Exception ignored){ }
			
			try
			{
				// On a file that already has WorldClock, this CREATE fails with "table already
				// exists" and the catch skips it.
				String CREATE_CLOCKS_TABLE = worldClockTableSql();
				db.execSQL(CREATE_CLOCKS_TABLE);
			}catch (Exception ignored){ }
			
			// Existing contacts read ActivBirthday 1, and ContactInfoState and
			// ContactSnoozeTimeMillis 0, from these defaults; the other added contact columns
			// start as NULL.
			try { db.execSQL("ALTER TABLE " + TABLE_CONTACTS + " ADD COLUMN " + ActivBirthday + " INTEGER DEFAULT 1"); } catch (Exception ignored) { }
			try { db.execSQL("ALTER TABLE " + TABLE_CONTACTS + " ADD COLUMN " + MoreInfos + " TEXT"); } catch (Exception ignored) { }
			try { db.execSQL("ALTER TABLE " + TABLE_CONTACTS + " ADD COLUMN " + ContactInfoState + " INTEGER DEFAULT 0"); } catch (Exception ignored) { }
			try { db.execSQL("ALTER TABLE " + TABLE_CONTACTS + " ADD COLUMN " + ContactGroup + " TEXT"); } catch (Exception ignored) { }
			try { db.execSQL("ALTER TABLE " + TABLE_CONTACTS + " ADD COLUMN " + ContactEventName + " TEXT"); } catch (Exception ignored) { }
			try { db.execSQL("ALTER TABLE " + TABLE_CONTACTS + " ADD COLUMN " + ContactEventDate + " TEXT"); } catch (Exception ignored) { }
			try { db.execSQL("ALTER TABLE " + TABLE_CONTACTS + " ADD COLUMN " + ContactSnoozeTimeMillis + " INTEGER DEFAULT 0"); } catch (Exception ignored) { }
			
// Existing tasks read TaskStrike 0, TaskPriority 6 and TaskSnoozeTimeMillis 0 from these defaults.
try { db.execSQL("ALTER TABLE " + TABLE_TASKS + " ADD COLUMN " + TaskStrike + " INTEGER DEFAULT 0"); } catch (Exception ignored) {}
try { db.execSQL("ALTER TABLE " + TABLE_TASKS + " ADD COLUMN " + TaskPriority + " INTEGER DEFAULT 6"); } catch (Exception ignored) {} 
try { db.execSQL("ALTER TABLE " + TABLE_TASKS + " ADD COLUMN " + TaskSnoozeTimeMillis + " INTEGER DEFAULT 0"); } catch (Exception ignored) {}

			// إنشاء الجداول إن لم تكن موجودة
			try { db.execSQL(contactTableSql()); } catch (Exception ignored) {}
			// Together with the Persons CREATE just above, these run after every ALTER. Where a
			// table is missing, its ALTERs have already failed, and the CREATE builds it with the
			// full current schema; where it exists, the CREATE throws and is ignored.
			try { db.execSQL(taskTableSql()); } catch (Exception ignored) {}
			try { db.execSQL(alarmTableSql()); } catch (Exception ignored) {}
		}
	}


	/**
	 * Raising this makes SQLiteOpenHelper run onUpgrade on each install whose file holds a lower
	 * version; a new file goes through onCreate and gets this version directly.
	 */
	private static final int DATABASE_VERSION = 12;
	/**
	 * The file name under the app's database directory; another name would open a separate, empty
	 * database.
	 */
	private static final String DATABASE_NAME = "milleniumalarm.db"; 

	/**
	 * Persons column names. Each string is the SQL identifier itself, so changing one renames the
	 * column only in newly created tables, and inserts into older files would then name a column
	 * they lack.
	 */
	private static final String nom = "nom";
	private static final String prenom = "prenom";
	private static final String DateBirth = "DateBirth";
	private static final String Year = "Year";
	private static final String Month = "Month";
	private static final String Day = "Day";
	private static final String Hour = "Hour";
	private static final String Minute = "Minute";
	private static final String PhoneNumb = "PhoneNumb";
	private static final String EmailAdress = "EmailAdress";
	private static final String VibrateCheck = "VibrateCheck";
	private static final String SoundCheck = "SoundCheck";
	private static final String MonthNum = "MonthNum";
	private static final String DayofWeek = "DayofWeek";
	private static final String ContactPicture = "ContactPicture";
	private static final String ActivBirthday = "ActivBirthday";
	private static final String MoreInfos = "MoreInfos";
	private static final String ContactInfoState = "ContactInfoState";
	private static final String ContactGroup = "ContactGroup";
	private static final String ContactEventName = "ContactEventName";
	private static final String ContactEventDate = "ContactEventDate";

	private static final String ContactSnoozeTimeMillis = "ContactSnoozeTimeMillis";
	/**
	 * The Persons key column is called "id", unlike the other tables' keys Aid, Tid, Tmid, TWidmid
	 * and WCid.
	 */
	private static final String Cid = "id"; 
	
	/**
	 * Alarms table and its column names. The last ten, from AlarmMode on, are the ones onUpgrade
	 * adds to older files.
	 */
	private static final String TABLE_ALARMS = "Alarms";
	private static final String Aid = "Aid"; 
	private static final String AlarmLabel = "AlarmLabel";
	private static final String AlarmHour = "AlarmHour";
	private static final String AlarmMinute = "AlarmMinute";
	private static final String AlarmType = "AlarmType";
	private static final String AlarmDays = "AlarmDays";
	private static final String AlarmDaysNum = "AlarmDaysNum";
	private static final String AlarmState = "AlarmState";
	private static final String AlarmVolume = "AlarmVolume"; 
	private static final String AlarmPrgressVolCheck = "AlarmPrgressVolCheck";
	private static final String AlarmDuration = "AlarmDuration";
	private static final String AlarmRepteatNumb = "AlarmRepteatNumb";
	private static final String AlarmSnoozeTime = "AlarmSnoozeTime";
	private static final String AlarmStopMode = "AlarmStopMode";
	private static final String AlarmSoundPath = "AlarmSoundPath";
	private static final String AlarmSoundName = "AlarmSoundName";
	private static final String AlarmVibrateCheck = "AlarmVibrateCheck";
	private static final String AlarmVibDuration = "AlarmVibDuration";
	private static final String AtTimeOrInTime = "AtTimeOrInTime";
	private static final String AlarmCalcDifficulty = "AlarmCalcDifficulty";
	private static final String AlarmMode = "AlarmMode";
	private static final String AlarmMixed = "AlarmMixed";
	private static final String AlarmRunApp = "AlarmRunApp";
	private static final String AlarmSnzProgress = "AlarmSnzProgress";
	private static final String AlarmSkipNext = "AlarmSkipNext";
	private static final String NextAlarmTimeMillis = "NextAlarmTimeMillis"; 
	private static final String AlarmRoutines = "AlarmRoutines";
	private static final String AlarmDates = "AlarmDates";
	private static final String AlarmDaysOfMonth = "AlarmDaysOfMonth";
	private static final String AlarmSnoozeTimeMillis = "AlarmSnoozeTimeMillis";

	/**
	 * Persons holds contacts and Taches holds tasks; these strings name the tables in every
	 * statement.
	 */
	private static final String TABLE_CONTACTS = "Persons";
	private static final String TABLE_TASKS = "Taches";
	
	/**
	 * Taches column names; TaskStrike, TaskPriority and TaskSnoozeTimeMillis are the three that
	 * onUpgrade adds.
	 */
	private static final String Tid = "Tid"; 
	private static final String TaskTitle = "TaskTitle"; 
	private static final String TaskBody = "TaskBody";
	private static final String AlarmOrNotif = "AlarmOrNotif";
	private static final String InTimeOrDate = "InTimeOrDate";
	private static final String InTimeHour = "InTimeHour";
	private static final String InTimeMinute = "InTimeMinute";
	private static final String DateYear = "DateYear";
	private static final String DateMonth = "DateMonth";
	private static final String DateDay = "DateDay";
	private static final String DateDayOfWeek = "DateDayOfWeek";
	private static final String DateHour = "DateHour";
	private static final String DateMinute = "DateMinute";
	private static final String TaskSoundCheck = "TaskSoundCheck";
	private static final String TaskVibrateCheck = "TaskVibrateCheck";
	private static final String TaskState = "TaskState";
	private static final String TaskRepeat = "TaskRepeat";
	private static final String Repeating = "Repeating";
	private static final String RepeatNumber = "RepeatNumber";
	private static final String RepeatNumbPosition = "RepeatNumbPosition";
	private static final String TaskRingPath = "TaskRingPath";
	private static final String TaskRingName = "TaskRingName"; 
	private static final String TaskRingType = "TaskRingType";
	private static final String TaskStrike = "TaskStrike";
	private static final String TaskPriority = "TaskPriority";
	private static final String TaskSnoozeTimeMillis = "TaskSnoozeTimeMillis";
	
	/**
	 * Timers table; onUpgrade adds TimerStartTime and TimerSnoozeTimeMillis to files that already
	 * have it.
	 */
	private static final String TABLE_Timers = "Timers";
	private static final String Tmid = "Tmid"; 
	private static final String TimerTitle = "TimerTitle";
	private static final String TimerRun = "TimerRun";
	private static final String TimerTime = "TimerTime";
	private static final String TimerRingName = "TimerRingName"; 
	private static final String TimerRingPath = "TimerRingPath";
	private static final String TimerRingDuration = "TimerRingDuration"; 
	private static final String TimerVibrDuration = "TimerVibrDuration"; 
	private static final String TimerRingVolume = "TimerRingVolume"; 
	private static final String TimerSoundCheck = "TimerSoundCheck";
	private static final String TimerVibrateCheck = "TimerVibrateCheck";
	private static final String TimerNotifCheck = "TimerNotifCheck";
	private static final String TimerRestartCheck = "TimerRestartCheck";
	private static final String TimerRepeatNum = "TimerRepeatNum";
	private static final String TimerStartTime = "TimerStartTime";
	private static final String TimerSnoozeTimeMillis = "TimerSnoozeTimeMillis";
	
	/**
	 * TimersWidgets table, mirroring Timers with widget-prefixed names.
	 */
	private static final String TABLE_TimerWidgets = "TimersWidgets";
	private static final String TWidmid = "TWidmid"; 
	private static final String TimerWidgetTitle = "TimerWidgetTitle";
	private static final String TimerWidgetRun = "TimerWidgetRun";
	private static final String TimerWidgetTime = "TimerWidgetTime";
	private static final String TimerWidgetRingName = "TimerWidgetRingName"; 
	private static final String TimerWidgetRingPath = "TimerWidgetRingPath"; 
	private static final String TimerWidgetRingDuration = "TimerWidgetRingDuration"; 
	private static final String TimerWidgetVibrDuration = "TimerWidgetVibrDuration"; 
	private static final String TimerWidgetRingVolume = "TimerWidgetRingVolume"; 
	private static final String TimerWidgetSoundCheck = "TimerWidgetSoundCheck";
	private static final String TimerWidgetVibrateCheck = "TimerWidgetVibrateCheck";
	private static final String TimerWidgetNotifCheck = "TimerWidgetNotifCheck";
	private static final String TimerWidgetRestartCheck = "TimerWidgetRestartCheck";
	private static final String TimerWidgetRepeatNum = "TimerWidgetRepeatNum";
	private static final String TimerWidgetColor = "TimerWidgetColor";
	private static final String TimerWidgetAppID = "TimerWidgetAppID";
	private static final String TimerWidgetStartTime = "TimerWidgetStartTime";
	private static final String TimerWidSnoozeTimeMillis = "TimerWidSnoozeTimeMillis";
	
	private static final String WCid = "WCid"; 
	private static final String CityID = "CityID";
	private static final String CityName = "CityName";
	private static final String CityCountry = "CityCountry";
	private static final String TABLE_CLOCK = "WorldClock";

	/**
	 * The columns that a backup file of each table must hold to be restored (BackupRestore reads
	 * these): Alarms, Persons, Taches.
	 */
	static final String[] MILL_COLUMN_KEYS = {Aid, AlarmLabel, AlarmHour, AlarmMinute, AtTimeOrInTime,
			AlarmDays, AlarmState, AlarmType, AlarmDaysNum, AlarmVolume, AlarmPrgressVolCheck, AlarmDuration,
			AlarmRepteatNumb, AlarmSnoozeTime, AlarmStopMode, AlarmSoundPath, AlarmSoundName, AlarmVibrateCheck,
			AlarmVibDuration, AlarmCalcDifficulty};
	/**
	 * The Alarms keys above end at AlarmCalcDifficulty, and these Persons keys stop at
	 * ContactInfoState, so ContactGroup, ContactEventName, ContactEventDate and
	 * ContactSnoozeTimeMillis are not among them.
	 */
	static final String[] MILL_COLUMN_KEYS1 = {Cid, nom, prenom, DateBirth, Year, Month, Day, Hour, Minute,
			PhoneNumb, EmailAdress, SoundCheck, VibrateCheck, MonthNum, DayofWeek, ContactPicture, ActivBirthday,
			MoreInfos, ContactInfoState};
	/**
	 * The task keys include TaskStrike and TaskPriority but not TaskSnoozeTimeMillis.
	 */
	static final String[] MILL_COLUMN_KEYS2 = {Tid, TaskTitle, TaskBody, AlarmOrNotif, InTimeOrDate, InTimeHour,
			InTimeMinute, DateYear, DateMonth, DateDay, DateDayOfWeek, DateHour, DateMinute, TaskSoundCheck,
			TaskVibrateCheck, TaskState, TaskRepeat, Repeating, RepeatNumber, RepeatNumbPosition, TaskRingPath,
			TaskRingName, TaskRingType, TaskStrike, TaskPriority};
}
