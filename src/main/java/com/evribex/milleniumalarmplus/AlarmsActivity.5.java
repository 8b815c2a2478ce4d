package com.evribex.milleniumalarmplus;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import java.util.ArrayList;
import java.util.HashMap;

public class AlarmsActivity extends Fragment implements MediaPlayer.OnCompletionListener {

    public static class AlarmActivityData {
        //Sleep media player
        static int SleepPlaySound = 0;
        //Sleep Media player Duration
        static long SleepCounterValue = 0;
        static int CounterHourVisible = 0;

        //Sleep Hour Duration
        static int AlarmHourSleep = 0;
        static int AlarmMinSleep = 15;

        //Sound/Nature/Music Checkboxes
        static int CheckBoxVol = 0;
        static int CheckBoxNature = 0;
        static int CheckBoxMusic = 0;
        static int SleepVisiblePlayLayouts = 0;
        static String SleepVolumeValue = null;
        //Sound selection 
        static String SleepRingTitle = null;
        static Uri SleepRingURI = null;
        static int SleepSelectedRing = 0;
        //Nature selection
        static String SleepRingTitleNature = null;
        static Uri SleepRingURINature = null;
        static int SleepSelectedNature = 0;
        //Music Selection
        static String SleepRingMusicID = null;
        //Nature Selection
        static String SleepRingNatureID = null;
        
    }

    private Activity activity;
    private int deleteItems;
    public static ArrayList<HashMap<String, Object>> AlarmsArrayList;
    static HashMap<String, Object> AlarmTemp;
    static boolean[] AlarmsCheckBoxState;
    public static CustomAdapter AlarmsAdapter;
    static ListView ListAlarms;
    private String DeleteTitle;
    private String DeleteMessage;
    private String AlarmInTime;
    private int AlarmOFF;
    private int AlarmON;
    private int NbActivatedAlarms;
    private String NoTitle;
    private String NoSupport;
    private String Fermer;
    private String Supprimer;
    private Typeface TextFont;
    private float TextSizeID;
    private int TtlChosenColor;
    private int TxtChosenColor;
    private TextView SelSleepMusic;
    private TextView SelSleepMusicNature;
    
