package com.evribex.milleniumalarmplus;

/** The next alarm alone. */
public class NextAlarmWidget extends ClockWidgetProvider {

    /**
     * Only the layout is overridden. Everything else comes from ClockWidgetProvider.
     */
    @Override
    int layout() {
        return R.layout.widget_text;
    }
}
