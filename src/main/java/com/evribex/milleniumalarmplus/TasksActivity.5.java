package com.evribex.milleniumalarmplus;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;
import java.util.ArrayList;

public class TasksActivity extends Fragment {
	
	private  Activity activity;
	
	private int TasknewOrientation;
	
	private String[] TextFontIds;
	
	private int pxel = 0;
	private int LastTasksList = 0;
	
	private ListView PassedListTasks, TodayListTasks, DemainListTasks, WeekListTasks, ListTasks,
					 SpokenwordsList;	
	
	private LinearLayout LayoutBeforeAllTasks, LayoutBeforePassedTasks, LayoutBeforeTodayTasks, 
						LayoutBeforeDemainTasks, LayoutBeforeWeekTasks, Part1, Part2, TasksOrder;
	private LinearLayout.LayoutParams layoutParams, layoutParams2, TaskLandParams01, TaskLandParams02, 
										TaskLandParams1, TaskPortParams01;
	
	private boolean FullView = false;
	
	private ArrayList<String> matchesSpeachTask;
	
		// Positions 0-3 are the built-in typefaces; higher positions load a font file from the assets
		private Typeface GetFont(int FontPosition) {
			
			Typeface titlefontTest = Typeface.DEFAULT;
			
			if (FontPosition != 0) {
				
				if (FontPosition == 1) {
					titlefontTest = Typeface.SERIF;
				} else if (FontPosition == 2) {
					titlefontTest = Typeface.SANS_SERIF;
				} else if (FontPosition == 3) {
					titlefontTest = Typeface.MONOSPACE;
				} else {
					
					String typeFaceName = TextFontIds[FontPosition];
					
					try {
						titlefontTest = Typeface.createFromAsset(activity.getApplicationContext().getAssets(), typeFaceName);
					} catch (Exception e) {
						titlefontTest = Typeface.SANS_SERIF;
					}
				}
			}
			
			return titlefontTest;
		}
	
			 private void ShowSelectedList(final int position) {
			
				switch (position) {
					
					case 1: // Passed Tasks
						
						PassedListTasks.setVisibility(View.VISIBLE);
						LayoutBeforeTodayTasks.setVisibility(View.GONE);
						LayoutBeforeDemainTasks.setVisibility(View.GONE);
						LayoutBeforeWeekTasks.setVisibility(View.GONE);
						LayoutBeforeAllTasks.setVisibility(View.GONE);
						
						TodayListTasks.setVisibility(View.GONE);
						DemainListTasks.setVisibility(View.GONE);
						WeekListTasks.setVisibility(View.GONE);
						ListTasks.setVisibility(View.GONE);
						
						// Selecting a single list switches to full view, where landscape stacks
						// both parts vertically instead of side by side.
						FullView = true;
						
						SetLandscapeConfig(FullView);	
						
						break;
						
					case 2:
						
						TodayListTasks.setVisibility(View.VISIBLE);
						LayoutBeforeTodayTasks.setLayoutParams(layoutParams); 
						LayoutBeforePassedTasks.setVisibility(View.GONE);
						LayoutBeforeDemainTasks.setVisibility(View.GONE);
						LayoutBeforeWeekTasks.setVisibility(View.GONE);
						LayoutBeforeAllTasks.setVisibility(View.GONE);
						
						PassedListTasks.setVisibility(View.GONE);
						DemainListTasks.setVisibility(View.GONE);
						WeekListTasks.setVisibility(View.GONE);
						ListTasks.setVisibility(View.GONE);
						
						FullView = true;
						
						SetLandscapeConfig(FullView);	
						
						break;
						
					case 3:
						
						DemainListTasks.setVisibility(View.VISIBLE);
						LayoutBeforeDemainTasks.setLayoutParams(layoutParams);
						LayoutBeforePassedTasks.setVisibility(View.GONE);
						LayoutBeforeTodayTasks.setVisibility(View.GONE);
						LayoutBeforeWeekTasks.setVisibility(View.GONE);
						LayoutBeforeAllTasks.setVisibility(View.GONE);
						
						PassedListTasks.setVisibility(View.GONE);
						TodayListTasks.setVisibility(View.GONE);
						WeekListTasks.setVisibility(View.GONE);
						ListTasks.setVisibility(View.GONE);
						
						FullView = true;
						
						SetLandscapeConfig(FullView);	
						
						break;
						
					case 4:
						
						WeekListTasks.setVisibility(View.VISIBLE);
						LayoutBeforeWeekTasks.setLayoutParams(layoutParams);
						LayoutBeforePassedTasks.setVisibility(View.GONE);
						LayoutBeforeTodayTasks.setVisibility(View.GONE);
						LayoutBeforeDemainTasks.setVisibility(View.GONE);
						LayoutBeforeAllTasks.setVisibility(View.GONE);
						PassedListTasks.setVisibility(View.GONE);
						TodayListTasks.setVisibility(View.GONE);
						DemainListTasks.setVisibility(View.GONE);
						ListTasks.setVisibility(View.GONE);
						
						FullView = true;
						
						SetLandscapeConfig(FullView);	
						
						break;
						
					case 5:
						
						ListTasks.setVisibility(View.VISIBLE);
						LayoutBeforeAllTasks.setLayoutParams(layoutParams);
						LayoutBeforePassedTasks.setVisibility(View.GONE);
						LayoutBeforeTodayTasks.setVisibility(View.GONE);
						LayoutBeforeDemainTasks.setVisibility(View.GONE);
						LayoutBeforeWeekTasks.setVisibility(View.GONE);
						PassedListTasks.setVisibility(View.GONE);
						TodayListTasks.setVisibility(View.GONE);
						DemainListTasks.setVisibility(View.GONE);
						WeekListTasks.setVisibility(View.GONE);
						
						FullView = true;
						
						SetLandscapeConfig(FullView);	
						
						break;
						
					}
				
				}
		