    private AlertDialog alertDialogDelAlarms;

    
    private void AlarmsDesactivate(int Aid)
    {
    	//Unset Alarm
    	String ALARM_ACTION = "com.evribex.milleniumalarmplus.ALARM_SET_ON";
    	
        Intent DeleteAlarm = new Intent(ALARM_ACTION);
        
        //Pending Intent
        PendingIntent IntentDelAlarm = PendingIntent.getBroadcast(activity, Aid,
                                   DeleteAlarm, 0);
        
        //Alarm Manager
        AlarmManager alarmManagerAlarm = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
        alarmManagerAlarm.cancel(IntentDelAlarm);
        
        //Stop snoozed alarm
        String ALARM_SNOOZE_ACTION = "com.evribex.milleniumalarmplus.ALARM_NOOZED";
        Intent DeleteRepeatingAlarm = new Intent(ALARM_SNOOZE_ACTION);
            
        //Pending Intent
        PendingIntent IntentDelRepeatingAlarm = PendingIntent.getBroadcast(activity, Aid, DeleteRepeatingAlarm, 0);
        
        //Cancel Snoozing
        alarmManagerAlarm.cancel(IntentDelRepeatingAlarm);
        
        //Close Notification if not closed yet
        NotificationManager NotifManager = (NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification ids for alarms are the Aid offset by 10000; Aid 7 uses notification 10007.
        NotifManager.cancel(Aid+10000);
        
    }
    
    
    private void AlarmsUpdate()
    {
    	//**********Create Alarms List********
    	DatabaseHelper dbCon = new DatabaseHelper(activity);

    	String AlarmInTimeTxt = getString(R.string.AlarmInTime);

	    String[] colonnesARecuper = { "Aid", "AlarmLabel",
	        			                    "AlarmHour", "AlarmMinute",
	        			                    "AtTimeOrInTime", "AlarmDays",
	        			                    "AlarmState"};
	        		
		Cursor Alarmscurs = dbCon.getWritableDatabase().query("Alarms", colonnesARecuper,
	        				          null, null,
	        				          null, null,                      	                  
	        				          "AtTimeOrInTime asc, 0+AlarmHour asc, 0+AlarmMinute asc", null);
	        		
	    //Create the list
	    if (Alarmscurs != null) {
	       	try {
	       	     //le nombre de résultats de la requête array
	       	    int numb = Alarmscurs.getCount();
	       	     
	       	    //Create a new from scratch
	       	    if (AlarmsArrayList.size() != 0) {
	       	    	AlarmsArrayList.clear();
	       	    }
	       	     
	       	    //Fill Hashmap
	       	    for (int i=0;i<numb;i++) {
	       	    	AlarmTemp = new HashMap<String, Object>();
	       	    	Alarmscurs.moveToPosition(i);
	       	    	String AlarmLabel = Alarmscurs.getString(1);
	       	    	String AlarmHour = Alarmscurs.getString(2);
	       	    	String AlarmMinute = Alarmscurs.getString(3);
	    
	       	    	String AlarmTime = AlarmHour+":"+AlarmMinute;
	       	    	        		
	       	    	String AlarmInfo = Alarmscurs.getString(5);
	       	    	// AlarmState is 0 for off and 1 for on; any other value leaves AlarmActivate
	       	    	// unset for that row.
	       	    	int AlarmStateNum = Integer.valueOf(Alarmscurs.getString(6));
	       	    	int AtTimeOrInTimeNum = Integer.valueOf(Alarmscurs.getString(4));//0-1
	       	    	String AlarmInTime = "";
	       	    	if (AtTimeOrInTimeNum==1) {
	       	    		AlarmInTime = AlarmInTimeTxt;	
	       	    	}
	       	    	//Set Value into Hash Map
	       	    	AlarmTemp.put("AlarmTime", AlarmTime);
	       	    		 
	       	    	//If several Days are selected remove the first days
	       	    	try {
	       	    			// Day info with exactly one dash keeps only the part after it; any
	       	    			// other form is shown unchanged.
	       	    			String[] AlarmDaysAls = AlarmInfo.split("-");
	       	    			if (AlarmDaysAls.length==2) {
	       	    				AlarmInfo = AlarmDaysAls[1];      	    					
	       	    			}				
	       	    	} catch (Exception localException) {}
	       	    	
	       	    	AlarmTemp.put("AlarmInfo", AlarmInfo);
	       	    	AlarmTemp.put("AlarmInTime", AlarmInTime);
	       	    	AlarmTemp.put("AlarmLabel", AlarmLabel);
       	         		
	       	    	if (AlarmStateNum==0) {
	       	    		AlarmTemp.put("AlarmActivate", AlarmOFF);
	       	    		//Hide What Day is scheduled if AlarmInTime
	       	    		if (AtTimeOrInTimeNum==1) {
	       	    				AlarmTemp.put("AlarmInfo", "");    
	       	    		}
	       	    	}
	       	    	else if (AlarmStateNum==1) {AlarmTemp.put("AlarmActivate", AlarmON);}

	       	    	AlarmsArrayList.add(AlarmTemp);
	    		  }
	       	    //Close the Database
	       	    dbCon.close();
	       	     
	       	     /********Pass Results to ListViewAdapter Class**********/
	       	    AlarmsAdapter = new CustomAdapter(activity, R.layout.alarmslistitems, AlarmsArrayList);
	       	     
	       	    //Show the list
	       	    ListAlarms.setAdapter(AlarmsAdapter);
  		    
	       	    //Create Checkbox state
	       	    AlarmsCheckBoxState = new boolean[AlarmsArrayList.size()];
		    
	       	 } finally {
	       		 Alarmscurs.close();
	       	 }
	    }
	    //********************************************
    }
    
    
    private void DeleteAlarms(final int position)
    {
    	//Delete Dialog Box
    	AlertDialog.Builder DialogDelAlarms = new AlertDialog.Builder(activity);
    	DialogDelAlarms.setIcon(R.drawable.ic_delete);
    	DialogDelAlarms.setTitle(DeleteTitle);
    	DialogDelAlarms.setMessage(DeleteMessage);
    
    	//Event Button OK delete (AND NOT DISMISS)
    	DialogDelAlarms.setPositiveButton(Supprimer, new DialogInterface.OnClickListener() {
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			//Delete the selected Alarms
	    		deleteItems = 0;
	    		/*********Delete the alarm in database********/
	    		DatabaseHelper dbCon = new DatabaseHelper(activity);
    			String[] colonnesARecuper = { "Aid", "AlarmHour",
    							              "AlarmMinute", "AtTimeOrInTime",
    							              "AlarmState" };
    			        		
    			Cursor Alarmscur = dbCon.getWritableDatabase().query("Alarms",colonnesARecuper,
    								null, null,
    								null, null,                      	                  
    								"AtTimeOrInTime asc, 0+AlarmHour asc, 0+AlarmMinute asc", null);
    			if (Alarmscur != null) {
    				try {
    					//le nombre de résultats de la requête array
    					int CurNumb = Alarmscur.getCount(), CurNum = CurNumb;

	    				if (Alarmscur != null) {
	    					for (int AlarmToDelete=0;AlarmToDelete<CurNumb;AlarmToDelete++)
	    					{   	        
	    						// Each selected row is tested by its position in the cursor, so
	    						// the checkbox array must have one entry per row in the same sort
	    						// order as this query; a table grown since the list was built
	    						// would index past the end of AlarmsCheckBoxState.
	    						if ((AlarmsCheckBoxState[AlarmToDelete] && position == -1) || AlarmToDelete == position)
	    						{
			    					//Move the cursor to a new position
			    					Alarmscur.moveToPosition(AlarmToDelete);
			
			    					//Alarm listView Id to Delete
			    					int AlarmIDToDelete2 = AlarmToDelete - CurNumb + CurNum;
			    						
			    					String AlarmId = Alarmscur.getString(0);
			    					int Aid = Integer.valueOf(AlarmId);
			    					int AlarmStateNb = Integer.valueOf(Alarmscur.getString(4));
			
			    					/*** Delete the alarm with a specific ID ***/
			    					dbCon.getWritableDatabase().delete("Alarms",
			        					            "Aid=?",
			        					            new String[] { AlarmId });
			    					//************************
				
			    					// Remove alarm from the list
			    					AlarmsArrayList.remove(AlarmIDToDelete2);
				
			
			    					//Cancel Alarm IF the Alarm was ON
			    					if (AlarmStateNb==1) {
			    						// The stored count of active alarms is decreased for each
			    						// deleted active alarm and held at zero, so the status bar
			    						// icon is turned off when the last active one goes.
			    						NbActivatedAlarms = MySharedPreferences.readInteger(activity, "NbActivatedAlarms", 0);
			    						NbActivatedAlarms--;
			    						if (NbActivatedAlarms<=0){
			    							NbActivatedAlarms = 0;
				
			    							//Set Status Bar Alarm OFF
			    							setStatusBarIcon(activity, false);
				
			    							//DisableSkip
			    							DisableSkip();
			    						}
			    						MySharedPreferences.writeInteger(activity,"NbActivatedAlarms", NbActivatedAlarms);
			    					}
			
			    					
				    				//Desactivate Alarm (Unset)
				    				AlarmsDesactivate(Aid);
			    					
			    					//Shift the list index of the following deleted alarms
			    					CurNum--;
	    						}
	    					}//end loop
    					
	    					//Close the DataBase
	    					dbCon.close();
	
	    					//Update the Checkbox Status
	    					AlarmsCheckBoxState = new boolean[AlarmsArrayList.size()];
	
	    					//Update Adapter
	    					AlarmsAdapter.notifyDataSetChanged();
				
	    					//Get the first to be Displayed
	    					DisplayNextAlarm(1);
    					}						    					    				
    				} finally {
    					Alarmscur.close();
    				}
    			}
    		}
    	});
    
    	//Event Button NO delete SO DISMISS
    	DialogDelAlarms.setNegativeButton(Fermer, new DialogInterface.OnClickListener() {
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			//Don't delete the Alarm
	    		deleteItems = 0;
    			// Only a single-row request set a checkbox that needs unchecking; -1 leaves the
    			// multi-selection as it was.
    			if (position > -1) {
    				//Don't delete the selected Alarm
    				AlarmsCheckBoxState[position] = false;
    				AlarmsAdapter.notifyDataSetChanged();
    			}
    		}
    	});
    
