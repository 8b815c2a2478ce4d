package com.evribex.milleniumalarmplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;

public class TasksActivity extends Fragment
{
	private TabHost mTabHost;
	private Activity activity;
	private Handler TaskHandler;
	private Dialog TaskProgressDialog;
	private CustomAdapter adapter;
	private PassedCustomAdapter adapterPassed;
	private TodayCustomAdapter adapterToday;
	private DemainCustomAdapter adapterDemain;
	private WeekCustomAdapter adapterWeek;
	private LayoutInflater inflater;
	
	/**
	 * Each check array is parallel to its section's list. Index i holds whether row i is checked,
	 * so its length must match the list it belongs to.
	 */
	private boolean[] checkBoxState;
	private boolean[] PassedcheckBoxState;
	private boolean[] TodaycheckBoxState;
	private boolean[] DemaincheckBoxState;
	private boolean[] WeekcheckBoxState;
	private String Activated,Disabled,DeleteTask,DelTaskTitle,Annuler,Delete,TaskStr;
	private int AlarmON,AlarmOFF,TaskDetailsON,TaskDetailsOFF,IconDelete;
	private boolean TimeFormat,CheckHoneycomb;
	private String mAmString, mPmString;
	private int TextColorPosition,LastTxtColorID,LastTitlesColorID,TxtChosenColor,TtlChosenColor;
	private float TextSizeID,TitleSizeID;
	private float TxtSize1,TxtSize2,TxtSize3,TxtSize4,TxtSize5;
	private TypedArray TextColorIds;
	/**
	 * pxel holds the 8dp gap in pixels. It stays 0 until SetTasksList runs.
	 */
	private int pxel=0;
	/**
	 * TaskUpdateDialog is 0 until the first background load has started, then 1.
	 */
	private int TaskUpdateDialog=0;
	private boolean FullView=false;
	private int LastTasksList=0;
	/**
	 * deleteItems is 1 from a delete-button press until the confirmation dialog is answered or
	 * cancelled.
	 */
	private int deleteItems=0;
	private int DeleteTasksDialogDisplay=0;
	private int canDeleteLater=0;
	private int canDeletePassed=0;
	private int canDeleteToday=0;
	private int canDeleteDemain=0;
	private int canDeleteWeek=0;
	private TextView MessageView;
	/**
	 * These task lists are static and shared between instances of this fragment.
	 */
	private static ArrayList<HashMap<String, Object>> AllTasks,DemainTasks,WeekTasks,PassedTasks;
	private ListView ListTasks,PassedListTasks,TodayListTasks,DemainListTasks,WeekListTasks;
	private TextView NumberTaskPassed,NumberTaskToday,NumberTaskDemain,NumberTaskWeek,NumberTaskAll;
	private TextView SpaceBeforeTaskPassed,SpaceBeforeTaskToday,SpaceBeforeTaskDemain,SpaceBeforeTaskWeek,SpaceBeforeAllTask;
	private LinearLayout LayoutBeforePassedTasks,LayoutBeforeTodayTasks,LayoutBeforeDemainTasks,LayoutBeforeWeekTasks,LayoutBeforeAllTasks;
	private Typeface TitlesFont,TextFont;
	private String[] TextFontIds;
	private int TitlesColors;
	private LinearLayout TasksOrder;
	private LinearLayout Part1,Part2;
	private LinearLayout.LayoutParams layoutParams,layoutParams2;
	private View view;
	/**
	 * TodayTasks has package access, unlike the other static lists. Code outside this class can
	 * therefore read or replace it.
	 */
	static ArrayList<HashMap<String, Object>> TodayTasks;
	
