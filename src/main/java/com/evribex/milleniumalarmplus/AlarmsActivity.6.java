package com.evribex.milleniumalarmplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AlarmsActivity extends Fragment implements MediaPlayer.OnCompletionListener   {
	private Activity activity;
	private Typeface TextFont;private View SpeakHelpDialog;
	private LinearLayout SpeachMainLayoutHelp,SleepMainLayoutHelp;
	private int SpeakDisplayHelp,SleepDialgDisplayVolume,BgNumber,LastBgID,LastBgID2,LastTxtColorID;
	private float TextSizeID,TitleSizeID;private TextView SpokenHour, SpokenMinute,SpokenType,SpeachHelpTitle,SpeachHelpTitle2,SpeachHelpTitle3,SpeachHelpTitle4,SpeachHelpTitle5,SpeachHelpTitle7,SpeachHelpTitle8,SpeachHelpTitle9,SpeachHelpTitle08,SpeachHelpTitle18,SpeachHelpTitle01,SpeachHelpTitle03 ;
	private ImageView SleepHelpBtn;
	private boolean TimeFormat;private int SpeakAtOrInStateAlarm,SpokenHr,SpokenMin,TxtChosenColor;private String StartAMorPMStr,SpeakToSetAlarmTxt,LabelStr,AlarmInTime,AlarmAtTime;private EditText AlarmLabelEdit;
	private String mAmString,mPmString;private boolean ShowHelpState;private String[] AlarmLongClickArray;
	private String Add,Annuler,Ok;
	
	private TypedArray BackgroundIds2,TextColorIds;private int ButtonsBack,TextColorPosition;

	
	
//_______________________________________________________________________________________________________\\
	
	private void ShowSetDialog(int SpeakH,int SpeakMin,final int position,int AtTimeOrInTimeNum,String AlarmLabel ){
		
		// The raw 24-hour values are kept in fields before SpeakH is reduced for display, so the
		// positive button saves the unconverted time, not the 12-hour figure shown on screen.
		SpokenHr = SpeakH;SpokenMin =SpeakMin;

		LayoutInflater factory = LayoutInflater.from(activity);View AddAlarmDialog = factory.inflate(R.layout.add_spoken_dialog, null);
		LinearLayout	SpokenMainLayout  = (LinearLayout)AddAlarmDialog.findViewById(R.id.SpokenDoMainLayout);
		BgNumber =  MySharedPreferences.readInteger(activity, "BackGround", 10);

		LastBgID2 = BackgroundIds2.getResourceId(BgNumber, ButtonsBack);
		TextColorPosition = MySharedPreferences.readInteger(activity, "TextColor", 0);

		LastTxtColorID = TextColorIds.getResourceId(TextColorPosition, R.color.TitlesColors);

		SpokenMainLayout.setBackgroundResource(LastBgID2);
		
		SpokenType= (TextView)AddAlarmDialog.findViewById(R.id.SpeakType); 

		// A position of -1 means a new alarm: the at/in mode comes from the saved preference. Any
		// other position edits an existing alarm and uses the mode and label passed in.
		if (position == -1)	{ 
			SpeakAtOrInStateAlarm = MySharedPreferences.readInteger(activity, "AtTimeOrInTimeNum", 0);
			SpokenType.setText(SpeakToSetAlarmTxt);
		}	
		else { //for modify 
			 SpeakAtOrInStateAlarm = AtTimeOrInTimeNum;
			SpokenType.setText(AlarmLabel);
			SpokenType.setHint(LabelStr);
			SpokenType.setBackgroundResource(R.drawable.layout_checkbox);
			SpokenType.setOnClickListener(new View.OnClickListener(){
		    		public void onClick(View arg0) {
		    			// This flag keeps repeated taps from stacking label dialogs; every exit
		    			// path (OK, Cancel, back-key cancel) resets it to 0, so a new path that
		    			// closes the dialog must reset it too.
		    			if (SleepDialgDisplayVolume == 0) 
		    			{SleepDialgDisplayVolume =1;
		    				LayoutInflater factory = LayoutInflater.from(activity);SpeakHelpDialog = factory.inflate(R.layout.addalarm_label_dialog, null);
		    				SleepMainLayoutHelp  = (LinearLayout)SpeakHelpDialog.findViewById(R.id.LabelMainLayout);
		    				BgNumber =MySharedPreferences.readInteger(activity, "BackGround", 10);LastBgID = BackgroundIds2.getResourceId(BgNumber, ButtonsBack);
		    				SleepMainLayoutHelp.setBackgroundResource(LastBgID);
		    				AlarmLabelEdit = (EditText)SpeakHelpDialog.findViewById(R.id.AlarmLabel); 

		                    // The editor is seeded from the label currently shown, so a second
		                    // edit starts from the first edit's result rather than the stored
		                    // label.
		                    String AlarmLabelGetTxt = SpokenType.getText().toString(); 
		                    AlarmLabelEdit.setText(AlarmLabelGetTxt);

		                    SleepHelpBtn = (ImageView)SpeakHelpDialog.findViewById(R.id.AlarmDelLabelBtn); 
		 		    		AlertDialog.Builder TimeDialogLabel = new AlertDialog.Builder(activity);TimeDialogLabel.setView(SpeakHelpDialog); 
		 		    		String TimeDialogTitle =getString(R.string.LabelTitle);TimeDialogLabel.setTitle(TimeDialogTitle);
		 		    		
		 		    		SleepHelpBtn.setOnClickListener(new View.OnClickListener(){
		 		    		    		public void onClick(View arg0) {
		 		    		                     AlarmLabelEdit.setText("");
		 		    		                      
		 		    		    		  }
		 		    		    	  });
		 		    		
			 		    		
		 		    		TimeDialogLabel.setPositiveButton(Ok, new DialogInterface.OnClickListener() 
			 		    			{public void onClick(DialogInterface dialog, int which) {
			 		    					SleepDialgDisplayVolume = 0;
							 		    		String AlarmLabelTxt =AlarmLabelEdit.getText().toString(); 
							 		    		SpokenType.setText(AlarmLabelTxt);
							 }});                     

		 		    		TimeDialogLabel.setNegativeButton(Annuler, new DialogInterface.OnClickListener() 
		 		    				{public void onClick(DialogInterface dialog, int which) {
		 		    		        	SleepDialgDisplayVolume = 0;
		 		    		        	dialog.cancel();}});

		 		    		TimeDialogLabel.setOnCancelListener(new DialogInterface.OnCancelListener() 
		 		    				{public void onCancel(DialogInterface dialog) {	SleepDialgDisplayVolume = 0;}});
		 		    		                    
		 		    		TimeDialogLabel.create();TimeDialogLabel.show();
		 		    		}
		    	  
		    			}});	

		}
		
		// SpokenType is looked up again from the same inflated view, so it is the same widget the
		// label listener above writes to.
		SpokenType= (TextView)AddAlarmDialog.findViewById(R.id.SpeakType);
		ImageView	CopyBtnTasks = (ImageView)AddAlarmDialog.findViewById(R.id.CopyTextBtn);
		EditText	SpeachTaskBody = (EditText)AddAlarmDialog.findViewById(R.id.SpokenTaskBody);
		LinearLayout TimeLayoutSpeak = (LinearLayout)AddAlarmDialog.findViewById(R.id.LayoutSpeakTime);
		LinearLayout SpeachTaskTitleL = (LinearLayout)AddAlarmDialog.findViewById(R.id.SpokenTaskTitleLayout);
		LinearLayout SpeachTaskDetailsL = (LinearLayout)AddAlarmDialog.findViewById(R.id.TaskDetailsLayout);

		SpokenHour = (TextView)AddAlarmDialog.findViewById(R.id.SpeakHourTxt);
		
		SpokenMinute = (TextView)AddAlarmDialog.findViewById(R.id.SpeakMinuteTxt);
		TextView SpeakAtOrIn = (TextView)AddAlarmDialog.findViewById(R.id.SpeakAtOrInTxt);
		ImageView help = (ImageView)AddAlarmDialog.findViewById(R.id.AlarmSpeakHelpBtn);
		TextView SpeakPoint= (TextView)AddAlarmDialog.findViewById(R.id.SpeakPointsTxt);
		
		SpokenType.setTextColor(TxtChosenColor);
		SpokenType.setHintTextColor(TxtChosenColor);
		SpokenHour.setTextColor(TxtChosenColor);
		SpokenMinute.setTextColor(TxtChosenColor);
		SpeakPoint.setTextColor(TxtChosenColor);
		SpeakAtOrIn.setTextColor(TxtChosenColor);
		
		SpokenType.setTypeface(TextFont);
		SpokenHour.setTypeface(TextFont);
		SpokenMinute.setTypeface(TextFont);
		SpeakPoint.setTypeface(TextFont);
		SpeakAtOrIn.setTypeface(TextFont);
		SpokenHour.setTextSize(TypedValue.COMPLEX_UNIT_PX, TitleSizeID);
		SpokenMinute.setTextSize(TypedValue.COMPLEX_UNIT_PX, TitleSizeID);
		SpeakPoint.setTextSize(TypedValue.COMPLEX_UNIT_PX, TitleSizeID);
		SpeakAtOrIn.setTextSize(TypedValue.COMPLEX_UNIT_PX, TitleSizeID);
		SpokenType.setTextSize(TypedValue.COMPLEX_UNIT_PX, TitleSizeID);

		String curHourText = String.valueOf(SpeakH) ;String CurrentMinuteTxt = String.valueOf(SpeakMin) ;StartAMorPMStr =  mAmString;

		// In 12-hour mode a relative ("in") duration is not converted; hour 0 shows as "12" with
		// the AM suffix, 12 keeps its value with PM, and 13..23 drop by 12 with PM, e.g. 15:05
		// becomes "03" and "05 PM".
		if (!TimeFormat && SpeakAtOrInStateAlarm != 1){	if (SpeakH == 0) curHourText = "12";  else if (SpeakH <12) {} else { StartAMorPMStr =  mPmString;if	(SpeakH > 12) { SpeakH-= 12 ;}
			curHourText = String.valueOf(SpeakH) ;	}
	
			// Only hours 1..9 get a leading zero here; hour 0 was already turned into "12" above,
			// so the zero check avoids producing "012".
			if (SpeakH != 0 && SpeakH < 10) curHourText = "0"+String.valueOf(SpeakH) ;	if (SpeakMin < 10) CurrentMinuteTxt = "0"+String.valueOf(SpeakMin) ;
			
			SpokenHour.setText(curHourText);SpokenMinute.setText(CurrentMinuteTxt + " " + StartAMorPMStr);}
		
		else {  if (SpeakH >= 0) {if (SpeakH < 10) SpokenHour.setText("0" + curHourText) ;else SpokenHour.setText(curHourText);}

        // Handle the minutes field
			if 	(SpeakMin >= 0) {if (SpeakMin < 10) SpokenMinute.setText("0" + CurrentMinuteTxt);
        				else SpokenMinute.setText(CurrentMinuteTxt);}  
        	    }

		
		TimeLayoutSpeak.setOnClickListener(new View.OnClickListener(){
    		public void onClick(View arg0) {
    			
    			TimePickerSel();
    		}
    	});

		// Speach help
		if (ShowHelpState && position <= -1){
		help.setOnClickListener(new View.OnClickListener(){
    		// Same guard as for the label dialog: OK and cancel both reset the flag so help can be
    		// opened again.
    		public void onClick(View arg0) {if (SpeakDisplayHelp == 0) 
    		{SpeakDisplayHelp =1;
    			LayoutInflater factory = LayoutInflater.from(activity);SpeakHelpDialog = factory.inflate(R.layout.speach_help_dialog, null);
    			SpeachMainLayoutHelp  = (LinearLayout)SpeakHelpDialog.findViewById(R.id.SpeachMainLayoutHelp);
    			BgNumber =MySharedPreferences.readInteger(activity, "BackGround", 10);LastBgID2 = BackgroundIds2.getResourceId(BgNumber, ButtonsBack);
    			SpeachMainLayoutHelp.setBackgroundResource(LastBgID2);
    			TextColorPosition =MySharedPreferences.readInteger(activity, "TextColor", 0);LastTxtColorID = TextColorIds.getResourceId(TextColorPosition, R.color.TitlesColors);
 
    			SpeachHelpTitle = (TextView)SpeakHelpDialog.findViewById(R.id.SpeachHelpTitle);
    			SpeachHelpTitle2 = (TextView)SpeakHelpDialog.findViewById(R.id.SpeachHelpTitle2);
    			SpeachHelpTitle01 = (TextView)SpeakHelpDialog.findViewById(R.id.SpeachHelpTitle01);
    			SpeachHelpTitle03 = (TextView)SpeakHelpDialog.findViewById(R.id.SpeachHelpTitle03);
    			SpeachHelpTitle3 = (TextView)SpeakHelpDialog.findViewById(R.id.SpeachHelpTitle3);
    			SpeachHelpTitle4 = (TextView)SpeakHelpDialog.findViewById(R.id.SpeachHelpTitle4);
    			SpeachHelpTitle5 = (TextView)SpeakHelpDialog.findViewById(R.id.SpeachHelpTitle5);
    			SpeachHelpTitle7 = (TextView)SpeakHelpDialog.findViewById(R.id.SpeachHelpTitle7);
    			SpeachHelpTitle8 = (TextView)SpeakHelpDialog.findViewById(R.id.SpeachHelpTitle8);
    			SpeachHelpTitle08 = (TextView)SpeakHelpDialog.findViewById(R.id.SpeachHelpTitle08);
    			SpeachHelpTitle18 = (TextView)SpeakHelpDialog.findViewById(R.id.SpeachHelpTitle18);
    			SpeachHelpTitle9 = (TextView)SpeakHelpDialog.findViewById(R.id.SpeachHelpTitle9);
    			
    			SpeachHelpTitle.setTextColor(TxtChosenColor);SpeachHelpTitle2.setTextColor(TxtChosenColor);SpeachHelpTitle01.setTextColor(TxtChosenColor);SpeachHelpTitle03.setTextColor(TxtChosenColor);
    			SpeachHelpTitle3.setTextColor(TxtChosenColor);SpeachHelpTitle4.setTextColor(TxtChosenColor);SpeachHelpTitle5.setTextColor(TxtChosenColor);SpeachHelpTitle9.setTextColor(TxtChosenColor);
    			SpeachHelpTitle7.setTextColor(TxtChosenColor);SpeachHelpTitle8.setTextColor(TxtChosenColor);SpeachHelpTitle08.setTextColor(TxtChosenColor);SpeachHelpTitle18.setTextColor(TxtChosenColor);
    			
    			SpeachHelpTitle.setTypeface(TextFont);SpeachHelpTitle2.setTypeface(TextFont);SpeachHelpTitle01.setTypeface(TextFont);SpeachHelpTitle03.setTypeface(TextFont);
    			SpeachHelpTitle3.setTypeface(TextFont);SpeachHelpTitle4.setTypeface(TextFont);SpeachHelpTitle5.setTypeface(TextFont);SpeachHelpTitle9.setTypeface(TextFont);
    			SpeachHelpTitle7.setTypeface(TextFont);SpeachHelpTitle8.setTypeface(TextFont);SpeachHelpTitle08.setTypeface(TextFont);SpeachHelpTitle18.setTypeface(TextFont);
    			
    			SpeachHelpTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);SpeachHelpTitle2.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);SpeachHelpTitle01.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);SpeachHelpTitle03.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
    			SpeachHelpTitle3.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);SpeachHelpTitle4.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);SpeachHelpTitle5.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);SpeachHelpTitle9.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
    			SpeachHelpTitle7.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);SpeachHelpTitle8.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);SpeachHelpTitle08.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);SpeachHelpTitle18.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
    			
    			AlertDialog.Builder SpeachDialogHelp = new AlertDialog.Builder(activity);SpeachDialogHelp.setView(SpeakHelpDialog); 
    			String HelpDialogTitle =getString(R.string.Help);SpeachDialogHelp.setTitle(HelpDialogTitle);
    			
    		    SpeachDialogHelp.setNegativeButton(Ok, new DialogInterface.OnClickListener() 
    		    {public void onClick(DialogInterface dialog, int which) {SpeakDisplayHelp = 0;dialog.cancel();}});
    		    SpeachDialogHelp.setOnCancelListener(new DialogInterface.OnCancelListener() 
    		    	{public void onCancel(DialogInterface dialog) {SpeakDisplayHelp = 0;  }});
    		    SpeachDialogHelp.create();SpeachDialogHelp.show();}
    	  
    		}}	);}
		else { help.setVisibility(8);}
		
		// The task title, body, details and copy controls of the shared layout are not used for
		// alarms and are hidden (8 is View.GONE).
		SpeachTaskBody.setVisibility(8);SpeachTaskTitleL.setVisibility(8) ;CopyBtnTasks.setVisibility(8) ;SpeachTaskDetailsL.setVisibility(8) ;

		// Mode 0 is "at a time"; any other value is treated as "in a duration".
		if (SpeakAtOrInStateAlarm == 0) SpeakAtOrIn.setText(AlarmAtTime);
		else SpeakAtOrIn.setText(AlarmInTime);
		
		AlertDialog.Builder SpeakDialogDo = new AlertDialog.Builder(activity);SpeakDialogDo.setView(AddAlarmDialog); 
       	// Editing reuses the second entry of the long-click menu array as the title, so that array
       	// must have at least two items whenever position is not -1.
       	String SpeakDialogTitle ; if (position == -1) SpeakDialogTitle = getString(R.string.SpeakDoTitle);	else SpeakDialogTitle = AlarmLongClickArray[1];
		SpeakDialogDo.setTitle(SpeakDialogTitle);                                       

		SpeakDialogDo.setPositiveButton(Add, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					// Only an edit passes the label text through; a new alarm is saved with an
					// empty label and position -1.
					if (position > -1)
					{
					SaveSpokenAlarm(SpokenHr , SpokenMin,SpeakAtOrInStateAlarm,position,SpokenType.getText().toString()); }
					else
					{
						// SpokenHr and SpokenMin are read at click time, so any change made
						// through the time picker to those fields is what gets saved.
						SaveSpokenAlarm(SpokenHr , SpokenMin,SpeakAtOrInStateAlarm,-1,""); }
					}});                    
		SpeakDialogDo.setNegativeButton(Annuler, new DialogInterface.OnClickListener() 
				
		     {
		       public void onClick(DialogInterface dialog, int which) {
		        dialog.cancel();
		        }});
		// Cancelling the main dialog deliberately does nothing; no field set here is reset.
		SpeakDialogDo.setOnCancelListener(new DialogInterface.OnCancelListener() 
		{
		     public void onCancel(DialogInterface dialog) 
		     {
		     }
		 });

		SpeakDialogDo.create();SpeakDialogDo.show();
		
	}
	/**
	 * Returns true only for a string that parses as an int of zero or more; negative numbers,
	 * empty or non-numeric text and values beyond int range all give false.
	 */
	private boolean TryParseInt(String value)  
	{  
		boolean result = false;
	     try  
	     {  	 
	    	 if( Integer.parseInt(value) > -1)   
	    		 result = true;    
	     } catch(NumberFormatException e) {}  
	     return result;  
	}  	

	
}