		private void VoiceRecognitionStart() {
			
			String SpeakHourMinute = getString(R.string.SpeakHourMinute);	
			
			 try {
									
					Intent TalkAlarmintent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		        	TalkAlarmintent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
		                    RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		        	TalkAlarmintent.putExtra(RecognizerIntent.EXTRA_PROMPT, SpeakHourMinute);
		            // Request code 387 routes the result to the time-parsing branch of
		            // onActivityResult; 369 is handled there as a plain word list.
		            startActivityForResult(TalkAlarmintent, 387);
		            
				} catch (ActivityNotFoundException e) {
					
					String NoVoice = getString(R.string.NoVoiceDetected);
					Toast.makeText(activity, NoVoice, Toast.LENGTH_LONG).show();
				}
	
			
			
			
		}
		
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			
			if (requestCode == 387 && resultCode == Activity.RESULT_OK) {

									ArrayList<String> SpokenSetList = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
									int SpokenHourListLength = SpokenSetList.size();
									int SpeakType = 0;
									// Starting values used when a candidate gives no usable hour
									// or minute: 8:00.
									int SpeakH = 8;
									int SpeakMin = 0;
			
									for (int i = 0; i < SpokenHourListLength; i++) {
										// Each candidate transcription is split on single spaces;
										// only 2, 3 or 4 words are read, and any other count
										// leaves Test at 0 for that candidate.
										String[] HourMinAll = SpokenSetList.get(i).split(" ");
										
									int Test = 0;
									
								if (HourMinAll.length == 2) {	
									
									
									String VoiceHour = HourMinAll[0];
									String VoiceMin = HourMinAll[1];
			
									
									
									if (TryParseInt(VoiceHour)) {
									
									int MyHour = Integer.valueOf(VoiceHour);
									
									// Values of 24 or more are ignored here, and TryParseInt
									// already rejects negatives, so SpeakH stays in 0-23.
									if (MyHour < 24) { SpeakH = MyHour; Test = 1; }
									
									
									} 	
									
									
									if (TryParseInt(VoiceMin)) {
										
									int MyMinute = Integer.valueOf(VoiceMin);
									if (MyMinute < 60) SpeakMin = MyMinute; 
										
								    }	
									
									
									
								} else if(HourMinAll.length == 3) {
									
									String VoiceHour = HourMinAll[1];
									String VoiceMin = HourMinAll[2];
									
									
									if (TryParseInt(VoiceHour)) {
									
									int MyHour = Integer.valueOf(VoiceHour);
									
									if (MyHour < 24) { SpeakH = MyHour; Test = 1; }
		                   
									
									} 
									
									if (TryParseInt(VoiceMin)) {
										
									int MyMinute = Integer.valueOf(VoiceMin);
									if (MyMinute < 60) SpeakMin = MyMinute; 
										
								    }	
									
								} else if (HourMinAll.length == 4) {
									
									String VoiceHour = HourMinAll[1];
									String VoiceMin = HourMinAll[3];
									
									
									if (TryParseInt(VoiceHour)) {
									
									int MyHour = Integer.valueOf(VoiceHour);
									
									if (MyHour < 24) { SpeakH = MyHour; Test = 1; }
									} 
									
									
									
									if (TryParseInt(VoiceMin)) {
										
									int MyMinute = Integer.valueOf(VoiceMin);
									if (MyMinute < 60)SpeakMin = MyMinute; 
										
								    }	
									
									
								}
					
								// Only a valid hour marks a candidate as a match; an unparsable or
								// out-of-range minute keeps the previous SpeakMin (0 by default),
								// so "7 75" opens the dialog at 7:00.
								if ( Test == 1 ) {
										
									
									ShowSetDialog(SpeakType, SpeakH, SpeakMin, -1);
									
									// The first candidate with a usable hour wins; later
									// candidates are not examined.
									break;
									
								} else if(i == SpokenHourListLength-1) {
										  
									  String SpeakWarningShow = getResources().getString(R.string.SpeakWarning);
									  
									  Toast.makeText(activity, SpeakWarningShow, Toast.LENGTH_LONG).show();	  
									
								}
								
			}
									
			} else if (requestCode == 369 && resultCode == Activity.RESULT_OK) {
				
				matchesSpeachTask = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				SpokenwordsList.setVisibility(View.VISIBLE);		    		
	    		SpokenwordsList.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
	    						matchesSpeachTask));
	    		
				
			}
		
		}
		
		/**
		 * Returns true only for a string that parses as a non-negative int; "-1", "7.5" and empty
		 * text all give false.
		 */
		private boolean TryParseInt(String MyString) {
			
			boolean retVal = false;
			
			  try {
				
			    int TestValue = Integer.parseInt(MyString);
			    
			    if (TestValue > -1) retVal = true;
			    
			  } catch (NumberFormatException nfe) {
			  }
			return retVal;
		}
	
	    @Override
	public void onResume() {
		super.onResume();
		
		// A pending new task flag triggers a refresh once and is then cleared so later resumes do
		// not repeat it.
		if (DateTask.AddNewTask == 1) {
		
			 Tasksupdate();
			 
			 TaskUpdatefinish();
			 
			 DateTask.AddNewTask = 0;
		 
		 }
		
			 // Reapplies the layout for the current orientation, since it may have changed while
			 // the fragment was not resumed.
			 Configuration newOrientation = getResources().getConfiguration();
				onConfigurationChanged(newOrientation);
	
		
	}
	
	    /**
	     * Variant called after a list is selected; it reads the orientation itself instead of
	     * taking it from a Configuration.
	     */
	    private void SetLandscapeConfig(boolean FullView) {
	    	
	    	Configuration taskOrientationConfig = getResources().getConfiguration();
	    	
	    	TasknewOrientation = taskOrientationConfig.orientation;	
	    	
	    	if(TasknewOrientation == Configuration.ORIENTATION_LANDSCAPE) {
	    		
	    		if (FullView) {
	    		 
	    			// Layout params are built once and reused on later calls.
	    			if(TaskLandParams1 == null) { 
	    		
	    		    TaskLandParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
	  		                         LinearLayout.LayoutParams.WRAP_CONTENT);
	    		    
	    		  } 
	    			
	    			TasksOrder.setOrientation(LinearLayout.VERTICAL);
	    			
	    			Part1.setLayoutParams(TaskLandParams1);
	    			Part2.setLayoutParams(TaskLandParams1);
	    			
	    		} else {
	    			
	    			if(TaskLandParams02 == null) { 
	    		        
	    		    // Zero width with weight 0.5 lets Part1 and Part2 split the row evenly side by
	    		    // side.
	    		    TaskLandParams02 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,
	    		    		                                                                             (float) 0.50);
	    		    
	    		  }
	    			
	    			// 8 dp is converted to pixels only once and cached in pxel; the margin set
	    			// below separates the two halves.
	    			if (pxel == 0) {
	    		
	    		        Resources r = getResources();
	    		        pxel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, 
	    		        		r.getDisplayMetrics());
	    		        
	    			}
	    			
	    			if(TaskLandParams01 == null) { 
	    					
	    				TaskLandParams01 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,
									                                                                   	 (float) 0.50);
	    		    
	    				// The margin is applied only when the params are first built, so pxel must
	    				// be computed before this point.
	    				TaskLandParams01.setMargins(0, 0, pxel, 0);
					
				}
	    			
	    		TasksOrder.setOrientation(LinearLayout.HORIZONTAL);
	    		
	    		Part1.setLayoutParams(TaskLandParams01);
	    		Part2.setLayoutParams(TaskLandParams02);
	    			
	    		}	
	    		
	    		LayoutBeforeWeekTasks.setLayoutParams(layoutParams);
	    	
	    	} else {
	    		
	    		// In portrait, layoutParams2 is used only while both the week and today headers
	    		// are visible.
	    		if (LayoutBeforeWeekTasks.isShown() && LayoutBeforeTodayTasks.isShown()) {
	    			
	    			LayoutBeforeWeekTasks.setLayoutParams(layoutParams2);
	    			
	    		} else {
	    			
	    			LayoutBeforeWeekTasks.setLayoutParams(layoutParams);
	    			
	    		}
	    	}
	    }
	
		@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Any exception while laying out is swallowed, e.g. when the views are not yet bound.
		try {
		
		TasknewOrientation = newConfig.orientation;	
	    	
	    	if(TasknewOrientation == Configuration.ORIENTATION_LANDSCAPE) {
	    		
	    		SetLandscapeConfig();
	    		
				
				} else {
					
					SetPortraitConfig();
					
				}
		} catch (Exception e) {}
		
		
		
	}
		
		/**
		 * Orientation-change variant; it reads the FullView field rather than a parameter.
		 */
		private void SetLandscapeConfig() {
			
			
			if (FullView) {
		    		 
		    			if(TaskLandParams1 == null) { 
		    		
		    		    TaskLandParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
		  		                         LinearLayout.LayoutParams.WRAP_CONTENT);
		    		    
		    		  } 
		    			
		    			TasksOrder.setOrientation(LinearLayout.VERTICAL);
		    			
		    			Part1.setLayoutParams(TaskLandParams1);
		    			Part2.setLayoutParams(TaskLandParams1);
		    			
		    		} else {
		    			
		    			if (pxel == 0) {
		    		
		    		        Resources r = getResources();
		    		        pxel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, 
		    		        		r.getDisplayMetrics());
		    		        
		    			}
		    			
		    			if(TaskLandParams02 == null) { 
		    		        
		    		    // Unlike the other variant, width is MATCH_PARENT here; weight 0.5 still
		    		    // divides the row between the two parts.
		    		    TaskLandParams02 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
		    		    		LinearLayout.LayoutParams.MATCH_PARENT, (float) 0.50);
		    		    
		    		  }
		    			
		    			if(TaskLandParams01 == null) { 
    					
    				TaskLandParams01 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
								LinearLayout.LayoutParams.MATCH_PARENT, (float) 0.50);
    		    
    				TaskLandParams01.setMargins(0, 0, pxel, 0);
				
			}
					
		    		TasksOrder.setOrientation(LinearLayout.HORIZONTAL);
		    		
		    		Part1.setLayoutParams(TaskLandParams01);
		    		
		    		Part2.setLayoutParams(TaskLandParams02);
		    			
		    		}	
		    		
		    		LayoutBeforeWeekTasks.setLayoutParams(layoutParams);
			
		}
		
		private void SetPortraitConfig() {
			
			if(TaskPortParams01 == null) { 
				
	    		TaskPortParams01 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
	  		                         LinearLayout.LayoutParams.WRAP_CONTENT);
	    		    
	    		  } 
			
			TasksOrder.setOrientation(LinearLayout.VERTICAL);
			
			// LastTasksList of 0 selects layoutParams2 for the week header; any other value
			// selects layoutParams.
			if (LastTasksList == 0) {
			
			LayoutBeforeWeekTasks.setLayoutParams(layoutParams2);
			
			} else {
				
				LayoutBeforeWeekTasks.setLayoutParams(layoutParams);
				
			}
			
			Part1.setLayoutParams(TaskPortParams01);
			Part2.setLayoutParams(TaskPortParams01);
			
		} 
		
	/**
	 * Static fields shared between screens while a task is being created; AddNewTask is set to 1
	 * elsewhere and cleared in onResume.
	 */
	public static class DateTask {
		 
		 static int AddNewTask = 0;
		 static int RadioBoxTime = 0;
		 public static String TaskTitle = "", TaskBody = "";
		 static String TaskYear = null;
		 static String TaskMonth = null;
		 static int TaskMonthNum = 12;
		 public static String TaskDay;
		 public static int RingtoneType = 0;
		 public static int SoundCheck = 0, VibrateCheck = 0;		 
		 public static String Ringtone = null;
		 static int TaskDayOfWeek = 8;	 
		 static String RingtoneTitle = null;
		 static String TaskHour = null, TaskMinute = null, TaskInHour, TaskInMinute;
		 static int NotifOrAlarm = 0, TaskRepeatNumbPosition = -1;
		 static int CalendarRepeat = 0, CalendarRepeatNumb = -1;
	    }
}
