/*
 * Shows the rows of the Taches table as five collapsible task lists: passed, today, Demain (from
 * tomorrow's midnight to the next), the five days after that, and everything later. onCreateView
 * inflates the layout once and SetTasksList binds styles, headers and toolbar buttons; then a
 * worker thread runs Tasksupdate to read and sort the rows into the lists, and TaskUpdatefinish,
 * on the main thread, attaches the five adapters and writes the counts. The query orders rows by
 * date and time, so a row's cursor index equals its position in the five lists joined in order.
 * The adapters therefore add the sizes of the earlier lists before they call PickTaskData,
 * changeState or changeTaskState, and DeleteTasks uses the same sum. A long press on the add
 * button starts speech input whose hour and minute open ShowSetDialog, and SaveSpokenTask inserts
 * the task and schedules it through AlarmManager under the negated row id.
 */
package com.evribex.milleniumalarmplus;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Fragment for the tasks tab. Most of its state lives in fields: views bound once in SetTasksList,
 * style values read from preferences, latches that keep one dialog open at a time, and the static
 * list maps that the five inner adapters read directly by position.
 */
public class TasksActivity extends Fragment {
	/*FRAGMENT CLASS - TASKS*/
	
	//TABHOST FRAGMENT WIDGET
	private TabHost mTabHost;
	////////////////////////////
	
    // LAYOUT AND VIEW Material Design Elements
    private View view;
    /**
     * Inflater used by all five adapters for their rows. It is assigned in SetTasksList before any
     * adapter is created, so getView can rely on it.
     */
    private LayoutInflater inflater;
    /**
     * Header params. layoutParams has no margins and goes on a header whose list is expanded;
     * layoutParams2 has an 8dp top margin and is restored when that list collapses again.
     */
    private LinearLayout.LayoutParams layoutParams,layoutParams2;
    /**
     * Created lazily and cached by the two SetLandscapeConfig overloads and SetPortraitConfig.
     * Each layout reuses one params object after its first use, so both overloads share whatever
     * object was built first.
     */
    private LinearLayout.LayoutParams TaskLandParams01,TaskLandParams02,TaskLandParams1,TaskPortParams01;
    /**
     * Eight corner radii, an x and a y for each of the four corners, for the RoundRectShape in
     * setLayBg. onCreateView sets all of them to 8 px.
     */
    private float []radii;
	/**
	 * Fill color of a priority row while it is pressed. setLayBg puts it in the pressed state of
	 * the row's StateListDrawable.
	 */
	private int ClickedColor;
	/**
	 * ARGB strings that setLayBg parses and indexes by task priority, so a priority must stay
	 * between 0 and 12. Priority 6 never reaches this array, because the adapters give that
	 * priority the TaskItemBg drawable.
	 */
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
	/**
	 * TasksOrder holds Part1 and Part2. The layout methods flip its orientation and give the two
	 * parts params that place them side by side in landscape or stack them otherwise.
	 */
	private LinearLayout Part1,Part2,TasksOrder;
	
	//Task lists
     private int LastTasksList = 0;
     /**
      * Static, so the list outlives this fragment instance. SetTasksList replaces it with a new
      * list, and onDestroy clears it and sets it to null.
      */
     static ArrayList<HashMap<String, Object>> TodayTasks;
     /**
      * Also static and rebuilt by SetTasksList. Tasksupdate clears and refills these same list
      * objects, and each adapter is built over one of them, so index i of a list is row i of its
      * adapter.
      */
     private static ArrayList<HashMap<String, Object>> DemainTasks,PassedTasks,
	                                           WeekTasks, AllTasks;
	
	//TextViews
	private TextView NumberTaskAll, NumberTaskToday,NumberTaskDemain,NumberTaskPassed,NumberTaskWeek
		             ,SpaceBeforeAllTask,SpaceBeforeTaskToday,SpaceBeforeTaskDemain
		             ,SpaceBeforeTaskPassed,SpaceBeforeTaskWeek;
	/**
	 * MessageView holds the message view of the last delete dialog shown, restyled after show().
	 * SpokenHour and SpokenMinute are the time fields of the voice dialog, which TimePickerSel
	 * reads back and rewrites.
	 */
	private TextView ButtonAmPM,MessageView,SpokenHour,SpokenMinute;
	
	//Spinners
	private Spinner SpinnerHoursTime,SpinnerMinutesTime;
	
	//Strings
	private String Activated,Annuler,DelTaskTitle,Delete,DeleteTask,Disabled,StartAMorPMStr,TaskStr;
	/**
	 * The locale's AM and PM labels from DateFormatSymbols. The 12-hour conversions append them,
	 * and the AM/PM toggles compare StartAMorPMStr and the button text against them.
	 */
	private String mAmString,mPmString;
	/**
	 * Candidate phrases from the title recognition request (code 369), shown in SpokenwordsList. A
	 * tap on an entry copies it into the title field.
	 */
	private ArrayList<String> matchesSpeachTask;
	
	//Icons
	private int AlarmOFF,AlarmON,IconDelete,TaskDetailsOFF,TaskDetailsON;
	
	//Text and title styles
	private TypedArray TextColorIds;
	/**
	 * Entries of R.array.TextFontArray. GetFont reads an entry as an asset path for font positions
	 * above 3.
	 */
	private String[] TextFontIds;
	private Typeface TextFont,TitlesFont;
	/**
	 * TxtChosenColor and TtlChosenColor are resolved colors for text and titles. The
	 * Last...ColorID fields are their resource ids from TextColorIds, and TitlesColors is the
	 * fallback id used whenever a position holds no resource.
	 */
	private int LastTitlesColorID,LastTxtColorID,TextColorPosition,TitlesColors,TtlChosenColor,TxtChosenColor;
	/**
	 * Pixel sizes from the dimension chosen in preferences. They are passed to setTextSize with
	 * COMPLEX_UNIT_PX, so they are not scaled a second time.
	 */
	private float TextSizeID,TitleSizeID;
	/**
	 * Sizes derived from TextSizeID in SetTasksList by fixed factors and used for the row texts in
	 * the adapters.
	 */
	private float TxtSize1,TxtSize2,TxtSize3,TxtSize4,TxtSize5;
	
	//Settings and states
	private boolean CheckHoneycomb;
	/**
	 * True shows 24-hour times. False makes the adapters and dialogs convert to 12-hour with the
	 * AM/PM labels. Read from the TimeFormat preference, default true.
	 */
	private boolean TimeFormat;
	/**
	 * Alarm and task modes read from preferences. A task mode of 0 makes the voice dialog and both
	 * time pickers show 24-hour time even when TimeFormat is off, and it selects the AlarmInTime
	 * label.
	 */
	private int SpeakAtOrInStateAlarm,SpeakAtOrInStateTask;
	/**
	 * Hour (0-23) and minute chosen in the voice dialog. The time pickers update them, and the
	 * dialog's Add button passes them to SaveSpokenTask.
	 */
	private int SpokenHr,SpokenMin;
	
	//Handler und CustomAdapter Objekte
	private Handler TaskHandler;
	/**
	 * One adapter per list. Tasksupdate replaces all five on each refresh, and TaskUpdatefinish
	 * attaches the new ones to the ListViews.
	 */
	private CustomAdapter adapter;
	private TodayCustomAdapter adapterToday;
	private WeekCustomAdapter adapterWeek;
	private DemainCustomAdapter adapterDemain;
	private PassedCustomAdapter adapterPassed;
	
	//ProgressDialog
	private Dialog TaskProgressDialog;
	/**
	 * 8dp in pixels: the top margin of layoutParams2 and the right margin between the landscape
	 * parts. The layout methods recompute it if it is still 0.
	 */
	private int pxel = 0;  
	/**
	 * Becomes 1 once SetTasksList has started the first background load. While it is 0, the
	 * progress dialog and the worker thread are started.
	 */
	private int TaskUpdateDialog = 0;
	/**
	 * Checked together with DeleteTasksDialogDisplay. The toolbar path sets both fields, while the
	 * row delete icons set only DeleteTasksDialogDisplay.
	 */
	private int deleteItems = 0;
	/**
	 * Shared by the toolbar and every row's delete icon. While it is 1, no second delete dialog
	 * opens. Every positive, negative and cancel listener of those dialogs resets it to 0.
	 */
	private int DeleteTasksDialogDisplay = 0;
	/**
	 * The toolbar scan sets a flag to 1 when the matching check array has a checked entry. The
	 * dialog opens only if the flag of the list currently shown is 1. The flags are reset in that
	 * dialog's listeners.
	 */
	private int canDeleteLater = 0;
	private int canDeletePassed = 0;
	private int canDeleteToday = 0;
	private int canDeleteDemain = 0;
	private int canDeleteWeek = 0;
	/**
	 * True while one list is expanded and the other headers are hidden. In landscape it stacks
	 * Part1 over Part2 instead of placing them side by side.
	 */
	private boolean FullView = false;
	
	//Speech request codes
	private final int Set_Task_Alarm_Speach;
	private final int Set_Task_Speach;
	/**
	 * Latch that stops the help dialog from opening twice. Its OK button and its cancel listener
	 * reset it.
	 */
	private int SpeakDisplayHelp;
	/**
	 * Latch for the custom time dialog in TimePickerSel. Its OK button, its cancel button and its
	 * cancel listener reset it.
	 */
	private int TimeDialgDisplay;

	
	//Activity Objekt
	private Activity activity;
	
	//Tab orientation
	private int TasknewOrientation;
	
	/**
	 * Sets the request codes and clears both dialog latches. A Fragment needs a public no-argument
	 * constructor so the system can recreate it.
	 */
	public TasksActivity() {
		Set_Task_Alarm_Speach = 387;
		Set_Task_Speach = 369;
		SpeakDisplayHelp = 0;
		TimeDialgDisplay = 0;
	}
	
	/**
	 * Inflates the layout only on the first call and keeps it in view. Later calls return the same
	 * tree, so the lists, selections and loaded tasks survive while the host recreates the
	 * fragment's view.
	 */
	@Override
	public View onCreateView(LayoutInflater Myinflater, ViewGroup container,Bundle savedInstanceState) {
		
		 // With no parent container there is nowhere to attach the view, so none is built. A later
		 // call with a container inflates it.
		 if (container==null) {
		        return null;
		    }
		
		
		if(view==null){
			// attachToRoot is false because the fragment manager adds the returned view to the
			// container itself.
			view = Myinflater.inflate(R.layout.taskslist, container,false);
			// activity is cached here and used by every later method, so all of them depend on
			// onCreateView having run first.
			activity = getActivity();
			

        	// The TabHost belongs to the host activity's layout, not to this fragment's. The back
        	// button uses it to switch to tab 0.
        	mTabHost = (TabHost) activity.findViewById(android.R.id.tabhost);    	    
        	 
        	colors = new String[] { "#CC9E9E9E", "#CC4CAF50", "#CC3F51B5", 
        			"#CC2196F3", "#CCFFEB3B", "#CCFFC107", "#000000", 
        			"#CCFF9800", "#CC9C27B0", "#CCE91E63", "#CCF44336",
        			"#CC795548","#CCCFD8DC"};
        	
        	radii=new float[8];
    		ClickedColor = Color.parseColor("#7F3785C1");
        	// Drawable resource for rows that get no priority color. setBackgroundResource applies
        	// it directly.
        	TaskItemBg = R.drawable.layout_checkbox2;
        	
        	//Initialize Corners
    		for(int i=0;i<=7;i++){
    			radii[i]=8;
    		}
    		
    		////////////// CALL FINAL SET LIST MATERIAL DESIGN
    		SetTasksList();
	        ////////////////
    		
    		        
		}else{
			try {
			// A reused view is still attached to the container it was last shown in. It must be
			// removed before the fragment manager adds it again, because adding a child that
			// already has a parent throws. Any failure here, such as a null parent, is ignored.
			ViewGroup parent = (ViewGroup) view.getParent();
			parent.removeView(view);} catch (Exception e) {
				
			}
		}
		
		return view;
	}
	
