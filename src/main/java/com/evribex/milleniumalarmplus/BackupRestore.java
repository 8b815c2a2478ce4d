/*
 * Copies the app's SQLite database file to a folder on external storage and adds alarms, birthdays
 * and tasks from those copies back into the live database. All three export methods copy the same
 * database file, so the three backup files differ only in name. Each import first calls
 * checkDbIsValid, which stores the chosen table and column list in static fields and checks that
 * the backup has those columns. It then reads every row with a cursor, turns each row into an
 * Alarm, Contact or Task through the getSaved methods, and appends it to the live database through
 * a DatabaseHelper connection. Imports only insert rows and never delete existing ones.
 */
package com.evribex.milleniumalarmplus;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * Has only static members, so callers use it without creating an instance.
 */
public class BackupRestore {

    public static final String DATABASE_TABLE = "Alarms";

    public final static String TAG = BackupRestore.class.getName();
    public static final String PACKAGE_NAME = "com.evribex.milleniumalarmplus";
    /**
     * Set by checkDbIsValid to the table name of the backup being checked; it is shared by every
     * caller, so the most recent check decides its value.
     */
    public static String DATABASE_TABLE_VALUE;
    /**
     * Set together with DATABASE_TABLE_VALUE to the list of columns the checked table must
     * contain.
     */
    public static String[] MILL_COLUMN_KEYS_VALUE;

    /**
     * Hold the last row converted during an import; each pass of an import loop overwrites them,
     * and they stay set after the loop ends.
     */
    static Alarm MySavedAlarm;
    static Contact MySavedPerson;
    static Task MySavedTask;
    /**
     * getSavedPerson stores each contact picture here before passing it to Contact, so after a
     * birthday import it holds the last row's picture.
     */
    static byte[] contpic;
    public static final String DATABASE_NAME = "milleniumalarm.db";
    /**
     * Built once, when the class loads, from the external storage root; exports write into this
     * folder and imports read from it.
     */
    protected static final File DATABASE_DIRECTORY = new File(Environment.getExternalStorageDirectory(), "MilleniumAlarmsDir");
    /**
     * These three names match the names exportDb, exportBirthsDb and exportTasksDb write, so each
     * import reads back the matching export.
     */
    protected static final File IMPORT_FILE = new File(DATABASE_DIRECTORY, "MilleniumAlarmsDb.db");
    protected static final File IMPORT_FILE1 = new File(DATABASE_DIRECTORY, "MilleniumBirthsDb.db");
    protected static final File IMPORT_FILE2 = new File(DATABASE_DIRECTORY, "MilleniumTasksDb.db");


