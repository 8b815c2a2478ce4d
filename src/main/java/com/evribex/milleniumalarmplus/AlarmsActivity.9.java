package com.evribex.milleniumalarmplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class AlarmsActivity  extends Fragment implements MediaPlayer.OnCompletionListener{
	private Activity activity;

	private int ButtonsBack;
	private boolean BtnsBackgroundCheckState;

	private TypedArray TextColorIds, BackgroundIds2;
	private String[] TextFontIds;
	private Typeface TextFont;
	private float TextSizeID;
	private int        isShuffle, isShuffle2, BgNumber, TimeDialgDisplayRepeatDays;
	private int        selection1, selection2;
	private int        BtnChosenColor, TxtChosenColor, TtlChosenColor;

	static private MediaPlayer  SleepMPNature=null;

	private ImageButton      btnShuffle;
	private CheckBox         SleepProgressVol;
	private TextView         SleepSelRingVolume, SelSleepMusic, SelSleepMusicNature, TimeHoursTXT, TimeMinutesTXT;
	private ImageButton      SleepActivationBtn, SleepTestBtn;
	private LinearLayout     TimeSleepLayout;

	private TextView         ButtonHour00, ButtonHour02, ButtonHour04, ButtonHour05, ButtonHour06, ButtonHour07, ButtonHour08, ButtonHour09, ButtonHour15, ButtonHour18, ButtonHour20, ButtonHour22;
	private TextView         ButtonMinutes00, ButtonMinutes05, ButtonMinutes10, ButtonMinutes15, ButtonMinutes20, ButtonMinutes25, ButtonMinutes30, ButtonMinutes35, ButtonMinutes40, ButtonMinutes45, ButtonMinutes50, ButtonMinutes55;
	private TextView         ButtonAmPM;

	private int LastBtnTxtColorID, LastTxtColorID, LastBgID;

	private ArrayList<HashMap<String, String>> songsList, songsList2, PlayListsArray;
	private String        PlaylistStr, Track, Tracks, Annuler, EmptyPlaylist, ShuffleOn, ShuffleOff;


	public static class AlarmActivityData{
		/**
		 * These statics hold the sleep settings for the whole process, so they survive the
		 * fragment being recreated but are shared by every instance.
		 */
		static int      AlarmHourSleep=0, AlarmMinSleep=15, SleepPlaySound=0, SleepSelectedRing=0, SleepSelectedNature=0, CheckBoxVol=0, CheckBoxNature=0, CheckBoxMusic=0, SleepVisiblePlayLayouts=0, CounterHourVisible=0;
		static long     SleepCounterValue=0L;
		static String   SleepRingTitle=null, SleepRingTitleNature=null, SleepVolumeValue=null, SleepRingMusicID=null, SleepRingNatureID=null;
		static Uri      SleepRingURI=null, SleepRingURINature=null;
	}

	private void SetPickerTextBtnsColors(int TextBtnsColorPosition, int TextColorPosition){
		// Only the resource IDs are recorded here, with TitlesColors as the fallback. The colors
		// actually applied are BtnChosenColor and TxtChosenColor, which must already be resolved.
		LastBtnTxtColorID = TextColorIds.getResourceId(TextBtnsColorPosition, R.color.TitlesColors);
		LastTxtColorID = TextColorIds.getResourceId(TextColorPosition, R.color.TitlesColors);

		ButtonAmPM.setTextColor(BtnChosenColor);
		ButtonHour00.setTextColor(BtnChosenColor);
		ButtonHour02.setTextColor(BtnChosenColor);
		ButtonHour05.setTextColor(BtnChosenColor);
		ButtonHour08.setTextColor(BtnChosenColor);
		ButtonHour09.setTextColor(BtnChosenColor);
		ButtonHour15.setTextColor(BtnChosenColor);
		ButtonHour18.setTextColor(BtnChosenColor);
		ButtonHour20.setTextColor(BtnChosenColor);
		ButtonHour04.setTextColor(BtnChosenColor);
		ButtonHour06.setTextColor(BtnChosenColor);
		ButtonHour07.setTextColor(BtnChosenColor);
		ButtonHour22.setTextColor(BtnChosenColor);
		ButtonMinutes00.setTextColor(BtnChosenColor);
		ButtonMinutes10.setTextColor(BtnChosenColor);
		ButtonMinutes15.setTextColor(BtnChosenColor);
		ButtonMinutes20.setTextColor(BtnChosenColor);
		ButtonMinutes30.setTextColor(BtnChosenColor);
		ButtonMinutes40.setTextColor(BtnChosenColor);
		ButtonMinutes45.setTextColor(BtnChosenColor);
		ButtonMinutes50.setTextColor(BtnChosenColor);
		ButtonMinutes05.setTextColor(BtnChosenColor);
		ButtonMinutes25.setTextColor(BtnChosenColor);
		ButtonMinutes35.setTextColor(BtnChosenColor);
		ButtonMinutes55.setTextColor(BtnChosenColor);
		TimeHoursTXT.setTextColor(TxtChosenColor);
		TimeMinutesTXT.setTextColor(TxtChosenColor);

		ButtonAmPM.setTypeface(TextFont);
		ButtonHour00.setTypeface(TextFont);
		ButtonHour02.setTypeface(TextFont);
		ButtonHour05.setTypeface(TextFont);
		ButtonHour08.setTypeface(TextFont);
		ButtonHour09.setTypeface(TextFont);
		ButtonHour15.setTypeface(TextFont);
		ButtonHour18.setTypeface(TextFont);
		ButtonHour20.setTypeface(TextFont);
		ButtonHour04.setTypeface(TextFont);
		ButtonHour06.setTypeface(TextFont);
		ButtonHour07.setTypeface(TextFont);
		ButtonHour22.setTypeface(TextFont);
		ButtonMinutes00.setTypeface(TextFont);
		ButtonMinutes10.setTypeface(TextFont);
		ButtonMinutes15.setTypeface(TextFont);
		ButtonMinutes20.setTypeface(TextFont);
		ButtonMinutes30.setTypeface(TextFont);
		ButtonMinutes40.setTypeface(TextFont);
		ButtonMinutes45.setTypeface(TextFont);
		ButtonMinutes50.setTypeface(TextFont);
		ButtonMinutes05.setTypeface(TextFont);
		ButtonMinutes25.setTypeface(TextFont);
		ButtonMinutes35.setTypeface(TextFont);
		ButtonMinutes55.setTypeface(TextFont);
		TimeHoursTXT.setTypeface(TextFont);
		TimeMinutesTXT.setTypeface(TextFont);

		// COMPLEX_UNIT_PX means TextSizeID is raw pixels, for example a size already read from a
		// dimension resource, not sp.
		ButtonAmPM.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonHour00.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonHour02.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonHour05.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonHour08.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonHour09.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonHour15.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonHour18.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonHour20.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonHour04.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonHour06.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonHour07.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonHour22.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonMinutes00.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonMinutes10.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonMinutes15.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonMinutes20.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonMinutes30.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonMinutes40.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonMinutes45.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonMinutes50.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonMinutes05.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonMinutes25.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonMinutes35.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonMinutes55.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		TimeHoursTXT.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		TimeMinutesTXT.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
	}

	private void SetButtonsBg(int BtnsBg, int ButtonsMiniBg){
		// Backgrounds are applied only when the preference is on, which is the default. When it is
		// off, whatever backgrounds are already there stay unchanged.
		BtnsBackgroundCheckState=MySharedPreferences.readBoolean(activity, "ButtonsBackgroundCheck", true);
		if(BtnsBackgroundCheckState) {
			TimeSleepLayout.setBackgroundResource(BtnsBg);
			SelSleepMusic.setBackgroundResource(BtnsBg);
			SelSleepMusicNature.setBackgroundResource(BtnsBg);
			SleepSelRingVolume.setBackgroundResource(BtnsBg);

			SleepTestBtn.setBackgroundResource(ButtonsMiniBg);
			SleepActivationBtn.setBackgroundResource(ButtonsMiniBg);
		}
	}

	private Typeface GetFont(int FontPosition){
		Typeface titlefontTest = Typeface.DEFAULT;
		if(FontPosition!=0){
			if(FontPosition==1)titlefontTest= Typeface.SERIF;
			else if(FontPosition==2)titlefontTest= Typeface.SANS_SERIF;
			else if(FontPosition==3)titlefontTest= Typeface.MONOSPACE;
			else {
				// Positions 0 to 3 map to built-in faces. Higher positions name an asset font in
				// TextFontIds, and if that font cannot load, sans-serif is used instead.
				String typeFaceName=TextFontIds[FontPosition];
				try{titlefontTest = Typeface.createFromAsset(activity.getApplicationContext().getAssets(), typeFaceName);}
				catch (Exception e){titlefontTest = Typeface.SANS_SERIF;}
			}
		}
		return titlefontTest;
	}

	// Displays the playlists dialog
	private void ShowPlaylists(final int soundtype){
		// TimeDialgDisplayRepeatDays acts as a guard that keeps a second dialog from opening while
		// one is showing. Every exit path (select, cancel button, cancel) must reset it to 0, or
		// the dialog can never be opened again.
		if(TimeDialgDisplayRepeatDays == 0){
			TimeDialgDisplayRepeatDays = 1;
			// Clearing is needed because getPlayList appends to PlayListsArray and returns that
			// same list. Without it, rows from each earlier opening would pile up.
			PlayListsArray.clear();
			PlayListsArray = getPlayList();
			ListAdapter playListAdapter = new SimpleAdapter(activity, PlayListsArray, R.layout.playlist_item, new String[] { "songTitle" }, new int[] { R.id.songTitle });

			View playlistDialog = LayoutInflater.from(activity).inflate(R.layout.playlist_select_dialog, null);
			LinearLayout playlistLayout = (LinearLayout) playlistDialog.findViewById(R.id.PlaylistMainLayout);
			BgNumber=MySharedPreferences.readInteger(activity, "BackGround", 10);
			// BgNumber falls back to 10 when the preference is missing. ButtonsBack is used when
			// that index has no resource in BackgroundIds2.
			LastBgID = BackgroundIds2.getResourceId(BgNumber, ButtonsBack);
			playlistLayout.setBackgroundResource(LastBgID);
			btnShuffle=(ImageButton) playlistDialog.findViewById(R.id.btnShuffle);//Shuffle button

			// The shuffle icon and toggle go by the slot: isShuffle for soundtype 10 and
			// isShuffle2 for soundtype 7. The flag is read when a playlist is picked, so toggling
			// after a pick has no effect until the next pick.
			if((isShuffle==1 && soundtype==10) || (isShuffle2==1 && soundtype==7))btnShuffle.setImageResource(R.drawable.btn_shuffle_focused);//------------Shuffle
			btnShuffle.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View arg0) {//------------ Shuffle On or Off
				if((isShuffle==1 && soundtype==10) || (isShuffle2==1 && soundtype==7)){//------------ Shuffle Off
					if(soundtype==10)isShuffle=0;
					else isShuffle2=0;
					Toast.makeText(activity, ShuffleOff, Toast.LENGTH_SHORT).show();btnShuffle.setImageResource(R.drawable.btn_shuffle);
				}else{//------------ Shuffle On
					if(soundtype==10)isShuffle=1;
					else isShuffle2=1;
					Toast.makeText(activity, ShuffleOn, Toast.LENGTH_SHORT).show();btnShuffle.setImageResource(R.drawable.btn_shuffle_focused);
				}}});

			// Playlists alert dialog
			AlertDialog.Builder TimeDialog = new AlertDialog.Builder(activity);
			TimeDialog.setView(playlistDialog);
			TimeDialog.setTitle(PlaylistStr);
			TimeDialog.setSingleChoiceItems(playListAdapter, selection(soundtype), new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int item) {//-------- SELECT
				TimeDialgDisplayRepeatDays = 0;
				getPlayListID(item, soundtype);
				// The chosen row is remembered per slot so that the next opening preselects it
				// through selection(soundtype).
				if(soundtype==10)selection1 = item;else selection2 = item;
				dialog.cancel();}});

			TimeDialog.setNegativeButton(Annuler, new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which) {TimeDialgDisplayRepeatDays = 0;dialog.cancel();}});
			TimeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {public void onCancel(DialogInterface dialog) {TimeDialgDisplayRepeatDays = 0;}});
			TimeDialog.create();TimeDialog.show();
		}
	}

	// Returns playlist array
	private ArrayList<HashMap<String, String>> getPlayList() {
		String[] columns = {BaseColumns._ID, MediaStore.Audio.PlaylistsColumns.NAME };
		Uri allsongsuri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
		Cursor cursor = activity.getContentResolver().query(allsongsuri, columns, null, null, "name COLLATE NOCASE ASC;");
		try {// Make sure we have a valid result
			if (cursor != null) {if (cursor.moveToFirst()) {
				// A playlist whose member query returns null is left out of the list. This would
				// shift later rows against the positions used by getPlayListID.
				do {String playListName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.PlaylistsColumns.NAME));
				long PlayListID = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
				Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", PlayListID);
				Cursor tracks = activity.getContentResolver().query(uri, new String[]{MediaStore.Audio.Media.DATA}, null, null, null);
				try{if (tracks != null){int  NmbRings = tracks.getCount();
				// The singular label is used for fewer than 2 tracks, so both 0 and 1 read as
				// singular.
				HashMap<String, String> song = new HashMap<>();String track=Tracks;if(NmbRings<2)track=Track;
				// The row title is the name plus the track count, for example "Morning   (12
				// tracks)". songPath holds the playlist ID as text, not a file path.
				song.put("songTitle", playListName + "   (" + String.valueOf(NmbRings)+" "+track+")");
				song.put("songPath", String.valueOf(PlayListID));
				PlayListsArray.add(song);}

				}finally{if (tracks != null)tracks.close();}} while (cursor.moveToNext());}
			}
		}finally{if (cursor != null) {cursor.close();}}
		return PlayListsArray;
	}

	// Returns Playlist ID
	private void getPlayListID(int position, int soundtype) {
		String[] columns = {BaseColumns._ID, MediaStore.Audio.PlaylistsColumns.NAME };
		Uri allsongsuri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
		ContentResolver resolver = activity.getContentResolver();
		Cursor cursor = resolver.query(allsongsuri, columns, null, null, "name COLLATE NOCASE ASC;");
		try {long PlayListID=0;String PlayListName="";
			// The position is the row picked in the dialog, so this relies on the same "name
			// COLLATE NOCASE ASC" order as getPlayList and on no playlist being added or removed
			// between the two queries. The moveToPosition result is not checked.
			if (cursor != null) {cursor.moveToPosition(position);
				PlayListID = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
				PlayListName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.NAME));
				Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", PlayListID);
				Cursor tracks = resolver.query(uri, new String[]{MediaStore.Audio.Media.DATA}, null, null, null);
				// A playlist with zero tracks is turned into ID 0, which the next step treats as
				// "empty" and reports with a toast instead of storing it.
				if (tracks != null){try{if(tracks.getCount()==0)PlayListID = 0;}finally{if (tracks != null) {tracks.close();}}}
				}
			if(PlayListID==0)Toast.makeText(activity, EmptyPlaylist, Toast.LENGTH_LONG).show();
			else {
				// soundtype 10 is the nature slot and uses isShuffle and selection1. soundtype 7
				// is the music slot and uses isShuffle2 and selection2. Any other value does
				// nothing here.
				if (soundtype == 10) {SelSleepMusicNature.setText(PlayListName);SelSleepMusicNature.setTextColor(TtlChosenColor);SelSleepMusicNature.setSelected(true);
				// The stored ID is the shuffle flag, a space, then the playlist ID, for example "1
				// 42". Anything that reads SleepRingNatureID or SleepRingMusicID must split on
				// that space.
				AlarmActivityData.SleepRingTitleNature = PlayListName;AlarmActivityData.SleepRingNatureID=String.valueOf(isShuffle)+" "+String.valueOf(PlayListID);}
				else if(soundtype==7){SelSleepMusic.setText(PlayListName);SelSleepMusic.setTextColor(TtlChosenColor);SelSleepMusic.setSelected(true);
				AlarmActivityData.SleepRingTitle = PlayListName;AlarmActivityData.SleepRingMusicID=String.valueOf(isShuffle2)+" "+String.valueOf(PlayListID);}
			}
		}finally {if (cursor != null) {cursor.close();}}
	}

	// Returns songs list
	@SuppressWarnings("UnusedAssignment")
	private ArrayList<HashMap<String, String>> getSongsList(long playlistID) {
		Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistID);
		String[] columns ={MediaStore.Audio.Media.DISPLAY_NAME,MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION};
		Cursor cursor = activity.getContentResolver().query(uri, columns, null, null, null);
		try{if(cursor != null){if (cursor.moveToFirst()){
			do{String song_name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME)), fullpath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
			int     song_duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
			// The duration in milliseconds is formatted as an epoch time with "m:ss", so 185000
			// shows "3:05". Hours are dropped, so a 65-minute track shows "5:00".
			CharSequence  newTime = DateFormat.format("m:ss", song_duration);
			HashMap<String, String> song = new HashMap<>();
			// The last four characters are removed on the assumption of a three-letter extension
			// like ".mp3". A shorter name throws, and a name with a longer extension such as
			// ".flac" keeps a stray dot.
			song.put("songTitle", newTime + " " +song_name.substring(0, (song_name.length() - 4)));//remove the file extension
			song.put("songPath", fullpath);//Adding each song to SongList
			// Rows are added to the field list, which is never cleared here. Callers wanting a
			// fresh list must clear songsList first.
			songsList.add(song);
			} while (cursor.moveToNext());}
		}
		}finally{if (cursor != null) {cursor.close();}}
		return songsList;
	}

	// Returns songs list
	@SuppressWarnings("UnusedAssignment")
	private ArrayList<HashMap<String, String>> getSongsList2(long playlistID) {
		Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistID);
		String[] columns ={MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION};
		Cursor cursor = activity.getContentResolver().query(uri, columns, null, null, null);
		try{if(cursor != null){if (cursor.moveToFirst()){
			do{String song_name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));String fullpath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
			int     song_duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
			CharSequence  newTime = DateFormat.format("m:ss", song_duration);
			HashMap<String, String> song = new HashMap<>();
			song.put("songTitle", newTime + " " +song_name.substring(0, (song_name.length() - 4)));//remove the file extension
			song.put("songPath", fullpath);//Adding each song to SongList
			// This is the same as getSongsList but fills songsList2, so each slot keeps its own
			// track list.
			songsList2.add(song);
			}while (cursor.moveToNext());}
		}
		}finally{if (cursor != null) {cursor.close();}}
		return songsList2;
	}

	private void PlayNatureSong(int songIndex, int Vol){//PLAY SONG
		// The old player is only stopped and released if it is currently playing. A paused or
		// finished player is dropped without release when the reference is replaced below.
		try {if (SleepMPNature != null) if(SleepMPNature.isPlaying()) { SleepMPNature.stop(); SleepMPNature.release();}}
		catch(Exception e){//Ignore Music isn't playing....
		}SleepMPNature = null;SleepMPNature = new MediaPlayer();SleepMPNature.setOnCompletionListener(this);
		try {//---play song
			// songIndex indexes songsList, which getSongsList appends to without clearing, so the
			// index must be counted against everything added so far, not just the last playlist.
			SleepMPNature.setDataSource(songsList.get(songIndex).get("songPath"));
			//--------volume start---------
			AudioManager audiomanager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
			int Maxvalue =audiomanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// Vol is a percentage of the music stream maximum, rounded to the nearest step: with a
			// maximum of 15 and Vol 50, 7.5 rounds to volume 8. The stream volume is only set here
			// when fade-in is unchecked or the computed level is exactly zero, so with fade-in on
			// and a nonzero level the current system volume is left as it is.
			double volumeDoublRight = ((double) Maxvalue * Vol) / 100;double volumeDouble = (double) Math.round(volumeDoublRight);    int volume = (int) volumeDouble;
			if ((!SleepProgressVol.isChecked()) || (volumeDoublRight == 0)) audiomanager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);//----- No fade in...
			// The player is reset and given its data source a second time, so the source set above
			// only serves to raise an exception early for a bad path. The stream type is set after
			// reset because reset clears it, and it must be set before prepare.
			if (SleepMPNature != null){if (!SleepMPNature.isPlaying()){SleepMPNature.reset();
				SleepMPNature.setAudioStreamType(AudioManager.STREAM_MUSIC);
				SleepMPNature.setDataSource(songsList.get(songIndex).get("songPath"));
					SleepMPNature.prepare();SleepMPNature.start();}}
			
		} catch (IllegalArgumentException | IOException | IllegalStateException e) {e.printStackTrace();}
	}

}
