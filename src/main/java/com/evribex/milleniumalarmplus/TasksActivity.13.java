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

public class TasksActivity extends Fragment {
    static ArrayList<HashMap<String, Object>> TodayTasks;
    private static ArrayList<HashMap<String, Object>> PassedTasks;
    private static ArrayList<HashMap<String, Object>> AllTasks;
    private static ArrayList<HashMap<String, Object>> DemainTasks;
    private static ArrayList<HashMap<String, Object>> WeekTasks;
    private int TaskDetailsOFF;
    private int AlarmON;
    private int TaskItemBg;
    private int TtlChosenColor;
    private int TxtChosenColor;
    private int TitlesColors;
    private int TextColorPosition;
    private float TextSizeID;
    private float TxtSize1;
    private float TxtSize2;
    private float TxtSize3;
    private float TxtSize4;
    private Typeface TitlesFont;
    private Typeface TextFont;
    private String DelTaskTitle;
    private String DeleteTask;
    private String Delete;
    private String Annuler;
    private String Activated;
    private String Disabled;
    private String mAmString;
    private String mPmString;
    private Activity activity;
    private int IconDelete;
    private boolean TimeFormat;
    private int DeleteTasksDialogDisplay = 0;
    private boolean[] checkBoxState;
    private CustomAdapter adapter;
    private boolean CheckHoneycomb;
    private TextView MessageView;
    private LayoutInflater inflater;


    //Custom Adapter Class
    public class CustomAdapter extends ArrayAdapter<HashMap<String, Object>> {
        /**
         * Holds the holder of the row last bound; it is reassigned on every getView call.
         */
        ViewHolder viewHolder;

        CustomAdapter(Context context, int textViewResourceId, ArrayList<HashMap<String, Object>> AllTasks) {
            super(context, textViewResourceId, AllTasks);
        }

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
                // The shadow is applied only for colour positions 1 and 3, and only when the view
                // is first inflated, so recycled rows keep it. A single | evaluates both
                // comparisons, with the same result as ||.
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
            // Each row map must hold Integer values under "TaskActivate" and "TaskPriority"; a
            // null or different type throws during binding.
            int OnOffId = (Integer)AllTasks.get(position).get("TaskActivate");
            try {
                // Strike-through and alpha are set on every bind, because recycled views carry the
                // previous row's state; they are applied only when CheckHoneycomb is true.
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
            int TaskPriorityID = (Integer)AllTasks.get(position).get("TaskPriority");
            // Priority 6 uses the default item background; every other value is handed to
            // setLayBg.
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
                    // A missing or non-integer photo id falls back to the TaskDetailsOFF drawable
                    // instead of failing the row.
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
            // The body text stays hidden both when the task state is 0 and when it is empty, while
            // the photo icon above depends only on the text being non-empty.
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
                // The stored time is expected as "<day> <HHmm...>", with the hour in the first two
                // digits of the second token; a string without a space or with a shorter time
                // throws here.
                String[] TaskTimeAll  = TaskTime.split(" ");
                TaskDayOfWeek =  TaskTimeAll[0];
                TaskTime =  TaskTimeAll[1];
                TaskH = TaskTime.substring(0, 2);
                TaskMin = TaskTime.substring(2);
                int TaskHNum = Integer.valueOf(TaskH);
                AMorPM = mAmString;
                // Converts 24-hour to 12-hour text: 00 becomes 12 AM, 12 stays 12 PM, 13 becomes
                // 01 PM and 23 becomes 11 PM. Hours 1 through 11 keep their original two digits.
                if(TaskHNum == 0) {
                    TaskH = "12";
                }
                else if(TaskHNum >= 12) {
                    AMorPM = mPmString;
                    if(TaskHNum > 12){
                        TaskHNum -= 12;
                    }
                    // Pads hours below 10 with a zero so the hour is always two characters,
                    // matching the 24-hour form.
                    if(TaskHNum > 9){
                        TaskH = String.valueOf(TaskHNum);
                    }
                    else{
                        TaskH = "0" + String.valueOf(TaskHNum);
                    }
                }
                viewHolder.taskTime.setText(TaskDayOfWeek + " " + TaskH + TaskMin + " " + AMorPM);
            }
            // A missing "taskRepeat" entry leaves the repeat text empty instead of failing the
            // row.
            String taskRep = "";
            try {
                taskRep = AllTasks.get(position).get("taskRepeat").toString();
            }
            catch (Exception e) {
            }
            viewHolder.taskRepeat.setText(taskRep);
            // checkBoxState is indexed by position within this list, so it must be at least as
            // long as the adapter's data set.
            viewHolder.checkBox.setChecked(checkBoxState[position]);

            viewHolder.btnAlarmDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag keeps a second tap from stacking another confirmation dialog; every
                    // path that closes the dialog (delete, cancel button, back or outside touch)
                    // resets it to 0, and a new handler that dismisses the dialog differently must
                    // reset it too.
                    if (DeleteTasksDialogDisplay == 0) {
                        DeleteTasksDialogDisplay = 1;
                        // Only the tapped row stays selected, so DeleteTasks, which presumably
                        // works from checkBoxState, removes just this task and not ones the user
                        // ticked earlier.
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
                                        // Undoes the selection made when the dialog opened and
                                        // redraws so the checkbox clears on screen.
                                        checkBoxState[position] = false;
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                        alertDialog1.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                DeleteTasksDialogDisplay = 0;
                                // Back press or an outside touch is treated like the cancel
                                // button: the flag is reset and the selection cleared.
                                checkBoxState[position] = false;
                                adapter.notifyDataSetChanged();
                            }
                        });
                        AlertDialog alertDialog = alertDialog1.create();
                        alertDialog.show();
                        // The message view is only reachable once show() has run; any failure to
                        // find or style it falls back to the default look.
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
                    // The adapter position is local to this list, so the sizes of the passed,
                    // today, tomorrow and week lists are added to reach the task's index in the
                    // combined ordering PickTaskData expects; e.g. position 2 with list sizes 1,
                    // 3, 0 and 4 gives index 10. This relies on those lists preceding this one in
                    // that order and not changing size while the row is visible.
                    PickTaskData(position + PassedTasks.size() + TodayTasks.size() + DemainTasks.size() + WeekTasks.size());
                }
            });
            viewHolder.photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the same offset as the row click, so changeState receives the combined
                    // index rather than the position within this list.
                    changeState(position + PassedTasks.size() + TodayTasks.size() + DemainTasks.size() + WeekTasks.size());

                }
            });
            viewHolder.TaskActivate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Same combined index as the other row handlers; any exception from the
                        // state change is swallowed so a tap can never bring the list down.
                        changeTaskState(position + PassedTasks.size() + TodayTasks.size() + DemainTasks.size() + WeekTasks.size());
                    } catch (Exception e) {
                    }
                }
            });
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Records the tick straight away so it persists when the row is recycled
                        // and rebound.
                        checkBoxState[position] = ((CheckBox) v).isChecked();
                    } catch (Exception ex) {
                    }

                }
            });
            return convertView;
        }

        /**
         * Caches the row's child views so findViewById runs only when a row is first inflated.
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
