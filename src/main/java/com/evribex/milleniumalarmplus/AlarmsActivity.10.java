package com.evribex.milleniumalarmplus;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

public class AlarmsActivity extends Fragment implements MediaPlayer.OnCompletionListener{
	private Activity activity;
	private Calendar calendarNext, TestCalendar;
	private static MediaPlayer SleepMPNature, SleepMP;
	private ArrayList<HashMap<String, String>> songsList,songsList2;
	private int currentSongIndex, currentSongIndex2 , selection1 , selection2;
	private String[] colonnesARecupera, AlarmWeeksOFMonth;
	private String AlarmMinutez,AlarmHourz,AlarmState1,AlarmDays1, AlarmDaysNums;
	private int MonthNum,YearNum,SelDayNum,AlarmStateNums,AtTimeOrInTimeNums;
	private String TxtHour,TxtHours;
	private String TxtMinute,TxtMinutes;
	private long CurTimeLong, SkipedTimeMillis, LastTimeMillis , DayDurationVal;
	private String AtTimeOrInTime1;
	private String SkipLimit;
	private int curYear, curMonth;
	private CheckBox SleepProgressVol;
	static TextView NextAlarmDisplay,SkipNextAlarm;

	public static class AlarmActivityData{
		static int AlarmHourSleep = 0;
		static int AlarmMinSleep = 15;
		static int SleepPlaySound = 0;
		static int SleepSelectedRing = 0;
		static int SleepSelectedNature = 0;
		static int CheckBoxVol = 0;
		static int CheckBoxNature = 0;
		static int CheckBoxMusic = 0;
		static int SleepVisiblePlayLayouts = 0;

		static String SleepRingTitle = null;
		static Uri SleepRingURI = null;

		static String SleepRingTitleNature = null;
		static Uri SleepRingURINature = null;

		static String SleepVolumeValue = null;
		static long SleepCounterValue = 0L;
		static int CounterHourVisible =0;
		static String SleepRingNatureID = null;
		static String SleepRingMusicID = null;
	}
	
