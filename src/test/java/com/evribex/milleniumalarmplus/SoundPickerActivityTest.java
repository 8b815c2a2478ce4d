/*
 * Drives SoundPickerActivity through its two tabs, loud sounds and playlists, against a fake media
 * content provider that setUp fills with five tracks and two playlists. Each test starts the
 * activity with an Intent that may carry a previous choice as RingTitle, RingPath and RingType,
 * then acts on the RecyclerView rows and checks the result intent returned by the OK button. The
 * app loads and filters lists on other loopers, so the helpers step every looper by hand and poll
 * until a condition holds. ShadowMediaPlayer hooks record each player that is created, so previews
 * can be checked.
 */
package com.evribex.milleniumalarmplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SoundPickerActivityTest {

    /**
     * Prefix of the URIs of the bundled ringtones. Tests append the number shown in the row name,
     * so row "Ringtone 3" is RAW + "3".
     */
    private static final String RAW = "android.resource://com.evribex.milleniumalarmplus/raw/ringtone_";

    private TestMediaStore store;
    private long evening;
    private long morning;
    private long charlie;
    /**
     * Shadows of every MediaPlayer created during a test, in creation order. The last one is the
     * preview that was just started.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        // Registers the fake store under the "media" authority, which is the authority MediaStore
        // content URIs use.
        store = Robolectric.setupContentProvider(TestMediaStore.class, "media");
        // Durations are in milliseconds: Charlie's 125000 is shown as 2:05 and Delta's 3725000 as
        // 1:02:05. Returned ids are kept where a test builds a playlist path or a content URI.
        long alpha = store.addTrack("Alpha", "Ann", "First", 61000);
        long bravo = store.addTrack("Bravo", "<unknown>", "Second", 5000);
        charlie = store.addTrack("Charlie", "Cid", "Third", 125000);
        long delta = store.addTrack("Delta", "Dee", null, 3725000);
        long echo = store.addTrack("Echo", null, null, 42000);
        // Evening gets three tracks and Morning two. The list rows show these counts, and
        // expanding Evening inserts its three tracks below it.
        evening = store.addPlaylist("Evening", charlie, delta, echo);
        morning = store.addPlaylist("Morning", alpha, bravo);
        // Every data source reports a 5000 ms length and no preparation delay, so a preview starts
        // at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // The activity is given both storage permissions before it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // The fake store's database is closed after each test; setUp builds a fresh provider for
        // the next one.
        store.db.close();
    }

    /** Runs the loopers (the app's background thread, filters, the main thread) until done. */
    private static void waitFor(BooleanSupplier done) {
        // The deadline is ten seconds of wall-clock time, because the background work runs on real
        // threads.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                // The main looper is advanced separately by later(), in fixed 20 ms steps of fake
                // time.
                if (looper != Looper.getMainLooper()) {
                    try {
                        // Runs whatever is queued on that thread's looper now. A looper that has
                        // quit throws here and is skipped.
                        shadowOf(looper).idle();
                    } catch (RuntimeException quit) {
                        // a filter thread that has ended
                    }
                }
            }
            later(20);
            if (done.getAsBoolean()) {
                return;
            }
            // The deadline is checked after the condition, so a condition that is already met
            // passes even once the deadline has gone by.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // A short real sleep gives the other threads time to post their results.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static SoundPickerActivity start(Intent intent) {
        return Robolectric.buildActivity(SoundPickerActivity.class, intent).setup().get();
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.SoundsRecyclerview);
    }

    /**
     * Scrolling and then idling lets the RecyclerView bind a holder for that position. Without
     * this, findViewHolderForAdapterPosition returns null for an off-screen row and the test fails
     * with a NullPointerException.
     */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        later(20);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static boolean checked(View row) {
        return ((CompoundButton) row.findViewById(R.id.SoundCheckBox)).isChecked();
    }

    private static void search(Activity activity, String query) {
        ((SearchView) activity.findViewById(R.id.SoundsSearch)).setQuery(query, false);
    }

    /**
     * Clicks OK and requires that the activity set RESULT_OK and finish. The returned intent
     * carries RingTitle, RingPath and RingType.
     */
    private static Intent confirm(Activity activity) {
        activity.findViewById(R.id.OkBtn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getResultIntent();
    }

    /**
     * The loud-sound tab counts as ready once RandSndLayout is visible.
     */
    private static SoundPickerActivity loudSounds(Intent intent) {
        SoundPickerActivity activity = start(intent);
        waitFor(() -> activity.findViewById(R.id.RandSndLayout).getVisibility() == View.VISIBLE);
        return activity;
    }

    /**
     * Opens the playlist tab. If the activity starts on the loud-sound tab, the test first waits
     * for that tab to load and then selects the second tab. The playlist layout can be absent
     * until that happens, hence the null check.
     */
    private static SoundPickerActivity playlists(Intent intent) {
        SoundPickerActivity activity = start(intent);
        TabHost tabs = activity.findViewById(android.R.id.tabhost);
        if (tabs.getCurrentTab() == 0) {
            waitFor(() -> activity.findViewById(R.id.RandSndLayout).getVisibility() == View.VISIBLE);
            tabs.setCurrentTab(1);
        }
        waitFor(() -> activity.findViewById(R.id.RandPlMainLayout) != null
                && activity.findViewById(R.id.RandPlMainLayout).getVisibility() == View.VISIBLE);
        later(20);
        return activity;
    }

    // --- loud sounds ---

    @Test
    public void tenLoudSoundsAreListedAndOnePreviews() {
        // With no extras nothing is chosen in advance, so the random option starts checked.
        SoundPickerActivity activity = loudSounds(new Intent());
        RecyclerView list = list(activity);
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("Ringtone 1", text(row(list, 0), R.id.SoundName));
        assertEquals("Ringtone 10", text(row(list, 9), R.id.SoundName));
        // no sound chosen yet: the random option is
        assertTrue(((CompoundButton) activity.findViewById(R.id.RandSndCheckBox)).isChecked());

        // Playing row 1 previews RAW + "2". After 2000 ms of fake time the duration column shows
        // the elapsed 0:02. A second tap returns the player to IDLE, and the row shows its own
        // length again.
        row(list, 1).findViewById(R.id.SoundPlay).performClick();
        ShadowMediaPlayer player = players.get(players.size() - 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(DataSource.toDataSource(activity, Uri.parse(RAW + "2")), player.getDataSource());
        later(2000);
        assertEquals("0:02", text(row(list, 1), R.id.SoundDuration));

        row(list, 1).findViewById(R.id.SoundPlay).performClick();
        assertEquals(ShadowMediaPlayer.State.IDLE, player.getState());
        later(20);
        assertEquals("0:29", text(row(list, 1), R.id.SoundDuration));
    }

    @Test
    public void checkedLoudSoundIsReturned() {
        SoundPickerActivity activity = loudSounds(new Intent());
        // Clicking a row chooses it and unchecks the random option. The expected result is type 5
        // with the ringtone's path and name.
        row(list(activity), 2).performClick();
        assertFalse(((CompoundButton) activity.findViewById(R.id.RandSndCheckBox)).isChecked());

        Intent result = confirm(activity);
        assertEquals("Ringtone 3", result.getStringExtra("RingTitle"));
        assertEquals(RAW + "3", result.getStringExtra("RingPath"));
        assertEquals(5, result.getIntExtra("RingType", 0));
    }

    @Test
    public void randomLoudSoundReturnsType6() {
        SoundPickerActivity activity = loudSounds(new Intent());
        RecyclerView list = list(activity);
        // Choosing row 0 and then the random option must uncheck row 0. The result has type 6,
        // path "0" and the random title.
        row(list, 0).performClick();
        later(20);
        activity.findViewById(R.id.RandSndLayout).performClick();
        later(20);
        assertFalse(checked(row(list, 0)));

        Intent result = confirm(activity);
        assertEquals(6, result.getIntExtra("RingType", 0));
        assertEquals("0", result.getStringExtra("RingPath"));
        assertEquals("Random loud sound", result.getStringExtra("RingTitle"));
    }

    @Test
    public void filterNarrowsTheLoudSoundsAndKeepsTheChoice() {
        // Starts with Ringtone 10 already chosen, passed in as a type 5 choice.
        SoundPickerActivity activity = loudSounds(new Intent().putExtra("RingTitle", "Ringtone 10")
                .putExtra("RingPath", RAW + "10").putExtra("RingType", 5));
        RecyclerView list = list(activity);
        assertTrue(checked(row(list, 9)));

        // The query "Ringtone 1" matches Ringtone 1 and Ringtone 10, so two rows remain and the
        // chosen one is second and still checked. Filtering finishes off the main thread, hence
        // waitFor.
        search(activity, "Ringtone 1");
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        assertEquals("Ringtone 10", text(row(list, 1), R.id.SoundName));
        assertTrue(checked(row(list, 1)));

        // Clearing the query brings back all ten rows and the choice, which is still what OK
        // returns.
        search(activity, "");
        assertEquals(10, list.getAdapter().getItemCount());
        assertTrue(checked(row(list, 9)));
        assertEquals(RAW + "10", confirm(activity).getStringExtra("RingPath"));
    }

    @Test
    public void clearingASearchThatLeftTheChoiceOutShowsAllAndKeepsIt() {
        SoundPickerActivity activity = loudSounds(new Intent().putExtra("RingTitle", "Ringtone 3")
                .putExtra("RingPath", RAW + "3").putExtra("RingType", 5));
        RecyclerView list = list(activity);

        // The lower-case query must still leave two rows, so matching ignores case. The chosen
        // Ringtone 3 is filtered out here, yet clearing the search must show it checked again and
        // row 0 unchecked.
        search(activity, "ringtone 1");
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        search(activity, "");
        assertEquals(10, list.getAdapter().getItemCount());
        assertTrue(checked(row(list, 2)));
        assertFalse(checked(row(list, 0)));
        assertEquals(RAW + "3", confirm(activity).getStringExtra("RingPath"));
    }

    // --- playlists ---

    @Test
    public void playlistsAreListedAndExpandToTracksThatPreview() {
        // Collapsed, the list holds only the two playlists in name order, with Evening's track
        // count of 3.
        RecyclerView list = list(playlists(new Intent()));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Evening", text(row(list, 0), R.id.SoundName));
        assertEquals("3", text(row(list, 0), R.id.TracksNumber));
        assertEquals("Morning", text(row(list, 1), R.id.SoundName));

        // Expanding Evening inserts its three tracks after it, giving 5 rows: Charlie at row 1,
        // Delta at row 2 and Morning at row 4.
        row(list, 0).findViewById(R.id.ExpandBtn).performClick();
        later(500);
        assertEquals(5, list.getAdapter().getItemCount());
        View charlieRow = row(list, 1);
        assertEquals("Charlie", text(charlieRow, R.id.SoundName));
        // The info line shows artist and album joined by a dash, with the padding the app adds.
        // Delta's length is over an hour and gains an hours field.
        assertEquals("Cid     - Third", text(charlieRow, R.id.SoundInfo));
        assertEquals("2:05", text(charlieRow, R.id.SoundDuration));
        assertEquals("1:02:05", text(row(list, 2), R.id.SoundDuration));
        assertEquals("Morning", text(row(list, 4), R.id.SoundName));

        // a track previews
        row(list, 1).findViewById(R.id.SoundPlay).performClick();
        ShadowMediaPlayer player = players.get(players.size() - 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        // A track previews from its media-store content URI, which is built from its id.
        assertEquals(DataSource.toDataSource("content://media/external/audio/media/" + charlie),
                player.getDataSource());
        later(2000);
        assertEquals("0:02", text(row(list, 1), R.id.SoundDuration));
        row(list, 1).findViewById(R.id.SoundPlay).performClick();
        assertEquals(ShadowMediaPlayer.State.IDLE, player.getState());
        later(20);
        assertEquals("2:05", text(row(list, 1), R.id.SoundDuration));

        // Tapping Expand again collapses the playlist back to two rows.
        row(list, 0).findViewById(R.id.ExpandBtn).performClick();
        later(500);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void expandingAndCollapsingWhileTheFilterHidesTheChoiceKeepsIt() {
        // Morning is chosen in advance with RingType 3 and a path of "0 " plus its id. The filter
        // "even" leaves only Evening. Expanding and collapsing Evening must not drop the hidden
        // choice, which OK still returns.
        SoundPickerActivity activity = playlists(new Intent().putExtra("RingTitle", "Morning")
                .putExtra("RingPath", "0 " + morning).putExtra("RingType", 3));
        RecyclerView list = list(activity);
        assertTrue(checked(row(list, 1)));
        search(activity, "even");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).findViewById(R.id.ExpandBtn).performClick();
        later(500);
        assertEquals(4, list.getAdapter().getItemCount());
        row(list, 0).findViewById(R.id.ExpandBtn).performClick();
        later(500);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("0 " + morning, confirm(activity).getStringExtra("RingPath"));
    }

    @Test
    public void chosenPlaylistWithRandomTrackAndShuffleIsReturned() {
        // Starts from a loud-sound choice. Picking Morning, the random-track option and shuffle
        // must replace it. The expected result is type 2 with a path of "1 " plus the playlist id;
        // a plain playlist choice elsewhere uses "0 " and type 3.
        SoundPickerActivity activity = playlists(new Intent().putExtra("RingTitle", "Ringtone 10")
                .putExtra("RingPath", RAW + "10").putExtra("RingType", 5));
        row(list(activity), 1).performClick();
        activity.findViewById(R.id.RandSndLayout).performClick();
        activity.findViewById(R.id.btnShuffle).performClick();
        assertEquals("Shuffle on", ShadowToast.getTextOfLatestToast());
        // the loud sound chosen before is no longer checked
        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(0);
        later(20);
        assertFalse(checked(row(list(activity), 9)));

        Intent result = confirm(activity);
        assertEquals("Morning", result.getStringExtra("RingTitle"));
        assertEquals("1 " + morning, result.getStringExtra("RingPath"));
        assertEquals(2, result.getIntExtra("RingType", 0));
    }

    @Test
    public void randomPlaylistReplacesTheChosenOne() {
        // Evening is chosen in advance. Choosing a random playlist unchecks it and returns type 9
        // with path "0".
        SoundPickerActivity activity = playlists(new Intent().putExtra("RingTitle", "Evening")
                .putExtra("RingPath", "0 " + evening).putExtra("RingType", 3));
        RecyclerView list = list(activity);
        assertTrue(checked(row(list, 0)));

        activity.findViewById(R.id.RandPlLayout).performClick();
        later(20);
        assertFalse(checked(row(list, 0)));
        Intent result = confirm(activity);
        assertEquals(9, result.getIntExtra("RingType", 0));
        assertEquals("0", result.getStringExtra("RingPath"));
    }

    /**
     * Remembers the latest dialog before the click, so the wait is for a new dialog rather than
     * one left over from earlier. The dialog may only open after background work.
     */
    private Dialog openDialog(View button) {
        Dialog before = ShadowDialog.getLatestDialog();
        button.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        later(20);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Returns the clickable card of a dialog row; clicking it checks that track for the playlist
     * being edited.
     */
    private static View track(Dialog dialog, int position) {
        return row(dialog.findViewById(R.id.TracksRecyclerview), position).findViewById(R.id.SoundCardView);
    }

    /**
     * Reads the first column of each result row straight from the fake store's database, to check
     * what the app wrote.
     */
    private List<String> rows(String sql, String... args) {
        List<String> names = new ArrayList<>();
        try (Cursor cursor = store.db.rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        }
        return names;
    }

    /**
     * Titles of a named playlist's tracks, in play order.
     */
    private List<String> tracksOf(String playlist) {
        return rows("SELECT a.title FROM members m JOIN audio a ON a._id = m.audio_id JOIN playlists p"
                + " ON p._id = m.playlist_id WHERE p.name = ? ORDER BY m.play_order", playlist);
    }

    @Test
    public void playlistIsCreatedRenamedAndDeleted() {
        SoundPickerActivity activity = playlists(new Intent());
        RecyclerView list = list(activity);

        // Creates "Workout" from dialog rows 0 and 4, which the test expects to be Alpha and Echo.
        // The new playlist sorts after Evening and Morning, so it lands at row 2.
        Dialog dialog = openDialog(activity.findViewById(R.id.btnAddPlaylist));
        ((EditText) dialog.findViewById(R.id.PlaylistTitle)).setText("Workout");
        track(dialog, 0).performClick();
        track(dialog, 4).performClick();
        dialog.findViewById(R.id.AddBtn).performClick();
        later(500);
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("Alpha", "Echo"), tracksOf("Workout"));
        assertEquals("Workout", text(row(list, 2), R.id.SoundName));
        assertEquals("2", text(row(list, 2), R.id.TracksNumber));

        // The edit dialog loads the playlist's tracks as checked, which can take background work,
        // hence waitFor. Renamed to Gym, the playlist sorts between Evening and Morning at row 1
        // and keeps its tracks.
        Dialog edit = openDialog(row(list, 2).findViewById(R.id.EditBtn));
        waitFor(() -> checked(track(edit, 0)) && checked(track(edit, 4)));
        assertEquals("Workout", ((EditText) edit.findViewById(R.id.PlaylistTitle)).getText().toString());
        ((EditText) edit.findViewById(R.id.PlaylistTitle)).setText("Gym");
        edit.findViewById(R.id.AddBtn).performClick();
        later(500);
        assertEquals(Arrays.asList("Evening", "Gym", "Morning"), rows("SELECT name FROM playlists ORDER BY name"));
        assertEquals(Arrays.asList("Alpha", "Echo"), tracksOf("Gym"));
        assertEquals("Gym", text(row(list, 1), R.id.SoundName));

        // Deleting takes two clicks, DelBtn and then DelOkBtn. Afterwards only the two seeded
        // playlists remain.
        Dialog delete = openDialog(row(list, 1).findViewById(R.id.EditBtn));
        delete.findViewById(R.id.DelBtn).performClick();
        delete.findViewById(R.id.DelOkBtn).performClick();
        later(500);
        assertEquals(Arrays.asList("Evening", "Morning"), rows("SELECT name FROM playlists ORDER BY name"));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void playlistNeedsTracksAndATitle() {
        SoundPickerActivity activity = playlists(new Intent());
        Dialog dialog = openDialog(activity.findViewById(R.id.btnAddPlaylist));

        // An empty dialog is refused with the tracks toast before the title is checked. With one
        // track added and the title emptied by DelLabelBtn, the title toast appears. Neither case
        // closes the dialog or writes to the store.
        dialog.findViewById(R.id.AddBtn).performClick();
        assertEquals("Add tracks!", ShadowToast.getTextOfLatestToast());

        track(dialog, 1).performClick();
        dialog.findViewById(R.id.DelLabelBtn).performClick();
        dialog.findViewById(R.id.AddBtn).performClick();
        assertEquals("Add playlist title!", ShadowToast.getTextOfLatestToast());

        assertTrue(dialog.isShowing());
        assertEquals(Arrays.asList("Evening", "Morning"), rows("SELECT name FROM playlists ORDER BY name"));
    }
}
