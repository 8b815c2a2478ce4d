package com.evribex.milleniumalarmplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;

public class TasksActivity extends Fragment {
	private int TextColorPosition;
	private int LastTxtColorID;
	private TypedArray TextColorIds;
	private Activity activity;
	private TextView SpokenHour, SpokenMinute;
	private int SpokenHr, SpokenMin;
	private boolean TimeFormat;
	private String mAmString;
	private String mPmString;
	private String StartAMorPMStr;
	private int TxtChosenColor;
	private Typeface TextFont;
	private int SpeakAtOrInStateAlarm, SpeakAtOrInStateTask;
	private String Annuler;
	private ListView SpokenwordsList;
	private int TitlesColors;
	private float TitleSizeID;
	private float TextSizeID;
	private CustomAdapter adapter;
	private ArrayList<String> matchesSpeachTask;
	private int SpeakDisplayHelp;

	/**
	 * Builds and shows the spoken-task dialog, showing the time in 24-hour or 12-hour form and
	 * wiring voice input, help, clear and copy buttons. A negative position allows the help button
	 * when help is enabled.
	 */
	private void ShowSetDialog(int SpeakType, int SpeakH, int SpeakMin, int position) {
		// These fields keep the start values for the Add button; SpeakH is changed below for
		// 12-hour display, so the saved hour must be taken from SpokenHr and not from the
		// parameter.
		SpokenHr = SpeakH;
		SpokenMin = SpeakMin;
		LayoutInflater factory = LayoutInflater.from(activity);
		final View SpokenAddDialog = factory.inflate(R.layout.add_spoken_dialog, null);
		TextColorPosition = MySharedPreferences.readInteger(activity, "TextColor", 0);
		LastTxtColorID = TextColorIds.getResourceId(TextColorPosition,TitlesColors);
		TextView SpokenType = SpokenAddDialog.findViewById(R.id.SpeakType);
		SpeakAtOrInStateAlarm = MySharedPreferences.readInteger(activity,"AtTimeOrInTimeNum", 0);
		String SpeakToSetAlarmTxt = getResources().getString(R.string.SpeakToSetAlarm);

		// This alarm prompt is replaced by the task prompt further down before the dialog is
		// shown.
		SpokenType.setText(SpeakToSetAlarmTxt);
		//Tasks
		SpeakAtOrInStateTask = MySharedPreferences.readInteger(activity,"TaskTimeCheckState", 0);
		final TextView SpokenType1 = SpokenAddDialog.findViewById(R.id.SpeakType);
		final ImageView SpeachBtnTasks = SpokenAddDialog.findViewById(R.id.SpeachBtnTasks);
		final ImageView DeleteBtnTasks = SpokenAddDialog.findViewById(R.id.DeleteTextBtn);
		final ImageView CopyBtnTasks = SpokenAddDialog.findViewById(R.id.CopyTextBtn);
		final EditText SpeachTaskTitle = SpokenAddDialog.findViewById(R.id.SpokenTaskTitle);
		final EditText SpeachTaskBody = SpokenAddDialog.findViewById(R.id.SpokenTaskBody);
		final CheckBox CheckTaskDetails = SpokenAddDialog.findViewById(R.id.CheckBoxTaskDetails);
		LinearLayout LayoutSpeakTime = SpokenAddDialog.findViewById(R.id.LayoutSpeakTime);
		LinearLayout SpokenTaskTitleL = SpokenAddDialog.findViewById(R.id.SpokenTaskTitleLayout);
		LinearLayout SpokenTaskDetailsL = SpokenAddDialog.findViewById(R.id.TaskDetailsLayout);
		SpokenHour = SpokenAddDialog.findViewById(R.id.SpeakHourTxt);
		SpokenMinute = SpokenAddDialog.findViewById(R.id.SpeakMinuteTxt);
		final TextView speakAtOrIn = SpokenAddDialog.findViewById(R.id.SpeakAtOrInTxt);
		ImageView  SpeakHelpBtn = SpokenAddDialog.findViewById(R.id.AlarmSpeakHelpBtn);
		TextView speakPointsTxt = SpokenAddDialog.findViewById(R.id.SpeakPointsTxt);
		SpokenType1.setTextColor(TxtChosenColor);
		SpokenHour.setTextColor(TxtChosenColor);
		SpokenMinute.setTextColor(TxtChosenColor);
		speakPointsTxt.setTextColor(TxtChosenColor);
		speakAtOrIn.setTextColor(TxtChosenColor);
		CheckTaskDetails.setTextColor(TxtChosenColor);
		SpokenType1.setTypeface(TextFont);
		SpokenHour.setTypeface(TextFont);
		SpokenMinute.setTypeface(TextFont);
		speakPointsTxt.setTypeface(TextFont);
		speakAtOrIn.setTypeface(TextFont);
		CheckTaskDetails.setTypeface(TextFont);
		SpokenHour.setTextSize(TypedValue.COMPLEX_UNIT_PX, TitleSizeID);
		SpokenMinute.setTextSize(TypedValue.COMPLEX_UNIT_PX, TitleSizeID);
		speakPointsTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, TitleSizeID);
		speakAtOrIn.setTextSize(TypedValue.COMPLEX_UNIT_PX, TitleSizeID);
		SpokenType1.setTextSize(TypedValue.COMPLEX_UNIT_PX, TitleSizeID);
		CheckTaskDetails.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
		SpokenwordsList = SpokenAddDialog.findViewById(R.id.TasksListSpeach);
		// Kept hidden until there are voice results to pick from; choosing one fills the title and
		// hides the list again.
		SpokenwordsList.setVisibility(View.GONE);
		String curHourText=String.valueOf(SpeakH);
		String curMinuteText=String.valueOf(SpeakMin);
		StartAMorPMStr = mAmString;
		// 24-hour display (or a relative "in" time); otherwise 12-hour with AM/PM
		if (TimeFormat || SpeakAtOrInStateAlarm==1 && SpeakType==1 || SpeakAtOrInStateTask==0 && SpeakType==0) {
			// A negative hour or minute leaves that field untouched.
			if (SpeakH >= 0) {
				if (SpeakH <10) {
					SpokenHour.setText("0" + curHourText);
				} else SpokenHour.setText(curHourText);
			}
			if (SpeakMin >= 0) {
				if (SpeakMin <10) {
					SpokenMinute.setText("0" + curMinuteText);
				} else SpokenMinute.setText(curMinuteText);
			}
		} else {
			// 12-hour branch: hour 0 is shown as "12" with AM, 12 stays "12" with PM, and 13..23
			// drop by 12 with PM, so 13:05 shows "01" and "05 PM" and 0:07 shows "12" and "07 AM".
			if (SpeakH==0) {
				curHourText="12";
			} else if (SpeakH >= 12) {
				StartAMorPMStr = mPmString;
				if (SpeakH >12) {
					SpeakH=SpeakH-12;
				}
				curHourText=String.valueOf(SpeakH);
			}
			// Only hours 1..9 get a leading zero here; midnight was already turned into "12"
			// above.
			if (SpeakH > 0 && SpeakH <10) {
				curHourText="0"+String.valueOf(SpeakH);
			}
			// The minute is padded even when negative, unlike the 24-hour branch, which skips
			// negative values and leaves the layout's own text in place.
			if (SpeakMin <10) {
				curMinuteText="0"+String.valueOf(SpeakMin);
			}
			SpokenHour.setText(curHourText);
			SpokenMinute.setText(curMinuteText+" "+StartAMorPMStr);
		}
		LayoutSpeakTime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TimePickerSel(SpeakType);
			}
		});
		// The help button only appears when help is enabled and position is -1 or lower; otherwise
		// it is hidden.
		final boolean ShowHelpState = MySharedPreferences.readBoolean(activity,"ShowHelpState", true);
		if (ShowHelpState && position<= -1) {
			SpeakHelpBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// SpeakDisplayHelp works as a guard so repeated taps open only one help
					// dialog; both the OK button and cancel set it back to 0 so help can be opened
					// again.
					if (SpeakDisplayHelp==0) {
						SpeakDisplayHelp=1;
						LayoutInflater li = LayoutInflater.from(activity);
						View SpeakHelpDialog = li.inflate(R.layout.speach_help_dialog, null);
						TextColorPosition = MySharedPreferences.readInteger(activity, "TextColor", 0);
						LastTxtColorID = TextColorIds.getResourceId(TextColorPosition,TitlesColors);
						TextView SpeachHelpTitle = SpeakHelpDialog.findViewById(R.id.SpeachHelpTitle);
						TextView SpeachHelpTitle2 = SpeakHelpDialog.findViewById(R.id.SpeachHelpTitle2);
						TextView SpeachHelpTitle01 = SpeakHelpDialog.findViewById(R.id.SpeachHelpTitle01);
						TextView SpeachHelpTitle03 = SpeakHelpDialog.findViewById(R.id.SpeachHelpTitle03);
						TextView SpeachHelpTitle3 = SpeakHelpDialog.findViewById(R.id.SpeachHelpTitle3);
						TextView SpeachHelpTitle4 = SpeakHelpDialog.findViewById(R.id.SpeachHelpTitle4);
						TextView	SpeachHelpTitle5= SpeakHelpDialog.findViewById(R.id.SpeachHelpTitle5);
						TextView SpeachHelpTitle7 = SpeakHelpDialog.findViewById(R.id.SpeachHelpTitle7);
						TextView SpeachHelpTitle8 = SpeakHelpDialog.findViewById(R.id.SpeachHelpTitle8);
						TextView SpeachHelpTitle08 = SpeakHelpDialog.findViewById(R.id.SpeachHelpTitle08);
						TextView SpeachHelpTitle18 = SpeakHelpDialog.findViewById(R.id.SpeachHelpTitle18);
						TextView SpeachHelpTitle9 = SpeakHelpDialog.findViewById(R.id.SpeachHelpTitle9);
						SpeachHelpTitle.setTextColor(TxtChosenColor);
						SpeachHelpTitle2.setTextColor(TxtChosenColor);
						SpeachHelpTitle01.setTextColor(TxtChosenColor);
						SpeachHelpTitle03.setTextColor(TxtChosenColor);
						SpeachHelpTitle3.setTextColor(TxtChosenColor);
						SpeachHelpTitle4.setTextColor(TxtChosenColor);
						SpeachHelpTitle5.setTextColor(TxtChosenColor);
						SpeachHelpTitle9.setTextColor(TxtChosenColor);
						SpeachHelpTitle7.setTextColor(TxtChosenColor);
						SpeachHelpTitle8.setTextColor(TxtChosenColor);
						SpeachHelpTitle08.setTextColor(TxtChosenColor);
						SpeachHelpTitle18.setTextColor(TxtChosenColor);
						SpeachHelpTitle.setTypeface(TextFont);
						SpeachHelpTitle2.setTypeface(TextFont);
						SpeachHelpTitle01.setTypeface(TextFont);
						SpeachHelpTitle03.setTypeface(TextFont);
						SpeachHelpTitle3.setTypeface(TextFont);
						SpeachHelpTitle4.setTypeface(TextFont);
						SpeachHelpTitle5.setTypeface(TextFont);
						SpeachHelpTitle9.setTypeface(TextFont);
						SpeachHelpTitle7.setTypeface(TextFont);
						SpeachHelpTitle8.setTypeface(TextFont);
						SpeachHelpTitle08.setTypeface(TextFont);
						SpeachHelpTitle18.setTypeface(TextFont);
						SpeachHelpTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
						SpeachHelpTitle2.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
						SpeachHelpTitle01.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
						SpeachHelpTitle03.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
						SpeachHelpTitle3.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
						SpeachHelpTitle4.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
						SpeachHelpTitle5.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
						SpeachHelpTitle9.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
						SpeachHelpTitle7.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
						SpeachHelpTitle8.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
						SpeachHelpTitle08.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
						SpeachHelpTitle18.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);
						AlertDialog.Builder SpeachDialogHelp = new AlertDialog.Builder(activity);
						SpeachDialogHelp.setView(SpeakHelpDialog);
						String HelpDialogTitle = getString(R.string.Help);
						SpeachDialogHelp.setTitle(HelpDialogTitle);
						String Ok = getString(R.string.Ok);
						SpeachDialogHelp.setNegativeButton(Ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,  int whichButton) {
								SpeakDisplayHelp=0;
								dialog.cancel();
							}
						});
						SpeachDialogHelp.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								SpeakDisplayHelp=0;
							}});
						SpeachDialogHelp.create();
						SpeachDialogHelp.show();
					}
				}});
		} else {
			SpeakHelpBtn.setVisibility(View.GONE);
		}
		// With no activity able to handle speech recognition, the voice button is disabled so
		// startActivityForResult is never called without a receiver.
		PackageManager pm = activity.getPackageManager();
		List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
		if (activities.size()==0) {
			SpeachBtnTasks.setEnabled(false);
		}
		SpeakAtOrInStateTask =MySharedPreferences.readInteger(activity,"TaskTimeCheckState", 0);
		// State 0 means a relative "in" time and matches the 24-hour-style display chosen above
		// for task type 0.
		if (SpeakAtOrInStateTask==0) {
			String AlarmInTime = getString(R.string.AlarmInTime);
			speakAtOrIn.setText(AlarmInTime);
		} else {
			String AlarmAtTime = getString(R.string.AlarmAtTime);
			speakAtOrIn.setText(AlarmAtTime);
		}
		SpeachBtnTasks.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startVoiceTaskTitle();
			}});
		SpokenwordsList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// matchesSpeachTask must hold the same list the adapter shows, or the position may
				// point to a different entry or be out of range.
				SpeachTaskTitle.setText(matchesSpeachTask.get(position));
				SpokenwordsList.setVisibility(View.GONE);
			}});
		String SpeakToSetTaskTxt = getString(R.string.SpeakToSetTask);
		SpokenType1.setText(SpeakToSetTaskTxt);
		SpeachTaskBody.setVisibility(View.GONE);
		CopyBtnTasks.setVisibility(View.GONE);
		SpokenTaskTitleL.setVisibility(View.VISIBLE);
		SpokenTaskDetailsL.setVisibility(View.VISIBLE);
		DeleteBtnTasks.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SpeachTaskTitle.setText("");
			}
		});
		// Returning false lets the normal click also run after a long press, so the title is
		// cleared too; the body is cleared only while details are visible.
		DeleteBtnTasks.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (CheckTaskDetails.isChecked()) {
					SpeachTaskBody.setText("");
				}
				return false;
			}});
		CheckTaskDetails.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The body field and copy button are shown or hidden together with the details
				// box.
				if (CheckTaskDetails.isChecked()) {
					SpeachTaskBody.setVisibility(View.VISIBLE);
					CopyBtnTasks.setVisibility(View.VISIBLE);
				} else {
					SpeachTaskBody.setVisibility(View.GONE);
					CopyBtnTasks.setVisibility(View.GONE);
				}
			}
		});
		CopyBtnTasks.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String TTitle = SpeachTaskTitle.getText().toString();
				// An empty title is not copied, so no stray spaces are added; otherwise the title
				// goes after the body with a single space between them.
				if (TTitle.length() > 0) {
					String TBody = SpeachTaskBody.getText().toString();
					String  TNewBody = TBody + " " + TTitle ;
					SpeachTaskBody.setText(TNewBody);
				}
			}
		});
		AlertDialog.Builder SpeakDialogDo = new AlertDialog.Builder(activity);
		SpeakDialogDo.setView(SpokenAddDialog);
		String SpeakDialogTitle = getString(R.string.SpeakDoTitle);
		SpeakDialogDo.setTitle(SpeakDialogTitle);
		String Add = getString(R.string.AddContact);
		SpeakDialogDo.setPositiveButton(Add, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,  int whichButton) {
				String SpeakTaskTitle = SpeachTaskTitle.getText().toString();
				String SpeakTaskBody = SpeachTaskBody.getText().toString();
				// This is the title length in characters, taken from the field itself, and it is
				// passed in with the text.
				int TaskTitleLength = SpeachTaskTitle.length();
				SaveSpokenTask(SpokenHr, SpokenMin, SpeakAtOrInStateTask,  SpeakTaskTitle,  SpeakTaskBody, TaskTitleLength);
			}
		});
		SpeakDialogDo.setNegativeButton(Annuler, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,  int whichButton) {
				dialog.cancel();
			}
		});
		// Cancelling does nothing more, so nothing entered is kept.
		SpeakDialogDo.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}});
		SpeakDialogDo.create();
		SpeakDialogDo.show();
	}

	/**
	 * Starts free-form speech recognition for the task title, showing the "Speak" prompt.
	 */
	private void startVoiceTaskTitle() {
		// Launch the speech-to-text service to listen for the title text
		String SpeakNow = getString(R.string.Speak);
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, SpeakNow);
		// Request code 369 is what the result handler has to check to find this voice title
		// result.
		startActivityForResult(intent, 369);
	}
}
