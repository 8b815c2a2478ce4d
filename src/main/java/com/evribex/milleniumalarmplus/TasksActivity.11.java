package com.evribex.milleniumalarmplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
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
    private static ArrayList<HashMap<String, Object>> AllTasks=null;
    private static ArrayList<HashMap<String, Object>> PassedTasks=null;
    static  ArrayList<HashMap<String, Object>> TodayTasks=null;
    private String mAmString;
    private String mPmString;
    private boolean TimeFormat;
    private int AlarmON;
    private int TaskItemBg;
    private TextView MessageView;
    private Activity activity;
    private int TaskDetailsOFF;
    private Typeface TitlesFont;
    private Typeface TextFont;
    private float TxtSize1;
    private float TxtSize2;
    private float TxtSize5;
    private boolean CheckHoneycomb;
    private String Activated,Disabled,DeleteTask,Delete,Annuler,DelTaskTitle;
    private int IconDelete;
    private int DeleteTasksDialogDisplay =0;
    private int TextColorPosition;
    private int TitlesColors;
    private boolean[] TodaycheckBoxState=null;
    private float TextSizeID;
    private int TtlChosenColor,TxtChosenColor;
    private LayoutInflater inflater;
    private TodayCustomAdapter adapterToday;

    /**
     * Adapter for today's tasks; reads rows from the static TodayTasks list, not from the list
     * given to the constructor.
     */
    public class TodayCustomAdapter extends ArrayAdapter<HashMap<String, Object>> {
        ViewHolder viewHolder;

        TodayCustomAdapter(Context context, int textViewResourceId,
                           ArrayList<HashMap<String, Object>> AllTasks) {
            super(context, textViewResourceId, AllTasks);

        }

        @NonNull
        @Override
        public View getView
                (final int position, View convertView, @NonNull ViewGroup parent) {
            // Views are inflated and styled once per new row; colors, fonts, sizes and shadows are
            // fixed here and kept through recycling, so changing them later only reaches new rows.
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

                // Only color positions 1 and 3 get a one-pixel shadow in the titles color, drawn
                // with zero offset.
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

                // Recycled row: reuse the holder stored by setTag instead of calling findViewById
                // again.
                viewHolder = (ViewHolder) convertView.getTag();

            }

            // The value is cast straight to int, so a missing "TaskActivate" key throws
            // NullPointerException.
            int OnOffId = (int) TodayTasks.get(position).get("TaskActivate");
            try{
                // Alpha and strike-through are set only when CheckHoneycomb holds; otherwise rows
                // keep their plain look whatever their state.
                if (CheckHoneycomb){
                    if (OnOffId==AlarmON){
                        // Both branches set the strike-through flag explicitly, since a recycled
                        // view may still carry the other state.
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

            // Every row, new or recycled, has its text and listeners bound again here, since
            // positions change as rows are reused.
            if (TodayTasks != null && TodayTasks.size()!=0) {
                int TaskPriorityID = (int) TodayTasks.get(position).get("TaskPriority");

                // Priority 6 uses the default item background; other values go through setLayBg.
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
                    // The detail icon shows only when a body text exists; if "photo" is missing or
                    // not an int, the TaskDetailsOFF drawable is used.
                    if(TaskBody.length()>0){
                        viewHolder.photo.setVisibility(View.VISIBLE);
                        try{
                            int photoId = (int) TodayTasks.get(position).get("photo");
                        viewHolder.photo.setImageDrawable(getMyDrawable(activity,photoId));
                    }catch (Exception e){ viewHolder.photo.setImageDrawable(getMyDrawable(activity,TaskDetailsOFF));}
                
                }else{viewHolder.photo.setVisibility(View.GONE);}
                
                // TaskState must parse as an integer; the body is shown only when the state is
                // nonzero and the text is not empty.
                if(Integer.valueOf(TaskState)!=0 && TaskBody.length() != 0){
                viewHolder.taskBody.setVisibility(View.VISIBLE);}else{viewHolder.taskBody.setVisibility(View.GONE);} 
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
                // TodaycheckBoxState must have at least as many entries as TodayTasks, or this
                // throws ArrayIndexOutOfBoundsException.
                viewHolder.checkBox.setChecked(TodaycheckBoxState[position]);

                // **************************start Listeners************************************
                viewHolder.btnAlarmDel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The flag keeps a second tap from opening another delete dialog while one
                        // is showing. Every way out (delete, cancel button, back or outside
                        // cancel) resets it to 0, otherwise deleting stops working until the
                        // fragment is rebuilt.
                        if (DeleteTasksDialogDisplay == 0) {
                            DeleteTasksDialogDisplay = 1;
                            // Clears every checkbox and checks only this row, so DeleteTasks acts
                            // on this task alone even if others were ticked before.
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
                                            // Cancelling unchecks just this row; rows that were
                                            // checked before the dialog opened stay cleared by the
                                            // earlier loop.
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
                    // The message view is looked up after show(), because before that the dialog
                    // has no content; the try guards platform dialogs that have no view with this
                    // id.
                    MessageView = alertDialog.findViewById(android.R.id.message);MessageView.setTextColor(TxtChosenColor);
                    MessageView.setTypeface(TextFont);MessageView.setTextSize(TypedValue.COMPLEX_UNIT_PX,TextSizeID);}catch(Exception e){}

                        }//if DeleteTasksDialogDisplay
                    }
                });
                viewHolder.TaskLayout.setOnClickListener(new OnClickListener() {
                    // Adapter positions count only today's tasks; the handlers take an index into
                    // a list where the passed tasks come first, so PassedTasks.size() is added.
                    // PassedTasks must be non-null and match the current split, or the wrong task
                    // is opened.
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
                        // Uses the same passed-tasks offset; any exception while toggling is
                        // swallowed, so a failed toggle leaves the row unchanged without notice.
                        changeTaskState(position+PassedTasks.size());}
                        catch (Exception ex){}}});
                viewHolder.checkBox.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Writes back the tick so a recycled row shows the right state on the
                            // next getView.
                            TodaycheckBoxState[position] = ((CheckBox) v).isChecked();
                        } catch (Exception e) {
                    }
                }});
            // ****************************end Listeners********************************************
        }//if TodayTasks
            return convertView;
        }

        /**
         * Caches a row's child views so a recycled row skips findViewById.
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
}
