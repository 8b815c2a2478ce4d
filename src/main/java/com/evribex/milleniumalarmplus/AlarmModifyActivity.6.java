package com.evribex.milleniumalarmplus;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class AlarmModifyActivity extends Activity {
    int AlarmDurationNumb,TimeDialgDisplayRingDur;
    String[] AlarmRingTypeArray,AlarmRingDuration;
    String Annuler,EveryDay,Ok;
    TextView AlarmSelectRepeatDays,AlarmRingtoneType,AlarmRingtoneSelection,AlarmRingtoneDuration;
    CheckedTextView AlarmVolumeUp,AlarmVibrate;
    TypedArray TextSizes,TextColorIds,ButtonsMiniBgIds,ButtonsBgIds,ModifAlarmBackgroundIds,ModifAlarmBackgroundIds2;
    int  LastBtnTxtColorID,TextColorPosition;
    AlertDialog PermissionAlert;



    /**
     * The request code Aid and the action string must match the ones used when the snooze was
     * scheduled, or cancel() finds no matching PendingIntent. The snooze notification for an alarm
     * uses the id Aid + 10000.
     */
    public void DisableSnoozedAlarm(AlarmManager alarmManagerAlarm,int Aid) { //Function to Stop/Disable/Cancel Alarm
        Intent DeleteRepeatingAlarm = new Intent("com.evribex.milleniumalarmplus.ALARM_NOOZED");
        PendingIntent IntentDelRepeatingAlarm = PendingIntent.getBroadcast(AlarmModifyActivity.this, Aid, DeleteRepeatingAlarm,0);
        alarmManagerAlarm.cancel(IntentDelRepeatingAlarm);
        NotificationManager NotifManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        NotifManager.cancel(Aid+10000);
    }
    public void SetEveryDay(String[] AddingAlarmDaysAll) {
        try {
            // Seven selected days are shown as the single "every day" label. A null array is
            // ignored by the catch.
            if(AddingAlarmDaysAll.length==7) {
                AlarmSelectRepeatDays.setText(EveryDay);
            }
        }  catch (Exception npe)  {
        }
    }
    @Override
    public void onBackPressed() {
        // The checkbox states are copied into the static UpdateAlarmData before the activity
        // finishes, so the caller can read them after this screen is gone.
        if(AlarmVolumeUp.isChecked()) {
            UpdateAlarmData.UpCheckVol=1;
        }  else {
            UpdateAlarmData.UpCheckVol=0;
        }
        if(AlarmVibrate.isChecked()) {
            UpdateAlarmData.UpCheckVib=1;
        }  else {
            UpdateAlarmData.UpCheckVib=0;
        }
        super.onBackPressed();
        overridePendingTransition(R.anim.enter_anim2, R.anim.leave_anim2);
    }

    @Override
    public void onDestroy() {
        // Each recycle has its own try, so a null or already-recycled array does not stop the
        // others from being released.
        try {
            ModifAlarmBackgroundIds.recycle();
        } catch (Exception e) {
        }
        try {
            ModifAlarmBackgroundIds2.recycle();
        } catch (Exception e) {
        }
        try {
            ButtonsBgIds.recycle();
        } catch (Exception e) {
        }
        try {
            ButtonsMiniBgIds.recycle();
        } catch (Exception e) {
        }
        try {
            TextColorIds.recycle();
        } catch (Exception e) {
        }
        try {
            TextSizes.recycle();
        } catch (Exception e) {
        }
        super.onDestroy();
    }
    /**
     * Static fields shared across screens: they outlive this activity, and values from a previous
     * edit stay until they are overwritten. Position fields are indexes into option arrays, e.g.
     * ring duration defaults to index 4 and snooze to index 2.
     */
    public static class UpdateAlarmData {
        public static String UpAlarmSelectedDaysNum=null,UpAlarmRingtone=null,UpAlarmRingTitle=null,UpAlarmVolumeValue=null;
        public static int UpRingToneTypePosition=0,UpRingDurationPosition=4,UpRingRepNbPosition=0,UpRingSnoozeDuraPosition=2,UpRingModePosition =0,UpRingModeCalDiffPosition =0,UpRingVibrateDuraPosition =0,UpAtTimeOrInTimeNum =0,UpCheckVol=0,UpCheckVib=0;
    }

    public void LongClickDuration(final Activity activity) {
        // TimeDialgDisplayRingDur guards against opening a second picker, e.g. on repeated long
        // clicks. Every exit (OK, cancel button, back/outside cancel) resets it to 0. A new exit
        // path must do the same, or the picker can never reopen.
        if(TimeDialgDisplayRingDur==0) {
            TimeDialgDisplayRingDur=1;
            LayoutInflater factoryTimePick = LayoutInflater.from(activity);
            final View TimePickBirthDialog = factoryTimePick.inflate(R.layout.timer_time_picker, null);
            try {
                if(ModifAlarmBackgroundIds2!=null) {
                    LinearLayout ShowTimerLayout = (LinearLayout) TimePickBirthDialog.findViewById(R.id.TimerTimeMainLayout);
                    int MyBgCode = MySharedPreferences.readInteger(getApplicationContext(), "BackGround", 10);
                    // The saved "BackGround" index (default 10) selects an entry in the typed
                    // array. A failure leaves the default layout background.
                    int LastBgID2 = ModifAlarmBackgroundIds2.getResourceId(MyBgCode, R.drawable.background_1);
                    ShowTimerLayout.setBackgroundResource(LastBgID2);
                }
            } catch (Exception e) {
            }
            final TimePicker TimerPickHMin = (TimePicker) TimePickBirthDialog.findViewById(R.id.TimerHourMinute);
            final TimePicker TimerPickSec = (TimePicker) TimePickBirthDialog.findViewById(R.id.TimerSecond);
            TimerPickHMin.setIs24HourView(true);
            TimerPickSec.setIs24HourView(true);
            TimerPickHMin.setBackgroundResource(R.drawable.bars_black_left);
            TimerPickSec.setBackgroundResource(R.drawable.bars_black_right);
            int BirthAlertHour =0,BirthAlertMinute=0,BirthAlertSec=0;
            setMyCurrentHour(TimerPickHMin, BirthAlertHour);
            setMyCurrentMinute(TimerPickHMin, BirthAlertMinute);
            // The seconds picker reuses the minute field to hold seconds, so its value is read
            // back with getMyCurrentMinute as well.
            setMyCurrentMinute(TimerPickSec, BirthAlertSec);

            AlertDialog.Builder TimeDialogLabel = new AlertDialog.Builder(activity);
            TimeDialogLabel.setView(TimePickBirthDialog);
            String TimeDialogTitle = getResources().getString(R.string.TimeDialogTitle);
            TimeDialogLabel.setTitle(TimeDialogTitle);
            TimeDialogLabel.setPositiveButton(Ok,new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    TimeDialgDisplayRingDur=0;
                    int PickedHour = getMyCurrentHour(TimerPickHMin) ,PickedMin=getMyCurrentMinute(TimerPickHMin),PickedSec=getMyCurrentMinute(TimerPickSec);
                    String RingDuraStr,PickedHourStr=String.valueOf(PickedHour),PickedMinuteStr=String.valueOf(PickedMin),PickedSecStr=String.valueOf(PickedSec);
                    // Values below 10 are padded to two digits, e.g. 7 becomes "07".
                    if (PickedHour<10) {
                        PickedHourStr="0"+String.valueOf(PickedHour);
                    }
                    if (PickedMin<10) {
                        PickedMinuteStr="0"+String.valueOf(PickedMin);
                    }
                    if (PickedSec<10) {
                        PickedSecStr="0"+String.valueOf(PickedSec);
                    }
                    // Total duration in seconds, e.g. 1 h 2 min 5 s gives 3725.
                    AlarmDurationNumb=(PickedHour*3600)+(PickedMin*60)+(PickedSec*1);
                    // A picked duration of zero is raised to one minute, so the duration is never
                    // 0.
                    if(AlarmDurationNumb==0) {
                        AlarmDurationNumb=AlarmDurationNumb+60;
                    }
                    RingDuraStr=AlarmRingDuration[0];
                    // Whole minutes from 1 to 60 use the preset label AlarmRingDuration[minutes -
                    // 1]. For example, 5 min uses index 4. The array therefore needs at least 60
                    // entries. Other values get a composed label.
                    if(AlarmDurationNumb<=3600 && AlarmDurationNumb>59  && PickedSec==0) {
                        int RingDurAlarmMin=AlarmDurationNumb/60;
                        RingDuraStr=AlarmRingDuration[RingDurAlarmMin-1];
                        AlarmRingtoneDuration.setText(RingDuraStr);
                    }  else {
                        String Min = getResources().getString(R.string.TaskRemindInMinutes);
                        String Hr = getResources().getString(R.string.TaskRemindInHour);
                        String Sec=getResources().getString(R.string.Sec);
                        // Only the non-zero units are named: hours alone, minutes alone, or both,
                        // and then the same with seconds.
                        if(PickedSec==0) {
                            if(PickedMin==0){
                                RingDuraStr=PickedHourStr+" "+Hr;
                            }  else {
                                if(PickedHour==0){
                                    RingDuraStr=PickedMinuteStr+" "+Min;
                                } else {
                                    RingDuraStr=PickedHourStr+" "+Hr + " " +PickedMinuteStr+" "+Min;
                                }
                            }
                        } else {
                            if(PickedHour==0 && PickedMin==0) {
                                RingDuraStr=PickedSecStr+" "+Sec;
                            }  else {
                                if(PickedHour==0){
                                    RingDuraStr=PickedMinuteStr+" "+Min + " " +PickedSecStr+" "+Sec;
                                } else {
                                    RingDuraStr=PickedHourStr+" "+Hr + " " +PickedMinuteStr+" "+Min + " " +PickedSecStr+" "+Sec;
                                }
                            }
                        }
                    }
                    AlarmRingtoneDuration.setText(RingDuraStr);
                }
            });
            TimeDialogLabel.setNegativeButton(Annuler, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    TimeDialgDisplayRingDur=0;
                    dialog.cancel();
                }
            });
            TimeDialogLabel.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    TimeDialgDisplayRingDur=0;
                }
            });
            TimeDialogLabel.create();
            TimeDialogLabel.show();
        }
    }
    /**
     * On Lollipop and later setAlarmClock is used, which also exposes the alarm as the user's next
     * alarm clock. On KitKat through pre-Lollipop setExact is used, and below that set.
     */
    public void SetMyAlarm(AlarmManager alarmManagerAlarm, long alarmTimeMillis, PendingIntent IntentAddAlarm) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AlarmManager.AlarmClockInfo alarmClockInfo = new AlarmManager.AlarmClockInfo(alarmTimeMillis,IntentAddAlarm);
            alarmManagerAlarm.setAlarmClock(alarmClockInfo,IntentAddAlarm);
        }  else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManagerAlarm.setExact(AlarmManager.RTC_WAKEUP, alarmTimeMillis, IntentAddAlarm);
        }  else {
            alarmManagerAlarm.set(AlarmManager.RTC_WAKEUP, alarmTimeMillis, IntentAddAlarm);
        }
    }
    /**
     * On KitKat and later this schedules one exact alarm, diffDays days ahead. For example, 2 days
     * gives alarmTimeMillis + 2 * DayDuration. Nothing repeats it here. Below KitKat the system
     * repeats it every DayDuration from alarmTimeMillis, and the day list is not used.
     */
    public void SetMyRepeatingAlarm(Calendar calendar,String AlarmDaysNum,AlarmManager alarmManagerAlarm, long alarmTimeMillis, long DayDuration, PendingIntent IntentAddAlarm) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int diffDays =getNumberOfDays(calendar,AlarmDaysNum);
            // The cast to long comes before the multiply, so a day count times a day length in
            // milliseconds does not overflow int.
            long ChooseDayInMilliSec= ((long)diffDays*DayDuration)+alarmTimeMillis;
            AlarmManager.AlarmClockInfo alarmClockInfo = new AlarmManager.AlarmClockInfo(ChooseDayInMilliSec,IntentAddAlarm);
            alarmManagerAlarm.setAlarmClock(alarmClockInfo,IntentAddAlarm);
        }  else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int diffDays =getNumberOfDays(calendar,AlarmDaysNum);
            long ChooseDayInMilliSec= ((long)diffDays*DayDuration)+alarmTimeMillis;
            alarmManagerAlarm.setExact(AlarmManager.RTC_WAKEUP, ChooseDayInMilliSec, IntentAddAlarm);
        }  else {
            alarmManagerAlarm.setRepeating(AlarmManager.RTC_WAKEUP, alarmTimeMillis, DayDuration, IntentAddAlarm);
        }
    }
    /**
     * Returns how many days from the calendar's day to the next day in AlarmDaysNum. It is 0 when
     * the calendar's day is in the list.
     */
    public  int getNumberOfDays(Calendar calendar,String AlarmDaysNum) {
        // AlarmDaysNum lists days as Calendar DAY_OF_WEEK values (1 = Sunday through 7 = Saturday)
        // joined by "-", e.g. "2-4-6". The branches below read AlarmDaysAll[0] as the earliest day
        // and the last element as the latest, so the list is expected in ascending order.
        String[] AlarmDaysAll=AlarmDaysNum.split("-");
        int diffDays=1,DaysLength=AlarmDaysAll.length;
        int curDayOFWeek= calendar.get(Calendar.DAY_OF_WEEK);
        if(curDayOFWeek==8) {
            curDayOFWeek=1;
        }
        List<String> AlarmDaysList = Arrays.asList(AlarmDaysAll);
        if (  AlarmDaysList.contains(String.valueOf(curDayOFWeek))) {
            diffDays=0;
        }  else {
            switch (curDayOFWeek) {
                // Sunday: the first listed day minus 1. For "3-5" (Tuesday, Thursday) that gives
                // 2.
                case 1:
                    diffDays = Integer.valueOf(AlarmDaysAll[0])-1;
                    break;
                case 2:
                    // Monday: the first listed day minus 2. When that is negative (the list starts
                    // with 1, Sunday), the result becomes 6, the next Sunday.
                    diffDays = Integer.valueOf(AlarmDaysAll[0])-2;
                    if(diffDays<0) {
                        diffDays = 6;
                    }
                    break;
                case 3:
                    if ( AlarmDaysList.contains("4")) {
                        diffDays = 1;
                    }  else if ( AlarmDaysList.contains("5")) {
                        diffDays = 2;
                    }  else if ( AlarmDaysList.contains("6")) {
                        diffDays = 3;
                    }  else if ( AlarmDaysList.contains("7")) {
                        diffDays = 4;
                    }  else if ( AlarmDaysList.contains("1")) {
                        diffDays = 5;
                    }  else {
                        diffDays = 6;
                    }
                    break;
                case 4:
                    if ( AlarmDaysList.contains("5")) {
                        diffDays = 1;
                    }  else if ( AlarmDaysList.contains("6")) {
                        diffDays = 2;
                    }  else if ( AlarmDaysList.contains("7")) {
                        diffDays = 3;
                    }  else if ( AlarmDaysList.contains("1")) {
                        diffDays = 4;
                    }  else {
                        // No later day this week, so the count wraps into next week. For "2-3"
                        // (Monday, Tuesday) on a Wednesday it gives 2 + 3 = 5, the next Monday.
                        diffDays = Integer.valueOf(AlarmDaysAll[0])+3;
                    }
                    break;
                case 5:
                    if ( AlarmDaysList.contains("6")) {
                        diffDays = 1;
                    }  else if ( AlarmDaysList.contains("7")) {
                        diffDays = 2;
                    }  else if ( AlarmDaysList.contains("1")) {
                        diffDays = 3;
                    }  else {
                        diffDays = Integer.valueOf(AlarmDaysAll[0])+2;
                    }
                    break;
                case 6:
                    if ( AlarmDaysList.contains("7")) {
                        diffDays = 1;
                    }  else if ( AlarmDaysList.contains("1")) {
                        diffDays = 2;
                    }  else {
                        diffDays = Integer.valueOf(AlarmDaysAll[0])+1;
                    }
                    break;
                case 7: //Saturday
                    // Saturday: 1 if Sunday is in the list, which is tested on the last element.
                    // Otherwise it is the first day's own number, e.g. 2 (Monday) for "2-4".
                    if ( Integer.valueOf(AlarmDaysAll[DaysLength-1]) == 1) {
                        diffDays = 1;
                    }  else {
                        diffDays = Integer.valueOf(AlarmDaysAll[0]);
                    }
                    break;
            }
        }
        return  diffDays;
    }

    /**
     * Context.getColor exists from API 23. Older versions use the Resources method.
     */
    public int getMyColor(Context MyContext,int ColorId) {
        if(Build.VERSION.SDK_INT >= 23) {
            return MyContext.getColor(ColorId);
        }  else {
            return getResources().getColor(ColorId);
        }
    }
    public void SetMyBackground(RelativeLayout MyLayout, Drawable bgImg){
        if (Build.VERSION.SDK_INT < 16) {
            MyLayout.setBackgroundDrawable(bgImg);
        } else {
            MyLayout.setBackground(bgImg);
        }
    }
    /**
     * TimePicker setHour and setMinute exist from API 23 (M). Earlier versions use the older
     * current-hour and current-minute methods, and the getters below follow the same rule.
     */
    public void setMyCurrentHour(TimePicker timerPicker, int hour) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            timerPicker.setHour(hour);
        }
        else {
            timerPicker.setCurrentHour(hour);
        }
    }
    public void setMyCurrentMinute(TimePicker timerPicker, int minute) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            timerPicker.setMinute(minute);
        }
        else {
            timerPicker.setCurrentMinute(minute);
        }
    }
    public int getMyCurrentHour(TimePicker timerPicker) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return  timerPicker.getHour();
        }
        else {
            return  timerPicker.getCurrentHour();
        }
    }
    public int getMyCurrentMinute(TimePicker timerPicker) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return  timerPicker.getMinute();
        }
        else {
            return  timerPicker.getCurrentMinute();
        }
    }
    public boolean IsLOLLIPOP() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The IsLoolipp flag selects which bundle object to read from. Missing keys return the
     * bundle's default: 0 for ints and null for strings.
     */
    public int getIntentInt(Bundle AlarmBundle,BaseBundle AlarmBundle2,boolean IsLoolipp,String StrKey) {
        if(IsLoolipp) {
            return AlarmBundle2.getInt(StrKey);
        } else {
            return AlarmBundle.getInt(StrKey);
        }
    }
    public String getIntentStr(Bundle AlarmBundle,BaseBundle AlarmBundle2,boolean IsLoolipp,String StrKey) {
        if(IsLoolipp) {
            return AlarmBundle2.getString(StrKey);
        } else {
            return AlarmBundle.getString(StrKey);
        }
    }


    /**
     * Returns true only when the read permission is already held, or below Marshmallow where
     * install-time grants apply. Otherwise it asks and returns false, and the answer arrives in
     * onRequestPermissionsResult with code 8849.
     */
    public boolean CheckStoragePermission() {
        boolean IsStorageAllow=false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionStorage = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (permissionStorage != PackageManager.PERMISSION_GRANTED) {
                // When no rationale is due (the first request, or after "don't ask again"), a
                // dialog pointing to the app's settings page is shown as well as the system
                // request.
                if(!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    String PermissionsWarn = getString(R.string.PermissionsWarn);
                    showMessageOKCancel(PermissionsWarn,new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent myAppSettings = new Intent(
                                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri
                                            .parse("package:" + getPackageName()));
                                    myAppSettings.addCategory(Intent.CATEGORY_DEFAULT);
                                    myAppSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // 8849 is shared with the permission request code; no
                                    // onActivityResult is shown here to handle the return.
                                    AlarmModifyActivity.this.startActivityForResult(myAppSettings, 8849);
                                }
                            }
                    );
                }
                requestPermissions(new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE},
                        8849);
                return IsStorageAllow;
            } else {
                IsStorageAllow=true;
            }
        } else {
            IsStorageAllow=true;
        }
        return IsStorageAllow;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,@NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case 8849: {
                // An interrupted request delivers empty results; treat it as not granted
                if (grantResults.length > 0 && grantResults[0] ==  PackageManager.PERMISSION_GRANTED) {
                    try {
                        PermissionAlert.cancel();
                    } catch (Exception e) {
                    }
                }  else {
                    try {
                        // Without storage access a chosen file ringtone cannot be played, so the
                        // type falls back to entry 0, and the stored ringtone and its title are
                        // cleared.
                        String AlarmRingTypeSelected=AlarmRingTypeArray[0];
                        UpdateAlarmData.UpRingToneTypePosition=0;
                        AlarmRingtoneType.setText(AlarmRingTypeSelected);
                        AlarmRingtoneType.setSelected(true);
                        UpdateAlarmData.UpAlarmRingTitle=null;
                        UpdateAlarmData.UpAlarmRingtone=null;
                        AlarmRingtoneSelection.setText("");
                        LastBtnTxtColorID = TextColorIds.getResourceId(TextColorPosition, R.color.TitlesColors);
                        AlarmRingtoneSelection.setTextColor(getMyColor(this,LastBtnTxtColorID));
                        AlarmRingtoneSelection.setSelected(true);
                    } catch (Exception e) {
                    }
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        AlertDialog.Builder PermissionDialog = new AlertDialog.Builder(this);
        String Activate = getString(R.string.Activate);
        PermissionDialog.setMessage(message)
                .setPositiveButton(Activate, okListener)
                .setNegativeButton(Annuler, null);
        // PermissionAlert is kept so onRequestPermissionsResult can close it after a grant.
        PermissionAlert=PermissionDialog.create();
        PermissionAlert.show();
    }

}
