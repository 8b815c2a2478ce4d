package com.evribex.milleniumalarmplus;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Build;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.Locale;

public class AlarmModifyActivity extends Activity{

	private Configuration MyappConfig;

	Button AddAlarm;
	Button CancelAlarm;

	TextView AlarmConfigTitle;
	TextView AlarmAtOrInBtn;
	TextView AlarmSelectLabel;
	TextView AlarmSelectRepeatDays;
	TextView AlarmRingtoneType;
	TextView AlarmRingtoneSelection;
	TextView AlarmSelectRingVolume;
	TextView AlarmRingtoneDuration;
	TextView AlarmRepeatNum;
	TextView AlarmSnoozeD;
	TextView AlarmRingStopMode;
	TextView AlarmVibrateD;
	TextView AlarmSelectTest;
	TextView AlarmUpSelectDifficulty;

	TextView TimeHoursTXT;
	TextView TimeMinutesTXT;

	CheckBox AlarmDateCheck ;
	CheckBox AlarmWeeksCheck ;

	TextView ButtonHour09;
	TextView ButtonHour22;
	TextView ButtonHour04;
	TextView ButtonHour07;
	TextView ButtonHour15;
	TextView ButtonHour18;
	TextView ButtonHour00;
	TextView ButtonHour02;
	TextView ButtonHour05;
	TextView ButtonHour20;
	TextView ButtonHour06;
	TextView ButtonHour08;

	TextView ButtonMinutes25;
	TextView ButtonMinutes00;
	TextView ButtonMinutes35;
	TextView ButtonMinutes20;
	TextView ButtonMinutes45;
	TextView ButtonMinutes10;
	TextView ButtonMinutes50;
	TextView ButtonMinutes40;
	TextView ButtonMinutes15;
	TextView ButtonMinutes05;
	TextView ButtonMinutes30;
	TextView ButtonMinutes55;

	TextView ButtonAmPM;

	TextView AlarmAllWeek;
	TextView AlarmWorkingDays;
	TextView AlarmWeekend;
	TextView AlarmDateYear;
	TextView AlarmDateMonth;
	TextView AlarmDateDay;
	TextView AlarmDateDayOfWeek;
	LinearLayout AlarmDateLay;
	LinearLayout AlarmTimeLayout;

	int LastTitlesColorID;
	int LastTxtColorID;
	int LastBtnTxtColorID;

	float TextSizeID;
	Typeface TextFont;
	TypedArray TextColorIds;
	boolean ButtonsBackgroundCheck;
	
	String[] LangagesCodes;

	
	
	public Locale myLocale;

	/**
	 * True only for a string that parses as a whole number of zero or more. Null, empty,
	 * non-numeric, negative and out-of-range input all give false.
	 */
	private boolean TryParseInt(String MyString) {
		try {
			int myInt = Integer.parseInt(MyString);
			if (myInt>-1) {
				return true;
			}
			else {return false;}
		} catch (NumberFormatException e) {return false;}
	}

	
	/**
	 * Returns the position of the alarm with this Aid in the sorted Alarms table. Rows are ordered
	 * by at/in mode, then by hour, then by minute.
	 */
	public int FindPosition(int MyAlarmId) {
		DatabaseHelper dbCon = new DatabaseHelper(this);

		// Stays 0 when no row has MyAlarmId, so a missing alarm and the first alarm give the same
		// result.
		int oupputId = 0;
		String[] colonnesARecuper = { "Aid","AlarmHour", "AlarmMinute", "AtTimeOrInTime" };
		// The sort must match the order the alarm list is shown in, since the returned index is
		// used as a position in that list. "0+" makes SQLite compare hour and minute as numbers,
		// so 9 sorts before 10 instead of after it.
		String triSQL = "AtTimeOrInTime asc, 0+AlarmHour asc, 0+AlarmMinute asc";

		Cursor Alarmscurs = dbCon.getWritableDatabase().query(
				"Alarms", colonnesARecuper, null, null, null, null, triSQL,  null);

		try
		{
			if (Alarmscurs!=null) {
				int CurNumb = Alarmscurs.getCount();
				// This is a linear scan over every alarm. The loop stops at the first row whose
				// Aid matches.
				for (int i=0;i<CurNumb;i++){Alarmscurs.moveToPosition(i);
				int newId = Alarmscurs.getInt(0);
					if (newId==MyAlarmId) {
						oupputId = i;
						break;
					}
				}
				dbCon.close();
			}
		}
		finally
		{
			// The cursor is closed in finally so it is released even if reading a row throws.
			if (Alarmscurs != null) {
				Alarmscurs.close();
			}
		}	
		return oupputId;
	}
	
