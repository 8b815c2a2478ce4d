/*
 * Drives a stopwatch screen whose timing runs in StopwatchService. Button clicks send numbered
 * commands to that service, and its "updateprogress" broadcasts come back through progressReceiver
 * to update the time text, button icons and lap grid. Running state is shared through the
 * "SWState" preference and the static timerActive and laps fields, which outlive any one fragment
 * instance. Laps can be exported as a padded text table, shared through a chooser, saved to a
 * picked document, or read back from one by loadLaps, which parses the same format. The layout
 * switches between a side-by-side and a stacked arrangement by display rotation, and is reapplied
 * on every resume.
 */
package com.evribex.milleniumalarmplus;

import android.Manifest;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.text.TextUtilsCompat;
import androidx.fragment.app.Fragment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

/**
 * Drawables, sizes, colours and views are resolved once in onCreateView and cached in these
 * fields; later methods read them without checking for null.
 */
public class StopwatchFragment extends Fragment {
    private ObjectAnimator blinkAnimator;
    private float timeTextSize;
    private Drawable startIcon;
    private Drawable pauseIcon;
    private Drawable startBackground;
    private Drawable pauseBackground;
    private float lapTextSize;
    private float textSize;
    private float titleTextSize;
    private ImageView startButton;
    private ImageView resetButton;
    private ImageView lapButton;
    private ImageView shareButton;
    private ImageView saveButton;
    private TextView timeText;
    private EditText labelInput;
    private int textColor;
    private Typeface timerTypeface;
    private LayoutInflater inflater;
    private LapAdapter lapAdapter;
    private GridView lapList;
    private Context appContext;
    private Activity activity;
    /**
     * Request codes passed to startActivityForResult and requestPermissions, and matched again in
     * onActivityResult and onRequestPermissionsResult.
     */
    private static final int REQUEST_SHOW = 5416;
    private static final int REQUEST_SAVE = 1647;
    private static final int REQUEST_LOAD = 3447;
    private static final int REQUEST_PERMISSIONS =3106;
    private Typeface textTypeface;
    private RelativeLayout.LayoutParams portraitTimeParams;
    private RelativeLayout.LayoutParams portraitListParams;
    private RelativeLayout.LayoutParams landscapeTimeParams;
    private RelativeLayout.LayoutParams landscapeListParams;

    private String stopWatchName;
    private String shareTitle;
    private String labelText;
    private String shotTitle;
    private String shotSavedMessage;
    private String noSupportMessage;

    private int buttonTextColor;
    private int buttonColor;
    private int titleColor;
    private Handler handler;
    private View rootView;
    /**
     * Pixel margins where zero means not yet computed; the layout methods fill them lazily from a
     * 6dp base.
     */
    private int margin = 0;
    private int portraitSideMargin = 0;
    private int landscapeBottomMargin = 0;
    private Drawable stoppedBackground;
    private LinearLayout timeLayout;
    private RelativeLayout stopWatchTimeLayout;
    /**
     * Copy of the "SWState" preference, read again from the preference before each decision rather
     * than trusted between calls.
     */
    private int swState;
    /**
     * Set after laps are loaded from a file, so the next start click skips the step that treats a
     * stored start time as a running stopwatch.
     */
    private boolean skipLoad = false;
    /**
     * Nonzero while the label dialog is showing; it stops repeated clicks from stacking a second
     * dialog.
     */
    private int dialogOpen=0;
    private final static int REQUEST_SEND =1;
    private final static int REQUEST_KEEPON =2;
    /**
     * Which export step, REQUEST_SEND or REQUEST_KEEPON, to resume once storage permission is
     * granted.
     */
    private int pendingAction;
    /**
     * Text of the last exported table, rebuilt by saveLapsToFile and reused as the share text and
     * as the content written to a chosen document.
     */
    private String exportText;
    /**
     * Highest lap count the adapter has seen; a larger count triggers one scroll to the newest
     * lap.
     */
    private int lastLapCount=0;
    /**
     * Padding widths for the exported table, derived once from the header strings and clamped to
     * at least 8.
     */
    private int numberColumnWidth;
    private int lapTimeColumnWidth;
    private int stopWatchColumnWidth;
    /**
     * Header line cached after the first export, so the column widths are derived only once.
     */
    private String lapHeader;
    /**
     * Static so the state and laps survive recreation of the fragment; laps is the very list the
     * adapter was built on, so replacing the object would leave the adapter showing the old list.
     */
    static boolean timerActive ;
    static ArrayList<HashMap<String, Object>> laps;