	private void PlayMusicSong(int songIndex,int Vol) {        
		try{
			if(SleepMP != null)
				if(SleepMP.isPlaying()){
					SleepMP.stop();
					SleepMP.release();
				}
		}catch (Exception ignored){}

		SleepMP = null;
		SleepMP = new MediaPlayer();
		SleepMP.setOnCompletionListener(this);
        // Play song
        try {
			SleepMP.setDataSource(songsList2.get(songIndex).get("songPath"));

			AudioManager audiomanager =	(AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
			final int Maxvalue = audiomanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			double volumeDoublRight = (double) Maxvalue * Vol / 100.0;
			double volumeDouble = Math.round(volumeDoublRight);
			final int volume = (int)volumeDouble;
			// When progressive volume is checked the stream volume is left unchanged, unless the
			// computed level is 0. Example: max 15 at 40% gives 6.
			if(!SleepProgressVol.isChecked() || volumeDoublRight == 0)
				audiomanager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
			
			// The player is reset and fed the same path again before prepare, so the first
			// setDataSource only checks the path early.
			if(SleepMP != null)
				if(!SleepMP.isPlaying()){
					SleepMP.reset();
					SleepMP.setAudioStreamType(AudioManager.STREAM_MUSIC);
					SleepMP.setDataSource(songsList2.get(songIndex).get("songPath"));	
					SleepMP.prepare();
					SleepMP.start();
				}
			
        } catch (IllegalArgumentException | IOException | IllegalStateException e) {
			e.printStackTrace();
		}  
    }
	
	//sound type 7 uses the second selection, any other type the first
	private int selection(int soundtype){
		int selection = selection1;
		if(soundtype == 7)
			selection = selection2;
		return selection;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		
		// SleepVolumeValue must hold an integer string. A null value throws here.
		int SleepVolume = Integer.valueOf(AlarmActivityData.SleepVolumeValue);
		 	
	    // Nature and music players cycle their own lists independently, wrapping to index 0 after
	    // the last song.
	    if (mp.equals(SleepMPNature)){        	
	    	if (currentSongIndex < (songsList.size() - 1)) {
	    		PlayNatureSong(currentSongIndex + 1, SleepVolume);
	    		currentSongIndex = currentSongIndex + 1;
	    	}
	    	else{
	    		PlayNatureSong(0, SleepVolume);
	    		currentSongIndex = 0;
	    	}
	    }
	    else {
	    	
	    	if (currentSongIndex2 < (songsList2.size() - 1)) {
	    		PlayMusicSong(currentSongIndex2 + 1, SleepVolume);
	    		currentSongIndex2 = currentSongIndex2 + 1;
	    	}
	    	else{
	    		PlayMusicSong(0, SleepVolume);
	    		currentSongIndex2 = 0;
	    	}
	       }
	    }
	

	private void DisplayNextAlarm(int type) {

		try {
			DatabaseHelper dbCon =new DatabaseHelper(activity);
			// "AlarmVibDuration,AlarmCalcDifficulty" is one array element, yet getString(19) is
			// read below.
			colonnesARecupera = new String[] { "Aid", "AlarmLabel", "AlarmHour", "AlarmMinute", "AtTimeOrInTime",
			"AlarmDays", "AlarmState", "AlarmType", "AlarmDaysNum", "AlarmVolume", "AlarmPrgressVolCheck", "AlarmDuration",
			"AlarmRepteatNumb", "AlarmSnoozeTime", "AlarmStopMode", "AlarmSoundPath", "AlarmSoundName", 
			"AlarmVibrateCheck", "AlarmVibDuration,AlarmCalcDifficulty"};

			// Sorted by mode, then hour and minute numerically ("0+" forces numeric order on text
			// columns).
			Cursor Alarmscurs2 = dbCon.getWritableDatabase().query(
					"Alarms", colonnesARecupera,null,null,null,null,
					"AtTimeOrInTime asc, 0+AlarmHour asc, 0+AlarmMinute asc",null);
			String myselectedWeeksz;
			int alarmHourNumz;
			int alarmMinuteNumz;
			// The cursor is closed on both the normal and the failing path. Any throw here is
			// swallowed by the outer catch.
			if (Alarmscurs2 != null)try {
				int CurNb = Alarmscurs2.getCount();
				SkipedTimeMillis = MySharedPreferences.readLong(activity, "SkipedTimeMillis",0L);
				String myselectedWeeks = null;				
				calendarNext = Calendar.getInstance();
				// Milliseconds are cleared so computed times compare exactly against the stored
				// skipped time.
				TestCalendar = Calendar.getInstance(); TestCalendar.set(GregorianCalendar.MILLISECOND, 0);
				long SelectedTime = -1;
				long CurTime = calendarNext.getTimeInMillis();
				long NewCurTime = CurTime;
				
				int curDay = calendarNext.get(GregorianCalendar.DAY_OF_MONTH);
				int curDayOFWeek = calendarNext.get(GregorianCalendar.DAY_OF_WEEK);
				int showNextAlarm = 0;
				int curHour = calendarNext.get(GregorianCalendar.HOUR_OF_DAY);
				int curMinute = calendarNext.get(GregorianCalendar.MINUTE);
				int MyAlarmId1 = 0;
				int LastAlarmId1 = 0;
				boolean NonSkipped;
				boolean NotSkippped;
				curYear = calendarNext.get(GregorianCalendar.YEAR);
				curMonth = calendarNext.get(GregorianCalendar.MONTH);

				for ( int i = 0; i < CurNb; i++){

					Alarmscurs2.moveToPosition(i);
					calendarNext = Calendar.getInstance();
					calendarNext.set(GregorianCalendar.MILLISECOND, 0);
					calendarNext.set(GregorianCalendar.DAY_OF_MONTH, curDay);

					AlarmState1 = Alarmscurs2.getString(6);
					AlarmStateNums = Integer.valueOf(AlarmState1);
					if (AlarmStateNums == 1){
						showNextAlarm +=1;
						MyAlarmId1 =  Alarmscurs2.getInt(0);
						AtTimeOrInTime1 = Alarmscurs2.getString(4);
						AtTimeOrInTimeNums = Integer.valueOf(AtTimeOrInTime1);
						AlarmDays1 = Alarmscurs2.getString(5);
						
						if (AtTimeOrInTimeNums == 1 && AlarmDays1.length() > 7)
							try{
								// AtTimeOrInTime 1 stores its end time as the last five characters
								// "HH:mm". Values of seven characters or less are not parsed here.
								String alarmEnd = AlarmDays1.substring(AlarmDays1.length() - 5); //get just time
								String alarmEndH;
								String alarmEndMin;
								String[] alarmEndAll = alarmEnd.split(":");
								alarmEndH = alarmEndAll[0];
								alarmEndMin = alarmEndAll[1];
								AlarmHourz = alarmEndH;
								AlarmMinutez = alarmEndMin;

								alarmHourNumz = Integer.valueOf(alarmEndH);
								alarmMinuteNumz = Integer.valueOf(alarmEndMin);
								calendarNext.set(GregorianCalendar.DAY_OF_MONTH, curDay);
								// A time not later than now, to the minute, is set for tomorrow.
								// Calendar rolls day 32 into the next month.
								if (alarmHourNumz < curHour ||
										(alarmHourNumz == curHour && alarmMinuteNumz <= curMinute))
									calendarNext.set(GregorianCalendar.DAY_OF_MONTH, curDay + 1);
								calendarNext.set(GregorianCalendar.HOUR_OF_DAY, alarmHourNumz);
								calendarNext.set(GregorianCalendar.MINUTE,alarmMinuteNumz);
								if (SelectedTime == -1L){
									SelectedTime = calendarNext.getTimeInMillis();
								} else {
									NewCurTime = SelectedTime;	
									SelectedTime = calendarNext.getTimeInMillis();
									if (SelectedTime > CurTime && NewCurTime > CurTime && SelectedTime > NewCurTime && NewCurTime > SkipedTimeMillis)
									{SelectedTime = NewCurTime;
									MyAlarmId1 = LastAlarmId1;}
									LastAlarmId1 = MyAlarmId1;	
								}	
							} catch (Exception e) {
								// Parse failures are swallowed. The loop stops only if this is the
								// fifth active alarm.
								if (showNextAlarm == 5)
									break;
							}

						if (AtTimeOrInTimeNums == 0){ //when a time is selected
							AlarmHourz = Alarmscurs2.getString(2);
							AlarmMinutez = Alarmscurs2.getString(3);
						}

						AlarmDaysNums = Alarmscurs2.getString(8);

						//periodinweeks
						String alarmCalcDifficultyz = Alarmscurs2.getString(19);
						// The first two characters are not part of the week mask. The rest is a
						// "-" separated flag per week of the month, each mapped to a range in
						// AlarmWeeksOFMonth.
						if (alarmCalcDifficultyz.length() > 1){
							myselectedWeeks = alarmCalcDifficultyz.substring(2);
							myselectedWeeksz = myselectedWeeks;
						}
						else 
							myselectedWeeksz = null;

						//previous hour is gone, next one is due
						alarmHourNumz = Integer.valueOf(AlarmHourz);
						alarmMinuteNumz = Integer.valueOf(AlarmMinutez);
						int nextDay;
						if (alarmHourNumz < curHour ||
								(alarmHourNumz == curHour && alarmMinuteNumz <= curMinute))
						{calendarNext.set(GregorianCalendar.DAY_OF_MONTH, curDay + 1); nextDay = 1;}
						else
							nextDay = 0;

						calendarNext.set(GregorianCalendar.HOUR_OF_DAY, alarmHourNumz);
						calendarNext.set(GregorianCalendar.MINUTE, alarmMinuteNumz);
						calendarNext.set(GregorianCalendar.SECOND, 0);

						//DayOfWeek
						try{
							if (AlarmDays1 != null && AlarmDays1.length() != 0){
								String[] alarmDaysAlz = AlarmDays1.split("-");
								// Two parts mean a one-off date "month:...-x day x year", with
								// month zero based like Calendar. The date is applied only when it
								// is still in the future. Otherwise the daily time computed above
								// stands.
								if (alarmDaysAlz.length == 2){
									try {
										String MonthAndYe;
										AlarmDays1 = alarmDaysAlz[1];
										MonthAndYe = alarmDaysAlz[0];
										String[] alarmParamz = MonthAndYe.split(":");
										MonthNum = Integer.valueOf(alarmParamz[0]);
										String[] alarmDaysAlz2 = AlarmDays1.split(" ");
										YearNum = Integer.valueOf(alarmDaysAlz2[3]);
										SelDayNum = Integer.valueOf(alarmDaysAlz2[1]);
										curYear = calendarNext.get(GregorianCalendar.YEAR);
										curMonth = calendarNext.get(GregorianCalendar.MONTH);
										if ((YearNum > curYear ||
												(YearNum == curYear && MonthNum > curMonth) ||
												(YearNum == curYear && MonthNum == curMonth && SelDayNum > curDay) ||
												(YearNum == curYear && MonthNum == curMonth && SelDayNum == curDay && alarmHourNumz > curHour) ||
												(YearNum == curYear && MonthNum == curMonth && SelDayNum == curDay && alarmHourNumz == curHour && alarmMinuteNumz > curMinute))){
											calendarNext.set(GregorianCalendar.YEAR, YearNum);
											calendarNext.set(GregorianCalendar.MONTH, MonthNum);
											calendarNext.set(GregorianCalendar.DAY_OF_MONTH, SelDayNum);
										}
									} catch (Exception ignored) {}
								} else if (AlarmDaysNums != null) {
									String[] alarmDaysAllz = AlarmDaysNums.split("-");
									// At most seven weekday numbers (1 = Sunday to 7 = Saturday,
									// as Calendar uses) are handled.
									if (alarmDaysAllz.length < 8){
										int setdays;
										int Diff = -1;
										int LastDiff = -1;

										NonSkipped = false;
										NotSkippped = false;
										if (calendarNext.getTimeInMillis() > SkipedTimeMillis)
											NonSkipped = true;

										for (String dayNum : alarmDaysAllz){
											setdays = Integer.valueOf(dayNum);
											// The day calendarNext already holds is kept only when
											// it is after the skipped time. Sunday (7) rolls to 1
											// when moving to the next day.
											if (NonSkipped && ((curDayOFWeek < 7 && nextDay == 1 && setdays == curDayOFWeek + 1) ||
													(curDayOFWeek == 7 && setdays == 1 && nextDay == 1) ||
													(nextDay == 0 && curDayOFWeek == setdays))
													){
												//the day already set is a selected day: keep it
												NotSkippped = true;
												break;
											}

											// Days on or before today are pushed into next week.
											// Example: today Wednesday (4), selected Monday (2)
											// becomes 9, giving Diff 5.
											if (setdays <= curDayOFWeek) 
												setdays += 7;
											if (Diff > -1)LastDiff = Diff;
											Diff = setdays - curDayOFWeek;
											// A candidate that falls on or before the skipped
											// time, or lies further ahead than the last valid one,
											// is dropped and the previous Diff is kept.
											if (notSkipped(Diff,nextDay) <= SkipedTimeMillis || (Diff > LastDiff && LastDiff > 0)) 
												Diff = LastDiff;
										}
										if (!NotSkippped && Diff > -1){
											// With nextDay 1 calendarNext already points to
											// tomorrow, so one day less is added.
											if (nextDay == 1) Diff-= 1;
											calendarNext.set(GregorianCalendar.DAY_OF_MONTH, calendarNext.get(GregorianCalendar.DAY_OF_MONTH) + Diff);
										}
									}

									//periodinweeks
									if (myselectedWeeksz != null && myselectedWeeksz.contains("0")){
										String[] myselectedWeeksAll = myselectedWeeksz.split("-");
										int MonthofTheDay = 0;
										int DayofTheWeek;
										int YearofTheDay;
										int selectDay = calendarNext.get(GregorianCalendar.DAY_OF_MONTH);
										int selectDayR = selectDay;
										boolean leaveP = false;
										int monthR = calendarNext.get(GregorianCalendar.MONTH);
										int yearR = calendarNext.get(GregorianCalendar.YEAR);

										int counter = 0;
										// Each pass looks for the first day inside a selected week
										// range whose weekday is selected and which is not before
										// the current pick. If none is found it advances a month,
										// giving up after three passes.
										while (true) {
											counter += 1;
											for (int weekOfMonth = 0; weekOfMonth < myselectedWeeksAll.length; weekOfMonth++){
												int checkstate = Integer.valueOf(myselectedWeeksAll[weekOfMonth]);
												if (checkstate == 1){
													String DateRange1 = AlarmWeeksOFMonth[weekOfMonth];
													// Each range string starts and ends with a two digit
													// day number.
													String MinLimiteDay1 = DateRange1.substring(0,2);
													String MaxLimiteDay1 = DateRange1.substring(DateRange1.length() - 2);
													int MinLimiteDayNum1 = Integer.valueOf(MinLimiteDay1);
													int MaxLimiteDayNum1 = Integer.valueOf(MaxLimiteDay1);
													for (int z = MinLimiteDayNum1; z < MaxLimiteDayNum1 + 1; z++){
														calendarNext.set(GregorianCalendar.DAY_OF_MONTH, z);
														selectDay = calendarNext.get(GregorianCalendar.DAY_OF_MONTH);
														MonthofTheDay = calendarNext.get(GregorianCalendar.MONTH);
														YearofTheDay = calendarNext.get(GregorianCalendar.YEAR);
														DayofTheWeek = calendarNext.get(GregorianCalendar.DAY_OF_WEEK);
														if (AlarmDaysNums.contains(String.valueOf(DayofTheWeek))
																&& (!(selectDay < selectDayR && MonthofTheDay <= monthR && YearofTheDay <= yearR))
																){
															leaveP = true;
															break;}
													}}
												if (leaveP)break;
											}
											if (!leaveP)
												calendarNext.set(GregorianCalendar.MONTH, MonthofTheDay + 1);
											if (leaveP || counter >= 3)break;
										}
									}}}
							AlarmDays1 = null;
						} catch (Exception ignored){}

						if (SelectedTime > -1L){
							NewCurTime = SelectedTime;	}
						SelectedTime = calendarNext.getTimeInMillis();
						// Keeps the previous candidate when both lie in the future and either the
						// new one is earlier but not past the skipped time, or the new one is
						// later while the previous is past the skipped time. The alarm id is
						// rolled back along with the time.
						if (SelectedTime > -1L && SelectedTime > CurTime && NewCurTime > CurTime &&
								((SelectedTime < NewCurTime && SelectedTime <= SkipedTimeMillis && SkipedTimeMillis > 0L)
										|| (SelectedTime > NewCurTime && NewCurTime > SkipedTimeMillis)
								)
								)
						{
							SelectedTime = NewCurTime;
							MyAlarmId1 = LastAlarmId1;
						}
						if (SelectedTime > -1L){	
							LastAlarmId1 = MyAlarmId1;	
						}}
				}

				if (SelectedTime > -1L){
					DisplayFormatedTime(SelectedTime, MyAlarmId1, type);
				}dbCon.close();
				// With no enabled alarm the display, the system next alarm and the stored string
				// are cleared and the foreground service is stopped.
				if(showNextAlarm == 0){
					NextAlarmDisplay.setText("");
					SkipNextAlarm.setVisibility(View.GONE);
					try{
						UpdateSystemNextAlarm("");//update system
					}catch (Throwable ignored){}
					MySharedPreferences.writeString(activity, "NextAlarmStr", "");
					StopForegroundService0(activity);
				}
				else{
					// The chosen alarm equals the skipped time, so skipping cannot move further.
					// The stored value is lowered by one millisecond so this toast fires once, not
					// on every refresh.
					if (SelectedTime == SkipedTimeMillis){
						if (SkipLimit == null)SkipLimit = getString(R.string.SkipLimit);
						Toast.makeText(activity, SkipLimit, Toast.LENGTH_LONG).show();
						SkipedTimeMillis -=1;
						MySharedPreferences.writeLong(activity,"SkipedTimeMillis",SkipedTimeMillis);
					}
				}
			}catch (Throwable t) {
				if (Alarmscurs2 != null) Alarmscurs2.close();
				throw t; }
			if (Alarmscurs2 != null) Alarmscurs2.close();
		}catch (Exception ignored){}

	}

	/**
	 * Returns the millis of calendarNext moved forward by Diff days, using TestCalendar so
	 * calendarNext itself is left unchanged. When nextDay is 1, calendarNext already sits on
	 * tomorrow, so one day is taken off Diff. Example: today Monday (2), target Thursday (5),
	 * nextDay 1 gives Diff 3, less 1, so 2 days are added to tomorrow.
	 */
	private long notSkipped(int Diff,int nextDay){
		TestCalendar.setTimeInMillis(calendarNext.getTimeInMillis());
		if (Diff > -1){
			if (nextDay == 1){
				Diff -= 1;
			}
			TestCalendar.set(GregorianCalendar.DAY_OF_MONTH, TestCalendar.get(GregorianCalendar.DAY_OF_MONTH) + Diff);
		}
		return TestCalendar.getTimeInMillis();
	}

	private String DisplayTimeToAlarm(){
		String Time = ""; String TimeH = ""; String TimeMin = "";

		calendarNext = Calendar.getInstance();
		CurTimeLong = calendarNext.getTimeInMillis();

		long Diff = LastTimeMillis - CurTimeLong;
		// Shown only for an alarm in the future within DayDurationVal, otherwise an empty string
		// is returned.
		if (LastTimeMillis > 0 && Diff > 0 && Diff < DayDurationVal){
			int seconds = (int) ((Diff + 5) / 1000);

			int minutes = seconds / 60;
			int hours = minutes / 60;
			minutes = minutes % 60;

			// Leftover seconds round the minutes up, and 60 minutes carry into the hour. Example:
			// 1h 59m 10s shows as 2 hours.
			if (seconds % 60 > 0)minutes += 1;
			if (minutes == 60){
				hours += 1;
				minutes = 0;
			}

			if (hours > 0){
				TimeH = (String.format(Locale.US, "%d", hours));
				if (hours == 1) TimeH += " " + TxtHour; else  TimeH += " " + TxtHours;
			}
			if (minutes > 0){
				TimeMin = (String.format(Locale.US, "%d", minutes));
				if (minutes == 1) TimeMin += " " + TxtMinute; else  TimeMin += " " + TxtMinutes;
			}

			Time = TimeH + " " + TimeMin;
		}
		return Time;
	}
	

}
