package com.evribex.milleniumalarmplus;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class TasksActivity extends Fragment
{
	private int TaskDetailsON,TaskDetailsOFF, AlarmON, AlarmOFF;
	private	TextView NumberTaskPassed, NumberTaskToday, NumberTaskDemain, NumberTaskWeek, NumberTaskAll;
	private ListView PassedListTasks, TodayListTasks, DemainListTasks, WeekListTasks, ListTasks;
	private CustomAdapter adapter;
	private TodayCustomAdapter adapterToday;
	private DemainCustomAdapter adapterDemain;
	private WeekCustomAdapter adapterWeek;
	private PassedCustomAdapter adapterPassed;
	private Activity activity;

	private String Disabled, Activated;
	private String TaskStr;
	private int LastTasksList=0;
	
	private static ArrayList<HashMap<String, Object>> AllTasks, WeekTasks, PassedTasks, DemainTasks;
	static ArrayList<HashMap<String, Object>> TodayTasks;
	
    /**
     * Rebinds the five lists after the data changes and reopens the list that was last selected,
     * if one is stored.
     */
    private void TaskUpdatefinish()
    {    	
    	ListTasks.invalidateViews();
        TodayListTasks.invalidateViews();
        PassedListTasks.invalidateViews();
        DemainListTasks.invalidateViews();
        WeekListTasks.invalidateViews();

   	    ListTasks.setAdapter(adapter);
		PassedListTasks.setAdapter(adapterPassed);
		TodayListTasks.setAdapter(adapterToday);
		DemainListTasks.setAdapter(adapterDemain);
		WeekListTasks.setAdapter(adapterWeek);
      
		// Counts below 10 are padded with a space on each side, so that one-digit and two-digit
		// badges have similar widths.
		if(PassedTasks.size() < 10) NumberTaskPassed.setText(String.valueOf(" " + PassedTasks.size()) + " ");
		else NumberTaskPassed.setText(String.valueOf(PassedTasks.size()));
		if(TodayTasks.size() < 10) NumberTaskToday.setText(String.valueOf(" " + TodayTasks.size()) + " ");
		else NumberTaskToday.setText(String.valueOf(TodayTasks.size()));       
		if(DemainTasks.size() < 10)	NumberTaskDemain.setText(String.valueOf(" " + DemainTasks.size()) + " ");
		else NumberTaskDemain.setText(String.valueOf(DemainTasks.size()));
		if(WeekTasks.size() < 10) NumberTaskWeek.setText(String.valueOf(" " + WeekTasks.size()) + " ");
		else NumberTaskWeek.setText(String.valueOf(WeekTasks.size()));
		if(AllTasks.size() < 10) NumberTaskAll.setText(String.valueOf(" " + AllTasks.size()) + " ");
		else NumberTaskAll.setText(String.valueOf(AllTasks.size()));
		 
		// The preference key is read exactly as spelled; 0 means no list was chosen, and nothing
		// is reopened.
		LastTasksList = MySharedPreferences.readInteger(activity, "LastTaksLst", 0);    
		if(LastTasksList > 0) ShowSelectedList(LastTasksList);
        
    } 

    /**
     * Flips the done state (TaskState) of the task at the given position in the database and in
     * the list that is on screen. Alarms are not touched.
     */
    private void changeState(int position) 
    {    
    	DatabaseHelper myDbHelper = new DatabaseHelper(activity);
   
	    {
	    	String[] colonnesARecup = {"Tid", "TaskTitle", "TaskBody", "TaskState", "DateYear", "DateMonth", "DateDay", "DateHour", "DateMinute", "InTimeHour", "InTimeMinute", "DateDayOfWeek", "TaskRepeat", "RepeatNumber", "TaskStrike", "TaskPriority"};
	        // The cast "0+" sorts month, day, hour and minute numerically even though they are
	        // stored as text; the month column sorts by its leading number.
	        Cursor curs = myDbHelper.getWritableDatabase().query("Taches", colonnesARecup, null, null, null, null, "DateYear asc, 0+DateMonth asc, 0+DateDay asc, 0+DateHour asc, 0+DateMinute asc, TaskTitle COLLATE NOCASE asc;", null);

		    try
			{ 
	            if(curs !=null && curs.getCount() >0)					                                        
	            {	    
					// The position indexes the whole table sorted by date, time and title, so it
					// has to follow the same order the lists were built in.
					curs.moveToPosition(position);
					String TaskId = curs.getString(0);
					String TaskT = curs.getString(1);
					String TaskB = curs.getString(2); 
					int TaskDay = Integer.valueOf(curs.getString(6));
					int TaskState = Integer.valueOf(curs.getString(3));
					int TaskYear = Integer.valueOf(curs.getString(4));
					String TaskRepeat = curs.getString(12);
					int TaskPriority = curs.getInt(15);  
					int TaskActivState =  curs.getInt(14);
					     
					String TaskTime = curs.getString(7) + ":" + curs.getString(8);
					String.valueOf(TaskState);
					HashMap<String, Object> temp = new HashMap<String, Object>();
					temp.put("taskTime", TaskTime);
				    if(TaskActivState == 0) temp.put("TaskActivate", AlarmON);
				    else temp.put("TaskActivate", AlarmOFF);  
				
				    // In the Passed and All lists the time is prefixed with the day of week,
				    // because these lists span more than one day.
				    if(PassedListTasks.isShown() || ListTasks.isShown())
				    {
						String TaskDayOfWeek = curs.getString(11);
						String TaskTimePassed = TaskDayOfWeek + " "+ TaskTime;
						temp.put("taskTime", TaskTimePassed);
					} 
					String TaskMonthTxt = "";
					String TaskMonthText = curs.getString(5);
					String[] TaskMonthNumAll = TaskMonthText.split("-");
					if(TaskMonthNumAll.length == 2) TaskMonthTxt = TaskMonthNumAll[1];
			
			        String TaskDayPassed = String.valueOf(TaskDay) + " " + TaskMonthTxt + ", " + String.valueOf(TaskYear);
			        temp.put("taskDay", TaskDayPassed);
			 
			        // The week list shows the day of week instead of the full date.
			        if(WeekListTasks.isShown())
			        {
						String TaskDayOfWeek = curs.getString(11);
						temp.put("taskDay", TaskDayOfWeek);
					} 
					
					temp.put("TaskPriority", TaskPriority); 
					temp.put("taskRepeat", TaskRepeat);
					temp.put("task", TaskT);
					temp.put("taskBodyTxt", TaskB);
					String State;
					// Toggles between 0 and 1. The details icon is shown only when the task
					// becomes 1 and has a body.
					if(TaskState == 0)
					{
						State = String.valueOf(1);
						if(TaskB.length() != 0) temp.put("photo", TaskDetailsON);
						else temp.put("photo", TaskDetailsOFF);
					} 
					else
					{
						State = String.valueOf(0);
						temp.put("photo", TaskDetailsOFF);
					} 
					
					temp.put("TaskState", State);
				
		            ContentValues updateTacheState = new ContentValues();
		            updateTacheState.put("TaskState", State);
		            myDbHelper.getWritableDatabase().update("Taches", updateTacheState, "Tid=?", new String[]{TaskId});
		            // The helper is closed before the cursor, which is still closed in the finally
		            // block.
		            myDbHelper.close();
		
		            if(PassedListTasks.isShown())
		            {
			        	PassedTasks.set(position, temp);  
			        	adapterPassed.notifyDataSetChanged();
		            }
		            else if(TodayListTasks.isShown())
		            {
		            	// Positions count across the sections in the order Passed, Today,
		            	// Tomorrow, Week, All, matching the sort order of the query, so the sizes
		            	// of the earlier lists are subtracted to get the index in the visible
		            	// list.
		            	TodayTasks.set(position - PassedTasks.size(), temp);
			        	adapterToday.notifyDataSetChanged();				        	
		            }
		            else if(DemainListTasks.isShown())
		            {
			        	DemainTasks.set(position - PassedTasks.size() - TodayTasks.size(), temp);
			        	adapterDemain.notifyDataSetChanged();
		            }
		            else if(WeekListTasks.isShown())
		            {
			        	WeekTasks.set(position - PassedTasks.size() - TodayTasks.size() - DemainTasks.size(), temp); 
			        	adapterWeek.notifyDataSetChanged();
		            }
		            else if(ListTasks.isShown())
		            {       	 		            	
		            	AllTasks.set(position - PassedTasks.size() - TodayTasks.size() - DemainTasks.size() - WeekTasks.size(), temp); 
			        	adapter.notifyDataSetChanged();
		            }
				} 
			}
			finally 
			{
				if(curs !=null)
					curs.close();
			} 
	    } 
    }
    
    /**
     * Toggles whether the task at the given position is active. Turning it off cancels its alarm
     * or notification; turning it on schedules it again at the stored date, or at the next repeat
     * after now if that date has passed.
     */
    private void changeTaskState(int position) 
    {
		DatabaseHelper myDbHelper = new DatabaseHelper(activity);
	   
		{
		    String[] colonnesARecup = {"Tid", "TaskTitle", "TaskBody", "TaskState", "DateYear", "DateMonth", "DateDay", "DateHour", "DateMinute", "InTimeHour", "InTimeMinute", "DateDayOfWeek", "TaskRepeat", "RepeatNumber", "TaskStrike", "AlarmOrNotif", "Repeating", "TaskSoundCheck", "TaskVibrateCheck", "TaskRingPath", "TaskRingType", "TaskPriority"};
		    Cursor curs = myDbHelper.getWritableDatabase().query("Taches", colonnesARecup, null, null, null, null, "DateYear asc, 0+DateMonth asc, 0+DateDay asc, 0+DateHour asc, 0+DateMinute asc, TaskTitle COLLATE NOCASE asc;", null);
	
			try
			{ 
				if(curs !=null && curs.getCount() >0)					                                        
				{				
					curs.moveToPosition(position);
					String TaskId = curs.getString(0);
					String TaskT = curs.getString(1);
					String TaskB = curs.getString(2);
					int TaskDay = Integer.valueOf(curs.getString(6));
					String TaskStateString = curs.getString(3);
					int TaskYear = Integer.valueOf(curs.getString(4));
					String TaskRepeat = curs.getString(12);
					String TaskTime = curs.getString(7) + ":" + curs.getString(8);
					int TaskState = Integer.valueOf(TaskStateString);
            
					HashMap<String, Object> temp = new HashMap<String, Object>();
					temp.put("taskTime", TaskTime);
					int TaskActivState = curs.getInt(14);
					String AlarmOrNotif = curs.getString(15);
					int TaskPriority = curs.getInt(21);
					int AlarmOrNotifNum = Integer.valueOf(AlarmOrNotif);
					NotificationManager TaskNm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
					AlarmManager alarmManagerTask = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
					int myidTask = Integer.valueOf(TaskId); 
	       
					if(PassedListTasks.isShown() || ListTasks.isShown())
					{
						String TaskDayOfWeek = curs.getString(11);
						String TaskTimePassed = TaskDayOfWeek + " "+ TaskTime;
						temp.put("taskTime", TaskTimePassed);
					} 
			
					String TaskMonthTxt = "";
					String TaskMonthText = curs.getString(5);
					String[] TaskMonthNumAll = TaskMonthText.split("-");
					if(TaskMonthNumAll.length == 2) TaskMonthTxt = TaskMonthNumAll[1];
			
					String TaskDayPassed = String.valueOf(TaskDay) + " " + TaskMonthTxt + ", " + String.valueOf(TaskYear);
					temp.put("taskDay", TaskDayPassed);
					 
					if(WeekListTasks.isShown())
					{
						String TaskDayOfWeek = curs.getString(11);
						temp.put("taskDay", TaskDayOfWeek);
					} 
	       
					temp.put("TaskPriority", TaskPriority);
					temp.put("taskRepeat", TaskRepeat);
					temp.put("task", TaskT);
					temp.put("taskBodyTxt", TaskB);
					if(TaskState == 1 && TaskB.length() != 0) temp.put("photo", TaskDetailsON);
					else temp.put("photo", TaskDetailsOFF);

					temp.put("TaskState", TaskStateString);
					
					// taskStrike 0 means active. This branch turns the task off and the else
					// branch turns it back on and reschedules it; the new value is written to the
					// database below.
					if(TaskActivState == 0)
					{
						temp.put("TaskActivate", AlarmOFF);
						TaskActivState = 1;
						TaskDesactivate(TaskNm, alarmManagerTask, AlarmOrNotifNum, myidTask);
						Toast.makeText(activity, TaskStr + " " + Disabled, Toast.LENGTH_SHORT).show();
					}
					else
					{
						// Any pending alarm or notification is cancelled before a new one is
						// scheduled, so reactivating never leaves two pending for one task.
						TaskDesactivate(TaskNm, alarmManagerTask, AlarmOrNotifNum, myidTask);
						TaskActivState = 0;
						temp.put("TaskActivate", AlarmON);
						String Repeatings = curs.getString(16);
						String TaskSoundCheck = curs.getString(17);
						String TaskVibrateCheck = curs.getString(18);
						// Repeating holds a code and optionally a count separated by a space, as
						// in "2 3"; without a count the count defaults to 1.
						String[] RepeatAll = Repeatings.split(" ");
						String Repeats = RepeatAll[0];
						String RepeatNumber = String.valueOf(1);
						if(RepeatAll.length == 2) RepeatNumber = RepeatAll[1];
						int Repeating = Integer.valueOf(Repeats);
						int repeatNum = Integer.valueOf(RepeatNumber);
						String TaskRingPath = curs.getString(19);
						String TaskRingType = curs.getString(20);
						String DateYear = curs.getString(4);
						String DateMonth = curs.getString(5);
						String DateDay = curs.getString(6);
						String DateHour = curs.getString(7);
						String DateMinute = curs.getString(8);
						// The month column holds a number, optionally followed by "-" and a text
						// part; only the number before "-" is used, and it is passed to
						// Calendar.MONTH unchanged, so the stored value must already be zero
						// based.
						int TaskMonthNum = Integer.valueOf(DateMonth.split("-")[0]);
						
						Intent launchNewTask = new Intent(activity, TasksNotificationsReceiver.class);
						// AlarmOrNotif 1 sends the broadcast to the alarm receiver with ringtone
						// data; any other value uses the notification receiver.
						if(AlarmOrNotifNum == 1)
						{
							launchNewTask = new Intent(activity, TasksAlarmsReceiver.class);
							launchNewTask.putExtra("TaskRingtone", TaskRingPath);
							launchNewTask.putExtra("TaskRingType", TaskRingType);
						}
						int RingState = 0;
						// RingState is 1 only when a ringtone path is stored.
						if(TaskRingPath != null) RingState = 1;
						
						Calendar ResetTasksCalendar = Calendar.getInstance();
						// Keeps the current millisecond while the seconds are zeroed, so the
						// trigger time is not an exact minute.
						int curMilliSecond = ResetTasksCalendar.get(Calendar.MILLISECOND);
						ResetTasksCalendar.set(Calendar.YEAR, Integer.valueOf(DateYear).intValue());
						ResetTasksCalendar.set(Calendar.MONTH, TaskMonthNum);
						ResetTasksCalendar.set(Calendar.DAY_OF_MONTH, Integer.valueOf(DateDay).intValue());
						ResetTasksCalendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(DateHour).intValue());
						ResetTasksCalendar.set(Calendar.MINUTE, Integer.valueOf(DateMinute).intValue());
						ResetTasksCalendar.set(Calendar.SECOND, 0);
						ResetTasksCalendar.set(Calendar.MILLISECOND, curMilliSecond);
						
						// Repeat interval in seconds
						long i = 0L;
						if(Repeating != 0)
						{
							// Interval in seconds per Repeating code. repeatNum is an int, so the
							// product is computed in int before widening to long; for code 7,
							// repeatNum 30 already gives 77,760,000, and values above about 828
							// overflow.
							if(Repeating == 1) i = repeatNum * 60;
							else if(Repeating == 2) i = repeatNum * 60 * 60;
							else if(Repeating == 3) i = repeatNum * 60 * 60 * 24;
							else if(Repeating == 4) i = repeatNum * 60 * 60 * 24;
							else if(Repeating == 5) i = repeatNum * 60 * 60 * 24;
							else if(Repeating == 6) i = 604800L;
							else if(Repeating == 7) i = repeatNum * 60 * 60 * 24 * 30;
							else if(Repeating == 8) i = 31536000L;
						}
						
						// The negated task id is both the extra and the PendingIntent request
						// code, so this broadcast replaces any earlier one for the same task
						// through FLAG_UPDATE_CURRENT.
						launchNewTask.putExtra("TaskID", -myidTask);
						launchNewTask.putExtra("RingState", RingState);
						launchNewTask.putExtra("TaskTitle", TaskT);
						launchNewTask.putExtra("TaskBody", TaskB);
						launchNewTask.putExtra("Repeat", Repeating);
						launchNewTask.putExtra("AlarmOrNotif", AlarmOrNotifNum);
						launchNewTask.putExtra("SoundCheckCase", Integer.valueOf(TaskSoundCheck));
						launchNewTask.putExtra("VibrateCheckCase", Integer.valueOf(TaskVibrateCheck));
						launchNewTask.putExtra("RepeatSeconds", i);
						launchNewTask.putExtra("FirstTime", GetFirstTime());
						launchNewTask.putExtra("TaskPriority", TaskPriority);
						PendingIntent displayIntentAddTask = PendingIntent.getBroadcast(activity.getApplicationContext(), -myidTask, launchNewTask, PendingIntent.FLAG_UPDATE_CURRENT);
						
						long TaskTime1 = ResetTasksCalendar.getTimeInMillis();
						long CurentTime = System.currentTimeMillis();
						if(Repeating != 0 && i > 0L)
						{
							// Move a past start time forward by whole repeat intervals
							if(TaskTime1 < CurentTime)
							{
								long diff = CurentTime - TaskTime1;
								long I = i * 1000L;
								// Number of whole intervals needed to pass the current time, plus
								// one. Example: interval 1 hour (I = 3,600,000 ms) and the start
								// time 2.5 hours in the past gives diff / I = 2, so X = 3 and the
								// alarm moves 3 hours forward, to 30 minutes from now.
								int X = div(diff, I) + 1;
								// When the past start time lies exactly on an interval boundary,
								// the extra step is dropped so the alarm lands on the current time
								// instead of one full interval later. Example: 2 hours past with a
								// 1 hour interval gives X = 2, not 3.
								if(I > 0L && diff % I == 0L) X--;
								TaskTime1 += X * I;
							}
							SetMyTaskAlarm(alarmManagerTask, TaskTime1, displayIntentAddTask);
						}
						else SetMyTaskAlarm(alarmManagerTask, TaskTime1, displayIntentAddTask);
						
						Toast.makeText(activity, TaskStr + " " + Activated, Toast.LENGTH_SHORT).show();
					}
					
		            ContentValues updateTacheState = new ContentValues();
		            // The key is lower case here while the query reads TaskStrike; SQLite column
		            // names are not case sensitive, so both refer to the same column.
		            updateTacheState.put("taskStrike", Integer.valueOf(TaskActivState));
		            myDbHelper.getWritableDatabase().update("Taches", updateTacheState, "Tid=?", new String[]{TaskId});
		            myDbHelper.close();
		            temp.put("TaskActivState", TaskActivState);
                    
		            if(PassedListTasks.isShown())
		            {
			        	PassedTasks.set(position, temp);  
			        	adapterPassed.notifyDataSetChanged();
		            }
		            else if(TodayListTasks.isShown())
		            {
		            	TodayTasks.set(position - PassedTasks.size(), temp);
			        	adapterToday.notifyDataSetChanged();				        	
		            }
		            else if(DemainListTasks.isShown())
		            {
			        	DemainTasks.set(position - PassedTasks.size() - TodayTasks.size(), temp);
			        	adapterDemain.notifyDataSetChanged();
		            }
		            else if(WeekListTasks.isShown())
		            {
			        	WeekTasks.set(position - PassedTasks.size() - TodayTasks.size() - DemainTasks.size(), temp); 
			        	adapterWeek.notifyDataSetChanged();
		            }
		            else if(ListTasks.isShown())
		            {       	 		            	
		            	AllTasks.set(position - PassedTasks.size() - TodayTasks.size() - DemainTasks.size() - WeekTasks.size(), temp); 
			        	adapter.notifyDataSetChanged();
		            }
				} 
			}
			finally 
			{
				if(curs !=null)
					curs.close();
			} 
		}
    }
    
    private int div(long m, long n)
    {
    	// Returns 0 for a zero divisor so the catch-up step above never divides by zero; the
    	// quotient is cast to int, so an elapsed time beyond about 2.1 billion intervals would
    	// wrap.
    	return n == 0L ? 0 : (int) (m / n);
    }
}
