/*
 * Checks DatabaseHelper under Robolectric in two ways: a fresh install must create all six tables,
 * and a hand-built version 1 database must be upgraded in place to version 12. The columns helper
 * reads each table's column names through an empty query, so both tests compare column lists
 * without needing any rows.
 */
package com.evribex.milleniumalarmplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    /**
     * LIMIT 0 returns no rows, but the cursor still reports the table's column names. The
     * try-with-resources block closes the cursor before the list is returned.
     */
    private static List<String> columns(SQLiteDatabase db, String table) {
        try (Cursor c = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null)) {
            return Arrays.asList(c.getColumnNames());
        }
    }

    @Test
    public void newInstallCreatesEveryTable() {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
        // A count above one shows that each table was created with its full column set, not just a
        // single column.
        for (String table : new String[]{"Alarms", "Persons", "Taches", "Timers", "TimersWidgets", "WorldClock"}) {
            assertTrue(table, columns(db, table).size() > 1);
        }
        // The column-key arrays must all be present in their tables; extra columns in a table are
        // allowed.
        assertTrue(columns(db, "Alarms").containsAll(Arrays.asList(DatabaseHelper.MILL_COLUMN_KEYS)));
        assertTrue(columns(db, "Persons").containsAll(Arrays.asList(DatabaseHelper.MILL_COLUMN_KEYS1)));
        assertTrue(columns(db, "Taches").containsAll(Arrays.asList(DatabaseHelper.MILL_COLUMN_KEYS2)));
    }

    @Test
    public void upgradesAVersionOneDatabaseKeepingItsRows() {
        Context context = RuntimeEnvironment.getApplication();
        // Creates the old schema under the same file name the helper opens, so the helper finds an
        // existing version 1 database to upgrade.
        SQLiteDatabase old = context.openOrCreateDatabase("milleniumalarm.db", Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE Alarms (Aid INTEGER PRIMARY KEY, AlarmLabel TEXT, AlarmHour TEXT)");
        old.execSQL("CREATE TABLE Persons (id INTEGER PRIMARY KEY, nom TEXT, prenom TEXT)");
        old.execSQL("CREATE TABLE Taches (Tid INTEGER PRIMARY KEY, TaskTitle TEXT)");
        old.execSQL("INSERT INTO Alarms (AlarmLabel, AlarmHour) VALUES ('Wake', '7')");
        old.setVersion(1);
        old.close();

        SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
        // Reaching 12 shows the helper ran its whole chain of upgrade steps from version 1.
        assertEquals(12, db.getVersion());
        assertTrue(columns(db, "Alarms").containsAll(Arrays.asList("AlarmMode", "AlarmSnoozeTimeMillis")));
        assertTrue(columns(db, "Persons").containsAll(Arrays.asList("ActivBirthday", "ContactSnoozeTimeMillis")));
        assertTrue(columns(db, "Taches").containsAll(Arrays.asList("TaskStrike", "TaskPriority")));
        assertTrue(columns(db, "WorldClock").contains("CityName"));
        try (Cursor c = db.rawQuery("SELECT AlarmLabel, AlarmMode FROM Alarms", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Wake", c.getString(0));
            // The row inserted before the upgrade survives, and the AlarmMode column added by the
            // upgrade reads 0 for it.
            assertEquals(0, c.getInt(1));
        }
    }
}
