package com.evribex.milleniumalarmplus;

/** A digital clock with the next alarm under it. */
public class DigiWidget extends ClockWidgetProvider {

    @Override
    int layout() {
        // Only the layout differs from AnalogWidget; the text is the shared next-alarm string.
        return R.layout.widget_digital;
    }
}
