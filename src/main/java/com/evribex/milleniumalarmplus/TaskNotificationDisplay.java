/*
 * Full-screen reminder screen shown when a task fires: it lights the display over the lock screen,
 * sets a background, reads task id, title, body, priority and repeat from the launching intent's
 * extras, cancels the matching notification and shows the task tinted by priority. Optional
 * preferences restyle fonts, colours and sizes, and optional text-to-speech reads the task at
 * start and again on the volume keys. The dismiss button stops the ringing through
 * TasksAlarmsReceiver and closes the screen. A non-repeating task is also removed from
 * AlarmManager and marked struck in the database, and onDestroy restores any music volume captured
 * for speech and shuts the speech engine down.
 */
package com.evribex.milleniumalarmplus;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import androidx.appcompat.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TaskNotificationDisplay extends AppCompatActivity{

    /**
     * Title and body from the extras, replaced by empty strings when missing; kept as fields
     * because the speech callback and the volume-key handler read them later.
     */
    private String TaskTitle,TaskBody;
    /**
     * When false, TaskTTS is never created, and the volume-key handler also checks this flag, so
     * it never speaks through a null engine.
     */
    private boolean ReadTask;
    /**
     * Font asset names, loaded only in the appearance branch of onCreate, which is also the only
     * place GetFont is called.
     */
    private String[] TextFontIds;

    /**
     * Music stream volume captured on the first spoken request; -1 means nothing was captured, and
     * onDestroy restores the volume only when it was captured.
     */
    private int amStreamMusicVol=-1;

    private TextToSpeech TaskTTS;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Window window = getWindow();
        // The title bar is dropped only when this window has no container window, and it must be
        // requested before super.onCreate installs the content.
        if( window.getContainer() == null) {
            // ABSENT PARENT WINDOW
            supportRequestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        }
        super.onCreate(savedInstanceState);
        try {
            // Fullscreen, shown over the lock screen and turning the screen on, so the reminder is
            // visible on a sleeping or locked device; if setting the flags fails, the screen still
            // opens.
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 保持屏幕长亮
        } catch (Exception e) {/*nothing*/}
        setContentView(R.layout.task_notif_display);

        WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());

        LinearLayout LL = (LinearLayout)findViewById(R.id.MainLayout);
        boolean applyBGState = MySharedPreferences.readBoolean(getApplicationContext(),"ApplyBGdState",false);
        if(applyBGState) {
            TypedArray BackgroundIds = getResources().obtainTypedArray(R.array.BackgroundColor);
            int bgNumber = MySharedPreferences.readInteger(this, "BackGround", 10);
            int BackgroundIdsNb = BackgroundIds.length() - 1;

            // Example: with a 12-entry BackgroundColor array, index 11 selects the wallpaper,
            // while any other index picks that entry's drawable, falling back to background_1 when
            // the entry holds no resource id.
            if (bgNumber == BackgroundIdsNb && myWallpaperManager != null) {// last entry: use the wallpaper
                BackgroundIds.recycle();
                try {
                    Drawable BgImg = myWallpaperManager.getDrawable();
                    SetMyBackground(LL, BgImg);
                } catch (Throwable throwable) {//Here for no crash
                }
            } else {
                int lastBgID = BackgroundIds.getResourceId(bgNumber, R.drawable.background_1);
                BackgroundIds.recycle();
                LL.setBackgroundResource(lastBgID);
            }
        }else {
            // Without the background preference the wallpaper is always tried, and any error
            // leaves the layout's own background in place.
            if(myWallpaperManager!=null) {
                try {
                    Drawable BgImg = myWallpaperManager.getDrawable();
                    SetMyBackground(LL, BgImg);
                } catch (Throwable throwable) {//Here for no crash
                }
            }
        }


        Intent Taskintent = getIntent();
        // All task data comes from the extras, so without them the activity closes at once.
        if(Taskintent==null||Taskintent.getExtras()==null){finish();return;}//Dont run without intent

        boolean IsLollipop = IsLOLLIPOP();
        Bundle TaskBundle = Taskintent.getExtras();
        BaseBundle TaskBundle1 = Taskintent.getExtras();
        if(IsLollipop&&TaskBundle!=null){TaskBundle.clear();}
        // On Lollipop and later, getIntentInt and getIntentStr read through the BaseBundle
        // reference, and below that through the Bundle; a missing int key reads as 0.
        int Tid = getIntentInt(TaskBundle,TaskBundle1,IsLollipop,"TaskID");

        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is the negated task id, so an extra of -5 cancels notification 5.
        nm.cancel(-Tid);//close notification

        TaskTitle = getIntentStr(TaskBundle,TaskBundle1,IsLollipop,"TaskTitle");
        TaskBody  = getIntentStr(TaskBundle,TaskBundle1,IsLollipop,"TaskBody");
        if(TaskBody==null){TaskBody="";}
        if(TaskTitle==null){TaskTitle="";}

        Button btnContactCancel = (Button) findViewById(R.id.btnContactCancel);
        TextView newTaskTitle = (TextView) findViewById(R.id.NewTaskTitle);
        TextView  textTask = (TextView) findViewById(R.id.TaskTitle);
        TextView bodyText = (TextView) findViewById(R.id.TaskBody);
        TextView mTimeDisplay = (TextView) findViewById(R.id.NightDigiClock);
        TextView am_pm = (TextView) findViewById(R.id.am_pm);

        textTask.setText(TaskTitle);
        textTask.setSelected(true);//auto scrolling if text is long

        // Priority indexes the 13-entry colour table. Priority 6 means no tint, so neither box
        // gets a coloured background, and a non-empty body instead gets the coming_events_list
        // background further down. A missing extra reads as 0 and gives the grey entry.
        int TaskPriority = getIntentInt(TaskBundle,TaskBundle1,IsLollipop,"TaskPriority");
        if(TaskPriority!=6) {
            // Each colour has CC alpha, so the tinted boxes let the background show through; entry
            // 6 is never read because that priority skips this block.
            String[] colors = new String[13];
            colors[0] = "#CC9E9E9E";
            colors[1] = "#CC4CAF50";
            colors[2] = "#CC3F51B5";
            colors[3] = "#CC2196F3";
            colors[4] = "#CCFFEB3B";
            colors[5] = "#CCFFC107";
            colors[6] = "#000000";
            colors[7] = "#CCFF9800";
            colors[8] = "#CC9C27B0";
            colors[9] = "#CCE91E63";
            colors[10] = "#CCF44336";
            colors[11] = "#CC795548";
            colors[12] = "#CCCFD8DC";


            // The title box gets the priority colour fill, a 1px faint white outline and 4px
            // rounded corners.
            GradientDrawable CircleShape = new GradientDrawable();
            CircleShape.setColor(Color.parseColor(colors[TaskPriority]));
            CircleShape.setStroke(1, Color.parseColor("#40FFFFFF"));
            CircleShape.setCornerRadius(4);
            SetMyBackground2(textTask, CircleShape);

            // The body box is tinted only when there is body text, so an empty body shows no
            // coloured strip.
            if (TaskBody.length() > 0) {
                GradientDrawable CircleShape2 = new GradientDrawable();
                CircleShape2.setColor(Color.parseColor(colors[TaskPriority]));
                CircleShape2.setStroke(1, Color.parseColor("#40FFFFFF"));
                CircleShape2.setCornerRadius(4);
                SetMyBackground2(bodyText, CircleShape2);
            }
        }

        boolean applyColorToAlarmsState = MySharedPreferences.readBoolean(getApplicationContext(), "ApplyColorToAlarmsState",false);
        boolean buttonsBackgroundCheck = MySharedPreferences.readBoolean(getApplicationContext(), "ButtonsBackgroundCheck",false);

        // Appearance preferences apply only when enabled; otherwise the styles from the layout
        // stay.
        if(applyColorToAlarmsState){

            TextFontIds = getResources().getStringArray(R.array.TextFontArray);

            int titlesFontPosition = MySharedPreferences.readInteger(getApplicationContext(), "TitlesFont", 0);
            int textFontPosition = MySharedPreferences.readInteger(getApplicationContext(), "TextFont", 0);//Text font
            int clockFontPosition = MySharedPreferences.readInteger(getApplicationContext(), "ClockFont", 8);

            Typeface titlefontTest = GetFont(titlesFontPosition);
            Typeface textfontTest = GetFont(textFontPosition);
            Typeface clockfontTest = GetFont(clockFontPosition);

            if(buttonsBackgroundCheck) {
                int ButtonsBgNumber = MySharedPreferences.readInteger(getApplicationContext(), "ButtonsBg", 8);
                TypedArray ButtonsBgIds = getResources().obtainTypedArray(R.array.ButtonsBgd);
                int BgButtonsID = ButtonsBgIds.getResourceId(ButtonsBgNumber, R.drawable.buttons_click);
                btnContactCancel.setBackgroundResource(BgButtonsID);
                ButtonsBgIds.recycle();
            }

            int textColorPosition = MySharedPreferences.readInteger(getApplicationContext(), "TextColor", 0);
            int titlesColorPosition = MySharedPreferences.readInteger(getApplicationContext(), "TitlesColor", 34);
            int textBtnColorPosition = MySharedPreferences.readInteger(getApplicationContext(), "BtnTextColor", 0);

            // A single colour table feeds the text, title and button-text colours; each position
            // falls back to TitlesColors when its entry holds no resource id.
            TypedArray TextColorIds = getResources().obtainTypedArray(R.array.TextColors);
            int lastTxtColorID = TextColorIds.getResourceId(textColorPosition, R.color.TitlesColors);
            int lastTitlesColorID = TextColorIds.getResourceId(titlesColorPosition, R.color.TitlesColors);
            int lastBtnTxtColorID = TextColorIds.getResourceId(textBtnColorPosition, R.color.TitlesColors);

            int TxtChosenColor = getMyColor(this,lastTxtColorID);
            int TtlChosenColor = getMyColor(this,lastTitlesColorID);
            int BtnChosenColor = getMyColor(this,lastBtnTxtColorID);
            TextColorIds.recycle();

            btnContactCancel.setTextColor(BtnChosenColor);
            textTask.setTextColor(TtlChosenColor);
            newTaskTitle.setTextColor(TtlChosenColor);

            bodyText.setTextColor(TxtChosenColor);
            mTimeDisplay.setTextColor(TxtChosenColor);
            am_pm.setTextColor(TxtChosenColor);

            btnContactCancel.setTypeface(textfontTest);///Buttons
            textTask.setTypeface(titlefontTest);
            newTaskTitle.setTypeface(titlefontTest);

            bodyText.setTypeface(textfontTest);
            mTimeDisplay.setTypeface(clockfontTest);
            am_pm.setTypeface(clockfontTest);

            int titlesSizePosition = MySharedPreferences.readInteger(getApplicationContext(), "TitlesSize", 6);
            int textSizePosition = MySharedPreferences.readInteger(getApplicationContext(), "TextSize", 3);
            // Sizes are pixel dimensions from TextSizes. The task title, header and body use 1.2
            // times the text size, the clock 3 times and am/pm 1.5 times the title size, and the
            // button the title size. Example: a 20px title size gives a 60px clock and a 30px
            // am/pm label.
            TypedArray TextSizes = getResources().obtainTypedArray(R.array.TextSizes);
            int TextTextSizeID = TextSizes.getResourceId(textSizePosition, R.dimen.text_size5);
            float textSizeID = getResources().getDimension(TextTextSizeID);
            int TitleTextSizeID = TextSizes.getResourceId(titlesSizePosition, R.dimen.text_size6);
            float titleSizeID = getResources().getDimension(TitleTextSizeID);
            TextSizes.recycle();

            textTask.setTextSize(TypedValue.COMPLEX_UNIT_PX,  (1.2f * textSizeID));
            newTaskTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,  (1.2f * textSizeID));

            bodyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (1.2f * textSizeID));

            mTimeDisplay.setTextSize(TypedValue.COMPLEX_UNIT_PX, (3 * titleSizeID));
            am_pm.setTextSize(TypedValue.COMPLEX_UNIT_PX, (1.5f * titleSizeID));
            btnContactCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (titleSizeID));

            if(titlesColorPosition==1||titlesColorPosition==3) {
                textTask.setShadowLayer(2.0f, 0, 0, getMyColor(this,R.color.TitlesColors));
                newTaskTitle.setShadowLayer(2.0f, 0, 0, getMyColor(this,R.color.TitlesColors));
            }
        }

        Boolean BiggerButtons = MySharedPreferences.readBoolean(this, "BiggerButtons",false);
        // The bigger-button style applies only when no custom button background was chosen;
        // otherwise the default background is used unless a custom one was set above.
        if (BiggerButtons && !buttonsBackgroundCheck) {
            btnContactCancel.setTextSize(45);
            btnContactCancel.setBackgroundResource(R.drawable.dismiss_button_bg2);
        } else if (!applyColorToAlarmsState || !buttonsBackgroundCheck) {
            btnContactCancel.setBackgroundResource(R.drawable.dismiss_button_bg);
        }

        ReadTask = MySharedPreferences.readBoolean(getApplicationContext(), "ReadTask",false);
        if(ReadTask) {//Text to speech to read the task
            // Engine start-up is asynchronous, so title and body are spoken together, flushing any
            // queued speech, only once onInit reports success.
            TaskTTS = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS) {
                        speakWords(TaskTTS, TaskTitle+".  "+TaskBody);
                    }
                }
            });
        }

        if(TaskBody.length()!=0){
            if(TaskPriority==6){bodyText.setBackgroundResource(R.drawable.coming_events_list);}
            bodyText.setText(TaskBody);
        }

        btnContactCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the ringing before closing; back is disabled, so this button is how the
                // screen is closed from within it.
                TasksAlarmsReceiver.StopTaskRing();
                finish();
            }
        });

        // Repeat 0, which is also the value when the extra is missing, marks a one-shot task; it
        // is switched off so it does not fire again.
        int intRepeat = getIntentInt(TaskBundle,TaskBundle1,IsLollipop,"Repeat");
        if(intRepeat==0){TaskDesactivate(Tid,this);}//launch once it was the last time
    }

    /**
     * Cancels notification TaskId and the broadcast alarm for TasksNotificationsReceiver with
     * request code TaskId, then sets TaskStrike to 1 on the Taches row whose Tid is -TaskId.
     * AlarmManager.cancel removes only alarms whose PendingIntent matches this receiver class and
     * request code. Example: TaskId -5 cancels notification -5 and alarm -5, and strikes row 5.
     */
    private void TaskDesactivate(int TaskId,Activity MyActivity) {//To avoid re-opening the old Alarm
        NotificationManager TaskNm = (NotificationManager) MyActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        AlarmManager alarmManagerTask = (AlarmManager) MyActivity.getSystemService(Context.ALARM_SERVICE);
        Intent launchTask = new Intent(MyActivity, TasksNotificationsReceiver.class);
        TaskNm.cancel(TaskId);// TaskId is the notification id
        PendingIntent displayIntentTask = PendingIntent.getBroadcast(MyActivity, TaskId, launchTask, 0);
        alarmManagerTask.cancel(displayIntentTask);
        ContentValues TaskDone = new ContentValues();// the task will not ring again: shown switched off in the list
        TaskDone.put("TaskStrike", 1);
        // The helper is closed right after its single update.
        DatabaseHelper dbCon = new DatabaseHelper(MyActivity);
        dbCon.getWritableDatabase().update("Taches", TaskDone, "Tid=?", new String[]{String.valueOf(-TaskId)});
        dbCon.close();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Applies the app's locale wrapper, and falls back to the unwrapped context if wrapping
        // throws, so the activity can still start.
        try{super.attachBaseContext(LocaleContextWrapper.wrap(newBase));}
        catch(Throwable e){super.attachBaseContext(newBase);}
    }

    /**
     * Position 0 gives the default typeface, 1 serif, 2 sans-serif and 3 monospace.
     */
    private Typeface GetFont(int FontPosition){
        Typeface titlefontTest = Typeface.DEFAULT;
        if (FontPosition != 0) {
            if (FontPosition == 1) {
                titlefontTest = Typeface.SERIF;
            } else if (FontPosition == 2) {
                titlefontTest = Typeface.SANS_SERIF;
            } else if (FontPosition == 3) {
                titlefontTest = Typeface.MONOSPACE;
            }else {
                // Positions above 3 name font files under assets; a file that cannot be loaded
                // falls back to sans-serif.
                String typeFaceName = TextFontIds[FontPosition];
                try {
                    titlefontTest = Typeface.createFromAsset(getApplicationContext().getAssets(), typeFaceName);
                } catch (Exception e) {
                    titlefontTest = Typeface.SANS_SERIF;

                }
            }

        }
        return titlefontTest;
    }

    @Override
    public void onBackPressed() {
    } //Do not make any thing here! and so press back button will have no function

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume up speaks the title and volume down speaks the body. Both keys are reported as
        // handled even when reading is off, so they never reach the default handling; any other
        // key goes to the superclass.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if(ReadTask) {
                    SpeakCurrentTask(TaskTitle);
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if(ReadTask) {
                    SpeakCurrentTask(TaskBody);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    private void SpeakCurrentTask(String Speech){
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.setSpeakerphoneOn(true);
        // The music volume is captured only on the first request, so onDestroy restores the level
        // from before any speech.
        if (amStreamMusicVol == -1) {
            amStreamMusicVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        if (amStreamMusicVol == 0) {//if the volume is at mute
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, amStreamMusicVol, AudioManager.FLAG_PLAY_SOUND);
        }

            speakWords(TaskTTS, Speech);
     }

    @Override
    public void onDestroy() {
        //This is to put back the phone at the previous volume state
        try {
            // Restores only a captured volume, with no flags, so no sound or volume panel
            // accompanies the change; errors are ignored so shutdown continues.
            if (amStreamMusicVol > -1) {
                AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, amStreamMusicVol, 0);
            }
        } catch (Exception e) {}
        //This is to shutdown the text to speech engine

        try {
            // Stops any utterance and releases the speech engine, which is created only when
            // ReadTask is on.
            if (TaskTTS != null) {
                TaskTTS.stop();
                TaskTTS.shutdown();
            }
        } catch (Exception e) {}

        super.onDestroy();
    }

    private int getMyColor(Context MyContext ,int ColorId){
        // API 23 and later read the colour through the context, and older releases through
        // Resources.getColor.
        return
                (android.os.Build.VERSION.SDK_INT >= 23)?MyContext.getColor(ColorId):getResources().getColor(ColorId);
    }

    private void SetMyBackground(LinearLayout lL,Drawable bgImg){

        // Below API 16 only setBackgroundDrawable exists.
        if(android.os.Build.VERSION.SDK_INT < 16){
            lL.setBackgroundDrawable(bgImg);
        }else{
            lL.setBackground(bgImg);
        }
    }

    private void speakWords(TextToSpeech tts2,String CurrentTime) {
        // Lollipop added the speak overload that takes a Bundle and an utterance id, and older
        // releases use the HashMap form; both flush any queued speech.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tts2.speak(CurrentTime, TextToSpeech.QUEUE_FLUSH, null,null);//speak(String text,int queueMode,Bundle params,String utteranceId)
        }else{
            tts2.speak(CurrentTime, TextToSpeech.QUEUE_FLUSH, null);//speak(String text,int queueMode,HashMap<String, String> params)
        }
    }

    private  boolean IsLOLLIPOP(){
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
    }

    /**
     * Picks the BaseBundle reference on Lollipop and later and the Bundle below; a missing key
     * returns 0.
     */
    private int getIntentInt(Bundle AlarmBundle, BaseBundle AlarmBundle1, boolean IsLoolipp,String StrKey){
       return
               (IsLoolipp)?AlarmBundle1.getInt(StrKey):AlarmBundle.getInt(StrKey);
    }

    private String getIntentStr(Bundle AlarmBundle, BaseBundle AlarmBundle1, boolean IsLoolipp,String StrKey){
        String MyStr =    null;
        try {
            // Any exception while reading is swallowed and yields null, which onCreate turns into
            // an empty string.
            MyStr = (IsLoolipp) ? AlarmBundle1.getString(StrKey) : AlarmBundle.getString(StrKey);
        }catch (Exception e){
        }
        return MyStr;
    }

    private void SetMyBackground2(TextView Txt,GradientDrawable bgImg){
        if(android.os.Build.VERSION.SDK_INT < 16){
            Txt.setBackgroundDrawable(bgImg);
        }else{
            Txt.setBackground(bgImg);
        }
    }
}
