package com.evribex.milleniumalarmplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import java.util.Locale;
import java.util.Objects;

public class TasksActivity extends Fragment {
    private String Annuler;
    private TextView ButtonAmPM;
    private int LastTxtColorID;
    private int SpeakAtOrInStateAlarm;
    private int SpeakAtOrInStateTask;
    private Spinner SpinnerHoursTime;
    private Spinner SpinnerMinutesTime;
    private TextView SpokenHour;
    private int SpokenHr;
    private int SpokenMin;
    private TextView SpokenMinute;
    private TypedArray TextColorIds;
    private int TextColorPosition;
    private Typeface TextFont;
    private float TextSizeID;
    private boolean TimeFormat;
    private int TitlesColors;
    private int TxtChosenColor;
    private Activity activity;
    private String mAmString;
    private String mPmString;

    private int TimeDialgDisplay;

    private String StartAMorPMStr;

    /**
     * Lets the user pick a time and writes it into SpokenHour and SpokenMinute. It also stores the
     * 24-hour value in SpokenHr and SpokenMin. When SpeakType is 0 and the "TimePickerState"
     * preference is on, the system TimePickerDialog is used. Otherwise the custom spinner dialog
     * with quick-pick buttons is used.
     */
    private void TimePickerSel(final int SpeakType) {
        final boolean timePickerState = MySharedPreferences.readBoolean(activity, "TimePickerState", true);
        if (SpeakType == 0 && timePickerState) {

            // When SpeakAtOrInStateTask is 1, the picker is forced into 24-hour mode even if the
            // app shows 12-hour times. The hour text is then written without an AM/PM suffix.
            boolean TimeFormatState = TimeFormat;
            if (!TimeFormat && SpeakAtOrInStateTask == 1) {
                TimeFormatState = true;
            }

            // The initial time of 0:05 is only a default. updateTime below replaces it with the
            // value shown in the text views.
            TimePickerDialog timePickerDialog = new TimePickerDialog(activity,
                    android.R.style.Theme_DeviceDefault_Dialog, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            if (SpeakAtOrInStateTask == 1) {
                                // In task mode 1, 00:00 is never stored; it is bumped to 00:01.
                                // The custom dialog does the same for any mode.
                                if (hourOfDay == 0 && minute == 0) {
                                    minute = 1;
                                }
                            }

                            // SpokenHr always receives the picker's 24-hour value. The conversion
                            // below only changes what is displayed.
                            SpokenHr = hourOfDay;
                            SpokenMin = minute;


                            String formattedHour;
                            String formattedMinute;
                            // The 24-hour text is zero-padded. For example, 7:05 becomes "07" and
                            // "05".
                            if (TimeFormat || SpeakAtOrInStateTask == 1) {
                                formattedHour = String.format(Locale.US, "%02d", hourOfDay);
                                formattedMinute = String.format(Locale.US, "%02d", minute);

                            } else {

                                // Converts to 12-hour display. For example, 13 becomes 1 PM, 12
                                // stays 12 PM, and 0 becomes 12 AM through the check below.
                                // StartAMorPMStr keeps the suffix so the next opening can convert
                                // back.
                                if (hourOfDay >= 12) {
                                    StartAMorPMStr = mPmString;
                                    hourOfDay = hourOfDay - 12;
                                    if (hourOfDay == 0) {
                                        hourOfDay = 12;
                                    }
                                } else {
                                    StartAMorPMStr = mAmString;
                                }

                                if (!TimeFormat && SpeakAtOrInStateTask == 0) {
                                    if (hourOfDay == 0) {
                                        hourOfDay = 12;
                                    }
                                }
                                formattedHour = String.format(Locale.US, "%02d", hourOfDay);
                                // The suffix is appended to the minute text, not the hour text.
                                // That is why readers of SpokenMinute take only its first two
                                // characters.
                                formattedMinute = String.format(Locale.US, "%02d", minute) + " " + StartAMorPMStr;
                            }
                            SpokenHour.setText(formattedHour);
                            SpokenMinute.setText(formattedMinute);

                        }
                    }, 0, 5, TimeFormatState);

