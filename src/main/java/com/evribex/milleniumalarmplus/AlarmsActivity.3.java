package com.evribex.milleniumalarmplus;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.app.Fragment;

public class AlarmsActivity extends Fragment implements MediaPlayer.OnCompletionListener{

    private String mAmString, mPmString;
    private Activity activity;

    // test an alarm
	private void TestAlarm(int position){
		String AlarmLabel,AlarmType, AlarmDaysNum,
        AlarmVolume, AlarmPrgressVolCheck, AlarmDuration, AlarmRepteatNumb, AlarmSnoozeTime, AlarmStopMode, AlarmSoundPath, AlarmVibrateCheck, AlarmVibDuration, AlarmCalcDifficulty;
		
		int AlarmTypeNum,AtTimeOrInTimeNum,AlarmVibDurationNum,AlarmDurationNum,AlarmRepteatNumbNum,AlarmSnoozeTimeNum,AlarmPrgressVolCheckNum,AlarmVibrateCheckNum,AlarmVolumeNum,AlarmStopModeNum, AlarmCalcDifficultyNum;

		//0. gets the alarm to be tested
		DatabaseHelper dbCon = new DatabaseHelper(activity);
        String[] colonnesARecuper = new String[] { "Aid", "AlarmLabel", "AlarmHour",
        		"AlarmMinute","AtTimeOrInTime","AlarmDays","AlarmState","AlarmType",
                "AlarmDaysNum","AlarmVolume","AlarmPrgressVolCheck","AlarmDuration","AlarmRepteatNumb",
        		"AlarmSnoozeTime","AlarmStopMode","AlarmSoundPath","AlarmSoundName",
        		"AlarmVibrateCheck","AlarmVibDuration","AlarmCalcDifficulty" };
        // The list position passed to these methods is used as a row index in this query, so this
        // sort must match the order the alarm list is shown in. The "0+" forces a numeric sort of
        // text-stored hours and minutes, so "9" sorts before "10".
        final String COLUMN_SORT_ORDER = "AtTimeOrInTime asc, 0+AlarmHour asc, 0+AlarmMinute asc";
        Cursor Alarmscurs = dbCon.getWritableDatabase().query("Alarms" , colonnesARecuper, null, null, null, null, COLUMN_SORT_ORDER, null);
        
        if (Alarmscurs != null) {
	    	try{
		    	Alarmscurs.moveToPosition(position);
		    	AlarmLabel = Alarmscurs.getString(1);
		    	AtTimeOrInTimeNum = Integer.valueOf(Alarmscurs.getString(4));
		    	AlarmType = Alarmscurs.getString(7);
		    	AlarmDaysNum=Alarmscurs.getString(8);
		    	AlarmVolume=Alarmscurs.getString(9);
		    	AlarmPrgressVolCheck=Alarmscurs.getString(10);
		    	AlarmDuration=Alarmscurs.getString(11);
		    	AlarmRepteatNumb=Alarmscurs.getString(12);
		    	AlarmSnoozeTime=Alarmscurs.getString(13);
		    	AlarmStopMode=Alarmscurs.getString(14);
		    	AlarmSoundPath=Alarmscurs.getString(15);
		    	AlarmVibrateCheck=Alarmscurs.getString(17);
		    	AlarmVibDuration=Alarmscurs.getString(18);
		    	AlarmCalcDifficulty=Alarmscurs.getString(19);
		
		        // The database is closed once all values are read. The cursor itself is always
		        // closed in the finally block, even when a parse below throws.
		        dbCon.close();//close db after use
		
		        Uri alarmRingtone = null;
		        // A null sound path gives a null alarmRingtone extra. Otherwise the string is
		        // parsed as a Uri and turned back into text.
		        if(AlarmSoundPath != null){
		        	alarmRingtone = Uri.parse(AlarmSoundPath);
		        	}
		        String alarmRing = null;
		        if(alarmRingtone != null){
		        	alarmRing = alarmRingtone.toString();
		        	}

		    	// Each of these columns holds a number stored as text. Integer.valueOf throws
		    	// NumberFormatException on null or non-numeric text, which would abort the test
		    	// before anything is scheduled.
		    	AlarmTypeNum=Integer.valueOf(AlarmType);
		    	AlarmVibrateCheckNum=Integer.valueOf(AlarmVibrateCheck);
		    	AlarmVibDurationNum=Integer.valueOf(AlarmVibDuration);
		    	AlarmVolumeNum=Integer.valueOf(AlarmVolume);
		    	AlarmPrgressVolCheckNum=Integer.valueOf(AlarmPrgressVolCheck);
		    	AlarmDurationNum=Integer.valueOf(AlarmDuration);
		    	AlarmSnoozeTimeNum=Integer.valueOf(AlarmSnoozeTime);
		    	AlarmRepteatNumbNum=Integer.valueOf(AlarmRepteatNumb);
		    	AlarmStopModeNum=Integer.valueOf(AlarmStopMode);
		    	// Only the leading digit of AlarmCalcDifficulty is the difficulty. Any text after
		    	// it holds other data, so parsing the whole string would throw.
		    	AlarmCalcDifficultyNum=Integer.valueOf(AlarmCalcDifficulty.substring(0, 1));
		    	
		    	Intent StartNewAlarm =  new Intent(activity, AlarmDisplay.class);
		    	
		    	// This fixed id is both the AlarmID extra and the PendingIntent request code.
		    	// Every test alarm therefore shares one PendingIntent slot.
		    	int testID = 99989;
		    	StartNewAlarm.putExtra("AlarmID", testID);
		    	StartNewAlarm.putExtra("AlarmTest", "Testing");
		    	StartNewAlarm.putExtra("AlarmLabel", AlarmLabel);
		        StartNewAlarm.putExtra("AlarmType", AlarmTypeNum);
		        StartNewAlarm.putExtra("AlarmDaysNum",AlarmDaysNum);
		        StartNewAlarm.putExtra("AlarmVolume",AlarmVolumeNum);
		        StartNewAlarm.putExtra("AlarmPrgressVolCheck",AlarmPrgressVolCheckNum);
		        StartNewAlarm.putExtra("AlarmDuration",AlarmDurationNum);
		        // A stored repeat count of 0 is sent to the display as -1. The other values pass
		        // through unchanged.
		        if(AlarmRepteatNumbNum==0){
		        	StartNewAlarm.putExtra("AlarmRepteatNumb",-1);
		            }else{
		            StartNewAlarm.putExtra("AlarmRepteatNumb",AlarmRepteatNumbNum);
		            }
		        StartNewAlarm.putExtra("AlarmSnoozeTime",AlarmSnoozeTimeNum);
		        StartNewAlarm.putExtra("AlarmStopMode",AlarmStopModeNum);
		        StartNewAlarm.putExtra("AlarmSoundPath",AlarmSoundPath);
		        StartNewAlarm.putExtra("AlarmVibrateCheck",AlarmVibrateCheckNum);
		        StartNewAlarm.putExtra("AlarmVibDuration",AlarmVibDurationNum);
		        StartNewAlarm.putExtra("AtTimeOrInTimeNum", AtTimeOrInTimeNum);
		        StartNewAlarm.putExtra("AlarmCalcDifficulty", AlarmCalcDifficultyNum);
		        StartNewAlarm.putExtra("alarmRingtone", alarmRing);
		
		        // FLAG_UPDATE_CURRENT keeps the shared test PendingIntent and replaces its extras.
		        // A second test before the first fires uses the latest alarm's settings.
		        PendingIntent IntentTestAlarm = PendingIntent.getActivity(activity, testID, StartNewAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
		
		    	AlarmManager alarmManagerAlarm = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		    	// The trigger time is the current time, so the test alarm fires at once through
		    	// the normal alarm path.
		    	SetMyAlarm(alarmManagerAlarm, System.currentTimeMillis(), IntentTestAlarm);
	    	}finally{
	    		if(Alarmscurs != null)
		               Alarmscurs.close();
	    	}
		}
	}
	
	/**
	 * This opens the set-time dialog pre-filled with the chosen alarm's hour, minute,
	 * AtTimeOrInTime mode and label. The new alarm is saved from that dialog, not here.
	 */
	private void DuplicateAlarm(int position){
		
		String AlarmLabel,AlarmHour,AlarmMinute,AtTimeOrInTime;
		int AtTimeOrInTimeNum,AlarmHNum,AlarmMinNum;
		DatabaseHelper dbCon = new DatabaseHelper(activity);
        String[] colonnesARecuper = new String[] { "Aid", "AlarmLabel", "AlarmHour",
        		"AlarmMinute","AtTimeOrInTime","AlarmDays","AlarmState","AlarmType",
                "AlarmDaysNum","AlarmVolume","AlarmPrgressVolCheck","AlarmDuration","AlarmRepteatNumb",
        		"AlarmSnoozeTime","AlarmStopMode","AlarmSoundPath","AlarmSoundName",
        		"AlarmVibrateCheck","AlarmVibDuration,AlarmCalcDifficulty" };
        final String COLUMN_SORT_ORDER = "AtTimeOrInTime asc, 0+AlarmHour asc, 0+AlarmMinute asc";
        Cursor Alarmscurs = dbCon.getWritableDatabase().query("Alarms" , colonnesARecuper, null, null, null, null, COLUMN_SORT_ORDER, null);
	    if (Alarmscurs != null) {
	    	try{
		    	Alarmscurs.moveToPosition(position);
		    	AlarmLabel = Alarmscurs.getString(1);
		    	AlarmHour = Alarmscurs.getString(2);
		    	AlarmMinute = Alarmscurs.getString(3);
		    	AtTimeOrInTime = Alarmscurs.getString(4);
		    	AtTimeOrInTimeNum = Integer.valueOf(AtTimeOrInTime);
		    	AlarmHNum=Integer.valueOf(AlarmHour);
		    	AlarmMinNum=Integer.valueOf(AlarmMinute);

		    	// The dialog is shown before the database is closed. The cursor is released in
		    	// finally either way.
		    	ShowSetDialog(AlarmHNum, AlarmMinNum, position, AtTimeOrInTimeNum, AlarmLabel);
		    	dbCon.close();//close db after use
        	}finally{
	    		if(Alarmscurs != null)
		               Alarmscurs.close();
	    	}
	    }
	}
	
	/**
	 * This builds a 12-hour display string such as "03:05 PM" for the alarm at this list position,
	 * using the AM/PM labels held in mAmString and mPmString.
	 */
	private String getAlarmTime(int position){
		String AlarmHour,AlarmMinute,AMorPMStr, alarmTimeStr="";
		int AlarmHNum;
		DatabaseHelper dbCon = new DatabaseHelper(activity);
        String[] colonnesARecuper = new String[] { "Aid", "AlarmLabel", "AlarmHour",
        		"AlarmMinute","AtTimeOrInTime","AlarmDays","AlarmState","AlarmType",
                "AlarmDaysNum","AlarmVolume","AlarmPrgressVolCheck","AlarmDuration","AlarmRepteatNumb",
        		"AlarmSnoozeTime","AlarmStopMode","AlarmSoundPath","AlarmSoundName",
        		"AlarmVibrateCheck","AlarmVibDuration,AlarmCalcDifficulty" };
        final String COLUMN_SORT_ORDER = "AtTimeOrInTime asc, 0+AlarmHour asc, 0+AlarmMinute asc";
        Cursor Alarmscurs = dbCon.getWritableDatabase().query("Alarms" , colonnesARecuper, null, null, null, null, COLUMN_SORT_ORDER, null);
	    if (Alarmscurs != null) {
	    	try{
	    		//1. get displayed alarm by position order
		    	Alarmscurs.moveToPosition(position);
		    	AlarmHour = Alarmscurs.getString(2);
		    	AlarmMinute = Alarmscurs.getString(3);
		    	
		    	//2. get the AM/PM String "mAmString","mPmString"
		    	AlarmHNum=Integer.valueOf(AlarmHour);
		    	AMorPMStr=mAmString;
		    	// Hour 0 becomes "12" AM. Hours 1 to 11 keep their stored text and the AM label.
		    	// Hour 12 stays 12 with PM, and 13 to 23 lose 12 with a zero pad, so 15 becomes
		    	// "03" PM.
		    	if(AlarmHNum==0){
		    		AlarmHour="12";
		    	}else if(AlarmHNum>=12){
		    		AMorPMStr=mPmString;
		    		if (AlarmHNum>12) AlarmHNum=AlarmHNum-12;
		    		if (AlarmHNum>9){
		    			AlarmHour=String.valueOf(AlarmHNum);
		    		}else{
		    			AlarmHour="0"+String.valueOf(AlarmHNum);
		    		}
		    	}
		    	// The minute is shown exactly as stored, so any padding comes from the stored
		    	// text.
		    	alarmTimeStr = AlarmHour+":"+AlarmMinute+" "+AMorPMStr;
		    	dbCon.close();
        	}finally{
	    		if(Alarmscurs != null)
		               Alarmscurs.close();
	    	}
	    }
	    // This returns an empty string when the cursor is null.
	    return alarmTimeStr;
	}
	
	/**
	 * This opens AlarmModifyActivity with every stored field of the alarm at this position.
	 * EditNum is passed through unchanged.
	 */
	private void ModifyAlarm(int position,int EditNum){
		String AlarmLabel,AlarmHour,AlarmMinute, AlarmDays,AlarmDaysNum,AlarmVolume,AlarmSoundPath,AlarmSoundName, AlarmWeeks;
		String AlarmState,AlarmType,AlarmPrgressVolCheck,AlarmDuration,AlarmRepteatNumb,AlarmSnoozeTime,AlarmStopMode,AlarmVibrateCheck,AlarmVibDuration,AlarmCalcDifficulty;
		int AlarmCalcDifficultyNum,AlarmDurationNum,AlarmRepteatNumbNum,AlarmSnoozeTimeNum,AlarmPrgressVolCheckNum,AlarmVibrateCheckNum,AlarmStopModeNum,AlarmStateNum,AlarmTypeNum,AlarmVibDurationNum;
		int AtTimeOrInTimeNum = 0,AlarmIdUp;
		
        DatabaseHelper dbCon = new DatabaseHelper(activity);
        String[] colonnesARecuper = new String[] { "Aid", "AlarmLabel", "AlarmHour",
        		"AlarmMinute","AtTimeOrInTime","AlarmDays","AlarmState","AlarmType",
                "AlarmDaysNum","AlarmVolume","AlarmPrgressVolCheck","AlarmDuration","AlarmRepteatNumb",
        		"AlarmSnoozeTime","AlarmStopMode","AlarmSoundPath","AlarmSoundName",
        		"AlarmVibrateCheck","AlarmVibDuration,AlarmCalcDifficulty" };
        final String COLUMN_SORT_ORDER = "AtTimeOrInTime asc, 0+AlarmHour asc, 0+AlarmMinute asc";
        Cursor Alarmscurs = dbCon.getWritableDatabase().query("Alarms" , colonnesARecuper, null, null, null, null, COLUMN_SORT_ORDER, null);
        
	    	try{
	    		int AlarmcursCount = Alarmscurs.getCount();
	    		// The count is read before the null test, so that test does not guard getCount. A
	    		// position at or beyond the row count does nothing, so no activity starts.
	    		if (Alarmscurs != null && AlarmcursCount>0 && position<AlarmcursCount){
			    	Alarmscurs.moveToPosition(position);
			    	// Column 0 is the row id (Aid). It travels as AlarmId so the modify screen can
			    	// update this row, while ListPosition keeps the displayed index.
			    	AlarmIdUp = Alarmscurs.getInt(0);
			    	AlarmLabel = Alarmscurs.getString(1);
			    	AlarmHour = Alarmscurs.getString(2);
			    	AlarmMinute = Alarmscurs.getString(3);
			    	AtTimeOrInTimeNum = Integer.valueOf(Alarmscurs.getString(4));
			    	AlarmDays = Alarmscurs.getString(5);
			    	AlarmState = Alarmscurs.getString(6);
			    	AlarmType = Alarmscurs.getString(7);
			    	AlarmDaysNum=Alarmscurs.getString(8);
			    	AlarmVolume=Alarmscurs.getString(9);
			    	AlarmPrgressVolCheck=Alarmscurs.getString(10);
			    	AlarmDuration=Alarmscurs.getString(11);
			    	AlarmRepteatNumb=Alarmscurs.getString(12);
			    	AlarmSnoozeTime=Alarmscurs.getString(13);
			    	AlarmStopMode=Alarmscurs.getString(14);
			    	AlarmSoundPath=Alarmscurs.getString(15);
			    	AlarmSoundName=Alarmscurs.getString(16);
			    	AlarmVibrateCheck=Alarmscurs.getString(17);
			    	AlarmVibDuration=Alarmscurs.getString(18);
			    	AlarmCalcDifficulty=Alarmscurs.getString(19);
			    	
			    	AlarmStateNum=Integer.valueOf(AlarmState);
			    	AlarmTypeNum=Integer.valueOf(AlarmType);
			    	AlarmVibrateCheckNum=Integer.valueOf(AlarmVibrateCheck);
			    	AlarmPrgressVolCheckNum=Integer.valueOf(AlarmPrgressVolCheck);
			    	AlarmDurationNum=Integer.valueOf(AlarmDuration);
			    	AlarmRepteatNumbNum=Integer.valueOf(AlarmRepteatNumb);
			    	AlarmSnoozeTimeNum=Integer.valueOf(AlarmSnoozeTime);
			    	AlarmStopModeNum=Integer.valueOf(AlarmStopMode);
			    	AlarmCalcDifficultyNum=Integer.valueOf(AlarmCalcDifficulty.substring(0, 1));
			    	AlarmWeeks="";
			    	// The first character of AlarmCalcDifficulty is the difficulty digit and
			    	// everything from index 2 on is the weeks value. For example, "2x15" gives
			    	// difficulty 2 and weeks "15". A one-character value leaves AlarmWeeks empty.
			    	if(AlarmCalcDifficulty.length()>1){
			    		AlarmWeeks=AlarmCalcDifficulty.substring(2);
			    	}
			    	AlarmVibDurationNum=Integer.valueOf(AlarmVibDuration);
			    	
			        dbCon.close();//close db after use
			        Intent ModifyAlarmIntent = new Intent(activity, AlarmModifyActivity.class);
			        ModifyAlarmIntent.putExtra("AlarmId",AlarmIdUp);
                    ModifyAlarmIntent.putExtra("ListPosition", position);
			        ModifyAlarmIntent.putExtra("AlarmLabel",AlarmLabel);
			        ModifyAlarmIntent.putExtra("AlarmHour",AlarmHour);
			        ModifyAlarmIntent.putExtra("AlarmMinute",AlarmMinute);
			        ModifyAlarmIntent.putExtra("AtTimeOrInTimeNum",AtTimeOrInTimeNum);
			        ModifyAlarmIntent.putExtra("AlarmDays",AlarmDays);
			        ModifyAlarmIntent.putExtra("AlarmStateNum",AlarmStateNum);
			        ModifyAlarmIntent.putExtra("AlarmTypeNum",AlarmTypeNum);
			        ModifyAlarmIntent.putExtra("AlarmPrgressVolCheckNum",AlarmPrgressVolCheckNum);
			        ModifyAlarmIntent.putExtra("AlarmVibrateCheckNum",AlarmVibrateCheckNum);
			        ModifyAlarmIntent.putExtra("AlarmDaysNum",AlarmDaysNum);
			        ModifyAlarmIntent.putExtra("AlarmVolume",AlarmVolume);
			        ModifyAlarmIntent.putExtra("AlarmDurationNum",AlarmDurationNum);
			        ModifyAlarmIntent.putExtra("AlarmRepteatNumbNum",AlarmRepteatNumbNum);
			        ModifyAlarmIntent.putExtra("AlarmSnoozeTimeNum",AlarmSnoozeTimeNum);
			        ModifyAlarmIntent.putExtra("AlarmStopModeNum",AlarmStopModeNum);
			        ModifyAlarmIntent.putExtra("AlarmCalcDifficultyNum",AlarmCalcDifficultyNum);
			        ModifyAlarmIntent.putExtra("AlarmSoundPath",AlarmSoundPath);
			        ModifyAlarmIntent.putExtra("AlarmSoundName",AlarmSoundName);
			        ModifyAlarmIntent.putExtra("AlarmVibDurationNum",AlarmVibDurationNum);
			        ModifyAlarmIntent.putExtra("AlarmWeeks",AlarmWeeks);
			        ModifyAlarmIntent.putExtra("EditNum",EditNum);
			        
					//Launch modify
                    startActivity(ModifyAlarmIntent);
	    		}
        	}finally{
	    		if(Alarmscurs != null)
		               Alarmscurs.close();
	    	}

	}
}
