package com.evribex.milleniumalarmplus;

import java.util.ArrayList;

/**
 * The timers that count or ring, by number (1 to 10), as the Timers tab last saw them. The
 * stopwatch reads it before it changes the screen-on flag.
 */
class TimerService {

	/**
	 * Holds timer numbers as Integer objects, so list.remove(Integer.valueOf(n)) removes timer n,
	 * while list.remove(n) would remove the element at index n.
	 */
	static final ArrayList<Integer> RunArray = new ArrayList<>();
}
