/*
 * Runs a stopwatch screen whose timing happens in StopWatchService. Button taps send integer
 * command codes to that service through startService. Broadcasts with the updateprogress action
 * come back to a receiver that updates the time text, the look of the start/pause button and the
 * lap grid. Laps are kept in a static list of maps and shown through an inner ArrayAdapter that
 * scrolls to the newest lap as the list grows. The laps can be written to external storage as a
 * padded text table, shared as a stream, or read back from such a file. The receiver is registered
 * in onResume or on Start and removed in onPause or when a zero time arrives, and the SWState
 * preference records running (1) versus idle (0).
 */
package com.evribex.milleniumalarmplus;

import android.Manifest;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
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
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

public class StopwatchActivity extends Fragment
{
    /**
     * When true, a zero-time broadcast leaves the receiver registered, and Share/Save stay visible
     * when the view is first built.
     */
    static boolean RunningService=false;
	static GridView ListViewLaps;
	/**
	 * Each entry maps "LapNumber", "LapTime" and "StopWatchTime" to values shown with toString.
	 * Because the list is static it outlives the fragment's view, and onCreateView restores the
	 * displayed time from its last entry.
	 */
	static ArrayList<HashMap<String, Object>> LapsArrayList;
    static TextView StopWatchTime;
    private StopWatchCustomAdapter StropWatchAdapter;
    private LinearLayout StopWatchtimeLay;
    private RelativeLayout.LayoutParams StopWatchPortparams1,StopWatchPortparams2,
            StopWatchLandparams1,StopWatchLandparams2;
    /**
     * pxel caches 6dp in pixels, pxel2 is half of it and pxel3 two thirds; zero means not yet
     * computed, so each is worked out once.
     */
    private int pxel3=0,pxel2=0,pxel=0;
    private Context context;private ImageView LapStopwatch;
    private RelativeLayout StopWatchTimeLayout;
    /**
     * Localized strings loaded once in onCreateView and reused by the dialog, toasts, file names
     * and the share chooser.
     */
    private String StopWatchStr,NotSupported,ShareImage,ShotTitle,ShotSaved,Ok,Annuler;
    private LayoutInflater StopWatchinflater;
    private ImageView StartStopwatch,ResetStopwatch,ShareStopwatch,SaveStopwatch;
    private Drawable StartImgDrawable,PauseImgDrawable,StartBg2Drawable,StartBg1Drawable,PauseBgDrawable;
    /**
     * TextSizeID is the user's text size in pixels; TxtSize2 and TxtSize3 size the time text in
     * portrait and landscape, and TxtSize4 sizes the lap rows.
     */
    private float TextSizeID,TxtSize2,TxtSize3,TxtSize4;
    private int SWState;

    private Typeface TextFont,TimerFont;
    private int TxtChosenColor;
    private Activity context2;
    private EditText ShotLabelEdit;
    /**
     * The three SaveSize values set the spacer widths in the saved table; StopWatchShotDialog is 1
     * while the label dialog is open, so a second tap cannot open another one.
     */
    private int  SaveSize3, SaveSize2, SaveSize1 ,StopWatchShotDialog;
    /**
     * Header line of the saved table, built on the first save and then reused together with the
     * SaveSize widths.
     */
    private String StopWatchSaveStr;
    /**
     * Slow alpha pulse on the lap-number header that marks a running stopwatch; setAlphaAnim
     * starts and stops it.
     */
    private ObjectAnimator anim;

    /**
     * Request code that lets onActivityResult pick out the result of the text-file chooser.
     */
    private static final int SELECT_TXT = 5416;
    /**
     * Set after a file import so the next Start tap does not force SWState to 1 from a stored
     * start time.
     */
    private boolean LoadedFile = false;
    private View view;
    private Handler scrollHandler;

    /**
     * Fragments are rebuilt through a public no-argument constructor, so all setup happens in
     * onCreateView; this one only clears the dialog guard.
     */
    public StopwatchActivity()
    {
        StopWatchShotDialog = 0;
    }

