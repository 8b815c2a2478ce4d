/*
 * Fills the text widget layout with the ActiveAlarmsCount string, formatted with the stored
 * NbActivatedAlarms count, or 0 when none is stored.
 */
package com.evribex.milleniumalarmplus;

import android.content.Context;

/** How many alarms are on (NbActivatedAlarms). */
public class ActiveAlarmsWidget extends ClockWidgetProvider {

    @Override
    int layout() {
        return R.layout.widget_text;
    }

    @Override
    String text(Context context) {
        return context.getString(R.string.ActiveAlarmsCount, MySharedPreferences.readInteger(context, "NbActivatedAlarms", 0));
    }
}
