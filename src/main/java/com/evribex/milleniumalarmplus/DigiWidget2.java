package com.evribex.milleniumalarmplus;

/** A digital clock with the next alarm under it, listed on its own among the widgets. */
public class DigiWidget2 extends DigiWidget {
}
