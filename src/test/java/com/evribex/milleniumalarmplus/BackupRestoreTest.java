/*
 * Robolectric tests that send stored alarms, people and tasks through the backup files and back,
 * and that check the database validator refuses files the app did not make. The first test fills
 * all three tables through DatabaseHelper and lets MainActivity write its automatic backup. It
 * then empties the tables, reads each backup back in with the three import calls, and counts the
 * rows. The second test builds two unsuitable files in the cache directory and expects
 * checkDbIsValid to return false for each.
 */
package com.evribex.milleniumalarmplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

    /**
     * Counts rows through the helper's readable database, so the count sees exactly what the
     * imports wrote into the app's own database file.
     */
    private static long count(DatabaseHelper helper, String table) {
        return DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), table);
    }

    @Test
    public void autoBackupWritesFilesThatImportsReadBack() throws Exception {
        // Puts the shadow environment into the mounted state before MainActivity is built and any
        // backup is attempted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context context = RuntimeEnvironment.getApplication();
        DatabaseHelper helper = new DatabaseHelper(context);
        // Two rows go into each table, so every count after import must be exactly 2; the index
        // keeps labels, names and titles distinct.
        for (int i = 1; i <= 2; i++) {
            helper.insertAlarm(new Alarm(0, "Alarm " + i, "7", "3" + i, "0", "", "", "1", "8", "0", "5",
                    "3", "10", "0", "", "Tone", "0", "0", "0", "1"));
            helper.insertContact(new Contact("Doe", "Ann " + i, "01-02-1990", "1990", "February", "1", "10",
                    "30", "555", "a@b.c", "1", "0", "1", "Thursday", null, 1, "", 0, "", "", "", 0L));
            helper.insertTask(new Task(0, "Task " + i, "Body", "0", "0", "1", "0", "2026", "12", "24", "5",
                    "9", "0", "1", "0", "1", "0", "0", "1", "0", "", "", "1", 0, 6));
        }

        // setup() takes the activity through its start-up calls before runAutoBackup is invoked
        // directly.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.runAutoBackup();
        assertTrue(BackupRestore.IMPORT_FILE.exists());
        assertTrue(BackupRestore.IMPORT_FILE1.exists());
        assertTrue(BackupRestore.IMPORT_FILE2.exists());

        // Emptying the three tables through the same helper means any row counted afterwards can
        // only have come from the backup files.
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete("Alarms", null, null);
        db.delete("Persons", null, null);
        db.delete("Taches", null, null);
        assertTrue(BackupRestore.importIntoDb(context, 1));
        assertTrue(BackupRestore.importBirthsIntoDb(context));
        assertTrue(BackupRestore.importTasksIntoDb(context));
        assertEquals(2, count(helper, "Alarms"));
        assertEquals(2, count(helper, "Persons"));
        assertEquals(2, count(helper, "Taches"));
    }

    @Test
    public void checkDbIsValidRefusesFilesThatAreNoDatabaseOfTheApp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A real SQLite file with a table named Alarms but only two columns; the validator must
        // still refuse it, so a matching table name alone does not pass.
        File other = new File(context.getCacheDir(), "other.db");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(other, null);
        db.execSQL("CREATE TABLE Alarms (Aid INTEGER PRIMARY KEY, Label TEXT)");
        db.close();
        assertFalse(BackupRestore.checkDbIsValid(0, context, other));

        // Plain text saved under a .db name, so opening it as SQLite is expected to fail rather
        // than find the wrong tables.
        File text = new File(context.getCacheDir(), "text.db");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not a database at all".getBytes());
        }
        assertFalse(BackupRestore.checkDbIsValid(2, context, text));
    }
}
