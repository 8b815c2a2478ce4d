package com.evribex.milleniumalarmplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class AlarmModifyActivity extends Activity
{
	/** variable pour slectionner le fond d'ecran*/
	TypedArray ModifAlarmBackgroundIds2;
	int ModifAlarmBgNumber;
	int ModifLastBgID;
	ArrayList<HashMap<String, String>> PlayListsArray;
	LinearLayout RepeatDaysMainLayout;
	ImageButton btnShuffle;
	String ShuffleOn, ShuffleOff, EmptyPlaylist, RingFromPlaylist, PlaylistStr, Annuler, Track, Tracks;
	ListAdapter PlayListAdapter;
	int TimeDialgDisplayRepeatDays;
	View AlarmRepeatDaysDialog;
	int isShuffle;
	int LastTxtColorID;
	int LastBtnTxtColorID;
	int LastTitlesColorID;
	/** setup the list of the colors from the ressources */
	TypedArray TextColorIds;
	
    private MediaPlayer MediaPlayer;

	int AlarmDurationNumb;
	String TypeFaceName;
	Typeface TitlefontTest;
	String[] TextFontIds;
	int selection;
	String[] AlarmRingDuration;
	
	TextView  /*Titres*/ AlarmLabelTitle, AlarmDaysRepeat, AlarmRingType, AlarmRing, AlarmRingVolume, AlarmRingDurationTxt,
			AlarmRepeatNumber, AlarmRingSnooze, AlarmStopType, AlarmStopDifficulty, AlarmVibrateDurationTxt, AlarmTestTxt,
			/*Texte en haut a gauche et selection label */ AlarmAtOrInBtn, UpdAlarmTimeHour,UpdAlarmTimeMinutes, AlarmTimeSeparator, AlarmSelectLabel, AlarmSelectRepeatDays,
			/*types Sonnerie*/ AlarmRingtoneType, AlarmRingtoneSelection, AlarmSelectRingVolume, AlarmRingtoneDuration, AlarmRepeatNum, AlarmSnoozeD,
			/*Modes arrets*/ AlarmRingStopMode, AlarmVibrateD, AlarmSelectTest, AlarmUpSelectDifficulty;
	CheckedTextView AlarmVolumeUp, AlarmVibrate;
	Button AddAlarm, CancelAlarm;

    /**
     * Static fields hold the alarm settings being edited; they live for the whole process and are
     * shared by every instance of this screen.
     */
    public static class UpdateAlarmData
    {
    	public static String UpAlarmSelectedDaysNum = null;
		public static int UpRingToneTypePosition = 0;
		/**
		 * Default duration position 4 is an index into the duration list, not a number of minutes.
		 */
		public static int UpRingDurationPosition = 4;
		public static int UpRingRepNbPosition = 0;
		public static int UpRingSnoozeDuraPosition = 2;
		public static int UpRingModePosition = 0;
		public static int UpRingModeCalDiffPosition = 0;
		public static int UpRingVibrateDuraPosition = 0;
		public static String UpAlarmRingtone = null;
		public static String UpAlarmRingTitle = null;
		public static String UpAlarmVolumeValue = null;
		public static int UpAtTimeOrInTimeNum = 0;
		public static int UpCheckVol = 0;
		public static int UpCheckVib = 0;
    }


  
  /**
   * Applies one color, font and pixel size to all setting titles; TextColorIds must be loaded
   * before calling.
   */
  public void ChangeTextColor(int TextColorPosition, Typeface textfont, float TextSizeID)
  {
	/** setup the list of the colors from the ressources */
	LastTxtColorID = TextColorIds.getResourceId(TextColorPosition, R.color.TitlesColors);
	/** colorize the entire views */
	AlarmLabelTitle.setTextColor(getMyColor(this,LastTxtColorID));
	AlarmDaysRepeat.setTextColor(getMyColor(this,LastTxtColorID));
	AlarmRingType.setTextColor(getMyColor(this,LastTxtColorID));
	AlarmRing.setTextColor(getMyColor(this,LastTxtColorID));
	AlarmRingVolume.setTextColor(getMyColor(this,LastTxtColorID));
	AlarmVolumeUp.setTextColor(getMyColor(this,LastTxtColorID));
	AlarmRingDurationTxt.setTextColor(getMyColor(this,LastTxtColorID));
	AlarmRepeatNumber.setTextColor(getMyColor(this,LastTxtColorID));
	AlarmRingSnooze.setTextColor(getMyColor(this,LastTxtColorID));
	AlarmStopType.setTextColor(getMyColor(this,LastTxtColorID));
	AlarmStopDifficulty.setTextColor(getMyColor(this,LastTxtColorID));
	AlarmVibrate.setTextColor(getMyColor(this,LastTxtColorID));
	AlarmVibrateDurationTxt.setTextColor(getMyColor(this,LastTxtColorID));
    AlarmTestTxt.setTextColor(getMyColor(this,LastTxtColorID));
    
    AlarmLabelTitle.setTypeface(textfont);        
    AlarmDaysRepeat.setTypeface(textfont);        
    AlarmRingType.setTypeface(textfont);        
    AlarmRing.setTypeface(textfont);        
    AlarmRingVolume.setTypeface(textfont);        
    AlarmVolumeUp.setTypeface(textfont);        
    AlarmRingDurationTxt.setTypeface(textfont);        
    AlarmRepeatNumber.setTypeface(textfont);        
    AlarmRingSnooze.setTypeface(textfont);        
    AlarmStopType.setTypeface(textfont);        
    AlarmStopDifficulty.setTypeface(textfont);        
    AlarmVibrate.setTypeface(textfont);        
    AlarmVibrateDurationTxt.setTypeface(textfont);        
    AlarmTestTxt.setTypeface(textfont);

	AlarmLabelTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);        
	AlarmDaysRepeat.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);        
	AlarmRingType.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);        
	AlarmRing.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);        
	AlarmRingVolume.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);        
	AlarmVolumeUp.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);        
	AlarmRingDurationTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);        
	AlarmRepeatNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);        
	AlarmRingSnooze.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);        
	AlarmStopType.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);        
	AlarmStopDifficulty.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);        
	AlarmVibrate.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);        
	AlarmVibrateDurationTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);        
	AlarmTestTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);       
  }
  
  /** global colorization method */
  public void ChangeButtonsTextColor(int TextColorPosition, Typeface textfont, Typeface clockfont, float TextSizeID, float TitleSizeID){
      // An unknown color position falls back to the TitlesColors resource.
      LastBtnTxtColorID = TextColorIds.getResourceId(TextColorPosition, R.color.TitlesColors);
  	  AlarmAtOrInBtn.setTextColor(getMyColor(this,LastBtnTxtColorID));
      UpdAlarmTimeHour.setTextColor(getMyColor(this,LastBtnTxtColorID));
      UpdAlarmTimeMinutes.setTextColor(getMyColor(this,LastBtnTxtColorID));
      AlarmTimeSeparator.setTextColor(getMyColor(this,LastBtnTxtColorID));
      
      AlarmSelectLabel.setTextColor(getMyColor(this,LastBtnTxtColorID));
      AlarmSelectLabel.setHintTextColor(getMyColor(this,LastBtnTxtColorID));
      
      AlarmSelectRepeatDays.setTextColor(getMyColor(this,LastBtnTxtColorID));
      AlarmSelectRepeatDays.setHintTextColor(getMyColor(this,LastBtnTxtColorID));
      
      AlarmRingtoneType.setTextColor(getMyColor(this,LastBtnTxtColorID));
      AlarmRingtoneSelection.setTextColor(getMyColor(this,LastBtnTxtColorID));
      AlarmRingtoneSelection.setHintTextColor(getMyColor(this,LastBtnTxtColorID));
      AlarmSelectRingVolume.setTextColor(getMyColor(this,LastBtnTxtColorID));
      AlarmRingtoneDuration.setTextColor(getMyColor(this,LastBtnTxtColorID));
      AlarmRepeatNum.setTextColor(getMyColor(this,LastBtnTxtColorID));
      AlarmSnoozeD.setTextColor(getMyColor(this,LastBtnTxtColorID));
      AlarmRingStopMode.setTextColor(getMyColor(this,LastBtnTxtColorID));
      AlarmVibrateD.setTextColor(getMyColor(this,LastBtnTxtColorID));
      AlarmSelectTest.setTextColor(getMyColor(this,LastBtnTxtColorID));
      AlarmUpSelectDifficulty.setTextColor(getMyColor(this,LastBtnTxtColorID));
      AlarmUpSelectDifficulty.setHintTextColor(getMyColor(this,LastBtnTxtColorID));
      
      AddAlarm.setTextColor(getMyColor(this,LastBtnTxtColorID));
  	  CancelAlarm.setTextColor(getMyColor(this,LastBtnTxtColorID));
  	  
  	  AlarmAtOrInBtn.setTypeface(textfont);      
  	  UpdAlarmTimeHour.setTypeface(clockfont);      
  	  UpdAlarmTimeMinutes.setTypeface(clockfont);      
  	  AlarmTimeSeparator.setTypeface(clockfont);      
  	  AlarmSelectLabel.setTypeface(textfont);      
  	  AlarmSelectRepeatDays.setTypeface(textfont);      
  	  AlarmRingtoneType.setTypeface(textfont);      
  	  AlarmRingtoneSelection.setTypeface(textfont);      
  	  AlarmSelectRingVolume.setTypeface(textfont);      
  	  AlarmRingtoneDuration.setTypeface(textfont);      
  	  AlarmRepeatNum.setTypeface(textfont);      
  	  AlarmSnoozeD.setTypeface(textfont);      
  	  AlarmRingStopMode.setTypeface(textfont);      
  	  AlarmVibrateD.setTypeface(textfont);      
  	  AlarmSelectTest.setTypeface(textfont);      
  	  AlarmUpSelectDifficulty.setTypeface(textfont);      
  	  AddAlarm.setTypeface(textfont);      
  	  CancelAlarm.setTypeface(textfont);      

  	  // Time digits and the at-or-in label are drawn 10% larger than the title size; the separator
  	  // is 10% larger than the text size.
  	  AlarmAtOrInBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ((float) 1.1*TitleSizeID));      
  	  UpdAlarmTimeHour.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ((float)  1.1*TitleSizeID));      
  	  UpdAlarmTimeMinutes.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ((float) 1.1*TitleSizeID));      
  	  AlarmTimeSeparator.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ((float) 1.1*TextSizeID));      
  	  AlarmSelectLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ((float) TextSizeID));      
  	  AlarmSelectRepeatDays.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ((float) TextSizeID));      
  	  AlarmRingtoneType.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ((float) TextSizeID));      
  	  AlarmRingtoneSelection.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ((float) TextSizeID));      
  	  AlarmSelectRingVolume.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ((float) TextSizeID));      
  	  AlarmRingtoneDuration.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ((float) TextSizeID));      
  	  AlarmRepeatNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ((float) TextSizeID));      
  	  AlarmSnoozeD.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ((float) TextSizeID));      
  	  AlarmRingStopMode.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ((float) TextSizeID));      
  	  AlarmVibrateD.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ((float) TextSizeID));      
  	  AlarmUpSelectDifficulty.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ((float) TextSizeID));      
  	  
  	  // The add and cancel buttons use the title size rather than the text size.
  	  AddAlarm.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ((float) TitleSizeID));      
  	  CancelAlarm.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ((float) TitleSizeID));    
  	  
  	  AlarmSelectTest.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ((float) TextSizeID));    
  }
  

