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
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Millennium Alarm Tasks fragment Class.
 */

@SuppressWarnings("deprecation")
public class TasksActivity extends Fragment {

	private static ArrayList<HashMap<String, Object>> AllTasks, DemainTasks, PassedTasks;
	static ArrayList<HashMap<String, Object>> TodayTasks;

	private boolean[] DemaincheckBoxState;

	private boolean CheckHoneycomb;

	private TextView MessageView;

	private Typeface  TextFont, TitlesFont;
	
	private float TxtSize1,TxtSize2, TxtSize5, TextSizeID; 
	private int  TitlesColors, TtlChosenColor,TxtChosenColor;
	private int TaskDetailsOFF,AlarmON,IconDelete, TaskItemBg, TextColorPosition;

    private String Activated,Disabled,DelTaskTitle,DeleteTask,Delete,Annuler;

	private int DeleteTasksDialogDisplay = 0;
	private DemainCustomAdapter adapterDemain;

	private LayoutInflater inflater;
			
	private String mAmString, mPmString; 
	
	private boolean TimeFormat;
	
	private Activity activity;	
	 
	

/**
 * Binds each of tomorrow's tasks to a row, using the fragment's chosen fonts, colours and text
 * sizes.
 */
public class DemainCustomAdapter extends ArrayAdapter<HashMap<String, Object>> {
ViewHolder viewHolder;

		DemainCustomAdapter(Context context, int textViewResourceId,
		ArrayList<HashMap<String, Object>> AllTasks) {

			super(context, textViewResourceId, AllTasks);

		}
		public class ViewHolder {
			ImageView photo;
			ImageView btnAlarmDel;
            ImageView TaskActivate;
            LinearLayout TaskLayout;
			TextView task, taskBody,taskTime,taskRepeat;
			CheckBox checkBox;
		}

        @Override
		@NonNull

		public View getView(final int position, View convertView,
				@NonNull ViewGroup parent) {

			final View v = convertView;
			// Styling is applied only when a row is first inflated; recycled rows keep it from
			// their ViewHolder, so changing fonts or colours needs fresh rows.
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
	
				// Shadows are added only for colour positions 1 and 3, in the titles colour, so
				// text stays readable there.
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
				// Alpha is only applied when CheckHoneycomb is set; strike-through and the content
				// description follow the same condition.
				if (CheckHoneycomb){
				if (OnOffId == AlarmON){
					// Views are recycled, so the strike-through flag is cleared for active tasks
					// and set for disabled ones on every bind rather than only when it changes.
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
	            // Priority 6 uses the plain item background; any other value is passed to
	            // setLayBg.
	            if (TaskPriorityID == 6){
	            	viewHolder.TaskLayout.setBackgroundResource(TaskItemBg);
	            }else{
		            setLayBg(viewHolder.TaskLayout, TaskPriorityID);
	            }
	            viewHolder.task.setText(DemainTasks.get(position).get("task").toString());
	            String TaskBody = DemainTasks.get(position).get("taskBodyTxt").toString();
	            String TaskState = DemainTasks.get(position).get("TaskState").toString();
	            viewHolder.taskBody.setText(TaskBody);

	            // The photo icon appears only when there is body text; if the stored photo value
	            // is missing or not an Integer, the details-off drawable is shown instead.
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
	            // TaskState must hold an integer string, otherwise valueOf throws.
	            if (Integer.valueOf(TaskState) != 0 && TaskBody.length() != 0){// show the body only when the state is set and the body is not empty
		            viewHolder.taskBody.setVisibility(View.VISIBLE);
	            } else {
					viewHolder.taskBody.setVisibility(View.GONE);
	            }
	            String TaskTime = DemainTasks.get(position).get("taskTime").toString();

	            String TaskH, TaskMin, AMorPM;
	    		if (TimeFormat) {
	                viewHolder.taskTime.setText(TaskTime);
				}else{
					// Stored times are read as two hour digits followed by the rest, so the text
					// must be at least two characters long with a numeric hour, or substring and
					// valueOf throw.
					TaskH = TaskTime.substring(0, 2);
					TaskMin = TaskTime.substring(2);
					int TaskHNum = Integer.valueOf(TaskH);
					AMorPM = mAmString;
					// Midnight shows as 12 with the AM string; hour 12 keeps its number but takes
					// the PM string. For example, a stored time starting with 15 prints as 03
					// followed by the minutes and the PM string.
					if (TaskHNum == 0){
						TaskH ="12";
					}else if (TaskHNum >= 12) {
						AMorPM = mPmString;
						if (TaskHNum > 12) {
							TaskHNum -= 12;
						}
						// Hours are padded back to two digits so converted times line up with
						// unconverted ones, e.g. 9 becomes 09.
						if (TaskHNum > 9) {
							TaskH = String.valueOf(TaskHNum);
						} else {
							TaskH = "0" + String.valueOf(TaskHNum);
						}
					}
					viewHolder.taskTime.setText(TaskH+TaskMin+" "+AMorPM);
				}
	            viewHolder.taskRepeat.setText(DemainTasks.get(position).get("taskRepeat").toString());
	            // The state array is indexed by position within tomorrow's list and must be at
	            // least as long as that list.
	            viewHolder.checkBox.setChecked(DemaincheckBoxState[position]);
	
	
	            viewHolder.btnAlarmDel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Only one delete dialog may be open at a time; every dialog exit path
						// (delete, cancel button, back or outside tap) resets this flag to 0, and
						// a new exit path must do the same or deletion stays blocked.
						if (DeleteTasksDialogDisplay == 0){
	
	
							DeleteTasksDialogDisplay = 1;
	
							// All other ticks are cleared first so that DeleteTasks acts on this
							// single row only, not on rows ticked earlier.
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
										// The row's tick is undone when the dialog is dismissed
										// without deleting, and the list is refreshed so the
										// checkbox matches the state array.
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
								// The dialog's message view exists only after show(), so styling
								// must come after that call; any failure to find or style it is
								// ignored and the default look remains.
								MessageView = (TextView) alertDialog.findViewById(android.R.id.message);
								MessageView.setTextColor(TxtChosenColor);
								MessageView.setTypeface(TextFont);
								MessageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);

							}catch(Exception ignored){
								
							}
	            		}       
					}
				});
	            
	            viewHolder.TaskLayout.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The list shows passed tasks first, then today's, then tomorrow's, so
						// adding both earlier list sizes turns this adapter position into an index
						// into the full task list; changing the display order breaks this offset.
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
							DemaincheckBoxState[position]=((CheckBox) v).isChecked();
						}catch (Exception ignored){
							
						}
					}
				});

			}
			return convertView;	
		}	
	}



}
