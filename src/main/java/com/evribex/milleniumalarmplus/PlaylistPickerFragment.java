package com.evribex.milleniumalarmplus;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.material.snackbar.Snackbar;
import com.evribex.milleniumalarmplus.helper.WrapGridLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * The inflated view is cached in rootView and returned again on later onCreateView calls, so the
 * loaded lists and adapters are built once per fragment instance.
 */
public class PlaylistPickerFragment extends Fragment {
    private ProgressBar loadingIndicator;
    private AppCompatRadioButton randomSoundButton;
    private AppCompatRadioButton randomPlaylistButton;
    /**
     * Drawable ids set once in onCreateView; the holders swap between play and pause icons, and
     * between expanded and collapsed icons, by these ids.
     */
    private int playIcon;
    private int pauseIcon;
    private int expandedIcon;
    private int collapsedIcon;
    private int shuffleOnIcon;
    private int shuffleOffIcon;
    private int defaultTitleColor;
    /**
     * Index into the TextColors array read from preferences; the values 1 and 3 also give every
     * text in this fragment a shadow in defaultTitleColor.
     */
    private int textColorIndex;
    private int textColor;
    private int titleColor;
    /**
     * Above 0, buttons, icons and check boxes are tinted with buttonTextColor; 0 leaves the
     * layout's own colours in place.
     */
    private int buttonTextColorIndex;
    private int buttonTextColor;
    private Typeface typeface;
    /**
     * Both sizes are in pixels and come from the TextSizes entry chosen in preferences: textSize
     * is that size times 0.95 and titleTextSize times 1.1, so a 20 px entry gives 19 px text and
     * 22 px titles.
     */
    private float textSize;
    private float titleTextSize;
    private LinearLayout randomSoundMainLayout;
    private LinearLayout randomPlaylistMainLayout;
    private ImageView shuffleButton;
    /**
     * Read from the isShuffle preference at start and overwritten by the first character of a
     * stored playlist selection; it becomes the 1 or 0 at the head of every selection path this
     * fragment writes.
     */
    private boolean shuffle;
    private String shuffleOnText;
    private String shuffleOffText;
    /**
     * pendingPlaylistId and pendingPlaylistPosition name the playlist addTracks is writing, so
     * that onActivityResult can delete it and its allItems rows if the user refuses write access.
     */
    private long pendingPlaylistId;
    private EditText titleEdit;
    private int pendingPlaylistPosition;
    private SearchView searchView;
    /**
     * Count of write-access prompts answered with RESULT_OK; the buffered inserts in pendingValues
     * run once it equals their number.
     */
    private int grantedCount;
    private AlertDialog dialog;
    /**
     * Member rows whose first insert threw SecurityException, kept for a bulk insert after access
     * is granted; pendingUri is the members uri they belong to.
     */
    private List<ContentValues> pendingValues;
    /**
     * Row of the item last started from either list; a new play first stops this row, and
     * playingSource says which list the index refers to.
     */
    private int playingPosition;
    private Uri pendingUri;
    /**
     * pendingEdit and pendingIndex keep the arguments of requestPlaylistDialog so
     * onRequestPermissionsResult can open the same dialog once storage access is granted.
     */
    private boolean pendingEdit;
    /**
     * Name stored as the selection when the random-playlist option is chosen.
     */
    private String randomLabel;
    private int pendingIndex;
    private View rootView;
    private Context appContext;
    /**
     * Row of the preselected playlist found by loadPlaylists, or -1; the post-execute step of
     * LoadPlaylistsTask scrolls to it and resets it to -1.
     */
    private int selectedIndex;
    private Activity activity;
    /**
     * editExpandState, editTrackCount and editPosition describe the playlist opened in the edit
     * dialog, captured when it opens: its expand flag, its track count and its header's index in
     * allItems. Save and delete use them to remove the old rows and animate the change.
     */
    private int editExpandState;
    // Playlists as shown, with the tracks of expanded playlists
    private ArrayList<HashMap<String, Object>> visibleItems;
    private int editTrackCount;
    private int editPosition;
    /**
     * Set when a save or delete leaves the selected playlist's id absent from visibleItems; the
     * selection then falls back to the random playlist and the list is redrawn in full.
     */
    private boolean selectionLost;
    // All playlists, each followed by its tracks
    private ArrayList<HashMap<String, Object>> allItems;
    /**
     * Sounds shown in the dialog; SoundFilter replaces it with a filtered list, while
     * soundItemsBackup keeps every sound in load order so the filter can start again from it.
     */
    private ArrayList<HashMap<String, Object>> soundItems;
    private ArrayList<HashMap<String, Object>> soundItemsBackup;
    /**
     * One flag per visibleItems row, true on the selected playlist's header; every code path that
     * changes the length of visibleItems rebuilds or resizes it to match.
     */
    ArrayList<Boolean> playlistChecked;
    /**
     * Parallel to soundItems; soundCheckedBackup is parallel to soundItemsBackup and is indexed
     * through each sound's Position key, so checks made in a filtered view reach the full list.
     */
    private ArrayList<Boolean> soundChecked;
    private ArrayList<Boolean> soundCheckedBackup;
    PlaylistAdapter playlistAdapter;
    private SoundAdapter soundAdapter;
    private RecyclerView recyclerView;
    /**
     * When true, sound cards whose check box is clear are collapsed to zero height in the dialog.
     */
    private boolean showOnlySelected = false;
    /**
     * Built in onCreateView only when the title colour index is not the default 20; null means
     * check boxes keep their own tint.
     */
    private ColorStateList tintList = null;
    /**
     * 1 while the add/edit dialog is up; showPlaylistDialog does nothing while it is 1, and each
     * way of closing the dialog sets it back to 0.
     */
    private int dialogOpen = 0;
    // 1 when the playing item belongs to the dialog's sound list, 0 for the playlist list
    private int playingSource = 0;
    /**
     * Id of the playlist open in the edit dialog; 0 means none, in which case save creates a new
     * playlist and the delete controls are not wired.
     */
    private long editingPlaylistId = 0L;
    /**
     * Mode passed with the selection to the activity: 3 normally, 2 while the random-sound option
     * is checked; selectRandomPlaylist writes mode 9 straight to the activity instead.
     */
    private int randomMode = 3;
    /**
     * Set by loadPlaylists when a stored playlist selection could not be matched to a loaded
     * playlist; the post-execute step then switches to the random playlist.
     */
    private boolean selectionPending = false;

    /**
     * Sets the name column of the playlist row whose _id equals playlistId; other rows are not
     * touched.
     */
    private void renamePlaylist(String name, long playlistId) {
        Uri uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = activity.getContentResolver();
        ContentValues values = new ContentValues();
        String[] args = {Long.toString(playlistId)};
        values.put("name", name);
        contentResolver.update(uri, values, "_id =? ", args);
    }

    /**
     * Marks as checked the first sound in soundItems whose SoundPath equals path; a null path, or
     * a sound without a path, matches nothing. soundChecked is first resized to soundItems'
     * length, and if setting the flag still fails the list is rebuilt all false with only this
     * sound checked, so earlier checks are lost in that case.
     */
    private void checkSound(String path) {
        ensureSoundChecked();
        for (int i = 0; i < soundItems.size(); i++) {
            String soundPath = (String) soundItems.get(i).get("SoundPath");
            if (soundPath == null || !soundPath.equals(path)) {
                continue;
            }
            try {
                soundChecked.set(i, Boolean.TRUE);
            } catch (IndexOutOfBoundsException e) {
                try {
                    soundChecked.clear();
                    for (int j = 0; j < soundItems.size(); j++) {
                        soundChecked.add(Boolean.FALSE);
                    }
                    soundChecked.set(i, Boolean.TRUE);
                } catch (Exception ignored) {
                }
            }
            break;
        }
    }

    /**
     * Publishes the playlist header at this visibleItems row as the activity's selection with type
     * 3. The path is the shuffle flag, a space, then the playlist id, so shuffle on with id 42
     * gives "1 42"; the rest of this file reads the id back with substring(2).
     */
    private void selectPlaylist(int position) {
        HashMap<String, Object> map = visibleItems.get(position);
        String name = (String) map.get("PlayListName");
        Object id = map.get("PlayListID");
        Objects.requireNonNull(id);
        String idText = String.valueOf(((Long) id).longValue());
        String count = (String) map.get("PlayListCount");
        String prefix = shuffle ? "1 " : "0 ";
        String path = prefix + idText;
        ((SoundPickerActivity) requireActivity()).setSelectedSound(name, path, randomMode, count, 0, position, 3);
    }

