package com.evribex.milleniumalarmplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.media.MediaPlayer;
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
import android.widget.Toast;
import java.util.ArrayList;
import java.util.HashMap;

public class AlarmsActivity extends Fragment implements MediaPlayer.OnCompletionListener {

    private ArrayAdapter<String> AlarmLongClickArrayAdapter;
    private Activity activity;
    private boolean CheckHoneycomb;
    private boolean TimeFormat;
    private Typeface TextFont, TitlesFont, ClockFont;
    private int TxtChosenColor, TtlChosenColor, deleteItems = 0, TextColorPosition, DefaultTtlColor, AlarmON;
    private float TtlSize1, TtlSize2, TxtSize1, TextSizeID;
    public static ArrayList<HashMap<String, Object>> AlarmsArrayList;
    static boolean[] AlarmsCheckBoxState;
    public static CustomAdapter AlarmsAdapter;
    private String mAmString, mPmString;

    private String AlarmInTime;
    private String IntimeAlarmStr;
    private String ShuffleOn, ShuffleOff, Annuler, AlarmLongClickEditStr;
    private LayoutInflater inflater;


    public class CustomAdapter extends ArrayAdapter<HashMap<String,Object>> {

        CustomAdapter(Context context, int textViewResourceId, ArrayList<HashMap<String,Object>> AllTasks) {
            super(context, textViewResourceId, AllTasks);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.alarmslistitems, null);
                viewHolder = new ViewHolder();
                viewHolder.AlarmActivate = (ImageView) convertView.findViewById(R.id.AlarmActivate);
                viewHolder.btnAlarmDel = (ImageView) convertView.findViewById(R.id.btnAlarmDel);
                viewHolder.AlarmTime = (TextView) convertView.findViewById(R.id.AlarmTime);

viewHolder.AlarmTimeFormat = (TextView) convertView.findViewById(R.id.AlarmTimeFormat);
viewHolder.AlarmInfo = (TextView) convertView.findViewById(R.id.AlarmInfo);
                viewHolder.AlarmInTime = (TextView) convertView.findViewById(R.id.AlarmInTime);
                viewHolder.AlarmLabel = (TextView) convertView.findViewById(R.id.AlarmLabel);
                viewHolder.AlarmLayout = (LinearLayout) convertView.findViewById(R.id.AlarmItemsLayout);
                viewHolder.AlarmCheckBox = (CheckBox) convertView.findViewById(R.id.AlarmCheckBox);

                viewHolder.AlarmTime.setTextColor(TxtChosenColor);
                viewHolder.AlarmTimeFormat.setTextColor(TxtChosenColor);
                viewHolder.AlarmLabel.setTextColor(TtlChosenColor);
                viewHolder.AlarmInTime.setTextColor(TxtChosenColor);
                viewHolder.AlarmInfo.setTextColor(TxtChosenColor);

                viewHolder.AlarmTime.setTypeface(ClockFont);
                viewHolder.AlarmTimeFormat.setTypeface(ClockFont);
                viewHolder.AlarmLabel.setTypeface(TitlesFont);
                viewHolder.AlarmInTime.setTypeface(TextFont);
                viewHolder.AlarmInfo.setTypeface(TextFont);

