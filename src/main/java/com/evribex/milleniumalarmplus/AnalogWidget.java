package com.evribex.milleniumalarmplus;

/** An analog clock with the next alarm under it. */
public class AnalogWidget extends ClockWidgetProvider {

    @Override
    int layout() {
        // Only the layout differs from DigiWidget; the text is the shared next-alarm string.
        return R.layout.widget_analog;
    }
}