    	DialogDelAlarms.setOnCancelListener(new DialogInterface.OnCancelListener() {
    		@Override
    		public void onCancel(DialogInterface dialog) {
    			//Don't delete the Alarm
	    		deleteItems = 0;
    			// Dismissing the dialog without a button is treated the same as pressing the
    			// negative button.
    			if (position > -1) {
    				//Don't delete the selected Alarm
    				AlarmsCheckBoxState[position] = false;
    				AlarmsAdapter.notifyDataSetChanged();
    			}
    		}
    	});
    
    	// Finish the dialog and show it
    	alertDialogDelAlarms = DialogDelAlarms.create();
    	alertDialogDelAlarms.show();
    	// The dialog's message view is styled only after show(), since it is looked up in the
    	// created layout; any failure leaves the default style.
    	try {
    		TextView messageView = (TextView) alertDialogDelAlarms.findViewById(android.R.id.message);
    		messageView.setTextColor(TxtChosenColor);
    		messageView.setTypeface(TextFont);
    		messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
    	}catch (Exception ExceptionD){}
    }
                	        
    
    public static void UpdateListAlarms (int LPosition, HashMap<String, Object> temp)
    {
    	// Out-of-range positions and a list not yet built are ignored rather than thrown.
    	if ((AlarmsArrayList != null) && (LPosition >= 0) && (LPosition < AlarmsArrayList.size())) {
    		AlarmsArrayList.set(LPosition, temp);
    		AlarmsAdapter.notifyDataSetChanged();
    	}
    }
    
    
    //============================================================================
    //============================================================================
    //============================================================================
    
    /*Broadcast the Alarm state for the Status Bar icon and update the widgets*/
	private void setStatusBarIcon(Context context, boolean Icon) {
    	// The alarmSet extra tells listeners of this system broadcast whether an alarm is pending,
    	// which drives the status bar alarm icon.
    	Intent alarmChanged = new Intent("android.intent.action.ALARM_CHANGED");
     	alarmChanged.putExtra("alarmSet", Icon);
     	context.sendBroadcast(alarmChanged);
     	//Update All Widgets
     	UpdateDigiWidget();
     }
     
    private void UpdateDigiWidget() {
     	Intent intent0 = new Intent(activity, DigiWidget0.class);
     	intent0.setAction(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_UPDATE);
     	// The widget ids are added because an update broadcast without EXTRA_APPWIDGET_IDS gives
     	// the provider no widgets to redraw.
     	int[] ids0 = AppWidgetManager.getInstance(activity.getApplication()).getAppWidgetIds(new ComponentName(activity.getApplication(),DigiWidget0.class));
     	intent0.putExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_IDS, ids0);
     	activity.sendBroadcast(intent0);
        //|=========
     	Intent intent2 = new Intent(activity, DigiWidget.class);
     	intent2.setAction(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_UPDATE);
     	int[] ids = AppWidgetManager.getInstance(activity.getApplication()).getAppWidgetIds(new ComponentName(activity.getApplication(),DigiWidget.class));
     	intent2.putExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
     	activity.sendBroadcast(intent2);
     	//|=========
     	Intent intent21 = new Intent(activity, DigiWidget2.class);
     	intent21.setAction(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_UPDATE);
     	int[] ids2 = AppWidgetManager.getInstance(activity.getApplication()).getAppWidgetIds(new ComponentName(activity.getApplication(),DigiWidget2.class));
     	intent21.putExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_IDS, ids2);
     	activity.sendBroadcast(intent21);

     	//|=========
     	Intent intent31 = new Intent(activity, DigiWidget3.class);
     	intent31.setAction(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_UPDATE);
     	int[] ids3 = AppWidgetManager.getInstance(activity.getApplication()).getAppWidgetIds(new ComponentName(activity.getApplication(),DigiWidget3.class));
     	intent31.putExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_IDS, ids3);
     	activity.sendBroadcast(intent31);

     	//|===================
     	Intent intent41 = new Intent(activity, AnalogWidget.class);
    	// The analog widgets get the update action with no id list.
    	intent41.setAction(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_UPDATE);
     	activity.sendBroadcast(intent41);
     	//|=========
     	Intent intent51 = new Intent(activity, AnalogWidget2.class);
     	intent51.setAction(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_UPDATE);
     	activity.sendBroadcast(intent51);
    }
    
    
    /*Results from the Sound pickers and from Voice Recognition*/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
      
      super.onActivityResult(requestCode, resultCode, intent);
      
      // Request code 929 is the nature sound picker, 112 the sleep sound picker and 441 voice
      // recognition.
      if (requestCode == 929 && resultCode == Activity.RESULT_OK) {
    	  Uri uriN = null;
    	  try {
    		  uriN = intent.getData();
    	  } catch (Exception ExceptionGetData1) {
    	  }
  	  
    	  Ringtone rN = null;
    	  if (uriN != null) {
    		  rN = RingtoneManager.getRingtone(activity, uriN);
    	  } 
    		  
    	  String TitleN = NoTitle;
    	  if (rN!=null) {
    		  TitleN = rN.getTitle(activity);
    	  } else {
    		  Toast.makeText(activity, NoSupport, Toast.LENGTH_LONG).show();
    	  }
    		
    	  // Selection is stored only when the picker returned a URI that opens as a ringtone;
    	  // otherwise the earlier choice is kept.
    	  if (uriN != null && rN != null) {
    		  String ringTonePathNature = uriN.toString();
    	      SelSleepMusicNature.setText(TitleN);
    		  SelSleepMusicNature.setTextColor(TtlChosenColor);
    		  SelSleepMusicNature.setSelected(true);
    		  AlarmActivityData.SleepRingTitleNature = TitleN;
    		  AlarmActivityData.SleepRingURINature = Uri.parse(ringTonePathNature);
    	  }       
      } else if (requestCode == 112 && resultCode == Activity.RESULT_OK) {
    	  Uri uri = null;
    	  try {
    		  uri = intent.getData();
    	  } catch (Exception ExceptionGetData) {
    	  }
  	  
    	  Ringtone r = null;
    	  if (uri != null) {
    		  r = RingtoneManager.getRingtone(activity, uri);    		  
    	  }
    	        	  
    	  String Title = NoTitle;
    	  if (r != null){
    		  Title = r.getTitle(activity);
    	  } else {
    		  Toast.makeText(activity, NoSupport, Toast.LENGTH_LONG).show();
    	  }
    	  
    	  // SelSleepMusic may be absent when the sleep view is not shown, in which case nothing is
    	  // stored either.
    	  if (uri != null && r != null && SelSleepMusic != null) {
    		  String ringTonePath = uri.toString();
    		  try {
    			  SelSleepMusic.setText(Title);
    			  SelSleepMusic.setTextColor(TtlChosenColor);
    			  SelSleepMusic.setSelected(true);
    		  } catch (Exception FindSelSleepMusic) {
    		  }
    		  AlarmActivityData.SleepRingTitle = Title;
    		  AlarmActivityData.SleepRingURI = Uri.parse(ringTonePath);
    	  }
      } else if (requestCode == 441 && resultCode == Activity.RESULT_OK) {
		  /*Seek the hour and minute in the spoken results
		   *Hour and Minute are separated by a space*/
    	  ArrayList<String> spokenSetList = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
		  
    	  int SpokenHourListLength = spokenSetList.size();
		  
    	  //Default 8 and 00
    	  int speakH = 8;
    	  int speakMin = 0;
    	  int Test = 0;
		  
    	  for (int i =0; i<SpokenHourListLength;i++) {
    		  // Accepted forms are "H M", "x H M" and "x H y M", taking the hour and minute from
    		  // fixed word positions; "7 30" gives 7:30.
    		  String[] HourMinAll = (spokenSetList.get(i)).split(" ");
    		  if (HourMinAll.length == 2) {
    			  String VoiceHour = HourMinAll[0];
    			  String VoiceMin = HourMinAll[1];
    			  if (TryParseInt(VoiceHour)) {
    				  int MyHour = Integer.valueOf(VoiceHour);
    				  // Only hours from 0 to 23 count as recognised; minutes outside 0 to 59 keep
    				  // the default 00.
    				  if (MyHour < 24) {
    					  Test = 1;
    					  speakH = MyHour;
    				  }
    			  }
    			  if (TryParseInt(VoiceMin)) {
    				  int MyMinute = Integer.valueOf(VoiceMin);
    				  if (MyMinute < 60) {
    					  speakMin = MyMinute;
    				  }
    			  }
    		  } else if (HourMinAll.length == 3) {
    			  String VoiceHour = HourMinAll[1];
    			  String VoiceMin = HourMinAll[2];
    			  if (TryParseInt(VoiceHour)) {
    				  int MyHour = Integer.valueOf(VoiceHour);
    				  if (MyHour < 24) {
    					  Test = 1;
    					  speakH = MyHour;
    				  }
    			  }
    			  if (TryParseInt(VoiceMin)) {
    				  int MyMinute = Integer.valueOf(VoiceMin);
    				  if (MyMinute < 60) {
    					  speakMin = MyMinute;
    				  }
    			  }    			  
    		  } else if (HourMinAll.length == 4) {
    			  String VoiceHour = HourMinAll[1];
    			  String VoiceMin = HourMinAll[3];
    			  if (TryParseInt(VoiceHour)) {
    				  int MyHour = Integer.valueOf(VoiceHour);
    				  if (MyHour < 24) {
    					  Test = 1;
    					  speakH = MyHour;
    				  }
    			  }
    			  if (TryParseInt(VoiceMin)) {
    				  int MyMinute = Integer.valueOf(VoiceMin);
    				  if (MyMinute < 60) {
    					  speakMin = MyMinute;
    				  }
    			  }
    		  }
    		  
    		  // The first result with a valid hour opens the set dialog and ends the search; the
    		  // warning shows only if no result had one.
    		  if (Test == 1) {
    			  ShowSetDialog(speakH, speakMin, -1, -1, "");
    			  return;
    		  } else if (i == SpokenHourListLength-1) {
    			  String speakWarningShow = getString(R.string.SpeakWarning);
    			  Toast.makeText(activity, speakWarningShow, Toast.LENGTH_LONG).show();
    		  }
    	  }
      }
   }

}