    /**
     * Writes every checked sound as a member of the playlist and mirrors each as a track row after
     * the header at position in allItems. The pending fields for a later permission result are
     * reset first. Play order starts at 1 and follows soundChecked order; the loop stops at the
     * first addTrack that returns false, so the count covers only the tracks added before it.
     */
    private void addTracks(ContentResolver resolver, long playlistId, int position) {
        Uri contentUri = MediaStore.Audio.Playlists.Members.getContentUri(AlarmUtils.getVolumeName(), playlistId);
        try {
            // A failed grant is ignored; the inserts below are still attempted.
            activity.grantUriPermission("com.evribex.milleniumalarmplus", contentUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } catch (Exception ignored) {
        }
        pendingValues = new ArrayList<>();
        pendingUri = contentUri;
        grantedCount = 0;
        pendingPlaylistId = playlistId;
        pendingPlaylistPosition = position;
        int order = 1;
        for (int i = 0; i < soundChecked.size(); i++) {
            if (soundChecked.get(i).booleanValue()) {
                if (!addTrack(resolver, i, contentUri, order, position, playlistId)) {
                    break;
                }
                order++;
            }
        }
        // order ends one past the last added track, so three added sounds leave order at 4 and
        // store the count "3" in the header.
        order--;
        String count = String.valueOf(order);
        allItems.get(position).put("PlayListCount", count);
        // Keeps the activity's stored track count in step when this header is the selected
        // playlist.
        if (SoundPickerActivity.selectedType == 3 && SoundPickerActivity.selectedPosition == position) {
            SoundPickerActivity.selectedCount = count;
        }
    }

    /**
     * Inserts one track row into allItems at position + order and one member row with play_order
     * order into the members uri. Returns false when the insert fails for a reason other than a
     * SecurityException, or when a write-access prompt could not be launched; every other outcome
     * returns true, including a prompt that was started and a SecurityException that was only
     * reported.
     */
    private boolean addTrack(ContentResolver resolver, int soundIndex, Uri uri, int order, int position,
                             long playlistId) {
        HashMap<String, Object> sound = soundItems.get(soundIndex);
        String soundId = (String) sound.get("SoundID");
        String soundPath = (String) sound.get("SoundPath");
        String soundName = (String) sound.get("SoundName");
        String soundInfo = (String) sound.get("SoundInfo");
        String soundDuration = (String) sound.get("SoundDuration");
        // The new track takes its header's expand state, or 0 when the header has none, so
        // rebuildVisibleItems shows it only under an expanded header.
        int expandState = 0;
        try {
            Object state = allItems.get(position).get("ExpandState");
            Objects.requireNonNull(state);
            expandState = (Integer) state;
        } catch (Exception ignored) {
        }
        HashMap<String, Object> track = new HashMap<>();
        track.put("ItemType", 1);
        track.put("ExpandState", expandState);
        track.put("SoundPath", soundPath);
        track.put("SoundName", soundName);
        track.put("SoundInfo", soundInfo);
        track.put("SoundDuration", soundDuration);
        track.put("SoundPlay", 0);
        track.put("SoundID", soundId);
        // With the header at 5, the track with order 2 goes to 7, right after the first track at
        // 6; the Position key is renumbered later by rebuildVisibleItems.
        int trackPosition = position + order;
        track.put("Position", trackPosition);
        try {
            // Appends when the index is past the end of allItems.
            allItems.add(trackPosition, track);
        } catch (Exception e) {
            allItems.add(track);
        }
        ContentValues values = new ContentValues();
        SecurityException securityException;
        try {
            values.put("play_order", Integer.valueOf(order));
            values.put("audio_id", soundId);
            values.put("playlist_id", Long.valueOf(playlistId));
            boolean retry;
            // On a first SecurityException the values are kept in pendingValues for
            // onActivityResult and the insert is tried once more; a SecurityException from the
            // second try is handled by the outer catch.
            try {
                resolver.insert(uri, values);
                retry = false;
            } catch (SecurityException e) {
                pendingValues.add(values);
                retry = true;
            }
            if (retry) {
                resolver.insert(uri, values);
            }
            return true;
        } catch (SecurityException e) {
            securityException = e;
        } catch (Exception e) {
            // Finds the row just added: at trackPosition normally, or at the end when it was
            // appended.
            int added = trackPosition < allItems.size() && allItems.get(trackPosition) == track
                    ? trackPosition : allItems.size() - 1;
            allItems.remove(added);
            showError(e.toString());
            return false;
        }
        // From API 29 a RecoverableSecurityException carries a user action whose intent can grant
        // access; below 29 the exception is dropped and the track counts as added.
        if (Build.VERSION.SDK_INT >= 29) {
            try {
                if (!(securityException instanceof RecoverableSecurityException)) {
                    securityException.printStackTrace();
                    showError(securityException.toString());
                    return true;
                }
                IntentSender intentSender = ((RecoverableSecurityException) securityException).getUserAction()
                        .getActionIntent().getIntentSender();
                try {
                    // Ask the user for write access; the result arrives in onActivityResult
                    startIntentSenderForResult(intentSender, 1394, null, 0, 0, 0, null);
                    return true;
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                    showError(e.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
                showError(e.toString());
                return true;
            }
            // Reached only when the access prompt could not be sent: the playlist's members are
            // deleted and false ends addTracks.
            try {
                clearPlaylist(resolver, playlistId);
                allItems.remove(order);
            } catch (Exception ignored) {
            }
            return false;
        }
        return true;
    }

    /**
     * Inserts the playlist, then takes the id from the last row of a query of all playlists
     * sorted by id. Returns 0 when nothing comes back.
     */
    private long createPlaylist(ContentResolver resolver, String name) {
        Uri uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        ContentValues values = new ContentValues(1);
        values.put("name", name);
        // date_modified is set in milliseconds from System.currentTimeMillis.
        values.put("date_modified", Long.valueOf(System.currentTimeMillis()));
        resolver.insert(uri, values);
        String[] columns = {"_id"};
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, columns, null, null, "_id ASC");
        } catch (Exception ignored) {
        }
        long playlistId;
        try {
            if (cursor != null && cursor.getCount() > 0) {
                // Under _id ASC the last row has the largest id, which is taken as the playlist
                // just inserted.
                cursor.moveToLast();
                playlistId = cursor.getLong(cursor.getColumnIndex("_id"));
            } else {
                playlistId = 0L;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return playlistId;
    }

    /**
     * Shows a long toast naming the error and suggesting a playlist editor.
     */
    private void showError(String error) {
        String message = "Error! " + error;
        String text = message + " Please use a Playlist Editor";
        Toast.makeText(appContext, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Checks or unchecks every sound matching the dialog's search. A query under two characters
     * counts as no filter and fills soundChecked and the backup. Otherwise each shown sound whose
     * lowercase name and info, joined by a space, contains the query is set in soundChecked and,
     * through its Position key, in soundCheckedBackup, so the choice survives clearing the search.
     */
    private void checkAll(boolean checked) {
        SearchView search = this.searchView;
        String query;
        if (search != null) {
            query = search.getQuery().toString().toLowerCase(Locale.ROOT);
        } else {
            query = "";
        }
        if (query.length() < 2) {
            Collections.fill(soundChecked, checked);
            ArrayList<Boolean> backup = this.soundCheckedBackup;
            if (backup != null) {
                Collections.fill(backup, checked);
            }
        } else {
            for (int i = 0; i < soundItems.size(); i++) {
                HashMap<String, Object> map = soundItems.get(i);
                Object name = map.get("SoundName");
                Objects.requireNonNull(name);
                Locale locale = Locale.ROOT;
                String lowerName = name.toString().toLowerCase(locale);
                Object info = map.get("SoundInfo");
                Objects.requireNonNull(info);
                String text = lowerName + " " + info.toString().toLowerCase(locale);
                if (text.length() > 1 && text.contains(query)) {
                    soundChecked.set(i, checked);
                    Object position = map.get("Position");
                    Objects.requireNonNull(position);
                    int index = (Integer) position;
                    soundCheckedBackup.set(index, checked);
                }
            }
        }
        refreshSounds();
    }

    /**
     * Shows a message with an Activate button that runs listener and a Close button that only
     * dismisses.
     */
    private void showPermissionDialog(String message, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        String activateText = getString(R.string.Activate);
        String closeText = getString(R.string.Close);
        builder.setMessage(message).setPositiveButton(activateText, listener).setNegativeButton(closeText, null);
        builder.create().show();
    }

    // Inserts the header of the given playlist into allItems and returns its position
    private int insertPlaylistHeader(ContentResolver resolver, long playlistId) {
        String[] trackColumns = {"audio_id", "title"};
        String[] playlistColumns = {"_id", "name"};
        Uri uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        Cursor cursor = null;
        try {
            // Sorted the same way as loadPlaylists, so counting headers and tracks up to the match
            // reproduces where the header belongs in allItems.
            cursor = resolver.query(uri, playlistColumns, null, null, "name COLLATE NOCASE ASC");
        } catch (Exception ignored) {
        }
        int position = 0;
        if (cursor != null) {
            try {
                int count = cursor.getCount();
                int trackTotal = 0;
                for (int i = 0; i < count; i++) {
                    cursor.moveToPosition(i);
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    long id = cursor.getLong(cursor.getColumnIndex("_id"));
                    Cursor members = resolver.query(
                            MediaStore.Audio.Playlists.Members.getContentUri(AlarmUtils.getVolumeName(), id),
                            trackColumns, null, null, null);
                    int trackCount;
                    if (members != null) {
                        trackCount = members.getCount();
                        members.close();
                    } else {
                        trackCount = 0;
                    }
                    trackTotal += trackCount;
                    // Position is the number of earlier headers, i, plus all tracks counted so
                    // far; trackTotal already includes this playlist's own count, and
                    // onSaveClicked calls this only right after creating the playlist or deleting
                    // its members. With earlier playlists of 2 and 3 tracks and this one empty,
                    // the header goes to 2 + 5 = 7. When no id matches, 0 is returned.
                    if (id == playlistId) {
                        HashMap<String, Object> map = new HashMap<>();
                        String countText = String.valueOf(trackCount);
                        map.put("ItemType", 0);
                        map.put("ExpandState", 0);
                        map.put("PlayListName", name);
                        map.put("PlayListID", id);
                        map.put("PlayListCount", countText);
                        map.put("SoundPlay", 0);
                        position = trackTotal + i;
                        map.put("Position", position);
                        allItems.add(position, map);
                        break;
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return position;
    }

    /**
     * Replaces soundChecked with a list of soundItems' length when it is missing or of another
     * length; the new entries are null until filled or set.
     */
    private void ensureSoundChecked() {
        ArrayList<Boolean> checked = this.soundChecked;
        if (checked == null || checked.size() != soundItems.size()) {
            this.soundChecked = new ArrayList<>(Arrays.asList(new Boolean[soundItems.size()]));
        }
    }

    /**
     * Formats seconds as m:ss, or h:mm:ss from one hour up: 65 gives "1:05" and 3725 gives
     * "1:02:05". With allowZero 0 a zero length shows as "0:01"; the playback-progress binders
     * pass 1 so the elapsed time can read "0:00".
     */
    private String formatDuration(int seconds, int allowZero) {
        int hours = seconds / 3600;
        int rest = seconds % 3600;
        int minutes = rest / 60;
        int secs = rest % 60;
        int shownSeconds = allowZero == 0 && hours == 0 && minutes == 0 && secs == 0 ? 1 : secs;
        Locale locale = Locale.US;
        String secondsText = String.format(locale, "%02d", Integer.valueOf(shownSeconds));
        String minutesText = String.format(locale, "%d", Integer.valueOf(minutes));
        String time = (hours > 0 ? String.format(locale, "%02d", Integer.valueOf(minutes)) : minutesText) + ":"
                + secondsText;
        return hours > 0 ? String.format(locale, "%d", Integer.valueOf(hours)) + ":" + time : time;
    }

    /**
     * The try covers notifyDataSetChanged while the adapter is missing; failures are ignored.
     */
    private void refreshPlaylists() {
        try {
            playlistAdapter.notifyDataSetChanged();
        } catch (Exception ignored) {
        }
    }

    /**
     * soundAdapter stays null until the dialog first opens; the try covers calls made before that.
     */
    private void refreshSounds() {
        try {
            soundAdapter.notifyDataSetChanged();
        } catch (Exception ignored) {
        }
    }

    /**
     * True when no entry of soundChecked is true, which includes an empty list.
     */
    private boolean noSoundChecked() {
        for (int i = 0; i < soundChecked.size(); i++) {
            if (soundChecked.get(i).booleanValue()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares the lowercase Locale.ROOT name with each header in visibleItems. Because a playlist
     * search replaces visibleItems with only matching headers, only the headers currently shown
     * are compared.
     */
    private boolean isNameUnique(String name) {
        for (int i = 0; i < visibleItems.size(); i++) {
            HashMap<String, Object> map = visibleItems.get(i);
            Object type = map.get("ItemType");
            Objects.requireNonNull(type);
            if (((Integer) type).intValue() == 0) {
                String playlistName = (String) map.get("PlayListName");
                if (playlistName != null && name != null) {
                    Locale locale = Locale.ROOT;
                    if (playlistName.toLowerCase(locale).equals(name.toLowerCase(locale))) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Checks each sound whose path matches a track row in allItems from from up to, not including,
     * to, then copies soundChecked into soundCheckedBackup so a later search starts from these
     * checks. It runs on the thread started by showPlaylistDialog; only the redraw is posted to
     * the UI thread.
     */
    private void checkPlaylistTracks(int from, int to) {
        for (int i = from; i < to; i++) {
            checkSound((String) allItems.get(i).get("SoundPath"));
        }
        soundCheckedBackup = new ArrayList<>(soundChecked);
        activity.runOnUiThread(() -> refreshSounds());
    }

    /**
     * Deletes the edited playlist from the media store, drops its header and tracks from allItems,
     * rebuilds visibleItems and resets every radio flag. If the selected playlist still exists,
     * its flag and the activity's selectedPosition move to its new row; if not, the selection
     * falls back to the random playlist. The removal is animated at the clicked row, with its
     * track rows too when it was expanded.
     */
    private void onDeleteConfirmed(int position, View view) {
        ((SoundPickerActivity) requireActivity()).releasePlayer();
        closeDialog();
        deletePlaylist(editingPlaylistId);
        removePlaylistItems(editPosition, editTrackCount);
        rebuildVisibleItems();
        Collections.fill(playlistChecked = new ArrayList<>(Arrays.asList(new Boolean[visibleItems.size()])),
                Boolean.FALSE);
        int type = SoundPickerActivity.selectedType;
        int selected = SoundPickerActivity.selectedPosition;
        boolean notFound = false;
        selectionLost = false;
        if (type == 3 && selected > -1) {
            // selectedPath holds the shuffle flag, a space and the id, so "0 42" gives "42".
            String selectedId = SoundPickerActivity.selectedPath.substring(2);
            notFound = true;
            for (int i = 0; i < visibleItems.size(); i++) {
                HashMap<String, Object> map = visibleItems.get(i);
                Object itemType = map.get("ItemType");
                Objects.requireNonNull(itemType);
                if (((Integer) itemType).intValue() == 0) {
                    Object id = map.get("PlayListID");
                    Objects.requireNonNull(id);
                    if (selectedId.equals(String.valueOf(((Long) id).longValue()))) {
                        playlistChecked.set(i, Boolean.TRUE);
                        SoundPickerActivity.selectedPosition = i;
                        notFound = false;
                        break;
                    }
                }
            }
            if (notFound) {
                selectionLost = true;
                selectRandomPlaylist();
            }
        }
        // If the animated notifications throw, the whole list is redrawn instead.
        try {
            playlistAdapter.notifyItemRemoved(position);
            if (editExpandState == 1) {
                playlistAdapter.notifyItemRangeRemoved(position, editTrackCount);
            }
        } catch (Exception e) {
            refreshPlaylists();
        }
        if (selectionLost) {
            refreshPlaylists();
        }
    }

    /**
     * Saves the dialog. It stops with a toast when no sound is checked, when the title is empty,
     * or, for a new playlist, when the name matches a shown playlist. Editing deletes the old
     * members, renames the row and removes its old allItems rows; otherwise a new playlist is
     * created. In both cases the header is inserted at its sorted place, the tracks are added,
     * visibleItems is rebuilt, and the new row and the stored selection are found again by id.
     */
    private void onSaveClicked(boolean edit, int position, View view) {
        if (noSoundChecked()) {
            // Fallback text used when the resource strings cannot be read.
            String message = "Add tracks";
            try {
                message = getString(R.string.AddContact) + " "
                        + getString(R.string.Tracks).toLowerCase(Locale.ROOT) + "!";
            } catch (Exception ignored) {
            }
            Toast.makeText(appContext, message, Toast.LENGTH_LONG).show();
            return;
        }
        String title = titleEdit.getText().toString();
        if (title.isEmpty()) {
            String titleText = getString(R.string.Title);
            String addText = getString(R.string.AddContact);
            String playlistText = getString(R.string.Playlist);
            Locale locale = Locale.ROOT;
            String message = addText + " " + playlistText.toLowerCase(locale) + " " + titleText.toLowerCase(locale)
                    + "!";
            Toast.makeText(appContext, message, Toast.LENGTH_LONG).show();
            return;
        }
        if (!edit && !isNameUnique(title)) {
            String message = getString(R.string.PlaylistExists);
            Toast.makeText(appContext, message, Toast.LENGTH_LONG).show();
            return;
        }
        ((SoundPickerActivity) requireActivity()).releasePlayer();
        closeDialog();
        ContentResolver contentResolver = activity.getContentResolver();
        long playlistId;
        // An edit whose stored id is 0 falls through to creating a new playlist; a positive id is
        // consumed here so a later dialog does not reuse it.
        if (edit && (playlistId = this.editingPlaylistId) > 0L) {
            this.editingPlaylistId = 0L;
            String newTitle = titleEdit.getText().toString();
            clearPlaylist(contentResolver, playlistId);
            renamePlaylist(newTitle, playlistId);
            removePlaylistItems(editPosition, editTrackCount);
        } else {
            playlistId = createPlaylist(contentResolver, title);
        }
        int newPosition = insertPlaylistHeader(contentResolver, playlistId);
        addTracks(contentResolver, playlistId, newPosition);
        rebuildVisibleItems();
        String selectedId;
        boolean hasSelection;
        if (SoundPickerActivity.selectedPosition > -1 && SoundPickerActivity.selectedType == 3) {
            selectedId = SoundPickerActivity.selectedPath.substring(2);
            hasSelection = true;
        } else {
            selectedId = "";
            hasSelection = false;
        }
        // Every radio flag starts false for the new length; the loop below sets only the selected
        // playlist's row.
        List<Boolean> list = Arrays.asList(new Boolean[visibleItems.size()]);
        Collections.fill(playlistChecked = new ArrayList<>(list), Boolean.FALSE);
        boolean searchingNew = true;
        boolean searchingSelected = true;
        for (int i = 0; i < visibleItems.size(); i++) {
            HashMap<String, Object> map = visibleItems.get(i);
            Object type = map.get("ItemType");
            Objects.requireNonNull(type);
            if (((Integer) type).intValue() == 0) {
                Object id = map.get("PlayListID");
                Objects.requireNonNull(id);
                long idValue = (Long) id;
                // newPosition changes from the allItems index to the header's row in visibleItems,
                // which differs when earlier playlists are expanded.
                if (searchingNew && playlistId == idValue) {
                    newPosition = i;
                    searchingNew = false;
                }
                if (hasSelection && searchingSelected && selectedId.equals(String.valueOf(idValue))) {
                    playlistChecked.set(i, Boolean.TRUE);
                    SoundPickerActivity.selectedPosition = i;
                    searchingSelected = false;
                }
                // Stops once the new row is found and the stored selection is found or was not
                // needed.
                if (!searchingNew && (!hasSelection || !searchingSelected)) {
                    break;
                }
            }
        }
        selectionLost = false;
        // The stored playlist id was not among the shown headers, so the selection falls back to
        // the random playlist.
        if (hasSelection && searchingSelected) {
            selectionLost = true;
            selectRandomPlaylist();
        }
        // The list notifications run 50 ms later on this thread's looper, after the dialog has
        // been dismissed; newPosition is copied to a final local so the lambda can use it.
        Looper looper = Looper.myLooper();
        Objects.requireNonNull(looper);
        int scrollPosition = newPosition;
        new Handler(looper).postDelayed(() -> onPlaylistSaved(edit, position, scrollPosition), 50L);
    }

    /**
     * Runs when the dialog is cancelled by back or an outside touch: clears dialogOpen, collapses
     * the search field and lets the activity update its player; the dialog is already closing so
     * it is not dismissed here.
     */
    private void onDialogCancel(DialogInterface dialogInterface) {
        dialogOpen = 0;
        if (!searchView.isIconified()) {
            searchView.setIconified(true);
        }
        try {
            ((SoundPickerActivity) requireActivity()).updatePlayerState();
        } catch (Exception ignored) {
        }
    }

    private void onSearchClicked(View view) {
        searchView.setIconified(false);
    }

    private void onCheckAllChanged(CompoundButton button, boolean isChecked) {
        checkAll(isChecked);
    }

    /**
     * Redraws the sound list so each card is collapsed or restored by the new setting.
     */
    private void onShowSelectedChanged(CompoundButton button, boolean isChecked) {
        this.showOnlySelected = isChecked;
        refreshSounds();
    }

    private void onClearTitleClicked(View view) {
        titleEdit.setText("");
    }

    /**
     * Builds and shows the add/edit dialog over soundItems. It does nothing while a dialog is open
     * and shows a toast instead when there are no sounds. Each opening clears every sound check;
     * in edit mode the playlist's current tracks are checked again on a worker thread. The delete
     * controls are wired only for an edit whose playlist id is positive, and the Save button calls
     * onSaveClicked with the same edit flag and row.
     */
    private void showPlaylistDialog(boolean edit, int position) {
        ArrayList<HashMap<String, Object>> sounds = this.soundItems;
        if (sounds != null && sounds.size() != 0) {
            if (dialogOpen == 0) {
                showOnlySelected = false;
                dialogOpen = 1;
                ensureSoundChecked();
                Collections.fill(this.soundChecked, Boolean.FALSE);
                View view = LayoutInflater.from(activity).inflate(R.layout.addplaylist_dialog, null);
                LinearLayout mainLayout = (LinearLayout) view.findViewById(R.id.MainLayout);
                TypedArray backgrounds = this.appContext.getResources().obtainTypedArray(R.array.BackgroundColor2);
                // The BackGround preference indexes the BackgroundColor2 array, defaulting to
                // index 13, with background_1 used when the entry has no resource.
                int backgroundRes = backgrounds.getResourceId(MySharedPreferences.readInteger(this.appContext, "BackGround", 13),
                        R.drawable.background_1);
                backgrounds.recycle();
                mainLayout.setBackgroundResource(backgroundRes);
                this.titleEdit = (EditText) view.findViewById(R.id.PlaylistTitle);
                try {
                    String defaultTitle = getString(R.string.Playlist);
                    // A new playlist starts with the Playlist string as its title; edit mode
                    // replaces it with the playlist's name below.
                    this.titleEdit.setText(defaultTitle);
                } catch (Exception ignored) {
                }
                ImageView clearButton = (ImageView) view.findViewById(R.id.DelLabelBtn);
                searchView = (SearchView) view.findViewById(R.id.TracksSearch);
                CheckBox checkAllBox = (AppCompatCheckBox) view.findViewById(R.id.TracksCheckBox);
                CheckBox showSelectedBox = (AppCompatCheckBox) view.findViewById(R.id.TracksCheckBox2);
                searchView.setOnClickListener(v -> onSearchClicked(v));
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextChange(String query) {
                        try {
                            ((SoundPickerActivity) PlaylistPickerFragment.this.requireActivity()).stopPlayback();
                        } catch (Exception ignored) {
                        }
                        String lowerQuery = query.toLowerCase(Locale.ROOT);
                        // A one-character query is skipped so the list keeps its last filter; an
                        // empty query restores the full list through SoundFilter.
                        if (lowerQuery.length() != 1) {
                            try {
                                PlaylistPickerFragment.this.soundAdapter.getFilter().filter(lowerQuery);
                            } catch (Exception ignored) {
                            }
                        }
                        return true;
                    }

                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        return false;
                    }
                });
                checkAllBox.setOnCheckedChangeListener((button, isChecked) -> onCheckAllChanged(button, isChecked));
                showSelectedBox.setOnCheckedChangeListener(
                        (button, isChecked) -> onShowSelectedChanged(button, isChecked));
                Button addButton = (Button) view.findViewById(R.id.AddBtn);
                Button deleteButton = (Button) view.findViewById(R.id.DelBtn);
                Button cancelButton = (Button) view.findViewById(R.id.CancelBtn);
                RecyclerView tracksView = (RecyclerView) view.findViewById(R.id.TracksRecyclerview);
                GridLayoutManager manager = new WrapGridLayoutManager(this.appContext, 1, 1, false);
                manager.supportsPredictiveItemAnimations();
                tracksView.setLayoutManager(manager);
                tracksView.setItemAnimator(new DefaultItemAnimator());
                RecyclerView.ItemAnimator itemAnimator = tracksView.getItemAnimator();
                Objects.requireNonNull(itemAnimator);
                ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
                // One SoundAdapter is reused across dialog openings; it reads whatever soundItems
                // and soundChecked hold at bind time.
                if (soundAdapter == null) {
                    soundAdapter = new SoundAdapter();
                }
                tracksView.setAdapter(soundAdapter);
                try {
                    this.titleEdit.setTextColor(titleColor);
                } catch (Exception ignored) {
                }
                // Colours are applied only when a button text colour was chosen in preferences;
                // failures leave the default look.
                if (buttonTextColorIndex > 0) {
                    try {
                        addButton.setTextColor(buttonTextColor);
                        deleteButton.setTextColor(buttonTextColor);
                        cancelButton.setTextColor(buttonTextColor);
                        clearButton.setColorFilter(buttonTextColor);
                        ColorStateList tint = tintList;
                        if (tint != null) {
                            CompoundButtonCompat.setButtonTintList(checkAllBox, tint);
                            CompoundButtonCompat.setButtonTintList(showSelectedBox, tintList);
                        }
                        ((ImageView) searchView.findViewById(R.id.search_button)).setColorFilter(buttonTextColor);
                    } catch (Exception ignored) {
                    }
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setView(view);
                clearButton.setOnClickListener(v -> onClearTitleClicked(v));
                cancelButton.setOnClickListener(v -> onCancelClicked(v));
                editExpandState = 0;
                this.editTrackCount = 0;
                // The backup is taken after all checks were cleared, so a search starts from an
                // all-clear state; in edit mode checkPlaylistTracks replaces it once it has
                // checked the tracks.
                soundCheckedBackup = new ArrayList<>(this.soundChecked);
                if (edit) {
                    // Position is the header's index in allItems, kept current by
                    // rebuildVisibleItems; it differs from the visibleItems row once earlier
                    // playlists are expanded or a search is active.
                    HashMap<String, Object> item = visibleItems.get(position);
                    Object itemPosition = item.get("Position");
                    Objects.requireNonNull(itemPosition);
                    this.editPosition = (Integer) itemPosition;
                    Object expandState = item.get("ExpandState");
                    Objects.requireNonNull(expandState);
                    editExpandState = (Integer) expandState;
                    HashMap<String, Object> playlist = allItems.get(this.editPosition);
                    Object id = playlist.get("PlayListID");
                    Objects.requireNonNull(id);
                    editingPlaylistId = (Long) id;
                    Object name = playlist.get("PlayListName");
                    Objects.requireNonNull(name);
                    String playlistName = (String) name;
                    String countText = (String) playlist.get("PlayListCount");
                    Objects.requireNonNull(countText);
                    this.editTrackCount = Integer.parseInt(countText);
                    this.titleEdit.setText(playlistName);
                    try {
                        addButton.setText(getString(R.string.update));
                    } catch (Exception e) {
                        addButton.setText("Save");
                    }
                    int trackCount = this.editTrackCount;
                    if (trackCount > 0) {
                        int playlistPosition = this.editPosition;
                        // Tracks occupy the allItems rows right after the header: a header at 10
                        // with 3 tracks gives rows 11 to 13, and end is the exclusive bound 14.
                        int first = playlistPosition + 1;
                        int end = playlistPosition + 1 + trackCount;
                        // Check the playlist's tracks in the sound list
                        Runnable runnable = () -> checkPlaylistTracks(first, end);
                        new Thread(runnable).start();
                    }
                    if (editingPlaylistId > 0L) {
                        LinearLayout deleteLayout = (LinearLayout) view.findViewById(R.id.DeleteLayout);
                        TextView deleteText = (TextView) view.findViewById(R.id.DeleteText);
                        Button deleteOkButton = (Button) view.findViewById(R.id.DelOkBtn);
                        deleteButton.setVisibility(View.VISIBLE);
                        try {
                            deleteText.setText(getString(R.string.Delete) + " "
                                    + getString(R.string.Playlist).toLowerCase(Locale.ROOT) + "?");
                            deleteText.setTextColor(textColor);
                            deleteText.setTypeface(typeface);
                            deleteText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * 1.1F);
                        } catch (Exception e) {
                            deleteText.setText("Delete Playlist");
                        }
                        // The Delete button only reveals the confirmation row for three seconds;
                        // DelOk performs the deletion through onDeleteConfirmed.
                        deleteButton.setOnClickListener(new DeleteConfirmListener(deleteLayout));
                        deleteOkButton.setOnClickListener(v -> onDeleteConfirmed(position, v));
                    }
                }
                addButton.setOnClickListener(v -> onSaveClicked(edit, position, v));
                (dialog = builder.create()).setOnCancelListener(d -> onDialogCancel(d));
                try {
                    EditText title = this.titleEdit;
                    // Puts the cursor after the last character of the title.
                    title.setSelection(title.getText().length());
                } catch (Exception ignored) {
                }
                try {
                    dialog.show();
                } catch (Exception ignored) {
                }
                try {
                    Window window = dialog.getWindow();
                    Objects.requireNonNull(window);
                    // Widens the dialog to the full window width; it must follow show, since the
                    // window is read from the shown dialog.
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                } catch (Exception ignored) {
                }
            }
        } else {
            try {
                String message = getString(R.string.AlarmSelectSnd) + "!";
                Toast.makeText(this.appContext, message, Toast.LENGTH_LONG).show();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Remembers the request, then opens the dialog at once when both storage permissions are held;
     * otherwise the missing ones are requested with code 1419 and onRequestPermissionsResult opens
     * it after a grant.
     */
    private void requestPlaylistDialog(boolean edit, int index) {
        this.pendingEdit = edit;
        this.pendingIndex = index;
        if (checkPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
                1419)) {
            openPlaylistDialog(edit, index);
        }
    }

    /**
     * Cancel button: clears dialogOpen, collapses the search field, lets the activity update its
     * player and dismisses the dialog, ignoring any failure.
     */
    private void onCancelClicked(View view) {
        dialogOpen = 0;
        if (!searchView.isIconified()) {
            searchView.setIconified(true);
        }
        try {
            ((SoundPickerActivity) requireActivity()).updatePlayerState();
        } catch (Exception ignored) {
        }
        try {
            dialog.dismiss();
        } catch (Exception ignored) {
        }
    }

    /**
     * Below API 23 runtime permissions do not apply and it returns true. From 23 on it requests
     * only the permissions not yet granted and returns false while any is missing; the answer
     * arrives in onRequestPermissionsResult under requestCode.
     */
    @TargetApi(23)
    private boolean checkPermissions(String permission, String permission1, int requestCode) {
        if (Build.VERSION.SDK_INT >= 23) {
            int result = appContext.checkSelfPermission(permission);
            int result1 = appContext.checkSelfPermission(permission1);
            List<String> missing = new ArrayList<>();
            if (result != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
            if (result1 != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission1);
            }
            if (!missing.isEmpty()) {
                requestPermissions(missing.toArray(new String[0]), requestCode);
                return false;
            }
        }
        return true;
    }

    /**
     * Clears the random-playlist option without its check animation, because
     * jumpDrawablesToCurrentState snaps the drawable to the new state.
     */
    private void uncheckRandomPlaylist() {
        try {
            if (randomPlaylistButton.isChecked()) {
                randomPlaylistButton.setChecked(false);
                randomPlaylistButton.jumpDrawablesToCurrentState();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Shared by save and delete before they change the data: resets dialog state, lets the
     * activity update its player and dismisses the dialog, ignoring any failure.
     */
    private void closeDialog() {
        dialogOpen = 0;
        if (!searchView.isIconified()) {
            searchView.setIconified(true);
        }
        try {
            ((SoundPickerActivity) requireActivity()).updatePlayerState();
        } catch (Exception ignored) {
        }
        try {
            dialog.dismiss();
        } catch (Exception ignored) {
        }
    }

    /**
     * Deletes the playlist row whose _id equals the given id.
     */
    private void deletePlaylist(Long playlistId) {
        ContentResolver contentResolver = activity.getContentResolver();
        String[] args = {String.valueOf(playlistId)};
        contentResolver.delete(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, "_id=?", args);
    }

    private void scrollToPlaylist(int position) {
        try {
            recyclerView.smoothScrollToPosition(position);
        } catch (Exception ignored) {
        }
    }

    /**
     * Expands or collapses the header at this visibleItems row; track rows are ignored. The flag
     * is flipped even for an empty playlist, which then changes nothing else. Expanding copies the
     * count rows that follow the header's Position in allItems into visibleItems after the row;
     * collapsing removes the same number, and playlistChecked grows or shrinks in step. A selected
     * playlist further down is cleared first and set again at its shifted row: selected row 8,
     * with 4 tracks expanded above it, moves to 12.
     */
    private void toggleExpand(int position) {
        HashMap<String, Object> map = visibleItems.get(position);
        Object type = map.get("ItemType");
        Objects.requireNonNull(type);
        if (((Integer) type).intValue() == 1) {
            return;
        }
        Object state = map.get("ExpandState");
        Objects.requireNonNull(state);
        int currentState = (Integer) state;
        boolean restoreSelection = false;
        int newState;
        if (currentState == 1) {
            newState = 0;
        } else {
            newState = 1;
        }
        visibleItems.get(position).put("ExpandState", newState);
        String countText = (String) map.get("PlayListCount");
        Objects.requireNonNull(countText);
        int count = Integer.parseInt(countText);
        if (count == 0) {
            return;
        }
        int sourceIndex;
        // Expanding reads tracks from allItems after the header's Position; collapsing reads
        // nothing, so this value only matters when expanding.
        if (newState == 1) {
            Object itemPosition = map.get("Position");
            Objects.requireNonNull(itemPosition);
            sourceIndex = (Integer) itemPosition;
        } else {
            sourceIndex = position;
        }
        int first = position + 1;
        int end = first + count;
        int selected = SoundPickerActivity.selectedPosition;
        // Builds the radio flags when missing, so the shifts below have a list to work on.
        if (visibleItems != null && playlistChecked == null) {
            Collections.fill(playlistChecked = new ArrayList<>(Arrays.asList(new Boolean[visibleItems.size()])),
                    Boolean.FALSE);
        }
        // Only a playlist selection below this header moves; rows above keep their index.
        if (selected > position && selected > -1 && selected < playlistChecked.size()
                && playlistChecked.get(selected).booleanValue() && SoundPickerActivity.selectedType == 3) {
            playlistChecked.set(selected, Boolean.FALSE);
            restoreSelection = true;
        }
        for (int i = first; i < end; i++) {
            if (newState == 1) {
                sourceIndex++;
                HashMap<String, Object> track = allItems.get(sourceIndex);
                visibleItems.add(i, track);
                playlistChecked.add(i, Boolean.FALSE);
            } else {
                visibleItems.remove(first);
                playlistChecked.remove(first);
            }
        }
        // Payload -8 makes the header binder redraw only its expand icon.
        playlistAdapter.notifyItemChanged(position, "-8");
        int newSelected;
        if (newState == 1) {
            newSelected = selected + count;
            playlistAdapter.notifyItemRangeInserted(first, count);
        } else {
            newSelected = selected - count;
            playlistAdapter.notifyItemRangeRemoved(first, count);
        }
        if (restoreSelection) {
            SoundPickerActivity.selectedPosition = newSelected;
            playlistChecked.set(newSelected, Boolean.TRUE);
        }
    }

    private void scrollToResult(int position) {
        try {
            recyclerView.smoothScrollToPosition(position);
        } catch (Exception ignored) {
        }
    }

    /**
     * Runs in LoadPlaylistsTask's background step. It walks playlists in case-insensitive name
     * order, adding each header to both lists and its tracks to allItems only, so every playlist
     * starts collapsed. When a stored playlist selection exists, its shuffle flag and id are
     * parsed from selectedPath, and the matching header is checked and republished to the
     * activity; an id that matches nothing sets selectionPending for the post-execute step.
     */
    @SuppressLint("InlinedApi")
    private void loadPlaylists() {
        String[] trackColumns = {"title", "artist", "album", "_data", "audio_id", "duration"};
        String[] playlistColumns = {"_id", "name"};
        Uri uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        try {
            activity.grantUriPermission("com.evribex.milleniumalarmplus", uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } catch (Exception ignored) {
        }
        this.selectedIndex = -1;
        long parsedId = -1L;
        String selectedCount = "";
        long selectedId;
        String selectedName;
        String selectedPath;
        boolean hasSelection;
        // Selection data is read only when the picker is limited to playlists or the stored
        // selection is a playlist, type 3.
        if (!SoundPickerActivity.playlistOnly && SoundPickerActivity.selectedType != 3) {
            selectedId = -1L;
            selectedName = "";
            selectedPath = "";
            hasSelection = false;
        } else {
            String path = SoundPickerActivity.selectedPath;
            String name = SoundPickerActivity.selectedName;
            randomMode = SoundPickerActivity.selectedMode;
            try {
                // The first character of the path is the shuffle flag: "1 42" turns shuffle on; a
                // parse failure keeps the preference value.
                shuffle = Integer.parseInt(path.substring(0, 1)) == 1;
            } catch (Exception ignored) {
            }
            try {
                // An unreadable id leaves -1, which matches no playlist and so leads to
                // selectionPending.
                parsedId = Long.parseLong(path.substring(2));
            } catch (Exception ignored) {
            }
            selectedPath = path;
            selectedId = parsedId;
            selectedName = name;
            hasSelection = true;
        }
        ContentResolver resolver = activity.getContentResolver();
        Cursor cursor;
        try {
            cursor = resolver.query(uri, playlistColumns, null, null, "name COLLATE NOCASE ASC");
        } catch (Exception e) {
            cursor = null;
        }
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    int position = 0;
                    int playlistIndex = 0;
                    do {
                        String name = cursor.getString(cursor.getColumnIndex("name"));
                        long id = cursor.getLong(cursor.getColumnIndex("_id"));
                        Uri contentUri = MediaStore.Audio.Playlists.Members.getContentUri(AlarmUtils.getVolumeName(),
                                id);
                        Cursor members;
                        try {
                            // A failed member query is retried once through the activity's
                            // resolver; a second failure counts the playlist as empty.
                            members = resolver.query(contentUri, trackColumns, null, null, null);
                        } catch (Exception e) {
                            try {
                                members = activity.getContentResolver().query(contentUri, trackColumns, null, null,
                                        null);
                            } catch (Exception e1) {
                                members = null;
                            }
                        }
                        int count;
                        if (members != null) {
                            count = members.getCount();
                        } else {
                            count = 0;
                        }
                        String countText = String.valueOf(count);
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("ItemType", 0);
                        map.put("ExpandState", 0);
                        map.put("PlayListName", name);
                        map.put("PlayListID", id);
                        map.put("PlayListCount", countText);
                        map.put("SoundPlay", 0);
                        map.put("Position", position);
                        visibleItems.add(map);
                        allItems.add(map);
                        if (hasSelection && id == selectedId) {
                            // playlistIndex counts headers only; since every playlist starts
                            // collapsed it equals the header's row in visibleItems.
                            this.selectedIndex = playlistIndex;
                            selectedName = name;
                            selectedCount = countText;
                        }
                        int firstTrack = position + 1;
                        playlistIndex++;
                        if (count > 0) {
                            try {
                                addTracksFromCursor(members, count, "title", "artist", "album", "audio_id",
                                        "duration", firstTrack);
                            } finally {
                                if (members != null) {
                                    members.close();
                                }
                            }
                        }
                        // The next header goes right after this one's tracks: with playlists of 2
                        // and 3 tracks, headers sit at 0 and 3 and the third at 7.
                        position = firstTrack + count;
                    } while (cursor.moveToNext());
                }
                if (visibleItems != null) {
                    Collections.fill(playlistChecked = new ArrayList<>(Arrays.asList(new Boolean[visibleItems.size()])),
                            Boolean.FALSE);
                }
            } finally {
                cursor.close();
            }
        }
        // When there are no playlists playlistChecked was never built, the set throws and a stored
        // selection becomes pending.
        try {
            int index = this.selectedIndex;
            if (index > -1) {
                playlistChecked.set(index, Boolean.TRUE);
                ((SoundPickerActivity) requireActivity()).setSelectedSound(selectedName, selectedPath, randomMode,
                        selectedCount, 0, this.selectedIndex, 3);
                selectionPending = false;
            } else if (hasSelection) {
                selectionPending = true;
            }
        } catch (Exception e) {
            if (hasSelection) {
                selectionPending = true;
            }
        }
    }

    /**
     * Fills soundItems from the media store's audio files, listing only music on the first attempt
     * and calling itself once with attempt 1 to list every audio file when that returns nothing.
     * SoundInfo joins artist and album, leaving out missing or "<unknown>" values; Position
     * numbers sounds in load order, which the backup lists rely on.
     */
    @SuppressLint("InlinedApi")
    private void loadSounds(int attempt) {
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] columns = {"title", "artist", "album", "_id", "duration"};
        Cursor cursor = null;
        // The first attempt only lists music, the second one every audio file
        String selection = attempt > 0 ? null : "is_music != 0";
        try {
            cursor = activity.getContentResolver().query(uri, columns, selection, null, null);
        } catch (Exception ignored) {
        }
        try {
            if (cursor != null && cursor.moveToFirst()) {
                int position = 0;
                do {
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    String info = cursor.getString(cursor.getColumnIndex("artist"));
                    String album = cursor.getString(cursor.getColumnIndex("album"));
                    String id = cursor.getString(cursor.getColumnIndex("_id"));
                    String separator = "";
                    boolean noArtist;
                    if (info != null && !"<unknown>".equals(info)) {
                        separator = "     ";
                        noArtist = false;
                    } else {
                        info = "";
                        noArtist = true;
                    }
                    if (album != null && !"<unknown>".equals(album)) {
                        // With artist "A" and album "B" the info is "A", five spaces, "- B"; with
                        // only an album it is "B", with only an artist "A".
                        if (!noArtist) {
                            album = info + separator + "- " + album;
                        }
                        info = album;
                    }
                    // The path is the media item's content uri built from its _id; checkSound
                    // compares track paths against it.
                    String path = "content://media/external/audio/media/" + id;
                    int seconds = 600;
                    try {
                        // Duration is read in milliseconds and kept as whole seconds; 600 seconds
                        // is used when it cannot be read, shown as "10:00".
                        seconds = Integer.parseInt(cursor.getString(cursor.getColumnIndex("duration")));
                        seconds /= 1000;
                    } catch (Exception ignored) {
                    }
                    String duration;
                    try {
                        duration = formatDuration(seconds, 0);
                    } catch (Exception e) {
                        duration = "10:00";
                    }
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("ItemType", 1);
                    map.put("ExpandState", 0);
                    map.put("SoundPath", path);
                    map.put("SoundName", title);
                    map.put("SoundInfo", info);
                    map.put("SoundDuration", duration);
                    map.put("SoundDurationNum", seconds);
                    map.put("SoundPlay", 0);
                    map.put("Position", position);
                    map.put("SoundID", id);
                    this.soundItems.add(map);
                    position++;
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Runs on every exit: checks are reset to all false and the backup becomes a copy of
            // the full list, even when the query failed.
            if (this.soundItems != null) {
                Collections.fill(soundChecked = new ArrayList<>(Arrays.asList(new Boolean[this.soundItems.size()])),
                        Boolean.FALSE);
                soundItemsBackup = new ArrayList<>(this.soundItems);
            }
            ArrayList<HashMap<String, Object>> sounds = this.soundItems;
            if ((sounds == null || sounds.size() == 0) && attempt == 0) {
                loadSounds(1);
            }
        }
    }

    /**
     * Animates a save after the 50 ms delay: in edit mode the old header is removed, with its
     * tracks when it was expanded, then the list scrolls to the new header and announces it. If
     * the selection was lost the whole list is redrawn.
     */
    private void onPlaylistSaved(boolean edit, int position, int newPosition) {
        if (edit) {
            try {
                if (editExpandState == 1) {
                    playlistAdapter.notifyItemRangeRemoved(position, editTrackCount + 1);
                } else {
                    playlistAdapter.notifyItemRemoved(position);
                }
            } catch (Exception e) {
                refreshPlaylists();
            }
        }
        try {
            this.recyclerView.smoothScrollToPosition(newPosition);
        } catch (Exception ignored) {
        }
        try {
            playlistAdapter.notifyItemInserted(newPosition);
        } catch (Exception e) {
            refreshPlaylists();
        }
        if (selectionLost) {
            refreshPlaylists();
        }
    }

    /**
     * Builds track rows from a playlist member cursor the same way loadSounds builds sounds,
     * appending them to allItems with Position numbered from position. The id column is the
     * member's audio_id, so SoundPath points at the media item, which lets checkSound match it
     * against the dialog's sounds.
     */
    private void addTracksFromCursor(Cursor cursor, int count, String titleColumn, String artistColumn,
                                     String albumColumn, String idColumn, String durationColumn, int position) {
        if (cursor != null && count > 0 && cursor.moveToFirst()) {
            do {
                String title = cursor.getString(cursor.getColumnIndex(titleColumn));
                String info = cursor.getString(cursor.getColumnIndex(artistColumn));
                String album = cursor.getString(cursor.getColumnIndex(albumColumn));
                String separator = "";
                boolean noArtist;
                if (info != null && !"<unknown>".equals(info)) {
                    separator = "     ";
                    noArtist = false;
                } else {
                    info = "";
                    noArtist = true;
                }
                if (album != null && !"<unknown>".equals(album)) {
                    if (!noArtist) {
                        album = info + separator + "- " + album;
                    }
                    info = album;
                }
                String id = cursor.getString(cursor.getColumnIndex(idColumn));
                String path = "content://media/external/audio/media/" + id;
                int seconds = 600;
                try {
                    seconds = Integer.parseInt(cursor.getString(cursor.getColumnIndex(durationColumn)));
                    seconds /= 1000;
                } catch (Exception ignored) {
                }
                String duration;
                try {
                    duration = formatDuration(seconds, 0);
                } catch (Exception e) {
                    duration = "10:00";
                }
                HashMap<String, Object> map = new HashMap<>();
                map.put("ItemType", 1);
                map.put("ExpandState", 0);
                map.put("SoundPath", path);
                map.put("SoundName", title);
                map.put("SoundInfo", info);
                map.put("SoundDuration", duration);
                map.put("SoundPlay", 0);
                map.put("Position", position);
                map.put("SoundID", id);
                allItems.add(map);
                position++;
            } while (cursor.moveToNext());
        }
    }

    /**
     * Lets the activity update its player, then shows the dialog, loading sounds first on first
     * use. soundItems is set to an empty list before the task starts, so later calls skip the load
     * and go straight to showPlaylistDialog.
     */
    private void openPlaylistDialog(boolean edit, int index) {
        try {
            ((SoundPickerActivity) requireActivity()).updatePlayerState();
        } catch (Exception ignored) {
        }
        if (soundItems != null) {
            showPlaylistDialog(edit, index);
        } else {
            soundItems = new ArrayList<>();
            new LoadSoundsTask(edit, index).execute(new String[0]);
        }
    }

    /**
     * Toggles the random-sound option, switching randomMode between 2 and 3 and storing it in the
     * activity. It does nothing while the random-playlist option is checked or when no playlists
     * are shown.
     */
    private void onRandomSoundClicked(View view) {
        if (randomPlaylistButton.isChecked()) {
            return;
        }
        if (noPlaylists()) {
            return;
        }
        boolean checked = !randomSoundButton.isChecked();
        randomSoundButton.setChecked(checked);
        randomMode = checked ? 2 : 3;
        SoundPickerActivity.selectedMode = randomMode;
    }

    /**
     * Makes the random playlist the selection: position -1, type 3, the name randomLabel, a path
     * that is only the shuffle flag "0" or "1" with no id, and mode 9. The random-sound option is
     * cleared and randomMode reset to 3.
     */
    private void selectRandomPlaylist() {
        SoundPickerActivity.selectedPosition = -1;
        SoundPickerActivity.selectedType = 3;
        SoundPickerActivity.selectedName = randomLabel;
        SoundPickerActivity.selectedPath = String.valueOf(shuffle ? 1 : 0);
        SoundPickerActivity.selectedMode = 9;
        randomPlaylistButton.setChecked(true);
        try {
            if (randomSoundButton.isChecked()) {
                randomSoundButton.setChecked(false);
                randomMode = 3;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Renumbers each allItems row's Position to its index, then collects every header plus the
     * tracks of headers whose ExpandState is 1. Tracks follow their header, so the state of the
     * last header seen decides for each track.
     */
    private void rebuildVisibleItems() {
        visibleItems.clear();
        int expandState = 0;
        for (int i = 0; i < allItems.size(); i++) {
            allItems.get(i).put("Position", i);
            HashMap<String, Object> map = allItems.get(i);
            Object type = map.get("ItemType");
            Objects.requireNonNull(type);
            if (((Integer) type).intValue() == 0) {
                visibleItems.add(map);
                Object state = map.get("ExpandState");
                Objects.requireNonNull(state);
                expandState = (Integer) state;
            } else if (expandState == 1) {
                visibleItems.add(map);
            }
        }
    }

    /**
     * Flips shuffle and rewrites the first character of a stored playlist selection: a
     * random-playlist path (mode 9) is just the flag, while "0 42" becomes "1 42". The new value
     * is shown in a toast and saved to preferences.
     */
    private void onShuffleClicked(View view) {
        boolean enabled = shuffle ^= true;
        shuffleButton.setImageResource(enabled ? shuffleOnIcon : shuffleOffIcon);
        int flag = shuffle ? 1 : 0;
        if (SoundPickerActivity.selectedType == 3) {
            if (SoundPickerActivity.selectedMode == 9) {
                SoundPickerActivity.selectedPath = String.valueOf(flag);
            } else {
                String path = SoundPickerActivity.selectedPath;
                if (path != null && path.length() > 1) {
                    SoundPickerActivity.selectedPath = flag + SoundPickerActivity.selectedPath.substring(1);
                }
            }
        }
        Toast.makeText(appContext, shuffle ? shuffleOnText : shuffleOffText, Toast.LENGTH_SHORT).show();
        MySharedPreferences.writeBoolean(appContext, "isShuffle", shuffle);
    }

    /**
     * Removing at the same index repeatedly drops the header, then the trackCount rows that slid
     * into its place.
     */
    private void removePlaylistItems(int position, int trackCount) {
        allItems.remove(position);
        for (int i = 0; i < trackCount; i++) {
            allItems.remove(position);
        }
    }

    /**
     * Scrolls 50 ms later on the current thread's looper.
     */
    private void scrollToPlaylistLater(int position) {
        Looper looper = Looper.myLooper();
        Objects.requireNonNull(looper);
        new Handler(looper).postDelayed(() -> scrollToPlaylist(position), 50L);
    }

    private void onAddPlaylistClicked(View view) {
        requestPlaylistDialog(false, 0);
    }

    private void scrollToResultLater(int position, long delay) {
        Looper looper = Looper.myLooper();
        Objects.requireNonNull(looper);
        new Handler(looper).postDelayed(() -> scrollToResult(position), delay);
    }

    /**
     * Chooses the random playlist when it is not already checked and playlists exist. A previously
     * selected playlist row loses its radio; a selection of another kind is cleared through
     * updateSelection(-1).
     */
    private void onRandomPlaylistClicked(View view) {
        if (!randomPlaylistButton.isChecked()) {
            if (noPlaylists()) {
                return;
            }
            if (SoundPickerActivity.selectedType == 3) {
                int selected = SoundPickerActivity.selectedPosition;
                if (selected > -1 && selected < playlistChecked.size()) {
                    playlistChecked.set(selected, Boolean.FALSE);
                    playlistAdapter.notifyItemChanged(selected, "1");
                }
            } else {
                ((SoundPickerActivity) requireActivity()).updateSelection(-1);
            }
            selectRandomPlaylist();
        }
    }

    /**
     * Opens the system app-details screen for this package so the storage permissions can be
     * granted there.
     */
    private void onOpenSettings(DialogInterface dialogInterface, int which) {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                Uri.parse("package:" + appContext.getPackageName()));
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(intent, 1419);
    }

    /**
     * True, with a toast, when visibleItems is missing or empty, which includes a search that
     * matched nothing.
     */
    private boolean noPlaylists() {
        ArrayList<HashMap<String, Object>> items = visibleItems;
        if (items != null && items.size() != 0) {
            return false;
        }
        try {
            String message = getString(R.string.AddContact) + " " + getString(R.string.Playlist) + "!";
            Toast.makeText(appContext, message, Toast.LENGTH_LONG).show();
        } catch (Exception ignored) {
        }
        return true;
    }

    /**
     * True, with a toast, when soundItems is missing or empty.
     */
    private boolean noSounds() {
        ArrayList<HashMap<String, Object>> sounds = this.soundItems;
        if (sounds != null && sounds.size() != 0) {
            return false;
        }
        try {
            String message = getString(R.string.AlarmSelectSndNature) + "!";
            Toast.makeText(appContext, message, Toast.LENGTH_LONG).show();
        } catch (Exception ignored) {
        }
        return true;
    }

    /**
     * Deletes every member row of the playlist; the playlist row itself stays.
     */
    private void clearPlaylist(ContentResolver resolver, long playlistId) {
        resolver.delete(MediaStore.Audio.Playlists.Members.getContentUri(AlarmUtils.getVolumeName(), playlistId), null,
                null);
    }

    /**
     * Sets SoundPlay on the row of the list named by playingSource; an index out of range is
     * ignored.
     */
    void setPlayState(int position, int state) {
        try {
            (playingSource == 1 ? soundItems.get(position) : visibleItems.get(position)).put("SoundPlay", state);
        } catch (Exception ignored) {
        }
    }

    /**
     * Payload "0" makes the binder redraw only the elapsed time, taken from the activity's
     * playedSeconds; rows past the adapter's count are skipped.
     */
    void updatePlayProgress(int position) {
        try {
            RecyclerView.Adapter adapter;
            if (playingSource == 1) {
                if (position >= this.soundAdapter.getItemCount()) {
                    return;
                }
                adapter = this.soundAdapter;
            } else {
                if (position >= playlistAdapter.getItemCount()) {
                    return;
                }
                adapter = playlistAdapter;
            }
            adapter.notifyItemChanged(position, "0");
        } catch (Exception e) {
            refresh();
        }
    }

    /**
     * Returns the SoundPath of the row in the list named by playingSource and redraws
     * changedPosition. A playlist header has no SoundPath and gives null; a failed lookup returns
     * the empty string.
     */
    String getSoundPath(int position, int changedPosition) {
        String path = "";
        try {
            RecyclerView.Adapter adapter;
            if (playingSource == 1) {
                path = (String) this.soundItems.get(position).get("SoundPath");
                adapter = this.soundAdapter;
            } else {
                path = (String) visibleItems.get(position).get("SoundPath");
                adapter = playlistAdapter;
            }
            adapter.notifyItemChanged(changedPosition);
        } catch (Exception e) {
            refresh();
        }
        return path;
    }

    void clearFilter() {
        filter("");
    }

    void uncheckRandomPlaylistLater() {
        Looper looper = Looper.myLooper();
        Objects.requireNonNull(looper);
        new Handler(looper).postDelayed(() -> uncheckRandomPlaylist(), 20L);
    }

    /**
     * Runs the playlist search; the empty string restores every header whose name is longer than
     * one character.
     */
    void filter(String query) {
        try {
            playlistAdapter.getFilter().filter(query);
        } catch (Exception ignored) {
        }
    }

    /**
     * Handles write-access prompts started by addTrack under code 1394. Each OK is counted, and
     * when the count reaches the number of buffered rows they are inserted together, falling back
     * to one by one and stopping at the first failure. A cancel deletes the playlist and removes
     * its header and tracks from the lists.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1394) {
            if (resultCode == Activity.RESULT_OK) {
                grantedCount++;
                int size = pendingValues.size();
                if (grantedCount == size) {
                    try {
                        ContentValues[] values = pendingValues.toArray(new ContentValues[0]);
                        activity.getContentResolver().bulkInsert(pendingUri, values);
                    } catch (Exception e) {
                        for (int i = 0; i < size; i++) {
                            try {
                                activity.getContentResolver().insert(pendingUri, pendingValues.get(i));
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                return;
                            }
                        }
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                try {
                    deletePlaylist(pendingPlaylistId);
                    // The header's PlayListCount gives the number of track rows removed after it.
                    String count = (String) allItems.get(pendingPlaylistPosition).get("PlayListCount");
                    removePlaylistItems(pendingPlaylistPosition, Integer.parseInt(count));
                    rebuildVisibleItems();
                    refreshPlaylists();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * On the first call inflates the view, reads colours, font and size from preferences, wires
     * the controls and starts loading playlists in the background. Later calls detach the cached
     * view from its old parent and return it again. Returns null when there is no container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        View root = this.rootView;
        if (root == null) {
            this.rootView = inflater.inflate(R.layout.playlistfragment, container, false);
            FragmentActivity fragmentActivity = getActivity();
            activity = fragmentActivity;
            Objects.requireNonNull(fragmentActivity);
            appContext = fragmentActivity.getApplicationContext();
            super.onCreate(savedInstanceState);
            playIcon = R.drawable.ic_start;
            pauseIcon = R.drawable.ic_pause;
            expandedIcon = R.drawable.next_btn_pressed;
            collapsedIcon = R.drawable.down_btn;
            shuffleOnIcon = R.drawable.btn_shuffle_focused;
            shuffleOffIcon = R.drawable.btn_shuffle;
            int titleColorIndex = MySharedPreferences.readInteger(appContext, "TitlesColor", 20);
            textColorIndex = MySharedPreferences.readInteger(appContext, "TextColor", 0);
            buttonTextColorIndex = MySharedPreferences.readInteger(appContext, "BtnTextColor", 0);
            // The TitlesColor, TextColor and BtnTextColor preferences index the TextColors array;
            // an entry without a resource falls back to TitlesColors.
            TypedArray colors = appContext.getResources().obtainTypedArray(R.array.TextColors);
            int titleColorRes = colors.getResourceId(titleColorIndex, R.color.TitlesColors);
            int textColorRes = colors.getResourceId(textColorIndex, R.color.TitlesColors);
            int buttonColorRes = colors.getResourceId(buttonTextColorIndex, R.color.TitlesColors);
            colors.recycle();
            defaultTitleColor = ContextCompat.getColor(appContext, R.color.TitlesColors);
            textColor = ContextCompat.getColor(appContext, textColorRes);
            titleColor = ContextCompat.getColor(appContext, titleColorRes);
            int buttonColor = buttonTextColor = ContextCompat.getColor(appContext, buttonColorRes);
            if (titleColorIndex != 20) {
                tintList = AlarmUtils.createColorStateList(titleColor, buttonColor);
            }
            int fontIndex = MySharedPreferences.readInteger(appContext, "TextFont", 1);
            String[] fonts = appContext.getResources().getStringArray(R.array.TextFontArray);
            typeface = AlarmUtils.getFontTypeface(fontIndex, appContext, fonts);
            int sizeIndex = MySharedPreferences.readInteger(appContext, "TextSize", 3);
            TypedArray sizes = appContext.getResources().obtainTypedArray(R.array.TextSizes);
            int sizeRes = sizes.getResourceId(sizeIndex, R.dimen.text_size5);
            textSize = appContext.getResources().getDimension(sizeRes);
            sizes.recycle();
            float size = textSize;
            titleTextSize = 1.1F * size;
            textSize = size * 0.95F;
            visibleItems = new ArrayList<>();
            allItems = new ArrayList<>();
            this.recyclerView = (RecyclerView) this.rootView.findViewById(R.id.SoundsRecyclerview);
            LinearLayout randomSoundLayout = (LinearLayout) this.rootView.findViewById(R.id.RandSndLayout);
            LinearLayout randomPlaylistLayout = (LinearLayout) this.rootView.findViewById(R.id.RandPlLayout);
            randomSoundMainLayout = (LinearLayout) this.rootView.findViewById(R.id.RandSndMainLayout);
            randomPlaylistMainLayout = (LinearLayout) this.rootView.findViewById(R.id.RandPlMainLayout);
            PlaylistAdapter adapter = playlistAdapter = new PlaylistAdapter();
            this.recyclerView.setAdapter(adapter);
            GridLayoutManager manager = new WrapGridLayoutManager(appContext, 1, 1, false);
            manager.supportsPredictiveItemAnimations();
            this.recyclerView.setLayoutManager(manager);
            RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
            animator.setAddDuration(300L);
            animator.setRemoveDuration(300L);
            this.recyclerView.setItemAnimator(animator);
            RecyclerView.ItemAnimator itemAnimator = this.recyclerView.getItemAnimator();
            Objects.requireNonNull(itemAnimator);
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(true);
            loadingIndicator = (ProgressBar) this.rootView.findViewById(R.id.LoadingIndic);
            randomSoundButton = (AppCompatRadioButton) this.rootView.findViewById(R.id.RandSndCheckBox);
            randomPlaylistButton = (AppCompatRadioButton) this.rootView.findViewById(R.id.RandPlCheckBox);
            TextView randomSoundName = (TextView) this.rootView.findViewById(R.id.RandSndName);
            TextView randomPlaylistName = (TextView) this.rootView.findViewById(R.id.RandPlName);
            shuffleButton = (ImageView) this.rootView.findViewById(R.id.btnShuffle);
            ImageView addPlaylistButton = (ImageView) this.rootView.findViewById(R.id.btnAddPlaylist);
            shuffleOnText = getString(R.string.ShuffleOn);
            shuffleOffText = getString(R.string.ShuffleOff);
            randomLabel = getString(R.string.Random2);
            // In playlist-only mode both random options are made INVISIBLE, which keeps their
            // space in the layout.
            if (SoundPickerActivity.playlistOnly) {
                randomSoundLayout.setVisibility(View.INVISIBLE);
                randomPlaylistLayout.setVisibility(View.INVISIBLE);
            }
            randomSoundName.setTextColor(titleColor);
            if (buttonTextColorIndex > 0) {
                try {
                    addPlaylistButton.setColorFilter(buttonTextColor);
                    ColorStateList tint = tintList;
                    if (tint != null) {
                        CompoundButtonCompat.setButtonTintList(randomSoundButton, tint);
                        CompoundButtonCompat.setButtonTintList(randomPlaylistButton, tintList);
                    }
                } catch (Exception ignored) {
                }
            }
            randomPlaylistName.setTextColor(titleColor);
            randomSoundName.setTypeface(typeface);
            randomPlaylistName.setTypeface(typeface);
            randomSoundName.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
            randomPlaylistName.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
            int colorIndex = textColorIndex;
            if (colorIndex == 1 || colorIndex == 3) {
                randomSoundName.setShadowLayer(1.0F, defaultTitleColor, 0.0F, 0);
                randomPlaylistName.setShadowLayer(1.0F, defaultTitleColor, 0.0F, 0);
            }
            randomSoundLayout.setOnClickListener(v -> onRandomSoundClicked(v));
            shuffleButton.setOnClickListener(v -> onShuffleClicked(v));
            addPlaylistButton.setOnClickListener(v -> onAddPlaylistClicked(v));
            randomPlaylistLayout.setOnClickListener(v -> onRandomPlaylistClicked(v));
            // Shuffle starts from the saved preference; loadPlaylists may still override it from a
            // stored selection path.
            boolean enabled = shuffle = MySharedPreferences.readBoolean(appContext, "isShuffle", false);
            shuffleButton.setImageResource(enabled ? shuffleOnIcon : shuffleOffIcon);
            new LoadPlaylistsTask().execute(new String[0]);
        } else {
            try {
                ((ViewGroup) root.getParent()).removeView(this.rootView);
            } catch (Exception ignored) {
            }
        }
        return this.rootView;
    }

    /**
     * Only the first grant result is checked. On a grant the pending dialog opens and playlists
     * are loaded again when none are shown; on a refusal a dialog offers the app settings screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1419) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openPlaylistDialog(pendingEdit, pendingIndex);
                ArrayList<HashMap<String, Object>> items = visibleItems;
                if (items == null || items.size() == 0) {
                    new LoadPlaylistsTask().execute(new String[0]);
                }
            } else {
                showPermissionDialog(getString(R.string.PermissionsWarn),
                        (dialogInterface, which) -> onOpenSettings(dialogInterface, which));
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Redraws the dialog's sound list while the dialog is showing, otherwise the playlist list.
     */
    void refresh() {
        try {
            Dialog shown = this.dialog;
            if (shown != null && shown.isShowing()) {
                refreshSounds();
            } else {
                refreshPlaylists();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Marks the row in the list named by playingSource as not playing and redraws it; on failure
     * the visible list is redrawn.
     */
    void stopPlaying(int position) {
        try {
            RecyclerView.Adapter adapter;
            if (playingSource == 1) {
                soundItems.get(position).put("SoundPlay", 0);
                adapter = this.soundAdapter;
            } else {
                visibleItems.get(position).put("SoundPlay", 0);
                adapter = playlistAdapter;
            }
            adapter.notifyItemChanged(position);
        } catch (Exception e) {
            refresh();
        }
    }

    /**
     * Loads the dialog's sounds in doInBackground and shows the dialog in onPostExecute unless the
     * activity is finishing; edit and position are passed through unchanged.
     */
    private class LoadSoundsTask extends BackgroundTask<String, String> {
        final int position;
        final boolean edit;

        LoadSoundsTask(boolean edit, int position) {
            this.position = position;
            this.edit = edit;
        }

        @Override
        public String doInBackground(String... params) {
            PlaylistPickerFragment.this.loadSounds(0);
            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {
            if (!PlaylistPickerFragment.this.activity.isFinishing()) {
                PlaylistPickerFragment.this.showPlaylistDialog(edit, position);
            }
        }
    }

    // Shows the delete confirmation for three seconds
    private static class DeleteConfirmListener implements View.OnClickListener {
        private final LinearLayout layout;

        DeleteConfirmListener(LinearLayout layout) {
            this.layout = layout;
        }

        private void hideLayout() {
            layout.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View view) {
            layout.setVisibility(View.VISIBLE);
            Looper looper = Looper.myLooper();
            Objects.requireNonNull(looper);
            new Handler(looper).postDelayed(() -> hideLayout(), 3000L);
        }
    }

    /**
     * Binds soundItems rows to cards. All binding happens in the payload overload, which
     * RecyclerView calls directly, so the two-argument overload is left empty.
     */
    class SoundAdapter extends RecyclerView.Adapter<SoundHolder> implements Filterable {
        @Override
        public void onBindViewHolder(SoundHolder holder, int position) {
        }

        @Override
        public void onBindViewHolder(SoundHolder holder, int position, List<Object> payloads) {
            try {
                // Falls back to the layout position while the holder has no adapter position,
                // which RecyclerView reports as -1.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == -1) {
                    adapterPosition = holder.getLayoutPosition();
                }
                boolean visible = true;
                // Payloads: "-1" checks the box, "1" clears it and hides the card in
                // show-only-selected mode, "2" resets the play icon, "0" redraws only the elapsed
                // time; no known payload binds the whole card.
                if (payloads.contains("-1")) {
                    holder.checkBox.setChecked(true);
                } else {
                    if (!payloads.contains("1")) {
                        ImageView icon;
                        int iconRes;
                        if (payloads.contains("2")) {
                            icon = holder.playButton;
                            iconRes = PlaylistPickerFragment.this.playIcon;
                        } else {
                            HashMap<String, Object> map = PlaylistPickerFragment.this.soundItems.get(adapterPosition);
                            if (payloads.contains("0")) {
                                PlaylistPickerFragment fragment = PlaylistPickerFragment.this;
                                String time = fragment.formatDuration(
                                        ((SoundPickerActivity) fragment.requireActivity()).playedSeconds, 1);
                                holder.durationText.setText(time);
                                holder.durationText.setSelected(true);
                                return;
                            }
                            String name = (String) map.get("SoundName");
                            holder.nameText.setText(name);
                            holder.nameText.setSelected(true);
                            String duration = (String) map.get("SoundDuration");
                            holder.durationText.setText(duration);
                            holder.durationText.setSelected(true);
                            String info = (String) map.get("SoundInfo");
                            holder.infoText.setText(info);
                            holder.infoText.setSelected(true);
                            try {
                                boolean show;
                                if (PlaylistPickerFragment.this.soundChecked != null
                                        && adapterPosition < PlaylistPickerFragment.this.soundChecked.size()) {
                                    boolean checked = PlaylistPickerFragment.this.soundChecked.get(adapterPosition);
                                    holder.checkBox.setChecked(checked);
                                    // A card is shown when it is checked or when not limited to
                                    // selected sounds.
                                    show = checked || !PlaylistPickerFragment.this.showOnlySelected;
                                } else {
                                    holder.checkBox.setChecked(false);
                                    show = !PlaylistPickerFragment.this.showOnlySelected;
                                }
                                holder.setVisible(show);
                            } catch (Exception ignored) {
                            }
                            Object playState = map.get("SoundPlay");
                            Objects.requireNonNull(playState);
                            icon = holder.playButton;
                            if (((Integer) playState).intValue() == 1) {
                                iconRes = PlaylistPickerFragment.this.pauseIcon;
                            } else {
                                iconRes = PlaylistPickerFragment.this.playIcon;
                            }
                        }
                        icon.setImageResource(iconRes);
                        return;
                    }
                    holder.checkBox.setChecked(false);
                    if (PlaylistPickerFragment.this.showOnlySelected) {
                        visible = false;
                    }
                }
                holder.setVisible(visible);
            } catch (Exception e) {
                // Any binding error is shown in a snackbar over the playlist list instead of
                // crashing.
                Snackbar snackbar = Snackbar.make(PlaylistPickerFragment.this.recyclerView,
                        "Error! Can't load Playlists: " + e, Snackbar.LENGTH_LONG);
                AlarmUtils.styleSnackbar(snackbar, PlaylistPickerFragment.this.textColor);
                snackbar.show();
            }
        }

        @Override
        public SoundHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(PlaylistPickerFragment.this.activity)
                    .inflate(R.layout.sound_card3, parent, false);
            return new SoundHolder(view);
        }

        @Override
        public int getItemCount() {
            if (PlaylistPickerFragment.this.soundItems != null) {
                return PlaylistPickerFragment.this.soundItems.size();
            }
            return 0;
        }

        @Override
        public Filter getFilter() {
            return new SoundFilter();
        }
    }

    /**
     * Searches playlist headers by name. The result replaces visibleItems with matching headers
     * only, each set collapsed and not playing, and a new flag list marks the stored selection.
     */
    private class PlaylistFilter extends Filter {
        int scrollPosition;
        ArrayList<HashMap<String, Object>> filteredItems;
        ArrayList<Boolean> filteredChecked;

        private void onFiltered() {
            if (filteredChecked != null) {
                PlaylistPickerFragment.this.visibleItems = filteredItems;
                PlaylistPickerFragment.this.playlistChecked = filteredChecked;
            }
            try {
                PlaylistPickerFragment.this.recyclerView.getRecycledViewPool().clear();
            } catch (Exception ignored) {
            }
            PlaylistPickerFragment.this.refreshPlaylists();
            int position = scrollPosition;
            if (position > -1) {
                PlaylistPickerFragment.this.scrollToResultLater(position, 0L);
            }
        }

        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {
            String query = constraint.toString();
            scrollPosition = -1;
            ArrayList<HashMap<String, Object>> filtered = new ArrayList<>();
            ArrayList<HashMap<String, Object>> items = PlaylistPickerFragment.this.allItems;
            Integer zero = 0;
            if (items != null && PlaylistPickerFragment.this.allItems.size() > 0) {
                int i = 0;
                // Visit only the playlist headers, skipping their tracks
                do {
                    HashMap<String, Object> map = PlaylistPickerFragment.this.allItems.get(i);
                    Object type = map.get("ItemType");
                    Objects.requireNonNull(type);
                    if (((Integer) type).intValue() == 0) {
                        String name = (String) map.get("PlayListName");
                        Objects.requireNonNull(name);
                        String lowerName = name.toLowerCase(Locale.ROOT);
                        String countText = (String) map.get("PlayListCount");
                        Objects.requireNonNull(countText);
                        int count = Integer.parseInt(countText);
                        // Names shorter than two characters never match, even for the empty query.
                        if (lowerName.length() > 1 && lowerName.contains(query)) {
                            map.put("SoundPlay", zero);
                            map.put("ExpandState", zero);
                            filtered.add(map);
                        }
                        // Jumps over the header's tracks: a header at 3 with 2 tracks moves i to
                        // 6, the next header.
                        i = i + count + 1;
                    }
                } while (i < PlaylistPickerFragment.this.allItems.size());
            }
            ArrayList<Boolean> checks = new ArrayList<>(Arrays.asList(new Boolean[filtered.size()]));
            Collections.fill(checks, Boolean.FALSE);
            // Re-finds the stored playlist among the results and moves selectedPosition to its new
            // row.
            if (SoundPickerActivity.selectedPosition > -1 && SoundPickerActivity.selectedType == 3) {
                String selectedId = SoundPickerActivity.selectedPath.substring(2);
                for (int i = 0; i < filtered.size(); i++) {
                    Object id = filtered.get(i).get("PlayListID");
                    Objects.requireNonNull(id);
                    if (selectedId.equals(String.valueOf(((Long) id).longValue()))) {
                        scrollPosition = i;
                        checks.set(i, Boolean.TRUE);
                        SoundPickerActivity.selectedPosition = i;
                        break;
                    }
                }
                // allItems counts track rows too, so the scroll is dropped whenever the result is
                // shorter than that full list.
                if (filtered.size() < PlaylistPickerFragment.this.allItems.size()) {
                    scrollPosition = -1;
                }
            }
            filteredItems = filtered;
            filteredChecked = checks;
            // The results travel in the fields, not in FilterResults; publishResults posts
            // onFiltered to the UI thread, which swaps the lists and redraws.
            return new Filter.FilterResults();
        }

        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
            PlaylistPickerFragment.this.activity.runOnUiThread(() -> onFiltered());
        }
    }

    /**
     * Searches the dialog's sounds by name and info. The empty query restores copies of both
     * backups; otherwise matches are taken from soundItemsBackup with SoundPlay reset, and their
     * checks are copied from soundCheckedBackup through each sound's Position.
     */
    private class SoundFilter extends Filter {
        ArrayList<HashMap<String, Object>> filteredItems;
        ArrayList<Boolean> filteredChecked;

        private void onFiltered() {
            if (filteredChecked != null) {
                PlaylistPickerFragment.this.soundItems = filteredItems;
                PlaylistPickerFragment.this.soundChecked = filteredChecked;
            }
            PlaylistPickerFragment.this.refreshSounds();
        }

        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {
            String query = constraint.toString();
            ArrayList<HashMap<String, Object>> items;
            ArrayList<Boolean> checks;
            if (query.isEmpty()) {
                items = new ArrayList<>(PlaylistPickerFragment.this.soundItemsBackup);
                checks = new ArrayList<>(PlaylistPickerFragment.this.soundCheckedBackup);
            } else {
                items = new ArrayList<>();
                for (int i = 0; i < PlaylistPickerFragment.this.soundItemsBackup.size(); i++) {
                    HashMap<String, Object> map = PlaylistPickerFragment.this.soundItemsBackup.get(i);
                    String name = (String) map.get("SoundName");
                    String info = (String) map.get("SoundInfo");
                    Objects.requireNonNull(name);
                    Locale locale = Locale.ROOT;
                    String lowerName = name.toLowerCase(locale);
                    Objects.requireNonNull(info);
                    String text = lowerName + " " + info.toLowerCase(locale);
                    if (text.length() > 1 && text.contains(query)) {
                        map.put("SoundPlay", 0);
                        items.add(map);
                    }
                }
                checks = new ArrayList<>(Arrays.asList(new Boolean[items.size()]));
                Collections.fill(checks, Boolean.FALSE);
                for (int i = 0; i < checks.size(); i++) {
                    Object position = items.get(i).get("Position");
                    Objects.requireNonNull(position);
                    int index = (Integer) position;
                    boolean checked = PlaylistPickerFragment.this.soundCheckedBackup.get(index);
                    checks.set(i, checked);
                }
            }
            filteredItems = items;
            filteredChecked = checks;
            return new Filter.FilterResults();
        }

        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
            Activity hostActivity = PlaylistPickerFragment.this.activity;
            hostActivity.runOnUiThread(() -> onFiltered());
        }
    }

    /**
     * Card for one dialog sound; colours, font and sizes come from the fragment's preference
     * fields. height records the card's layout height at the last setVisible call.
     */
    private class SoundHolder extends RecyclerView.ViewHolder {
        int height;
        final CardView card;
        final TextView nameText;
        final TextView durationText;
        final TextView infoText;
        final AppCompatCheckBox checkBox;
        final ImageView playButton;
        final LinearLayout.LayoutParams layoutParams;

        SoundHolder(View view) {
            super(view);
            card = (CardView) view.findViewById(R.id.SoundCardView);
            card.setBackgroundResource(R.drawable.layout_checkbox2);
            nameText = (TextView) view.findViewById(R.id.SoundName);
            durationText = (TextView) view.findViewById(R.id.SoundDuration);
            infoText = (TextView) view.findViewById(R.id.SoundInfo);
            checkBox = (AppCompatCheckBox) view.findViewById(R.id.SoundCheckBox);
            playButton = (ImageView) view.findViewById(R.id.SoundPlay);
            nameText.setTextColor(PlaylistPickerFragment.this.titleColor);
            durationText.setTextColor(PlaylistPickerFragment.this.textColor);
            infoText.setTextColor(PlaylistPickerFragment.this.textColor);
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            if (PlaylistPickerFragment.this.buttonTextColorIndex > 0) {
                try {
                    playButton.setColorFilter(PlaylistPickerFragment.this.buttonTextColor);
                    if (PlaylistPickerFragment.this.tintList != null) {
                        CompoundButtonCompat.setButtonTintList(checkBox, PlaylistPickerFragment.this.tintList);
                    }
                } catch (Exception ignored) {
                }
            }
            nameText.setTypeface(PlaylistPickerFragment.this.typeface);
            durationText.setTypeface(PlaylistPickerFragment.this.typeface);
            infoText.setTypeface(PlaylistPickerFragment.this.typeface);
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PlaylistPickerFragment.this.textSize);
            durationText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PlaylistPickerFragment.this.textSize);
            infoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PlaylistPickerFragment.this.textSize);
            if (PlaylistPickerFragment.this.textColorIndex == 1 || PlaylistPickerFragment.this.textColorIndex == 3) {
                nameText.setShadowLayer(1.0F, PlaylistPickerFragment.this.defaultTitleColor, 0.0F, 0);
                durationText.setShadowLayer(1.0F, PlaylistPickerFragment.this.defaultTitleColor, 0.0F, 0);
                infoText.setShadowLayer(1.0F, PlaylistPickerFragment.this.defaultTitleColor, 0.0F, 0);
            }
            playButton.setOnClickListener(v -> onPlayClicked(v));
            card.setOnClickListener(v -> onCardClicked(v));
        }

        private int currentPosition() {
            int adapterPosition = getAdapterPosition();
            return adapterPosition == -1 ? getLayoutPosition() : adapterPosition;
        }

        /**
         * Keeps one sound playing: the first row marked playing is reset, then a stopped row
         * starts through the activity with playingSource 1, while a playing row stops playback.
         */
        private void onPlayClicked(View view) {
            int position = currentPosition();
            if (position == -1) {
                return;
            }
            if (PlaylistPickerFragment.this.noSounds()) {
                return;
            }
            Object playState = PlaylistPickerFragment.this.soundItems.get(position).get("SoundPlay");
            Objects.requireNonNull(playState);
            int state = (Integer) playState;
            for (int i = 0; i < PlaylistPickerFragment.this.soundItems.size(); i++) {
                Object otherState = PlaylistPickerFragment.this.soundItems.get(i).get("SoundPlay");
                Objects.requireNonNull(otherState);
                if (((Integer) otherState).intValue() != 1) {
                    continue;
                }
                PlaylistPickerFragment.this.soundItems.get(i).put("SoundPlay", 0);
                try {
                    PlaylistPickerFragment.this.soundAdapter.notifyItemChanged(i);
                } catch (Exception e) {
                    PlaylistPickerFragment.this.refreshSounds();
                }
                break;
            }
            try {
                PlaylistPickerFragment.this.soundAdapter.notifyItemChanged(position);
            } catch (Exception ignored) {
            }
            if (state == 0) {
                PlaylistPickerFragment fragment = PlaylistPickerFragment.this;
                fragment.stopPlaying(fragment.playingPosition);
                PlaylistPickerFragment.this.playingPosition = position;
                PlaylistPickerFragment.this.playingSource = 1;
                ((SoundPickerActivity) PlaylistPickerFragment.this.requireActivity()).playSound(position);
            } else {
                ((SoundPickerActivity) PlaylistPickerFragment.this.requireActivity()).stopPlayback();
            }
        }

        /**
         * Toggles the check at this row in the filtered list and, through Position, in the backup,
         * then redraws with payload "-1" or "1" so only the check box and visibility change.
         */
        private void onCardClicked(View view) {
            int position = currentPosition();
            if (position == -1) {
                return;
            }
            if (position < PlaylistPickerFragment.this.soundChecked.size()) {
                Object itemPosition = PlaylistPickerFragment.this.soundItems.get(position).get("Position");
                Objects.requireNonNull(itemPosition);
                int index = (Integer) itemPosition;
                boolean checked = !PlaylistPickerFragment.this.soundChecked.get(position);
                String payload = checked ? "-1" : "1";
                PlaylistPickerFragment.this.soundChecked.set(position, checked);
                PlaylistPickerFragment.this.soundCheckedBackup.set(index, checked);
                PlaylistPickerFragment.this.soundAdapter.notifyItemChanged(position, payload);
            }
        }

        // Collapses the card to zero height or restores it
        private void setVisible(boolean visible) {
            LinearLayout.LayoutParams params = this.layoutParams;
            int currentHeight = params.height;
            height = currentHeight;
            // Only switches between WRAP_CONTENT and 0, and calls setLayoutParams only on a
            // change, so repeated calls with the same value do nothing.
            if (visible) {
                if (currentHeight != 0) {
                    return;
                }
                params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            } else {
                if (currentHeight != LinearLayout.LayoutParams.WRAP_CONTENT) {
                    return;
                }
                params.height = 0;
            }
            card.setLayoutParams(params);
        }
    }

    /**
     * Binds visibleItems rows, using ItemType as the view type: 0 gets a playlist header card, any
     * other value a track card. The filter it returns replaces visibleItems.
     */
    class PlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
        @Override
        public int getItemCount() {
            if (PlaylistPickerFragment.this.visibleItems != null) {
                return PlaylistPickerFragment.this.visibleItems.size();
            }
            return 0;
        }

        @Override
        public Filter getFilter() {
            return new PlaylistFilter();
        }

        @Override
        public int getItemViewType(int position) {
            try {
                Object type = PlaylistPickerFragment.this.visibleItems.get(position).get("ItemType");
                Objects.requireNonNull(type);
                return (Integer) type;
            } catch (Exception e) {
                return 0;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        /**
         * Header payloads: "-8" redraws the expand icon, "-1" and "1" set or clear the radio, "0"
         * does nothing; track payloads: "2" resets the play icon, "0" redraws the elapsed time.
         * Without a known payload the whole card is bound.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition == -1) {
                adapterPosition = holder.getLayoutPosition();
            }
            HashMap<String, Object> map = PlaylistPickerFragment.this.visibleItems.get(adapterPosition);
            Object type = map.get("ItemType");
            Objects.requireNonNull(type);
            int itemType = (Integer) type;
            ImageView icon;
            int iconRes;
            if (itemType != 0) {
                if (itemType != 1) {
                    return;
                }
                // A header holder reused for a track row is left as it is.
                if (holder instanceof PlaylistHolder) {
                    return;
                }
                TrackHolder trackHolder = (TrackHolder) holder;
                if (!payloads.contains("2")) {
                    if (payloads.contains("0")) {
                        PlaylistPickerFragment fragment = PlaylistPickerFragment.this;
                        String time = fragment.formatDuration(
                                ((SoundPickerActivity) fragment.requireActivity()).playedSeconds, 1);
                        trackHolder.durationText.setText(time);
                        trackHolder.durationText.setSelected(true);
                        return;
                    }
                    String name = (String) map.get("SoundName");
                    trackHolder.nameText.setText(name);
                    trackHolder.nameText.setSelected(true);
                    String duration = (String) map.get("SoundDuration");
                    trackHolder.durationText.setText(duration);
                    trackHolder.durationText.setSelected(true);
                    String info = (String) map.get("SoundInfo");
                    trackHolder.infoText.setText(info);
                    trackHolder.infoText.setSelected(true);
                    Object playState = map.get("SoundPlay");
                    Objects.requireNonNull(playState);
                    icon = trackHolder.playButton;
                    if (((Integer) playState).intValue() == 1) {
                        iconRes = PlaylistPickerFragment.this.pauseIcon;
                    } else {
                        iconRes = PlaylistPickerFragment.this.playIcon;
                    }
                } else {
                    icon = trackHolder.playButton;
                    iconRes = PlaylistPickerFragment.this.playIcon;
                }
            } else {
                PlaylistHolder playlistHolder = (PlaylistHolder) holder;
                if (payloads.contains("-8")) {
                    Object state = map.get("ExpandState");
                    Objects.requireNonNull(state);
                    icon = playlistHolder.expandButton;
                    if (((Integer) state).intValue() != 1) {
                        iconRes = PlaylistPickerFragment.this.collapsedIcon;
                    } else {
                        iconRes = PlaylistPickerFragment.this.expandedIcon;
                    }
                } else {
                    if (payloads.contains("-1")) {
                        playlistHolder.radioButton.setChecked(true);
                        return;
                    }
                    if (payloads.contains("1")) {
                        playlistHolder.radioButton.setChecked(false);
                        return;
                    }
                    if (payloads.contains("0")) {
                        return;
                    }
                    String name = (String) map.get("PlayListName");
                    playlistHolder.nameText.setText(name);
                    playlistHolder.nameText.setSelected(true);
                    String count = (String) map.get("PlayListCount");
                    playlistHolder.countText.setText(count);
                    playlistHolder.countText.setSelected(true);
                    try {
                        ArrayList<Boolean> checked = PlaylistPickerFragment.this.playlistChecked;
                        if (checked != null && adapterPosition < checked.size()) {
                            playlistHolder.radioButton.setChecked(
                                    PlaylistPickerFragment.this.playlistChecked.get(adapterPosition).booleanValue());
                        } else {
                            playlistHolder.radioButton.setChecked(false);
                        }
                    } catch (Exception ignored) {
                    }
                    Object state = map.get("ExpandState");
                    Objects.requireNonNull(state);
                    icon = playlistHolder.expandButton;
                    if (((Integer) state).intValue() != 1) {
                        iconRes = PlaylistPickerFragment.this.collapsedIcon;
                    } else {
                        iconRes = PlaylistPickerFragment.this.expandedIcon;
                    }
                }
            }
            icon.setImageResource(iconRes);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(PlaylistPickerFragment.this.activity);
            if (viewType != 0) {
                View view = inflater.inflate(R.layout.playlist_item_card, parent, false);
                return new TrackHolder(view);
            }
            View view = inflater.inflate(R.layout.playlist_card, parent, false);
            return new PlaylistHolder(view);
        }
    }

    /**
     * Card for one track under an expanded playlist; its name uses titleTextSize, unlike the
     * dialog's sound cards.
     */
    private class TrackHolder extends RecyclerView.ViewHolder {
        final CardView card;
        final TextView nameText;
        final TextView durationText;
        final TextView infoText;
        final ImageView playButton;

        TrackHolder(View view) {
            super(view);
            card = (CardView) view.findViewById(R.id.SoundCardView);
            card.setBackgroundResource(R.drawable.layout_checkbox3_bis);
            nameText = (TextView) view.findViewById(R.id.SoundName);
            durationText = (TextView) view.findViewById(R.id.SoundDuration);
            infoText = (TextView) view.findViewById(R.id.SoundInfo);
            playButton = (ImageView) view.findViewById(R.id.SoundPlay);
            nameText.setTextColor(PlaylistPickerFragment.this.titleColor);
            durationText.setTextColor(PlaylistPickerFragment.this.textColor);
            infoText.setTextColor(PlaylistPickerFragment.this.textColor);
            if (PlaylistPickerFragment.this.buttonTextColorIndex > 0) {
                try {
                    playButton.setColorFilter(PlaylistPickerFragment.this.buttonTextColor);
                } catch (Exception ignored) {
                }
            }
            nameText.setTypeface(PlaylistPickerFragment.this.typeface);
            durationText.setTypeface(PlaylistPickerFragment.this.typeface);
            infoText.setTypeface(PlaylistPickerFragment.this.typeface);
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PlaylistPickerFragment.this.titleTextSize);
            durationText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PlaylistPickerFragment.this.textSize);
            infoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PlaylistPickerFragment.this.textSize);
            if (PlaylistPickerFragment.this.textColorIndex == 1 || PlaylistPickerFragment.this.textColorIndex == 3) {
                nameText.setShadowLayer(1.0F, PlaylistPickerFragment.this.defaultTitleColor, 0.0F, 0);
                durationText.setShadowLayer(1.0F, PlaylistPickerFragment.this.defaultTitleColor, 0.0F, 0);
                infoText.setShadowLayer(1.0F, PlaylistPickerFragment.this.defaultTitleColor, 0.0F, 0);
            }
            playButton.setOnClickListener(v -> onPlayClicked(v));
        }

        private int currentPosition() {
            int adapterPosition = getAdapterPosition();
            return adapterPosition == -1 ? getLayoutPosition() : adapterPosition;
        }

        /**
         * Same play logic as the dialog's cards, over visibleItems with playingSource 0: the row
         * marked playing is reset, then a stopped row starts and a playing one stops.
         */
        private void onPlayClicked(View view) {
            int position = currentPosition();
            if (position == -1) {
                return;
            }
            if (PlaylistPickerFragment.this.noPlaylists()) {
                return;
            }
            // -1 when the row has no readable SoundPlay, so such a row stops playback instead of
            // starting it.
            int state = -1;
            try {
                Object playState = PlaylistPickerFragment.this.visibleItems.get(position).get("SoundPlay");
                Objects.requireNonNull(playState);
                state = (Integer) playState;
            } catch (Exception ignored) {
            }
            for (int i = 0; i < PlaylistPickerFragment.this.visibleItems.size(); i++) {
                int otherState = -1;
                try {
                    Object playState = PlaylistPickerFragment.this.visibleItems.get(i).get("SoundPlay");
                    Objects.requireNonNull(playState);
                    otherState = (Integer) playState;
                } catch (Exception ignored) {
                }
                if (otherState != 1) {
                    continue;
                }
                PlaylistPickerFragment.this.visibleItems.get(i).put("SoundPlay", 0);
                try {
                    PlaylistPickerFragment.this.playlistAdapter.notifyItemChanged(i);
                } catch (Exception e) {
                    PlaylistPickerFragment.this.refreshPlaylists();
                }
                break;
            }
            try {
                PlaylistPickerFragment.this.playlistAdapter.notifyItemChanged(position);
            } catch (Exception ignored) {
            }
            PlaylistPickerFragment fragment = PlaylistPickerFragment.this;
            if (state == 0) {
                fragment.stopPlaying(fragment.playingPosition);
                PlaylistPickerFragment.this.playingPosition = position;
                PlaylistPickerFragment.this.playingSource = 0;
                ((SoundPickerActivity) PlaylistPickerFragment.this.requireActivity()).playSound(position);
            } else {
                ((SoundPickerActivity) fragment.requireActivity()).stopPlayback();
            }
        }
    }

    /**
     * Card for one playlist header: a radio for selection, an edit button opening the dialog in
     * edit mode and an expand button showing or hiding its tracks.
     */
    private class PlaylistHolder extends RecyclerView.ViewHolder {
        final CardView card;
        final TextView nameText;
        final TextView countText;
        final TextView tracksText;
        final ImageView editButton;
        final AppCompatRadioButton radioButton;
        final ImageView expandButton;

        PlaylistHolder(View view) {
            super(view);
            card = (CardView) view.findViewById(R.id.SoundCardView);
            card.setBackgroundResource(R.drawable.layout_checkbox2);
            nameText = (TextView) view.findViewById(R.id.SoundName);
            countText = (TextView) view.findViewById(R.id.TracksNumber);
            tracksText = (TextView) view.findViewById(R.id.Tracks);
            editButton = (ImageView) view.findViewById(R.id.EditBtn);
            radioButton = (AppCompatRadioButton) view.findViewById(R.id.SoundCheckBox);
            expandButton = (ImageView) view.findViewById(R.id.ExpandBtn);
            nameText.setTextColor(PlaylistPickerFragment.this.titleColor);
            countText.setTextColor(PlaylistPickerFragment.this.textColor);
            tracksText.setTextColor(PlaylistPickerFragment.this.textColor);
            if (PlaylistPickerFragment.this.buttonTextColorIndex > 0) {
                try {
                    editButton.setColorFilter(PlaylistPickerFragment.this.buttonTextColor);
                    expandButton.setColorFilter(PlaylistPickerFragment.this.buttonTextColor);
                    if (PlaylistPickerFragment.this.tintList != null) {
                        CompoundButtonCompat.setButtonTintList(radioButton, PlaylistPickerFragment.this.tintList);
                    }
                } catch (Exception ignored) {
                }
            }
            nameText.setTypeface(PlaylistPickerFragment.this.typeface);
            countText.setTypeface(PlaylistPickerFragment.this.typeface);
            tracksText.setTypeface(PlaylistPickerFragment.this.typeface);
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PlaylistPickerFragment.this.titleTextSize);
            countText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PlaylistPickerFragment.this.textSize);
            tracksText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PlaylistPickerFragment.this.textSize);
            if (PlaylistPickerFragment.this.textColorIndex == 1 || PlaylistPickerFragment.this.textColorIndex == 3) {
                nameText.setShadowLayer(1.0F, PlaylistPickerFragment.this.defaultTitleColor, 0.0F, 0);
                countText.setShadowLayer(1.0F, PlaylistPickerFragment.this.defaultTitleColor, 0.0F, 0);
                tracksText.setShadowLayer(1.0F, PlaylistPickerFragment.this.defaultTitleColor, 0.0F, 0);
            }
            editButton.setOnClickListener(v -> onEditClicked(v));
            expandButton.setOnClickListener(v -> onExpandClicked(v));
            card.setOnClickListener(v -> onCardClicked(v));
        }

        private int currentPosition() {
            int adapterPosition = getAdapterPosition();
            return adapterPosition == -1 ? getLayoutPosition() : adapterPosition;
        }

        private void onEditClicked(View view) {
            int position = currentPosition();
            int size = PlaylistPickerFragment.this.visibleItems.size();
            if (position != -1 && position < size) {
                PlaylistPickerFragment.this.requestPlaylistDialog(true, position);
            }
        }

        private void onExpandClicked(View view) {
            int position = currentPosition();
            int size = PlaylistPickerFragment.this.visibleItems.size();
            if (position != -1 && position < size) {
                PlaylistPickerFragment.this.toggleExpand(position);
            }
        }

        /**
         * Selecting a header that is not yet checked sets its flag, building or growing
         * playlistChecked when needed, then clears the previous playlist row, or tells the
         * activity to clear a selection of another kind, unchecks the random-playlist option and
         * publishes this playlist. Clicking an already checked row changes nothing.
         */
        private void onCardClicked(View view) {
            int position = currentPosition();
            if (position == -1) {
                return;
            }
            boolean checked;
            try {
                checked = PlaylistPickerFragment.this.playlistChecked.get(position).booleanValue();
            } catch (Exception e) {
                try {
                    if (PlaylistPickerFragment.this.visibleItems == null) {
                        PlaylistPickerFragment.this.visibleItems = new ArrayList<>();
                    }
                    PlaylistPickerFragment.this.playlistChecked = new ArrayList<>(
                            Arrays.asList(new Boolean[PlaylistPickerFragment.this.visibleItems.size()]));
                    Collections.fill(PlaylistPickerFragment.this.playlistChecked, Boolean.FALSE);
                } catch (NullPointerException ignored) {
                }
                checked = false;
            }
            if (!checked) {
                try {
                    PlaylistPickerFragment.this.playlistChecked.set(position, Boolean.TRUE);
                } catch (Exception e) {
                    PlaylistPickerFragment.this.playlistChecked.add(Boolean.TRUE);
                }
                PlaylistPickerFragment.this.playlistAdapter.notifyItemChanged(position, "-1");
                if (SoundPickerActivity.selectedType == 3) {
                    int selected = SoundPickerActivity.selectedPosition;
                    if (selected == -1) {
                        PlaylistPickerFragment.this.randomPlaylistButton.setChecked(true);
                    } else if (selected < PlaylistPickerFragment.this.playlistChecked.size()) {
                        PlaylistPickerFragment.this.playlistChecked.set(selected, Boolean.FALSE);
                        PlaylistPickerFragment.this.playlistAdapter.notifyItemChanged(selected, "1");
                    }
                } else {
                    ((SoundPickerActivity) PlaylistPickerFragment.this.requireActivity()).updateSelection(-1);
                }
                if (PlaylistPickerFragment.this.randomPlaylistButton != null
                        && PlaylistPickerFragment.this.randomPlaylistButton.isChecked()) {
                    PlaylistPickerFragment.this.randomPlaylistButton.setChecked(false);
                }
                try {
                    PlaylistPickerFragment.this.selectPlaylist(position);
                    PlaylistPickerFragment.this.playlistChecked.set(position, Boolean.TRUE);
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Loads playlists in doInBackground; onPostExecute, unless the activity is finishing, attaches
     * a new PlaylistAdapter, hides the progress bar and shows the random options. It then resolves
     * the selection: a pending one switches to the random playlist, a found one is scrolled to,
     * and the random-sound option and shuffle icon are restored from the loaded state.
     */
    private class LoadPlaylistsTask extends BackgroundTask<String, String> {
        @Override
        public String doInBackground(String... params) {
            PlaylistPickerFragment.this.loadPlaylists();
            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {
            if (!PlaylistPickerFragment.this.activity.isFinishing()) {
                PlaylistPickerFragment fragment = PlaylistPickerFragment.this;
                fragment.playlistAdapter = fragment.new PlaylistAdapter();
                PlaylistPickerFragment.this.recyclerView.setAdapter(PlaylistPickerFragment.this.playlistAdapter);
                try {
                    PlaylistPickerFragment.this.loadingIndicator.setVisibility(View.GONE);
                    PlaylistPickerFragment.this.randomSoundMainLayout.setVisibility(View.VISIBLE);
                    PlaylistPickerFragment.this.randomPlaylistMainLayout.setVisibility(View.VISIBLE);
                } catch (Exception ignored) {
                }
                if (PlaylistPickerFragment.this.selectionPending) {
                    PlaylistPickerFragment.this.selectionPending = false;
                    PlaylistPickerFragment.this.randomMode = 3;
                    PlaylistPickerFragment.this.selectRandomPlaylist();
                } else if (PlaylistPickerFragment.this.selectedIndex > -1) {
                    PlaylistPickerFragment current = PlaylistPickerFragment.this;
                    current.scrollToPlaylistLater(current.selectedIndex);
                    PlaylistPickerFragment.this.selectedIndex = -1;
                }
                try {
                    boolean checked = PlaylistPickerFragment.this.randomMode == 2;
                    PlaylistPickerFragment.this.randomSoundButton.setChecked(checked);
                } catch (Exception ignored) {
                }
                try {
                    if (SoundPickerActivity.selectedType == 3) {
                        PlaylistPickerFragment.this.shuffleButton.setImageResource(PlaylistPickerFragment.this.shuffle
                                ? PlaylistPickerFragment.this.shuffleOnIcon
                                : PlaylistPickerFragment.this.shuffleOffIcon);
                        // The shuffle value parsed from a playlist selection is saved as the new
                        // preference.
                        MySharedPreferences.writeBoolean(PlaylistPickerFragment.this.appContext, "isShuffle",
                                PlaylistPickerFragment.this.shuffle);
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }
}