    /**
     * Adds 5 ms, then truncates to tenths of a second: 65,437 ms becomes 65,442 and prints
     * 00:01:05.4, while 1,096 ms becomes 1,101 and prints 00:00:01.1. Hours are not wrapped, so
     * 100 hours print three digits.
     */
    private String formatTime(long millis) {
        long total = millis + 5;
        int seconds = (int) (total / 1000);
        int minutes = seconds / 60;
        int hours = minutes / 60;
        minutes = minutes % 60;
        int decimals = (int) (total % 1000) / 100;
        seconds = seconds % 60;
        return String.format(Locale.US,"%02d:%02d:%02d.%d", hours, minutes, seconds, decimals);
    }
    /**
     * Handles "updateprogress" broadcasts: the integer extra picks a button state and the
     * "CurentTime" extra carries the already formatted time.
     */
    private final BroadcastReceiver progressReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // Defaults to -1 when absent, which matches none of the branches, so only the time
                // text and the zero-time check apply.
                int cmd = intent.getIntExtra("stopWatchStart", -1);
                // Captured before any branch changes visibility; the running state is applied only
                // while the reset button shows, that is, while the controls are in their stopped
                // or paused form.
                boolean isVisible=resetButton.getVisibility()==View.VISIBLE;
                // Command 3 only redraws the grid, because the lap data itself lives in the static
                // laps list.
                if (cmd == 3) {
                    try {
                        // Swallowed so that a broadcast arriving before the adapter exists does
                        // nothing.
                        lapAdapter.notifyDataSetChanged();
                    }
                    catch (Exception e){}
                } else {
                    // Paused look: start icon, reset visible, lap hidden, and the header blink
                    // stopped.
                    if (cmd == 0) {
                        startButton.setImageDrawable(startIcon);
                        startButton.setBackground(startBackground);
                        resetButton.setVisibility(View.VISIBLE);
                        lapButton.setVisibility(View.GONE);
                        setBlinking(false);
                    }
                    else {if(isVisible){
                        if (cmd == 1) {
                            startButton.setImageDrawable(pauseIcon);
                            startButton.setBackground(pauseBackground);
                            lapButton.setVisibility(View.VISIBLE);
                            resetButton.setVisibility(View.GONE);
                            setBlinking(true);
                        }}
                    }
                }
                String time = intent.getStringExtra("CurentTime");
                // A missing or empty time leaves the previous text in place.
                if (time!=null&&time.length() > 0) timeText.setText(time);
                // A time equal to formatTime(0), "00:00:00.0", is treated as a reset, and the
                // controls take the stopped look with stoppedBackground.
                if ( time!=null&&time.equals(formatTime(0))) {
                    resetButton.setVisibility(View.VISIBLE);
                    lapButton.setVisibility(View.GONE);
                    startButton.setImageDrawable(startIcon);
                    startButton.setBackground(stoppedBackground);
                    // Unless the command is 7 or a timer is active, the receiver detaches itself
                    // and records SWState 0. No further broadcasts reach this fragment until
                    // onStartClick or onResume registers it again.
                    if(cmd!=7 && !timerActive) {
                        try {
                            context.unregisterReceiver(progressReceiver);
                        } catch (Exception e) {

                        }
                        PrefsHelper.putInt(context, "SWState", 0);
                    }
                }
            }

        }
    };
    /**
     * Multi-window mode exists only from API 24; earlier versions, or a call that throws, count as
     * not in multi-window.
     */
    @TargetApi(Build.VERSION_CODES.N)
    private boolean isInMultiWindow() {
        if(Build.VERSION.SDK_INT>=24)try{ return activity.isInMultiWindowMode();}catch (Exception e){}
        return false;
    }
    /**
     * Empties the label field from the dialog's delete icon.
     */
    private void clearLabel(View v) {
        labelInput.setText("");
    }
    private void onLabelCancel(DialogInterface dialog) {
        dialogOpen=0;
    }
    /**
     * dialogOpen is reset first so the dialog can be opened again later. The typed text becomes
     * the suggested document name for the save picker started by sendFile(true).
     */
    private void onLabelConfirm(AlertDialog alert, View v) {
        dialogOpen=0;
        labelText=labelInput.getText().toString();
        sendFile(true);
        try{alert.cancel();}catch (Exception e){}
    }
    private void onLabelDismiss(AlertDialog alert, View v) {
        dialogOpen=0;
        try{alert.cancel();}catch (Exception e){}
    }

    /**
     * Both export buttons record the pending action before the permission check. A missing
     * permission ends this call, and onRequestPermissionsResult resumes the action later.
     */
    private void onShareClick(View v) {
        pendingAction = REQUEST_SEND;
        if (hasStoragePermission()) sendFile(false);
    }
    private void onSaveClick(View v) {
        pendingAction=REQUEST_KEEPON;
        if (hasStoragePermission()) showLabelDialog();
    }
   /**
    * A long click on the save button opens the system picker for a text document, and the result
    * arrives in onActivityResult under REQUEST_LOAD. Returning true consumes the long click, so no
    * normal click follows it.
    */
   private boolean onLoadClick(View v) {
       Intent intent=new Intent(Intent.ACTION_OPEN_DOCUMENT);
       intent.addCategory(Intent.CATEGORY_OPENABLE);
       intent.setType("text/*");
       startActivityForResult(intent, REQUEST_LOAD);

        return true;
    }
    /**
     * Toggles from the persisted state rather than from the icon. SWState 0 sends command 1 and
     * hides the export buttons; any other value sends command 2 and shows them.
     */
    private void onStartClick(View v) {
        long s = PrefsHelper.getLong(appContext, "StopwatchStartTime",0);
        swState=PrefsHelper.getInt(appContext, "SWState",0);
        // skipLoad is consumed once. Otherwise a stored start time with SWState 0 is taken as a
        // run in progress and SWState is set to 1, which sends this click down the command 2 path.
        if(skipLoad) skipLoad=false;
        else {
            if (s > 0 && swState == 0) {
                PrefsHelper.putInt(appContext, "SWState", 1);
            }
        }
        // Read again because the step above may have just written it.
        swState=PrefsHelper.getInt(appContext, "SWState",0);
        if (swState == 0) {
            // The receiver is registered before command 1 is sent, so the first progress broadcast
            // can be received.
            appContext.registerReceiver(progressReceiver, new IntentFilter("com.evribex.milleniumalarmplus.updateprogress"));
            // The screen is kept on here only when timerActive is false and TimerService reports
            // no timer states.
            if(!timerActive) {
                ArrayList<Boolean> dis = TimerService.timerStates;
                if (dis == null || dis.size() == 0) {
                    setKeepScreenOn(activity.getWindow(), true);
                }
            }
            sendServiceCommand(appContext, 1);
            shareButton.setVisibility(View.INVISIBLE);
            saveButton.setVisibility(View.INVISIBLE);
        }else {
            sendServiceCommand(appContext,2);
            shareButton.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Sends command 3, then releases keep-screen-on and show-over-lock only when TimerService has
     * no timer states, and hides the export buttons.
     */
    private void onResetClick(View v) {
        sendServiceCommand(appContext,3);
        ArrayList<Boolean> dis=TimerService.timerStates;;
        if(dis==null||dis.size()==0) {
            setKeepScreenOn(activity.getWindow(), false);
        }
        shareButton.setVisibility(View.INVISIBLE);
        saveButton.setVisibility(View.INVISIBLE);
    }
    private void onLapClick(View v) {
        sendServiceCommand(appContext,4);
    }

    /**
     * Below API 23 it returns true. From API 23 a missing permission starts a request and returns
     * false, and the answer is handled in onRequestPermissionsResult.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean hasStoragePermission() {
        if(Build.VERSION.SDK_INT >=23 && appContext.checkSelfPermission( Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
            requestPermissions(new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_PERMISSIONS);
           return false;
        }
        else return true;
    }
    /**
     * Positive button of the denial dialog; it opens this app's details screen in system settings.
     */
    private void openAppSettings(DialogInterface dialog, int which) {
        final Intent i = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + appContext.getPackageName()));
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(i,REQUEST_PERMISSIONS);
    }
     private Uri getFileUri(File file){
         if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){return FileProvider.getUriForFile(appContext, "com.evribex.milleniumalarmplus.fileprovider",file);}
         return Uri.fromFile(file);
    }

    /**
     * The keep-screen-on flag changes only when the "KeepOnState" preference is true, while
     * show-when-locked follows the on argument every time.
     */
    private void setKeepScreenOn(Window w, boolean on) {
        boolean keepOn = PrefsHelper.getBoolean(appContext, "KeepOnState", false);
        if (keepOn) {
            try {
                if (on) {
                    w.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    w.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }catch (Exception e){}
        }
        setShowOverLock(activity, w, on);
    }
    /**
     * Writes the lap table to <filename>.txt in the app's external files directory, replacing any
     * older file, and builds the same text in exportText. The path is returned even when writing
     * fails. A failure before the rows finish shows noSupportMessage and leaves exportText empty,
     * which sendFile checks. showMessage 0 shows the saved toast; any other value stays silent.
     */
    private String saveLapsToFile(String filename,int showMessage){
        // An empty name falls back to the stopwatch name.
        if(filename.length()==0)filename= stopWatchName;
        exportText="";
        String filePath=appContext.getExternalFilesDir(null)+File.separator+filename+".txt";
        BufferedWriter writer;
        File file = new File(filePath);
        try {
            if (file.exists())
                file.delete();
        } catch (Exception e) {

        }
        try {
            file.createNewFile();
            // The file was just recreated, so appending starts from an empty file; 1024 is the
            // buffer size in chars.
            writer = new BufferedWriter(new FileWriter(file, true), 1024);
            if(lapHeader==null) {
                String lapNUmberHdl = getString(R.string.LapNumb);
                String lapTimeHdl = getString(R.string.LapTime);
                String stopWatchHdl = getString(R.string.CumulativeTime);
                String headerBuilder = lapNUmberHdl + "             " + lapTimeHdl + "         " + stopWatchHdl;
                int currentDirection = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault());
                // 1 is the right-to-left layout direction, for which the header lists the three
                // titles in reverse order.
                if (currentDirection == 1) {
                    headerBuilder = stopWatchHdl + "               " + lapTimeHdl + "             " + lapNUmberHdl;
                }
                lapHeader = headerBuilder;
                this.numberColumnWidth = lapNUmberHdl.length();
                this.lapTimeColumnWidth = lapTimeHdl.length();
                // The lap time header width is split around the lap time value
                int half = this.lapTimeColumnWidth / 2;
                // For example, a 9-character lap time header gives 4 columns of padding before the
                // lap time and 5 after it, and the lines below raise both to the minimum of 8.
                this.stopWatchColumnWidth = this.lapTimeColumnWidth - half;
                this.lapTimeColumnWidth = half;
            }
            writer.write(lapHeader);
            writer.newLine();
            writer.newLine();
            StringBuilder sb=new StringBuilder(exportText);
            sb.append(lapHeader);
            sb.append( "\n\n");
            // A minimum of 8 keeps at least two spaces on each side of every "|", which the split
            // in loadLaps needs.
            if(numberColumnWidth<8) numberColumnWidth=8;
            if(lapTimeColumnWidth<8) lapTimeColumnWidth=8;
            if(stopWatchColumnWidth<8) stopWatchColumnWidth=8;
            char[] numClms=new char[numberColumnWidth];
            Arrays.fill(numClms, ' ');
            String number=new String(numClms);
            char[] tmClms=new char[lapTimeColumnWidth];
            Arrays.fill(tmClms, ' ');
            String lapTime=new String(tmClms);
            // With equal widths the trailing pad is one space shorter. With every width at 8, a
            // row reads: number, 8 spaces, "|", 8 spaces, lap time, 7 spaces, "|  ", cumulative
            // time.
            char[] stopClms=new char[stopWatchColumnWidth==lapTimeColumnWidth ? stopWatchColumnWidth-1 : stopWatchColumnWidth];
            Arrays.fill(stopClms, ' ');
            String stopWatch=new String(stopClms);
            for (int i = 0; i < laps.size(); i++) {
                HashMap<String, Object> lap = laps.get(i);
                // Each lap map must hold all three keys; a missing one throws and ends the export
                // in the catch below.
                String lptmNumber=Objects.requireNonNull(lap.get("LapNumber")).toString();
                String lptm=Objects.requireNonNull(lap.get("LapTime")).toString();
                String swt=Objects.requireNonNull(lap.get("StopWatchTime")).toString();
                String time=lptmNumber+number+"|"+lapTime+lptm+stopWatch+"|  "+swt;
                writer.write(time);
                writer.newLine();
                sb.append(time);
                sb.append( "\n");
            }
            exportText=sb.toString();
            writer.close();
            if(showMessage==0)
                Toast.makeText(appContext, shotSavedMessage, Toast.LENGTH_LONG).show();
        }
        catch (Exception e){
            Toast.makeText(appContext, noSupportMessage, Toast.LENGTH_LONG).show();
        }
        return filePath;
    }
    /**
     * Parses a file in the saveLapsToFile format into the static laps list, redraws the grid,
     * sends command 4 and sets skipLoad. The stream is closed here, so callers must not use it
     * afterwards.
     */
    private void loadLaps(FileInputStream inputStream) {
        if (inputStream != null) {
            BufferedReader brbF = new BufferedReader(new InputStreamReader(inputStream));
            String line = null;
            // Skip the header and the blank line; the third read is the first lap
            try {
                line = brbF.readLine();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                line = brbF.readLine();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                line = brbF.readLine();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // An existing list is cleared in place, so the adapter, which holds this same list,
            // sees the loaded laps.
            if (laps == null) {
                laps = new ArrayList<HashMap<String, Object>>();
            } else {
                laps.clear();
            }
           while (line != null) {
                // Splits on exactly two spaces, "|", two spaces; leftover padding stays in the
                // fields and is stripped with the replace calls. For example, "3", 8 spaces, "|",
                // 8 spaces, "00:00:05.2", 7 spaces, "|  00:00:15.7" yields "3", "00:00:05.2" and
                // "00:00:15.7".
                String[] split = line.split(" {2}\\| {2}");
                // Lines with fewer than three fields throw here and are skipped, so blank or
                // foreign lines do not stop the load.
                try {
                    String lapN = split[0].replace(" ","");
                    String lapT = split[1].replace(" ","");
                    String finalT = split[2].replace(" ","");
                    HashMap<String, Object> time = new HashMap<String, Object>();
                    time.put("LapNumber", lapN);
                    time.put("LapTime", lapT);
                    time.put("StopWatchTime", finalT);
                    laps.add(time);
                } catch (Exception e) {
                }
                try {
                    line = brbF.readLine();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                lapAdapter.notifyDataSetChanged();
            }
            catch (Exception e){}
            // Command 4 is the one the lap button sends. skipLoad then makes the next start click
            // bypass the stored-start-time check.
            sendServiceCommand(appContext,4);
            skipLoad=true;
        }
    }
    /**
     * Side-by-side arrangement: the time block sits on the left at timeTextSize, with the lap list
     * to its right above the controls. In multi-window mode the stacked arrangement is used
     * instead. Params are built once and reused. At density 2, the 6dp margin is 12px and the side
     * margin is 12*2/3 = 8px.
     */
    private void applyPortraitLayout() {
        if(isInMultiWindow()) {applyLandscapeLayout();return;}
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeTextSize);
        if (margin == 0) margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, appContext.getResources().getDisplayMetrics());
        if (portraitTimeParams == null) {
            if (portraitSideMargin == 0) portraitSideMargin = margin * 2 / 3;
            portraitTimeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            portraitTimeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            portraitTimeParams.setMargins(0, margin, portraitSideMargin, margin);
        }
        if (portraitListParams == null) {
            portraitListParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            portraitListParams.addRule(RelativeLayout.RIGHT_OF, R.id.StopWatchtimeLay);
            portraitListParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            portraitListParams.addRule(RelativeLayout.ABOVE, R.id.ControlLayout);
            portraitListParams.setMargins(0, margin, 0, 0);
        }
        timeLayout.setLayoutParams(portraitTimeParams);
        stopWatchTimeLayout.setLayoutParams(portraitListParams);
    }
    /**
     * Restarts the header's alpha pulse with a start delay that lands on the next whole second of
     * uptime; at 12,345 ms uptime the delay is 655 ms. end() and cancel() stop any running cycle
     * first, and errors such as a null animator are ignored.
     */
    private void setBlinking(boolean doit) {
        try{
            if (doit) {
                blinkAnimator.end();
                blinkAnimator.cancel();
                long upTime = SystemClock.uptimeMillis();
                long delay = 1000 - (upTime % 1000);
                blinkAnimator.setStartDelay(delay);
                blinkAnimator.start();
            } else {
                blinkAnimator.end();
                blinkAnimator.cancel();
            }
        }
        catch (Exception e){}
    }

    /**
     * Stacked arrangement: the time block spans the width at titleTextSize, with the lap list
     * below it and above the controls. With a 12px margin, the bottom margin is 6px.
     */
    private void applyLandscapeLayout() {
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        if (margin == 0) margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, appContext.getResources().getDisplayMetrics());
        if (landscapeTimeParams == null) {
            if (landscapeBottomMargin == 0) landscapeBottomMargin = margin / 2;
            landscapeTimeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.WRAP_CONTENT);
            landscapeTimeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            landscapeTimeParams.setMargins(0, margin, 0, landscapeBottomMargin);
        }
        if (landscapeListParams == null) {
            landscapeListParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            landscapeListParams.addRule(RelativeLayout.BELOW, R.id.StopWatchtimeLay);
            landscapeListParams.addRule(RelativeLayout.ABOVE, R.id.ControlLayout);
        }
        timeLayout.setLayoutParams(landscapeTimeParams);
        stopWatchTimeLayout.setLayoutParams(landscapeListParams);
    }
    /**
     * Only the fade animators for buttons appearing and disappearing are set. The change animators
     * are cleared, so the other children move without animation.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setButtonAnimators(LayoutTransition layoutTransition, ObjectAnimator appearAnim, ObjectAnimator disappearAnim) {
        layoutTransition.setAnimator(LayoutTransition.APPEARING, appearAnim);
        layoutTransition.setAnimator(LayoutTransition.DISAPPEARING, disappearAnim);
        layoutTransition.setAnimator(LayoutTransition.CHANGE_APPEARING, null);
        layoutTransition.setAnimator(LayoutTransition.CHANGE_DISAPPEARING, null);
    }
    /**
     * Builds the label dialog styled from the preferences. The confirm button, the cancel button
     * and a back-press cancel each reset dialogOpen. The field starts empty, with the stopwatch
     * name shown only as a hint.
     */
    private void showLabelDialog(){
        if(dialogOpen==0) {
            dialogOpen=1;
            LayoutInflater inflater = LayoutInflater.from(activity);
            View dialogView = inflater.inflate(R.layout.addalarm_label_dialog, null);
            TypedArray mImages2 = appContext.getResources().obtainTypedArray(R.array.BackgroundColor2);
            LinearLayout back = (LinearLayout) dialogView.findViewById(R.id.LabelMainLayout);
            TextView title = (TextView) dialogView.findViewById(R.id.LabelTitle);
            labelInput = (EditText) dialogView.findViewById(R.id.AlarmLabel);
            // The "BackGround" preference indexes the background array, with default index 13 and
            // background_1 as the fallback resource.
            int contact_background = mImages2.getResourceId(PrefsHelper.getInt(appContext, "BackGround", 13), R.drawable.background_1);
            mImages2.recycle();
            back.setBackgroundResource(contact_background);
            labelInput.setText("");
            labelInput.setHint(stopWatchName);
            try {
                title.setTextColor(titleColor);
                labelInput.setTextColor(titleColor);
                labelInput.setHintTextColor(titleColor);
                labelInput.setTypeface(textTypeface);
                labelInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }catch (Exception e){}
            ImageView delete_input = (ImageView) dialogView.findViewById(R.id.AlarmDelLabelBtn);
            TextView okbtn = (TextView) dialogView.findViewById(R.id.OkBtn);
            TextView cancelbtn = (TextView) dialogView.findViewById(R.id.CancelBtn);
            // Tinting applies only for a nonzero "BtnTextColor" index; index 0 keeps the layout's
            // own colours.
            if(buttonTextColor>0) {
                delete_input.setColorFilter(buttonColor);
                okbtn.setTextColor(buttonColor);
                cancelbtn.setTextColor(buttonColor);
            }
            // The dialog title and buttons are 1.2 times the body text size, so 20px text gives
            // 24px.
            float btnSize= textSize*1.2f;
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX,btnSize);
            okbtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,btnSize);
            cancelbtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,btnSize);
            // Optional button backgrounds come from the "ButtonsBgd" array, indexed by "ButtonsBg"
            // with default 2; the new margins space out the visible backgrounds.
            if(PrefsHelper.getBoolean(appContext, "ButtonsBackgroundCheck", false))
                try {
                    TypedArray mImgs = appContext.getResources().obtainTypedArray(R.array.ButtonsBgd);
                    int resIdW = mImgs.getResourceId(PrefsHelper.getInt(appContext, "ButtonsBg", 2), R.drawable.buttons_click);
                    mImgs.recycle();
                    RelativeLayout cont = (RelativeLayout) dialogView.findViewById(R.id.AlarmLabelTxtLay);
                    cont.setBackgroundResource(resIdW);
                    delete_input.setBackgroundResource(resIdW);
                    okbtn.setBackgroundResource(resIdW);
                    cancelbtn.setBackgroundResource(resIdW);
                    LinearLayout.LayoutParams lp =(LinearLayout.LayoutParams)delete_input.getLayoutParams();
                    lp.setMargins(2,8,8,2);
                    delete_input.setLayoutParams(lp);
                    lp =(LinearLayout.LayoutParams)cont.getLayoutParams();
                    lp.setMargins(2,8,2,12);
                    cont.setLayoutParams(lp);
                }catch (Exception e){}
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setView(dialogView);
            title.setText(shotTitle);
            delete_input.setOnClickListener( v -> clearLabel(v));
            builder.setOnCancelListener(dialog -> onLabelCancel(dialog));
            AlertDialog alert = builder.create();
            // These listeners are set after create() because they need the dialog instance in
            // order to close it.
            okbtn.setOnClickListener( v -> onLabelConfirm(alert,v));
            cancelbtn.setOnClickListener( v -> onLabelDismiss(alert,v));
            try{
                alert.show();
                Window window = alert.getWindow();
                // Widens the window to full width; this runs after show(), once the window has
                // been laid out.
                Objects.requireNonNull(window).setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            } catch (Exception e) {

            }
        }
    }
    /**
     * Shows a message whose positive button runs the given listener and whose negative button only
     * closes the dialog.
     */
    private void showMessageDialog(String message,DialogInterface.OnClickListener positiveListener) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        String activ =getString(R.string.Activate);
        String close =getString(R.string.Close);
        dialog.setMessage(message)
                .setPositiveButton(activ,positiveListener)
                .setNegativeButton(close, null);
        AlertDialog createcontact =dialog.create();
        createcontact.show();
    }
    /**
     * First writes the table file silently to fill exportText. Then it either opens a
     * create-document picker named after labelText, whose result writes exportText in
     * onActivityResult, or shares the table both as EXTRA_TEXT and as a stream URI through a
     * chooser.
     */
    private void sendFile(boolean doSave) {
        String path=saveLapsToFile(stopWatchName +"-"+shareTitle,1);
        if (exportText==null||exportText.isEmpty()) {
            Toast.makeText(appContext, noSupportMessage, Toast.LENGTH_LONG).show();
            return;
        }
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        if(doSave) {
            Intent intent=new Intent(Intent.ACTION_CREATE_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("text/*");
            intent.putExtra(Intent.EXTRA_TITLE, labelText + ".txt");
            startActivityForResult(intent, REQUEST_SAVE);
        }
        else {
            sharingIntent.setType("text/*");
            Uri file = getFileUri(new File(path));
            sharingIntent.putExtra(Intent.EXTRA_TEXT, exportText);
            sharingIntent.putExtra(Intent.EXTRA_STREAM, file);
            startActivity(Intent.createChooser(sharingIntent, shareTitle));
        }
    }
    /**
     * Uses the activity method from API 27 and the window flag on earlier versions.
     */
    private void setShowOverLock(Activity activity, Window w, boolean show) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            activity.setShowWhenLocked(show);
        }else {
            if(show) w.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            else w.clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
    }

    /**
     * Passes cmd under "StopWatchStart" to StopwatchService. The handlers here send 1 to start, 2
     * when SWState is nonzero, 3 for reset and 4 for a lap or after a load. Failures to start the
     * service are swallowed.
     */
    private void sendServiceCommand(Context context,int cmd) {
        try {
            Intent intent = new Intent(context, StopwatchService.class);
            intent.putExtra("StopWatchStart", cmd);
            startServiceCompat(context, intent);
        }
        catch (Exception e){

        }
    }
    private void startServiceCompat(Context context, Intent intent) {
        context.startService(intent);
    }
    /**
     * Writes exportText to the chosen document, opened in "w" mode, using the platform default
     * charset; I/O errors are only logged.
     */
    private void writeLapsToUri(Uri uri) {
        try {
            ParcelFileDescriptor pfd = requireActivity().getContentResolver().openFileDescriptor(uri, "w");
            FileOutputStream fileOutputStream = new FileOutputStream(Objects.requireNonNull(pfd).getFileDescriptor());
            fileOutputStream.write(exportText.getBytes());
            fileOutputStream.close();
            pfd.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * loadLaps closes the stream, and the descriptor is closed here afterwards.
     */
    private void readLapsFromUri(Uri uri) {
        try {
            ParcelFileDescriptor pfd = requireActivity().getContentResolver().openFileDescriptor(uri, "r");
            FileDescriptor fd = Objects.requireNonNull(pfd).getFileDescriptor();
            FileInputStream inputStream = new FileInputStream(fd);
            loadLaps(inputStream);
            pfd.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Only RESULT_OK results are handled, so a cancelled picker changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_SHOW) {
                // Turns a picked document's last path segment into a path under the app's external
                // files directory. The "primary:" prefix is removed, and a doubled app-data
                // segment is collapsed back to one "/files/". The file is loaded only if that path
                // exists.
                String fileName = Objects.requireNonNull(resultData.getData()).getLastPathSegment();
                fileName = Objects.requireNonNull(fileName).replace("primary:", "");
                String filePath = appContext.getExternalFilesDir(null) + File.separator + fileName;
                filePath = filePath.replace("/files/Android/data/com.evribex.milleniumalarmplus/files/", "/files/");
                File file = new File(filePath);
                if(file.exists()){
                    try {
                        FileInputStream fileInputStream = new FileInputStream(file);
                        loadLaps(fileInputStream);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
            else if (requestCode == REQUEST_SAVE) {
                writeLapsToUri(resultData.getData());
            }
            else if(requestCode == REQUEST_LOAD) {
                readLapsFromUri(resultData.getData());
            }
        }
    }
    /**
     * Picks the layout from display rotation: 90 or 270 degrees gives the side-by-side
     * arrangement, and 0 or 180 gives the stacked one. Any failure, such as fields not yet set,
     * leaves the layout as it was.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
            int rotation = AlarmUtils.getDisplayRotation(wm, activity);
            if(rotation==Surface.ROTATION_90 ||rotation==Surface.ROTATION_270) {
                applyPortraitLayout();
            } else if (rotation==Surface.ROTATION_0||rotation==Surface.ROTATION_180) {
                applyLandscapeLayout();
            }}
        catch (Exception e){
        }
    }
    /**
     * Builds and configures the view once and caches it in rootView. Later calls detach the cached
     * view from its old parent and return it. Returns null when there is no container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(container==null)return null;
        if (rootView==null) {
            rootView = inflater.inflate(R.layout.stopwatch, container, false);
            activity = getActivity();
            appContext=Objects.requireNonNull(activity).getApplicationContext();
            super.onCreate(savedInstanceState);
            stopWatchName = getString(R.string.StopWatch);
            shareTitle = getString(R.string.ShareApp);
            shotTitle = getString(R.string.ShotTitle);
            shotSavedMessage = getString(R.string.ShotSaved);
            noSupportMessage = getString(R.string.NoSupport);
            startIcon =ContextCompat.getDrawable(appContext, R.drawable.ic_start);
            pauseIcon = ContextCompat.getDrawable(appContext, R.drawable.ic_pause);
            stoppedBackground = ContextCompat.getDrawable(appContext, R.drawable.timer_start);
            startBackground = ContextCompat.getDrawable(appContext, R.drawable.timer_start2);
            pauseBackground = ContextCompat.getDrawable(appContext, R.drawable.timer_pause);
            int titleFont = PrefsHelper.getInt(appContext, "TitlesFont",1);
            int timerFont = PrefsHelper.getInt(appContext, "TimerFont",1);
            int textFont = PrefsHelper.getInt(appContext, "TextFont",1);
            String[] mArrayText =  appContext.getResources().getStringArray(R.array.TextFontArray);
            Typeface roboto= AlarmUtils.getFontTypeface(titleFont,appContext,mArrayText);
            textTypeface=AlarmUtils.getFontTypeface(textFont,appContext,mArrayText);
            timerTypeface = AlarmUtils.getFontTypeface(timerFont,appContext,mArrayText);
            // Size preferences are indices into the TextSizes array, with defaults 6 and 3. A 20px
            // text dimension gives 16px headers and 28px lap rows. A 30px title dimension gives
            // 57px for titleTextSize and 51px for timeTextSize.
            int mTitlesSize = PrefsHelper.getInt(appContext, "TitlesSize",6);
            int mTextSize = PrefsHelper.getInt(appContext, "TextSize",3);
            TypedArray mImages = appContext.getResources().obtainTypedArray(R.array.TextSizes);
            int textSizeRes = mImages.getResourceId(mTextSize, R.dimen.text_size5);
            textSize = appContext.getResources().getDimension(textSizeRes);
            int titleSizeRes = mImages.getResourceId(mTitlesSize, R.dimen.text_size6);
            float titlesDimension = appContext.getResources().getDimension(titleSizeRes);
            float textButtonSize=textSize*0.8f;
            titleTextSize = titlesDimension*1.9f;
            timeTextSize = titlesDimension*1.7f;
            lapTextSize = textSize*1.4f;
            mImages.recycle();
            int txtColor = PrefsHelper.getInt(appContext, "TextColor", 0);
            buttonTextColor = PrefsHelper.getInt(appContext, "BtnTextColor", 0);
            // Colour preferences are indices into TextColors. The local titleColor is reused below
            // to hold the resource for the text colour, which becomes textColor.
            int titleColor = PrefsHelper.getInt(appContext, "TitlesColor",20);
            mImages = appContext.getResources().obtainTypedArray(R.array.TextColors);
            int newTitleColor = mImages.getResourceId(titleColor, R.color.TitlesColors);
            int buttonColor = mImages.getResourceId(buttonTextColor, R.color.TitlesColors);
            titleColor = mImages.getResourceId(txtColor, R.color.TitlesColors);
            mImages.recycle();
            textColor = ContextCompat.getColor(appContext, titleColor);
            this.buttonColor = ContextCompat.getColor(appContext, buttonColor);
            this.titleColor = ContextCompat.getColor(appContext, newTitleColor);
            this.inflater=(LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            timeText = (TextView) rootView.findViewById(R.id.StopWatchtime);
            startButton = (ImageView) rootView.findViewById(R.id.StartStopwatch);
            resetButton = (ImageView) rootView.findViewById(R.id.ResetStopwatch);
            lapButton = (ImageView) rootView.findViewById(R.id.LapStopwatch);
            shareButton = (ImageView) rootView.findViewById(R.id.ShareStopwatch);
            saveButton = (ImageView) rootView.findViewById(R.id.SaveStopwatch);

            // Index 0 leaves the icon colours untouched, and a larger index tints them.
            if(txtColor>0){
                startButton.setColorFilter(textColor);
                resetButton.setColorFilter(textColor);
                lapButton.setColorFilter(textColor);
            }
            if(buttonTextColor>0){
                shareButton.setColorFilter(this.buttonColor);
                saveButton.setColorFilter(this.buttonColor);
            }

            final TextView lapNumber = (TextView) rootView.findViewById(R.id.LapNumberTitle);
            final TextView lapTime = (TextView) rootView.findViewById(R.id.LapTimeTitle);
            final TextView stopWatchTime = (TextView) rootView.findViewById(R.id.StopWatchTimeTitle);

            timeText.setTextColor(textColor);
            lapNumber.setTextColor(this.titleColor);
            lapTime.setTextColor(this.titleColor);
            stopWatchTime.setTextColor(this.titleColor);

            timeText.setTypeface(timerTypeface);
            lapNumber.setTypeface(roboto);
            lapTime.setTypeface(roboto);
            stopWatchTime.setTypeface(roboto);

            lapNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX,textButtonSize);
            lapTime.setTextSize(TypedValue.COMPLEX_UNIT_PX,textButtonSize);
            stopWatchTime.setTextSize(TypedValue.COMPLEX_UNIT_PX,textButtonSize);

            // A faint pulse of the lap number header between full and 95% opacity, 600 ms each
            // way, repeating until setBlinking(false).
            if(blinkAnimator==null) {
                blinkAnimator = ObjectAnimator.ofFloat(lapNumber, "alpha", 1f, 0.95f);
                blinkAnimator.setDuration(600);
                blinkAnimator.setStartDelay(500);
                blinkAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                blinkAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                blinkAnimator.setRepeatMode(ObjectAnimator.REVERSE);
            }
            ObjectAnimator resetAppearAnim = ObjectAnimator.ofFloat(resetButton, "alpha", 0f, 1f);
            ObjectAnimator lapDisappearAnim = ObjectAnimator.ofFloat(lapButton, "alpha", 1f, 0f);
            LinearLayout myLayout = (LinearLayout) rootView.findViewById(R.id.ControlLayout);
            LayoutTransition transitioner = new LayoutTransition();
            setButtonAnimators(transitioner,resetAppearAnim,lapDisappearAnim);
            transitioner.setDuration(500);
            myLayout.setLayoutTransition(transitioner);
            stopWatchTimeLayout = (RelativeLayout)rootView.findViewById(R.id.StopWatchTimeLayout);
            timeLayout=(LinearLayout)rootView.findViewById(R.id.StopWatchtimeLay);
            lapList = (GridView) rootView.findViewById(R.id.ListLaps);
            // With no saved laps the display starts at zero. Otherwise it shows the last lap's
            // cumulative time with its final character removed. An empty list makes get(-1) throw,
            // which also falls back to zero.
            if (laps== null) {
                laps = new ArrayList<HashMap<String, Object>>();
                timeText.setText(formatTime(0));
            }
            else {
                try {
                    int count = laps.size() - 1;
                    String out = Objects.requireNonNull(laps.get(count).get("StopWatchTime")).toString();
                    int len = out.length() - 1;
                    out = out.substring(0, len);
                    timeText.setText(out);
                }
                catch (Exception e){
                    timeText.setText(formatTime(0));
                }
            }
            lapAdapter = new LapAdapter(appContext, R.layout.stopwatchlistitems, laps);
            lapList.setAdapter(lapAdapter);
            // A persisted SWState of 1 restores the running controls before any broadcast arrives.
            swState=PrefsHelper.getInt(appContext, "SWState",0);
            if(swState==1){
                startButton.setImageDrawable(pauseIcon);
                startButton.setBackground(pauseBackground);
                lapButton.setVisibility(View.VISIBLE);
                resetButton.setVisibility(View.GONE);
            }
            shareButton.setOnClickListener( v -> onShareClick(v));
            saveButton.setOnClickListener( v -> onSaveClick(v));
            saveButton.setOnLongClickListener( v -> onLoadClick(v));
            startButton.setOnClickListener( v -> onStartClick(v));
            resetButton.setOnClickListener( v -> onResetClick(v));
            // Handler on the thread creating the view; the adapter uses it to delay its scroll.
            handler = new Handler(Objects.requireNonNull(Looper.myLooper()));
            lapButton.setOnClickListener( v -> onLapClick(v));
            // With a timer active, keep-screen-on is requested when TimerService has no timer
            // states. Without one, the export buttons stay hidden.
            if(timerActive) {
                ArrayList<Boolean> dis = TimerService.timerStates;
                if (dis == null || dis.size() == 0) {
                    setKeepScreenOn(activity.getWindow(), true);
                }
            }
            if (!timerActive){
                shareButton.setVisibility(View.INVISIBLE);
                saveButton.setVisibility(View.INVISIBLE);
            }
        }
        else try{(( ViewGroup)rootView.getParent()).removeView(rootView);}catch (Exception e){};
        return rootView;
    }
    /**
     * Adapter over the static laps list. Each row shows the lap number, lap time and cumulative
     * time in the timer font at lapTextSize.
     */
    class LapAdapter extends ArrayAdapter<HashMap<String, Object>> {
        LapViewHolder holder;
        LapAdapter(Context context, int resource, ArrayList<HashMap<String, Object>> laps){super(context, resource, laps);}

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows are inflated and styled once and keep their views in a holder tag; recycled
            // rows only get new text.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.stopwatchlistitems, null);
                holder = new LapViewHolder();
                holder.lapTime = (TextView) convertView.findViewById(R.id.LapTime);
                holder.lapNumber = (TextView) convertView.findViewById(R.id.LapNumber);
                holder.stopWatchTime = (TextView) convertView.findViewById(R.id.StopWatchTime);
                holder.lapTime.setTextColor(textColor);
                holder.lapNumber.setTextColor(textColor);
                holder.stopWatchTime.setTextColor(textColor);
                holder.lapTime.setTypeface(timerTypeface);
                holder.lapNumber.setTypeface(timerTypeface);
                holder.stopWatchTime.setTypeface(timerTypeface);
                holder.lapTime.setTextSize(TypedValue.COMPLEX_UNIT_PX,lapTextSize);
                holder.lapNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX,lapTextSize);
                holder.stopWatchTime.setTextSize(TypedValue.COMPLEX_UNIT_PX,lapTextSize);
                convertView.setTag(holder);
            } else {
                holder = (LapViewHolder) convertView.getTag();
            }
           if(laps!=null) {
                try {
                    int cnt = laps.size();
                    // A lap count above the last one seen cancels any pending post and schedules a
                    // single scroll 20 ms later, so a burst of getView calls scrolls only once.
                    if (cnt > 0 && lastLapCount < cnt) {
                    lastLapCount = cnt;
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed( () -> scrollToLatest(),20);
                    }
                    // A missing key throws, and the row keeps its previous text.
                    holder.lapTime.setText(Objects.requireNonNull(laps.get(position).get("LapTime")).toString());
                    holder.lapNumber.setText(Objects.requireNonNull(laps.get(position).get("LapNumber")).toString());
                    String stopWatch = Objects.requireNonNull(laps.get(position).get("StopWatchTime")).toString();
                    holder.stopWatchTime.setText(stopWatch);
                } catch (Exception e) {

                }
            }
            return convertView;
        }
        /**
         * Scrolls smoothly to the last item; failures are ignored.
         */
        private void scrollToLatest() {
            try {
                int msgCount = lapAdapter.getCount() - 1;
                lapList.smoothScrollToPosition(msgCount);
            } catch (Exception e) {

            }
        }
        class LapViewHolder {
            TextView lapTime;
            TextView lapNumber;
            TextView stopWatchTime;
        }
    }
    /**
     * Stops updates while paused; unregistering a receiver that is not registered throws, and that
     * is ignored.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {

            appContext.unregisterReceiver(progressReceiver);
        }
        catch (Exception e){}
    }
    /**
     * When granted, resumes the pending share or save; when refused, shows a warning that offers
     * the app settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestcode, String[] permissions, int[] grantResults) {
        if(requestcode==REQUEST_PERMISSIONS){
            if(grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED) {
                if (pendingAction == REQUEST_SEND)
                    sendFile(false);
                else if (pendingAction==REQUEST_KEEPON) {
                    showLabelDialog();
                }
            }
            else {
                showMessageDialog(getString(R.string.PermissionsWarn),(dialog, which) -> openAppSettings(dialog, which));

            }
        }
        else super.onRequestPermissionsResult(requestcode, permissions, grantResults);
    }
    /**
     * Registers for updates only when a timer is active, the stopwatch is running or laps exist,
     * then reapplies the layout for the current rotation.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            swState=PrefsHelper.getInt(appContext, "SWState",0);
            if (timerActive || swState==1 || (laps!=null&&laps.size() > 0))
                appContext.registerReceiver(progressReceiver, new IntentFilter("com.evribex.milleniumalarmplus.updateprogress"));
        }
        catch (Exception e){}
        Configuration config = appContext.getResources().getConfiguration();
        onConfigurationChanged(config);
    }
}