	private void setStatusBarIcon(Context context,boolean set) {
		// Sends the system alarm-changed broadcast so the status bar alarm icon is shown or hidden
		// according to set. The widgets are refreshed afterwards.
		Intent alarmChanged = new Intent("android.intent.action.ALARM_CHANGED");
		alarmChanged.putExtra("alarmSet",set);
		context.sendBroadcast(alarmChanged);
		UpdateDigiWidget();
	}
	
	/**
	 * Asks every home-screen widget type to redraw so they show the current next alarm.
	 */
	public void UpdateDigiWidget() {
		Intent intent0 = new Intent(this, DigiWidget0.class);
		intent0.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		AppWidgetManager awm0 = AppWidgetManager.getInstance(getApplication());
		ComponentName widget0 = new ComponentName(getApplication(), DigiWidget0.class);
		int[] appWidgetIds0 = awm0.getAppWidgetIds(widget0);
		// The update is sent only to the IDs currently placed for this provider. An empty array
		// means no instance of that widget is on screen.
		intent0.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds0);
		sendBroadcast(intent0);
		
		Intent intent2 = new Intent(this, DigiWidget.class);
		intent2.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		AppWidgetManager awm = AppWidgetManager.getInstance(getApplication());
		ComponentName widget = new ComponentName(getApplication(), DigiWidget.class);
		int[] appWidgetIds = awm.getAppWidgetIds(widget);
		intent2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
		sendBroadcast(intent2);
		