/**
 * FUNCTION TO RETRIEVE THE DURATION OF A RINGTONE AND SAVE IT TO SHOW IT ON THE ALARM STUFF
 * **/
 public void SetAlarmRingtoneDuration(android.net.Uri RingUri){
    	MediaPlayer = null;
    	// A new player is built on every call; it is released only after a successful prepare, and
    	// an exception skips the release.
    	MediaPlayer = new MediaPlayer();
    	try {
			MediaPlayer.setDataSource(this.getApplicationContext(), RingUri);
			MediaPlayer.prepare();

    		int RingDurAlarmMin = 1;
    		AlarmDurationNumb = 0;
    		// getDuration() is in milliseconds; integer division drops the fraction, so 125400 ms
    		// gives 125 s.
    		AlarmDurationNumb = MediaPlayer.getDuration()/1000;
			String RingDuraStr = AlarmRingDuration[0];
    		/** if the ringtone is longer than a minute */
   			if(AlarmDurationNumb > 60){
    			RingDurAlarmMin = AlarmDurationNumb/60;
   				// A whole-minute length (e.g. 120 s) uses entry RingDurAlarmMin-1 directly; 125 s
   				// rounds up to 3 min, entry 2, and appends " 5 sec".
   				int RingDurSec = AlarmDurationNumb % 60;
    			if(RingDurSec == 0){
        			RingDuraStr = AlarmRingDuration[RingDurAlarmMin-1];
    			}else if(RingDurSec > 0){
        			RingDurAlarmMin = RingDurAlarmMin+1;
        			RingDuraStr = AlarmRingDuration[RingDurAlarmMin-1] + " " + RingDurSec + " sec";
        		}
   			}else if (AlarmDurationNumb < 60) {
    			RingDuraStr = AlarmDurationNumb + " sec";
    			// A clip shorter than one second reports 0 from getDuration()/1000, so it is shown
    			// and counted as 1 second.
    			if(AlarmDurationNumb == 0){
    				RingDuraStr = "1 sec";
    				AlarmDurationNumb=1;
    			}
   			}if(RingDurAlarmMin > 60){
   				RingDuraStr = AlarmRingDuration[59];
   				UpdateAlarmData.UpRingDurationPosition = 59;
   				AlarmDurationNumb = 0;
    		}else{
   				// RingDurAlarmMin stays 1 for clips up to 60 s, so the stored position is then 0.
   				UpdateAlarmData.UpRingDurationPosition = RingDurAlarmMin-1;
    		}
   			AlarmRingtoneDuration.setText(RingDuraStr);					    						
			
    		if(MediaPlayer != null){
    			MediaPlayer.release();
    			MediaPlayer=null;
    		}			
			    		
		} catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
		} catch (Exception e) {
		}

 }
  
 /** FUNCTION TO RETRIEVE A FONT BASED ON IT'S POSITION IN THE FONT ARRAY */
  private Typeface GetFont(int FontPosition){
    	TitlefontTest=Typeface.DEFAULT;
		// Positions 0 to 3 map to built-in typefaces; any higher position is read as an asset file
		// name from TextFontIds.
		if(FontPosition!=0){
			if(FontPosition==1){
				TitlefontTest=Typeface.SERIF;
			}else if(FontPosition==2){
				TitlefontTest=Typeface.SANS_SERIF;
			}else if(FontPosition==3){
				TitlefontTest=Typeface.MONOSPACE;
			}else{
				TypeFaceName=TextFontIds[FontPosition];
				try{
					TitlefontTest = Typeface.createFromAsset(getApplicationContext().getAssets(), TypeFaceName);
	   			}catch (Exception  e){
	   			   TitlefontTest=Typeface.SANS_SERIF;
	   			}
   		    }
		}
		return TitlefontTest; 	     
  }


  /** FUNCTION TO POP UP THE PLAYLISTS*/
 public void ShowPlaylists(final int modeposition){
		// TimeDialgDisplayRepeatDays acts as a guard so a second tap cannot open another dialog
		// while one is showing; every way the dialog closes must reset it to 0.
		if(TimeDialgDisplayRepeatDays==0){
			TimeDialgDisplayRepeatDays = 1;
	 		// The list is cleared before reloading because getPlayList() appends to this same list
	 		// instead of building a new one.
	 		if(PlayListsArray != null) 
				PlayListsArray.clear();
      	 		/**Get The playlist Array*/	
			 try{
				 PlayListsArray = getPlayList();
			 }catch(SecurityException e){
				 Toast.makeText(getApplicationContext(), "Read External Storage Permission is required. Please check that all permissions are granted!",Toast.LENGTH_LONG).show();
				 return;
			 }
			if(PlayListsArray.isEmpty()){
				Toast.makeText(getApplicationContext(), "No supported playlists found! Please create them with android playlist editor",Toast.LENGTH_LONG).show();
			}
      	 		/** PLAYLIST ADAPTER*/
			PlayListAdapter = new SimpleAdapter(this,PlayListsArray, R.layout.playlist_item, new String[] { "songTitle" }, new int[] { R.id.songTitle });          		
      		
			AlarmRepeatDaysDialog = LayoutInflater.from(this).inflate(R.layout.playlist_select_dialog, null);
			
			RepeatDaysMainLayout = (LinearLayout)AlarmRepeatDaysDialog.findViewById(R.id.PlaylistMainLayout);
			// Only mode 3 shows the shuffle button and themed background; other modes hide the
			// whole layout.
			if(modeposition == 3){
				// Background 10 is used when no choice was saved; the resource array index falls
				// back to background_1 when missing.
				ModifAlarmBgNumber = MySharedPreferences.readInteger(this.getApplicationContext(), "BackGround", 10);
				ModifLastBgID = ModifAlarmBackgroundIds2.getResourceId(ModifAlarmBgNumber, R.drawable.background_1);
				RepeatDaysMainLayout.setBackgroundResource(ModifLastBgID);
				btnShuffle = (ImageButton)AlarmRepeatDaysDialog.findViewById(R.id.btnShuffle);
				if(isShuffle==1)btnShuffle.setImageResource(R.drawable.btn_shuffle_focused);
        		btnShuffle.setOnClickListener(new View.OnClickListener() {
        			@Override
					public void onClick(View arg0){
        				if(isShuffle ==1){
        					isShuffle = 0;
           				 Toast.makeText(getApplicationContext(), ShuffleOff, 0).show();
           				 btnShuffle.setImageResource(R.drawable.btn_shuffle);
        				}else{
        					isShuffle = 1;
        					Toast.makeText(getApplicationContext(), ShuffleOn, 0).show();
           				 	btnShuffle.setImageResource(R.drawable.btn_shuffle_focused);
        				}	
        			}   
        		});
			}else{
				RepeatDaysMainLayout.setVisibility(View.GONE);
			}
				AlertDialog.Builder TimeDialog = new AlertDialog.Builder(this);
				TimeDialog.setView(AlarmRepeatDaysDialog);
				if(modeposition == 2){
					TimeDialog.setTitle(RingFromPlaylist);
				}else{
					TimeDialog.setTitle(PlaylistStr);
				}
				// The row index passed to getPlayListID relies on getPlayListID issuing the same
				// query with the same name ordering as getPlayList, so both cursors list playlists
				// in the same order.
				TimeDialog.setSingleChoiceItems(PlayListAdapter,  selection, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
							TimeDialgDisplayRepeatDays = 0;
 							getPlayListID(item);
    						// Remembering the index preselects the same row the next time the
    						// dialog opens.
    						selection = item;
							dialog.cancel();
   					}
				});
				TimeDialog.setNegativeButton(Annuler, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
				    		TimeDialgDisplayRepeatDays = 0;
   						dialog.cancel();
					}
				});
				// Back or outside taps go through cancel, so this listener resets the guard even
				// without a button press.
				TimeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog){
				    	TimeDialgDisplayRepeatDays = 0;
					}
				});
				TimeDialog.create();
		    	TimeDialog.show();
			}
		
 }
    /** FUNCTION TO GET THE PLAYLISTS */
    public ArrayList<HashMap<String, String>> getPlayList(){
    	final String[] PlaylistCursor = new String[] {
   			MediaStore.Audio.Playlists._ID,
   			MediaStore.Audio.Playlists.NAME
    	};
        android.net.Uri allsongsuri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        // Sorting by name, case-insensitive, fixes the row order that getPlayListID later depends
        // on.
        Cursor cursor = this.getContentResolver().query(allsongsuri, PlaylistCursor, null, null, MediaStore.Audio.Playlists.NAME + " COLLATE NOCASE ASC;");
        try{
        	if (cursor != null){
      	    	if (cursor.moveToFirst()){
   	    			do{
   	    				String playListName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.NAME));
   	    				long PlayListID = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Playlists._ID));
   	    				android.net.Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", PlayListID);
   	    				// A second query per playlist counts its members so the label can show the
   	    				// track total.
   	    				Cursor tracks = this.getContentResolver().query(uri, new String[] {MediaStore.Audio.Playlists.Members.DATA}, null, null, null);
        			        if (tracks != null){
        			          try{	
    			        			int NmbRings = tracks.getCount();
        			        		HashMap<String, String> song = new HashMap<String, String>();
									String track = Tracks;
									// Zero or one member uses the singular word; two or more use
									// the plural.
									if(NmbRings < 2)
										track = Track;
        			        		song.put("songTitle", playListName + "   (" + String.valueOf(NmbRings) + " " + track + ")");
        					        // The playlist id is stored as text under songPath, separate
        					        // from the display label.
        					        song.put("songPath", String.valueOf(PlayListID));
        					        // Rows are added to the field list, which must already exist;
        					        // a null field would throw here.
        					        PlayListsArray.add(song);
    			        			}finally{
        			            	if (tracks != null)
        			              	tracks.close();
        			        		}
    			        	}
        			} while (cursor.moveToNext());
                 }
         }
  	    }finally{
		       	if (cursor != null)
		       		cursor.close();
	    }
    	return PlayListsArray;
    }