	// Binds the views, styles, buttons and list sections, then loads the tasks in the background
	private void SetTasksList()
	{
		// This needs view and activity to be set before it is called, since every lookup and
		// preference read goes through them.
		TasksOrder=(LinearLayout) view.findViewById(R.id.TasksOrder);
		Part1=(LinearLayout) view.findViewById(R.id.Part1);
		Part2=(LinearLayout) view.findViewById(R.id.Part2);
		TextColorIds = getResources().obtainTypedArray(R.array.TextColors);
		layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // This converts 8dp to pixels for the current screen density. For example, at density 2.0
        // it gives 16 px.
        pxel=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        layoutParams.setMargins(0, 0, 0, 0);
        // layoutParams2 is the collapsed-header spacing, with the 8dp gap on top only.
        // layoutParams has no margins and is used for an expanded header.
        layoutParams2.setMargins(0, pxel, 0,0);
        TimeFormat=MySharedPreferences.readBoolean(activity, "TimeFormat", true);
        // The AM and PM labels come from the default locale. Index 0 is AM and index 1 is PM.
        String[] AAPM = new DateFormatSymbols().getAmPmStrings();
        mAmString = AAPM[0];
        mPmString = AAPM[1];
        TextFontIds = getResources().getStringArray(R.array.TextFontArray);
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
        TextColorPosition= MySharedPreferences.readInteger(activity, "TextColor", 0);
        // The defaults are 34 for titles color, 6 for titles size and 3 for text size. They are
        // used when the preference has never been written.
        int TitlesColorPosition= MySharedPreferences.readInteger(activity, "TitlesColor", 34);
        int TitlesSizePosition= MySharedPreferences.readInteger(activity, "TitlesSize", 6);
        int TextSizePosition= MySharedPreferences.readInteger(activity, "TextSize", 3);
        TypedArray TextSizes = getResources().obtainTypedArray(R.array.TextSizes);
        // If the stored position has no resource, text_size5 is used for body text and text_size6
        // for titles.
        int TextTextSizeID = TextSizes.getResourceId(TextSizePosition, R.dimen.text_size5);
        TextSizeID=getResources().getDimension(TextTextSizeID);
        int TitleTextSizeID = TextSizes.getResourceId(TitlesSizePosition, R.dimen.text_size6);
        // TextSizes is only needed here, so it is recycled straight after both reads. TextColorIds
        // stays open in a field because it is read again below.
        TextSizes.recycle();
        TitleSizeID=getResources().getDimension(TitleTextSizeID);
        TitlesColors = R.color.TitlesColors;
        CheckHoneycomb=IsHoneycomb();
        AlarmON=R.drawable.btn_task_on;
        AlarmOFF=R.drawable.btn_task_off;
        TaskDetailsON=R.drawable.next_smple_pressed;
        TaskDetailsOFF=R.drawable.next_smple;
        IconDelete=R.drawable.ic_delete;
        // A stored color position with no resource falls back to R.color.TitlesColors.
        LastTxtColorID= TextColorIds.getResourceId(TextColorPosition, TitlesColors);
        LastTitlesColorID= TextColorIds.getResourceId(TitlesColorPosition, TitlesColors);
        TxtChosenColor=getMyColor(activity, LastTxtColorID);
        TtlChosenColor=getMyColor(activity, LastTitlesColorID);
        // The derived sizes are fixed multiples of the body size. For example, if TextSizeID is 20
        // px, then TxtSize1 = 24, TxtSize2 = 22, TxtSize3 = 11.6, TxtSize4 = 13.6 and TxtSize5 =
        // 14.4.
        TxtSize1=1.2F*TextSizeID;
        TxtSize2=1.1F*TextSizeID;
        // 0.58 is the smallest of the five factors; it gives the smallest derived size.
        TxtSize3=0.58F*TextSizeID; 
        TxtSize4=0.68F*TextSizeID;
        TxtSize5=0.72F*TextSizeID;
        // Titles coloring is applied from the stored position before any list is loaded.
        ChangeTitlesColor(TitlesColorPosition);
        LayoutBeforePassedTasks.setOnClickListener(new OnClickListener()
        {
    		@Override
    		public void onClick(View v)
    		{
    			if(PassedListTasks.isShown())
    			{
    				PassedListTasks.setVisibility(View.GONE);
    				LayoutBeforeTodayTasks.setVisibility(View.VISIBLE);
    				LayoutBeforeDemainTasks.setVisibility(View.VISIBLE);
    				LayoutBeforeWeekTasks.setVisibility(View.VISIBLE);
    				LayoutBeforeAllTasks.setVisibility(View.VISIBLE);
    				FullView=false;
    				// SetLandscapeConfig is passed the new FullView value, after the visibility
    				// changes above.
    				SetLandscapeConfig(FullView);
   					// LastTasksList records the expanded section: 0 for none, 1 for passed, 2 for
   					// today, 3 for demain, 4 for week and 5 for all. It is saved under the key
   					// "LastTaksLst" exactly as spelled, and any reader must use that same
   					// spelling.
   					LastTasksList=0;
   					MySharedPreferences.writeInteger(activity, "LastTaksLst", LastTasksList);
   				}
    			else
    			{
    				// Expanding one section hides every other header and list, so only one list is
    				// visible at a time.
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
        LayoutBeforeTodayTasks.setOnClickListener(new OnClickListener()
        {
    		@Override
    		public void onClick(View v)
    		{
    			if(TodayListTasks.isShown())
    			{
    				TodayListTasks.setVisibility(View.GONE);
    				// When collapsed, the header uses layoutParams2, which has an 8dp top gap.
    				// When expanded, it uses layoutParams, which has no gap.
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
        btnSelect.setOnClickListener(new OnClickListener()
        {
			@Override
            public void onClick(View v)
            {
            	// Each visible section toggles on its own. If any box is unchecked, all boxes are
            	// checked. If every box is already checked, all are cleared.
            	if(PassedListTasks.isShown())
            	{
                	int SelectNum = 0;
                    for (boolean aPassedcheckBoxState : PassedcheckBoxState)
                        if (aPassedcheckBoxState)
                            SelectNum++;
                    // With an empty array, SelectNum and the length are both 0. The clear branch
                    // then runs, and its loop does nothing.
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
                    // Only the adapter is told about the change; the check array is the state the
                    // rows are drawn from.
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
        btnDelete.setOnClickListener(new OnClickListener() 
        {
            @Override
            public void onClick(View v)
            {
            	{
	            	// deleteItems works as a one-shot latch. It is set to 1 here and set back to 0
	            	// only in the dialog's positive, negative and cancel listeners.
	            	if(deleteItems==0)
	            	{
	                	deleteItems=1;
	                    // DeleteTasksDialogDisplay is 1 while a confirmation dialog is open, so a
	                    // second dialog is not stacked on top of it.
	                    if(DeleteTasksDialogDisplay==0)
	                    {
	                        // The scan below looks at every section's check array, not only the
	                        // visible one. The result is filtered by visibility in the condition
	                        // further down.
	                        if (PassedListTasks.isShown() || TodayListTasks.isShown() || DemainListTasks.isShown() || WeekListTasks.isShown() || ListTasks.isShown())
	                        {
	                            // Each canDelete flag becomes 1 as soon as one box in its section
	                            // is checked. The break stops the scan at the first checked box.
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
	                            // The dialog opens only when the section currently shown has at
	                            // least one checked row. Checked rows in hidden sections alone do
	                            // not open it.
	                            if((canDeletePassed==1 && PassedListTasks.isShown()) || (canDeleteToday==1 && TodayListTasks.isShown()) || (canDeleteDemain==1 && DemainListTasks.isShown()) || (canDeleteWeek==1 && WeekListTasks.isShown()) || (canDeleteLater==1 && ListTasks.isShown()))
	                            {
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
	                                    	// All flags are cleared before DeleteTasks runs, so
	                                    	// the next press of the delete button starts from a
	                                    	// clean state.
	                                    	deleteItems=0;
	                                    	DeleteTasksDialogDisplay=0;
	                                    	canDeletePassed=0;
	                                    	canDeleteToday=0;
	                                    	canDeleteDemain=0;
	                                    	canDeleteWeek=0;
	                                    	canDeleteLater=0;
	                                    	DeleteTasks();
	                                    }
		                            });
		                            alertDialog1.setNegativeButton(Annuler,new DialogInterface.OnClickListener()
		                            {
	                                    @Override
	                                    public void onClick(DialogInterface dialog, int which)
	                                    {
	                                    	// Cancelling clears the same flags as confirming, but
	                                    	// no tasks are deleted.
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
	                                    	// Back-press or an outside touch arrives here, not at
	                                    	// the negative button. It needs the same reset, or the
	                                    	// delete button would stay latched.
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
		             	            // The message view is looked up after show(), once the
		             	            // dialog's content view exists. Any failure while styling it
		             	            // is ignored, so the dialog still appears with the default
		             	            // style.
		             	            try
		             	            {
		             	               MessageView = (TextView)alertDialog.findViewById(android.R.id.message);
	         						   MessageView.setTextColor(TxtChosenColor);
	         						   MessageView.setTypeface(TextFont);
	         						   // Unit 0 is TypedValue.COMPLEX_UNIT_PX. TextSizeID is
	         						   // already in pixels because it comes from getDimension.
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
        btnSetAddTask.setOnClickListener(new OnClickListener() 
        {
            @Override
            public void onClick(View v)                                              
            {
            	Intent AddTaskIntent = new Intent(activity, AddTaskActivity.class);                         
		        startActivity(AddTaskIntent);                                                             
            }
        });
        btnSetAddTask.setOnLongClickListener(new OnLongClickListener() 
        {
            @Override
            public boolean onLongClick(View v)
            {                                      
            	// Returning true consumes the long press, so the normal click that opens
            	// AddTaskActivity does not also fire.
            	VoiceRecognitionStart();                                              
				return true;
            }
        });
        btnBack.setOnClickListener(new OnClickListener() 
    	{
            @Override
            public void onClick(View arg0) 
            {											
            	// The back button switches the host to tab 0.
            	mTabHost.setCurrentTab(0);										
            }
        });
        inflater = (LayoutInflater) activity.getSystemService(    
    			Context.LAYOUT_INFLATER_SERVICE);
        // These lists are static, so every instance shares them. They are replaced with empty
        // lists each time this method runs, before the background load refills them.
        AllTasks = new ArrayList<HashMap<String, Object>>();
        PassedTasks = new ArrayList<HashMap<String, Object>>();
        TodayTasks = new ArrayList<HashMap<String, Object>>();
        DemainTasks = new ArrayList<HashMap<String, Object>>();
        WeekTasks = new ArrayList<HashMap<String, Object>>();
        {
            // All five lists start hidden, with only their headers visible, until a header is
            // tapped.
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
        // A new progress dialog is created on every call, but it is shown only on the first load.
        TaskProgressDialog = new Dialog(activity, R.style.progress_dialog);
        // The loading dialog and background load run only while TaskUpdateDialog is 0. It is set
        // to 1 at the end of this block, so a second call on the same instance rebinds the views
        // but does not reload the lists.
        if(TaskUpdateDialog==0)
        {
            TaskProgressDialog.setContentView(R.layout.loading_dialog);
            // The dialog cannot be cancelled, so the user cannot dismiss it before the background
            // load has finished and the lists are filled.
            TaskProgressDialog.setCancelable(false);
            TaskProgressDialog.show();
            // Tasksupdate runs on a worker thread. Everything that touches views is posted back to
            // the UI thread with runOnUiThread.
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
                        	// Message 0 makes TaskHandler call TaskUpdatefinish on the thread that
                        	// created the handler. The progress dialog is dismissed in the same
                        	// UI-thread step.
                        	TaskHandler.sendEmptyMessage(0);
                            TaskProgressDialog.dismiss(); 
                        }
                    });

                }
            }).start();
	        // The handler is created on the thread running SetTasksList, so handleMessage runs on
	        // that same thread.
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
}