    // Backups Alarms
    protected static boolean exportDb(Context context)
    {
        // Returns true only when the copy finishes without an IOException; it returns false when
        // storage is not mounted or the copy fails.
        boolean isExported = false;

        // When SdIsPresent is false, everything is skipped and the result stays false.
        if(SdIsPresent())
        {
            File dbFile = context.getDatabasePath(DATABASE_NAME); // the app's private database file that holds all tables

            File exportDir = DATABASE_DIRECTORY;
            File file = new File(exportDir, "MilleniumAlarmsDb.db");

            // The result of mkdirs is not checked; if the folder cannot be made, createNewFile
            // throws an IOException and the method returns false.
            if(!exportDir.exists())
            {
                exportDir.mkdirs();
            }
            try
            {
                // createNewFile does nothing when the backup already exists; the FileOutputStream
                // in copyFile then truncates the file, so an older backup is overwritten.
                file.createNewFile();
                copyFile(dbFile, file);

                isExported = true;
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return isExported;
    }
    // Backups Birthdays
    protected static boolean exportBirthsDb(Context context)
    {
        // Uses the same steps as exportDb; only the target name differs, and that name is the one
        // IMPORT_FILE1 points to.
        boolean isExported = false;

        if(SdIsPresent())
        {
            File dbFile = context.getDatabasePath(DATABASE_NAME); // the app's private database file that holds all tables

            File exportDir = DATABASE_DIRECTORY;
            File file = new File(exportDir, "MilleniumBirthsDb.db");

            if(!exportDir.exists())
            {
                exportDir.mkdirs();
            }
            try
            {
                file.createNewFile();
                copyFile(dbFile, file);

                isExported = true;
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return isExported;
    }
    // Back Up Tasks
    protected static boolean exportTasksDb(Context context)
    {
        // Uses the same steps as exportDb, writing to the name IMPORT_FILE2 points to; an
        // IOException leaves the result false.
        boolean isExported = false;

        if(SdIsPresent())
        {
            File dbFile = context.getDatabasePath(DATABASE_NAME); // the app's private database file that holds all tables

            File exportDir = DATABASE_DIRECTORY;
            File file = new File(exportDir, "MilleniumTasksDb.db");

            if(!exportDir.exists())
            {
                exportDir.mkdirs();
            }
            try
            {
                file.createNewFile();
                copyFile(dbFile, file);

                isExported = true;
            }
            catch (IOException e)
            {
            }
        }
        return isExported;
    }

    // Import Alarms
    protected static boolean importIntoDb(Context context, int TypeWillBeRest)
    {
        // A TypeWillBeRest of 0 only checks that the backup passes checkDbIsValid and exists, and
        // copies no rows; any other value appends every backup alarm to the live table.
        boolean isImported = false;
        if(SdIsPresent())
        {
            File importFile = IMPORT_FILE;
            // This call also points DATABASE_TABLE_VALUE and MILL_COLUMN_KEYS_VALUE at the alarms
            // table; when the check fails it has already shown a Toast with the reason.
            if(!checkDbIsValid(0, context, importFile))
            {

                return isImported;

            }
            if(TypeWillBeRest == 0)
            {
                isImported = importFile.exists();
            }
            else
            {
                try
                {
                    // The backup is opened read-only, so the import never changes the backup file.
                    SQLiteDatabase sqlDb = SQLiteDatabase.openDatabase(importFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);

                    // The order of this array fixes the cursor positions that getSavedAlarm reads,
                    // so adding or reordering names here must be matched there.
                    String[] colonnesARecuper = {	    "Aid", "AlarmLabel", "AlarmHour", "AlarmMinute", "AtTimeOrInTime",
                            "AlarmDays", "AlarmState", "AlarmType", "AlarmDaysNum", "AlarmVolume",
                            "AlarmPrgressVolCheck", "AlarmDuration", "AlarmRepteatNumb", "AlarmSnoozeTime", "AlarmStopMode",
                            "AlarmSoundPath", "AlarmSoundName", "AlarmVibrateCheck", "AlarmVibDuration,AlarmCalcDifficulty" };

                    // Adding 0+ makes SQLite compare hour and minute as numbers, so an hour stored
                    // as "9" sorts before "10", where a text comparison would put it after. Rows
                    // are inserted in this order.
                    Cursor Alarmscurs = sqlDb.query(DATABASE_TABLE,colonnesARecuper, null, null, null, null,"AtTimeOrInTime asc, 0+AlarmHour asc, 0+AlarmMinute asc",null);

                    if(Alarmscurs!= null)
                    {
                        // Opens the live database through DatabaseHelper; this connection is
                        // closed after the loop together with the backup and the cursor.
                        DatabaseHelper dbCon = new DatabaseHelper(context);
                        SQLiteDatabase dbAdapter = dbCon.getWritableDatabase();

                        int CurNb = Alarmscurs.getCount();
                        int compteur;
                        // Each pass moves the cursor to row compteur, converts that row and
                        // inserts it; a refused insert returns -1 without throwing, so the loop
                        // continues.
                        for(compteur = 0; compteur < CurNb; compteur++)
                        {
                            Alarmscurs.moveToPosition(compteur);
                            MySavedAlarm = getSavedAlarm(Alarmscurs);
                            RestoreAlarms(dbAdapter, MySavedAlarm);
                        }
                        sqlDb.close();
                        Alarmscurs.close();
                        dbAdapter.close();

                        isImported = true;
                    }
                    else
                    {
                        isImported = false;
                    }
                }
                catch (Exception e)
                {
                    // Any exception shows a Toast with the exception text and makes the result
                    // false; rows inserted before the failure stay in the live database.
                    Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                    isImported = false;

                }
            }
        }
        return isImported;
    }

    // Import Birthdays
    protected static boolean importBirthsIntoDb(Context context)
    {
        // Unlike importIntoDb, this method has no check-only mode: a backup that passes the check
        // is always copied row by row into Persons.
        boolean isExported = false;

        if(SdIsPresent())
        {
            File importFile = IMPORT_FILE1;
            if(!checkDbIsValid(1, context, importFile))
            {

                return isExported;

            }
            try
            {
                SQLiteDatabase sqlDb = SQLiteDatabase.openDatabase(importFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);

                String[] colonnesARecuper = {
                        "id", "nom", "prenom", "DateBirth", "Year",
                        "Month", "Day", "Hour", "Minute", "PhoneNumb",
                        "EmailAdress", "SoundCheck", "VibrateCheck", "MonthNum", "DayofWeek",
                        "ContactPicture", "ActivBirthday", "MoreInfos", "ContactInfoState" };
                // COLLATE NOCASE sorts last names and first names without regard to case, so
                // "smith" and "Smith" sort next to each other.
                Cursor Alarmscurs = sqlDb.query("Persons",colonnesARecuper, null, null, null, null,"nom COLLATE NOCASE asc, prenom COLLATE NOCASE asc;",null);

                if(Alarmscurs!= null)
                {
                    DatabaseHelper dbCon = new DatabaseHelper(context);
                    SQLiteDatabase dbAdapter = dbCon.getWritableDatabase();

                    int CurNb = Alarmscurs.getCount();
                    int compteur;
                    for(compteur = 0; compteur < CurNb; compteur++)
                    {
                        Alarmscurs.moveToPosition(compteur);
                        MySavedPerson = getSavedPerson(Alarmscurs);
                        // Inserts each contact into the live Persons table in the sorted order.
                        RestorePersonne(dbAdapter, MySavedPerson);
                    }
                    sqlDb.close();
                    Alarmscurs.close();
                    dbAdapter.close();

                    isExported = true;
                }
                else
                {
                    isExported = false;
                }
            }
            catch (Exception e)
            {
                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                isExported = false;

            }
        }
        return isExported;
    }

    // Import Tasks
    protected static boolean importTasksIntoDb(Context context)
    {
        // Follows the same check, read and insert steps as importBirthsIntoDb, but for the Taches
        // table.
        boolean isExported = false;

        if(SdIsPresent())
        {
            File importFile = IMPORT_FILE2;
            if(!checkDbIsValid(2, context, importFile))
            {

                return isExported;

            }
            try
            {
                SQLiteDatabase sqlDb = SQLiteDatabase.openDatabase(importFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);

                String[] colonnesARecuper = {	"Tid", "TaskTitle", "TaskBody", "AlarmOrNotif", "InTimeOrDate",
                        "InTimeHour", "InTimeMinute", "DateYear", "DateMonth", "DateDay",
                        "DateDayOfWeek", "DateHour", "DateMinute", "TaskSoundCheck", "TaskVibrateCheck",
                        "TaskState", "TaskRepeat", "Repeating", "RepeatNumber", "RepeatNumbPosition",
                        "TaskRingPath", "TaskRingName", "TaskRingType", "TaskStrike", "TaskPriority" };

                // Tasks are ordered by their date parts; 0+ gives numeric order for month, day,
                // hour and minute, while DateYear is compared as stored.
                Cursor Alarmscurs = sqlDb.query("Taches",colonnesARecuper, null, null, null, null,"DateYear asc, 0+DateMonth asc, 0+DateDay asc, 0+DateHour asc, 0+DateMinute asc, TaskTitle COLLATE NOCASE asc;",null);

                if(Alarmscurs!= null)
                {
                    DatabaseHelper dbCon = new DatabaseHelper(context);
                    SQLiteDatabase dbAdapter = dbCon.getWritableDatabase();

                    int CurNb = Alarmscurs.getCount();
                    int compteur;
                    for(compteur = 0; compteur < CurNb; compteur++)
                    {
                        Alarmscurs.moveToPosition(compteur);
                        MySavedTask = getSavedTask(Alarmscurs);
                        RestoreTask(dbAdapter, MySavedTask);
                    }
                    sqlDb.close();
                    Alarmscurs.close();
                    dbAdapter.close();

                    isExported = true;
                }
                else
                {
                    isExported = false;
                }
            }
            catch (Exception e)
            {
                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                isExported = false;

            }
        }
        return isExported;
    }




    /**
     * Builds the insert from the Alarm getters and leaves out Aid, so the row's key comes from the
     * live table and not from the backup.
     */
    public static void RestoreAlarms(SQLiteDatabase db, Alarm MyAlarm)
    {

        ContentValues NewAlarm = new ContentValues();
        NewAlarm.put("AlarmLabel", MyAlarm.getLabel());
        NewAlarm.put("AlarmHour", MyAlarm.getHour());
        NewAlarm.put("AlarmMinute", MyAlarm.getMinute());
        NewAlarm.put("AlarmType", MyAlarm.getType());
        NewAlarm.put("AlarmDays", MyAlarm.getDays());
        NewAlarm.put("AlarmDaysNum", MyAlarm.getDaysNum());
        NewAlarm.put("AlarmState", MyAlarm.getState());
        NewAlarm.put("AlarmVolume", MyAlarm.getVolume());
        NewAlarm.put("AlarmPrgressVolCheck", MyAlarm.getProgressVolCheck());
        NewAlarm.put("AlarmDuration", MyAlarm.getDuration());
        NewAlarm.put("AlarmRepteatNumb", MyAlarm.getRepeatNumb());
        NewAlarm.put("AlarmSnoozeTime", MyAlarm.getSnoozeTime());
        NewAlarm.put("AlarmStopMode", MyAlarm.getStopMode());
        NewAlarm.put("AlarmSoundPath", MyAlarm.getSoundPath());
        NewAlarm.put("AlarmSoundName", MyAlarm.getSoundName());
        NewAlarm.put("AlarmVibrateCheck", MyAlarm.getVibrateCheck());
        NewAlarm.put("AlarmVibDuration", MyAlarm.getVibDuration());
        NewAlarm.put("AtTimeOrInTime", MyAlarm.getAtTimeOrInTime());
        NewAlarm.put("AlarmCalcDifficulty", MyAlarm.getCalcDifficulty());

        // insert returns -1 on failure instead of throwing; the return value is not used.
        db.insert(DATABASE_TABLE, null, NewAlarm);

    }


    /**
     * Leaves out id in the same way; the keys Nom and Prenom differ only in case from the queried
     * nom and prenom, and SQLite treats column names without regard to case.
     */
    public static void RestorePersonne(SQLiteDatabase db, Contact MyPersonne)
    {

        ContentValues NewBirthday = new ContentValues();
        NewBirthday.put("Nom", MyPersonne.getLastName());
        NewBirthday.put("Prenom", MyPersonne.getFirstName());
        NewBirthday.put("DateBirth", MyPersonne.getDateBirth());
        NewBirthday.put("Year", MyPersonne.getYear());
        NewBirthday.put("Month", MyPersonne.getMonth());
        NewBirthday.put("Day", MyPersonne.getDay());
        NewBirthday.put("Hour", MyPersonne.getHour());
        NewBirthday.put("Minute", MyPersonne.getMinute());
        NewBirthday.put("PhoneNumb", MyPersonne.getPhoneNumb());
        NewBirthday.put("EmailAdress", MyPersonne.getEmailAdress());
        NewBirthday.put("SoundCheck", MyPersonne.getSoundCheck());
        NewBirthday.put("VibrateCheck", MyPersonne.getVibrateCheck());
        NewBirthday.put("MonthNum", MyPersonne.getMonthNum());
        NewBirthday.put("DayofWeek", MyPersonne.getDayOfWeek());
        // The picture goes in as the value read by getSavedPerson with getBlob.
        NewBirthday.put("ContactPicture", MyPersonne.getContactPicture());
        NewBirthday.put("ActivBirthday", MyPersonne.getActivBirthday());
        NewBirthday.put("MoreInfos", MyPersonne.getMoreInfos());
        NewBirthday.put("ContactInfoState", MyPersonne.getContactInfoState());

        db.insert("Persons", null, NewBirthday);

    }

    /**
     * Leaves out Tid, so the live table supplies the key, and copies the other 24 fields one to
     * one.
     */
    public static void RestoreTask(SQLiteDatabase db, Task MyTask)
    {

        ContentValues NewTask = new ContentValues();
        NewTask.put("TaskTitle", MyTask.getTaskTitle());
        NewTask.put("TaskBody", MyTask.getTaskBody());
        NewTask.put("AlarmOrNotif", MyTask.getAlarmOrNotif());
        NewTask.put("InTimeOrDate", MyTask.getInTimeOrDate());
        NewTask.put("InTimeHour", MyTask.getInTimeHour());
        NewTask.put("InTimeMinute", MyTask.getInTimeMinute());
        NewTask.put("DateYear", MyTask.getDateYear());
        NewTask.put("DateMonth", MyTask.getDateMonth());
        NewTask.put("DateDay", MyTask.getDateDay());
        NewTask.put("DateDayOfWeek", MyTask.getDateDayOfWeek());
        NewTask.put("DateHour", MyTask.getDateHour());
        NewTask.put("DateMinute", MyTask.getDateMinute());
        NewTask.put("TaskSoundCheck", MyTask.getTaskSoundCheck());
        NewTask.put("TaskVibrateCheck", MyTask.getTaskVibrateCheck());
        NewTask.put("TaskState", MyTask.getTaskState());
        NewTask.put("TaskRepeat", MyTask.getTaskRepeat());
        NewTask.put("Repeating", MyTask.getRepeating());
        NewTask.put("RepeatNumber", MyTask.getRepeatNumber());
        NewTask.put("RepeatNumbPosition", MyTask.getRepeatNumbPosition());
        NewTask.put("TaskRingPath", MyTask.getTaskRingPath());
        NewTask.put("TaskRingName", MyTask.getTaskRingName());
        NewTask.put("TaskRingType", MyTask.getTaskRingType());
        NewTask.put("TaskStrike", MyTask.getTaskStrike());
        NewTask.put("TaskPriority", MyTask.getTaskPriority());

        db.insert("Taches", null, NewTask);

    }



    /**
     * birthOrTaskOrAlarm picks the table: 0 means alarms, 1 means persons, and any other value
     * means tasks, so both 2 and 5 check Taches.
     */
    protected static boolean checkDbIsValid(int birthOrTaskOrAlarm, Context context, File db)
    {
        boolean isValid = false;
        Cursor cursor;
        if(birthOrTaskOrAlarm == 0)
        {
            DATABASE_TABLE_VALUE = DATABASE_TABLE;
            MILL_COLUMN_KEYS_VALUE = DatabaseHelper.MILL_COLUMN_KEYS;
        }
        else
        {
            if(birthOrTaskOrAlarm == 1)
            {
                DATABASE_TABLE_VALUE =  "Persons";
                MILL_COLUMN_KEYS_VALUE = DatabaseHelper.MILL_COLUMN_KEYS1;
            }
            else
            {
                DATABASE_TABLE_VALUE =  "Taches";
                MILL_COLUMN_KEYS_VALUE = DatabaseHelper.MILL_COLUMN_KEYS2;
            }
        }
        try
        {
            SQLiteDatabase sqlDb = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            // Selects all columns and needs no rows, because the cursor knows its column names
            // even when the table is empty; an empty backup therefore still passes.
            cursor = sqlDb.query(true, DATABASE_TABLE_VALUE, null, null, null, null, null, null, null);
            // Throws IllegalArgumentException if an expected column is missing
            for (String column : MILL_COLUMN_KEYS_VALUE)
            {
                cursor.getColumnIndexOrThrow(column);
            }
            sqlDb.close();
            cursor.close();
            isValid = true;
        }
        catch (IllegalArgumentException e)
        {
            // Reached when the file opens and the table exists but lacks a required column.
            Toast.makeText(context,"Database valid but not the right type!", Toast.LENGTH_LONG).show();
            isValid = false;
        }
        catch (SQLiteException e)
        {
            // A missing file, a file that is not a database, or a missing table raises an
            // SQLiteException.
            Toast.makeText(context,"invalid Database file invalid or does not exist!", Toast.LENGTH_LONG).show();
            isValid  = false;
        }
        catch (SecurityException e)
        {
            // Raised when storage access is refused because the permission is absent.
            Toast.makeText(context,"Read/Write External Storage Permission is required. Please check that all permissions are granted!", Toast.LENGTH_LONG).show();
            isValid = false;
        }
        catch (Exception f)
        {
            // This catch-all must come after the specific catches, because Java requires
            // subclasses to be caught first.
            Toast.makeText(context,"Database file invalid or does not exist Exception!", Toast.LENGTH_LONG).show();
            isValid  = false;
        }

        return isValid;
    }


    /**
     * Copies src into dst byte for byte with a single channel transfer from offset 0 over src's
     * size at that moment; opening dst truncates it first.
     */
    private static void copyFile(File src, File dst) throws IOException
    {
        FileInputStream fsIin = new FileInputStream(src);
        FileOutputStream fsOut = new FileOutputStream(dst);

        FileChannel inChannel = fsIin.getChannel();
        FileChannel outChannel = fsOut.getChannel();

        try
        {
            inChannel.transferTo(0, inChannel.size(), outChannel);
        }
        finally
        {
            // Closes both channels before their streams, and the finally block runs even when the
            // transfer throws.
            if (inChannel != null)
            {
                inChannel.close();
            }
            if (outChannel != null)
            {
                outChannel.close();
            }
            if (fsIin != null)
            {
                fsIin.close();
            }
            if (fsOut != null)
            {
                fsOut.close();
            }
        }
    }

    /**
     * Returns true only for MEDIA_MOUNTED, so storage that is read-only or absent counts as not
     * present, and both exports and imports are skipped.
     */
    public static boolean SdIsPresent()
    {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }









    /**
     * Reads columns by position, so it depends on the column order of the query in importIntoDb.
     * The constructor takes the values in its own order, with type before days and AtTimeOrInTime
     * near the end.
     */
    public static Alarm getSavedAlarm(Cursor Alarmscurs)
    {
        int Aid = Alarmscurs.getInt(0);
        String AlarmLabel = Alarmscurs.getString(1);
        String AlarmHour = Alarmscurs.getString(2);
        String AlarmMinute = Alarmscurs.getString(3);
        String AtTimeOrInTime = Alarmscurs.getString(4); // In Time State
        String AlarmDays = Alarmscurs.getString(5);
        String AlarmState = Alarmscurs.getString(6);
        String AlarmType = Alarmscurs.getString(7);
        String AlarmDaysNum = Alarmscurs.getString(8);
        String AlarmVolume = Alarmscurs.getString(9);
        String AlarmPrgressVolCheck = Alarmscurs.getString(10); // progress vol
        String AlarmDuration = Alarmscurs.getString(11);
        String AlarmRepteatNumb = Alarmscurs.getString(12);
        String AlarmSnoozeTime = Alarmscurs.getString(13);
        String AlarmStopMode = Alarmscurs.getString(14);
        String AlarmSoundPath = Alarmscurs.getString(15);
        String AlarmSoundName = Alarmscurs.getString(16);
        String AlarmVibrateCheck = Alarmscurs.getString(17);
        String AlarmVibDuration = Alarmscurs.getString(18);
        String AlarmCalcDifficulty = Alarmscurs.getString(19);

        //call to constructor
        Alarm MyAlarm = new Alarm(Aid, AlarmLabel, AlarmHour, AlarmMinute, AlarmType, AlarmDays, AlarmDaysNum, AlarmState, AlarmVolume, AlarmPrgressVolCheck, AlarmDuration, AlarmRepteatNumb, AlarmSnoozeTime, AlarmStopMode, AlarmSoundPath,  AlarmSoundName, AlarmVibrateCheck, AlarmVibDuration, AtTimeOrInTime, AlarmCalcDifficulty);

        return MyAlarm;

    }

    /**
     * Reads id, ActivBirthday and ContactInfoState as ints and the picture as a blob; every other
     * column is read as a string.
     */
    public static Contact getSavedPerson(Cursor curs)
    {

        int id = curs.getInt(0);
        String nom = curs.getString(1);
        String prenom = curs.getString(2);
        String DateBirth = curs.getString(3);
        String BYear = curs.getString(4);
        String BMonth = curs.getString(5);
        String BDay = curs.getString(6);
        String BHour = curs.getString(7);
        String Bminute = curs.getString(8);
        String PhoneNumbStr = curs.getString(9);
        String EmailAdressStr = curs.getString(10);
        String SoundCheck = curs.getString(11);
        String VibrateCheck = curs.getString(12);
        String MonthNum = curs.getString(13);
        String DayofWeek = curs.getString(14);
        // Stored in the static contpic rather than a local variable, so the value outlives this
        // call.
        contpic =  curs.getBlob(15);
        int ActivBirthday = curs.getInt(16);
        String MoreInfos = curs.getString(17);
        int ContactInfoState = curs.getInt(18);



        Contact MyPerson = new Contact(id, nom, prenom, DateBirth,  BYear, BMonth, BDay, BHour, Bminute, PhoneNumbStr, EmailAdressStr, SoundCheck, VibrateCheck,  MonthNum,  DayofWeek, contpic, ActivBirthday, MoreInfos, ContactInfoState);

        return MyPerson;

    }

    /**
     * Positions 0 to 24 follow the column array in importTasksIntoDb; TaskStrike and TaskPriority
     * are read as ints and the rest as strings.
     */
    public static Task getSavedTask(Cursor curs)
    {

        int Tid = curs.getInt(0);
        String TaskTitle = curs.getString(1);
        String TaskBody = curs.getString(2);
        String AlarmOrNotif = curs.getString(3);
        String InTimeOrDate = curs.getString(4);
        String InTimeHour = curs.getString(5);
        String InTimeMinute = curs.getString(6);
        String DateYear = curs.getString(7);
        String DateMonth = curs.getString(8);
        String DateDay = curs.getString(9);
        String DateDayOfWeek = curs.getString(10);
        String DateHour = curs.getString(11);
        String DateMinute = curs.getString(12);
        String TaskSoundCheck = curs.getString(13);
        String TaskVibrateCheck = curs.getString(14);
        String TaskState = curs.getString(15);
        String TaskRepeat = curs.getString(16);
        String Repeating2 = curs.getString(17);
        String repeatNumString = curs.getString(18);
        String RepeatNumbPosition2 = curs.getString(19);
        String TaskRingPath = curs.getString(20);
        String TaskRingName = curs.getString(21);
        String TaskRingType = curs.getString(22);
        int TaskStrike = curs.getInt(23);
        int TaskPriority = curs.getInt(24);



        Task MyTask = new Task(Tid, TaskTitle, TaskBody, AlarmOrNotif, InTimeOrDate, InTimeHour, InTimeMinute, DateYear, DateMonth, DateDay,  DateDayOfWeek, DateHour, DateMinute, TaskSoundCheck, TaskVibrateCheck,  TaskState,  TaskRepeat, Repeating2, repeatNumString, RepeatNumbPosition2, TaskRingPath, TaskRingName, TaskRingType, TaskStrike, TaskPriority);

        return MyTask;

    }




}
