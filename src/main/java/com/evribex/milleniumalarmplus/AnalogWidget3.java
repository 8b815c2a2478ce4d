package com.evribex.milleniumalarmplus;

/** An analog clock with the next alarm under it, listed on its own among the widgets. */
public class AnalogWidget3 extends AnalogWidget {
}
