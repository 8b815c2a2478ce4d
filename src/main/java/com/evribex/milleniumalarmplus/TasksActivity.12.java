package com.evribex.milleniumalarmplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;

public class TasksActivity extends Fragment {
	private int AlarmON;
	private int TaskDetailsOFF;
	private int IconDelete;
	private boolean TimeFormat;
	
	private float TextSizeID;
	private int TitlesColors;
	private int TextColorPosition;
	private int TaskItemBg;
	private int TtlChosenColor;
	private int TxtChosenColor;
	private String DeleteTask;
	private String Annuler;
	private String Delete;
	private String Disabled;
	private String Activated;
	
	private float TxtSize1;
	private float TxtSize2;
	private float TxtSize3;
	private float TxtSize4;
	
	private String mPmString;
	private String mAmString;
	
	private Typeface TextFont;
	private Typeface TitlesFont;
	
	private Activity activity;
	private LayoutInflater inflater;
	private int DeleteTasksDialogDisplay=0;
	private boolean CheckHoneycomb;
	private boolean[] PassedcheckBoxState;
	private TextView MessageView;
	private String DelTaskTitle;
	private static ArrayList<HashMap<String, Object>> PassedTasks;
	private static ArrayList<HashMap<String, Object>> AllTasks;
	
	private PassedCustomAdapter adapterPassed;	

	public class PassedCustomAdapter extends ArrayAdapter<HashMap<String, Object>>
	{
		PassedCustomAdapter(Context context, int textViewResourceId,
				ArrayList<HashMap<String, Object>> objects) {
			super(context, textViewResourceId, objects);
		}
		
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
		@SuppressWarnings("deprecation")
		@NonNull
		@Override
		public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
			// Colors, fonts, sizes and shadows are applied only when a row is first inflated, so
			// they stay fixed for the life of that view and do not follow later changes to those
			// fields.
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

			// This read runs before the empty-list check below, so an empty PassedTasks already
			// fails here; the check later does not guard it.
			int OnOffId = (Integer) PassedTasks.get(position).get("TaskActivate");
			
			try {
				// Alpha and strike-through are set in both branches so a recycled row never keeps
				// the styling of the task it showed before.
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

			if (PassedTasks == null || PassedTasks.size() == 0)
			{return convertView;}
			else
			{
				int TaskPriorityID = (Integer) PassedTasks.get(position).get("TaskPriority");
				// Priority 6 uses the plain item background; every other value goes through
				// setLayBg.
				if (TaskPriorityID == 6)
				{viewHolder.TaskLayout.setBackgroundResource(TaskItemBg);}
				else {setLayBg(viewHolder.TaskLayout,TaskPriorityID);}
				viewHolder.task.setText(PassedTasks.get(position).get("task").toString());
				viewHolder.taskDay.setText(PassedTasks.get(position).get("taskDay").toString());
				String TaskBody = PassedTasks.get(position).get("taskBodyTxt").toString();
				String TaskState = PassedTasks.get(position).get("TaskState").toString();
				viewHolder.taskBody.setText(TaskBody);
				// The photo icon shows only when there is body text; a missing or non-Integer
				// "photo" value falls back to the TaskDetailsOFF drawable.
				if (TaskBody.length()>0){
					viewHolder.photo.setVisibility(View.VISIBLE);
					try {
						int photoId = (Integer) PassedTasks.get(position).get("photo");
						viewHolder.photo.setImageDrawable(getMyDrawable(activity,photoId));
					} catch (Exception e) {viewHolder.photo.setImageDrawable(getMyDrawable(activity,TaskDetailsOFF));}
				} else {viewHolder.photo.setVisibility(View.GONE);}
				
				// TaskState must parse as an integer; 0 hides the body even when it has text.
				if (Integer.valueOf(TaskState) == 0 || TaskBody.length() == 0){
					viewHolder.taskBody.setVisibility(View.GONE);
				} else {viewHolder.taskBody.setVisibility(View.VISIBLE);}
				
				String TaskTime =PassedTasks.get(position).get("taskTime").toString();
				if (TimeFormat){viewHolder.taskTime.setText(TaskTime);}
				else{
					// Expects "Day HHMM..." with a two-digit hour first, e.g. "Mon 1430" becomes
					// "Mon 02" + "30" + " " + mPmString. Without a space, split leaves one element
					// and index 1 throws.
					String[] TaskTimeAll = TaskTime.split(" ");
					String TaskDayOfWeek;
					TaskDayOfWeek = TaskTimeAll[0];
					TaskTime = TaskTimeAll[1];
					String TaskH= TaskTime.substring(0,2);
					String TaskMin= TaskTime.substring(2);

					int TaskHNum;
					String AMorPM = mAmString;
					TaskHNum = Integer.valueOf(TaskH);
					// Hour 00 becomes "12" with mAmString; 12 stays 12 with mPmString; 13 to 23
					// lose 12 and are padded to two digits, so 21 gives "09".
					if (TaskHNum==0) {TaskH="12";}
					else if (TaskHNum>=12) {AMorPM=mPmString;
						if (TaskHNum>12) {TaskHNum = TaskHNum-12;}
						if (TaskHNum>9){TaskH=String.valueOf(TaskHNum);}
						else {TaskH="0"+String.valueOf(TaskHNum);}}

					viewHolder.taskTime.setText(TaskDayOfWeek + " " + TaskH + TaskMin + " " + AMorPM);
				}
				viewHolder.taskRepeat.setText(PassedTasks.get(position).get("taskRepeat").toString());
				// Check state comes from PassedcheckBoxState, so that array must be at least as
				// long as PassedTasks or this index throws.
				viewHolder.checkBox.setChecked(PassedcheckBoxState[position]);
				
				viewHolder.btnAlarmDel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// DeleteTasksDialogDisplay lets only one delete dialog open at a time;
						// each of the three ways out of the dialog sets it back to 0.
						if(DeleteTasksDialogDisplay == 0)
						{
							// Ask to confirm or cancel deleting this task
							DeleteTasksDialogDisplay = 1;
							// Only the tapped row stays selected, so DeleteTasks acts on this one
							// task, not on rows ticked earlier.
							for (int i = 0; i < PassedcheckBoxState.length; i++) {
								PassedcheckBoxState[i] = false;
							}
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
									// Cancel and back-press both clear the selection and redraw,
									// so the row's checkbox does not stay ticked after the dialog
									// closes.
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
							// The message view is restyled after show(), because the dialog's
							// views exist only once it is shown; any failure keeps the default
							// look.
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
				
				// Each handler captures the final position of this bind, so it must be set again
				// on every call or a recycled view would act on an old row.
				viewHolder.TaskLayout.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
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
							// Stores the user's tick so it survives row recycling and is used when
							// deleting.
							PassedcheckBoxState[position] = ((CheckBox)v).isChecked();
						} catch (Exception e) {}
				    }
				});
				}
			return convertView;
		}			
	}
}
