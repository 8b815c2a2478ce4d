package com.evribex.milleniumalarmplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import java.util.Locale;
import java.util.Objects;

public class AlarmsActivity extends Fragment implements MediaPlayer.OnCompletionListener {


    private Activity activity;

    private int BtnsMiniImg;
    private TextView TimeHoursTXT;
    private TextView TimeMinutesTXT;
    private Spinner SpinnerHoursTime;
    private Spinner SpinnerMinutesTime;
    private TextView ButtonAmPM;
    private TextView ButtonHour00;
    private TextView ButtonHour02;
    private TextView ButtonHour04;
    private TextView ButtonHour05;
    private TextView ButtonHour06;
    private TextView ButtonHour07;
    private TextView ButtonHour08;
    private TextView ButtonHour09;
    private TextView ButtonHour15;
    private TextView ButtonHour18;
    private TextView ButtonHour20;
    private TextView ButtonHour22;
    private TextView ButtonMinutes00;
    private TextView ButtonMinutes05;
    private TextView ButtonMinutes10;
    private TextView ButtonMinutes15;
    private TextView ButtonMinutes20;
    private TextView ButtonMinutes25;
    private TextView ButtonMinutes30;
    private TextView ButtonMinutes35;
    private TextView ButtonMinutes40;
    private TextView ButtonMinutes45;
    private TextView ButtonMinutes50;
    private TextView ButtonMinutes55;
    private int ButtonsBack;
    private int ButtonsBgNumber;
    private int ButtonsMiniBg;
    private TypedArray ButtonsMiniBgIds;
    private TypedArray BackgroundIds2;
    private int BgNumber;
    private int LastBgID;
    private LinearLayout TimePickerLayout;
    private boolean TimePickerState;
    private boolean TimeFormat;
    private int SpeakAtOrInStateAlarm;
    private int TextBtnColorPosition;
    private int TextColorPosition;
    private String mAmString;
    private String mPmString;

    private TextView SpokenHour;
    private TextView SpokenMinute;
    private int SpokenHr;
    private int SpokenMin;

    private String StartAMorPMStr;
    private int TimeDialgDisplay;
    private String Annuler;
    private String Ok;

    /**
     * Opens a time chooser that writes the chosen time back into SpokenHour and SpokenMinute and
     * into SpokenHr and SpokenMin. The "TimePickerState" preference (default true) picks the
     * platform TimePickerDialog; otherwise the custom spinner dialog is used. Both paths read
     * their starting value from SpokenHour and SpokenMinute, so those views must already hold text
     * in the format this method writes.
     */
    private void TimePickerSel() {
        TimePickerState = MySharedPreferences.readBoolean(activity, "TimePickerState", true);
        if (TimePickerState) {
            boolean TimeFormatState = TimeFormat;
            if (!TimeFormat) {
                if (SpeakAtOrInStateAlarm == 1) {
                    // When SpeakAtOrInStateAlarm is 1, the picker is forced to 24-hour mode even
                    // if TimeFormat is false. That mode never shows AM/PM.
                    TimeFormatState = true;
                }
            }
            int SelectedHoursInt;
            TimePickerDialog timePickerDialog = new TimePickerDialog(activity, android.R.style.Theme_DeviceDefault_Dialog, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    // In mode 1, 00:00 is never stored. It becomes 00:01, so 0 hours and 0 minutes
                    // entered here give SpokenMin 1.
                    if (SpeakAtOrInStateAlarm == 1 && hourOfDay == 0 && minute == 0) {
                        minute = 1;
                    }
                    // SpokenHr is saved before the 12-hour conversion below, so it always holds
                    // the 24-hour value (0 to 23).
                    SpokenHr = hourOfDay;
                    SpokenMin = minute;
                    String formattedHour;
                    String formattedMinute;
                    if (TimeFormat || SpeakAtOrInStateAlarm == 1) {
                        formattedHour = String.format(Locale.US, "%02d", hourOfDay);
                        formattedMinute = String.format(Locale.US, "%02d", minute);
                    } else {
                    
                        // Converts 24-hour to 12-hour for display. For example, 13 becomes 1 PM,
                        // 12 stays 12 PM and 23 becomes 11 PM.
                        if (hourOfDay >= 12) {
                            StartAMorPMStr = mPmString;
                            hourOfDay = hourOfDay - 12;
                            if (hourOfDay == 0) {
                                hourOfDay = 12;
                            }
                        }
                        else {
                            StartAMorPMStr = mAmString;
                        }

                        if (!TimeFormat) {
                            if (SpeakAtOrInStateAlarm == 0) {
                                // Midnight (hour 0) is shown as 12 AM rather than 00.
                                if (hourOfDay == 0) {
                                    hourOfDay = 12;
                                }
                            }
                        }

                        formattedHour = String.format(Locale.US, "%02d", hourOfDay);
                        // In 12-hour mode the minute text carries a trailing " AM" or " PM". That
                        // is why every read of SpokenMinute takes only its first two characters.
                        formattedMinute = String.format(Locale.US, "%02d", minute) + " " + StartAMorPMStr;
                    }
                    SpokenHour.setText(formattedHour);
                    SpokenMinute.setText(formattedMinute);
                }
            }, 0, 5, TimeFormatState);
            // This assumes SpokenHour holds only digits and SpokenMinute starts with two digits.
            // Other text throws NumberFormatException here.
            SelectedHoursInt = Integer.valueOf(SpokenHour.getText().toString());
            int SelectedMinInt = Integer.valueOf(SpokenMinute.getText().toString().substring(0,2));