    private Uri GetUriFromFile(File file){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, "com.evribex.milleniumalarmplus.fileprovider", file);
        } else{
            return Uri.fromFile(file);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
	private boolean CheckStoragePermission()
    {
        // Returns true below M or when write access is already granted. Otherwise it asks the
        // hosting activity for the permission with request code 3106 and returns false, so the
        // caller does nothing on this tap.
        if ( (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (context.checkSelfPermission( Manifest.permission.WRITE_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED ))
        {
                context2.requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},3106);
            return false;
        }
        else {return true;}
    }

    /**
     * Action the receiver is registered for in onResume and in StartClickListener.
     */
    private final String BROADCAST_ACTION= "com.evribex.milleniumalarmplus.updateprogress";
    private final BroadcastReceiver StopwatchBroadcastReceiver = new BroadcastReceiver()
    {
        @Override
		public void onReceive(Context context, Intent intent)
        {
            if(intent != null) {
                // A missing extra yields -1, which matches none of the branches below, so only the
                // time handling runs.
                int State = intent.getIntExtra("stopWatchStart", -1);

                // A visible Reset button means the UI shows the stopped look; the running branch
                // switches the look only from that state, so repeated state-1 broadcasts do not
                // restart the pulse.
                boolean SWStopStarted = ResetStopwatch.getVisibility() == View.VISIBLE;

                // State 3 only refreshes the lap grid; the catch covers a broadcast that arrives
                // before the adapter exists.
                if(State == 3){
                    try {
                        StropWatchAdapter.notifyDataSetChanged();
                    } catch (Exception ignored) {}
                } else if(State == 0) {
                    StartStopwatch.setImageDrawable(StartImgDrawable);
                    SetMyBackground(StartStopwatch,StartBg2Drawable);
                    ResetStopwatch.setVisibility(View.VISIBLE);
                    LapStopwatch.setVisibility(View.GONE);
                    setAlphaAnim(false);
                } else if(SWStopStarted && State == 1) {
                    StartStopwatch.setImageDrawable(PauseImgDrawable);
                    SetMyBackground(StartStopwatch,PauseBgDrawable);
                    LapStopwatch.setVisibility(View.VISIBLE);
                    ResetStopwatch.setVisibility(View.GONE);
                    setAlphaAnim(true);
                }

                // The extra key is spelled "CurentTime" and must match the sender's key exactly;
                // an empty string leaves the display unchanged.
                String CurrentTime = intent.getStringExtra("CurentTime");

                if (CurrentTime != null && CurrentTime.length() > 0) {
                    StopWatchTime.setText(CurrentTime);
                }

                // formatTimeCounter(0) gives "00:00:00.0", so this branch runs when the stopwatch
                // is back at zero and shows the idle look with the first start background. Unless
                // state is 7 or the service flag is set, the receiver then removes itself and
                // stores SWState 0.
                if (CurrentTime != null && CurrentTime.equals(formatTimeCounter(0))) {
                    ResetStopwatch.setVisibility(View.VISIBLE);
                    LapStopwatch.setVisibility(View.GONE);
                    StartStopwatch.setImageDrawable(StartImgDrawable);
                    SetMyBackground(StartStopwatch,StartBg1Drawable);
                    if(State != 7 && ! RunningService) {
                        // Unregistering a receiver that is not registered throws
                        // IllegalArgumentException, which is swallowed here.
                        try{context.unregisterReceiver(StopwatchBroadcastReceiver);}catch (Exception ignored){}
                        MySharedPreferences.writeInteger(context,"SWState",0);
                    }
                }
            }
		}
	};

    /**
     * Lap count last seen by getView; it only ever rises, so each growth of the list schedules
     * exactly one scroll.
     */
    private int Mcount = 0;
    class StopWatchCustomAdapter extends ArrayAdapter<HashMap<String, Object>>
    {
        StopWatchCustomAdapter(Context context, int rowResourceId,ArrayList<HashMap<String, Object>> items) {
            super(context, rowResourceId,items);
        }

        /**
         * Holder pattern: font, color and size are applied only when a row is inflated, and every
         * call then fills the three TextViews from the entry at position. An exception, such as a
         * missing key, is swallowed and leaves the recycled row's old text.
         */
        @NonNull @Override
        public View getView(int position, View ConvertView, @NonNull ViewGroup parent)
        {
            StopWatchHolder StopWatchHolder;
            if (ConvertView == null)
            {
                ConvertView = StopWatchinflater.inflate(R.layout.stopwatchlistitems, null);
                StopWatchHolder = new StopWatchHolder();
                StopWatchHolder.LapTime = ConvertView.findViewById(R.id.LapTime);
                StopWatchHolder.LapNumber = ConvertView.findViewById(R.id.LapNumber);
                StopWatchHolder.StopWatchTime = ConvertView.findViewById(R.id.StopWatchTime);

                StopWatchHolder.LapTime.setTextColor(TxtChosenColor);
                StopWatchHolder.LapNumber.setTextColor(TxtChosenColor);
                StopWatchHolder.StopWatchTime.setTextColor(TxtChosenColor);
                StopWatchHolder.LapTime.setTypeface(TimerFont);
                StopWatchHolder.LapNumber.setTypeface(TimerFont);
                StopWatchHolder.StopWatchTime.setTypeface(TimerFont);

                StopWatchHolder.LapTime.setTextSize(TypedValue.COMPLEX_UNIT_PX,TxtSize4);
                StopWatchHolder.LapNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX,TxtSize4);
                StopWatchHolder.StopWatchTime.setTextSize(TypedValue.COMPLEX_UNIT_PX,TxtSize4);
                ConvertView.setTag(StopWatchHolder);
            } else {
                StopWatchHolder = (StopWatchHolder)ConvertView.getTag();
            }

            if(LapsArrayList != null) {
                try {
                    int ListCount = LapsArrayList.size();
                    // Example: the list grows from 3 to 4 laps, so Mcount 3 < 4, Mcount becomes 4
                    // and a scroll is posted; later getView calls at 4 laps schedule nothing.
                    if (ListCount > 0 && Mcount < ListCount) {
                        Mcount = ListCount;
                        scrollHandler.removeCallbacks(null);
                        // The 20 ms delay runs the scroll after the current getView and layout
                        // pass instead of inside it.
                        scrollHandler.postDelayed(ScrollLapsRunnable, 20);
                    }

                    StopWatchHolder.LapTime.setText(LapsArrayList.get(position).get("LapTime").toString());
                    StopWatchHolder.LapNumber.setText(LapsArrayList.get(position).get("LapNumber").toString());

                    String StopWatchTime = LapsArrayList.get(position).get("StopWatchTime").toString();
                    StopWatchHolder.StopWatchTime.setText(StopWatchTime);
                }catch(Exception ignored){}
            }
            return ConvertView;
        }

        private Runnable ScrollLapsRunnable = new Runnable() {
            public void run() {
                scrollToLastLap();
            }
        };

        /**
         * Scrolls smoothly to the last index, count minus one; any failure is ignored.
         */
        public void scrollToLastLap(){
            try{
                int Position = StropWatchAdapter.getCount() - 1;
                ListViewLaps.smoothScrollToPosition(Position);
            }catch(Exception ignored){}
        }

        class StopWatchHolder
        {
            TextView LapTime,LapNumber,StopWatchTime;
        }
    }





    /**
     * end then cancel resets the animator before a restart. The start delay lines the pulse up
     * with the next whole second of uptime, replacing the 500 ms set at creation: uptime 12345 ms
     * gives 12345 % 1000 = 345 and a delay of 655, so it starts at 13000. With false it only
     * stops.
     */
    private void setAlphaAnim(boolean isAnim){
         try{
            if(isAnim){
                anim.end();
                anim.cancel();
                long ti = SystemClock.uptimeMillis();
                anim.setStartDelay(1000-(ti%1000));
                anim.start();
            } else {
                anim.end();
                anim.cancel();
            }
         }catch(Exception ignored){}
    }


    /**
     * Writes the laps to "<label>.txt" at the external storage root, using StopWatchStr when the
     * label is empty. Silent 0 shows a toast on success, and any exception shows NotSupported
     * instead. The path is returned even when writing failed.
     */
    private String SaveShot(String NewLabel, int Silent)
    {
        String Label = NewLabel;
        if(Label.length() == 0) {
            Label = StopWatchStr;
        }
        String FilePath = Environment.getExternalStorageDirectory()+ File.separator+Label+ ".txt";
        File StopWatchTxt = new File(FilePath);
        // Deleting first means the append-mode writer below starts on an empty file, so an earlier
        // save with the same name is replaced and not extended.
        try {if(StopWatchTxt.exists()) {StopWatchTxt.delete();}}catch(Exception ignored){}
        try {
            StopWatchTxt.createNewFile();
            BufferedWriter out = new BufferedWriter(new FileWriter(StopWatchTxt,true), 1024);

            if(StopWatchSaveStr == null) {
                 String LapNumb = getString(R.string.LapNumb);
                 String LapTime = getString(R.string.LapTime);
                 String CumulativeTime = getString(R.string.CumulativeTime);
                 StopWatchSaveStr = LapNumb + "        " + LapTime + "        " + CumulativeTime;

                // In right-to-left locales the header columns are reversed and spaced wider; the
                // row layout below is not reversed.
                if(TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL) {
                    StopWatchSaveStr = CumulativeTime + "          " + LapTime + "            "+  LapNumb;
                }
                // Spacer widths come from the title lengths: a LapTime title of 9 characters gives
                // SaveSize2 4 and SaveSize3 5.
                SaveSize1 = LapNumb.length()  ;
                SaveSize2 = LapTime.length()/2 ;
                SaveSize3 = LapTime.length() - SaveSize2;
            }

            out.write(StopWatchSaveStr);
            out.newLine();out.newLine();

            // Each width is clamped to at least 8, so every row contains two spaces on both sides
            // of each pipe, which the import's split pattern needs.
            if(SaveSize1<8){SaveSize1 = 8;}
            if(SaveSize2<8){SaveSize2 = 8;}
            if(SaveSize3<8){SaveSize3 = 8;}

            char[] chars1 = new char[SaveSize1];
            Arrays.fill(chars1, ' ');
            String spacer1 = new String(chars1);

            char[] chars2 = new char[SaveSize2];
            Arrays.fill(chars2, ' ');
            String spacer2 = new String(chars2);

            // When both widths are equal the third spacer is one shorter; with 8 and 8 a row reads
            // LapNumber, 8 spaces, "|", 8 spaces, LapTime, 7 spaces, "|  ", cumulative time.
            chars2 = new char[SaveSize3 == SaveSize2 ? SaveSize3 - 1 : SaveSize3];
            Arrays.fill(chars2, ' ');
            String spacer3 = new String(chars2);

            for(int i = 0; i < LapsArrayList.size(); i++){
                HashMap<String, Object> StopwatchLaps = LapsArrayList.get(i);

                // The lap and cumulative times are written exactly as stored in the map, so an
                // import reads back the same strings once spaces are removed.
                String str = StopwatchLaps.get("LapNumber").toString() + spacer1 + "|" + spacer2 + StopwatchLaps.get("LapTime").toString() + spacer3 + "|  " + StopwatchLaps.get("StopWatchTime").toString();

                out.write(str);
                out.newLine();
            }
            out.close();
            if(Silent == 0) {
                Toast.makeText(context, ShotSaved, Toast.LENGTH_LONG).show();
            }
        } catch(Exception ignored) {
            Toast.makeText(context, NotSupported, Toast.LENGTH_LONG).show();
        }
        return FilePath;
    }

    /**
     * Saves silently as "<StopWatchStr>-<ShareImage>.txt", then offers that file as a text/plain
     * stream through a chooser titled with the same string.
     */
    private void ShareImage(){
       String FileName = StopWatchStr + "-"+ ShareImage;
       String FilePath = SaveShot(FileName, 1);

        File StopWatchTxt = new File(FilePath);

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra( Intent.EXTRA_STREAM,GetUriFromFile(StopWatchTxt) );
            Intent intent2 = Intent.createChooser(share, ShareImage);
        startActivity(intent2);
    }

    /**
     * Returns false below N or if the activity call throws.
     */
    @TargetApi(Build.VERSION_CODES.N)
    private boolean isMultiWindowMode()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try{
                return context2.isInMultiWindowMode();
            } catch(Exception ignored) {return false;}
        }
        return false;
    }

	/**
	 * The layout is picked from the current display rotation and not from newConfig, so onResume
	 * can call this with any configuration. Failures, such as a call before the views exist, are
	 * ignored.
	 */
	@Override
  	public void onConfigurationChanged(@NonNull Configuration newConfig)
    {
		super.onConfigurationChanged(newConfig);
        try{
            Display d = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            int rotation = d.getRotation();

            if(rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270 ) {
                SetLandscapeConfig();
            } else if(rotation == Surface.ROTATION_0 ||  rotation == Surface.ROTATION_180 ) {
                SetPortraitConfig();
            }
        } catch(Exception ignored) {}
    }

    /**
     * In multi-window mode the portrait layout is used even when rotated. Otherwise the time block
     * sits on the left with wrap-content size and the lap area fills the space to its right and
     * above the controls. The parameter objects are created once and reused on every rotation.
     */
    private void SetLandscapeConfig(){
        if (isMultiWindowMode()) {
            SetPortraitConfig();
            return;
        }

        StopWatchTime.setTextSize(TypedValue.COMPLEX_UNIT_PX,TxtSize3);

        if(pxel == 0) {
            // 6dp converted to pixels: at density 2.0 this is 12 px, which gives pxel3 = 8 and
            // pxel2 = 6.
            pxel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,6, context.getResources().getDisplayMetrics());
        }
        if(StopWatchLandparams1 == null) {
            if(pxel3==0){
                pxel3 = (pxel*2)/3;
            }
            StopWatchLandparams1 = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            StopWatchLandparams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT );
            StopWatchLandparams1.setMargins(0,pxel,pxel3,pxel);
        }
        if(StopWatchLandparams2 == null) {
            StopWatchLandparams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            StopWatchLandparams2.addRule(RelativeLayout.RIGHT_OF, R.id.StopWatchtimeLay);
            StopWatchLandparams2.addRule(RelativeLayout.CENTER_IN_PARENT );
            StopWatchLandparams2.addRule(RelativeLayout.ABOVE, R.id.ControlLayout);
            StopWatchLandparams2.setMargins(0,pxel,0,0);
        }
        StopWatchtimeLay.setLayoutParams(StopWatchLandparams1);
        StopWatchTimeLayout.setLayoutParams(StopWatchLandparams2);
    }
    /**
     * Portrait puts the time block full width at the top, centered, and the lap area between it
     * and the control row.
     */
    private void SetPortraitConfig(){
        StopWatchTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, TxtSize2);
        if(pxel == 0) {
            pxel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,6, context.getResources().getDisplayMetrics());
        }
        if(StopWatchPortparams1 == null) {
            if(pxel2==0){pxel2 = pxel / 2;}

            StopWatchPortparams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            StopWatchPortparams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
            StopWatchPortparams1.setMargins(0,  pxel, 0, pxel2);
        }
        if(StopWatchPortparams2 == null) {
            StopWatchPortparams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            StopWatchPortparams2.addRule(RelativeLayout.BELOW, R.id.StopWatchtimeLay);
            StopWatchPortparams2.addRule(RelativeLayout.ABOVE, R.id.ControlLayout);
        }
        StopWatchtimeLay.setLayoutParams(StopWatchPortparams1);
        StopWatchTimeLayout.setLayoutParams(StopWatchPortparams2);
    }

	/**
	 * Plain startService call, kept in a separate method so every command goes through one place.
	 */
	private void startMyService(Context context, Intent i) { context.startService(i); }
	
	/**
	 * Sends a command code to StopWatchService as "StopWatchStart". This file sends 1 from Start
	 * when idle, 2 from Start otherwise, 3 from Reset and 4 from Lap and after a file import.
	 * Failures are ignored.
	 */
	private void StartForegroundService(Context context, int InValue)
    {
        try{
            Intent i = new Intent(context, StopWatchService.class);
            i.putExtra("StopWatchStart", InValue);
            startMyService(context, i);
        }catch(Exception ignored){}
    }

	/**
	 * Acts only when the "KeepOnState" preference is true; otherwise the window flag is left as it
	 * is.
	 */
	private void KeepScreenOnChange(Window window, boolean turn_on)
    {
        if (MySharedPreferences.readBoolean(context,"KeepOnState",false)){
            try {
                if (turn_on) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            } catch(Exception ignored){}
        }
    }


    /**
     * The flag check allows only one dialog at a time; each dialog listener below resets it to 0.
     * The hint shows the default name that SaveShot uses when the field is left empty.
     */
    private void SetShotTitle()
    {
        if(StopWatchShotDialog == 0){
            StopWatchShotDialog = 1;
            View alarmtitle = LayoutInflater.from(context2).inflate(R.layout.addalarm_label_dialog, null);

            TypedArray Resources2 = context.getResources().obtainTypedArray(R.array.BackgroundColor2);
            // The "BackGround" preference (default 13) indexes BackgroundColor2; background_1 is
            // the fallback when that slot has no resource.
            int res2 = Resources2.getResourceId(MySharedPreferences.readInteger(context,"BackGround",13), R.drawable.background_1);
            Resources2.recycle();

            LinearLayout LabelMainLayout = alarmtitle.findViewById(R.id.LabelMainLayout);
            LabelMainLayout.setBackgroundResource(res2);
            ShotLabelEdit = alarmtitle.findViewById(R.id.AlarmLabel);
            ShotLabelEdit.setText("");
            ShotLabelEdit.setHint(StopWatchStr);
            try {
                ShotLabelEdit.setTextColor(TxtChosenColor);
                ShotLabelEdit.setHintTextColor(TxtChosenColor);
                ShotLabelEdit.setTypeface(TextFont);
                ShotLabelEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
            } catch(Exception ignored){}
            ImageView AlarmDelLabelBtn = alarmtitle.findViewById(R.id.AlarmDelLabelBtn);

            AlertDialog.Builder builder = new AlertDialog.Builder(context2) ;
            builder.setView(alarmtitle);
            builder.setTitle(ShotTitle);

            AlarmDelLabelBtn.setOnClickListener(new ShotTitleClearListener());
            builder.setPositiveButton(Ok, new ShotTitlePositiveListener());
            builder.setNegativeButton(Annuler, new ShotTitleNegativeListener());
            builder.setOnCancelListener(new ShotTitleCancelListener());

            AlertDialog dialog = builder.create();
            try{ dialog.show();
                // The width is set after show so it applies to the dialog window that show has
                // created.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.WRAP_CONTENT);
            }catch(Exception ignored){}
        }
    }

    /**
     * Clears the guard and saves under the typed label; an empty label falls back to the stopwatch
     * name inside SaveShot.
     */
    class ShotTitlePositiveListener implements DialogInterface.OnClickListener{
        public void onClick(DialogInterface dialog, int which) {
            StopWatchShotDialog = 0;
            SaveShot(ShotLabelEdit.getText().toString(), 0);
        }
    }
    /**
     * dialog.cancel also fires the cancel listener, so the guard is cleared on both paths.
     */
    class ShotTitleNegativeListener implements DialogInterface.OnClickListener{
        public void onClick(DialogInterface dialog, int which) {
            StopWatchShotDialog = 0;
            dialog.cancel();
        }
    }

    /**
     * Covers back-press and outside-touch dismissal, which do not pass through the buttons.
     */
    class ShotTitleCancelListener implements DialogInterface.OnCancelListener{
        @Override public void onCancel(DialogInterface dialog) {
            StopWatchShotDialog = 0;
        }
    }

    /**
     * Clears the label field, so a save made afterwards falls back to the default name.
     */
    class ShotTitleClearListener implements OnClickListener{
        public void onClick(View view)
        {
            ShotLabelEdit.setText("");
        }
    }


	/**
	 * The view is built only once and kept in a field; later calls detach it from its old parent
	 * and return the same view, so listeners, the animator and the adapter survive. A null
	 * container returns null and builds nothing.
	 */
	@Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (container == null) return null;
        if(view == null) {
            view = inflater.inflate(R.layout.stopwatch, container, false);

            context2 = getActivity();
            context = context2.getApplicationContext();
            super.onCreate(savedInstanceState);

            StopWatchStr = getString(R.string.StopWatch);
            ShareImage = getString(R.string.ShareApp);
            ShotTitle = getString(R.string.ShotTitle);
            ShotSaved = getString(R.string.ShotSaved);
            NotSupported = getString(R.string.NoSupport);
            Ok = getString(R.string.update);
            Annuler = getString(R.string.Cancel);


            StartImgDrawable = ContextCompat.getDrawable(context,R.drawable.ic_start);
            PauseImgDrawable = ContextCompat.getDrawable(context,R.drawable.ic_pause);

            StartBg1Drawable = ContextCompat.getDrawable(context,R.drawable.timer_start);
            StartBg2Drawable = ContextCompat.getDrawable(context,R.drawable.timer_start2);
            PauseBgDrawable = ContextCompat.getDrawable(context,R.drawable.timer_pause);

            // Font choices are stored preference indexes, turned into typefaces through
            // TextFontArray by AlarmUtils.
            int T = MySharedPreferences.readInteger(context,"TitlesFont",1);
            int Ti = MySharedPreferences.readInteger(context,"TimerFont",1);
            int Te = MySharedPreferences.readInteger(context,"TextFont",1);
            final String [] TextFontArray = context.getResources().getStringArray(R.array.TextFontArray);
            final Typeface TitlesFont =  AlarmUtils.getFontTypeface(T, context, TextFontArray);
            TextFont = AlarmUtils.getFontTypeface(Te, context, TextFontArray);
            TimerFont =  AlarmUtils.getFontTypeface(Ti, context, TextFontArray);

            // Size indexes into TextSizes (defaults 6 for titles and 3 for text). Example: titles
            // 20 px and text 20 px give portrait time 38 px, landscape time 34 px, headers 16 px
            // and lap rows 28 px.
            int Tid = MySharedPreferences.readInteger(context,"TitlesSize",6);
            int Tix = MySharedPreferences.readInteger(context,"TextSize",3);
            TypedArray Resources2 = context.getResources().obtainTypedArray(R.array.TextSizes);

            int IdTix = Resources2.getResourceId(Tix,R.dimen.text_size5);
            TextSizeID = context.getResources().getDimension(IdTix);

            IdTix = Resources2.getResourceId(Tid, R.dimen.text_size6);
            float TitlesSize = context.getResources().getDimension(IdTix);
            float TxtSize1 = TextSizeID*0.8f;
            TxtSize2 = TitlesSize*1.9f;
            TxtSize3 = TitlesSize*1.7f;
            TxtSize4 = TextSizeID*1.4f;
            Resources2.recycle();

            // Color indexes into TextColors, defaulting to 0 for text and 20 for titles, with
            // TitlesColors as the fallback resource.
            int T2 = MySharedPreferences.readInteger(context,"TextColor",0);
            int T3 = MySharedPreferences.readInteger(context,"TitlesColor",20);
            Resources2 = context.getResources().obtainTypedArray(R.array.TextColors);

            int I2 = Resources2.getResourceId(T3, R.color.TitlesColors);
            int I3 = Resources2.getResourceId(T2, R.color.TitlesColors);
            Resources2.recycle();

            TxtChosenColor = ContextCompat.getColor(context,I3);
            int TitlesColor = ContextCompat.getColor(context, I2);

            StopWatchinflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            StopWatchTime = view.findViewById(R.id.StopWatchtime);
            StartStopwatch = view.findViewById(R.id.StartStopwatch);
            ResetStopwatch = view.findViewById(R.id.ResetStopwatch);
            LapStopwatch = view.findViewById(R.id.LapStopwatch);
            ShareStopwatch = view.findViewById(R.id.ShareStopwatch);
            SaveStopwatch = view.findViewById(R.id.SaveStopwatch);
            TextView LapNumberTitle = view.findViewById(R.id.LapNumberTitle);
            TextView LapTimeTitle = view.findViewById(R.id.LapTimeTitle);
            TextView StopWatchTimeTitle = view.findViewById(R.id.StopWatchTimeTitle);
            StopWatchTime.setTextColor(TxtChosenColor);
            LapNumberTitle.setTextColor(TitlesColor);
            LapTimeTitle.setTextColor(TitlesColor);
            StopWatchTimeTitle.setTextColor(TitlesColor);
            StopWatchTime.setTypeface(TimerFont);
            LapNumberTitle.setTypeface(TitlesFont);
            LapTimeTitle.setTypeface(TitlesFont);
            StopWatchTimeTitle.setTypeface(TitlesFont);
            LapNumberTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,TxtSize1);
            LapTimeTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,TxtSize1);
            StopWatchTimeTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,TxtSize1);

            // A 1.0 to 0.95 alpha swing of 600 ms that reverses forever; it is created once and
            // only started or stopped by setAlphaAnim.
            if(anim == null){
                anim = ObjectAnimator.ofFloat(LapNumberTitle, "alpha", 1.0f,  0.95f);
                anim.setDuration(600);
                anim.setStartDelay(500);
                anim.setInterpolator(new AccelerateDecelerateInterpolator());
                anim.setRepeatCount(ValueAnimator.INFINITE) ;
                anim.setRepeatMode(ValueAnimator.REVERSE);
            }

            // When visibility toggles in the control row, Reset fades in and Lap fades out over
            // 500 ms. The change animators are set to null so the other buttons move into place
            // without sliding.
            ObjectAnimator appearAnimator = ObjectAnimator.ofFloat(ResetStopwatch, "alpha", 0.0f, 1.0f);
            ObjectAnimator disappearAnimator = ObjectAnimator.ofFloat(LapStopwatch, "alpha", 1.0f, 0.0f);
            final LinearLayout containerView = view.findViewById(R.id.ControlLayout);
            LayoutTransition transition = new LayoutTransition();
            setMyAnimator(transition,appearAnimator,disappearAnimator);

            transition.setDuration(500);
            containerView.setLayoutTransition(transition);

            StopWatchTimeLayout = view.findViewById(R.id.StopWatchTimeLayout);
            StopWatchtimeLay = view.findViewById(R.id.StopWatchtimeLay);
            ListViewLaps = view.findViewById(R.id.ListLaps);

            // On the first build the list is empty and the time shows zero. Otherwise the time is
            // taken from the last lap's cumulative time minus its last character, and any error,
            // such as an empty list, falls back to zero.
            if(LapsArrayList==null) {
                LapsArrayList = new ArrayList<>();
                StopWatchTime.setText(formatTimeCounter(0));
            } else {
                try{
                    int i = LapsArrayList.size() - 1;
                    String text = LapsArrayList.get(i).get("StopWatchTime").toString();
                    int substr = text.length()-1;
                    StopWatchTime.setText(text.substring(0,substr));
                }catch(Exception ignored){StopWatchTime.setText(formatTimeCounter(0));}
            }
            StropWatchAdapter = new StopWatchCustomAdapter(context ,R.layout.stopwatchlistitems, LapsArrayList);

            ListViewLaps.setAdapter(StropWatchAdapter);
            // A stored SWState of 1 restores the running look so the screen matches the service
            // after the view is rebuilt.
            SWState = MySharedPreferences.readInteger(context,"SWState",0);

            if(SWState == 1){
                StartStopwatch.setImageDrawable(PauseImgDrawable);
                SetMyBackground(StartStopwatch,PauseBgDrawable);
                LapStopwatch.setVisibility(View.VISIBLE);
                ResetStopwatch.setVisibility(View.GONE);
            }

            ShareStopwatch.setOnClickListener(new ShareClickListener());
            SaveStopwatch.setOnClickListener(new SaveClickListener());
            SaveStopwatch.setOnLongClickListener(new SaveLongClickListener());
            StartStopwatch.setOnClickListener(new StartClickListener());
            ResetStopwatch.setOnClickListener(new ResetClickListener());
            scrollHandler = new Handler();
            LapStopwatch.setOnClickListener(new LapClickListener());

            // Keeps the screen on only while the service flag is set and TimerService has no
            // running entries.
            if(RunningService && (TimerService.RunArray==null || TimerService.RunArray.size()==0) ) {
                KeepScreenOnChange(context2.getWindow(),true);
            }
            // Share and Save are offered only when the service flag is set.
            if( ! RunningService) {
                ShareStopwatch.setVisibility(View.INVISIBLE);
                SaveStopwatch.setVisibility(View.INVISIBLE);}

        } else {
            // Reuse path: the cached view must leave its previous parent before it can be returned
            // for a new container.
            try{
                ((ViewGroup)view.getParent()).removeView(view);
            }catch(Exception ignored){}
        }
        return view;
    }

    /**
     * The catch covers a pause while the receiver is not registered, for example after it removed
     * itself on reaching zero.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        try{
			context.unregisterReceiver(StopwatchBroadcastReceiver);
		} catch(Exception ignored){}
	}

    /**
     * The receiver is registered only when there is something to update: the service flag set,
     * SWState 1, or laps present. The layout is then reapplied for the current rotation, since
     * rotation changes during the pause are not seen otherwise.
     */
    @Override
	public void onResume()
    {
        super.onResume();
        try {
            SWState =  MySharedPreferences.readInteger(context,"SWState",0);
            if(RunningService || SWState == 1 || (LapsArrayList != null && LapsArrayList.size() > 0) ) {
                context.registerReceiver(StopwatchBroadcastReceiver, new IntentFilter(BROADCAST_ACTION));
            }
        } catch(Exception ignored){}
        onConfigurationChanged(context.getResources().getConfiguration());
    }

    /**
     * Asks for storage permission first and opens the label dialog only once it is granted.
     */
    class SaveClickListener implements OnClickListener{
         public void onClick(View v)
         {
            if (CheckStoragePermission()) {
                SetShotTitle();
            }
         }
     }

    /**
     * Starts a text-file chooser for importing a saved table; returning true consumes the press so
     * the normal click does not also run.
     */
    class SaveLongClickListener implements OnLongClickListener {
        public boolean onLongClick(View v)
        {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("text/plain");
            startActivityForResult(Intent.createChooser(intent, "Select a Text File"), SELECT_TXT);
            return true;
        }
    }



    /**
     * Turns the picked URI into a path under the external storage root by taking its last path
     * segment and removing "primary:". A file that does not exist there is silently ignored, and a
     * result that is not OK does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK ) {
            if( requestCode == SELECT_TXT) {
                Uri FilePath = data.getData();
                String StrFileName =  FilePath.getLastPathSegment().replace("primary:","");

                File StopWatchTxt = new File(Environment.getExternalStorageDirectory()+ File.separator+StrFileName);
                if (StopWatchTxt.exists()) {
                    FileInputStream fis = null;
                    try {fis = new FileInputStream(StopWatchTxt);
                    } catch (FileNotFoundException e) {e.printStackTrace(); return;}

                    BufferedReader buf = new BufferedReader(new InputStreamReader(fis));
                    // Skip the header and the blank line written before the laps
                    String line = null;
                    try {line = buf.readLine();} catch (IOException e) {e.printStackTrace();}
                    try {line = buf.readLine();} catch (IOException e) {e.printStackTrace();}
                    // The third read already returns the first lap row, which the loop handles
                    // before reading again.
                    try {line = buf.readLine();} catch (IOException e) {e.printStackTrace();}

                    // An import replaces the current laps instead of adding to them.
                    if(LapsArrayList==null) {
                        LapsArrayList = new ArrayList<>();
                    } else {
                        LapsArrayList.clear();
                    }

                    while(line != null){
                        // Splits on two spaces, a pipe and two spaces, then removes all spaces
                        // from each part, so a row written as "3", 8 spaces, "|", 8 spaces, "A", 7
                        // spaces, "|  ", "B" gives 3, A and B. A line with fewer than three parts
                        // throws and is skipped.
                        String[] Strs =  line.split(" {2}\\| {2}");
                        try{
                            String LapNumber = Strs[0].replace(" ","");
                            String LapTime = Strs[1].replace(" ","");
                            String StopWatchTime = Strs[2].replace(" ","");

                            HashMap<String, Object> Laps = new HashMap<>();
                            Laps.put("LapNumber",LapNumber);
                            Laps.put("LapTime", LapTime);
                            Laps.put("StopWatchTime", StopWatchTime);
                            LapsArrayList.add(Laps);
                        }catch(Exception ignored){}
                        try {line = buf.readLine();} catch (IOException e) {e.printStackTrace();}
                    }
                    // After refreshing the grid it sends command 4 and sets LoadedFile, so the
                    // next Start tap leaves SWState as stored.
                    try{StropWatchAdapter.notifyDataSetChanged();}catch(Exception ignored){}

                    StartForegroundService(context,4);
                    LoadedFile = true;
                }
            }
        }
    }


	class ShareClickListener implements OnClickListener{
         public void onClick(View v){
            if (CheckStoragePermission()) {
                ShareImage();
            }
         }
    }

	/**
	 * A stored start time while SWState is 0 is first promoted to 1, unless a file was just
	 * imported, in which case only the import flag is cleared. SWState is then re-read: at 0 the
	 * receiver is registered, the screen may be kept on, command 1 is sent and Share/Save are
	 * hidden; otherwise command 2 is sent and Share/Save are shown.
	 */
	class StartClickListener implements OnClickListener{
		public void onClick(View v){
		    long stopwatchstart = MySharedPreferences.readLong(context,"StopwatchStartTime",0);
            SWState = MySharedPreferences.readInteger(context,"SWState",0);
		    if(LoadedFile){
		        LoadedFile = false;
            } else if(stopwatchstart > 0 && SWState == 0){
		        MySharedPreferences.writeInteger(context,"SWState",1);
            }
            SWState = MySharedPreferences.readInteger(context,"SWState",0);

		    if ( SWState == 0 ) {
			    context.registerReceiver(StopwatchBroadcastReceiver, new IntentFilter(BROADCAST_ACTION));

                if( ! RunningService && (TimerService.RunArray==null || TimerService.RunArray.size()==0) ) {
                    KeepScreenOnChange(context2.getWindow(),true);
                }

		        StartForegroundService(context,1);
                ShareStopwatch.setVisibility(View.INVISIBLE);
                SaveStopwatch.setVisibility(View.INVISIBLE);

		    } else {
                StartForegroundService(context,2);
                ShareStopwatch.setVisibility(View.VISIBLE);
                SaveStopwatch.setVisibility(View.VISIBLE);
            }
        }
	}

	/**
	 * Sends command 3, lets the screen turn off only when no timer is running in TimerService, and
	 * hides Share/Save.
	 */
	class ResetClickListener implements OnClickListener{
		public void onClick(View v){

		    StartForegroundService(context,3);
            if(TimerService.RunArray==null || TimerService.RunArray.size()==0){
                KeepScreenOnChange(context2.getWindow(),false);
            }
            ShareStopwatch.setVisibility(View.INVISIBLE);
            SaveStopwatch.setVisibility(View.INVISIBLE);
        }
	}

	/**
	 * Sends command 4; the new lap arrives through the receiver, whose state 3 branch refreshes
	 * the grid.
	 */
	class LapClickListener implements OnClickListener{
		public void onClick(View v){
            StartForegroundService(context,4);
        }
	}
	
	/**
	 * Sets fades for views appearing and disappearing and removes the change animators for the
	 * views around them.
	 */
	@TargetApi(11)
	private void setMyAnimator(LayoutTransition transition,ObjectAnimator appearAnimator,ObjectAnimator disappearAnimator) {
		transition.setAnimator(LayoutTransition.APPEARING, appearAnimator);
		transition.setAnimator(LayoutTransition.DISAPPEARING, disappearAnimator);
		transition.setAnimator(LayoutTransition.CHANGE_APPEARING, null);
		transition.setAnimator(LayoutTransition.CHANGE_DISAPPEARING, null);
	}

	/**
	 * Adds 5 ms before truncating, so 1995 ms shows as "00:00:02.0". Example: 3723456 ms becomes
	 * 3723461, giving 3723 s, 62 min, 1 h, then 2 min, 3 s and 461 / 100 = 4 tenths, so
	 * "01:02:03.4". Hours are not wrapped, so past 99 they print with more digits.
	 */
	private String formatTimeCounter(long TimeCounter) {
		TimeCounter=TimeCounter+5;
        int seconds = (int) ((TimeCounter / 1000));
		int minutes = seconds / 60;
		int hours = minutes / 60;
		minutes = minutes % 60;
        seconds = seconds % 60;
		int millisecs = (int) ((TimeCounter%1000))/100;
			
		return String.format(Locale.US,"%02d:%02d:%02d.%d", hours, minutes,seconds,millisecs);
	}
	
	/**
	 * setBackground exists only from API 16, so older versions use the older
	 * setBackgroundDrawable.
	 */
	private void SetMyBackground(ImageView LeftBtn ,Drawable Drawable)
    {
		if(Build.VERSION.SDK_INT < 16) {
			LeftBtn.setBackgroundDrawable(Drawable);
		} else {
			LeftBtn.setBackground(Drawable);
			}
	}
}