	// Binds the views, styles, buttons and list sections, then loads the tasks in the background
	private void SetTasksList()
	{
		// Views and preference values are read first, because the header listeners,
		// ChangeTitlesColor and the adapters all use these fields.
		TasksOrder=(LinearLayout) view.findViewById(R.id.TasksOrder);
		Part1=(LinearLayout) view.findViewById(R.id.Part1);
		Part2=(LinearLayout) view.findViewById(R.id.Part2);
		// Kept open for the fragment's life. ChangeTitlesColor, ShowSetDialog and TimePickerSel
		// read resource ids from it later, and onDestroy recycles it.
		TextColorIds = getResources().obtainTypedArray(R.array.TextColors);
		layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 8dp converted to pixels with the display density, for example 8 px at density 1.0 and 24
        // px at 3.0.
        pxel=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        layoutParams.setMargins(0, 0, 0, 0);
        layoutParams2.setMargins(0, pxel, 0,0);
        TimeFormat=MySharedPreferences.readBoolean(activity, "TimeFormat", true);
        // Index 0 and index 1 of getAmPmStrings are the AM and PM labels of the default locale.
        String[] AAPM = new DateFormatSymbols().getAmPmStrings();
        mAmString = AAPM[0];
        mPmString = AAPM[1];
        TextFontIds = getResources().getStringArray(R.array.TextFontArray);
        // Font positions index TextFontArray through GetFont; 0 gives the default typeface.
        int TitlesFontPosition= MySharedPreferences.readInteger(activity, "TitlesFont", 0);
        int TextFontPosition= MySharedPreferences.readInteger(activity, "TextFont", 0);
        TitlesFont = GetFont(TitlesFontPosition);
        TextFont = GetFont(TextFontPosition);
        NumberTaskPassed=(TextView) view.findViewById(R.id.NumberTaskPassed);
        NumberTaskToday=(TextView) view.findViewById(R.id.NumberTaskToday);
        NumberTaskDemain=(TextView) view.findViewById(R.id.NumberTaskDemain);
        NumberTaskWeek=(TextView) view.findViewById(R.id.NumberTaskWeek);
        NumberTaskAll=(TextView) view.findViewById(R.id.NumberTaskAll);
        SpaceBeforeTaskPassed=(TextView) view.findViewById(R.id.SpaceBeforeTaskPassed);
        SpaceBeforeTaskToday=(TextView) view.findViewById(R.id.SpaceBeforeTaskToday);
        SpaceBeforeTaskDemain=(TextView) view.findViewById(R.id.SpaceBeforeTaskDemain);
        SpaceBeforeTaskWeek=(TextView) view.findViewById(R.id.SpaceBeforeTaskWeek);
        SpaceBeforeAllTask=(TextView) view.findViewById(R.id.SpaceBeforeAllTask);
        LayoutBeforePassedTasks=(LinearLayout) view.findViewById(R.id.LayoutBeforePassedTasks);
        LayoutBeforeTodayTasks=(LinearLayout) view.findViewById(R.id.LayoutBeforeTodayTasks);
        LayoutBeforeDemainTasks=(LinearLayout) view.findViewById(R.id.LayoutBeforeDemainTasks);
        LayoutBeforeWeekTasks=(LinearLayout) view.findViewById(R.id.LayoutBeforeWeekTasks);
        LayoutBeforeAllTasks=(LinearLayout) view.findViewById(R.id.LayoutBeforeAllTasks);
        Annuler=activity.getString(R.string.Abort);
        Delete=activity.getString(R.string.Delete);
        DeleteTask=activity.getString(R.string.DelTask);
        TaskStr=activity.getString(R.string.SpeakToSetTask);
        Activated=activity.getString(R.string.Activated);
        Disabled=activity.getString(R.string.Disabled);
        DelTaskTitle=activity.getString(R.string.DelTaskTitle);
        // Stored positions with their defaults: text color 0, titles color 34, titles size 6 and
        // text size 3. Each one is an index into a typed array.
        TextColorPosition= MySharedPreferences.readInteger(activity, "TextColor", 0);
        int TitlesColorPosition= MySharedPreferences.readInteger(activity, "TitlesColor", 34);
        int TitlesSizePosition= MySharedPreferences.readInteger(activity, "TitlesSize", 6);
        int TextSizePosition= MySharedPreferences.readInteger(activity, "TextSize", 3);
        // Each size position picks a dimension resource. If the entry is not a resource, the
        // text_size5 or text_size6 fallback is used. The array is recycled as soon as both ids are
        // read.
        TypedArray TextSizes = getResources().obtainTypedArray(R.array.TextSizes);
        int TextTextSizeID = TextSizes.getResourceId(TextSizePosition, R.dimen.text_size5);
        TextSizeID=getResources().getDimension(TextTextSizeID);
        int TitleTextSizeID = TextSizes.getResourceId(TitlesSizePosition, R.dimen.text_size6);
        TextSizes.recycle();
        TitleSizeID=getResources().getDimension(TitleTextSizeID);
        TitlesColors = R.color.TitlesColors;
        CheckHoneycomb=IsHoneycomb();
        AlarmON=R.drawable.btn_task_on;
        AlarmOFF=R.drawable.btn_task_off;
        TaskDetailsON=R.drawable.next_smple_pressed;
        TaskDetailsOFF=R.drawable.next_smple;
        IconDelete=R.drawable.ic_delete;
        // A color id falls back to TitlesColors when the stored position does not hold a resource.
        LastTxtColorID= TextColorIds.getResourceId(TextColorPosition, TitlesColors);
        LastTitlesColorID= TextColorIds.getResourceId(TitlesColorPosition, TitlesColors);
        TxtChosenColor=getMyColor(activity, LastTxtColorID);
        TtlChosenColor=getMyColor(activity, LastTitlesColorID);
        // Row text sizes scale TextSizeID. For 40 px, TxtSize1 is 48, TxtSize2 44, TxtSize3 23.2,
        // TxtSize4 27.2 and TxtSize5 28.8.
        TxtSize1=1.2F*TextSizeID;
        TxtSize2=1.1F*TextSizeID;
        TxtSize3=0.58F*TextSizeID; 
        TxtSize4=0.68F*TextSizeID;
        TxtSize5=0.72F*TextSizeID;
        // Must come after the TtlChosenColor, TitlesFont and TitleSizeID assignments above, since
        // it applies them to the five headers.
        ChangeTitlesColor(TitlesColorPosition);
        // The Passed header toggles its list. Opening hides the other four headers and lists so
        // only this list shows, saves 1 under LastTaksLst and sets FullView. Closing shows the
        // headers again and saves 0. Unlike the other headers, it keeps its own layout params
        // either way.
        LayoutBeforePassedTasks.setOnClickListener(new OnClickListener()
        {
    		@Override
    		public void onClick(View v)
    		{
    			// isShown is true only when the list and all its ancestors are visible, so it
    			// gives the current expanded state.
    			if(PassedListTasks.isShown())
    			{
    				PassedListTasks.setVisibility(View.GONE);
    				LayoutBeforeTodayTasks.setVisibility(View.VISIBLE);
    				LayoutBeforeDemainTasks.setVisibility(View.VISIBLE);
    				LayoutBeforeWeekTasks.setVisibility(View.VISIBLE);
    				LayoutBeforeAllTasks.setVisibility(View.VISIBLE);
    				FullView=false;
    				// Reapplies the landscape split now that FullView has changed. In portrait
    				// this call only adjusts the week header's margin.
    				SetLandscapeConfig(FullView);
   					// LastTasksList 0 means no list is expanded. TaskUpdatefinish reads the saved
   					// value back to reopen the same list after a reload.
   					LastTasksList=0;
   					MySharedPreferences.writeInteger(activity, "LastTaksLst", LastTasksList);
   				}
    			else
    			{
    				PassedListTasks.setVisibility(View.VISIBLE);
    				LayoutBeforeTodayTasks.setVisibility(View.GONE);
    				LayoutBeforeDemainTasks.setVisibility(View.GONE);
    				LayoutBeforeWeekTasks.setVisibility(View.GONE);
    				LayoutBeforeAllTasks.setVisibility(View.GONE);
    				TodayListTasks.setVisibility(View.GONE);
    				DemainListTasks.setVisibility(View.GONE);
    				WeekListTasks.setVisibility(View.GONE);
    				ListTasks.setVisibility(View.GONE);
    				FullView=true;
    				SetLandscapeConfig(FullView);
   					LastTasksList=1;
   					MySharedPreferences.writeInteger(activity, "LastTaksLst", LastTasksList);
    			}
    		}
        });
        // Same toggle for today's list, saving 2 when opened. This header also swaps its params:
        // no margin while its list is expanded, and the 8dp top margin when it collapses.
        LayoutBeforeTodayTasks.setOnClickListener(new OnClickListener()
        {
    		@Override
    		public void onClick(View v)
    		{
    			if(TodayListTasks.isShown())
    			{
    				TodayListTasks.setVisibility(View.GONE);
    				LayoutBeforeTodayTasks.setLayoutParams(layoutParams2);
    				LayoutBeforePassedTasks.setVisibility(View.VISIBLE);
    				LayoutBeforeDemainTasks.setVisibility(View.VISIBLE);
    				LayoutBeforeWeekTasks.setVisibility(View.VISIBLE);
    				LayoutBeforeAllTasks.setVisibility(View.VISIBLE);
    				FullView=false;
    				SetLandscapeConfig(FullView);
   					LastTasksList=0;
   					MySharedPreferences.writeInteger(activity, "LastTaksLst", LastTasksList);
    			}
    			else
    			{
    				TodayListTasks.setVisibility(View.VISIBLE);
    				LayoutBeforeTodayTasks.setLayoutParams(layoutParams);
    				LayoutBeforePassedTasks.setVisibility(View.GONE);
    				LayoutBeforeDemainTasks.setVisibility(View.GONE);
    				LayoutBeforeWeekTasks.setVisibility(View.GONE);
    				LayoutBeforeAllTasks.setVisibility(View.GONE);
    				PassedListTasks.setVisibility(View.GONE);
    				DemainListTasks.setVisibility(View.GONE);
    				WeekListTasks.setVisibility(View.GONE);
    				ListTasks.setVisibility(View.GONE);
    				FullView=true;
    				SetLandscapeConfig(FullView);
   					LastTasksList=2;
   					MySharedPreferences.writeInteger(activity, "LastTaksLst", LastTasksList);
    			}
    		}
        });
        // Same toggle for the Demain list, saving 3 when opened and 0 when closed, with the same
        // margin swap on its header.
        LayoutBeforeDemainTasks.setOnClickListener(new OnClickListener()
        {
    		@Override
    		public void onClick(View v)
    		{
    			if(DemainListTasks.isShown())
    			{
    				DemainListTasks.setVisibility(View.GONE);
    				LayoutBeforeDemainTasks.setLayoutParams(layoutParams2);
    				LayoutBeforePassedTasks.setVisibility(View.VISIBLE);
    				LayoutBeforeTodayTasks.setVisibility(View.VISIBLE);
    				LayoutBeforeWeekTasks.setVisibility(View.VISIBLE);
    				LayoutBeforeAllTasks.setVisibility(View.VISIBLE);
    				FullView=false;
    				SetLandscapeConfig(FullView);
   					LastTasksList=0;
   					MySharedPreferences.writeInteger(activity, "LastTaksLst", LastTasksList);
    			}
    			else
    			{
    				DemainListTasks.setVisibility(View.VISIBLE);
    				LayoutBeforeDemainTasks.setLayoutParams(layoutParams);
    				LayoutBeforePassedTasks.setVisibility(View.GONE);
    				LayoutBeforeTodayTasks.setVisibility(View.GONE);
    				LayoutBeforeWeekTasks.setVisibility(View.GONE);
    				LayoutBeforeAllTasks.setVisibility(View.GONE);
    				PassedListTasks.setVisibility(View.GONE);
    				TodayListTasks.setVisibility(View.GONE);
    				WeekListTasks.setVisibility(View.GONE);
    				ListTasks.setVisibility(View.GONE);
    				FullView=true;
    				SetLandscapeConfig(FullView);
   					LastTasksList=3;
   					MySharedPreferences.writeInteger(activity, "LastTaksLst", LastTasksList);
    			}
    		}
        });
        // Same toggle for the week list, saving 4 when opened. SetLandscapeConfig runs after the
        // headers change, so it sees the new visibility when it picks the week header margin.
        LayoutBeforeWeekTasks.setOnClickListener(new OnClickListener()
        {
    		@Override
    		public void onClick(View v)
    		{
    			if(WeekListTasks.isShown())
    			{
    				WeekListTasks.setVisibility(View.GONE);
    				LayoutBeforeWeekTasks.setLayoutParams(layoutParams2);
    				LayoutBeforePassedTasks.setVisibility(View.VISIBLE);
    				LayoutBeforeTodayTasks.setVisibility(View.VISIBLE);
    				LayoutBeforeDemainTasks.setVisibility(View.VISIBLE);
    				LayoutBeforeAllTasks.setVisibility(View.VISIBLE);
    				FullView=false;
    				SetLandscapeConfig(FullView);
   					LastTasksList=0;
   					MySharedPreferences.writeInteger(activity, "LastTaksLst", LastTasksList);
    			}
    			else
    			{
    				WeekListTasks.setVisibility(View.VISIBLE);
    				LayoutBeforeWeekTasks.setLayoutParams(layoutParams);
    				LayoutBeforePassedTasks.setVisibility(View.GONE);
    				LayoutBeforeTodayTasks.setVisibility(View.GONE);
    				LayoutBeforeDemainTasks.setVisibility(View.GONE);
    				LayoutBeforeAllTasks.setVisibility(View.GONE);
    				PassedListTasks.setVisibility(View.GONE);
    				TodayListTasks.setVisibility(View.GONE);
    				DemainListTasks.setVisibility(View.GONE);
    				ListTasks.setVisibility(View.GONE);
    				FullView=true;
    				SetLandscapeConfig(FullView);
   					LastTasksList=4;
   					MySharedPreferences.writeInteger(activity, "LastTaksLst", LastTasksList);
    			}
    		}
        });
        // Same toggle for the list of later tasks, saving 5 when opened.
        LayoutBeforeAllTasks.setOnClickListener(new OnClickListener()
        {
    		@Override
    		public void onClick(View v)
    		{
    			if(ListTasks.isShown())
    			{
    				ListTasks.setVisibility(View.GONE);
    				LayoutBeforeAllTasks.setLayoutParams(layoutParams2);
    				LayoutBeforePassedTasks.setVisibility(View.VISIBLE);
    				LayoutBeforeTodayTasks.setVisibility(View.VISIBLE);
    				LayoutBeforeDemainTasks.setVisibility(View.VISIBLE);
    				LayoutBeforeWeekTasks.setVisibility(View.VISIBLE);
    				FullView=false;
    				SetLandscapeConfig(FullView);
   					LastTasksList=0;
   					MySharedPreferences.writeInteger(activity, "LastTaksLst", LastTasksList);
    			}
    			else
    			{
    				ListTasks.setVisibility(View.VISIBLE);
    				LayoutBeforeAllTasks.setLayoutParams(layoutParams);
    				LayoutBeforePassedTasks.setVisibility(View.GONE);
    				LayoutBeforeTodayTasks.setVisibility(View.GONE);
    				LayoutBeforeDemainTasks.setVisibility(View.GONE);
    				LayoutBeforeWeekTasks.setVisibility(View.GONE);
    				PassedListTasks.setVisibility(View.GONE);
    				TodayListTasks.setVisibility(View.GONE);
    				DemainListTasks.setVisibility(View.GONE);
    				WeekListTasks.setVisibility(View.GONE);
    				FullView=true;
    				SetLandscapeConfig(FullView);
   					LastTasksList=5;
   					MySharedPreferences.writeInteger(activity, "LastTaksLst", LastTasksList);
    			}
    		}
        });
        ImageButton btnSelect = (ImageButton) view.findViewById(R.id.btnTaskSelect);
        ImageButton btnBack = (ImageButton) view.findViewById(R.id.btnTaskBack);
        ImageButton btnSetAddTask = (ImageButton) view.findViewById(R.id.btnSetAddTask);
        ImageButton btnDelete = (ImageButton) view.findViewById(R.id.btnTaskDelete);
        // Select-all toggle for the expanded list. If any entry is unchecked, all become checked;
        // if all are checked, all are cleared. With 3 of 5 checked, all 5 end up checked; with 5
        // of 5, none remain. An empty array counts as fully checked, so nothing changes.
        btnSelect.setOnClickListener(new OnClickListener()
        {
			@Override
            public void onClick(View v)
            {
            	if(PassedListTasks.isShown())
            	{
                	int SelectNum = 0;
                    for (boolean aPassedcheckBoxState : PassedcheckBoxState)
                        if (aPassedcheckBoxState)
                            SelectNum++;
                    if(SelectNum < PassedcheckBoxState.length)
                    {
                        for(int z1 = 0; z1 < PassedcheckBoxState.length; z1++)
                        {
                                PassedcheckBoxState[z1] = true;
                        }
                    }
                    else
                    {
                        for(int z2 = 0; z2 < PassedcheckBoxState.length; z2++)
                        {
                                PassedcheckBoxState[z2] = false;
                        }
                    }
                    // The adapter rereads the check array in getView, so the list must be notified
                    // to redraw its boxes.
                    adapterPassed.notifyDataSetChanged();
            	}
            	if(TodayListTasks.isShown())
            	{
                	int SelectNum = 0;
                    for (boolean aTodaycheckBoxState : TodaycheckBoxState)
                        if (aTodaycheckBoxState)
                            SelectNum++;
                    if(SelectNum < TodaycheckBoxState.length)
                    {
                        for(int z1 = 0; z1 < TodaycheckBoxState.length; z1++)
                        {
                                TodaycheckBoxState[z1] = true;
                        }
                    }
                    else
                    {
                        for(int z2 = 0; z2 < TodaycheckBoxState.length; z2++)
                        {
                                TodaycheckBoxState[z2] = false;
                        }
                    }
                    adapterToday.notifyDataSetChanged();
            	}
            	if(DemainListTasks.isShown())
            	{
                	int SelectNum = 0;
                    for (boolean aDemaincheckBoxState : DemaincheckBoxState)
                        if (aDemaincheckBoxState)
                            SelectNum++;
                    if(SelectNum < DemaincheckBoxState.length)
                    {
                        for(int z1 = 0; z1 < DemaincheckBoxState.length; z1++)
                        {
                                DemaincheckBoxState[z1] = true;
                        }
                    }
                    else
                    {
                        for(int z2 = 0; z2 < DemaincheckBoxState.length; z2++)
                        {
                                DemaincheckBoxState[z2] = false;
                        }
                    }
                    adapterDemain.notifyDataSetChanged();
            	}
            	if(WeekListTasks.isShown())
            	{
                	int SelectNum = 0;
                    for (boolean aWeekcheckBoxState : WeekcheckBoxState)
                        if (aWeekcheckBoxState)
                            SelectNum++;
                    if(SelectNum < WeekcheckBoxState.length)
                    {
                        for(int z1 = 0; z1 < WeekcheckBoxState.length; z1++)
                        {
                                WeekcheckBoxState[z1] = true;
                        }
                    }
                    else
                    {
                        for(int z2 = 0; z2 < WeekcheckBoxState.length; z2++)
                        {
                                WeekcheckBoxState[z2] = false;
                        }
                    }
                    adapterWeek.notifyDataSetChanged();
            	}
            	// The list of later tasks uses checkBoxState and the plain adapter; otherwise the
            	// block is the same as the four above.
            	if(ListTasks.isShown())
            	{
	                int SelectNum = 0;
	                for (boolean aCheckBoxState : checkBoxState)
	                    if (aCheckBoxState)
	                        SelectNum++;
	
	                if(SelectNum < checkBoxState.length)
	                {
	                    for(int z1 = 0; z1 < checkBoxState.length; z1++)
	                    {
	                            checkBoxState[z1] = true;
	                    }
	                }
	                else
	                {
	                    for(int z2 = 0; z2 < checkBoxState.length; z2++)
	                    {
	                            checkBoxState[z2] = false;
	                    }
	                }
	                adapter.notifyDataSetChanged();
            	}
            }
        });
        // Toolbar delete. It asks for confirmation only when the expanded list has at least one
        // checked task. The deletion itself is done by DeleteTasks, which works on whichever list
        // is shown.
        btnDelete.setOnClickListener(new OnClickListener() 
        {
            @Override
            public void onClick(View v)
            {
            	{
	            	// deleteItems works as a one-shot latch. It is set to 1 when the dialog below opens
	            	// and set back to 0 only in the dialog's positive, negative and cancel listeners.
	            	if(deleteItems==0)
	            	{
	                    // Also blocks while a row's own delete dialog is open, since both paths
	                    // use DeleteTasksDialogDisplay.
	                    if(DeleteTasksDialogDisplay==0)
	                    {
	                        // With no list expanded there is nothing selectable to delete, so the
	                        // click does nothing.
	                        if (PassedListTasks.isShown() || TodayListTasks.isShown() || DemainListTasks.isShown() || WeekListTasks.isShown() || ListTasks.isShown())
	                        {
	                            // Each scan stops at the first checked entry, since only the
	                            // presence of a checked entry matters.
	                            for (boolean aPassedcheckBoxState : PassedcheckBoxState)
	                            {
	                                {
	                                    if (aPassedcheckBoxState)
	                                    {
	                                        canDeletePassed=1;
	                                        break;
	                                    }
	                                }
	                            }
	                            for (boolean aTodaycheckBoxState : TodaycheckBoxState)
	                            {
	                                {
	                                    if (aTodaycheckBoxState)
	                                    {  
	                                        canDeleteToday=1;
	                                        break;
	                                    }
	                                }
	                            }
	                            for (boolean aDemaincheckBoxState : DemaincheckBoxState)
	                            {
	                                {
	                                    if (aDemaincheckBoxState)
	                                    {
	                                        canDeleteDemain=1;
	                                        break;
	                                    }
	                                }
	                            }
	                            for (boolean aWeekcheckBoxState : WeekcheckBoxState)
	                            {
	                                {
	                                    if (aWeekcheckBoxState)
	                                    {
	                                        canDeleteWeek=1;
	                                        break;
	                                    }
	                                }
	                            }
	                            for (boolean aCheckBoxState : checkBoxState)
	                            {
	                                {
	                                    if (aCheckBoxState)
	                                    {
	                                        canDeleteLater=1;
	                                        break;
	                                    }
	                                }
	                            }
	                            // A flag counts only for the list that is shown, so checks left in
	                            // a hidden list never open the dialog.
	                            if((canDeletePassed==1 && PassedListTasks.isShown()) || (canDeleteToday==1 && TodayListTasks.isShown()) || (canDeleteDemain==1 && DemainListTasks.isShown()) || (canDeleteWeek==1 && WeekListTasks.isShown()) || (canDeleteLater==1 && ListTasks.isShown()))
	                            {
		                            deleteItems=1;
		                            DeleteTasksDialogDisplay=1;
		                            AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(activity);
		                            alertDialog1.setIcon(IconDelete);
		                            alertDialog1.setTitle(DeleteTask);
		                            alertDialog1.setMessage(DelTaskTitle);
		                            alertDialog1.setPositiveButton(Delete,new DialogInterface.OnClickListener()
		                            {
	                                    @Override
	                                    public void onClick(DialogInterface dialog, int which)
	                                    {
	                                    	deleteItems=0;
	                                    	DeleteTasksDialogDisplay=0;
	                                    	canDeletePassed=0;
	                                    	canDeleteToday=0;
	                                    	canDeleteDemain=0;
	                                    	canDeleteWeek=0;
	                                    	canDeleteLater=0;
	                                    	// All flags and latches are cleared before the
	                                    	// deletion, so the dialog can be opened again
	                                    	// afterwards.
	                                    	DeleteTasks();
	                                    }
		                            });
		                            alertDialog1.setNegativeButton(Annuler,new DialogInterface.OnClickListener()
		                            {
	                                    @Override
	                                    public void onClick(DialogInterface dialog, int which)
	                                    {
	                                    	deleteItems=0;
	                                    	DeleteTasksDialogDisplay=0;
	                                    	canDeletePassed=0;
	                                    	canDeleteToday=0;
	                                    	canDeleteDemain=0;
	                                    	canDeleteWeek=0;
	                                    	canDeleteLater=0;
                                        }
		                            });
		                            alertDialog1.setOnCancelListener(new OnCancelListener()
		                            {   
		                                @Override 
		                                public void onCancel(DialogInterface dialog)
		                                { 
	                                    	deleteItems=0;
	                                    	DeleteTasksDialogDisplay=0;
	                                    	canDeletePassed=0;
	                                    	canDeleteToday=0;
	                                    	canDeleteDemain=0;
	                                    	canDeleteWeek=0;
	                                    	canDeleteLater=0;
		                                }
		                            });
		                            AlertDialog alertDialog = alertDialog1.create();
		                            alertDialog.show();
		             	            // The message view exists only after show(), so it is restyled
		             	            // here. Any failure leaves the default styling.
		             	            try
		             	            {
		             	               MessageView = (TextView)alertDialog.findViewById(android.R.id.message);
	         						   MessageView.setTextColor(TxtChosenColor);
	         						   MessageView.setTypeface(TextFont);
	         						   // Unit 0 is TypedValue.COMPLEX_UNIT_PX, the same pixel unit
	         						   // the other dialogs pass by name.
	         						   MessageView.setTextSize(0, (float) TextSizeID); 
		             	            }
		             	            catch (Exception e){}
	                            }
	                        }
	                    }
	            	}
		        }
            }
        });
        // Opens the task editor for a new task, prefilled with the current date and time. The
        // month extra has the stored form 'index-Name' with the zero-based Calendar month. The
        // weekday name array is indexed by the raw Calendar.DAY_OF_WEEK value, 1 for Sunday to 7
        // for Saturday.
        btnSetAddTask.setOnClickListener(new OnClickListener() 
        {
            @Override
            public void onClick(View v)                                              
            {
            	// The task editor adds a task when it is given no row id: it starts on "in 1 hour"
            	Intent AddTaskIntent = new Intent(activity, TaskModifyActivity.class);
            	Calendar AddTaskCal = Calendar.getInstance();
            	AddTaskIntent.putExtra("TaskState", "0");
            	AddTaskIntent.putExtra("TaskYear", String.valueOf(AddTaskCal.get(Calendar.YEAR)));
            	AddTaskIntent.putExtra("TaskMonth", AddTaskCal.get(Calendar.MONTH) + "-" + getResources().getStringArray(R.array.MonthsOFYear)[AddTaskCal.get(Calendar.MONTH)]);
            	AddTaskIntent.putExtra("TaskDay", String.valueOf(AddTaskCal.get(Calendar.DAY_OF_MONTH)));
            	AddTaskIntent.putExtra("TaskDayOfWeekStr", getResources().getStringArray(R.array.DaysOFWeek)[AddTaskCal.get(Calendar.DAY_OF_WEEK)]);
            	AddTaskIntent.putExtra("TaskHour", String.valueOf(AddTaskCal.get(Calendar.HOUR_OF_DAY)));
            	AddTaskIntent.putExtra("TaskMinute", String.valueOf(AddTaskCal.get(Calendar.MINUTE)));
            	// Priority 6 is the value the adapters draw with the default row background. State
            	// "0" keeps the details body hidden.
            	AddTaskIntent.putExtra("TaskPriority", 6);
		        startActivity(AddTaskIntent);                                                             
            }
        });
        btnSetAddTask.setOnLongClickListener(new OnLongClickListener() 
        {
            @Override
            public boolean onLongClick(View v)
            {                                      
            	// Returning true consumes the long press, so the normal click that opens
            	// the task editor does not also fire.
            	VoiceRecognitionStart();                                              
				return true;
            }
        });
        // Switches the host TabHost back to its first tab.
        btnBack.setOnClickListener(new OnClickListener() 
    	{
            @Override
            public void onClick(View arg0) 
            {											
            	mTabHost.setCurrentTab(0);										
            }
        });
        // The inflater is taken from the activity, so rows inflate with the activity's context and
        // theme.
        inflater = (LayoutInflater) activity.getSystemService(    
    			Context.LAYOUT_INFLATER_SERVICE);
        // The static lists are replaced with new empty ones. Tasksupdate fills these objects, and
        // the adapters it creates are built over them.
        AllTasks = new ArrayList<HashMap<String, Object>>();
        PassedTasks = new ArrayList<HashMap<String, Object>>();
        TodayTasks = new ArrayList<HashMap<String, Object>>();
        DemainTasks = new ArrayList<HashMap<String, Object>>();
        WeekTasks = new ArrayList<HashMap<String, Object>>();
        {
            // All five lists start hidden. TaskUpdatefinish reopens the one saved under
            // LastTaksLst.
            ListTasks = (ListView) view.findViewById(R.id.ListTasks);
            ListTasks.setVisibility(View.GONE);
            PassedListTasks = (ListView) view.findViewById(R.id.PassedTasks);
            PassedListTasks.setVisibility(View.GONE);
            TodayListTasks = (ListView) view.findViewById(R.id.TodayTasks);
            TodayListTasks.setVisibility(View.GONE);
            DemainListTasks = (ListView) view.findViewById(R.id.DemainTasks);
            DemainListTasks.setVisibility(View.GONE);
            WeekListTasks = (ListView) view.findViewById(R.id.WeekTasks);
            WeekListTasks.setVisibility(View.GONE);
        }
        // The loading dialog cannot be cancelled, so the user waits until the first load finishes.
        TaskProgressDialog = new Dialog(activity, R.style.progress_dialog);
        if(TaskUpdateDialog==0)
        {
            TaskProgressDialog.setContentView(R.layout.loading_dialog);
            TaskProgressDialog.setCancelable(false);
            TaskProgressDialog.show();
            // Tasksupdate reads the database off the main thread. The posted runnable runs on the
            // main thread only after SetTasksList returns, so TaskHandler, assigned just below, is
            // set by the time the runnable sends the message.
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    Tasksupdate();
                    activity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run() 
                        {
                        	// The message leads to TaskUpdatefinish, which binds the adapters and
                        	// counts on the main thread before the dialog goes away.
                        	TaskHandler.sendEmptyMessage(0);
                            TaskProgressDialog.dismiss(); 
                        }
                    });

                }
            }).start();
	        // A Handler made with no Looper argument is bound to the current thread's looper, here
	        // the main thread.
	        TaskHandler = new Handler(){
	            @Override
	            public void handleMessage(Message msg)
	            {
	            	TaskUpdatefinish();
	            }
	        };
            TaskUpdateDialog=1;
        }
	}
	
    /**
     * Attaches the adapters built by Tasksupdate, writes the five counts, and reopens the list
     * saved under LastTaksLst. Runs on the main thread after every refresh: from the handler, from
     * onResume and from SaveSpokenTask.
     */
    private void TaskUpdatefinish()
    {    	
    	ListTasks.invalidateViews();
        TodayListTasks.invalidateViews();
        PassedListTasks.invalidateViews();
        DemainListTasks.invalidateViews();
        WeekListTasks.invalidateViews();

   	    // setAdapter is needed because Tasksupdate created new adapter objects. The old adapters
   	    // stay attached until this point.
   	    ListTasks.setAdapter(adapter);
		PassedListTasks.setAdapter(adapterPassed);
		TodayListTasks.setAdapter(adapterToday);
		DemainListTasks.setAdapter(adapterDemain);
		WeekListTasks.setAdapter(adapterWeek);
      
		// Counts below 10 get a space on each side, so 7 becomes " 7 " while 12 stays "12".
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
		 
		// A saved value of 1 to 5 expands that list again; 0 leaves every list collapsed.
		LastTasksList = MySharedPreferences.readInteger(activity, "LastTaksLst", 0);    
		if(LastTasksList > 0) ShowSelectedList(LastTasksList);
        
    } 

    /**
     * Reads Taches in the order that the lists share (date, time, then title) and fills the five
     * lists: passed, today, tomorrow, the rest of the coming week, and later. Each list gets its
     * check array and adapter; TaskUpdatefinish binds them to the views. It may run on a worker
     * thread, so it touches no view.
     */
    private void Tasksupdate()
    {
    	// The lists are cleared in place, and the adapters built at the end wrap these same
    	// objects.
    	PassedTasks.clear();
    	TodayTasks.clear();
    	DemainTasks.clear();
    	WeekTasks.clear();
    	AllTasks.clear();
    	// Boundaries start from local midnight. For now = Wednesday 15:30, TomorrowStart is
    	// Thursday 00:00, AfterTomorrowStart Friday 00:00 and WeekEnd the following Wednesday
    	// 00:00. Calendar.add carries across month and year ends.
    	Calendar Limits = Calendar.getInstance();
    	// Now keeps the exact instant, so a task earlier today already counts as passed.
    	long Now = Limits.getTimeInMillis();
    	Limits.set(Calendar.HOUR_OF_DAY, 0);
    	Limits.set(Calendar.MINUTE, 0);
    	Limits.set(Calendar.SECOND, 0);
    	Limits.set(Calendar.MILLISECOND, 0);
    	Limits.add(Calendar.DAY_OF_MONTH, 1);
    	long TomorrowStart = Limits.getTimeInMillis();
    	Limits.add(Calendar.DAY_OF_MONTH, 1);
    	long AfterTomorrowStart = Limits.getTimeInMillis();
    	Limits.add(Calendar.DAY_OF_MONTH, 5);
    	long WeekEnd = Limits.getTimeInMillis();

    	DatabaseHelper myDbHelper = new DatabaseHelper(activity);
    	String[] colonnesARecup = {"Tid", "TaskTitle", "TaskBody", "TaskState", "DateYear", "DateMonth", "DateDay", "DateHour", "DateMinute", "DateDayOfWeek", "TaskRepeat", "TaskStrike", "TaskPriority"};
    	// Sort keys: DateYear compares as text, and "0+" makes SQLite read the leading number of a
    	// text value, so months, days, hours and minutes compare as numbers ("10" after "9"). A
    	// month stored as "3-Name" sorts as 3. Equal times sort by title without case. The other
    	// methods repeat this exact order, so cursor rows line up with list positions.
    	Cursor curs = myDbHelper.getWritableDatabase().query("Taches", colonnesARecup, null, null, null, null, "DateYear asc, 0+DateMonth asc, 0+DateDay asc, 0+DateHour asc, 0+DateMinute asc, TaskTitle COLLATE NOCASE asc;", null);
    	try
    	{
    		while (curs.moveToNext())
    		{
    			String TaskB = curs.getString(2);
    			String TaskStateString = curs.getString(3);
    			String TaskDayOfWeek = curs.getString(9);
    			// Hour and minute text are joined as stored, giving for example "07:05". The
    			// adapters read the first two characters as the hour.
    			String TaskTime = curs.getString(7) + ":" + curs.getString(8);
    			// DateMonth holds "index-Name" with a zero-based month index, which Calendar.set
    			// takes as it is. A value without "-" leaves the name empty.
    			String[] TaskMonthNumAll = curs.getString(5).split("-");
    			String TaskMonthTxt = TaskMonthNumAll.length == 2 ? TaskMonthNumAll[1] : "";
    			Calendar TaskCal = Calendar.getInstance();
    			// The six-argument set keeps the milliseconds from getInstance, so TaskMillis can
    			// be up to a second past the exact minute.
    			TaskCal.set(Integer.valueOf(curs.getString(4)), Integer.valueOf(TaskMonthNumAll[0]), Integer.valueOf(curs.getString(6)),
    					Integer.valueOf(curs.getString(7)), Integer.valueOf(curs.getString(8)), 0);
    			long TaskMillis = TaskCal.getTimeInMillis();
    			// Column 11 is TaskStrike. 0 means the task is active and draws AlarmON; any other
    			// value draws AlarmOFF.
    			int TaskActivState = curs.getInt(11);

    			HashMap<String, Object> temp = new HashMap<String, Object>();
    			temp.put("taskTime", TaskTime);
    			// Display date "day Name, year". The day is parsed first, so "05" shows as 5.
    			temp.put("taskDay", Integer.valueOf(curs.getString(6)) + " " + TaskMonthTxt + ", " + curs.getString(4));
    			temp.put("TaskPriority", curs.getInt(12));
    			temp.put("taskRepeat", curs.getString(10));
    			temp.put("task", curs.getString(1));
    			temp.put("taskBodyTxt", TaskB);
    			temp.put("TaskState", TaskStateString);
    			// The details icon is on only when the body is shown (state 1) and is not empty.
    			if (Integer.valueOf(TaskStateString) == 1 && TaskB.length() != 0) temp.put("photo", TaskDetailsON);
    			else temp.put("photo", TaskDetailsOFF);
    			temp.put("TaskActivate", TaskActivState == 0 ? AlarmON : AlarmOFF);
    			temp.put("TaskActivState", TaskActivState);

    			// The Passed and later lists span many days: their time carries the day of week, as
    			// in changeState; the week list shows the day of week in place of the date.
    			if (TaskMillis < Now)
    			{
    				// Passed and later tasks put the weekday before the time, as in "Day 07:05".
    				// Their adapters split on the space to convert to 12-hour.
    				temp.put("taskTime", TaskDayOfWeek + " " + TaskTime);
    				PassedTasks.add(temp);
    			}
    			else if (TaskMillis < TomorrowStart) TodayTasks.add(temp);
    			else if (TaskMillis < AfterTomorrowStart) DemainTasks.add(temp);
    			else if (TaskMillis < WeekEnd)
    			{
    				temp.put("taskDay", TaskDayOfWeek);
    				WeekTasks.add(temp);
    			}
    			else
    			{
    				temp.put("taskTime", TaskDayOfWeek + " " + TaskTime);
    				AllTasks.add(temp);
    			}
    		}
    	}
    	finally
    	{
    		curs.close();
    		myDbHelper.close();
    	}

    	// Each check array is allocated at its list's size with every entry false, so each refresh
    	// drops any selection.
    	PassedcheckBoxState = new boolean[PassedTasks.size()];
    	TodaycheckBoxState = new boolean[TodayTasks.size()];
    	DemaincheckBoxState = new boolean[DemainTasks.size()];
    	WeekcheckBoxState = new boolean[WeekTasks.size()];
    	checkBoxState = new boolean[AllTasks.size()];
    	// Each adapter uses its own row layout. The today and Demain lists share one that has no
    	// day field.
    	adapterPassed = new PassedCustomAdapter(activity, R.layout.passed_taskslistitems, PassedTasks);
    	adapterToday = new TodayCustomAdapter(activity, R.layout.today_taskslistitems, TodayTasks);
    	adapterDemain = new DemainCustomAdapter(activity, R.layout.today_taskslistitems, DemainTasks);
    	adapterWeek = new WeekCustomAdapter(activity, R.layout.taskslistitems, WeekTasks);
    	adapter = new CustomAdapter(activity, R.layout.taskslistitems, AllTasks);
    }

    /**
     * Cancels a task's notification and its scheduled broadcast: the notification id, the request
     * code and the broadcast's receiver are those the task was scheduled with (the negated row id;
     * TasksNotificationsReceiver for AlarmOrNotif 0, TasksAlarmsReceiver otherwise).
     */
    private void TaskDesactivate(NotificationManager TaskNm, AlarmManager alarmManagerTask, int AlarmOrNotifNum, int myidTask)
    {
    	// A PendingIntent matches the scheduled one when its component and request code are equal;
    	// extras are ignored in the match. This bare intent therefore finds and cancels the
    	// scheduled alarm.
    	Intent launchTask = new Intent(activity, AlarmOrNotifNum == 0 ? TasksNotificationsReceiver.class : TasksAlarmsReceiver.class);
    	// Also removes a notification that is already posted under the same negated id.
    	TaskNm.cancel(-myidTask);
    	alarmManagerTask.cancel(PendingIntent.getBroadcast(activity.getApplicationContext(), -myidTask, launchTask, 0));
    }

    /**
     * Toggles a task's details state (TaskState 0 and 1) for the row at cursor index position,
     * writes it back, and replaces the matching map in the list that is shown. Callers pass a
     * position already offset by the sizes of the earlier lists.
     */
    private void changeState(int position) 
    {    
    	DatabaseHelper myDbHelper = new DatabaseHelper(activity);
   
	    {
	    	// The query uses the same sort as Tasksupdate, so row "position" is the task behind
	    	// the tapped list item.
	    	String[] colonnesARecup = {"Tid", "TaskTitle", "TaskBody", "TaskState", "DateYear", "DateMonth", "DateDay", "DateHour", "DateMinute", "InTimeHour", "InTimeMinute", "DateDayOfWeek", "TaskRepeat", "RepeatNumber", "TaskStrike", "TaskPriority"};
	        Cursor curs = myDbHelper.getWritableDatabase().query("Taches", colonnesARecup, null, null, null, null, "DateYear asc, 0+DateMonth asc, 0+DateDay asc, 0+DateHour asc, 0+DateMinute asc, TaskTitle COLLATE NOCASE asc;", null);

		    try
			{ 
	            // An empty table leaves everything unchanged.
	            if(curs !=null && curs.getCount() >0)					                                        
	            {	    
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
				
				    // The weekday prefix matches the format Tasksupdate gives the passed and later
				    // lists.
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
			 
			        // The week list shows the weekday instead of the date, as in Tasksupdate.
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
					// 0 becomes 1 and turns the details icon on when there is a body; any other
					// value becomes 0 with the icon off.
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
		            myDbHelper.close();
		
		            if(PassedListTasks.isShown())
		            {
			        	// The passed list comes first, so its index equals the cursor position.
			        	PassedTasks.set(position, temp);  
			        	adapterPassed.notifyDataSetChanged();
		            }
		            else if(TodayListTasks.isShown())
		            {
		            	// The earlier lists are subtracted from the cursor index. With 2 passed
		            	// and 3 today tasks, today's item 1 arrives as position 3, and 3 - 2 gives
		            	// index 1.
		            	TodayTasks.set(position - PassedTasks.size(), temp);
			        	adapterToday.notifyDataSetChanged();				        	
		            }
		            else if(DemainListTasks.isShown())
		            {
			        	// The Demain index subtracts the passed and today counts.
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
		            	// Later tasks subtract all four earlier counts.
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
     * Toggles whether a task is scheduled. An active task (TaskStrike 0) becomes inactive, and its
     * alarm and notification are cancelled. An inactive task becomes active: any leftover is
     * cancelled and the alarm is set again from the stored date and repeat. The new TaskStrike is
     * then written and the shown list's map is replaced, as in changeState.
     */
    private void changeTaskState(int position) 
    {
		DatabaseHelper myDbHelper = new DatabaseHelper(activity);
	   
		{
		    // Column indexes below follow this array: TaskStrike is 14, AlarmOrNotif 15, Repeating
		    // 16, TaskRingPath 19, TaskRingType 20 and TaskPriority 21.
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
	       
					// Same display shapes as Tasksupdate uses for the shown list, so the replaced
					// map renders like its neighbours.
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
					
					// Active task: the map and the value to store are marked inactive, then the
					// alarm is cancelled.
					if(TaskActivState == 0)
					{
						temp.put("TaskActivate", AlarmOFF);
						TaskActivState = 1;
						TaskDesactivate(TaskNm, alarmManagerTask, AlarmOrNotifNum, myidTask);
						Toast.makeText(activity, TaskStr + " " + Disabled, Toast.LENGTH_SHORT).show();
					}
					else
					{
						// Cancelling first removes any alarm still registered under this id before
						// a new one is set.
						TaskDesactivate(TaskNm, alarmManagerTask, AlarmOrNotifNum, myidTask);
						TaskActivState = 0;
						temp.put("TaskActivate", AlarmON);
						String Repeatings = curs.getString(16);
						String TaskSoundCheck = curs.getString(17);
						String TaskVibrateCheck = curs.getString(18);
						// Repeating holds the repeat code, optionally followed by a space and a
						// count. "2" gives code 2 with count 1; "1 15" gives code 1 with count 15.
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
						// Month index taken from the "index-Name" form.
						int TaskMonthNum = Integer.valueOf(DateMonth.split("-")[0]);
						
						// Receiver choice: value 1 goes to TasksAlarmsReceiver with the ringtone
						// extras; any other value goes to the notification receiver.
						Intent launchNewTask = new Intent(activity, TasksNotificationsReceiver.class);
						if(AlarmOrNotifNum == 1)
						{
							launchNewTask = new Intent(activity, TasksAlarmsReceiver.class);
							launchNewTask.putExtra("TaskRingtone", TaskRingPath);
							launchNewTask.putExtra("TaskRingType", TaskRingType);
						}
						int RingState = 0;
						// RingState 1 tells the receiver that a ringtone path is stored.
						if(TaskRingPath != null) RingState = 1;
						
						Calendar ResetTasksCalendar = Calendar.getInstance();
						// The current millisecond is kept instead of 0 when the stored minute is
						// set.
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
						// Interval table in seconds: 1 is count minutes, 2 count hours, 3 to 5
						// count days, 6 a fixed 604800 (7 days), 7 count times 30 days and 8 a
						// fixed 31536000 (365 days). Code 0 or any other code leaves 0.
						if(Repeating != 0)
						{
							if(Repeating == 1) i = repeatNum * 60;
							else if(Repeating == 2) i = repeatNum * 60 * 60;
							else if(Repeating == 3) i = repeatNum * 60 * 60 * 24;
							else if(Repeating == 4) i = repeatNum * 60 * 60 * 24;
							else if(Repeating == 5) i = repeatNum * 60 * 60 * 24;
							else if(Repeating == 6) i = 604800L;
							else if(Repeating == 7) i = repeatNum * 60 * 60 * 24 * 30;
							else if(Repeating == 8) i = 31536000L;
						}
						
						// The negated row id is both the notification id and the request code.
						// TaskDesactivate and DeleteTasks cancel with this same key.
						launchNewTask.putExtra("TaskID", -myidTask);
						launchNewTask.putExtra("RingState", RingState);
						launchNewTask.putExtra("TaskTitle", TaskT);
						launchNewTask.putExtra("TaskBody", TaskB);
						launchNewTask.putExtra("Repeat", Repeating);
						launchNewTask.putExtra("AlarmOrNotif", AlarmOrNotifNum);
						launchNewTask.putExtra("SoundCheckCase", Integer.valueOf(TaskSoundCheck));
						launchNewTask.putExtra("VibrateCheckCase", Integer.valueOf(TaskVibrateCheck));
						launchNewTask.putExtra("RepeatSeconds", i);
						// FirstTime is 1 from API 19 on, as GetFirstTime returns.
						launchNewTask.putExtra("FirstTime", GetFirstTime());
						launchNewTask.putExtra("TaskPriority", TaskPriority);
						// FLAG_UPDATE_CURRENT keeps one PendingIntent per id and replaces its
						// extras with these.
						PendingIntent displayIntentAddTask = PendingIntent.getBroadcast(activity.getApplicationContext(), -myidTask, launchNewTask, PendingIntent.FLAG_UPDATE_CURRENT);
						
						long TaskTime1 = ResetTasksCalendar.getTimeInMillis();
						long CurentTime = System.currentTimeMillis();
						// Only a repeating task is moved forward. A one-time task keeps its stored
						// time even when that time has passed.
						if(Repeating != 0 && i > 0L)
						{
							// Move a past start time forward by whole repeat intervals
							if(TaskTime1 < CurentTime)
							{
								// X is one more than the whole intervals elapsed, less one when
								// the gap is an exact multiple. Start 10:00, now 10:25, interval
								// 10 minutes: diff is 25 minutes, div gives 2, X is 3, and the
								// next time is 10:30. With now at 10:20, X is 3 minus 1, so the
								// result is 10:20.
								long diff = CurentTime - TaskTime1;
								long I = i * 1000L;
								int X = div(diff, I) + 1;
								if(I > 0L && diff % I == 0L) X--;
								TaskTime1 += X * I;
							}
							SetMyTaskAlarm(alarmManagerTask, TaskTime1, displayIntentAddTask);
						}
						else SetMyTaskAlarm(alarmManagerTask, TaskTime1, displayIntentAddTask);
						
						Toast.makeText(activity, TaskStr + " " + Activated, Toast.LENGTH_SHORT).show();
					}
					
		            ContentValues updateTacheState = new ContentValues();
		            // SQLite column names ignore case, so "taskStrike" updates the TaskStrike
		            // column.
		            updateTacheState.put("taskStrike", Integer.valueOf(TaskActivState));
		            myDbHelper.getWritableDatabase().update("Taches", updateTacheState, "Tid=?", new String[]{TaskId});
		            myDbHelper.close();
		            // TaskActivState now holds the stored value: 0 for active, 1 for inactive.
		            temp.put("TaskActivState", TaskActivState);
                    
		            // As in changeState, the cursor index is reduced by the sizes of the lists
		            // before the shown one.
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
    
    /**
     * Whole quotient of m by n, truncated toward zero and cast to int. Returns 0 when n is 0
     * instead of throwing.
     */
    private int div(long m, long n)
    {
    	return n == 0L ? 0 : (int) (m / n);
    }




    /**
     * Deletes every checked task of the expanded list. For each one it cancels the notification
     * and scheduled broadcast under the negated id, deletes the row and removes the map, then it
     * resets that list's check array and count. Each call handles one list: the first shown in the
     * order passed, today, Demain, week, later.
     */
    private void DeleteTasks() {
        DatabaseHelper dbCon = new DatabaseHelper(activity);
        String[] colonnesARecup = {"Tid", "TaskTitle", "TaskState", "DateYear", "DateMonth", "DateDay", "DateHour",
                "DateMinute", "AlarmOrNotif"};

        // Cursor rows follow the lists' order: passed, today, tomorrow, this week, then the rest
        Cursor curs = dbCon.getWritableDatabase().query("Taches", colonnesARecup, null, null, null, null,
                "DateYear asc, 0+DateMonth asc, 0+DateDay asc, 0+DateHour asc, 0+DateMinute asc, TaskTitle COLLATE NOCASE asc;", null);

        try {
            if (curs != null) {
                int NumbPos;
                int num;
                if (PassedListTasks.isShown()) {
                    // num counts the maps still in the list. position = i - NumbPos + num is i
                    // minus the removals so far. With checks [true,false,true], index 0 is removed
                    // first; then i 2 maps to 1, the shifted place of the original third map.
                    num = PassedcheckBoxState.length;
                    NumbPos = PassedcheckBoxState.length;

                    for (int i = 0; i < NumbPos; i++) {
                        if(PassedcheckBoxState[i]){
                            // Passed rows come first in the query order, so the check index is the
                            // cursor row.
                            curs.moveToPosition(i);
                            int position = i - NumbPos + num;

                            String MyTid = curs.getString(0);

                            // Column 8 is AlarmOrNotif. 0 cancels the posted notification as well
                            // as the notification broadcast; any other value cancels the alarm
                            // broadcast.
                            int AlarmOrNotifNum = Integer.valueOf(curs.getString(8));

                            NotificationManager TaskNm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

                            AlarmManager alarmManagerTask = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);

                            int myidTask = Integer.valueOf(MyTid);

                            if (AlarmOrNotifNum==0) {
                                Intent launchTask = new Intent(activity, TasksNotificationsReceiver.class);

                                TaskNm.cancel(-myidTask);

                                // Flag 0 returns the existing PendingIntent for this component and
                                // request code, or a new one; either of them matches in cancel().
                                PendingIntent displayIntentTask = PendingIntent.getBroadcast(activity, -myidTask, launchTask, 0);

                                alarmManagerTask.cancel(displayIntentTask);
                            }else{
                                Intent launchTask = new Intent(activity, TasksAlarmsReceiver.class);

                                PendingIntent displayIntentTask = PendingIntent.getBroadcast(activity, -myidTask, launchTask, 0);
                                alarmManagerTask.cancel(displayIntentTask);
                            }
                            // Deleting by Tid removes exactly this task, even when titles repeat.
                            dbCon.getWritableDatabase().delete("Taches", "Tid=?", new String[]{MyTid});

                            PassedTasks.remove(position);
                            num--;
                        }
                    }
                    dbCon.close();
                    // A new array of the new size, with every entry unchecked, matches the
                    // shortened list for the adapter.
                    PassedcheckBoxState = new boolean[PassedTasks.size()];

                    adapterPassed.notifyDataSetChanged();
                    if (PassedTasks.size()<10)
                        NumberTaskPassed.setText(String.valueOf(" "+PassedTasks.size())+" ");
                    else
                        NumberTaskPassed.setText(String.valueOf(PassedTasks.size()));

                } else if (TodayListTasks.isShown()) {
                    num = TodaycheckBoxState.length;
                    NumbPos = TodaycheckBoxState.length;

                    for (int i = 0; i < NumbPos; i++) {
                        if(TodaycheckBoxState[i]){
                            // Today rows follow all passed rows in the query, so the cursor row
                            // adds PassedTasks.size(). The earlier lists do not change during this
                            // loop, so the offset stays fixed.
                            int cursorRow = i + PassedTasks.size();
                            int position = i - NumbPos + num;
                            curs.moveToPosition(cursorRow);

                            String MyTid = curs.getString(0);

                            int AlarmOrNotifNum = Integer.valueOf(curs.getString(8));

                            NotificationManager TaskNm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

                            AlarmManager alarmManagerTask = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);

                            int myidTask = Integer.valueOf(MyTid);

                            if (AlarmOrNotifNum==0) {
                                Intent launchTask = new Intent(activity, TasksNotificationsReceiver.class);

                                TaskNm.cancel(-myidTask);

                                PendingIntent displayIntentTask = PendingIntent.getBroadcast(activity, -myidTask, launchTask, 0);

                                alarmManagerTask.cancel(displayIntentTask);
                            }else{
                                Intent launchTask = new Intent(activity, TasksAlarmsReceiver.class);

                                PendingIntent displayIntentTask = PendingIntent.getBroadcast(activity, -myidTask, launchTask, 0);
                                alarmManagerTask.cancel(displayIntentTask);
                            }
                            dbCon.getWritableDatabase().delete("Taches", "Tid=?", new String[]{MyTid});

                            TodayTasks.remove(position);
                            num--;
                        }
                    }
                    dbCon.close();
                    TodaycheckBoxState = new boolean[TodayTasks.size()];

                    adapterToday.notifyDataSetChanged();
                    if (TodayTasks.size()<10)
                        NumberTaskToday.setText(String.valueOf(" "+TodayTasks.size())+" ");
                    else
                        NumberTaskToday.setText(String.valueOf(TodayTasks.size()));
                } else if (DemainListTasks.isShown()) {
                    num = DemaincheckBoxState.length;
                    NumbPos = DemaincheckBoxState.length;

                    for (int i = 0; i < NumbPos; i++) {
                        if(DemaincheckBoxState[i]){
                            // Demain rows follow the passed and today rows.
                            int cursorRow = i + PassedTasks.size() + TodayTasks.size();
                            int position = i - NumbPos + num;
                            curs.moveToPosition(cursorRow);

                            String MyTid = curs.getString(0);

                            int AlarmOrNotifNum = Integer.valueOf(curs.getString(8));

                            NotificationManager TaskNm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

                            AlarmManager alarmManagerTask = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);

                            int myidTask = Integer.valueOf(MyTid);

                            if (AlarmOrNotifNum==0) {
                                Intent launchTask = new Intent(activity, TasksNotificationsReceiver.class);

                                TaskNm.cancel(-myidTask);

                                PendingIntent displayIntentTask = PendingIntent.getBroadcast(activity, -myidTask, launchTask, 0);

                                alarmManagerTask.cancel(displayIntentTask);
                            }else{
                                Intent launchTask = new Intent(activity, TasksAlarmsReceiver.class);

                                PendingIntent displayIntentTask = PendingIntent.getBroadcast(activity, -myidTask, launchTask, 0);
                                alarmManagerTask.cancel(displayIntentTask);
                            }

                            dbCon.getWritableDatabase().delete("Taches", "Tid=?", new String[]{MyTid});

                            DemainTasks.remove(position);
                            num--;
                        }
                    }
                    dbCon.close();
                    DemaincheckBoxState = new boolean[DemainTasks.size()];

                    adapterDemain.notifyDataSetChanged();
                    if (DemainTasks.size()<10)
                        NumberTaskDemain.setText(String.valueOf(" "+DemainTasks.size())+" ");
                    else
                        NumberTaskDemain.setText(String.valueOf(DemainTasks.size()));
                } else if (WeekListTasks.isShown()) {
                    num = WeekcheckBoxState.length;
                    NumbPos = WeekcheckBoxState.length;

                    for (int i = 0; i < NumbPos; i++) {
                        if(WeekcheckBoxState[i]){
                            // Week rows follow the passed, today and Demain rows.
                            int cursorRow = i + PassedTasks.size() + TodayTasks.size() + DemainTasks.size();
                            int position = i - NumbPos + num;
                            curs.moveToPosition(cursorRow);

                            String MyTid = curs.getString(0);

                            int AlarmOrNotifNum = Integer.valueOf(curs.getString(8));

                            NotificationManager TaskNm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

                            AlarmManager alarmManagerTask = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);

                            int myidTask = Integer.valueOf(MyTid);

                            if (AlarmOrNotifNum==0) {
                                Intent launchTask = new Intent(activity, TasksNotificationsReceiver.class);

                                TaskNm.cancel(-myidTask);

                                PendingIntent displayIntentTask = PendingIntent.getBroadcast(activity, -myidTask, launchTask, 0);

                                alarmManagerTask.cancel(displayIntentTask);
                            }else{
                                Intent launchTask = new Intent(activity, TasksAlarmsReceiver.class);

                                PendingIntent displayIntentTask = PendingIntent.getBroadcast(activity, -myidTask, launchTask, 0);
                                alarmManagerTask.cancel(displayIntentTask);
                            }

                            dbCon.getWritableDatabase().delete("Taches", "Tid=?", new String[]{MyTid});

                            WeekTasks.remove(position);
                            num--;
                        }
                    }
                    dbCon.close();
                    WeekcheckBoxState = new boolean[WeekTasks.size()];

                    adapterWeek.notifyDataSetChanged();
                    if (WeekTasks.size()<10)
                        NumberTaskWeek.setText(String.valueOf(" "+WeekTasks.size())+" ");
                    else
                        NumberTaskWeek.setText(String.valueOf(WeekTasks.size()));
                } else if (ListTasks.isShown()){
                    num = checkBoxState.length;
                    NumbPos = checkBoxState.length;

                    for (int i = 0; i < NumbPos; i++) {
                        if(checkBoxState[i]){
                            // Later rows follow all four other lists.
                            int cursorRow = i + PassedTasks.size() + TodayTasks.size() + DemainTasks.size() + WeekTasks.size();
                            int position = i - NumbPos + num;
                            curs.moveToPosition(cursorRow);

                            String MyTid = curs.getString(0);

                            int AlarmOrNotifNum = Integer.valueOf(curs.getString(8));

                            NotificationManager TaskNm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

                            AlarmManager alarmManagerTask = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);

                            int myidTask = Integer.valueOf(MyTid);

                            if (AlarmOrNotifNum==0) {
                                Intent launchTask = new Intent(activity, TasksNotificationsReceiver.class);

                                TaskNm.cancel(-myidTask);

                                PendingIntent displayIntentTask = PendingIntent.getBroadcast(activity, -myidTask, launchTask, 0);

                                alarmManagerTask.cancel(displayIntentTask);
                            }else{
                                Intent launchTask = new Intent(activity, TasksAlarmsReceiver.class);

                                PendingIntent displayIntentTask = PendingIntent.getBroadcast(activity, -myidTask, launchTask, 0);
                                alarmManagerTask.cancel(displayIntentTask);
                            }

                            dbCon.getWritableDatabase().delete("Taches", "Tid=?", new String[]{MyTid});

                            AllTasks.remove(position);
                            num--;
                        }
                    }
                    dbCon.close();
                    checkBoxState = new boolean[AllTasks.size()];
                    adapter.notifyDataSetChanged();

                    if (AllTasks.size()<10)
                        NumberTaskAll.setText(String.valueOf(" "+AllTasks.size())+" ");
                    else
                        NumberTaskAll.setText(String.valueOf(AllTasks.size()));
                }
            }
        } finally {
            if (curs != null) {
                curs.close();
            }
        }

    }



    /**
     * Opens the task editor for the row at cursor index position, already offset by the earlier
     * lists, and passes every stored field as an extra. An empty table opens nothing.
     */
    private void PickTaskData(int position) {
        DatabaseHelper dbCon = new DatabaseHelper(activity);
        String[] colonnesARecup = {"Tid", "TaskTitle", "TaskBody", "TaskState", "DateYear", "DateMonth", "DateDay", "DateHour",
                "DateMinute", "InTimeHour", "InTimeMinute", "DateDayOfWeek", "AlarmOrNotif", "InTimeOrDate",
                "TaskSoundCheck", "TaskVibrateCheck", "Repeating", "RepeatNumber", "RepeatNumbPosition", "TaskRingPath", "TaskRingName", "TaskRingType", "TaskPriority"};

        Cursor curs = dbCon.getWritableDatabase().query("Taches", colonnesARecup, null, null, null, null,
                "DateYear asc, 0+DateMonth asc, 0+DateDay asc, 0+DateHour asc, 0+DateMinute asc, TaskTitle COLLATE NOCASE asc;", null);

        try {
            if (curs != null) {
                if (curs.getCount()>0) {
                    // Same sort as Tasksupdate, so the index picks the tapped task. Column indexes
                    // follow colonnesARecup: Repeating is 16, RepeatNumbPosition 18, TaskPriority
                    // 22.
                    curs.moveToPosition(position);

                    // Column indexes follow colonnesARecup, which has no RepeatNumber read, so the
                    // indexes skip 17; TaskState (3) is passed on as stored.
                    int myTid = curs.getInt(0);
                    String TaskTitle = curs.getString(1);
                    String TaskBody = curs.getString(2);
                    String DateYear = curs.getString(4);
                    String DateMonth = curs.getString(5);
                    String DateDay = curs.getString(6);
                    String DateHour = curs.getString(7);
                    String DateMinute = curs.getString(8);
                    String InTimeHour = curs.getString(9);
                    String InTimeMinute = curs.getString(10);
                    String DateDayOfWeek = curs.getString(11);
                    String AlarmOrNotif = curs.getString(12);
                    String InTimeOrDate = curs.getString(13);
                    int TaskSoundCheck = Integer.valueOf(curs.getString(14));
                    int TaskVibrateCheck = Integer.valueOf(curs.getString(15));
                    String Repeatings = curs.getString(16);
                    // Only the repeat code before any space is passed on.
                    int Repeating = Integer.valueOf(Repeatings.split(" ")[0]);
                    // RepeatNumbPosition is the zero-based spinner position of the repeat count,
                    // as SaveSpokenTask stores it.
                    int RepeatNumbPosition = Integer.valueOf(curs.getString(18));
                    String TaskRingPath = curs.getString(19);
                    String TaskRingName = curs.getString(20);
                    int TaskRingType = Integer.valueOf(curs.getString(21));
                    int TaskPriority = curs.getInt(22);

                    dbCon.close();
                    Intent ModifyTaskIntent = new Intent(activity, TaskModifyActivity.class);

                    ModifyTaskIntent.putExtra("TaskId", myTid);
                    ModifyTaskIntent.putExtra("TaskTitle", TaskTitle);
                    ModifyTaskIntent.putExtra("TaskBody", TaskBody);
                    ModifyTaskIntent.putExtra("TaskYear", DateYear);
                    ModifyTaskIntent.putExtra("TaskMonth", DateMonth);
                    ModifyTaskIntent.putExtra("TaskDay", DateDay);
                    ModifyTaskIntent.putExtra("TaskDayOfWeekStr", DateDayOfWeek);
                    ModifyTaskIntent.putExtra("TaskHour", DateHour);
                    ModifyTaskIntent.putExtra("TaskMinute", DateMinute);
                    ModifyTaskIntent.putExtra("TaskInHour", InTimeHour);
                    ModifyTaskIntent.putExtra("TaskInMinute", InTimeMinute);
                    // Numeric columns are parsed to int here, so a non-number in one of them
                    // throws before the editor opens.
                    ModifyTaskIntent.putExtra("NotifOrAlarm", Integer.valueOf(AlarmOrNotif));
                    ModifyTaskIntent.putExtra("TaskRingType", TaskRingType);
                    ModifyTaskIntent.putExtra("TaskRingPath", TaskRingPath);
                    ModifyTaskIntent.putExtra("TaskRingName", TaskRingName);
                    ModifyTaskIntent.putExtra("Repeating", Repeating);
                    ModifyTaskIntent.putExtra("RepeatNumbPosition", RepeatNumbPosition);
                    ModifyTaskIntent.putExtra("TaskSoundCheck", TaskSoundCheck);
                    ModifyTaskIntent.putExtra("TaskVibrateCheck", TaskVibrateCheck);
                    ModifyTaskIntent.putExtra("TaskVibrateCheck", TaskVibrateCheck);
                    ModifyTaskIntent.putExtra("InTimeOrDate", Integer.valueOf(InTimeOrDate));
                    ModifyTaskIntent.putExtra("TaskPriority", TaskPriority);
                    ModifyTaskIntent.putExtra("TaskState", curs.getString(3));

                    startActivity(ModifyTaskIntent);
                }
            }
        } finally {
            if (curs != null) {
                curs.close();
            }
        }
    }

    /**
     * Applies the title color, font and size to the five header texts, and adds a shadow when the
     * color position is 1 or 3. The parameter receives the titles color position.
     */
    private void ChangeTitlesColor(int TextColorPosition){
        LastTitlesColorID = TextColorIds.getResourceId(TextColorPosition, TitlesColors);
        SpaceBeforeTaskPassed.setTextColor(TtlChosenColor);
        SpaceBeforeTaskToday.setTextColor(TtlChosenColor);
        SpaceBeforeTaskDemain.setTextColor(TtlChosenColor);
        SpaceBeforeTaskWeek.setTextColor(TtlChosenColor);
        SpaceBeforeAllTask.setTextColor(TtlChosenColor);
        SpaceBeforeTaskPassed.setTypeface(TitlesFont);
        SpaceBeforeTaskToday.setTypeface(TitlesFont);
        SpaceBeforeTaskDemain.setTypeface(TitlesFont);
        SpaceBeforeTaskWeek.setTypeface(TitlesFont);
        SpaceBeforeAllTask.setTypeface(TitlesFont);
        SpaceBeforeTaskPassed.setTextSize(TypedValue.COMPLEX_UNIT_PX, TitleSizeID);
        SpaceBeforeTaskToday.setTextSize(TypedValue.COMPLEX_UNIT_PX, TitleSizeID);
        SpaceBeforeTaskDemain.setTextSize(TypedValue.COMPLEX_UNIT_PX, TitleSizeID);
        SpaceBeforeTaskWeek.setTextSize(TypedValue.COMPLEX_UNIT_PX, TitleSizeID);
        SpaceBeforeAllTask.setTextSize(TypedValue.COMPLEX_UNIT_PX, TitleSizeID);

        if (TextColorPosition==1 || TextColorPosition==3) {
             SpaceBeforeTaskPassed.setShadowLayer(1f, getMyColor(activity, TitlesColors), 0.0f, 0);
             SpaceBeforeTaskToday.setShadowLayer(1f, getMyColor(activity, TitlesColors), 0.0f, 0);
             SpaceBeforeTaskDemain.setShadowLayer(1f, getMyColor(activity, TitlesColors), 0.0f, 0);
             SpaceBeforeTaskWeek.setShadowLayer(1f, getMyColor(activity, TitlesColors), 0.0f, 0);
             SpaceBeforeAllTask.setShadowLayer(1f, getMyColor(activity, TitlesColors), 0.0f, 0);
        }
    }
	
		// Positions 0-3 are the built-in typefaces; higher positions load a font file from the assets
		private Typeface GetFont(int FontPosition) {
			
			Typeface titlefontTest = Typeface.DEFAULT;
			
			if (FontPosition != 0) {
				
				if (FontPosition == 1) {
					titlefontTest = Typeface.SERIF;
				} else if (FontPosition == 2) {
					titlefontTest = Typeface.SANS_SERIF;
				} else if (FontPosition == 3) {
					titlefontTest = Typeface.MONOSPACE;
				} else {
					
					String typeFaceName = TextFontIds[FontPosition];
					
					try {
						titlefontTest = Typeface.createFromAsset(activity.getApplicationContext().getAssets(), typeFaceName);
					} catch (Exception e) {
						// A font file that cannot be loaded falls back to sans serif instead of
						// failing.
						titlefontTest = Typeface.SANS_SERIF;
					}
				}
			}
			
			return titlefontTest;
		}
	
			 /**
			  * Reapplies the expanded state of list 1 to 5 (passed, today, Demain, week, later):
			  * the same visibility, params and FullView that the header's opening branch sets.
			  * Other values change nothing.
			  */
			 private void ShowSelectedList(final int position) {
			
				switch (position) {
					
					case 1: // Passed Tasks
						
						PassedListTasks.setVisibility(View.VISIBLE);
						LayoutBeforeTodayTasks.setVisibility(View.GONE);
						LayoutBeforeDemainTasks.setVisibility(View.GONE);
						LayoutBeforeWeekTasks.setVisibility(View.GONE);
						LayoutBeforeAllTasks.setVisibility(View.GONE);
						
						TodayListTasks.setVisibility(View.GONE);
						DemainListTasks.setVisibility(View.GONE);
						WeekListTasks.setVisibility(View.GONE);
						ListTasks.setVisibility(View.GONE);
						
						FullView = true;
						
						SetLandscapeConfig(FullView);	
						
						break;
						
					case 2:
						
						TodayListTasks.setVisibility(View.VISIBLE);
						LayoutBeforeTodayTasks.setLayoutParams(layoutParams); 
						LayoutBeforePassedTasks.setVisibility(View.GONE);
						LayoutBeforeDemainTasks.setVisibility(View.GONE);
						LayoutBeforeWeekTasks.setVisibility(View.GONE);
						LayoutBeforeAllTasks.setVisibility(View.GONE);
						
						PassedListTasks.setVisibility(View.GONE);
						DemainListTasks.setVisibility(View.GONE);
						WeekListTasks.setVisibility(View.GONE);
						ListTasks.setVisibility(View.GONE);
						
						FullView = true;
						
						SetLandscapeConfig(FullView);	
						
						break;
						
					case 3:
						
						DemainListTasks.setVisibility(View.VISIBLE);
						LayoutBeforeDemainTasks.setLayoutParams(layoutParams);
						LayoutBeforePassedTasks.setVisibility(View.GONE);
						LayoutBeforeTodayTasks.setVisibility(View.GONE);
						LayoutBeforeWeekTasks.setVisibility(View.GONE);
						LayoutBeforeAllTasks.setVisibility(View.GONE);
						
						PassedListTasks.setVisibility(View.GONE);
						TodayListTasks.setVisibility(View.GONE);
						WeekListTasks.setVisibility(View.GONE);
						ListTasks.setVisibility(View.GONE);
						
						FullView = true;
						
						SetLandscapeConfig(FullView);	
						
						break;
						
					case 4:
						
						WeekListTasks.setVisibility(View.VISIBLE);
						LayoutBeforeWeekTasks.setLayoutParams(layoutParams);
						LayoutBeforePassedTasks.setVisibility(View.GONE);
						LayoutBeforeTodayTasks.setVisibility(View.GONE);
						LayoutBeforeDemainTasks.setVisibility(View.GONE);
						LayoutBeforeAllTasks.setVisibility(View.GONE);
						PassedListTasks.setVisibility(View.GONE);
						TodayListTasks.setVisibility(View.GONE);
						DemainListTasks.setVisibility(View.GONE);
						ListTasks.setVisibility(View.GONE);
						
						FullView = true;
						
						SetLandscapeConfig(FullView);	
						
						break;
						
					case 5:
						
						ListTasks.setVisibility(View.VISIBLE);
						LayoutBeforeAllTasks.setLayoutParams(layoutParams);
						LayoutBeforePassedTasks.setVisibility(View.GONE);
						LayoutBeforeTodayTasks.setVisibility(View.GONE);
						LayoutBeforeDemainTasks.setVisibility(View.GONE);
						LayoutBeforeWeekTasks.setVisibility(View.GONE);
						PassedListTasks.setVisibility(View.GONE);
						TodayListTasks.setVisibility(View.GONE);
						DemainListTasks.setVisibility(View.GONE);
						WeekListTasks.setVisibility(View.GONE);
						
						FullView = true;
						
						SetLandscapeConfig(FullView);	
						
						break;
						
					}
				
				}
		
		/**
		 * Asks a speech recognizer for a spoken time under request code 387, and onActivityResult
		 * parses the result. Without a recognizer app, startActivityForResult throws
		 * ActivityNotFoundException and a toast is shown instead.
		 */
		private void VoiceRecognitionStart() {
			
			String SpeakHourMinute = getString(R.string.SpeakHourMinute);	
			
			 try {
									
					Intent TalkAlarmintent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		        	TalkAlarmintent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
		                    RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		        	TalkAlarmintent.putExtra(RecognizerIntent.EXTRA_PROMPT, SpeakHourMinute);
		            startActivityForResult(TalkAlarmintent, 387);
		            
				} catch (ActivityNotFoundException e) {
					
					String NoVoice = getString(R.string.NoVoiceDetected);
					Toast.makeText(activity, NoVoice, Toast.LENGTH_LONG).show();
				}
	
			
			
			
		}
		
		/**
		 * Handles both speech requests. For 387, each candidate phrase is split on spaces and
		 * checked in turn, and the first phrase with a valid hour opens ShowSetDialog. For 369,
		 * the candidates are listed in the open voice dialog.
		 */
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			
			if (requestCode == 387 && resultCode == Activity.RESULT_OK) {

									ArrayList<String> SpokenSetList = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
									int SpokenHourListLength = SpokenSetList.size();
									int SpeakType = 0;
									// Defaults: hour 8 is replaced only by a valid hour, minute 0
									// only by a valid minute.
									int SpeakH = 8;
									int SpeakMin = 0;
			
									for (int i = 0; i < SpokenHourListLength; i++) {
										// Two words are read as hour and minute, so "7 30" gives
										// 07:30. Other word counts are handled below, and any
										// other length is skipped.
										String[] HourMinAll = SpokenSetList.get(i).split(" ");
										
									int Test = 0;
									
								if (HourMinAll.length == 2) {	
									
									
									String VoiceHour = HourMinAll[0];
									String VoiceMin = HourMinAll[1];
			
									
									
									if (TryParseInt(VoiceHour)) {
									
									int MyHour = Integer.valueOf(VoiceHour);
									
									// An hour counts only from 0 to 23, since TryParseInt already
									// rejects negatives. Test marks that this phrase supplied an
									// hour.
									if (MyHour < 24) { SpeakH = MyHour; Test = 1; }
									
									
									} 	
									
									
									if (TryParseInt(VoiceMin)) {
										
									int MyMinute = Integer.valueOf(VoiceMin);
									// A minute from 0 to 59 is kept even when the hour failed, so
									// it carries over to a later phrase whose own minute is
									// invalid.
									if (MyMinute < 60) SpeakMin = MyMinute; 
										
								    }	
									
									
									
								} else if(HourMinAll.length == 3) {
									
									// Three words: the second and third are the hour and minute,
									// as in "at 7 30".
									String VoiceHour = HourMinAll[1];
									String VoiceMin = HourMinAll[2];
									
									
									if (TryParseInt(VoiceHour)) {
									
									int MyHour = Integer.valueOf(VoiceHour);
									
									if (MyHour < 24) { SpeakH = MyHour; Test = 1; }
		                   
									
									} 
									
									if (TryParseInt(VoiceMin)) {
										
									int MyMinute = Integer.valueOf(VoiceMin);
									if (MyMinute < 60) SpeakMin = MyMinute; 
										
								    }	
									
								} else if (HourMinAll.length == 4) {
									
									// Four words: the second and fourth are the hour and minute,
									// skipping a joining word in the third place.
									String VoiceHour = HourMinAll[1];
									String VoiceMin = HourMinAll[3];
									
									
									if (TryParseInt(VoiceHour)) {
									
									int MyHour = Integer.valueOf(VoiceHour);
									
									if (MyHour < 24) { SpeakH = MyHour; Test = 1; }
									} 
									
									
									
									if (TryParseInt(VoiceMin)) {
										
									int MyMinute = Integer.valueOf(VoiceMin);
									if (MyMinute < 60)SpeakMin = MyMinute; 
										
								    }	
									
									
								}
					
								// SpeakType 0 selects task mode in ShowSetDialog, and position -1
								// allows its help button.
								if ( Test == 1 ) {
										
									
									ShowSetDialog(SpeakType, SpeakH, SpeakMin, -1);
									
									break;
									
								} else if(i == SpokenHourListLength-1) {
										  
									  // The warning appears only after the last phrase fails; an
									  // empty result list shows nothing.
									  String SpeakWarningShow = getResources().getString(R.string.SpeakWarning);
									  
									  Toast.makeText(activity, SpeakWarningShow, Toast.LENGTH_LONG).show();	  
									
								}
								
			}
									
			} else if (requestCode == 369 && resultCode == Activity.RESULT_OK) {
				
				matchesSpeachTask = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				// SpokenwordsList belongs to the voice dialog built by ShowSetDialog, which
				// started this request.
				SpokenwordsList.setVisibility(View.VISIBLE);		    		
	    		SpokenwordsList.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
	    						matchesSpeachTask));
	    		
				
			}
		
		}
		
		/**
		 * True for text that Integer.parseInt accepts with a value of 0 or more. "08" passes;
		 * "-3", "7.5" and words fail.
		 */
		private boolean TryParseInt(String MyString) {
			
			boolean retVal = false;
			
			  try {
				
			    int TestValue = Integer.parseInt(MyString);
			    
			    if (TestValue > -1) retVal = true;
			    
			  } catch (NumberFormatException nfe) {
			  }
			return retVal;
		}
	
	    /**
	     * Reloads the lists synchronously when DateTask.AddNewTask is nonzero, then reapplies the
	     * layout for the current orientation.
	     */
	    @Override
	public void onResume() {
		super.onResume();
		
		// A pending new or edited task flag (the task editor sets 2) triggers a refresh once and is
		// then cleared so later resumes do not repeat it.
		if (DateTask.AddNewTask != 0) {
		
			 Tasksupdate();
			 
			 TaskUpdatefinish();
			 
			 DateTask.AddNewTask = 0;
		 
		 }
		
			 // Passing the current configuration reuses the orientation logic of
			 // onConfigurationChanged.
			 Configuration newOrientation = getResources().getConfiguration();
				onConfigurationChanged(newOrientation);
	
		
	}
	
	    /**
	     * Lays out for the current orientation. In landscape, an expanded list stacks Part1 over
	     * Part2 at full width; otherwise the parts sit side by side with weight 0.5 each and an
	     * 8dp gap to the right of Part1. In portrait only the week header's top margin changes.
	     */
	    private void SetLandscapeConfig(boolean FullView) {
	    	
	    	Configuration taskOrientationConfig = getResources().getConfiguration();
	    	
	    	TasknewOrientation = taskOrientationConfig.orientation;	
	    	
	    	if(TasknewOrientation == Configuration.ORIENTATION_LANDSCAPE) {
	    		
	    		if (FullView) {
	    		 
	    			if(TaskLandParams1 == null) { 
	    		
	    		    TaskLandParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
	  		                         LinearLayout.LayoutParams.WRAP_CONTENT);
	    		    
	    		  } 
	    			
	    			TasksOrder.setOrientation(LinearLayout.VERTICAL);
	    			
	    			Part1.setLayoutParams(TaskLandParams1);
	    			Part2.setLayoutParams(TaskLandParams1);
	    			
	    		} else {
	    			
	    			if(TaskLandParams02 == null) { 
	    		        
	    		    // Width 0 with weight 0.5 splits the row evenly between the two parts.
	    		    TaskLandParams02 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,
	    		    		                                                                             (float) 0.50);
	    		    
	    		  }
	    			
	    			if (pxel == 0) {
	    		
	    		        Resources r = getResources();
	    		        pxel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, 
	    		        		r.getDisplayMetrics());
	    		        
	    			}
	    			
	    			if(TaskLandParams01 == null) { 
	    					
	    				TaskLandParams01 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,
									                                                                   	 (float) 0.50);
	    		    
	    				// The gap is added once, when the params are created, so it keeps the
	    				// pixel value of that moment.
	    				TaskLandParams01.setMargins(0, 0, pxel, 0);
					
				}
	    			
	    		TasksOrder.setOrientation(LinearLayout.HORIZONTAL);
	    		
	    		Part1.setLayoutParams(TaskLandParams01);
	    		Part2.setLayoutParams(TaskLandParams02);
	    			
	    		}	
	    		
	    		LayoutBeforeWeekTasks.setLayoutParams(layoutParams);
	    	
	    	} else {
	    		
	    		// Both headers shown means no list is expanded, so the week header keeps its 8dp
	    		// top gap; otherwise the margin-less params are used.
	    		if (LayoutBeforeWeekTasks.isShown() && LayoutBeforeTodayTasks.isShown()) {
	    			
	    			LayoutBeforeWeekTasks.setLayoutParams(layoutParams2);
	    			
	    		} else {
	    			
	    			LayoutBeforeWeekTasks.setLayoutParams(layoutParams);
	    			
	    		}
	    	}
	    }
	
		/**
		 * Dispatches on the new orientation. Any exception is ignored, for example a null layout
		 * field before the views are bound.
		 */
		@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		try {
		
		TasknewOrientation = newConfig.orientation;	
	    	
	    	if(TasknewOrientation == Configuration.ORIENTATION_LANDSCAPE) {
	    		
	    		SetLandscapeConfig();
	    		
				
				} else {
					
					SetPortraitConfig();
					
				}
		} catch (Exception e) {}
		
		
		
	}
		
		/**
		 * Landscape layout without an orientation check, chosen by onConfigurationChanged. Same
		 * arrangement as the other overload, except the side-by-side params are MATCH_PARENT wide
		 * with weight 0.5. The cached fields are shared, so whichever overload runs first sets
		 * their widths.
		 */
		private void SetLandscapeConfig() {
			
			
			if (FullView) {
		    		 
		    			if(TaskLandParams1 == null) { 
		    		
		    		    TaskLandParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
		  		                         LinearLayout.LayoutParams.WRAP_CONTENT);
		    		    
		    		  } 
		    			
		    			TasksOrder.setOrientation(LinearLayout.VERTICAL);
		    			
		    			Part1.setLayoutParams(TaskLandParams1);
		    			Part2.setLayoutParams(TaskLandParams1);
		    			
		    		} else {
		    			
		    			if (pxel == 0) {
		    		
		    		        Resources r = getResources();
		    		        pxel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, 
		    		        		r.getDisplayMetrics());
		    		        
		    			}
		    			
		    			if(TaskLandParams02 == null) { 
		    		        
		    		    TaskLandParams02 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
		    		    		LinearLayout.LayoutParams.MATCH_PARENT, (float) 0.50);
		    		    
		    		  }
		    			
		    			if(TaskLandParams01 == null) { 
    					
    				TaskLandParams01 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
								LinearLayout.LayoutParams.MATCH_PARENT, (float) 0.50);
    		    
    				TaskLandParams01.setMargins(0, 0, pxel, 0);
				
			}
					
		    		TasksOrder.setOrientation(LinearLayout.HORIZONTAL);
		    		
		    		Part1.setLayoutParams(TaskLandParams01);
		    		
		    		Part2.setLayoutParams(TaskLandParams02);
		    			
		    		}	
		    		
		    		LayoutBeforeWeekTasks.setLayoutParams(layoutParams);
			
		}
		
		/**
		 * Stacks Part1 over Part2 at full width. The week header keeps its top gap only while no
		 * list is expanded.
		 */
		private void SetPortraitConfig() {
			
			if(TaskPortParams01 == null) { 
				
	    		TaskPortParams01 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
	  		                         LinearLayout.LayoutParams.WRAP_CONTENT);
	    		    
	    		  } 
			
			TasksOrder.setOrientation(LinearLayout.VERTICAL);
			
			if (LastTasksList == 0) {
			
			LayoutBeforeWeekTasks.setLayoutParams(layoutParams2);
			
			} else {
				
				LayoutBeforeWeekTasks.setLayoutParams(layoutParams);
				
			}
			
			Part1.setLayoutParams(TaskPortParams01);
			Part2.setLayoutParams(TaskPortParams01);
			
		}

	/**
	 * Builds the voice task dialog from add_spoken_dialog: the spoken time shown as text, a title
	 * field with its own recognizer button, an optional body, and Add and cancel buttons. SpokenHr
	 * and SpokenMin hold the time in 24-hour form for Add, while the text fields show it in the
	 * chosen format.
	 */
	private void ShowSetDialog(int SpeakType, int SpeakH, int SpeakMin, int position) {
		// Stored before the 12-hour display code changes SpeakH, so SpokenHr keeps the 24-hour
		// value.
		SpokenHr = SpeakH;
		SpokenMin = SpeakMin;
		LayoutInflater factory = LayoutInflater.from(activity);
		final View SpokenAddDialog = factory.inflate(R.layout.add_spoken_dialog, null);
		TextColorPosition = MySharedPreferences.readInteger(activity, "TextColor", 0);
		LastTxtColorID = TextColorIds.getResourceId(TextColorPosition,TitlesColors);
		// SpokenType gets the alarm prompt here and is overwritten further down with the task
		// prompt, since SpokenType1 is the same view.
		TextView SpokenType = SpokenAddDialog.findViewById(R.id.SpeakType);
		SpeakAtOrInStateAlarm = MySharedPreferences.readInteger(activity,"AtTimeOrInTimeNum", 0);
		String SpeakToSetAlarmTxt = getResources().getString(R.string.SpeakToSetAlarm);

		SpokenType.setText(SpeakToSetAlarmTxt);
		//Tasks
		SpeakAtOrInStateTask = MySharedPreferences.readInteger(activity,"TaskTimeCheckState", 0);
		final TextView SpokenType1 = SpokenAddDialog.findViewById(R.id.SpeakType);
		final ImageView SpeachBtnTasks = SpokenAddDialog.findViewById(R.id.SpeachBtnTasks);
		final ImageView DeleteBtnTasks = SpokenAddDialog.findViewById(R.id.DeleteTextBtn);
		final ImageView CopyBtnTasks = SpokenAddDialog.findViewById(R.id.CopyTextBtn);
		final EditText SpeachTaskTitle = SpokenAddDialog.findViewById(R.id.SpokenTaskTitle);
		final EditText SpeachTaskBody = SpokenAddDialog.findViewById(R.id.SpokenTaskBody);
		final CheckBox CheckTaskDetails = SpokenAddDialog.findViewById(R.id.CheckBoxTaskDetails);
		LinearLayout LayoutSpeakTime = SpokenAddDialog.findViewById(R.id.LayoutSpeakTime);
		LinearLayout SpokenTaskTitleL = SpokenAddDialog.findViewById(R.id.SpokenTaskTitleLayout);
		LinearLayout SpokenTaskDetailsL = SpokenAddDialog.findViewById(R.id.TaskDetailsLayout);
		SpokenHour = SpokenAddDialog.findViewById(R.id.SpeakHourTxt);
		SpokenMinute = SpokenAddDialog.findViewById(R.id.SpeakMinuteTxt);
		final TextView speakAtOrIn = SpokenAddDialog.findViewById(R.id.SpeakAtOrInTxt);
		ImageView  SpeakHelpBtn = SpokenAddDialog.findViewById(R.id.AlarmSpeakHelpBtn);
		TextView speakPointsTxt = SpokenAddDialog.findViewById(R.id.SpeakPointsTxt);
		SpokenType1.setTextColor(TxtChosenColor);
		SpokenHour.setTextColor(TxtChosenColor);
		SpokenMinute.setTextColor(TxtChosenColor);
		speakPointsTxt.setTextColor(TxtChosenColor);
		speakAtOrIn.setTextColor(TxtChosenColor);
		CheckTaskDetails.setTextColor(TxtChosenColor);
		SpokenType1.setTypeface(TextFont);
		SpokenHour.setTypeface(TextFont);
		SpokenMinute.setTypeface(TextFont);
		speakPointsTxt.setTypeface(TextFont);
		speakAtOrIn.setTypeface(TextFont);
		CheckTaskDetails.setTypeface(TextFont);
		SpokenHour.setTextSize(TypedValue.COMPLEX_UNIT_PX, TitleSizeID);
		SpokenMinute.setTextSize(TypedValue.COMPLEX_UNIT_PX, TitleSizeID);
		speakPointsTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, TitleSizeID);
		speakAtOrIn.setTextSize(TypedValue.COMPLEX_UNIT_PX, TitleSizeID);
		SpokenType1.setTextSize(TypedValue.COMPLEX_UNIT_PX, TitleSizeID);
		CheckTaskDetails.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		// Kept in a field so that the result of request 369 can fill it. It stays hidden until
		// candidates arrive.
		SpokenwordsList = SpokenAddDialog.findViewById(R.id.TasksListSpeach);
		SpokenwordsList.setVisibility(View.GONE);
		String curHourText=String.valueOf(SpeakH);
		String curMinuteText=String.valueOf(SpeakMin);
		StartAMorPMStr = mAmString;
		// 24-hour display (or a relative "in" time); otherwise 12-hour with AM/PM
		if (TimeFormat || SpeakAtOrInStateAlarm==1 && SpeakType==1 || SpeakAtOrInStateTask==0 && SpeakType==0) {
			// A negative value leaves the text from the layout. Values below 10 get a leading
			// zero, so 7 shows as "07".
			if (SpeakH >= 0) {
				if (SpeakH <10) {
					SpokenHour.setText("0" + curHourText);
				} else SpokenHour.setText(curHourText);
			}
			if (SpeakMin >= 0) {
				if (SpeakMin <10) {
					SpokenMinute.setText("0" + curMinuteText);
				} else SpokenMinute.setText(curMinuteText);
			}
		} else {
			// 12-hour display: 0 shows as 12 AM, 12 as 12 PM, 15 as 03 PM and 9 as 09 AM. The
			// minute field carries the AM/PM label, which TimePickerSel later reads back.
			if (SpeakH==0) {
				curHourText="12";
			} else if (SpeakH >= 12) {
				StartAMorPMStr = mPmString;
				if (SpeakH >12) {
					SpeakH=SpeakH-12;
				}
				curHourText=String.valueOf(SpeakH);
			}
			if (SpeakH > 0 && SpeakH <10) {
				curHourText="0"+String.valueOf(SpeakH);
			}
			if (SpeakMin <10) {
				curMinuteText="0"+String.valueOf(SpeakMin);
			}
			SpokenHour.setText(curHourText);
			SpokenMinute.setText(curMinuteText+" "+StartAMorPMStr);
		}
		// Tapping the time opens a picker, which writes back both the text fields and SpokenHr and
		// SpokenMin.
		LayoutSpeakTime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TimePickerSel(SpeakType);
			}
		});
		final boolean ShowHelpState = MySharedPreferences.readBoolean(activity,"ShowHelpState", true);
		// The help button works only when help is enabled (default true) and the dialog came from
		// the speech path, position -1 or less. Otherwise it is hidden.
		if (ShowHelpState && position<= -1) {
			SpeakHelpBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (SpeakDisplayHelp==0) {
						SpeakDisplayHelp=1;
						LayoutInflater li = LayoutInflater.from(activity);
						View SpeakHelpDialog = li.inflate(R.layout.speach_help_dialog, null);
						TextColorPosition = MySharedPreferences.readInteger(activity, "TextColor", 0);
						LastTxtColorID = TextColorIds.getResourceId(TextColorPosition,TitlesColors);
						TextView SpeachHelpTitle = SpeakHelpDialog.findViewById(R.id.SpeachHelpTitle);
						TextView SpeachHelpTitle2 = SpeakHelpDialog.findViewById(R.id.SpeachHelpTitle2);
						TextView SpeachHelpTitle01 = SpeakHelpDialog.findViewById(R.id.SpeachHelpTitle01);
						TextView SpeachHelpTitle03 = SpeakHelpDialog.findViewById(R.id.SpeachHelpTitle03);
						TextView SpeachHelpTitle3 = SpeakHelpDialog.findViewById(R.id.SpeachHelpTitle3);
						TextView SpeachHelpTitle4 = SpeakHelpDialog.findViewById(R.id.SpeachHelpTitle4);
						TextView	SpeachHelpTitle5= SpeakHelpDialog.findViewById(R.id.SpeachHelpTitle5);
						TextView SpeachHelpTitle7 = SpeakHelpDialog.findViewById(R.id.SpeachHelpTitle7);
						TextView SpeachHelpTitle8 = SpeakHelpDialog.findViewById(R.id.SpeachHelpTitle8);
						TextView SpeachHelpTitle08 = SpeakHelpDialog.findViewById(R.id.SpeachHelpTitle08);
						TextView SpeachHelpTitle18 = SpeakHelpDialog.findViewById(R.id.SpeachHelpTitle18);
						TextView SpeachHelpTitle9 = SpeakHelpDialog.findViewById(R.id.SpeachHelpTitle9);
						SpeachHelpTitle.setTextColor(TxtChosenColor);
						SpeachHelpTitle2.setTextColor(TxtChosenColor);
						SpeachHelpTitle01.setTextColor(TxtChosenColor);
						SpeachHelpTitle03.setTextColor(TxtChosenColor);
						SpeachHelpTitle3.setTextColor(TxtChosenColor);
						SpeachHelpTitle4.setTextColor(TxtChosenColor);
						SpeachHelpTitle5.setTextColor(TxtChosenColor);
						SpeachHelpTitle9.setTextColor(TxtChosenColor);
						SpeachHelpTitle7.setTextColor(TxtChosenColor);
						SpeachHelpTitle8.setTextColor(TxtChosenColor);
						SpeachHelpTitle08.setTextColor(TxtChosenColor);
						SpeachHelpTitle18.setTextColor(TxtChosenColor);
						SpeachHelpTitle.setTypeface(TextFont);
						SpeachHelpTitle2.setTypeface(TextFont);
						SpeachHelpTitle01.setTypeface(TextFont);
						SpeachHelpTitle03.setTypeface(TextFont);
						SpeachHelpTitle3.setTypeface(TextFont);
						SpeachHelpTitle4.setTypeface(TextFont);
						SpeachHelpTitle5.setTypeface(TextFont);
						SpeachHelpTitle9.setTypeface(TextFont);
						SpeachHelpTitle7.setTypeface(TextFont);
						SpeachHelpTitle8.setTypeface(TextFont);
						SpeachHelpTitle08.setTypeface(TextFont);
						SpeachHelpTitle18.setTypeface(TextFont);
						SpeachHelpTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
						SpeachHelpTitle2.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
						SpeachHelpTitle01.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
						SpeachHelpTitle03.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
						SpeachHelpTitle3.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
						SpeachHelpTitle4.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
						SpeachHelpTitle5.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
						SpeachHelpTitle9.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
						SpeachHelpTitle7.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
						SpeachHelpTitle8.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
						SpeachHelpTitle08.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
						SpeachHelpTitle18.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
						AlertDialog.Builder SpeachDialogHelp = new AlertDialog.Builder(activity);
						SpeachDialogHelp.setView(SpeakHelpDialog);
						String HelpDialogTitle = getString(R.string.Help);
						SpeachDialogHelp.setTitle(HelpDialogTitle);
						String Ok = getString(R.string.Ok);
						SpeachDialogHelp.setNegativeButton(Ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,  int whichButton) {
								SpeakDisplayHelp=0;
								dialog.cancel();
							}
						});
						SpeachDialogHelp.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								SpeakDisplayHelp=0;
							}});
						SpeachDialogHelp.create();
						SpeachDialogHelp.show();
					}
				}});
		} else {
			SpeakHelpBtn.setVisibility(View.GONE);
		}
		// When no activity can handle speech recognition, the title's microphone button is
		// disabled.
		PackageManager pm = activity.getPackageManager();
		List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
		if (activities.size()==0) {
			SpeachBtnTasks.setEnabled(false);
		}
		// Re-read so that the Add button passes the current task mode. The label is AlarmInTime
		// for mode 0 and AlarmAtTime otherwise.
		SpeakAtOrInStateTask =MySharedPreferences.readInteger(activity,"TaskTimeCheckState", 0);
		if (SpeakAtOrInStateTask==0) {
			String AlarmInTime = getString(R.string.AlarmInTime);
			speakAtOrIn.setText(AlarmInTime);
		} else {
			String AlarmAtTime = getString(R.string.AlarmAtTime);
			speakAtOrIn.setText(AlarmAtTime);
		}
		SpeachBtnTasks.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startVoiceTaskTitle();
			}});
		SpokenwordsList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// matchesSpeachTask is filled by the 369 result before this list becomes visible,
				// so the tapped index is within it.
				SpeachTaskTitle.setText(matchesSpeachTask.get(position));
				SpokenwordsList.setVisibility(View.GONE);
			}});
		String SpeakToSetTaskTxt = getString(R.string.SpeakToSetTask);
		SpokenType1.setText(SpeakToSetTaskTxt);
		// The body field and copy button stay hidden until the details box is checked.
		SpeachTaskBody.setVisibility(View.GONE);
		CopyBtnTasks.setVisibility(View.GONE);
		SpokenTaskTitleL.setVisibility(View.VISIBLE);
		SpokenTaskDetailsL.setVisibility(View.VISIBLE);
		DeleteBtnTasks.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SpeachTaskTitle.setText("");
			}
		});
		// Returning false leaves the press unconsumed, so the normal click follows and clears the
		// title too. The body is cleared only while the details box is checked.
		DeleteBtnTasks.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (CheckTaskDetails.isChecked()) {
					SpeachTaskBody.setText("");
				}
				return false;
			}});
		CheckTaskDetails.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (CheckTaskDetails.isChecked()) {
					SpeachTaskBody.setVisibility(View.VISIBLE);
					CopyBtnTasks.setVisibility(View.VISIBLE);
				} else {
					SpeachTaskBody.setVisibility(View.GONE);
					CopyBtnTasks.setVisibility(View.GONE);
				}
			}
		});
		// Appends the title to the body after a space: body "a" with title "b" gives "a b". An
		// empty title changes nothing.
		CopyBtnTasks.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String TTitle = SpeachTaskTitle.getText().toString();
				if (TTitle.length() > 0) {
					String TBody = SpeachTaskBody.getText().toString();
					String  TNewBody = TBody + " " + TTitle ;
					SpeachTaskBody.setText(TNewBody);
				}
			}
		});
		AlertDialog.Builder SpeakDialogDo = new AlertDialog.Builder(activity);
		SpeakDialogDo.setView(SpokenAddDialog);
		String SpeakDialogTitle = getString(R.string.SpeakDoTitle);
		SpeakDialogDo.setTitle(SpeakDialogTitle);
		String Add = getString(R.string.AddContact);
		SpeakDialogDo.setPositiveButton(Add, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,  int whichButton) {
				String SpeakTaskTitle = SpeachTaskTitle.getText().toString();
				String SpeakTaskBody = SpeachTaskBody.getText().toString();
				int TaskTitleLength = SpeachTaskTitle.length();
				// The title's length is passed so that SaveSpokenTask can refuse an empty title.
				SaveSpokenTask(SpokenHr, SpokenMin, SpeakAtOrInStateTask,  SpeakTaskTitle,  SpeakTaskBody, TaskTitleLength);
			}
		});
		SpeakDialogDo.setNegativeButton(Annuler, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,  int whichButton) {
				dialog.cancel();
			}
		});
		SpeakDialogDo.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}});
		SpeakDialogDo.create();
		SpeakDialogDo.show();
	}

	private void startVoiceTaskTitle() {
		// Launch the speech-to-text service to listen for the title text
		String SpeakNow = getString(R.string.Speak);
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, SpeakNow);
		// Code 369 sends the result to the list branch of onActivityResult.
		startActivityForResult(intent, 369);
	}

    /**
     * Opens a time picker for the voice dialog. In task mode with the TimePickerState preference
     * on (default true), it uses the system TimePickerDialog; otherwise it shows a custom dialog
     * of hour and minute spinners with quick buttons, guarded by TimeDialgDisplay. Both write
     * SpokenHr and SpokenMin in 24-hour form and update the text fields.
     */
    private void TimePickerSel(final int SpeakType) {
        final boolean timePickerState = MySharedPreferences.readBoolean(activity, "TimePickerState", true);
        if (SpeakType == 0 && timePickerState) {

            // When SpeakAtOrInStateTask is 0, the picker is forced into 24-hour mode even if the
            // app shows 12-hour times. The hour text is then written without an AM/PM suffix.
            boolean TimeFormatState = TimeFormat;
            if (!TimeFormat && SpeakAtOrInStateTask == 0) {
                TimeFormatState = true;
            }

            // updateTime below replaces the initial 0:05 with the time shown in the dialog's
            // fields.
            TimePickerDialog timePickerDialog = new TimePickerDialog(activity,
                    android.R.style.Theme_DeviceDefault_Dialog, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            if (SpeakAtOrInStateTask == 0) {
                                // In task mode 0 (a delay), 00:00 is never stored; it is bumped to 00:01.
                                // The custom dialog does the same for any mode.
                                if (hourOfDay == 0 && minute == 0) {
                                    minute = 1;
                                }
                            }

                            // Stored before any 12-hour conversion, so SpokenHr stays between 0
                            // and 23.
                            SpokenHr = hourOfDay;
                            SpokenMin = minute;


                            String formattedHour;
                            String formattedMinute;
                            if (TimeFormat || SpeakAtOrInStateTask == 0) {
                                // Locale.US keeps ASCII digits, which the later Integer.valueOf on
                                // the text fields needs.
                                formattedHour = String.format(Locale.US, "%02d", hourOfDay);
                                formattedMinute = String.format(Locale.US, "%02d", minute);

                            } else {

                                // 24-hour to 12-hour: 13 becomes 01 PM, 12 becomes 12 PM, and 0
                                // stays 0 here with AM.
                                if (hourOfDay >= 12) {
                                    StartAMorPMStr = mPmString;
                                    hourOfDay = hourOfDay - 12;
                                    if (hourOfDay == 0) {
                                        hourOfDay = 12;
                                    }
                                } else {
                                    StartAMorPMStr = mAmString;
                                }

                                // A 12-hour display turns hour 0 into 12, so midnight shows as 12
                                // AM.
                                if (!TimeFormat && SpeakAtOrInStateTask != 0) {
                                    if (hourOfDay == 0) {
                                        hourOfDay = 12;
                                    }
                                }
                                formattedHour = String.format(Locale.US, "%02d", hourOfDay);
                                formattedMinute = String.format(Locale.US, "%02d", minute) + " " + StartAMorPMStr;
                            }
                            SpokenHour.setText(formattedHour);
                            SpokenMinute.setText(formattedMinute);

                        }
                    }, 0, 5, TimeFormatState);

            // The text fields are parsed back: "03" and "15 PM" give 3 and 15. The minute text may
            // carry an AM/PM label, so only its first two characters are read.
            int SelectedHoursInt = Integer.valueOf(SpokenHour.getText().toString());
            int SelectedMinInt = Integer.valueOf(SpokenMinute.getText().toString().substring(0, 2));


            // 12-hour text goes back to 24-hour: 03 PM becomes 15, 12 PM stays 12 and 12 AM
            // becomes 0.
            if (!TimeFormat && SpeakAtOrInStateTask != 0) {
                if (Objects.equals(StartAMorPMStr, mPmString)) {
                    if (SelectedHoursInt != 12) {
                        SelectedHoursInt += 12;
                    }
                } else {
                    if (SelectedHoursInt == 12) {
                        SelectedHoursInt = 0;
                    }
                }
            }

            // Any exception from updateTime is ignored, and the dialog then keeps its initial
            // time.
            try {
                timePickerDialog.updateTime(SelectedHoursInt, SelectedMinInt);
            } catch (Exception ignored) {

            }

            // Show the time picker dialog
            timePickerDialog.show();

        } else {

            // Only one custom time dialog at a time; every exit path resets the latch.
            if (TimeDialgDisplay == 0) {
                TimeDialgDisplay = 1;
                LayoutInflater factory = LayoutInflater.from(activity);
                // task_calendar_time_dialog provides the two spinners, the AM/PM button and the
                // quick hour and minute buttons bound below.
                final View AddAlarmTimeDialog = factory.inflate(R.layout.task_calendar_time_dialog, null);


                LinearLayout TimePickerLayout = AddAlarmTimeDialog.findViewById(R.id.TimePickerMain);

                // Background index 10 and buttons index 8 are the defaults. An entry without a
                // resource falls back to the named drawable. Both arrays are recycled right after
                // reading.
                int BgNumber = MySharedPreferences.readInteger(activity, "BackGround", 10);
                TypedArray BackgroundIds = getResources().obtainTypedArray(R.array.BackgroundColor2);
                int LastBgID = BackgroundIds.getResourceId(BgNumber, R.drawable.background_1);
                TimePickerLayout.setBackgroundResource(LastBgID);
                BackgroundIds.recycle();

                SpinnerHoursTime = AddAlarmTimeDialog.findViewById(R.id.SpinnerHoursTime);
                SpinnerMinutesTime = AddAlarmTimeDialog.findViewById(R.id.SpinnerMinutesTime);

                ButtonAmPM = AddAlarmTimeDialog.findViewById(R.id.AmPmBtn);
                TextView ButtonHour00 = AddAlarmTimeDialog.findViewById(R.id.Heures00TXT);
                TextView ButtonHour02 = AddAlarmTimeDialog.findViewById(R.id.Heures02TXT);
                TextView ButtonHour05 = AddAlarmTimeDialog.findViewById(R.id.Heures05TXT);
                TextView ButtonHour08 = AddAlarmTimeDialog.findViewById(R.id.Heures08TXT);
                TextView ButtonHour09 = AddAlarmTimeDialog.findViewById(R.id.Heures09TXT);
                TextView ButtonHour15 = AddAlarmTimeDialog.findViewById(R.id.Heures15TXT);
                TextView ButtonHour18 = AddAlarmTimeDialog.findViewById(R.id.Heures18TXT);
                TextView ButtonHour20 = AddAlarmTimeDialog.findViewById(R.id.Heures20TXT);

                TextView ButtonHour04 = AddAlarmTimeDialog.findViewById(R.id.Heures04TXT);
                TextView ButtonHour06 = AddAlarmTimeDialog.findViewById(R.id.Heures06TXT);
                TextView ButtonHour07 = AddAlarmTimeDialog.findViewById(R.id.Heures07TXT);
                TextView ButtonHour22 = AddAlarmTimeDialog.findViewById(R.id.Heures22TXT);

                TextView ButtonMinutes00 = AddAlarmTimeDialog.findViewById(R.id.Minutes00TXT);
                TextView ButtonMinutes10 = AddAlarmTimeDialog.findViewById(R.id.Minutes10TXT);
                TextView ButtonMinutes15 = AddAlarmTimeDialog.findViewById(R.id.Minutes15TXT);
                TextView ButtonMinutes20 = AddAlarmTimeDialog.findViewById(R.id.Minutes20TXT);
                TextView ButtonMinutes30 = AddAlarmTimeDialog.findViewById(R.id.Minutes30TXT);
                TextView ButtonMinutes40 = AddAlarmTimeDialog.findViewById(R.id.Minutes40TXT);

                TextView ButtonMinutes45 = AddAlarmTimeDialog.findViewById(R.id.Minutes45TXT);
                TextView ButtonMinutes50 = AddAlarmTimeDialog.findViewById(R.id.Minutes50TXT);
                TextView ButtonMinutes05 = AddAlarmTimeDialog.findViewById(R.id.Minutes05TXT);
                TextView ButtonMinutes25 = AddAlarmTimeDialog.findViewById(R.id.Minutes25TXT);
                TextView ButtonMinutes35 = AddAlarmTimeDialog.findViewById(R.id.Minutes35TXT);
                TextView ButtonMinutes55 = AddAlarmTimeDialog.findViewById(R.id.Minutes55TXT);

                int ButtonsBgNumber = MySharedPreferences.readInteger(activity, "ButtonsBg", 8);
                TypedArray ButtonsMiniBgIds = getResources().obtainTypedArray(R.array.ButtonsBgdMini);
                int BtnsBg = ButtonsMiniBgIds.getResourceId(ButtonsBgNumber, R.drawable.buttons_click_mini);
                ButtonsMiniBgIds.recycle();

                ButtonAmPM.setBackgroundResource(BtnsBg);
                ButtonHour00.setBackgroundResource(BtnsBg);
                ButtonHour02.setBackgroundResource(BtnsBg);
                ButtonHour05.setBackgroundResource(BtnsBg);
                ButtonHour08.setBackgroundResource(BtnsBg);
                ButtonHour09.setBackgroundResource(BtnsBg);
                ButtonHour15.setBackgroundResource(BtnsBg);
                ButtonHour18.setBackgroundResource(BtnsBg);
                ButtonHour20.setBackgroundResource(BtnsBg);

                ButtonHour04.setBackgroundResource(BtnsBg);
                ButtonHour06.setBackgroundResource(BtnsBg);
                ButtonHour07.setBackgroundResource(BtnsBg);
                ButtonHour22.setBackgroundResource(BtnsBg);

                ButtonMinutes00.setBackgroundResource(BtnsBg);
                ButtonMinutes10.setBackgroundResource(BtnsBg);
                ButtonMinutes15.setBackgroundResource(BtnsBg);
                ButtonMinutes20.setBackgroundResource(BtnsBg);
                ButtonMinutes30.setBackgroundResource(BtnsBg);
                ButtonMinutes40.setBackgroundResource(BtnsBg);

                ButtonMinutes45.setBackgroundResource(BtnsBg);
                ButtonMinutes50.setBackgroundResource(BtnsBg);
                ButtonMinutes05.setBackgroundResource(BtnsBg);
                ButtonMinutes25.setBackgroundResource(BtnsBg);
                ButtonMinutes35.setBackgroundResource(BtnsBg);
                ButtonMinutes55.setBackgroundResource(BtnsBg);

                TextView TimeHoursTXT = AddAlarmTimeDialog.findViewById(R.id.TimeHoursTXT);
                TextView TimeMinutesTXT = AddAlarmTimeDialog.findViewById(R.id.TimeMinutesTXT);


                // Button text and time labels take their colors from separate preference
                // positions, both resolved through TextColorIds.
                int TextBtnColorPosition = MySharedPreferences.readInteger(activity, "BtnTextColor", 0);
                TextColorPosition = MySharedPreferences.readInteger(activity, "TextColor", 0);
                int LastBtnTxtColorID = TextColorIds.getResourceId(TextBtnColorPosition, TitlesColors);
                LastTxtColorID = TextColorIds.getResourceId(TextColorPosition, TitlesColors);

                ButtonAmPM.setTextColor(getMyColor(activity, LastBtnTxtColorID));
                ButtonHour00.setTextColor(getMyColor(activity, LastBtnTxtColorID));
                ButtonHour02.setTextColor(getMyColor(activity, LastBtnTxtColorID));
                ButtonHour05.setTextColor(getMyColor(activity, LastBtnTxtColorID));
                ButtonHour08.setTextColor(getMyColor(activity, LastBtnTxtColorID));
                ButtonHour09.setTextColor(getMyColor(activity, LastBtnTxtColorID));
                ButtonHour15.setTextColor(getMyColor(activity, LastBtnTxtColorID));
                ButtonHour18.setTextColor(getMyColor(activity, LastBtnTxtColorID));
                ButtonHour20.setTextColor(getMyColor(activity, LastBtnTxtColorID));

                ButtonHour04.setTextColor(getMyColor(activity, LastBtnTxtColorID));
                ButtonHour06.setTextColor(getMyColor(activity, LastBtnTxtColorID));
                ButtonHour07.setTextColor(getMyColor(activity, LastBtnTxtColorID));
                ButtonHour22.setTextColor(getMyColor(activity, LastBtnTxtColorID));

                ButtonMinutes00.setTextColor(getMyColor(activity, LastBtnTxtColorID));
                ButtonMinutes10.setTextColor(getMyColor(activity, LastBtnTxtColorID));
                ButtonMinutes15.setTextColor(getMyColor(activity, LastBtnTxtColorID));
                ButtonMinutes20.setTextColor(getMyColor(activity, LastBtnTxtColorID));
                ButtonMinutes30.setTextColor(getMyColor(activity, LastBtnTxtColorID));
                ButtonMinutes40.setTextColor(getMyColor(activity, LastBtnTxtColorID));

                ButtonMinutes45.setTextColor(getMyColor(activity, LastBtnTxtColorID));
                ButtonMinutes50.setTextColor(getMyColor(activity, LastBtnTxtColorID));
                ButtonMinutes05.setTextColor(getMyColor(activity, LastBtnTxtColorID));
                ButtonMinutes25.setTextColor(getMyColor(activity, LastBtnTxtColorID));
                ButtonMinutes35.setTextColor(getMyColor(activity, LastBtnTxtColorID));
                ButtonMinutes55.setTextColor(getMyColor(activity, LastBtnTxtColorID));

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


                // Initial spinner positions come from the displayed text, read the same way as for
                // the system picker.
                int IntaskH = Integer.valueOf(SpokenHour.getText().toString());
                int IntaskMin = Integer.valueOf(SpokenMinute.getText().toString().substring(0, 2));


                AlertDialog.Builder AddTimeDialog = new AlertDialog.Builder(activity);
                AddTimeDialog.setView(AddAlarmTimeDialog);

                String TimeDialogTitle = getString(R.string.TimeDialogTitle);
                AddTimeDialog.setTitle(TimeDialogTitle);

                ButtonAmPM.setText(StartAMorPMStr);
                // Same three-way condition as the 24-hour display in ShowSetDialog. In this mode
                // the AM/PM button is hidden and each quick button selects the spinner index equal
                // to the hour in its name, for example ButtonHour15 selects 15.
                if (TimeFormat || (SpeakAtOrInStateAlarm == 1 && SpeakType == 1) || (SpeakAtOrInStateTask == 0 && SpeakType == 0)) {
                    ButtonAmPM.setVisibility(View.GONE);
                    ButtonHour00.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(0, true);

                        }
                    });
                    ButtonHour02.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(2, true);
                        }
                    });
                    ButtonHour05.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(5, true);
                        }
                    });
                    ButtonHour08.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(8, true);
                        }
                    });
                    ButtonHour07.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(7, true);
                        }
                    });

                    ButtonHour15.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(15, true);
                        }
                    });
                    ButtonHour18.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(18, true);

                        }
                    });
                    ButtonHour20.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(20, true);
                        }
                    });
                    ButtonHour04.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(4, true);
                        }
                    });

                    ButtonHour06.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(6, true);
                        }
                    });
                    ButtonHour09.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(9, true);
                        }
                    });
                    ButtonHour22.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(22, true);
                        }
                    });

                } else {
                    // The 12-hour spinner is indexed hour minus one, as the relabeled buttons show
                    // ("01" selects 0, "12" selects 11). Hour 0 therefore maps to index 11.
                    if (IntaskH == 0) {
                        IntaskH = 11;
                    } else {
                        IntaskH = IntaskH - 1;
                    }
                    String[] AmPmHourSpinner = getResources().getStringArray(R.array.AmPmHourSpinner);
                    ArrayAdapter<String> Format12Adapter =
                            new ArrayAdapter<>(activity,
                                    android.R.layout.simple_spinner_item, AmPmHourSpinner);
                    Format12Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    SpinnerHoursTime.setAdapter(Format12Adapter);
                    // Switches the button text between the AM and PM labels; the OK handler reads
                    // it back.
                    ButtonAmPM.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String AmPm = ButtonAmPM.getText().toString();
                            if (Objects.equals(AmPm, mAmString)) {
                                ButtonAmPM.setText(mPmString);
                            } else {
                                ButtonAmPM.setText(mAmString);
                            }
                        }
                    });
                    // The twelve quick buttons are relabeled 01 to 12 in this mode, and their
                    // click handlers are replaced below to match the new labels.
                    ButtonHour00.setText("01");
                    ButtonHour02.setText("02");
                    ButtonHour04.setText("03");
                    ButtonHour05.setText("04");
                    ButtonHour06.setText("05");
                    ButtonHour07.setText("06");
                    ButtonHour08.setText("07");
                    ButtonHour09.setText("08");
                    ButtonHour15.setText("09");
                    ButtonHour18.setText("10");
                    ButtonHour20.setText("11");
                    ButtonHour22.setText("12");

                    ButtonHour15.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(8, true);
                        }
                    });
                    ButtonHour18.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(9, true);
                        }
                    });
                    ButtonHour20.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(10, true);
                        }
                    });
                    ButtonHour22.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(11, true);
                        }
                    });

                    ButtonHour00.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(0, true);

                        }
                    });
                    ButtonHour02.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(1, true);
                        }
                    });
                    ButtonHour04.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(2, true);
                        }
                    });
                    ButtonHour05.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(3, true);
                        }
                    });
                    ButtonHour06.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(4, true);
                        }
                    });
                    ButtonHour07.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(5, true);
                        }
                    });
                    ButtonHour08.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(6, true);
                        }
                    });
                    ButtonHour09.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(7, true);
                        }
                    });

                }

                // Minute buttons select the spinner index equal to their minute, in both modes.
                ButtonMinutes00.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SpinnerMinutesTime.setSelection(0, true);
                    }
                });
                ButtonMinutes10.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SpinnerMinutesTime.setSelection(10, true);
                    }
                });
                ButtonMinutes15.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SpinnerMinutesTime.setSelection(15, true);
                    }
                });
                ButtonMinutes20.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SpinnerMinutesTime.setSelection(20, true);
                    }
                });
                ButtonMinutes30.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SpinnerMinutesTime.setSelection(30, true);
                    }
                });
                ButtonMinutes40.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SpinnerMinutesTime.setSelection(40, true);
                    }
                });
                ButtonMinutes45.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SpinnerMinutesTime.setSelection(45, true);
                    }
                });
                ButtonMinutes50.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SpinnerMinutesTime.setSelection(50, true);
                    }
                });
                ButtonMinutes05.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SpinnerMinutesTime.setSelection(5, true);
                    }
                });
                ButtonMinutes25.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SpinnerMinutesTime.setSelection(25, true);
                    }
                });
                ButtonMinutes35.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SpinnerMinutesTime.setSelection(35, true);
                    }
                });
                ButtonMinutes55.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SpinnerMinutesTime.setSelection(55, true);
                    }
                });


                SpinnerHoursTime.setSelection(IntaskH, true);
                SpinnerMinutesTime.setSelection(IntaskMin, true);
                String Ok = getString(R.string.Ok);
                AddTimeDialog.setPositiveButton(Ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                TimeDialgDisplay = 0;
                                // Spinner entries are number strings and are parsed directly.
                                String SelectedHours = (String) SpinnerHoursTime.getSelectedItem();

                                String SelectedMin = (String) SpinnerMinutesTime.getSelectedItem();

                                int SpeakHour = Integer.valueOf(SelectedHours);
                                int SpeakMinute = Integer.valueOf(SelectedMin);


                                // Both the number and the text become 01, so the minute field
                                // matches SpokenMin.
                                if (SpeakHour == 0 && SpeakMinute == 0) {
                                    SpeakMinute = 1;
                                    SelectedMin = "01";
                                }


                                SpokenMin = SpeakMinute;
                                SpokenHr = SpeakHour;
                                // The negation of the 24-hour condition. Only here is an AM/PM
                                // label read and the hour converted: 03 PM becomes 15 and 12 AM
                                // becomes 0.
                                if (!TimeFormat && (SpeakAtOrInStateAlarm != 1 || SpeakType != 1) && (SpeakAtOrInStateTask != 0 || SpeakType != 0)) {
                                    StartAMorPMStr = ButtonAmPM.getText().toString();
                                    SpokenMinute.setText(SelectedMin + " " + StartAMorPMStr);

                                    if (Objects.equals(StartAMorPMStr, mPmString)) {

                                        if (SpeakHour != 12) {
                                            SpeakHour = (SpeakHour + 12);
                                        }
                                    } else {
                                        if (SpeakHour == 12) {
                                            SpeakHour = 0;
                                        }
                                    }
                                } else {
                                    SpokenMinute.setText(SelectedMin);
                                }
                                // SpokenHr gets the converted 24-hour hour. The hour text is
                                // padded from the 24-hour value only when that value is below 10
                                // and otherwise keeps the spinner text, so "03" PM gives SpokenHr
                                // 15 with the text "03".
                                SpokenHr = SpeakHour;
                                if (SpeakHour < 10) {
                                    SelectedHours = "0" + String.valueOf(SpeakHour);
                                }
                                if (SpeakMinute < 10) {
                                    SelectedMin = "0" + String.valueOf(SpeakMinute);
                                }

                                SpokenHour.setText(SelectedHours);

                            }
                        });
                AddTimeDialog.setNegativeButton(Annuler,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                TimeDialgDisplay = 0;
                                dialog.cancel();
                            }
                        });
                AddTimeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        TimeDialgDisplay = 0;
                    }
                });

                AddTimeDialog.create();
                AddTimeDialog.show();
            }
        }
    }

    // Saves a task dictated by voice, either "in" a delay (SpeakAtOrInState != 1) or "at" a time,
    // and schedules its alarm or notification.
    private void SaveSpokenTask(int SpeakH, int SpeakMin, int SpeakAtOrInState, String TaskTitle, String TaskBody,
            int TaskTitleLength) {
        // An empty title is refused with a toast, and nothing is stored.
        if (TaskTitleLength != 0) {
            // The row id used for scheduling is read back from the table after the insert, not
            // taken from this value.
            int Tid = Task.Tid;
            int mtstTask = 0;
            String InTimeHour = String.valueOf(SpeakH);
            String InTimeMinute = String.valueOf(SpeakMin);
            // Minutes below 10 get a leading zero, so 5 becomes "05". The hour is left unpadded
            // here.
            if (SpeakMin < 10) {
                InTimeMinute = "0" + String.valueOf(SpeakMin);
            }
            // Duplicate key: the title and body joined by one space, compared exactly and with
            // case.
            String TaskTest = TaskTitle + " " + TaskBody;
            DatabaseHelper dbCon = new DatabaseHelper(activity);
            String[] colonnesARecup = {"Tid", "TaskTitle", "TaskBody"};
            Cursor curs = dbCon.getWritableDatabase()
                    .query("Taches", colonnesARecup, null, null, null, null,
                    "TaskTitle COLLATE NOCASE asc, TaskBody COLLATE NOCASE asc;", null);
            if (curs != null) {
                try {
                    int numbCurs = curs.getCount();
                    // Refuse a task whose title and body already exist
                    for (int index = 0; index < numbCurs; index++) {
                        // Each pass compares with entry index of the list dbCon.testTask()
                        // returns. A match shows TaskExist and stops the loop, leaving mtstTask at
                        // 1, so nothing is inserted.
                        String ExistingTask = (String) dbCon.testTask().get(index);
                        if (TaskTest.compareTo(ExistingTask) == 0) {
                            mtstTask = 1;
                            String TaskExist = getString(R.string.TaskExist);
                            Toast.makeText(activity, TaskExist, Toast.LENGTH_LONG).show();
                            dbCon.close();
                            break;
                        }
                    }
                    if (mtstTask == 0) {
                        String[] MonthsInYear = getResources().getStringArray(R.array.MonthsOFYear);
                        String[] CurDaysInWeek = getResources().getStringArray(R.array.CurDaysOFWeek);
                        String[] DaysInWeek = getResources().getStringArray(R.array.DaysOFWeek);
                        Calendar VoiceTaskCalendar = Calendar.getInstance();
                        int curYear = VoiceTaskCalendar.get(Calendar.YEAR);
                        int curMonth = VoiceTaskCalendar.get(Calendar.MONTH);
                        int curDay = VoiceTaskCalendar.get(Calendar.DAY_OF_MONTH);
                        int curDayOfWeek = VoiceTaskCalendar.get(Calendar.DAY_OF_WEEK);
                        int curHour = VoiceTaskCalendar.get(Calendar.HOUR_OF_DAY);
                        int curMinute = VoiceTaskCalendar.get(Calendar.MINUTE);
                        int curSecond = VoiceTaskCalendar.get(Calendar.SECOND);
                        String CurMonthText = MonthsInYear[curMonth];
                        int SoundCheck = MySharedPreferences.readInteger(activity, "SoundCheckBox", 0);
                        int VibrateCheck = MySharedPreferences.readInteger(activity, "VibrateCheckBox", 0);
                        // Date preferences default to today's values. They are used only for a
                        // fixed-time task.
                        String TaskYear = MySharedPreferences.readString(activity, "TaskYear",
                                String.valueOf(curYear));
                        int TaskMonthNum = MySharedPreferences.readInteger(activity, "TaskMonthNum", curMonth);
                        String TaskMonth = MySharedPreferences.readString(activity, "TaskMonth",
                                String.valueOf(CurMonthText));
                        String TaskDay = MySharedPreferences.readString(activity, "TaskDay",
                                String.valueOf(curDay));
                        int TaskDayOfWeek = MySharedPreferences.readInteger(activity, "TaskDayOfWeek",
                                curDayOfWeek);
                        int AlarmOrNotifNum = MySharedPreferences.readInteger(activity, "AlarmOrNotif", 0);
                        String TaskRingPath = MySharedPreferences.readString(activity, "TaskRingPath", null);
                        String TaskRingName = MySharedPreferences.readString(activity, "TaskRingTitle", null);
                        int TaskRingTypeNum = MySharedPreferences.readInteger(activity, "TaskRingType", 1);
                        int TaskRepeatPosition = MySharedPreferences.readInteger(activity, "SpinnerRepeat", 0);
                        int TaskRepeatNumbPosition = MySharedPreferences.readInteger(activity,
                                "SpinnerRepeatNumb", 0);
                        int TaskPriority = 6;
                        String TaskSoundCheck = String.valueOf(SoundCheck);
                        String TaskVibrateCheck = String.valueOf(VibrateCheck);
                        // Delay in milliseconds, computed in int arithmetic, which stays in range
                        // for hours below 24. 1 h 30 min gives 5,400,000.
                        long InTime = SpeakH * 60 * 60 * 1000 + SpeakMin * 60 * 1000;
                        // Milliseconds since midnight plus one second. Added to InTime, it tells
                        // whether the delay crosses midnight: at 23:30:00 with 45 minutes the sum
                        // is 87,301,000, which is past 86,400,000.
                        long curTime = curHour * 60 * 60 * 1000 + curMinute * 60 * 1000 + curSecond * 1000
                                + 1000;
                        long TimeTaskMillis = InTime + curTime;
                        long TimeDayMillis = 86400000L;
                        int InTMinute = SpeakMin + curMinute;
                        int RealMinute = InTMinute;
                        int RealHour = SpeakH + curHour;
                        int RealDay = curDay;
                        if (InTMinute >= 60) {
                            RealMinute = InTMinute % 60;
                            RealHour++;
                        }
                        String RealDayOfWeek = DaysInWeek[curDayOfWeek - 1];
                        if (RealHour >= 24 && curHour < 24) {
                            RealHour %= 24;
                            RealDay++;
                            if (curDayOfWeek < 7) {
                                RealDayOfWeek = DaysInWeek[curDayOfWeek];
                            } else {
                                RealDayOfWeek = DaysInWeek[0];
                            }
                        }
                        String RealYearText = String.valueOf(curYear);
                        String RealMonthText = String.valueOf(curMonth);
                        String RealDayText = String.valueOf(RealDay);
                        String RealHourText = String.valueOf(RealHour);
                        String RealMinuteText = String.valueOf(RealMinute);
                        if (RealMinute < 10) {
                            RealMinuteText = "0" + String.valueOf(RealMinute);
                        }
                        String AlarmOrNotif = String.valueOf(AlarmOrNotifNum);
                        String InTimeOrDate = String.valueOf(0);
                        String DateYear;
                        String DateMonth;
                        String DateDay;
                        String DateDayOfWeek;
                        String DateHour;
                        String DateMinute;
                        // Fixed time: the date comes from the preferences and the spoken hour and
                        // minute become the time. The delay fields are stored as null.
                        if (SpeakAtOrInState == 1) {
                            InTimeOrDate = String.valueOf(1);
                            DateYear = TaskYear;
                            DateMonth = TaskMonthNum + "-" + TaskMonth;
                            DateDay = TaskDay;
                            // The stored weekday index is used directly on DaysOFWeek.
                            DateDayOfWeek = DaysInWeek[TaskDayOfWeek];
                            DateHour = InTimeHour;
                            if (SpeakH < 10) {
                                DateHour = "0" + String.valueOf(SpeakH);
                            }
                            DateMinute = InTimeMinute;
                            InTimeHour = null;
                            InTimeMinute = null;
                        } else {
                            // Delay: the due instant is now plus the delay, formatted in the
                            // default locale and split into month, day, hour, minute and year. The
                            // month text is one-based, so "04" becomes index 3 with its name.
                            long InTameDateMillis = System.currentTimeMillis() + InTime;
                            String InTameDate = getDate2(InTameDateMillis, "MM dd HH mm yyyy");
                            String[] InTameDateArray = InTameDate.split(" ");
                            String DateDayOfWeekTxt = DaysInWeek[curDayOfWeek];
                            // When the delay crosses midnight, the weekday label comes from
                            // CurDaysInWeek at the next day's index. Saturday (7) wraps to index 0
                            // there.
                            if (TimeTaskMillis >= TimeDayMillis) {
                                if (curDayOfWeek == 7) {
                                    DateDayOfWeekTxt = CurDaysInWeek[0];
                                } else {
                                    DateDayOfWeekTxt = CurDaysInWeek[curDayOfWeek];
                                }
                            }
                            DateDayOfWeek = DateDayOfWeekTxt;
                            int DateMonthNum = Integer.valueOf(InTameDateArray[0]).intValue() - 1;
                            String DateMonthTxt = MonthsInYear[DateMonthNum];
                            DateMonth = String.valueOf(DateMonthNum) + "-" + DateMonthTxt;
                            DateDay = InTameDateArray[1];
                            DateHour = InTameDateArray[2];
                            DateMinute = InTameDateArray[3];
                            DateYear = InTameDateArray[4];
                        }
                        // New tasks start with the details body hidden.
                        String TaskState = String.valueOf(0);
                        String Once = activity.getString(R.string.Once);
                        String EveryMin = activity.getString(R.string.EveryMin);
                        String EveryH = activity.getString(R.string.EveryH);
                        String EveryDay = activity.getString(R.string.EveryDay);
                        String EveryWorkDay = activity.getString(R.string.EveryWorkDay);
                        String EveryWeekEnd = activity.getString(R.string.EveryWeekEnd);
                        String EveryWeek = activity.getString(R.string.EveryWeek);
                        String EveryMonth = activity.getString(R.string.EveryMonth);
                        String EveryYear = activity.getString(R.string.EveryYear);
                        // The count spinner position is zero-based, so position 4 means a count of
                        // 5, and the repeat text is built as EveryForMin, the count and Minutes.
                        int repeatNum = TaskRepeatNumbPosition + 1;
                        String RepeatNumbPosition2 = String.valueOf(TaskRepeatNumbPosition);
                        String TaskRepeat = Once;
                        // Repeating is stored as the code alone, with no count, so changeTaskState
                        // later reads a count of 1 from it.
                        String Repeating2 = String.valueOf(TaskRepeatPosition);
                        String repeatNumString = String.valueOf(0);
                        if (TaskRepeatPosition == 1) {
                            TaskRepeat = EveryMin;
                            if (repeatNum > 1) {
                                String EveryForMin = activity.getString(R.string.EveryForMin);
                                String Minutes = activity.getString(R.string.Minutes);
                                TaskRepeat = EveryForMin + " " + repeatNum + " " + Minutes;
                            }
                        } else if (TaskRepeatPosition == 2) {
                            TaskRepeat = EveryH;
                            if (repeatNum > 1) {
                                String EveryForH = getString(R.string.EveryForMin);
                                String Hours = getString(R.string.Hours);
                                TaskRepeat = EveryForH + " " + repeatNum + " " + Hours;
                            }
                        } else if (TaskRepeatPosition == 3) {
                            TaskRepeat = EveryDay;
                            if (repeatNum > 1) {
                                String EveryForDay = getString(R.string.EveryForDay);
                                String Days = getString(R.string.Days);
                                TaskRepeat = EveryForDay + " " + repeatNum + " " + Days;
                            }
                        } else if (TaskRepeatPosition == 4) {
                            TaskRepeat = EveryWorkDay;
                        } else if (TaskRepeatPosition == 5) {
                            TaskRepeat = EveryWeekEnd;
                        } else if (TaskRepeatPosition == 6) {
                            TaskRepeat = EveryWeek;
                        } else if (TaskRepeatPosition == 7) {
                            TaskRepeat = EveryMonth;
                            if (repeatNum > 1) {
                                String EveryForDay = getString(R.string.EveryForDay);
                                String Months = getString(R.string.Months);
                                TaskRepeat = EveryForDay + " " + repeatNum + " " + Months;
                            }
                        } else if (TaskRepeatPosition == 8) {
                            TaskRepeat = EveryYear;
                        }
                        // Repeat interval in seconds
                        long RepeatSeconds = 0L;
                        // Same interval table as changeTaskState, with the count taken from the
                        // spinner: code 1 with count 5 gives 300 seconds.
                        if (TaskRepeatPosition != 0) {
                            if (TaskRepeatPosition == 1) {
                                RepeatSeconds = repeatNum * 60;
                            } else if (TaskRepeatPosition == 2) {
                                RepeatSeconds = repeatNum * 60 * 60;
                            } else if (TaskRepeatPosition == 3) {
                                RepeatSeconds = repeatNum * 60 * 60 * 24;
                            } else if (TaskRepeatPosition == 4) {
                                RepeatSeconds = repeatNum * 60 * 60 * 24;
                            } else if (TaskRepeatPosition == 5) {
                                RepeatSeconds = repeatNum * 60 * 60 * 24;
                            } else if (TaskRepeatPosition == 6) {
                                RepeatSeconds = 604800L;
                            } else if (TaskRepeatPosition == 7) {
                                RepeatSeconds = repeatNum * 60 * 60 * 24 * 30;
                            } else if (TaskRepeatPosition == 8) {
                                RepeatSeconds = 31536000L;
                            }
                        }
                        // TaskStrike 0 marks the task active, matching the alarm that is set
                        // below.
                        int TaskStrike = 0;
                        String TaskRingType = String.valueOf(TaskRingTypeNum);
                        Task task = new Task(Tid, TaskTitle, TaskBody, AlarmOrNotif, InTimeOrDate, InTimeHour,
                                InTimeMinute, DateYear, DateMonth, DateDay, DateDayOfWeek, DateHour, DateMinute,
                                TaskSoundCheck, TaskVibrateCheck, TaskState, TaskRepeat, Repeating2,
                                repeatNumString, RepeatNumbPosition2, TaskRingPath, TaskRingName, TaskRingType,
                                TaskStrike, TaskPriority);
                        // The helper stays open for the Tid query below and is closed once the id
                        // has been read.
                        dbCon.insertTask(task);
                        String[] colonnesARecuper = new String[1];
                        colonnesARecuper[0] = "Tid";
                        Cursor Mycursor = dbCon.getWritableDatabase()
                                .query("Taches", colonnesARecuper, null, null, null, null, null, null);
                        if (Mycursor != null) {
                            try {
                                // The newly added task is the last row
                                Mycursor.moveToLast();
                                // The negated id keys both the broadcast and any notification.
                                // changeTaskState, TaskDesactivate and DeleteTasks use the same
                                // key.
                                int myid = Mycursor.getInt(0);
                                dbCon.close();
                                Intent launchNewTask = new Intent(activity, TasksNotificationsReceiver.class);
                                if (AlarmOrNotifNum == 1) {
                                    launchNewTask = new Intent(activity, TasksAlarmsReceiver.class);
                                    launchNewTask.putExtra("TaskRingtone", TaskRingPath);
                                    launchNewTask.putExtra("TaskRingType", TaskRingType);
                                }
                                int RingState = 0;
                                if (TaskRingPath != null) {
                                    RingState = 1;
                                }
                                launchNewTask.putExtra("TaskID", -myid);
                                launchNewTask.putExtra("RingState", RingState);
                                launchNewTask.putExtra("TaskTitle", TaskTitle);
                                launchNewTask.putExtra("TaskBody", TaskBody);
                                launchNewTask.putExtra("Repeat", TaskRepeatPosition);
                                launchNewTask.putExtra("AlarmOrNotif", AlarmOrNotifNum);
                                launchNewTask.putExtra("SoundCheckCase", SoundCheck);
                                launchNewTask.putExtra("VibrateCheckCase", VibrateCheck);
                                launchNewTask.putExtra("RepeatSeconds", RepeatSeconds);
                                launchNewTask.putExtra("FirstTime", GetFirstTime());
                                launchNewTask.putExtra("TaskPriority", TaskPriority);
                                PendingIntent displayIntentAddTask = PendingIntent.getBroadcast(activity, -myid,
                                        launchNewTask, PendingIntent.FLAG_UPDATE_CURRENT);
                                AlarmManager alarmManagerTask = (AlarmManager) activity
                                        .getSystemService(Context.ALARM_SERVICE);
                                // Fixed time: a Calendar on the stored date and time. Delay: now
                                // plus InTime. A fixed time that has already passed goes to
                                // AlarmManager unchanged.
                                if (SpeakAtOrInState == 1) {
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.set(Calendar.YEAR, Integer.valueOf(DateYear).intValue());
                                    calendar.set(Calendar.MONTH, TaskMonthNum);
                                    calendar.set(Calendar.DAY_OF_MONTH, Integer.valueOf(DateDay).intValue());
                                    calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(DateHour).intValue());
                                    calendar.set(Calendar.MINUTE, Integer.valueOf(DateMinute).intValue());
                                    calendar.set(Calendar.SECOND, 0);
                                    calendar.set(Calendar.MILLISECOND, calendar.get(Calendar.MILLISECOND));
                                    SetMyTaskAlarm(alarmManagerTask, calendar.getTimeInMillis(),
                                            displayIntentAddTask);
                                } else {
                                    SetMyTaskAlarm(alarmManagerTask, System.currentTimeMillis() + InTime,
                                            displayIntentAddTask);
                                }
                                // Reloads the lists on the main thread, so the new task appears at
                                // once.
                                Tasksupdate();
                                TaskUpdatefinish();
                                String TaskAdded = getString(R.string.TaskAdded);
                                Toast.makeText(activity, TaskAdded, Toast.LENGTH_LONG).show();
                            } finally {
                                Mycursor.close();
                            }
                        }
                    }
                } finally {
                    curs.close();
                }
            }
        } else {
            String TaskNoTitle = getString(R.string.PleaseAddTaskTitle);
            Toast.makeText(activity, TaskNoTitle, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Formats an instant with a SimpleDateFormat pattern in the default locale and time zone.
     * SaveSpokenTask uses "MM dd HH mm yyyy" and splits the result on spaces.
     */
    private String getDate2(long milliSeconds, String dateFormat) {
        SimpleDateFormat formatDate = new SimpleDateFormat(dateFormat);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatDate.format(calendar.getTime());
    }

    /**
     * Releases the kept TypedArray and empties the static lists, which outlive the fragment. Each
     * step ignores its own failure.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            TextColorIds.recycle();
        } catch (Exception e) {
        }
        try {
            PassedTasks.clear();
            TodayTasks.clear();
            DemainTasks.clear();
            WeekTasks.clear();
            AllTasks.clear();
            TodayTasks = null;
        } catch (Exception e) {
        }
    }

    /**
     * Schedules a wake-up at alarmTimeMillis with the call of the running version: setAlarmClock
     * from API 21, setExact on 19 and 20, and set before 19, when set was still exact.
     */
    private void SetMyTaskAlarm(AlarmManager alarmManagerAlarm, long alarmTimeMillis, PendingIntent IntentAddAlarm) {
        if (Build.VERSION.SDK_INT >= 21) {
            // AlarmClockInfo's second argument is its show intent, and the broadcast PendingIntent
            // is reused for it.
            AlarmManager.AlarmClockInfo alarmClockInfo = new AlarmManager.AlarmClockInfo(alarmTimeMillis,
                    IntentAddAlarm);
            alarmManagerAlarm.setAlarmClock(alarmClockInfo, IntentAddAlarm);
        } else if (Build.VERSION.SDK_INT >= 19) {
            alarmManagerAlarm.setExact(AlarmManager.RTC_WAKEUP, alarmTimeMillis, IntentAddAlarm);
        } else {
            alarmManagerAlarm.set(AlarmManager.RTC_WAKEUP, alarmTimeMillis, IntentAddAlarm);
        }
    }

    /**
     * Returns 1 on API 19 and above, else 0. It is sent to the receivers as the FirstTime extra.
     */
    private int GetFirstTime() {
        int FirstTime = 0;
        if (Build.VERSION.SDK_INT >= 19) {
            FirstTime = 1;
        }
        return FirstTime;
    }

    /**
     * Context.getColor exists from API 23; older versions use the deprecated Resources.getColor.
     */
    private int getMyColor(Context MyContext, int ColorId) {
        return Build.VERSION.SDK_INT >= 23 ? MyContext.getColor(ColorId) : getResources().getColor(ColorId);
    }

    /**
     * The theme-aware getDrawable overload exists from API 21.
     */
    private Drawable getMyDrawable(Context context, int DrawableID) {
        return Build.VERSION.SDK_INT >= 21 ? context.getResources().getDrawable(DrawableID, context.getTheme())
                : context.getResources().getDrawable(DrawableID);
    }

    /**
     * True from API 11, where the View.setAlpha used by the adapters exists.
     */
    private boolean IsHoneycomb() {
        return Build.VERSION.SDK_INT >= 11;
    }

    /**
     * setBackground replaced setBackgroundDrawable in API 16.
     */
    private void SetMyBackground2(LinearLayout myLayout, StateListDrawable bgImg) {
        if (Build.VERSION.SDK_INT < 16) {
            myLayout.setBackgroundDrawable(bgImg);
        } else {
            myLayout.setBackground(bgImg);
        }
    }

	/**
	 * Adapter for the week list with the taskslistitems row. getView reads WeekTasks and
	 * WeekcheckBoxState by position, styles a new row once, and binds taps that pass the position
	 * plus the passed, today and Demain counts to the cursor-based methods.
	 */
	public class WeekCustomAdapter extends ArrayAdapter<HashMap<String, Object>> {
		/**
		 * Holder of the row last bound; getView reassigns it before every use.
		 */
		ViewHolder viewHolder;
		WeekCustomAdapter(Context context, int textViewResourceId, ArrayList<HashMap<String, Object>> AllTasks) {super(context, textViewResourceId, AllTasks);}
		
		
		/**
		 * A recycled row already carries its holder and styling in the tag. Only new rows are
		 * inflated and styled.
		 */
		@NonNull
		@Override	public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
			View row=convertView;			
			if (convertView == null) {
				// Inflated without a parent, so the row takes the ListView's default layout
				// params.
				row = inflater.inflate(R.layout.taskslistitems, null);
				viewHolder = new ViewHolder();
				viewHolder.photo = (ImageView) row.findViewById(R.id.photo);
				viewHolder.btnAlarmDel = (ImageView) row.findViewById(R.id.btnAlarmDel);
				viewHolder.TaskActivate = (ImageView) row.findViewById(R.id.TaskActivate);
				viewHolder.task = (TextView) row.findViewById(R.id.Task);
				viewHolder.taskBody = (TextView) row.findViewById(R.id.TaskBody);
				viewHolder.taskDay = (TextView) row.findViewById(R.id.TaskDay);
				viewHolder.taskTime = ( TextView) row.findViewById(R.id.TaskTime);
				viewHolder.taskRepeat = ( TextView) row.findViewById(R.id.TaskRepeat);
				viewHolder.TaskLayout = (LinearLayout) row.findViewById(R.id.TaskItemsLayout);
				viewHolder.checkBox = (CheckBox) row.findViewById(R.id.checkBox);
				viewHolder.task.setTextColor(TtlChosenColor);
				viewHolder.taskBody.setTextColor(TxtChosenColor);
				viewHolder.taskDay.setTextColor(TxtChosenColor);
				viewHolder.taskTime.setTextColor(TxtChosenColor);
				viewHolder.taskRepeat.setTextColor(TtlChosenColor);
				viewHolder.task.setTypeface(TextFont);
				viewHolder.taskBody.setTypeface(TextFont);
				viewHolder.taskDay.setTypeface(TextFont);
				viewHolder.taskTime.setTypeface(TitlesFont);
				viewHolder.taskRepeat.setTypeface(TextFont);
				viewHolder.task.setTextSize(TypedValue.COMPLEX_UNIT_PX,TxtSize1);
				viewHolder.taskBody.setTextSize(TypedValue.COMPLEX_UNIT_PX,TxtSize2);
				viewHolder.taskDay.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
				viewHolder.taskTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, TxtSize2);
				viewHolder.taskRepeat.setTextSize(TypedValue.COMPLEX_UNIT_PX, TxtSize5);
				if(TextColorPosition==1 || TextColorPosition==3) {
					viewHolder.task.setShadowLayer(1, getMyColor(activity, TitlesColors), 0, 0);
					viewHolder.taskBody.setShadowLayer(1, getMyColor(activity, TitlesColors), 0, 0);
					viewHolder.taskDay.setShadowLayer(1, getMyColor(activity, TitlesColors), 0, 0);
					viewHolder.taskTime.setShadowLayer(1, getMyColor(activity, TitlesColors), 0, 0);
					viewHolder.taskRepeat.setShadowLayer(1, getMyColor(activity, TitlesColors), 0, 0);
				}
				row.setTag(viewHolder);

			}else {
				viewHolder = (ViewHolder)row.getTag();
			}
			// The icon id decides the style: AlarmON rows are plain, and other rows are struck
			// through and dimmed.
			int OnOffId=(int) WeekTasks.get(position).get("TaskActivate");
			try { 
				// setAlpha needs API 11, so older versions skip the alpha and strike-through
				// styling.
				if(CheckHoneycomb){
					if(OnOffId==AlarmON){
						viewHolder.task.setPaintFlags(viewHolder.task.getPaintFlags()&(~ Paint.STRIKE_THRU_TEXT_FLAG));
						viewHolder.task.setAlpha((float) 0.93);
						viewHolder.taskBody.setAlpha((float) 0.93);
						viewHolder.taskTime.setAlpha((float) 0.93);
						viewHolder.taskDay.setAlpha((float) 0.93);
						viewHolder.taskRepeat.setAlpha((float) 0.92);
						try {
							viewHolder.TaskActivate.setContentDescription(Activated);
						} catch (Throwable ignore) {}
					}else{
						viewHolder.task.setPaintFlags(viewHolder.task.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);
						viewHolder.task.setAlpha((float) 0.85);
						viewHolder.taskBody.setAlpha((float) 0.85);
						viewHolder.taskTime.setAlpha((float) 0.83);
						viewHolder.taskDay.setAlpha((float) 0.83);
						viewHolder.taskRepeat.setAlpha((float) 0.83);
						try {
							viewHolder.TaskActivate.setContentDescription(Disabled);
						} catch (Throwable ignore) {}
					}
				}	
			} catch (Exception ignore) {}
			viewHolder.TaskActivate.setImageDrawable(getMyDrawable(activity, OnOffId));
			if (WeekTasks != null && WeekTasks.size() != 0) {
				int TaskPriorityID;
				TaskPriorityID = (int) WeekTasks.get(position).get("TaskPriority");

				// Priority 6 uses the default item background
				if (TaskPriorityID == 6) {
					viewHolder.TaskLayout.setBackgroundResource(TaskItemBg);
				} else {
					// Other priorities get a rounded background in colors[priority] from setLayBg.
					setLayBg(viewHolder.TaskLayout, TaskPriorityID);
				}
				viewHolder.task.setText(WeekTasks.get(position).get("task").toString());


				final String TaskBody = WeekTasks.get(position).get("taskBodyTxt").toString(),TaskState = WeekTasks.get(position).get("TaskState").toString();

				viewHolder.taskBody.setText(TaskBody);
				// The details icon shows only for a non-empty body. A missing or non-integer id
				// falls back to the off icon.
				if (TaskBody.length() > 0) {
					viewHolder.photo.setVisibility(View.VISIBLE);
					try {
						int photoId = (int) WeekTasks.get(position).get("photo");
						viewHolder.photo.setImageDrawable(getMyDrawable(activity, photoId));
					}catch (Exception e){
						viewHolder.photo.setImageDrawable(getMyDrawable(activity, TaskDetailsOFF));
					}
				}else{
					viewHolder.photo.setVisibility(View.GONE);
				}
				// The body text shows only when the details state is not 0 and the body is not
				// empty.
				if (Integer.valueOf(TaskState)==0 || TaskBody.length()==0) {
					viewHolder.taskBody.setVisibility(View.GONE);
				}else{
					viewHolder.taskBody.setVisibility(View.VISIBLE);
				}
				viewHolder.taskDay.setText(WeekTasks.get(position).get("taskDay").toString());
			// taskTime is "HH:MM" here. For 12-hour display the first two characters are the hour,
			// and the rest, ":MM", is kept.
			String TaskTime = WeekTasks.get(position).get("taskTime").toString(), TaskH, TaskMin;
			if (TimeFormat) {
				viewHolder.taskTime.setText(TaskTime);
			} else {
				// "15:05" shows as "03:05 PM", "00:30" as "12:30 AM" and "09:00" as "09:00 AM".
				TaskH = TaskTime.substring(0, 2);
				TaskMin = TaskTime.substring(2);
				int TaskHNum = Integer.valueOf(TaskH);
				String AMorPM = mAmString;
				if (TaskHNum == 0) {
					TaskH = "12";
				} else {
					if (TaskHNum >= 12) {
						AMorPM = mPmString;
						if (TaskHNum > 12) {
							TaskHNum = TaskHNum - 12;
						}
						if (TaskHNum > 9) {
							TaskH = String.valueOf(TaskHNum);
						} else {
							TaskH = "0" + String.valueOf(TaskHNum);
						}
					}
				}
				viewHolder.taskTime.setText(TaskH + TaskMin + " " + AMorPM);
			}

			String taskRep;
			taskRep = "";
			try {
				taskRep = WeekTasks.get(position).get("taskRepeat").toString();
			} catch (Exception ignore) {}
			viewHolder.taskRepeat.setText(taskRep);
			// Recycled rows take the check state from the array; otherwise a reused box would show
			// the previous row's state.
			viewHolder.checkBox.setChecked(WeekcheckBoxState[position]);
			// Row delete: clears this list's checks, checks only this row and asks for
			// confirmation. DeleteTasks then removes the checked row from the shown list, and
			// cancel unchecks it again.
			viewHolder.btnAlarmDel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (DeleteTasksDialogDisplay == 0) {
						DeleteTasksDialogDisplay = 1;
						for (int z2 = 0; z2 < WeekcheckBoxState.length; z2++) {
							WeekcheckBoxState[z2] = false;
						}
						WeekcheckBoxState[position] = true;
						AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(activity);
						alertDialog1.setIcon(IconDelete);
						alertDialog1.setTitle(DeleteTask);
						alertDialog1.setMessage(DelTaskTitle);
						alertDialog1.setPositiveButton(Delete,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										DeleteTasksDialogDisplay = 0;

										DeleteTasks();
									}
								});

						alertDialog1.setNegativeButton(Annuler,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										DeleteTasksDialogDisplay = 0;
										WeekcheckBoxState[position] = false;
										adapterWeek.notifyDataSetChanged();
									}
								});


						alertDialog1.setOnCancelListener(
								new DialogInterface.OnCancelListener() {
									public void onCancel(DialogInterface dialog) {
										DeleteTasksDialogDisplay = 0;
										WeekcheckBoxState[position] = false;
										adapterWeek.notifyDataSetChanged();
									}
								});
						final AlertDialog alertDialog = alertDialog1.create();
						alertDialog.show();
						try {
							MessageView = (TextView) alertDialog.findViewById(android.R.id.message);
							MessageView.setTextColor(TxtChosenColor);
							MessageView.setTypeface(TextFont);
							MessageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
						} catch (Exception ignore) {}

					}
				}

			});
			// Week tasks come after the passed, today and tomorrow tasks in the full list
			viewHolder.TaskLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					PickTaskData(position + PassedTasks.size() + TodayTasks.size() + DemainTasks.size());
				}

			});

			viewHolder.photo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// A tap on the details icon toggles the body state of the same cursor row.
					changeState(position + PassedTasks.size() + TodayTasks.size() + DemainTasks.size());
				}

			});
			viewHolder.TaskActivate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try {
						// Toggles whether the task is scheduled; any exception is ignored.
						changeTaskState(position + PassedTasks.size() + TodayTasks.size() + DemainTasks.size());
					} catch (Exception ignore) {}
				}

			});
			viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try {
						// The box's new state is written back, so select-all, delete and rebinding
						// see it.
						WeekcheckBoxState[position] = ((CheckBox) arg0).isChecked();
					} catch (Exception ignore) {}
				}

			});
		}return row;
	}
		/**
		 * View lookups of one row, stored in its tag so recycled rows skip findViewById.
		 */
		public class ViewHolder{
			ImageView photo,btnAlarmDel,TaskActivate;
			LinearLayout TaskLayout;
			CheckBox checkBox;
			TextView task,taskTime,taskBody,taskDay, taskRepeat;
		}
	}


	/**
	 * Builds a rounded background in the priority color with ClickedColor while pressed.
	 */
	private void setLayBg(LinearLayout MyLay, int TaskPriorityID) {
		ShapeDrawable bgShape = new ShapeDrawable();
		ShapeDrawable bgShape2 = new ShapeDrawable();
		bgShape.setShape(new RoundRectShape(radii, null, null));
		// Color.parseColor on an index beyond colors would throw, so priorities must stay between
		// 0 and 12.
		bgShape.getPaint().setColor(Color.parseColor(colors[TaskPriorityID]));
		bgShape2.setShape(new RoundRectShape(radii, null, null));
		bgShape2.getPaint().setColor(ClickedColor);
		StateListDrawable states = new StateListDrawable();
		// The pressed entry is added first because a StateListDrawable uses the first matching
		// entry, and the empty state set matches every state.
		states.addState(new int[]{android.R.attr.state_pressed}, bgShape2);
		states.addState(new int[]{}, bgShape);
		SetMyBackground2(MyLay, states);
	}