		Intent intent21 = new Intent(this, DigiWidget2.class);
		intent21.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		AppWidgetManager awm2 = AppWidgetManager.getInstance(getApplication());
		ComponentName widget2 = new ComponentName(getApplication(), DigiWidget2.class);
		int[] appWidgetIds2 = awm2.getAppWidgetIds(widget2);
		intent21.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds2);
		sendBroadcast(intent21);

		Intent intent31 = new Intent(this, DigiWidget3.class);
		intent31.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		AppWidgetManager awm3 = AppWidgetManager.getInstance(getApplication());
		ComponentName widget3 = new ComponentName(getApplication(), DigiWidget3.class);
		int[] appWidgetIds3 = awm3.getAppWidgetIds(widget3);
		intent31.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds3);
		sendBroadcast(intent31);
		
		// The analog widgets get the update action with no ID list.
		Intent intent41 = new Intent(this, AnalogWidget.class);
		intent41.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		sendBroadcast(intent41);
		
		Intent intent51 = new Intent(this, AnalogWidget2.class);
		intent51.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		sendBroadcast(intent51);
	
	}
	 
	private void SetButtonsBg(int BtnsBg) {
		//méthode pour définir la couleur de fond des boutons
		if (ButtonsBackgroundCheck==true) {
			AlarmAtOrInBtn.setBackgroundResource(BtnsBg);
			AlarmTimeLayout.setBackgroundResource(BtnsBg);
			AlarmSelectLabel.setBackgroundResource(BtnsBg);
			AlarmSelectRepeatDays.setBackgroundResource(BtnsBg);
			AlarmRingtoneType.setBackgroundResource(BtnsBg);
			AlarmRingtoneSelection.setBackgroundResource(BtnsBg);
			AlarmSelectRingVolume.setBackgroundResource(BtnsBg);
			AlarmRingtoneDuration.setBackgroundResource(BtnsBg);
			AlarmRepeatNum.setBackgroundResource(BtnsBg);
			AlarmSnoozeD.setBackgroundResource(BtnsBg);
			AlarmRingStopMode.setBackgroundResource(BtnsBg);
			AlarmVibrateD.setBackgroundResource(BtnsBg);
			AlarmSelectTest.setBackgroundResource(BtnsBg);
			AlarmUpSelectDifficulty.setBackgroundResource(BtnsBg);
			AddAlarm.setBackgroundResource(BtnsBg);
			CancelAlarm.setBackgroundResource(BtnsBg);}
	}

	private void SetPickerButtonsBg(int BtnsBg) {
		//méthode pour définir la couleur de fond des boutons
		if (ButtonsBackgroundCheck==true) {
			ButtonAmPM.setBackgroundResource(BtnsBg);
			ButtonHour00.setBackgroundResource(BtnsBg);
			ButtonHour02.setBackgroundResource(BtnsBg);
			ButtonHour05.setBackgroundResource(BtnsBg);
			ButtonHour08.setBackgroundResource(BtnsBg);
			ButtonHour09.setBackgroundResource(BtnsBg);
			ButtonHour15.setBackgroundResource(BtnsBg);
			ButtonHour18.setBackgroundResource(BtnsBg);
			ButtonHour20.setBackgroundResource(BtnsBg);
			ButtonHour04.setBackgroundResource(BtnsBg);
			ButtonHour06.setBackgroundResource(BtnsBg);
			ButtonHour07.setBackgroundResource(BtnsBg);
			ButtonHour22.setBackgroundResource(BtnsBg);
			ButtonMinutes00.setBackgroundResource(BtnsBg);
			ButtonMinutes10.setBackgroundResource(BtnsBg);
			ButtonMinutes15.setBackgroundResource(BtnsBg);
			ButtonMinutes20.setBackgroundResource(BtnsBg);
			ButtonMinutes30.setBackgroundResource(BtnsBg);
			ButtonMinutes40.setBackgroundResource(BtnsBg);
			ButtonMinutes45.setBackgroundResource(BtnsBg);
			ButtonMinutes50.setBackgroundResource(BtnsBg);
			ButtonMinutes05.setBackgroundResource(BtnsBg);
			ButtonMinutes25.setBackgroundResource(BtnsBg);
			ButtonMinutes35.setBackgroundResource(BtnsBg);
			ButtonMinutes55.setBackgroundResource(BtnsBg);}
	}


	private void SetPickerTextBtnsColors(int TextBtnsColorPosition, int TextColorPosition ) {

		//méthode pour définir la couleur de texte des boutons

		LastBtnTxtColorID = TextColorIds.getResourceId(TextBtnsColorPosition, R.color.TitlesColors );		// Color de boutons
		LastTxtColorID = TextColorIds.getResourceId(TextColorPosition, R.color.TitlesColors );				// Color de texte

		ButtonAmPM.setTextColor(getMyColor(this, LastBtnTxtColorID) );
		ButtonHour00.setTextColor(getMyColor(this, LastBtnTxtColorID) );
		ButtonHour02.setTextColor(getMyColor(this, LastBtnTxtColorID) );
		ButtonHour05.setTextColor(getMyColor(this, LastBtnTxtColorID) );
		ButtonHour08.setTextColor(getMyColor(this, LastBtnTxtColorID) );
		ButtonHour09.setTextColor(getMyColor(this, LastBtnTxtColorID) );
		ButtonHour15.setTextColor(getMyColor(this, LastBtnTxtColorID) );
		ButtonHour18.setTextColor(getMyColor(this, LastBtnTxtColorID) );
		ButtonHour20.setTextColor(getMyColor(this, LastBtnTxtColorID) );
		ButtonHour04.setTextColor(getMyColor(this, LastBtnTxtColorID) );
		ButtonHour06.setTextColor(getMyColor(this, LastBtnTxtColorID) );
		ButtonHour07.setTextColor(getMyColor(this, LastBtnTxtColorID) );
		ButtonHour22.setTextColor(getMyColor(this, LastBtnTxtColorID) );
		ButtonMinutes00.setTextColor(getMyColor(this, LastBtnTxtColorID) );
		ButtonMinutes10.setTextColor(getMyColor(this, LastBtnTxtColorID) );
		ButtonMinutes15.setTextColor(getMyColor(this, LastBtnTxtColorID) );
		ButtonMinutes20.setTextColor(getMyColor(this, LastBtnTxtColorID) );
		ButtonMinutes30.setTextColor(getMyColor(this, LastBtnTxtColorID) );
		ButtonMinutes40.setTextColor(getMyColor(this, LastBtnTxtColorID) );
		ButtonMinutes45.setTextColor(getMyColor(this, LastBtnTxtColorID) );
		ButtonMinutes50.setTextColor(getMyColor(this, LastBtnTxtColorID) );
		ButtonMinutes05.setTextColor(getMyColor(this, LastBtnTxtColorID) );
		ButtonMinutes25.setTextColor(getMyColor(this, LastBtnTxtColorID) );
		ButtonMinutes35.setTextColor(getMyColor(this, LastBtnTxtColorID) );
		ButtonMinutes55.setTextColor(getMyColor(this, LastBtnTxtColorID) );

		TimeHoursTXT.setTextColor(getMyColor(this, LastTxtColorID) );
		TimeMinutesTXT.setTextColor(getMyColor(this, LastTxtColorID) );

		ButtonAmPM.setTypeface(TextFont);
		ButtonHour00.setTypeface(TextFont);
		ButtonHour02.setTypeface(TextFont);
		ButtonHour05.setTypeface(TextFont);
		ButtonHour08.setTypeface(TextFont);
		ButtonHour09.setTypeface(TextFont);
		ButtonHour15.setTypeface(TextFont);
		ButtonHour18.setTypeface(TextFont);
		ButtonHour20.setTypeface(TextFont);
		ButtonHour04.setTypeface(TextFont);
		ButtonHour06.setTypeface(TextFont);
		ButtonHour07.setTypeface(TextFont);
		ButtonHour22.setTypeface(TextFont);
		ButtonMinutes00.setTypeface(TextFont);
		ButtonMinutes10.setTypeface(TextFont);
		ButtonMinutes15.setTypeface(TextFont);
		ButtonMinutes20.setTypeface(TextFont);
		ButtonMinutes30.setTypeface(TextFont);
		ButtonMinutes40.setTypeface(TextFont);
		ButtonMinutes45.setTypeface(TextFont);
		ButtonMinutes50.setTypeface(TextFont);
		ButtonMinutes05.setTypeface(TextFont);
		ButtonMinutes25.setTypeface(TextFont);
		ButtonMinutes35.setTypeface(TextFont);
		ButtonMinutes55.setTypeface(TextFont);
		TimeHoursTXT.setTypeface(TextFont);
		TimeMinutesTXT.setTypeface(TextFont);
		
		// The size is in raw pixels, so TextSizeID must already be a pixel value, for example one
		// read from a dimension resource. It must not be an sp or dp number.
		ButtonAmPM.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonHour00.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonHour02.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonHour05.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonHour08.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonHour09.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonHour15.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonHour18.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonHour20.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonHour04.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonHour06.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonHour07.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonHour22.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonMinutes00.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonMinutes10.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonMinutes15.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonMinutes20.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonMinutes30.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonMinutes40.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonMinutes45.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonMinutes50.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonMinutes05.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonMinutes25.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonMinutes35.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		ButtonMinutes55.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		
		TimeHoursTXT.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		TimeHoursTXT.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		TimeMinutesTXT.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);

	}

	private void SetDaysButtonsBg(int BtnsBg,int TextBtnsColorPosition ) {
		//méthode pour définir la couleur de fond des boutons

		if (ButtonsBackgroundCheck==true) {
			AlarmAllWeek.setBackgroundResource(BtnsBg);
			AlarmWorkingDays.setBackgroundResource(BtnsBg);
			AlarmWeekend.setBackgroundResource(BtnsBg);
			AlarmDateLay.setBackgroundResource(BtnsBg);

		}


		// These colors come from LastBtnTxtColorID, which SetPickerTextBtnsColors sets. Call that
		// method first, or the day buttons get whatever value the field held before.
		AlarmAllWeek.setTextColor(getMyColor(this, LastBtnTxtColorID) );
		AlarmWorkingDays.setTextColor(getMyColor(this, LastBtnTxtColorID) );
		AlarmWeekend.setTextColor(getMyColor(this, LastBtnTxtColorID) );
		AlarmDateYear.setTextColor(getMyColor(this, LastBtnTxtColorID) );
		AlarmDateMonth.setTextColor(getMyColor(this, LastBtnTxtColorID) );
		AlarmDateDay.setTextColor(getMyColor(this, LastBtnTxtColorID) );
		AlarmDateDayOfWeek.setTextColor(getMyColor(this, LastBtnTxtColorID) );

		AlarmAllWeek.setTypeface(TextFont);
		AlarmWorkingDays.setTypeface(TextFont);
		AlarmWeekend.setTypeface(TextFont);
		AlarmDateYear.setTypeface(TextFont);
		AlarmDateMonth.setTypeface(TextFont);
		AlarmDateDay.setTypeface(TextFont);
		AlarmDateDayOfWeek.setTypeface(TextFont);
		AlarmDateCheck.setTypeface(TextFont);
		AlarmWeeksCheck.setTypeface(TextFont);
		
		AlarmAllWeek.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		AlarmWorkingDays.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		AlarmWeekend.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		AlarmDateYear.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		AlarmDateMonth.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		AlarmDateDay.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		AlarmDateDayOfWeek.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		AlarmDateCheck.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		AlarmWeeksCheck.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);

	}
	
	/**
	 * This only updates MyappConfig. MyappConfig must be set before this is called, and it takes
	 * effect only once the caller applies it to the resources.
	 */
	public void SetLanguage(int item) {
		Resources Ress = getApplicationContext().getResources();

		// The code array is loaded on first use and kept for later calls.
		if (LangagesCodes==null) {
			LangagesCodes = Ress.getStringArray(R.array.LangagesCodes);
		}

		// Position 0 means the system language. Only the language part of the system locale is
		// kept, so a system locale like fr_CA becomes plain fr.
		if (item==0) {    // langue systeme
			myLocale = new Locale( getMyLocale(Resources.getSystem().getConfiguration()).getLanguage() );
			setMyLocale(MyappConfig, myLocale);
		}
		else if (item==17){	//chinois simplifié
			setMyLocale(MyappConfig, Locale.SIMPLIFIED_CHINESE);
		}
		else if (item==18){    //chinois traditionnel
			setMyLocale(MyappConfig, Locale.TRADITIONAL_CHINESE);
		}
		else {
			String MyLanguage = LangagesCodes[item];
			myLocale = new Locale(MyLanguage);
			Locale.setDefault(myLocale);
			setMyLocale(MyappConfig, myLocale);
		}
	}


	public void setMyLocale(Configuration MyappConfig, Locale myLocale) {

		// From Android N on, the locale is set through setLocale. Older versions only have the
		// public locale field.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			MyappConfig.setLocale(myLocale);
		}
		else {
			MyappConfig.locale = myLocale;
		}
	}
	/**
	 * From Android N on, a configuration holds a list of locales, and the first one is the main
	 * one.
	 */
	public Locale getMyLocale(Configuration config) {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? config.getLocales().get(0) : config.locale;
	}


	/**
	 * The title color is stored in LastTitlesColorID for reuse. R.color.TitlesColors is the
	 * fallback when the position has no resource.
	 */
	public void ChangeTitlesColor( int TextColorPosition, Typeface titlesfont) {
		LastTitlesColorID = TextColorIds.getResourceId(TextColorPosition, R.color.TitlesColors );
		
		AlarmConfigTitle.setTextColor(getMyColor(this, LastTitlesColorID));
		AlarmConfigTitle.setTypeface(titlesfont);
	}
	
	
	
}
