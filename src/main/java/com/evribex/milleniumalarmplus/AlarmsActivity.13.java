package com.evribex.milleniumalarmplus;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlarmManager.AlarmClockInfo;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class AlarmsActivity extends Fragment implements MediaPlayer.OnCompletionListener
{
    private int LastAlarmID;

    static AlertDialog PermissionAlert;
    
    private String Annuler;

    private Activity activity;
    static ListView ListAlarms;
    private Resources Ress;

    private String[] colonnesARecupera;
    private DisplayMetrics dm;
    private int MyWidth;
    private int pxel;
    private static LinearLayout ClockLayout;
    private RelativeLayout.LayoutParams Portparams, Landparams, Portparams2, Landparams2;

    private boolean AppRestart;
    private TypedArray MusicSoundsIDs;
    private TypedArray NatureSoundsIDs;
    
    private TypedArray TextColorIds;
    private TypedArray TextSizes;
    private TypedArray ButtonsMiniBgIds;
    private TypedArray BackgroundIds2;
    private TypedArray ButtonsBgIds;
    private String AlarmState1;
    private String AlarmDays1;
    private String AlarmDaysNums;
    private String AtTimeOrInTime1;
    private int AlarmStateNums;
    private int  AtTimeOrInTimeNums;
    
    private long SkipedTimeMillis;
    
 // /////////////////////// METHODE SI LA DATE ET L'HEURE SONT
    // PASSEES /////////////////////////
    @SuppressWarnings("deprecation")
    private boolean CancelNonRepeatingSkip(int MyID)
    {
	// GETTING SELECTED DATABASE INFORMATION

	Cursor Alarmscurs2 = null;

	// The helper is closed only inside the null-cursor check; the cursor is always closed in the
	// finally block.
	DatabaseHelper MydbCon = new DatabaseHelper(activity);

	// HERE YOU NEED TO VERIFY AND SELECT THE SPECIFIC
	// COLUMNS YOU WANT TO RETRIEVE

	colonnesARecupera = new String[]
	{ "Aid", "AlarmLabel", "AlarmHour", "AlarmMinute", "AtTimeOrInTime",// LISTE DES COLONNES
									    // A
									    // RECUPERER
	"AlarmDays", // TOUTES LES COLONNES SONT DISPONIBLES DANS LE TABLEAU
	"AlarmState",
	"AlarmType", "AlarmDaysNum", "AlarmVolume", "AlarmPrgressVolCheck", "AlarmDuration", "AlarmRepteatNumb", "AlarmSnoozeTime", "AlarmStopMode", "AlarmSoundPath", "AlarmSoundName", "AlarmVibrateCheck", "AlarmVibDuration,AlarmCalcDifficulty"

	};

	// getting DB
	SQLiteDatabase db2 = MydbCon.getWritableDatabase();

	// EXECUTING THE REQUEST QUERY
	Alarmscurs2 = db2.query("Alarms", colonnesARecupera, null, null, null, null, "AtTimeOrInTime asc, 0+AlarmHour asc, 0+AlarmMinute asc", null);

	boolean CancelPassedTime = false;

	try
	{
	    if (Alarmscurs2 != null)
	    {
		int CurNb = Alarmscurs2.getCount();

		// The loop index i is the row position in this sort order, and changeAlarmState takes that
		// position, not the id, so both must use the same sort.
		for (int i = 0; i < CurNb; i++)
		{
		    Alarmscurs2.moveToPosition(i);
		    int MyAlarmIdz = Alarmscurs2.getInt(0);

		    if (MyAlarmIdz == MyID)
		    {
			AlarmState1 = Alarmscurs2.getString(6);
			// Throws NumberFormatException if the stored state is not a number; nothing in this
			// method catches it.
			AlarmStateNums = Integer.valueOf(AlarmState1);
			AlarmDaysNums = Alarmscurs2.getString(8);

			if (AlarmStateNums == 1)
			{
			    AtTimeOrInTime1 = Alarmscurs2.getString(4);
			    AtTimeOrInTimeNums = Integer.valueOf(AtTimeOrInTime1);
			    AlarmDays1 = Alarmscurs2.getString(5);

			    // SI DATE ETAIT PASSEE
			    if ((AlarmDays1 == null || AlarmDays1.length() == 0 || AlarmDaysNums == null) == true || (AtTimeOrInTimeNums == 1 && AlarmDays1.length() > 7) == true)
			    {
				CancelPassedTime = true;
			    }

			    // ANNULE SI A PASSE
			    if (CancelPassedTime == true)
			    {
				try
				{
				    changeAlarmState(i);

				    // Cleared after an alarm is turned off, so no skipped time carries over to the
				    // next scheduling.
				    LastAlarmID = -1;
				    SkipedTimeMillis = 0;

				}

				catch (Exception e)
				{

				}
			    }

			}

			// FORCE END OF THE FOR LOOP
			break;
		    }
		}
		MydbCon.close();
	    }
	}
	finally
	{
	    if (Alarmscurs2 != null)
	    {
		Alarmscurs2.close();
	    }
	}

	// IF CANCEL DIDN'T WORK WE RESCHEDULE
	if (CancelPassedTime == false)
	{
	    return true;
	}
	else
	{
	    return false;
	}

    }

    @Override
    public void onDestroy()
    {
	try
	{
	    // Removed so that reopening the view does not start editing the same alarm again.
	    getActivity().getIntent().removeExtra("EditAlarmID");
	}
	catch (Exception e)
	{
	}

	try
	{
	    // Each array is recycled in its own try, so one null or failing array does not stop the
	    // rest from being released.
	    BackgroundIds2.recycle();
	}
	catch (Exception e)
	{
	}

	try
	{
	    ButtonsBgIds.recycle();
	}
	catch (Exception e)
	{
	}

	try
	{
	    ButtonsMiniBgIds.recycle();
	}
	catch (Exception e)
	{
	}

	try
	{
	    TextColorIds.recycle();
	}
	catch (Exception e)
	{
	}

	try
	{
	    TextSizes.recycle();
	}
	catch (Exception e)
	{
	}

	try
	{
	    MusicSoundsIDs.recycle();
	}
	catch (Exception e)
	{
	}

	try
	{
	    NatureSoundsIDs.recycle();
	}
	catch (Exception e)
	{
	}

	// Called last, after all typed arrays are released.
	super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
	super.onConfigurationChanged(newConfig);
	try
	{
	    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
	    {
		SetLandscapeConfig();
	    }
	    else
	    {
		SetPortraitConfig();
	    }
	}
	catch (Exception e)
	{
	}
    }

    @SuppressLint("NewApi")
    private void SetLandscapeConfig()
    {
	try
	{
	    if (Ress == null)
	    {
		Ress = getResources();
	    }

	    if (dm == null)
	    {
		dm = Ress.getDisplayMetrics();
		MyWidth = dm.widthPixels;// store screen width
		// Half the screen width less a 5% margin. Example: 1080 px gives 540 - 54 = 486 px for the
		// clock panel.
		MyWidth = (MyWidth / 2) - (MyWidth / 20);
	    }

	    if (pxel == 0)
	    {
		// 8 dp as pixels: 8 px at density 1.0, 24 px at density 3.0.
		pxel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, Ress.getDisplayMetrics());
	    }

	    if (Landparams == null)
	    {
		// The layout params are built once and reused, so a later change in screen width is not
		// picked up.
		Landparams = new RelativeLayout.LayoutParams(MyWidth, LayoutParams.WRAP_CONTENT);
		Landparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		Landparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		Landparams.setMargins(pxel, pxel, pxel, pxel);// LEFT,TOP,RIGHT,BOTTOM
	    }

	    if (Landparams2 == null)
	    {
		Landparams2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		Landparams2.addRule(RelativeLayout.RIGHT_OF, R.id.ClockLayout);
		Landparams2.addRule(RelativeLayout.ABOVE, R.id.ButtonAlarmsContainer);
		Landparams2.setMargins(0, pxel, pxel, pxel);// LEFT,TOP,RIGHT,BOTTOM
	    }

	    // ClockLayout and ListAlarms must already be set; if they are null the empty catch skips
	    // the layout change without a message.
	    ClockLayout.setLayoutParams(Landparams);
	    ListAlarms.setLayoutParams(Landparams2);

	}
	catch (Exception e)
	{
	}
    }

    @SuppressLint("NewApi")
    private void SetPortraitConfig()
    {
	try
	{
	    if (Ress == null)
	    {
		Ress = getResources();
	    }

	    if (pxel == 0)
	    {
		pxel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, Ress.getDisplayMetrics());
	    }

	    if (Portparams == null)
	    {
		Portparams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		Portparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		Portparams.setMargins(pxel, pxel, pxel, pxel);// LEFT,TOP,RIGHT,BOTTOM
	    }

	    if (Portparams2 == null)

	    {
		Portparams2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		Portparams2.addRule(RelativeLayout.BELOW, R.id.ClockLayout);
		Portparams2.addRule(RelativeLayout.ABOVE, R.id.ButtonAlarmsContainer);
		Portparams2.setMargins(pxel, 0, pxel, pxel);// LEFT,TOP,RIGHT,BOTTOM
	    }

	    ClockLayout.setLayoutParams(Portparams);
	    ListAlarms.setLayoutParams(Portparams2);
	}
	catch (Exception e)
	{

	}
    }

    @Override
    public void onResume()
    {
	super.onResume();
	// DATETASK UPDATE NEXT ALARM FOR THE LAYOUT AND STATUS BAR ICON
	if (MainActivity.DateTask.NextAlarmUpdate == 1)
	{
	    // The flag is reset before the refresh, so one request leads to one refresh.
	    MainActivity.DateTask.NextAlarmUpdate = 0;
	    DisplayNextAlarm(1);
	}

	 //TESTING IF ORIENTATION CHANGED
         Configuration newOrientation = getResources().getConfiguration();
	 // Applies the orientation layout on every resume, since a rotation while the fragment was
	 // paused would not call onConfigurationChanged.
	 onConfigurationChanged(newOrientation);

	}
    
    //STARTING AND STOPPING FOREGROUND SERVICE
    private void StartForegroundService0(Context context, String NextAlarmString, String NextAlarmString2)
    {
	try
	{
	    Intent serviceLauncher = new Intent(context, NextAlarmNotifService.class);
	    serviceLauncher.putExtra("NextAlarm1", NextAlarmString);
	    serviceLauncher.putExtra("NextAlarm2", NextAlarmString2);
	    context.startService(serviceLauncher);
	}
	catch (Exception e)
	{
	}
    }


    private void StopForegroundService0(Context context)
    {
	try
	{
	    Intent serviceLauncher = new Intent(context, NextAlarmNotifService.class);
	    context.stopService(serviceLauncher);

	}
	catch (Exception e)
	{
	}
    }
    
    @SuppressWarnings("deprecation")
    private void UpdateSystemNextAlarm(String Times)
    {
	if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP)
	{
	    // NEXT_ALARM_FORMATTED is written only below LOLLIPOP; on later versions the next alarm
	    // comes from AlarmClockInfo.
	    Settings.System.putString(activity.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED, Times);
	}
    }
    
    // ////////////////////////////// METHODE D'AJOUT D'ALARME
    // ///////////////////////////////////

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @SuppressLint("NewApi")
    private void SetMyAlarm(AlarmManager alarmManagerAlarm, long alarmTimeMillis, PendingIntent IntentAddAlarm)
    {
	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)// Alarms
											// will
											// work
											// when
											// device
											// is
											// set
											// to
											// doze
											// mode
	{
	    // setAlarmClock still fires while the device is idle, and the same PendingIntent is given
	    // as the "show" intent for the system clock display.
	    AlarmClockInfo alarmClockInfo = new AlarmClockInfo(alarmTimeMillis, IntentAddAlarm);
	    alarmManagerAlarm.setAlarmClock(alarmClockInfo, IntentAddAlarm);
	}
	else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)// Alarms
											    // will
											    // work
											    // on
											    // exact
											    // time
	{
	    alarmManagerAlarm.setExact(AlarmManager.RTC_WAKEUP, alarmTimeMillis, IntentAddAlarm);
	}
	else
	// Old Method
	{
	    alarmManagerAlarm.set(AlarmManager.RTC_WAKEUP, alarmTimeMillis, IntentAddAlarm);
	}
    }
    
    // *************************** SEMI REPEATING ALARM
    // ****************************
    @SuppressLint("NewApi")
    private void SetMyRepeatingAlarm(Calendar calendar, String AlarmDaysNum, AlarmManager alarmManagerAlarm, long alarmTimeMillis, long DayDuration, PendingIntent IntentAddAlarm)
    {
	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)// Alarms
											// will
											// work
											// when
											// device
											// is
											// set
											// to
											// doze
											// mode
	{

	    // GETTING THE NUMBER OF DAYS TO ADD / OF REPETITION
	    int diffDays = getNumberOfDays(calendar, AlarmDaysNum);

	    // Both operands are int times long, so the product is done in long and cannot overflow for
	    // a week of days.
	    AlarmClockInfo alarmClockInfo = new AlarmClockInfo(alarmTimeMillis + (diffDays * DayDuration), IntentAddAlarm);
	    // ALARM WAKUP MANAGER
	    alarmManagerAlarm.setAlarmClock(alarmClockInfo, IntentAddAlarm);

	}
	else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)// Alarms
											    // will
											    // work
											    // on
											    // exact
											    // time
	{
	    // GETTING THE NUMBER OF DAYS TO ADD / OF REPETITION
	    int diffDays = getNumberOfDays(calendar, AlarmDaysNum);

	    alarmManagerAlarm.setExact(AlarmManager.RTC_WAKEUP, alarmTimeMillis + (diffDays * DayDuration), IntentAddAlarm);
	}
	else
	// Old Method
	{
	    // Before KITKAT the alarm repeats every DayDuration from alarmTimeMillis, and the selected
	    // days are not used here.
	    alarmManagerAlarm.setRepeating(AlarmManager.RTC_WAKEUP, alarmTimeMillis, DayDuration, IntentAddAlarm);
	}
    }

    // *************************** ALGORYTHM OF THE SEMI REPEATING ALARM
    // ****************************
    private int getNumberOfDays(Calendar calendar, String AlarmDaysNum)
    {
	// Stays 1 only if no case matches; Calendar.DAY_OF_WEEK is always 1 to 7, so every day below
	// sets its own value.
	int diffDays = 1;

	String[] AlarmDaysAll = AlarmDaysNum.split("-");

	int DaysLength = AlarmDaysAll.length;

	int curDayOFWeek = calendar.get(Calendar.DAY_OF_WEEK);

	// MY DAY OF THE WEEK ARE 1 TO 7
	if (curDayOFWeek == 8)
	{
	    curDayOFWeek = 1;
	}

	// GETTING THE ARRAY INTO A LIST
	List<String> AlarmDaysList = Arrays.asList(AlarmDaysAll);

	// IF TODAY'S DATE IS IN SELECTION
	if (AlarmDaysList.contains(String.valueOf(curDayOFWeek)))
	{
	    diffDays = 0;
	}
	// OTHERWISE
	else
	{
	    switch (curDayOFWeek)
	    {
	    // SUNDAY
		case 1:

		    // Sunday is day 1, so the first selected day minus 1 is the gap. Example: "3-5" gives
		    // 3 - 1 = 2 days.
		    diffDays = Integer.valueOf(AlarmDaysAll[0]) - 1;// NUMBER
								    // OF DAYS
								    // TO RAISE
								    // TO GET
								    // TO RING
								    // DAY

		    break;

	    // MONDAY
		case 2:

		    // Only a Sunday-only list ("1") can make this negative here, and it is then turned
		    // into 6 days, reaching the next Sunday.
		    diffDays = Integer.valueOf(AlarmDaysAll[0]) - 2;// NUMBER
								    // OF DAYS
								    // TO RAISE
								    // TO GET
								    // TO RING
								    // DAY

		    if (diffDays < 0)
		    {
			diffDays = 6;
		    }

		    break;

	    // TUESDAY
		case 3:

		    // Checked in week order from tomorrow, so the first hit is the nearest selected day;
		    // the final else is Monday (6 days on), the only day left.
		    if (AlarmDaysList.contains("4"))
		    {
			diffDays = 1;// NUMBER OF DAYS TO RAISE TO GET TO RING
				     // DAY
		    }
		    else if (AlarmDaysList.contains("5"))
		    {
			diffDays = 2;// NUMBER OF DAYS TO RAISE TO GET TO RING
				     // DAY
		    }
		    else if (AlarmDaysList.contains("6"))
		    {
			diffDays = 3;// NUMBER OF DAYS TO RAISE TO GET TO RING
				     // DAY
		    }
		    else if (AlarmDaysList.contains("7"))
		    {
			diffDays = 4;// NUMBER OF DAYS TO RAISE TO GET TO RING
				     // DAY
		    }
		    else if (AlarmDaysList.contains("1"))
		    {
			diffDays = 5;// NUMBER OF DAYS TO RAISE TO GET TO RING
				     // DAY
		    }
		    else
		    {
			diffDays = 6;// NUMBER OF DAYS TO RAISE TO GET TO RING
				     // DAY
		    }

		    break;

	    // WEDNESDAY
		case 4:

		    if (AlarmDaysList.contains("5"))
		    {
			diffDays = 1;// NUMBER OF DAYS TO RAISE TO GET TO RING
				     // DAY
		    }
		    else if (AlarmDaysList.contains("6"))
		    {
			diffDays = 2;// NUMBER OF DAYS TO RAISE TO GET TO RING
				     // DAY
		    }
		    else if (AlarmDaysList.contains("7"))
		    {
			diffDays = 3;// NUMBER OF DAYS TO RAISE TO GET TO RING
				     // DAY
		    }
		    else if (AlarmDaysList.contains("1"))
		    {
			diffDays = 4;// NUMBER OF DAYS TO RAISE TO GET TO RING
				     // DAY
		    }
		    else
		    {
			// Reached when only Monday or Tuesday is selected: 4 days to the end of the week plus
			// the first selected day, minus 1. Example: "2" gives 2 + 3 = 5.
			diffDays = Integer.valueOf(AlarmDaysAll[0]) + 3;// NUMBER
									// OF
									// DAYS
									// TO
									// RAISE
									// TO
									// GET
									// TO
									// RING
									// DAY
		    }

		    break;

	    // THURSDAY
		case 5:

		    if (AlarmDaysList.contains("6"))
		    {
			diffDays = 1;// NUMBER OF DAYS TO RAISE TO GET TO RING
				     // DAY
		    }
		    else if (AlarmDaysList.contains("7"))
		    {
			diffDays = 2;// NUMBER OF DAYS TO RAISE TO GET TO RING
				     // DAY
		    }
		    else if (AlarmDaysList.contains("1"))
		    {
			diffDays = 3;// NUMBER OF DAYS TO RAISE TO GET TO RING
				     // DAY
		    }
		    else
		    {
			diffDays = Integer.valueOf(AlarmDaysAll[0]) + 2;// NUMBER
									// OF
									// DAYS
									// TO
									// RAISE
									// TO
									// GET
									// TO
									// RING
									// DAY
		    }

		    break;

	    // FRIDAY
		case 6:

		    if (AlarmDaysList.contains("7"))
		    {
			diffDays = 1;// NUMBER OF DAYS TO RAISE TO GET TO RING
				     // DAY
		    }
		    else if (AlarmDaysList.contains("1"))
		    {
			diffDays = 2;// NUMBER OF DAYS TO RAISE TO GET TO RING
				     // DAY
		    }
		    else
		    {
			diffDays = Integer.valueOf(AlarmDaysAll[0]) + 1;// NUMBER
									// OF
									// DAYS
									// TO
									// RAISE
									// TO
									// GET
									// TO
									// RING
									// DAY
		    }

		    break;

	    // SATURDAY
		case 7:

		    // A list ending in "1" holds only Sunday, since other numbers sort before it;
		    // otherwise the first selected day number equals the days left to reach it from
		    // Saturday.
		    if (Integer.valueOf(AlarmDaysAll[DaysLength - 1]) == 1)
		    {
			diffDays = 1;// NUMBER OF DAYS TO RAISE TO GET TO RING
				     // DAY
		    }
		    else
		    {
			diffDays = Integer.valueOf(AlarmDaysAll[0]);// NUMBER
								    // OF
								    // DAYS
								    // TO
								    // RAISE
								    // TO
								    // GET
								    // TO
								    // RING
								    // DAY
		    }

		    break;
	    }
	}

	// RETURNING THE VALUE RECEIVED
	return diffDays;
    }

    // ***************** CANCEL ALARM WHEN FINISHED ****************
    private void AlarmsDesabled(String Alarmid, DatabaseHelper dbCon)
    {
	ContentValues updateAlarmState = new ContentValues();

	// store state as disabled
	updateAlarmState.put("AlarmState", String.valueOf(0));

	SQLiteDatabase db2 = dbCon.getWritableDatabase();

	// SET THE INFORMATION IN THE DATABASE TABLE AT THE SPECIFIC ID
	db2.update("Alarms", updateAlarmState, "Aid=?", new String[]
	{ Alarmid });
    }

    @SuppressLint("NewApi")
    private int getMyColor(Context MyContext, int ColorId)
    {
	int MyColor;

	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
	{
	    MyColor = MyContext.getColor(ColorId);

	}
	else
	{
	    MyColor = getResources().getColor(ColorId);
	}

	return MyColor;
    }

    @SuppressLint("NewApi")
    private Drawable getMyDrawable(Resources res, Context context, int DrawableID)
    {
	Drawable MyDrawable;

	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
	{
	    MyDrawable = res.getDrawable(DrawableID, context.getTheme());
	}
	else
	{
	    MyDrawable = res.getDrawable(DrawableID);
	}

	return MyDrawable;
    }
    
    // ************************ CHEKING THE READ EXTERNAL STORAGE PERMISSION
    private boolean CheckStoragePermission()
    {
	// SDK 23
	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
	{
	    int hasStoragePermission = activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);

	    if (hasStoragePermission != PackageManager.PERMISSION_GRANTED)
	    {
		// With no rationale to show (denied with "don't ask again" or never asked), a dialog leads
		// to the app settings; the system request below still runs in both cases.
		if (!activity.shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE))
		{
		    String PermissionsWarn = getString(R.string.PermissionsWarn);

		    showMessageOKCancel(PermissionsWarn, new DialogInterface.OnClickListener()
		    {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
			    Intent myAppSettings = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
			    myAppSettings.addCategory(Intent.CATEGORY_DEFAULT);
			    myAppSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    startActivityForResult(myAppSettings, 3846);
			}
		    });
		}

		activity.requestPermissions(new String[]
		{ Manifest.permission.READ_EXTERNAL_STORAGE }, 3846);
		// False means the permission is not granted yet; the result arrives later under request
		// code 3846.
		return false;
	    }
	    return true;
	}
	else
	{
	    return true;
	}
    }

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener)
    {
	AlertDialog.Builder PermissionDialog = new AlertDialog.Builder(activity);

	String Activate = getString(R.string.Activate);

	PermissionDialog.setMessage(message).setPositiveButton(Activate, okListener).setNegativeButton(Annuler, null);

	// Kept in a static field so code outside this instance can reach and dismiss the open dialog.
	PermissionAlert = PermissionDialog.create();

	PermissionAlert.show();

    }

    private boolean IsHoneycomb()
    {
	// Honeycomb and above versions
	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
	{
	    return true;
	}
	else
	{
	    return false;
	}
    }

    public static class AlarmActivityData
    {
	// SLEEP FEATURE VALUES
	static int AlarmHourSleep = 0;
	static int AlarmMinSleep = 15;
	static int SleepPlaySound = 0;
	static int SleepSelectedRing = 0;
	static int SleepSelectedNature = 0;
	static int CheckBoxVol = 0;
	static int CheckBoxNature = 0;
	static int CheckBoxMusic = 0;
	static int SleepVisiblePlayLayouts = 0;
	static String SleepRingTitle = null;
	static Uri SleepRingURI = null;
	static String SleepRingTitleNature = null;
	static Uri SleepRingURINature = null;
	static String SleepVolumeValue = null;
	static long SleepCounterValue = 0l;
	static int CounterHourVisible = 0;

	static String SleepRingNatureID = null;
	static String SleepRingMusicID = null;
    }

    private class NextAlarmCallback implements Handler.Callback
    {
	@Override
	public boolean handleMessage(Message msg)
	{
	    // The status bar icon is refreshed only once after an app restart; the flag is cleared
	    // right after.
	    AppRestart = MySharedPreferences.readBoolean(activity, "AppRestart", false);

	    if (AppRestart)
	    {
		setStatusBarIcon(activity, AppRestart);
		MySharedPreferences.writeBoolean(activity, "AppRestart", false);
	    }

	    // REFRESH THE NEXT ALARM DISPLAY
	    DisplayNextAlarm(0);

	    return true;
	}
    }
}