/**
 * Static holder of task fields. Nothing in this fragment reads or writes them.
 */
public static class DateTaskUpdate {	
	static int RadioBoxTime=0;
	static String TaskYear=null;
	static String TaskMonth=null;
	static int TaskMonthNum=12;
	public static String TaskDay= null;
	static String TaskHour=null,TaskMinute=null;
	static String TaskInHour=null;
	static String TaskInMinute=null;
	static int TaskDayOfWeek=0x08;
	public static String TaskTitle="",TaskBody="",Ringtone=null;
	static String RingtoneTitle=null;
	public static int RingtoneType=0,SoundCheck=0,VibrateCheck=0;
	static int NotifOrAlarm=0;
	static int TaskRepeatNumbPosition=-1;
	static int CalendarRepeat=0,CalendarRepeatNumb=-1;
}

/**
 * Static holder with the same task fields, plus AddNewTask and stored positions. Of these, only
 * AddNewTask is used in this fragment.
 */
public static class DateTask {
	/**
	 * A nonzero value makes the next onResume reload the lists, after which the value is set back
	 * to 0.
	 */
	static int AddNewTask=0;
	static int DataOldPosition, DataOldKind, TaskID;
	static int RadioBoxTime=0;
	static String TaskYear=null;
	static String TaskMonth=null;
	static int TaskMonthNum=12;
	public static String TaskDay= null;
	static String TaskHour=null,TaskMinute=null;
	static String TaskInHour=null;
	static String TaskInMinute=null;
	static int TaskDayOfWeek=0x08;
	public static String TaskTitle="",TaskBody="",Ringtone=null;
	static String RingtoneTitle=null;
	public static int RingtoneType=0,SoundCheck=0,VibrateCheck=0;
	static int NotifOrAlarm=0;
	static int TaskRepeatNumbPosition=-1;
	static int CalendarRepeat=0,CalendarRepeatNumb=-1;
}	
	 
	

