/*
 * Formats typed digits in an Android text field into a day-month-year mask as the user types.
 * onTextChanged strips non-digits, clamps the day, month and year parts, and stores the result in
 * updatedText. afterTextChanged then replaces the whole field with that text. The editing flag and
 * the comparison with updatedText link the two callbacks, so the rewrite, which fires them again,
 * is not reformatted in a loop.
 */
package com.evribex.milleniumalarmplus.helper;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.Calendar;
import java.util.Locale;

public class DateInputMask implements TextWatcher {

    /**
     * True only while afterTextChanged rewrites the field, so the nested callbacks that the
     * rewrite fires are ignored.
     */
    private boolean editing;
    /**
     * Last formatted text computed by onTextChanged, which afterTextChanged writes into the field.
     */
    private String updatedText;

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!s.toString().equals(updatedText) && !editing) {
            // Separators from the previous pass are dropped, so each pass reformats from digits
            // alone; for example "12-0" becomes "120".
            String str = s.toString().replaceAll("\\D", "");
            int length = str.length();
            if (length < 2) {
                updatedText = str;
            } else if (length == 2) {
                String day = str.substring(0, 2);
                try {
                    // Only an upper bound is applied: "45" becomes "31", while "00" stays as
                    // typed.
                    if (Integer.parseInt(day) > 31) {
                        day = String.valueOf(31);
                    }
                } catch (Exception ex) {
                    // keep the digits as typed
                }
                updatedText = String.format(Locale.US, "%s", day);
            } else if (length <= 4) {
                String day = str.substring(0, 2);
                String month = str.substring(2);
                try {
                    int monthInt = Integer.parseInt(month);
                    if (monthInt > 12) {
                        monthInt = 12;
                        month = String.valueOf(monthInt);
                    }
                    int dayInt = Integer.parseInt(day);
                    // The day is checked against the month only once both month digits exist.
                    if (month.length() == 2) {
                        // For example "3102" gives day 31 and month 2, so the day becomes 29 and
                        // the text "29-02"; the 29th is allowed here because the year is not yet
                        // known.
                        if (monthInt == 2 && dayInt > 29) {
                            dayInt = 29;
                        } else if (dayInt > 30) {
                            Calendar calendar = Calendar.getInstance();
                            // The day is set to 1 before the month so that a current day such as
                            // 31 cannot roll the calendar into the next month; "3104" then gives a
                            // maximum of 30 and the text "30-04".
                            calendar.set(Calendar.DAY_OF_MONTH, 1);
                            calendar.set(Calendar.MONTH, monthInt - 1);
                            int lastDayOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                            dayInt = Math.min(lastDayOfMonth, dayInt);
                        }
                    }
                    day = String.format(Locale.US, "%02d", dayInt);
                } catch (Exception ex) {
                    // keep the digits as typed
                }
                updatedText = String.format(Locale.US, "%s-%s", day, month);
            } else {
                // With more than eight digits updatedText is left unchanged, so afterTextChanged
                // writes the previous text back and the extra digit is dropped.
                if (length <= 8) {
                    String day = str.substring(0, 2);
                    String month = str.substring(2, 4);
                    String year = str.substring(4);
                    try {
                        // Year rules apply only once all four year digits are typed; shorter years
                        // pass through unchanged.
                        if (year.length() == 4) {
                            int yearInt = Integer.parseInt(year);
                            Calendar today = Calendar.getInstance();
                            int todayMonth = today.get(Calendar.MONTH) + 1;
                            int todayYear = today.get(Calendar.YEAR);
                            // A past year is raised to the current one, and a month already past
                            // in the current year moves the date to next year.
                            if (yearInt < todayYear) {
                                yearInt = todayYear;
                                year = String.valueOf(yearInt);
                            }
                            int monthInt = Integer.parseInt(month);
                            int dayInt = Integer.parseInt(day);
                            if (yearInt == todayYear && monthInt < todayMonth) {
                                yearInt += 1;
                                year = String.valueOf(yearInt);
                            }
                            // The 29th of February is checked against the chosen year: in a
                            // non-leap year getActualMaximum gives 28, so the day becomes 28.
                            if (monthInt == 2 && dayInt == 29) {
                                Calendar calendar = Calendar.getInstance();
                                calendar.set(Calendar.DAY_OF_MONTH, 1);
                                calendar.set(Calendar.MONTH, monthInt - 1);
                                calendar.set(Calendar.YEAR, yearInt);
                                int lastDayOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                                dayInt = Math.min(lastDayOfMonth, dayInt);
                            }
                            day = String.format(Locale.US, "%02d", dayInt);
                        }
                    } catch (Exception ex) {
                        // keep the digits as typed
                    }
                    updatedText = String.format(Locale.US, "%s-%s-%s", day, month, year);
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (editing) {
            return;
        }
        // Both clear and insert fire the watcher callbacks again; this flag makes those nested
        // calls leave updatedText untouched.
        editing = true;
        s.clear();
        s.insert(0, updatedText);
        editing = false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
}
