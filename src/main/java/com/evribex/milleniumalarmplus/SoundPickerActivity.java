package com.evribex.milleniumalarmplus;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentTabHost;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Picks the sound of an alarm: the bundled loud sounds ({@link LoudFragment}, tab 0) or a playlist
 * of the device ({@link PlaylistPickerFragment}, tab 3). It previews sounds, filters the shown tab
 * and, on OK, returns the chosen sound: extras "RingTitle", "RingPath" and "RingType" (5 a loud
 * sound, 6 a random loud sound, 2 a random track of a playlist, 3 a playlist in order, 9 a random
 * playlist). The same extras, given when it starts, are the current choice; "PlaylistOnly" shows
 * the playlists alone.
 */
public class SoundPickerActivity extends AppCompatActivity {

	/** Tab of the chosen sound: 0 loud sounds, 3 playlists. */
	static int selectedType;
	/** Row of the chosen sound in its tab's list, -1 for a random choice. */
	static int selectedPosition = -1;
	/** Type of the chosen sound (see the class comment). */
	static int selectedMode;
	/**
	 * Returned as "RingPath" by confirm().
	 */
	static String selectedPath;
	/**
	 * Returned as "RingTitle" by confirm().
	 */
	static String selectedName;
	/** Length of the chosen loud sound, or track count of the chosen playlist. */
	static String selectedCount;
	/**
	 * true leaves out the Loud tab, so only the playlists are shown.
	 */
	static boolean playlistOnly;

	/** Seconds played by the preview. */
	int playedSeconds;

	private static final String LOUD_TAB = "Loud";
	private static final String PLAYLIST_TAB = "Playlists";

	/**
	 * Bound to the main looper because the tick touches views.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			// Counts whole seconds, one per tick. playSound resets it to 0 for each preview.
			playedSeconds++;
			if (playingTab == 0) {
				// Only the playing row is rebound each second.
				loudFragment().SoundsAdapter.notifyItemChanged(playingPosition, "0");
			} else {
				playlistFragment().updatePlayProgress(playingPosition);
			}
			// Re-posting itself keeps the tick running once a second until playSound or
			// stopPlayback removes it.
			handler.postDelayed(this, 1000);
		}
	};
	private MediaPlayer player;
	private int playingPosition = -1;
	private int playingTab;
	private int currentTab;
	private SearchView search;

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(LocaleContextWrapper.wrap(base));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.soundpicker);

		Intent intent = getIntent();
		selectedName = intent.getStringExtra("RingTitle");
		selectedPath = intent.getStringExtra("RingPath");
		selectedMode = intent.getIntExtra("RingType", 0);
		// Modes 2, 3 and 9 are playlist modes and map to tab 3. Any other mode, including 0 when
		// RingType is absent, maps to tab 0.
		selectedType = selectedMode == 2 || selectedMode == 3 || selectedMode == 9 ? 3 : 0;
		// These statics outlive the activity, so each start resets them. The position stays -1
		// until a row is chosen.
		selectedPosition = -1;
		selectedCount = "";
		playlistOnly = intent.getBooleanExtra("PlaylistOnly", false);

		FragmentTabHost tabHost = findViewById(android.R.id.tabhost);
		tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		if (!playlistOnly) {
			tabHost.addTab(tabHost.newTabSpec(LOUD_TAB).setIndicator(getString(R.string.Loud)), LoudFragment.class, null);
		}
		tabHost.addTab(tabHost.newTabSpec(PLAYLIST_TAB).setIndicator(getString(R.string.Playlist)),
				PlaylistPickerFragment.class, null);
		// 0 and 3 are the values of selectedType, not tab indices. PlaylistOnly forces 3 because
		// the Loud tab was never added.
		currentTab = playlistOnly ? 3 : selectedType;
		tabHost.setCurrentTabByTag(currentTab == 0 ? LOUD_TAB : PLAYLIST_TAB);
		// The listener is set after the first tab is chosen, so onTabChanged, which uses search,
		// never runs before search is assigned.
		tabHost.setOnTabChangedListener(this::onTabChanged);

		search = findViewById(R.id.SoundsSearch);
		search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextChange(String text) {
				// Locale.ROOT keeps the lower-casing free of locale-specific mappings, such as the
				// Turkish dotted and dotless i.
				filter(text.toLowerCase(Locale.ROOT));
				return true;
			}

			@Override
			public boolean onQueryTextSubmit(String text) {
				// false leaves submit to SearchView's default; filtering has already happened on
				// each change.
				return false;
			}
		});
		findViewById(R.id.OkBtn).setOnClickListener(v -> confirm());
		findViewById(R.id.CancelBtn).setOnClickListener(v -> finish());
	}

	@Override
	protected void onDestroy() {
		releasePlayer();
		super.onDestroy();
	}

	private LoudFragment loudFragment() {
		return (LoudFragment) getSupportFragmentManager().findFragmentByTag(LOUD_TAB);
	}

	private PlaylistPickerFragment playlistFragment() {
		return (PlaylistPickerFragment) getSupportFragmentManager().findFragmentByTag(PLAYLIST_TAB);
	}

	/** The search of one tab ends when another tab is shown. */
	private void onTabChanged(String tag) {
		stopPlayback();
		// Clearing the query calls filter("") while currentTab still names the tab being left, so
		// that tab's filter is cleared. currentTab changes only after this.
		if (search.getQuery().length() > 0) {
			search.setQuery("", false);
		}
		// Any tag other than LOUD_TAB counts as the playlist tab (3).
		currentTab = LOUD_TAB.equals(tag) ? 0 : 3;
	}