/**
 * Adapter for the Demain list with the today_taskslistitems row, which has no day field. Taps pass
 * the position plus the passed and today counts.
 */
public class DemainCustomAdapter extends ArrayAdapter<HashMap<String, Object>> {
/**
 * Holder of the row last bound; getView reassigns it before use.
 */
ViewHolder viewHolder;

		DemainCustomAdapter(Context context, int textViewResourceId,
		ArrayList<HashMap<String, Object>> AllTasks) {

			super(context, textViewResourceId, AllTasks);

		}
		/**
		 * View lookups of one row, stored in its tag.
		 */
		public class ViewHolder {
			ImageView photo;
			ImageView btnAlarmDel;
            ImageView TaskActivate;
            LinearLayout TaskLayout;
			TextView task, taskBody,taskTime,taskRepeat;
			CheckBox checkBox;
		}

        /**
         * Same binding steps as the week adapter, on DemainTasks and DemaincheckBoxState, without
         * a day text.
         */
        @Override
		@NonNull

		public View getView(final int position, View convertView,
				@NonNull ViewGroup parent) {

			// convertView is reassigned below for a new row, so v keeps whether a recycled row was
			// passed in.
			final View v = convertView;
			if (v == null) {
				convertView = inflater.inflate(R.layout.today_taskslistitems, null);
				viewHolder = new ViewHolder();

				viewHolder.photo = (ImageView) convertView.findViewById(R.id.photo);
				viewHolder.btnAlarmDel = (ImageView) convertView.findViewById(R.id.btnAlarmDel);
				viewHolder.TaskActivate = (ImageView) convertView.findViewById(R.id.TaskActivate);
				viewHolder.task = (TextView) convertView.findViewById(R.id.Task);
				viewHolder.taskBody = (TextView) convertView.findViewById(R.id.TaskBody);
				viewHolder.taskTime = (TextView) convertView.findViewById(R.id.TaskTime);
				viewHolder.taskRepeat = (TextView) convertView.findViewById(R.id.TaskRepeat);
                viewHolder.TaskLayout = (LinearLayout) convertView.findViewById(R.id.TaskItemsLayout);
				viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
				// apply the chosen colors, fonts and sizes to each view
				viewHolder.task.setTextColor(TtlChosenColor);
				viewHolder.taskBody.setTextColor(TxtChosenColor);
				viewHolder.taskRepeat.setTextColor(TtlChosenColor);
				viewHolder.taskTime.setTextColor(TxtChosenColor);
	
				viewHolder.task.setTypeface(TextFont);
				viewHolder.taskBody.setTypeface(TextFont);
				viewHolder.taskTime.setTypeface(TitlesFont);
				viewHolder.taskRepeat.setTypeface(TextFont);
				
				viewHolder.task.setTextSize(TypedValue.COMPLEX_UNIT_PX,  TxtSize1);
				viewHolder.taskBody.setTextSize(TypedValue.COMPLEX_UNIT_PX, TxtSize2);
				viewHolder.taskTime.setTextSize(TypedValue.COMPLEX_UNIT_PX,  TxtSize2);
				viewHolder.taskRepeat.setTextSize(TypedValue.COMPLEX_UNIT_PX, TxtSize5);
	
				if (TextColorPosition == 1 || TextColorPosition == 3){
					//add text shadows if the position chosen
					viewHolder.task.setShadowLayer(1, 0, 0, getMyColor(activity, TitlesColors));
					viewHolder.taskBody.setShadowLayer(1, 0, 0, getMyColor(activity, TitlesColors));
					viewHolder.taskRepeat.setShadowLayer(1, 0, 0, getMyColor(activity, TitlesColors));
					viewHolder.taskTime.setShadowLayer(1, 0, 0, getMyColor(activity, TitlesColors));
				}			
	
	
				convertView.setTag(viewHolder);
	
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// drawable id of the task's on/off state
            int OnOffId = (Integer) DemainTasks.get(position).get("TaskActivate");

			try{
				if (CheckHoneycomb){
				if (OnOffId == AlarmON){
					viewHolder.task.setPaintFlags(viewHolder.task.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
					viewHolder.task.setAlpha(0.93f);
					viewHolder.taskBody.setAlpha(0.93f);
					viewHolder.taskTime.setAlpha(0.93f);
					viewHolder.taskRepeat.setAlpha(0.92f);
	
					try{
						viewHolder.TaskActivate.setContentDescription(Activated);
					}catch (Throwable ignored) {
	
					}	
				}else{
					viewHolder.task.setPaintFlags(viewHolder.task.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					viewHolder.task.setAlpha(0.85f);
					viewHolder.taskBody.setAlpha(0.85f);
					viewHolder.taskTime.setAlpha(0.83f);
					viewHolder.taskRepeat.setAlpha(0.83f);
					
					try{
						viewHolder.TaskActivate.setContentDescription(Disabled);
					}catch (Throwable ignored) {
	
					}
				}
				}
			}catch (Exception ignored) {
			}

			viewHolder.TaskActivate.setImageDrawable(getMyDrawable(activity, OnOffId));
			
			if (DemainTasks != null && DemainTasks.size() != 0 ){
				
	            int TaskPriorityID = (Integer) DemainTasks.get(position).get("TaskPriority");
	            // Priority 6 keeps the default background; other priorities get their rounded
	            // color from setLayBg.
	            if (TaskPriorityID == 6){
	            	viewHolder.TaskLayout.setBackgroundResource(TaskItemBg);
	            }else{
		            setLayBg(viewHolder.TaskLayout, TaskPriorityID);
	            }
	            viewHolder.task.setText(DemainTasks.get(position).get("task").toString());
	            String TaskBody = DemainTasks.get(position).get("taskBodyTxt").toString();
	            String TaskState = DemainTasks.get(position).get("TaskState").toString();
	            viewHolder.taskBody.setText(TaskBody);

	            if (TaskBody.length() > 0){
	            	viewHolder.photo.setVisibility(View.VISIBLE);
	            	try {
            			int photoId = (Integer) DemainTasks.get(position).get("photo");
                		viewHolder.photo.setImageDrawable(getMyDrawable(activity, photoId));
                	} catch (Exception e) {
                		viewHolder.photo.setImageDrawable(getMyDrawable(activity, TaskDetailsOFF));
            		}
	            }else{
	            	viewHolder.photo.setVisibility(View.GONE);
	            }
	            if (Integer.valueOf(TaskState) != 0 && TaskBody.length() != 0){// show the body only when the state is set and the body is not empty
		            viewHolder.taskBody.setVisibility(View.VISIBLE);
	            } else {
					viewHolder.taskBody.setVisibility(View.GONE);
	            }
	            // Same 12-hour conversion as the week adapter on an "HH:MM" time.
	            String TaskTime = DemainTasks.get(position).get("taskTime").toString();

	            String TaskH, TaskMin, AMorPM;
	    		if (TimeFormat) {
	                viewHolder.taskTime.setText(TaskTime);
				}else{
					TaskH = TaskTime.substring(0, 2);
					TaskMin = TaskTime.substring(2);
					int TaskHNum = Integer.valueOf(TaskH);
					AMorPM = mAmString;
					if (TaskHNum == 0){
						TaskH ="12";
					}else if (TaskHNum >= 12) {
						AMorPM = mPmString;
						if (TaskHNum > 12) {
							TaskHNum -= 12;
						}
						if (TaskHNum > 9) {
							TaskH = String.valueOf(TaskHNum);
						} else {
							TaskH = "0" + String.valueOf(TaskHNum);
						}
					}
					viewHolder.taskTime.setText(TaskH+TaskMin+" "+AMorPM);
				}
	            viewHolder.taskRepeat.setText(DemainTasks.get(position).get("taskRepeat").toString());
	            // Recycled rows take the check state from the array.
	            viewHolder.checkBox.setChecked(DemaincheckBoxState[position]);
	
	
	            // Same single-row delete as the week adapter, on DemaincheckBoxState.
	            viewHolder.btnAlarmDel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (DeleteTasksDialogDisplay == 0){
	
	
							DeleteTasksDialogDisplay = 1;
	
							for(int z2 = 0; z2 < DemaincheckBoxState.length; z2++){  
								DemaincheckBoxState[ z2 ] = false;
							}
	
							DemaincheckBoxState[position] = true;
	
							AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(
						activity);
	
	
							alertDialog1.setIcon(IconDelete);
							alertDialog1.setTitle(DeleteTask);
							alertDialog1.setMessage(DelTaskTitle);
							alertDialog1.setPositiveButton(Delete,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										DeleteTasksDialogDisplay = 0;
										DeleteTasks();
									}
								});
	
							alertDialog1.setNegativeButton(Annuler,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										DeleteTasksDialogDisplay = 0;
										DemaincheckBoxState[position] = false;
										adapterDemain.notifyDataSetChanged();
									}
								});
	
							alertDialog1.setOnCancelListener(new DialogInterface.OnCancelListener() {
							    @Override
							    public void onCancel(DialogInterface dialog) {
									DeleteTasksDialogDisplay = 0;
									DemaincheckBoxState[position] = false;
									adapterDemain.notifyDataSetChanged();
							    }
							});

							AlertDialog alertDialog = alertDialog1.create();
							alertDialog.show();
							try{
								MessageView = (TextView) alertDialog.findViewById(android.R.id.message);
								MessageView.setTextColor(TxtChosenColor);
								MessageView.setTypeface(TextFont);
								MessageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);

							}catch(Exception ignored){
								
							}
	            		}       
					}
				});
	            
	            // Demain rows follow the passed and today rows in the query order.
	            viewHolder.TaskLayout.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						PickTaskData(position + PassedTasks.size() + TodayTasks.size());
					}
				});
	
				viewHolder.photo.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						changeState(position + PassedTasks.size() + TodayTasks.size());
					}
				});
	
				viewHolder.TaskActivate.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						try{
							changeTaskState(position + PassedTasks.size() + TodayTasks.size());
						}catch (Exception ignored){
							
						}
					}
				});

	            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						try{
							// The box's new state is written back for select-all and delete.
							DemaincheckBoxState[position]=((CheckBox) v).isChecked();
						}catch (Exception ignored){
							
						}
					}
				});

			}
			return convertView;	
		}	
	}

    /**
     * Adapter for today's list with the today_taskslistitems row. Taps add only the passed count,
     * since today's rows come right after the passed ones.
     */
    public class TodayCustomAdapter extends ArrayAdapter<HashMap<String, Object>> {
        ViewHolder viewHolder;

        TodayCustomAdapter(Context context, int textViewResourceId,
                           ArrayList<HashMap<String, Object>> AllTasks) {
            super(context, textViewResourceId, AllTasks);

        }

        /**
         * Same binding steps as the week adapter, on TodayTasks and TodaycheckBoxState, without a
         * day text.
         */
        @NonNull
        @Override
        public View getView
                (final int position, View convertView, @NonNull ViewGroup parent) {
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.today_taskslistitems,
                        null);
                viewHolder = new ViewHolder();
                viewHolder.photo = convertView.findViewById(R.id.photo);
                viewHolder.btnAlarmDel = convertView
                        .findViewById(R.id.btnAlarmDel);
                viewHolder.TaskActivate = convertView
                        .findViewById(R.id.TaskActivate);
                viewHolder.task = convertView.findViewById(R.id.Task);
                viewHolder.taskBody = convertView
                        .findViewById(R.id.TaskBody);
                viewHolder.taskTime = convertView.findViewById(R.id.TaskTime);
                viewHolder.taskRepeat = convertView
                        .findViewById(R.id.TaskRepeat);

                viewHolder.TaskLayout = convertView
                        .findViewById(R.id.TaskItemsLayout);
                viewHolder.checkBox= convertView.findViewById(R.id.checkBox);

                    viewHolder.task.setTextColor(TtlChosenColor);
                    viewHolder.taskBody.setTextColor(TxtChosenColor);
                    viewHolder.taskRepeat.setTextColor(TtlChosenColor);
                    viewHolder.taskTime.setTextColor(TxtChosenColor);
                    viewHolder.task.setTypeface(TextFont);
                    viewHolder.taskBody.setTypeface(TextFont);
                    viewHolder.taskTime.setTypeface(TitlesFont);
                    viewHolder.taskRepeat.setTypeface(TextFont);
                    viewHolder.task.setTextSize(TypedValue.COMPLEX_UNIT_PX,TxtSize1);
                viewHolder.taskBody.setTextSize(TypedValue.COMPLEX_UNIT_PX,TxtSize2);
                viewHolder.taskTime.setTextSize(TypedValue.COMPLEX_UNIT_PX,TxtSize2);
                viewHolder.taskRepeat.setTextSize(TypedValue.COMPLEX_UNIT_PX,TxtSize5);

                if(TextColorPosition==1|| TextColorPosition ==3) {
                    viewHolder.task.setShadowLayer(1, getMyColor(activity, TitlesColors),
                            0, 0);
                    viewHolder.taskBody.setShadowLayer(1, getMyColor(activity, TitlesColors),
                            0, 0);
                    viewHolder.taskRepeat.setShadowLayer(1, getMyColor(activity, TitlesColors),
                            0, 0);
                    viewHolder.taskTime.setShadowLayer(1, getMyColor(activity, TitlesColors),
                            0, 0);
                }
                
                convertView.setTag(viewHolder);

            } else {

                viewHolder = (ViewHolder) convertView.getTag();

            }

            // The icon id decides whether the row is styled active or struck through.
            int OnOffId = (int) TodayTasks.get(position).get("TaskActivate");
            try{
                if (CheckHoneycomb){
                    if (OnOffId==AlarmON){
                        viewHolder.task.setPaintFlags(viewHolder.task.getPaintFlags()& ~ Paint.STRIKE_THRU_TEXT_FLAG);
                        viewHolder.task.setAlpha((float)0.93);
                        viewHolder.taskBody.setAlpha((float)0.93);
                        viewHolder.taskTime.setAlpha((float)0.93);
                        viewHolder.taskRepeat.setAlpha((float)0.92);
                        try {viewHolder.TaskActivate.setContentDescription(Activated);}catch (Throwable e1){}
                            }else{
                        viewHolder.task.setPaintFlags(viewHolder.task.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        viewHolder.task.setAlpha((float)0.85);
                        viewHolder.taskBody.setAlpha((float)0.85);
                        viewHolder.taskTime.setAlpha((float)0.83);
                        viewHolder.taskRepeat.setAlpha((float)0.83);
                        try {viewHolder.TaskActivate.setContentDescription(Disabled);}catch (Throwable e1){}
                            }
                            }
            }catch(Exception e) {  }

            viewHolder.TaskActivate.setImageDrawable(getMyDrawable(activity, OnOffId));

            if (TodayTasks != null && TodayTasks.size()!=0) {
                int TaskPriorityID = (int) TodayTasks.get(position).get("TaskPriority");

                if(TaskPriorityID==6) {
                    viewHolder.TaskLayout.setBackgroundResource(TaskItemBg);
                }else{
                    setLayBg(viewHolder.TaskLayout, TaskPriorityID);}

                viewHolder.task.setText(TodayTasks.get(position).get("task")
                        .toString());
                String TaskBody = TodayTasks.get(position).get("taskBodyTxt")
                        .toString();
                String TaskState = TodayTasks.get(position).get("TaskState")
                        .toString();

                    viewHolder.taskBody.setText(TaskBody);
                    // The details icon shows only for a non-empty body, falling back to the off
                    // icon on a bad id.
                    if(TaskBody.length()>0){
                        viewHolder.photo.setVisibility(View.VISIBLE);
                        try{
                            int photoId = (int) TodayTasks.get(position).get("photo");
                        viewHolder.photo.setImageDrawable(getMyDrawable(activity,photoId));
                    }catch (Exception e){ viewHolder.photo.setImageDrawable(getMyDrawable(activity,TaskDetailsOFF));}
                
                }else{viewHolder.photo.setVisibility(View.GONE);}
                
                if(Integer.valueOf(TaskState)!=0 && TaskBody.length() != 0){
                viewHolder.taskBody.setVisibility(View.VISIBLE);}else{viewHolder.taskBody.setVisibility(View.GONE);} 
                // taskTime is "HH:MM" for today's list, with no weekday prefix.
                String TaskTime = TodayTasks.get(position).get("taskTime")
                        .toString();
                if(TimeFormat) {
                    viewHolder.taskTime.setText(TaskTime);
                }else{
                    // Convert the stored 24-hour time to 12-hour display
                    String TaskH=TaskTime.substring(0,2);
                    String TaskMin=TaskTime.substring(2);
                    int TaskHNum=Integer.valueOf(TaskH);
                    String AMorPM=mAmString;
                    if(TaskHNum==0){TaskH="12";}
                    else if(TaskHNum>=12){AMorPM=mPmString;if(TaskHNum>12){TaskHNum=TaskHNum-12;}
                        if(TaskHNum>9){TaskH=String.valueOf(TaskHNum);
                        }else{ TaskH="0"+String.valueOf(TaskHNum);}
                    }
                    viewHolder.taskTime.setText(TaskH + TaskMin + " " + AMorPM);
                }//if TimeFormat
                
                viewHolder.taskRepeat.setText(TodayTasks.get(position)
                        .get("taskRepeat").toString());
                // Recycled rows take the check state from the array.
                viewHolder.checkBox.setChecked(TodaycheckBoxState[position]);

                // **************************start Listeners************************************
                viewHolder.btnAlarmDel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // One delete dialog at a time, shared with the toolbar and the other
                        // lists.
                        if (DeleteTasksDialogDisplay == 0) {
                            DeleteTasksDialogDisplay = 1;
                            // Only this row is left checked, so DeleteTasks removes exactly this
                            // task.
                            for(int z2=0;z2<TodaycheckBoxState.length;z2++){TodaycheckBoxState[z2] = false;}TodaycheckBoxState[position]=true;
                            AlertDialog.Builder alertDialog1=new AlertDialog.Builder(
                                    activity);
                            alertDialog1.setIcon(IconDelete);
                            alertDialog1.setTitle(DeleteTask);
                            alertDialog1.setMessage(DelTaskTitle);
                            alertDialog1.setPositiveButton(Delete,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            DeleteTasksDialogDisplay = 0;
                                            DeleteTasks();
                                        }
                                    });
                            alertDialog1.setNegativeButton(Annuler,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            DeleteTasksDialogDisplay = 0;
                                            TodaycheckBoxState[position] = false;
                                            adapterToday.notifyDataSetChanged();
                                        }
                                    });
                            alertDialog1.setOnCancelListener(new OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    DeleteTasksDialogDisplay = 0;
                                    TodaycheckBoxState[position] = false;
                                    adapterToday.notifyDataSetChanged();
                                }
                            });
                            AlertDialog alertDialog=alertDialog1.create();alertDialog.show();
                    try{
                    MessageView = alertDialog.findViewById(android.R.id.message);MessageView.setTextColor(TxtChosenColor);
                    MessageView.setTypeface(TextFont);MessageView.setTextSize(TypedValue.COMPLEX_UNIT_PX,TextSizeID);}catch(Exception e){}

                        }//if DeleteTasksDialogDisplay
                    }
                });
                viewHolder.TaskLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {PickTaskData(position+PassedTasks.size());}
                });
                viewHolder.photo.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {changeState(position+PassedTasks.size());}
                });
                viewHolder.TaskActivate.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	try {
                        // Toggles scheduling for the cursor row behind this item; any exception is
                        // ignored.
                        changeTaskState(position+PassedTasks.size());}
                        catch (Exception ex){}}});
                viewHolder.checkBox.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            TodaycheckBoxState[position] = ((CheckBox) v).isChecked();
                        } catch (Exception e) {
                    }
                }});
            // ****************************end Listeners********************************************
        }//if TodayTasks
            return convertView;
        }

        /**
         * View lookups of one row, stored in its tag.
         */
        public class ViewHolder {
            ImageView photo;
            ImageView TaskActivate;
            ImageView btnAlarmDel;
            TextView task;
            TextView taskBody;
            TextView taskTime;
            TextView taskRepeat;
            LinearLayout TaskLayout;
            CheckBox checkBox;
        }
    }	

	/**
	 * Adapter for the passed list with the passed_taskslistitems row. Passed rows come first in
	 * the query order, so taps pass the position unchanged.
	 */
	public class PassedCustomAdapter extends ArrayAdapter<HashMap<String, Object>>
	{
		PassedCustomAdapter(Context context, int textViewResourceId,
				ArrayList<HashMap<String, Object>> objects) {
			super(context, textViewResourceId, objects);
		}
		
		/**
		 * View lookups of one row, stored in its tag.
		 */
		public class ViewHolder {
	        ImageView photo;
	        ImageView btnAlarmDel;
	        ImageView TaskActivate;
	        TextView task;
	        TextView taskBody;
	        TextView taskDay;
	        TextView taskTime;
	        TextView taskRepeat;
	        LinearLayout TaskLayout;
	        CheckBox checkBox;
	    }
		
		ViewHolder viewHolder;
		/**
		 * Same binding steps as the week adapter, on PassedTasks and PassedcheckBoxState, with the
		 * weekday kept in the time text.
		 */
		@SuppressWarnings("deprecation")
		@NonNull
		@Override
		public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.passed_taskslistitems, null);
				viewHolder = new ViewHolder();
				viewHolder.photo = (ImageView) convertView.findViewById(R.id.photo);
				viewHolder.btnAlarmDel = (ImageView) convertView.findViewById(R.id.btnAlarmDel);
				viewHolder.TaskActivate = (ImageView) convertView.findViewById(R.id.TaskActivate);
				viewHolder.task = (TextView) convertView.findViewById(R.id.Task);
				viewHolder.taskBody = (TextView) convertView.findViewById(R.id.TaskBody);
				viewHolder.taskDay = (TextView) convertView.findViewById(R.id.TaskDay);
				viewHolder.taskTime = (TextView) convertView.findViewById(R.id.TaskTime);
				viewHolder.taskRepeat = (TextView) convertView.findViewById(R.id.TaskRepeat);
				viewHolder.TaskLayout = (LinearLayout) convertView.findViewById(R.id.TaskItemsLayout);
				viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
				viewHolder.task.setTextColor(TtlChosenColor);
				viewHolder.taskBody.setTextColor(TxtChosenColor);
				viewHolder.taskDay.setTextColor(TxtChosenColor);
				viewHolder.taskTime.setTextColor(TxtChosenColor);
				viewHolder.taskRepeat.setTextColor(TtlChosenColor);
				
				// Set Fonts
				viewHolder.task.setTypeface(TextFont);
				viewHolder.taskBody.setTypeface(TextFont);
				viewHolder.taskDay.setTypeface(TextFont);
				viewHolder.taskTime.setTypeface(TitlesFont);
				viewHolder.taskRepeat.setTypeface(TextFont);
				
				// Set Sizes
				viewHolder.task.setTextSize(TypedValue.COMPLEX_UNIT_PX, TxtSize1);
				viewHolder.taskBody.setTextSize(TypedValue.COMPLEX_UNIT_PX, TxtSize2);
				// Day and time use TxtSize3 (0.58 of the text size), and the repeat text uses
				// TxtSize4 (0.68).
				viewHolder.taskDay.setTextSize(TypedValue.COMPLEX_UNIT_PX, TxtSize3);
				viewHolder.taskTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, TxtSize3);
				viewHolder.taskRepeat.setTextSize(TypedValue.COMPLEX_UNIT_PX, TxtSize4);
				
				// Set text shadows
				if (TextColorPosition ==1 || TextColorPosition ==3)
				{
					viewHolder.task.setShadowLayer(1.0f, getMyColor(activity,TitlesColors), 0,0);
					viewHolder.taskBody.setShadowLayer(1.0f, getMyColor(activity,TitlesColors), 0,0);
					viewHolder.taskDay.setShadowLayer(1.0f, getMyColor(activity,TitlesColors), 0,0);
					viewHolder.taskTime.setShadowLayer(1.0f, getMyColor(activity,TitlesColors), 0,0);
					viewHolder.taskRepeat.setShadowLayer(1.0f, getMyColor(activity,TitlesColors), 0,0);
				}
				
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// The icon id decides whether the row is styled active or struck through.
			int OnOffId = (Integer) PassedTasks.get(position).get("TaskActivate");
			
			try {
				if (CheckHoneycomb)
				{
					if ( OnOffId == AlarmON)
					{
						viewHolder.task.setPaintFlags(viewHolder.task.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
						viewHolder.task.setAlpha((float) 0.93);
						viewHolder.taskBody.setAlpha((float) 0.93);
						viewHolder.taskDay.setAlpha((float) 0.92);
						viewHolder.taskTime.setAlpha((float) 0.93);
						viewHolder.taskRepeat.setAlpha((float) 0.92);
						try {
							viewHolder.TaskActivate.setContentDescription(Activated);
						} catch (Throwable ignored) {}
					}
					else 
					{
						viewHolder.task.setPaintFlags(viewHolder.task.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
						viewHolder.task.setAlpha((float) 0.85);
						viewHolder.taskBody.setAlpha((float) 0.85);
						viewHolder.taskDay.setAlpha((float) 0.85);
						viewHolder.taskTime.setAlpha((float) 0.83);
						viewHolder.taskRepeat.setAlpha((float) 0.83);
						try {
							viewHolder.TaskActivate.setContentDescription(Disabled);
						} catch (Throwable ignored) {}
					}	
				}
			} catch (Exception ignored) {}
			
			viewHolder.TaskActivate.setImageDrawable(getMyDrawable(activity,OnOffId));

			// An empty list returns the row after only its icon has been set.
			if (PassedTasks == null || PassedTasks.size() == 0)
			{return convertView;}
			else
			{
				int TaskPriorityID = (Integer) PassedTasks.get(position).get("TaskPriority");
				if (TaskPriorityID == 6)
				{viewHolder.TaskLayout.setBackgroundResource(TaskItemBg);}
				else {setLayBg(viewHolder.TaskLayout,TaskPriorityID);}
				viewHolder.task.setText(PassedTasks.get(position).get("task").toString());
				viewHolder.taskDay.setText(PassedTasks.get(position).get("taskDay").toString());
				String TaskBody = PassedTasks.get(position).get("taskBodyTxt").toString();
				String TaskState = PassedTasks.get(position).get("TaskState").toString();
				viewHolder.taskBody.setText(TaskBody);
				if (TaskBody.length()>0){
					viewHolder.photo.setVisibility(View.VISIBLE);
					try {
						int photoId = (Integer) PassedTasks.get(position).get("photo");
						viewHolder.photo.setImageDrawable(getMyDrawable(activity,photoId));
					} catch (Exception e) {viewHolder.photo.setImageDrawable(getMyDrawable(activity,TaskDetailsOFF));}
				} else {viewHolder.photo.setVisibility(View.GONE);}
				
				if (Integer.valueOf(TaskState) == 0 || TaskBody.length() == 0){
					viewHolder.taskBody.setVisibility(View.GONE);
				} else {viewHolder.taskBody.setVisibility(View.VISIBLE);}
				
				String TaskTime =PassedTasks.get(position).get("taskTime").toString();
				if (TimeFormat){viewHolder.taskTime.setText(TaskTime);}
				else{
					// Passed times are "Day HH:MM". The weekday is split off, the time converted
					// and the weekday put back: "Day 15:05" shows as "Day 03:05 PM".
					String[] TaskTimeAll = TaskTime.split(" ");
					String TaskDayOfWeek;
					TaskDayOfWeek = TaskTimeAll[0];
					TaskTime = TaskTimeAll[1];
					String TaskH= TaskTime.substring(0,2);
					String TaskMin= TaskTime.substring(2);

					int TaskHNum;
					String AMorPM = mAmString;
					TaskHNum = Integer.valueOf(TaskH);
					if (TaskHNum==0) {TaskH="12";}
					else if (TaskHNum>=12) {AMorPM=mPmString;
						if (TaskHNum>12) {TaskHNum = TaskHNum-12;}
						if (TaskHNum>9){TaskH=String.valueOf(TaskHNum);}
						else {TaskH="0"+String.valueOf(TaskHNum);}}

					viewHolder.taskTime.setText(TaskDayOfWeek + " " + TaskH + TaskMin + " " + AMorPM);
				}
				viewHolder.taskRepeat.setText(PassedTasks.get(position).get("taskRepeat").toString());
				viewHolder.checkBox.setChecked(PassedcheckBoxState[position]);
				
				viewHolder.btnAlarmDel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(DeleteTasksDialogDisplay == 0)
						{
							// Ask to confirm or cancel deleting this task
							DeleteTasksDialogDisplay = 1;
							for (int i = 0; i < PassedcheckBoxState.length; i++) {
								PassedcheckBoxState[i] = false;
							}
							// Only this row is left checked, so DeleteTasks removes exactly this
							// task.
							PassedcheckBoxState[position] = true;
							AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(activity);
							alertDialog1.setIcon(IconDelete);
							alertDialog1.setTitle(DeleteTask);
							alertDialog1.setMessage(DelTaskTitle);

							alertDialog1.setPositiveButton(Delete,new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									DeleteTasksDialogDisplay = 0;
									DeleteTasks();
								}
							});

							alertDialog1.setNegativeButton(Annuler,new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									DeleteTasksDialogDisplay = 0;
									PassedcheckBoxState[position] = false;
									adapterPassed.notifyDataSetChanged();
								}
							});
							alertDialog1.setOnCancelListener(new DialogInterface.OnCancelListener() {
								public void onCancel(DialogInterface dialog) {
									DeleteTasksDialogDisplay = 0;
									PassedcheckBoxState[position] = false;
									adapterPassed.notifyDataSetChanged();
								}
							});
							AlertDialog alertDialog = alertDialog1.create();
							alertDialog.show();
							try 
							{
								MessageView = (TextView)alertDialog.findViewById(android.R.id.message);
								MessageView.setTextColor(TxtChosenColor);
								MessageView.setTypeface(TextFont);
								MessageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
							} catch (Exception e) {}
						}
					}
				});
				
				viewHolder.TaskLayout.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// The passed list starts at cursor row 0.
						PickTaskData(position);
					}
				});
				
				viewHolder.photo.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						changeState(position);
					}
				});
				
				viewHolder.TaskActivate.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						try {
							changeTaskState(position);
						} catch (Exception e) {}
					}
				});
				viewHolder.checkBox.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						try {
							PassedcheckBoxState[position] = ((CheckBox)v).isChecked();
						} catch (Exception e) {}
				    }
				});
				}
			return convertView;
		}			
	}


    //Custom Adapter Class
    public class CustomAdapter extends ArrayAdapter<HashMap<String, Object>> {
        /**
         * Holder of the row last bound; getView reassigns it before use.
         */
        ViewHolder viewHolder;

        /**
         * Builds the adapter over AllTasks, the list of later tasks; taps add the sizes of all
         * four other lists.
         */
        CustomAdapter(Context context, int textViewResourceId, ArrayList<HashMap<String, Object>> AllTasks) {
            super(context, textViewResourceId, AllTasks);
        }

        /**
         * Same binding steps as the week adapter, on AllTasks and checkBoxState, with the weekday
         * kept in the time text.
         */
        @Override
        @NonNull
        public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
            if (convertView == null) {
                convertView =  inflater.inflate(R.layout.taskslistitems, null);
                // Now we can fill the layout with the right values
                viewHolder = new ViewHolder();
                viewHolder.photo =  (ImageView) convertView.findViewById(R.id.photo);
                viewHolder.btnAlarmDel =  (ImageView) convertView.findViewById(R.id.btnAlarmDel);
                viewHolder.TaskActivate =  (ImageView) convertView.findViewById(R.id.TaskActivate);
                viewHolder.task =  (TextView) convertView.findViewById(R.id.Task);
                viewHolder.taskBody =  (TextView) convertView.findViewById(R.id.TaskBody);
                viewHolder.taskDay =  (TextView) convertView.findViewById(R.id.TaskDay);
                viewHolder.taskTime =  (TextView) convertView.findViewById(R.id.TaskTime);
                viewHolder.taskRepeat =  (TextView) convertView.findViewById(R.id.TaskRepeat);
                viewHolder.TaskLayout =  (LinearLayout) convertView.findViewById(R.id.TaskItemsLayout);
                viewHolder.checkBox =  (CheckBox) convertView.findViewById(R.id.checkBox);
                viewHolder.task.setTextColor(TtlChosenColor);
                viewHolder.taskBody.setTextColor(TxtChosenColor);
                viewHolder.taskDay.setTextColor(TxtChosenColor);
                viewHolder.taskTime.setTextColor(TxtChosenColor);
                viewHolder.taskRepeat.setTextColor(TtlChosenColor);
                viewHolder.task.setTypeface(TextFont);
                viewHolder.taskBody.setTypeface(TextFont);
                viewHolder.taskDay.setTypeface(TextFont);
                viewHolder.taskTime.setTypeface(TitlesFont);
                viewHolder.taskRepeat.setTypeface(TextFont);
                viewHolder.task.setTextSize(TypedValue.COMPLEX_UNIT_PX, TxtSize1);
                viewHolder.taskBody.setTextSize(TypedValue.COMPLEX_UNIT_PX, TxtSize2);
                viewHolder.taskDay.setTextSize(TypedValue.COMPLEX_UNIT_PX, TxtSize3);
                viewHolder.taskTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, TxtSize3);
                viewHolder.taskRepeat.setTextSize(TypedValue.COMPLEX_UNIT_PX, TxtSize4);
                // The non-short-circuit "|" gives the same result as "||" here, since both sides
                // are plain comparisons.
                if(TextColorPosition == 1 | TextColorPosition == 3) {
                    viewHolder.task.setShadowLayer(1, getMyColor(activity, TitlesColors), 0F, 0);
                    viewHolder.taskBody.setShadowLayer(1, getMyColor(activity, TitlesColors), 0F, 0);
                    viewHolder.taskDay.setShadowLayer(1, getMyColor(activity, TitlesColors), 0F, 0);
                    viewHolder.taskTime.setShadowLayer(1, getMyColor(activity, TitlesColors), 0F, 0);
                    viewHolder.taskRepeat.setShadowLayer(1, getMyColor(activity, TitlesColors), 0F, 0);
                }
                convertView.setTag(viewHolder);
            }
            else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            int OnOffId = (Integer)AllTasks.get(position).get("TaskActivate");
            try {
                if (CheckHoneycomb) {
                    if (OnOffId == AlarmON) {
                        viewHolder.task.setPaintFlags(viewHolder.task.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));
                        viewHolder.task.setAlpha(0.93F);
                        viewHolder.taskBody.setAlpha(0.93F);
                        viewHolder.taskDay.setAlpha(0.92F);
                        viewHolder.taskTime.setAlpha(0.93F);
                        viewHolder.taskRepeat.setAlpha(0.92F);
                        try {
                            viewHolder.TaskActivate.setContentDescription(Activated);
                        } catch (Throwable t) {
                        }
                    }
                    else {
                        viewHolder.task.setPaintFlags(viewHolder.task.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        viewHolder.task.setAlpha(0.85F);
                        viewHolder.taskBody.setAlpha(0.85F);
                        viewHolder.taskDay.setAlpha(0.85F);
                        viewHolder.taskTime.setAlpha(0.83F);
                        viewHolder.taskRepeat.setAlpha(0.83F);
                        try {
                            viewHolder.TaskActivate.setContentDescription(Disabled);
                        } catch (Throwable t) {
                        }
                    }
                }
            }
            catch (Exception e2) {
            }
            viewHolder.TaskActivate.setImageDrawable(getMyDrawable(activity, OnOffId));
            // Priority 6 keeps the default background; other priorities get their rounded color
            // from setLayBg.
            int TaskPriorityID = (Integer)AllTasks.get(position).get("TaskPriority");
            if(TaskPriorityID == 6) {
                viewHolder.TaskLayout.setBackgroundResource(TaskItemBg);
            }
            else {
                setLayBg(viewHolder.TaskLayout, TaskPriorityID);
            }
            viewHolder.task.setText(AllTasks.get(position).get("task").toString());
            String TaskBody = AllTasks.get(position).get("taskBodyTxt").toString();
            viewHolder.taskBody.setText(TaskBody);
            if(TaskBody.length() > 0) {
                viewHolder.photo.setVisibility(View.VISIBLE);
                try {
                    int photoId = (Integer)AllTasks.get(position).get("photo");
                    viewHolder.photo.setImageDrawable(getMyDrawable(activity, photoId));
                }
                catch (Exception e1) {
                    viewHolder.photo.setImageDrawable(getMyDrawable(activity, TaskDetailsOFF));
                }
            }
            else {
                viewHolder.photo.setVisibility(View.GONE);
            }
            // The body shows only for a nonzero details state and a non-empty body.
            if (Integer.valueOf(AllTasks.get(position).get("TaskState").toString()) == 0 || (TaskBody.length() == 0)) {
                viewHolder.taskBody.setVisibility(View.GONE);
            }
            else {
                viewHolder.taskBody.setVisibility(View.VISIBLE);
            }
            viewHolder.taskDay.setText(AllTasks.get(position).get("taskDay").toString());
            String TaskTime = AllTasks.get(position).get("taskTime").toString();
            if(TimeFormat) {
                viewHolder.taskTime.setText(TaskTime);
            }
            else {
                String TaskDayOfWeek;
                String TaskH;
                String TaskMin;
                String AMorPM;
                // Later times carry the weekday prefix like the passed ones, so they are split the
                // same way before the 12-hour conversion.
                String[] TaskTimeAll  = TaskTime.split(" ");
                TaskDayOfWeek =  TaskTimeAll[0];
                TaskTime =  TaskTimeAll[1];
                TaskH = TaskTime.substring(0, 2);
                TaskMin = TaskTime.substring(2);
                int TaskHNum = Integer.valueOf(TaskH);
                AMorPM = mAmString;
                if(TaskHNum == 0) {
                    TaskH = "12";
                }
                else if(TaskHNum >= 12) {
                    AMorPM = mPmString;
                    if(TaskHNum > 12){
                        TaskHNum -= 12;
                    }
                    if(TaskHNum > 9){
                        TaskH = String.valueOf(TaskHNum);
                    }
                    else{
                        TaskH = "0" + String.valueOf(TaskHNum);
                    }
                }
                viewHolder.taskTime.setText(TaskDayOfWeek + " " + TaskH + TaskMin + " " + AMorPM);
            }
            String taskRep = "";
            try {
                taskRep = AllTasks.get(position).get("taskRepeat").toString();
            }
            catch (Exception e) {
            }
            viewHolder.taskRepeat.setText(taskRep);
            // Recycled rows take the check state from the array.
            viewHolder.checkBox.setChecked(checkBoxState[position]);

            // Same single-row delete as the other adapters, on checkBoxState.
            viewHolder.btnAlarmDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DeleteTasksDialogDisplay == 0) {
                        DeleteTasksDialogDisplay = 1;
                        for (int z = 0; z < checkBoxState.length; z++) {
                            checkBoxState[z] = false;
                        }
                        checkBoxState[position] = true;
                        
                        AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(activity);
                        alertDialog1.setIcon(IconDelete);
                        alertDialog1.setTitle(DeleteTask);
                        alertDialog1.setMessage(DelTaskTitle);
                        alertDialog1.setPositiveButton(Delete,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        DeleteTasksDialogDisplay = 0;
                                        DeleteTasks();
                                    }
                                });
                        alertDialog1.setNegativeButton(Annuler,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        DeleteTasksDialogDisplay = 0;
                                        checkBoxState[position] = false;
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                        alertDialog1.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                DeleteTasksDialogDisplay = 0;
                                checkBoxState[position] = false;
                                adapter.notifyDataSetChanged();
                            }
                        });
                        AlertDialog alertDialog = alertDialog1.create();
                        alertDialog.show();
                        try {
                            MessageView = (TextView) alertDialog.findViewById(android.R.id.message);
                            MessageView.setTextColor(TxtChosenColor);
                            MessageView.setTypeface(TextFont);
                            MessageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
                        } catch (Exception ex3) {
                        }
                    }
                }
            });
            viewHolder.TaskLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Later rows come after all four other lists in the query order.
                    PickTaskData(position + PassedTasks.size() + TodayTasks.size() + DemainTasks.size() + WeekTasks.size());
                }
            });
            viewHolder.photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeState(position + PassedTasks.size() + TodayTasks.size() + DemainTasks.size() + WeekTasks.size());

                }
            });
            viewHolder.TaskActivate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        changeTaskState(position + PassedTasks.size() + TodayTasks.size() + DemainTasks.size() + WeekTasks.size());
                    } catch (Exception e) {
                    }
                }
            });
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        checkBoxState[position] = ((CheckBox) v).isChecked();
                    } catch (Exception ex) {
                    }

                }
            });
            return convertView;
        }

        /**
         * View lookups of one row, stored in its tag.
         */
        public class ViewHolder {
            ImageView photo;
            ImageView btnAlarmDel;
            ImageView TaskActivate;
            TextView task;
            TextView taskBody;
            TextView taskTime;
            CheckBox checkBox;
            TextView taskDay;
            TextView taskRepeat;
            LinearLayout TaskLayout;
        }
    }
}
