package com.evribex.milleniumalarmplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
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

public class TasksActivity extends Fragment {
	private static ArrayList<HashMap<String, Object>> PassedTasks,DemainTasks,WeekTasks,AllTasks;
	static ArrayList<HashMap<String, Object>> TodayTasks;
	private TextView MessageView;
	private int AlarmON,TaskItemBg,TaskDetailsOFF;
	private int TextColorPosition,TitlesColors,TxtChosenColor,TtlChosenColor;
	private float TxtSize1,TxtSize2,TxtSize5;
	private boolean CheckHoneycomb,TimeFormat;
	private String mAmString,mPmString,Delete,Annuler,DeleteTask,DelTaskTitle,Activated,Disabled;
	private WeekCustomAdapter adapterWeek;
	private LayoutInflater inflater;
	private boolean[] WeekcheckBoxState;
	private Typeface TitlesFont,TextFont;
	private float TextSizeID;
	private int IconDelete;
	private float[] radii ;
	private String[] colors;
	private int ClickedColor;
	private Activity activity;
	private int DeleteTasksDialogDisplay = 0;

	public class WeekCustomAdapter extends ArrayAdapter<HashMap<String, Object>> {
		ViewHolder viewHolder;
		WeekCustomAdapter(Context context, int textViewResourceId, ArrayList<HashMap<String, Object>> AllTasks) {super(context, textViewResourceId, AllTasks);}
		
		
		@NonNull
		@Override	public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
			View row=convertView;			
			// Colors, fonts, sizes and shadows are set only when a row is first inflated; recycled
			// rows keep them and get only per-task data below.
			if (convertView == null) {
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
				// Text color choices 1 and 3 get a 1px shadow in the titles color.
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
			// TaskActivate is read before the null/empty check below, so WeekTasks must hold this
			// position whenever the list is drawn.
			int OnOffId=(int) WeekTasks.get(position).get("TaskActivate");
			try { 
				// Strike-through and alpha are applied only when CheckHoneycomb is set; setAlpha
				// on views needs API 11, so older devices only get the on/off icon.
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
					setLayBg(viewHolder.TaskLayout, TaskPriorityID);
				}
				viewHolder.task.setText(WeekTasks.get(position).get("task").toString());


				final String TaskBody = WeekTasks.get(position).get("taskBodyTxt").toString(),TaskState = WeekTasks.get(position).get("TaskState").toString();

				viewHolder.taskBody.setText(TaskBody);
				// The details icon shows whenever there is body text; if the row has no usable
				// "photo" id the TaskDetailsOFF icon is used instead.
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
				// The body text is hidden when TaskState is 0 or the body is empty, even though
				// the icon may still show.
				if (Integer.valueOf(TaskState)==0 || TaskBody.length()==0) {
					viewHolder.taskBody.setVisibility(View.GONE);
				}else{
					viewHolder.taskBody.setVisibility(View.VISIBLE);
				}
				viewHolder.taskDay.setText(WeekTasks.get(position).get("taskDay").toString());
			String TaskTime = WeekTasks.get(position).get("taskTime").toString(), TaskH, TaskMin;
			if (TimeFormat) {
				viewHolder.taskTime.setText(TaskTime);
			} else {
				// The 12-hour branch assumes taskTime starts with a two-digit hour, e.g. "1430" or
				// "14:30" gives hour "14" and the rest "30" or ":30"; a shorter string throws
				// here.
				TaskH = TaskTime.substring(0, 2);
				TaskMin = TaskTime.substring(2);
				int TaskHNum = Integer.valueOf(TaskH);
				String AMorPM = mAmString;
				// Hour 0 becomes "12" with the AM string, so "0005" shows as "1205 AM".
				if (TaskHNum == 0) {
					TaskH = "12";
				} else {
					// Hours 1 to 11 keep their original two digits and AM; 12 stays "12" with PM;
					// 13 to 23 drop by 12 and are re-padded, e.g. "1805" gives "06" + "05" + "
					// PM".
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
			// A missing "taskRepeat" entry leaves the repeat text empty instead of failing the
			// row.
			try {
				taskRep = WeekTasks.get(position).get("taskRepeat").toString();
			} catch (Exception ignore) {}
			viewHolder.taskRepeat.setText(taskRep);
			// The check state comes from WeekcheckBoxState, not the recycled view, so the array
			// must be at least as long as WeekTasks.
			viewHolder.checkBox.setChecked(WeekcheckBoxState[position]);
			viewHolder.btnAlarmDel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The flag stops a second delete dialog from opening on repeated taps; every
					// way of closing the dialog (delete, cancel button, back/outside cancel)
					// resets it to 0, otherwise the delete button would stay dead.
					if (DeleteTasksDialogDisplay == 0) {
						DeleteTasksDialogDisplay = 1;
						// Only the tapped row is left checked, so the delete action removes
						// exactly this task and not rows ticked earlier.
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
										// The cancel button and the cancel listener both clear the
										// row's check and redraw, so a dismissed dialog leaves no
										// row selected.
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
							// The message view is styled only after show(), since the dialog's
							// views exist only then; if the lookup fails the default style is
							// kept.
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
					// The adapter position only indexes WeekTasks, so the index into the full list
					// is shifted by the sizes of the three earlier groups; e.g. 2 passed, 3 today
					// and 1 tomorrow make week row 0 map to index 6. Changing the group order in
					// the full list breaks this offset in all three listeners below.
					PickTaskData(position + PassedTasks.size() + TodayTasks.size() + DemainTasks.size());
				}

			});

			viewHolder.photo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					changeState(position + PassedTasks.size() + TodayTasks.size() + DemainTasks.size());
				}

			});
			viewHolder.TaskActivate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try {
						changeTaskState(position + PassedTasks.size() + TodayTasks.size() + DemainTasks.size());
					} catch (Exception ignore) {}
				}

			});
			viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try {
						WeekcheckBoxState[position] = ((CheckBox) arg0).isChecked();
					} catch (Exception ignore) {}
				}

			});
		}return row;
	}
		public class ViewHolder{
			ImageView photo,btnAlarmDel,TaskActivate;
			LinearLayout TaskLayout;
			CheckBox checkBox;
			TextView task,taskTime,taskBody,taskDay, taskRepeat;
		}
	}


	/**
	 * Builds a rounded background in the priority color with ClickedColor while pressed. The
	 * priority color is registered for the not-enabled state, so an enabled, unpressed row matches
	 * neither state.
	 */
	private void setLayBg(LinearLayout MyLay, int TaskPriorityID) {
		ShapeDrawable bgShape = new ShapeDrawable();
		ShapeDrawable bgShape2 = new ShapeDrawable();
		bgShape.setShape(new RoundRectShape(radii, null, null));
		bgShape.getPaint().setColor(Color.parseColor(colors[TaskPriorityID]));
		bgShape2.setShape(new RoundRectShape(radii, null, null));
		bgShape2.getPaint().setColor(ClickedColor);
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[]{-android.R.attr.state_enabled}, bgShape);
		states.addState(new int[]{android.R.attr.state_pressed}, bgShape2);
		SetMyBackground2(MyLay, states);
	}


/**
 * Static holders of the task fields being edited; they are shared by every instance and keep their
 * values until reassigned.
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
	/**
	 * 0x08 is the initial day-of-week value.
	 */
	static int TaskDayOfWeek=0x08;
	public static String TaskTitle="",TaskBody="",Ringtone=null;
	static String RingtoneTitle=null;
	public static int RingtoneType=0,SoundCheck=0,VibrateCheck=0;
	static int NotifOrAlarm=0;
	static int TaskRepeatNumbPosition=-1;
	static int CalendarRepeat=0,CalendarRepeatNumb=-1;
}

public static class DateTask {
	static int AddNewTask=0;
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


}