/** TO GET THE PLAYLIST ID OF A SELECTED ITEM*/
public void getPlayListID(int position){
		final String[] PlaylistCursor = new String[] {
    			MediaStore.Audio.Playlists._ID,
    			MediaStore.Audio.Playlists.NAME
      	};
        android.net.Uri allsongsuri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
    	ContentResolver resolver = this.getContentResolver();
    	Cursor cursor = resolver.query(allsongsuri, PlaylistCursor, null, null, MediaStore.Audio.Playlists.NAME + " COLLATE NOCASE ASC;");
    	long PlayListID = 0;
    	String PlayListName="";
    	try{
    		if(cursor != null){	
    			// The position comes from the dialog row; it is valid only while the playlists are
    			// unchanged since the list was built.
    			cursor.moveToPosition(position);
    			PlayListID = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Playlists._ID));
    			PlayListName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.NAME));
  				android.net.Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", PlayListID);
  				Cursor tracks = resolver.query(uri, new String[] {MediaStore.Audio.Playlists.Members.DATA}, null, null, null);
  			   if (tracks != null) {
  			      try {
  			    		final int nmbrSongs = tracks.getCount();
  			    		// An empty playlist is treated like a missing one by forcing the id to 0,
  			    		// which produces the empty-playlist message below.
  			    		if(nmbrSongs == 0){
  			    			PlayListID = 0;
  			    		}
  			      }finally {
  			          if (tracks != null)
  			              tracks.close();
  			      }
  		       }
    		}
    	}finally{
       		if (cursor != null)
	       		cursor.close();
    	}
    	// An id of 0 also results when the cursor is null, so a failed query shows the same
    	// message.
    	if(PlayListID == 0){
			Toast.makeText(getApplicationContext(), EmptyPlaylist,Toast.LENGTH_LONG).show();
    	}else{
    		AlarmRingtoneSelection.setText(PlayListName);
    		AlarmRingtoneSelection.setTextColor(getMyColor(this,LastTitlesColorID));
    		AlarmRingtoneSelection.setSelected(true);
    		// The stored ringtone value joins the shuffle flag (0 or 1) and the playlist id with
    		// one space, e.g. "1 42" for shuffle on, playlist 42.
    		UpdateAlarmData.UpAlarmRingtone = String.valueOf(isShuffle) + " " + String.valueOf(PlayListID);
    		UpdateAlarmData.UpAlarmRingTitle =  PlayListName;
    	}
    }

	
  }