            // Convert the displayed 12-hour value back to 24-hour for the picker
            if (!TimeFormat) {
                // This branch reverses the display conversion so the picker opens on the shown
                // time. For example, "12" with AM gives 0, "03" with PM gives 15, and "12" with PM
                // stays 12. StartAMorPMStr must still match the suffix currently shown.
                if (SpeakAtOrInStateAlarm != 1) {
                    if (Objects.equals(StartAMorPMStr, mPmString)) {
                        if (SelectedHoursInt != 12) {
                            SelectedHoursInt = SelectedHoursInt + 12;
                        }
                    } else {
                        if (SelectedHoursInt == 12) {
                            SelectedHoursInt = 0;
                        }
                    }
                }
            }
            // Any exception from updateTime is swallowed, and the dialog then opens at the
            // constructor's initial 0:05.
            try { timePickerDialog.updateTime(SelectedHoursInt, SelectedMinInt); } catch (Exception e) {
            }
            timePickerDialog.show();
        } else {

            // TimeDialgDisplay is 1 while the custom dialog is open, so a second call cannot stack
            // another dialog. The OK, cancel-button and cancel handlers each set it back to 0. A
            // dismissal that fires none of them would leave it at 1 and block later calls.
            if (TimeDialgDisplay == 0) {
                TimeDialgDisplay = 1;
                LayoutInflater factory = LayoutInflater.from(activity);
                View addAlarmTimeDialog = factory.inflate(R.layout.task_calendar_time_dialog, null);
                TimePickerLayout = addAlarmTimeDialog.findViewById(R.id.TimePickerMain);
                BgNumber = MySharedPreferences.readInteger(activity, "BackGround", 10);
                // If the "BackGround" index (default 10) has no resource in BackgroundIds2,
                // ButtonsBack is used instead. The same fallback pattern applies to
                // ButtonsMiniBgIds with BtnsMiniImg.
                LastBgID = BackgroundIds2.getResourceId(BgNumber, ButtonsBack);
                TimePickerLayout.setBackgroundResource(LastBgID);

                SpinnerHoursTime = addAlarmTimeDialog.findViewById(R.id.SpinnerHoursTime);
                SpinnerMinutesTime = addAlarmTimeDialog.findViewById(R.id.SpinnerMinutesTime);
                ButtonAmPM = addAlarmTimeDialog.findViewById(R.id.AmPmBtn);
                ButtonHour00 = addAlarmTimeDialog.findViewById(R.id.Heures00TXT);
                ButtonHour02 = addAlarmTimeDialog.findViewById(R.id.Heures02TXT);
                ButtonHour05 = addAlarmTimeDialog.findViewById(R.id.Heures05TXT);
                ButtonHour08 = addAlarmTimeDialog.findViewById(R.id.Heures08TXT);
                ButtonHour09 = addAlarmTimeDialog.findViewById(R.id.Heures09TXT);
                ButtonHour15 = addAlarmTimeDialog.findViewById(R.id.Heures15TXT);
                ButtonHour18 = addAlarmTimeDialog.findViewById(R.id.Heures18TXT);
                ButtonHour20 = addAlarmTimeDialog.findViewById(R.id.Heures20TXT);
                ButtonHour04 = addAlarmTimeDialog.findViewById(R.id.Heures04TXT);
                ButtonHour06 = addAlarmTimeDialog.findViewById(R.id.Heures06TXT);
                ButtonHour07 = addAlarmTimeDialog.findViewById(R.id.Heures07TXT);
                ButtonHour22 = addAlarmTimeDialog.findViewById(R.id.Heures22TXT);
                ButtonMinutes00 = addAlarmTimeDialog.findViewById(R.id.Minutes00TXT);
                ButtonMinutes10 = addAlarmTimeDialog.findViewById(R.id.Minutes10TXT);
                ButtonMinutes15 = addAlarmTimeDialog.findViewById(R.id.Minutes15TXT);
                ButtonMinutes20 = addAlarmTimeDialog.findViewById(R.id.Minutes20TXT);
                ButtonMinutes30 = addAlarmTimeDialog.findViewById(R.id.Minutes30TXT);
                ButtonMinutes40 = addAlarmTimeDialog.findViewById(R.id.Minutes40TXT);
                ButtonMinutes45 = addAlarmTimeDialog.findViewById(R.id.Minutes45TXT);
                ButtonMinutes50 = addAlarmTimeDialog.findViewById(R.id.Minutes50TXT);
                ButtonMinutes05 = addAlarmTimeDialog.findViewById(R.id.Minutes05TXT);
                ButtonMinutes25 = addAlarmTimeDialog.findViewById(R.id.Minutes25TXT);
                ButtonMinutes35 = addAlarmTimeDialog.findViewById(R.id.Minutes35TXT);
                ButtonMinutes55 = addAlarmTimeDialog.findViewById(R.id.Minutes55TXT);

                ButtonsBgNumber = MySharedPreferences.readInteger(activity, "ButtonsBg", 8);
                ButtonsMiniBg = ButtonsMiniBgIds.getResourceId(ButtonsBgNumber, BtnsMiniImg);
                SetPickerButtonsBg(ButtonsMiniBg);
                TimeHoursTXT = addAlarmTimeDialog.findViewById(R.id.TimeHoursTXT);
                TimeMinutesTXT = addAlarmTimeDialog.findViewById(R.id.TimeMinutesTXT);
                
                TextBtnColorPosition = MySharedPreferences.readInteger(activity, "BtnTextColor", 0);
                TextColorPosition = MySharedPreferences.readInteger(activity, "TextColor", 0);
                SetPickerTextBtnsColors(TextBtnColorPosition, TextColorPosition);

                int IntaskH =  Integer.valueOf(SpokenHour.getText().toString());
                final int IntaskMin = Integer.valueOf(SpokenMinute.getText().toString().substring(0, 2));
                AlertDialog.Builder AddTimeDialog = new AlertDialog.Builder(activity);
                AddTimeDialog.setView(addAlarmTimeDialog);
                String TimeDialogTitle = getString(R.string.TimeDialogTitle);
                AddTimeDialog.setTitle(TimeDialogTitle);
                // This seeds the AM/PM toggle with the suffix currently displayed. OK reads it
                // back from this button's text.
                ButtonAmPM.setText(StartAMorPMStr);

                // In 24-hour mode the hour spinner index equals the hour, so each shortcut selects
                // the index named in its field.
                if (TimeFormat || SpeakAtOrInStateAlarm == 1) {
                    ButtonAmPM.setVisibility(View.GONE);
                        
                    ButtonHour00.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(0, true);
                        }
                    });
                    ButtonHour02.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(2, true);
                        }
                    });
                    ButtonHour05.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(5, true);
                        }
                    });
                    ButtonHour08.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(8, true);
                        }
                    });
                    ButtonHour07.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(7, true);
                        }
                    });
                    ButtonHour15.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(15, true);
                        }
                    });
                    ButtonHour18.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(18, true);
                        }
                    });
                    ButtonHour20.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(20, true);
                        }
                    });
                    ButtonHour04.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(4, true);
                        }
                    });
                    ButtonHour06.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(6, true);
                        }
                    });
                    ButtonHour09.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(9, true);
                        }
                    });
                    ButtonHour22.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(22, true);
                        }
                    });

                } else {

                    // The 12-hour spinner starts at "01", so shift the index down by one
                    if (IntaskH == 0) {
                        IntaskH = 11;
                    } else {
                        IntaskH = IntaskH - 1;
                    }
                    // The adapter is replaced before the selection at the end is applied. That way
                    // IntaskH indexes this 12-entry array rather than the layout's default list.
                    String[] AmPmHourSpinner = getResources().getStringArray(R.array.AmPmHourSpinner);
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, AmPmHourSpinner);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    SpinnerHoursTime.setAdapter(adapter);
                    ButtonAmPM.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String AmPm =  ButtonAmPM.getText().toString();
                            if (Objects.equals(AmPm, mAmString)) {
                                ButtonAmPM.setText(mPmString);
                            } else {
                                ButtonAmPM.setText(mAmString);
                            }
                        }
                    });
                    // In 12-hour mode the shortcut buttons are relabelled 01 to 12 in grid order,
                    // so a field's name no longer matches its label. Each listener below selects
                    // index = label minus one. For example, ButtonHour15 shows "09" and selects
                    // index 8.
                    ButtonHour00.setText("01");
                    ButtonHour02.setText("02");
                    ButtonHour04.setText("03");
                    ButtonHour05.setText("04");
                    ButtonHour06.setText("05");
                    ButtonHour07.setText("06");
                    ButtonHour08.setText("07");
                    ButtonHour09.setText("08");
                    ButtonHour15.setText("09");
                    ButtonHour18.setText("10");
                    ButtonHour20.setText("11");
                    ButtonHour22.setText("12");
                    ButtonHour15.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(8, true);
                        }
                    });
                    ButtonHour18.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(9, true);
                        }
                    });
                    ButtonHour20.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(10, true);
                        }
                    });
                    ButtonHour22.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(11, true);
                        }
                    });
                    ButtonHour00.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(0, true);
                        }
                    });
                    ButtonHour02.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(1, true);
                        }
                    });
                    ButtonHour04.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(2, true);
                        }
                    });
                    ButtonHour05.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(3, true);
                        }
                    });
                    ButtonHour06.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(4, true);
                        }
                    });
                    ButtonHour07.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(5, true);
                        }
                    });
                    ButtonHour08.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(6, true);
                        }
                    });
                    ButtonHour09.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpinnerHoursTime.setSelection(7, true);
                        }
                    });
                }

                ButtonMinutes00.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SpinnerMinutesTime.setSelection(0, true);
                    }
                });
                ButtonMinutes10.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SpinnerMinutesTime.setSelection(10, true);
                    }
                });
                ButtonMinutes15.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SpinnerMinutesTime.setSelection(15, true);
                    }
                });
                ButtonMinutes20.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SpinnerMinutesTime.setSelection(20, true);
                    }
                });
                ButtonMinutes30.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SpinnerMinutesTime.setSelection(30, true);
                    }
                });
                ButtonMinutes40.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SpinnerMinutesTime.setSelection(40, true);
                    }
                });
                ButtonMinutes45.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SpinnerMinutesTime.setSelection(45, true);
                    }
                });
                ButtonMinutes50.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SpinnerMinutesTime.setSelection(50, true);
                    }
                });
                ButtonMinutes05.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SpinnerMinutesTime.setSelection(5, true);
                    }
                });
                ButtonMinutes25.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SpinnerMinutesTime.setSelection(25, true);
                    }
                });
                ButtonMinutes35.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SpinnerMinutesTime.setSelection(35, true);
                    }
                });
                ButtonMinutes55.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SpinnerMinutesTime.setSelection(55, true);
                    }
                });

                // These selections must come after the adapter swap and after IntaskH is shifted.
                // IntaskMin is used directly because the minute spinner index equals the minute.
                SpinnerHoursTime.setSelection(IntaskH, true);
                SpinnerMinutesTime.setSelection(IntaskMin, true);


                AddTimeDialog.setPositiveButton(Ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        TimeDialgDisplay = 0;

                        // Spinner items are parsed as integers, so every entry in both arrays must
                        // be a plain number.
                        String SelectedHours = (String) SpinnerHoursTime.getSelectedItem();
                        String SelectedMin = (String) SpinnerMinutesTime.getSelectedItem();
                        int SpeakHour = Integer.valueOf(SelectedHours);
                        int SpeakMinute = Integer.valueOf(SelectedMin);
                        // On this path 00:00 becomes 00:01 in every mode, not only mode 1. In
                        // 12-hour mode the spinner gives 1 to 12, so this test only matches in
                        // 24-hour mode.
                        if (SpeakHour == 0 && SpeakMinute == 0) {
                            SpeakMinute = 1;
                            SelectedMin = "01";
                        }
                        SpokenMin = SpeakMinute;
                        // This value is provisional. SpokenHr is set again below, after the AM/PM
                        // conversion, so it ends as the 24-hour hour.
                        SpokenHr = SpeakHour;

                        if (!TimeFormat) {
                            if (SpeakAtOrInStateAlarm != 1) {
                                // The AM/PM state comes from the toggle button's text, not from a
                                // separate flag. Its text must equal mAmString or mPmString
                                // exactly.
                                StartAMorPMStr = ButtonAmPM.getText().toString();
                                SpokenMinute.setText(SelectedMin + " " + StartAMorPMStr);

                                // This converts 12-hour to 24-hour. For example, 12 AM becomes 0,
                                // 7 PM becomes 19, and 12 PM stays 12.
                                if (Objects.equals(StartAMorPMStr, mPmString)) {
                                    if (SpeakHour != 12) {
                                        SpeakHour = SpeakHour + 12;
                                    }
                                } else {
                                    if (SpeakHour == 12) {
                                        SpeakHour = 0;
                                    }
                                }
                            }
                            else {
                                SpokenMinute.setText(SelectedMin);
                            }
                        }
                        else {
                            SpokenMinute.setText(SelectedMin);
                        }

                        SpokenHr = SpeakHour;
                                
                        // Below 10, the display shows the zero-padded converted hour. From 10 up,
                        // it keeps the spinner text. So 12 AM shows "00", 9 AM shows "09", and 3
                        // PM shows "03", since 15 is not below 10. The "00" case is why IntaskH ==
                        // 0 is handled when the dialog reopens.
                        if (SpeakHour < 10) {
                            SelectedHours = "0" + String.valueOf(SpeakHour);
                        }

                        SpokenHour.setText(SelectedHours);
                    }
                });

                // Cancelling leaves SpokenHour, SpokenMinute, SpokenHr and SpokenMin unchanged. It
                // only clears the open-dialog guard.
                AddTimeDialog.setNegativeButton(Annuler, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        TimeDialgDisplay = 0;
                        dialog.cancel();
                    }
                });
                AddTimeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface arg0) {
                        TimeDialgDisplay = 0;
                    }
                });
                
                AddTimeDialog.create();
                AddTimeDialog.show();
            }
        }
    }

}
