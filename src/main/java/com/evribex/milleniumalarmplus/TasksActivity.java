package com.evribex.milleniumalarmplus;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;

public class TasksActivity extends Fragment {
	/*FRAGMENT CLASS - TASKS*/
	
	//TABHOST FRAGMENT WIDGET
	private TabHost mTabHost;
	////////////////////////////
	
    // LAYOUT AND VIEW Material Design Elements
    private View view;
    private LayoutInflater inflater;
    private LinearLayout.LayoutParams layoutParams,layoutParams2;
    private LinearLayout.LayoutParams TaskLandParams01,TaskLandParams02,TaskLandParams1,TaskPortParams01;
    private float []radii;
	private int ClickedColor;
	private String[] colors;
	
	//ListView Widget
	private ListView ListTasks,DemainListTasks,PassedListTasks,TodayListTasks,WeekListTasks,SpokenwordsList;  
	
    //CheckBoxes 
     private boolean[] checkBoxState,TodaycheckBoxState,DemaincheckBoxState,PassedcheckBoxState,WeekcheckBoxState;
     
	//Layout BG Drawables 
     private int TaskItemBg;
	
	//Layouts before the task lists
	private LinearLayout LayoutBeforeTodayTasks,LayoutBeforeDemainTasks,LayoutBeforePassedTasks
	                     ,LayoutBeforeWeekTasks,LayoutBeforeAllTasks;
	private LinearLayout Part1,Part2,TasksOrder;
	
	//Task lists
     private int LastTasksList = 0;
     static ArrayList<HashMap<String, Object>> TodayTasks;
     private static ArrayList<HashMap<String, Object>> DemainTasks,PassedTasks,
	                                           WeekTasks, AllTasks;
	
	//TextViews
	private TextView NumberTaskAll, NumberTaskToday,NumberTaskDemain,NumberTaskPassed,NumberTaskWeek
		             ,SpaceBeforeAllTask,SpaceBeforeTaskToday,SpaceBeforeTaskDemain
		             ,SpaceBeforeTaskPassed,SpaceBeforeTaskWeek;
	private TextView ButtonAmPM,MessageView,SpokenHour,SpokenMinute;
	
	//Spinners
	private Spinner SpinnerHoursTime,SpinnerMinutesTime;
	
	//Strings
	private String Activated,Annuler,DelTaskTitle,Delete,DeleteTask,Disabled,StartAMorPMStr,TaskStr;
	private String mAmString,mPmString;
	private ArrayList<String> matchesSpeachTask;
	
	//Icons
	private int AlarmOFF,AlarmON,IconDelete,TaskDetailsOFF,TaskDetailsON;
	
	//Text and title styles
	private TypedArray TextColorIds;
	private String[] TextFontIds;
	private Typeface TextFont,TitlesFont;
	private int LastTitlesColorID,LastTxtColorID,TextColorPosition,TitlesColors,TtlChosenColor,TxtChosenColor;
	private float TextSizeID,TitleSizeID;
	private float TxtSize1,TxtSize2,TxtSize3,TxtSize4,TxtSize5;
	
	//Settings and states
	private boolean CheckHoneycomb;
	private boolean TimeFormat;
	private int SpeakAtOrInStateAlarm,SpeakAtOrInStateTask;
	private int SpokenHr,SpokenMin;
	
	//Handler und CustomAdapter Objekte
	private Handler TaskHandler;
	private CustomAdapter adapter;
	private TodayCustomAdapter adapterToday;
	private WeekCustomAdapter adapterWeek;
	private DemainCustomAdapter adapterDemain;
	private PassedCustomAdapter adapterPassed;
	
	//ProgressDialog
	private Dialog TaskProgressDialog;
	private int pxel = 0;  
	private int TaskUpdateDialog = 0;
	private int deleteItems = 0;
	private int DeleteTasksDialogDisplay = 0;
	private int canDeleteLater = 0;
	private int canDeletePassed = 0;
	private int canDeleteToday = 0;
	private int canDeleteDemain = 0;
	private int canDeleteWeek = 0;
	private boolean FullView = false;
	
	//Speech request codes
	private final int Set_Task_Alarm_Speach;
	private final int Set_Task_Speach;
	private int SpeakDisplayHelp;
	private int TimeDialgDisplay;

	
	//Activity Objekt
	private Activity activity;
	
	//Tab orientation
	private int TasknewOrientation;
	
	public TasksActivity() {
		// These two values tell apart the results of the two speech requests, so they must stay
		// distinct from each other and from any other request code this fragment handles.
		Set_Task_Alarm_Speach = 387;
		Set_Task_Speach = 369;
		SpeakDisplayHelp = 0;
		TimeDialgDisplay = 0;
	}
	
	@Override
	public View onCreateView(LayoutInflater Myinflater, ViewGroup container,Bundle savedInstanceState) {
		
		 // With no container there is nowhere to attach the layout, so no view is built and
		 // nothing below runs.
		 if (container==null) {
		        return null;
		    }
		
		
		// The inflated view is kept in a field and reused on later calls, so inflation and list
		// setup run only the first time this fragment builds its view.
		if(view==null){
			view = Myinflater.inflate(R.layout.taskslist, container,false);
			activity = getActivity();
			

        	// The tab host is looked up in the hosting activity's layout, not in this fragment's
        	// own view.
        	mTabHost = (TabHost) activity.findViewById(android.R.id.tabhost);    	    
        	 
        	// Colors use the #AARRGGBB form, so the leading CC gives most entries a partly
        	// transparent alpha, while "#000000" is fully opaque black.
        	colors = new String[] { "#CC9E9E9E", "#CC4CAF50", "#CC3F51B5", 
        			"#CC2196F3", "#CCFFEB3B", "#CCFFC107", "#000000", 
        			"#CCFF9800", "#CC9C27B0", "#CCE91E63", "#CCF44336",
        			"#CC795548","#CCCFD8DC"};
        	
        	// The eight values are x and y radius pairs for the four corners, so setting all of
        	// them to 8 rounds every corner equally.
        	radii=new float[8];
    		// Alpha 7F makes this click color roughly half transparent.
    		ClickedColor = Color.parseColor("#7F3785C1");
        	TaskItemBg = R.drawable.layout_checkbox2;
        	
        	//Initialize Corners
    		for(int i=0;i<=7;i++){
    			radii[i]=8;
    		}
    		
    		////////////// CALL FINAL SET LIST MATERIAL DESIGN
    		SetTasksList();
	        ////////////////
    		
    		        
		}else{
			// A view that was created earlier may still be attached to the container it was first
			// returned to, so it is detached here before being returned again; any failure, such
			// as a null parent, is swallowed.
			try {
			ViewGroup parent = (ViewGroup) view.getParent();
			parent.removeView(view);} catch (Exception e) {
				
			}
		}
		
		return view;
	}

}