                viewHolder.AlarmTime.setTextSize(TypedValue.COMPLEX_UNIT_PX,TtlSize1);
                viewHolder.AlarmTimeFormat.setTextSize(TypedValue.COMPLEX_UNIT_PX,TtlSize2);
                viewHolder.AlarmLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,TextSizeID);
                viewHolder.AlarmInTime.setTextSize(TypedValue.COMPLEX_UNIT_PX,TextSizeID);
                viewHolder.AlarmInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX,TxtSize1);

                if ((TextColorPosition == 1)||(TextColorPosition == 3)) {
                    viewHolder.AlarmTime.setShadowLayer(1, DefaultTtlColor, 0, 0);
                    viewHolder.AlarmTimeFormat.setShadowLayer(1, DefaultTtlColor, 0, 0);
                    viewHolder.AlarmLabel.setShadowLayer(1, DefaultTtlColor, 0, 0);
                    viewHolder.AlarmInTime.setShadowLayer(1, DefaultTtlColor, 0, 0);
                    viewHolder.AlarmInfo.setShadowLayer(1, DefaultTtlColor, 0, 0);
                }

                convertView.setTag(viewHolder);

            } else viewHolder = (ViewHolder) convertView.getTag();

            try{
                // AlarmActivate holds a drawable id; comparing it with AlarmON picks the on/off
                // look, and a missing or non-int value throws into the outer catch, which shows
                // the toast instead of binding the row.
                int photoId = (int) AlarmsArrayList.get(position).get("AlarmActivate");
                try{
                    // Row alpha is only touched when CheckHoneycomb is set; otherwise every row
                    // keeps full opacity whatever its state.
                    if (CheckHoneycomb)
                        if (photoId == AlarmON){
                            viewHolder.AlarmTime.setAlpha(0.93f);
                            viewHolder.AlarmTimeFormat.setAlpha(0.93f);
                            viewHolder.AlarmLabel.setAlpha(0.92f);
                            viewHolder.AlarmInTime.setAlpha(0.93f);
                            viewHolder.AlarmInfo.setAlpha(0.92f);
                            try{viewHolder.AlarmActivate.setContentDescription(ShuffleOn);} catch(Throwable e){}
                        }
                        else{
                            viewHolder.AlarmTime.setAlpha(0.85f);
                            viewHolder.AlarmTimeFormat.setAlpha(0.85f);
                            viewHolder.AlarmInTime.setAlpha(0.85f);
                            viewHolder.AlarmLabel.setAlpha(0.83f);
                            viewHolder.AlarmInfo.setAlpha(0.83f);
                            try{viewHolder.AlarmActivate.setContentDescription(ShuffleOff);} catch(Throwable e){}
                        }
                } catch (Exception e){}
                viewHolder.AlarmActivate.setImageDrawable(getMyDrawable(getResources(), activity, photoId));

                String TimeAlarm = AlarmsArrayList.get(position).get("AlarmTime").toString();
                String IntimeAlarm = AlarmsArrayList.get(position).get("AlarmInTime").toString();
                String AlarmInfos = AlarmsArrayList.get(position).get("AlarmInfo").toString();
                // The stored time is shown as-is in 24-hour mode or when AlarmInTime is non-empty;
                // only the remaining case is converted to 12-hour text with a separate AM/PM
                // field.
                if ((TimeFormat)||(IntimeAlarm.length()>0)){
                    viewHolder.AlarmTime.setText(TimeAlarm);
                    viewHolder.AlarmTimeFormat.setText("");
                    // AlarmInfo is read as a fixed-width range: start in chars 0-4, end from char
                    // 8 on, e.g. "07:30 - 19:45". In 12-hour mode this becomes "07:30 AM / 07:45
                    // PM"; any text that does not fit that layout throws and leaves AlarmInfos
                    // unchanged.
                    if ((!TimeFormat)&&(AlarmInfos.length()>0)){
                        try{
                            String StartTime = AlarmInfos.substring(0,5);
                            String EndTime = AlarmInfos.substring(8);
                            String StartAlarmH = StartTime.substring(0, 2);
                            int StartAlarmHNum = Integer.valueOf(StartAlarmH);
                            // The minute part keeps the colon, so "07" + ":30" rebuilds "07:30".
                            String StartAlarmMin = StartTime.substring(2);
                            String StartAMorPM = mAmString;
                            // Hour 0 becomes "12" with AM, hours 12-23 take PM and map 13-23 to
                            // 01-11 with a leading zero below 10; 1-11 stay as stored.
                            if (StartAlarmHNum == 0) StartAlarmH = "12";
                            else if (StartAlarmHNum >= 12) {
                                StartAMorPM = mPmString;
                                if (StartAlarmHNum > 12) StartAlarmHNum = StartAlarmHNum - 12;
                                if (StartAlarmHNum > 9) StartAlarmH = String.valueOf(StartAlarmHNum);
                                else StartAlarmH = "0" + String.valueOf(StartAlarmHNum);
                            }
                            String EndAlarmH = EndTime.substring(0, 2);
                            int EndAlarmHNum = Integer.valueOf(EndAlarmH);
                            String EndAlarmMin = EndTime.substring(2);
                            String EndAMorPM = mAmString;
                            if (EndAlarmHNum == 0) EndAlarmH = "12";
                            else if (EndAlarmHNum >= 12) {
                                EndAMorPM = mPmString;
                                if (EndAlarmHNum > 12) EndAlarmHNum = EndAlarmHNum - 12;
                                if (EndAlarmHNum > 9) EndAlarmH = String.valueOf(EndAlarmHNum);
                                else EndAlarmH = "0" + String.valueOf(EndAlarmHNum);
                            }
                            AlarmInfos = StartAlarmH+StartAlarmMin+" "+StartAMorPM+" / "+EndAlarmH+EndAlarmMin+" "+EndAMorPM;
                        } catch (Exception e){}
                    }
                }
                else {
                    // A one-digit hour such as "7:05" gives "7:" here, so a "0" is prepended to
                    // make "07:05" and the hour is re-read. The same 0/12/PM mapping follows, e.g.
                    // "18:05" shows "06:05" plus the PM string.
                    String AlarmH = TimeAlarm.substring(0, 2);
                    if (AlarmH.contains(":")){
                        TimeAlarm = "0"+TimeAlarm;
                        AlarmH = TimeAlarm.substring(0, 2);
                    }
                    String AlarmMin = TimeAlarm.substring(2);
                    int AlarmHNum = Integer.valueOf(AlarmH);
                    String AMorPM = mAmString;
                    if (AlarmHNum == 0) AlarmH = "12";
                    else if (AlarmHNum >= 12) {
                        AMorPM = mPmString;
                        if (AlarmHNum > 12) AlarmHNum = AlarmHNum - 12;
                        if (AlarmHNum > 9) AlarmH = String.valueOf(AlarmHNum);
                        else AlarmH = "0" + String.valueOf(AlarmHNum);
                    }
                    viewHolder.AlarmTime.setText((AlarmH + AlarmMin));
                    viewHolder.AlarmTimeFormat.setText(AMorPM);
                }
                
                if (TimeFormat) viewHolder.AlarmInTime.setText(IntimeAlarm);
                else viewHolder.AlarmInTime.setText(IntimeAlarm+"  ");

                // A value with exactly one "-" keeps only the part after it; values with no dash
                // or several dashes are shown whole. This runs after the 12-hour rewrite, which
                // replaces the dash with "/".
                try{
                    String[] AlarmDaysAl = AlarmInfos.split("-");
                    if (AlarmDaysAl.length == 2) AlarmInfos = AlarmDaysAl[1];
                } catch (Exception e){}
                viewHolder.AlarmInfo.setText(AlarmInfos);
                // Empty info or in-time fields are removed from layout (GONE) rather than left as
                // blank space; both branches are set because the view may be recycled.
                if (AlarmInfos.length() == 0) viewHolder.AlarmInfo.setVisibility(View.GONE);
                else viewHolder.AlarmInfo.setVisibility(View.VISIBLE);
                if (IntimeAlarm.length() == 0) viewHolder.AlarmInTime.setVisibility(View.GONE);
                else viewHolder.AlarmInTime.setVisibility(View.VISIBLE);
                viewHolder.AlarmLabel.setText(AlarmsArrayList.get(position).get("AlarmLabel").toString());

                // AlarmsCheckBoxState must have at least as many entries as AlarmsArrayList, or
                // this throws and the row shows the toast.
                viewHolder.AlarmCheckBox.setChecked(AlarmsCheckBoxState[position]);

                viewHolder.btnAlarmDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // deleteItems acts as a latch: the first tap sets it to 1 so further
                        // delete taps are ignored until it is reset to 0 elsewhere. All other
                        // checks are cleared first so only this row is marked for deletion.
                        if (deleteItems == 0) {
                            deleteItems = 1;
                            for (int z2 = 0; z2 < AlarmsCheckBoxState.length; z2++) AlarmsCheckBoxState[z2] = false;
                            try{
                                // position is captured per bind, so recycled views get fresh
                                // listeners pointing at their current row.
                                AlarmsCheckBoxState[position] = true;
                                DeleteAlarms(position);
                            } catch (Exception e) {}
                        }

                    }
                });

                viewHolder.AlarmActivate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {changeAlarmState(position);} catch (Exception e) {}
                    }
                });


                viewHolder.AlarmLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ModifyAlarm(position,0);
                    }
                });

                viewHolder.AlarmLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View arg0) {

                        // The long-click menu is built only while the list has entries; the click
                        // is reported as consumed either way so a short click does not also fire.
                        if ((AlarmsArrayList != null)&&(AlarmsArrayList.size()>0)){

                            AlertDialog.Builder TimeDialogMode = new AlertDialog.Builder(activity);

                            try{IntimeAlarmStr = AlarmsArrayList.get(position).get("AlarmInTime").toString();}
                            catch (Exception e){IntimeAlarmStr = "";}

                            // In 12-hour mode with no in-time, the title uses getAlarmTime for the
                            // time; otherwise the raw in-time and stored time are joined.
                            if ((!TimeFormat)&&(IntimeAlarmStr.length()<= 0))
                                AlarmLongClickEditStr = getAlarmTime(position) + "   " + AlarmsArrayList.get(position).get("AlarmLabel").toString();
                            else AlarmLongClickEditStr = IntimeAlarmStr + " " + AlarmsArrayList.get(position).get("AlarmTime").toString() + "   " + AlarmsArrayList.get(position).get("AlarmLabel").toString();

                            TimeDialogMode.setTitle(AlarmLongClickEditStr);

                            TimeDialogMode.setSingleChoiceItems(AlarmLongClickArrayAdapter, 0, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int item) {

                                    // Menu indices map to the order of AlarmLongClickArrayAdapter:
                                    // 0 edit, 1 duplicate, 2 test, 3 delete. Changing the adapter
                                    // order changes which action runs.
                                    switch (item) {
                                        case 0: ModifyAlarm(position,0);
                                            break;

                                        case 1: DuplicateAlarm(position);
                                            break;

                                        case 2: TestAlarm(position);
                                            break;

                                        case 3:
                                            try {
                                                // Long-click delete marks this row without clearing
                                                // other checks, unlike the delete button, so rows
                                                // checked earlier are passed to DeleteAlarms too.
                                                AlarmsCheckBoxState[position] = true;
                                                DeleteAlarms(position);
                                            }catch (Exception e){}
                                            break;
                                    }
                                    dialog.cancel();
                                }
                            });

                            TimeDialogMode.setNegativeButton(Annuler, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });

                            TimeDialogMode.create();
                            TimeDialogMode.show();
                        }
                        return true;
                    }
                });


                viewHolder.AlarmCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            AlarmsCheckBoxState[position] = ((CheckBox)v).isChecked();
                        } catch (Exception e) {
                            // If the state array is missing or too short for this position, it is
                            // rebuilt at the list size with every entry cleared and the list is
                            // redrawn, which drops any earlier checks.
                            if (AlarmsArrayList != null){

                                AlarmsCheckBoxState = new boolean[AlarmsArrayList.size()];
                                for (int z2 = 0; z2 < AlarmsCheckBoxState.length; z2++) AlarmsCheckBoxState[z2] = false;
                                try{ AlarmsAdapter.notifyDataSetChanged(); } catch (Exception e2) {}
                            }
                        }

                    }
                });

            } catch (Exception e){
                Toast.makeText(activity, "No alarms Found! Please remove all alarms", Toast.LENGTH_LONG).show();
            }
            return convertView;
        }

        /**
         * One holder is shared by the adapter; getView always reassigns it before use, so it is
         * only valid during the current call.
         */
        ViewHolder viewHolder;

        public class ViewHolder{
            ImageView AlarmActivate, btnAlarmDel;
            TextView AlarmTime, AlarmTimeFormat, AlarmLabel, AlarmInfo, AlarmInTime;
            CheckBox AlarmCheckBox;
            LinearLayout AlarmLayout;
        }
    }
}
