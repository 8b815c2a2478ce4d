/*
 * Robolectric tests for the Birthdays tab of MainActivity: how cards show, adding and editing
 * through AddContactActivity, deleting with undo and with multi-select, importing device contacts,
 * searching, call, SMS and email intents, drag and drop, and the upcoming-birthdays list. People
 * are written straight into the database through DatabaseHelper before the tab opens. settle waits
 * for work posted to BackgroundHandler and then runs the main looper, so the RecyclerView holds
 * its cards. Scheduled alerts are read back from the shadow AlarmManager to check that each one
 * names the right person. FakeContactsProvider serves the contacts authority from in-memory
 * tables.
 */
package com.evribex.milleniumalarmplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.evribex.milleniumalarmplus.helper.ItemTouchCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import lettertile.LetterTile;

@RunWith(RobolectricTestRunner.class)
public class BirthdaysTabTest {

    /**
     * Shared by the helpers: controller lets a test pause and resume the tab after the editor
     * closes, and list is set by openTab.
     */
    private Application app;
    private ActivityController<MainActivity> controller;
    private RecyclerView list;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clears the static ThemeChanged flag before each test, so every activity built here
        // starts with it at 0.
        MainActivity.DateTask.ThemeChanged = 0;
    }

    /**
     * An 8x8 blank PNG; only its non-null bytes matter, as a stored or imported photo.
     */
    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private void addPerson(String nom, String prenom, String year, int month, int day, String phone, String email,
                           String group, String notes, int infoState, byte[] photo) {
        // month is a 0-based index into MonthsOFYear, and the same number is stored as the month
        // field. For example, ("1990", 4, 17) stores "May 17, 1990" with month "4", and an empty
        // year leaves off the ", year" part.
        String monthName = app.getResources().getStringArray(R.array.MonthsOFYear)[month];
        new DatabaseHelper(app).insertContact(new Contact(nom, prenom, monthName + " " + day + (year.isEmpty() ? "" : ", " + year),
                year, monthName, String.valueOf(day), "10", "30", phone, email, "0", "0", String.valueOf(month), "",
                photo, 1, notes, infoState, group, "", "", 0L));
    }

    /** Waits for the background load or import, then for its result on the main thread. */
    private void settle() {
        // The countdown is queued behind whatever is already posted to BackgroundHandler, so
        // reaching it means the earlier load or import has run; the 10-second limit fails the test
        // instead of hanging it.
        CountDownLatch done = new CountDownLatch(1);
        BackgroundHandler.post(done::countDown);
        try {
            assertTrue(done.await(10, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Half a second of main-looper time lets the results posted back from the background, and
        // any delayed UI work, reach the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * setup() creates, starts and resumes MainActivity; the tab is then picked by its tag and
     * allowed to load before the RecyclerView is fetched.
     */
    private MainActivity openTab() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ((androidx.fragment.app.FragmentTabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTabByTag("Birthdays");
        settle();
        list = activity.findViewById(R.id.ContactRecyclerview);
        return activity;
    }

    private View card(int position) {
        // Returns null for a position that is not laid out, so the assertion turns a missing card
        // into a clear failure.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        return holder.itemView;
    }

    private String cardText(int position, int id) {
        return ((TextView) card(position).findViewById(id)).getText().toString();
    }

    private void clickSnackbarAction(MainActivity activity) {
        // The first wait lets the snackbar appear before its action view is looked up in the decor
        // view, and the second lets the action's effect reach the list and database.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private long count() {
        // A new helper opens the same database file the app uses, so the count reflects what the
        // activity has committed.
        return android.database.DatabaseUtils.queryNumEntries(new DatabaseHelper(app).getReadableDatabase(), "Persons");
    }

    @Test
    public void tabShowsACardPerStoredPersonByGroupThenName() {
        // Bob is stored first, in group Work, with no photo; Ann is in Family, with notes, info
        // state 1 and a photo.
        addPerson("Roe", "Bob", "", 10, 2, "", "bob@example.com", "Work", "", 0, null);
        addPerson("Doe", "Ann", "1990", 4, 17, "555", "", "Family", "Likes tea", 1, png());
        openTab();

        assertEquals(2, list.getAdapter().getItemCount());
        // the group Family before Work, though Bob was stored first
        assertEquals("Roe Bob", cardText(1, R.id.FullName));
        // Without a photo the picture view is hidden and the second image shows a LetterTile
        // instead.
        assertEquals(View.GONE, card(1).findViewById(R.id.img).getVisibility());
        assertTrue(((ImageView) card(1).findViewById(R.id.img2)).getDrawable() instanceof LetterTile);
        assertEquals("Doe Ann", cardText(0, R.id.FullName));
        assertEquals(View.VISIBLE, card(0).findViewById(R.id.img).getVisibility());
        // Age is computed the way the card shows it: years since 1990, less one if the birthday
        // (0-based month 4, day 17) is still ahead this year. Calendar.MONTH is 0-based too, so
        // the comparison uses the same index.
        int age = Calendar.getInstance().get(Calendar.YEAR) - 1990;
        if (Calendar.getInstance().get(Calendar.MONTH) < 4
                || Calendar.getInstance().get(Calendar.MONTH) == 4 && Calendar.getInstance().get(Calendar.DAY_OF_MONTH) < 17) age--;
        assertEquals("May 17, 1990  [" + age + " years old]", cardText(0, R.id.Birthday));
        assertEquals("Family", cardText(0, R.id.ContactGroup));
        assertEquals("Likes tea", cardText(0, R.id.ContactMoreInfo));
        // Notes appear in the card only because the info state is 1.
        assertEquals(View.VISIBLE, card(0).findViewById(R.id.ContactMoreInfo).getVisibility());
    }

    private AddContactActivity editor(Intent intent) {
        // Checks that the intent targets the editor, then builds the editor from that same intent,
        // so its extras decide whether it adds or edits.
        assertEquals(AddContactActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AddContactActivity.class, intent).setup().get();
    }

    private List<Intent> birthdayAlarms() {
        List<Intent> intents = new ArrayList<>();
        // Each scheduled alarm's PendingIntent keeps the intent it was made from, which carries
        // Perso, BirthMonthNum, BirthDay and NotifID.
        for (ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            intents.add(shadowOf(alarm.operation).getSavedIntent());
        }
        return intents;
    }

    @Test
    public void addAndEditAPerson() {
        addPerson("Roe", "Bob", "", 10, 2, "", "", "", "", 0, null);
        MainActivity activity = openTab();

        activity.findViewById(R.id.AddContactBtn).performClick();
        Intent add = shadowOf(app).getNextStartedActivity();
        // A ContactID of -1 opens the editor for a new person.
        assertEquals(-1, add.getIntExtra("ContactID", 0));
        AddContactActivity editor = editor(add);
        ((EditText) editor.findViewById(R.id.EditNom)).setText("Doe");
        ((EditText) editor.findViewById(R.id.EditPrenom)).setText("Ann");
        ((android.widget.Spinner) editor.findViewById(R.id.EditMonth)).setSelection(4);
        ((android.widget.Spinner) editor.findViewById(R.id.EditDay)).setSelection(16);
        ((EditText) editor.findViewById(R.id.EditPhone)).setText("555");
        ((Button) editor.findViewById(R.id.EditSave)).performClick();
        // Saving closes the editor; the month selection 4 and day position 16 set above become
        // month 4 and day 17.
        assertTrue(editor.isFinishing());
        // Pausing and resuming the main activity makes the tab read the database again, since the
        // save happened in another activity.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Doe Ann", cardText(0, R.id.FullName));
        // Only one alert exists: Bob was written straight into the database, so only the person
        // saved through the editor got one.
        List<Intent> alarms = birthdayAlarms();
        assertEquals(1, alarms.size());
        assertEquals("Doe Ann", alarms.get(0).getStringExtra("Perso"));
        assertEquals(4, alarms.get(0).getIntExtra("BirthMonthNum", -1));
        assertEquals(17, alarms.get(0).getIntExtra("BirthDay", -1));

        card(0).findViewById(R.id.btnContactModify).performClick();
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals("Doe", edit.getStringExtra("ContactNom"));
        // The edit intent passes the day as its spinner position, one less than the day of 17.
        assertEquals(16, edit.getIntExtra("BUpdateDay", -1));
        editor = editor(edit);
        assertEquals("555", ((EditText) editor.findViewById(R.id.EditPhone)).getText().toString());
        ((EditText) editor.findViewById(R.id.EditNom)).setText("Zed");
        ((Button) editor.findViewById(R.id.EditSave)).performClick();
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // After Ann is renamed Zed, name order puts Roe Bob first, so the edit changed the row
        // instead of adding one.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Roe Bob", cardText(0, R.id.FullName));
        assertEquals("Zed Ann", cardText(1, R.id.FullName));
        alarms = birthdayAlarms();
        // Still one alert, now carrying the new name, so editing replaces the person's alert
        // rather than adding a second.
        assertEquals(1, alarms.size());
        assertEquals("Zed Ann", alarms.get(0).getStringExtra("Perso"));
        assertEquals(2, count());
    }

    @Test
    public void deleteWithUndoThenSelectSeveralAndDelete() {
        addPerson("Doe", "Ann", "", 4, 17, "", "", "", "", 0, null);
        addPerson("Poe", "Cy", "", 5, 1, "", "", "", "", 0, null);
        addPerson("Roe", "Bob", "", 10, 2, "", "", "", "", 0, null);
        MainActivity activity = openTab();

        // Deleting hides the card at once while the row stays in the database until the undo
        // window ends.
        card(0).findViewById(R.id.btnContactDel).performClick();
        assertEquals(2, list.getAdapter().getItemCount());
        // while Undo is still offered, the card now first opens its own person
        card(0).findViewById(R.id.btnContactModify).performClick();
        // After the removal, position 0 holds Poe, and its edit button opens Poe.
        assertEquals("Poe", shadowOf(app).getNextStartedActivity().getStringExtra("ContactNom"));
        clickSnackbarAction(activity);
        assertEquals(3, list.getAdapter().getItemCount());
        // Four seconds outlasts the snackbar; the row count staying at 3 shows that the undo
        // cancelled the pending delete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(3, count());

        // Selection mode shows checkboxes; in name order positions 0 and 2 are Ann and Bob.
        activity.findViewById(R.id.SelContactBtn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ((CheckBox) card(0).findViewById(R.id.ContactCheckBox)).setChecked(true);
        ((CheckBox) card(2).findViewById(R.id.ContactCheckBox)).setChecked(true);
        activity.findViewById(R.id.DelContactBtn).performClick();
        // Here the snackbar action confirms the deletion, so both checked rows leave the database
        // and only Poe's card stays.
        clickSnackbarAction(activity);
        assertEquals(1, count());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Poe Cy", cardText(0, R.id.FullName));
    }

    /** The device's contacts: a small provider over an in-memory Data and Groups table. */
    public static class FakeContactsProvider extends ContentProvider {
        /**
         * Created in onCreate and held for the provider's life, so rows added through add() are
         * seen by later queries.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives a memory-only SQLite database that vanishes when the provider goes
            // away.
            db = SQLiteDatabase.create(null);
            // Column names follow the contacts Data table; data15 holds photo bytes and photo_id
            // points at the row that carries them.
            db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id TEXT, display_name TEXT, mimetype TEXT,"
                    + " data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT, data7 TEXT, data8 TEXT, data9 TEXT,"
                    + " data10 TEXT, data15 BLOB, photo_id INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY, title TEXT)");
            return true;
        }

        /**
         * The short mimetype gets the vnd.android.cursor.item/ prefix, so "phone_v2" is stored as
         * vnd.android.cursor.item/phone_v2. A row with a photo gets its own _id as photo_id, so a
         * lookup by photo id finds the row that holds data15.
         */
        void add(String contactId, String name, String mimetype, String data1, String data2, byte[] photo) {
            ContentValues values = new ContentValues();
            values.put("contact_id", contactId);
            values.put("display_name", name);
            values.put("mimetype", "vnd.android.cursor.item/" + mimetype);
            values.put("data1", data1);
            values.put("data2", data2);
            values.put("data15", photo);
            long id = db.insert("data", null, values);
            if (photo != null) db.execSQL("UPDATE data SET photo_id=? WHERE _id=?", new Object[]{id, id});
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The first path segment picks the table; a second segment of phones or emails adds a
            // mimetype filter, and any other second segment must be a number matched against _id.
            // Long.parseLong throws on anything else. For example, a path of data/phones lists
            // only phone rows, and data/7 returns row 7.
            List<String> path = uri.getPathSegments();
            String table = path.get(0).equals("groups") ? "groups" : "data";
            String extra = null;
            if (path.size() > 1) {
                extra = path.get(1).equals("phones") ? "mimetype='vnd.android.cursor.item/phone_v2'"
                        : path.get(1).equals("emails") ? "mimetype='vnd.android.cursor.item/email_v2'"
                        : "_id=" + Long.parseLong(path.get(1));
            }
            // The caller's selection is wrapped in parentheses before AND, so an OR inside it
            // cannot override the filter taken from the path.
            String where = extra == null ? selection : selection == null ? extra : "(" + selection + ") AND " + extra;
            return db.query(table, projection, where, args, null, null, order);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Every insert goes into groups, whatever the Uri; the test uses it only to add a
            // group, and it hands back the Uri it was given.
            db.insert("groups", null, values);
            return uri;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Nothing is ever removed; zero rows are reported.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void importReplacesTheListWithTheDevicesContacts() {
        // Registered under the com.android.contacts authority, so the app's ContentResolver
        // queries for contacts reach this provider.
        FakeContactsProvider contacts = Robolectric.buildContentProvider(FakeContactsProvider.class).create("com.android.contacts").get();
        // Ann has a phone, a type-3 event, a photo and membership of group 1; Bob has an event and
        // an email, Cy only a name, and Dee an event with no year.
        contacts.add("1", "Ann Doe", "name", "Ann Doe", null, null);
        contacts.add("1", "Ann Doe", "phone_v2", "555", "2", null);
        contacts.add("1", "Ann Doe", "contact_event", "1990-05-17", "3", null);
        contacts.add("1", "Ann Doe", "photo", null, null, png());
        contacts.add("2", "Bob Roe", "name", "Bob Roe", null, null);
        contacts.add("2", "Bob Roe", "contact_event", "1985-11-02", "3", null);
        contacts.add("2", "Bob Roe", "email_v2", "bob@example.com", "1", null);
        contacts.add("3", "Cy Poe", "name", "Cy Poe", null, null);
        contacts.add("4", "Dee Loe", "name", "Dee Loe", null, null);
        contacts.add("4", "Dee Loe", "contact_event", "--03-09", "3", null);
        contacts.add("1", "Ann Doe", "group_membership", "1", null, null);
        ContentValues group = new ContentValues();
        group.put("title", "Friends");
        // The first group row gets _id 1, which is the value in Ann's membership row, so she
        // should come in with the title Friends.
        contacts.insert(Uri.parse("content://com.android.contacts/groups"), group);
        // Without this permission the contacts would not be readable.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // An existing person whom the expected result no longer contains, showing that the import
        // replaces the list instead of adding to it.
        addPerson("Old", "Entry", "", 1, 1, "", "", "", "", 0, null);
        MainActivity activity = openTab();

        activity.findViewById(R.id.AddAllContactsBtn).performClick();
        // The snackbar action confirms the import, and settle then waits for it to finish in the
        // background and show.
        clickSnackbarAction(activity);
        settle();

        // Builds one string per stored row: nom, prenom, birthday flag, month/day, year, phone,
        // group and whether a picture exists. Ordering by nom gives Ann, Bob, Cy, Dee. The
        // expected months are 0-based, so an event in the fifth month shows as 4, and Cy, with no
        // event, has flag 0.
        List<String> names = new ArrayList<>();
        try (Cursor c = new DatabaseHelper(app).getReadableDatabase().query("Persons",
                new String[]{"nom", "prenom", "ActivBirthday", "MonthNum", "Day", "Year", "PhoneNumb", "ContactGroup", "ContactPicture"},
                null, null, null, null, "nom")) {
            while (c.moveToNext()) {
                names.add(c.getString(0) + " " + c.getString(1) + " " + c.getInt(2) + " " + c.getString(3) + "/" + c.getString(4)
                        + " " + c.getString(5) + " " + c.getString(6) + " " + c.getString(7) + " " + (c.getBlob(8) != null));
            }
        }
        // each person keeps the group that holds them, and a birthday without a year keeps its day
        assertEquals("[Ann Doe 1 4/17 1990 555 Friends true, Bob Roe 1 10/2 1985   false, Cy Poe 0 0/1    false, Dee Loe 1 2/9    false]",
                names.toString());
        // Four cards means the old entry is gone and each imported contact has one.
        assertEquals(4, list.getAdapter().getItemCount());
        List<String> months = new ArrayList<>();
        // Only people with a birthday event get an alert, so Cy has none; the names are sorted
        // because scheduling order is not relied on.
        for (Intent alarm : birthdayAlarms()) {
            months.add(alarm.getStringExtra("Perso") + " " + alarm.getIntExtra("BirthMonthNum", -1));
        }
        months.sort(null);
        assertEquals("[Ann Doe 4, Bob Roe 10, Dee Loe 2]", months.toString());
    }

    @Test
    public void searchNarrowsTheCardsAndClearingShowsAll() {
        addPerson("Doe", "Ann", "", 4, 17, "", "", "", "", 0, null);
        addPerson("Roe", "Bob", "", 10, 2, "", "", "", "", 0, null);
        MainActivity activity = openTab();
        // The search button reveals the SearchView before a query is typed.
        activity.findViewById(R.id.SearchBtn).performClick();
        SearchView search = activity.findViewById(R.id.ContactSearch);

        // Cards that do not match are squeezed to height 0 instead of being removed, so adapter
        // positions stay fixed; "bob" finds "Roe Bob" whatever the case.
        search.setQuery("bob", false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, card(0).getLayoutParams().height);
        assertTrue(card(1).getLayoutParams().height != 0);

        // An empty query gives every card its height back.
        search.setQuery("", false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(card(0).getLayoutParams().height != 0);
        assertTrue(card(1).getLayoutParams().height != 0);
    }

    @Test
    public void callSmsAndEmailStartTheirIntents() {
        addPerson("Doe", "Ann", "", 4, 17, "555", "", "", "", 0, null);
        addPerson("Roe", "Bob", "", 10, 2, "", "bob@example.com", "", "", 0, null);
        openTab();

        // Ann has a phone, so Call opens the dialer on tel:555 and SMS opens sms:555.
        card(0).findViewById(R.id.CallButton).performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:555", call.getDataString());
        card(0).findViewById(R.id.SmsButton).performClick();
        assertEquals("sms:555", shadowOf(app).getNextStartedActivity().getDataString());

        // Bob has no phone, so his Call button is hidden.
        assertEquals(View.GONE, card(1).findViewById(R.id.CallButton).getVisibility());
        card(1).findViewById(R.id.EmailButton2).performClick();
        // The started intent wraps the real ACTION_SEND intent in EXTRA_INTENT, and the address
        // goes in its EXTRA_EMAIL array.
        Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("bob@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void dropPutsTheCardBackAndEachAlertStaysWithItsPerson() {
        addPerson("Doe", "Ann", "", 4, 17, "", "", "", "", 0, null);
        addPerson("Roe", "Bob", "", 10, 2, "", "", "", "", 0, null);
        // Turning birthday alerts on from the default profile screen and confirming its dialog
        // gives the stored people alerts before the tab opens.
        Robolectric.buildActivity(BirthdayDefaultProfile.class).setup().get().findViewById(R.id.BirthsActivateBtn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainActivity activity = openTab();

        // ItemTouchHelper attaches itself as an item decoration, so finding one proves the list
        // can be dragged.
        boolean dragJoined = false;
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            dragJoined |= list.getItemDecorationAt(i) instanceof ItemTouchHelper;
        }
        assertTrue(dragJoined);
        // A separate callback is driven by hand: Ann is picked up, moved over Bob and released,
        // and after the pause she is back at position 0.
        ItemTouchCallback drag = new ItemTouchCallback();
        RecyclerView.ViewHolder ann = list.findViewHolderForAdapterPosition(0);
        drag.onSelectedChanged(ann, ItemTouchHelper.ACTION_STATE_DRAG);
        drag.onMove(list, ann, list.findViewHolderForAdapterPosition(1));
        drag.clearView(list, ann);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals("Doe Ann", cardText(0, R.id.FullName));
        assertEquals("Roe Bob", cardText(1, R.id.FullName));

        // Bob's card is deleted and the four-second wait outlasts the undo, so his row is really
        // removed.
        card(1).findViewById(R.id.btnContactDel).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, count());
        assertEquals("Doe Ann", cardText(0, R.id.FullName));
        // The remaining alert is Ann's, and its NotifID equals her row id, so after the drag each
        // alert still belongs to the right person.
        List<Intent> alarms = birthdayAlarms();
        assertEquals(1, alarms.size());
        assertEquals("Doe Ann", alarms.get(0).getStringExtra("Perso"));
        try (Cursor row = new DatabaseHelper(app).getReadableDatabase().rawQuery("SELECT id, prenom FROM Persons", null)) {
            row.moveToFirst();
            assertEquals(alarms.get(0).getIntExtra("NotifID", 0), row.getInt(0));
            assertEquals("Ann", row.getString(1));
        }
        // Reopening the tab reads the database again and shows the same single card.
        openTab();
        assertEquals("Doe Ann", cardText(0, R.id.FullName));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void upcomingBirthdaysListsThePeopleSoonestFirst() {
        // Birthdays 3 and 40 days ahead are stored in the opposite order, so the list's order must
        // come from the days left. The month is Calendar's 0-based value, matching addPerson's
        // index.
        Calendar soon = Calendar.getInstance();
        soon.add(Calendar.DAY_OF_YEAR, 3);
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DAY_OF_YEAR, 40);
        addPerson("Doe", "Ann", "", later.get(Calendar.MONTH), later.get(Calendar.DAY_OF_MONTH), "", "", "", "", 0, null);
        addPerson("Roe", "Bob", "", soon.get(Calendar.MONTH), soon.get(Calendar.DAY_OF_MONTH), "", "", "", "", 0, null);
        MainActivity activity = openTab();

        activity.findViewById(R.id.ComingBirthdays).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(BirthdaysList.class.getName(), open.getComponent().getClassName());
        BirthdaysList birthdays = Robolectric.buildActivity(BirthdaysList.class, open).setup().get();
        ListView rows = birthdays.findViewById(android.R.id.list);
        assertEquals(2, rows.getAdapter().getCount());
        // The sooner person comes first, and the row text ends with the days left.
        assertTrue(rows.getAdapter().getItem(0).toString().startsWith("Roe Bob"));
        assertTrue(rows.getAdapter().getItem(0).toString().endsWith("in 3 days"));
        assertTrue(rows.getAdapter().getItem(1).toString().startsWith("Doe Ann"));
        // Building the list started no further activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