            // Reads back the currently shown time. SpokenHour must hold only digits, or
            // Integer.valueOf throws a NumberFormatException. SpokenMinute must start with two
            // digits.
            int SelectedHoursInt = Integer.valueOf(SpokenHour.getText().toString());
            int SelectedMinInt = Integer.valueOf(SpokenMinute.getText().toString().substring(0, 2));


            // Turns the displayed 12-hour value back into 24-hour form for the picker. For
            // example, "01" with PM gives 13, and "12" with AM gives 0. It relies on
            // StartAMorPMStr still matching the shown suffix.
            if (!TimeFormat && SpeakAtOrInStateTask != 1) {
                if (Objects.equals(StartAMorPMStr, mPmString)) {
                    if (SelectedHoursInt != 12) {
                        SelectedHoursInt += 12;
                    }
                } else {
                    if (SelectedHoursInt == 12) {
                        SelectedHoursInt = 0;
                    }
                }
            }

            // Any failure here is swallowed, and the dialog then opens at the default 0:05.
            try {
                timePickerDialog.updateTime(SelectedHoursInt, SelectedMinInt);
            } catch (Exception ignored) {

            }

            // Show the time picker dialog
            timePickerDialog.show();

        } else {

            // TimeDialgDisplay stops a second custom dialog from opening while one is up. The OK,
            // cancel and onCancel handlers set it back to 0. Any new way of closing the dialog
            // must reset it too.
            if (TimeDialgDisplay == 0) {
                TimeDialgDisplay = 1;
                LayoutInflater factory = LayoutInflater.from(activity);
                final View AddAlarmTimeDialog = factory.inflate(R.layout.task_calendar_time_dialog, null);


                LinearLayout TimePickerLayout = AddAlarmTimeDialog.findViewById(R.id.TimePickerMain);

                // The saved background index defaults to 10. getResourceId falls back to
                // background_1 when the index has no resource.
                int BgNumber = MySharedPreferences.readInteger(activity, "BackGround", 10);
                TypedArray BackgroundIds = getResources().obtainTypedArray(R.array.BackgroundColor2);
                int LastBgID = BackgroundIds.getResourceId(BgNumber, R.drawable.background_1);
                TimePickerLayout.setBackgroundResource(LastBgID);
                // The TypedArray is recycled as soon as its id has been read. Reading it after
                // this point is not allowed.
                BackgroundIds.recycle();

                SpinnerHoursTime = AddAlarmTimeDialog.findViewById(R.id.SpinnerHoursTime);
                SpinnerMinutesTime = AddAlarmTimeDialog.findViewById(R.id.SpinnerMinutesTime);

                ButtonAmPM = AddAlarmTimeDialog.findViewById(R.id.AmPmBtn);
                TextView ButtonHour00 = AddAlarmTimeDialog.findViewById(R.id.Heures00TXT);
                TextView ButtonHour02 = AddAlarmTimeDialog.findViewById(R.id.Heures02TXT);
                TextView ButtonHour05 = AddAlarmTimeDialog.findViewById(R.id.Heures05TXT);
                TextView ButtonHour08 = AddAlarmTimeDialog.findViewById(R.id.Heures08TXT);
                TextView ButtonHour09 = AddAlarmTimeDialog.findViewById(R.id.Heures09TXT);
                TextView ButtonHour15 = AddAlarmTimeDialog.findViewById(R.id.Heures15TXT);
                TextView ButtonHour18 = AddAlarmTimeDialog.findViewById(R.id.Heures18TXT);
                TextView ButtonHour20 = AddAlarmTimeDialog.findViewById(R.id.Heures20TXT);

                TextView ButtonHour04 = AddAlarmTimeDialog.findViewById(R.id.Heures04TXT);
                TextView ButtonHour06 = AddAlarmTimeDialog.findViewById(R.id.Heures06TXT);
                TextView ButtonHour07 = AddAlarmTimeDialog.findViewById(R.id.Heures07TXT);
                TextView ButtonHour22 = AddAlarmTimeDialog.findViewById(R.id.Heures22TXT);

                TextView ButtonMinutes00 = AddAlarmTimeDialog.findViewById(R.id.Minutes00TXT);
                TextView ButtonMinutes10 = AddAlarmTimeDialog.findViewById(R.id.Minutes10TXT);
                TextView ButtonMinutes15 = AddAlarmTimeDialog.findViewById(R.id.Minutes15TXT);
                TextView ButtonMinutes20 = AddAlarmTimeDialog.findViewById(R.id.Minutes20TXT);
                TextView ButtonMinutes30 = AddAlarmTimeDialog.findViewById(R.id.Minutes30TXT);
                TextView ButtonMinutes40 = AddAlarmTimeDialog.findViewById(R.id.Minutes40TXT);

                TextView ButtonMinutes45 = AddAlarmTimeDialog.findViewById(R.id.Minutes45TXT);
                TextView ButtonMinutes50 = AddAlarmTimeDialog.findViewById(R.id.Minutes50TXT);
                TextView ButtonMinutes05 = AddAlarmTimeDialog.findViewById(R.id.Minutes05TXT);
                TextView ButtonMinutes25 = AddAlarmTimeDialog.findViewById(R.id.Minutes25TXT);
                TextView ButtonMinutes35 = AddAlarmTimeDialog.findViewById(R.id.Minutes35TXT);
                TextView ButtonMinutes55 = AddAlarmTimeDialog.findViewById(R.id.Minutes55TXT);

                // The button background index defaults to 8 and falls back to buttons_click_mini.
                // It is applied to every quick-pick button and the AM/PM button.
                int ButtonsBgNumber = MySharedPreferences.readInteger(activity, "ButtonsBg", 8);
                TypedArray ButtonsMiniBgIds = getResources().obtainTypedArray(R.array.ButtonsBgdMini);
                int BtnsBg = ButtonsMiniBgIds.getResourceId(ButtonsBgNumber, R.drawable.buttons_click_mini);
                ButtonsMiniBgIds.recycle();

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
                ButtonMinutes55.setBackgroundResource(BtnsBg);

                TextView TimeHoursTXT = AddAlarmTimeDialog.findViewById(R.id.TimeHoursTXT);
                TextView TimeMinutesTXT = AddAlarmTimeDialog.findViewById(R.id.TimeMinutesTXT);


                int TextBtnColorPosition = MySharedPreferences.readInteger(activity, "BtnTextColor", 0);
                TextColorPosition = MySharedPreferences.readInteger(activity, "TextColor", 0);
                // TextColorIds must already be loaded before this dialog opens. Positions without
                // an entry fall back to TitlesColors. The result in LastTxtColorID is kept in a
                // field, while the button color is local.
                int LastBtnTxtColorID = TextColorIds.getResourceId(TextBtnColorPosition, TitlesColors);
                LastTxtColorID = TextColorIds.getResourceId(TextColorPosition, TitlesColors);

                ButtonAmPM.setTextColor(getMyColor(activity, LastBtnTxtColorID));
                ButtonHour00.setTextColor(getMyColor(activity, LastBtnTxtColorID));
                ButtonHour02.setTextColor(getMyColor(activity, LastBtnTxtColorID));
                ButtonHour05.setTextColor(getMyColor(activity, LastBtnTxtColorID));
                ButtonHour08.setTextColor(getMyColor(activity, LastBtnTxtColorID));
                ButtonHour09.setTextColor(getMyColor(activity, LastBtnTxtColorID));
                ButtonHour15.setTextColor(getMyColor(activity, LastBtnTxtColorID));
                ButtonHour18.setTextColor(getMyColor(activity, LastBtnTxtColorID));
                ButtonHour20.setTextColor(getMyColor(activity, LastBtnTxtColorID));

                ButtonHour04.setTextColor(getMyColor(activity, LastBtnTxtColorID));
                ButtonHour06.setTextColor(getMyColor(activity, LastBtnTxtColorID));
                ButtonHour07.setTextColor(getMyColor(activity, LastBtnTxtColorID));
                ButtonHour22.setTextColor(getMyColor(activity, LastBtnTxtColorID));

                ButtonMinutes00.setTextColor(getMyColor(activity, LastBtnTxtColorID));
                ButtonMinutes10.setTextColor(getMyColor(activity, LastBtnTxtColorID));
                ButtonMinutes15.setTextColor(getMyColor(activity, LastBtnTxtColorID));
                ButtonMinutes20.setTextColor(getMyColor(activity, LastBtnTxtColorID));
                ButtonMinutes30.setTextColor(getMyColor(activity, LastBtnTxtColorID));
                ButtonMinutes40.setTextColor(getMyColor(activity, LastBtnTxtColorID));

                ButtonMinutes45.setTextColor(getMyColor(activity, LastBtnTxtColorID));
                ButtonMinutes50.setTextColor(getMyColor(activity, LastBtnTxtColorID));
                ButtonMinutes05.setTextColor(getMyColor(activity, LastBtnTxtColorID));
                ButtonMinutes25.setTextColor(getMyColor(activity, LastBtnTxtColorID));
                ButtonMinutes35.setTextColor(getMyColor(activity, LastBtnTxtColorID));
                ButtonMinutes55.setTextColor(getMyColor(activity, LastBtnTxtColorID));

                // The two labels use TxtChosenColor rather than the button text color read just
                // above.
                TimeHoursTXT.setTextColor(TxtChosenColor);
                TimeMinutesTXT.setTextColor(TxtChosenColor);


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


                // TextSizeID is taken as a raw pixel size, so it must already be converted from
                // any dp or sp value.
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
                TimeMinutesTXT.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeID);


                // Same parsing rules as in the picker branch. IntaskMin is used directly as a
                // spinner position, so the minute spinner's positions must equal minute values 0
                // to 59.
                int IntaskH = Integer.valueOf(SpokenHour.getText().toString());
                int IntaskMin = Integer.valueOf(SpokenMinute.getText().toString().substring(0, 2));


                AlertDialog.Builder AddTimeDialog = new AlertDialog.Builder(activity);
                AddTimeDialog.setView(AddAlarmTimeDialog);

                String TimeDialogTitle = getString(R.string.TimeDialogTitle);
                AddTimeDialog.setTitle(TimeDialogTitle);

                // The AM/PM button starts with the last stored suffix. The OK handler reads it
                // back from the button text.
                ButtonAmPM.setText(StartAMorPMStr);
                // This is the 24-hour path: the AM/PM button is hidden and each hour spinner
                // position equals the hour itself. The OK handler uses the exact negation of this
                // condition, so the two must be changed together.
                if (TimeFormat || (SpeakAtOrInStateAlarm == 1 && SpeakType == 1) || (SpeakAtOrInStateTask == 0 && SpeakType == 0)) {
                    ButtonAmPM.setVisibility(View.GONE);
                    // In this path each button's id matches its hour. For example, Heures15TXT
                    // selects position 15.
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
                    // This is the 12-hour path. The spinner uses R.array.AmPmHourSpinner, where
                    // position = hour - 1. For example, "07" maps to position 6, and an hour of 0
                    // maps to 11, the "12" entry.
                    if (IntaskH == 0) {
                        IntaskH = 11;
                    } else {
                        IntaskH = IntaskH - 1;
                    }
                    // The default 24-hour adapter is replaced here. From here on, positions no
                    // longer match the 24-hour values.
                    String[] AmPmHourSpinner = getResources().getStringArray(R.array.AmPmHourSpinner);
                    ArrayAdapter<String> Format12Adapter =
                            new ArrayAdapter<>(activity,
                                    android.R.layout.simple_spinner_item, AmPmHourSpinner);
                    Format12Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    SpinnerHoursTime.setAdapter(Format12Adapter);
                    // The button toggles between the two locale strings. Any text other than
                    // mAmString switches to AM.
                    ButtonAmPM.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String AmPm = ButtonAmPM.getText().toString();
                            if (Objects.equals(AmPm, mAmString)) {
                                ButtonAmPM.setText(mPmString);
                            } else {
                                ButtonAmPM.setText(mAmString);
                            }
                        }
                    });
                    // The buttons are relabeled as 01 to 12, so ids no longer match their hours.
                    // For example, Heures22TXT now shows "12", and Heures04TXT shows "03".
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

                    // Each listener selects its label minus one. For example, the "09" button
                    // (Heures15TXT) selects position 8. The 24-hour listeners set earlier are not
                    // registered in this path.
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

                // The minute buttons work in both paths because the minute spinner's position
                // equals the minute.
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


                // The positions must be valid for whichever adapter is now attached. In the
                // 12-hour path, IntaskH was already shifted to hour - 1.
                SpinnerHoursTime.setSelection(IntaskH, true);
                SpinnerMinutesTime.setSelection(IntaskMin, true);
                String Ok = getString(R.string.Ok);
                AddTimeDialog.setPositiveButton(Ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                TimeDialgDisplay = 0;
                                // The spinner items are strings of digits. Integer.valueOf throws
                                // if an entry holds anything else.
                                String SelectedHours = (String) SpinnerHoursTime.getSelectedItem();

                                String SelectedMin = (String) SpinnerMinutesTime.getSelectedItem();

                                int SpeakHour = Integer.valueOf(SelectedHours);
                                int SpeakMinute = Integer.valueOf(SelectedMin);


                                // A selection of hour 0 and minute 0 is stored as 00:01. In the
                                // 12-hour path, the spinner gives no 0 hour, so this applies only
                                // to the 24-hour path.
                                if (SpeakHour == 0 && SpeakMinute == 0) {
                                    SpeakMinute = 1;
                                    SelectedMin = "01";
                                }


                                // SpokenHr is set here and then reassigned below once AM/PM has
                                // been applied. Only the second value survives.
                                SpokenMin = SpeakMinute;
                                SpokenHr = SpeakHour;
                                // This is the negation of the display condition above, meaning the
                                // AM/PM button was visible. The button's current text becomes the
                                // stored suffix.
                                if (!TimeFormat && (SpeakAtOrInStateAlarm != 1 || SpeakType != 1) && (SpeakAtOrInStateTask != 0 || SpeakType != 0)) {
                                    StartAMorPMStr = ButtonAmPM.getText().toString();
                                    SpokenMinute.setText(SelectedMin + " " + StartAMorPMStr);

                                    // Converts 12-hour to 24-hour. For example, 01 with PM gives
                                    // 13, 12 with PM stays 12, and 12 with AM gives 0.
                                    if (Objects.equals(StartAMorPMStr, mPmString)) {

                                        if (SpeakHour != 12) {
                                            SpeakHour = (SpeakHour + 12);
                                        }
                                    } else {
                                        if (SpeakHour == 12) {
                                            SpeakHour = 0;
                                        }
                                    }
                                } else {
                                    SpokenMinute.setText(SelectedMin);
                                }
                                // SpokenHr holds the 24-hour value, while the shown hour text is
                                // the spinner's entry. The only exception is a 24-hour value below
                                // ten, which is rebuilt with a leading zero.
                                SpokenHr = SpeakHour;
                                // Pads a single digit. For example, a value of 0 from "12" with AM
                                // becomes "00".
                                if (SpeakHour < 10) {
                                    SelectedHours = "0" + String.valueOf(SpeakHour);
                                }
                                if (SpeakMinute < 10) {
                                    SelectedMin = "0" + String.valueOf(SpeakMinute);
                                }

                                SpokenHour.setText(SelectedHours);

                            }
                        });
                AddTimeDialog.setNegativeButton(Annuler,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Resets the guard so the dialog can be opened again after
                                // cancelling.
                                TimeDialgDisplay = 0;
                                dialog.cancel();
                            }
                        });
                AddTimeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Covers a back press or an outside touch, which skip the negative
                        // button's handler.
                        TimeDialgDisplay = 0;
                    }
                });

                // The dialog is shown through the builder. The instance returned by create() is
                // not kept.
                AddTimeDialog.create();
                AddTimeDialog.show();
            }
        }
    }


}