	/** Shows the rows of the current tab that hold the (lower case) query, or all for "". */
	private void filter(String query) {
		stopPlayback();
		if (currentTab == 0) {
			LoudFragment loud = loudFragment();
			if (query.isEmpty()) {
				loud.ClearSearch();
			} else {
				loud.FilterSearch(query);
			}
		} else {
			PlaylistPickerFragment playlists = playlistFragment();
			if (query.isEmpty()) {
				playlists.clearFilter();
			} else {
				playlists.filter(query);
			}
		}
	}

	/** Returns the chosen sound. */
	private void confirm() {
		// The preview stops and the player is freed before the result is returned.
		releasePlayer();
		Intent result = new Intent();
		result.putExtra("RingTitle", selectedName);
		result.putExtra("RingPath", selectedPath);
		result.putExtra("RingType", selectedMode);
		setResult(RESULT_OK, result);
		finish();
	}

	/**
	 * Makes a sound the choice. The count is the length of a loud sound or the track count of a
	 * playlist; seconds is the length of a loud sound (0 for a playlist) and is not kept.
	 */
	void setSelectedSound(String name, String path, int mode, String count, int seconds, int position, int type) {
		selectedName = name;
		selectedPath = path;
		selectedMode = mode;
		selectedCount = count;
		selectedPosition = position;
		selectedType = type;
	}

	/**
	 * A row of another tab is being chosen: the check of the previous choice (its row, or its
	 * random option) is cleared, and the position becomes the chosen row.
	 */
	void updateSelection(int position) {
		// selectedType and selectedPosition still describe the previous choice here. This must
		// therefore run before setSelectedSound overwrites them.
		if (selectedType == 0) {
			LoudFragment loud = loudFragment();
			// findFragmentByTag returns null when that tab's fragment was never created, for
			// example the Loud tab in PlaylistOnly mode.
			if (loud != null) uncheckPrevious(loud.SoundCheckBoxState, loud.SoundsAdapter, loud::DisableCheck);
		} else {
			PlaylistPickerFragment playlists = playlistFragment();
			if (playlists != null) uncheckPrevious(playlists.playlistChecked, playlists.playlistAdapter, playlists::uncheckRandomPlaylistLater);
		}
		selectedPosition = position;
	}

	private void uncheckPrevious(List<Boolean> checked, RecyclerView.Adapter<?> adapter, Runnable uncheckRandom) {
		// A negative position means the random option was checked. A position past the end of the
		// list is skipped rather than indexed.
		if (selectedPosition < 0) {
			uncheckRandom.run();
		} else if (selectedPosition < checked.size()) {
			checked.set(selectedPosition, false);
			adapter.notifyItemChanged(selectedPosition, "1");
		}
	}

	/** Previews the sound of a row of the current tab. */
	void playSound(int position) {
		// Stops the previous tick. reset() returns the player to its idle state, which
		// setDataSource requires.
		handler.removeCallbacks(tick);
		if (player != null) {
			player.reset();
		}
		String path;
		if (currentTab == 0) {
			LoudFragment loud = loudFragment();
			HashMap<String, Object> sound = loud.mySoundList.get(position);
			sound.put("SoundPlay", 1);
			loud.SoundsAdapter.notifyItemChanged(position);
			path = (String) sound.get("SoundPath");
		} else {
			PlaylistPickerFragment playlists = playlistFragment();
			playlists.setPlayState(position, 1);
			path = playlists.getSoundPath(position, position);
		}
		// Recorded before the try, so the stopPlayback in the catch can clear this row.
		playingTab = currentTab;
		playingPosition = position;
		playedSeconds = 0;
		try {
			if (player == null) {
				player = new MediaPlayer();
			}
			player.setDataSource(this, Uri.parse(path));
			player.setOnCompletionListener(mp -> stopPlayback());
			player.prepare();
			player.start();
			// The first tick comes one second after playback starts.
			handler.postDelayed(tick, 1000);
		} catch (Exception e) {
			// A bad path or a file that cannot play ends the preview and clears the row's playing
			// state.
			stopPlayback();
		}
	}

	/** Stops the preview and shows its row as not playing. */
	void stopPlayback() {
		handler.removeCallbacks(tick);
		if (player != null) {
			player.reset();
		}
		int position = playingPosition;
		// Set to -1 before the rows are touched, so a repeated call returns early. Calling
		// stopPlayback more than once is harmless.
		playingPosition = -1;
		if (position < 0) {
			return;
		}
		if (playingTab == 0) {
			LoudFragment loud = loudFragment();
			// The list may have shrunk through a filter since playback started.
			if (position < loud.mySoundList.size()) {
				loud.mySoundList.get(position).put("SoundPlay", 0);
				loud.SoundsAdapter.notifyItemChanged(position);
			}
		} else {
			playlistFragment().stopPlaying(position);
		}
	}

	/** The list on screen changes (a dialog opens or closes): a preview of a row of it stops. */
	void updatePlayerState() {
		stopPlayback();
	}

	/** Stops the preview and frees the player. */
	void releasePlayer() {
		stopPlayback();
		if (player != null) {
			// A released player cannot be used again. It is nulled so that playSound creates a new
			// one.
			player.release();
			player = null;
		}
	}
}
